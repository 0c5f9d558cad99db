/*
 * A function-call node for COUNT that stays a CountColumn when cloned.
 */
package SellaRex;

/** A COUNT(*) or COUNT(column) call of a select list. */
public class CountColumn extends FunctionCall {

    public CountColumn(String name, ObjectList<WhereClause> params) {
        super(name, params);
    }

    public CountColumn(String name, String alias, ObjectList<WhereClause> params) {
        super(name, alias, params);
    }

    public CountColumn(String name, String alias, ObjectList<WhereClause> params, boolean hasAlias) {
        super(name, alias, params, hasAlias, null);
    }

    @Override
    public Object clone() {
        // The copy is built from the same name, alias, parameter list and alias flag, and copyFrom
        // then carries over the rest of the inherited state.
        CountColumn copy = new CountColumn(getName(), getAlias(), getParameters(), isAliased());
        copy.copyFrom(this);
        return copy;
    }
}

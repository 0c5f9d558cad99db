/*
 * Holds one parsed statement together with the placeholder nodes found in it, kept sorted by their
 * zero-based index. A source built by parse takes the parser's own list, while one built from a
 * ready statement walks the statement's expression trees to find the placeholders itself.
 * getParameterCount tells callers how many values to pass. bind checks that every placeholder has
 * a value before writing any of them, so a short array leaves all placeholders untouched.
 */
package SellaRex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** A parsed statement with its ? parameters. */
public class SqlSource {
    private final SelectItem statement;
    /**
     * Sorted by index; the same node instance appears once, but distinct nodes sharing an index
     * both stay.
     */
    private final ObjectList<ParamRef> parameters;

    public SqlSource(SelectItem statement) {
        this(statement, collect(statement));
    }

    private SqlSource(SelectItem statement, ObjectList<ParamRef> parameters) {
        this.statement = statement;
        this.parameters = parameters;
    }

    /** Parses one statement; a syntax error is a QueryException naming the token and what was expected. */
    public static SqlSource parse(String sql) {
        SqlParser parser = new SqlParser(sql);
        SelectItem statement = parser.parseStatement();
        return new SqlSource(statement, parser.getParameters());
    }

    public SelectItem getStatement() {
        return statement;
    }

    public TableReference getTableReference() {
        return new TableReference(statement.getTable());
    }

    /** The ? placeholders, in order. */
    public ObjectList<ParamRef> getParameters() {
        return parameters;
    }

    /** The number of values bind() needs. */
    public int getParameterCount() {
        int n = 0;
        // The count is the highest index plus one, not the list size: placeholders with indexes 0
        // and 2 need three values, and with none it is 0.
        for (ParamRef p : parameters)
            n = Math.max(n, p.getIndex() + 1);
        return n;
    }

    /** Gives the placeholders their values, in order; a missing value is an error. */
    public void bind(Object[] values) {
        // A null array counts as no values, so it fails only when there is at least one
        // placeholder.
        int given = values == null ? 0 : values.length;
        for (ParamRef p : parameters) {
            if (p.getIndex() >= given)
                throw new QueryException("No value was given for parameter " + (p.getIndex() + 1) + ".");
        }
        for (ParamRef p : parameters)
            p.bind(values[p.getIndex()]);
    }

    private static ObjectList<ParamRef> collect(SelectItem statement) {
        // The roots are the select columns and ORDER BY expressions, or the insert or update
        // columns, or the positional and named call arguments, plus the WHERE clause of any
        // non-null statement, which walk skips when it is null.
        List<WhereClause> roots = new ArrayList<WhereClause>();
        if (statement instanceof SelectStatement) {
            roots.addAll(((SelectStatement) statement).getColumns());
            for (SortItem s : ((SelectStatement) statement).getOrderBy())
                roots.add(s.getExpression());
        } else if (statement instanceof InsertStatement) {
            roots.addAll(((InsertStatement) statement).getColumns());
        } else if (statement instanceof UpdateStatement) {
            roots.addAll(((UpdateStatement) statement).getColumns());
        } else if (statement instanceof CallStatement) {
            roots.addAll(((CallStatement) statement).getArguments());
            roots.addAll(((CallStatement) statement).getNamedArguments().values());
        }
        if (statement != null)
            roots.add(statement.getWhere());
        // Identity rather than equals, so only the same node reached twice is dropped.
        Map<ParamRef, Boolean> seen = new IdentityHashMap<ParamRef, Boolean>();
        ObjectList<ParamRef> found = new ObjectList<ParamRef>();
        for (WhereClause w : roots)
            walk(w, seen, found);
        // Sorting by index makes the list follow the order of the ? marks whatever order the trees
        // were walked in.
        found.sort(Comparator.comparingInt(ParamRef::getIndex));
        return found;
    }

    private static void walk(WhereClause node, Map<ParamRef, Boolean> seen, ObjectList<ParamRef> found) {
        if (node == null)
            return;
        // A ParamRef is a leaf: its children are never walked, and one that is not a parameter is
        // left out.
        if (node instanceof ParamRef) {
            ParamRef p = (ParamRef) node;
            if (p.isParameter() && seen.put(p, Boolean.TRUE) == null)
                found.add(p);
            return;
        }
        for (WhereClause child : ExpressionUtils.children(node))
            walk(child, seen, found);
    }

    @Override
    public String toString() {
        return String.valueOf(statement);
    }
}

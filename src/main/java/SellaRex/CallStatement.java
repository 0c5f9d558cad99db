/*
 * Holds a parsed procedure call: its name, positional arguments and named arguments, each kept in
 * the order given. Whatever call syntax it came from, toString renders it in EXEC form.
 */
package SellaRex;

import java.util.LinkedHashMap;
import java.util.Map;

/** CALL name(a, b), {call name(?)}, EXEC name @p = v, q = ?, EXEC name(a, b). */
public class CallStatement extends SelectItem {
    private final String procedureName;
    private final ObjectList<WhereClause> arguments;
    private final LinkedHashMap<String, WhereClause> namedArguments;

    public CallStatement(String procedureName, ObjectList<WhereClause> arguments,
                         LinkedHashMap<String, WhereClause> namedArguments) {
        super(Operation.EXECUTE);
        this.procedureName = procedureName;
        // Null collections become empty ones, so the getters and toString never meet null.
        this.arguments = arguments == null ? new ObjectList<WhereClause>() : arguments;
        this.namedArguments = namedArguments == null ? new LinkedHashMap<String, WhereClause>() : namedArguments;
    }

    public String getProcedureName() {
        return procedureName;
    }

    /** The positional arguments, in order. */
    public ObjectList<WhereClause> getArguments() {
        return arguments;
    }

    /** The named arguments (name without its @), in order. */
    public LinkedHashMap<String, WhereClause> getNamedArguments() {
        return namedArguments;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("EXEC ").append(procedureName).append(" ").append(SqlText.join(arguments));
        for (Map.Entry<String, WhereClause> e : namedArguments.entrySet()) {
            // A separator goes in only when the builder does not end in the space after the name,
            // so a named argument that follows nothing else needs no leading comma.
            if (sb.charAt(sb.length() - 1) != ' ')
                sb.append(", ");
            sb.append('@').append(e.getKey()).append(" = ").append(e.getValue());
        }
        // Trimming drops the space after the name when no arguments follow it.
        return sb.toString().trim();
    }
}

package SellaRex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Keeps the rows that match a statement's WHERE, for the conditions the data source did not apply. */
public class SelectFilter {

    public static List<Object[]> apply(FilterNode where, FieldDef[] fields, List<Object[]> rows) throws QueryException {
        if (where == null) {
            return rows;
        }
        List<Object[]> kept = new ArrayList<Object[]>();
        for (Object[] row : rows) {
            if (ExpressionUtils.matches(where, values(fields, row))) {
                kept.add(row);
            }
        }
        return kept;
    }

    /** A row's values by column name, ignoring case. */
    static Function<String, Object> values(FieldDef[] fields, Object[] row) {
        return name -> {
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].getName().equalsIgnoreCase(name)) {
                    return row[i];
                }
            }
            throw new QueryException("Column not found: " + name + ".", 0, ErrorCategory.SQL, null);
        };
    }
}

package SellaRex;

import java.sql.Types;
import java.util.ArrayList;

/**
 * Translates a WHERE into the query of the search endpoint (Lucene syntax): field:value terms,
 * ranges, IN as (a OR b), IS [NOT] NULL as field:[* TO *], LIKE as a wildcard term, joined by
 * AND, OR and NOT; timestamps compare as ranges of whole seconds. Conditions it cannot
 * translate (other column forms, date columns, columns marked other:filterableInLucene=false, pseudo columns, and the associated id
 * of an association, which selects parents rather than rows) are left unhandled;
 * what it sends always selects at least the rows the WHERE selects. An = on the primary entity
 * id outside any OR gives the entity id.
 */
public class LuceneQueryBuilder {
    private final FilterNode where;
    private final FieldLookup lookup;
    private final ArrayList<UnresolvedClause> unhandled = new ArrayList<UnresolvedClause>();
    private boolean hasOr;
    private String entityId;
    private String query;
    private boolean built;

    public LuceneQueryBuilder(FilterNode where, FieldLookup lookup) {
        this.where = where;
        this.lookup = lookup;
    }

    @Override
    public String toString() {
        if (!built) {
            built = true;
            query = where == null ? null : translate(where);
        }
        return query;
    }

    public String getEntityId() {
        toString();
        return hasOr ? null : entityId;
    }

    public ArrayList<UnresolvedClause> getUnhandledFilters() {
        toString();
        return unhandled;
    }

    private String translate(FilterNode node) {
        if (node instanceof CompoundCondition) {
            CompoundCondition compound = (CompoundCondition) node;
            boolean or = compound.getOperator() == LogicalOperator.Or;
            hasOr |= or;
            String left = translate(compound.getLeft());
            String right = translate(compound.getRight());
            if (or) {
                return left == null || right == null ? null : "(" + left + " OR " + right + ")";
            }
            return left == null ? right : right == null ? left : "(" + left + " AND " + right + ")";
        }
        if (node instanceof NotCondition) {
            int before = unhandled.size();
            String id = entityId;
            String inner = translate(((NotCondition) node).getOperand());
            entityId = id; // an = under NOT gives no entity id
            if (inner != null && unhandled.size() == before) {
                return "NOT " + inner;
            }
            unhandled.subList(before, unhandled.size()).clear();
        } else if (node instanceof ComparisonCondition) {
            String term = term((ComparisonCondition) node);
            if (term != null) {
                return term;
            }
        }
        unhandled.add(new UnresolvedClause(node, ClauseType.Where));
        return null;
    }

    private String term(ComparisonCondition comparison) {
        FilterTerm left = new FilterTerm();
        FilterTerm right = new FilterTerm();
        Operator op = comparison.getOperator();
        if (!FilterHelper.extractComparison(comparison, left, right, lookup, op, null)) {
            return null;
        }
        FieldDef field = left.getField();
        int type = field.getSqlType();
        if (StringUtils.equalsIgnoreCase(field.getProperty("other:filterableInLucene"), "false")
                || (StringUtils.toBoolean(field.getProperty("IsPseudoColumn"), false) && !field.getName().equalsIgnoreCase("IsPrimaryRecordDeleted"))
                || StringUtils.toBoolean(field.getProperty("other:isAssociatedEntityId"), false) || type == Types.DATE) {
            return null;
        }
        String name = StringUtils.defaultIfEmpty(field.getProperty("other:internalname"), field.getName());
        boolean number = type == Types.INTEGER || type == Types.BIGINT || type == Types.DECIMAL || type == Types.DOUBLE;
        if (type == Types.TIMESTAMP) {
            return op == Operator.IS || op == Operator.IS_NOT ? (op == Operator.IS ? "NOT " : "") + name + ":[* TO *]" : timestampTerm(name, op, right.getValue());
        }
        if (op == Operator.IS || op == Operator.IS_NOT) {
            return (op == Operator.IS ? "NOT " : "") + name + ":[* TO *]";
        }
        if (right.getValues() != null) {
            StringBuilder list = new StringBuilder();
            for (String value : right.getValues()) {
                if (value == null || !valid(value, type)) {
                    return null;
                }
                list.append(list.length() > 0 ? " OR " : "").append(value(value, type));
            }
            String in = name + ":(" + list + ")";
            return op == Operator.IN ? in : op == Operator.NOT_IN ? notMatching(name, in) : null;
        }
        String value = right.getValue();
        if (value == null || !valid(value, type)) {
            return null;
        }
        switch (op) {
        case EQUAL:
            if (StringUtils.toBoolean(field.getProperty("other:isPrimaryEntityId"), false)) {
                entityId = value;
            }
            return name + ":" + value(value, type);
        case NOT_EQUAL:
            return notMatching(name, name + ":" + value(value, type));
        case SMALLER:
            return number ? name + ":{* TO " + value + "}" : null;
        case SMALLER_EQUAL:
            return number ? name + ":[* TO " + value + "]" : null;
        case BIGGER:
            return number ? name + ":{" + value + " TO *}" : null;
        case BIGGER_EQUAL:
            return number ? name + ":[" + value + " TO *]" : null;
        case LIKE:
        case NOT_LIKE:
            if (!value.matches("[A-Za-z0-9%_]+")) {
                return null;
            }
            String like = name + ":" + value.replace('%', '*').replace('_', '?');
            return op == Operator.LIKE ? like : notMatching(name, like);
        default:
            return null;
        }
    }

    /** A comparison of a timestamp as a range of whole seconds (UTC yyyyMMddHHmmss); values with milliseconds are not translated. */
    private static String timestampTerm(String name, Operator op, String value) {
        long time;
        try {
            time = DateValue.parse(value).getTime();
        } catch (QueryException e) {
            return null;
        }
        if (time % 1000 != 0) {
            return null;
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        String t = format.format(new java.util.Date(time));
        switch (op) {
        case EQUAL:
            return name + ":[" + t + " TO " + t + "]";
        case SMALLER:
            return name + ":{* TO " + t + "}";
        case SMALLER_EQUAL:
            return name + ":[* TO " + t + "]";
        case BIGGER:
            return name + ":{" + t + " TO *}";
        case BIGGER_EQUAL:
            return name + ":[" + t + " TO *]";
        default:
            return null;
        }
    }

    /** Rows with a value that does not match (a NULL matches no condition). */
    private static String notMatching(String name, String match) {
        return "(" + name + ":[* TO *] AND NOT " + match + ")";
    }

    /** Numbers and booleans are written as they are, so they must be ones. */
    private static boolean valid(String value, int type) {
        if (type == Types.BOOLEAN) {
            return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
        }
        boolean number = type == Types.INTEGER || type == Types.BIGINT || type == Types.DECIMAL || type == Types.DOUBLE;
        return !number || value.matches("-?\\d+(\\.\\d+)?");
    }

    private static String value(String value, int type) {
        if (type == Types.INTEGER || type == Types.BIGINT || type == Types.DECIMAL || type == Types.DOUBLE || type == Types.BOOLEAN) {
            return value.toLowerCase();
        }
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

package SellaRex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/** Lookups the engine's handlers share: tables by name, the sides of a comparison, login settings. */
public class FilterHelper {

    public static LoginSettings getLoginSettings(ConnectionContext connection) {
        return ((Connection2) connection).getLoginSettings();
    }

    public static EntityDef getEntity(Connection2 connector, String table, boolean required) throws QueryException {
        return getEntityByName(connector, table, required);
    }

    /** The table or view of that name, or null when it is not required; a missing name is an error. */
    public static EntityDef getEntityByName(Connection2 connection, String name, boolean required) throws QueryException {
        if (name == null) {
            throw new QueryException("A table name is required.", 0, ErrorCategory.METADATA, null);
        }
        for (EntityDef entity : connection.getTables(null, null, null, true).getEntities()) {
            if (entity.getName().equalsIgnoreCase(name)) {
                return entity;
            }
        }
        if (required) {
            throw new QueryException("Table not found: " + name + ".", 0, ErrorCategory.METADATA, null);
        }
        return null;
    }

    public static EntityDef findEntity(Connection2 session, String catalog, String schema, String table, boolean required, boolean refresh)
            throws QueryException {
        return getEntityByName(session, table, required);
    }

    public static FieldLookup getFieldLookup(Connection2 session, String table) throws QueryException {
        return session.getColumns(table);
    }

    public static boolean isCustomObjectSupported(Connection2 connector) {
        return connector.getProperties().has("__IncludeCustomObjects");
    }

    public static String getOperationName(Operation operation) {
        return operation.name();
    }

    /** The body type a column's values are written with. */
    public static int mapDataType(int sqlType, int defaultType) {
        switch (sqlType) {
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.DATE:
        case Types.TIMESTAMP:
            return QueryParam.TYPE_INT;
        case Types.DECIMAL:
        case Types.DOUBLE:
        case Types.REAL:
            return QueryParam.TYPE_DOUBLE;
        case Types.BOOLEAN:
            return QueryParam.TYPE_BOOLEAN;
        default:
            return defaultType;
        }
    }

    /**
     * Resolves a comparison "column op value" of the table: the left term gets the column, the right
     * one the value (or the values of an IN list). Answers false for any other form. A column
     * the table does not have is an error.
     */
    public static boolean extractComparison(ComparisonCondition comparison, FilterTerm left, FilterTerm right, FieldLookup lookup,
            Operator operator, Object options) throws QueryException {
        FilterNode column = comparison.getLeft();
        FilterNode value = comparison.getRight();
        if (!(column instanceof TableColumn) || ((TableColumn) column).hasComputedExpression()) {
            return false;
        }
        FieldDef field = lookup.getField(((TableColumn) column).getName());
        left.setColumn(column, field, ((TableColumn) column).getName());
        if (value instanceof ParamRef) {
            right.setValue(value, valueText(value), null);
            return true;
        }
        if (value instanceof ValueList) {
            ArrayList<String> values = new ArrayList<String>();
            for (WhereClause item : ((ValueList) value).getValues()) {
                if (!(item instanceof ParamRef)) {
                    return false;
                }
                values.add(valueText(item));
            }
            right.setValue(value, null, values);
            return true;
        }
        return false;
    }

    /** The text of a literal or bound parameter; null for NULL or anything else. */
    public static String valueText(WhereClause value) {
        if (!(value instanceof ParamRef)) {
            return null;
        }
        return ExpressionUtils.text(((ParamRef) value).getValue().getObject());
    }

    /** The value of the condition column = 'value' in a WHERE (under ANDs), or null. */
    public static String getAttribute(FilterNode where, String column) {
        if (where instanceof CompoundCondition && ((CompoundCondition) where).getOperator() == LogicalOperator.And) {
            String value = getAttribute(((CompoundCondition) where).getLeft(), column);
            return value != null ? value : getAttribute(((CompoundCondition) where).getRight(), column);
        }
        if (where instanceof ComparisonCondition) {
            ComparisonCondition comparison = (ComparisonCondition) where;
            if (comparison.getOperator() == Operator.EQUAL && comparison.getLeft() instanceof TableColumn
                    && ((TableColumn) comparison.getLeft()).matchesName(column)) {
                return valueText(comparison.getRight());
            }
        }
        return null;
    }

    /** Adds the names of the columns an expression or condition refers to. */
    public static void collectColumns(Object node, List<String> names) {
        if (node instanceof OtherColumn) {
            collectColumns(((OtherColumn) node).getLeft(), names);
            collectColumns(((OtherColumn) node).getRight(), names);
        } else if (node instanceof FunctionCall) {
            for (WhereClause parameter : ((FunctionCall) node).getParameters()) {
                collectColumns(parameter, names);
            }
        } else if (node instanceof TableColumn && !(node instanceof StarColumn)) {
            names.add(((TableColumn) node).getName());
            collectColumns(((TableColumn) node).getExpression(), names);
        } else if (node instanceof ComparisonCondition) {
            collectColumns(((ComparisonCondition) node).getLeft(), names);
            collectColumns(((ComparisonCondition) node).getRight(), names);
        } else if (node instanceof CompoundCondition) {
            collectColumns(((CompoundCondition) node).getLeft(), names);
            collectColumns(((CompoundCondition) node).getRight(), names);
        } else if (node instanceof BinaryExpression) {
            collectColumns(((BinaryExpression) node).getLeft(), names);
            collectColumns(((BinaryExpression) node).getRight(), names);
        } else if (node instanceof NotCondition) {
            collectColumns(((NotCondition) node).getOperand(), names);
        } else if (node instanceof BasicCondition) {
            collectColumns(((BasicCondition) node).getExpression(), names);
        } else if (node instanceof ValueList) {
            for (WhereClause item : ((ValueList) node).getValues()) {
                collectColumns(item, names);
            }
        }
    }
}

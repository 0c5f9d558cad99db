/*
 * Turns a filter tree into WHERE text and collects the parts it cannot express. toString walks the
 * tree once, pushing NOT down into operators, caches the text, and for a subquery on a named
 * entity prefixes an IS NOT EMPTY test on the entity's id field. Untranslatable conditions go to
 * unresolvedItems; an OR containing one is dropped whole, while an AND keeps its translatable
 * side. The walk also records an equality on the primary entity id.
 */
package SellaRex;

import java.sql.Types;
import java.util.ArrayList;

public class WhereClauseBuilder
{
	private final FilterNode rootNode;
	private final FieldLookup metadata;
	private final String parentFieldPath;
	private final boolean isSubQuery;
	private final String entityName;

	/**
	 * Set during the walk whenever a group, after negation, acts as OR; it blocks capture of the
	 * primary entity id and makes getPrimaryEntityId return null.
	 */
	private boolean hasOrOperator = false;
	private String cachedWhere;
	/**
	 * Filled only as a side effect of toString, so getItems is empty until toString has run.
	 */
	private final ArrayList<UnresolvedClause> unresolvedItems = new ArrayList<UnresolvedClause>();
	private String primaryEntityId;

	public WhereClauseBuilder(FilterNode conditionNode, FieldLookup metadata, String parentFieldName, boolean isSubQuery, String entityName)
	{
		this.rootNode = conditionNode;
		this.metadata = metadata;
		this.parentFieldPath = parentFieldName;
		this.isSubQuery = isSubQuery;
		this.entityName = entityName;
	}

	@Override
	public String toString()
	{
		if (cachedWhere != null)
		{
			return cachedWhere;
		}

		try
		{
			cachedWhere = buildCondition(rootNode, false);

			if (isSubQuery && !ConfigUtil.isNullOrEmpty(entityName))
			{
				cachedWhere = withEntityNotEmpty(cachedWhere);
			}
		}
		catch (ConnectorException e)
		{
			// Any ConnectorException raised while building yields null and nothing is cached.
			return null;
		}

		return cachedWhere;
	}

	private String withEntityNotEmpty(String where) throws ConnectorException
	{
		// The id field is the first piece ConfigUtil.split gives for the entity's internal name
		// split on .id.
		String idField = ConfigUtil.split(metadata.lookup(entityName).getAttribute("other:internalname"), ".id")[0];
		String cond = idField + " IS NOT EMPTY";

		if (ConfigUtil.isNullOrEmpty(where))
		{
			return cond;
		}
		else
		{
			return cond + " AND (" + where + ")";
		}
	}

	private String buildCondition(FilterNode conditionNode, boolean negated) throws ConnectorException
	{
		if (conditionNode instanceof CompoundCondition)
		{
			return buildGroupCondition((CompoundCondition)conditionNode, negated);
		}
		else if (conditionNode instanceof NotCondition)
		{
			// NOT adds no text itself; it flips the negated flag so the operand's operators are
			// inverted instead.
			return buildCondition(((NotCondition)conditionNode).getOperand(), !negated);
		}
		else if (conditionNode instanceof ComparisonCondition)
		{
			String cond = buildComparison((ComparisonCondition)conditionNode, negated);
			if (cond != null)
			{
				return cond;
			}
			else
			{
				// An untranslatable comparison, or any node type not handled above, is recorded
				// with ClauseType.Where and gives null to its parent.
				unresolvedItems.add(new UnresolvedClause(conditionNode, ClauseType.Where));
			}
		}
		else
		{
			unresolvedItems.add(new UnresolvedClause(conditionNode, ClauseType.Where));
		}

		return null;
	}

	private String buildGroupCondition(CompoundCondition groupCondition, boolean negated) throws ConnectorException
	{
		LogicalOperator op = groupCondition.getOperator();
		if (negated)
		{
			// NOT (a AND b) is (NOT a OR NOT b), and NOT (a OR b) is (NOT a AND NOT b)
			op = op == LogicalOperator.And ? LogicalOperator.Or : LogicalOperator.And;
		}
		hasOrOperator |= op == LogicalOperator.Or;

		String leftCond = buildCondition(groupCondition.getLeft(), negated);
		String rightCond = buildCondition(groupCondition.getRight(), negated);

		String joinedCond = null;
		if (op == LogicalOperator.And)
		{
			joinedCond = joinAnd(leftCond, rightCond);
		}
		else if(op == LogicalOperator.Or)
		{
			joinedCond = joinOr(leftCond, rightCond);
		}

		if (joinedCond != null)
		{
			return "(" + joinedCond + ")";
		}
		else
		{
			return null;
		}
	}

	private String joinAnd(String left, String right)
	{
		// A null side is an unresolved condition; leaving it out of an AND only widens the filter,
		// and that condition stays in unresolvedItems.
		if (left == null && right == null)
		{
			return null;
		}
		else if (left == null)
		{
			return right;
		}
		else if (right == null)
		{
			return left;
		}
		else
		{
			return left + " AND " + right;
		}
	}

	private String joinOr(String left, String right)
	{
		// Leaving one side out of an OR would lose matching rows, so the whole group becomes null
		// when either side is.
		if (left == null || right == null)
		{
			return null;
		}

		return left + " OR " + right;
	}

	private String buildComparison(ComparisonCondition comparisonCondition, boolean invert) throws ConnectorException
	{
		FilterTerm leftItem = new FilterTerm();
		FilterTerm rightItem = new FilterTerm();
		Operator op = comparisonCondition.getOperator();

		// parseComparison fills leftItem with the field and rightItem with the value or values;
		// false leaves the comparison unresolved.
		if (ConfigParser.parseComparison(comparisonCondition, leftItem, rightItem, metadata, op, "") == false)
		{
			return null;
		}

		FieldDef fieldDef = leftItem.getField();
		String opText = operatorFor(op, invert);

		// Operators without a text form and fields flagged other:isAssociatedEntityId are left
		// unresolved.
		if (opText == null || isAssociatedEntity(fieldDef))
		{
			return null;
		}

		String fieldName = fieldName(fieldDef);
		boolean isDateField = isDate(fieldDef);

		// Equality on a DATE or TIMESTAMP field becomes a range test; every other comparison is
		// written as field, operator and value.
		if (!isDateField || op != Operator.EQUAL)
		{
			StringBuilder cond = new StringBuilder();
			cond.append(fieldName).append(" ").append(opText);

			// IS and IS_NOT carry their NULL test in the operator text, so no value follows.
			if (op != Operator.IS && op != Operator.IS_NOT)
			{
				String value = valuesOf(rightItem, fieldDef);
				cond.append(" ").append(value);
			}

			boolean isPrimaryEntityId = ConfigUtil.parseBoolean(fieldDef.getAttribute("other:isPrimaryEntityId"), false);
			// With no OR met so far, a non-inverted equality on the primary entity id records its
			// value, while IN on it is left unresolved.
			if (isPrimaryEntityId && !hasOrOperator)
			{
				if (op == Operator.EQUAL && !invert)
				{
					primaryEntityId = rightItem.getValue();
				}
				else if (op == Operator.IN)
				{
					return null;
				}
			}

			return cond.toString();
		}
		else
		{
			return (invert ? "NOT " : "") + betweenDates(fieldName, rightItem.getValue());
		}
	}

	/**
	 * Maps each operator to its text, swapping to the complement under negation: SMALLER gives <
	 * normally and >= when inverted. Any other operator gives null.
	 */
	private static String operatorFor(Operator op, boolean invert)
	{
		String opText = null;
		switch (op)
		{
		case EQUAL:
			opText = invert ? "<>" : "=";
			break;
		case NOT_EQUAL:
			opText = invert ? "=" : "<>";
			break;
		case SMALLER_EQUAL:
			opText = invert ? ">" : "<=";
			break;
		case SMALLER:
			opText = invert ? ">=" : "<";
			break;
		case BIGGER_EQUAL:
			opText = invert ? "<" : ">=";
			break;
		case BIGGER:
			opText = invert ? "<=" : ">";
			break;
		case IS:
			opText = invert ? "IS NOT NULL" : "IS NULL";
			break;
		case IS_NOT:
			opText = invert ? "IS NULL" : "IS NOT NULL";
			break;
		case IN:
			opText = invert ? "NOT IN" : "IN";
			break;
		case NOT_IN:
			opText = invert ? "IN" : "NOT IN";
			break;
		}
		
		return opText;
	}

	private boolean isAssociatedEntity(FieldDef fieldDef) throws ConnectorException
	{
		return ConfigUtil.toBoolean(fieldDef.getAttribute("other:isAssociatedEntityId"), false);
	}

	private static boolean isDate(FieldDef field)
	{
		int type = field.getSqlType();
		return type == Types.DATE || type == Types.TIMESTAMP;	
	}
	
	private static boolean isTextOrDate(FieldDef field)
	{
		int type = field.getSqlType();
		return type == Types.VARCHAR || isDate(field);
	}

	/**
	 * Inside a parent field path, a field's own other:parentFieldName wins; otherwise the path and
	 * a dot prefix the internal name, so path p and internal name x give p.x.
	 */
	private String fieldName(FieldDef field)
	{
		String internalName = field.getAttribute("other:internalname");
		
		if (!ConfigUtil.isNullOrEmpty(parentFieldPath))
		{
			String parentFieldName = field.getAttribute("other:parentFieldName");
			if (!ConfigUtil.isNullOrEmpty(parentFieldName))
			{
				return parentFieldName;
			}
			else
			{
				return parentFieldPath + "." + internalName;
			}
		}
		else
		{
			return internalName;
		}
	}

	/**
	 * Matches values strictly between one day before and one day after the given value, with both
	 * bounds written as quoted text.
	 */
	private String betweenDates(String fieldName, String date) throws ConnectorException
	{
		String dateFrom = shiftDate(date, -1);
		String dateTo = shiftDate(date, 1);

		return "(" + fieldName + " > '" + dateFrom + "' " + "AND " + fieldName + " < '" + dateTo + "')";
	}
	
	private static String valuesOf(FilterTerm rightItem, FieldDef field) throws ConnectorException
	{
		boolean isDateField = isDate(field);
		boolean isStrField = isTextOrDate(field);
		ArrayList<String> rightValues = rightItem.getValues();

		if (rightValues != null)
		{
			return joinValues(rightValues, isDateField, isStrField);
		}
		else
		{
			return formatValue(rightItem.getValue(), isDateField, isStrField);
		}
	}

	/**
	 * Example: values a and b'c on a VARCHAR field give ('a','b''c'); date values are first
	 * reformatted by formatDate.
	 */
	private static String joinValues(ArrayList<String> values, boolean isDateField, boolean isStrField) throws ConnectorException
	{
		int count = values.size();
		StringBuilder cond = new StringBuilder();
		cond.append("(");

		for (int idx = 0; idx < count; ++idx)
		{
			String valueText = values.get(idx);
			if (isDateField)
			{
				valueText = formatDate(valueText);
			}

			if (idx > 0)
			{
				cond.append(",");
			}

			appendValue(cond, valueText, isStrField);
		}

		cond.append(")");

		return cond.toString();
	}

	private static String formatValue(String value, boolean isDateField, boolean isStrField) throws ConnectorException
	{
		String valueText = value;
		if (isDateField)
		{
			valueText = formatDate(valueText);
		}

		StringBuilder cond = new StringBuilder();
		appendValue(cond, valueText, isStrField);

		return cond.toString();
	}

	/**
	 * Only VARCHAR, DATE and TIMESTAMP values are quoted, with embedded single quotes doubled;
	 * other values are appended as given.
	 */
	private static void appendValue(StringBuilder cond, String value, boolean isStr)
	{
		if (isStr)
		{
			cond.append("'");
		}

		if (isStr && value != null)
		{
			cond.append(value.replace("'", "''"));
		}
		else
		{
			cond.append(value);
		}

		if (isStr)
		{
			cond.append("'");
		}
	}

	/**
	 * Parses the text with DateTimeValue and rewrites it in one fixed pattern, so every date
	 * literal in the output has the same shape.
	 */
	private static String formatDate(String value) throws ConnectorException
	{
		DateTimeValue date = DateTimeValue.parse(value, false, true);
		return date.format("yyyy-MM-dd'T'HH:mm:ss.fffzzz");
	}

	private static String shiftDate(String value, int days) throws ConnectorException
	{
		DateTimeValue date = DateTimeValue.parse(value, false, true);
		date.addDays(days);

		return date.format("yyyy-MM-dd'T'HH:mm:ss.fffzzz");
	}
	
	public ArrayList<UnresolvedClause> getItems()
	{
		return unresolvedItems;
	}

	/**
	 * Returns null if any OR group appeared in the tree; the value is set only while toString
	 * runs.
	 */
	public String getPrimaryEntityId()
	{
		if(hasOrOperator)
		{
			return null;
		}
		else
		{
			return primaryEntityId;
		}
	}
}

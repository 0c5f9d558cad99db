/*
 * Collects the WHERE-clause conditions that test the query's primary entity id against a list of
 * values, and marks them with hints. bindQueryRoot resolves primaryEntity from the query's table
 * name. visitWhere depends on that result, so binding must come first. visitWhere then scans the
 * predicate tree, and it adds an Ultimate hint to each collected condition only when no OR was
 * met. initExecutor passes the same primaryEntity to a new SearchQueryBuilder.
 */
package SellaRex;

import java.util.ArrayList;

public class EntityCriteriaCollector extends SqlQueryBase
{
	@Override
	protected QueryBinding bindQueryRoot(SelectStatement query)
	{
		// get the main entity
		try
		{
			// A QueryException is swallowed, so primaryEntity keeps whatever value it had and root
			// binding still goes on to the superclass.
			primaryEntity = FilterHelper.findEntity(
                session, null, null, query.getTableName(), true, false);
		}
		catch (QueryException e)
		{
		}
		
		return super.bindQueryRoot(query);
	}
	
	@Override
	protected boolean visitWhere(WhereClause predicate, 
        PlanScope rootPlan)
	{
		// collect criteria on the primary entity id
		scanCriteria(predicate);
		
		// only when no OR was found
		if (!m_hasOrCriteria && m_criteria.size() > 0)
		{
			// Each collected condition gets its own Ultimate hint with -1 as the second argument,
			// before the superclass visits the predicate.
			for (int i = 0; i < m_criteria.size(); i++)
			{
				addHint(m_criteria.get(i), new CriteriaHint(
					CriteriaHint.Kind.Ultimate, -1));
			}
		}
		
		return super.visitWhere(predicate, rootPlan);
	}

	@Override
	public void initExecutor()
	{
		queryBuilder = new SearchQueryBuilder(getQueryContext());
		// The entity is the one resolved in bindQueryRoot.
		queryBuilder.setEntity(primaryEntity);
    } 
    
    /**
     * Walks the predicate recursively. It descends both sides of each non-OR compound and the
     * inner part of each nested condition, and it keeps only list comparisons on a primary-entity
     * id column. Any other condition type is ignored.
     */
    private void scanCriteria(WhereClause criteria)
	{
		if (criteria instanceof CompoundCondition)
		{
			CompoundCondition compound = 
				(CompoundCondition)criteria;
				
			// An OR stops the descent into that subtree and sets the flag, and visitWhere then
			// adds no hints at all, even for conditions collected from other branches.
			if (compound.getOperator() == 
				CompoundOperator.Or)
			{
				m_hasOrCriteria = true;
				return;
			}
			
			scanCriteria(compound.getLeft());
			scanCriteria(compound.getRight());
		}
		else if (criteria instanceof NestedCondition)
		{
			NestedCondition pred = (NestedCondition)criteria;
			scanCriteria(pred.getInner());
		}
		else if (criteria instanceof ComparisonCondition)
		{
			ComparisonCondition pred = (ComparisonCondition)criteria;
			// For example, "id IN (1, 2)" counts because it uses IN with a ValueList, and so does
			// any ListCondition; "id = 1" does not count and is skipped.
			boolean isInList = ((pred.getOperator() == Operator.IN && 
				pred.getRight() instanceof ValueList) ||
				criteria instanceof ListCondition);
				
			if (!isInList || !(pred.getLeft() instanceof ColumnRef))
				return;
				
			// criteria against primary key?
			if (!isPrimaryEntityCriteria(pred))
				return;
				
			m_criteria.add(pred);
		}
	}
	
	/**
	 * Reads the "other:isPrimaryEntityId" property of the column from a field lookup and treats a
	 * missing or unparsable value as false. An unqualified column, or one qualified with the
	 * primary entity's name in any case, uses this instance's fieldLookup. Any other qualifier
	 * loads that entity's lookup through the session. A QueryException yields false.
	 */
	private boolean isPrimaryEntityCriteria(ComparisonCondition pred)
	{
		String name = primaryEntity.getName();
		FieldLookup lookup = 
			fieldLookup; 

		try
		{			
			// reference has a parent alias?
			if (((ColumnRef)pred.getLeft()).getQualifier() == null || StringUtils.equalsIgnoreCase(
				((ColumnRef)pred.getLeft()).getQualifier(), name))
			{
				return StringUtils.toBoolean(fieldLookup.getProperty(((ColumnRef)pred.getLeft()).getName(), 
					"other:isPrimaryEntityId"), false);
			}

			// look up the fields of the referenced entity
			String entity = ((ColumnRef)pred.getLeft()).getQualifier();
			lookup = FilterHelper.getFieldLookup(session, entity);

			return StringUtils.toBoolean(lookup.getProperty(
				((ColumnRef)pred.getLeft()).getName(), 
                "other:isPrimaryEntityId"), false);
		}
		catch (QueryException e)
		{
		}
		
		return false;
	}
	 
	private EntityDef primaryEntity;
	/**
	 * Filled by scanCriteria in tree order, left side before right.
	 */
	private ArrayList<ComparisonCondition> m_criteria = new ArrayList();
	/**
	 * Once set it stays set, because scanCriteria never clears it.
	 */
	private boolean m_hasOrCriteria = false;
}

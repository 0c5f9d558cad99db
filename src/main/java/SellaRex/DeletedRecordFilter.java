/*
 * Rewrites a query so that rows of entities with an IsDeleted column are filtered out, or, for
 * COUNT(column), so that the counted column must be not null. beginQuery records which tables the
 * original WHERE already tests for IsDeleted and decides whether filtering applies.
 * collectCriteria and captureCountField gather the tables and the counted column as the query is
 * walked. appendDeletedCriteria then builds the extra condition and ANDs it in, so it needs those
 * two to have run first. The lists and flags live on the instance and are not cleared anywhere in
 * this class.
 */
package SellaRex;

import java.util.ArrayList;

public class DeletedRecordFilter extends QueryRewriter
{
    /**
     * Entities confirmed to have an IsDeleted column; only positive lookups are cached here.
     */
    private final ArrayList<String> knownDeletedEntities;
    /**
     * Table names that already carry an IsDeleted condition, either from the original WHERE or
     * added by buildPendingCriteria; compared case-sensitively.
     */
    private final ArrayList<String> deletedKeys;
    /**
     * Non-subquery tables that may receive an added condition, in the order collectCriteria saw
     * them.
     */
    private final ArrayList<TableRef> pendingCriteria;
    private final ConnectionContext context;
    private boolean hasDeletedFilter;
    private boolean needsCountFilter;
    private boolean usesSearchEndpoint;
    private boolean includeDeleted;
    private boolean skipCriteria;
    private String entityName;
    private String countFieldName;
    
    public DeletedRecordFilter(final ConnectionContext context) {
        this.knownDeletedEntities = new ArrayList<String>();
        this.deletedKeys = new ArrayList<String>();
        this.pendingCriteria = new ArrayList<TableRef>();
        this.context = context;
    }
    
    @Override
    public boolean beginQuery(final SqlSource query) throws Exception {
        this.entityName = query.getStatement().getTableName();
        final EntityDef entity = ConfigParser.getEntity(this.context, this.entityName, false);
        this.includeDeleted = this.context.getBoolean("includedeleted", false);
        this.usesSearchEndpoint = StringUtils.toBoolean(entity.getProperty("other:usesearchendpoint"), false);
        // Runs before any criteria are built so that tables the user already filtered on IsDeleted
        // are not filtered twice.
        this.collectDeletedKeys(query.getStatement().getCriteria());
        // Filtering applies when deleted rows are excluded, or whenever the search endpoint is
        // used, and only if the main entity has IsDeleted; with includedeleted=true and the search
        // endpoint a condition is still added, and buildIsDeletedCriteria widens it to false OR
        // true.
        if ((!this.includeDeleted || this.usesSearchEndpoint) && this.isDeletedEntity(this.entityName)) {
            this.hasDeletedFilter = true;
        }
        return super.beginQuery(query);
    }
    
    @Override
    protected boolean shouldSkip(final SelectItem item) throws Exception {
    	// While the most recent FROM item seen was a subquery, no item is skipped.
    	if (this.skipCriteria) {
    		return false;
    	}
        return super.shouldSkip(item);
    }
    
    // Adds the IsDeleted (or COUNT field not-null) criteria to the existing criteria.
    @Override
    protected Condition appendDeletedCriteria(final Condition where) throws Exception {
        // Recomputed on every call, so it reflects whatever COUNT column was captured before this
        // point; the search endpoint turns it off.
        this.needsCountFilter = (!StringUtils.isNullOrEmpty(this.countFieldName) && !this.usesSearchEndpoint);
        if (this.clauseKind == ClauseKind.CRITERIA && (this.hasDeletedFilter || this.needsCountFilter)) {
            // With no WHERE, the built condition becomes the whole clause; it is null when every
            // table already has its IsDeleted test.
            if (where == null) {
                final WhereClause criteria = this.buildCriteria();
                if (criteria instanceof ComparisonCondition) {
                    return (ComparisonCondition)criteria;
                }
                return (CompoundCondition)criteria;
            }
            else if (where instanceof CompoundCondition) {
                return this.andCriteria(where);
            }
            else if (where instanceof BasicCondition || where instanceof NotCondition) {
                return this.andCriteria(where);
            }
            else if (where instanceof ComparisonCondition) {
                return this.andCriteria(where);
            }
        }
        return super.appendDeletedCriteria(where);
    }
    
    @Override
    protected TableRef collectCriteria(final TableRef from) throws Exception {
        // Set per FROM item, so shouldSkip sees the latest one.
        this.skipCriteria = from.isSubQuery();
        // With an active IsDeleted filter, only tables that have the column are kept; without one,
        // every plain table is kept so that the count filter can use the first.
        if (!this.skipCriteria && !(this.hasDeletedFilter && !this.isDeletedEntity(from.getName()))) {
            this.pendingCriteria.add(from);
        }
        return super.collectCriteria(from);
    }
    
    // Remembers the column counted by COUNT(column).
    @Override
    protected ColumnExpression captureCountField(final ColumnExpression column) throws Exception {
        // Only COUNT over a named column sets the field; COUNT(*) leaves it as it was, and a later
        // COUNT overwrites an earlier one.
        if (column instanceof FunctionCall && StringUtils.equalsIgnoreCase("COUNT", column.getName())) {
            final WhereClause param = ((FunctionCall)column).getParameters().get(0);
            if (param instanceof TableColumn && !(param instanceof StarColumn)) {
                this.countFieldName = ((TableColumn)param).getName();
            }
        }
        return super.captureCountField(column);
    }
    
    // The WHERE stays as it is when it already names IsDeleted for every table.
    private Condition andCriteria(final Condition where) {
        // The original WHERE stays on the left, e.g. (x = 1) AND (Account.IsDeleted = false).
        final WhereClause criteria = this.buildCriteria();
        return (criteria == null) ? where : new CompoundCondition(where, LogicalOperator.And, criteria);
    }
    
    private WhereClause buildCriteria() {
        // The count condition takes precedence over the IsDeleted conditions and uses only the
        // first collected table, which must exist.
        if (this.needsCountFilter) {
            return this.buildCountNotNull(this.pendingCriteria.get(0));
        }
        return this.buildPendingCriteria();
    }
    
    private void collectDeletedKeys(final WhereClause criteria) {
        if (criteria == null) {
            return;
        }
        // Both sides of every compound condition are searched whatever the operator; NOT and other
        // node types are not entered, and only a column on the left of a comparison counts.
        if (criteria instanceof CompoundCondition) {
            this.collectDeletedKeys(((CompoundCondition)criteria).getLeft());
            this.collectDeletedKeys(((CompoundCondition)criteria).getRight());
        }
        else if (criteria instanceof ComparisonCondition && ((ComparisonCondition)criteria).getLeft() instanceof TableColumn) {
            final TableColumn column = (TableColumn)((ComparisonCondition)criteria).getLeft();
            if (StringUtils.equalsIgnoreCase("IsDeleted", column.getName())) {
                // An unqualified IsDeleted is credited to the main entity.
                final String key = (column.getTableName() == null) ? this.entityName : column.getTableName();
                this.deletedKeys.add(key);
            }
        }
    }
    
    private WhereClause buildPendingCriteria() {
        WhereClause result = null;
        for (final TableRef ref : this.pendingCriteria) {
            // Example: with Account and Contact pending and Account already keyed, the result is
            // Contact.IsDeleted = false alone; adding the name to deletedKeys means a second call
            // returns null instead of repeating the condition.
            if (!this.containsDeletedKey(ref.getName())) {
                final WhereClause tableCriteria = this.buildIsDeletedCriteria(ref);
                this.deletedKeys.add(ref.getName());
                result = ((result == null) ? tableCriteria : new CompoundCondition(result, LogicalOperator.And, tableCriteria));
            }
        }
        return result;
    }
    
    private WhereClause buildIsDeletedCriteria(final TableRef ref) {
        final TableColumn isDeleted = new TableColumn(ref, "IsDeleted");
        final ComparisonCondition notDeleted = new ComparisonCondition(isDeleted, Operator.EQUAL, new ParamRef(ValueType.BOOLEAN, "false"));
        // Including deleted rows gives IsDeleted = false OR IsDeleted = true, which keeps both
        // kinds of row.
        if (this.includeDeleted) {
            final ComparisonCondition deleted = new ComparisonCondition(isDeleted, Operator.EQUAL, new ParamRef(ValueType.BOOLEAN, "true"));
            return new CompoundCondition(notDeleted, LogicalOperator.Or, deleted);
        }
        return notDeleted;
    }
    
    private ComparisonCondition buildCountNotNull(final TableRef ref) {
        final TableColumn column = new TableColumn(ref, this.countFieldName);
        // Builds the condition column IS NOT null.
        final ParamRef param = new ParamRef(ValueHolder.nullValue());
        return new ComparisonCondition(column, Operator.IS_NOT, param);
    }
    
    private boolean containsDeletedKey(final String key) {
        return this.deletedKeys.contains(key);
    }
    
    private boolean isDeletedEntity(final String key) throws QueryException {
        if (this.knownDeletedEntities.contains(key)) {
            return true;
        }
        // A negative result is not cached, so each later call for that key asks ConfigParser
        // again.
        if (ConfigParser.getTable((SchemaProvider) this.context, key).hasColumn("IsDeleted")) {
            this.knownDeletedEntities.add(key);
            return true;
        }
        return false;
    }
}

/*
 * Sets the store's current table from the query's table info when the store supports tables, then
 * returns an empty result with a count of 0.
 */
package SellaRex;

/**
 * Handles a query request; ignorable errors are logged instead of thrown.
 */
class QueryCommand extends CommandBase
{
    @Override
	public QueryResult execute() throws Exception {
        final DataStore store = getStore();
        if (store instanceof TableAwareStore) {
            try {
                final TableInfo tableInfo = this.query.getTableInfo();
                // Without table info, the store's table is left unchanged.
                if (tableInfo != null) {
                    final TableAwareStore tableStore = (TableAwareStore)store;
                    tableStore.setTable(tableInfo.getName());
                }
            }
            catch (QueryException ex) {
                // Only ignorable QueryExceptions are logged; others are rethrown, and exceptions
                // of other types are not caught here.
                if (QueryErrorFactory.isIgnorable((Exception) ex)) {
                    EventLog.write(0, LogCategory.QUERY, "Query Ignored: \"{0}\". {1}", this.query.getText(), ErrorMessages.describe(ex));
                }
                else {
                    throw ex;
                }
            }
        }
        else {
            // A store without table support only logs the query as ignored.
            EventLog.write(0, LogCategory.QUERY, "Query Ignored: \"{0}\". ", this.query.getText());
        }
        return new ResultBuilder(this.session, null).withCount(0).build();
    }
}

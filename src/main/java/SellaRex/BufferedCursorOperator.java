/*
 * Query operator that opens a cursor on the statement and parameters and has the engine build its
 * result; initialize and wrap add nothing.
 */
package SellaRex;

class BufferedCursorOperator extends QueryOperator {
	@Override
	protected void initialize() throws Exception {
	}

	@Override
	protected QueryResult wrap( QueryResult rs ) throws Exception {
		return rs;
	}

	@Override
	public QueryResult execute() throws Exception {
		cursor = openCursor( getEngine(), new QueryRequest( statement, parameters, null, null ) );
		return getEngine().createResult( cursor, context, settings );
	}
}

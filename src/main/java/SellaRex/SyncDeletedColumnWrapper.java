/*
 * Passes navigation, position and callbacks straight to the wrapped result while adding one column
 * and one row.
 */
package SellaRex;

import java.sql.Types;

/**
 * QueryResult wrapper that appends a virtual "_cdatasync_deleted" column
 * and one extra row for which row and cell lookups return <code>false</code>.
 */
public class SyncDeletedColumnWrapper implements QueryResult {

	private QueryResult delegate;

	public SyncDeletedColumnWrapper(QueryResult qr) {
		delegate = qr;
	}

	@Override
	public boolean isEof() throws Exception { return delegate.isEof(); }

	@Override
	public boolean isClosed() throws Exception { return delegate.isClosed(); }

	@Override
	public boolean moveTo(int row) throws Exception { return delegate.moveTo(row); }

	/**
	 * Clears the cached column array so the next getColumns call rebuilds it from the delegate.
	 */
	@Override
	public void reset() throws Exception { delegate.reset(); columns = null; }

	private FieldDef[] columns;
	@Override
	public FieldDef[] getColumns() throws Exception {
		// Built lazily and cached: the delegate's columns are copied in order and the boolean
		// column is appended, so 5 delegate columns give 6, with the new one at index 5.
		if (columns == null) {
			FieldDef[] delegateColumns = delegate.getColumns();
			int numcol = delegateColumns.length;
			FieldDef[] outcols = new FieldDef[numcol+1];
			for (int ic = 0; ic < numcol; ic++)
				outcols[ic] = delegateColumns[ic];
			outcols[numcol] = new FieldDefImpl(numcol, "", "", "", "", "_cdatasync_deleted", "_cdatasync_deleted", Types.BOOLEAN, 0, 0, 0, 0, false, false, false, true, false, false, false, null, null, null);
			columns = outcols;
		}
		return columns;
	}

	@Override
	public Object getRow(int index) throws Exception { 
		// The appended row sits at the index equal to the delegate's row count; with 3 delegate
		// rows, index 3 returns false and indexes 0 to 2 are delegated.
		if (index == delegate.getRowCount())
			return false;
		return delegate.getRow(index);
	}

	@Override
	public Object getCell(int row, int column) throws Exception { 
		if (row == delegate.getRowCount())
			return false;
		// The row check runs first, so every cell of the extra row reads false, while the new
		// column reads true on each real row.
		if (column == delegate.getColumns().length)
			return true;
		return delegate.getCell(row, column);
	}

	@Override
	public int getRowCount() { return delegate.getRowCount()+1; }

	@Override
	public int getPosition() throws Exception { return delegate.getPosition(); }

	@Override
	public void setCallback(Callback callback) { delegate.setCallback(callback); }

}

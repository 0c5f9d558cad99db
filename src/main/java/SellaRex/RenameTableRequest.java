/*
 * Holds a schema statement of kind RENAME_TABLE with an empty column list and three false flags,
 * carrying the target table.
 */
package SellaRex;

public final class RenameTableRequest extends SchemaStatement {

	private TableRef table;

	public RenameTableRequest(TableRef table) {
		
		super(StatementKind.RENAME_TABLE,
			new ObjectList<ColumnDefinition>(), false, false, false);

		this.table = table;
	}

	public RenameTableRequest(String table) {
		
		super(StatementKind.RENAME_TABLE,
			new ObjectList<ColumnDefinition>(), false, false, false);
			
		// A plain name becomes a TableRef with null as its second argument.
		this.table = new TableRef(table, null);
	}

	/**
	 * @return the table
	 */
	public TableRef getTable() {
		return table;
	}
	
	public void setTable(TableRef table) {
		this.table = table;
	}

}

/*
 * Runs DELETE statements on top of BatchCommand. It registers deletes for change capture and
 * reports 0 affected rows for unfiltered deletes when whole-table deletes are supported. It also
 * builds the SQL that reads key columns from a "#Temp" table, and the bare DELETE FROM statement.
 * Bulk mode is chosen by a setting or a query hint, and resolved columns are cached per instance.
 */
package SellaRex;

public class DeleteCommand extends BatchCommand {
	private ObjectList<ColumnExpression> tableCache;

	public DeleteCommand() {
		this.optimizationSetting = ProviderSetting.DeleteOptimizationBehavior;
	}

	@Override
	public void onExecute() throws Exception {
		super.onExecute();

		// Change capture records operation 16 as "DELETE" only when capture is on and the
		// statement has a source.
		if ((this.captureChanges) && (parsedStatement.getSource() != null))
			this.registerOperation(16, "DELETE");
	}

	@Override
	protected int getAffectedRows(StatementNode statement, SelectItem id)
			throws Exception {
		// A DELETE with no WHERE clause skips the base count and returns 0, but only when
		// SupportDeleteAll is true.
		if ((parsedStatement.getQuery().getWhere() == null)
				&& settings.getBoolean(ProviderSetting.SupportDeleteAll, false)) {
			return 0;
		}

		return super.getAffectedRows(statement, id);
	}

	@Override
	protected boolean hasTargetEntity() {
		return (parsedStatement != null)
				&& (parsedStatement.getSource() != null)
				&& (parsedStatement.getSource().getTable() != null);
	}

	@Override
	protected TableRef getTargetEntity() {
		return ((parsedStatement != null) && (parsedStatement.getSource() != null) && (parsedStatement.getSource().getTable() != null)) ? parsedStatement
				.getSource().getTable().getRef() : null;
	}

	@Override
	protected String buildTempTableQuery(
			ObjectList<ColumnExpression> params,
			FieldDef[] primaryKeyFields) throws Exception {
		ObjectList<ColumnExpression> outputFields = new ObjectList<ColumnExpression>();
		for (FieldDef pkField : primaryKeyFields) {
			// The column name is used when present, otherwise the field name.
			String colName = (StringUtils.isNullOrEmpty(pkField.getColumnName()) == false) ? pkField
					.getColumnName() : pkField.getName();
			outputFields.add(new ColumnRef(colName));
		}

		// Select the key columns from the temp table of the target table
		SelectQuery selectStatement = new SelectQuery(null);
		// The temp table shares the target's catalog and schema, and its name is the table name
		// plus "#Temp". For example, "Orders" becomes "Orders#Temp".
		String tempTableName = this.table.getName() + "#Temp";
		selectStatement
				.setFrom(TableRef.of(this.table.getCatalog(),
						this.table.getSchema(), tempTableName).build());
		selectStatement.setColumns(outputFields);

		TableQuery tableQuery = new TableQuery(null);
		tableQuery.setTable(this.table);
		tableQuery.setQuery(selectStatement);

		SqlWriter builder = SqlWriter.create();
		builder.write(tableQuery);

		return builder.toSql();
	}

	@Override
	protected String buildDeleteStatement(ObjectList<ColumnExpression> params)
			throws Exception {
		// The params are not used, and the result is only "DELETE FROM" followed by the quoted
		// table name.
		String tableName = SqlWriter.create().quoteTable(this.table);

		// Build the delete statement
		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM ").append(tableName);

		return sql.toString();
	}

	@Override
	protected boolean isBulkDeleteMode() {
		// Bulk mode applies when BatchOperationMode equals "General", ignoring case, or when the
		// statement's hint contains the BULK_DELETE token.
		return StringUtils.equalsIgnoreCase("General",
				settings
						.getString(ProviderSetting.BatchOperationMode))
				|| StringUtils.containsToken(
						settings.getHint(this.parsedStatement
								.getQuery()), "BULK_DELETE");
	}

	@Override
	protected int getBatchSize() {
		return batchSize;
	}

	@Override
	protected ObjectList<ColumnExpression> getTableList() throws Exception {
		// Columns are resolved once through the context's ColumnResolver and reused on every later
		// call.
		if (tableCache == null) {
			tableCache = ((ColumnResolver) this.context
					.getService(ColumnResolver.class)).resolveColumns(
							this.context, this.getSession(), this.getParsedStatement()
									.getQuery());
		}

		return tableCache;
	}
}

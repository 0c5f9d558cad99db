/*
 * Translates a fixed set of metadata queries of the form SELECT * FROM ASYS_<name> into queries
 * over sys_tables, sys_tablecolumns, sys_procedures, sys_procedureparameters, sys_primarykeys and
 * sys_foreignkeys, producing the column set each ASYS name expects. rewriteQuery compares the
 * whole query text case-insensitively against each recognized name, builds the replacement in a
 * StringBuilder and returns any other query untouched. Composite identifiers come from two private
 * helpers: concatBracketed wraps each part in square brackets, concatColumns joins parts with
 * underscores. Table and view filters come from the table-type and view-type options of the
 * context passed to the base constructor.
 */
package SellaRex;

class MetadataQueryRewriter extends QueryRewriter
{
    public MetadataQueryRewriter(ConnectionContext context)
    {
        super(context);
    }
    
    /**
     * Only an exact match of the full query text counts; extra whitespace, a WHERE clause or a
     * column list falls through to the untouched return at the end. Names grouped in one branch,
     * such as table and view columns, return identical SQL.
     */
    @Override
    protected String rewriteQuery(String query)
    {
        StringBuilder q = new StringBuilder();
        if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_TABLES", query))
        {
            q.append("SELECT ");
            // Id example: an empty catalog, schema dbo and table Orders give [][dbo][Orders], and
            // dropping the empty bracket pair leaves [dbo][Orders].
            q.append(concatBracketed(new String[] { "CatalogName", "SchemaName", "TableName" }, "Id"));
            q.append(", TableName, CatalogName, SchemaName");
            q.append("  FROM sys_tables");
            String tableTypes = toInList(context.getOptions().getTableTypes());
            // When the option yields an empty list no WHERE is added, so every row of sys_tables
            // is returned.
            if (!StringUtil.isNullOrEmpty(tableTypes))
            {
                q.append(" WHERE TableType IN (").append(tableTypes).append(")");
            }
        }
        else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_VIEWS", query))
        {
            q.append("SELECT ");
            q.append(concatBracketed(new String[] { "CatalogName", "SchemaName", "TableName" }, "Id"));
            q.append(", TableName, CatalogName, SchemaName");
            q.append("  FROM sys_tables");
            String views = toInList(context.getOptions().getViewTypes());
            // Views are read from the same sys_tables source as tables, so only this view-type
            // filter tells the two lists apart; with no view types every table is listed as a view
            // too.
            if (!StringUtil.isNullOrEmpty(views))
            {
                q.append(" WHERE TableType IN (").append(views).append(")");
            }
        }
        else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_TABLECOLUMNS", query) || StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_VIEWCOLUMNS", query))
        {
            q.append("SELECT ");
            q.append(concatBracketed(new String[] { "CatalogName", "SchemaName", "TableName", "ColumnName" }, "Id")).append(",");
            // ParentId uses the same three parts as the table Id in the tables branch, so each
            // column's ParentId equals its table's Id.
            q.append(concatBracketed(new String[] { "CatalogName", "SchemaName", "TableName" }, "ParentId")).append(",");
            q.append("ColumnName, Ordinal,\n");
            q.append("  CASE \n");
            // A column that is both key and read-only is reported as not nullable whatever its
            // IsNullable value; otherwise the boolean becomes 1 or 0.
            q.append("    WHEN (IsKey = 'True' AND IsReadOnly = 'True') THEN 0\n");
            q.append("    ELSE (CASE WHEN IsNullable THEN 1 ELSE 0 END)\n");
            q.append("  END AS IsNullable,\n");
            q.append("  _EF_DATA_TYPE_(DataType) as DataType,");
            q.append("(CASE WHEN IsGeneratedColumn THEN 1 ELSE 0 END) AS IsDbGenerated, ");
            // Uses the same key-and-read-only test, so such a column reads 1 here and 0 for
            // IsNullable.
            q.append("(CASE WHEN (IsKey = 'True' AND IsReadOnly = 'True') THEN 1 ELSE 0 END) as IsIdentity,\n");
            // Columns with no source in this query are returned as NULL, empty strings or 0 so the
            // result still carries the full column set.
            q.append("  NULL as [Default], NULL as MaxLength, NULL as DateTimePrecision,\n");
            q.append("  NULL as Precision, _EF_GET_SCALE_(DataType) AS Scale, '' as CollationCatalog, \n");
            q.append("  '' as CollationSchema, '' as CollationName, \n");
            q.append("  '' as CharacterSetCatalog, '' as CharacterSetSchema, \n");
            q.append("  '' as CharacterSetName, 0 as IsMultiSet\n");
            q.append("FROM sys_tablecolumns ");
        }
        else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_PROCEDURES", query))
        {
            q.append("SELECT ");
            q.append(concatBracketed(new String[] { "CatalogName", "SchemaName", "ProcedureName" }, "Id")).append(",");
            q.append("ProcedureName, CatalogName, SchemaName");
            q.append(" FROM sys_procedures");
        }
        else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_FUNCTIONS", query))
        {
            q.append("SELECT ");
            q.append(concatBracketed(new String[] { "CatalogName", "SchemaName", "ProcedureName" }, "Id")).append(",");
            q.append("ProcedureName, '' as CatalogName, '' as SchemaName,\n");
            q.append("  'string' as ReturnTypeName, 0 as ReturnMaxLength, 0 as ReturnPrecision,\n");
            q.append("  0 as ReturnDateTimePrecision, 0 as ReturnScale, '' as ReturnCollationCatalog,\n");
            q.append("  '' as ReturnCollationSchema, '' as ReturnCollationName,\n");
            q.append("  '' as ReturnCharacterSetCatalog, '' as ReturnCharacterSetSchema,\n");
            q.append("  '' as ReturnCharacterSetName, 0 as ReturnIsMultiSet, false as IsAggregate, \n");
            q.append("  false as IsBuiltIn, false as IsNiladic\n");
            // Only rows with ProcedureType 'FUNCTION' appear here, while the procedures branch has
            // no such filter.
            q.append("FROM sys_procedures WHERE ProcedureType = 'FUNCTION'");
        }
        else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_PROCEDUREPARAMETERS", query) || StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_FUNCTIONPARAMETERS", query))
        {
            q.append("SELECT ");
            q.append(concatBracketed(new String[] { "CatalogName", "SchemaName", "ProcedureName", "ColumnName" }, "Id")).append(",");
            q.append(concatBracketed(new String[] { "CatalogName", "SchemaName", "ProcedureName" }, "ParentId")).append(",");
            q.append(" ColumnName as ParameterName, Ordinal, \n");
            // Direction 1 maps to IN and any other value becomes INOUT; the same mapping is
            // repeated as Mode below.
            q.append("  CASE Direction WHEN 1 THEN 'IN' ELSE 'INOUT' END AS Direction, _EF_DATA_TYPE_(DataType) as DataType,\n");
            q.append("  NULL as MaxLength, NULL as DateTimePrecision,\n");
            q.append("  NULL as Precision, _EF_GET_SCALE_(DataType) AS Scale, ''as CollationCatalog, \n");
            q.append("  '' as CollationSchema, '' as CollationName, \n");
            q.append("  '' as CharacterSetCatalog, '' as CharacterSetSchema, \n");
            q.append("  '' as CharacterSetName, 0 as IsMultiSet,\n");
            q.append("  CASE Direction WHEN 1 THEN 'IN' ELSE 'INOUT' END AS Mode, NULL as [Default]\n");
            q.append("FROM sys_procedureparameters ");
            // Sorts textually on the bracketed Id, which orders by catalog, schema, procedure and
            // then parameter name text.
            q.append(" ORDER BY Id");
        }
        else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_CONSTRAINTS", query))
        {
            q.append("SELECT ");
            // Example: 'pk', Orders and OrderId give pk_Orders_OrderId; the same expression is
            // used for ConstraintName and for ConstraintId in the constraint-columns branch, so
            // these values line up.
            q.append(concatColumns(new String[] { "'pk'", "TableName", "ColumnName" }, "Id")).append(",");
            q.append(concatBracketed(new String[] { "CatalogName", "SchemaName", "TableName" }, "TableName")).append(",");
            q.append(concatColumns(new String[] { "'pk'", "TableName", "ColumnName" }, "ConstraintName")).append(",");
            q.append("0 as IsDeferrable,");
            q.append("0 as IsInitiallyDeferred,");
            q.append("'PRIMARY KEY' AS ConstraintType");
            q.append(" FROM sys_primarykeys");
            // UNION drops rows identical in every column: the primary-key Id includes ColumnName,
            // so each sys_primarykeys row stays separate, while foreign-key rows sharing name and
            // table collapse into one constraint.
            q.append(" UNION SELECT ");
            q.append("ForeignKeyName AS Id,");
            q.append(concatBracketed(new String[] { "CatalogName", "SchemaName", "TableName" }, "TableName")).append(",");
            q.append("ForeignKeyName AS ConstraintName,");
            q.append("0 as IsDeferrable,");
            q.append("0 as IsInitiallyDeferred,");
            q.append("'FOREIGN KEY' AS ConstraintType");
            // Only rows whose ForeignKeyType is FOREIGNKEY_TYPE_IMPORT are included, the filter
            // every foreign-key branch below uses.
            q.append(" FROM sys_foreignkeys WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'");
        }
        else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_CHECKCONSTRAINTS", query))
        {
            // WHERE 0 = 1 returns no rows while keeping the id and Expression columns.
            q.append("SELECT '' as id, '' as Expression FROM sys_primarykeys WHERE 0 = 1");
        }
        else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_CONSTRAINTCOLUMNS", query) ||
                StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_VIEWCONSTRAINTCOLUMNS", query))
        {
            q.append("SELECT ");
            q.append(concatColumns(new String[] { "'pk'", "TableName", "ColumnName" }, "ConstraintId")).append(",");
            // ColumnId uses the same four parts as the column Id in the columns branch, linking
            // each constraint column to its table column.
            q.append(concatBracketed(new String[] { "CatalogName", "SchemaName", "TableName", "ColumnName" }, "ColumnId"));
            q.append(" FROM sys_primarykeys");
            q.append(" UNION SELECT ");
            q.append("ForeignKeyName AS ConstraintId,");
            q.append(concatBracketed(new String[] { "CatalogName", "SchemaName", "TableName", "ColumnName" }, "ColumnId"));
            q.append(" FROM sys_foreignkeys WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'");
        }
        else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_FOREIGNKEYCONSTRAINTS", query))
        {
            q.append("SELECT ");
            q.append("ForeignKeyName AS Id,");
            q.append("'' as UpdateRule, '' as DeleteRule");
            q.append(" FROM sys_foreignkeys WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'");
        }
        else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_FOREIGNKEYS", query))
        {
            q.append("SELECT ");
            q.append("ForeignKeyName AS Id,");
            q.append("_ROW_NUMBER_() as Ordinal,");
            q.append("ForeignKeyName AS ConstraintId,");
            q.append(concatBracketed(new String[] { "CatalogName", "SchemaName", "TableName", "ColumnName" }, "FromColumnId")).append(",");
            // Built from the Referenced parts in the same bracketed format, so ToColumnId matches
            // the Id of the referenced column.
            q.append(concatBracketed(new String[] { "ReferencedCatalogName", "ReferencedSchemaName", "ReferencedTableName", "ReferencedColumnName" }, "ToColumnId"));
            q.append(" FROM sys_foreignkeys WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'");
        }
        else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_VIEWCONSTRAINTS", query))
        {
            // Each half of the UNION is parenthesized, and both join to sys_tables so only keys of
            // tables carrying a view type are kept.
            q.append("(SELECT ");
            q.append(concatColumns(new String[] { "'pk'", "c.TableName", "c.ColumnName" }, "Id")).append(",");
            q.append(concatBracketed(new String[] { "c.CatalogName", "c.SchemaName", "c.TableName" }, "TableName")).append(",");
            q.append(concatColumns(new String[] { "'pk'", "c.TableName", "c.ColumnName" }, "ConstraintName")).append(",");
            q.append("0 as IsDeferrable,");
            q.append("0 as IsInitiallyDeferred,");
            q.append("'PRIMARY KEY' AS ConstraintType");
            q.append(" FROM sys_primarykeys c INNER JOIN sys_tables ");
            q.append(" t\n");
            q.append("   ON c.CatalogName = t.CatalogName AND c.SchemaName = t.SchemaName AND c.TableName = t.TableName");
            // Computed once and reused by the foreign-key half below.
            String views = toInList(context.getOptions().getViewTypes());
            if (!StringUtil.isNullOrEmpty(views))
            {
                // This half has no WHERE, so the filter is appended to the inner join's ON clause,
                // which drops non-view rows just as a WHERE would.
                q.append(" AND t.TableType IN (").append(views).append(")");
            }
            q.append(")");
            q.append(" UNION (SELECT ");
            q.append(" ForeignKeyName AS Id,");
            q.append(concatBracketed(new String[] { "c.CatalogName", "c.SchemaName", "c.TableName" }, "TableName")).append(",");
            q.append("ForeignKeyName AS ConstraintName,");
            q.append("0 as IsDeferrable,");
            q.append("0 as IsInitiallyDeferred,");
            q.append("'FOREIGN KEY' AS ConstraintType");
            q.append(" FROM sys_foreignkeys c INNER JOIN sys_tables ");
            q.append(" t\n");
            q.append("   ON c.CatalogName = t.CatalogName AND c.SchemaName = t.SchemaName AND c.TableName = t.TableName WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'");
            if (!StringUtil.isNullOrEmpty(views))
            {
                // Here a WHERE already exists, so AND extends it.
                q.append(" AND t.TableType IN (").append(views).append(")");
            }
            
            q.append(")");
        }
        else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_VIEWFOREIGNKEYS", query))
        {
            // Builds the same SQL as the ASYS_FOREIGNKEYS branch, with no join to sys_tables.
            q.append("SELECT ");
            q.append("ForeignKeyName AS Id,");
            q.append("_ROW_NUMBER_() AS Ordinal,");
            q.append("ForeignKeyName AS ConstraintId,");
            q.append(concatBracketed(new String[] { "CatalogName", "SchemaName", "TableName", "ColumnName" }, "FromColumnId")).append(",");
            q.append(concatBracketed(new String[] { "ReferencedCatalogName", "ReferencedSchemaName", "ReferencedTableName", "ReferencedColumnName" }, "ToColumnId"));
            q.append(" FROM sys_foreignkeys WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'");
        }
        // Every branch appends text, so an empty builder means no name matched.
        if (q.length() == 0)
        {
            return query;
        }
        else
        {
            return q.toString();
        }
    }
    
    /**
     * Produces REPLACE(CONCAT(a, '_' ,b, ...), '__', '') with an optional alias, letting an empty
     * middle part disappear from the joined value.
     */
    private static String concatColumns(String[] columns, String as)
    {
        StringBuilder q = new StringBuilder();
        q.append("REPLACE(CONCAT(");
        for (int i = 0; i < columns.length; ++i)
        {
            if (i != 0)
            {
                q.append(", '_' ,");
            }
            q.append(columns[i]);
        }
        // Example: 'pk', an empty table name and OrderId give pk__OrderId, which becomes
        // pkOrderId.
        q.append("), '__', '')");
        if (!StringUtil.isNullOrEmpty(as))
        {
            q.append(" AS ");
            q.append(as);
        }
        return q.toString();
    }
    
    /**
     * Produces REPLACE(CONCAT('[',a, '][' ,b, ...,']'), '[]', '') with an optional alias, so empty
     * parts leave no empty brackets behind.
     */
    private static String concatBracketed(String[] columns, String as)
    {
        StringBuilder q = new StringBuilder();
        q.append("REPLACE(CONCAT('[',");
        for (int i = 0; i < columns.length; ++i)
        {
            if (i != 0)
            {
                q.append(", '][' ,");
            }
            q.append(columns[i]);
        }
        q.append(",']'), '[]', '')");
        if (!StringUtil.isNullOrEmpty(as))
        {
            q.append(" AS ");
            q.append(as);
        }
        return q.toString();
    }
}

/*
 * Builds the row arrays behind the system tables from the connection's table and column metadata
 * and from the procedure scripts. Each rows method first fills one map per row, keyed by lowercase
 * column name, then align turns the maps into arrays ordered by that table's field list. The field
 * list is the columns the table's script declares followed by the built-in columns here that the
 * script does not declare, so a script can reorder or add columns, and a map key with no matching
 * field is dropped. Procedures come from the sorted script names ending in ".RSB" that are not
 * marked hidden.
 */
package SellaRex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of the system tables: sys_tables, sys_tablecolumns and sys_indexes (the columns their
 * scripts declare, then the further columns their operations give), and sys_procedures and
 * sys_procedureparameters, read from the procedure scripts.
 */
class SystemTables {
    /**
     * Built-in columns appended after the script's own; each pair is a column name and a type
     * name.
     */
    private static final String[][] TABLE_COLUMNS = { { "CatalogName", "string" }, { "SchemaName", "string" }, { "TableName", "string" },
            { "TableType", "string" }, { "Description", "string" }, { "IsUpdateable", "boolean" } };
    private static final String[][] COLUMN_COLUMNS = { { "CatalogName", "string" }, { "SchemaName", "string" }, { "TableName", "string" },
            { "ColumnName", "string" }, { "DataTypeName", "string" }, { "DataType", "integer" }, { "Length", "integer" },
            { "NumericPrecision", "integer" }, { "NumericScale", "integer" }, { "IsNullable", "boolean" }, { "Description", "string" },
            { "Ordinal", "integer" }, { "IsKey", "boolean" }, { "IsReadOnly", "boolean" }, { "IsPseudoColumn", "boolean" } };

    private static final String[][] PROCEDURE_COLUMNS = { { "CatalogName", "string" }, { "SchemaName", "string" }, { "ProcedureName", "string" },
            { "Description", "string" } };
    private static final String[][] PARAMETER_COLUMNS = { { "CatalogName", "string" }, { "SchemaName", "string" }, { "ProcedureName", "string" },
            { "ColumnName", "string" }, { "Direction", "integer" }, { "DataTypeName", "string" }, { "DataType", "integer" },
            { "Length", "integer" }, { "IsNullable", "boolean" }, { "Description", "string" }, { "Ordinal", "integer" } };
    /**
     * Empty, so the index columns are only those the sys_indexes script declares.
     */
    private static final String[][] INDEX_EXTRA = {};

    static FieldDef[] tableFields(ScriptInfo script) {
        return fields(script, TABLE_COLUMNS);
    }

    static FieldDef[] columnFields(ScriptInfo script) {
        return fields(script, COLUMN_COLUMNS);
    }

    /**
     * No script, so the result is exactly the built-in list in its written order.
     */
    static FieldDef[] procedureFields() {
        return fields(null, PROCEDURE_COLUMNS);
    }

    static FieldDef[] parameterFields() {
        return fields(null, PARAMETER_COLUMNS);
    }

    static FieldDef[] indexFields(ScriptInfo script) {
        return fields(script, INDEX_EXTRA);
    }

    private static FieldDef[] fields(ScriptInfo script, String[][] extra) {
        LinkedHashMap<String, FieldDef> fields = new LinkedHashMap<String, FieldDef>();
        // A null script gives an empty loop, so script.getTitle() below is never reached without a
        // script.
        for (AttributeSet attr : script == null ? new ArrayList<AttributeSet>() : script.getColumns()) {
            FieldDef field = ScriptInfo.toFieldDef(attr, script.getTitle());
            // Keys are lowercase so a script column and a built-in one differing only in case
            // count as one, and the script's definition wins.
            fields.put(field.getName().toLowerCase(), field);
        }
        for (String[] column : extra) {
            // Example: a script declaring TableName and Owner yields TableName, Owner, then
            // CatalogName, SchemaName, TableType, Description, IsUpdateable.
            if (!fields.containsKey(column[0].toLowerCase())) {
                fields.put(column[0].toLowerCase(), new FieldDef(column[0], column[1]));
            }
        }
        return fields.values().toArray(new FieldDef[0]);
    }

    static List<Object[]> tableRows(Connection2 connection) throws QueryException {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (EntityDef table : connection.getTables(null, null, null, true).getEntities()) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            // Keys such as "id" that are not among the fields are dropped by align unless the
            // script declares a column of that name.
            row.put("id", connection.getCatalog() + "." + connection.getSchema() + "." + table.getName());
            row.put("catalogname", connection.getCatalog());
            row.put("schemaname", connection.getSchema());
            row.put("tablename", table.getName());
            row.put("tabletype", table.getType());
            // coalesce takes the capitalised property unless it is null or empty.
            row.put("description", StringUtils.coalesce(table.getProperty("Description"), table.getProperty("description")));
            // Only a "TABLE" entity is updateable, and then unless its IsUpdateable property is
            // "false" in any case; a missing property counts as updateable.
            row.put("isupdateable", table.getType().equals("TABLE") && !StringUtils.equalsIgnoreCase(table.getProperty("IsUpdateable"), "false"));
            rows.add(row);
        }
        // The field list comes from the SYS_TABLES.RSD script, so its declared columns lead each
        // output array.
        return align(tableFields(ScriptInfo.forName("SYS_TABLES.RSD")), rows);
    }

    /** The columns of one table, or of all tables when table is null. */
    static List<Object[]> columnRows(Connection2 connection, String table) throws QueryException {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (EntityDef def : connection.getTables(null, null, table, true).getEntities()) {
            // The ordinal restarts at 1 for each table and follows the order getColumns returns.
            int ordinal = 0;
            for (FieldDef field : connection.getColumns(def.getName()).getFields()) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("catalogname", connection.getCatalog());
                row.put("schemaname", connection.getSchema());
                row.put("tablename", def.getName());
                row.put("columnname", field.getName());
                row.put("datatypename", field.getTypeName());
                row.put("systemdatatype", field.getTypeName());
                row.put("datatype", field.getSqlType());
                row.put("length", field.getColumnSize());
                row.put("numericprecision", field.getPrecision());
                row.put("numericscale", field.getScale());
                // Only columnNullable gives true, so an unknown nullability reads as not nullable.
                row.put("isnullable", field.getNullability() == java.sql.ResultSetMetaData.columnNullable);
                row.put("description", field.getProperty("Description"));
                row.put("ordinal", ++ordinal);
                row.put("iskey", field.isKey());
                row.put("isreadonly", field.isReadOnly());
                row.put("ispseudocolumn", StringUtils.toBoolean(field.getProperty("IsPseudoColumn"), false));
                rows.add(row);
            }
        }
        return align(columnFields(ScriptInfo.forName("SYS_TABLECOLUMNS.RSD")), rows);
    }

    /** The key columns of one table, or of all tables, as its primary index. */
    static List<Object[]> indexRows(Connection2 connection, String table) throws QueryException {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (EntityDef def : connection.getTables(null, null, table, true).getEntities()) {
            for (FieldDef field : connection.getColumns(def.getName()).getFields()) {
                // Only key columns give rows, each under one index named "PK_" plus the table
                // name.
                if (field.isKey()) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("indexname", "PK_" + def.getName());
                    row.put("columnname", field.getName());
                    row.put("catalogname", connection.getCatalog());
                    row.put("schemaname", connection.getSchema());
                    row.put("tablename", def.getName());
                    row.put("isunique", true);
                    row.put("isprimary", true);
                    row.put("type", "PRIMARY");
                    row.put("sortorder", "A");
                    rows.add(row);
                }
            }
        }
        return align(indexFields(ScriptInfo.forName("SYS_INDEXES.RSD")), rows);
    }

    /** The procedures (the scripts *.RSB that are not hidden). */
    static List<Object[]> procedureRows(Connection2 connection) throws QueryException {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (ScriptInfo script : procedures()) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("catalogname", connection.getCatalog());
            row.put("schemaname", connection.getSchema());
            row.put("procedurename", script.getTitle());
            row.put("description", script.getDescription());
            rows.add(row);
        }
        return align(procedureFields(), rows);
    }

    /** The inputs (JDBC procedureColumnIn) and outputs (procedureColumnOut) of the procedures. */
    static List<Object[]> parameterRows(Connection2 connection) throws QueryException {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (ScriptInfo script : procedures()) {
            // The ordinal runs on across inputs then outputs, so a procedure with two inputs and
            // one output numbers them 1, 2, 3.
            int ordinal = 0;
            for (int direction = 0; direction < 2; direction++) {
                for (AttributeSet param : direction == 0 ? script.getInputs() : script.getOutputs()) {
                    // A "*" entry is skipped before the ordinal advances, so it leaves no gap.
                    if (param.get("name").equals("*")) {
                        continue;
                    }
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("catalogname", connection.getCatalog());
                    row.put("schemaname", connection.getSchema());
                    row.put("procedurename", script.getTitle());
                    row.put("columnname", param.get("name"));
                    // The first pass gives the JDBC procedureColumnIn constant and the second
                    // procedureColumnOut.
                    row.put("direction", direction == 0 ? java.sql.DatabaseMetaData.procedureColumnIn : java.sql.DatabaseMetaData.procedureColumnOut);
                    String type = ScriptInfo.typeName(param.get("xs:type"));
                    row.put("datatypename", type);
                    row.put("datatype", DataTypes.toSqlType(type));
                    row.put("length", 0);
                    // A parameter is nullable when isRequired says it is not required.
                    row.put("isnullable", !ScriptOperations.isRequired(param));
                    row.put("description", StringUtils.coalesce(param.get("description"), param.get("desc")));
                    row.put("ordinal", ++ordinal);
                    rows.add(row);
                }
            }
        }
        return align(parameterFields(), rows);
    }

    private static List<ScriptInfo> procedures() throws QueryException {
        List<ScriptInfo> list = new ArrayList<ScriptInfo>();
        String[] names = BullhornCrmMetadata.getBullhornCrm().getScriptNames();
        // Sorting gives procedure rows in case-sensitive name order.
        java.util.Arrays.sort(names);
        for (String name : names) {
            // The suffix test is case-sensitive, so only names ending exactly in ".RSB" are read.
            ScriptInfo script = name.endsWith(".RSB") ? ScriptInfo.forName(name) : null;
            // The hidden flag is read with toBoolean, so true, yes or 1 hide a script and a
            // missing flag keeps it.
            if (script != null && !StringUtils.toBoolean(script.getInfo("other:ishidden"), false)) {
                list.add(script);
            }
        }
        return list;
    }

    /**
     * Row order is kept, and every array is as long as fields whatever keys its map holds.
     */
    private static List<Object[]> align(FieldDef[] fields, List<Map<String, Object>> rows) {
        List<Object[]> aligned = new ArrayList<Object[]>();
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) {
                // A field with no matching map key gets null.
                values[i] = row.get(fields[i].getName().toLowerCase());
            }
            aligned.add(values);
        }
        return aligned;
    }
}

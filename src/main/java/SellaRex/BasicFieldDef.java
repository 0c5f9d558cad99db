package SellaRex;

/** A column described by its values one by one. */
public class BasicFieldDef extends FieldDef {
    private final FieldDef[] children;

    public BasicFieldDef(String catalog, String schema, String table, String tableAlias, String baseColumnName, String columnName,
            String columnLabel, int sqlType, String typeName, int columnSize, int precision, int scale, int nullability,
            boolean caseSensitive, boolean searchable, boolean readOnly, boolean composite, boolean key, boolean unique,
            boolean autoIncrement, String defaultValue, FieldDef[] children) {
        setProperty("BaseCatalogName", catalog);
        setProperty("BaseSchemaName", schema);
        setProperty("TableName", table);
        setProperty("TableAlias", tableAlias);
        setProperty("BaseColumnName", baseColumnName);
        setProperty("ColumnName", columnName);
        setProperty("ColumnLabel", columnLabel);
        setProperty("DataTypeName", typeName != null ? typeName : DataTypes.toTypeName(sqlType));
        setProperty("ColumnSize", String.valueOf(columnSize));
        setProperty("NumericPrecision", String.valueOf(precision));
        setProperty("NumericScale", String.valueOf(scale));
        setProperty("IsRequired", String.valueOf(nullability == 0 && !key));
        setProperty("IsReadOnly", String.valueOf(readOnly));
        setProperty("IsKey", String.valueOf(key));
        setProperty("IsAutoIncrement", String.valueOf(autoIncrement));
        setProperty("DefaultValue", defaultValue);
        this.children = children;
    }
}

/*
 * Describes one column as a set of string properties, and the typed getters read and convert these
 * properties. Getters fall back to defaults for missing values: the label and base name use the
 * column name, the type name uses "string", and sizes use 0. Nullability, uniqueness and read-only
 * status all come from the key, required and read-only flags.
 */
package SellaRex;

import java.sql.ResultSetMetaData;
import java.util.List;

/**
 * The description of one column: a set of named properties (ColumnName, DataTypeName, ColumnSize,
 * IsKey, IsReadOnly, Description, other:internalname, ...) read through typed getters.
 */
public class FieldDef {
    protected final AttributeSet properties = new AttributeSet();

    public FieldDef() {
    }

    public FieldDef(String name, String dataTypeName) {
        setProperty("ColumnName", name);
        setProperty("DataTypeName", dataTypeName);
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public String getAttribute(String name) {
        // Reads the same property set as getProperty.
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        if (value != null) {
            // A null value is ignored, so it never removes a property that is already set.
            properties.set(name, value);
        }
    }

    public List<String> getPropertyNames() {
        return properties.names();
    }

    public String getName() {
        return getProperty("ColumnName");
    }

    public String getColumnName() {
        return getName();
    }

    public String getColumnLabel() {
        // An empty or missing label falls back to the column name.
        return StringUtils.defaultIfEmpty(getProperty("ColumnLabel"), getName());
    }

    public String getBaseColumnName() {
        return StringUtils.defaultIfEmpty(getProperty("BaseColumnName"), getName());
    }

    public String getTableName() {
        return getProperty("TableName");
    }

    public String getTableAlias() {
        return getProperty("TableAlias");
    }

    public String getSchemaName() {
        return getProperty("BaseSchemaName");
    }

    public String getCatalogName() {
        return getProperty("BaseCatalogName");
    }

    public String getTypeName() {
        // Columns without a declared type are treated as "string", and the SQL type code is
        // derived from this name.
        return StringUtils.defaultIfEmpty(getProperty("DataTypeName"), "string");
    }

    public int getSqlType() {
        return DataTypes.toSqlType(getTypeName());
    }

    public int getDataType() {
        return getSqlType();
    }

    public int getColumnSize() {
        // A missing or non-numeric size gives 0.
        return StringUtils.toInt(getProperty("ColumnSize"), 0);
    }

    public int getPrecision() {
        // Without an explicit NumericPrecision, the precision equals the column size.
        return StringUtils.toInt(getProperty("NumericPrecision"), getColumnSize());
    }

    public int getScale() {
        return StringUtils.toInt(getProperty("NumericScale"), 0);
    }

    /** ResultSetMetaData.columnNoNulls for keys and required columns, else columnNullable. */
    public int getNullability() {
        return isKey() || StringUtils.toBoolean(getProperty("IsRequired"), false) ? ResultSetMetaData.columnNoNulls : ResultSetMetaData.columnNullable;
    }

    public boolean isKey() {
        return StringUtils.toBoolean(getProperty("IsKey"), false);
    }

    /** "true" for a read-only column, else null. */
    public String getReadOnly() {
        return isReadOnly() ? "true" : null;
    }

    public boolean isReadOnly() {
        return StringUtils.toBoolean(getProperty("IsReadOnly"), false);
    }

    public boolean isCaseSensitive() {
        return false;
    }

    public boolean isSearchable() {
        return true;
    }

    public boolean isUnique() {
        // Only key columns are reported as unique.
        return isKey();
    }

    public boolean isAutoIncrement() {
        return StringUtils.toBoolean(getProperty("IsAutoIncrement"), false);
    }

    public String getDefaultValue() {
        return getProperty("DefaultValue");
    }

    public boolean isComposite() {
        return false;
    }
}

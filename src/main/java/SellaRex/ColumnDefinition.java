/*
 * Holds the properties of one table column as public mutable fields and translates its SQL type
 * name into a short type label through a shared lookup table. getJavaType upper-cases sqlType and
 * looks it up in that table, which is filled on first use. An unknown type raises an error built
 * by ErrorFactory. clone produces a field-by-field copy.
 */
package SellaRex;

import java.util.Hashtable;

public class ColumnDefinition implements Copyable {

  private static final Hashtable<String, String> typeMap = new Hashtable<String, String>();
  public String name = "";
  public String schema = "";
  public String defaultValue = null;
  public String sqlType = "";
  public String precision = "";
  public boolean nullable = true;
  public boolean readOnly = false;
  public boolean autoIncrement = false;
  public String comment = "";
  public String pattern = null;
  public String alias = null;

  public String getJavaType() throws Exception {
    return ColumnDefinition.mapType(sqlType);
  }

  private static Hashtable<String, String> getTypeMap() {
    synchronized (typeMap) {
      // Entries are inserted only while the map is empty and under its lock, so concurrent first
      // callers fill it once; later calls go straight to the return.
      if (typeMap.size() == 0) {
        typeMap.put("BIT", "bool");
        typeMap.put("TINYINT", "int");
        typeMap.put("SMALLINT", "int");
        typeMap.put("INT", "int");
        typeMap.put("INTEGER", "int");
        typeMap.put("DOUBLE", "double");
        typeMap.put("BIGINT", "long");
        typeMap.put("FLOAT", "double");
        typeMap.put("DECIMAL", "decimal");
        typeMap.put("NUMERIC", "double");
        typeMap.put("DATE", "datetime");
        typeMap.put("TIME", "datetime");
        typeMap.put("TIMESTAMP", "datetime");
        typeMap.put("DATETIME", "datetime");
        typeMap.put("VARCHAR", "string");
        typeMap.put("TEXT", "string");
        typeMap.put("NVARCHAR", "string");
        typeMap.put("LONGTEXT", "string");
        typeMap.put("CHAR", "string");
        typeMap.put("UUID", "string");
        typeMap.put("BINARY", "binary");
        typeMap.put("VARBINARY", "varbinary");
      }
    }
    return typeMap;
  }

  private static String mapType(String sqlType) throws Exception {
    // The lookup ignores the case of the input: "varchar" becomes "VARCHAR" and maps to "string",
    // while an absent name such as "JSON" raises the error.
    String type = sqlType.toUpperCase();
    if (getTypeMap().containsKey(type)) {
      return getTypeMap().get(type);
    } else {
      throw ErrorFactory.create("The value [{0}] is not valid as a data type.", type);
    }
  }

  @Override
  public Object clone() {
    ColumnDefinition copy = new ColumnDefinition();
    copy.name = name;
    copy.schema = schema;
    copy.defaultValue = defaultValue;
    copy.sqlType = sqlType;
    copy.precision = precision;
    copy.nullable = nullable;
    copy.readOnly = readOnly;
    copy.autoIncrement = autoIncrement;
    copy.comment = comment;
    copy.pattern = pattern;
    copy.alias = alias;
    return copy;
  }
}

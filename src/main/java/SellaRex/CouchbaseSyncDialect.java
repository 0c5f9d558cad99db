/*
 * Adapts the shared SQL dialect machinery to a sync-enabled Couchbase connection. It reports sync
 * support on top of the inherited feature set, supplies no extra create options, and publishes a
 * fixed list of six column types. dropTable first probes the table's columns and issues a DROP
 * statement only when that probe returns at least one column, so dropping a table that cannot be
 * found does nothing.
 */
package SellaRex;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * Dialect for Couchbase sync
 */
public class CouchbaseSyncDialect extends SqlDialect {

  public CouchbaseSyncDialect(final Connection2 connection) {
    super(connection);
  }

  @Override
  public String getDialectName() {
    return "SyncCouchbase";
  }

  /**
   * Matches either the dialect's own name or the driver class name anywhere in the URI, ignoring
   * case; an empty URI yields false before any search.
   */
  public static boolean isSyncCouchbaseDriver(final String connectionURI) {
    return !StringUtils.isEmpty(connectionURI) && (
        StringUtils.containsIgnoreCase(connectionURI, "SyncCouchbase")
            || StringUtils.containsIgnoreCase(connectionURI, "cdata.jdbc.couchbasesync.CouchbaseSyncDriver"));
  }

  @Override
  public DialectFeatures getFeatures() {
    // Starts from the base dialect's features, so only the sync flag differs from the inherited
    // defaults.
    DialectFeatures features = super.getFeatures();
    features.syncEnabled = true;
    return features;
  }

  @Override
  public String getCreateOptions(boolean autoCreate) throws Exception {
    // Returns an empty string whatever autoCreate is, so no engine-specific options are appended
    // when creating tables.
    return "";
  }

  @Override
  protected Vector getTypeInfo() throws SQLException {
    // Entries are appended in a fixed order: VARCHAR, BIT, INTEGER, DATE, TIME, TIMESTAMP.
    Vector vec = new Vector();

    TypeInfo varcharInfo = new TypeInfo();
    varcharInfo.typeName = "VARCHAR";
    varcharInfo.sqlType = Types.VARCHAR;
    varcharInfo.precision = Integer.MAX_VALUE;
    // The {0} placeholder takes the parameter named by createParams, which is the length, while
    // precision is the largest int value.
    varcharInfo.createFormat = "VARCHAR({0})";
    varcharInfo.createParams = "length";
    varcharInfo.nativeTypeName = "VARCHAR";
    varcharInfo.fixedLength = false;
    varcharInfo.searchable = true;
    varcharInfo.literalPrefix = null;
    varcharInfo.literalSuffix = null;
    vec.add(varcharInfo);

    // type BOOLEAN
    TypeInfo bitInfo = new TypeInfo();
    bitInfo.typeName = "BIT";
    bitInfo.sqlType = Types.BOOLEAN;
    bitInfo.precision = 1;
    bitInfo.createFormat = "BIT";
    bitInfo.createParams = null;
    bitInfo.nativeTypeName = "BIT";
    bitInfo.fixedLength = true;
    bitInfo.searchable = true;
    bitInfo.literalPrefix = null;
    bitInfo.literalSuffix = null;
    vec.add(bitInfo);

    // integer type
    TypeInfo integerInfo = new TypeInfo();
    integerInfo.typeName = "INTEGER";
    integerInfo.sqlType = Types.INTEGER;
    integerInfo.precision = 10;
    integerInfo.createFormat = "INTEGER";
    integerInfo.createParams = null;
    integerInfo.nativeTypeName = "INTEGER";
    integerInfo.fixedLength = true;
    integerInfo.searchable = true;
    integerInfo.literalPrefix = null;
    integerInfo.literalSuffix = null;
    vec.add(integerInfo);

    // date type
    TypeInfo dateInfo = new TypeInfo();
    dateInfo.typeName = "DATE";
    dateInfo.sqlType = Types.DATE;
    dateInfo.precision = 3;
    dateInfo.createFormat = "DATE";
    dateInfo.createParams = null;
    dateInfo.nativeTypeName = "DATE";
    dateInfo.fixedLength = true;
    dateInfo.searchable = true;
    dateInfo.literalPrefix = null;
    dateInfo.literalSuffix = null;
    vec.add(dateInfo);

    // time type
    TypeInfo timeInfo = new TypeInfo();
    timeInfo.typeName = "TIME";
    timeInfo.sqlType = Types.TIME;
    timeInfo.precision = 5;
    timeInfo.createFormat = "TIME";
    timeInfo.createParams = null;
    timeInfo.nativeTypeName = "TIME";
    timeInfo.fixedLength = true;
    timeInfo.searchable = true;
    timeInfo.literalPrefix = null;
    timeInfo.literalSuffix = null;
    vec.add(timeInfo);

    // datetime type
    TypeInfo timestampInfo = new TypeInfo();
    timestampInfo.typeName = "TIMESTAMP";
    // The reported sqlType is a non-standard code; baseSqlType keeps the standard TIMESTAMP type,
    // and the native name is TIMESTAMP_TZ.
    timestampInfo.sqlType = 132184;
    timestampInfo.baseSqlType = Types.TIMESTAMP;
    timestampInfo.precision = 8;
    timestampInfo.createFormat = "TIMESTAMP";
    timestampInfo.createParams = null;
    timestampInfo.nativeTypeName = "TIMESTAMP_TZ";
    timestampInfo.fixedLength = true;
    timestampInfo.searchable = true;
    timestampInfo.literalPrefix = null;
    timestampInfo.literalSuffix = null;
    vec.add(timestampInfo);

    return vec;
  }


  @Override
  public void dropTable(TableRef tbl, boolean dropTable) throws Exception {
    // Any exception while reading the columns leaves tableFound false, so the drop is skipped
    // instead of raising an error.
    boolean tableFound = false;
    try {
      FieldDef[] fields =
          getColumns(tbl.getCatalog(),
              tbl.getSchema(), tbl.getName(), (String) null);
      if (fields != null && fields.length > 0)
        tableFound = true;
    } catch (Exception e) {
    }
    if (tableFound) {
      DropStatement dropStatement = new DropStatement(null);
      dropStatement.setTable(tbl);
      SqlBuilder builder = SqlBuilder.create();
      builder.append(dropStatement);
      // The DROP statement is rendered by SqlBuilder and run through the inherited execute path.
      execute(new SqlCommand(SqlSource.of(builder.build()), 1), null, 0);
    }
  }

}

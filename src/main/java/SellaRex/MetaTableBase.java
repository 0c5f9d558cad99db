/*
 * Gives a table's metadata loader its shared state and commit step. init binds the connection and
 * table name and creates a new options set, metadata builder and request context. A subclass then
 * fills columns in loadColumns, and finishColumns turns each ColumnInfo into properties that are
 * committed as one FieldDef. getColumns reads what was committed, so init must run before the
 * other calls.
 */
package SellaRex;

import java.util.ArrayList;

/**
 * Builds the column list of one table: loadColumns fills columns, finishColumns commits them
 * through addColumnInfo to the metadata builder, whose committed columns are the table's.
 */
public abstract class MetaTableBase {
    protected Connection2 connection;
    protected EntityDef tableDef;
    protected AttributeSet options;
    protected String url;
    protected String baseUrl;
    protected String tableName;
    protected MetadataBuilder metadataBuilder;
    protected RequestContext requestContext;
    /**
     * A staging list: nothing in it reaches getColumns until finishColumns commits it.
     */
    protected ArrayList<ColumnInfo> columns = new ArrayList<ColumnInfo>();
    protected boolean includeCustomFields = true;

    /** Prepares the table for loading the columns of tableName on the connection. */
    public void init(Connection2 connection, String tableName) {
        this.connection = connection;
        this.tableName = tableName;
        this.options = new AttributeSet();
        // Fills this table's own options set from the connection's properties.
        StringUtils.copy(connection.getProperties(), options, true);
        this.baseUrl = connection.getRestUrl();
        // Each init creates a new builder, so calling init again drops the columns committed
        // before.
        this.metadataBuilder = new MetadataBuilder(connection);
        this.requestContext = new RequestContext();
    }

    public abstract void loadColumns() throws QueryException;

    public abstract void initialize() throws QueryException;

    public void processRecord(DataRecord record) throws QueryException {
    }

    public FieldDef[] getColumns() {
        return metadataBuilder.getColumns();
    }

    protected void finishColumns() throws QueryException {
        for (ColumnInfo column : columns) {
            addColumnInfo(column);
        }
    }

    /**
     * Properties collect on the builder's pending column until the commitColumn at the end adds
     * it, so this must run once per column.
     */
    public void addColumnInfo(ColumnInfo column) throws QueryException {
        metadataBuilder.setProperty("ColumnName", column.getName());
        metadataBuilder.setProperty("TableName", tableName);
        metadataBuilder.setProperty("BaseSchemaName", column.getSchemaName());
        metadataBuilder.setProperty("BaseCatalogName", column.getCatalogName());
        metadataBuilder.setProperty("DataTypeName", column.getDataType());
        metadataBuilder.setProperty("Description", column.getDescription());
        metadataBuilder.setProperty("other:internalname", column.getInternalName());
        metadataBuilder.setProperty("other:referencename", column.referenceName);
        metadataBuilder.setProperty("IsKey", String.valueOf(column.isKey()));
        metadataBuilder.setProperty("IsReadOnly", String.valueOf(column.isReadOnly()));
        metadataBuilder.setProperty("IsPseudoColumn", String.valueOf(column.pseudoColumn));
        // A size of zero or less is left out instead of being written as "0".
        if (column.getSize() > 0) {
            metadataBuilder.setProperty("ColumnSize", String.valueOf(column.getSize()));
        }
        for (String key : column.properties.keySet()) {
            metadataBuilder.setProperty(key, column.properties.get(key));
        }
        metadataBuilder.commitColumn();
    }

    protected String buildCompositeName(String parent, String name) {
        // Example: parent "Address" and name "City" give "Address.City".
        return parent + "." + name;
    }
}

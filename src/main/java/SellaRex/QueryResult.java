package SellaRex;

/**
 * The rows a statement returns, read forward from before the first row. Columns and rows are
 * counted from 0.
 */
public interface QueryResult {

    boolean first() throws Exception;

    boolean next() throws Exception;

    boolean moveTo(int i) throws Exception;

    void close() throws Exception;

    FieldDef[] getFieldDefs() throws Exception;

    Object getValue(int i) throws Exception;

    /** The value of a column of the current row converted to a java.sql.Types type. */
    Object getValueAs(int col, int mode) throws Exception;

    int getFieldCount();

    int getRowCount() throws Exception;

    void setDataSetHandler(DataSetHandler dataSetHandler);
}

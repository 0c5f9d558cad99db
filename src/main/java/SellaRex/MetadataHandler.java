package SellaRex;

/**
 * Implemented by meta-data handlers.
 */
public interface MetadataHandler {

  /**
   * Called when status information for a metadata query is available.
   * @param statusCode the status code
   * @param message the status message
   */
  public void onStatus(int statusCode, String message);

  /**
   * Called when information about a column definition in a metadata query is available.
   */
  public void onColumnDefined(int hcode, String name, int numericType, String nativeType,
                              boolean isKey);

  /**
   * Called when information about a table object in the database is available.
   */
  public void onTableInfo(int hcode, String name, String kind);

  /**
   * Called when the value of a column expression in a metadata query is available.
   */
  public void onRecordFetched(String name, int numericType, byte[] value, String encVal,
                              String nativeType, String errMsg, boolean[] fetchFlags);

  /**
   * Called when information about primary keys in a metadata query is available.
   */
  public void onKeyInfo(String name, int pos, String ename);

}

/*
 * Dialect for CSV connections that marks the connection writable and sets the statement kinds
 * allowed to write.
 */
package SellaRex;

public class CsvDialect extends BaseDialect {

    public CsvDialect(Connection2 connection) {
        super(connection);
    }

    public static boolean isCsvUrl(String url) {
        // Null or empty URLs are rejected before any text search.
        return (!StringUtils.isNullOrEmpty(url) &&
            (StringUtils.containsText(url, "csv", true) || StringUtils.containsText(url, "cdata.jdbc.csv.CSVDriver", true)));
    }

    @Override
    public DialectSettings getDialectSettings() {
        DialectSettings dialectSettings = super.getDialectSettings();
        // Starts from the base settings and overrides only writability and the list of write
        // statements.
        dialectSettings.writable = true;
        dialectSettings.writeStatements = new String[] {
            "CREATE",
            "DROP",
            "ALTER",
            "INSERT",
            "BULKINSERT"
        };
        return dialectSettings;
    }

    @Override
    public String getDriverName() {
        return "CDataCSV";
    }
}

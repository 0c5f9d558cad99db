package SellaRex;

public class CsvDialect extends BaseDialect {

    public CsvDialect(Connection2 connection) {
        super(connection);
    }

    public static boolean isCsvUrl(String url) {
        return (!StringUtils.isNullOrEmpty(url) &&
            (StringUtils.equalsIgnoreCase(url, "csv") || StringUtils.equalsIgnoreCase(url, "cdata.jdbc.csv.CSVDriver")));
    }

    @Override
    public DialectSettings getDialectSettings() {
        DialectSettings dialectSettings = super.getDialectSettings();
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

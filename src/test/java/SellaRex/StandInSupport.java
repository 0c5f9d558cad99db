/*
 * Shared base for the driver tests. It starts one local server lazily and points the JVM's HTTPS
 * proxy and truststore at it. It opens connections with password OAuth credentials plus per-test
 * properties, and reads results as lists of strings. Tests call connect, or call start directly
 * when they build their own URL.
 */
package SellaRex;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import standin.StandIn;

/** Starts the stand-in server once for all tests and routes the JVM's HTTPS through it. */
abstract class StandInSupport {
    /**
     * Ends with a semicolon so connect can append more properties directly, such as "PageSize=2".
     */
    static final String URL = "jdbc:bullhorncrm:DataCenterCode=CLS2;AuthScheme=OAuthPassword;User=api.user;Password=Secret123!;"
            + "OAuthClientId=standin-client;OAuthClientSecret=standin-secret;";
    private static StandIn standIn;

    /**
     * The synchronized method and the null check make the server start at most once, even if tests
     * call start from several threads.
     */
    static synchronized void start() throws Exception {
        if (standIn == null) {
            // The port is read back from getPort rather than fixed. The same truststore path is
            // passed to StandIn.start and named in the SSL properties below.
            standIn = StandIn.start(0, Paths.get("target", "standin-truststore.p12"), Paths.get("stubs", "data.json"));
            // These JVM-wide properties send HTTPS traffic through the local server, so they must
            // be set before the first connection is opened.
            System.setProperty("https.proxyHost", "localhost");
            System.setProperty("https.proxyPort", String.valueOf(standIn.getPort()));
            System.setProperty("javax.net.ssl.trustStore", Paths.get("target", "standin-truststore.p12").toString());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
    }

    static Connection connect(String properties) throws Exception {
        start();
        return DriverManager.getConnection(URL + properties);
    }

    /** The rows of a result, each column's value as text (null stays null). */
    static List<List<String>> rows(ResultSet rs) throws SQLException {
        List<List<String>> rows = new ArrayList<List<String>>();
        while (rs.next()) {
            List<String> row = new ArrayList<String>();
            // JDBC columns are numbered from 1, so the loop runs from 1 up to and including the
            // column count.
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row.add(rs.getString(i));
            }
            rows.add(row);
        }
        return rows;
    }

    static List<List<String>> query(Connection c, String sql) throws SQLException {
        return rows(c.createStatement().executeQuery(sql));
    }

    /** The values of one column of a result as text. */
    static List<String> column(Connection c, String sql) throws SQLException {
        List<String> values = new ArrayList<String>();
        for (List<String> row : query(c, sql)) {
            // Only the first value of each row is kept, and an empty result gives an empty list.
            values.add(row.get(0));
        }
        return values;
    }
}

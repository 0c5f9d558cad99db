package SellaRex;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The JDBC driver for the Bullhorn CRM REST API. URLs have the form
 * jdbc:bullhorncrm:Name=Value;Name=Value;... and property names are matched ignoring case.
 */
public class BullhornCrmDriver implements Driver {
    public static final String URL_PREFIX = "jdbc:bullhorncrm:";

    static {
        try {
            DriverManager.registerDriver(new BullhornCrmDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Connection2 engine = new Connection2(parseProperties(url, info));
        try {
            engine.open();
        } catch (RuntimeException e) {
            throw BullhornConnection.sqlError(e);
        }
        return new BullhornConnection(engine, url);
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.regionMatches(true, 0, URL_PREFIX, 0, URL_PREFIX.length());
    }

    /** The properties of the URL's Name=Value; pairs, then the non-empty ones of info, names matched ignoring case. */
    static AttributeSet parseProperties(String url, Properties info) {
        AttributeSet props = new AttributeSet();
        for (String pair : url.substring(URL_PREFIX.length()).split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                props.set(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        if (info != null) {
            for (String name : info.stringPropertyNames()) {
                if (info.getProperty(name).length() > 0) {
                    props.set(name, info.getProperty(name));
                }
            }
        }
        return props;
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        AttributeSet given = parseProperties(acceptsURL(url) ? url : URL_PREFIX, info);
        String[] table = BullhornCrmProperties2.INSTANCE.getConnectionProperties();
        ArrayList<DriverPropertyInfo> result = new ArrayList<DriverPropertyInfo>();
        for (int i = 0; i + 18 < table.length; i += 19) {
            if (!"true".equals(table[i + 8])) {
                continue;
            }
            String value = given.get(table[i]);
            DriverPropertyInfo prop = new DriverPropertyInfo(table[i], value != null ? value : table[i + 3]);
            prop.description = table[i + 5];
            prop.required = "true".equals(table[i + 6]);
            if (table[i + 4].length() > 0) {
                prop.choices = table[i + 4].split(",");
            }
            result.add(prop);
        }
        return result.toArray(new DriverPropertyInfo[0]);
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}

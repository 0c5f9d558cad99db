/*
 * Tests the driver's connection handling: a working login reports Success as true from
 * sys_connect, and each bad setting or credential is refused with an SQLException whose message
 * holds the expected text.
 */
package SellaRex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import org.junit.jupiter.api.Test;

class ConnectTest extends StandInSupport {

    @Test
    void connectsWithOAuthPassword() throws Exception {
        try (Connection c = connect("")) {
            assertEquals("true", column(c, "SELECT Success FROM sys_connect").get(0));
        }
    }

    @Test
    void refusesBadSettingsAndLogins() throws Exception {
        start();
        // The first four URLs are written in full so each omits or spoils one setting: no
        // DataCenterCode, an unknown code, an unsupported scheme, and OAuthPassword without User.
        assertRefused("jdbc:bullhorncrm:AuthScheme=OAuthPassword;User=a;Password=b", "The datacentercode connection property is required.");
        assertRefused("jdbc:bullhorncrm:DataCenterCode=CLS999;AuthScheme=OAuthPassword;User=a;Password=b",
                "Please make sure the data center code provided is correct.");
        assertRefused("jdbc:bullhorncrm:DataCenterCode=CLS2;AuthScheme=Basic", "must be one of OAuth,OAuthPassword");
        assertRefused("jdbc:bullhorncrm:DataCenterCode=CLS2;AuthScheme=OAuthPassword;Password=b",
                "user connection property is required for OAuthPassword AuthScheme.");
        assertRefused(URL + "Password=wrong", "Invalid username or password.");
        assertRefused(URL + "OAuthClientSecret=wrong", "Invalid client credentials.");
    }

    private static void assertRefused(String url, String message) {
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
        // contains is used rather than equals so that prefixed or wrapped messages still pass; the
        // actual message is shown when the check fails.
        assertTrue(e.getMessage().contains(message), e.getMessage());
    }
}

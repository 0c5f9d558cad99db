/*
 * Exercises the driver's OAuth paths. It gets an authorization URL and exchanges a verifier
 * through stored procedures, connects with a given access token and RestURL, refreshes tokens, and
 * keeps tokens in a settings file for reuse. The verifier helper logs in on the authorization page
 * and pulls the code out of the redirect. Each test calls start itself because it opens
 * connections with DriverManager rather than connect, so the proxy and truststore properties must
 * be set before the first connection.
 */
package SellaRex;

import static org.junit.jupiter.api.Assertions.*;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OAuthTest extends StandInSupport {
    /**
     * Holds only the data center and client credentials. Each test appends the token or
     * InitiateOAuth properties it needs, which is why the URL ends with a semicolon.
     */
    static final String OAUTH = "jdbc:bullhorncrm:DataCenterCode=CLS2;OAuthClientId=standin-client;OAuthClientSecret=standin-secret;";

    /** The code the stand-in's authorization page answers for its user. */
    private static String verifier(String authorizationUrl) throws Exception {
        // The login fields are appended with "&", so authorizationUrl must already carry a query
        // string.
        HttpURLConnection page = (HttpURLConnection) new URL(authorizationUrl + "&action=Login&username=api.user&password=Secret123!").openConnection();
        // Redirects are not followed, so the redirect's Location header can be read;
        // getHeaderField is what sends the request.
        page.setInstanceFollowRedirects(false);
        String location = page.getHeaderField("Location");
        // Takes the text after "code=" up to the next "&". For a Location ending
        // "?code=abc&state=x" this gives "abc".
        return location.substring(location.indexOf("code=") + 5).split("&")[0];
    }

    @Test
    void connectsWithOAuthThroughTheProcedures() throws Exception {
        start();
        try (Connection c = DriverManager.getConnection(OAUTH)) {
            CallableStatement url = c.prepareCall("{call GetOAuthAuthorizationURL(?)}");
            url.setString(1, "https://www.bullhorn.com/");
            ResultSet rs = url.executeQuery();
            assertTrue(rs.next());
            // This EXEC form names its arguments, mixing a ? placeholder with a literal value.
            CallableStatement token = c.prepareCall("EXEC GetOAuthAccessToken Verifier = ?, CallbackUrl = 'https://www.bullhorn.com/'");
            token.setString(1, verifier(rs.getString("URL")));
            rs = token.executeQuery();
            assertTrue(rs.next());
            assertNotNull(rs.getString("OAuthAccessToken"));
            assertTrue(rs.getString("RestUrl").endsWith("/rest-services/stand1/"));
            String refreshToken = rs.getString("OAuthRefreshToken");
            // Four Category rows show that the token exchange authorized this same connection.
            assertEquals(4, column(c, "SELECT Id FROM Category").size());
            // The returned token and RestUrl alone are enough for a new connection to query
            // without logging in.
            try (Connection given = DriverManager.getConnection(OAUTH + "OAuthAccessToken=" + rs.getString("OAuthAccessToken") + ";RestURL=" + rs.getString("RestUrl"))) {
                assertEquals(4, column(given, "SELECT Id FROM Category").size());
            }

            CallableStatement refresh = c.prepareCall("EXEC RefreshOAuthAccessToken OAuthRefreshToken = ?");
            refresh.setString(1, refreshToken);
            rs = refresh.executeQuery();
            assertTrue(rs.next());
            String newRefreshToken = rs.getString("OAuthRefreshToken");
            // A refresh must issue a refresh token different from the one it consumed.
            assertNotEquals(refreshToken, newRefreshToken);
            try (Connection refreshed = DriverManager.getConnection(OAUTH + "InitiateOAuth=REFRESH;OAuthRefreshToken=" + newRefreshToken)) {
                assertEquals(4, column(refreshed, "SELECT Id FROM Category").size());
            }
            // The first refresh token is refused after it has been used once, so refresh tokens
            // act as single-use here.
            SQLException used = assertThrows(SQLException.class,
                    () -> DriverManager.getConnection(OAUTH + "InitiateOAuth=REFRESH;OAuthRefreshToken=" + refreshToken));
            assertTrue(used.getMessage().contains("Invalid, expired, or revoked refresh token."), used.getMessage());
        }
    }

    @Test
    void refusesMissingAndWrongTokens() throws Exception {
        start();
        // An access token without a RestURL fails at connect time because the driver cannot find
        // the REST address.
        SQLException noRestUrl = assertThrows(SQLException.class, () -> DriverManager.getConnection(OAUTH + "OAuthAccessToken=wrong"));
        assertTrue(noRestUrl.getMessage().startsWith("The driver could not retrieve the RestUrl."), noRestUrl.getMessage());
        // With a RestURL given, the connection opens and the bad token fails only on the first
        // query.
        try (Connection c = DriverManager.getConnection(OAUTH + "OAuthAccessToken=wrong;RestURL=https://rest.bullhornstaffing.com/rest-services/stand1/")) {
            SQLException wrong = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT Id FROM Category"));
            assertEquals("Bad 'BhRestToken' or timed-out.", wrong.getMessage());
        }
        // GETANDREFRESH with nothing stored still connects. The first query then fails with a
        // message pointing to the authorization page for this client id.
        try (Connection c = DriverManager.getConnection(OAUTH + "InitiateOAuth=GETANDREFRESH")) {
            SQLException none = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT Id FROM Category"));
            assertTrue(none.getMessage().contains("Authorize the application at https://auth.bullhornstaffing.com/oauth/authorize?client_id=standin-client"),
                    none.getMessage());
        }
    }

    @Test
    void exchangesAVerifierAndReusesTheSavedTokens(@TempDir Path dir) throws Exception {
        start();
        // The settings file lives in the JUnit temp directory, so each run starts with no saved
        // tokens.
        String settings = "InitiateOAuth=GETANDREFRESH;OAuthSettingsLocation=" + dir.resolve("oauth.txt") + ";";
        String code = verifier("https://auth.bullhornstaffing.com/oauth/authorize?client_id=standin-client&response_type=code");
        try (Connection c = DriverManager.getConnection(OAUTH + settings + "OAuthVerifier=" + code)) {
            assertEquals(4, column(c, "SELECT Id FROM Category").size());
        }
        // The first connection must have written the refresh token to the file. The second
        // connection passes no verifier and relies on that saved token.
        assertTrue(Files.readString(dir.resolve("oauth.txt")).contains("oauthrefreshtoken="));
        try (Connection c = DriverManager.getConnection(OAUTH + settings)) {
            assertEquals(4, column(c, "SELECT Id FROM Category").size());
        }
    }
}

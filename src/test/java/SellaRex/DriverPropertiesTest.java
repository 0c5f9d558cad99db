/*
 * Checks that DriverManager finds BullhornCrmDriver for its URL prefix, that the driver returns
 * null for a foreign URL as JDBC requires, and that getPropertyInfo combines settings from the URL
 * and from the Properties into its listing.
 */
package SellaRex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.util.Arrays;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class DriverPropertiesTest {

    @Test
    void driverIsFoundAndListsItsProperties() throws Exception {
        Driver driver = DriverManager.getDriver("jdbc:bullhorncrm:");
        assertTrue(driver instanceof BullhornCrmDriver);
        assertNull(driver.connect("jdbc:other:x", new Properties()));

        Properties info = new Properties();
        info.setProperty("pagesize", "200");
        // Names are matched without regard to case: authscheme from the URL and pagesize from the
        // Properties come back as AuthScheme and Pagesize with their values, and the unset
        // UseDisplayNames shows True.
        DriverPropertyInfo[] props = driver.getPropertyInfo("jdbc:bullhorncrm:authscheme=OAuthPassword;", info);
        DriverPropertyInfo auth = find(props, "AuthScheme");
        assertEquals("OAuthPassword", auth.value);
        assertEquals(Arrays.asList("OAuth", "OAuthPassword"), Arrays.asList(auth.choices));
        assertTrue(find(props, "DataCenterCode").required);
        assertEquals("200", find(props, "Pagesize").value);
        assertEquals("True", find(props, "UseDisplayNames").value);
        assertFalse(Arrays.stream(props).anyMatch(p -> p.name.equals("WebServerTimeout")), "hidden properties are not listed");
    }

    private static DriverPropertyInfo find(DriverPropertyInfo[] props, String name) {
        // orElseThrow fails the test when the property is not listed.
        return Arrays.stream(props).filter(p -> p.name.equals(name)).findFirst().orElseThrow();
    }
}

/*
 * Checks how the driver is found and described without any server. The tests cover URL acceptance,
 * the version numbers, which login properties getPropertyInfo still asks for, and the error raised
 * when nothing listens on the port. The names helper reduces a DriverPropertyInfo array to its
 * names so that order can be compared.
 */
package jp.co.dalnonia.aql.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;
import org.junit.jupiter.api.Test;

/** Finding the driver, with no server. */
class DriverTest {

    @Test
    void driverManagerFindsTheDriverForAqlUrls() throws Exception {
        Driver driver = DriverManager.getDriver("jdbc:aql://localhost:53105");
        assertTrue(driver instanceof AqlDriver);
        // The prefix is matched regardless of case, and a bare prefix with nothing after it is
        // accepted.
        assertTrue(driver.acceptsURL("JDBC:AQL:"));
        assertFalse(driver.acceptsURL("jdbc:h2:mem:x"));
        // Major 1 and minor 0 match AqlVersion.CURRENT.
        assertEquals(1, driver.getMajorVersion());
        assertEquals(0, driver.getMinorVersion());
        assertFalse(driver.jdbcCompliant());
    }

    @Test
    void propertyInfoListsOnlyTheMissingLogin() throws Exception {
        Driver driver = DriverManager.getDriver("jdbc:aql://db");
        // With no login in the URL or the info, both are reported, user first.
        assertArrayEquals(new String[] {"user", "password"}, names(driver.getPropertyInfo("jdbc:aql://db", new Properties())));
        // USER in capitals still counts, so URL keys are matched regardless of case.
        assertArrayEquals(new String[] {"password"}, names(driver.getPropertyInfo("jdbc:aql://db;USER=a", new Properties())));
        Properties info = new Properties();
        info.setProperty("password", "p");
        assertArrayEquals(new String[] {"user"}, names(driver.getPropertyInfo("jdbc:aql://db", info)));
        // With the user in the URL and the password in the info, nothing is missing.
        assertArrayEquals(new String[0], names(driver.getPropertyInfo("jdbc:aql://db;user=a", info)));
        assertTrue(driver.getPropertyInfo("jdbc:aql://db", new Properties())[0].required);
    }

    @Test
    void connectWhereNothingListensIsANetworkError() throws Exception {
        int port;
        // Binds a free port and closes it at once, so the port is very likely unused when the
        // connect runs.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        SQLException e = assertThrows(SQLException.class,
                () -> DriverManager.getConnection("jdbc:aql://localhost:" + port, "aql", "aql"));
        // Refusal by the host gives SQLState 08004 with a network-error message.
        assertEquals("08004", e.getSQLState());
        assertTrue(e.getMessage().startsWith("Found a network error."), e.getMessage());
    }

    private static String[] names(DriverPropertyInfo[] info) {
        return Arrays.stream(info).map(p -> p.name).toArray(String[]::new);
    }
}

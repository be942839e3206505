/*
 * Tests connection opening, closing and login handling against the server. utf8() writes a
 * settings file with aql.encoding=UTF-8 before any test, and defaults() removes it after all
 * tests. The login-length test depends on that encoding, because the 63-byte limit is counted in
 * it. The waiting-time test rewrites the file and restores the UTF-8-only version in its finally
 * block.
 */
package jp.co.dalnonia.aql.jdbc;

import static jp.co.dalnonia.aql.jdbc.AqlStandIn.settings;
import static jp.co.dalnonia.aql.jdbc.AqlStandIn.url;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Opening and closing a connection; aql.encoding is UTF-8 in this JVM. */
class ConnectionTest {

    @BeforeAll
    static void utf8() throws Exception {
        settings("aql.encoding=UTF-8");
    }

    @AfterAll
    static void defaults() throws Exception {
        settings();
    }

    @Test
    void opensWithTheLoginOfUrlOrPropertiesAndClosesTwice() throws Exception {
        Connection connection = DriverManager.getConnection(url() + ";user=aql;password=secret");
        assertFalse(connection.isClosed());
        connection.close();
        // A second close raises no exception.
        connection.close();
        assertTrue(connection.isClosed());
        // After close, creating a statement fails with SQLState 08003.
        assertEquals("08003", assertThrows(SQLException.class, connection::createStatement).getSQLState());

        Properties login = new Properties();
        login.setProperty("user", "aql");
        login.setProperty("password", "secret");
        // The URL has a wrong password but the Properties hold the right one, and the connection
        // opens, so the Properties login wins.
        try (Connection fromProperties = DriverManager.getConnection(url() + ";user=aql;password=wrong", login)) {
            fromProperties.createStatement().close();
        }
    }

    @Test
    void wrongPasswordIsRefusedWithTheServersDiagnostics() {
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url(), "aql", "wrong"));
        // A refused password gives SQLState HY000, while the server's code 28000 goes into the
        // error code and the message prefix.
        assertEquals("HY000", e.getSQLState());
        assertEquals(28000, e.getErrorCode());
        assertTrue(e.getMessage().startsWith("28000: "), e.getMessage());
    }

    @Test
    void loginOver63BytesInTheSettingsEncodingIsRefused() {
        // 22 kana are 44 bytes in Shift_JIS but 66 in UTF-8
        String user = "\u3042".repeat(22);
        // 22 kana times 3 bytes in UTF-8 is 66 bytes, over 63, so the driver refuses with SQLState
        // 28000.
        assertEquals("28000", assertThrows(SQLException.class,
                () -> DriverManager.getConnection(url(), user, "secret")).getSQLState());
        // 64 ASCII bytes are one over the limit.
        assertEquals("28000", assertThrows(SQLException.class,
                () -> DriverManager.getConnection(url(), "aql", "p".repeat(64))).getSQLState());
        // 63 bytes pass on to the server, which refuses the password
        assertEquals("HY000", assertThrows(SQLException.class,
                () -> DriverManager.getConnection(url(), "aql", "p".repeat(63))).getSQLState());
    }

    @Test
    void waitingTimeLimitsTheWaitForTheServer() throws Exception {
        // The whole file is rewritten, so the encoding line must be repeated next to the
        // one-second waiting time.
        settings("aql.encoding=UTF-8", "aql.waiting_time=1");
        // The socket listens but never answers, so the driver has to wait until the limit ends.
        try (ServerSocket silent = new ServerSocket(0)) {
            long start = System.nanoTime();
            SQLException e = assertThrows(SQLException.class,
                    () -> DriverManager.getConnection("jdbc:aql://localhost:" + silent.getLocalPort(), "aql", "secret"));
            assertTrue(e.getMessage().contains("-31490"), e.getMessage());
            // The wait has to end within 10 seconds (10,000,000,000 ns).
            assertTrue(System.nanoTime() - start < 10_000_000_000L);
        } finally {
            // Restores the UTF-8-only settings so later tests do not inherit the waiting time.
            settings("aql.encoding=UTF-8");
        }
    }
}

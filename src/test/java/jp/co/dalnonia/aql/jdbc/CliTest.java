/*
 * Exercises the CLI back end, where the URL names a data source (clidb) instead of a host and
 * port. The first test runs DDL, a typed insert, two queries on one statement and a metadata call
 * through the library. The second test checks that library diagnostics come back as SQLException
 * error codes and message prefixes, both for a bad query and for a bad login.
 */
package jp.co.dalnonia.aql.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

/**
 * The CLI back end through the stand-in AqlJCli library; run by the surefire execution
 * "cli" with -Daql.mode=CLI. The data source name names the database, so no server runs.
 */
class CliTest {
    private static final String URL = "jdbc:aql://clidb;user=aql;password=secret";

    @Test
    void everyCallGoesThroughTheLibrary() throws Exception {
        // Fails at once if this JVM was not started in CLI mode, rather than silently testing the
        // socket path.
        assertEquals(AqlAccess.MODE_CLI, AqlAccess.mode);
        try (Connection connection = DriverManager.getConnection(URL)) {
            AqlStandIn.update(connection, "CREATE TABLE CLI (I INTEGER, B BIGINT, V VARCHAR(10), DT DATE)");
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO CLI VALUES (?, ?, ?, ?)")) {
                insert.setInt(1, -2);
                // 6000000000 is above the int limit of 2147483647, so it checks that BIGINT
                // carries all 64 bits.
                insert.setLong(2, 6000000000L);
                insert.setString(3, "cli");
                insert.setDate(4, Date.valueOf("2024-02-29"));
                // The test expects an update count of 0 from this back end.
                assertEquals(0, insert.executeUpdate());
            }
            try (Statement query = connection.createStatement()) {
                ResultSet rows = query.executeQuery("SELECT I, B, V, DT FROM CLI");
                assertTrue(rows.next());
                assertEquals(-2, rows.getInt("I"));
                assertEquals(6000000000L, rows.getLong("B"));
                assertEquals("cli", rows.getString("V"));
                // getString on the DATE column returns the same text that setDate was given.
                assertEquals("2024-02-29", rows.getString("DT"));
                assertFalse(rows.next());
                // the same handle describes column 1 as text now, not with the INTEGER size above
                rows = query.executeQuery("SELECT V FROM CLI");
                assertTrue(rows.next());
                assertEquals("cli", rows.getString(1));
            }
            // Catalog calls also go through the library; the new table is listed under PUBLIC.
            ResultSet tables = connection.getMetaData().getTables(null, "PUBLIC", "CLI", null);
            assertTrue(tables.next());
            assertEquals("TABLE", tables.getString("TABLE_TYPE"));
        }
    }

    @Test
    void libraryDiagnosticsBecomeTheExceptions() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL);
             Statement statement = connection.createStatement()) {
            // A missing table raises SQLException with the library's code 42102.
            SQLException e = assertThrows(SQLException.class, () -> statement.executeQuery("SELECT * FROM NO_SUCH_TABLE"));
            assertEquals(42102, e.getErrorCode());
            // The message starts with the code and a colon.
            assertTrue(e.getMessage().startsWith("42102: "), e.getMessage());
        }
        // the database exists now, so H2 checks the login
        assertEquals(28000, assertThrows(SQLException.class,
                () -> DriverManager.getConnection("jdbc:aql://clidb", "aql", "wrong")).getErrorCode());
    }
}

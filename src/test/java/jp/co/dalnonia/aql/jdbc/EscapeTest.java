/*
 * Tests translation of the JDBC escape syntax, both through Connection.nativeSQL and through the
 * text that statements send. A shared connection holds HOLIDAY with two rows whose V values 'a_b'
 * and 'axb' differ only where LIKE's "_" would match. This lets the ESCAPE clause show its effect
 * in the results.
 */
package jp.co.dalnonia.aql.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The JDBC escape syntax. */
class EscapeTest {
    private static Connection connection;

    @BeforeAll
    static void table() throws Exception {
        connection = AqlStandIn.connect();
        AqlStandIn.update(connection, "CREATE TABLE HOLIDAY (N INTEGER, DT DATE, V VARCHAR(10))",
                "INSERT INTO HOLIDAY VALUES (1, DATE '2024-01-02', 'a_b')", "INSERT INTO HOLIDAY VALUES (2, DATE '2024-01-03', 'axb')");
    }

    @AfterAll
    static void close() throws Exception {
        connection.close();
    }

    @Test
    void nativeSqlRewritesEachEscape() throws Exception {
        // The body is trimmed and DATE has no trailing space, so {d 'x'} becomes DATE'x'.
        assertEquals("SELECT * FROM T WHERE D = DATE'2024-01-02'", connection.nativeSQL("SELECT * FROM T WHERE D = {d '2024-01-02'}"));
        // Leading blanks inside the braces, as in "{ t", are skipped before the keyword.
        assertEquals("VALUES TIMESTAMP'2024-01-02 03:04:05', TIME'03:04:05'",
                connection.nativeSQL("VALUES {ts '2024-01-02 03:04:05'}, { t '03:04:05' }"));
        // fn and oj drop the keyword, and the inner escape is translated recursively.
        assertEquals("SELECT UCASE(LCASE(V)) FROM T", connection.nativeSQL("SELECT {fn UCASE({fn LCASE(V)})} FROM T"));
        // escape gains the prefix "ESCAPE " with its space.
        assertEquals("SELECT * FROM T WHERE V LIKE 'a\\_%' ESCAPE '\\'", connection.nativeSQL("SELECT * FROM T WHERE V LIKE 'a\\_%' {escape '\\'}"));
        assertEquals("SELECT * FROM A LEFT OUTER JOIN B ON A.X = B.X", connection.nativeSQL("SELECT * FROM {oj A LEFT OUTER JOIN B ON A.X = B.X}"));
        // call becomes "CALL " followed by the trimmed body.
        assertEquals("CALL P(?, 1)", connection.nativeSQL("{call P(?, 1)}"));
        // braces inside quotes are text
        assertEquals("SELECT '{d x}', \"{fn\" FROM T", connection.nativeSQL("SELECT '{d x}', \"{fn\" FROM T"));
    }

    @Test
    void unknownOrUnclosedEscapesAndOutParametersAreRefused() {
        // An escape starting with "?" is refused with UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> connection.nativeSQL("{? = call F(1)}"));
        // An unknown keyword such as x raises IllegalArgumentException, and so does a missing
        // closing brace.
        assertThrows(IllegalArgumentException.class, () -> connection.nativeSQL("SELECT {x 1} FROM T"));
        assertThrows(IllegalArgumentException.class, () -> connection.nativeSQL("SELECT {fn UCASE(V) FROM T"));
    }

    @Test
    void statementsSendTheTranslatedTextUnlessEscapesAreOff() throws Exception {
        try (Statement statement = connection.createStatement()) {
            // LIKE 'a%' matches both rows, so only the date escape narrows the result to row 2.
            ResultSet rows = statement.executeQuery("SELECT N FROM HOLIDAY WHERE DT = {d '2024-01-03'} AND V LIKE 'a%' {escape '\\'}");
            assertTrue(rows.next());
            assertEquals(2, rows.getInt(1));
            assertFalse(rows.next());
            // With escape processing off, the braces are sent unchanged, and the server rejects
            // them.
            statement.setEscapeProcessing(false);
            assertThrows(SQLException.class, () -> statement.executeQuery("SELECT N FROM HOLIDAY WHERE DT = {d '2024-01-03'}"));
        }
        // Prepared SQL is translated too; the parameter a\_b makes "_" literal, so only 'a_b' (row
        // 1) matches.
        try (PreparedStatement query = connection.prepareStatement("SELECT N FROM HOLIDAY WHERE V LIKE ? {escape '\\'}")) {
            query.setString(1, "a\\_b");
            ResultSet rows = query.executeQuery();
            assertTrue(rows.next());
            assertEquals(1, rows.getInt(1));
            assertFalse(rows.next());
        }
    }
}

/*
 * Tests plain Statement against table ITEM, which table() seeds with two rows (I = 1 and I = 2).
 * No test changes ITEM's values, so counts such as 2 and MAX(I) = 2 hold whatever order the tests
 * run in. The tests read every column type by index and by name, along with its metadata. They
 * place dates and timestamps in a calendar's zone, check update counts, check that query and
 * update methods refuse the other kind of SQL, check server errors, and check that statement
 * options are validated, altered with a warning or refused. They end with the behaviour of a
 * closed statement.
 */
package jp.co.dalnonia.aql.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Queries, updates, server errors and the statement options. */
class StatementTest {
    /**
     * Shared by every test in the class; opened in table() and closed only in close().
     */
    private static Connection connection;

    @BeforeAll
    static void table() throws Exception {
        connection = AqlStandIn.connect();
        AqlStandIn.update(connection,
                "CREATE TABLE ITEM (C CHAR(4), V VARCHAR(20), I INTEGER, B BIGINT, D DECIMAL(9,2), DT DATE, TS TIMESTAMP)",
                "INSERT INTO ITEM VALUES ('ab', 'first', 1, 10000000000, -12.5, DATE '2024-02-29', TIMESTAMP '2024-01-02 03:04:05.5')",
                "INSERT INTO ITEM VALUES ('cd', 'second', 2, -7, 3.25, DATE '1999-12-31', TIMESTAMP '2000-01-01 00:00:00')");
    }

    @AfterAll
    static void close() throws Exception {
        connection.close();
    }

    @Test
    void queryReadsEveryTypeByIndexAndByName() throws Exception {
        try (Statement statement = connection.createStatement();
             ResultSet rows = statement.executeQuery("SELECT C, V, I, B, D, DT, TS FROM ITEM ORDER BY I")) {
            assertTrue(rows.next());
            // 'ab' in CHAR(4) reads back with two trailing blanks.
            assertEquals("ab  ", rows.getString(1));
            assertEquals("first", rows.getString("V"));
            assertEquals(1, rows.getInt("I"));
            assertEquals(10000000000L, rows.getLong(4));
            // DECIMAL(9,2) keeps scale 2, so -12.5 reads as -12.50, which BigDecimal.equals
            // requires.
            assertEquals(new BigDecimal("-12.50"), rows.getBigDecimal("D"));
            assertEquals("2024-02-29", rows.getDate(6).toString());
            assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.5"), rows.getTimestamp("TS"));
            assertTrue(rows.next());
            assertEquals(-7L, rows.getLong("B"));
            assertFalse(rows.next());

            // Metadata stays readable after next has moved past the last row.
            ResultSetMetaData meta = rows.getMetaData();
            assertEquals(7, meta.getColumnCount());
            // Expected JDBC type of each selected column in SELECT order; element i checks column
            // i + 1.
            int[] types = {Types.CHAR, Types.VARCHAR, Types.INTEGER, Types.BIGINT, Types.DECIMAL, Types.DATE, Types.TIMESTAMP};
            for (int i = 0; i < types.length; i++) {
                assertEquals(types[i], meta.getColumnType(i + 1));
            }
            assertEquals("DT", meta.getColumnName(6));
            assertEquals(9, meta.getPrecision(5));
            assertEquals(2, meta.getScale(5));
        }
        try (Statement statement = connection.createStatement()) {
            assertTrue(statement.execute("SELECT V FROM ITEM WHERE I = 2"));
            // After a query, getUpdateCount answers -1, meaning no update count.
            assertEquals(-1, statement.getUpdateCount());
            ResultSet rows = statement.getResultSet();
            assertTrue(rows.next());
            assertEquals("second", rows.getString(1));
        }
    }

    @Test
    void datesReadAsMidnightAndCalendarsPlaceValuesInTheirZone() throws Exception {
        // A fixed offset of +09:00, so the expected instants below do not depend on
        // daylight-saving rules.
        Calendar tokyo = Calendar.getInstance(TimeZone.getTimeZone("GMT+09:00"));
        try (Statement statement = connection.createStatement();
             ResultSet rows = statement.executeQuery("SELECT DT, TS, CAST(TS AS VARCHAR(30)) FROM ITEM ORDER BY I")) {
            assertTrue(rows.next());
            // Without a calendar, getDate gives midnight in the JVM's default zone, just as
            // Date.valueOf does.
            assertEquals(Date.valueOf("2024-02-29"), rows.getDate(1));
            // Midnight of 2024-02-29 at +09:00 is nine hours earlier in UTC, 15:00 on the previous
            // day.
            Instant midnight = Instant.parse("2024-02-28T15:00:00Z");
            assertEquals(midnight.toEpochMilli(), rows.getDate(1, tokyo).getTime());
            assertEquals(Timestamp.from(midnight), rows.getTimestamp(1, tokyo));
            // 03:04:05.5 on 2024-01-02 at +09:00 is 18:04:05.5 UTC on 2024-01-01.
            Instant stamp = Instant.parse("2024-01-01T18:04:05.5Z");
            assertEquals(Timestamp.from(stamp), rows.getTimestamp(2, tokyo));
            // Column 3 is the timestamp as VARCHAR text; getTimestamp parses it into the same
            // instant.
            assertEquals(Timestamp.from(stamp), rows.getTimestamp(3, tokyo));
            // On a TIMESTAMP column, getDate and getTime keep the full instant rather than cutting
            // it to midnight or to the time of day.
            assertEquals(stamp.toEpochMilli(), rows.getDate(2, tokyo).getTime());
            assertEquals(stamp.toEpochMilli(), rows.getTime(2, tokyo).getTime());
        }
    }

    @Test
    void updatesAndDdlRun() throws Exception {
        try (Statement statement = connection.createStatement()) {
            assertEquals(0, statement.executeUpdate("CREATE TABLE NOTE (N INTEGER)"));
            statement.executeUpdate("INSERT INTO NOTE VALUES (1)");
            // execute answers false for an UPDATE, and getUpdateCount then answers 0 although the
            // row changes to 5.
            assertFalse(statement.execute("UPDATE NOTE SET N = 5"));
            assertEquals(0, statement.getUpdateCount());
            ResultSet rows = statement.executeQuery("SELECT N FROM NOTE");
            assertTrue(rows.next());
            assertEquals(5, rows.getInt(1));
            // Dropping NOTE leaves no extra table beside ITEM.
            statement.executeUpdate("DROP TABLE NOTE");
        }
    }

    @Test
    void queryAndUpdateMethodsRefuseTheOtherKind() throws Exception {
        try (Statement statement = connection.createStatement()) {
            SQLException e = assertThrows(SQLException.class,
                    () -> statement.executeQuery("UPDATE ITEM SET V = V"));
            assertEquals("This statement did not return a result set.", e.getMessage());
            e = assertThrows(SQLException.class, () -> statement.executeUpdate("SELECT I FROM ITEM"));
            assertEquals("This statement returned a result set.", e.getMessage());
            // the cursor was closed, so the statement runs the next query
            ResultSet rows = statement.executeQuery("SELECT COUNT(*) FROM ITEM");
            assertTrue(rows.next());
            assertEquals(2, rows.getLong(1));
        }
    }

    @Test
    void serverErrorCarriesItsNativeCodeAndTheConnectionGoesOn() throws Exception {
        try (Statement statement = connection.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> statement.executeQuery("SELECT * FROM NO_SUCH_TABLE"));
            // SQLState is the generic HY000, while the native code goes to getErrorCode and also
            // heads the message.
            assertEquals("HY000", e.getSQLState());
            assertEquals(42102, e.getErrorCode());
            assertTrue(e.getMessage().startsWith("42102: ") && e.getMessage().contains("NO_SUCH_TABLE"), e.getMessage());
            // After the error, the same statement runs the next query on the same connection.
            ResultSet rows = statement.executeQuery("SELECT MAX(I) FROM ITEM");
            assertTrue(rows.next());
            assertEquals(2, rows.getInt(1));
        }
    }

    @Test
    void optionsAreCheckedAndKept() throws Exception {
        try (Statement statement = connection.createStatement()) {
            statement.setQueryTimeout(30);
            // The timeout is not kept: it reads back as 0, and a warning names the value asked for
            // and the value used.
            assertEquals(0, statement.getQueryTimeout());
            assertEquals("Option value changed (30->0).", statement.getWarnings().getMessage());
            statement.clearWarnings();
            assertNull(statement.getWarnings());

            statement.setMaxRows(10);
            assertEquals(10, statement.getMaxRows());
            // A fetch size above the current maxRows of 10 is refused, while 10 itself is
            // accepted.
            assertThrows(IllegalArgumentException.class, () -> statement.setFetchSize(11));
            statement.setFetchSize(10);
            assertEquals(10, statement.getFetchSize());
            statement.setMaxFieldSize(100);
            assertEquals(100, statement.getMaxFieldSize());
            assertThrows(IllegalArgumentException.class, () -> statement.setMaxFieldSize(-1));
            // Fetching in reverse is refused with HYC00, while FETCH_UNKNOWN is accepted.
            assertEquals("HYC00", assertThrows(SQLException.class,
                    () -> statement.setFetchDirection(ResultSet.FETCH_REVERSE)).getSQLState());
            statement.setFetchDirection(ResultSet.FETCH_UNKNOWN);
            assertEquals(ResultSet.FETCH_UNKNOWN, statement.getFetchDirection());
            // maxRows 1 drops the second row, and maxFieldSize 3 cuts 'first' to 'fir'.
            statement.setMaxRows(1);
            statement.setMaxFieldSize(3);
            ResultSet limited = statement.executeQuery("SELECT V FROM ITEM ORDER BY I");
            assertTrue(limited.next());
            assertEquals("fir", limited.getString(1));
            assertFalse(limited.next());

            ResultSet rows = statement.executeQuery("SELECT I FROM ITEM");
            // getMoreResults answers false, since a query yields a single result, and closes the
            // open result set.
            assertFalse(statement.getMoreResults());
            assertTrue(rows.isClosed());
            assertEquals(-1, statement.getUpdateCount());
            // A plain statement has no generated keys: it returns an empty result set rather than
            // null.
            assertFalse(statement.getGeneratedKeys().next());
            assertEquals(ResultSet.TYPE_FORWARD_ONLY, statement.getResultSetType());
            assertEquals(ResultSet.CONCUR_READ_ONLY, statement.getResultSetConcurrency());
            assertEquals(ResultSet.HOLD_CURSORS_OVER_COMMIT, statement.getResultSetHoldability());
        }
        // Scrollable, updatable and CLOSE_CURSORS_AT_COMMIT statements each fail with HYC00; only
        // forward-only, read-only with holdability over commit is accepted.
        assertEquals("HYC00", assertThrows(SQLException.class, () -> connection.createStatement(
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)).getSQLState());
        assertEquals("HYC00", assertThrows(SQLException.class, () -> connection.createStatement(
                ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE)).getSQLState());
        assertEquals("HYC00", assertThrows(SQLException.class, () -> connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT)).getSQLState());
        // 0 is not a ResultSet type constant and is refused as IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> connection.createStatement(0, ResultSet.CONCUR_READ_ONLY));
        connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY,
                ResultSet.HOLD_CURSORS_OVER_COMMIT).close();
    }

    @Test
    void closedStatementRefusesToRun() throws Exception {
        Statement statement = connection.createStatement();
        ResultSet rows = statement.executeQuery("SELECT I FROM ITEM");
        statement.close();
        assertTrue(statement.isClosed());
        // Closing the statement also closed its open result set.
        assertTrue(rows.isClosed());
        assertEquals("HY010", assertThrows(SQLException.class, () -> statement.executeQuery("SELECT I FROM ITEM")).getSQLState());
        // A second close is accepted without error.
        statement.close();
    }
}

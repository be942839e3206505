package jp.co.dalnonia.aql.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DataTruncation;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Prepared and callable statements. */
class PreparedStatementTest {
    /**
     * Shared by every test in the class; opened in table() and closed only in close(), so a test
     * must not close it.
     */
    private static Connection connection;

    @BeforeAll
    static void table() throws Exception {
        connection = AqlStandIn.connect();
        AqlStandIn.update(connection,
                "CREATE TABLE P (C CHAR(4), V VARCHAR(10), I INTEGER, B BIGINT, D DECIMAL(7,2), DT DATE)",
                "INSERT INTO P VALUES ('zz', 'zero', 0, 0, 0, DATE '2000-01-01')");
    }

    @AfterAll
    static void close() throws Exception {
        connection.close();
    }

    @Test
    void parametersOfEveryTypeGoInAndComeBack() throws Exception {
        try (PreparedStatement insert = connection.prepareStatement("INSERT INTO P VALUES (?, ?, ?, ?, ?, ?)")) {
            insert.setString(1, "ab");
            insert.setString(2, "xyz");
            insert.setInt(3, 1);
            // 5000000000 is above Integer.MAX_VALUE, so this checks that a BIGINT keeps all 64
            // bits.
            insert.setLong(4, 5000000000L);
            insert.setBigDecimal(5, new BigDecimal("-12.3"));
            insert.setDate(6, Date.valueOf("2024-02-29"));
            // The driver answers 0 here although the query below finds the inserted row, so this
            // pins that update count rather than a row count.
            assertEquals(0, insert.executeUpdate());
            // setObject with the same Java types must choose the same conversions as the typed
            // setters; all six values are replaced before the second row runs.
            insert.setObject(1, "cd");
            insert.setObject(2, "uvw");
            insert.setObject(3, 2);
            insert.setObject(4, -9L);
            // 99999.99 is the largest value DECIMAL(7,2) holds: seven digits, two of them after
            // the point.
            insert.setObject(5, new BigDecimal("99999.99"));
            insert.setObject(6, Date.valueOf("1999-12-31"));
            assertFalse(insert.execute());
        }
        try (PreparedStatement query = connection.prepareStatement("SELECT C, V, B, D, DT FROM P WHERE I = ?")) {
            query.setInt(1, 1);
            ResultSet rows = query.executeQuery();
            assertTrue(rows.next());
            // CHAR(4) reads back padded with blanks to its length, so 'ab' becomes 'ab' plus two
            // spaces, while VARCHAR keeps 'xyz' as it was.
            assertEquals("ab  ", rows.getString("C"));
            assertEquals("xyz", rows.getString("V"));
            assertEquals(5000000000L, rows.getLong("B"));
            // BigDecimal.equals also compares scale: -12.3 is stored at the column's scale of 2,
            // so only -12.30 matches.
            assertEquals(new BigDecimal("-12.30"), rows.getBigDecimal("D"));
            assertEquals("2024-02-29", rows.getDate("DT").toString());
            assertFalse(rows.next());
            // the same statement runs again with a new value
            query.setInt(1, 2);
            // execute answers true for a query, and the rows are then taken from getResultSet.
            assertTrue(query.execute());
            rows = query.getResultSet();
            assertTrue(rows.next());
            assertEquals(-9L, rows.getLong(3));
            assertEquals(new BigDecimal("99999.99"), rows.getBigDecimal(4));
            assertEquals("1999-12-31", rows.getString(5));
        }
    }

    @Test
    void streamsReadInChunksAndExponentDecimalsAreStoredWhole() throws Exception {
        try (PreparedStatement insert = connection.prepareStatement("INSERT INTO P (C, V, I, D) VALUES (?, ?, 3, ?)")) {
            // Each read hands over at most one byte, so the driver must keep reading until all 4
            // declared bytes are in, not take the first read as the whole value.
            insert.setAsciiStream(1, new ByteArrayInputStream("wxyz".getBytes("US-ASCII")) {
                @Override
                public synchronized int read(byte[] b, int off, int len) {
                    return super.read(b, off, Math.min(len, 1));
                }
            }, 4);
            // At most two characters come per read, so three reads are needed for the 6 declared
            // characters of 'chunks'.
            insert.setCharacterStream(2, new StringReader("chunks") {
                @Override
                public int read(char[] c, int off, int len) throws java.io.IOException {
                    return super.read(c, off, Math.min(len, 2));
                }
            }, 6);
            // 1E+2 has unscaled value 1 and scale -2; it must be stored as 100, which DECIMAL(7,2)
            // reads back as 100.00, not as the bare unscaled 1.
            insert.setBigDecimal(3, new BigDecimal("1E+2"));
            insert.executeUpdate();
        }
        try (ResultSet rows = connection.createStatement().executeQuery("SELECT C, V, D FROM P WHERE I = 3")) {
            assertTrue(rows.next());
            assertEquals("wxyz", rows.getString(1));
            assertEquals("chunks", rows.getString(2));
            assertEquals(new BigDecimal("100.00"), rows.getBigDecimal(3));
        }
    }

    @Test
    void metaDataIsDescribedBeforeExecution() throws Exception {
        try (PreparedStatement query = connection.prepareStatement("SELECT I, V FROM P WHERE C = ? AND D > ? AND B = ?")) {
            // Metadata comes from the prepared statement alone, before any parameter is set or the
            // query is run.
            ResultSetMetaData columns = query.getMetaData();
            assertEquals(2, columns.getColumnCount());
            assertEquals(Types.INTEGER, columns.getColumnType(1));
            assertEquals("V", columns.getColumnName(2));
            ParameterMetaData params = query.getParameterMetaData();
            assertEquals(3, params.getParameterCount());
            assertEquals(Types.CHAR, params.getParameterType(1));
            // A parameter's precision and scale follow the column it is compared with: C is
            // CHAR(4) and D is DECIMAL(7,2).
            assertEquals(4, params.getPrecision(1));
            assertEquals(Types.DECIMAL, params.getParameterType(2));
            assertEquals(7, params.getPrecision(2));
            assertEquals(2, params.getScale(2));
            assertEquals(Types.BIGINT, params.getParameterType(3));
            assertEquals(ParameterMetaData.parameterModeIn, params.getParameterMode(1));
        }
    }

    @Test
    void parameterValuesAreChecked() throws Exception {
        try (PreparedStatement query = connection.prepareStatement("SELECT I FROM P WHERE V = ? AND I = ?")) {
            query.setString(1, "zero");
            // Parameter 2 is still unset, so execution fails with SQLState 07002.
            SQLException e = assertThrows(SQLException.class, query::executeQuery);
            assertEquals("07002", e.getSQLState());
            query.setInt(2, 0);
            assertTrue(query.executeQuery().next());
            // clearParameters drops both values, including the one set earlier, so 07002 comes
            // back.
            query.clearParameters();
            assertEquals("07002", assertThrows(SQLException.class, query::executeQuery).getSQLState());
            // longer than VARCHAR(10)
            assertThrows(DataTruncation.class, () -> query.setString(1, "0123456789A"));
            // Index 3 is past the two placeholders, and this fails as IllegalArgumentException,
            // not as SQLException.
            assertThrows(IllegalArgumentException.class, () -> query.setInt(3, 1));
            // Parameter 1 is compared with the VARCHAR column V, so an int there is refused with
            // 07006.
            assertEquals("07006", assertThrows(SQLException.class, () -> query.setInt(1, 1)).getSQLState());
            assertEquals("This statement returned a result set.",
                    assertThrows(SQLException.class, query::executeUpdate).getMessage());
        }
        try (PreparedStatement update = connection.prepareStatement("UPDATE P SET V = V")) {
            assertEquals("This statement did not return a result set.",
                    assertThrows(SQLException.class, update::executeQuery).getMessage());
        }
    }

    @Test
    void prepareCallRunsItsStatementAndRefusesOutParameters() throws Exception {
        AqlStandIn.update(connection, "CREATE TABLE CALLED (N INTEGER, V VARCHAR(5))", "INSERT INTO CALLED VALUES (1, 'a')");
        // prepareCall takes a plain UPDATE and runs it like a prepared statement; executeUpdate
        // again answers 0.
        try (CallableStatement call = connection.prepareCall("UPDATE CALLED SET V = ? WHERE N = ?")) {
            call.setString(1, "b");
            call.setInt(2, 1);
            assertEquals(0, call.executeUpdate());
            // Output parameters are refused: both registering one and reading one throw
            // UnsupportedOperationException.
            assertThrows(UnsupportedOperationException.class, () -> call.registerOutParameter(1, Types.VARCHAR));
            assertThrows(UnsupportedOperationException.class, () -> call.getString(1));
        }
        try (CallableStatement call = connection.prepareCall("SELECT V FROM CALLED WHERE N = ?")) {
            call.setInt(1, 1);
            ResultSet rows = call.executeQuery();
            assertTrue(rows.next());
            // A second callable statement confirms that the update took effect.
            assertEquals("b", rows.getString(1));
        }
    }
}

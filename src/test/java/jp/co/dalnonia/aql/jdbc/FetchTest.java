/*
 * Tests that block fetching returns the same rows as fetching one row at a time, including when
 * aql.fetch_rows_max splits a block into several requests. SEVEN holds N from 1 to 7 with S as
 * "row" followed by N. The read helper sets the fetch size, reads every row as N followed by S,
 * and checks that next stays false at the end. defaults() removes the settings file after each
 * test.
 */
package jp.co.dalnonia.aql.jdbc;

import static jp.co.dalnonia.aql.jdbc.AqlStandIn.settings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Fetching in blocks of the fetch size, capped by aql.fetch_rows_max. */
class FetchTest {
    private static Connection connection;

    @BeforeAll
    static void table() throws Exception {
        connection = AqlStandIn.connect();
        AqlStandIn.update(connection, "CREATE TABLE SEVEN (N INTEGER, S VARCHAR(10))",
                "INSERT INTO SEVEN SELECT X, 'row' || X FROM SYSTEM_RANGE(1, 7)");
    }

    @AfterAll
    static void close() throws Exception {
        connection.close();
    }

    @AfterEach
    void defaults() throws Exception {
        settings();
    }

    private static List<String> read(int fetchSize, String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Statement statement = connection.createStatement()) {
            statement.setFetchSize(fetchSize);
            ResultSet rs = statement.executeQuery(sql);
            // The result set reports the fetch size given to its statement.
            assertEquals(fetchSize, rs.getFetchSize());
            while (rs.next()) {
                rows.add(rs.getInt(1) + rs.getString(2));
            }
            // Calling next again after the end still returns false.
            assertFalse(rs.next());
        }
        return rows;
    }

    @Test
    void blocksGiveTheSameRowsAsSingleFetches() throws Exception {
        String sql = "SELECT N, S FROM SEVEN ORDER BY N";
        List<String> single = read(1, sql);
        assertEquals(7, single.size());
        // The last row is the int 7 followed by "row7".
        assertEquals("7row7", single.get(6));
        // the last block comes back short
        assertEquals(single, read(3, sql));
        // A size of 50 is larger than the result, so one short block holds all seven rows.
        assertEquals(single, read(50, sql));
    }

    @Test
    void fetchRowsMaxSplitsABlockIntoSeveralRequests() throws Exception {
        // With a cap of 2, a block of 5 takes requests of 2, 2 and 1.
        settings("aql.fetch_rows_max=2");
        String sql = "SELECT N, S FROM SEVEN ORDER BY N";
        assertEquals(read(1, sql), read(5, sql));
        // four rows end on a request boundary inside the first block of five
        assertEquals(List.of("1row1", "2row2", "3row3", "4row4"), read(5, "SELECT N, S FROM SEVEN WHERE N < 5 ORDER BY N"));
    }

    @Test
    void anErrorAfterSomeRowsOfABlockComesWhenTheyAreUsedUp() throws Exception {
        try (Statement statement = connection.createStatement()) {
            // A block of 5 would hold rows 1 to 5, but the error on row 3 must not hide rows 1 and
            // 2.
            statement.setFetchSize(5);
            // the third row holds a NULL, which the server cannot send
            ResultSet rs = statement.executeQuery("SELECT N, CASE WHEN N = 3 THEN NULL ELSE S END FROM SEVEN ORDER BY N");
            assertTrue(rs.next());
            assertTrue(rs.next());
            assertEquals("row2", rs.getString(2));
            // The failure surfaces on the third next, not at executeQuery.
            assertThrows(SQLException.class, rs::next);
        }
    }
}

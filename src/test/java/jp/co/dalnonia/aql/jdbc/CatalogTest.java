/*
 * Tests DatabaseMetaData answers against a running server. One connection and its metadata object
 * are opened in tables() and shared by every test. tables() also creates the tables CT and NAMED,
 * the view CV, the user READER and a SELECT grant on CT, so each test relies on those objects
 * existing. After each test, defaults() deletes the settings file, so the search-pattern setting
 * written by one test does not reach the next. The column helper drains a result set into a list
 * and closes it.
 */
package jp.co.dalnonia.aql.jdbc;

import static jp.co.dalnonia.aql.jdbc.AqlStandIn.settings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The catalog. */
class CatalogTest {
    private static Connection connection;
    private static DatabaseMetaData meta;

    @BeforeAll
    static void tables() throws Exception {
        connection = AqlStandIn.connect();
        meta = connection.getMetaData();
        // The column types of CT are chosen so that columnsDescribeEachType can check one type
        // code and size for each kind.
        AqlStandIn.update(connection,
                "CREATE TABLE CT (ID INTEGER NOT NULL, NAME VARCHAR(30), CODE CHAR(3), AMOUNT DECIMAL(8,3), BORN DATE, BIG BIGINT)",
                "CREATE VIEW CV AS SELECT ID, NAME FROM CT", "CREATE TABLE NAMED (NAME VARCHAR(5), ID INTEGER)",
                "CREATE USER READER PASSWORD 'r'", "GRANT SELECT ON CT TO READER");
    }

    @AfterAll
    static void close() throws Exception {
        connection.close();
    }

    @AfterEach
    void defaults() throws Exception {
        // Calling settings() with no lines removes aqljdbc.properties and restores the default
        // settings.
        settings();
    }

    /** column of every row, as text */
    private static List<String> column(ResultSet rows, String name) throws SQLException {
        // Reads every row, then closes the set, so callers can pass a fresh metadata call inline.
        List<String> values = new ArrayList<>();
        while (rows.next()) {
            values.add(rows.getString(name));
        }
        rows.close();
        return values;
    }

    @Test
    void schemasAndTablesComeFromTheServer() throws Exception {
        assertTrue(column(meta.getSchemas(), "TABLE_SCHEM").contains("PUBLIC"));
        // TABLE_CATALOG is expected as the second column of the schema list.
        assertEquals(2, meta.getSchemas().findColumn("TABLE_CATALOG"));
        // A null table pattern lists everything, with the tables CT and NAMED before the view CV.
        assertEquals(List.of("CT", "NAMED", "CV"), column(meta.getTables(null, "PUBLIC", null, null), "TABLE_NAME"));
        assertEquals(List.of("TABLE", "TABLE", "VIEW"), column(meta.getTables(null, "PUBLIC", "%", null), "TABLE_TYPE"));
        assertEquals(List.of("CV"), column(meta.getTables(null, null, null, new String[] {"VIEW"}), "TABLE_NAME"));
        // An unknown type such as SYNONYM in the filter adds nothing and raises no error.
        assertEquals(List.of("CT", "NAMED"), column(meta.getTables(null, null, null, new String[] {"TABLE", "SYNONYM"}), "TABLE_NAME"));
        assertEquals(List.of(), column(meta.getTables(null, null, null, new String[] {"SYNONYM"}), "TABLE_NAME"));
    }

    @Test
    void columnsDescribeEachType() throws Exception {
        ResultSet rows = meta.getColumns(null, "PUBLIC", "CT", null);
        // VARCHAR(30) is reported as CHAR with size 30; DECIMAL(8,3) has size 8, DATE 10 and
        // BIGINT 19.
        int[] types = {Types.INTEGER, Types.CHAR, Types.CHAR, Types.DECIMAL, Types.DATE, Types.BIGINT};
        int[] sizes = {10, 30, 3, 8, 10, 19};
        for (int i = 0; i < types.length; i++) {
            assertTrue(rows.next());
            assertEquals("CT", rows.getString("TABLE_NAME"));
            assertEquals(i + 1, rows.getInt("ORDINAL_POSITION"));
            assertEquals(types[i], rows.getInt("DATA_TYPE"), rows.getString("COLUMN_NAME"));
            assertEquals(sizes[i], rows.getInt("COLUMN_SIZE"), rows.getString("COLUMN_NAME"));
        }
        assertFalse(rows.next());
        rows = meta.getColumns(null, null, "CT", "AMOUNT");
        assertTrue(rows.next());
        assertEquals("DECIMAL", rows.getString("TYPE_NAME"));
        // DECIMAL_DIGITS carries the scale 3 of DECIMAL(8,3).
        assertEquals(3, rows.getInt("DECIMAL_DIGITS"));
        assertEquals(DatabaseMetaData.columnNullable, rows.getInt("NULLABLE"));
        assertEquals("YES", rows.getString("IS_NULLABLE"));
        // ID was declared NOT NULL, so both nullability columns say no.
        rows = meta.getColumns(null, null, "CT", "ID");
        assertTrue(rows.next());
        assertEquals("NO", rows.getString("IS_NULLABLE"));
        assertEquals(DatabaseMetaData.columnNoNulls, rows.getInt("NULLABLE"));
    }

    @Test
    void privilegesAndBestRowIdentifierComeFromTheServer() throws Exception {
        // The only privilege row is the SELECT grant made to READER in tables().
        ResultSet rows = meta.getTablePrivileges(null, "PUBLIC", "CT");
        assertTrue(rows.next());
        assertEquals("READER", rows.getString("GRANTEE"));
        assertEquals("SELECT", rows.getString("PRIVILEGE"));
        assertEquals("CT", rows.getString("TABLE_NAME"));
        assertFalse(rows.next());

        // CT's INTEGER first column is the single identifying column.
        rows = meta.getBestRowIdentifier(null, "PUBLIC", "CT", DatabaseMetaData.bestRowSession, false);
        assertTrue(rows.next());
        assertEquals("ID", rows.getString("COLUMN_NAME"));
        assertEquals(Types.INTEGER, rows.getInt("DATA_TYPE"));
        assertFalse(rows.next());
        // a text first column cannot identify the row
        assertFalse(meta.getBestRowIdentifier(null, "PUBLIC", "NAMED", DatabaseMetaData.bestRowSession, false).next());
    }

    @Test
    void searchPatternsFollowTheSetting() throws Exception {
        // By default a pattern with "_" or "%" other than a bare "%" is refused with SQLState
        // HYC00.
        assertEquals("HYC00", assertThrows(SQLException.class, () -> meta.getTables(null, null, "C_", null)).getSQLState());
        assertEquals("HYC00", assertThrows(SQLException.class, () -> meta.getColumns(null, null, "CT", "N%")).getSQLState());
        // an escaped character is taken as it is
        assertEquals(List.of("NAMED"), column(meta.getTables(null, null, "N\\AMED", null), "TABLE_NAME"));
        // With the check set to 0, patterns go through: "C_" matches CT and CV but not the
        // five-letter NAMED.
        settings("aql.search_pattern.check=0");
        assertEquals(List.of("CT", "CV"), column(meta.getTables(null, null, "C_", null), "TABLE_NAME"));
        assertEquals(List.of("NAME"), column(meta.getColumns(null, null, "CT", "N%"), "COLUMN_NAME"));
    }

    @Test
    void fixedAnswersAndEmptyLists() throws Exception {
        // The type list is fixed and in this order.
        assertEquals(List.of("INT(64)", "CHAR", "DECIMAL", "INT(32)", "DATE"), column(meta.getTypeInfo(), "TYPE_NAME"));
        assertEquals(List.of("TABLE", "VIEW"), column(meta.getTableTypes(), "TABLE_TYPE"));
        ResultSet keys = meta.getPrimaryKeys(null, "PUBLIC", "CT");
        // The primary-key list has six columns but never a row.
        assertEquals(6, keys.getMetaData().getColumnCount());
        assertFalse(keys.next());
        ResultSet functions = meta.getFunctions(null, null, "%");
        // The function list has FUNCTION_NAME as its third column and no rows.
        assertEquals("FUNCTION_NAME", functions.getMetaData().getColumnName(3));
        assertFalse(functions.next());
        assertEquals("HYC00", assertThrows(SQLException.class, () -> meta.getFunctionColumns(null, null, "%", "%")).getSQLState());
        assertEquals("AQL", meta.getDatabaseProductName());
        // The driver version has the same form as AqlVersion.toString.
        assertEquals("1.00", meta.getDriverVersion());
    }
}

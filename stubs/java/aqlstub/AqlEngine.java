/*
 * Stand-in for the statement engine of the AQL server and of the AqlJCli library, neither of which
 * can be had: the handles, statements, cursors, AQL type mapping, value encoding and diagnostics
 * that both front ends (AqlServer for the socket protocol, AqlJCliStub for the native library)
 * share. The SQL itself runs on an H2 in-memory database.
 */
package aqlstub;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class AqlEngine {
    public static final Charset SJIS = Charset.forName("Shift_JIS");
    public static final int ENV = 1, DBC = 2, STMT = 3;
    public static final int SUCCESS = 0, ERROR = -1, INVALID_HANDLE = -2, NO_DATA = 100;
    /** Native code of the errors the stand-in finds itself; H2's errors keep H2's codes. */
    static final int STUB_ERROR = 1;

    /** One value as it crosses the wire: a wire type (65, 67, 68, 72, 73, 74, 76) and its data. */
    public static final class Value {
        public final int number, type;
        /** Integer for 68, Long for 72, the bytes (no NUL) for every other type. */
        public final Object data;

        Value(int number, int type, Object data) {
            this.number = number;
            this.type = type;
            this.data = data;
        }
    }

    private static final class Handle {
        final int type;
        final List<Object[]> diags = new ArrayList<>();
        Connection connection;
        Statement statement;
        /** The text of the prepared statement. */
        String sql;
        ResultSetMetaData described;
        ResultSet cursor;
        /** Bound result columns in column order. */
        final TreeSet<Integer> bound = new TreeSet<>();
        /** Parameter number to {type, precision, scale, value}. */
        final Map<Integer, Object[]> params = new HashMap<>();

        Handle(int type) {
            this.type = type;
        }
    }

    private final Map<Integer, Handle> handles = new HashMap<>();
    private int lastHandle;

    // ---------------------------------------------------------------- handles and connections

    /** Allocates an environment (parent 0), a connection under an environment or a statement under a connection. */
    public synchronized int allocHandle(int type, int parent, int[] handle) {
        if (type == ENV) {
            handles.put(handle[0] = ++lastHandle, new Handle(ENV));
            return SUCCESS;
        }
        return on(parent, type - 1, p -> {
            if (type == STMT && p.connection == null) {
                throw new SQLException("Connection does not exist.", "08003", STUB_ERROR);
            }
            Handle h = new Handle(type);
            h.connection = p.connection;
            handles.put(handle[0] = ++lastHandle, h);
            return SUCCESS;
        });
    }

    public synchronized int freeHandle(int handle) {
        Handle h = handles.remove(handle);
        if (h == null) {
            return INVALID_HANDLE;
        }
        try {
            if (h.type == STMT) {
                closeStatement(h);
            } else if (h.type == DBC && h.connection != null) {
                h.connection.close();
            }
        } catch (SQLException e) {
            // the handle is gone whatever H2 says
        }
        return SUCCESS;
    }

    /** Opens the H2 in-memory database of that name: the first login creates it, later ones are checked by H2. */
    public synchronized int connect(int dbc, String database, String user, String password) {
        return on(dbc, DBC, h -> {
            h.connection = DriverManager.getConnection("jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1", user, password);
            return SUCCESS;
        });
    }

    public synchronized int disconnect(int dbc) {
        return on(dbc, DBC, h -> {
            if (h.connection != null) {
                h.connection.close();
            }
            h.connection = null;
            return SUCCESS;
        });
    }

    // ---------------------------------------------------------------- statements

    public synchronized int execDirect(int stmt, String sql) {
        return on(stmt, STMT, h -> {
            closeStatement(h);
            h.statement = h.connection.createStatement();
            // the AQL server knows no JDBC escapes: the driver translates them
            h.statement.setEscapeProcessing(false);
            if (h.statement.execute(sql)) {
                h.cursor = h.statement.getResultSet();
            }
            return SUCCESS;
        });
    }

    public synchronized int prepare(int stmt, String sql) {
        return on(stmt, STMT, h -> {
            closeStatement(h);
            PreparedStatement ps = h.connection.prepareStatement(sql);
            h.statement = ps;
            h.sql = sql;
            h.described = ps.getMetaData();
            return SUCCESS;
        });
    }

    public synchronized int numParams(int stmt, int[] count) {
        return on(stmt, STMT, h -> {
            count[0] = prepared(h).getParameterMetaData().getParameterCount();
            return SUCCESS;
        });
    }

    /** attr receives the AQL type, precision, scale and nullable of parameter n. */
    public synchronized int describeParam(int stmt, int n, int[] attr) {
        return on(stmt, STMT, h -> {
            ParameterMetaData pm = prepared(h).getParameterMetaData();
            int precision = pm.getPrecision(n);
            int type = pm.getParameterType(n);
            if (precision == 0 && (type == Types.CHAR || type == Types.VARCHAR)) {
                // H2 tells no length for a parameter such as the pattern of LIKE: the longest
                // text column that the statement names stands in for it.
                try (PreparedStatement q = h.connection.prepareStatement("SELECT CAST(COALESCE("
                        + "MAX(CHARACTER_MAXIMUM_LENGTH), 0) AS INTEGER) FROM INFORMATION_SCHEMA.COLUMNS"
                        + " WHERE DATA_TYPE IN ('CHARACTER', 'CHARACTER VARYING') AND TABLE_SCHEMA <> 'INFORMATION_SCHEMA'"
                        + " AND LOCATE(TABLE_NAME, ?) > 0 AND LOCATE(COLUMN_NAME, ?) > 0")) {
                    q.setString(1, h.sql.toUpperCase());
                    q.setString(2, h.sql.toUpperCase());
                    ResultSet rs = q.executeQuery();
                    rs.next();
                    precision = rs.getInt(1);
                }
            }
            System.arraycopy(aqlType(type, precision, pm.getScale(n)), 0, attr, 0, 3);
            attr[3] = pm.isNullable(n);
            return SUCCESS;
        });
    }

    /** value may be null when execute brings the values (socket protocol). */
    public synchronized int bindParameter(int stmt, int n, int type, int precision, int scale, Object value) {
        return on(stmt, STMT, h -> {
            h.params.put(n, new Object[] {type, precision, scale, value});
            return SUCCESS;
        });
    }

    /** values maps a parameter number to its raw value; parameters left out take the bound value. */
    public synchronized int execute(int stmt, Map<Integer, Object> values) {
        return on(stmt, STMT, h -> {
            PreparedStatement ps = prepared(h);
            closeCursor(h);
            int count = ps.getParameterMetaData().getParameterCount();
            for (int n = 1; n <= count; n++) {
                Object[] p = h.params.get(n);
                Object raw = p == null ? null : values.containsKey(n) ? values.get(n) : p[3];
                if (raw == null) {
                    throw new SQLException("Parameter " + n + " is not bound.", "07002", STUB_ERROR);
                }
                ps.setObject(n, toJava((Integer) p[0], (Integer) p[1], (Integer) p[2], raw));
            }
            if (ps.execute()) {
                h.cursor = ps.getResultSet();
            }
            return SUCCESS;
        });
    }

    public synchronized int numResultCols(int stmt, int[] count) {
        return on(stmt, STMT, h -> {
            ResultSetMetaData md = metaData(h);
            count[0] = md == null ? 0 : md.getColumnCount();
            return SUCCESS;
        });
    }

    /** attr receives the AQL type, precision, scale and nullable of column n. */
    public synchronized int describeCol(int stmt, int n, String[] name, int[] attr) {
        return on(stmt, STMT, h -> {
            ResultSetMetaData md = metaData(h);
            if (md == null || n < 1 || n > md.getColumnCount()) {
                throw new SQLException("Invalid column number " + n + ".", "07009", STUB_ERROR);
            }
            name[0] = md.getColumnLabel(n);
            System.arraycopy(aqlType(md, n), 0, attr, 0, 3);
            attr[3] = md.isNullable(n);
            return SUCCESS;
        });
    }

    /** A buffer length of 0 unbinds the column. */
    public synchronized int bindCol(int stmt, int n, int length) {
        return on(stmt, STMT, h -> {
            if (length == 0) {
                h.bound.remove(n);
            } else {
                h.bound.add(n);
            }
            return SUCCESS;
        });
    }

    /** Fills row with the bound columns of the next row, or answers NO_DATA at the end. */
    public synchronized int fetch(int stmt, List<Value> row) {
        return on(stmt, STMT, h -> nextRow(h, row) ? SUCCESS : NO_DATA);
    }

    /**
     * Adds up to max rows. NO_DATA when none is left; 1 when a row failed after others were read,
     * the diagnostics then waiting for the next call.
     */
    public synchronized int fetchRows(int stmt, int max, List<List<Value>> rows) {
        int rc = on(stmt, STMT, h -> {
            List<Value> row = new ArrayList<>();
            while (rows.size() < max && nextRow(h, row)) {
                rows.add(row);
                row = new ArrayList<>();
            }
            return SUCCESS;
        });
        return rc == ERROR && !rows.isEmpty() ? 1 : rc == SUCCESS && rows.isEmpty() ? NO_DATA : rc;
    }

    public synchronized int closeCursor(int stmt) {
        return on(stmt, STMT, h -> {
            closeCursor(h);
            return SUCCESS;
        });
    }

    // ---------------------------------------------------------------- catalog cursors

    public synchronized int schemata(int stmt) {
        return open(stmt, "SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA ORDER BY SCHEMA_NAME");
    }

    /** type is "TABLE", "VIEW", "" (none) or null (both). */
    public synchronized int tables(int stmt, String schema, String table, String type) {
        return open(stmt, "SELECT TABLE_SCHEMA, TABLE_NAME, T FROM (SELECT TABLE_SCHEMA, TABLE_NAME,"
                + " CASE TABLE_TYPE WHEN 'BASE TABLE' THEN 'TABLE' ELSE TABLE_TYPE END T"
                + " FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA')"
                + " WHERE TABLE_SCHEMA LIKE COALESCE(?, '%') AND TABLE_NAME LIKE COALESCE(?, '%')"
                + " AND T = COALESCE(?, T) ORDER BY T, TABLE_SCHEMA, TABLE_NAME", schema, table, type);
    }

    /**
     * Ten columns: schema, table, column, ordinal position, type name, length, precision (32 or 64
     * for the integers), scale, remarks, YES/NO.
     */
    public synchronized int columns(int stmt, String schema, String table, String column) {
        return open(stmt, "SELECT TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, CAST(ORDINAL_POSITION AS INTEGER),"
                + " CASE WHEN DATA_TYPE IN ('BIGINT', 'SMALLINT', 'TINYINT') THEN 'INTEGER'"
                + " WHEN DATA_TYPE = 'CHARACTER' THEN 'CHAR' WHEN DATA_TYPE = 'CHARACTER VARYING' THEN 'VARCHAR'"
                + " WHEN DATA_TYPE = 'NUMERIC' THEN 'DECIMAL' ELSE DATA_TYPE END,"
                + " CAST(COALESCE(CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, 0) AS INTEGER),"
                + " CAST(CASE WHEN DATA_TYPE IN ('SMALLINT', 'TINYINT') THEN 32"
                + " ELSE COALESCE(NUMERIC_PRECISION, 0) END AS INTEGER),"
                + " CAST(COALESCE(NUMERIC_SCALE, 0) AS INTEGER), COALESCE(REMARKS, ''), IS_NULLABLE"
                + " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'"
                + " AND TABLE_SCHEMA LIKE COALESCE(?, '%') AND TABLE_NAME LIKE COALESCE(?, '%')"
                + " AND COLUMN_NAME LIKE COALESCE(?, '%') ORDER BY TABLE_SCHEMA, TABLE_NAME, ORDINAL_POSITION",
                schema, table, column);
    }

    public synchronized int tablePrivileges(int stmt, String schema, String table) {
        return open(stmt, "SELECT TABLE_SCHEMA, TABLE_NAME, COALESCE(GRANTOR, ''), GRANTEE, PRIVILEGE_TYPE,"
                + " IS_GRANTABLE FROM INFORMATION_SCHEMA.TABLE_PRIVILEGES"
                + " WHERE TABLE_SCHEMA LIKE COALESCE(?, '%') AND TABLE_NAME LIKE COALESCE(?, '%')"
                + " ORDER BY TABLE_SCHEMA, TABLE_NAME, PRIVILEGE_TYPE", schema, table);
    }

    // ---------------------------------------------------------------- diagnostics

    public synchronized int diagCount(int handle, int[] count) {
        Handle h = handles.get(handle);
        if (h == null) {
            return INVALID_HANDLE;
        }
        count[0] = h.diags.size();
        return SUCCESS;
    }

    /** Record n (1-based) of the handle: its native code and message. */
    public synchronized int diagRecord(int handle, int n, int[] code, String[] message) {
        Handle h = handles.get(handle);
        if (h == null) {
            return INVALID_HANDLE;
        }
        if (n < 1 || n > h.diags.size()) {
            return NO_DATA;
        }
        code[0] = (Integer) h.diags.get(n - 1)[0];
        message[0] = (String) h.diags.get(n - 1)[1];
        return SUCCESS;
    }

    // ---------------------------------------------------------------- private

    private interface Work {
        int run(Handle h) throws SQLException;
    }

    /**
     * Runs the work on the handle of that type, its diagnostics cleared as this call acts on it;
     * an SQLException becomes a diagnostic record and ERROR.
     */
    private int on(int id, int type, Work work) {
        Handle h = handles.get(id);
        if (h == null || h.type != type) {
            return INVALID_HANDLE;
        }
        h.diags.clear();
        try {
            return work.run(h);
        } catch (SQLException e) {
            h.diags.add(new Object[] {e.getErrorCode(), e.getMessage()});
            return ERROR;
        }
    }

    private static PreparedStatement prepared(Handle h) throws SQLException {
        if (!(h.statement instanceof PreparedStatement)) {
            throw new SQLException("No statement is prepared.", "HY010", STUB_ERROR);
        }
        return (PreparedStatement) h.statement;
    }

    private static ResultSetMetaData metaData(Handle h) throws SQLException {
        return h.cursor != null ? h.cursor.getMetaData() : h.described;
    }

    private static void closeCursor(Handle h) throws SQLException {
        if (h.cursor != null) {
            h.cursor.close();
            h.cursor = null;
        }
    }

    private static void closeStatement(Handle h) throws SQLException {
        closeCursor(h);
        h.described = null;
        h.params.clear();
        if (h.statement != null) {
            h.statement.close();
            h.statement = null;
        }
    }

    /** Runs a catalog query with its parameters and keeps its cursor open on the statement. */
    private int open(int stmt, String sql, String... params) {
        return on(stmt, STMT, h -> {
            closeStatement(h);
            PreparedStatement ps = h.connection.prepareStatement(sql);
            h.statement = ps;
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            h.cursor = ps.executeQuery();
            return SUCCESS;
        });
    }

    private static boolean nextRow(Handle h, List<Value> row) throws SQLException {
        if (h.cursor == null) {
            throw new SQLException("The statement has no cursor.", "24000", STUB_ERROR);
        }
        if (!h.cursor.next()) {
            return false;
        }
        ResultSetMetaData md = h.cursor.getMetaData();
        for (int n : h.bound) {
            if (h.cursor.getObject(n) == null) {
                // the protocol has no encoding for SQL NULL
                throw new SQLException("Column " + n + " is NULL, which cannot be sent.", "22002", STUB_ERROR);
            }
            row.add(encode(h.cursor, n, aqlType(md, n)));
        }
        return true;
    }

    private static int[] aqlType(ResultSetMetaData md, int n) throws SQLException {
        return aqlType(md.getColumnType(n), md.getPrecision(n), md.getScale(n));
    }

    /** {AQL type, precision, scale}; types AQL lacks go out as VARCHAR text. */
    private static int[] aqlType(int jdbcType, int precision, int scale) {
        switch (jdbcType) {
            case Types.CHAR:
                return new int[] {1, precision, 0};
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                return new int[] {4, 32, 0};
            case Types.BIGINT:
                return new int[] {4, 64, 0};
            case Types.DECIMAL:
            case Types.NUMERIC:
                return new int[] {3, precision, scale};
            case Types.DATE:
                return new int[] {91, 10, 0};
            case Types.TIMESTAMP:
                // the precision of an AQL TIMESTAMP counts the digits of the fraction
                return new int[] {93, scale, 0};
            default:
                return new int[] {12, precision, 0};
        }
    }

    private static Value encode(ResultSet rs, int n, int[] aql) throws SQLException {
        switch (aql[0]) {
            case 4:
                return aql[1] == 64 ? new Value(n, 72, rs.getLong(n)) : new Value(n, 68, rs.getInt(n));
            case 3:
                return new Value(n, 67, pack(rs.getBigDecimal(n), aql[1], aql[2]));
            case 91:
                return new Value(n, 73, rs.getObject(n, LocalDate.class).toString().replace("-", "").getBytes(SJIS));
            case 93:
                return new Value(n, 74, rs.getTimestamp(n).toString().getBytes(SJIS));
            case 1:
                return new Value(n, 65, rs.getString(n).getBytes(SJIS));
            default:
                return new Value(n, 76, rs.getString(n).getBytes(SJIS));
        }
    }

    /** A raw parameter value (Integer, Long or the wire bytes) as the Java value of its AQL type. */
    private static Object toJava(int type, int precision, int scale, Object raw) {
        switch (type) {
            case 4:
                return raw;
            case 3:
                return unpack((byte[]) raw, precision, scale);
            case 91:
                String d = new String((byte[]) raw, SJIS);
                return java.sql.Date.valueOf(d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8));
            default:
                // the driver pads text with blanks to the parameter's precision
                return new String((byte[]) raw, SJIS).replaceFirst(" +$", "");
        }
    }

    /**
     * Packed decimal: a nibble per digit, a leading 0 nibble when the precision is even, then the
     * sign nibble (0xC, or 0xD when negative); precision / 2 + 1 bytes.
     */
    static byte[] pack(BigDecimal value, int precision, int scale) {
        BigDecimal v = value.setScale(scale, RoundingMode.HALF_UP);
        StringBuilder digits = new StringBuilder(v.unscaledValue().abs().toString());
        while (digits.length() < precision || digits.length() % 2 == 0) {
            digits.insert(0, '0');
        }
        byte[] bytes = new byte[digits.length() / 2 + 1];
        digits.append(v.signum() < 0 ? 'D' : 'C');
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    static BigDecimal unpack(byte[] bytes, int precision, int scale) {
        StringBuilder nibbles = new StringBuilder();
        for (byte b : bytes) {
            nibbles.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        int end = nibbles.length() - 1;
        char sign = nibbles.charAt(end);
        BigDecimal v = new BigDecimal(new BigInteger(nibbles.substring(Math.max(0, end - precision), end)), scale);
        return sign == 'd' || sign == 'b' ? v.negate() : v;
    }
}

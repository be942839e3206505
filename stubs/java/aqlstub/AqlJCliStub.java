/*
 * Stand-in for the AqlJCli native library, which cannot be had (its Java half): libAqlJCli.so,
 * built from stubs/c/AqlJCli.c, forwards each native method of jp.co.dalnonia.aql.jdbc.AqlJCli to
 * the method of the same name here, with the arguments as CliAccess passes them. The work is done
 * by AqlEngine on the H2 in-memory database that the data source name of the URL names.
 */
package aqlstub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AqlJCliStub {
    private static final AqlEngine ENGINE = new AqlEngine();
    /** The values of the fetched row that getData has still to hand out, per statement. */
    private static final Map<Integer, Iterator<AqlEngine.Value>> ROWS = new ConcurrentHashMap<>();

    private AqlJCliStub() {
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, AqlEngine.SJIS);
    }

    static int allocHandle(int type, int parent, int[] handle) {
        return ENGINE.allocHandle(type, parent, handle);
    }

    static int freeHandle(int type, int handle) {
        ROWS.remove(handle);
        return ENGINE.freeHandle(handle);
    }

    static int connect(int dbc, byte[] dataSource, byte[] user, byte[] password) {
        return ENGINE.connect(dbc, text(dataSource), text(user), text(password));
    }

    static int disconnect(int dbc) {
        return ENGINE.disconnect(dbc);
    }

    static int prepare(int stmt, byte[] sql) {
        return ENGINE.prepare(stmt, text(sql));
    }

    static int execDirect(int stmt, byte[] sql) {
        return ENGINE.execDirect(stmt, text(sql));
    }

    static int execute(int stmt) {
        return ENGINE.execute(stmt, Collections.emptyMap());
    }

    static int numParams(int stmt, int[] count) {
        return ENGINE.numParams(stmt, count);
    }

    static int describeParam(int stmt, int n, int[] type, int[] precision, int[] scale, int[] nullable) {
        int[] attr = new int[4];
        int rc = ENGINE.describeParam(stmt, n, attr);
        type[0] = attr[0];
        precision[0] = attr[1];
        scale[0] = attr[2];
        nullable[0] = attr[3];
        return rc;
    }

    /** INTEGER values come little-endian, 4 bytes or 8 for BIGINT; other types as their bytes. */
    static int bindParameter(int stmt, int n, int type, int precision, int scale, byte[] value) {
        Object raw = value;
        if (type == 4) {
            long v = 0;
            for (int i = value.length - 1; i >= 0; i--) {
                v = v << 8 | (value[i] & 0xff);
            }
            raw = value.length == 8 ? (Object) v : (Object) (int) v;
        }
        return ENGINE.bindParameter(stmt, n, type, precision, scale, raw);
    }

    static int numResultCols(int stmt, int[] count) {
        return ENGINE.numResultCols(stmt, count);
    }

    static int describeCol(int stmt, int n, byte[][] name, int[] type, int[] size, int[] digits, int[] nullable) {
        String[] label = new String[1];
        int[] attr = new int[4];
        int rc = ENGINE.describeCol(stmt, n, label, attr);
        if (rc == AqlEngine.SUCCESS) {
            name[0] = label[0].getBytes(AqlEngine.SJIS);
            type[0] = attr[0];
            size[0] = attr[1];
            digits[0] = attr[2];
            nullable[0] = attr[3];
        }
        return rc;
    }

    static int bindCol(int stmt, int n, int size) {
        return ENGINE.bindCol(stmt, n, size);
    }

    static int fetch(int stmt) {
        List<AqlEngine.Value> row = new ArrayList<>();
        int rc = ENGINE.fetch(stmt, row);
        ROWS.put(stmt, row.iterator());
        return rc;
    }

    /** Hands out the next bound column of the current row; INTEGER little-endian. */
    static int getData(int stmt, int[] column, byte[][] data) {
        Iterator<AqlEngine.Value> row = ROWS.get(stmt);
        if (row == null || !row.hasNext()) {
            return AqlEngine.NO_DATA;
        }
        AqlEngine.Value v = row.next();
        column[0] = v.number;
        if (v.data instanceof byte[]) {
            data[0] = (byte[]) v.data;
        } else {
            long x = ((Number) v.data).longValue();
            data[0] = new byte[v.type == 72 ? 8 : 4];
            for (int i = 0; i < data[0].length; i++) {
                data[0][i] = (byte) (x >>> (8 * i));
            }
        }
        return AqlEngine.SUCCESS;
    }

    static int closeCursor(int stmt) {
        ROWS.remove(stmt);
        return ENGINE.closeCursor(stmt);
    }

    static int schemata(int stmt) {
        return ENGINE.schemata(stmt);
    }

    static int tables(int stmt, byte[] schema, byte[] table, byte[] type) {
        return ENGINE.tables(stmt, text(schema), text(table), text(type));
    }

    static int columns(int stmt, byte[] schema, byte[] table, byte[] column) {
        return ENGINE.columns(stmt, text(schema), text(table), text(column));
    }

    static int tablePrivileges(int stmt, byte[] schema, byte[] table) {
        return ENGINE.tablePrivileges(stmt, text(schema), text(table));
    }

    static int getDiagNumber(int type, int handle, int[] count) {
        return ENGINE.diagCount(handle, count);
    }

    static int getDiagRec(int type, int handle, int n, int[] code, byte[][] message) {
        String[] text = new String[1];
        int rc = ENGINE.diagRecord(handle, n, code, text);
        if (rc == AqlEngine.SUCCESS) {
            message[0] = text[0].getBytes(AqlEngine.SJIS);
        }
        return rc;
    }
}

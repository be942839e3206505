/*
 * Serves small JDBC metadata result sets whose rows are held entirely in memory. Each static
 * factory defines the column attributes, lets the private constructor allocate every row through
 * allocRow, and then fills the cells by casting each one to the data class that matches its
 * column. next() walks the array under lockAql, copying a row reference into cursor and advancing
 * rowNumber. close() drops the array, so any later next() fails.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class AqlResultSetStatic extends AqlResultSet {

    /**
     * Every row of the result, indexed [row][column]; close() sets it to null.
     */
    private AqlData rowAll[][];

    /**
     * Row count fixed at construction; it survives close(), so isLast() keeps answering from it.
     */
    private int totalRowCount;

    /**
     * Allocates rowCount empty rows shaped by attrs; a count of 0 gives a result with no rows,
     * which getBestRowIdentifier uses when nothing is found.
     */
    private AqlResultSetStatic(AqlCliColAttr attrs[], int rowCount)
    throws SQLException {
    super(null, attrs);
    totalRowCount = rowCount;
    rowAll = new AqlData[rowCount][];
    for (int i = 0; i < rowCount; i++) {
        // Cells come from allocRow, so their concrete classes follow the column attributes, and
        // the casts in the factories depend on that match.
        rowAll[i] = allocRow(attrs);
    }
    }

    public void close() {
    DmLogger.method("AqlResultSetStatic#close");
    if (closed) {
        return;
    }
    // The flag is set and the row array dropped inside the same lock that next() holds, so next()
    // never sees one without the other; a second close() returns at once.
    synchronized (lockAql) {
        closed = true;
        rowAll = null;
    }
    }

    /**
     * rowNumber is the index of the next row to read, so right after a row is read it equals that
     * row's 1-based number. This is true only once the final row has been delivered: with 2 rows
     * it becomes true after the second next(). An empty result, or one already past the end
     * (rowNumber -1), is never on its last row.
     */
    public boolean isLast() {
    DmLogger.method("AqlResultSetStatic#isLast");
    if (totalRowCount == 0) {
        return false;
    }
    return rowNumber == totalRowCount;
    }

    /**
     * Once rowNumber reaches totalRowCount the call returns false and parks rowNumber at -1, so
     * every later call also returns false without touching the array. Example with 2 rows starting
     * from index 0: the calls return true, true, false, then false again.
     */
    public boolean next() throws SQLException {
    DmLogger.method("AqlResultSetStatic#next");
    synchronized (lockAql) {
        // A closed result set throws a sequence error instead of returning false, because rowAll
        // is gone.
        if (closed) {
        throw AqlDiagnostics.sequenceError();
        }
        if (rowNumber == -1) {
        return false;
        }
        if (rowNumber == totalRowCount) {
        rowNumber = -1;
        return false;
        }
        // cursor shares the stored row array; no copy is made.
        cursor = rowAll[rowNumber];
        rowNumber ++;

        // With column tracing on, each cell of the new current row is printed with its 1-based
        // column number.
        if (PrintMessage.isTrace(TraceDef.TRC_COL)) {
        for (int i = 0; i < cursor.length; i ++) {
            PrintMessage.print(PrintMessage.TMTHRD, Integer.toString(i + 1) + ": " + cursor[i].toString());
        }
        }

        return true;
    }
    }

    /**
     * One VARCHAR column, TABLE_TYPE, with two fixed rows: TABLE then VIEW.
     */
    static  ResultSet getTableTypes() throws SQLException {

    AqlCliColAttr aqlAttr[] = new AqlCliColAttr[1];
    aqlAttr[0] = AqlResultSetEmpty.getVarchar(1, "TABLE_TYPE", false);
    AqlResultSetStatic aqlResultSet = new AqlResultSetStatic(aqlAttr, 2);
    ((AqlDataVarchar)(aqlResultSet.rowAll[0][0])).setData("TABLE");
    ((AqlDataVarchar)(aqlResultSet.rowAll[1][0])).setData("VIEW");
    return aqlResultSet;
    }


    /**
     * Five fixed rows, one per supported type in the order INT(64), CHAR, DECIMAL, INT(32), DATE,
     * each filling all 18 columns by index. The c in rowAll[r][c] is the attrs position, one less
     * than the column number passed to the getter. Inserting a column therefore means shifting
     * every later index and keeping each cast matched to its getter.
     */
    static  ResultSet getTypeInfo() throws SQLException {

    AqlCliColAttr aqlAttr[] = new AqlCliColAttr[18];
    aqlAttr[0] = AqlResultSetEmpty.getVarchar(1, "TYPE_NAME", false);
    aqlAttr[1] = AqlResultSetEmpty.getSmallint(2, "DATA_TYPE", false);
    aqlAttr[2] = AqlResultSetEmpty.getInteger(3, "PRECISION", true);
    aqlAttr[3] = AqlResultSetEmpty.getVarchar(4, "LITERAL_PREFIX", true);
    aqlAttr[4] = AqlResultSetEmpty.getVarchar(5, "LITERAL_SUFFIX", true);
    aqlAttr[5] = AqlResultSetEmpty.getVarchar(6, "CREATE_PARAMS", true);
    aqlAttr[6] = AqlResultSetEmpty.getSmallint(7, "NULLABLE", false);
    aqlAttr[7] = AqlResultSetEmpty.getBit(8, "CASE_SENSITIVE", false);
    aqlAttr[8] = AqlResultSetEmpty.getSmallint(9, "SEARCHABLE", false);
    aqlAttr[9] = AqlResultSetEmpty.getBit(10, "UNSIGNED_ATTRIBUTE", true);
    aqlAttr[10] = AqlResultSetEmpty.getBit(11, "FIXED_PREC_SCALE", false);
    aqlAttr[11] = AqlResultSetEmpty.getBit(12, "AUTO_INCREMENT", true);
    aqlAttr[12] = AqlResultSetEmpty.getVarchar(13, "LOCAL_TYPE_NAME", true);
    aqlAttr[13] = AqlResultSetEmpty.getSmallint(14, "MINIMUM_SCALE", true);
    aqlAttr[14] = AqlResultSetEmpty.getSmallint(15, "MAXIMUM_SCALE", true);
    aqlAttr[15] = AqlResultSetEmpty.getInteger(16, "SQL_DATA_TYPE", false);
    aqlAttr[16] = AqlResultSetEmpty.getInteger(17, "SQL_DATETIME_SUB", true);
    aqlAttr[17] = AqlResultSetEmpty.getInteger(18, "NUM_PREC_RADIX", true);
    // Precision per row is 19 for BIGINT, 4096 for CHAR, 18 for DECIMAL and 10 for both INTEGER
    // and DATE. Only CHAR is case-sensitive and typeSearchable; the others are typePredBasic. Only
    // DECIMAL sets scale bounds, 0 to 18.
    AqlResultSetStatic aqlResultSet = new AqlResultSetStatic(aqlAttr, 5);
    ((AqlDataVarchar)(aqlResultSet.rowAll[0][0])).setData("INT(64)");
    ((AqlDataInt16)(aqlResultSet.rowAll[0][1])).setData(new Short((short) Types.BIGINT));
    ((AqlDataInt32)(aqlResultSet.rowAll[0][2])).setData(19);
    ((AqlDataVarchar)(aqlResultSet.rowAll[0][3])).setData((String) null);
    ((AqlDataVarchar)(aqlResultSet.rowAll[0][4])).setData((String) null);
    ((AqlDataVarchar)(aqlResultSet.rowAll[0][5])).setData((String) null);
    ((AqlDataInt16)(aqlResultSet.rowAll[0][6])).setData(new Short((short) DatabaseMetaData.typeNoNulls));
    ((AqlDataBit)(aqlResultSet.rowAll[0][7])).setData(new byte[]{0x00});
    ((AqlDataInt16)(aqlResultSet.rowAll[0][8])).setData(new Short((short) DatabaseMetaData.typePredBasic));
    ((AqlDataBit)(aqlResultSet.rowAll[0][9])).setData(new byte[]{0x00});
    ((AqlDataBit)(aqlResultSet.rowAll[0][10])).setData(new byte[]{0x00});
    ((AqlDataBit)(aqlResultSet.rowAll[0][11])).setData(new byte[]{0x00});
    ((AqlDataVarchar)(aqlResultSet.rowAll[0][12])).setData((String) null);
    ((AqlDataInt16)(aqlResultSet.rowAll[0][13])).setData((Short) null);
    ((AqlDataInt16)(aqlResultSet.rowAll[0][14])).setData((Short) null);
    ((AqlDataInt32)(aqlResultSet.rowAll[0][15])).setData(0);
    ((AqlDataInt32)(aqlResultSet.rowAll[0][16])).setData(null);
    ((AqlDataInt32)(aqlResultSet.rowAll[0][17])).setData(10);
    ((AqlDataVarchar)(aqlResultSet.rowAll[1][0])).setData("CHAR");
    ((AqlDataInt16)(aqlResultSet.rowAll[1][1])).setData(new Short((short) Types.CHAR));
    ((AqlDataInt32)(aqlResultSet.rowAll[1][2])).setData(4096);
    ((AqlDataVarchar)(aqlResultSet.rowAll[1][3])).setData("'");
    ((AqlDataVarchar)(aqlResultSet.rowAll[1][4])).setData("'");
    ((AqlDataVarchar)(aqlResultSet.rowAll[1][5])).setData("length");
    ((AqlDataInt16)(aqlResultSet.rowAll[1][6])).setData(new Short((short) DatabaseMetaData.typeNoNulls));
    ((AqlDataBit)(aqlResultSet.rowAll[1][7])).setData(new byte[]{0x01});
    ((AqlDataInt16)(aqlResultSet.rowAll[1][8])).setData(new Short((short) DatabaseMetaData.typeSearchable));
    ((AqlDataBit)(aqlResultSet.rowAll[1][9])).setData(null);
    ((AqlDataBit)(aqlResultSet.rowAll[1][10])).setData(new byte[]{0x00});
    ((AqlDataBit)(aqlResultSet.rowAll[1][11])).setData(null);
    ((AqlDataVarchar)(aqlResultSet.rowAll[1][12])).setData((String) null);
    ((AqlDataInt16)(aqlResultSet.rowAll[1][13])).setData((Short) null);
    ((AqlDataInt16)(aqlResultSet.rowAll[1][14])).setData((Short) null);
    ((AqlDataInt32)(aqlResultSet.rowAll[1][15])).setData(0);
    ((AqlDataInt32)(aqlResultSet.rowAll[1][16])).setData(null);
    ((AqlDataInt32)(aqlResultSet.rowAll[1][17])).setData(null);
    ((AqlDataVarchar)(aqlResultSet.rowAll[2][0])).setData("DECIMAL");
    ((AqlDataInt16)(aqlResultSet.rowAll[2][1])).setData(new Short((short) Types.DECIMAL));
    ((AqlDataInt32)(aqlResultSet.rowAll[2][2])).setData(18);
    ((AqlDataVarchar)(aqlResultSet.rowAll[2][3])).setData((String) null);
    ((AqlDataVarchar)(aqlResultSet.rowAll[2][4])).setData((String) null);
    ((AqlDataVarchar)(aqlResultSet.rowAll[2][5])).setData("precision,scale");
    ((AqlDataInt16)(aqlResultSet.rowAll[2][6])).setData(new Short((short) DatabaseMetaData.typeNoNulls));
    ((AqlDataBit)(aqlResultSet.rowAll[2][7])).setData(new byte[]{0x00});
    ((AqlDataInt16)(aqlResultSet.rowAll[2][8])).setData(new Short((short) DatabaseMetaData.typePredBasic));
    ((AqlDataBit)(aqlResultSet.rowAll[2][9])).setData(new byte[]{0x00});
    ((AqlDataBit)(aqlResultSet.rowAll[2][10])).setData(new byte[]{0x00});
    ((AqlDataBit)(aqlResultSet.rowAll[2][11])).setData(new byte[]{0x00});
    ((AqlDataVarchar)(aqlResultSet.rowAll[2][12])).setData((String) null);
    ((AqlDataInt16)(aqlResultSet.rowAll[2][13])).setData(new Short((short) 0));
    ((AqlDataInt16)(aqlResultSet.rowAll[2][14])).setData(new Short((short) 18));
    ((AqlDataInt32)(aqlResultSet.rowAll[2][15])).setData(0);
    ((AqlDataInt32)(aqlResultSet.rowAll[2][16])).setData(null);
    ((AqlDataInt32)(aqlResultSet.rowAll[2][17])).setData(10);
    ((AqlDataVarchar)(aqlResultSet.rowAll[3][0])).setData("INT(32)");
    ((AqlDataInt16)(aqlResultSet.rowAll[3][1])).setData(new Short((short) Types.INTEGER));
    ((AqlDataInt32)(aqlResultSet.rowAll[3][2])).setData(10);
    ((AqlDataVarchar)(aqlResultSet.rowAll[3][3])).setData((String) null);
    ((AqlDataVarchar)(aqlResultSet.rowAll[3][4])).setData((String) null);
    ((AqlDataVarchar)(aqlResultSet.rowAll[3][5])).setData((String) null);
    ((AqlDataInt16)(aqlResultSet.rowAll[3][6])).setData(new Short((short) DatabaseMetaData.typeNoNulls));
    ((AqlDataBit)(aqlResultSet.rowAll[3][7])).setData(new byte[]{0x00});
    ((AqlDataInt16)(aqlResultSet.rowAll[3][8])).setData(new Short((short) DatabaseMetaData.typePredBasic));
    ((AqlDataBit)(aqlResultSet.rowAll[3][9])).setData(new byte[]{0x00});
    ((AqlDataBit)(aqlResultSet.rowAll[3][10])).setData(new byte[]{0x00});
    ((AqlDataBit)(aqlResultSet.rowAll[3][11])).setData(new byte[]{0x00});
    ((AqlDataVarchar)(aqlResultSet.rowAll[3][12])).setData((String) null);
    ((AqlDataInt16)(aqlResultSet.rowAll[3][13])).setData((Short) null);
    ((AqlDataInt16)(aqlResultSet.rowAll[3][14])).setData((Short) null);
    ((AqlDataInt32)(aqlResultSet.rowAll[3][15])).setData(0);
    ((AqlDataInt32)(aqlResultSet.rowAll[3][16])).setData(null);
    ((AqlDataInt32)(aqlResultSet.rowAll[3][17])).setData(10);
    ((AqlDataVarchar)(aqlResultSet.rowAll[4][0])).setData("DATE");
    ((AqlDataInt16)(aqlResultSet.rowAll[4][1])).setData(new Short((short) Types.DATE));
    ((AqlDataInt32)(aqlResultSet.rowAll[4][2])).setData(10);
    ((AqlDataVarchar)(aqlResultSet.rowAll[4][3])).setData("DATE'");
    ((AqlDataVarchar)(aqlResultSet.rowAll[4][4])).setData("'");
    ((AqlDataVarchar)(aqlResultSet.rowAll[4][5])).setData((String) null);
    ((AqlDataInt16)(aqlResultSet.rowAll[4][6])).setData(new Short((short) DatabaseMetaData.typeNoNulls));
    ((AqlDataBit)(aqlResultSet.rowAll[4][7])).setData(new byte[]{0x00});
    ((AqlDataInt16)(aqlResultSet.rowAll[4][8])).setData(new Short((short) DatabaseMetaData.typePredBasic));
    ((AqlDataBit)(aqlResultSet.rowAll[4][9])).setData(null);
    ((AqlDataBit)(aqlResultSet.rowAll[4][10])).setData(new byte[]{0x00});
    ((AqlDataBit)(aqlResultSet.rowAll[4][11])).setData(null);
    ((AqlDataVarchar)(aqlResultSet.rowAll[4][12])).setData((String) null);
    ((AqlDataInt16)(aqlResultSet.rowAll[4][13])).setData((Short) null);
    ((AqlDataInt16)(aqlResultSet.rowAll[4][14])).setData((Short) null);
    ((AqlDataInt32)(aqlResultSet.rowAll[4][15])).setData(0);
    ((AqlDataInt32)(aqlResultSet.rowAll[4][16])).setData(null);
    ((AqlDataInt32)(aqlResultSet.rowAll[4][17])).setData(null);
    // The CHAR and DATE rows leave UNSIGNED_ATTRIBUTE, AUTO_INCREMENT and NUM_PREC_RADIX null,
    // while the others set false, false and 10. Literal quoting is given only for CHAR (' and ')
    // and DATE (DATE' and '). CREATE_PARAMS is given only for CHAR (length) and DECIMAL
    // (precision,scale).
    return aqlResultSet;

    }

    /**
     * Builds at most one row from aql.bestRowID. A null answer gives an empty result. Otherwise
     * identifier[0] must be the column name as a String and identifier[1] its type code as a
     * Short, or the casts below throw ClassCastException.
     */
    static ResultSet getBestRowIdentifier(String catalog, String schema, AqlAccess aql) throws SQLException {
    AqlCliColAttr aqlAttr[] = new AqlCliColAttr[8];
    aqlAttr[0] = AqlResultSetEmpty.getSmallint(1, "SCOPE", true);
    aqlAttr[1] = AqlResultSetEmpty.getVarchar(2, "COLUMN_NAME", false);
    aqlAttr[2] = AqlResultSetEmpty.getSmallint(3, "DATA_TYPE", false);
    aqlAttr[3] = AqlResultSetEmpty.getVarchar(4, "TYPE_NAME", false);
    aqlAttr[4] = AqlResultSetEmpty.getInteger(5, "COLUMN_SIZE", true);
    aqlAttr[5] = AqlResultSetEmpty.getInteger(6, "BUFFER_LENGTH", true);
    aqlAttr[6] = AqlResultSetEmpty.getSmallint(7, "DECIMAL_DIGITS", true);
    aqlAttr[7] = AqlResultSetEmpty.getSmallint(8, "PSEUDO_COLUMN", true);
    Object[] identifier = aql.bestRowID(catalog, schema);
    AqlResultSetStatic aqlResultSet = new AqlResultSetStatic(aqlAttr, identifier == null ? 0 : 1);
    // COLUMN_SIZE is 10 when the type code equals Types.INTEGER and 19 for any other code, so
    // Types.BIGINT gets 19. TYPE_NAME comes from AqlCliColAttr.getTypeName on the same code. Scope
    // is bestRowSession, BUFFER_LENGTH is null and the column is marked not pseudo.
    if (identifier != null) {
        ((AqlDataInt16)(aqlResultSet.rowAll[0][0])).setData(new Short((short) DatabaseMetaData.bestRowSession));
        ((AqlDataVarchar)(aqlResultSet.rowAll[0][1])).setData((String)(identifier[0]));
        ((AqlDataInt16)(aqlResultSet.rowAll[0][2])).setData((Short)(identifier[1]));
        ((AqlDataVarchar)(aqlResultSet.rowAll[0][3])).setData(AqlCliColAttr.getTypeName((((Short)(identifier[1])).shortValue())));
        ((AqlDataInt32)(aqlResultSet.rowAll[0][4])).setData((((Short)(identifier[1])).intValue() == Types.INTEGER ? 10 : 19));
        ((AqlDataInt32)(aqlResultSet.rowAll[0][5])).setData(null);
        ((AqlDataInt16)(aqlResultSet.rowAll[0][6])).setData(new Short((short) 0));
        ((AqlDataInt16)(aqlResultSet.rowAll[0][7])).setData(new Short((short) DatabaseMetaData.bestRowNotPseudo));
    }
    return aqlResultSet;
    }

}

/*
 * Builds result sets that declare a fixed column layout but never yield a row. Each static factory
 * fills an AqlCliColAttr array through the getVarchar, getSmallint, getInteger and getBit helpers.
 * Those helpers fix the JDBC type, precision, scale zero and nullability of a column. The factory
 * then wraps the array in one of the two private constructors: getEmpty passes a statement, and
 * every other factory passes null. Cursor movement reports no data, since next and isLast both
 * return false. close and next share the inherited closed flag under lockAql.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * 結果を一切返さない、空の結果セットの作成
 *
 *
 */
public class AqlResultSetEmpty extends AqlResultSet {
    /**
     * 空のResultSetを返す場合に用いられるコンストラクタ。
     *
     * @param attr
     *            カラム情報
     */
    private AqlResultSetEmpty(final AqlCliColAttr[] attr) {
        // The cast gives the null argument a static type, which fixes the superclass constructor
        // it binds to; result sets built here have no owning statement.
        super((AqlStatement) null, attr);
    }

    /**
     * 1行も結果のない結果セットを生成する場合に用いられるコンストラクタ
     *
     * @param attr
     *            カラム情報
     */
    private AqlResultSetEmpty(final AqlStatement stmt, final AqlCliColAttr[] attr) {
        // Used only by getEmpty, which keeps the caller's statement so the empty set stays tied to
        // it.
        super(stmt, attr);
    }

    @Override
    public void close() {
        DmLogger.method("AqlResultSetEmpty#close");
        // The unsynchronized check turns a repeated close into a no-op without taking the lock.
        if (closed) {
            return;
        }
        // The flag is set under the same lock that next holds while reading it, so a next racing
        // with close sees a consistent state.
        synchronized (lockAql) {
            closed = true;
        }
    }

    @Override
    public boolean isLast() {
        DmLogger.method("AqlResultSetEmpty#isLast");
        // With no rows there is no row to be the last one, so the answer is false in every state.
        return false;
    }

    @Override
    public boolean next() throws SQLException {
        DmLogger.method("AqlResultSetEmpty#next");
        synchronized (lockAql) {
            if (closed) {
                // next after close is a call-order error, reported as a sequence error rather than
                // a plain false.
                throw AqlDiagnostics.sequenceError();
            }
            // On the first call, rowNumber moves from 0 to -1. Any later call finds -1 and leaves
            // it unchanged, so repeated next calls are harmless.
            if (rowNumber == 0) {
                rowNumber = -1;
            }
        }
        return false;
    }

    /**
     * 主キーなど、AQLエンジンで対応するフィールドを持たないデータベースメタ・データ処理の結果を返すための 空のResultSetを返す。
     *
     * @return 空のResultSet
     */
    static ResultSet getEmpty(AqlStatement stmt) {
        // A zero-length attribute array gives a result set with no columns at all, unlike the
        // other factories, which declare full layouts.
        return new AqlResultSetEmpty(stmt, new AqlCliColAttr[]{});
    }

    /**
     * @return カラム情報
     */
    static ResultSet getAttributes() {
        // The array length must equal the number of assignments below, here 21. idx starts at 0
        // while column numbers start at 1, so attr[k] holds column k+1, for example attr[20] is
        // SOURCE_DATA_TYPE. Adding a column without growing the array throws
        // ArrayIndexOutOfBoundsException.
        AqlCliColAttr[] attr = new AqlCliColAttr[21];
        int idx = 0;
        attr[idx++] = getVarchar(1, "TYPE_CAT", true);
        attr[idx++] = getVarchar(2, "TYPE_SCHEM", true);
        attr[idx++] = getVarchar(3, "TYPE_NAME", false);
        attr[idx++] = getVarchar(4, "ATTR_NAME", false);
        attr[idx++] = getSmallint(5, "DATA_TYPE", false);
        attr[idx++] = getVarchar(6, "ATTR_TYPE_NAME", false);
        attr[idx++] = getInteger(7, "ATTR_SIZE", true);
        attr[idx++] = getInteger(8, "DECIMAL_DIGITS", true);
        attr[idx++] = getInteger(9, "NUM_PREC_RADIX", true);
        attr[idx++] = getInteger(10, "NULLABLE", false);
        attr[idx++] = getVarchar(11, "REMARKS", true);
        attr[idx++] = getVarchar(12, "ATTR_DEF", true);
        attr[idx++] = getInteger(13, "SQL_DATA_TYPE", false);
        attr[idx++] = getInteger(14, "SQL_DATETIME_SUB", true);
        attr[idx++] = getInteger(15, "CHAR_OCTET_LENGTH", true);
        attr[idx++] = getInteger(16, "ORDINAL_POSITION", false);
        attr[idx++] = getVarchar(17, "IS_NULLABLE", true);
        attr[idx++] = getVarchar(18, "SCOPE_CATALOG", true);
        attr[idx++] = getVarchar(19, "SCOPE_SCHEMA", true);
        attr[idx++] = getVarchar(20, "SCOPE_TABLE", true);
        attr[idx++] = getSmallint(21, "SOURCE_DATA_TYPE", true);
        // The null-statement constructor is used, so this result set is not tied to any statement.
        return new AqlResultSetEmpty(attr);
    }

    /**
     * @return カタログのカラム情報
     */
    static ResultSet getCatalogs() {
        // A single column with a fixed index is enough here, so no running idx is needed.
        AqlCliColAttr[] attr = new AqlCliColAttr[1];
        attr[0] = getVarchar(1, "TABLE_CAT", false);
        return new AqlResultSetEmpty(attr);
    }

    /**
     * @return クライアント情報プロパティのカラム情報
     */
    static ResultSet getClientInfoProperties() {
        AqlCliColAttr[] attr = new AqlCliColAttr[4];
        int idx = 0;
        attr[idx++] = getVarchar(1, "NAME", false);
        attr[idx++] = getInteger(2, "MAX_LEN", false);
        attr[idx++] = getVarchar(3, "DEFAULT_VALUE", true);
        attr[idx++] = getVarchar(4, "DESCRIPTION", true);
        return new AqlResultSetEmpty(attr);
    }

    /**
     * @return カラム情報
     */
    static ResultSet getColumnPrivileges() {
        // Eight columns, each numbered one above its array index, with only TABLE_NAME,
        // COLUMN_NAME, GRANTEE and PRIVILEGE declared non-null.
        AqlCliColAttr[] attr = new AqlCliColAttr[8];
        int idx = 0;
        attr[idx++] = getVarchar(1, "TABLE_CAT", true);
        attr[idx++] = getVarchar(2, "TABLE_SCHEM", true);
        attr[idx++] = getVarchar(3, "TABLE_NAME", false);
        attr[idx++] = getVarchar(4, "COLUMN_NAME", false);
        attr[idx++] = getVarchar(5, "GRANTOR", true);
        attr[idx++] = getVarchar(6, "GRANTEE", false);
        attr[idx++] = getVarchar(7, "PRIVILEGE", false);
        attr[idx++] = getVarchar(8, "IS_GRANTABLE", true);
        return new AqlResultSetEmpty(attr);
    }

    /**
     * @return AQLサーバが対応していない参照整合関連のカラム情報
     */
    static ResultSet getCrossReference() {
        // This 14-column layout is shared by getExportedKeys and getImportedKeys, so a change here
        // alters all three results.
        AqlCliColAttr[] attr = new AqlCliColAttr[14];
        int idx = 0;
        attr[idx++] = getVarchar(1, "PKTABLE_CAT", true);
        attr[idx++] = getVarchar(2, "PKTABLE_SCHEM", true);
        attr[idx++] = getVarchar(3, "PKTABLE_NAME", false);
        attr[idx++] = getVarchar(4, "PKCOLUMN_NAME", false);
        attr[idx++] = getVarchar(5, "FKTABLE_CAT", true);
        attr[idx++] = getVarchar(6, "FKTABLE_SCHEM", true);
        attr[idx++] = getVarchar(7, "FKTABLE_NAME", false);
        attr[idx++] = getVarchar(8, "FKCOLUMN_NAME", false);
        attr[idx++] = getSmallint(9, "KEY_SEQ", false);
        attr[idx++] = getSmallint(10, "UPDATE_RULE", true);
        attr[idx++] = getSmallint(11, "DELETE_RULE", true);
        attr[idx++] = getVarchar(12, "FK_NAME", true);
        attr[idx++] = getVarchar(13, "PK_NAME", true);
        attr[idx++] = getSmallint(14, "DEFERRABILITY", true);
        return new AqlResultSetEmpty(attr);
    }

    /**
     * @return AQLサーバが対応していない参照整合関連のカラム情報
     */
    static ResultSet getExportedKeys() {
        // Each call builds a new instance with the cross-reference layout, so the callers never
        // share cursor or closed state.
        return getCrossReference();
    }

    /**
     * @return AQLサーバが対応していない参照整合関連のカラム情報
     */
    static ResultSet getImportedKeys() {
        // Same layout as getExportedKeys, again as a separate new instance per call.
        return getCrossReference();
    }

    /**
     * @return AQLサーバが対応していない関数のカラム情報
     */
    static ResultSet getFunctions() {
        AqlCliColAttr[] attr = new AqlCliColAttr[6];
        int idx = 0;
        attr[idx++] = getVarchar(1, "FUNCTION_CAT", true);
        attr[idx++] = getVarchar(2, "FUNCTION_SCHEM", true);
        attr[idx++] = getVarchar(3, "FUNCTION_NAME", false);
        attr[idx++] = getVarchar(4, "REMARKS", true);
        attr[idx++] = getSmallint(5, "FUNCTION_TYPE", false);
        attr[idx++] = getVarchar(6, "SPECIFIC_NAME", false);
        return new AqlResultSetEmpty(attr);
    }

    /**
     * @return カラム情報
     */
    static ResultSet getIndexInfo() {
        // NON_UNIQUE is the only column in this file built with getBit; the other twelve use the
        // string and number helpers.
        AqlCliColAttr[] attr = new AqlCliColAttr[13];
        int idx = 0;
        attr[idx++] = getVarchar(1, "TABLE_CAT", true);
        attr[idx++] = getVarchar(2, "TABLE_SCHEM", true);
        attr[idx++] = getVarchar(3, "TABLE_NAME", false);
        attr[idx++] = getBit(4, "NON_UNIQUE", true);
        attr[idx++] = getVarchar(5, "INDEX_QUALIFIER", true);
        attr[idx++] = getVarchar(6, "INDEX_NAME", true);
        attr[idx++] = getSmallint(7, "TYPE", false);
        attr[idx++] = getSmallint(8, "ORDINAL_POSITION", true);
        attr[idx++] = getVarchar(9, "COLUMN_NAME", true);
        attr[idx++] = getVarchar(10, "ASC_OR_DESC", true);
        attr[idx++] = getInteger(11, "CARDINALITY", true);
        attr[idx++] = getInteger(12, "PAGES", true);
        attr[idx++] = getVarchar(13, "FILTER_CONDITION", true);
        return new AqlResultSetEmpty(attr);
    }

    /**
     * @return プライマリーキーに関するカラム情報
     */
    static ResultSet getPrimaryKeys() {
        // Six columns, with KEY_SEQ declared as SMALLINT and non-null, like KEY_SEQ in the
        // cross-reference layout.
        AqlCliColAttr[] attr = new AqlCliColAttr[6];
        int idx = 0;
        attr[idx++] = getVarchar(1, "TABLE_CAT", true);
        attr[idx++] = getVarchar(2, "TABLE_SCHEM", true);
        attr[idx++] = getVarchar(3, "TABLE_NAME", false);
        attr[idx++] = getVarchar(4, "COLUMN_NAME", false);
        attr[idx++] = getSmallint(5, "KEY_SEQ", false);
        attr[idx++] = getVarchar(6, "PK_NAME", true);
        return new AqlResultSetEmpty(attr);
    }

    /**
     * @return ストアドプロシージャのカラム情報
     */
    static ResultSet getProcedureColumns() {
        AqlCliColAttr[] attr = new AqlCliColAttr[13];
        int idx = 0;
        attr[idx++] = getVarchar(1, "PROCEDURE_CAT", true);
        attr[idx++] = getVarchar(2, "PROCEDURE_SCHEM", true);
        attr[idx++] = getVarchar(3, "PROCEDURE_NAME", false);
        attr[idx++] = getVarchar(4, "COLUMN_NAME", false);
        attr[idx++] = getSmallint(5, "COLUMN_TYPE", false);
        attr[idx++] = getSmallint(6, "DATA_TYPE", false);
        attr[idx++] = getVarchar(7, "TYPE_NAME", false);
        attr[idx++] = getInteger(8, "PRECISION", true);
        attr[idx++] = getInteger(9, "LENGTH", true);
        attr[idx++] = getSmallint(10, "SCALE", true);
        attr[idx++] = getSmallint(11, "RADIX", true);
        attr[idx++] = getSmallint(12, "NULLABLE", false);
        attr[idx++] = getVarchar(13, "REMARKS", true);
        return new AqlResultSetEmpty(attr);
    }

    /**
     * @return ストアドプロシージャのカラム情報
     */
    static ResultSet getProcedures() {
        AqlCliColAttr[] attr = new AqlCliColAttr[8];
        int idx = 0;
        attr[idx++] = getVarchar(1, "PROCEDURE_CAT", true);
        attr[idx++] = getVarchar(2, "PROCEDURE_SCHEM", true);
        attr[idx++] = getVarchar(3, "PROCEDURE_NAME", false);
        attr[idx++] = getInteger(4, "NUM_INPUT_PARAMS", true);
        attr[idx++] = getInteger(5, "NUM_OUTPUT_PARAMS", true);
        attr[idx++] = getInteger(6, "NUM_RESULT_SETS", true);
        attr[idx++] = getVarchar(7, "REMARKS", true);
        attr[idx++] = getSmallint(8, "PROCEDURE_TYPE", true);
        return new AqlResultSetEmpty(attr);
    }

    /**
     * @return AQLサーバが対応していない派生関係のカラム情報
     */
    static ResultSet getSuperTables() {
        AqlCliColAttr[] attr = new AqlCliColAttr[4];
        int idx = 0;
        attr[idx++] = getVarchar(1, "TABLE_CAT", true);
        attr[idx++] = getVarchar(2, "TABLE_SCHEM", true);
        attr[idx++] = getVarchar(3, "TABLE_NAME", false);
        attr[idx++] = getVarchar(4, "SUPERTABLE_NAME", false);
        return new AqlResultSetEmpty(attr);
    }

    /**
     * @return AQLサーバが対応していない派生関係のカラム情報
     */
    static ResultSet getSuperTypes() {
        AqlCliColAttr[] attr = new AqlCliColAttr[6];
        int idx = 0;
        attr[idx++] = getVarchar(1, "TYPE_CAT", true);
        attr[idx++] = getVarchar(2, "TYPE_SCHEM", true);
        attr[idx++] = getVarchar(3, "TYPE_NAME", false);
        attr[idx++] = getVarchar(4, "SUPERTYPE_CAT", true);
        attr[idx++] = getVarchar(5, "SUPERTYPE_SCHEM", true);
        attr[idx++] = getVarchar(6, "SUPERTYPE_NAME", false);
        return new AqlResultSetEmpty(attr);
    }

    /**
     * @return AQLサーバが対応していないユーザ定義型関係のカラム情報
     */
    static ResultSet getUDTs() {
        // Seven columns, ending with the nullable SMALLINT BASE_TYPE.
        AqlCliColAttr[] attr = new AqlCliColAttr[7];
        int idx = 0;
        attr[idx++] = getVarchar(1, "TYPE_CAT", true);
        attr[idx++] = getVarchar(2, "TYPE_SCHEM", true);
        attr[idx++] = getVarchar(3, "TYPE_NAME", false);
        attr[idx++] = getVarchar(4, "CLASS_NAME", false);
        attr[idx++] = getVarchar(5, "DATA_TYPE", false);
        attr[idx++] = getVarchar(6, "REMARKS", true);
        attr[idx++] = getSmallint(7, "BASE_TYPE", true);
        return new AqlResultSetEmpty(attr);
    }

    /**
     * @return AQLサーバが対応していないバージョン管理関連のカラム情報
     */
    static ResultSet getVersionColumns() {
        // The first column, SCOPE, is a nullable SMALLINT, and the numbering then runs in order to
        // PSEUDO_COLUMN at 8.
        AqlCliColAttr[] attr = new AqlCliColAttr[8];
        int idx = 0;
        attr[idx++] = getSmallint(1, "SCOPE", true);
        attr[idx++] = getVarchar(2, "COLUMN_NAME", false);
        attr[idx++] = getSmallint(3, "DATA_TYPE", false);
        attr[idx++] = getVarchar(4, "TYPE_NAME", false);
        attr[idx++] = getInteger(5, "COLUMN_SIZE", true);
        attr[idx++] = getInteger(6, "BUFFER_LENGTH", true);
        attr[idx++] = getSmallint(7, "DECIMAL_DIGITS", true);
        attr[idx++] = getSmallint(8, "PSEUDO_COLUMN", true);
        return new AqlResultSetEmpty(attr);
    }

    // ================ Method of Column Attribute ======
    static AqlCliColAttr getVarchar(int number, String name, boolean nullable) {
        // Every string column gets precision 31 and scale 0. The boolean picks columnNullable or
        // columnNoNulls, so the metadata isNullable reports the matching constant. With no
        // type-specific case, getColumnDisplaySize returns 31 for these columns.
        return new AqlCliColAttr(number, name, java.sql.Types.VARCHAR, 31,
                0, nullable ? ResultSetMetaData.columnNullable
                        : ResultSetMetaData.columnNoNulls);
    }

    static AqlCliColAttr getSmallint(int number, String name, boolean nullable) {
        // Precision 5 is the digit count of the largest SMALLINT value, 32767.
        // getColumnDisplaySize adds one for the sign and reports 6.
        return new AqlCliColAttr(number, name, java.sql.Types.SMALLINT, 5, 0,
                nullable ? ResultSetMetaData.columnNullable : ResultSetMetaData.columnNoNulls);
    }

    static AqlCliColAttr getInteger(int number, String name, boolean nullable) {
        // Precision 10 is the digit count of the largest INTEGER value, 2147483647.
        // getColumnDisplaySize adds one and reports 11.
        return new AqlCliColAttr(number, name, java.sql.Types.INTEGER, 10, 0,
                nullable ? ResultSetMetaData.columnNullable : ResultSetMetaData.columnNoNulls);
    }

    static AqlCliColAttr getBit(int number, String name, boolean nullable) {
        // Unlike the other helpers, the type is passed as the literal code 14 rather than a named
        // constant; precision is 1 and scale 0.
        return new AqlCliColAttr(number, name, 14, 1, 0,
                nullable ? ResultSetMetaData.columnNullable : ResultSetMetaData.columnNoNulls);
    }
}

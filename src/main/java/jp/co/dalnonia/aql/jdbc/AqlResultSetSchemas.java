/*
 * Builds the schema-list result set by asking the AQL connection for schema rows, then reshapes
 * each fetched row into a two-column layout of TABLE_SCHEM and TABLE_CATALOG.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * データベースの構造やデータベースが保持する情報を取得する。
 *
 *
 */
public class AqlResultSetSchemas extends AqlResultSetCatalog {
    /**
     * スキーマ一覧の結果セットを取得する。
     *
     * @param aql
     *            AQLアクセス
     * @return スキーマ一覧の結果セット
     * @throws SQLException
     *             文の確保やカラムのバインドに失敗した場合
     */
    static ResultSet getSchemas(AqlAccess aql) throws SQLException {
        AqlCliColAttr[] attrs = new AqlCliColAttr[2];
        attrs[0] = AqlResultSetEmpty.getVarchar(1, "TABLE_SCHEM", false);
        attrs[1] = AqlResultSetEmpty.getVarchar(2, "TABLE_CATALOG", true);

        AqlResultSetSchemas rs = new AqlResultSetSchemas(attrs);

        rs.statementHandle = aql.allocStatement();
        AqlCliColAttr cattr[] ;
        try {
            cattr = aql.schemata(rs.statementHandle);
        } catch (SQLException e) {
            // If schemata fails, no cursor exists yet, so only the statement handle is freed.
            aql.freeStatement(rs.statementHandle);
            throw e;
        }
        try {
            aql.bindCols(rs.statementHandle, cattr);
            rs.aqlCursor = rs.allocRow(cattr);
            rs.aqlAttr = cattr;
        } catch (SQLException e) {
            // Once schemata has succeeded a cursor is open, so it is closed before the statement
            // is freed.
            aql.closeCursor(rs.statementHandle);
            aql.freeStatement(rs.statementHandle);
            throw e;
        }
        // aql is assigned only after every step has succeeded, so a failed build never returns a
        // half-set result.
        rs.aql = aql;
        return rs;
    }

    private AqlResultSetSchemas(AqlCliColAttr[] attr) throws SQLException {
        super(attr);
    }

    @Override
    protected void makeRow(AqlData[] data) {
        // The first fetched column becomes TABLE_SCHEM. TABLE_CATALOG is always null, which
        // matches its nullable declaration.
        data[0].setData(aqlCursor[0].getData());
        data[1].setData(null);
    }
}

/*
 * Builds the JDBC tables result set from a server catalog query filtered by catalog, schema and
 * table types. The factory allocates a statement, runs the query, binds the server columns to
 * aqlCursor and returns the object. makeRow then maps each fetched row into ten JDBC columns.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AqlResultSetTables extends AqlResultSetCatalog {

    private AqlResultSetTables(AqlCliColAttr attrs[]) throws SQLException {
    super(attrs);
    }

    /**
     * Only three server columns are used: they become TABLE_SCHEM, TABLE_NAME and TABLE_TYPE.
     * TABLE_CAT, REMARKS and the five type and reference columns are always null.
     */
    protected void makeRow(AqlData datas[]) {
    datas[0].setData(null);
    datas[1].setData(aqlCursor[0].getData());
    datas[2].setData(aqlCursor[1].getData());
    datas[3].setData(aqlCursor[2].getData());
    datas[4].setData(null);
    datas[5].setData(null);
    datas[6].setData(null);
    datas[7].setData(null);
    datas[8].setData(null);
    datas[9].setData(null);
    }

    static ResultSet getTables(String catalog, String schema, String tableTypes[], AqlAccess aql) throws SQLException {
    AqlCliColAttr aqlAttr[] = new AqlCliColAttr[10];
    aqlAttr[0] = AqlResultSetEmpty.getVarchar(1, "TABLE_CAT", true);
    aqlAttr[1] = AqlResultSetEmpty.getVarchar(2, "TABLE_SCHEM", true);
    aqlAttr[2] = AqlResultSetEmpty.getVarchar(3, "TABLE_NAME", false);
    aqlAttr[3] = AqlResultSetEmpty.getVarchar(4, "TABLE_TYPE", true);
    aqlAttr[4] = AqlResultSetEmpty.getVarchar(5, "REMARKS", true);
    aqlAttr[5] = AqlResultSetEmpty.getVarchar(6, "TYPE_CAT", true);
    aqlAttr[6] = AqlResultSetEmpty.getVarchar(7, "TYPE_SCHEM", true);
    aqlAttr[7] = AqlResultSetEmpty.getVarchar(8, "TYPE_NAME", true);
    aqlAttr[8] = AqlResultSetEmpty.getVarchar(9, "SELF_REFERENCING_COL_NAME", true);
    aqlAttr[9] = AqlResultSetEmpty.getVarchar(10, "REF_GENERATION", true);
    AqlResultSetTables aqlResultSet = new AqlResultSetTables(aqlAttr); 
    aqlResultSet.statementHandle = aql.allocStatement();
    try {
        // The returned attributes describe the server's columns, not the ten declared above; on
        // failure the statement is freed and the exception rethrown.
        aqlAttr = aql.tables(aqlResultSet.statementHandle, catalog, schema, tableTypes);
    } catch (SQLException e) {
        aql.freeStatement(aqlResultSet.statementHandle);
        throw e;
    }
    try {
        aql.bindCols(aqlResultSet.statementHandle, aqlAttr);
        aqlResultSet.aqlCursor = aqlResultSet.allocRow(aqlAttr);
        aqlResultSet.aqlAttr = aqlAttr;
    } catch (SQLException e) {
        // The cursor opened by the query is closed before the statement is freed.
        aql.closeCursor(aqlResultSet.statementHandle);
        aql.freeStatement(aqlResultSet.statementHandle);
        throw e;
    }
    // aql is attached only after every step has succeeded.
    aqlResultSet.aql = aql;
    return aqlResultSet;
    }

}

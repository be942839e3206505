/*
 * Builds the JDBC table-privileges result set from a server catalog query. getTablePrivileges
 * allocates a statement, runs the query, binds the returned columns into aqlCursor and hands the
 * object back. makeRow then turns each fetched server row into the seven JDBC columns.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AqlResultSetTablePrivileges extends AqlResultSetCatalog {

    private AqlResultSetTablePrivileges(AqlCliColAttr attrs[]) throws SQLException {
    super(attrs);
    }

    /**
     * Server columns 0 to 5 move one position right into JDBC columns 1 to 6; TABLE_CAT is always
     * null.
     */
    protected void makeRow(AqlData datas[]) {
    datas[0].setData(null);
    datas[1].setData(aqlCursor[0].getData());
    datas[2].setData(aqlCursor[1].getData());
    datas[3].setData(aqlCursor[2].getData());
    datas[4].setData(aqlCursor[3].getData());
    datas[5].setData(aqlCursor[4].getData());
    datas[6].setData(aqlCursor[5].getData());
    }

    static ResultSet getTablePrivileges(String catalog, String schema, AqlAccess aql) throws SQLException {
    AqlCliColAttr aqlAttr[] = new AqlCliColAttr[7];
    aqlAttr[0] = AqlResultSetEmpty.getVarchar(1, "TABLE_CAT", true);
    aqlAttr[1] = AqlResultSetEmpty.getVarchar(2, "TABLE_SCHEM", true);
    aqlAttr[2] = AqlResultSetEmpty.getVarchar(3, "TABLE_NAME", false);
    aqlAttr[3] = AqlResultSetEmpty.getVarchar(4, "GRANTOR", true);
    aqlAttr[4] = AqlResultSetEmpty.getVarchar(5, "GRANTEE", false);
    aqlAttr[5] = AqlResultSetEmpty.getVarchar(6, "PRIVILEGE", false);
    aqlAttr[6] = AqlResultSetEmpty.getVarchar(7, "IS_GRANTABLE", true);
    AqlResultSetTablePrivileges aqlResultSet = new AqlResultSetTablePrivileges(aqlAttr);
    aqlResultSet.statementHandle = aql.allocStatement();
    try {
        // From here aqlAttr holds the server's column layout, which is bound and used for
        // aqlCursor; the seven-column JDBC layout was already passed to the constructor.
        aqlAttr = aql.tablePrivileges(aqlResultSet.statementHandle, catalog, schema);
    } catch (SQLException e) {
        aql.freeStatement(aqlResultSet.statementHandle);
        throw e;
    }
    // Once the query has run, a failure here also closes its cursor before the statement is freed.
    try {
        aql.bindCols(aqlResultSet.statementHandle, aqlAttr);
        aqlResultSet.aqlCursor = aqlResultSet.allocRow(aqlAttr);
        aqlResultSet.aqlAttr = aqlAttr;
    } catch (SQLException e) {
        aql.closeCursor(aqlResultSet.statementHandle);
        aql.freeStatement(aqlResultSet.statementHandle);
        throw e;
    }
    aqlResultSet.aql = aql;
    return aqlResultSet;
    }

}

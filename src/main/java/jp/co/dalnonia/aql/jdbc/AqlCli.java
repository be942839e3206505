/*
 * Declares the calls the driver makes to reach the server, in three groups: statement work,
 * catalog queries and connection setup. Statement calls take an int handle of the kind
 * aqlAllocHandle returns and aqlFreeHandle accepts. SQL text, names and passwords cross as byte
 * arrays, so turning strings into bytes is the caller's job. Each call declares SQLException.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.SQLException;

interface AqlCli {

  /*** 文 ***/

  public int aqlAllocHandle()
    throws SQLException;

  public void aqlFreeHandle(int statementHandle)
    throws SQLException;

  public void aqlPrepare(int statementHandle, byte[] statementText)
    throws SQLException;

  public int aqlNumParams(int statementHandle)
    throws SQLException;

  public AqlCliColAttr aqlDescribeParam(int statementHandle,
                                        int paramNumber)
    throws SQLException;

  /**
   * Binding and execution are a single call, so the caller supplies every parameter value in
   * paramData at once; there is no separate bind step to repeat.
   */
  public void aqlBindParameterAndExecute(int statementHandle,
                                         AqlCliParam[] paramData)
    throws SQLException;

  public void aqlExecDirect(int statementHandle, byte[] statementText)
    throws SQLException;

  public int aqlNumResultCols(int statementHandle)
    throws SQLException;

  public AqlCliColAttr aqlDescribeCol(int statementHandle,
                                      int columnNumber)
    throws SQLException;

  public void aqlBindCol(int statementHandle,
                         int columnNumber, int bufferLength)
    throws SQLException;

  /**
   * The caller provides the row array, the column attributes and a StringBuffer, and aqlFetch
   * fills them in place; its int result is the only value it returns.
   */
  public int aqlFetch(int statementHandle,
                      AqlCliData[][] fetchData, AqlCliColAttr[] colAttrs, StringBuffer bufStatus)
    throws SQLException;

  public void aqlCloseCursor(int statementHandle)
    throws SQLException;

  /*** メタ情報 ***/

  public void aqlSchemata(int statementHandle)
    throws SQLException;

  public void aqlTables(int statementHandle,
                        byte[] schemaName, byte[] tableName, byte[] tableType)
    throws SQLException;

  public void aqlColumns(int statementHandle,
                         byte[] schemaName, byte[] tableName, byte[] columnName)
    throws SQLException;

  public void aqlTablePrivileges(int statementHandle,
                                 byte[] schemaName, byte[] tableName)
    throws SQLException;

  /*** 接続 ***/

  public void aqlConnect(byte[] serverName, int port,
                         byte[] userName, byte[] password)
    throws SQLException;

  public void aqlDisconnect()
    throws SQLException;

}

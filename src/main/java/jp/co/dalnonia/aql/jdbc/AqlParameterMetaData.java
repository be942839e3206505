package jp.co.dalnonia.aql.jdbc;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 *  AQLDBへ接続している状態でスキーマ情報・システムカタログから
 *  バインドされたパラメータに関する"情報"を取得します。<br>
 *
 */
public class AqlParameterMetaData implements ParameterMetaData {

  /**
   * 格納されたカラム要素
   */
  private AqlParameter[] params = null;

  /**
   * AqlParameterMetaData のコンストラクター
   *
   * @param params AqlPreparedStatement から渡されたカラム要素
   */
  AqlParameterMetaData (AqlParameter[] params) throws SQLException {
    // Null is rejected here, so no later method checks it. The array is kept, not copied, so the
    // owner's changes show through.
    if (params == null) {
      throw AqlDiagnostics.unexpectedError("Invalid use of null pointer.");
    }
    this.params = params;
  }

  /**
   * 指定された列のクラス名を返します。
   *
   * @param param 列の番号
   * @return クラス名
   * @exception SQLException 属性取得エラー、索引外参照
   */
  public String getParameterClassName(int param) throws SQLException {
    DmLogger.method("AqlParameterMetaData#getParameterClassName", param);
    try {
      // param is 1-based; param-1 outside the array throws ArrayIndexOutOfBoundsException, which
      // becomes the unchecked invalidIndex instead of an SQLException.
      return params[param-1].getClassName();
    }catch(IndexOutOfBoundsException e){
      throw AqlDiagnostics.invalidIndex(param);
    }
  }

  /**
   * 指定された列の数を返します。
   *
   * @return 列の数
   */
  public int getParameterCount() {
    DmLogger.method("AqlParameterMetaData#getParameterCount");
    // A statement with no placeholders gives an empty array and a count of 0.
    return params.length;
  }

  /**
   * 指定された列の mode を返します。<br>
   * パラメータモード位置によらず、常に ParameterMetaData.parameterModeIn を返します。
   * @param param パラメータの番号
   * @return パラメータモード
   */
  public int getParameterMode(int param) {
    DmLogger.method("AqlParameterMetaData#getParameterMode", param);
    // No array is accessed, so the range is checked explicitly; every valid index reports
    // parameterModeIn.
    if (param > 0
        && param <= params.length)
      return ParameterMetaData.parameterModeIn;
    else
      throw AqlDiagnostics.invalidIndex(param);
  }

  /**
   * 指定された列のタイプを返します。
   *
   * @param param パラメータの番号
   * @return SQLタイプ
   * @exception SQLException 属性取得エラー、索引外参照
   */
  public int getParameterType(int param) throws SQLException {
    DmLogger.method("AqlParameterMetaData#getParameterType", param);
    try {
      return params[param-1].getJDBCType();
    }catch(IndexOutOfBoundsException e){
      throw AqlDiagnostics.invalidIndex(param);
    }
  }

  /**
   * 指定された列のSQLタイプ名（DBMS依存）を返します。
   *
   * @param param パラメータの番号
   * @return SQLタイプ名
   * @exception SQLException 属性取得エラー、索引外参照
   */
  public String getParameterTypeName(int param) throws SQLException {
    DmLogger.method("AqlParameterMetaData#getParameterTypeName", param);
    try {
      return params[param-1].getTypeName();
    }catch(IndexOutOfBoundsException e){
      throw AqlDiagnostics.invalidIndex(param);
    }
  }

  /**
   * 指定された列の精度（桁数）を返します。
   *
   * @param param パラメータの番号
   * @return 関連する列または式の精度
   * @exception SQLException 属性取得エラー、索引外参照
   */
  public int getPrecision(int param) throws SQLException {
    DmLogger.method("AqlParameterMetaData#getPrecision", param);
    try {
      return params[param-1].getPrecision();
    }catch(IndexOutOfBoundsException e){
      throw AqlDiagnostics.invalidIndex(param);
    }
  }

  /**
   * 指定された列の位取り（小数点以下の桁数）を返します。
   *
   * @param param パラメータの番号
   * @return 関連する列または式の位取り
   * @exception SQLException 属性取得エラー、索引外参照
   */
  public int getScale(int param) throws SQLException {
    DmLogger.method("AqlParameterMetaData#getScale", param);
    try {
      return params[param-1].getScale();
    }catch(IndexOutOfBoundsException e){
      throw AqlDiagnostics.invalidIndex(param);
    }
  }

  /**
   * 指定された列のNullの可能性を返します。
   *
   * @param param パラメータの番号
   * @return 値のNullの可能性
   */
  public int isNullable(int param) {
    DmLogger.method("AqlParameterMetaData#isNullable", param);
    // Every valid index reports parameterNoNulls; an index outside 1..length throws invalidIndex.
    if (param > 0
        && param <= params.length)
      return ParameterMetaData.parameterNoNulls;
    else
      throw AqlDiagnostics.invalidIndex(param);
  }

  /**
   * 指定された列に正負の符号が付くかを返します。<br>
   * AQLタイプが 3 または 4 の場合のみtrueを返します。<br>
   *
   * @param param パラメータの番号
   * @return <code>true</code> 指定された列が符号付きの場合
   */
  public boolean isSigned(int param) {
    DmLogger.method("AqlParameterMetaData#isSigned", param);
    try {
      // Only AQL types 3 and 4 count as signed; every other type returns false.
      switch (params[param-1].getAQLType()) {
        case 3:
        case 4:
          return true;
      }
      return false;
    }catch(IndexOutOfBoundsException e){
      throw AqlDiagnostics.invalidIndex(param);
    }
  }

  // JDBC 4

  public <T> T unwrap(Class<T> iface) throws SQLException {
    DmLogger.method("AqlParameterMetaData#unwrap", iface);
    throw AqlDiagnostics.unsupported("AqlParameterMetaData#unwrap");
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    DmLogger.method("AqlParameterMetaData#isWrapperFor", iface);
    throw AqlDiagnostics.unsupported("AqlParameterMetaData#isWrapperFor");
  }
}

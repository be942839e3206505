/*
 * Exposes the driver to DriverManager: loading the class registers an instance. Each Driver method
 * logs its call through DmLogger and hands URL parsing, connecting and property lookup to
 * AqlConnection, and version numbers to AqlVersion.CURRENT.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 *  AQLデータベース用のJDBCドライバのクラスです。
 */
public class AqlDriver implements Driver {

  /**
   * ドライバ・クラスのロード
   */
  static {
    //AQLJDBCドライバーの登録
    DmLogger.log("Load AqlDriver class.");
    // A registration failure is only logged and not rethrown, so class loading completes without
    // the driver being registered.
    try {
      DriverManager.registerDriver(new AqlDriver());
    }
    catch (SQLException e) {
      DmLogger.log("Error register AqlDriver.");
    }
  }

  /**
   * コンストラクタ
   */
  public AqlDriver() {
    DmLogger.method("AqlDriver#AqlDriver");
  }

  /**
   * 接続先が有効か否かをチェックします。<br>
   * @param url データベースURL
   * @return 接続先が有効な場合true,無効な場合falseを返します。
   */
  public boolean acceptsURL(String url) {
    DmLogger.method("AqlDriver#acceptsURL", url);
    // A URL is accepted exactly when AqlConnection.parseURL returns a non-null result.
    return AqlConnection.parseURL(url) != null;
  }

  /**
   * データベースに接続します。
    * @param url データベースURL
    * @param info 　ログインユーザIDやパスワードを指定します
    * @exception SQLException 一般的なSQLエラーが発生した場合
   * @return AqlConnectionインスタンスを返します。
   */
  public Connection connect(String url, Properties info) throws SQLException {
    DmLogger.method(
        "AqlDriver#connect", new Object[]{url, info});
    return AqlConnection.connect(url, info);
  }

  /**
   * AQLドライバーのメジャーバージョンを返します。
   * @return メジャーバージョン
   */
  public int getMajorVersion() {
    DmLogger.method("AqlDriver#getMajorVersion");
    return AqlVersion.CURRENT.major;
  }

  /**
   * AQLドライバーのマイナーバージョンを返します。<br>
   * @return マイナーバージョン
   */
  public int getMinorVersion() {
    DmLogger.method("AqlDriver#getMinorVersion");
    return AqlVersion.CURRENT.minor;
  }

  /**
   * 接続情報の取得を行います。<br>
   * @param url データベースURL
   * @param info 接続設定情報<br>
   * <br>
   * @return AqlConenctionインスタンスで設定された情報を返します。
   */
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    DmLogger.method(
        "AqlDriver#PropertyInfo", new Object[]{url, info});
    return AqlConnection.getPropertyInfo(url, info);
  }

  /**
   * JDBCCompliant に準拠／チェックします。
   * @return 未サポート
   */
  public boolean jdbcCompliant() {
    DmLogger.method("AqlDriver#Compliant");
    // Returning false means the driver does not claim JDBC compliance.
    return false;
  }

  // JDBC 4

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    DmLogger.method("AqlDriver#getParentLogger");
    // The call is logged before the SQLFeatureNotSupportedException from
    // AqlDiagnostics.unsupported is thrown, so callers must not rely on a parent logger.
    throw AqlDiagnostics.unsupported("AqlDriver#getParentLogger");
  }
}

/*
 * Holds the driver's major and minor version and prints it with a two-digit minor.
 */
package jp.co.dalnonia.aql.jdbc;

/**
 *  AQL JDBCドライバのバージョンです。
 */
final class AqlVersion {

  /**
   * このドライバのバージョン
   */
  static final AqlVersion CURRENT = new AqlVersion(1, 0);

  final int major;
  final int minor;

  private AqlVersion(int major, int minor) {
    this.major = major;
    this.minor = minor;
  }

  /**
   * getDatabaseProductVersionと同じ形式で返します。
   * @return "1.00" のようなバージョン文字列
   */
  public String toString() {
    // Major 1 and minor 0 give "1.00"; a minor from 10 up is printed without the pad.
    return major + "." + (minor < 10 ? "0" : "") + minor;
  }

}

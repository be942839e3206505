package jp.co.dalnonia.aql.jdbc;

import java.sql.SQLException;
import java.sql.Types;

/**
 * バインドされるパラメータを内部的に管理するクラスです。<br>

 */
class AqlParameter {

  /**
   * カラム属性の保持
   */
  private AqlCliColAttr attr = null;

  /**
   * データオブジェクトの保持
   */
  AqlData value = null;

  /**
   * カラム属性に対応したデータオブジェクトの生成
   *
   * @param attr カラム属性
   */
  AqlParameter(AqlCliColAttr attr) throws SQLException {
    this.attr = attr;
    // Only BIGINT, DECIMAL, INTEGER and DATE get their own holders; any other JDBC type is stored
    // as AqlDataChar sized by the AQL precision.
    switch (attr.getJDBCType()) {
      case Types.BIGINT:
        value = new AqlDataInt64();
        break;
      case Types.DECIMAL:
        // DECIMAL keeps precision and scale, so later conversions can use them.
        value = new AqlDataDec(attr.getPrecision(), attr.getScale());
        break;
      case Types.INTEGER:
        value = new AqlDataInt32();
        break;
      case Types.DATE:
        value = new AqlDataDate();
        break;
      default:
        value = new AqlDataChar(attr.getPrecision());
    }
  }

  /**
   * 格納データオブジェクトを返します。
   *
   * @return 変換されたデータオブジェクト
   */
  Object getValue() {
    // Returns null while no value has been set.
    return value.getData();
  }

  /**
   * ＣＬＩレイヤーへ渡す変換済みパラメータを返します。
   *
   * @return 変換済みパラメータ
   * @exception SQLException 未セットのパラメータ、変換エラー
   */
  AqlCliParam getAqlCliParam() throws SQLException {
    Object data = value.getData();
    // A parameter that was never set holds null data and fails here with SQLState 07002, naming
    // the parameter number.
    if (data == null) {
      throw AqlDiagnostics.noParameter(attr.getNumber());
    }
    return new AqlCliParam(attr.getNumber(),
                           attr.getType(),
                           attr.getPrecision(),
                           attr.getScale(),
                           data);
  }

  /**
   * パラメータクラス名を返します。
   *
   * @return クラス名
   * @exception SQLException JDBC変換エラー
   */
  String getClassName() throws SQLException {
    return attr.getClassName();
  }

  /**
   * パラメータJDBCタイプを返します。
   *
   * @return パラメータタイプ
   * @exception SQLException JDBC変換エラー
   */
  int getJDBCType() throws SQLException {
    return attr.getJDBCType();
  }


  /**
   * パラメータタイプ名を返します。
   *
   * @return パラメータタイプ名
   * @exception SQLException JDBC変換エラー
   */
  String getTypeName() throws SQLException {
    return attr.getTypeName();
  }

  /**
   * 精度・パラメータ長を返します。
   *
   * @return パラメータ長
   * @exception SQLException JDBC変換エラー
   */
  int getPrecision() throws SQLException {
    // Returns the JDBC precision; getAQLPrecision returns the raw AQL value, and the two can
    // differ.
    return attr.getJDBCPrecision();
  }

  /**
   * 位取り・小数点の桁数を返します。
   *
   * @return 位取り
   */
  int getScale() {
    return attr.getScale();
  }

  /**
   * パラメータAQLタイプを返します。
   *
   * @return パラメータAQLタイプ
   */
  int getAQLType() {
    return attr.getType();
  }

  /**
   * 精度・パラメータ長を返します。
   *
   * @return パラメータ長・バイト数
   */
  int getAQLPrecision() {
    return attr.getPrecision();
  }

  /**
   * 属性・格納データの文字列変換
   *
   * @return カラム名・データ値
   */
  @Override
  public String toString() {
    // Gives, for example, "2: " followed by the value's string form.
    return Integer.toString(attr.getNumber()) + ": " + value;
  }

}

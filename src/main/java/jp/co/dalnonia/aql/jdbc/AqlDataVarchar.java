/*
 * Keeps a variable-length string as bytes: raw byte arrays are cut at their first zero byte,
 * Strings are converted with AqlString.getBytes, and the typed setters in this class refuse their
 * input with a cannotConvertFrom exception.
 */
package jp.co.dalnonia.aql.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;

/**
 *  文字列オブジェクトの格納／取出機能を実装したデータオブジェクトです。
 *
 */
class AqlDataVarchar extends AqlDataChar {

  /**
   * データ種別名のコンストラクタ
   */
  AqlDataVarchar() {
    typeName = "VARCHAR";
  }

  /**
   * バイト配列からのセット（最初の0バイトの手前までを格納）
   *
   * @param data 格納／変換元のオブジェクト
   */
  void setData(Object data) {
    int i;
    // Only the bytes before the first zero are kept: {65, 66, 0, 67} stores {65, 66}; an array
    // with no zero is copied whole, and one starting with zero stores an empty array.
    if ( data != null ) {
      byte[] tempByte = (byte[]) data;
      int len = tempByte.length;
      for ( i=0; i<tempByte.length; i++) {
        if ( tempByte[i] == 0 ) {
          len = i;
          break;
        }
      }
      byte[] newByte = new byte[len];
      for ( i=0; i<len; i++ ) {
        newByte[i] = tempByte[i];
      }
      this.data = newByte;
    } else {
      this.data = null;
    }
    // Resetting warning drops any warning left over from the previous value.
    warning = null;
  }

  void setData(String data) {
    this.data = data == null ?
                null :
                AqlString.getBytes(data);
    warning = null;
  }

  /**
   * @exception SQLException 無効な変換基の場合
   */
  void setAsciiStream(InputStream x, int length) throws SQLException {
    // This setter and the others below each throw the exception built by cannotConvertFrom, naming
    // the rejected source type, and store nothing.
    throw cannotConvertFrom("AsciiStream");
  }

  /**
   * @exception SQLException 無効な変換基の場合
   */
  void setBigDecimal(BigDecimal x) throws SQLException {
    throw cannotConvertFrom("BigDecimal");
  }

  /**
   * @exception SQLException 無効な変換基の場合
   */
  void setCharacterStream(Reader x, int length) throws SQLException {
    throw cannotConvertFrom("CharacterStream");
  }

  /**
   * @exception SQLException 無効な変換基の場合
   */
  void setDate(Date x) throws SQLException {
    throw cannotConvertFrom("Date");
  }

  void setDate(Date x, Calendar cal)
      throws SQLException {
    throw cannotConvertFrom("Date");
  }

  void setInt(int x) throws SQLException {
    throw cannotConvertFrom("Int");
  }

  void setLong(long x) throws SQLException {
    throw cannotConvertFrom("Long");
  }

  void setObject( Object x) throws SQLException {
    throw cannotConvertFrom("Object");
  }

  void setObject(Object x, int targetSqlType)
      throws SQLException {
    throw cannotConvertFrom("Object");
  }

  void setObject(Object x, int targetSqlType, int scale)
      throws SQLException {
    throw cannotConvertFrom("Object");
  }

  void setString(String x) throws SQLException {
    throw cannotConvertFrom("String");
  }

  void setUnicodeStream(InputStream x, int length)
      throws SQLException {
    throw cannotConvertFrom("UnicodeStream");
  }

}

/*
 * Holds the description of one result column or parameter as the server reports it: number, name,
 * AQL type code, precision, scale and nullability. Accessors translate the AQL type code into JDBC
 * terms. getJDBCType picks the java.sql.Types constant, getTypeName and getClassName build on it,
 * and getJDBCPrecision and getBufferLength switch on the AQL code directly. An unknown code makes
 * each of these throw, except the static getTypeName, which falls back to "CHARACTER".
 */
package jp.co.dalnonia.aql.jdbc;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

///////////////////////////////////////////////////////////////////////////////
// カラム属性構造体
//
class AqlCliColAttr {
  /***************************************************
   * フィールド定義
   ***************************************************/

  static final int AQL_CHAR      = 1;
  static final int AQL_DECIMAL   = 3;
  static final int AQL_INTEGER   = 4;
  static final int AQL_VARCHAR   = 12;
  static final int AQL_TYPE_DATE = 91; /* SQL_TYPE_DATE      */
  static final int AQL_TYPE_TIMESTAMP
                                 = 93; /* SQL_TYPE_TIMESTAMP */
  static final int AQL_SMALLINT  = 5;
  static final int AQL_BIT       = 14;

  static final int AQL_FALSE     = 0;
  static final int AQL_TRUE      = 1;

  private int number;    /* カラム番号                    */
  private String name;   /* カラム名                      */
  private int type;      /* データ型                      */
  private int precision; /* 精度 (最大桁数)               */
  private int scale;     /* 位取り (小数点以下の桁数)     */
  private int nullable;  /* NULL 可否 (真、偽、不明)      */
  private boolean searchable; /* 検索可能                 */

  /***************************************************
   * コンストラクタ
   ***************************************************/

  AqlCliColAttr(){}

  /**
   * Sets the numeric attributes only; name stays null and searchable false unless a more specific
   * constructor overwrites them.
   */
  AqlCliColAttr(int number, int type,
                int precision, int scale, int nullable) {
    this.number    = number;
    this.type      = type;
    this.precision = precision;
    this.scale     = scale;
    this.nullable  = nullable;
    this.name      = null;
    this.searchable = false;
  }

  AqlCliColAttr(int number, byte[] name, int type,
                int precision, int scale, int nullable) {
    this(number, type, precision, scale, nullable);
    try {
      // The name arrives as bytes and is decoded as Shift_JIS. If the JVM lacks that charset, the
      // platform default is used instead of failing.
      this.name = new String(name, "SJIS");
    } catch(UnsupportedEncodingException e) {
      this.name = new String(name);
    }
    // Only this constructor can mark a column searchable, and it does so for every type except a
    // timestamp.
    if (type != AqlCliColAttr.AQL_TYPE_TIMESTAMP) {
      this.searchable = true;
    }
  }

  AqlCliColAttr(int number, String name, int type,
                int precision, int scale, int nullable) {
    this(number, type, precision, scale, nullable);
    this.name = name;
    // A name already held as a String gives a column that is never searchable, whatever its type.
    this.searchable = false;
  }

  /***************************************************
   * フィールドアクセスメソッド
   ***************************************************/

  // カラム番号

  int getNumber() {
    return number;
  }

  // カラム名

  String getName() {
    return name;
  }

  // データ型

  int getType() {
    return type;
  }

  int getJDBCType()
    throws SQLException {
    // AQL_INTEGER covers two widths, chosen by precision: 64 gives BIGINT and any other value
    // gives INTEGER, so type 4 with precision 32 becomes INTEGER. An unmapped code throws rather
    // than guess.
    switch(type) {
      case AqlCliColAttr.AQL_CHAR:
        return java.sql.Types.CHAR;
      case AqlCliColAttr.AQL_DECIMAL:
        return java.sql.Types.DECIMAL;
      case AqlCliColAttr.AQL_INTEGER:
        if (precision == 64) {
          return java.sql.Types.BIGINT;
        }
        return java.sql.Types.INTEGER;
      case AqlCliColAttr.AQL_VARCHAR:
        return java.sql.Types.VARCHAR;
      case AqlCliColAttr.AQL_TYPE_DATE:
        return java.sql.Types.DATE;
      case AqlCliColAttr.AQL_TYPE_TIMESTAMP:
        return java.sql.Types.TIMESTAMP;
      case AqlCliColAttr.AQL_SMALLINT:
        return java.sql.Types.SMALLINT;
      case AqlCliColAttr.AQL_BIT:
        return java.sql.Types.BIT;
    }
    throw AqlDiagnostics.unexpectedError("Invalid AQL type. (" + type + ")");
  }

  String getTypeName()
    throws SQLException {
    return getTypeName(getJDBCType());
  }

  /**
   * Static, so a java.sql.Types value can be named without a column. Integers are named by bit
   * width: BIGINT gives "INT(64)" and SMALLINT "INT(16)". Any other Types value yields
   * "CHARACTER".
   */
  static String getTypeName(int type) {
    switch(type) {
      case java.sql.Types.CHAR:
        return "CHAR";
      case java.sql.Types.DECIMAL:
        return "DECIMAL";
      case java.sql.Types.BIGINT:
        return "INT(64)";
      case java.sql.Types.INTEGER:
        return "INT(32)";
      case java.sql.Types.VARCHAR:
        return "VARCHAR";
      case java.sql.Types.DATE:
        return "DATE";
      case java.sql.Types.TIMESTAMP:
        return "TIMESTAMP";
      case java.sql.Types.SMALLINT:
        return "INT(16)";
      case java.sql.Types.BIT:
        return "BIT";
    }
    return "CHARACTER";
  }

  String getClassName()
    throws SQLException {
    Class cls;
    // BIT maps to Byte rather than Boolean, and CHAR and VARCHAR reach String through the default
    // branch.
    switch(getJDBCType()) {
      case java.sql.Types.DECIMAL:
        cls = java.math.BigDecimal.class;
        break;
      case java.sql.Types.BIGINT:
        cls = Long.class;
        break;
      case java.sql.Types.INTEGER:
        cls = Integer.class;
        break;
      case java.sql.Types.SMALLINT:
        cls = Short.class;
        break;
      case java.sql.Types.BIT:
        cls = Byte.class;
        break;
      case java.sql.Types.DATE:
        cls = java.sql.Date.class;
        break;
      case java.sql.Types.TIMESTAMP:
        cls = java.sql.Timestamp.class;
        break;
      default:
        cls = String.class;
        break;
    }
    return cls.getName();
  }

  // 精度

  int getPrecision() {
    return precision;
  }

  int getJDBCPrecision()
    throws SQLException {
    // Reports width the way JDBC precision expects: fixed values for the integer, bit, date and
    // smallint types, and the stored precision for CHAR, DECIMAL and VARCHAR. A timestamp gets 20
    // plus its fractional precision, or 20 plus 1 when that is 0: precision 6 gives 26, precision
    // 0 gives 21.
    switch(type) {
      case AQL_CHAR:
        return precision;
      case AQL_INTEGER:
        if (precision == 64) {
          return 19;
        }
        return 10;
      case AQL_BIT:
        return 1;
      case AQL_TYPE_DATE:
        return 10;
      case AQL_SMALLINT:
        return 5;
      case AQL_DECIMAL:
      case AQL_VARCHAR:
        return precision;
      case AQL_TYPE_TIMESTAMP:
        return 20 + (precision > 0 ? precision : 1);
    }
    throw AqlDiagnostics.unexpectedError("Invalid AQL type. (" + type + ")");
  }

  // 位取り

  int getScale() {
    return scale;
  }

  // NULL 可否

  int getNullable() {
    return nullable;
  }

  int isNullable() {
    // Only the two definite states pass through: columnNoNulls (0) and columnNullable (1). Any
    // other stored value is reported as columnNullableUnknown (2).
    switch(nullable) {
      case java.sql.ResultSetMetaData.columnNoNulls:
        return java.sql.ResultSetMetaData.columnNoNulls;
      case java.sql.ResultSetMetaData.columnNullable:
        return java.sql.ResultSetMetaData.columnNullable;
    }
    return java.sql.ResultSetMetaData.columnNullableUnknown;
  }

  // 検索可能

  boolean isSearchable() {
    return searchable;
  }

  // バッファ長

  int getBufferLength()
    throws SQLException {
    // Byte length per type. DECIMAL with precision 10 gives 10 / 2 + 1 = 6, and VARCHAR with
    // precision 20 gives 21. A timestamp takes 19, plus precision + 1 when precision is positive,
    // so precision 6 gives 26 and precision 0 gives 19.
    switch(type) {
      case AQL_BIT:
        return 1;
      case AQL_CHAR:
        return precision;
      case AQL_INTEGER:
        if (precision == 64) {
          return 8;
        }
        return 4;
      case AQL_TYPE_DATE:
        return 8;
      case AQL_SMALLINT:
        return 2;
      case AQL_DECIMAL:
       return precision / 2 + 1;
      case AQL_TYPE_TIMESTAMP:
        return 19 + (precision > 0 ? precision + 1 : 0);
      case AQL_VARCHAR:
        return precision + 1;
    }
    throw AqlDiagnostics.unexpectedError("Invalid AQL type. (" + type + ")");
  }

}

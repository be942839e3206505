/*
 * Binds the driver to the native AqlJCli library. The class loads the library when it is
 * initialized and exposes static native calls for connecting, preparing and executing SQL,
 * fetching rows, managing handles, reading diagnostics and querying catalog information. Handles
 * are passed as ints, and each call returns an int.
 */
package jp.co.dalnonia.aql.jdbc;

/**
* JNIライブラリ(AqlJCli)をロードして各ネイティブメソッドを呼び出します。
*/
class AqlJCli {

 static final int AQL_JNI_ERROR = -10;
 static final int AQL_DLL_ERROR = -11;

 /**
  * ロード時の動作
  */
 static{
   // System.loadLibrary maps the name to the platform file, such as libAqlJCli.so or AqlJCli.dll,
   // on java.library.path; if it cannot be loaded the class fails to initialize and none of its
   // native methods can be called.
   System.loadLibrary("AqlJCli");
 }

/**
  * データベースに接続します。
  */
 static native int connect(int h_dbc, byte[] dataSource, byte[] user, byte[] aqlPwd);

 /**
  * データベースとの接続を切断します。
  */
 static native int disconnect(int h_dbc);

 /**
  * SQLプロパティを準備します。
  */
 static native int prepare(int h_stmt, byte[] sql);

 /**
  * プレースホルダ数を取得します。
  */
 static native int numParams(int h_stmt, int[] numPara);

 /**
  *プレースホルダのタイプを取得します。
  */
 static native int describeParam(int h_stmt, int idx,
                                 int[] type, int[] precision,
                                 int[] scale, int[] isNullable);

 /**
  * DBMSのタイプからCタイプに変換します。
  */
 static native int bindParameter(int h_stmt, int idx, int type,
                                 int precision, int scale, byte[] data);

 /**
  * SQLプロパティを実行します。
  */
 static native int execute(int h_stmt);

 /**
  * SQLを直接実行します。
  */
 static native int execDirect(int h_stmt, byte[] sql);

 /**
  * 結果行のカラム数を取得します。
  */
 static native int numResultCols(int h_stmt, int[] numCols);

 /**
  * SQL結果行のカラムタイプを取得します。
  */
 static native int describeCol(int h_stmt, int idx, byte[][] colName,
                               int[] type, int[] size, int[] decimalDigit,
                               int[] isNullable);

 /**
  * バッファへの列結果バインドを行います。
  */
 static native int bindCol(int h_stmt, int idx, int size);

 /**
  * カーソル内の次の行をフェッチします。
  */
 static native int fetch(int h_stmt);

 /**
  * カーソルを開放します。
  */
 static native int closeCursor(int h_stmt);

 /**
  * aql_cli上のハンドルを割り当てます。
  */
 static native int allocHandle(int handleType, int parentHandle, int[] handle);

 /**
  * aql_cli上のハンドルを開放します。
  */
 static native int freeHandle(int handleType, int handle);

 /**
  * aql_cli上の診断レコード数を取得します。
  */
 static native int getDiagNumber(int handleType, int handle, int[] number);
 /**
  * Results come back through the caller's arrays, here code and message, because a Java method
  * returns a single value and primitive arguments cannot carry data back.
  */
 static native int getDiagRec(int handleType, int handle, int position, int[] code,
                              byte[][] message);

 /**
  * スキーマ情報を取得します。
  */
 static native int schemata(int h_schemas);

 /**
  * テーブル情報を取得します。
  */
 static native int tables(int h_tables, byte[] schema, byte[] table,
                          byte[] type);

 /**
  * カラム情報を取得します。
  */
 static native int columns(int h_columns, byte[] schema, byte[] table,
                           byte[] column);

 /**
  * テーブル特権情報を取得します。
  */
 static native int tablePrivileges(int h_priv, byte[] schema,
                                   byte[] table);

 /**
  * 文字列型のバインド済みカラムを、指定された型に応じて返します。
  */
 static native int getData(int h_stmt, int[] column, byte[][] data);


}

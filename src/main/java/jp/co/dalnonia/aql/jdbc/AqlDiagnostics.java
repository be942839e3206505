/*
 * Builds the exceptions and warnings the driver reports, each with a fixed English message and,
 * for the SQLException kinds, an SQLSTATE code such as 08003 or HYC00. Every factory passes its
 * new object through the trace overload matching its static type. That overload writes the message
 * to PrintMessage when exception tracing is on and hands back the same object. duplicateSQLWarning
 * is the one method that copies rather than builds: it rebuilds a warning chain link by link.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;

/**
 * AQLJDBCが生成する例外と警告の簡易ファクトリーです。
 * <br>JDBCに関して発生する可能性のある例外と警告のファクトリーメソッドを提供します。
 * これらは必要に応じてSQL状態やメッセージ文字列が変更されるかも知れません。
 * <br>例外のファクトリーは、トレースが有効な場合にログも出力します。
 *
 */
class AqlDiagnostics {

	/**
	 * The private constructor keeps the class from being instantiated; every member is static.
	 */
	private AqlDiagnostics (){
	}

	/**
	 * 認証不良例外
	 * @return 認証不良例外
	 */
	final static SQLException invalidAuthorization() {
		// Each factory returns the exception instead of throwing it, so callers write "throw
		// AqlDiagnostics.x()". It is logged only when PrintMessage.isTrace(TraceDef.TRC_EXCPT) holds.
		return trace(
				new SQLException("Invalid authorization specification.", "28000"));
	}

	/**
	 * 接続が切れている（オープンされていない）場合の例外
	 * @return 接続切れ例外
	 */
	final static SQLException noConnection() {
		return trace(
				new SQLException("Connection does not exist.", "08003"));
	}

	/**
	 * SQLタイプが物理的に無効な場合の例外
	 * @param type SQLタイプ
	 * @return 無効タイプ例外
	 */
	final static SQLException invalidSqlType(int type) {
		return trace(
				new SQLException(
						"Invalid SQL type (" + type + ").", "HY004"));
	}

	/**
	 * SQLタイプが論理的に無効な場合の例外
	 * @param type SQLタイプ
	 * @return 非サポートタイプ例外
	 */
	final static SQLException unsupportedSqlType(int type) {
		// HYC00 is shared by unsupportedSqlType, notImplemented, unsupported and
		// notSupportPattern, so a caller telling these apart has to read the message.
		return trace(
				new SQLException(
						"Driver does not support SQL type (" + type + ").", "HYC00"));
	}

	/**
	 * ドライバで実装されていないメソッドが呼び出された場合の例外
	 * @param method メソッド名
	 * @return 未実装メソッド例外
	 */
	final static SQLException notImplemented(String method) {
		return trace(
				new SQLException(
						"Optional feature not implemented. (" + method + ")", "HYC00"));
	}

	/**
	 * ドライバが対応していないJDBC 4の機能が呼び出された場合の例外
	 * @param method メソッド名
	 * @return 未対応機能例外
	 */
	final static SQLFeatureNotSupportedException unsupported(String method) {
		// The SQLException overload of trace is chosen and returns the same object typed as
		// SQLException, so the cast back to SQLFeatureNotSupportedException always succeeds.
		return (SQLFeatureNotSupportedException) trace(
				new SQLFeatureNotSupportedException(
						"Feature not supported. (" + method + ")", "HYC00"));
	}

	/**
	 * ステートメントが結果セットを返した場合の例外
	 * @return 結果セット例外
	 */
	final static SQLException IsCursorSpecification() {
		return trace(
				new SQLException(
						"This statement returned a result set.", "HY000"));
	}

	/**
	 * 結果セットがないステートメントに対するデータ取得の場合の例外
	 * @return 結果セット例外
	 */
	final static SQLException notCursorSpecification() {
		return trace(
				new SQLException(
						"This statement did not return a result set.", "HY000"));
	}

	/**
	 * メソッドの呼び出し順序が論理的におかしい場合の例外
	 * @return メソッド呼び出し例外
	 */
	final static SQLException sequenceError() {
		return trace(
				new SQLException(
						"Function sequence error.", "HY010"));
	}

	/**
	 * カーソルの状態が無効な場合の例外
	 */
	final static SQLException invalidCursor() {
		return trace(
				new SQLException(
						"Invalid cursor state.", "24000"));
	}

	final static SQLException columnNotFound(String column){
		return trace(new SQLException(
						"Column not found. (" + column + ")", "HY000"));
	}

	final static SQLException notSupportPattern(){
		return trace(new SQLException(
					"The data source does not support a string search pattern.", "HYC00"));
	}

	final static SQLException noParameter(int index){
		return trace(new SQLException(
					"No parameter value specified. (" + index + ")", "07002"));
	}

	final static SQLException unexpectedError(String cause){
      // cause is appended after the fixed text, e.g. "Found an unexpected error. Invalid use of
      // null pointer.", with SQLSTATE HY000.
      return trace(new SQLException(
               "Found an unexpected error. " + cause, "HY000"));
   }
		/**
	 * メソッドが物理的に無効な場合の例外
	 * @param method メソッド名
	 * @return 非サポートタイプ例外
	 */
	final static UnsupportedOperationException driverNotSupport(String method) {
		// The unchecked exceptions built here and below carry no SQLSTATE and use their own trace
		// overloads, so callers need not declare them.
		return trace(
				new UnsupportedOperationException(
						"Driver does not support this method (" + method + ").")
		);
	}

	/**
	 * カラムインデックスが物理的に無効な場合の例外
	 * @param index 索引・インデックス
	 * @return インデックス例外
	 */
	final static IllegalArgumentException invalidIndex(int index) {
		return trace(
				new IllegalArgumentException(
						"Invalid column/parameter index (" + index + ").")
		);
	}

	/**
	 * パラメータ値が物理的に無効な場合の例外
	 * @param parameter パラメータ値
	 * @return パラメータ例外
	 */
	final static IllegalArgumentException invalidParameter(String parameter) {
		return trace(
				new IllegalArgumentException(
						"Invalid parameter value (" + parameter + ").")
		);
	}

	/**
	 * オプション値が論理的に無効であるためドライバが値を変更した場合の警告
	 * @param option オプション名
	 * @return 値変更警告
	 */
	final static SQLWarning valueChanged(String option){
		// Because SQLWarning extends SQLException, overload resolution picks the more specific
		// trace(SQLWarning), so the log line starts with "SQLWarning :".
		return trace(
				new SQLWarning("Option value changed (" + option + ").")
		);
	}


	/**
	 * 引数に与えられたSQLWarningを複写して返します。
	 * @param original 元となるSQLWarningオブジェクト
	 * @return 複写したSQLWarningオブジェクト
	 */
	final static SQLWarning duplicateSQLWarning(SQLWarning original) {
		// Each link is rebuilt from its message, SQLState and error code only, so causes and stack
		// traces are not carried over; setNextException appends at the end of the chain, keeping
		// the order, so A→B→C becomes A'→B'→C'. A null original yields null.
		if (original == null) {
			return null;
		}
		SQLWarning duplicate =
			new SQLWarning(
					original.getMessage(), original.getSQLState(), original.getErrorCode());
		SQLWarning warning = original.getNextWarning();
		while (warning != null) {
			duplicate.setNextException(
				new SQLWarning(warning.getMessage(), warning.getSQLState(), warning.getErrorCode()));
			warning = warning.getNextWarning();
		}
		return duplicate;
	}


	/**
	 * Only the message is logged, prefixed by the exception kind; the
	 * UnsupportedOperationException overload logs the message with no prefix.
	 */
	private final static SQLException trace(SQLException e){
		if (PrintMessage.isTrace(TraceDef.TRC_EXCPT))
			PrintMessage.print(PrintMessage.TMTHRD, "SQLException :" + e.getMessage());
		return e;
	}

	private final static UnsupportedOperationException trace(UnsupportedOperationException e){
		if (PrintMessage.isTrace(TraceDef.TRC_EXCPT))
			PrintMessage.print(PrintMessage.TMTHRD, e.getMessage());
		return e;
	}

	private final static IllegalArgumentException trace(IllegalArgumentException e){
		if (PrintMessage.isTrace(TraceDef.TRC_EXCPT))
			PrintMessage.print(PrintMessage.TMTHRD, "IllegalArgumentException: " + e.getMessage());
		return e;
	}

	private final static SQLWarning trace(SQLWarning e){
		if (PrintMessage.isTrace(TraceDef.TRC_EXCPT))
			PrintMessage.print(PrintMessage.TMTHRD, "SQLWarning :" + e.getMessage());
		return e;
	}
}

package jp.co.dalnonia.aql.jdbc;

/**
 * Bit flags are combined with OR in aql.trace.flag. For example, 0x301 enables TRC_AQLCLI,
 * TRC_METHOD and TRC_SQL. Bits 0x08 to 0x40 are unassigned.
 */
class TraceDef {

	/*
	 *  AQLのトレース用フラグ
	 *  <有効化の指定方法>
	 *   aql.trace.flagに有効化するフラグを16進数で設定
	 */
	static final int TRC_AQLCLI				= 0x00000001;	// AQLCLIの関数を出力する。
	static final int TRC_SOCK					= 0x00000002;	// SocketAccessの関数を出力する。
	static final int TRC_FUNC					= 0x00000004;	// 当JDBCで使用する関数を出力する。
	static final int TRC_ERR					= 0x00000080;	// SQL interface異常のエラーログを出力する。
	static final int TRC_METHOD				= 0x00000100;	// 公開関数が呼ばれたとき、引数共に出力する。
	static final int TRC_SQL					= 0x00000200;	// 発行されたSQL文を出力する。
	static final int TRC_COL					= 0x00000400;	// columnのlength, type値を出力する。
	static final int TRC_PARAM				= 0x00000800;	// placeholderのlength, type値を出力する。
	static final int TRC_EXCPT				= 0x00001000;	// SQLExceptionのCLI返却コード値を出力する。

	private TraceDef() {}

}

package jp.co.dalnonia.aql.jdbc;

// ソケット通信処理定義
interface SocketAccessDef {
	// HANDLE系ID
	// HANDLE取得
	final short 	AQL_CLI_ALLOCHANDLE					= 1001;
	// HANDLE解放(要接続先サーバ確認対応)
	final short 	AQL_CLI_FREEHANDLE					= 1006;

	// サーバ接続系
	// サーバ接続
	final short 	AQL_CLI_CONNECT							= 7;
	// サーバ切断
	final short 	AQL_CLI_DISCONNECT					= 9;

	// SQL情報系
	// SQL解析
	final short 	AQL_CLI_PREPARE							= 19;
	// プレースホルダ取得
	final short 	AQL_CLI_NUMPARAMS						= 63;
	// プレースホルダ詳細取得
	final short 	AQL_CLI_DESCRIBEPARAM				= 58;
	// SQL情報優先取得
	final short 	AQL_CLI_BINDPARAMETER				= 72;
	// SQL実行
	final short 	AQL_CLI_EXECUTE							= 12;
	// SQL直接実行
	final short 	AQL_CLI_EXECDIRECT					= 11;

	// カーソル系
	// カラム情報取得
	final short AQL_CLI_NUMRESULTCOLS				= 18;
	// カラム詳細取得
	final short AQL_CLI_DESCRIBECOL					= 8;
	// カラム項目バインド
	final short AQL_CLI_BINDCOL							= 4;
	// 1行取得
	final short AQL_CLI_FETCH								= 13;
	// カーソルクローズ
	final short AQL_CLI_CLOSECURSOR					= 1003;
	// カーソルキャンセル
	final short AQL_CLI_CANCEL					= 5;

	// Diag情報系
	// Diagフィールド情報取得
	final short AQL_CLI_GETDIAGFIELD					= 1010;
	// Diagレコード情報取得
	final short AQL_CLI_GETDIAGREC					= 1011;

	// アトリビュート系
	// 環境アトリビュート取得
	final short AQL_CLI_GETENVATTR					= 1012;
	// 接続アトリビュート取得
	final short AQL_CLI_GETCONNECTATTR			= 1007;
	// ステートメントアトリビュート取得
	final short AQL_CLI_GETSTMTATTR					= 1014;
	// 接続アトリビュート設定
	final short AQL_CLI_SETCONNECTATTR			= 1016;
	// 環境アトリビュート設定
	final short AQL_CLI_SETENVATTR					= 1019;
	// ステートメントアトリビュート設定
	final short AQL_CLI_SETSTMTATTR				= 1020;

	// メタ情報系
	// 有効スキーマ取得
	final short AQL_CLI_SCHEMATA						= 2008;
	// テーブル取得
	final short AQL_CLI_TABLES							= 54;
	// 列情報取得
	final short AQL_CLI_COLUMNS						= 40;
	// テーブル特権取得
	final short AQL_CLI_TABLEPRIVILEGES		= 70;
	// 動的カテゴリ取得
	final short AQL_CLI_CATEGORIES				= 2001;
	// カテゴリ要素取得
	final short AQL_CLI_CATEGORYELEMENTS	= 2002;
	// カテゴリレベル取得
	final short AQL_CLI_CATEGORYLEVELS		= 2003;
	// カテゴリ特権取得
	final short AQL_CLI_CATEGORYPRIVILEGES= 2004;
	// パーティションキー取得
	final short AQL_CLI_PARTITIONKEYS			= 2005;
	// パーティション情報取得
	final short AQL_CLI_PARTITIONS				= 2006;
	// パーティション境界値取得
	final short AQL_CLI_PARTITIONVALUES		= 2013;
	// ロール情報取得
	final short AQL_CLI_ROLES							= 2007;
	// ロール特権取得
	final short AQL_CLI_ROLEPRIVILEGES		= 2014;
	// ロール条件取得
	final short AQL_CLI_APPLICABLEROLES	= 2015;
	// ユーザー取得
	final short AQL_CLI_USERS							= 2009;
	// ユーザー設定情報取得
	final short AQL_CLI_USEROPTIONS				= 2012;
	// ビュー情報取得
	final short AQL_CLI_VIEWS							= 2010;
	// ビュー使用テーブル取得
	final short AQL_CLI_VIEWUSAGE          = 2011;

	/* 設定値定義 */
	final short AQL_CLI_START = 0x1000;
	/**
	 * Hexadecimal: START is 4096 and END is 4097. Do not confuse END with AQL_CLI_ALLOCHANDLE,
	 * which is decimal 1001. Interface fields are implicitly public static final, so every
	 * implementor sees these names unqualified.
	 */
	final short AQL_CLI_END = 0x1001;
	/**
	 * 4098. The multi-row fetch limit below is 0x1000, that is 4096 rows, the same number as
	 * AQL_CLI_START but with a different meaning.
	 */
	final short AQL_CLI_FETCH_MULTI         = 0x1002;

	/* APL-SQL型定義 */
	final short AQLCLISCK_SQL_CHAR				=	0x41;					/* CHAR値型 */
	/**
	 * SQL type codes are not listed in numeric order: TIMESTAMP is 0x4A, between DATE 0x49 and
	 * VARCHAR 0x4C. Select them by name, not position.
	 */
	final short AQLCLISCK_SQL_DEC         =   0x43;         /* DECIMAL型 */
	final short AQLCLISCK_SQL_INT32       =   0x44;         /* INTEGER型 */
	final short AQLCLISCK_SQL_INT64				=	0x48;					/* BIGINT値型 */
	final short AQLCLISCK_SQL_DATE        =   0x49;         /* DATE型 */
	final short AQLCLISCK_SQL_VARCHAR			=	0x4C;					/* VARCHAR値型 */
	final short AQLCLISCK_SQL_TIMESTAMP		=	0x4A;					/* TIMESTAMP値型 */

	/* CLI型定義 */
	final short AQLCLISCK_C_CHAR      =   0x01;         // CLI文字列型
	/**
	 * C-side type codes are kept separate from the SQL-side codes above. 0x04 stands for the
	 * 4-byte integer.
	 */
	final short AQLCLISCK_C_LONG32    =   0x04;         // CLI4バイトINTEGER型
	/* 固定定義 */
	final short AQLCLISCK_FETCHMULTI_MAX_LINE			= 0x1000;				/* FETCHMULTI最大行数 */

}

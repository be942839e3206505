/*
 * Turns the AQL server and client socket error codes into SQLException objects with English
 * messages, and builds network SQLExceptions from free text. networkError(int) picks a message
 * constant through a switch on the code, then chooses a server or client prefix from the code's
 * range; networkError(String, int) wraps the given text and adds SQLState "08004" when type is 1.
 * Both write the message to the trace log when error tracing is on, and both return the exception
 * instead of throwing it. The rest of the class is the code and message constants that the switch
 * draws on.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.SQLException;

/**
 * Holds only static members, and the private constructor keeps it from being instantiated; it
 * extends no exception type and only produces SQLException instances.
 */
class AqlSocketException {

	/**
	 * コンストラクタ
	 */
	private AqlSocketException() {

	}

    /**
     * <PRE>
     * サーバエラートランスレータ
     * エラーコードを例外情報に変換します。
     * </PRE>
     * <DL>
     * <DT><B>機能:</B></DT>
     * <DD>指定のエラーコードをメッセージ付きの例外情報に変換します。</DD>
     * </DL>
     * @param	errNum	[IN] エラーコード
     * @return	例外情報
     */
    static final SQLException networkError(int errNum) {
        // Every branch of the switch, default included, assigns errData, which keeps the later
        // concatenation legal under Java's definite-assignment rule.
        String errData;
        // Case labels are compile-time constants and must have distinct values; server codes sit
        // at -30001 to -30058 and client codes are declared from -31050 to -31999, which keeps the
        // two sets apart. For example, -30016 matches SSCK_ERROR_TIMEOUT and selects "Network
        // timeout occured.".
        switch(errNum){
        //ServerSocketException
        case SSCK_ERROR_MEM_ALLOC: errData = SSCK_ERROR_MEM_ALLOC_M; break;
        case SSCK_ERROR_MEM_FREE: errData = SSCK_ERROR_MEM_FREE_M; break;
        case SSCK_ERROR_MEM_MAN: errData = SSCK_ERROR_MEM_MAN_M; break;
        case SSCK_ERROR_RES_GET: errData = SSCK_ERROR_RES_GET_M; break;
        case SSCK_ERROR_RES_FREE: errData = SSCK_ERROR_RES_FREE_M; break;
        case SSCK_ERROR_RES_MAN: errData = SSCK_ERROR_RES_MAN_M; break;
        case SSCK_ERROR_INVALID_DATA: errData = SSCK_ERROR_INVALID_DATA_M; break;
        case SSCK_ERROR_INVALID_VERSION: errData = SSCK_ERROR_INVALID_VERSION_M; break;
        case SSCK_ERROR_INVALID_SIZE: errData = SSCK_ERROR_INVALID_SIZE_M; break;
        case SSCK_ERROR_INVALID_TYPE: errData = SSCK_ERROR_INVALID_TYPE_M; break;
        case SSCK_ERROR_INVALID_PARAM: errData = SSCK_ERROR_INVALID_PARAM_M; break;
        case SSCK_ERROR_INTERNAL: errData = SSCK_ERROR_INTERNAL_M; break;
        case SSCK_ERROR_NET: errData = SSCK_ERROR_NET_M; break;
        case SSCK_ERROR_TIMEOUT: errData = SSCK_ERROR_TIMEOUT_M; break;
        case SSCK_ERROR_ABORT: errData = SSCK_ERROR_ABORT_M; break;
        case SSCK_ERROR_FAILD_SRVCINIT: errData = SSCK_ERROR_FAILD_SRVCINIT_M; break;
        case SSCK_ERROR_FAILD_SRVCSTART: errData = SSCK_ERROR_FAILD_SRVCSTART_M; break;
        case SSCK_ERROR_UNEXPECTED_ERROR: errData = SSCK_ERROR_UNEXPECTED_ERROR_M; break;
        case SSCK_ERROR_ERR_STOP: errData = SSCK_ERROR_ERR_STOP_M; break;
        case SSCK_ERROR_FAILD_REGISTERSERVICE: errData = SSCK_ERROR_FAILD_REGISTERSERVICE_M; break;
        case SSCK_ERROR_LISTENR_NET: errData = SSCK_ERROR_LISTENR_NET_M; break;
        case SSCK_ERROR_LISTENER_TIMEOUT: errData = SSCK_ERROR_LISTENER_TIMEOUT_M; break;
        //ClientSocketException
        case CSCK_ERR_NULL_PARAM: errData = CSCK_ERR_NULL_PARAM_M; break;
        case CSCK_ERR_CALL_SEQUENCE: errData = CSCK_ERR_CALL_SEQUENCE_M; break;
        case CSCK_ERR_HANDLE_TYPE: errData = CSCK_ERR_HANDLE_TYPE_M; break;
        case CSCK_ERR_NOT_CONNECTION: errData = CSCK_ERR_NOT_CONNECTION_M; break;
        case CSCK_ERR_ATTRIBUTE_CODE: errData = CSCK_ERR_ATTRIBUTE_CODE_M; break;
        case CSCK_ERR_DESC_INDEX: errData = CSCK_ERR_DESC_INDEX_M; break;
        case CSCK_ERR_BIND_SQL_TYPE: errData = CSCK_ERR_BIND_SQL_TYPE_M; break;
        case CSCK_ERR_C_VALUE_SIZE: errData = CSCK_ERR_C_VALUE_SIZE_M; break;
        case CSCK_ERR_NOMEM: errData = CSCK_ERR_NOMEM_M; break;
        case CSCK_ERR_NOSERVER: errData = CSCK_ERR_NOSERVER_M; break;
        case CSCK_ERR_CANT_CONNECT: errData = CSCK_ERR_CANT_CONNECT_M; break;
        case CSCK_ERR_WINSOCK: errData = CSCK_ERR_WINSOCK_M; break;
        case CSCK_ERR_CONNRESET: errData = CSCK_ERR_CONNRESET_M; break;
        case CSCK_ERR_TIMEOUT_CONNECT: errData = CSCK_ERR_TIMEOUT_CONNECT_M; break;
        case CSCK_ERR_TIMEOUT: errData = CSCK_ERR_TIMEOUT_M; break;
        case CSCK_ERR_INVALID_DATA: errData = CSCK_ERR_INVALID_DATA_M; break;
        case CSCK_ERR_INVALID_VERSION: errData = CSCK_ERR_INVALID_VERSION_M; break;
        case CSCK_ERR_INVALID_SIZE: errData = CSCK_ERR_INVALID_SIZE_M; break;
        case CSCK_ERR_INVALID_TYPE: errData = CSCK_ERR_INVALID_TYPE_M; break;
        case CSCK_ERR_INVALID_RESULTCOL: errData = CSCK_ERR_INVALID_RESULTCOL_M; break;
        case CSCK_ERR_INVALID_DATANUM: errData = CSCK_ERR_INVALID_DATANUM_M; break;
        case CSCK_ERR_INVALID_SENDDATALEN: errData = CSCK_ERR_INVALID_SENDDATALEN_M; break;
        // Any code without a case gets the client internal-error text: 0, a positive value, a
        // number in a gap of the server table, or CSCK_ERR_INTERNAL (-31999) itself.
        default: errData = CSCK_ERR_INTERNAL_M; break;
        }
		
		// Created with the message only, so its SQLState stays null and its vendor code stays 0;
		// the numeric code survives only inside the message text.
		SQLException e;
		// サーバ側のエラーコードは -30001 から -30999
		if(errNum > -CSCKE_BASE)	{
			e = new SQLException("Found a network error of the server. " + errNum + ":" + errData);	
		} else {
			// Example: -31490 (CSCK_ERR_TIMEOUT) gives "Found a network error. -31490:Timeout
			// occurred on communicating with server.".
			e = new SQLException("Found a network error. " + errNum + ":" + errData);	
		}		

		// 例外処理をDMログ出力
		if (PrintMessage.isTrace(TraceDef.TRC_ERR)) {
			// Logging happens only when PrintMessage.isTrace accepts TraceDef.TRC_ERR, and the
			// logged text is the exception's message.
			PrintMessage.print(PrintMessage.TMTHRD, "SQLException :" + e.getMessage());
		}
		
		// Returned rather than thrown, so the caller chooses where to throw it, typically as
		// "throw AqlSocketException.networkError(code)".
		return e;
    }

    /**
     * <PRE>
     * SQLExceptionの作成(文字列)
     * SQLExceptionの作成を行います
     * </PRE>
     * <DL>
     * <DT><B>機能:</B></DT>
     * <DD>指定のメッセージからSQLExceptionを生成します。</DD>
     * <DT><B>前提:</B></DT>
     * <DD>なし</DD>
     * </DL>
     * @param msg	メッセージ
     * @param type	1の場合はSQLState "08004" を付加
     * @return	例外情報
     */
    static final SQLException networkError(String msg, int type) {
    	SQLException e;
    	// Only the exact value 1 adds SQLState "08004", a state in the SQL standard's
    	// connection-exception class 08; any other type leaves the SQLState null.
    	if(type == 1){
    		e = new SQLException("Found a network error. " + msg, "08004");
    	} else {
    		e = new SQLException("Found a network error. " + msg);	
    	}		

    	// 例外処理をDMログ出力
    	if (PrintMessage.isTrace(TraceDef.TRC_ERR)) {
    		// Uses the same trace gate and log format as the code-based variant, so both kinds of
    		// network error appear alike in the log.
    		PrintMessage.print(PrintMessage.TMTHRD, "SQLException :" + e.getMessage());
    	}
    	return e;
    }


    /*
     * SSCKエラーコード基点
     */
    static final int SSCKE_BASE 					= 30000;
    /*
     * CSCKエラーコード基点
     */
    static final int CSCKE_BASE 					= 31000;
    /*
     * AQLサーバソケット例外
     */
    static final int SSCK_ERROR_MEM_ALLOC           = (-SSCKE_BASE-1);/*メモリーの確保に失敗しました。*/
    /**
     * Each server code is minus the base minus an offset, for example -30000 - 2 = -30002. Server
     * offsets must stay below 1000, or a code would reach -31000 and take the client prefix in
     * networkError(int).
     */
    static final int SSCK_ERROR_MEM_FREE            = (-SSCKE_BASE-2);/*メモリの解放に失敗しました。*/
    static final int SSCK_ERROR_MEM_MAN             = (-SSCKE_BASE-3);/*メモリ操作に失敗しました。*/
    static final int SSCK_ERROR_RES_GET             = (-SSCKE_BASE-4);/*リソースの確保に失敗しました。*/
    static final int SSCK_ERROR_RES_FREE            = (-SSCKE_BASE-5);/*リソースの解放に失敗しました。*/
    static final int SSCK_ERROR_RES_MAN             = (-SSCKE_BASE-6);/*リソースの操作に失敗しました。*/
    static final int SSCK_ERROR_INVALID_DATA        = (-SSCKE_BASE-7);/*受け取ったデータが不正です。*/
    static final int SSCK_ERROR_INVALID_VERSION     = (-SSCKE_BASE-8); 
    static final int SSCK_ERROR_INVALID_SIZE        = (-SSCKE_BASE-9);
    static final int SSCK_ERROR_INVALID_TYPE        = (-SSCKE_BASE-10);
    static final int SSCK_ERROR_INVALID_PARAM       = (-SSCKE_BASE-11);/*パラメータが不正です。*/
    static final int SSCK_ERROR_INTERNAL            = (-SSCKE_BASE-12);/*致命的なエラーが発生しました*/
    /**
     * Offsets 13, 14 and 17 to 50 are not defined, so a code such as -30013 falls to the default
     * branch and reports the client internal-error text under the server prefix.
     */
    static final int SSCK_ERROR_NET                 = (-SSCKE_BASE-15);/*ネットワークのエラーです。*/
    static final int SSCK_ERROR_TIMEOUT             = (-SSCKE_BASE-16);/*ネットワークのタイムアウトエラーです。*/
    /**
     * Offsets 51 to 58 form the listener group, -30051 to -30058.
     */
    static final int SSCK_ERROR_ABORT               = (-SSCKE_BASE-51);/*AQLのリスナーが強制終了しました。*/
    static final int SSCK_ERROR_FAILD_SRVCINIT      = (-SSCKE_BASE-52);/*AQLのリスナーを初期化出来ません。*/
    static final int SSCK_ERROR_FAILD_SRVCSTART      = (-SSCKE_BASE-53);/*AQLのリスナーを開始出来ません。*/
    static final int SSCK_ERROR_UNEXPECTED_ERROR    = (-SSCKE_BASE-54);/*AQLのリスナーの予期せぬエラーが発生しました。*/
    static final int SSCK_ERROR_ERR_STOP            = (-SSCKE_BASE-55);/*AQLのリスナーの停止時にエラーが発生しました。*/
    static final int SSCK_ERROR_FAILD_REGISTERSERVICE = (-SSCKE_BASE-56);/*コントロールハンドラ関数を登録出来ません*/
    static final int SSCK_ERROR_LISTENR_NET         = (-SSCKE_BASE-57);/*AQLのリスナーのネットワークエラーが発生しました。*/
    static final int SSCK_ERROR_LISTENER_TIMEOUT    = (-SSCKE_BASE-58);/*AQLのリスナーのネットワークタイムアウトエラーが発生しました。*/
    /*
     * AQLクライアントソケット例外
     */
    static final int CSCK_ERR_NULL_PARAM            = (-CSCKE_BASE-50);/*Invalid null pointer*/
    /**
     * Client codes use the second base, for example -31000 - 51 = -31051; all of them sit at or
     * below -31050, so they always take the plain client prefix.
     */
    static final int CSCK_ERR_CALL_SEQUENCE         = (-CSCKE_BASE-51);/*関数呼び出しの順番が異なります。*/
    static final int CSCK_ERR_HANDLE_TYPE         	= (-CSCKE_BASE-61);
    static final int CSCK_ERR_NOT_CONNECTION        = (-CSCKE_BASE-63);  
    static final int CSCK_ERR_ATTRIBUTE_CODE    	= (-CSCKE_BASE-71);
    static final int CSCK_ERR_DESC_INDEX         	= (-CSCKE_BASE-151);
    static final int CSCK_ERR_BIND_SQL_TYPE         = (-CSCKE_BASE-155);
    static final int CSCK_ERR_C_VALUE_SIZE        	= (-CSCKE_BASE-156);
    static final int CSCK_ERR_NOMEM         		= (-CSCKE_BASE-201);
    static final int CSCK_ERR_NOSERVER      		= (-CSCKE_BASE-481);/*Cannot find server.*/
    static final int CSCK_ERR_CANT_CONNECT  		= (-CSCKE_BASE-482);/*connection is refused.*/
    static final int CSCK_ERR_WINSOCK       		= (-CSCKE_BASE-487);
    static final int CSCK_ERR_CONNRESET     		= (-CSCKE_BASE-488);
    static final int CSCK_ERR_TIMEOUT_CONNECT       = (-CSCKE_BASE-489);/*connect()タイムアウト*/
    static final int CSCK_ERR_TIMEOUT       		= (-CSCKE_BASE-490);/*Timeout occured.タイムアウト*/
    static final int CSCK_ERR_INVALID_DATA          = (-CSCKE_BASE-491);
    static final int CSCK_ERR_INVALID_VERSION       = (-CSCKE_BASE-492);/*データの送信に失敗(送信データが不正なバージョンです)*/
    static final int CSCK_ERR_INVALID_SIZE          = (-CSCKE_BASE-493);
    static final int CSCK_ERR_INVALID_TYPE          = (-CSCKE_BASE-494);
    static final int CSCK_ERR_INVALID_RESULTCOL     = (-CSCKE_BASE-495);/*結果列が定義されていません。*/
    static final int CSCK_ERR_INVALID_DATANUM       = (-CSCKE_BASE-496);
    static final int CSCK_ERR_INVALID_SENDDATALEN   = (-CSCKE_BASE-497);
    /**
     * networkError(int) has no case for this code; -31999 reaches the default branch, which
     * selects CSCK_ERR_INTERNAL_M anyway.
     */
    static final int CSCK_ERR_INTERNAL              = (-CSCKE_BASE-999);/*内部エラー*/
    /*
     * AQLサーバソケットエラーメッセージ
     */
    static final String SSCK_ERROR_MEM_ALLOC_M        = "Cannot allocate memory.";/*"メモリーの確保に失敗しました。"*/
    /**
     * Messages follow the numeric code in the exception text, as in "-30002:Cannot release
     * memory.". SSCK_ERROR_MEM_ALLOC_M and CSCK_ERR_NOMEM_M carry the same text, so only the code
     * and the prefix tell a server allocation failure from a client one.
     */
    static final String SSCK_ERROR_MEM_FREE_M         = "Cannot release memory.";/*"メモリの解放に失敗しました。"*/
    static final String SSCK_ERROR_MEM_MAN_M          = "Cannot read from or write to memory.";/*"メモリ操作に失敗しました。"*/
    static final String SSCK_ERROR_RES_GET_M          = "Cannot allocate resource.";/*"リソースの確保に失敗しました。"*/
    static final String SSCK_ERROR_RES_FREE_M         = "Cannot release resource.";/*"リソースの解放に失敗しました。"*/
    static final String SSCK_ERROR_RES_MAN_M          = "Cannot access resource.";/*"リソースの操作に失敗しました。"*/
    static final String SSCK_ERROR_INVALID_DATA_M     = "Received data is invalid.";/*"受け取ったデータが不正です。"*/
    static final String SSCK_ERROR_INVALID_VERSION_M  = "This version of your server is not supported.";/*"データ版数が不正です。"*/
    static final String SSCK_ERROR_INVALID_SIZE_M     = "The size of the received data is invalid.";/*"データサイズが不正です。"*/
    static final String SSCK_ERROR_INVALID_TYPE_M     = "The type of the received data is invalid.";/*"データタイプが不正です。"*/
    static final String SSCK_ERROR_INVALID_PARAM_M    = "Function parameters are invalid.";/*"パラメータが不正です。"*/
    static final String SSCK_ERROR_INTERNAL_M         = "Internal error occurred.";/*"致命的なエラーが発生しました"*/
    static final String SSCK_ERROR_NET_M              = "Network error occured.";/*"ネットワークのエラーです。"*/
    static final String SSCK_ERROR_TIMEOUT_M          = "Network timeout occured.";/*"ネットワークのタイムアウトエラーです。"*/
    static final String SSCK_ERROR_ABORT_M            = "AQL Listener was aborted.";/*"AQLのリスナーが強制終了しました。"*/
    static final String SSCK_ERROR_FAILD_SRVCINIT_M      = "AQL Listener can not initialize.";/*"AQLのリスナーを初期化出来ません。"*/
    static final String SSCK_ERROR_FAILD_SRVCSTART_M      = "AQL Listener can not start.";/*"AQLのリスナーを開始出来ません。"*/
    static final String SSCK_ERROR_UNEXPECTED_ERROR_M    = "AQL Listener unexpected error.";/*"AQLのリスナーの予期せぬエラーが発生しました。"*/  
    static final String SSCK_ERROR_ERR_STOP_M            = "AQL Listener error at stop.";/*"AQLのリスナーの停止時にエラーが発生しました。"*/
    static final String SSCK_ERROR_FAILD_REGISTERSERVICE_M      = "Can not register a control handler function.";/*コントロールハンドラ関数を登録出来ません*/
    static final String SSCK_ERROR_LISTENR_NET_M  = "AQL Listener Network error occured.";/*"AQLのリスナーのネットワークエラーが発生しました。"*/
    static final String SSCK_ERROR_LISTENER_TIMEOUT_M   = "AQL Listener Network timeout occured.";/*"AQLのリスナーのネットワークタイムアウトエラーが発生しました。"*/

   /*
     * AQLクライアントソケットエラーメッセージ
     */
    static final String CSCK_ERR_NULL_PARAM_M              = "One of the parameters is a NULL pointer.";/*Invalid null parameter.*/
    static final String CSCK_ERR_CALL_SEQUENCE_M           = "The sequence of function calls is invalid.";/*"関数呼び出しの順番が異なります。"*/
    static final String CSCK_ERR_HANDLE_TYPE_M             = "Handle type is invalid.";
    static final String CSCK_ERR_NOT_CONNECTION_M          = "Not connected to the server.";
    static final String CSCK_ERR_ATTRIBUTE_CODE_M          = "Attribute IDs are invalid.";/*Invalid attribute identifier*/
    static final String CSCK_ERR_DESC_INDEX_M              = "The number you specified is larger than the number of columns in the result set or dynamic parameters.";/*"引数DescriptionIteratorが結果列の範囲外です。"*/
    static final String CSCK_ERR_BIND_SQL_TYPE_M           = "SQL data type is invalid."/* "SQLデータタイプが不正です。" */;
    static final String CSCK_ERR_C_VALUE_SIZE_M            = "The size of C data type is invalid.";
    static final String CSCK_ERR_NOMEM_M                   = "Cannot allocate memory.";/*"メモリーの確保に失敗しました。"*/
    static final String CSCK_ERR_NOSERVER_M                = "Cannot find the server.";
    static final String CSCK_ERR_CANT_CONNECT_M            = "Cannot connect to the server.";
    static final String CSCK_ERR_WINSOCK_M                 = "A socket error occurred.";
    static final String CSCK_ERR_CONNRESET_M               = "An established connection was aborted by the AQL server.";/*"接続がリセットされました。AQLサーバの状態を確認してください。"*/
    static final String CSCK_ERR_TIMEOUT_CONNECT_M         = "Timeout occurred on connect.";
    static final String CSCK_ERR_TIMEOUT_M                 = "Timeout occurred on communicating with server.";
    static final String CSCK_ERR_INVALID_DATA_M            = "Received data is invalid.";
    /**
     * This group shares one lead sentence, and the qualifier in parentheses is the only textual
     * difference between these five codes' messages.
     */
    static final String CSCK_ERR_INVALID_VERSION_M         = "Received data is invalid. (version)";
    static final String CSCK_ERR_INVALID_SIZE_M            = "Received data is invalid. (data size)";
    static final String CSCK_ERR_INVALID_TYPE_M            = "Received data is invalid. (data type)";
    static final String CSCK_ERR_INVALID_RESULTCOL_M       = "Received data is invalid. (result set)";
    static final String CSCK_ERR_INVALID_DATANUM_M         = "Received data is invalid. (data number)";
    static final String CSCK_ERR_INVALID_SENDDATALEN_M     = "The length of the parameter is invalid.";
    /**
     * Serves CSCK_ERR_INTERNAL and, through the default branch, every code that networkError(int)
     * does not list.
     */
    static final String CSCK_ERR_INTERNAL_M                = "An internal error occurred.";/*Internal error.*/
    
}

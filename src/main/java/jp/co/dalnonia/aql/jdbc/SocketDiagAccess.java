/*
 * Fetches diagnostic data for a handle over an AqlSocket. Each method builds an AqlCliParaList
 * tagged with a request code and sends it, together with the handle, through
 * AqlConvertData.toServer. It then reads the reply with fromServer, which also fills the AqlReturn
 * code holder, and decodes the result from the reply list. Both methods throw on AQL_ERROR or on a
 * null reply, and they trace entry and exit. The shared sdVer holder is passed to every conversion
 * call.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.SQLException;

// ソケット通信処理
class SocketDiagAccess implements SocketAccessDef {
	// ソケット通信用クラス
	private AqlSocket	aqlSocket;
	// データバージョン管理
	private SocketDataVersion	sdVer;

	// コンストラクタ
	SocketDiagAccess(AqlSocket aqlSocket, SocketDataVersion sdVer) {
		this.aqlSocket = aqlSocket;
		this.sdVer = sdVer;
	}

	// DIAGのフィールド情報を取得する。
	// handleType DIAG 識別子(ステートメント・ハンドル、コネクション・ハンドルのどちらか)
	// handle 取得対象ステートメント・ハンドル
	int aqlGetDiagField(int handleType, int handle) throws SQLException {

		// Entry and exit tracing requires the TRC_AQLCLI bit in the trace mask.
		if (PrintMessage.isTrace(TraceDef.TRC_AQLCLI)) {
			PrintMessage.print(PrintMessage.TMTHRD,
				"---> aqlGetDiagField (" + handleType + ", " + handle + ")");
		}

		// レスポンス・コード保持子
		AqlReturn aRcode = new AqlReturn(0);
		// 引数パラメータリストの作成
		AqlCliParaList aqlParaList = new AqlCliParaList(4, 2, AQL_CLI_GETDIAGFIELD);
		// The handle is not placed in this list; toServer sends it separately.
		aqlParaList.set(4, 1, 0, 4, handleType, null);	//handleType値設定
		aqlParaList.set(4, 1, 2, 4, 0L, null);
		aqlParaList.set(4, 1, 3, 4, 2L, null);
		aqlParaList.set(4, 1, 5, 4, 4L, null);

		AqlConvertData.toServer(aqlSocket, sdVer, handle, aqlParaList);
		// 返却パラメータリストの作成
		AqlCliParaList rparaList = AqlConvertData.fromServer(aqlSocket, sdVer, aqlParaList, aRcode);

		// 返却コード
		int ret = aRcode.get();

		// socket通信障害チェック
		if (ret == AqlCliDef.AQL_ERROR) {
			// The return code is checked before the reply list, so a failed call with no reply
			// reports an unexpected error rather than a network error.
			throw AqlDiagnostics.unexpectedError("");
		}
		if (rparaList == null) {
			// A null reply list with a non-error code is reported as an invalid-size network
			// error.
			throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_SIZE);
		}	
		if (PrintMessage.isTrace(TraceDef.TRC_AQLCLI)) {
			PrintMessage.print(PrintMessage.TMTHRD, 
				"<--- aqlGetDiagField [" + ret + "] " + 
				AqlConvertData.retInt(rparaList, 4));
		}

		// The field value is decoded from reply entry 4, the same entry that the exit trace
		// prints.
		return (AqlConvertData.retInt(rparaList, 4));
	}

	// DIAGのレコード情報を取得する。
	// handleType DIAG 識別子(ステートメント・ハンドル、コネクション・ハンドルのどちらか)
	// handle 取得対象ステートメント・ハンドル
	// recNumber 取得対象ステートメント・ハンドルの持つ複数のDIAG情報(DIAGRec)のRec番号
	// bufLength 情報バッファのバイト数
	AqlCliDiagInf aqlGetDiagRec(int handleType, int handle, int recNumber, int bufLength) throws SQLException {

		if (PrintMessage.isTrace(TraceDef.TRC_AQLCLI)) {
			PrintMessage.print(PrintMessage.TMTHRD,
				"---> aqlGetDiagRec (" +
				handleType + ", " + handle + ", " + recNumber + ", " + bufLength + ")");
		}

		// レスポンス・コード保持子
		AqlReturn aRcode = new AqlReturn(0);
		// 引数パラメータリストの作成
		AqlCliParaList aqlParaList = new AqlCliParaList(3, 3, AQL_CLI_GETDIAGREC);
		aqlParaList.set(4, 1, 0, 4, handleType, null);	//handleType値設定
		aqlParaList.set(4, 1, 2, 4, recNumber, null);
		aqlParaList.set(4, 1, 6, 4, bufLength, null);

		AqlConvertData.toServer(aqlSocket, sdVer, handle, aqlParaList);
		// 返却パラメータリストの作成
		AqlCliParaList rparaList = AqlConvertData.fromServer(aqlSocket, sdVer, aqlParaList, aRcode);

		// 返却コード
		int ret = aRcode.get();

		// socket通信障害チェック
		if (ret == AqlCliDef.AQL_ERROR) {
			throw AqlDiagnostics.unexpectedError("");
		}
		if (rparaList == null) {
			throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_SIZE);
		}	
		if (PrintMessage.isTrace(TraceDef.TRC_AQLCLI)) {
			PrintMessage.print(PrintMessage.TMTHRD,
				"<--- aqlGetDiagRec [" + ret + "]");
		}

		// The diagnostic record is built from reply entries 4, 5 and 7.
		return (AqlConvertData.retDiagInf(rparaList, 4, 5, 7));
	}
}

/*
 * Serves catalog results by fetching the server query's rows in batches into fetchedSet. next
 * copies each row into aqlCursor, and the subclass's makeRow maps it into cursor, the row the
 * caller reads. Running out of data frees the server cursor and statement straight away, and close
 * frees them only when that has not already happened.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.SQLException;

/**
 * カタログ系のメソッドに対して使用するResultsクラスの共通部分
 *
 *
*/
public abstract class AqlResultSetCatalog extends AqlResultSet {
	/**
	 * One value per server column, refilled from the fetch buffer on each next call before makeRow
	 * runs.
	 */
	protected AqlData[] aqlCursor;
	protected AqlCliColAttr[] aqlAttr;

	protected AqlResultSetCatalog(AqlCliColAttr[] descs) throws SQLException {
		super(null,descs);
		// cursor follows the client-facing descriptors, which can differ in count and type from
		// the server columns described by aqlAttr.
		cursor = allocRow(descs);
	}
	public void close() throws SQLException {
		DmLogger.method("AqlResultSetCatalog#close");
		if (closed) {
			return;
		}
		synchronized(lockAql) {
			// statementHandle is 0 after aqlClose has run, so resources already freed at the end
			// of data are not freed a second time.
			if (statementHandle!=0) {
				aqlClose();
			}
			closed = true;
			cursor = null;
			fetchedSet = null;
			fetchedNum = -1;
		}
	}

	private void aqlClose() throws SQLException {
		aql.closeCursor(statementHandle);
		aqlCursor = null;
		aql.freeStatement(statementHandle);
		statementHandle=0;
		aql=null;
	}

    public boolean isLast() throws SQLException {
		DmLogger.method("AqlResultSetCatalog#isLast");
		synchronized (lockAql) {
			if (closed) {
				return false;
			}
			// Row number 0 means before the first row and -1 means past the end; neither can be
			// the last row.
			if (rowNumber == 0 || rowNumber == -1) {
				return false;
			}
			if (fetchedNum < 0 || fetchedNum >= fetchedSet.length || fetchedSet[fetchedNum][0] == null) {
				fetchedSet = new AqlCliData[fetchSize == 0 ? 1 : fetchSize][aqlAttr.length];
				// Fetches ahead into a fresh buffer and resets fetchedNum, so the following next
				// call reads these rows instead of fetching again.
				if (aql.fetch(statementHandle, fetchedSet, aqlAttr, nextRowStat) ==
						100) {
					// 次のfetchを行った場合でも何もフェッチされていけなければ、最後のカーソル
					// 位置ということになる。
					return true;
				}
				fetchedNum = 0;
			}
			return false;
		}
	}

    public boolean next() throws SQLException {
		DmLogger.method("AqlResultSetCatalog#next");
    	synchronized(lockAql) {
    		if (closed) {
    			throw AqlDiagnostics.sequenceError();
    		}
    		if (rowNumber==-1) {
    			return false;
    		}
    		// A batch is fetched when the index is unset, past the buffer, or at a row whose first
    		// column is null. The buffer holds fetchSize rows, or 1 row when fetchSize is 0.
    		if (fetchedNum<0 || fetchedNum>=fetchedSet.length || fetchedSet[fetchedNum][0]==null) {
				fetchedSet = new AqlCliData[fetchSize==0 ? 1 : fetchSize][aqlAttr.length];
    			if (aql.fetch(statementHandle,fetchedSet,aqlAttr,nextRowStat)==AqlCliDef.AQL_NO_DATA) {
					rowNumber = -1;
					// Only the server side is released; the result set stays open, and rowNumber
					// -1 makes later next calls return false early.
					aqlClose();
					// 最後だったら呼び出しだけ成功させるが、実体はこの時点で
					// 解放してしまう。
					return false;
    			}
    			fetchedNum = 0;
    		}

    		//---------- ここに来たら必ずデータの置き場はある --------
    		for (int i=0; i<aqlCursor.length; i++) {
				aqlCursor[i].setData(fetchedSet[fetchedNum][i].getValue());
    		}
			makeRow(cursor);

    		// カーソルを進める
    		if (fetchedNum==Integer.MAX_VALUE) {
    			// Wrapping to -1 forces a fresh fetch on the next call.
    			fetchedNum = -1;
    		} else {
    			fetchedNum++;
    		}
    		if (rowNumber==Integer.MAX_VALUE) {
    			rowNumber=1;
    		} else {
    			rowNumber++;
    		}
    		if (PrintMessage.isTrace(TraceDef.TRC_COL)) {
				for (int i=0; i<cursor.length; i++) {
					PrintMessage.print(PrintMessage.TMTHRD,Integer.toString(i+1)+": "+cursor[i].toString());
    			}
			}
    		return true;
    	}
    }

    protected abstract void makeRow(AqlData[] cursor) throws SQLException;
}

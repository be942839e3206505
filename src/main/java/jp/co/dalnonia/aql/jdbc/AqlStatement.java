package jp.co.dalnonia.aql.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * AQL用Statement
 */
public class AqlStatement implements Statement {
	/**
	 * データベースに対応する状態
	 */
	protected static final int ST_UNALLOCATED = 0;
	/**
	 * ST_ALLOCATED means a statement handle is held and no result set is open. ST_CURSOR means
	 * resultSet is open on that handle. ST_UNALLOCATED is reached only through close and is never
	 * left.
	 */
	protected static final int ST_ALLOCATED = 1;
	protected static final int ST_CURSOR = 2;
	protected int state;
	/**
	 * Guards state, resultSet, statementHandle and aql. closeResultSet does not lock by itself and
	 * relies on its callers holding this.
	 */
	Object lockState = new Object();
	
	private SQLWarning warning = null;
	private Object lockWarning = new Object();
	
	private AqlConnection connection = null;
	protected AqlAccess aql = null;
	protected int statementHandle;
	
	AqlResultSet resultSet = null;	 	 // 最も最近の ResultSet
	
	private final int resultSetType; 			// 結果セットタイプ
	private final int concurrency;			// 結果更新属性
	private final int holdability;			// 結果ホールディング属性
	
	private volatile int fetchDirection = ResultSet.FETCH_FORWARD;	// フェッチの向き
	/**
	 * These settings are volatile and are changed without lockState, so a setter may run while an
	 * execute is in progress.
	 */
	private volatile int fetchSize = 1;								// フェッチ行数
	private volatile int maxFieldSize = 0;							// 最大フィールドサイズ
	private volatile int maxRows = 0;                   // 最大行数
	/**
	 * -1 means there is no update count: a result set is open, nothing has run yet, or the
	 * statement is closed.
	 */
	protected volatile int updateCount = -1;							// 更新行数
	private volatile int queryTimeout = 0;								// クエリタイムアウト
	private volatile boolean escape = true;								// エスケープ
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param connection	接続
	 * @param aql			データアクセス
	 * @throws SQLException	データベースに生じた例外
	 */
	AqlStatement(AqlConnection connection, AqlAccess aql) throws SQLException {
		// The handle is allocated first. If allocStatement throws, no statement object exists and
		// nothing needs freeing.
		this.statementHandle = aql.allocStatement();
		this.connection = connection;
		this.aql = aql;
		state = ST_ALLOCATED;
		// Type, concurrency and holdability are fixed here; no setter changes them later.
		resultSetType = ResultSet.TYPE_FORWARD_ONLY;
		concurrency = ResultSet.CONCUR_READ_ONLY;
		holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}
	
	/**
	 * バッチへの追加
	 * @param sql	SQL文
	 */
	public void addBatch(String sql) {
		DmLogger.method("AqlStatement#addBatch", sql);
		throw AqlDiagnostics.driverNotSupport("addBatch");
	}

	/**
	 * 実行中のキャンセル
	 */
	public void cancel() {
		
		// This only logs; an execute running on another thread is not interrupted.
		DmLogger.method("AqlStatement#cancel");
	}

	/**
	 * バッチのクリア
	 */
	public void clearBatch() {
		DmLogger.method("AqlStatement#clearBatch");
		throw AqlDiagnostics.driverNotSupport("clearBatch");
	}
	
	/**
	 * 警告のクリア
	 */
	public void clearWarnings() {
		
		DmLogger.method("AqlStatement#clearWarnings");
		synchronized (lockWarning) {
			warning = null;
		}
	}
	
	/**
	 * ステートメントのクローズ
	 */
	public void close() throws SQLException {
		DmLogger.method("AqlStatement#close");
		synchronized(lockState) {
			// The open result set is closed before the state check. A second close returns below
			// without another call to the server.
			closeResultSet();
			if (state == ST_UNALLOCATED) {
				return;
			}
			// aql is cleared after the handle is freed. Later executes are stopped by the
			// ST_UNALLOCATED check before they would use it.
			aql.freeStatement(statementHandle);
			aql = null;
			statementHandle = 0;
			updateCount = -1;
			state = ST_UNALLOCATED;
		}
	}
		
	/**
	 * 結果セットのクローズ
	 * <p>
	 * @throws SQLException
	 * @see AqlStatement#close()
	 * @see AqlResultSet#close() 
	 */
	protected void closeResultSet()throws SQLException{
		// If resultSet.close throws, state stays ST_CURSOR and resultSet is kept, so a later close
		// tries again.
		if(state == ST_CURSOR){
			resultSet.close();
			resultSet = null;
			state = ST_ALLOCATED;
		}
	}
	
	/**
	 * SQL文の実行
	 * <p>
	 * 指定されたSQL文を実行します。
	 * <p>
	 * 実行結果セットがある場合はtrueを返し、getResultSetで取得できます。
	 * 実行結果セットがない場合はfalseを返し、更新行数をgetUpdateCountで取得できます。
	 * <p>
	 * @param sql				SQL文
	 * @return					trueは結果セットあり
	 * @throws SQLException		データベースとの例外
	 */
	public boolean execute(String sql) throws SQLException {
		DmLogger.method("AqlStatement#execute", sql);
		synchronized(lockState) {
			if (state == ST_UNALLOCATED) {
				throw AqlDiagnostics.sequenceError();
			}
			// 文の準備
			int cursor;
			// The previous result set is closed before the new SQL runs, so at most one is open
			// per statement.
			closeResultSet();			
			// 文のエスケープ処理
			String convSql = AqlSql.translateSql(sql,escape);
			// 実行
			cursor = aql.execDirect(statementHandle, convSql);
			// A non-zero return from execDirect means a cursor was opened; zero means there is no
			// result set.
			if (cursor != 0) {
				resultSet = createResultSet(cursor);
				updateCount = -1;
				state = ST_CURSOR;
				return true;
			} else {
				updateCount = cursor;
				state = ST_ALLOCATED;
				return false;
			}
		}
	}
	
	/**
	 * SQL文とキーの実行
	 * <p>
	 * 自動生成キーには対応していないため、通常のexecute(sql)と同じです。
	 * 
	 * @param	sql					SQL文
	 * @param	autoGeneratedKeys	自動生成されたキーが取り出し可能かの指定
	 * @return						execute(sql)と同じ
	 * @throws	SQLException		execute(sql)と同じ
	 * @see AqlStatement#execute(String)
	 * @see AqlStatement#getGeneratedKeys()
	 */
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
	
		// The generated-key argument is only logged and has no effect.
		DmLogger.method("AqlStatement#execute", new Object[] { sql, new Integer(autoGeneratedKeys) });
		return execute(sql);
	}
	
	/**
	 * SQL文とキーの実行
	 * <p>
	 * 自動生成キーには対応していないため、通常のexecute(sql)と同じです。
	 * 
	 * @param	sql				SQL文
	 * @param	columnIndexes	キーとなるカラム指定
	 * @return					execute(sql)と同じ
	 * @throws	SQLException	execute(sql)と同じ
	 * @see AqlStatement#execute(String)
	 * @see AqlStatement#getGeneratedKeys()
	 */
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		
		DmLogger.method("AqlStatement#execute", new Object[] { sql, columnIndexes });
		return execute(sql);
	}
	
	/**
	 * SQL文とキーの実行
	 * <p>
	 * 自動生成キーには対応していないため、通常のexecute(sql)と同じです。
	 * 
	 * @param	sql				SQL文
	 * @param	columnNames		キーとなるカラム名称指定
	 * @return					execute(sql)と同じ
	 * @throws	SQLException	execute(sql)と同じ
	 * @see AqlStatement#execute(String)
	 * @see AqlStatement#getGeneratedKeys()
	 */
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		
		DmLogger.method("AqlStatement#execute", new Object[] { sql, columnNames });
		return execute(sql);
	}

	/**
	 * バッチの実行
	 */
	public int[] executeBatch() {
		DmLogger.method("AqlStatement#executeBatch");
		throw AqlDiagnostics.driverNotSupport("executeBatch");
	}


	/**
	 * クエリ形式SQL文の実行
	 * <p>
	 * 指定されたSQL文を実行し、実行結果セットを返します。
	 * 
	 * @param	sql SQL文
	 * @return 指定されたSQL文の実行結果セット
	 * @throws SQLException 		実行結果セットがない場合の例外
	 * @see	ResultSet
	 */
	public ResultSet executeQuery(String sql) throws SQLException {
		DmLogger.method("AqlStatement#executeQuery", sql);
		synchronized(lockState) {
			if (state == ST_UNALLOCATED) {
				throw AqlDiagnostics.sequenceError();
			}
			closeResultSet();
			// 文のエスケープ処理
			String convSql = AqlSql.translateSql(sql,escape);
			// SQLをExecuteDirect
			int cursor = aql.execDirect(statementHandle, convSql);
			// The SQL has already run on the server by this point. A statement that opened no
			// cursor is rejected only after it executed.
			if (cursor == 0) {
				throw AqlDiagnostics.notCursorSpecification();
			}
			resultSet = createResultSet(cursor);
			updateCount = -1;
			state = ST_CURSOR;
			return resultSet;
		}
	}
	
	/**
	 * AQLResultSetの生成
	 * 
	 * @param	cursor			カーソルステータス
	 * @return					生成されたAQLResultSet
	 * @throws	SQLException	データベースとの例外
	 */
	private AqlResultSet createResultSet(int cursor) throws SQLException {
		AqlCliColAttr[] attrs;
		try {
			// 列属性情報の取得
			attrs = aql.describeCols(statementHandle, cursor);
			// ResultSetの生成
			return new AqlResultSet(this, aql, statementHandle, attrs);
		} catch (SQLException e) {
			// カーソルの解放
			try {
				// The cursor is closed so the handle can run another statement. A failure here is
				// chained to the original exception, and the original is the one thrown.
				aql.closeCursor(statementHandle);
			} catch (SQLException e2) {
				e.setNextException(e2);
			}
			throw e;
		}
	}


	/**
	 * 更新形式SQL文の実行
	 * <p>
	 * 指定されたSQLを実行し、更新行数を戻り値とします。
	 * 
	 * @param	sql		SQL文
	 * @return 更新行数
	 * @throws SQLException 		SQL実行時に結果セットがある場合
	 * @see	ResultSet
	 */
	public int executeUpdate(String sql) throws SQLException {
		DmLogger.method("AqlStatement#executeUpdate", sql);
		synchronized(lockState) {
			if (state == ST_UNALLOCATED) {
				throw AqlDiagnostics.sequenceError();
			}
			int ret;
			closeResultSet();
			// 文のエスケープ処理
			String convSql = AqlSql.translateSql(sql,escape);
			ret = aql.execDirect(statementHandle, convSql);
			// The SQL opened a cursor. It is closed before throwing so the handle stays in
			// ST_ALLOCATED and can be reused.
			if (ret != 0) {
				aql.closeCursor(statementHandle);
				throw AqlDiagnostics.IsCursorSpecification();
			}
			updateCount = ret;
			state = ST_ALLOCATED;
			return ret;
		}
	}

	/**
	 * 更新形式SQL文と自動生成キーの実行
	 * <p>
	 * 自動生成キーには対応していないため、
	 * このメソッドはexecuteUpdate(sql)と同じです。
	 * 
	 * @param	sql						SQL文
	 * @param	autoGeneratedKeys		SQLが発行する自動生成キーを取り出し可能にするかを定義
	 * @return							更新数
	 * @throws SQLException 			executeUpdate(sql)と同じ
	 * @see AqlStatement#executeUpdate(String)
	 * @see	ResultSet
	 */
	public int executeUpdate(String sql, int autoGeneratedKeys)
			throws SQLException {
		
		DmLogger.method("AqlStatement#executeUpdate", new Object[] { sql, new Integer(autoGeneratedKeys) });
		return executeUpdate(sql);
	}

	/**
	 * 更新形式SQL文と自動生成キーの実行
	 * <p>
	 * 自動生成キーには対応していないため、
	 * このメソッドはexecuteUpdate(sql)と同じです。
	 * 
	 * @param sql						SQL文
	 * @param columnIndexes				生成されたキーとなるカラム指定
	 * @return							更新数
	 * @throws SQLException 			executeUpdate(sql)と同じ
	 * @see AqlStatement#executeUpdate(String)
	 * @see	ResultSet
	 */
	public int executeUpdate(String sql, int[] columnIndexes)
			throws SQLException {
		
		DmLogger.method("AqlStatement#executeUpdate", new Object[] { sql, columnIndexes });
		return executeUpdate(sql);
	}
	
	/**
	 * 更新形式SQL文と自動生成キーの実行
	 * <p>
	 * 自動生成キーには対応していないため、
	 * このメソッドはexecuteUpdate(sql)と同じです。
	 * 
	 * @param sql						SQL文
	 * @param columnNames				生成されたキーとなるカラム名称指定
	 * @return							更新数
	 * @throws SQLException 			executeUpdate(sql)と同じ
	 * @see AqlStatement#executeUpdate(String)
	 * @see	ResultSet
	 */
	public int executeUpdate(String sql, String[] columnNames)
			throws SQLException {
		
		DmLogger.method("AqlStatement#executeUpdate", new Object[] { sql, columnNames });
		return executeUpdate(sql);
	}

	/**
	 * コネクションの取得
	 * @return		connection
	 */
	public Connection getConnection() {
		
		DmLogger.method("AqlStatement#getConnection");
		return connection;
	}


	/**
	 * フェッチの方向を取得
	 * @return		fetchDirection
	 * @see AqlStatement#setFetchDirection(int)
	 */
	public int getFetchDirection() {
		
		DmLogger.method("AqlStatement#getFetchDirection");
		return fetchDirection;
	}

	/**
	 * フェッチ行数の取得
	 * @return		フェッチ行数
	 */
	public int getFetchSize() {
		
		DmLogger.method("AqlStatement#getFetchSize");
		return fetchSize;
	}

	/**
	 * 自動生成されたキーの取得
	 * <p>
	 * 自動生成キーには対応していないため、常に空の結果セットを返します。
	 * 
	 * @return			空の結果セット
	 */
	public ResultSet getGeneratedKeys() {
		DmLogger.method("AqlStatement#getGeneratedKeys");
		// 生成されるキーは常に空
		return AqlResultSetEmpty.getEmpty(this);
	}

	/**
	 * 最大フィールド値の取得
	 * @return 		最大フィールド値
	 * @see AqlStatement#setMaxFieldSize(int)
	 */
	public int getMaxFieldSize() {
		
		DmLogger.method("AqlStatement#getMaxFieldSize");
		return maxFieldSize;
	}

	/**
	 * 最大行数の取得
	 * @return 		最大行数
	 * @see AqlStatement#setMaxRows(int)
	 */
	public int getMaxRows() {
		
		DmLogger.method("AqlStatement#getMaxRows");
		return maxRows;
	}

	/**
	 * 次の結果への移動
	 * 現在の結果セットをクローズします。戻り値はfalse固定
	 * @return			常にfalse
	 * @see AqlStatement#getMoreResults(int)
	 */
	public boolean getMoreResults() throws SQLException {
		
		DmLogger.method("AqlStatement#getMoreResults");
		synchronized(lockState) {
			// ResultSetの解放
			closeResultSet();
		}
		// updateCount is reset outside lockState, after the result set has been closed.
		updateCount = -1;
		return false;
	}

	/**
	 * 前もって開いた結果セットの指定どおりのクローズ
	 * <p>戻り値はfalse固定
	 * @param current	指定方法
	 * @return			常にfalse
	 * @see AqlStatement#getMoreResults()
	 */
	public boolean getMoreResults(int current) throws SQLException {
		
		DmLogger.method("AqlStatement#getMoreResults", current);
		boolean res = false;
		switch (current) {
		case Statement.CLOSE_CURRENT_RESULT:
		// CLOSE_CURRENT_RESULT and CLOSE_ALL_RESULTS fall through into the next case. That is how
		// all three accepted values reset updateCount and return false.
		case Statement.CLOSE_ALL_RESULTS:
			synchronized(lockState) {
				// ResultSetの解放
				closeResultSet();
			}
		// With KEEP_CURRENT_RESULT the open result set stays open, and getResultSet still returns
		// it.
		case Statement.KEEP_CURRENT_RESULT:
			updateCount = -1;
			return res;
		default:
			throw AqlDiagnostics.invalidParameter("current=" + current); 
		}
	}
	

	/**
	 * 指定クエリのタイムアウト時間の取得
	 * @return		queryTimeout
	 * @see AqlStatement#setQueryTimeout(int)
	 */
	public int getQueryTimeout() {
		
		DmLogger.method("AqlStatement#getQueryTimeout");
		return queryTimeout;
	}

	/**
	 * 現在の結果セット取得
	 * <p>結果セットがない場合、nullを返します。
	 * @return 		resultSet
	 * @see AqlStatement#execute(String)
	 */
	public ResultSet getResultSet() {
		
		DmLogger.method("AqlStatement#getResultSet");
		return resultSet;
	}

	/**
	 * 結果セットの同期レベル
	 * @return	ResultSet.CONCUR_READ_ONLY(読み取り専用結果セットを返す)
	 */
	public int getResultSetConcurrency() {
		
		DmLogger.method("AqlStatement#getResultSetConcurrency");
		return concurrency;
	}

	/**
	 * 結果セットの保持レベル
	 * <p>
	 * @return	ResultSet.HOLD_CURSORS_OVER_COMMIT
	 */
	public int getResultSetHoldability() {
		
		DmLogger.method("AqlStatement#getResultSetHoldability");
		return holdability;
	}

	/**
	 * 結果セットタイプ取得
	 * @return	resultSetType
	 * @see AqlResultSet#getType()
	 */
	public int getResultSetType() {
		
		DmLogger.method("AqlStatement#getResultSetType");
		return resultSetType;
	}


	/**
	 * 現在の結果の更新行数を取得
	 * <p>結果セットの場合、または結果がない場合は-1を返します。
	 * @return 更新行数
	 * @see AqlStatement#executeUpdate(String)
	 */
	public int getUpdateCount() {
		
		DmLogger.method("AqlStatement#getUpdateCount");
		return updateCount;
	}

	/**
	 * 警告情報を報告
	 * @return 		warning
	 */
	public SQLWarning getWarnings() {
		
		DmLogger.method("AqlStatement#getWarnings");
		synchronized (lockWarning) {
			// Read under lockWarning so that a concurrent setQueryTimeout or clearWarnings cannot
			// replace warning during the call.
			return AqlDiagnostics.duplicateSQLWarning(warning);
		}
	}
	
	/**
	 * ステートメントカーソル名設定
	 * @param name	カーソル名
	 */
	public void setCursorName(String name) {
		
		// This only logs; the name is not stored or sent.
		DmLogger.method("AqlStatement#setCursorName", name);
	}

	/**
	 * エスケープ処理可能状態に設定
	 * <p>これがオンになると、ドライバがエスケープ処理指定をSQLに応じて書き換えるようになります。
	 * @param escape	trueでエスケープ可能になります。
	 */
	public void setEscapeProcessing(boolean escape) {
		
		DmLogger.method("AqlStatement#setEscapeProcessing", escape);
		// Takes effect at the next execute, when translateSql reads the flag.
		this.escape = escape;
	}

	/**
	 * フェッチの方向を設定
	 * <p>逆方向の指定は未実装です
	 * @param fetchDirection 		フェッチ方向
	 * @see AqlStatement#getFetchDirection()
	 */
	public void setFetchDirection(int fetchDirection) throws SQLException {
		
		DmLogger.method("AqlStatement#setFetchDirection", fetchDirection);
		switch (fetchDirection) {
		case ResultSet.FETCH_FORWARD:
		case ResultSet.FETCH_UNKNOWN:
			// FETCH_UNKNOWN is accepted and stored as given. FETCH_REVERSE is refused below.
			this.fetchDirection = fetchDirection;
			return;
		case ResultSet.FETCH_REVERSE:
			throw AqlDiagnostics.notImplemented("ResultSet.FETCH_REVERSE");
		default:
			throw AqlDiagnostics.invalidParameter("direction=" + fetchDirection);
		}
	}

	/**
	 * フェッチ行数指定
	 * <p>ドライバに対してフェッチ行数を通知します。<br>
	 * 0を指定するとJDBCドライバに任せます。
	 * @param fetchSize			フェッチ行数
	 * @see AqlStatement#getFetchSize()
	 */
	public void setFetchSize(int fetchSize) {
		
		DmLogger.method("AqlStatement#setFetchSize", fetchSize);
		if (fetchSize < 0) {
			throw AqlDiagnostics.invalidParameter("fetch size=" + fetchSize);
		}
		// 0 is always allowed. A non-zero maxRows caps the fetch size: with maxRows 10, 10 is
		// accepted and 20 rejected. The check uses maxRows as it stands now, and setMaxRows does
		// not re-check fetchSize.
		if (maxRows != 0 && fetchSize > maxRows) {
			throw AqlDiagnostics.invalidParameter("fetch size=" + fetchSize);
		}
		this.fetchSize = fetchSize;
	}

	/**
	 * フィールドサイズ設定
	 * <p>最大フィールドサイズを設定します。デフォルト値は0です。
	 * @param maxFieldSize	最大フィールドサイズ
	 * @see AqlStatement#getMaxFieldSize()
	 */
	public void setMaxFieldSize(int maxFieldSize) {
		
		DmLogger.method("AqlStatement#setMaxFieldSize", maxFieldSize);
		if (maxFieldSize < 0) {
			throw AqlDiagnostics.invalidParameter("field size=" + maxFieldSize);
		}
		this.maxFieldSize = maxFieldSize;
	}

	/**
	 * 取得行数の上限指定
	 * @param maxRows 	最大行数<br>
	 * 						0は無制限です（デフォルトは0）。<br>
	 * 						負の値は指定できません。
	 * @see AqlStatement#getMaxRows()
	 */
	public void setMaxRows(int maxRows) {
		
		DmLogger.method("AqlStatement#setMaxRows", maxRows);
		if(maxRows < 0){
			throw AqlDiagnostics.invalidParameter("max rows=" + maxRows);
		}
		this.maxRows = maxRows;
	}

	/**
	 * クエリの実行タイムアウト時間を指定
	 * <p>0以外を指定した場合は警告を設定し、0(無限)に置き換えます。
	 * @param queryTimeout		タイムアウト時間
	 * @see AqlStatement#getQueryTimeout()
	 */
	public void setQueryTimeout(int queryTimeout) {
		
		DmLogger.method("AqlStatement#setQueryTimeout", queryTimeout);
		if (queryTimeout < 0) {
			throw AqlDiagnostics.invalidParameter("query timeout=" + queryTimeout);
		}
		if (queryTimeout != 0) {
			synchronized (lockWarning) {
				// The new warning replaces any earlier one instead of being chained to it. Passing
				// 30 gives the text "30->0".
				warning = AqlDiagnostics.valueChanged(Integer.toString(queryTimeout) + "->0");
				// This reassigns the parameter, so the field written below is always 0 whatever
				// value was passed.
				queryTimeout = 0;	//	0を指定
			}
		}
		this.queryTimeout = queryTimeout;
	}

	// ---------------------------- JDBC 4 ----------------------------

	public <T> T unwrap(Class<T> iface) throws SQLException {
		DmLogger.method("AqlStatement#unwrap", iface);
		throw AqlDiagnostics.unsupported("AqlStatement#unwrap");
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		DmLogger.method("AqlStatement#isWrapperFor", iface);
		throw AqlDiagnostics.unsupported("AqlStatement#isWrapperFor");
	}

	public boolean isClosed() throws SQLException {
		DmLogger.method("AqlStatement#isClosed");
		return state == ST_UNALLOCATED;
	}

	public void setPoolable(boolean poolable) throws SQLException {
		DmLogger.method("AqlStatement#setPoolable", poolable);
		throw AqlDiagnostics.unsupported("AqlStatement#setPoolable");
	}

	public boolean isPoolable() throws SQLException {
		DmLogger.method("AqlStatement#isPoolable");
		throw AqlDiagnostics.unsupported("AqlStatement#isPoolable");
	}

	public void closeOnCompletion() throws SQLException {
		DmLogger.method("AqlStatement#closeOnCompletion");
		throw AqlDiagnostics.unsupported("AqlStatement#closeOnCompletion");
	}

	public boolean isCloseOnCompletion() throws SQLException {
		DmLogger.method("AqlStatement#isCloseOnCompletion");
		throw AqlDiagnostics.unsupported("AqlStatement#isCloseOnCompletion");
	}
}

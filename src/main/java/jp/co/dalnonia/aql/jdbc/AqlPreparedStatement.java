/*
 * Runs one prepared server statement through the JDBC prepared-statement calls. prepare translates
 * the SQL text, prepares it on the server, and keeps the returned parameter slots and
 * result-column descriptors. Each supported setter checks a 1-based index and stores its value in
 * the matching slot while holding lockState, the same lock the execute methods take. execute,
 * executeQuery and executeUpdate pass the whole params array to aql.execute, and when cols is
 * non-empty the resulting cursor is wrapped in an AqlResultSet. Value types the slots do not take,
 * and the SQL-text execute overloads inherited from Statement, throw instead of running.
 */
package jp.co.dalnonia.aql.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.DataTruncation;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * AqlServer用PreparedStatementクラス
 *
 *
 */
public class AqlPreparedStatement extends AqlStatement implements PreparedStatement {
	/**
	 * One slot per parameter marker, as returned by aql.prepare; JDBC index n is slot n-1. This
	 * field is assigned only in prepare, so prepare must run before any setter, clearParameters,
	 * getParameterMetaData or execute call.
	 */
	private AqlParameter[] params;
	/**
	 * Result-column descriptors from describeCols. An empty array marks a statement with no
	 * cursor; this decides whether executeQuery or executeUpdate is accepted and which result
	 * execute returns.
	 */
	private AqlCliColAttr[] cols;

	/**
	 * Only the superclass is set up here; params and cols stay unset until the package calls
	 * prepare on this object.
	 */
	AqlPreparedStatement(AqlConnection conn,AqlAccess aql) throws SQLException{
		super(conn, aql);
	}

	// 拡張ではこれをサポートしない。
	public void addBatch() {
		DmLogger.method("AqlPreparedStatement#addBatch");
		// Batching is refused. This method declares no checked exception, so whatever
		// driverNotSupport returns must be an unchecked exception; the same holds for every other
		// setter here that declares no throws clause.
		throw AqlDiagnostics.driverNotSupport("addBatch");
	}

	public void clearParameters() {
		DmLogger.method("AqlPreparedStatement#clearParameters");
		// Clears the data of each slot but keeps the slot array itself, so the statement can be
		// bound again and re-executed without another prepare.
		for (int i=0; i<params.length; i++) {
			params[i].value.setData(null);
		}
	}

	public boolean execute() throws SQLException {
		DmLogger.method("AqlPreparedStatement#execute");

		// lockState serializes execution with the setters, so no slot changes while aql.execute is
		// reading the params array.
		synchronized(lockState) {
			// State 0 is rejected as a sequence error before anything is sent; a successful cursor
			// execution below sets state 2.
			if (state==0) {
				throw AqlDiagnostics.sequenceError();
			}
			// A result set left from an earlier execution is closed before the handle is executed
			// again.
			closeResultSet();

			aql.execute(statementHandle, params);

			// With no result columns there is no row data, so execute reports false and sets
			// updateCount to 0.
			if (cols.length==0) {
				updateCount = 0;
				return false;
			} else {
				// As in executeQuery, a failed wrap closes the executed cursor.
				try {
					resultSet = new AqlResultSet(this, aql, statementHandle, cols);
				} catch(SQLException exc) {
					try {
						// Closing the cursor here keeps it from staying open with no result set to
						// close it later. If the close also fails, that failure is chained behind
						// the original exception, and the original is the one thrown.
						aql.closeCursor(statementHandle);
					} catch(SQLException closeExc) {
						exc.setNextException(closeExc);
					}
					throw exc;
				}
				// Marks the statement as holding an open result set, exactly as executeQuery does
				// after its wrap succeeds.
				state = 2;
				return true;
			}
		}
	}

	public ResultSet executeQuery() throws SQLException {
		DmLogger.method("AqlPreparedStatement#executeQuery");

		// カーソル特定の形ではないので。
		if (cols.length==0) {
			// This check runs before the lock is taken or anything executes, so a statement
			// without result columns is never executed by executeQuery.
			throw AqlDiagnostics.notCursorSpecification();
		}

		synchronized(lockState) {
			if (state==0) {
				throw AqlDiagnostics.sequenceError();
			}
			// The previous result set is closed first so the same statementHandle can carry the
			// new cursor.
			closeResultSet();

			aql.execute(statementHandle,params);

			try {
				// The result set shares this statement's handle and the cols from prepare; if
				// wrapping fails, the cursor is closed and the original exception is rethrown with
				// any close failure chained to it.
				resultSet = new AqlResultSet(this,aql, statementHandle,cols);
			} catch(SQLException exc) {
				try {
					aql.closeCursor(statementHandle);
				} catch(SQLException closeExc) {
					exc.setNextException(closeExc);
				}
				throw exc;
			}

			state = 2;
			return resultSet;
		}
	}

	public int executeUpdate() throws SQLException {
		DmLogger.method("AqlPreparedStatement#executeUpdate");

		// カーソル特定の形
		if (cols.length>0) {
			// A statement that yields rows is refused here before anything runs; it has to go
			// through executeQuery or execute instead.
			throw AqlDiagnostics.IsCursorSpecification();
		}

		synchronized(lockState) {
			if (state==0) {
				throw AqlDiagnostics.sequenceError();
			}

			aql.execute(statementHandle,params);

			// The return value of aql.execute is not used; both updateCount and the returned count
			// are set to 0.
			updateCount = 0;
			return 0;
		}
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		DmLogger.method("AqlPreparedStatement#getMetaData");
		// Built from the descriptors prepare obtained, so metadata is available before any
		// execution; for a statement with no cursor it wraps an empty array.
		return new AqlResultSetMetaData(cols);
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		DmLogger.method("AqlPreparedStatement#getParameterMetaData");
		// Wraps the parameter slots from prepare, giving one metadata entry for each slot.
		return new AqlParameterMetaData(params);
	}

	public void setArray(int i, Array array) {
		DmLogger.method("AqlPreparedStatement#setArray",
						new Object[]{new Integer(i),array});
		// Unsupported; the index is logged but never range-checked, unlike the supported setters.
		throw AqlDiagnostics.driverNotSupport("setArray");
	}

	public void setAsciiStream(int parameterIndex, InputStream x,int length) throws SQLException{
		DmLogger.method("AqlPreparedStatement#setAsciiStream",
						new Object[]{new Integer(parameterIndex),
										 x,new Integer(length)});
		// Index check shared by all supported setters: valid values run from 1 to params.length.
		// With three parameters, 0 and 4 are rejected while 3 maps to params[2].
		if (parameterIndex<=0 || parameterIndex>params.length) {
			throw AqlDiagnostics.invalidIndex(parameterIndex);
		}

		synchronized (lockState) {
		    // A truncation raised by the slot is reissued as a new DataTruncation that carries the
		    // caller's 1-based index and marks it as a parameter write, keeping the slot's data
		    // size and transfer size. For example, a truncating setAsciiStream(2, ...) reports
		    // index 2.
		    try {
			    params[parameterIndex-1].value.setAsciiStream(x,length);
		    } catch(DataTruncation exc) {
			    // パラメータインデックスを変えて再通知する。
				throw new DataTruncation(parameterIndex,
										 true,false,
										 exc.getDataSize(),
										 exc.getTransferSize());
		    }
		}
	}
	public void setBigDecimal(int parameterIndex, BigDecimal x)throws SQLException {
	    DmLogger.method("AqlPreparedStatement#setBigDecimal",
						new Object[]{new Integer(parameterIndex),x});
		if (parameterIndex<=0 || parameterIndex>params.length) {
			throw AqlDiagnostics.invalidIndex(parameterIndex);
		}
		synchronized (lockState) {
			// There is no try here, so any exception from the slot's setBigDecimal, a truncation
			// included, reaches the caller exactly as the slot raised it.
			params[parameterIndex-1].value.setBigDecimal(x);
		}
	}

	// Stream型パラメータは無し。
	public void setBinaryStream(int i, InputStream inputStream, int length) {
		DmLogger.method("AqlPreparedStatement#setBinaryStream",
						new Object[]{new Integer(i),inputStream,new Integer(length)});
		// Only the int-length setBinaryStream appears here, and it is refused; the long-length and
		// no-length forms further down are refused too.
		throw AqlDiagnostics.driverNotSupport("BinaryStream");
	}

	public void setBlob(int i, Blob blob) {
		DmLogger.method("AqlPreparedStatement#setBlob",
						new Object[]{new Integer(i),blob});
		throw AqlDiagnostics.driverNotSupport("setBlob");
	}

	public void setBoolean(int i, boolean b) {
		DmLogger.method("AqlPreparedStatement#setBoolean",
						new Object[]{new Integer(i),new Boolean(b)});
		throw AqlDiagnostics.driverNotSupport("setBoolean");
	}

	public void setByte(int parameterIndex, byte x) {
		DmLogger.method("AqlPreparedStatement#setByte",
						new Object[]{new Integer(parameterIndex),new Byte(x)});
		throw AqlDiagnostics.driverNotSupport("setByte");
	}

	public void setBytes(int parameterIndex, byte[] x) {
		DmLogger.method("AqlPreparedStatement#setBytes",
						new Object[]{new Integer(parameterIndex),x});
		throw AqlDiagnostics.driverNotSupport("setBytes");
	}

	public void setCharacterStream(int parameterIndex,Reader reader,int length) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setCharacterStream",
						new Object[]{new Integer(parameterIndex),
										 reader,new Integer(length)});
		if (parameterIndex<=0 || parameterIndex>params.length) {
			throw AqlDiagnostics.invalidIndex(parameterIndex);
		}
		synchronized (lockState) {
		    try {
			    // Follows the same pattern as setAsciiStream: the reader and its length go to the
			    // slot, and a truncation is reissued with this call's index.
			    params[parameterIndex-1].value.setCharacterStream(reader,length);
		    } catch(DataTruncation exc) {
			    // パラメータインデックスを変えて再通知する。
				throw new DataTruncation(parameterIndex,
										 true,false,
										 exc.getDataSize(),
										 exc.getTransferSize());
		    }
		}
	}

	public void setClob(int i, Clob x) {
		DmLogger.method("AqlPreparedStatement#setClob",
						new Object[]{new Integer(i),x});
		throw AqlDiagnostics.driverNotSupport("setClob");
	}

	public void setDate(int i, Date x) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setDate",
						new Object[]{new Integer(i),x});
		if (i<=0 || i>params.length) {
			throw AqlDiagnostics.invalidIndex(i);
		}
		synchronized(lockState) {
			// The slot converts the date. No truncation remapping is done for dates, so any
			// exception passes through unchanged.
			params[i-1].value.setDate(x);
		}
	}

	public void setDate(int i, Date x,Calendar cal) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setDate",
						new Object[]{new Integer(i),x,cal});
		if (i<=0 || i>params.length) {
			throw AqlDiagnostics.invalidIndex(i);
		}
		synchronized(lockState) {
			// The calendar goes to the slot together with the date, and the slot applies it when
			// converting.
			params[i-1].value.setDate(x,cal);
		}
	}

	public void setDouble(int parameterIndex, double x) {
		DmLogger.method("AqlPreparedStatement#setDouble",
						new Object[]{new Integer(parameterIndex),new Double(x)});
		throw AqlDiagnostics.driverNotSupport("setDouble");
	}

	public void setFloat(int parameterIndex, float x) {
		DmLogger.method("AqlPreparedStatement#setFloat",
						new Object[]{new Integer(parameterIndex),new Float(x)});
		throw AqlDiagnostics.driverNotSupport("setFloat");
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setInt",
						new Object[]{new Integer(parameterIndex),new Integer(x)});
		if (parameterIndex<=0 || parameterIndex>params.length) {
			throw AqlDiagnostics.invalidIndex(parameterIndex);
		}
		synchronized(lockState) {
			// The value goes straight to the slot. No exception translation happens here, in the
			// same way as setLong.
			params[parameterIndex-1].value.setInt(x);
		}
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setLong",
						new Object[]{new Integer(parameterIndex),new Long(x)});
		if (parameterIndex<=0 || parameterIndex>params.length) {
			throw AqlDiagnostics.invalidIndex(parameterIndex);
		}
		synchronized(lockState) {
			params[parameterIndex-1].value.setLong(x);
		}
	}

	public void setNull(int paramIndex, int sqlType) {
		DmLogger.method("AqlPreparedStatement#setNull",
						new Object[]{new Integer(paramIndex),new Integer(sqlType)});
		// Binding a null explicitly is refused by both setNull overloads.
		throw AqlDiagnostics.driverNotSupport("setNull");
	}

	public void setNull(int paramIndex, int sqlType,String typeName) {
		DmLogger.method("AqlPreparedStatement#setNull",
						new Object[]{new Integer(paramIndex),new Integer(sqlType),typeName});
		throw AqlDiagnostics.driverNotSupport("setNull");
	}

	public void setObject(int parameterIndex, Object x) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setObject",
						new Object[]{new Integer(parameterIndex),x});
		if (parameterIndex<=0 || parameterIndex>params.length) {
			throw AqlDiagnostics.invalidIndex(parameterIndex);
		}
		synchronized (lockState) {
		    try {
			    // Converting x is left to the slot's setObject; a truncation is reissued with the
			    // caller's index, as in the string and stream setters.
			    params[parameterIndex-1].value.setObject(x);
		    } catch(DataTruncation exc) {
			    // パラメータインデックスを変えて再通知する。
				throw new DataTruncation(parameterIndex,
										 true,false,
										 exc.getDataSize(),
										 exc.getTransferSize());
		    }
		}
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType)  throws SQLException {
		DmLogger.method("AqlPreparedStatement#setObject",
						new Object[]{new Integer(parameterIndex),x,new Integer(targetSqlType)});
		if (parameterIndex<=0 || parameterIndex>params.length) {
			throw AqlDiagnostics.invalidIndex(parameterIndex);
		}
		synchronized (lockState) {
		    try {
			    // targetSqlType is passed to the slot unchanged, and the slot chooses the
			    // conversion.
			    params[parameterIndex-1].value.setObject(x,targetSqlType);
		    } catch(DataTruncation exc) {
			    // パラメータインデックスを変えて再通知する。
				throw new DataTruncation(parameterIndex,
										 true,false,
										 exc.getDataSize(),
										 exc.getTransferSize());
		    }
		}
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setObject",
						new Object[]{new Integer(parameterIndex),x,
										 new Integer(targetSqlType),new Integer(scale)});
		if (parameterIndex<=0 || parameterIndex>params.length) {
			throw AqlDiagnostics.invalidIndex(parameterIndex);
		}
		synchronized (lockState) {
		    try {
			    // scale is passed on together with the target type, and truncation is handled as
			    // in the other setObject forms.
			    params[parameterIndex-1].value.setObject(x,targetSqlType,scale);
		    } catch(DataTruncation exc) {
			    // パラメータインデックスを変えて再通知する。
				throw new DataTruncation(parameterIndex,
										 true,false,
										 exc.getDataSize(),
										 exc.getTransferSize());
		    }
		}
	}

	// 参照系はない。
	public void setRef(int i, Ref ref) {
		DmLogger.method("AqlPreparedStatement#setRef",
						new Object[]{new Integer(i),ref});
		throw AqlDiagnostics.driverNotSupport("setRef");
	}

	public void setShort(int parameterIndex , short x) {
		DmLogger.method("AqlPreparedStatement#setShort",
						new Object[]{new Integer(parameterIndex),new Short(x)});
		throw AqlDiagnostics.driverNotSupport("setShort");
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setString",
						new Object[]{new Integer(parameterIndex),x});
		if (parameterIndex<=0 || parameterIndex>params.length) {
			throw AqlDiagnostics.invalidIndex(parameterIndex);
		}
		synchronized (lockState) {
		    try {
			    // For example, a string too long for slot 0 surfaces from setString(1, ...) as a
			    // DataTruncation with index 1 and the slot's two sizes.
			    params[parameterIndex-1].value.setString(x);
		    } catch(DataTruncation exc) {
			    // パラメータインデックスを変えて再通知する。
				throw new DataTruncation(parameterIndex,
										 true,false,
										 exc.getDataSize(),
										 exc.getTransferSize());
		    }
		}
	}

	public void setTime(int parameterIndex, Time x) {
		DmLogger.method("AqlPreparedStatement#setTime",
						new Object[]{new Integer(parameterIndex),x});
		throw AqlDiagnostics.driverNotSupport("setTime");
	}

	public void setTime(int parameterIndex,Time x,Calendar cal) {
		DmLogger.method("AqlPreparedStatement#setTime",
						new Object[]{new Integer(parameterIndex),x,cal});
		throw AqlDiagnostics.driverNotSupport("setTime");
	}

	public void setTimestamp(int parameterIndex, Timestamp x) {
		DmLogger.method("AqlPreparedStatement#setTimestamp",
						new Object[]{new Integer(parameterIndex),x});
		throw AqlDiagnostics.driverNotSupport("setTimestamp");
	}

	public void setTimestamp(int parameterIndex,Timestamp x,Calendar cal) {
		DmLogger.method("AqlPreparedStatement#setTimestamp",
						new Object[]{new Integer(parameterIndex),x,cal});
		throw AqlDiagnostics.driverNotSupport("setTimestamp");
	}

	public void setUnicodeStream(int parameterIndex, InputStream x,int length) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setUnicodeStream",
						new Object[]{new Integer(parameterIndex),
										 x,new Integer(length)});
		if (parameterIndex<=0 || parameterIndex>params.length) {
			throw AqlDiagnostics.invalidIndex(parameterIndex);
		}
		synchronized (lockState) {
			try {
			    // The Unicode stream form remaps the index in the same way as setAsciiStream and
			    // setCharacterStream.
			    params[parameterIndex-1].value.setUnicodeStream(x,length);
			} catch(DataTruncation exc) {
			    // パラメータインデックスを変えて再通知する。
				throw new DataTruncation(parameterIndex,
										 true,false,
										 exc.getDataSize(),
										 exc.getTransferSize());
			}
		}
	}

	public void setURL(int i, URL x) {
		DmLogger.method("AqlPreparedStatement#setURL",
						new Object[]{new Integer(i),x});
		throw AqlDiagnostics.driverNotSupport("setURL");
	}

	//-------------------------- Statementのオーバーロード -------------------
	// 呼んではいけない。

	public boolean execute(String sql) {
		DmLogger.method("AqlPreparedStatement#execute",sql);
		// Every SQL-text overload throws IllegalStateException, an unchecked exception, so this
		// statement only ever runs the text it was prepared with.
		throw new IllegalStateException();
	}

	public boolean execute(String sql,int autoGeneratedKeys) {
		DmLogger.method("AqlPreparedStatement#execute",
						new Object[]{sql,new Integer(autoGeneratedKeys)});
		throw new IllegalStateException();
	}

	public boolean execute(String sql, int[] columnIndexes) {
		DmLogger.method("AqlPreparedStatement#execute",
						new Object[]{sql,columnIndexes});
		throw new IllegalStateException();
	}

	public boolean execute(String sql, String[] columnNames) {
		DmLogger.method("AqlPreparedStatement#execute",
						new Object[]{sql,columnNames});
		throw new IllegalStateException();
	}

	public ResultSet executeQuery(String sql) {
		DmLogger.method("AqlPreparedStatement#executeQuery",sql);
		// The same refusal applies to executeQuery with SQL text; the no-argument executeQuery
		// above is the one to use.
		throw new IllegalStateException();
	}

	public int executeUpdate(String sql) {
		DmLogger.method("AqlPreparedStatement#executeUpdate",sql);
		// The same refusal applies to every executeUpdate overload that takes SQL text.
		throw new IllegalStateException();
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) {
		DmLogger.method("AqlPreparedStatement#executeUpdate",
						new Object[]{sql,new Integer(autoGeneratedKeys)});
		throw new IllegalStateException();
	}

	public int executeUpdate(String sql, int[] columnIndexes) {
		DmLogger.method("AqlPreparedStatement#executeUpdate",
						new Object[]{sql,columnIndexes});
		throw new IllegalStateException();
	}

	public int executeUpdate(String sql, String[] columnNames) {
		DmLogger.method("AqlPreparedStatement#executeUpdate",
						new Object[]{sql,columnNames});
		throw new IllegalStateException();
	}


	// ---------------------------- internal --------------
	// SQLを変換してプリペアし、パラメータと列の情報を取得する。
	void prepare(String sql) throws SQLException {
		// The SQL is translated by AqlSql before the server sees it, so params and cols describe
		// the translated text rather than the caller's.
		String newsql = AqlSql.translateSql(sql);
		// This replaces the slot array, so values bound before a second prepare no longer belong
		// to the statement.
		params = aql.prepare(statementHandle,newsql);
		// The column descriptors fetched here later decide whether the statement is treated as
		// yielding a cursor.
		cols = aql.describeCols(statementHandle);
    }

	// ---------------------------- JDBC 4 ----------------------------

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setRowId", new Object[] {new Integer(parameterIndex), x});
		// Every JDBC 4 addition throws the result of AqlDiagnostics.unsupported, passing the
		// qualified method name.
		throw AqlDiagnostics.unsupported("AqlPreparedStatement#setRowId");
	}

	public void setNString(int parameterIndex, String value) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setNString", new Object[] {new Integer(parameterIndex), value});
		throw AqlDiagnostics.unsupported("AqlPreparedStatement#setNString");
	}

	public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setNCharacterStream", new Object[] {new Integer(parameterIndex), reader, new Long(length)});
		throw AqlDiagnostics.unsupported("AqlPreparedStatement#setNCharacterStream");
	}

	public void setNClob(int parameterIndex, NClob x) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setNClob", new Object[] {new Integer(parameterIndex), x});
		throw AqlDiagnostics.unsupported("AqlPreparedStatement#setNClob");
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setClob", new Object[] {new Integer(parameterIndex), reader, new Long(length)});
		throw AqlDiagnostics.unsupported("AqlPreparedStatement#setClob");
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setBlob", new Object[] {new Integer(parameterIndex), inputStream, new Long(length)});
		throw AqlDiagnostics.unsupported("AqlPreparedStatement#setBlob");
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setNClob", new Object[] {new Integer(parameterIndex), reader, new Long(length)});
		throw AqlDiagnostics.unsupported("AqlPreparedStatement#setNClob");
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setSQLXML", new Object[] {new Integer(parameterIndex), xmlObject});
		throw AqlDiagnostics.unsupported("AqlPreparedStatement#setSQLXML");
	}

	public void setAsciiStream(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setAsciiStream", new Object[] {new Integer(parameterIndex), inputStream, new Long(length)});
		// Only the int-length setAsciiStream above binds a value; this long-length form and the
		// no-length form below are refused.
		throw AqlDiagnostics.unsupported("AqlPreparedStatement#setAsciiStream");
	}

	public void setBinaryStream(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setBinaryStream", new Object[] {new Integer(parameterIndex), inputStream, new Long(length)});
		throw AqlDiagnostics.unsupported("AqlPreparedStatement#setBinaryStream");
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setCharacterStream", new Object[] {new Integer(parameterIndex), reader, new Long(length)});
		// Only the int-length setCharacterStream above binds a value; this form and the no-length
		// form are refused.
		throw AqlDiagnostics.unsupported("AqlPreparedStatement#setCharacterStream");
	}

	public void setAsciiStream(int parameterIndex, InputStream inputStream) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setAsciiStream", new Object[] {new Integer(parameterIndex), inputStream});
		throw AqlDiagnostics.unsupported("AqlPreparedStatement#setAsciiStream");
	}

	public void setBinaryStream(int parameterIndex, InputStream inputStream) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setBinaryStream", new Object[] {new Integer(parameterIndex), inputStream});
		throw AqlDiagnostics.unsupported("AqlPreparedStatement#setBinaryStream");
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setCharacterStream", new Object[] {new Integer(parameterIndex), reader});
		throw AqlDiagnostics.unsupported("AqlPreparedStatement#setCharacterStream");
	}

	public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setNCharacterStream", new Object[] {new Integer(parameterIndex), reader});
		throw AqlDiagnostics.unsupported("AqlPreparedStatement#setNCharacterStream");
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setClob", new Object[] {new Integer(parameterIndex), reader});
		throw AqlDiagnostics.unsupported("AqlPreparedStatement#setClob");
	}

	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setBlob", new Object[] {new Integer(parameterIndex), inputStream});
		throw AqlDiagnostics.unsupported("AqlPreparedStatement#setBlob");
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		DmLogger.method("AqlPreparedStatement#setNClob", new Object[] {new Integer(parameterIndex), reader});
		throw AqlDiagnostics.unsupported("AqlPreparedStatement#setNClob");
	}
}

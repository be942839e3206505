/*
 * Exposes the rows behind a native statement handle as a forward-only, read-only JDBC result set.
 * next() pulls blocks of up to fetchSize rows from AqlAccess.fetch into a two-dimensional buffer,
 * then copies one row at a time, after the byte cut done by cut, into the per-column holders that
 * allocRow built from the column attributes. Every typed getter checks the column and the cursor
 * through getPosition and then reads from those holders. The position lives in rowNumber, where 0
 * means before the first row and AFTER_LAST_ROW means past the end, and maxRows caps how far it
 * may go. lockAql guards the row and fetch state and lockWarning guards the warning chain; close
 * also holds the statement's lockState while it releases the native cursor and detaches from the
 * statement, and callers must get true from next() before reading any column.
 */
package jp.co.dalnonia.aql.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance reads one native handle for one statement; index i in colAttr, in cursor and in
 * each fetched row all refer to the same column, which callers address as 1-based column i+1.
 */
public class AqlResultSet implements ResultSet {
	
	/**
     * 最終行を超えようとした場合のカーソル
     */
	protected final static int AFTER_LAST_ROW = -1;
	
	/**
	 * Copied from the statement when built through the handle constructor, or TYPE_FORWARD_ONLY
	 * for the two-argument one; it is only reported by getType and has no effect on how the cursor
	 * moves.
	 */
	private final int type;
	/**
	 * Fixed at construction like type and only reported by getConcurrency; every update method
	 * throws whatever value it holds.
	 */
	private final int concurrency;

	/**
	 * Volatile so getFetchDirection sees a value set by another thread without a lock;
	 * setFetchDirection can only store FETCH_FORWARD or FETCH_UNKNOWN because checkFetchDirection
	 * rejects the rest, but the handle constructor copies the statement's value without that
	 * check.
	 */
	private volatile int fetchDirection;
	/**
	 * Number of row slots in each block that next() or isLast() allocates before calling fetch; a
	 * change applies to the next block, not to the one already buffered, and 0 is treated as a
	 * one-row block.
	 */
	protected volatile int fetchSize;
	/** 最大行数と最大フィールドサイズ（0は無制限）。文の値を作成時に写し、カタログでは0 */
	private int maxRows = 0;
	/**
	 * Byte limit that cut applies to CHAR and VARCHAR values as each row is copied into the
	 * holders; 0 turns cutting off.
	 */
	private int maxFieldSize = 0;
	/**
	 * 1-based number of the current row: 0 until the first successful next(), AFTER_LAST_ROW once
	 * the data or the maxRows limit is exhausted, and getPosition refuses column reads in both of
	 * those states.
	 */
	protected int rowNumber = 0;
	/**
	 * One value holder per column for the current row, overwritten in place by next() through
	 * setData, so a new row replaces the previous one; close sets it to null, and next() and
	 * getPosition test closed first so they never reach the null array.
	 */
	protected AqlData[] cursor;

	/**
	 * Set only by close while lockAql is held; once true, next() and every column getter throw a
	 * sequence error and the isAfterLast, isBeforeFirst, isFirst and isLast queries answer false.
	 */
	protected boolean closed = false;
	/**
	 * Null flag of the most recent column read through any getter; each read overwrites it, so
	 * wasNull() speaks only of the last value returned.
	 */
	private volatile boolean wasNull = false;

	/**
	 * Column attributes in column order; close leaves them in place, which is what lets
	 * getMetaData and findColumn keep working on a closed result set.
	 */
	protected AqlCliColAttr[] colAttr;

	/**
	 * Cache from column name to column number, filled lazily by findColumn and guarded by
	 * synchronizing on the map itself rather than on lockAql.
	 */
	private Map name2index = new HashMap();

	/**
	 * Head of the warning chain built by addWarning from the holders' warnings; clearWarnings
	 * empties it and every access goes through lockWarning.
	 */
	private SQLWarning warning = null;
	private Object lockWarning = new Object();
	
	/**
	 * Owning statement: close locks its lockState and rewrites its resultSet and state fields, and
	 * setFetchSize reads its current max rows on each call.
	 */
	private final AqlStatement statement ;
	
	/**
	 * Native access object used for bind, fetch and close calls; null when built by the
	 * two-argument constructor and again after close.
	 */
	protected AqlAccess aql = null;
	/**
	 * Guards rowNumber, the fetch buffer and its index, the row holders and the closed flag, so
	 * next(), isLast(), the column getters and close never interleave on the same result set.
	 */
	protected Object lockAql = new Object();
	/**
	 * Native statement handle passed to every bindCols, fetch, unbindCols and closeCursor call on
	 * aql.
	 */
	protected int statementHandle = 0;
	
	// フェッチ情報
	/** フェッチされた行のデータ  */
	protected AqlCliData[][] fetchedSet;
	/** フェッチ済み行数 */
	protected int fetchedNum = -1;
	/** 次行の処理状態 */
	protected StringBuffer nextRowStat = new StringBuffer();
	
	/**
	 * Binds the columns to the handle and builds the row holders before copying any settings, so
	 * if bindCols or allocRow throws, no result set is returned. Type, concurrency, fetch
	 * direction, fetch size, max rows and max field size are copied from the statement at this
	 * point; later changes on the statement do not reach this object, except that setFetchSize
	 * checks against the statement's current max rows.
	 */
	AqlResultSet(AqlStatement statement,AqlAccess aql, int statementHandle, AqlCliColAttr[] colAttr )
		throws SQLException
	{
        // close later calls unbindCols with the same colAttr array, so the columns stay bound to
        // the handle for the whole life of this result set.
        aql.bindCols(statementHandle, colAttr);
        this.cursor = allocRow(colAttr);

        this.type = statement.getResultSetType();
        this.concurrency = statement.getResultSetConcurrency();

        this.fetchDirection = statement.getFetchDirection();
        this.fetchSize = statement.getFetchSize();
        this.maxRows = statement.getMaxRows();
        this.maxFieldSize = statement.getMaxFieldSize();
        this.colAttr = colAttr;
        this.statement = statement;
		this.aql = aql;
		this.statementHandle  = statementHandle;
	}
	
	/**
	 * Builds a result set with no native handle: aql and cursor stay null, the fetch size is 1,
	 * and maxRows and maxFieldSize keep their default 0, so neither a row limit nor a byte cut
	 * applies. next(), isLast() and close of this class call methods on aql and use cursor, which
	 * this constructor leaves null.
	 */
	protected AqlResultSet(AqlStatement statement, AqlCliColAttr[] colAttr) {
		this.type = ResultSet.TYPE_FORWARD_ONLY;
		this.concurrency = ResultSet.CONCUR_READ_ONLY;

		this.fetchDirection = ResultSet.FETCH_FORWARD;
		this.fetchSize = 1;
		this.cursor = null;
		this.colAttr = colAttr;
		this.statement = statement;
	}

	/** 行のバッファの作成
	 */
	protected AqlData[] allocRow(AqlCliColAttr[] colAttr)throws SQLException{
		// The holder array has exactly one slot per attribute and keeps the same order as colAttr,
		// which next() relies on when it copies fetched column i into cursor[i].
		AqlData[] cdata = new AqlData[ colAttr.length ];
		for (int i=0;i<colAttr.length;i++){
			// The holder class follows the column's JDBC type; DECIMAL holders also receive
			// precision and scale, so a DECIMAL(10,2) column gets an AqlDataDec built with 10 and
			// 2. Any type not listed here, CHAR among them, falls to AqlDataChar.
			switch ( colAttr[i].getJDBCType() ){
                case Types.VARCHAR:
                    cdata[i] = new AqlDataVarchar();
                    break;
                case Types.DECIMAL:
                    cdata[i] = new AqlDataDec( colAttr[i].getPrecision(), colAttr[i].getScale() );
                    break;
                case Types.BIGINT:
                    cdata[i] = new AqlDataInt64();
                    break;
                case Types.INTEGER:
                    cdata[i] = new AqlDataInt32();
                    break;
                case Types.SMALLINT:
                    cdata[i] = new AqlDataInt16();
                    break;
                case Types.TIMESTAMP:
                    cdata[i] = new AqlDataTimestamp();
                    break;   
                case Types.DATE:
                    cdata[i] = new AqlDataDate();
                    break;  
                case Types.BIT:
                    cdata[i] = new AqlDataBit();
                    break;      
                default:
                    cdata[i] = new AqlDataChar();
                    break;
			}
		}
		return cdata;
	}
	

	/* 実装対象外のメソッド */
	@Override
	public boolean absolute(int rows){
		// Only next() can move the cursor; this and the other positioning calls log the call and
		// then throw what AqlDiagnostics.driverNotSupport returns, so a caller gets an exception
		// and not a silent no-op.
		DmLogger.method("AqlResultSet#absolute", rows);
		throw AqlDiagnostics.driverNotSupport("absolute");
	}

	@Override
	public void afterLast() {
		DmLogger.method("AqlResultSet#afterLast");
		throw AqlDiagnostics.driverNotSupport("afterLast");		
	}

	@Override
	public void beforeFirst() {
		DmLogger.method("AqlResultSet#beforeFirst");
		throw AqlDiagnostics.driverNotSupport("beforeFirst");		
	}

	@Override
	public void cancelRowUpdates() {
		// Row updates are not offered; this and every update, insert and delete method log the
		// arguments and throw, which is why rowUpdated, rowInserted and rowDeleted can answer
		// false without checking anything.
		DmLogger.method("AqlResultSet#cancelRowUpdates");
		throw AqlDiagnostics.driverNotSupport("cancelRowUpdates");		
	}

	@Override
	public void clearWarnings() {
		DmLogger.method("AqlResultSet#clearWarnings");

        // The whole chain is dropped under lockWarning, so a concurrent addWarning either lands
        // before the clear and is lost with it or after it and starts a new chain.
        synchronized (lockWarning) {
            warning = null; // clear all warnings
        }
		
	}

	@Override
    public void close() throws SQLException
    {
        DmLogger.method("AqlResultSet#close");

        // Lock-free early exit so that a repeated close costs nothing; the same test is repeated
        // under the locks below.
        if (closed)
            return;

        // Locks are taken in the order statement.lockState, then lockAql; any other code that
        // holds both must take them in the same order, or it and close can each wait on the lock
        // the other holds.
        synchronized (statement.lockState)
        {
            synchronized (lockAql)
            {
                // Checked again under the lock, as another thread may have closed it meanwhile.
                if (closed)
                    return;
                // The columns are unbound and the native cursor closed before any field changes,
                // so if either call throws, closed stays false, the buffers stay intact and close
                // can be called again.
                aql.unbindCols(statementHandle, colAttr);
                aql.closeCursor(statementHandle);
                this.closed = true;
                // aql, cursor and the fetch buffer are released and fetchedNum goes back to its
                // initial -1; later calls never reach them because next() and getPosition test
                // closed first.
                this.aql = null;
                cursor = null;
                fetchedSet = null;
                fetchedNum = -1;
                statement.resultSet = null; // 自分を持っているstatementから関連付けを解除
                statement.state = 1; // statementをSTATEMENT_SOURCE状態に戻す
            }
        }
    }

	@Override
	public void deleteRow() {
		DmLogger.method("AqlResultSet#deleteRow");
		throw AqlDiagnostics.driverNotSupport("deleteRow");
	}

	@Override
	public int findColumn(String columnName) throws SQLException {
        // Looks in the cache first, then scans colAttr in order and caches the first attribute
        // whose name equals columnName exactly and case-sensitively, so with duplicate names the
        // earliest column wins. The value returned is the attribute's own number, not the scan
        // position. An unknown name throws columnNotFound and is not cached, so each later lookup
        // of it scans again; closed is not checked here.
        DmLogger.method("AqlResultSet#findColumn",columnName);
        synchronized (name2index) {
            Integer index = (Integer) name2index.get(columnName);
            if (null != index)
                return index.intValue();
            for (int i = 0; i < colAttr.length; ++i) {
                if (colAttr[i].getName().equals(columnName)) {
                    index = new Integer(colAttr[i].getNumber());
                    name2index.put(columnName, index);
                    return index.intValue();
                }
            }
            throw AqlDiagnostics.columnNotFound(columnName);
        }
	}

	@Override
	public boolean first() {
		DmLogger.method("AqlResultSet#first");
		throw AqlDiagnostics.driverNotSupport("first");		
	}

	@Override
	public Array getArray(int columnIndex) {
        DmLogger.method("AqlResultSet#getArray", columnIndex );
        throw AqlDiagnostics.driverNotSupport( "getArray" );
	}

	@Override
	public Array getArray(String columnName) {
        DmLogger.method("AqlResultSet#getArray", columnName );
        throw AqlDiagnostics.driverNotSupport( "getArray" );
	}

	@Override
    public InputStream getAsciiStream(int columnIndex) throws SQLException
    {
        DmLogger.method("AqlResultSet#getAsciiStream", columnIndex );
        // Holding lockAql keeps next() from replacing the holder's contents between reading the
        // value, its null flag and its warning, so all three describe the same row; every
        // index-based getter that works follows this same sequence.
        synchronized ( lockAql ){
            // getPosition throws before anything is read when the result set is closed, when no
            // row is current, or when the index lies outside 1 to the column count.
            int index = getPosition(columnIndex);

            InputStream rc = cursor[index].getAsciiStream();
            // The null flag is taken from the holder after the read, for the same row and column
            // whose value is returned.
            wasNull = cursor[index].isNull();

            // Each read may add the holder's warning to this result set's chain; a null warning
            // adds nothing.
            addWarning(cursor[index].getWarning());

            return rc;
        }
    }

	@Override
    public InputStream getAsciiStream(String columnName) throws SQLException
    {
        DmLogger.method("AqlResultSet#getAsciiStream", columnName );
        // Name-based getters resolve the name first, so an unknown name fails with columnNotFound
        // even on a closed result set; only the index-based call then checks closed and the
        // cursor.
        return getAsciiStream(findColumn(columnName));
    }

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        DmLogger.method("AqlResultSet#getBigDecimal", columnIndex );
        
        synchronized ( lockAql ){
            int index = getPosition(columnIndex);
            // How the stored value becomes a BigDecimal, and what is returned for a null column,
            // is decided by the holder class that allocRow chose for the column.
            BigDecimal rc = cursor[index].getBigDecimal();
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
	}

	@Override
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
    {
        DmLogger.method("AqlResultSet#getBigDecimal", new Object[] { new Integer(columnIndex), new Integer(scale) });

        synchronized ( lockAql ){
            int index = getPosition(columnIndex);
            // The requested scale is passed to the holder unchanged; any rounding or rejection of
            // the scale happens there.
            BigDecimal rc = cursor[index].getBigDecimal(scale);
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
    }

	@Override
	public BigDecimal getBigDecimal(String columnName) throws SQLException {
        DmLogger.method("AqlResultSet#getBigDecimal", columnName );
        return getBigDecimal(findColumn(columnName));
	}

	@Override
    public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException
    {
        DmLogger.method("AqlResultSet#getBigDecimal", new Object[] { columnName, new Integer(scale) });
        return getBigDecimal(findColumn(columnName), scale);
    }

	@Override
	public InputStream getBinaryStream(int columnIndex) {
        DmLogger.method("AqlResultSet#getBinaryStream", columnIndex );
        throw AqlDiagnostics.driverNotSupport("getBinaryStream");		
	}

	@Override
	public InputStream getBinaryStream(String columnName) {
        DmLogger.method("AqlResultSet#getBinaryStream", columnName );
        throw AqlDiagnostics.driverNotSupport("getBinaryStream");		
	}

	@Override
	public Blob getBlob(int columnIndex) {
		DmLogger.method("AqlResultSet#getBlob",columnIndex);
		throw AqlDiagnostics.driverNotSupport("getBlob");
	}

	@Override
	public Blob getBlob(String columnName) {
		DmLogger.method("AqlResultSet#getBlob",columnName);
		throw AqlDiagnostics.driverNotSupport("getBlob");
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
        DmLogger.method("AqlResultSet#getBoolean", columnIndex );
        synchronized ( lockAql ){
            int index = getPosition(columnIndex);
            // The result is a primitive, so a SQL NULL cannot be told apart from a real value
            // here; callers check wasNull() right after this call.
            boolean rc = cursor[index].getBoolean();
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
	}

	@Override
	public boolean getBoolean(String columnName) throws SQLException {
        DmLogger.method("AqlResultSet#getBoolean", columnName );
        return getBoolean(findColumn(columnName));
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
        DmLogger.method("AqlResultSet#getByte", columnIndex); 
        synchronized ( lockAql ){
            int index = getPosition(columnIndex);
            // A value that does not fit a byte is handled by the holder; this method only passes
            // on what it returns and any warning it raised.
            byte rc = cursor[index].getByte();
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
	}

	@Override
	public byte getByte(String columnName) throws SQLException {
        DmLogger.method("AqlResultSet#getByte", columnName );
        return getByte(findColumn(columnName));
	}

	@Override
	public byte[] getBytes(int columnIndex) {
        DmLogger.method("AqlResultSet#getBytes", columnIndex );
        throw AqlDiagnostics.driverNotSupport("getBytes");		
	}

	@Override
	public byte[] getBytes(String columnName) {
        DmLogger.method("AqlResultSet#getBytes", columnName );
        throw AqlDiagnostics.driverNotSupport("getBytes");		
	}

	@Override
    public java.io.Reader getCharacterStream(int columnIndex) throws SQLException
    {
        DmLogger.method("AqlResultSet#getCharacterStream", columnIndex );

        synchronized ( lockAql ){
            int index = getPosition(columnIndex);

            // The Reader comes straight from the holder of the current row; next() overwrites that
            // holder in place when it moves on.
            java.io.Reader rc = cursor[index].getCharacterStream();
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
    }

	@Override
    public java.io.Reader getCharacterStream(String columnName) throws SQLException
    {
        DmLogger.method("AqlResultSet#getCharacterStream", columnName );

        return getCharacterStream(findColumn(columnName));
    }

	@Override
	public Clob getClob(int columnIndex) {
        DmLogger.method("AqlResultSet#getClob", columnIndex );
        throw AqlDiagnostics.driverNotSupport("getClob");
	}

	@Override
	public Clob getClob(String columnName) {
        DmLogger.method("AqlResultSet#getClob", columnName );
        throw AqlDiagnostics.driverNotSupport("getClob");		
	}

	@Override
	public int getConcurrency() {
        DmLogger.method("AqlResultSet#getConcurrency");
        // Fixed at construction; no method changes it afterwards.
        return this.concurrency;
	}

	@Override
	public String getCursorName() {
        DmLogger.method("AqlResultSet#getCursorName");
        // Positioned updates are not offered, so no cursor name exists to report and the call
        // throws instead.
        throw AqlDiagnostics.driverNotSupport("getCursorName");
	}

	@Override
    public java.sql.Date getDate(int columnIndex) throws SQLException
    {
        DmLogger.method("AqlResultSet#getDate", columnIndex );
        
        synchronized ( lockAql ){
            int index = getPosition(columnIndex);

            java.sql.Date rc = cursor[index].getDate();
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
    }

	@Override
    public java.sql.Date getDate(int columnIndex, Calendar cal) throws SQLException
    {
        DmLogger.method("AqlResultSet#getDate", new Object[] { new Integer(columnIndex), cal });
        synchronized ( lockAql ){
            int index = getPosition(columnIndex);

            // The Calendar is passed to the holder unchanged and no null check on it happens here.
            java.sql.Date rc = cursor[index].getDate(cal);
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
    }

	@Override
    public java.sql.Date getDate(String columnName) throws SQLException
    {
        DmLogger.method("AqlResultSet#getDate", columnName );
        return getDate(findColumn(columnName));
    }

	@Override
    public java.sql.Date getDate(String columnName, Calendar cal) throws SQLException
    {
        DmLogger.method("AqlResultSet#getDate", new Object[] { columnName, cal } );
        return getDate(findColumn(columnName), cal);
    }

	@Override
	public double getDouble(int columnIndex) throws SQLException {
        DmLogger.method("AqlResultSet#getDouble", columnIndex );

        synchronized ( lockAql ){
            int index = getPosition(columnIndex);
            double rc = cursor[index].getDouble();
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
	}

	@Override
	public double getDouble(String columnName) throws SQLException {
        DmLogger.method("AqlResultSet#getDouble", columnName );
        return getDouble(findColumn(columnName));
	}

	@Override
	public int getFetchDirection() {
        DmLogger.method("AqlResultSet#getFetchDirection");
        
        // Read without lockAql; the field is volatile, so the latest value stored by
        // setFetchDirection is visible to any thread.
        return this.fetchDirection;
	}

	@Override
	public int getFetchSize() {
        DmLogger.method("AqlResultSet#getFetchSize");

        // Returns the stored value, which may be 0; the buffers themselves always get at least one
        // row slot.
        return this.fetchSize;
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
        DmLogger.method("AqlResultSet#getFloat", columnIndex );

        synchronized ( lockAql ){
            int index = getPosition(columnIndex);
            float rc = cursor[index].getFloat();
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
	}

	@Override
	public float getFloat(String columnName) throws SQLException {
        DmLogger.method("AqlResultSet#getFloat", columnName );
        return getFloat(findColumn(columnName));
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
        DmLogger.method("AqlResultSet#getInt", columnIndex );

        synchronized ( lockAql ){
            int index = getPosition(columnIndex);
            // The result comes from the holder built for the column's JDBC type; narrowing from a
            // wider type such as BIGINT is done and reported, if at all, by that holder.
            int rc = cursor[index].getInt();
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
	}

	@Override
	public int getInt(String columnName) throws SQLException {
        DmLogger.method("AqlResultSet#getInt", columnName );
        return getInt(findColumn(columnName));
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
        DmLogger.method("AqlResultSet#getLong", columnIndex );

        synchronized ( lockAql ){
            int index = getPosition(columnIndex);
            long rc = cursor[index].getLong();
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
	}

	@Override
	public long getLong(String columnName) throws SQLException {
        DmLogger.method("AqlResultSet#getLong", columnName );
        return getLong(findColumn(columnName));
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException
	{
        // A new metadata object wrapping the same colAttr array is built on every call rather than
        // kept.
        DmLogger.method("AqlResultSet#getMetaData");
        // こちらはclose済みであっても有効
        return new AqlResultSetMetaData(this.colAttr);
	}

	@Override
    public Object getObject(int columnIndex) throws SQLException
    {
        DmLogger.method("AqlResultSet#getObject", columnIndex );

        synchronized ( lockAql ){
            int index = getPosition(columnIndex);
            Object rc = cursor[index].getObject();
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
    }

	@Override
    public Object getObject(int columnIndex, Map typeMap) throws SQLException
    {
        DmLogger.method("AqlResultSet#getObject", new Object[] { new Integer(columnIndex), typeMap });
        // The type map is logged and then ignored, so the result matches getObject(columnIndex)
        // for any map, null included.
        return getObject(columnIndex);
    }

	@Override
    public Object getObject(String columnName) throws SQLException
    {
        DmLogger.method("AqlResultSet#getObject", columnName );
        return getObject(findColumn(columnName));
    }

	@Override
    public Object getObject(String columnName, Map typeMap) throws SQLException
    {
        DmLogger.method("AqlResultSet#getObject", new Object[] { columnName, typeMap });
        // As in the index form, the type map takes no part in the lookup.
        return getObject(findColumn(columnName));
    }

	@Override
	public Ref getRef(int columnIndex) {
        DmLogger.method("AqlResultSet#getRef", columnIndex );
        throw AqlDiagnostics.driverNotSupport("getRef");
	}

	@Override
	public Ref getRef(String columnName) {
        DmLogger.method("AqlResultSet#getRef", columnName );
        throw AqlDiagnostics.driverNotSupport("getRef");
	}

	@Override
	public int getRow() {
        DmLogger.method("AqlResultSet#getRow");
        synchronized ( lockAql ){
            // After the end has been reached the marker value -1 is reported as 0, so callers see
            // "no current row" instead of a negative number; before the first row it is 0 as well.
            return rowNumber == AFTER_LAST_ROW ? 0 : rowNumber;
        }
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
        DmLogger.method("AqlResultSet#getShort", columnIndex );
        synchronized ( lockAql ){
            int index = getPosition(columnIndex);

            short rc = cursor[index].getShort();
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
	}

	@Override
	public short getShort(String columnName) throws SQLException {
        DmLogger.method("AqlResultSet#getShort", columnName );
        return getShort(findColumn(columnName));
	}

	@Override
	public Statement getStatement() {
        DmLogger.method("AqlResultSet#getStatement");
        // Returns the statement given to the constructor; close detaches the statement from this
        // result set but not the other way round, so this still answers after close.
        return statement;
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
        DmLogger.method("AqlResultSet#getString", columnIndex );

        synchronized ( lockAql ){
            int index = getPosition(columnIndex);

            // For CHAR and VARCHAR columns the bytes were already cut to maxFieldSize when next()
            // stored them, so the returned string can be shorter than the data in the database.
            String rc = cursor[index].getString();
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
	}

	@Override
	public String getString(String columnName) throws SQLException {
        DmLogger.method("AqlResultSet#getString", columnName );
        return getString(findColumn(columnName));
	}

	@Override
    public Time getTime(int columnIndex) throws SQLException
    {
        DmLogger.method("AqlResultSet#getTime", columnIndex );

        synchronized ( lockAql ){
            int index = getPosition(columnIndex);

            // Converting the stored column value to a Time is left entirely to the holder of that
            // column.
            Time rc = cursor[index].getTime();
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
    }

	@Override
    public Time getTime(int columnIndex, Calendar cal) throws SQLException
    {
        DmLogger.method("AqlResultSet#getTime", new Object[] { new Integer(columnIndex), cal });

        synchronized ( lockAql ){
            int index = getPosition(columnIndex);
            Time rc = cursor[index].getTime(cal);
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
    }

	@Override
    public Time getTime(String columnName) throws SQLException
    {
        DmLogger.method("AqlResultSet#getTime", columnName );
        return getTime(findColumn(columnName));
    }

	@Override
    public Time getTime(String columnName, Calendar cal) throws SQLException
    {
        DmLogger.method("AqlResultSet#getTime", new Object[] { columnName, cal});
        return getTime(findColumn(columnName), cal);
    }

	@Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException
    {
        DmLogger.method("AqlResultSet#getTimestamp", columnIndex );

        synchronized ( lockAql ){
            int index = getPosition(columnIndex);

            // Like the other temporal getters, the conversion from the stored column value is left
            // to the holder.
            Timestamp rc = cursor[index].getTimestamp();
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
    }

	@Override
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
    {
        DmLogger.method("AqlResultSet#getTimestamp", new Object[] { new Integer(columnIndex), cal });

        synchronized ( lockAql ){
            int index = getPosition(columnIndex);

            // The Calendar goes to the holder unchanged; the no-calendar overload above uses the
            // holder's own default.
            Timestamp rc = cursor[index].getTimestamp(cal);
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
    }

	@Override
    public Timestamp getTimestamp(String columnName) throws SQLException
    {
        DmLogger.method("AqlResultSet#getTimestamp", columnName );
        return getTimestamp(findColumn(columnName));
    }

	@Override
    public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException
    {
        DmLogger.method("AqlResultSet#getTimestamp", new Object[] { columnName, cal });
        return getTimestamp(findColumn(columnName), cal);
    }

	@Override
	public int getType() {
        DmLogger.method("AqlResultSet#getType");

        // Fixed at construction; no method changes it afterwards.
        return this.type;
	}

	@Override
    public InputStream getUnicodeStream(int columnIndex) throws SQLException
    {
        DmLogger.method("AqlResultSet#getUnicodeStream", columnIndex );

        synchronized ( lockAql ){
            int index = getPosition(columnIndex);

            // Reads through the same checks and locking as the other getters; only the stream type
            // differs.
            InputStream rc = cursor[index].getUnicodeStream();
            wasNull = cursor[index].isNull();

            addWarning(cursor[index].getWarning());

            return rc;
        }
    }

	@Override
    public InputStream getUnicodeStream(String columnName) throws SQLException
    {
        DmLogger.method("AqlResultSet#getUnicodeStream", columnName );
        return getUnicodeStream(findColumn(columnName));
    }

	@Override
	public URL getURL(int columnIndex){
        DmLogger.method("AqlResultSet#getURL", columnIndex );
        // URL values are not offered for either overload.
        throw AqlDiagnostics.driverNotSupport("getURL");
	}

	@Override
	public URL getURL(String columnName){
        DmLogger.method("AqlResultSet#getURL", columnName );
        throw AqlDiagnostics.driverNotSupport("getURL");		
	}

	@Override
	public SQLWarning getWarnings() {
        DmLogger.method("AqlResultSet#getWarnings");

        synchronized (lockWarning)
        {
            // The chain is read under lockWarning, so it cannot interleave with addWarning; the
            // caller receives whatever AqlDiagnostics.duplicateSQLWarning makes of the head, not
            // the field itself.
            return AqlDiagnostics.duplicateSQLWarning(warning);
        }
	}

	@Override
	public void insertRow() {
        DmLogger.method("AqlResultSet#insertRow");
        throw AqlDiagnostics.driverNotSupport("insertRow");		
	}

	@Override
	public boolean isAfterLast() {
        DmLogger.method("AqlResultSet#isAfterLast");
        synchronized ( lockAql ){
            // A closed result set answers false whatever position it held when it was closed.
            return closed == true ? false : rowNumber == AFTER_LAST_ROW;
        }
	}

	@Override
	public boolean isBeforeFirst() {
        DmLogger.method("AqlResultSet#isBeforeFirst");

        synchronized ( lockAql ){
            // True only while rowNumber is 0, which also holds for an empty result before next()
            // is first called; once next() returns false, rowNumber becomes AFTER_LAST_ROW and
            // this turns false.
            return closed == true ? false : rowNumber == 0;
        }
	}

	@Override
	public boolean isFirst() {
        DmLogger.method("AqlResultSet#isFirst");
        synchronized ( lockAql ){
            // Row 1 is first; after an Integer.MAX_VALUE wrap in next(), rowNumber can return to 1
            // and this answers true again.
            return closed == true ? false : rowNumber == 1;
        }
	}

	@Override
	public boolean isLast() throws SQLException {
        DmLogger.method("AqlResultSet#isLast");

        // Answers by peeking: while an unread row is still buffered the answer is false, and
        // otherwise the next block is fetched now and kept so next() can consume it without
        // fetching. For example, with fetchSize 3 and a block of 3 rows, after the third next()
        // fetchedNum is 3, the block is used up, and isLast fetches; AQL_NO_DATA gives true, any
        // other code sets fetchedNum to 0 and gives false.
        synchronized ( lockAql ){
            if (closed == true)
                return false;
            
            // With no current row, before the first or past the end, there is no row to be last.
            if (rowNumber == 0 || rowNumber ==AFTER_LAST_ROW)
                return false;
            // The row at maxRows is the last one next() returns.
            if (maxRows != 0 && rowNumber == maxRows)
                return true;
            
            // A slot whose first column is still null, as every slot of a newly allocated block
            // starts, counts as the end of the buffered rows; a negative index means nothing has
            // been fetched yet, and an index equal to the block length means every slot has been
            // read.
            if (fetchedNum < 0 || fetchedNum >= fetchedSet.length || fetchedSet[fetchedNum][0] == null){
                // フェッチバッファが初期状態か、最後に到達した場合
                // フェッチバッファを新規に作成しなおす
                fetchedSet = new AqlCliData[ fetchSize==0?1:fetchSize ][ colAttr.length ];
                int rc = aql.fetch(statementHandle, fetchedSet, colAttr, nextRowStat);
                if (rc == AqlCliDef.AQL_NO_DATA) return true;
                // Pointing at slot 0 hands the rows just fetched to the following next() call,
                // which then skips its own fetch.
                fetchedNum = 0;
            } 
            return false;
        }
	}

	@Override
	public boolean last() {
        DmLogger.method("AqlResultSet#last");
        throw AqlDiagnostics.driverNotSupport("last");
	}

	@Override
	public void moveToCurrentRow() {
        DmLogger.method("AqlResultSet#moveToCurrentRow");
        throw AqlDiagnostics.driverNotSupport("moveToCurrentRow");
	}

	@Override
	public void moveToInsertRow() {
        DmLogger.method("AqlResultSet#moveToInsertRow");
        throw AqlDiagnostics.driverNotSupport("moveToInsertRow");		
	}

	/**
	 * <p>
	 * カレント・ロウを次のロウに進めます。
	 * </p>
	 * 
	 * @return 次のロウが正しく設定された場合true<br>
	 *         最終ロウの次のロウをカレント・ロウとした場合false
	 */
	@Override
	public boolean next() throws SQLException {
        // Each call either fills the holders with one more row and returns true, or marks the end
        // and returns false; the steps run under lockAql so no getter sees a row half copied.
        DmLogger.method("AqlResultSet#next");

        synchronized ( lockAql ){
            // A closed result set throws a sequence error rather than returning false, so callers
            // can tell closing apart from running out of rows.
            if (closed)
                throw AqlDiagnostics.sequenceError();
    
            // Once past the end the answer stays false without another native fetch.
            if (rowNumber ==AFTER_LAST_ROW)
                return false;
            // The row after maxRows rows is the end of the data, as if no more rows came back.
            if (maxRows != 0 && rowNumber == maxRows){
                rowNumber = AFTER_LAST_ROW;
                return false;
            }
            
            // Same refill test as in isLast: refetch when nothing has been fetched yet, when the
            // block is used up, or when the next slot was never filled.
            if (fetchedNum < 0 || fetchedNum >= fetchedSet.length || fetchedSet[fetchedNum][0] == null){
                // フェッチバッファが初期状態か、最後に到達した場合
                // フェッチバッファを新規に作成しなおす
                fetchedSet = new AqlCliData[ fetchSize==0?1:fetchSize ][ colAttr.length ];
                int rc = aql.fetch(statementHandle, fetchedSet, colAttr, nextRowStat);
                // A return code of AQL_NO_DATA is treated as end of data. Once AFTER_LAST_ROW is set,
                // every later call returns false without fetching again.
                if (rc == AqlCliDef.AQL_NO_DATA){
                    rowNumber = AFTER_LAST_ROW;
                    return false;
                }
                // A new block is always read from slot 0.
                fetchedNum = 0;
            }
            // Every column of the buffered row is cut and stored into its holder, replacing the
            // previous row; a block of 4 rows for 3 columns feeds cursor[0..2] from
            // fetchedSet[k][0..2] for k from 0 to 3.
            for (int i = 0 ; i < cursor.length; i ++ )
                cursor[i].setData(
                        cut(i, fetchedSet[fetchedNum][i].getValue()));
            
            // The index moves to the next slot; with a block of 2, the first call reads slot 0 and
            // leaves 1, the second reads slot 1 and leaves 2, which equals the length and makes
            // the third call fetch. At Integer.MAX_VALUE it goes to -1 instead, which the refill
            // test also treats as empty.
            if(fetchedNum==Integer.MAX_VALUE){
            	fetchedNum=-1;
            }else{
            	fetchedNum++;
            }
            // At Integer.MAX_VALUE the count goes back to 1 instead of overflowing to a negative
            // number, which keeps it clear of 0 and AFTER_LAST_ROW so getPosition still accepts
            // reads. With a nonzero maxRows the limit check above ends the rows first, so the wrap
            // only happens when maxRows is 0.
            if(rowNumber==Integer.MAX_VALUE){
            	rowNumber=1;
            }else{
            	rowNumber++;
            }
            
            // With TRC_COL on, every column of the new row is printed with its 1-based
            // number.
            if ( PrintMessage.isTrace(TraceDef.TRC_COL)){
                for(int i = 0 ; i < cursor.length; i ++ ){
                    PrintMessage.print(
                        PrintMessage.TMTHRD,
                        (i + 1) + ": " + cursor[i]);
                }
            }
            // The holders now describe the new current row, which is what the column getters read.
            return true;

        }
	}

	@Override
	public boolean previous() {
        DmLogger.method("AqlResultSet#previous");
        throw AqlDiagnostics.driverNotSupport("previous");		
	}

	@Override
	public void refreshRow() {
        DmLogger.method("AqlResultSet#refreshRow");
        throw AqlDiagnostics.driverNotSupport("refreshRow");		
	}

	@Override
	public boolean relative(int rows) {
        DmLogger.method("AqlResultSet#relative", rows);
        throw AqlDiagnostics.driverNotSupport("relative");		
	}

	@Override
	public boolean rowDeleted() {
        DmLogger.method("AqlResultSet#rowDeleted");
        // Always false, since every update, insert and delete method here throws before touching a
        // row.
        return false;
	}

	@Override
	public boolean rowInserted() {
        DmLogger.method("AqlResultSet#rowInserted");
        return false;
	}

	@Override
	public boolean rowUpdated() {
        DmLogger.method("AqlResultSet#rowUpdated");
        return false;
	}

	@Override
    public void setFetchDirection(int direction) throws SQLException
    {
        DmLogger.method("AqlResultSet#setFetchDirection", direction);
        // Validation runs before the store, so an invalid direction leaves the current one in
        // place.
        checkFetchDirection(direction);
        this.fetchDirection = direction;
    }

    // CSOFF: FinalParameters
    int checkFetchDirection(int direction) throws SQLException
    {
        // FETCH_FORWARD and FETCH_UNKNOWN are returned as given, FETCH_REVERSE throws
        // notImplemented and any other value throws invalidParameter. Returning the direction lets
        // callers check and use the value in one expression.
        switch (direction)
        {
        case FETCH_FORWARD:
            // no break
        case FETCH_UNKNOWN:
            return direction;
        case FETCH_REVERSE:
            throw AqlDiagnostics.notImplemented("direction=" +direction);
        default:
            throw AqlDiagnostics.invalidParameter(Integer.toString(direction));
        }
    }
    // CSON: FinalParameters

	@Override
	public void setFetchSize(int rows) {
        DmLogger.method("AqlResultSet#setFetchSize", rows);
        // This local hides the field of the same name and receives the statement's current limit,
        // not the copy taken at construction.
        int maxRows;
        // && binds tighter than ||, so a negative size is always rejected, while a size above the
        // limit is rejected only when a statement exists and its max rows is nonzero. With a limit
        // of 100, a size of 100 is accepted and 101 rejected; with a limit of 0, any size of 0 or
        // more passes.
        if ( rows < 0 || statement != null && (maxRows = statement.getMaxRows()) != 0 && rows > maxRows )
            throw AqlDiagnostics.invalidParameter("fetch size="+rows );
        // The new size takes effect at the next block allocation in next() or isLast().
        this.fetchSize = rows;			
	}

	@Override
	public void updateArray(int columnIndex, Array x) {
        DmLogger.method("AqlResultSet#updateArray", new Object[] { new Integer(columnIndex), x });
        // The result set is read-only; every update method, for either column form, logs its
        // arguments and throws.
        throw AqlDiagnostics.driverNotSupport("updateArray");		
	}

	@Override
	public void updateArray(String columnName, Array x) {
        DmLogger.method("AqlResultSet#updateArray", new Object[] { columnName, x });
        throw AqlDiagnostics.driverNotSupport("updateArray");		
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length) {
        DmLogger.method("AqlResultSet#updateAsciiStream", new Object[] { new Integer(columnIndex), x, new Integer(length) });
        throw AqlDiagnostics.driverNotSupport("updateAsciiStream");		
	}

	@Override
	public void updateAsciiStream(String columnName, InputStream x, int length) {
        DmLogger.method("AqlResultSet#updateAsciiStream", new Object[] { columnName, x, new Integer(length) });
        throw AqlDiagnostics.driverNotSupport("updateAsciiStream");		
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) {
        DmLogger.method("AqlResultSet#updateBigDecimal", new Object[] { new Integer(columnIndex), x });
        throw AqlDiagnostics.driverNotSupport("updateBigDecimal");		
	}

	@Override
	public void updateBigDecimal(String columnName, BigDecimal x) {
        DmLogger.method("AqlResultSet#updateBigDecimal", new Object[] { columnName, x });
        throw AqlDiagnostics.driverNotSupport("updateBigDecimal");		
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length) {
		DmLogger.method("AqlResultSet#updateBinaryStream",new Object[] { new Integer(columnIndex), x, new Integer(length) });
		throw AqlDiagnostics.driverNotSupport("updateBinaryStream");
	}

	@Override
	public void updateBinaryStream(String columnName, InputStream x, int length) {
        DmLogger.method("AqlResultSet#updateBinaryStream", new Object[] { columnName, x, new Integer(length) });
        throw AqlDiagnostics.driverNotSupport("updateBinaryStream");		
	}

	@Override
	public void updateBlob(int columnIndex, Blob blob) {
        DmLogger.method("AqlResultSet#updateBlob", new Object[] { new Integer(columnIndex), blob });
        throw AqlDiagnostics.driverNotSupport("updateBlob");		
	}

	@Override
	public void updateBlob(String columnName, Blob blob) {
        DmLogger.method("AqlResultSet#updateBlob", new Object[] { columnName, blob });
        throw AqlDiagnostics.driverNotSupport("updateBlob");		
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) {
        DmLogger.method("AqlResultSet#updateBoolean", new Object[] { new Integer(columnIndex), new Boolean(x) });	
        throw AqlDiagnostics.driverNotSupport("updateBoolean");		
	}

	@Override
	public void updateBoolean(String columnName, boolean x) {
        DmLogger.method("AqlResultSet#updateBoolean", new Object[]{ columnName, new Boolean(x) });
        throw AqlDiagnostics.driverNotSupport("updateBoolean");		
	}

	@Override
	public void updateByte(int columnIndex, byte x) {
        DmLogger.method("AqlResultSet#updateByte", new Object[] { new Integer(columnIndex), new Byte(x)});
        throw AqlDiagnostics.driverNotSupport("updateByte");		
	}

	@Override
	public void updateByte(String columnName, byte x) {
        DmLogger.method("AqlResultSet#updateByte", new Object[] { columnName, new Byte(x)});
        throw AqlDiagnostics.driverNotSupport("updateByte");		
	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) {
        DmLogger.method("AqlResultSet#updateBytes", new Object[] { new Integer(columnIndex), x});
        throw AqlDiagnostics.driverNotSupport("updateBytes");		
	}

	@Override
	public void updateBytes(String columnName, byte[] x) {
        DmLogger.method("AqlResultSet#updateBytes", new Object[] { columnName, x});
        throw AqlDiagnostics.driverNotSupport("updateBytes");		
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader reader, int length) {
        DmLogger.method("AqlResultSet#updateCharacterStream", new Object[] { new Integer(columnIndex), reader, new Integer(length)});
        throw AqlDiagnostics.driverNotSupport("updateCharacterStream");		
	}

	@Override
	public void updateCharacterStream(String columnName, Reader reader, int length) {
        DmLogger.method("AqlResultSet#updateCharacterStream", new Object[] { columnName, reader, new Integer(length)});
        throw AqlDiagnostics.driverNotSupport("updateCharacterStream");		
	}

	@Override
	public void updateClob(int columnIndex, Clob c) {
        DmLogger.method("AqlResultSet#updateClob", new Object[] { new Integer(columnIndex), c});
        throw AqlDiagnostics.driverNotSupport("updateClob");
	}

	@Override
	public void updateClob(String columnName, Clob c) {
        DmLogger.method("AqlResultSet#updateClob", new Object[] { columnName, c});
        throw AqlDiagnostics.driverNotSupport("updateClob");		
	}

	@Override
	public void updateDate(int columnIndex, java.sql.Date x) {
        DmLogger.method("AqlResultSet#updateDate", new Object[] { new Integer(columnIndex), x});
        throw AqlDiagnostics.driverNotSupport("updateDate");		
	}

	@Override
	public void updateDate(String columnName, java.sql.Date x) {
        DmLogger.method("AqlResultSet#updateDate", new Object[] { columnName, x});
        throw AqlDiagnostics.driverNotSupport("updateDate");		
	}

	@Override
	public void updateDouble(int columnIndex, double x) {
        DmLogger.method("AqlResultSet#updateDouble", new Object[] { new Integer(columnIndex), new Double(x)});
        throw AqlDiagnostics.driverNotSupport("updateDouble");
	}

	@Override
	public void updateDouble(String columnName, double x) {
        DmLogger.method("AqlResultSet#updateDouble", new Object[] { columnName, new Double(x)});
        throw AqlDiagnostics.driverNotSupport("updateDouble");		
	}

	@Override
	public void updateFloat(int columnIndex, float x) {
        DmLogger.method("AqlResultSet#updateFloat", new Object[] { new Integer(columnIndex), new Float(x)});
        throw AqlDiagnostics.driverNotSupport("updateFloat");		
	}

	@Override
	public void updateFloat(String columnName, float x) {
        DmLogger.method("AqlResultSet#updateFloat", new Object[] { columnName, new Float(x)});
        throw AqlDiagnostics.driverNotSupport("updateFloat");
	}

	@Override
	public void updateInt(int columnIndex, int x) {
        DmLogger.method("AqlResultSet#updateInt", new Object[] { new Integer(columnIndex), new Integer(x)});
        throw AqlDiagnostics.driverNotSupport("updateInt");		
	}

	@Override
	public void updateInt(String columnName, int x) {
        DmLogger.method("AqlResultSet#updateInt", new Object[] { columnName, new Integer(x)});
        throw AqlDiagnostics.driverNotSupport("updateInt");		
	}

	@Override
	public void updateLong(int columnIndex, long x) {
        DmLogger.method("AqlResultSet#updateLong", new Object[] { new Integer(columnIndex), new Long(x)});
        throw AqlDiagnostics.driverNotSupport("updateLong");		
	}

	@Override
	public void updateLong(String columnName, long x) {
        DmLogger.method("AqlResultSet#updateLong", new Object[] { columnName, new Long(x)});
        throw AqlDiagnostics.driverNotSupport("updateLong");		
	}

	@Override
	public void updateNull(int columnIndex) {
        // Setting a column to null is refused like every other update.
        DmLogger.method("AqlResultSet#updateNull", columnIndex);
        throw AqlDiagnostics.driverNotSupport("updateNull");		
	}

	@Override
	public void updateNull(String columnName) {
        DmLogger.method("AqlResultSet#updateNull", columnName);
        throw AqlDiagnostics.driverNotSupport("updateNull");		
	}

	@Override
	public void updateObject(int columnIndex, Object x) {
        DmLogger.method("AqlResultSet#updateObject", new Object[] { new Integer(columnIndex), x});
        throw AqlDiagnostics.driverNotSupport("updateObject");		
	}

	@Override
	public void updateObject(int columnIndex, Object x, int scale) {
        DmLogger.method("AqlResultSet#updateObject", new Object[] { new Integer(columnIndex), x, new Integer(scale) });
        throw AqlDiagnostics.driverNotSupport("updateObject");		
	}

	@Override
	public void updateObject(String columnName, Object x) {
        DmLogger.method("AqlResultSet#updateObject", new Object[] { columnName, x});
        throw AqlDiagnostics.driverNotSupport("updateObject");		
	}

	@Override
	public void updateObject(String columnName, Object x, int scale) {
        DmLogger.method("AqlResultSet#updateObject", new Object[] { columnName, x, new Integer(scale) });
        throw AqlDiagnostics.driverNotSupport("updateObject");		
	}

	@Override
	public void updateRef(int columnIndex, Ref ref) {
        DmLogger.method("AqlResultSet#updateRef", new Object[] { new Integer(columnIndex), ref });
        throw AqlDiagnostics.driverNotSupport("updateRef");		
	}

	@Override
	public void updateRef(String columnName, Ref ref) {
        DmLogger.method("AqlResultSet#updateRef", new Object[] { columnName, ref });
        throw AqlDiagnostics.driverNotSupport("updateRef");		
	}

	@Override
	public void updateRow() {
        // No row is ever changed, so there is nothing to write back and the call throws.
        DmLogger.method("AqlResultSet#updateRow");
        throw AqlDiagnostics.driverNotSupport("updateRow");		
	}

	@Override
	public void updateShort(int columnIndex, short x) {
        DmLogger.method("AqlResultSet#updateShort", new Object[] { new Integer(columnIndex), new Short(x)});
        throw AqlDiagnostics.driverNotSupport("updateShort");		
	}

	@Override
	public void updateShort(String columnName, short x) {
        DmLogger.method("AqlResultSet#updateShort", new Object[] { columnName, new Short(x)});
        throw AqlDiagnostics.driverNotSupport("updateShort");		
	}

	@Override
	public void updateString(int columnIndex, String x) {
        DmLogger.method("AqlResultSet#updateString", new Object[] { new Integer(columnIndex), x });
        throw AqlDiagnostics.driverNotSupport("updateString");		
	}

	@Override
	public void updateString(String columnName, String x) {
        DmLogger.method("AqlResultSet#updateString", new Object[] { columnName, x });
        throw AqlDiagnostics.driverNotSupport("updateString");		
	}

	@Override
	public void updateTime(int columnIndex, java.sql.Time x) {
        DmLogger.method("AqlResultSet#updateTime", new Object[] { new Integer(columnIndex), x });
        throw AqlDiagnostics.driverNotSupport("updateTime");		
	}

	@Override
	public void updateTime(String columnName, java.sql.Time x) {
        DmLogger.method("AqlResultSet#updateTime", new Object[] { columnName, x });
        throw AqlDiagnostics.driverNotSupport("updateTime");		
	}

	@Override
	public void updateTimestamp(int columnIndex, java.sql.Timestamp x) {
        DmLogger.method("AqlResultSet#updateTimestamp", new Object[] { new Integer(columnIndex), x });
        throw AqlDiagnostics.driverNotSupport("updateTimestamp");		
	}

	@Override
	public void updateTimestamp(String columnName, java.sql.Timestamp x) {
        DmLogger.method("AqlResultSet#updateTimestamp", new Object[] { columnName, x });
        throw AqlDiagnostics.driverNotSupport("updateTimestamp");
	}

	@Override
	public boolean wasNull() {
        DmLogger.method("AqlResultSet#wasNull");

        // Read without lockAql; the field is volatile, so the flag stored by the last getter on
        // any thread is visible.
        return wasNull;
	}
	
	/**
	 * Turns a 1-based JDBC column index into an array index after checking state in a fixed order:
	 * closed first, then cursor position, then range, so a closed result set reports a sequence
	 * error even for a bad index. With 3 columns, 1 gives 0 and 3 gives 2, while 0 or 4 throws
	 * invalidIndex.
	 */
	private int getPosition(int columnIndex) throws SQLException
    {
        if (closed)
            throw AqlDiagnostics.sequenceError();
        if (rowNumber == 0 || rowNumber == AFTER_LAST_ROW)
            throw AqlDiagnostics.invalidCursor();
        if ( columnIndex <= 0 || columnIndex > colAttr.length )
            throw AqlDiagnostics.invalidIndex( columnIndex );

        return columnIndex - 1;
    }

    /**
     * Cuts the bytes of a CHAR or VARCHAR column to maxFieldSize bytes of the driver's encoding,
     * at the end of a character: with a size of 3, 'first row' becomes 'fir'. Other values and a
     * size of 0 pass unchanged.
     */
    private Object cut(int index, Object value) throws SQLException
    {
        int type = colAttr[index].getJDBCType();
        // The value is returned as is when there is no limit, the value is null, the column is
        // neither CHAR nor VARCHAR, or its byte length already fits; only oversized text is
        // decoded. The cast relies on CHAR and VARCHAR values arriving as byte arrays.
        if (maxFieldSize == 0 || value == null || type != Types.CHAR && type != Types.VARCHAR
                || ((byte[])value).length <= maxFieldSize)
            return value;
        // Decoding first lets the loop count whole characters instead of raw bytes, so a
        // multi-byte character is never split.
        String text = AqlString.getString((byte[])value);
        // end is the character index just past the last character kept; the loop only moves it
        // while the running byte count still fits.
        int end = 0;
        for (int size = 0, next; end < text.length(); end = next)
        {
            // offsetByCodePoints steps one code point, so a surrogate pair is measured and kept or
            // dropped as one character.
            next = text.offsetByCodePoints(end, 1);
            // size is the encoded length of the prefix up to next. With a limit of 4 and
            // characters that each encode to 2 bytes, two characters give 4 and the third gives 6,
            // so the loop stops with end after the second character; the result can therefore be
            // shorter than the limit.
            size += AqlString.getBytes(text.substring(end, next)).length;
            if (size > maxFieldSize)
                break;
        }
        // Only the kept prefix is encoded again, and the new byte array replaces the original
        // value in the holder.
        return AqlString.getBytes(text.substring(0, end));
    }

    /**
     * A null warning returns at once without taking the lock. Otherwise the first warning becomes
     * the head and later ones are chained through setNextWarning on that head, which SQLWarning
     * appends at the end of the chain, so warnings keep the order in which reads produced them.
     */
    private void addWarning(SQLWarning warning)
    {
        if (warning != null)
        {
            synchronized (lockWarning)
            {
                if (this.warning == null)
                {
                    this.warning = warning;
                }
                else
                {
                    this.warning.setNextWarning(warning);
                }
            }
        }
    }

	// ---------------------------- JDBC 4 ----------------------------

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// The JDBC 4 methods from here on report refusal through AqlDiagnostics.unsupported
		// instead of driverNotSupport and declare SQLException.
		DmLogger.method("AqlResultSet#unwrap", iface);
		throw AqlDiagnostics.unsupported("AqlResultSet#unwrap");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		DmLogger.method("AqlResultSet#isWrapperFor", iface);
		// Answers no question about wrapping, even for this class's own interface; the call
		// throws.
		throw AqlDiagnostics.unsupported("AqlResultSet#isWrapperFor");
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		DmLogger.method("AqlResultSet#getRowId", columnIndex);
		throw AqlDiagnostics.unsupported("AqlResultSet#getRowId");
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		DmLogger.method("AqlResultSet#getRowId", columnLabel);
		throw AqlDiagnostics.unsupported("AqlResultSet#getRowId");
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		DmLogger.method("AqlResultSet#updateRowId", new Object[] {new Integer(columnIndex), x});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateRowId");
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		DmLogger.method("AqlResultSet#updateRowId", new Object[] {columnLabel, x});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateRowId");
	}

	@Override
	public int getHoldability() throws SQLException {
		DmLogger.method("AqlResultSet#getHoldability");
		// Holdability is not reported; the call throws instead of returning a value.
		throw AqlDiagnostics.unsupported("AqlResultSet#getHoldability");
	}

	@Override
	public boolean isClosed() throws SQLException {
		DmLogger.method("AqlResultSet#isClosed");
		// Returns the flag without lockAql, so a close running on another thread may not be seen
		// yet.
		return closed;
	}

	@Override
	public void updateNString(int columnIndex, String value) throws SQLException {
		DmLogger.method("AqlResultSet#updateNString", new Object[] {new Integer(columnIndex), value});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateNString");
	}

	@Override
	public void updateNString(String columnLabel, String value) throws SQLException {
		DmLogger.method("AqlResultSet#updateNString", new Object[] {columnLabel, value});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateNString");
	}

	@Override
	public void updateNClob(int columnIndex, NClob x) throws SQLException {
		DmLogger.method("AqlResultSet#updateNClob", new Object[] {new Integer(columnIndex), x});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateNClob");
	}

	@Override
	public void updateNClob(String columnLabel, NClob x) throws SQLException {
		DmLogger.method("AqlResultSet#updateNClob", new Object[] {columnLabel, x});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateNClob");
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		DmLogger.method("AqlResultSet#getNClob", columnIndex);
		throw AqlDiagnostics.unsupported("AqlResultSet#getNClob");
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		DmLogger.method("AqlResultSet#getNClob", columnLabel);
		throw AqlDiagnostics.unsupported("AqlResultSet#getNClob");
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		DmLogger.method("AqlResultSet#getSQLXML", columnIndex);
		throw AqlDiagnostics.unsupported("AqlResultSet#getSQLXML");
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		DmLogger.method("AqlResultSet#getSQLXML", columnLabel);
		throw AqlDiagnostics.unsupported("AqlResultSet#getSQLXML");
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		DmLogger.method("AqlResultSet#updateSQLXML", new Object[] {new Integer(columnIndex), xmlObject});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateSQLXML");
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		DmLogger.method("AqlResultSet#updateSQLXML", new Object[] {columnLabel, xmlObject});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateSQLXML");
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		DmLogger.method("AqlResultSet#getNString", columnIndex);
		// The national-character getters throw even though getString and getCharacterStream work
		// for the same columns.
		throw AqlDiagnostics.unsupported("AqlResultSet#getNString");
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		DmLogger.method("AqlResultSet#getNString", columnLabel);
		throw AqlDiagnostics.unsupported("AqlResultSet#getNString");
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		DmLogger.method("AqlResultSet#getNCharacterStream", columnIndex);
		// National character streams are refused for both column forms.
		throw AqlDiagnostics.unsupported("AqlResultSet#getNCharacterStream");
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		DmLogger.method("AqlResultSet#getNCharacterStream", columnLabel);
		throw AqlDiagnostics.unsupported("AqlResultSet#getNCharacterStream");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
		DmLogger.method("AqlResultSet#updateNCharacterStream", new Object[] {new Integer(columnIndex), reader, new Long(length)});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateNCharacterStream");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		DmLogger.method("AqlResultSet#updateNCharacterStream", new Object[] {columnLabel, reader, new Long(length)});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateNCharacterStream");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream inputStream, long length) throws SQLException {
		DmLogger.method("AqlResultSet#updateAsciiStream", new Object[] {new Integer(columnIndex), inputStream, new Long(length)});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateAsciiStream");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream inputStream, long length) throws SQLException {
		DmLogger.method("AqlResultSet#updateBinaryStream", new Object[] {new Integer(columnIndex), inputStream, new Long(length)});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateBinaryStream");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
		DmLogger.method("AqlResultSet#updateCharacterStream", new Object[] {new Integer(columnIndex), reader, new Long(length)});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateCharacterStream");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream inputStream, long length) throws SQLException {
		DmLogger.method("AqlResultSet#updateAsciiStream", new Object[] {columnLabel, inputStream, new Long(length)});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateAsciiStream");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream inputStream, long length) throws SQLException {
		DmLogger.method("AqlResultSet#updateBinaryStream", new Object[] {columnLabel, inputStream, new Long(length)});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateBinaryStream");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		DmLogger.method("AqlResultSet#updateCharacterStream", new Object[] {columnLabel, reader, new Long(length)});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateCharacterStream");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		DmLogger.method("AqlResultSet#updateBlob", new Object[] {new Integer(columnIndex), inputStream, new Long(length)});
		// Stream-based Blob, Clob and NClob updates are refused like the other updates.
		throw AqlDiagnostics.unsupported("AqlResultSet#updateBlob");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		DmLogger.method("AqlResultSet#updateBlob", new Object[] {columnLabel, inputStream, new Long(length)});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateBlob");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		DmLogger.method("AqlResultSet#updateClob", new Object[] {new Integer(columnIndex), reader, new Long(length)});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateClob");
	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		DmLogger.method("AqlResultSet#updateClob", new Object[] {columnLabel, reader, new Long(length)});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateClob");
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		DmLogger.method("AqlResultSet#updateNClob", new Object[] {new Integer(columnIndex), reader, new Long(length)});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateNClob");
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		DmLogger.method("AqlResultSet#updateNClob", new Object[] {columnLabel, reader, new Long(length)});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateNClob");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
		DmLogger.method("AqlResultSet#updateNCharacterStream", new Object[] {new Integer(columnIndex), reader});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateNCharacterStream");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		DmLogger.method("AqlResultSet#updateNCharacterStream", new Object[] {columnLabel, reader});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateNCharacterStream");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream inputStream) throws SQLException {
		DmLogger.method("AqlResultSet#updateAsciiStream", new Object[] {new Integer(columnIndex), inputStream});
		// The length-free stream updates are refused in the same way as the ones that take a
		// length.
		throw AqlDiagnostics.unsupported("AqlResultSet#updateAsciiStream");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream inputStream) throws SQLException {
		DmLogger.method("AqlResultSet#updateBinaryStream", new Object[] {new Integer(columnIndex), inputStream});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateBinaryStream");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
		DmLogger.method("AqlResultSet#updateCharacterStream", new Object[] {new Integer(columnIndex), reader});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateCharacterStream");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream inputStream) throws SQLException {
		DmLogger.method("AqlResultSet#updateAsciiStream", new Object[] {columnLabel, inputStream});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateAsciiStream");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream inputStream) throws SQLException {
		DmLogger.method("AqlResultSet#updateBinaryStream", new Object[] {columnLabel, inputStream});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateBinaryStream");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		DmLogger.method("AqlResultSet#updateCharacterStream", new Object[] {columnLabel, reader});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateCharacterStream");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		DmLogger.method("AqlResultSet#updateBlob", new Object[] {new Integer(columnIndex), inputStream});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateBlob");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		DmLogger.method("AqlResultSet#updateBlob", new Object[] {columnLabel, inputStream});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateBlob");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		DmLogger.method("AqlResultSet#updateClob", new Object[] {new Integer(columnIndex), reader});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateClob");
	}

	@Override
	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		DmLogger.method("AqlResultSet#updateClob", new Object[] {columnLabel, reader});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateClob");
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		DmLogger.method("AqlResultSet#updateNClob", new Object[] {new Integer(columnIndex), reader});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateNClob");
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		DmLogger.method("AqlResultSet#updateNClob", new Object[] {columnLabel, reader});
		throw AqlDiagnostics.unsupported("AqlResultSet#updateNClob");
	}

	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		DmLogger.method("AqlResultSet#getObject", new Object[] {new Integer(columnIndex), type});
		// The typed getObject overloads throw, while getObject(int) and getObject(int, Map) return
		// the holder's object.
		throw AqlDiagnostics.unsupported("AqlResultSet#getObject");
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		DmLogger.method("AqlResultSet#getObject", new Object[] {columnLabel, type});
		// Same refusal for the label form; the label is logged but never resolved with findColumn.
		throw AqlDiagnostics.unsupported("AqlResultSet#getObject");
	}
}

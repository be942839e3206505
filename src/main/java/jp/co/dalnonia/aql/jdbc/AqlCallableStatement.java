/*
 * Gives the driver's statement the CallableStatement surface on top of AqlPreparedStatement, which
 * receives the connection and access object from the constructor. Every method declared here first
 * hands its name and arguments to DmLogger.method and then throws. The older methods throw what
 * AqlDiagnostics.driverNotSupport builds, and the JDBC 4 block throws what
 * AqlDiagnostics.unsupported builds. No method here keeps state or reaches the server, so OUT
 * parameters, named parameters and typed output getters can't be used through this class. Because
 * the class is concrete, every other CallableStatement or PreparedStatement method a caller uses
 * must come from AqlPreparedStatement.
 */
package jp.co.dalnonia.aql.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

///////////////////////////////////////////////////////////////////////////////
// ステートメント・インタフェースの実装
//
public class AqlCallableStatement
    extends AqlPreparedStatement
    implements CallableStatement {
  /**
   * The constructor is package-private, so only code in this package can create one. Both
   * arguments go straight to AqlPreparedStatement; this class adds no fields, so whatever state
   * the statement carries is held there.
   */
  AqlCallableStatement(AqlConnection con, AqlAccess cli)
      throws SQLException {
    super(con, cli);
  }

  ///////////////////////////////////////////////////////////////////////////////
  // CallableStatement インタフェースの実装

  public Array getArray(int parameterIndex) {
    // Each method in this block does two things: log the call with its arguments, then throw.
    // These methods declare no checked exception, so whatever driverNotSupport returns must be
    // unchecked. A caller that catches only SQLException will therefore not intercept it.
    DmLogger.method("AqlCallableStatement#getArray", parameterIndex);
    // driverNotSupport gets only the bare method name, so getArray(int) and getArray(String) pass
    // it the same string; the logged arguments are what tell the two calls apart.
    throw AqlDiagnostics.driverNotSupport("getArray");
  }

  public Array getArray(String parameterName) {
    // The name-based form throws before any lookup of the name, so a name that matches a parameter
    // and one that doesn't fail the same way.
    DmLogger.method("AqlCallableStatement#getArray", parameterName);
    throw AqlDiagnostics.driverNotSupport("getArray");
  }

  public BigDecimal getBigDecimal(int parameterIndex) {
    // No conversion is attempted. The log entry is written before the throw, so the rejected call
    // still shows up in the trace.
    DmLogger.method("AqlCallableStatement#getBigDecimal",
                  parameterIndex);
    throw AqlDiagnostics.driverNotSupport("getBigDecimal");
  }

  public BigDecimal getBigDecimal(int parameterIndex, int scale) {
    // This scale overload boxes both ints into one Object array, so index and scale reach the
    // logger in a single call.
    DmLogger.method("AqlCallableStatement#getBigDecimal",
                  new Object[] {new Integer(parameterIndex), new Integer(scale)});
    throw AqlDiagnostics.driverNotSupport("getBigDecimal");
  }

  public BigDecimal getBigDecimal(String parameterName) {
    DmLogger.method("AqlCallableStatement#getBigDecimal", parameterName);
    throw AqlDiagnostics.driverNotSupport("getBigDecimal");
  }

  public Blob getBlob(int parameterIndex) {
    // Blob and Clob output values are refused in the same way as scalar ones, and no lob object is
    // ever created.
    DmLogger.method("AqlCallableStatement#getBlob", parameterIndex);
    throw AqlDiagnostics.driverNotSupport("getBlob");
  }

  public Blob getBlob(String parameterName) {
    DmLogger.method("AqlCallableStatement#getBlob", parameterName);
    throw AqlDiagnostics.driverNotSupport("getBlob");
  }

  public boolean getBoolean(int parameterIndex) {
    // Primitive getters never fall back to a JDBC default such as false or 0. The throw replaces
    // any return value, so a caller can't mistake the failure for a stored value.
    DmLogger.method("AqlCallableStatement#getBoolean", parameterIndex);
    throw AqlDiagnostics.driverNotSupport("getBoolean");
  }

  public boolean getBoolean(String parameterName) {
    DmLogger.method("AqlCallableStatement#getBoolean", parameterName);
    throw AqlDiagnostics.driverNotSupport("getBoolean");
  }

  public byte getByte(int parameterIndex) {
    DmLogger.method("AqlCallableStatement#getByte", parameterIndex);
    throw AqlDiagnostics.driverNotSupport("getByte");
  }

  public byte getByte(String parameterName) {
    DmLogger.method("AqlCallableStatement#getByte", parameterName);
    throw AqlDiagnostics.driverNotSupport("getByte");
  }

  public byte[] getBytes(int parameterIndex) {
    // Raw byte output is refused for index and name alike; nothing is copied from any result
    // buffer.
    DmLogger.method("AqlCallableStatement#getBytes", parameterIndex);
    throw AqlDiagnostics.driverNotSupport("getBytes");
  }

  public byte[] getBytes(String parameterName) {
    DmLogger.method("AqlCallableStatement#getBytes", parameterName);
    throw AqlDiagnostics.driverNotSupport("getBytes");
  }

  public Clob getClob(int parameterIndex) {
    DmLogger.method("AqlCallableStatement#getClob", parameterIndex);
    throw AqlDiagnostics.driverNotSupport("getClob");
  }

  public Clob getClob(String parameterName) {
    DmLogger.method("AqlCallableStatement#getClob", parameterName);
    throw AqlDiagnostics.driverNotSupport("getClob");
  }

  public Date getDate(int parameterIndex) {
    DmLogger.method("AqlCallableStatement#getDate", parameterIndex);
    throw AqlDiagnostics.driverNotSupport("getDate");
  }

  public Date getDate(int parameterIndex, Calendar cal) {
    // The Calendar given to the time-zone overloads is only logged and never read for a zone or
    // offset.
    DmLogger.method("AqlCallableStatement#getDate",
                  new Object[] {new Integer(parameterIndex), cal});
    throw AqlDiagnostics.driverNotSupport("getDate");
  }

  public Date getDate(String parameterName) {
    DmLogger.method("AqlCallableStatement#getDate", parameterName);
    throw AqlDiagnostics.driverNotSupport("getDate");
  }

  public Date getDate(String parameterName, Calendar cal) {
    DmLogger.method("AqlCallableStatement#getDate",
                  new Object[] {parameterName, cal});
    throw AqlDiagnostics.driverNotSupport("getDate");
  }

  public double getDouble(int parameterIndex) {
    DmLogger.method("AqlCallableStatement#getDouble",
                  new Integer(parameterIndex));
    throw AqlDiagnostics.driverNotSupport("getDouble");
  }

  public double getDouble(String parameterName) {
    DmLogger.method("AqlCallableStatement#getDouble", parameterName);
    throw AqlDiagnostics.driverNotSupport("getDouble");
  }

  public float getFloat(int parameterIndex) {
    DmLogger.method("AqlCallableStatement#getFloat", parameterIndex);
    throw AqlDiagnostics.driverNotSupport("getFloat");
  }

  public float getFloat(String parameterName) {
    DmLogger.method("AqlCallableStatement#getFloat", parameterName);
    throw AqlDiagnostics.driverNotSupport("getFloat");
  }

  public int getInt(int parameterIndex) {
    DmLogger.method("AqlCallableStatement#getInt", parameterIndex);
    throw AqlDiagnostics.driverNotSupport("getInt");
  }

  public int getInt(String parameterName) {
    DmLogger.method("AqlCallableStatement#getInt", parameterName);
    throw AqlDiagnostics.driverNotSupport("getInt");
  }

  public long getLong(int parameterIndex) {
    DmLogger.method("AqlCallableStatement#getLong", parameterIndex);
    throw AqlDiagnostics.driverNotSupport("getLong");
  }

  public long getLong(String parameterName) {
    DmLogger.method("AqlCallableStatement#getLong", parameterName);
    throw AqlDiagnostics.driverNotSupport("getLong");
  }

  public Object getObject(int parameterIndex) {
    // getObject is the generic path. Because it throws too, no getter in this class yields an OUT
    // value of any type.
    DmLogger.method("AqlCallableStatement#getObject", parameterIndex);
    throw AqlDiagnostics.driverNotSupport("getObject");
  }

  public Object getObject(int parameterIndex, Map map) {
    // The type map is taken as a raw Map and only logged; no custom type mapping is looked up.
    DmLogger.method("AqlCallableStatement#getObject",
                  new Object[] {new Integer(parameterIndex), map});
    throw AqlDiagnostics.driverNotSupport("getObject");
  }

  public Object getObject(String parameterName) {
    DmLogger.method("AqlCallableStatement#getObject", parameterName);
    throw AqlDiagnostics.driverNotSupport("getObject");
  }

  public Object getObject(String parameterName, Map map) {
    DmLogger.method("AqlCallableStatement#getObject",
                  new Object[] {parameterName, map});
    throw AqlDiagnostics.driverNotSupport("getObject");
  }

  public Ref getRef(int parameterIndex) {
    DmLogger.method("AqlCallableStatement#getRef", parameterIndex);
    throw AqlDiagnostics.driverNotSupport("getRef");
  }

  public Ref getRef(String parameterName) {
    DmLogger.method("AqlCallableStatement#getRef", parameterName);
    throw AqlDiagnostics.driverNotSupport("getRef");
  }

  public short getShort(int parameterIndex) {
    DmLogger.method("AqlCallableStatement#getShort", parameterIndex);
    throw AqlDiagnostics.driverNotSupport("getShort");
  }

  public short getShort(String parameterName) {
    DmLogger.method("AqlCallableStatement#getShort", parameterName);
    throw AqlDiagnostics.driverNotSupport("getShort");
  }

  public String getString(int parameterIndex) {
    // String output is refused before any decoding of server bytes could happen.
    DmLogger.method("AqlCallableStatement#getString", parameterIndex);
    throw AqlDiagnostics.driverNotSupport("getString");
  }

  public String getString(String parameterName) {
    DmLogger.method("AqlCallableStatement#getString", parameterName);
    throw AqlDiagnostics.driverNotSupport("getString");
  }

  public Time getTime(int parameterIndex) {
    DmLogger.method("AqlCallableStatement#getTime", parameterIndex);
    throw AqlDiagnostics.driverNotSupport("getTime");
  }

  public Time getTime(int parameterIndex, Calendar cal) {
    DmLogger.method("AqlCallableStatement#getTime",
                  new Object[] {new Integer(parameterIndex), cal});
    throw AqlDiagnostics.driverNotSupport("getTime");
  }

  public Time getTime(String parameterName) {
    DmLogger.method("AqlCallableStatement#getTime", parameterName);
    throw AqlDiagnostics.driverNotSupport("getTime");
  }

  public Time getTime(String parameterName, Calendar cal) {
    DmLogger.method("AqlCallableStatement#getTime",
                  new Object[] {parameterName, cal});
    throw AqlDiagnostics.driverNotSupport("getTime");
  }

  public Timestamp getTimestamp(int parameterIndex) {
    // The timestamp getters, with or without a Calendar, fail the same way as the date and time
    // ones above.
    DmLogger.method("AqlCallableStatement#getTimestamp", parameterIndex);
    throw AqlDiagnostics.driverNotSupport("getTimestamp");
  }

  public Timestamp getTimestamp(int parameterIndex, Calendar cal) {
    DmLogger.method("AqlCallableStatement#getTimestamp",
                  new Object[] {new Integer(parameterIndex), cal});
    throw AqlDiagnostics.driverNotSupport("getTimestamp");
  }

  public Timestamp getTimestamp(String parameterName) {
    DmLogger.method("AqlCallableStatement#getTimestamp", parameterName);
    throw AqlDiagnostics.driverNotSupport("getTimestamp");
  }

  public Timestamp getTimestamp(String parameterName, Calendar cal) {
    DmLogger.method("AqlCallableStatement#getTimestamp",
                  new Object[] {parameterName, cal});
    throw AqlDiagnostics.driverNotSupport("getTimestamp");
  }

  public URL getURL(int parameterIndex) {
    // URL output is refused; no URL object is built from a parameter value.
    DmLogger.method("AqlCallableStatement#getURL", parameterIndex);
    throw AqlDiagnostics.driverNotSupport("getURL");
  }

  public URL getURL(String parameterName) {
    DmLogger.method("AqlCallableStatement#getURL", parameterName);
    throw AqlDiagnostics.driverNotSupport("getURL");
  }

  public void registerOutParameter(int parameterIndex, int sqlType) {
    // JDBC has OUT parameters registered before execute and read afterwards through the getters
    // above. Registration already throws here, so that sequence can't start on this class.
    DmLogger.method("AqlCallableStatement#registerOutParameter",
                  new Object[] {new Integer(parameterIndex), new Integer(sqlType)});
    throw AqlDiagnostics.driverNotSupport("registerOutParameter");
  }

  public void registerOutParameter(int parameterIndex, int sqlType, int scale) {
    // The scale form used for DECIMAL and NUMERIC OUT values is refused just like the plain form.
    DmLogger.method("AqlCallableStatement#registerOutParameter",
                  new Object[] {new Integer(parameterIndex), new Integer(sqlType),
                  new Integer(scale)});
    throw AqlDiagnostics.driverNotSupport("registerOutParameter");
  }

  public void registerOutParameter(int parameterIndex, int sqlType,
                                   String typeName) {
    // The typeName form, meant for user-defined and REF types, logs the name and refuses the call.
    DmLogger.method("AqlCallableStatement#registerOutParameter",
                  new Object[] {new Integer(parameterIndex), new Integer(sqlType),
                  typeName});
    throw AqlDiagnostics.driverNotSupport("registerOutParameter");
  }

  public void registerOutParameter(String parameterName, int sqlType) {
    // Registration by parameter name fails just like registration by index, so neither addressing
    // style works for OUT values.
    DmLogger.method("AqlCallableStatement#registerOutParameter",
                  new Object[] {parameterName, new Integer(sqlType)});
    throw AqlDiagnostics.driverNotSupport("registerOutParameter");
  }

  public void registerOutParameter(String parameterName, int sqlType,
                                   int scale) {
    DmLogger.method("AqlCallableStatement#registerOutParameter",
                  new Object[] {parameterName, new Integer(sqlType), new Integer(scale)});
    throw AqlDiagnostics.driverNotSupport("registerOutParameter");
  }

  public void registerOutParameter(String parameterName, int sqlType,
                                   String typeName) {
    DmLogger.method("AqlCallableStatement#registerOutParameter",
                  new Object[] {parameterName, new Integer(sqlType), typeName});
    throw AqlDiagnostics.driverNotSupport("registerOutParameter");
  }

  public void setAsciiStream(String parameterName, InputStream x,
                             int length) {
    // The setters that take a parameter name are the named counterparts of the indexed setters,
    // which this class doesn't declare and so inherits; only the named forms are refused here.
    // This method doesn't read the stream itself, and closing it stays with the caller.
    DmLogger.method("AqlCallableStatement#setAsciiStream",
                  new Object[] {parameterName, x, new Integer(length)});
    throw AqlDiagnostics.driverNotSupport("setAsciiStream");
  }

  public void setBigDecimal(String parameterName, BigDecimal x) {
    // The BigDecimal is placed in the log array as given, and no scale or rounding is applied.
    DmLogger.method("AqlCallableStatement#setBigDecimal",
                  new Object[] {parameterName, x});
    throw AqlDiagnostics.driverNotSupport("setBigDecimal");
  }

  public void setBinaryStream(String parameterName, InputStream x,
                              int length) {
    // Like the ASCII form, the binary stream and its int length are logged only and not consumed
    // by this method.
    DmLogger.method("AqlCallableStatement#setBinaryStream",
                  new Object[] {parameterName, x, new Integer(length)});
    throw AqlDiagnostics.driverNotSupport("setBinaryStream");
  }

  public void setBoolean(String parameterName, boolean x) {
    // Primitive values are boxed (new Boolean, new Byte, new Double and so on) only so they fit
    // into the Object array passed to the logger.
    DmLogger.method("AqlCallableStatement#setBoolean",
                  new Object[] {parameterName, new Boolean(x)});
    throw AqlDiagnostics.driverNotSupport("setBoolean");
  }

  public void setByte(String parameterName, byte x) {
    DmLogger.method("AqlCallableStatement#setByte",
                  new Object[] {parameterName, new Byte(x)});
    throw AqlDiagnostics.driverNotSupport("setByte");
  }

  public void setBytes(String parameterName, byte[] x) {
    // The array literal holds a reference to the caller's byte array, not a copy.
    DmLogger.method("AqlCallableStatement#setBytes",
                  new Object[] {parameterName, x});
    throw AqlDiagnostics.driverNotSupport("setBytes");
  }

  public void setCharacterStream(String parameterName, Reader reader,
                                 int length) {
    // A Reader with an int length is refused; the long-length and length-less overloads further
    // down are refused as well.
    DmLogger.method("AqlCallableStatement#setCharacterStream",
                  new Object[] {parameterName, reader, new Integer(length)});
    throw AqlDiagnostics.driverNotSupport("setCharacterStream");
  }

  public void setDate(String parameterName, Date x) {
    DmLogger.method("AqlCallableStatement#setDate",
                  new Object[] {parameterName, x});
    throw AqlDiagnostics.driverNotSupport("setDate");
  }

  public void setDate(String parameterName, Date x, Calendar cal) {
    // The Calendar is logged with the date, and no zone adjustment is computed.
    DmLogger.method("AqlCallableStatement#setDate",
                  new Object[] {parameterName, x, cal});
    throw AqlDiagnostics.driverNotSupport("setDate");
  }

  public void setDouble(String parameterName, double x) {
    DmLogger.method("AqlCallableStatement#setDouble",
                  new Object[] {parameterName, new Double(x)});
    throw AqlDiagnostics.driverNotSupport("setDouble");
  }

  public void setFloat(String parameterName, float x) {
    DmLogger.method("AqlCallableStatement#setFloat",
                  new Object[] {parameterName, new Float(x)});
    throw AqlDiagnostics.driverNotSupport("setFloat");
  }

  public void setInt(String parameterName, int x) {
    // Even the simplest typed binds by name fail, so a caller binding by name has no working
    // setter in this class.
    DmLogger.method("AqlCallableStatement#setInt",
                  new Object[] {parameterName, new Integer(x)});
    throw AqlDiagnostics.driverNotSupport("setInt");
  }

  public void setLong(String parameterName, long x) {
    DmLogger.method("AqlCallableStatement#setLong",
                  new Object[] {parameterName, new Long(x)});
    throw AqlDiagnostics.driverNotSupport("setLong");
  }

  public void setNull(String parameterName, int sqlType) {
    // setNull by name is refused too, so SQL NULL can't be bound through a parameter name either.
    DmLogger.method("AqlCallableStatement#setNull",
                  new Object[] {parameterName, new Integer(sqlType)});
    throw AqlDiagnostics.driverNotSupport("setNull");
  }

  public void setNull(String parameterName, int sqlType, String typeName) {
    // The typeName overload for user-defined types adds the type name to the log and fails the
    // same way.
    DmLogger.method("AqlCallableStatement#setNull",
                  new Object[] {parameterName, new Integer(sqlType), typeName});
    throw AqlDiagnostics.driverNotSupport("setNull");
  }

  public void setObject(String parameterName, Object x) {
    // setObject performs no type inspection of x before refusing.
    DmLogger.method("AqlCallableStatement#setObject",
                  new Object[] {parameterName, x});
    throw AqlDiagnostics.driverNotSupport("setObject");
  }

  public void setObject(String parameterName, Object x, int targetSqlType) {
    // The target SQL type is logged only; no conversion from x to that type is tried.
    DmLogger.method("AqlCallableStatement#setObject",
                  new Object[] {parameterName, x, new Integer(targetSqlType)});
    throw AqlDiagnostics.driverNotSupport("setObject");
  }

  public void setObject(String parameterName, Object x, int targetSqlType,
                        int scale) {
    // Scale is boxed with the other arguments for the log, and no rounding of x is attempted.
    DmLogger.method("AqlCallableStatement#setObject",
                  new Object[] {parameterName, x, new Integer(targetSqlType),
                  new Integer(scale)});
    throw AqlDiagnostics.driverNotSupport("setObject");
  }

  public void setShort(String parameterName, short x) {
    DmLogger.method("AqlCallableStatement#setShort",
                  new Object[] {parameterName, new Short(x)});
    throw AqlDiagnostics.driverNotSupport("setShort");
  }

  public void setString(String parameterName, String x) {
    // The string value is logged as is, and no character encoding to bytes happens here.
    DmLogger.method("AqlCallableStatement#setString",
                  new Object[] {parameterName, x});
    throw AqlDiagnostics.driverNotSupport("setString");
  }

  public void setTime(String parameterName, Time x) {
    DmLogger.method("AqlCallableStatement#setTime",
                  new Object[] {parameterName, x});
    throw AqlDiagnostics.driverNotSupport("setTime");
  }

  public void setTime(String parameterName, Time x, Calendar cal) {
    DmLogger.method("AqlCallableStatement#setTime",
                  new Object[] {parameterName, x, cal});
    throw AqlDiagnostics.driverNotSupport("setTime");
  }

  public void setTimestamp(String parameterName, Timestamp x) {
    // Named timestamp binds fail, with or without a Calendar.
    DmLogger.method("AqlCallableStatement#setTimestamp",
                  new Object[] {parameterName, x});
    throw AqlDiagnostics.driverNotSupport("setTimestamp");
  }

  public void setTimestamp(String parameterName, Timestamp x, Calendar cal) {
    DmLogger.method("AqlCallableStatement#setTimestamp",
                  new Object[] {parameterName, x, cal});
    throw AqlDiagnostics.driverNotSupport("setTimestamp");
  }

  public void setURL(String parameterName, URL val) {
    // The URL is logged but never opened or resolved.
    DmLogger.method("AqlCallableStatement#setURL",
                  new Object[] {parameterName, val});
    throw AqlDiagnostics.driverNotSupport("setURL");
  }

  public boolean wasNull() {
    // JDBC defines wasNull as reporting on the OUT value most recently read. No getter here ever
    // returns one, so it throws rather than answer false.
    DmLogger.method("AqlCallableStatement#wasNull");
    throw AqlDiagnostics.driverNotSupport("wasNull");
  }

  // JDBC 4

  public RowId getRowId(int parameterIndex) throws SQLException {
    // From here on, the methods declare SQLException and throw what AqlDiagnostics.unsupported
    // builds. That factory gets the qualified "AqlCallableStatement#..." name, not the bare name
    // used above. The log call still comes first.
    DmLogger.method("AqlCallableStatement#getRowId", parameterIndex);
    throw AqlDiagnostics.unsupported("AqlCallableStatement#getRowId");
  }

  public RowId getRowId(String parameterName) throws SQLException {
    DmLogger.method("AqlCallableStatement#getRowId", parameterName);
    throw AqlDiagnostics.unsupported("AqlCallableStatement#getRowId");
  }

  public void setRowId(String parameterName, RowId x) throws SQLException {
    // RowId values are refused in both directions, by name for binds and by index or name for
    // reads.
    DmLogger.method("AqlCallableStatement#setRowId", new Object[] {parameterName, x});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setRowId");
  }

  public void setNString(String parameterName, String value) throws SQLException {
    // The national-character variants (NString, NCharacterStream, NClob) are all refused, so this
    // class has no separate national-character path.
    DmLogger.method("AqlCallableStatement#setNString", new Object[] {parameterName, value});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setNString");
  }

  public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
    // The long length of the JDBC 4 stream setters is boxed with new Long so it fits into the log
    // array.
    DmLogger.method("AqlCallableStatement#setNCharacterStream", new Object[] {parameterName, reader, new Long(length)});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setNCharacterStream");
  }

  public void setNClob(String parameterName, NClob x) throws SQLException {
    DmLogger.method("AqlCallableStatement#setNClob", new Object[] {parameterName, x});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setNClob");
  }

  public void setClob(String parameterName, Reader reader, long length) throws SQLException {
    // The Reader-based Clob bind is refused before the Reader is touched by this method.
    DmLogger.method("AqlCallableStatement#setClob", new Object[] {parameterName, reader, new Long(length)});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setClob");
  }

  public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
    DmLogger.method("AqlCallableStatement#setBlob", new Object[] {parameterName, inputStream, new Long(length)});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setBlob");
  }

  public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
    DmLogger.method("AqlCallableStatement#setNClob", new Object[] {parameterName, reader, new Long(length)});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setNClob");
  }

  public NClob getNClob(int parameterIndex) throws SQLException {
    // National lob output is refused by index and by name, the same as national lob input.
    DmLogger.method("AqlCallableStatement#getNClob", parameterIndex);
    throw AqlDiagnostics.unsupported("AqlCallableStatement#getNClob");
  }

  public NClob getNClob(String parameterName) throws SQLException {
    DmLogger.method("AqlCallableStatement#getNClob", parameterName);
    throw AqlDiagnostics.unsupported("AqlCallableStatement#getNClob");
  }

  public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
    // SQLXML is refused both as input and as output.
    DmLogger.method("AqlCallableStatement#setSQLXML", new Object[] {parameterName, xmlObject});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setSQLXML");
  }

  public SQLXML getSQLXML(int parameterIndex) throws SQLException {
    DmLogger.method("AqlCallableStatement#getSQLXML", parameterIndex);
    throw AqlDiagnostics.unsupported("AqlCallableStatement#getSQLXML");
  }

  public SQLXML getSQLXML(String parameterName) throws SQLException {
    DmLogger.method("AqlCallableStatement#getSQLXML", parameterName);
    throw AqlDiagnostics.unsupported("AqlCallableStatement#getSQLXML");
  }

  public String getNString(int parameterIndex) throws SQLException {
    DmLogger.method("AqlCallableStatement#getNString", parameterIndex);
    throw AqlDiagnostics.unsupported("AqlCallableStatement#getNString");
  }

  public String getNString(String parameterName) throws SQLException {
    DmLogger.method("AqlCallableStatement#getNString", parameterName);
    throw AqlDiagnostics.unsupported("AqlCallableStatement#getNString");
  }

  public Reader getNCharacterStream(int parameterIndex) throws SQLException {
    DmLogger.method("AqlCallableStatement#getNCharacterStream", parameterIndex);
    throw AqlDiagnostics.unsupported("AqlCallableStatement#getNCharacterStream");
  }

  public Reader getNCharacterStream(String parameterName) throws SQLException {
    DmLogger.method("AqlCallableStatement#getNCharacterStream", parameterName);
    throw AqlDiagnostics.unsupported("AqlCallableStatement#getNCharacterStream");
  }

  public Reader getCharacterStream(int parameterIndex) throws SQLException {
    // getCharacterStream sits in this block and fails through unsupported, not driverNotSupport,
    // so its exception comes from the other factory than that of the getters above.
    DmLogger.method("AqlCallableStatement#getCharacterStream", parameterIndex);
    throw AqlDiagnostics.unsupported("AqlCallableStatement#getCharacterStream");
  }

  public Reader getCharacterStream(String parameterName) throws SQLException {
    DmLogger.method("AqlCallableStatement#getCharacterStream", parameterName);
    throw AqlDiagnostics.unsupported("AqlCallableStatement#getCharacterStream");
  }

  public void setBlob(String parameterName, Blob x) throws SQLException {
    DmLogger.method("AqlCallableStatement#setBlob", new Object[] {parameterName, x});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setBlob");
  }

  public void setClob(String parameterName, Clob x) throws SQLException {
    DmLogger.method("AqlCallableStatement#setClob", new Object[] {parameterName, x});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setClob");
  }

  public void setAsciiStream(String parameterName, InputStream inputStream, long length) throws SQLException {
    // The long-length stream setters overload the int-length ones declared earlier. Both overloads
    // fail, but through different factories.
    DmLogger.method("AqlCallableStatement#setAsciiStream", new Object[] {parameterName, inputStream, new Long(length)});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setAsciiStream");
  }

  public void setBinaryStream(String parameterName, InputStream inputStream, long length) throws SQLException {
    DmLogger.method("AqlCallableStatement#setBinaryStream", new Object[] {parameterName, inputStream, new Long(length)});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setBinaryStream");
  }

  public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
    DmLogger.method("AqlCallableStatement#setCharacterStream", new Object[] {parameterName, reader, new Long(length)});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setCharacterStream");
  }

  public void setAsciiStream(String parameterName, InputStream inputStream) throws SQLException {
    // In JDBC the length-less stream forms leave the length to be found by reading to the end;
    // here the call fails before any read.
    DmLogger.method("AqlCallableStatement#setAsciiStream", new Object[] {parameterName, inputStream});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setAsciiStream");
  }

  public void setBinaryStream(String parameterName, InputStream inputStream) throws SQLException {
    DmLogger.method("AqlCallableStatement#setBinaryStream", new Object[] {parameterName, inputStream});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setBinaryStream");
  }

  public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
    DmLogger.method("AqlCallableStatement#setCharacterStream", new Object[] {parameterName, reader});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setCharacterStream");
  }

  public void setNCharacterStream(String parameterName, Reader reader) throws SQLException {
    DmLogger.method("AqlCallableStatement#setNCharacterStream", new Object[] {parameterName, reader});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setNCharacterStream");
  }

  public void setClob(String parameterName, Reader reader) throws SQLException {
    DmLogger.method("AqlCallableStatement#setClob", new Object[] {parameterName, reader});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setClob");
  }

  public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
    // A Blob taken from an InputStream without a length is refused like the Blob-object form
    // above.
    DmLogger.method("AqlCallableStatement#setBlob", new Object[] {parameterName, inputStream});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setBlob");
  }

  public void setNClob(String parameterName, Reader reader) throws SQLException {
    DmLogger.method("AqlCallableStatement#setNClob", new Object[] {parameterName, reader});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#setNClob");
  }

  public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
    // The typed getObject uses a Class token to pick the return type. The token is logged and the
    // call fails before T is needed, so the generic return never produces a value.
    DmLogger.method("AqlCallableStatement#getObject", new Object[] {new Integer(parameterIndex), type});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#getObject");
  }

  public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
    // The name-based typed getObject is the last refused getter; it follows the same
    // log-then-throw order.
    DmLogger.method("AqlCallableStatement#getObject", new Object[] {parameterName, type});
    throw AqlDiagnostics.unsupported("AqlCallableStatement#getObject");
  }
}

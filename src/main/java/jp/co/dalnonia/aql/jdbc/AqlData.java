/*
 * Holds one typed column or parameter value. It stores the raw data object, a type name used in
 * every message, and the warning left by the latest conversion. Each conversion getter and setter
 * here throws a 07006 error. Subclasses override only the conversions their type supports.
 * getObject, getString, toString and the accessors work on the stored object directly. The
 * protected factories build the SQLException and SQLWarning messages that subclasses throw or
 * record.
 */
package jp.co.dalnonia.aql.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

class AqlData
{
    /**
     * Set by each subclass constructor, for example "BIT". It stays null in the base class and
     * then prints as "null" in messages.
     */
    protected String typeName;
    protected Object data;
    /**
     * Cleared by setData; getters that convert may replace or clear it.
     */
    protected SQLWarning warning;

    AqlData()
    {
        typeName = null;
        data = null;
        warning = null;
    }

    /**
     * No type check is made. AqlDataBit's getters cast the object to byte[] and read index 0, so a
     * value stored there must be a non-empty byte[].
     */
    void setData(Object data)
    {
        this.data = data;
        warning = null;
    }

    Object getData()
    {
        return data;
    }

    InputStream getAsciiStream()
        throws SQLException
    {
        throw cannotConvertTo("AsciiStream");
    }

    BigDecimal getBigDecimal()
        throws SQLException
    {
        throw cannotConvertTo("BigDecimal");
    }

    BigDecimal getBigDecimal(int scale)
        throws SQLException
    {
        throw cannotConvertTo("BigDecimal");
    }

    boolean getBoolean()
        throws SQLException
    {
        throw cannotConvertTo("boolean");
    }

    byte getByte()
        throws SQLException
    {
        throw cannotConvertTo("byte");
    }

    Reader getCharacterStream()
        throws SQLException
    {
        throw cannotConvertTo("CharacterStream");
    }

    Date getDate()
        throws SQLException
    {
        throw cannotConvertTo("Date");
    }

    Date getDate(Calendar calendar)
        throws SQLException
    {
        throw cannotConvertTo("Date");
    }

    double getDouble()
        throws SQLException
    {
        throw cannotConvertTo("double");
    }

    float getFloat()
        throws SQLException
    {
        throw cannotConvertTo("float");
    }

    int getInt()
        throws SQLException
    {
        throw cannotConvertTo("int");
    }

    long getLong()
        throws SQLException
    {
        throw cannotConvertTo("long");
    }

    Object getObject()
        throws SQLException
    {
        return data;
    }

    short getShort()
        throws SQLException
    {
        throw cannotConvertTo("short");
    }

    /**
     * Gives the bracketed toString form: data "abc" with no type name yields "[null:abc]".
     */
    String getString()
        throws SQLException
    {
        return toString();
    }

    Time getTime()
        throws SQLException
    {
        throw cannotConvertTo("Time");
    }

    Time getTime(Calendar calendar)
        throws SQLException
    {
        throw cannotConvertTo("Time");
    }

    Timestamp getTimestamp()
        throws SQLException
    {
        throw cannotConvertTo("Timestamp");
    }

    Timestamp getTimestamp(Calendar calendar)
        throws SQLException
    {
        throw cannotConvertTo("Timestamp");
    }

    InputStream getUnicodeStream()
        throws SQLException
    {
        throw cannotConvertTo("UnicodeStream");
    }

    void setAsciiStream(InputStream x, int length)
        throws SQLException
    {
        throw cannotConvertFrom("AsciiStream");
    }

    void setBigDecimal(BigDecimal x)
        throws SQLException
    {
        throw cannotConvertFrom("BigDecimal");
    }

    void setCharacterStream(Reader reader, int length)
        throws SQLException
    {
        throw cannotConvertFrom("CharacterStream");
    }

    void setDate(Date date)
        throws SQLException
    {
        throw cannotConvertFrom("Date");
    }

    void setDate(Date date, Calendar calendar)
        throws SQLException
    {
        throw cannotConvertFrom("Date");
    }

    void setInt(int x)
        throws SQLException
    {
        throw cannotConvertFrom("Int");
    }

    void setLong(long x)
        throws SQLException
    {
        throw cannotConvertFrom("Long");
    }

    void setObject(Object x)
        throws SQLException
    {
        throw cannotConvertFrom("Object");
    }

    void setObject(Object x, int targetSqlType)
        throws SQLException
    {
        throw cannotConvertFrom("Object");
    }

    void setObject(Object x, int targetSqlType, int scale)
        throws SQLException
    {
        throw cannotConvertFrom("Object");
    }

    void setString(String x)
        throws SQLException
    {
        throw cannotConvertFrom("String");
    }

    void setUnicodeStream(InputStream x, int length)
        throws SQLException
    {
        throw cannotConvertFrom("UnicodeStream");
    }

    SQLWarning getWarning()
    {
        return warning;
    }

    boolean isNull()
    {
        return data == null;
    }

    /**
     * Byte arrays become two lowercase hex digits per byte, so {0x0A, 0xFF} with type BIT gives
     * "[BIT:0aff]". Null data gives "[BIT:null]".
     */
    public String toString()
    {
        String text = "null";
        if (data != null)
        {
            if (data instanceof byte[])
            {
                // byte arrays are shown as hex digits
                byte bytes[] = (byte[])data;
                StringBuffer hex = new StringBuffer(bytes.length);
                for (int i = 0; i < bytes.length; i++)
                {
                    String digits = Integer.toHexString(bytes[i] & 0xff);
                    // Integer.toHexString drops leading zeros, so 0x0A gives "a", which is padded
                    // here to "0a".
                    if (digits.length() == 1)
                    {
                        hex.append("0");
                    }
                    hex.append(digits);
                }

                text = hex.toString();
            } else
            {
                text = data.toString();
            }
        }
        return "[" + typeName + ":" + text + "]";
    }

    /**
     * Only builds the exception (SQLSTATE 07006, message "type->target"); the caller throws it.
     */
    protected final SQLException cannotConvertTo(String toType)
    {
        return new SQLException("Restricted data type attribute violation. " + typeName + "->" + toType, "07006");
    }

    /**
     * Same SQLSTATE as cannotConvertTo, with the arrow reversed: "source->type".
     */
    protected final SQLException cannotConvertFrom(String fromType)
    {
        return new SQLException("Restricted data type attribute violation. " + fromType + "->" + typeName, "07006");
    }

    protected final SQLException invalidCharacter(String value)
    {
        return new SQLException("Invalid character value for cast specification. (" + value + ")", "22018");
    }

    /**
     * A warning rather than an exception, and it carries no SQLSTATE.
     */
    protected final SQLWarning truncatedFrac(String toType, String value)
    {
        return new SQLWarning("Fractional truncation. " + typeName + "->" + toType + " (" + value + ")");
    }

    /**
     * SQLSTATE 22003. Both type names are passed in rather than taken from typeName.
     */
    protected final SQLException numericOutofRange(String fromType, String toType, String value)
    {
        return new SQLException("Numeric value out of range. " + fromType + "->" + toType + " (" + value + ")", "22003");
    }

    protected final SQLException invalidScale(int scale)
    {
        return new SQLException("Invalid scale value. (" + scale + ")");
    }

    protected final SQLException lengthMismatch()
    {
        return new SQLException("String data, length mismatch.");
    }
}

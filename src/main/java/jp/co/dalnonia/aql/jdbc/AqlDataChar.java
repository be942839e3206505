/*
 * Holds a fixed-width CHAR column value as a byte array and converts it to and from Java types.
 * Each getter decodes the bytes into a String through AqlString and parses it with the standard
 * parse or valueOf methods. Each getter first clears the inherited warning field and sets it again
 * when a fractional part or time of day is dropped; unparsable text becomes an SQLException from
 * the base-class helpers. Setters other than setData reduce their input to bytes or a String and
 * end in copyData, which pads with spaces up to the declared length and refuses longer input.
 * setData and getAsciiStream clone the array, so callers never share the stored bytes.
 */
package jp.co.dalnonia.aql.jdbc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.DataTruncation;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 *
 * CHAR型のデータ
 *
 */
class AqlDataChar extends AqlData {

    // 文字列の長さ
    private int length = 0;

    /**
     * With this constructor length stays 0, so copyData throws DataTruncation for any value of one
     * byte or more and stores an empty array otherwise.
     */
    AqlDataChar() {
        typeName = "CHAR";
    }          // AqlDataChar

    /**
     * this() sets the type name first; length is the declared width that copyData pads to and
     * checks against.
     */
    AqlDataChar( int length) {
        this();
        this.length = length;
    }

    @Override
    void setData( Object data) {
        // Stores the raw bytes as given, with no padding or width check, unlike the setters; the
        // clone keeps later changes to the caller's array out of this value.
        this.data = data == null ? null : ((byte[])data).clone();
        warning = null;
    }

    @Override
    InputStream getAsciiStream() {
        warning = null;
        if ( data == null) {
            return null;
        }
        else {
            // The stream reads a copy of the undecoded bytes, so consuming it cannot alter the
            // stored value.
            return new ByteArrayInputStream(((byte[])data).clone());
        }
    } // getAsciiStream

    @Override
    BigDecimal getBigDecimal() throws SQLException {
        warning = null;
        if ( data == null) {
            return null;
        }
        else {
            // Trimming lets space-padded text such as "12   " parse, while the untrimmed text goes
            // into the error.
            String str = AqlString.getString((byte[])data);
            try {
                return new BigDecimal(str.trim());
            }
            catch( NumberFormatException ex) {
                throw invalidCharacter( str);
            }
        }
    }

    @Override
    BigDecimal getBigDecimal( int scale) throws SQLException {
        if ( scale < 0) {
            throw invalidScale( scale);
        }
        warning = null;
        if ( data == null) {
            return null;
        }
        else {
            String str = AqlString.getString((byte[])data);
            BigDecimal bd;
            try {
                bd = new BigDecimal(str.trim());
            }
            catch( NumberFormatException ex) {
                throw invalidCharacter( str);
            }
            try {
                // setScale without a rounding mode throws ArithmeticException when digits would be
                // lost; the value is then cut toward zero with a warning, e.g. "1.239" at scale 2
                // gives 1.23.
                bd = bd.setScale( scale);
            }
            catch( ArithmeticException ex) {
                warning = truncatedFrac( "BigDecimal", str);
                bd = bd.setScale( scale, BigDecimal.ROUND_DOWN);
            }
            return bd;
        }
    }

    @Override
    boolean getBoolean() throws SQLException {
        warning = null;
        if ( data == null) {
            return false;
        }
        else {
            String str = AqlString.getString((byte[])data);
            float f;
            try {
                // Float.parseFloat ignores surrounding whitespace itself. 0 gives false and 1
                // gives true; other values strictly between 0 and 2 give true with a warning, e.g.
                // "0.5"; anything else, negatives included, throws out of range.
                f = Float.parseFloat( str);
            }
            catch( NumberFormatException ex) {
                throw invalidCharacter( str);
            }
            if ( f == 0) {
                return false;
            }
            else if ( f == 1) {
                return true;
            }
            else if ( (f > 0) && (f < 2)) {
                warning = truncatedFrac( "boolean", str);
                return true;
            }
            else {
                throw numericOutofRange( typeName, "boolean", str);
            }
        }
    }

    @Override
    byte getByte() throws SQLException {
        warning = null;
        if ( data == null) {
            return 0;
        }
        else {
            String str = AqlString.getString((byte[])data);
            try {
                // The exact parse covers plain integers. On failure the text is reread as a float,
                // so "12.7" gives 12 with a warning, "200" fails the range check, and text that is
                // not a number throws invalidCharacter.
                return Byte.parseByte( str.trim());
            }
            catch( NumberFormatException ex0) {
                float f;
                try {
                    f = Float.parseFloat( str);
                }
                catch( NumberFormatException ex) {
                    throw invalidCharacter( str);
                }
                if ( (f < Byte.MIN_VALUE) || (f > Byte.MAX_VALUE)) {
                    throw numericOutofRange( typeName, "byte", str);
                }
                warning = truncatedFrac( "byte", str);
                return (byte)f;
            }
        }
    }

    @Override
    Reader getCharacterStream() {
        warning = null;
        if ( data == null) {
            return null;
        }
        else {
            // The Reader returns the decoded text with its pad spaces.
            String str = AqlString.getString((byte[])data);
            return new StringReader(str);
        }
    }

    @Override
    Date getDate() throws SQLException {
        warning = null;
        if ( data == null) {
            return null;
        }
        else {
            String str = AqlString.getString((byte[])data);
            try {
                // The plain date form is tried first; any parse failure falls through to the
                // timestamp form below.
                return Date.valueOf( str.trim());
            }
            catch( NumberFormatException ex) {
                // do nothing
            }
            catch( IllegalArgumentException ex) {
                // do nothing
            }
            Timestamp ts;
            try {
                // A full timestamp is also accepted. A non-zero time of day, read through a
                // default-zone calendar, only sets a warning, and the returned Date is built from
                // the whole instant, so its time part is kept.
                ts = Timestamp.valueOf( str.trim());
                Calendar cal = new GregorianCalendar();
                cal.setTime(ts);
                if ( cal.get(Calendar.HOUR_OF_DAY) != 0
                     || cal.get(Calendar.MINUTE) != 0
                     || cal.get(Calendar.SECOND) != 0
                     || ts.getNanos() != 0 ) {
                    warning = truncatedFrac( "Date", str);
                }
                return new Date(ts.getTime());
            }
            catch( IllegalArgumentException ex) {
                throw invalidCharacter( str);
            }
        }
    }

    @Override
    Date getDate( Calendar cal) throws SQLException {
        warning = null;
        if ( data == null) {
            return null;
        }
        else {
            String str = AqlString.getString((byte[])data);
            try {
                // The date is taken as midnight in the calendar's time zone.
                return new Date( AqlDataTimestamp.getMSec( new Timestamp( Date.valueOf( str.trim()).getTime()), (Calendar)cal.clone()));
            }
            catch( NumberFormatException ex) {
                // do nothing
            }
            catch( IllegalArgumentException ex) {
                // do nothing
            }
            Timestamp ts;
            try {
                // Cloning keeps the caller's calendar unchanged; the time-of-day check then reads
                // the clone after AqlDataTimestamp.getMSec has used it.
                ts = Timestamp.valueOf( str.trim());
                cal = (Calendar)cal.clone();
                long msec = AqlDataTimestamp.getMSec( ts, cal);
                if ( cal.get(Calendar.HOUR_OF_DAY) != 0
                     || cal.get(Calendar.MINUTE) != 0
                     || cal.get(Calendar.SECOND) != 0
                     || ts.getNanos() != 0 ) {
                    warning = truncatedFrac( "Date", str);
                }
                return new Date(msec);
            }
            catch( IllegalArgumentException ex) {
                throw invalidCharacter( str);
            }
        }
    }

    @Override
    double getDouble() throws SQLException {
        warning = null;
        if ( data == null) {
            return 0;
        }
        else {
            String str = AqlString.getString((byte[])data);
            try {
                // Trimming removes the padding; Double.parseDouble also accepts forms such as
                // "1e3".
                return Double.parseDouble( str.trim());
            }
            catch( NumberFormatException ex) {
                throw invalidCharacter( str);
            }
        }
    }

    @Override
    float getFloat() throws SQLException {
        warning = null;
        if ( data == null) {
            return 0;
        }
        else {
            String str = AqlString.getString((byte[])data);
            try {
                return Float.parseFloat( str.trim());
            }
            catch( NumberFormatException ex) {
                throw invalidCharacter( str);
            }
        }
    }

    @Override
    int getInt() throws SQLException {
        warning = null;
        if ( data == null) {
            return 0;
        }
        else {
            String str = AqlString.getString((byte[])data);
            try {
                // Only when the exact parse fails is the text reread as a double, so "-3.9"
                // returns -3 with a warning and values past the int range throw numericOutofRange.
                return Integer.parseInt( str.trim());
            }
            catch( NumberFormatException ex0) {
                double f;
                try {
                    f = Double.parseDouble( str);
                }
                catch( NumberFormatException ex) {
                    throw invalidCharacter( str);
                }
                if ( (f < Integer.MIN_VALUE) || (f > Integer.MAX_VALUE)) {
                    throw numericOutofRange( typeName, "int", str);
                }
                warning = truncatedFrac( "int", str);
                return (int)f;
            }
        }
    }

    @Override
    long getLong() throws SQLException {
        warning = null;
        if ( data == null) {
            return 0;
        }
        else {
            String str = AqlString.getString((byte[])data);
            try {
                // Same fallback as getInt, with the range check against long bounds.
                return Long.parseLong( str.trim());
            }
            catch( NumberFormatException ex0) {
                double f;
                try {
                    f = Double.parseDouble( str);
                }
                catch( NumberFormatException ex) {
                    throw invalidCharacter( str);
                }
                if ( (f < Long.MIN_VALUE) || (f > Long.MAX_VALUE)) {
                    throw numericOutofRange( typeName, "long", str);
                }
                warning = truncatedFrac( "long", str);
                return (long)f;
            }
        }
    }

    @Override
    Object getObject() {
        // The object form is the decoded String with its padding, and it resets warning the same
        // way.
        return getString();
    }

    @Override
    short getShort() throws SQLException {
        warning = null;
        if ( data == null) {
            return 0;
        }
        else {
            String str = AqlString.getString((byte[])data);
            try {
                // Same fallback as getByte, using the short range.
                return Short.parseShort( str.trim());
            }
            catch( NumberFormatException ex0) {
                float f;
                try {
                    f = Float.parseFloat( str);
                }
                catch( NumberFormatException ex) {
                    throw invalidCharacter( str);
                }
                if ( (f < Short.MIN_VALUE) || (f > Short.MAX_VALUE)) {
                    throw numericOutofRange( typeName, "short", str);
                }
                warning = truncatedFrac( "short", str);
                return (short)f;
            }
        }
    }

    @Override
    String getString() {
        warning = null;
        if ( data == null) {
            return null;
        }
        else {
            // The text includes the trailing spaces that copyData added.
            return AqlString.getString((byte[])data);
        }
    }

    @Override
    Time getTime() throws SQLException {
        warning = null;
        if ( data == null) {
            return null;
        }
        String str = AqlString.getString((byte[])data);
        try {
            // Only a NumberFormatException from Time.valueOf falls through to the timestamp parse;
            // any other IllegalArgumentException is reported as invalid text at once.
            return Time.valueOf( str.trim());
        }
        catch( NumberFormatException ex) {
        }
        catch( IllegalArgumentException ex) {
            throw invalidCharacter( str);
        }
        Timestamp ts;
        try {
            ts = Timestamp.valueOf( str.trim());
        }
        catch( IllegalArgumentException ex) {
            throw invalidCharacter( str);
        }
        // Only non-zero nanoseconds raise a warning; the returned Time keeps the whole instant,
        // date part included.
        if ( ts.getNanos() != 0) {
            warning = truncatedFrac( "Time", str);
        }
        return new Time(ts.getTime());
    }

    @Override
    Time getTime( Calendar c) throws SQLException {
        // The time is taken in the calendar's time zone.
        Time time = getTime();
        if ( time != null) {
            // The instant is recomputed by AqlDataTimestamp.getMSec against a clone of c, so the
            // caller's calendar is not changed; any warning set by getTime() stays.
            time.setTime( AqlDataTimestamp.getMSec( new Timestamp( time.getTime()), (Calendar)c.clone()));
        }
        return time;
    }

    @Override
    Timestamp getTimestamp() throws SQLException {
        warning = null;
        if ( data == null) {
            return null;
        }
        else {
            String str = AqlString.getString((byte[])data);
            try {
                return Timestamp.valueOf( str.trim());
            }
            catch( IllegalArgumentException ex) {
                throw invalidCharacter( str);
            }
        }
    }

    @Override
    Timestamp getTimestamp( Calendar c) throws SQLException {
        // The date and time are taken in the calendar's time zone.
        Timestamp ts = getTimestamp();
        if ( ts != null) {
            // Nanos are saved and restored because Timestamp.setTime overwrites the fractional
            // second with the millisecond part of the new value.
            int nanos = ts.getNanos();
            ts.setTime( AqlDataTimestamp.getMSec( ts, (Calendar)c.clone()));
            ts.setNanos( nanos);
        }
        return ts;
    }

    @Override
    @SuppressWarnings("deprecation")
    InputStream getUnicodeStream() {
        warning = null;
        if ( data == null) {
            return null;
        }
        else {
            String str = AqlString.getString((byte[])data);
            byte bytes[];
            try {
                // Re-encodes the decoded text as UTF-8 and falls back to the platform charset only
                // if UTF-8 is unavailable.
                bytes = str.getBytes( "UTF-8");
            }
            catch( UnsupportedEncodingException ex) {
                bytes = str.getBytes();
            }
            return new ByteArrayInputStream(bytes);
        }
    }

    @Override
    void setAsciiStream( InputStream x, int length) throws SQLException {
        // A negative length is refused before allocation. With length 0 the read returns 0, so an
        // all-space value of the column width is stored.
        if ( length < 0) {
            throw lengthMismatch();
        }
        byte bytes[] = new byte[length];
        int len;
        try {
            // Reads until length bytes or the end of the stream; a shorter value is padded. End of
            // stream before any byte is a length mismatch.
            len = x.read( bytes, 0, length);
            // One read may return fewer bytes than asked, so the loop keeps reading; e.g. length 5
            // and a 3-byte stream end with len 3, and copyData adds two spaces.
            for ( int n; len != -1 && len < length && (n = x.read( bytes, len, length - len)) != -1; ) {
                len += n;
            }
        }
        catch( IOException ex) {
            // I/O failures are rethrown as SQLException with only the exception text.
            throw new SQLException(ex.toString());
        }
        if ( len == -1) {
            throw lengthMismatch();
        }
        // The bytes go in without decoding, so length and the width check both count bytes.
        copyData( bytes, len);
    }

    @Override
    void setCharacterStream( Reader reader, int length) throws SQLException {
        if ( length < 0) {
            throw lengthMismatch();
        }
        // Same loop as setAsciiStream but counting chars. setString then encodes them, so the
        // width check applies to the encoded byte count, which can differ from length.
        char chars[] = new char[length];
        int len;
        try {
            len = reader.read( chars, 0, length);
            for ( int n; len != -1 && len < length && (n = reader.read( chars, len, length - len)) != -1; ) {
                len += n;
            }
        }
        catch( IOException ex) {
            throw new SQLException(ex.toString());
        }
        if ( len == -1) {
            throw lengthMismatch();
        }
        // Only the len chars actually read are kept.
        setString( new String(chars, 0, len));
    }

    @Override
    void setObject( Object x) throws SQLException {
        // This form accepts only a String; every other type is refused.
        if ( x instanceof String) {
            setString( (String)x);
        }
        else {
            throw cannotConvertFrom(x.getClass().toString());
        }
    }

    /**
     * targetSqlType is not consulted, and the value's own class picks the conversion. Booleans
     * become "1" or "0", which getBoolean reads back; numbers and date/time values use their
     * toString text, e.g. Double 1.0E10 becomes "1.0E10".
     */
    @Override
    void setObject( Object x, int targetSqlType) throws SQLException {
        if ( x instanceof String) {
            setString( (String)x);
        }
        else if ( x instanceof BigDecimal) {
            setString( ((BigDecimal)x).toString());
        }
        else if ( x instanceof Boolean) {
            if ( (Boolean)x) {
                setString( "1");
            }
            else {
                setString( "0");
            }
        }
        else if ( x instanceof Integer) {
            setString( ((Integer)x).toString());
        }
        else if ( x instanceof Long) {
            setString( ((Long)x).toString());
        }
        else if ( x instanceof Float) {
            setString( ((Float)x).toString());
        }
        else if ( x instanceof Double) {
            setString( ((Double)x).toString());
        }
        else if ( x instanceof java.sql.Date) {
            setString( ((java.sql.Date)x).toString());
        }
        else if ( x instanceof java.sql.Time) {
            setString( ((java.sql.Time)x).toString());
        }
        else if ( x instanceof java.sql.Timestamp) {
            setString( ((java.sql.Timestamp)x).toString());
        }
        else {
            throw cannotConvertFrom(x.getClass().toString());
        }
    }

    @Override
    void setObject( Object x, int targetSqlType, int scale)
            throws SQLException {
        // scaleは無視
        setObject( x, targetSqlType);
    }

    @Override
    void setString( String str) throws SQLException {
        // Every string setter ends here, and the width check uses the byte count from
        // AqlString.getBytes, not the char count.
        byte bytes[] = AqlString.getBytes(str);
        copyData( bytes, bytes.length);
    }

    @Override
    @SuppressWarnings("deprecation")
    void setUnicodeStream( InputStream x, int length) throws SQLException {
        if ( length < 0) {
            throw lengthMismatch();
        }
        byte bytes[] = new byte[length];
        int len;
        try {
            len = x.read( bytes, 0, length);
            for ( int n; len != -1 && len < length && (n = x.read( bytes, len, length - len)) != -1; ) {
                len += n;
            }
        }
        catch( IOException ex) {
            throw new SQLException(ex.toString());
        }
        if ( len == -1) {
            throw lengthMismatch();
        }
        String str;
        try {
            // The stream is read as UTF-8, the same encoding getUnicodeStream writes, and the
            // decoded text is re-encoded by setString.
            str = new String( bytes, 0, len, "UTF-8");
        }
        catch( UnsupportedEncodingException ex) {
            str = new String( bytes, 0, len);
        }
        setString( str);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // 独自メソッド
    //

    // データをcopyし、残りを空白で埋める
    private void copyData( byte[] bytes, int len) throws DataTruncation {
        // The check runs before data is replaced, so on DataTruncation the previous value remains;
        // the exception carries the input size and the column width.
        if ( len > length) {
            throw new DataTruncation( 0, true, false, len, length);
        }
        // A fresh array of exactly length bytes is stored, e.g. length 5 and "ab" give "ab"
        // followed by three pad bytes.
        data = new byte[length];
        for ( int i = 0; i < len; ++i) {
            ((byte[])data)[i] = bytes[i];
        }
        // The space byte fills the rest of the column.
        byte pad = (byte)0x20;
        for ( int i = len; i < length; ++i) {
            ((byte[])data)[i] = pad;
        }
    }
}

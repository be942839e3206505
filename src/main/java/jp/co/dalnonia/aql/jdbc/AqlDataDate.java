/*
 * Holds a DATE column value as eight digit bytes (four for the year, two each for month and day)
 * and converts it to and from java.sql.Date and Timestamp. Readers turn the digits into numbers
 * with toDigit and set them on a Calendar at midnight through getMSec. The forms without a
 * calendar use a new default-zone Calendar, and the calendar forms use a clone of the caller's.
 * Writers take the yyyy-mm-dd text of a Date, drop the two dashes and store the bytes.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 *
 * DATE型のデータ
 *
 */
class AqlDataDate extends AqlData {

    AqlDataDate() {
        typeName = "DATE";
    }

    @Override
    void setData( Object data) {
        this.data = data == null ? null : ((byte[])data).clone();
        warning = null;
    }

    @Override
    Date getDate() {
        warning = null;
        if ( data == null) {
            return null;
        }
        else {
            // The result is midnight of the stored date in the default time zone.
            Calendar cal = Calendar.getInstance();
            return new Date(getMSec(cal));
        }
    }

    @Override
    Date getDate( Calendar cal) {
        warning = null;
        if ( data == null) {
            return null;
        }
        else {
            cal = (Calendar)cal.clone();
            return new Date(getMSec(cal));
        }
    }

    @Override
    Object getObject() {
        return getDate();
    }

    @Override
    String getString() {
        warning = null;
        if ( data == null) {
            return null;
        }
        else {
            Calendar cal = Calendar.getInstance();
            return (new java.sql.Date(getMSec(cal))).toString();
        }
    }

    @Override
    Timestamp getTimestamp() {
        warning = null;
        if ( data == null) {
            return null;
        }
        else {
            Calendar cal = Calendar.getInstance();
            // These settings have no effect on the result, since getMSec sets every time field
            // itself.
            cal.set(Calendar.AM_PM, Calendar.AM);
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            return new Timestamp(getMSec(cal));
        }
    }

    @Override
    Timestamp getTimestamp( Calendar cal) {
        warning = null;
        if ( data == null) {
            return null;
        }
        else {
            cal = (Calendar)cal.clone();
            return new Timestamp(getMSec(cal));
        }
    }

    // calで指定されたカレンダーに従って、日付に応じた
    // ミリ秒を取得する (Calendarにセットして、時刻を
    // 取得するとミリ秒が計算される)
    private long getMSec( Calendar cal) {
        // The time of day is set to midnight, so every read of the same value gives the same
        // instant whatever the calendar held.
        cal.set( getYear(), getMonth(), getDay(), 0, 0, 0);
        cal.set( Calendar.MILLISECOND, 0);
        return cal.getTime().getTime();
    }

    // 年を取得
    private int getYear() {
        byte[] bytes = (byte[])data;
        // Each byte gives one decimal digit, e.g. bytes '1','2','3','4' give 1234.
        return toDigit(bytes[0])*1000
            +  toDigit(bytes[1])*100
            +  toDigit(bytes[2])*10
            +  toDigit(bytes[3]);
    }

    // 月を取得 (Calendarに合わせるため、-1する)
    private int getMonth() {
        byte[] bytes = (byte[])data;
        // For example, '0','3' gives 2, which is Calendar.MARCH.
        return toDigit(bytes[4])*10
            +  toDigit(bytes[5])
            -  1;
    }

    // 日を取得
    private int getDay() {
        byte[] bytes = (byte[])data;
        return toDigit(bytes[6])*10
            +  toDigit(bytes[7]);
    }

    // 数字に変換 ('0'-'9'は、下位nibbleの値に変換する。それ以外
    // の値については、適当に0を返す)
    private int toDigit(byte b) {
        // '5' (0x35) gives 5, a low nibble of 10 to 15 gives 0, and a space (0x20) also gives 0.
        int len = b&0x0f;
        return len <= 9 ? len : 0;
    }

    @Override
    void setDate( Date date) {
        // Index 7 is deleted before index 4 because deleting the first dash would shift the second
        // one left.
        StringBuffer buff = new StringBuffer( date.toString());
        buff.deleteCharAt(7);
        buff.deleteCharAt(4);
        data = AqlString.getBytes( buff.toString());
    }

    @Override
    void setDate( Date date, Calendar cal) {
        // The calendar is not used; the digits are the date as Date.toString shows it in the
        // default time zone.
        setDate(date);
    }

    @Override
    void setObject( Object x) throws SQLException {
        if ( x instanceof Date) {
            setDate( (Date)x);
        }
        else {
            throw cannotConvertFrom(x.getClass().toString());
        }
    }

    @Override
    void setObject( Object x, int targetSqlType) throws SQLException {
        if ( x instanceof Date) {
            setDate( (Date)x);
        }
        else if ( x instanceof String) {
            // Text not in the form Date.valueOf accepts throws IllegalArgumentException here.
            setDate( Date.valueOf( (String)x));
        }
        else if ( x instanceof Timestamp) {
            StringBuffer buff
                = new StringBuffer(x.toString().substring(0,10));
            buff.deleteCharAt(7);
            buff.deleteCharAt(4);
            data = AqlString.getBytes( buff.toString());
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
}

/*
 * Holds a timestamp column value as its raw character bytes and converts it on demand into
 * Timestamp, Date, Time or String. Each getter decodes the bytes with AqlString.getString, trims
 * them and parses them with Timestamp.valueOf. It resets warning first and sets it when the
 * conversion drops part of the time. The Calendar variants reinterpret the parsed wall-clock
 * fields in the Calendar's time zone through getMSec.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 *  {@link java.sql.Timestamp} オブジェクトの格納／取出機能を実装したデータオブジェクトです。
 *
 */
class AqlDataTimestamp extends AqlData {

  /**
   * データ種別名のコンストラクタ
   */
  AqlDataTimestamp() {
    typeName = "TIMESTAMP";
  }

  /**
   * 格納オブジェクトからの変換／セット
   *
   * @param data 格納／変換元のオブジェクト（バイト配列）
   */
  void setData(Object data) {
    // The array is cloned so that later changes to the caller's buffer do not alter the stored
    // value; null clears it.
    this.data = data == null ? null : ((byte[]) data).clone();
    warning = null;
  }

  Date getDate(){
      warning = null;
      if (data == null) return null;
      String timeStr = AqlString.getString((byte[]) this.data);
      Timestamp ts = Timestamp.valueOf(timeStr.trim());

      Calendar cal = new GregorianCalendar();
      cal.setTime(ts);
      // A warning is raised when any of hour, minute, second or nanos is non-zero, so "2020-01-02
      // 03:04:05" warns while "2020-01-02 00:00:00" does not; the Date is still built from the
      // full millisecond value.
      if (cal.get(Calendar.HOUR_OF_DAY) != 0 || cal.get(Calendar.MINUTE) != 0
              || cal.get(Calendar.SECOND) != 0 || ts.getNanos() != 0)
          warning = truncatedFrac( "Date", timeStr );
      return new Date( ts.getTime() );
  }

  Date getDate(Calendar cal){
      warning = null;
      if (data == null) return null;
      String timeStr = AqlString.getString((byte[]) this.data);
      Timestamp ts = Timestamp.valueOf(timeStr.trim());
      // The Calendar is cloned, so getMSec does not change the caller's instance.
      cal = (Calendar) cal.clone();
      long msec = getMSec(ts, cal);

      // After getMSec the clone holds the text's own wall-clock fields, so these checks test the
      // parsed time part, not an offset from the Calendar's zone.
      if (cal.get(Calendar.HOUR_OF_DAY) != 0 || cal.get(Calendar.MINUTE) != 0
              || cal.get(Calendar.SECOND) != 0 || ts.getNanos() != 0)
          warning = truncatedFrac( "Date", timeStr );
      return new Date( msec );
  }

  Object getObject(){
      return this.getTimestamp();
  }

  String getString(){
      Timestamp ts = this.getTimestamp();
      return ts == null ? null : ts.toString();
  }

  Time getTime() throws SQLException{
     warning = null;
     if (data == null) return null;
     String timeStr = AqlString.getString((byte[]) this.data);
     Timestamp ts = Timestamp.valueOf(timeStr.trim());
     if (ts.getNanos() != 0)
         warning = truncatedFrac( "Time", timeStr );
     return new Time( ts.getTime() );
  }

  Time getTime(Calendar cal) throws SQLException{
      Time time = this.getTime();
      if (time != null) time.setTime( getMSec(new Timestamp(time.getTime()), (Calendar) cal.clone()) );
      return time;
   }

  Timestamp getTimestamp(){
      warning = null;
      if (data == null) return null;
      return Timestamp.valueOf( AqlString.getString((byte[]) this.data).trim() );
  }

  Timestamp getTimestamp(Calendar cal){
      warning = null;
      if (data == null) return null;
      Timestamp ts = this.getTimestamp();
      int nanos = ts.getNanos();
      // setTime resets nanos to millisecond precision, so the saved nanos are put back: for
      // ".123456789" getMSec uses 123 ms, then setNanos restores 123456789.
      ts.setTime( getMSec(ts, (Calendar) cal.clone()) );
      ts.setNanos( nanos );
      return ts;
  }

  // tsの日付・時刻をcalのタイムゾーンで解釈したミリ秒を取得する
  static long getMSec(Timestamp ts, Calendar cal){
      LocalDateTime local = ts.toLocalDateTime();
      // Clearing first keeps earlier field values from leaking in; Calendar months are zero-based,
      // so March (3) is set as 2, and nanos divided by 1000000 give milliseconds (123456789
      // becomes 123).
      cal.clear();
      cal.set(local.getYear(), local.getMonthValue() - 1, local.getDayOfMonth(),
              local.getHour(), local.getMinute(), local.getSecond());
      cal.set(Calendar.MILLISECOND, ts.getNanos() / 1000000);
      return cal.getTimeInMillis();
  }
}

/*
 * Holds an INT(16) column value as a Short in the inherited data field and hands it out as other
 * Java types. Each getter clears warning and returns 0, false or null when data is null. Byte and
 * boolean targets are range-checked with numericOutofRange. Double, float, int and long reuse
 * getShort because widening a short never loses value.
 */
package jp.co.dalnonia.aql.jdbc;

import java.math.BigDecimal;
import java.sql.SQLException;

/*!
 *
 * この型は短整数値を表します。
 * 他の整数値型と違い、データの取得や設定はすべてJavaの<code>short</code>型に統一します。
 * また、極端に大きい数値を扱えないことを利用してデータの取得はすべて一旦短整数値型に丸めます。
 */
class AqlDataInt16 extends AqlData {
	AqlDataInt16() {
		typeName = "INT(16)";
	}

	/*!
	 * この値をBigDecimal型として取得します。
	 * dataがnullの場合はnullを返します。
	 * @return {@link BigDecimal}型で表された数値
	 */
	BigDecimal getBigDecimal() {
		warning = null;
		if ( data == null ) {
			return null;
		}
		return BigDecimal.valueOf((Short) data);
	}

	/*!
	 * この値をscaleの指定に基づいてBigDecimal型として取得します。
	 * dataがnullの場合はnullを返します。
	 * scaleに負値を指定した場合、Exceptionをスローします。
	 * @return {@link BigDecimal}型で表された数値
	 */
	BigDecimal getBigDecimal(int scale) throws SQLException {
		if ( scale < 0 ) {
			throw invalidScale(scale);
		}
		warning = null;
		if ( data == null ) {
			return null;
		}
		// Raising the scale of an integer only appends zeros, so setScale needs no rounding mode,
		// e.g. 12 at scale 2 gives 12.00.
		return BigDecimal.valueOf((Short) data).setScale(scale);
	}

	/*!
	 * この値をboolean型として取得します。
	 * dataがnullの場合はfalseを返します。
	 * @return 1に対してはtrue、0に対してはfalseを返します。
	 *         その他の整数に対しては例外を投げます。
	 */
	boolean getBoolean() throws SQLException {
		warning = null;
		if ( data == null ) {
			return false;
		}
		// The default label is matched only when no case fits, whatever its position, so 2 or -1
		// throw numericOutofRange.
		switch ( (short) data ) {
			default:
				throw numericOutofRange(typeName, "boolean", data.toString());
			case 0:
				return false;
			case 1:
				return true;
		}
	}

	/*!
	 * この値をbyte型として取得します。
	 * dataがnullの場合は0を返します。
	 * @return byte型に変換した値。
	 *         実値がbyte型の範囲を超える場合はnumericOutofRangeシステム例外を投げます。
	 */
	byte getByte() throws SQLException {
		warning = null;
		if ( data == null ) {
			return 0;
		}
		short val = (Short) data;
		if ( val < Byte.MIN_VALUE || val > Byte.MAX_VALUE ) {
			throw numericOutofRange(typeName, "byte", data.toString());
		}
		return (byte) val;
	}

	/*!
	 * この値をdouble型として取得します。
	 * 内部的にshort型で保持しているので、半ば強制的にdouble型に変換すれば良いです。
	 */
	double getDouble() throws SQLException {
		return getShort();
	}

	/*!
	 * この値をfloat型として取得します。
	 * 内部的にshort型で保持しているので、半ば強制的にfloat型に変換すれば良いです。
	 */
	float getFloat() throws SQLException {
		return getShort();
	}

	/*!
	 * この値をint型として取得します。
	 * 内部的にshort型で保持しているので、半ば強制的にint型に変換すれば良いです。
	 */
	int getInt() throws SQLException {
		return getShort();
	}

	/*!
	 * この値をlong型として取得します。
	 * 内部的にshort型で保持しているので、半ば強制的にlong型に変換すれば良いです。
	 */
	long getLong() throws SQLException {
		return getShort();
	}

	/*!
	 * この値をJavaの標準オブジェクトに対応する{@link Object}型のオブジェクトとして取得します。
	 * 内部的にまさにそのような型({@link Short})で保持しているので、そのまま返します。
	 */
	Object getObject() {
		warning = null;
		// Returns the stored Short as it is, or null when no value is set.
		return data;
	}

	/*!
	 * この値をshort型として取得します。
	 * 内部的にもshort型で保持しているので、そのまま返します。
	 */
	short getShort() throws SQLException {
		warning = null;
		if ( data == null ) {
			return 0;
		}
		return (Short) data;
	}

	/*!
	 * この値を文字列表現で取得します。
	 * 内部的にはshort型で値を表しているので、それに対応する値を文字列にして返します。
	 */
	String getString() {
		warning = null;
		if ( data == null ) {
			return null;
		}
		return data.toString();
	}

}

/*
 * Holds an INT(32) column value as an Integer in the inherited data field. Getters clear warning,
 * give 0, false or null for missing data, and range-check each narrower target. Setters accept an
 * int directly or, through setObject with a target SQL type, convert String, BigDecimal, Boolean,
 * Integer, Long, Float and Double. Values that don't fit or aren't whole are rejected with
 * numericOutofRange, and bad text with invalidCharacter. Every store ends in the inherited
 * setData(Object) with an Integer.
 */
package jp.co.dalnonia.aql.jdbc;

import java.math.BigDecimal;
import java.sql.SQLException;

/*!
 *
 * この型は整数値を表します。
 * Java標準の型ではJavaの<code>int</code>型に対応します。
 * 従ってそれらのデータをセット、ゲットする場合はこの型を前提とします。
 */
class AqlDataInt32 extends AqlData {
	AqlDataInt32() {
		typeName = "INT(32)";
	}

	/*!
	 * int値をIntegerに変換してデータを直接セットします。
	 * @param data セットするデータ
	 */
	void setData(int data) {
		setData(new Integer(data));
	}

	/*!
	 * この値を{@link BigDecimal}でサポートされている10進数型として取得します。
	 * dataがnullの場合はnullを返します。
	 * @return 整数値をBigDecimal型に変換した値
	 */
	BigDecimal getBigDecimal() {
		warning = null;
		if ( data == null ) {
			return null;
		}
		return BigDecimal.valueOf((Integer) data);
	}

	/*!
	 * この値をBigDecimal型として設定された精度に従って取得します。
	 * dataがnullの場合はnullを返します。
	 * @param scale データの精度
	 * @return 整数値をBigDecimal型に変換した値
	 * @throws SQLException invalidScaleシステム例外を投げます
	 */
	BigDecimal getBigDecimal(int scale) throws SQLException {
		if ( scale < 0 ) {
			throw invalidScale(scale);
		}
		warning = null;
		if ( data == null ) {
			return null;
		}
		// Raising the scale of a whole number only appends zeros, so setScale cannot need
		// rounding, e.g. 7 at scale 3 gives 7.000.
		return BigDecimal.valueOf((Integer) data).setScale(scale);
	}

	/*!
	 * この値をBoolean型として取得します。
	 * dataがnullの場合はfalseを返します。
	 * @return この値に基づいて真(true)か偽(false)
	 * @throws SQLException numericOutofRangeシステム例外を投げます
	 */
	boolean getBoolean() throws SQLException {
		warning = null;
		if ( data == null ) {
			return false;
		}
		// Only 0 and 1 map to a boolean; any other value reaches the default label and throws.
		switch ( (int) data ) {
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
	 * @return バイト型に収まった値
	 * @throws SQLException numericOutofRangeシステム例外を投げます
	 */
	byte getByte() throws SQLException {
		warning = null;
		if ( data == null ) {
			return 0;
		}
		int val = (Integer) data;
		if ( val < Byte.MIN_VALUE || val > Byte.MAX_VALUE ) {
			throw numericOutofRange(typeName, "byte", data.toString());
		}
		return (byte) val;
	}

	/*!
	 * この値をdouble型として取得します。
	 * dataがnullの場合は0を返します。
	 * 整数値のためint型として扱っているので、この型に値の変換は常に成功します。
	 * @return 整数値をDouble型に変換した値
	 */
	double getDouble() {
		warning = null;
		if ( data == null ) {
			return 0;
		}
		return ((Integer) data).doubleValue();
	}

	/*!
	 * この値をfloat型として取得します。
	 * dataがnullの場合は0を返します。
	 * 値が-9999999～9999999の範囲を超える場合は例外を投げます。
	 * @return 整数値をFloat型に変換した値
	 */
	float getFloat() throws SQLException {
		warning = null;
		if ( data == null ) {
			return 0;
		}
		int val = (Integer) data;
		// The seven-nines bound keeps values well inside float's 24-bit significand, so the cast
		// is exact: 9999999 converts but 10000000 throws.
		if ( val < -9999999 || val > 9999999 ) {
			throw numericOutofRange(typeName, "float", data.toString());
		}
		return (float) val;
	}

	/*!
	 * この値をint型として取得します。
	 * dataがnullの場合は0を返します。
	 * 内部的にint型として最大最小値を扱っているので、必ずこの型として扱えます。
	 * @return int型に変換したこの値
	 */
	int getInt() {
		warning = null;
		if ( data == null ) {
			return 0;
		}
		return (Integer) data;
	}

	/*!
	 * この値をlong型として取得します。
	 * dataがnullの場合は0を返します。
	 * 内部的にint型として最大最小値を扱っているので、必ずこの型として扱えます。
	 * @return long型に変換したこの値
	 */
	long getLong() {
		// Widening from int never fails, so getLong reuses getInt, including its null-to-0 rule.
		return getInt();
	}

	/*!
	 * この値を対応するJavaの標準オブジェクトのObject型として取得します。
	 * この型はJavaのint型に相当するので、Integerオブジェクトとして取得します。
	 * @return Integerオブジェクトに変換したこの値
	 */
	Object getObject() {
		warning = null;
		return data;
	}

	/*!
	 * この値をshort型として取得します。
	 * dataがnullの場合は0を返します。
	 * @return short型に収まった値
	 * @throws SQLException numericOutofRangeシステム例外を投げます
	 */
	short getShort() throws SQLException {
		warning = null;
		if ( data == null ) {
			return 0;
		}
		int val = (Integer) data;
		if ( val < Short.MIN_VALUE || val > Short.MAX_VALUE ) {
			throw numericOutofRange(typeName, "short", data.toString());
		}
		return (short) val;
	}

	/*!
	 * この値を文字列表現で取得します。
	 * dataがnullの場合はnullを返します。
	 * @return 整数値を文字列に変換した値
	 */
	String getString() {
		warning = null;
		if ( data == null ) {
			return null;
		}
		return ((Integer) data).toString();
	}

	void setInt(int data) {
		setData(data);
	}

	/**
	 * Without a target SQL type only an Integer is accepted; every other class throws
	 * cannotConvertFrom.
	 */
	void setObject(Object data) throws SQLException {
		if ( data instanceof Integer ) {
			setData(data);
		} else {
			throw cannotConvertFrom(data.getClass().toString());
		}
	}

	void setObject(Object data, int targetSqlType) throws SQLException {
		if ( data instanceof String ) {
			try {
				// Spaces around the text are trimmed first. Text such as "12a" and numbers beyond
				// int both make parseInt throw NumberFormatException, which is reported as
				// invalidCharacter.
				setData(Integer.parseInt(((String) data).trim()));
			} catch ( NumberFormatException e ) {
				throw invalidCharacter((String) data);
			}
		} else if ( data instanceof BigDecimal ) {
			try {
				// Parsing BigDecimal.toString lets only plain integer text through: 42 stores, but
				// 42.0, 1E+3 or anything beyond int is reported as numericOutofRange.
				setData(Integer.parseInt(((BigDecimal) data).toString()));
			} catch ( NumberFormatException e ) {
				throw numericOutofRange("BigDecimal", typeName, data.toString());
			}
		} else if ( data instanceof Boolean ) {
			if ( ((Boolean) data).booleanValue() ) {
				setData(1);
			} else {
				setData(0);
			}
		} else if ( data instanceof Integer ) {
			setData(data);
		} else if ( data instanceof Long ) {
			long val = ((Long) data).longValue();
			if ( val < Integer.MIN_VALUE || val > Integer.MAX_VALUE ) {
				throw numericOutofRange("Long", typeName, data.toString());
			}
			setData((int) val);
		} else if ( data instanceof Float ) {
			double val = ((Float) data).doubleValue();
			// Float and Double must be whole numbers within int: 3.0f stores 3, while 2.5f
			// truncates to 2, differs from the original and throws.
			if ( val < Integer.MIN_VALUE || val > Integer.MAX_VALUE ) {
				throw numericOutofRange("Float", typeName, data.toString());
			}
			int intVal = ((Float) data).intValue();
			if ( intVal != val ) {
				throw numericOutofRange("Float", typeName, data.toString());
			}
			setData(intVal);
		} else if ( data instanceof Double ) {
			double val = ((Double) data).doubleValue();
			if ( val < Integer.MIN_VALUE || val > Integer.MAX_VALUE ) {
				throw numericOutofRange("Double", typeName, data.toString());
			}
			int intVal = ((Double) data).intValue();
			if ( intVal != val ) {
				throw numericOutofRange("Double->", typeName, data.toString());
			}
			setData(intVal);
		} else {
			throw cannotConvertFrom(data.getClass().toString());
		}
	}

	void setObject(Object data, int targetSqlType, int scale) throws SQLException {
		// The scale argument is not used, since an integer column has no fraction to scale.
		setObject(data, targetSqlType);
	}

}

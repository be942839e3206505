/*
 * Holds an INT(64) column value as a Long in the inherited data field and converts it for the JDBC
 * getter and setter methods. Getters clear warning, use 0, false or null when data is null, and
 * reject values that overflow the target with numericOutofRange. Double and float are limited to
 * 15 and 7 decimal digits. Setters funnel into setData with a Long, directly or through setLong,
 * after parsing text, widening Integer and Boolean, or checking that Float and Double are whole
 * numbers within long.
 */
package jp.co.dalnonia.aql.jdbc;

import java.math.BigDecimal;
import java.sql.SQLException;

class AqlDataInt64 extends AqlData {
	/*!
	 * 長整数値を示すクラスです。
	 * Java標準の型ではJavaのlong型に対応します。
	 */
	AqlDataInt64() {
		typeName = "INT(64)";
	}

	/*!
	 * データをBigDecimal型で取得します。
	 * dataがnullの場合は、nullを返します。
	 * @return BigDecimal型に変換したこの値
	 */
	BigDecimal getBigDecimal() {
		warning = null;
		if ( data == null ) {
			return null;
		}
		return BigDecimal.valueOf((Long) data);
	}

	/*!
	 * このデータを指定された精度に従う10進数型で返します。
	 * dataがnullの場合は、nullを返します。
	 * 負の精度に対しては例外を投げます。
	 * @return BigDecimal型に変換したこの値
	 */
	BigDecimal getBigDecimal(int scale) throws SQLException {
		if ( scale < 0 ) {
			throw invalidScale(scale);
		}
		warning = null;
		if ( data == null ) {
			return null;
		}
		return BigDecimal.valueOf((Long) data).setScale(scale);
	}

	/*!
	 * このデータをBoolean型(真偽値型)として返します。
	 * dataがnullの場合はfalseを返します。
	 * 値が0の場合はfalseを、1の場合はtrueを返します。範囲外の数に対しては例外を投げます。
	 * @return この値に基づく真偽値
	 */
	boolean getBoolean() throws SQLException {
		warning = null;
		if ( data == null ) {
			return false;
		}
		// Only 0 and 1 map to a boolean; every other value falls through to numericOutofRange.
		long longData = (Long) data;
		if ( longData == 0 ) {
			return false;
		} else if ( longData == 1 ) {
			return true;
		}
		throw numericOutofRange(typeName, "boolean", data.toString());
	}

	/*!
	 * このデータをByte型として返します。
	 * dataがnullの場合は、0を返します。
	 * @return byte型に変換したこの値
	 */
	byte getByte() throws SQLException {
		warning = null;
		if ( data == null ) {
			return 0;
		}
		long longVal = (Long) data;
		if ( longVal < Byte.MIN_VALUE || longVal > Byte.MAX_VALUE ) {
			throw numericOutofRange(typeName, "byte", data.toString());
		}
		return (byte) (int) longVal;
	}

	/*!
	 * このデータをDouble型として返します。
	 * dataがnullの場合は、0を返します。
	 * 値が-999999999999999～999999999999999の範囲を超える場合は例外を投げます。
	 * @return double型に変換したこの値
	 */
	double getDouble() throws SQLException {
		warning = null;
		if ( data == null ) {
			return 0;
		}
		long longVal = (Long) data;
		// Fifteen nines keeps each accepted value exactly representable in a double's 53-bit
		// significand: 999999999999999 converts but 1000000000000000 throws.
		if ( longVal < -999999999999999L || longVal > 999999999999999L ) {
			throw numericOutofRange(typeName, "double", data.toString());
		}
		return longVal;
	}

	/*!
	 * このデータをFloat型として返します。
	 * dataがnullの場合は、0を返します。
	 * @return float型に変換したこの値
	 */
	float getFloat() throws SQLException {
		warning = null;
		if ( data == null ) {
			return 0;
		}
		long longVal = (Long) data;
		// Seven nines stays below float's 24-bit significand limit, so 9999999 converts exactly
		// and 10000000 throws.
		if ( longVal < -9999999L || longVal > 9999999L ) {
			throw numericOutofRange(typeName, "float", data.toString());
		}
		return longVal;
	}

	/*!
	 * このデータをInteger型として返します。
	 * dataがnullの場合は、0を返します。
	 * @return int型に変換したこの値
	 */
	int getInt() throws SQLException {
		warning = null;
		if ( data == null ) {
			return 0;
		}
		long longVal = (Long) data;
		if ( longVal < Integer.MIN_VALUE || longVal > Integer.MAX_VALUE ) {
			throw numericOutofRange(typeName, "int", data.toString());
		}
		return (int) longVal;
	}

	/*!
	 * このデータをLong型として返します。
	 * dataがnullの場合は、0を返します。
	 * @return long型に変換したこの値
	 */
	long getLong() {
		warning = null;
		if ( data == null ) {
			return 0;
		}
		return (Long) data;
	}

	/*!
	 * Objectオブジェクトとして取得します。
	 * 複雑な型変換などの後処理は含みません。
	 * 対応するJavaのデータ型は<code>long</code>だからです。
	 */
	Object getObject() {
		warning = null;
		return data;
	}

	/*!
	 * このデータをShort型として返します。
	 * dataがnullの場合は、0を返します。
	 * @return short型に変換したこの値
	 */
	short getShort() throws SQLException {
		warning = null;
		if ( data == null ) {
			return 0;
		}
		long longVal = (Long) data;
		if ( longVal < Short.MIN_VALUE || longVal > Short.MAX_VALUE ) {
			throw numericOutofRange(typeName, "short", data.toString());
		}
		return (short) (int) longVal;
	}

	/*!
	 * このデータをString型として返します。
	 * dataがnullの場合は、nullを返します。
	 * @return String型に変換したこの値
	 */
	String getString() {
		warning = null;
		if ( data == null ) {
			return null;
		}
		return data.toString();
	}

	/*!
	 * 値を設定します。
	 * longの値を基にその値をLongに変換してデータにセットします。
	 * @param data セットするデータ
	 */
	void setLong(long data) {
		setData(new Long(data));
	}

	/**
	 * Without a target SQL type only a Long is accepted; every other class throws
	 * cannotConvertFrom.
	 */
	void setObject(Object data) throws SQLException {
		if ( data instanceof Long ) {
			setData(data);
		} else {
			throw cannotConvertFrom(data.getClass().toString());
		}
	}

	void setObject(Object data, int targetSqlType) throws SQLException {
		if ( data instanceof String ) {
			try {
				// After trimming spaces, text that is not a plain integer or lies outside long
				// throws NumberFormatException and is reported as invalidCharacter.
				setData(new Long(((String) data).trim()));
			} catch ( NumberFormatException e ) {
				throw invalidCharacter((String) data);
			}
		} else if ( data instanceof BigDecimal ) {
			try {
				// Only BigDecimals whose toString is plain integer text are stored; 7.0, 1E+3 or
				// values beyond long become numericOutofRange.
				setData(new Long(((BigDecimal) data).toString()));
			} catch ( NumberFormatException e ) {
				throw numericOutofRange("BigDecimal", typeName, data.toString());
			}
		} else if ( data instanceof Boolean ) {
			// true is stored as 1L and false as 0L.
			setLong(((Boolean) data).booleanValue()? 1 : 0);
		} else if ( data instanceof Integer ) {
			setLong(((Integer) data).longValue());
		} else if ( data instanceof Long ) {
			setData(data);
		} else if ( data instanceof Float ) {
			float val = ((Float) data).floatValue();
			if ( val < Long.MIN_VALUE || val > Long.MAX_VALUE ) {
				throw numericOutofRange("Float", typeName, data.toString());
			}
			// longValue truncates toward zero, and the comparison that follows rejects any lost
			// fraction: 4.0f stores 4, while 4.5f throws.
			long longVal = ((Float) data).longValue();
			if ( val != longVal ) {
				throw numericOutofRange("Float", typeName, data.toString());
			}
			setLong(longVal);
		} else if ( data instanceof Double ) {
			double val = ((Double) data).doubleValue();
			if ( val < Long.MIN_VALUE || val > Long.MAX_VALUE ) {
				throw numericOutofRange("Double", typeName, data.toString());
			}
			long longVal = ((Double) data).longValue();
			if ( val != longVal ) {
				throw numericOutofRange("Double", typeName, data.toString());
			}
			setLong(longVal);
		} else {
			throw cannotConvertFrom(data.getClass().toString());
		}
	}

	void setObject(Object data, int targetSqlType, int scale) throws SQLException {
		// The scale argument is not used, since an integer column has no fraction to scale.
		setObject(data, targetSqlType);
	}

}

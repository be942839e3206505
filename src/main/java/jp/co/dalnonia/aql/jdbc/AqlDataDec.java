/*
 * Stores a DECIMAL column value as packed decimal bytes, two digits per byte with a sign nibble
 * last, and converts it to and from Java types. Getters clear warning and return a zero, false or
 * null default when data is null. Otherwise they decode the bytes once through parseDec into the
 * inner DecValue and use its sign, whole-digit and fraction-digit strings for range checks and for
 * checkTruncate, which sets a truncation warning when significant fraction digits would be lost.
 * Setters build a DecValue from the Java value and encode it with toAqlDecimal against the
 * column's precision and scale, turning any overflow into numericOutofRange.
 */
package jp.co.dalnonia.aql.jdbc;

import java.math.BigDecimal;
import java.sql.SQLException;

/*!
 *
 * DECIMALのデータを表すクラスです。
 * ここでのデータは内部的に1バイトにつき十進表記の2桁のbyte配列で表されます。
 * 変換が必要なときだけ<code>DecValue</code>内部クラスに解析されます。
 * 解析した<code>value</code>を文字列表記に変換し、またそれを1バイトにつき十進表記の2桁のbyte配列に変換してデータを設定できます。
 */
class AqlDataDec extends AqlData {
	/**
	 * Total digit count and how many of them are fraction digits; both drive decoding in DecValue
	 * and the fit check in toAqlDecimal, e.g. precision 5 with scale 2 holds at most 999.99.
	 */
	private int precision, scale;
	/**
	 * Parsed form of data. parseDec builds it on first use, every getter reuses it, and
	 * both setData methods clear it.
	 */
	private DecValue value =null;
	
	AqlDataDec(int precision, int scale) {
		typeName = "DECIMAL";
		this.precision = precision;
		this.scale = scale;
	}

	void setData(Object data) {
		// The packed bytes are copied with clone, so later changes to the caller's array don't
		// reach this value.
		this.data = (data != null) ? ((byte[]) data).clone() : null;
		this.warning = null;
		this.value =null;
	}

	BigDecimal getBigDecimal() {
		warning = null;
		if ( data == null ) {
			return null;
		}
		parseDec();
		return new BigDecimal(value.toString());
	}

	BigDecimal getBigDecimal(int scale) throws SQLException {
		if ( scale < 0 ) {
			throw invalidScale(scale);
		}
		warning = null;
		if ( data == null ) {
			return null;
		}
		parseDec();
		BigDecimal bd = null;
		// The warning compares significant fraction digits with the requested scale, so 1.239 at
		// scale 2 warns; ROUND_DOWN then drops digits toward zero, giving 1.23, and -1.239 gives
		// -1.23.
		bd = new BigDecimal(value.toString());
		checkTruncate(scale, "BigDecimal");
		return bd.setScale(scale, BigDecimal.ROUND_DOWN);
	}

	boolean getBoolean() throws SQLException {
		warning = null;
		if ( data == null ) {
			/// データが存在しない場合は値を0としfalseを返します。
			return false;
		}
		parseDec();
		if ( value.isMinus() ) {
			/// データが負の値の場合は
			/// booleanへの変換エラーしてnumericOutofRangeを投げます。
			throw numericOutofRange(typeName, "boolean", value.toString());
		}

		// getWhole ignores the fraction and getScale ignores trailing zeros, so 1.00 returns true
		// with no warning, 1.5 returns true with truncatedFrac, and 2.0 throws.
		long wholeNum = value.getWhole();
		if ( wholeNum == 0L ) {
			/// 値が0の場合はfalseを返します。
			if ( value.getScale() == 0 ) {
				return false;
			}
		} else if ( wholeNum != 1L ) {
			/// 変換範囲外の値を取る場合
			throw numericOutofRange(typeName, "boolean", value.toString());
		}
		/// 整数部が1の場合、または小数部がある場合はtrueを返します。
		checkTruncate("boolean");
		return true;
	}

	byte getByte() throws SQLException {
		warning = null;
		if ( data == null ) {
			return 0;
		}
		parseDec();
		// getWhole drops the fraction toward zero before the range test, so 127.9 gives 127 with a
		// truncation warning and -128.5 gives -128.
		long wholeNum = value.getWhole();
		if ( wholeNum < -128 || wholeNum > 127 ) {
			/// バイト値の範囲を超えた場合はnumericOutofRangeを投げます。
			throw numericOutofRange(typeName, "byte", value.toString());
		}
		checkTruncate("byte");
		return (byte) wholeNum;
	}

	double getDouble() throws SQLException {
		warning = null;
		if ( data == null ) {
			return 0.0;
		}
		parseDec();

		/// 整数部が15文字より多い場合はprecisionが失われます。
		int digits = value.getWholeLength();
		// A lone whole 0 counts as no digits, and whatever is left of the 15-digit budget goes to
		// the fraction. For example, 123.4567 leaves 12 fraction digits and passes quietly, while
		// 0.1234567890123456 has 16 significant fraction digits and warns, though the full text is
		// still parsed.
		if ( digits > 15 ) {
			throw numericOutofRange(typeName, "double", value.toString());
		}
		int truncFrac = 15 - digits;
		/// 小数部が残りの桁数を超える場合は切り捨て警告を設定します。
		checkTruncate(truncFrac, "double");
		return Double.parseDouble(value.toString());
	}

	float getFloat() throws SQLException {
		warning = null;
		if ( data == null ) {
			return 0.0f;
		}
		parseDec();

		/// 整数部が7文字より多い場合はprecisionが失われます。
		int digits = value.getWholeLength();
		// Same scheme with a 7-digit budget: 12345.678 uses 5 whole digits, leaves 2 for the
		// fraction, and so sets the warning while returning the nearest float.
		if ( digits > 7 ) {
			throw numericOutofRange(typeName, "float", value.toString());
		}
		int truncFrac = 7 - digits;
		/// 小数部が残りの桁数を超える場合は切り捨て警告を設定します。
		checkTruncate(truncFrac, "float");
		return Float.parseFloat(value.toString());
	}

	int getInt() throws SQLException {
		warning = null;
		if ( data == null ) {
			return 0;
		}
		parseDec();
		// Whole parts too large for long already throw inside getWhole, so only the int range is
		// tested here.
		long wholeNum = value.getWhole();
		if ( wholeNum < Integer.MIN_VALUE || wholeNum > Integer.MAX_VALUE ) {
			/// 整数値の範囲を超えた場合はnumericOutofRangeを投げます。
			throw numericOutofRange(typeName, "int", value.toString());
		}
		checkTruncate("int");
		return (int) wholeNum;
	}

	long getLong() throws SQLException {
		warning = null;
		if ( data == null ) {
			return 0L;
		}
		parseDec();
		// No range test is needed because getWhole itself throws numericOutofRange once the whole
		// part exceeds long.
		checkTruncate("long");
		return value.getWhole();
	}

	Object getObject() throws SQLException {
		return getBigDecimal();
	}

	short getShort() throws SQLException {
		warning = null;
		if ( data == null ) {
			return 0;
		}
		parseDec();
		long wholeNum = value.getWhole();
		if ( wholeNum < Short.MIN_VALUE || wholeNum > Short.MAX_VALUE ) {
			/// 短整数値の範囲を超えた場合はnumericOutofRangeを投げます。
			throw numericOutofRange(typeName, "short", value.toString());
		}
		checkTruncate("short");
		return (short) wholeNum;
	}

	String getString() {
		warning = null;
		if ( data == null ) {
			return null;
		}
		parseDec();
		return value.toString();
	}

	private void parseDec() {
		// Decodes data at most once per stored value; both setData methods reset value so the next
		// getter decodes the new bytes.
		if ( value == null ) {
			value = new DecValue((byte[]) data, precision, scale);
		}
	}

	void checkTruncate(String targetType) {
		checkTruncate(0, targetType);
	}

	void checkTruncate(int maxFractionSize, String targetType) {
		// getScale ignores trailing zeros, so 5.00 converts to int without a warning while 5.01
		// warns; the single-argument form passes 0, making any significant fraction count as
		// truncated.
		if ( value.getScale() > maxFractionSize ) {
			/// 小数部が切り捨てられる場合はtruncatedFrac警告を設定します。
			warning = truncatedFrac(targetType, value.toString());
		}
	}

	void setBigDecimal(BigDecimal data) throws SQLException {
		setData(new DecValue(data), "BigDecimal");
	}

	void setObject(Object data) throws SQLException {
		if ( data instanceof BigDecimal ) {
			setBigDecimal((BigDecimal) data);
		} else {
			throw cannotConvertFrom(data.getClass().toString());
		}
	}

	void setObject(Object data, int targetSqlType) throws SQLException {
		if ( data instanceof String ) {
			try {
				// Syntax errors from DecValue(String) become invalidCharacter, while a well-formed
				// value too long for the column reaches setData and becomes numericOutofRange.
				setData(new DecValue((String) data), "String");
			} catch ( NumberFormatException | StringIndexOutOfBoundsException e ) {
				throw invalidCharacter((String) data);
			}
		} else if ( data instanceof BigDecimal ) {
			setBigDecimal((BigDecimal) data);
		} else if ( data instanceof Boolean ) {
			setData(new DecValue(((Boolean) data).booleanValue()?1L:0L), "Boolean");
		} else if ( data instanceof Integer ) {
			setData(new DecValue(((Integer) data).longValue()), "Integer");
		} else if ( data instanceof Long ) {
			setData(new DecValue(((Long) data).longValue()), "Long");
		} else if ( data instanceof Float ) {
			// new BigDecimal(double) keeps the exact binary value, so 0.5f stores as 0.5 but 0.1f
			// carries 27 significant fraction digits and fits only if the column scale allows that
			// many.
			setData(new DecValue(new BigDecimal(((Float) data).doubleValue())), "Float");
		} else if ( data instanceof Double ) {
			setData(new DecValue(new BigDecimal(((Double) data).doubleValue())), "Double");
		} else {
			throw cannotConvertFrom(data.getClass().toString());
		}
	}

	/*!
	 * 解析済みの値をこの型に対応する内部バイトコードに変換してデータに設定します。
	 * 精度を超えて変換に失敗した際はnumericOutofRangeを投げます。
	 * @throws SQLException 変換に失敗した際に投げます。
	 * @param val 変換する値
	 * @param srcType 変換元の型名
	 */
	private void setData(DecValue val, String srcType) throws SQLException {
		try {
			// toAqlDecimal throws when the value needs more whole or significant fraction digits
			// than the column has; the catch rewraps that as numericOutofRange naming the source
			// and target types.
			data = val.toAqlDecimal(precision, scale);
			// The next getter then decodes the freshly encoded bytes, so reads show the stored
			// form, e.g. 1.5 set on a scale-2 column reads back as 1.50.
			value =null;
		} catch ( SQLException e ) {
			throw numericOutofRange(srcType, typeName, val.toString());
		}
	}

	void setObject(Object data, int targetSqlType, int scale) throws SQLException {
		// The scale argument is not used; the scale given to the constructor decides how the value
		// is stored.
		setObject(data, targetSqlType);
	}


	/*!
	 * 整数部、小数部、符号を文字列の状態で保持し、
	 * 内部バイトコードとの相互変換を行います。
	 */
	private class DecValue {
		/**
		 * Unsigned digit strings plus a sign that is either empty or "-"; whole may be empty, as
		 * from the text ".5", which getWhole and getWholeLength treat as 0.
		 */
		private String whole, frac;
		private String sign;

		DecValue(byte[] bytes, int precision, int scale) {
			int size = bytes.length*2;
			byte[] nibbles =new byte[size];
			for (int i = 0; i < bytes.length; i ++ ) {
				nibbles[i*2] = (byte) ((bytes[i] & 0xF0) >>> 4);
				nibbles[i*2+1] = (byte) (bytes[i] & 0x0F);
			}
			// With an even precision the first nibble is padding. It is zeroed, and precision is
			// raised by one so that the sign nibble sits at nibbles[precision]. The zeroed pad is
			// then read as a leading whole digit and stripped below, e.g. precision 4 uses 3 bytes
			// laid out as pad, four digits, sign.
			if ( precision%2==0 ) {
				nibbles[0] =0;
				precision++;
			}
			// Example with precision 5 and scale 2: bytes 0x01 0x23 0x4D give nibbles 0,1,2,3,4,D.
			// The whole part comes from nibbles 0..2, "012" stripped to "12", and the fraction
			// from nibbles 3..4, "34". The D sign nibble makes the value -12.34.
			int wholeSize =precision - scale;
			if ( scale > 0 ) {
				StringBuffer sb = new StringBuffer(scale);
				for (int i = wholeSize; i < wholeSize + scale ; i ++)
					sb.append(Byte.toString(nibbles[i]));
				frac =sb.toString();
			} else {
				frac ="";
			}
			if ( wholeSize > 0 ) {
				StringBuffer sb = new StringBuffer(wholeSize);
				for ( int i = 0; i < wholeSize ; i ++ )
					sb.append(Byte.toString(nibbles[i]));
				// Only the whole part loses leading zeros; frac keeps every digit, so a scale-2
				// column reads as text like 5.00, and an all-zero whole part becomes "0".
				while ( sb.length() > 0 && sb.charAt(0) == '0' ) {
					sb.deleteCharAt(0);
				}
				if ( sb.length() == 0 ) {
					whole = "0";
				} else {
					whole =sb.toString();
				}
			} else {
				whole ="";
			}

			// 0xD and 0xB mark a negative value; any other sign nibble, including the 0 that
			// toAqlDecimal writes for positives, reads as positive.
			if ( nibbles[precision]==0xD || nibbles[precision]==0xB ) {
				sign ="-";
			} else {
				sign ="";
			}
		}

		DecValue(long longNum) {
			/// 初期化を行う
			frac = "";
			/// longNumが負のときは文字列の-を削除してwholeに格納する
			if ( longNum < 0L ) {
				// Dropping the '-' from the text also works for Long.MIN_VALUE, whose magnitude
				// has no positive long.
				whole = Long.toString(longNum).substring(1);
				sign = "-";
			} else {
				whole =Long.toString(longNum);
				sign ="";
			}
		}

		DecValue(BigDecimal bigDec) {
			// toPlainString avoids exponent form, e.g. 1E+3 becomes 1000, so the split at '.' sees
			// only digits; a leading 0 as in 0.25 is kept in whole.
			StringBuffer num =new StringBuffer(bigDec.toPlainString());
			if ( num.charAt(0) == '-' ) {
				sign ="-";
				num.deleteCharAt(0);
			} else {
				sign ="";
			}
			StringBuffer w =new StringBuffer(num.length());
			while ( true ) {
				if ( num.length() <= 0 ) break;
				if ( num.charAt(0) == '.' ) {
					num.deleteCharAt(0);
					break;
				}
				w.append(num.charAt(0));
				num.deleteCharAt(0);
			}
			whole =w.toString();
			frac =num.toString();
		}

		DecValue(String numStr) {
			// Accepts an optional leading '-' followed by digits and at most one '.'. Any other
			// character, including '+', throws NumberFormatException, and empty text throws
			// StringIndexOutOfBoundsException; setObject reports both as invalidCharacter.
			numStr =numStr.trim();
			StringBuffer num =new StringBuffer(numStr);
			if ( num.charAt(0) == '-' ) {
				sign ="-";
				num.deleteCharAt(0);
			} else {
				sign ="";
			}
			StringBuffer w =new StringBuffer(num.length());
			wholeLoop:
			while ( true ) {
				if ( num.length() <= 0 ) break;
				switch ( num.charAt(0) ) {
					case '.':
						num.deleteCharAt(0);
						break wholeLoop;
					case '0':
						break;
					case '1':
						break;
					case '2':
						break;
					case '3':
						break;
					case '4':
						break;
					case '5':
						break;
					case '6':
						break;
					case '7':
						break;
					case '8':
						break;
					case '9':
						break;
					default:
						throw new NumberFormatException();
				}
				w.append(num.charAt(0));
				num.deleteCharAt(0);
			}
			// Leading zeros may strip whole to empty: "007.50" gives whole "7" and frac "50", and
			// "0.5" gives whole "" and frac "5". Trailing fraction zeros stay and are discounted
			// only by getScale.
			while ( w.length() > 0 && w.charAt(0) == '0' )
				w.deleteCharAt(0);
			whole =w.toString();
			int fs = 0;
			while ( fs < num.length() ) {
				switch ( num.charAt(fs) ) {
					case '0':
						break;
					case '1':
						break;
					case '2':
						break;
					case '3':
						break;
					case '4':
						break;
					case '5':
						break;
					case '6':
						break;
					case '7':
						break;
					case '8':
						break;
					case '9':
						break;
					default:
						throw new NumberFormatException();
				}
				fs ++ ;
			}
			frac =num.toString();
		}

		/**
		 * Uses sign and whole only, so the fraction is truncated toward zero. A whole part beyond
		 * long is numericOutofRange.
		 */
		long getWhole() throws SQLException {
			if ( whole.length() > 0 ) {
				try {
					return Long.parseLong(sign + whole);
				} catch ( NumberFormatException e ) {
					throw numericOutofRange(typeName, "long", toString());
				}
			}
			return 0L;
		}

		int getWholeLength() {
			if ( whole.length() > 0 ) {
				// A lone "0" counts as no whole digits, so values below one don't use up the digit
				// budgets in getDouble, getFloat and toAqlDecimal.
				if ( whole.length() == 1 && whole.charAt(0) == '0' ) {
					return 0;
				}
				return whole.length();
			}
			return 0;
		}

		int getScale() {
			if ( frac.length() > 0 ) {
				// Counts fraction digits without trailing zeros, e.g. "500" gives 1 and "000"
				// gives 0; every truncation and fit check uses this count, not the declared scale.
				StringBuffer fStr = new StringBuffer(frac);
				while ( fStr.length() > 0 && fStr.charAt(fStr.length() - 1) == '0' ) {
					fStr.deleteCharAt(fStr.length() - 1);
				}
				return fStr.length();
			}
			return 0;
		}

		boolean isMinus() {
			return sign.equals("-");
		}

		public String toString() {
			StringBuffer str = new StringBuffer(20);
			str.append(sign);
			str.append(whole);
			if ( frac.length() > 0 ) {
				str.append(".");
				str.append(frac);
			}
			return str.toString();
		}

		/*! 
		 * DecimalValueの値をバイトコードに変換して返します。
		 * 変換するにあたり、整数部と小数部の長さが格納可能な精度を超えないかを調べます。
		 * 超えた場合はSQLExceptionを投げます。
		 * @throws SQLException 整数部または小数部の長さが精度を超える場合に投げます。
		 * @return 内部バイトコードに変換したDecValueの値
		 */
		byte[] toAqlDecimal(int precision, int scale) throws SQLException {
			// Fit test with precision 5 and scale 2: 999.99 and 1.500 (one significant fraction
			// digit) pass, while 1000 and 1.234 throw.
			if ( getWholeLength() > precision - scale || getScale() > scale ) {
				throw new SQLException();
			}
			StringBuffer v = new StringBuffer(frac);
			// The fraction is cut or zero-padded to exactly scale digits; after the check above,
			// cutting can only remove trailing zeros.
			if ( v.length() > scale ) {
				v.delete(scale, v.length());
			} else if ( v.length() < scale ) {
				while ( v.length() < scale ) {
					v.append('0');
				}
			}
			v.insert(0, whole);
			// Left-pads to precision digits, then a '0' placeholder sign nibble is appended.
			// Tracing -12.34 at precision 5 and scale 2: "34" becomes "1234", then "01234", then
			// "012340".
			while ( v.length() < precision ) {
				v.insert(0, '0');
			}
			v.append('0');
			// An even precision gets a leading pad nibble so the nibble count is even, mirroring
			// the decoder; precision 4 becomes 6 nibbles in 3 bytes.
			if ( precision%2==0 ) {
				v.insert(0, '0');
				precision ++ ;
			}
			byte[] bytes = new byte[precision/2+1];
			for (int i = 0; i < bytes.length; i ++ ) {
				bytes[i] = (byte) ((Byte.parseByte(String.valueOf(v.charAt(i*2))) <<4) | Byte.parseByte(String.valueOf(v.charAt(i*2 + 1))));
			}
			if ( sign.equals("-") ) {
				// Negative values OR 0xD into the zero sign nibble, so the trace above ends as
				// 0x01 0x23 0x4D; positive values keep sign nibble 0.
				bytes[bytes.length-1] |= 0xD;
			}
			return bytes;
		}
	}
}

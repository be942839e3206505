/*
 * Describes one bound parameter by number, java.sql.Types type, precision, scale and value. It
 * maps the parameter to a socket-level type code and a buffer size. Only CHAR, VARCHAR, DECIMAL,
 * INTEGER and DATE are accepted; any other type makes getCLISCKType and getBufferLength throw a
 * network-error SQLException.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.SQLException;
import java.sql.Types;

class AqlCliParam implements SocketAccessDef {

	private int number;			// parameter number like column number
	private int type;			// data type like jdbc type
	private int precision;		// precision
	private int scale;			// scale
	private Object value;		// data

	AqlCliParam()	{

		super();

		number = 0;
		type = 0;
		precision = 0;
		scale = 0;
		value = null;
	}

	AqlCliParam(int num, int iType, int iPrecision, int iScale, Object val)	{

		super();

		number = num;
		type = iType;
		precision = iPrecision;
		scale = iScale;
		value = val;
	}

	AqlCliParam(int num, int iType, int iPrecision, int iScale, int val)	{

		super();

		number = num;
		type = iType;
		precision = iPrecision;
		scale = iScale;
		// Boxed as Integer, so getIntValue works and getLongValue throws ClassCastException.
		value = new Integer(val);
	}

	AqlCliParam(int num, int iType, int iPrecision, int iScale, long val)	{

		super();

		number = num;
		type = iType;
		precision = iPrecision;
		scale = iScale;
		// Boxed as Long, so getLongValue works and getIntValue throws ClassCastException.
		value = new Long(val);
	}

	void setData(int num, int iType, int iPrecision, int iScale, Object val)	{
		number = num;
		type = iType;
		precision = iPrecision;
		scale = iScale;
		value = val;
	}

	void setData(int num, int iType, int iPrecision, int iScale, int val)	{
		number = num;
		type = iType;
		precision = iPrecision;
		scale = iScale;
		value = new Integer(val);
	}

	void setData(int num, int iType, int iPrecision, int iScale, long val)	{
		number = num;
		type = iType;
		precision = iPrecision;
		scale = iScale;
		value = new Long(val);
	}

	int getNumber()	{
		return number;
	}

	int getType()	{
		return type;
	}

	int getCLISCKType() throws SQLException	{
		switch (type)	{
			case Types.CHAR :
				return AQLCLISCK_SQL_CHAR;
			case Types.DECIMAL :
				return AQLCLISCK_SQL_DEC;
			case Types.INTEGER :
				// precision is 32 or 64.
				if (precision == 32)	{
					return AQLCLISCK_SQL_INT32;
				} else	if (precision == 64) {
					return AQLCLISCK_SQL_INT64;
				} else	{
					// Any other INTEGER precision, such as 16, is rejected as an unsupported value
					// size.
					throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_C_VALUE_SIZE);
				}
			case Types.VARCHAR :
				return AQLCLISCK_SQL_VARCHAR;
			case Types.DATE :
				return AQLCLISCK_SQL_DATE;
			default :
				throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_BIND_SQL_TYPE);
		}
	}

	int getPrecision()	{
		return precision;
	}

	int getBufferLength() throws SQLException	{
		int iBuffLength;

		switch (type)	{
			case Types.CHAR :
			case Types.VARCHAR :
				// For character types, precision is used directly as the byte count.
				iBuffLength = precision;
				break;
			case Types.DECIMAL :
				// Integer division rounds down before adding one. For example, precision 7 gives
				// 7/2+1 = 4 bytes and precision 8 gives 5.
				iBuffLength = precision / 2 + 1;
				break;
			case Types.INTEGER :
				// Precision counts bits here, so 32 gives 4 bytes and 64 gives 8. Other values
				// pass through, for example 16 gives 2.
				iBuffLength = precision / 8;
				break;
			case Types.DATE :
				// DATE always takes 8 bytes, whatever the precision.
				iBuffLength = 8;
				break;
			default :
				throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_BIND_SQL_TYPE);
		}

		return iBuffLength;
	}

	int getScale()	{
		return scale;
	}

	Object getValue()	{
		return value;
	}

	int getIntValue()	{
		return ((Integer)value).intValue();
	}

	long getLongValue()	{
		return ((Long)value).longValue();
	}

}

/*
 * Holds one column number paired with a value. The int and long overloads box the primitive so
 * that getIntValue and getLongValue can unbox it. Each of those getters throws ClassCastException
 * unless the value was stored as that boxed type.
 */
package jp.co.dalnonia.aql.jdbc;

class AqlCliData {

	private int number;		// column number
	private Object value;	// data

	/**
	 * Leaves column 0 and a null value, so getIntValue or getLongValue would throw
	 * NullPointerException until setData is called.
	 */
	AqlCliData()	{

		super();

		number = 0;
		value = null;
	}

	AqlCliData(int num, Object val)	{

		super();

		number = num;
		value = val;
	}

	AqlCliData(int num, int val)	{

		super();

		number = num;
		value = new Integer(val);
	}

	AqlCliData(int num, long val)	{

		super();

		number = num;
		value = new Long(val);
	}

	void setData(int num, Object val)	{
		number = num;
		value = val;
	}

	void setData(int num, int val)	{
		number = num;
		value = new Integer(val);
	}

	void setData(int num, long val)	{
		number = num;
		value = new Long(val);
	}

	int getNumber()		{
		return number;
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

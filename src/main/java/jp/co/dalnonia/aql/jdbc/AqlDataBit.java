/*
 * Holds a BIT value as a byte[] whose first byte is the value. Each getter reads only index 0 and
 * clears the warning. Null data maps to null for object results and to false or 0 for primitives.
 * The numeric getters all go through getByte, so they give the same number widened.
 */
package jp.co.dalnonia.aql.jdbc;

import java.math.BigDecimal;
import java.sql.SQLException;

class AqlDataBit extends AqlData
{
    static final byte TRUE = 1;
    static final byte FALSE = 0;

    AqlDataBit()
    {
        typeName = "BIT";
    }

    BigDecimal getBigDecimal()
    {
        warning = null;
        if (data == null)
        {
            return null;
        } else
        {
            return BigDecimal.valueOf(((byte[])data)[0]);
        }
    }

    BigDecimal getBigDecimal(int i)
        throws SQLException
    {
        if (i < 0)
        {
            throw invalidScale(i);
        }
        warning = null;
        if (data == null)
        {
            return null;
        } else
        {
            // Raising the scale of a whole number never needs rounding: a value of 1 with scale 2
            // becomes 1.00.
            return BigDecimal.valueOf(((byte[])data)[0]).setScale(i);
        }
    }

    boolean getBoolean()
    {
        warning = null;
        if (data == null)
        {
            return false;
        } else
        {
            // Any non-zero byte is true, including -1.
            return ((byte[])data)[0] != 0;
        }
    }

    byte getByte()
    {
        warning = null;
        if (data == null)
        {
            return 0;
        } else
        {
            return ((byte[])data)[0];
        }
    }

    double getDouble()
    {
        return getByte();
    }

    float getFloat()
    {
        return getByte();
    }

    int getInt()
    {
        return getByte();
    }

    long getLong()
    {
        return getByte();
    }

    Object getObject()
    {
        warning = null;
        if (data == null)
        {
            return null;
        } else
        {
            byte bytes[] = (byte[])data;
            return new Byte(bytes[0]);
        }
    }

    short getShort()
    {
        return getByte();
    }

    String getString()
    {
        warning = null;
        if (data == null)
        {
            return null;
        } else
        {
            // Gives the decimal byte, "1" for a value of 1, not the hex form that toString uses.
            return Byte.toString(((byte[])data)[0]);
        }
    }
}

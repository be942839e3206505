/*
 * Holds one parameter in its socket form: data length, byte order, valid length or digit count,
 * and type code. Integer types keep their value in lData, and all other types keep a byte array.
 * When isNullTerm is set, the constructor appends a NUL to character data and rejects a resulting
 * length above AqlConvertData.CS_DATALEN_MAX.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.SQLException;

class AqlCliParaData implements SocketAccessDef {

	private int			sDataLng;	/* データ領域長 */
	private byte		sByteOrder;	/* バイトオーダ */
	private int			sDataNum;	/* 有効長または桁数 */
	private int			sDataType;	/* データタイプ */
	private long		lData;		/* 整数型のデータ */
	private byte[] 		bysData;	/* 整数型以外のデータ */

	AqlCliParaData(int len, int byteOrder, int num, int type, long wval, byte[] buff, boolean isNullTerm) throws SQLException {

		super();

		sByteOrder = (byte)byteOrder;
		sDataNum = num;
		sDataType = type;

		// AQLCLISCK_C_LONG32, AQLCLISCK_SQL_INT32 and AQLCLISCK_SQL_INT64 are integers, so the value
		// lives in lData and bysData stays null.
		switch (type) {

			// 整数型は値を lData に保持
			case AQLCLISCK_C_LONG32:
			case AQLCLISCK_SQL_INT32:
			case AQLCLISCK_SQL_INT64:
				// For integer types, len is stored as given and buff is ignored.
				sDataLng = len;
				lData = wval;
				bysData = null;
				break;
			default:
				lData = 0;

				// A null buffer gives length 0 and a null array for any non-integer type.
				if (buff == null) {
					sDataLng = 0;
					bysData = buff;
				} else if (type == AQLCLISCK_C_CHAR || type == AQLCLISCK_SQL_VARCHAR) {
					if (isNullTerm) {
						// Example: a 10-byte string becomes an 11-byte copy ending in 0, and the
						// size limit is checked against 11.
						sDataLng = buff.length + 1;
						// リモートへの送信が必要な時判定
						if (sDataLng > AqlConvertData.CS_DATALEN_MAX) {
							throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_SENDDATALEN);
						}
						bysData = new byte[sDataLng];
						System.arraycopy(buff, 0, bysData, 0, buff.length);

						// NULL終端文字の付加
						bysData[buff.length] = 0;
					} else {
						sDataLng = buff.length;
						// リモートへの送信が必要な時判定
						if (isNullTerm && (sDataLng > AqlConvertData.CS_DATALEN_MAX)) {
							throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_SENDDATALEN);
						}
						// The caller's array is kept by reference, so later changes to it show
						// through getBytesData.
						bysData = buff;
					}
				} else {
					// Types other than integers, CHAR and VARCHAR take the buffer length as is,
					// with no NUL added.
					sDataLng = buff.length;
					// リモートへの送信が必要な時判定
					if (isNullTerm && (sDataLng > AqlConvertData.CS_DATALEN_MAX)) {
						throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_SENDDATALEN);
					}
					bysData = buff;
				}
		}
	}

	int getDataLength() { 
		return sDataLng;
	}

	byte getByteOrder() { 
		return sByteOrder;
	}

	int getDataNum() { 
		return sDataNum;
	}

	int getDataType() { 
		return sDataType;
	}

	long getLongData() {
		return lData;
	}

	byte[] getBytesData()	{
		return bysData;
	}

	byte[] getBytesDataWithoutNULL()	{
		if (sDataType == AQLCLISCK_C_CHAR || sDataType == AQLCLISCK_SQL_VARCHAR)	{
			// Drops the last byte, which set() makes the NUL; expects at least one byte for
			// AQLCLISCK_C_CHAR and AQLCLISCK_SQL_VARCHAR.
			byte[] bysWithoutNull = new byte[sDataLng - 1];
			System.arraycopy(bysData, 0, bysWithoutNull, 0, sDataLng - 1);
			return bysWithoutNull;
		}	else	{
			// Non-character types return the stored array itself, which is null when the buffer
			// was null.
			return bysData;
		}
	}
}

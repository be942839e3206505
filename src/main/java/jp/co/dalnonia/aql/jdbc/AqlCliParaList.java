/*
 * Collects AqlCliParaData entries in a fixed-size array, filled in order by set, setNotProcess or
 * recv1Body. The count field marks the next free slot. The one-argument constructor sizes the
 * array by paraCnt and sets the input count and function kind to -1. The three-argument
 * constructor sizes the array by the input count. The recv1Body method reads one entry from the
 * stream, a 16-bit header of four fields followed by the value, and stores it without NUL
 * handling. Index accessors forward to the stored entry.
 */
package jp.co.dalnonia.aql.jdbc;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

class AqlCliParaList implements SocketAccessDef {

	private short			sParaCntI;	/* 引数の個数 入力用 */
	private int				sParaCntO;	/* 引数の個数 出力用 */
	private short			sFuncKind = -1;	/* 関数種別 */
	private AqlCliParaData[]	paraData;

	private int count;

	AqlCliParaList(int paraCnt) throws	SQLException {

		super();

		sParaCntI = -1;
		sParaCntO = paraCnt;
		sFuncKind = -1;

		// Because sParaCntI stays -1 with this constructor, allDataLng sums nothing and returns 0.
		paraData = new AqlCliParaData[paraCnt];

		count = 0;
	}

	AqlCliParaList(int paraCntI, int paraCntO, short funcKind) throws	SQLException {

		super();

		// The input count is narrowed to short, while the array is sized by the full int.
		sParaCntI = (short)paraCntI;
		sParaCntO = paraCntO;
		sFuncKind = funcKind;

		paraData = new AqlCliParaData[paraCntI];

		count = 0;
	}

	/**
		* 配列にデータをセットします
		* 内部で AqlCliParaDataを生成しセットします
		*/
	void set(int len, int byteOrder, int num, int type, long wval, byte[] buff) throws SQLException {

		// Slots are filled strictly in call order. Past the array length this throws
		// ArrayIndexOutOfBoundsException. If the entry constructor throws, count is not advanced.
		paraData[count] = new AqlCliParaData(len, byteOrder, num, type, wval, buff, true);

		// インクリメント
		count++;
	}

	/**
		* 配列にデータをセットします
		* 内部で AqlCliParaDataを生成しセットします
		*/
	void setNotProcess(int len, int byteOrder, int num, int type, long wval, byte[] buff) throws SQLException {

		// Passes isNullTerm false: character data keeps its own length, gets no added NUL and
		// skips the length-limit check.
		paraData[count] = new AqlCliParaData(len, byteOrder, num, type, wval, buff, false);

		// インクリメント
		count++;
	}

	/**
		* ボディデータを1件受信し配列にセットします
		*/
	void recv1Body(DataInputStream in) throws	SQLException	{
		int		len;
		byte 	byteOrder;
		int		num;
		int		type;
		long 	wval;
		byte[]	buff;

		try	{
			// The header fields are read big-endian, as DataInputStream does, in the order length,
			// byte order, number, type.
			len = in.readUnsignedShort();
			// Only the low byte of the 16-bit field is kept; for example 0x0001 becomes 1.
			byteOrder = (byte)in.readUnsignedShort();
			// Read signed, unlike the other three header fields.
			num = in.readShort();
			type = in.readUnsignedShort();

			switch (type) {
				// AQLCLISCK_C_LONG32 and AQLCLISCK_SQL_INT32 carry a 4-byte int and
				// AQLCLISCK_SQL_INT64 an 8-byte long instead of len bytes; all others carry exactly
				// len bytes.
				case AQLCLISCK_C_LONG32:
				case AQLCLISCK_SQL_INT32:
					wval = in.readInt();
					buff = null;
					break;
				case AQLCLISCK_SQL_INT64:
					wval = in.readLong();
					buff = null;
					break;
				default:
					wval = 0;
					// len comes from an unsigned short, so at most 65535 bytes are read. The
					// readFully call throws EOFException, an IOException, if the stream ends
					// early.
					buff = new byte[len];
					in.readFully(buff);
			}
			
			// The trace prints the type in hex, and the value either as decimal plus hex or as
			// Shift_JIS text.
			if (PrintMessage.isTrace(TraceDef.TRC_SOCK))	{
				PrintMessage.print(5, "recv body[" + count + "]" + " " + len + " " + byteOrder + " " + num + " " + Integer.toHexString(type) + " ");
				if (buff == null)	{
					PrintMessage.print(PrintMessage.CRLF, wval + "(" + Long.toHexString(wval) + ")");
				}	else	{
					try	{
						PrintMessage.print(PrintMessage.CRLF, new String(buff, "SJIS"));
					}	catch (UnsupportedEncodingException e)	{
						PrintMessage.print(PrintMessage.CRLF, new String(buff));
					}
				}
			}
			//　データを設定
			setNotProcess(len, byteOrder, num, type, wval, buff);

		}
		catch (InterruptedIOException e)	{
			//　受信タイムアウト
			throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_TIMEOUT);
		}
		catch (IOException e) {
			// Covers I/O failures other than InterruptedIOException. That subclass is caught first
			// and reported as a timeout; here the underlying message is kept in the error text.
			throw AqlSocketException.networkError("An I/O error occurs. (" + e.getMessage() + ")", 0);
		}
	}

	// Accessor
	short getParaCntI()	{
		return sParaCntI;
	}

	int getParaCntO()	{
		return sParaCntO;
	}

	short getFuncKind()	{
		return sFuncKind;
	}

	int allDataLng()	{
		int allDataSize = 0;

		// Sums the first sParaCntI entries. Each of those slots must be filled, or a null entry
		// throws NullPointerException.
		for (int i = 0; i < sParaCntI; i++)	{
			allDataSize = allDataSize + paraData[i].getDataLength();
		}

		return allDataSize;
	}

	int getDataLength(int index)	{
		return paraData[index].getDataLength();
	}

	byte getByteOrder(int index)	{
		return paraData[index].getByteOrder();
	}

	int getDataNum(int index)	{
		return paraData[index].getDataNum();
	}

	int getDataType(int index)	{
		return paraData[index].getDataType();
	}

	long getLongData(int index)	{
		return paraData[index].getLongData();
	}

	byte[] getBytesData(int index)	{
		return paraData[index].getBytesData();
	}

	byte[] getBytesDataWithoutNULL(int index)	{
		return paraData[index].getBytesDataWithoutNULL();
	}
}

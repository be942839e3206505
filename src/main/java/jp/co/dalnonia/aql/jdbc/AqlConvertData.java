/*
 * Encodes a parameter list into a request frame on an AqlSocket and decodes the reply frame into a
 * new parameter list. It then pulls typed values out of the received entries. toServer writes a
 * fixed header followed by one entry per input parameter and flushes it. fromServer reads and
 * checks the header, stores its result in the AqlReturn, and reads the announced entries. The ret*
 * methods scan a list's output entries by data number to build an int, diagnostic info, column
 * attributes or row values. They throw a network error when an expected entry is missing or has an
 * unexpected type.
 */
package jp.co.dalnonia.aql.jdbc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

/**
 * Implementing SocketAccessDef lets the AQLCLISCK_* type codes be used unqualified. The private
 * constructor leaves only the static methods usable.
 */
class AqlConvertData
    implements SocketAccessDef
{
    /**
     * Fixed frame header size in bytes. It sizes both the output buffer in toServer and the first
     * read in fromServer.
     */
    static final int CS_HEAD_SIZE = 32;
    /**
     * The four shorts that send1Body writes before each entry's data (length, byte order, data
     * number, type) make up these 8 bytes.
     */
    static final int CS_BODYHEAD_SIZE = 8;
    static final int CS_DATALEN_MAX = 65535;
    static final int CS_VERSION1 = 1;
    static final int CS_VERSION2 = 2;

    private AqlConvertData()
    {

    }

    /**
     * Writes one request frame. The header carries the version, body length, input count, function
     * kind and handle, then the input entries follow in index order. A null socket is reported as
     * a call-sequence network error before anything is built.
     */
    static void toServer(AqlSocket aqlSocket, SocketDataVersion socketDataVersion, int handle, AqlCliParaList aqlCliParaList)
        throws SQLException
    {
        if (aqlSocket == null)
        {
            throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_CALL_SEQUENCE);
        } else
        {
            short paraCntI = aqlCliParaList.getParaCntI();
            // each body entry has an 8 byte header followed by its data
            long bodyLength = CS_BODYHEAD_SIZE * paraCntI + aqlCliParaList.allDataLng();
            // The buffer holds the whole frame, header plus body, so the cast assumes the body
            // fits in an int.
            DataOutputStream stream = aqlSocket.createOutputStream(CS_HEAD_SIZE + (int)bodyLength);
            CSHeader header = new CSHeader(socketDataVersion.get(), bodyLength, paraCntI, aqlCliParaList.getFuncKind(), handle);
            aqlSocket.recvRemains();
            header.sendHeader(stream);
            // Entries are written from index 0 up to the input count carried in the header, so the
            // count and the entries written agree.
            for (int j = 0; j < paraCntI; j++)
            {
                send1Body(stream, aqlCliParaList, j);
            }

            try
            {
                // The frame leaves as one buffered write here. An IOException is rethrown as a
                // network error with code 0 and the I/O message appended.
                stream.flush();
            }
            catch(IOException ioexception)
            {
                throw AqlSocketException.networkError("An I/O error occurs when flushing an output stream. (" + ioexception.getMessage() + ")", 0);
            }
            // stream.size() is the number of bytes written to the DataOutputStream, 74 in the
            // example above.
            if(PrintMessage.isTrace(TraceDef.TRC_SOCK))
            {
                PrintMessage.print(PrintMessage.TMTHRD, "send size : " + stream.size());
            }
        }
    }

    /**
     * Reads and checks the 32 byte header. It returns null when the result is AQL_ERROR,
     * AQL_STILL_EXECUTING or AQL_NO_DATA, or when the body length or entry count is zero.
     * Otherwise it parses exactly the announced number of entries.
     */
    static AqlCliParaList fromServer(AqlSocket aqlSocket, SocketDataVersion socketDataVersion, AqlCliParaList aqlCliParaList, AqlReturn aqlReturn)
        throws SQLException
    {
        if (aqlSocket == null)
        {
            throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_CALL_SEQUENCE);
        }
        // Only the header is read first, because the body length is not known until it has been
        // parsed.
        DataInputStream stream = aqlSocket.createInputStream(CS_HEAD_SIZE);
        CSHeader header = new CSHeader();
        header.recvHeader(stream, socketDataVersion);
        // The header is checked against the expected output count and function kind of the request
        // list.
        int result = header.checkHeader(stream, aqlCliParaList.getParaCntO(), aqlCliParaList.getFuncKind());
        // The result is stored before the early returns, so a caller still sees the status when
        // null comes back.
        aqlReturn.set(result);
        switch (result)
        {
        case AqlCliDef.AQL_ERROR:
        case AqlCliDef.AQL_STILL_EXECUTING:
        case AqlCliDef.AQL_NO_DATA:
            return null;
        }
        long bodyLength = header.getBodyLng();
        int dataCount = (int)header.getBodyDataCnt();
        if (bodyLength != 0L && dataCount != 0)
        {
            // The second read is sized by the body length the header announced; recv1Body then
            // consumes entries from it one after another.
            DataInputStream bodyStream = aqlSocket.createInputStream((int)bodyLength);
            // The new list is sized for dataCount entries, and recv1Body is called exactly that
            // many times.
            AqlCliParaList recvList = new AqlCliParaList(dataCount);
            for (int k = 0; k < dataCount; k++)
            {
                recvList.recv1Body(bodyStream);
            }

            return recvList;
        } else
        {
            return null;
        }
    }

    /**
     * DataOutputStream writes big-endian, and writeShort keeps only the low 16 bits, so lengths
     * above 65535 do not fit the entry header. AQLCLISCK_C_LONG32 and AQLCLISCK_SQL_INT32 carry 4
     * data bytes, AQLCLISCK_SQL_INT64 carries 8, and every other type carries dataLength raw bytes.
     */
    private static void send1Body(DataOutputStream stream, AqlCliParaList aqlCliParaList, int index)
        throws SQLException
    {
        int dataLength = aqlCliParaList.getDataLength(index);
        int dataType = aqlCliParaList.getDataType(index);
        // The trace block only prints; the bytes actually sent are written by the try block below,
        // whatever the trace setting.
        if(PrintMessage.isTrace(TraceDef.TRC_SOCK))
        {
            PrintMessage.print(5, "send body[" + index + "]" + " " + dataLength + " " + aqlCliParaList.getByteOrder(index) + " " + aqlCliParaList.getDataNum(index) + " " + Integer.toHexString(dataType) + " ");
            switch (dataType)
            {
            default:
                byte bytesData[] = aqlCliParaList.getBytesData(index);
                if (bytesData != null)
                {
                    try
                    {
                        // Byte data is shown decoded as SJIS, or with the platform default charset
                        // if SJIS is not supported.
                        PrintMessage.print(PrintMessage.CRLF, new String(bytesData, 0, dataLength, "SJIS"));
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        PrintMessage.print(PrintMessage.CRLF, new String(bytesData, 0, dataLength));
                    }
                } else
                {
                    PrintMessage.print(PrintMessage.CRLF, "");
                }
                break;

            case AQLCLISCK_C_LONG32:
            case AQLCLISCK_SQL_INT32:
            case AQLCLISCK_SQL_INT64:
                PrintMessage.print(PrintMessage.CRLF, aqlCliParaList.getLongData(index) + "(" + Long.toHexString(aqlCliParaList.getLongData(index)) + ")");
                break;
            }
        }
        try
        {
            // The field order must match the 8-byte entry header counted in toServer: length, byte
            // order, data number, type.
            stream.writeShort(dataLength);
            stream.writeShort(aqlCliParaList.getByteOrder(index));
            stream.writeShort(aqlCliParaList.getDataNum(index));
            stream.writeShort(dataType);
            switch (dataType)
            {
            default:
                byte bytesData[] = aqlCliParaList.getBytesData(index);
                if (bytesData != null)
                {
                    stream.write(bytesData, 0, dataLength);
                }
                break;

            case AQLCLISCK_C_LONG32:
            case AQLCLISCK_SQL_INT32:
                // The cast keeps the low 32 bits, so a stored value of 0x100000005 is sent as 5.
                stream.writeInt((int)aqlCliParaList.getLongData(index));
                break;

            case AQLCLISCK_SQL_INT64:
                stream.writeLong(aqlCliParaList.getLongData(index));
                break;
            }
        }
        catch (IOException ioexception)
        {
            throw AqlSocketException.networkError("An I/O error occurs. (" + ioexception.getMessage() + ")", 0);
        }
    }

    /**
     * Returns the value of the first output entry whose data number is dataNum. If that first match
     * is not AQLCLISCK_C_LONG32 or AQLCLISCK_SQL_INT32, the search stops and -31496 is thrown, just
     * as when nothing matches.
     */
    static int retInt(AqlCliParaList aqlCliParaList, int dataNum)
        throws SQLException
    {
        // Only output entries are searched; the input count plays no part.
        for (int index = 0; index < aqlCliParaList.getParaCntO(); index++)
        {
            if (aqlCliParaList.getDataNum(index) != dataNum)
            {
                continue;
            }
            switch (aqlCliParaList.getDataType(index))
            {
            default:
                break;

            case AQLCLISCK_C_LONG32:
            case AQLCLISCK_SQL_INT32:
                return (int)aqlCliParaList.getLongData(index);
            }
            break;
        }

        throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_DATANUM);
    }

    /**
     * Looks for an int under firstNum, a character value (with its terminating NULL dropped by
     * getBytesDataWithoutNULL) under bytesNum, and an int under secondNum. It returns as soon as
     * three matching entries have been seen. An entry with the wrong type still counts but leaves
     * its default, 0 or null.
     */
    static AqlCliDiagInf retDiagInf(AqlCliParaList aqlCliParaList, int firstNum, int bytesNum, int secondNum)
        throws SQLException
    {
        int firstValue = 0;
        byte bytes[] = null;
        int secondValue = 0;
        // found counts matching entries, not distinct numbers, so three entries carrying firstNum
        // also end the scan.
        int found = 0;
        for (int index = 0; index < aqlCliParaList.getParaCntO(); index++)
        {
            int dataNum = aqlCliParaList.getDataNum(index);
            // The numbers are tested in the order firstNum, bytesNum, secondNum, so if two are
            // equal, only the first test can match.
            if (dataNum == firstNum)
            {
                if (aqlCliParaList.getDataType(index) == AQLCLISCK_C_LONG32)
                {
                    firstValue = (int)aqlCliParaList.getLongData(index);
                }
                found++;
            } else
            if (dataNum == bytesNum)
            {
                if (aqlCliParaList.getDataType(index) == AQLCLISCK_C_CHAR)
                {
                    bytes = aqlCliParaList.getBytesDataWithoutNULL(index);
                }
                found++;
            } else
            if (dataNum == secondNum)
            {
                if (aqlCliParaList.getDataType(index) == AQLCLISCK_C_LONG32)
                {
                    secondValue = (int)aqlCliParaList.getLongData(index);
                }
                found++;
            }
            if (found == 3)
            {
                return new AqlCliDiagInf(firstValue, bytes, secondValue);
            }
        }

        // Reached when the output entries hold fewer than three matches.
        throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_DATANUM);
    }

    /**
     * Collects a column name and four int attributes by data number for the given column. An entry
     * of the wrong type still sets its bit but keeps the default 0 or null.
     */
    static AqlCliColAttr retColAttr(AqlCliParaList aqlCliParaList, int column, int nameNum, int attrNum1, int attrNum2, int attrNum3, int attrNum4)
        throws SQLException
    {
        int attr1 = 0;
        int attr2 = 0;
        int attr3 = 0;
        int attr4 = 0;
        byte name[] = null;
        // one bit per received item: 0x01 name, 0x02..0x10 the four int attributes
        byte found = 0;
        for (int index = 0; index < aqlCliParaList.getParaCntO(); index++)
        {
            int dataNum = aqlCliParaList.getDataNum(index);
            if (dataNum == nameNum)
            {
                if (aqlCliParaList.getDataType(index) == AQLCLISCK_C_CHAR)
                {
                    name = aqlCliParaList.getBytesDataWithoutNULL(index);
                }
                found |= 1;
            } else
            if (dataNum == attrNum1)
            {
                if (aqlCliParaList.getDataType(index) == AQLCLISCK_C_LONG32)
                {
                    attr1 = (int)aqlCliParaList.getLongData(index);
                }
                found |= 2;
            } else
            if (dataNum == attrNum2)
            {
                if (aqlCliParaList.getDataType(index) == AQLCLISCK_C_LONG32)
                {
                    attr2 = (int)aqlCliParaList.getLongData(index);
                }
                found |= 4;
            } else
            if (dataNum == attrNum3)
            {
                if (aqlCliParaList.getDataType(index) == AQLCLISCK_C_LONG32)
                {
                    attr3 = (int)aqlCliParaList.getLongData(index);
                }
                found |= 8;
            } else
            if (dataNum == attrNum4)
            {
                if (aqlCliParaList.getDataType(index) == AQLCLISCK_C_LONG32)
                {
                    attr4 = (int)aqlCliParaList.getLongData(index);
                }
                found |= 0x10;
            }
            // A nameNum of -1 means no name is requested. The four attribute bits
            // 0x02|0x04|0x08|0x10 = 0x1e = 30 are then enough, and the result is built without a
            // name.
            if ((found & 0x1e) == 30 && nameNum == -1)
            {
                return new AqlCliColAttr(column, attr1, attr2, attr3, attr4);
            }
            // With a name requested, all five bits are needed: 0x01|0x1e = 0x1f = 31.
            if ((found & 0x1f) == 31 && nameNum != -1)
            {
                return new AqlCliColAttr(column, name, attr1, attr2, attr3, attr4);
            }
        }

        throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_DATANUM);
    }

    /**
     * Turns each output entry into an AqlCliData, keeping the entry's position. attrs is indexed
     * by that same position, so it must have at least as many elements as there are output
     * entries. With no output entries it returns null.
     */
    static AqlCliData[] retData(AqlCliParaList aqlCliParaList, AqlCliColAttr attrs[])
        throws SQLException
    {
        int paraCntO = aqlCliParaList.getParaCntO();
        if (paraCntO <= 0)
        {
            return null;
        }
        AqlCliData datas[] = new AqlCliData[paraCntO];
        for (int index = 0; index < paraCntO; index++)
        {
            switch (aqlCliParaList.getDataType(index))
            {
            case AQLCLISCK_SQL_INT64:
                datas[index] = new AqlCliData(aqlCliParaList.getDataNum(index), aqlCliParaList.getLongData(index));
                break;

            case AQLCLISCK_SQL_INT32:
                datas[index] = new AqlCliData(aqlCliParaList.getDataNum(index), (int)aqlCliParaList.getLongData(index));
                break;

            case AQLCLISCK_SQL_CHAR:
                // Only SQL_CHAR entries whose byte-order field is 2 are padded. Other SQL_CHAR
                // entries fall through and keep their received bytes.
                if (aqlCliParaList.getByteOrder(index) == 2)
                {
                    // pad the value with spaces up to the column precision
                    byte raw[] = aqlCliParaList.getBytesDataWithoutNULL(index);
                    // With precision 5, the raw bytes "AB" become "AB   ". Raw data longer than
                    // the precision makes arraycopy throw.
                    byte padded[] = new byte[attrs[index].getPrecision()];
                    System.arraycopy(raw, 0, padded, 0, raw.length);
                    for (int pos = raw.length; pos < padded.length; pos++)
                    {
                        padded[pos] = AqlString.SPACE;
                    }

                    datas[index] = new AqlCliData(aqlCliParaList.getDataNum(index), padded);
                    break;
                }
                // fall through

            case AQLCLISCK_SQL_VARCHAR:
            case AQLCLISCK_SQL_TIMESTAMP:
            case AQLCLISCK_SQL_DATE:
            case AQLCLISCK_SQL_DEC:
                datas[index] = new AqlCliData(aqlCliParaList.getDataNum(index), aqlCliParaList.getBytesDataWithoutNULL(index));
                break;

            default:
                // Any other type aborts the whole conversion; no partly filled array is returned.
                throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_TYPE);
            }
        }

        return datas;
    }

    /**
     * Expected order: one -1 entry with the int row count (at most maxRows), then for each row a
     * -2 marker with an int status, then that row's column values in column order. Status
     * AQL_ROW_NOROW or AQL_ROW_ERROR ends reading early; AQL_ROW_SUCCESS or
     * AQL_ROW_SUCCESS_WITH_INFO continue.
     */
    static int retDataRows(AqlCliParaList aqlCliParaList, AqlCliColAttr attrs[], AqlCliData datas[][], int maxRows, int startRow)
        throws SQLException
    {
        // column is reset by each row marker and counts the values stored in the current row.
        int column = 0;
        // 0x01 row count received, 0x02 a row marker received
        byte flags = 0;
        int rowCount = 0;
        // datas must have at least one row, and its row width must equal the number of column
        // attributes.
        if (attrs.length != datas[0].length)
        {
            throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INTERNAL);
        }
        int paraCntO = aqlCliParaList.getParaCntO();
        if (paraCntO <= 0)
        {
            return 0;
        }
        // Starting one below startRow makes the first -2 marker land on startRow; with startRow 0
        // the first row filled is 0.
        int row = startRow - 1;
        for (int index = 0; index < paraCntO; index++)
        {
            int dataNum = aqlCliParaList.getDataNum(index);
            // Valid data numbers are -1 (row count), -2 (row marker) or a positive column number.
            if (dataNum < -2 || dataNum == 0)
            {
                throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_DATANUM);
            }
            if (dataNum == -1)
            {
                // A row count is only accepted as the first special entry; a second one, or one
                // after a marker, is rejected.
                if (flags != 0)
                {
                    throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_DATANUM);
                }
                flags |= 1;
                switch (aqlCliParaList.getDataType(index))
                {
                case AQLCLISCK_C_LONG32:
                    rowCount = (int)aqlCliParaList.getLongData(index);
                    // With maxRows 10, a count of 11 is rejected before any row is read.
                    if (rowCount > maxRows)
                    {
                        throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_DATA);
                    }
                    break;

                default:
                    throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_TYPE);
                }
            } else
            if (dataNum == -2)
            {
                // A row marker without a preceding row count is rejected.
                if ((flags & 1) != 1)
                {
                    throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_DATANUM);
                }
                flags |= 2;
                row++;
                column = 0;
                // A marker that would move past the last row of datas is rejected before the
                // status is read.
                if (row >= datas.length)
                {
                    throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_DATA);
                }
                switch (aqlCliParaList.getDataType(index))
                {
                case AQLCLISCK_C_LONG32:
                    switch ((int)aqlCliParaList.getLongData(index))
                    {
                    default:
                        throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_DATA);

                    case AqlCliDef.AQL_ROW_NOROW:
                    case AqlCliDef.AQL_ROW_ERROR:
                        // Returns the count from the -1 entry, not the number of rows filled so
                        // far.
                        return rowCount;

                    case AqlCliDef.AQL_ROW_SUCCESS:
                    case AqlCliDef.AQL_ROW_SUCCESS_WITH_INFO:
                        break;
                    }
                    break;

                default:
                    throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_TYPE);
                }
            } else
            {
                // Column values are accepted only after both a row count and at least one row
                // marker.
                if ((flags & 3) != 3)
                {
                    throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_DATANUM);
                }
                // A row carrying more values than there are column attributes is rejected.
                if (column >= attrs.length)
                {
                    throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_DATANUM);
                }
                switch (aqlCliParaList.getDataType(index))
                {
                case AQLCLISCK_SQL_INT64:
                    datas[row][column] = new AqlCliData(dataNum, aqlCliParaList.getLongData(index));
                    break;

                case AQLCLISCK_SQL_INT32:
                    datas[row][column] = new AqlCliData(dataNum, (int)aqlCliParaList.getLongData(index));
                    break;

                case AQLCLISCK_SQL_CHAR:
                    if (aqlCliParaList.getByteOrder(index) == 2)
                    {
                        // pad the value with spaces up to the column precision
                        byte raw[] = aqlCliParaList.getBytesDataWithoutNULL(index);
                        // Padding here uses the attribute of the current column, whereas retData
                        // uses the entry's position.
                        byte padded[] = new byte[attrs[column].getPrecision()];
                        System.arraycopy(raw, 0, padded, 0, raw.length);
                        for (int pos = raw.length; pos < padded.length; pos++)
                        {
                            padded[pos] = AqlString.SPACE;
                        }

                        datas[row][column] = new AqlCliData(dataNum, padded);
                        break;
                    }
                    // fall through

                case AQLCLISCK_SQL_VARCHAR:
                case AQLCLISCK_SQL_TIMESTAMP:
                case AQLCLISCK_SQL_DATE:
                case AQLCLISCK_SQL_DEC:
                    datas[row][column] = new AqlCliData(dataNum, aqlCliParaList.getBytesDataWithoutNULL(index));
                    break;

                default:
                    throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_TYPE);
                }
                column++;
            }
        }

        // Rows of datas that received no marker are left as they were.
        return rowCount;
    }
}

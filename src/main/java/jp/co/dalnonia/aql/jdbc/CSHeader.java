/*
 * Holds one fixed-length client/server protocol header and moves it over a socket stream in one of
 * two layouts, chosen by the version field. An outgoing header is built with the five-argument
 * constructor and written by sendHeader. For a reply, recvHeader clears every field, reads the
 * layout the version names and reports that version through a SocketDataVersion. checkHeader then
 * validates the marker, direction byte, server return code, function kind and item count before
 * returning the CLI return code. getBodyLng and getBodyDataCnt give the size and item count of the
 * body that follows.
 */
package jp.co.dalnonia.aql.jdbc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

// treats CS header.
class CSHeader
    implements SocketAccessDef
{
    private String byFix;
    /**
     * Written as 0 by the sending constructor; checkHeader requires 1 in a received header.
     */
    private byte   byCS;
    private int    sVer;
    private int    sHeaderLng;
    private long   lBodyLng;
    private long   sBodyDataCnt;
    private short  sSvRet;
    private int    sFuncKind;
    /**
     * Sent in both layouts but filled on receive only by version 2; version 1 replies put their
     * 4-byte slot into aqlRet instead.
     */
    private int    lAQL;
    private int aqlRet;

    CSHeader()
    {
    }

    /**
     * Clears every field first so sSvRet and aqlRet, which this constructor does not take, go out
     * as zero. The header length is always CS_HEAD_SIZE.
     */
    CSHeader( int _sVer, long _lBodyLng, long _sBodyDataCnt, short _sFuncKind, int _lAQL )
    {
        clearHeader();

        byFix = "AQL";
        byCS = 0;

        sVer = _sVer;
        sHeaderLng = AqlConvertData.CS_HEAD_SIZE;
        lBodyLng = _lBodyLng;

        sBodyDataCnt = _sBodyDataCnt;
        sFuncKind = _sFuncKind;
        lAQL = _lAQL;
    }

    private
    void clearHeader()
    {
        byFix = null;
        byCS = 0;
        sVer = 0;
        sHeaderLng = 0;
        lBodyLng = 0;
        sBodyDataCnt = 0;
        sSvRet = 0;
        sFuncKind = 0;
        lAQL = 0;
        aqlRet = 0;
    }

    void sendHeader( DataOutputStream out )
        throws SQLException
    {
        // Zero-filled padding sized for the largest gap: version 1 writes 6 and then 4 bytes from
        // it, and version 2 writes 4 and then 2.
        byte nil[] = new byte[ 6 ];

        if( PrintMessage.isTrace( TraceDef.TRC_SOCK ) ){
            PrintMessage.print( PrintMessage.TMTHRD, "send header" );
            printHeader( true );
        }

        try {
            AqlDataStream.writeLocalCode( out, byFix );
            out.writeByte( byCS );
            out.writeShort( sVer );
            out.writeShort( sHeaderLng );
            out.writeInt( (int)lBodyLng );          // limited to 0x7FFFFFFF.
            // After the body length, version 1 writes a 2-byte count, server return, function
            // kind, six pad bytes, lAQL and four pad bytes. The printHeader labels such as [18-23]
            // name these padded byte ranges.
            if( sVer == AqlConvertData.CS_VERSION1 ){
                out.writeShort( (int)sBodyDataCnt );
                out.writeShort( sSvRet );
                out.writeShort( sFuncKind );
                out.write( nil, 0, 6 );
                out.writeInt( lAQL );
                out.write( nil, 0, 4 );
            } else {
                // Version 2 widens the count to 4 bytes, puts function kind before server return
                // and adds aqlRet after lAQL. By the printHeader labels, both layouts end at byte
                // 31.
                out.writeInt( (int)sBodyDataCnt );
                out.writeShort( sFuncKind );
                out.writeShort( sSvRet );
                out.write( nil, 0, 4 );
                out.writeInt( lAQL );
                out.writeShort( aqlRet );
                out.write( nil, 0, 2 );
            }
        } catch( UnsupportedEncodingException uex ) {
            throw AqlSocketException.networkError("The named charset is not supported. (" + uex.getMessage() + ")", 0);
        } catch (IOException e) {
            throw AqlSocketException.networkError("An I/O error occurs. (" + e.getMessage() + ")", 0);
        }
    }

    void recvHeader( DataInputStream in, SocketDataVersion ver )
        throws SQLException
    {
        int _available;

        // Fields a layout does not carry, such as lAQL in version 1, read as zero rather than
        // keeping a value from an earlier header.
        clearHeader();

        try {
            // available() feeds only the trace line and does not limit the reads below.
            _available = in.available();
            if( PrintMessage.isTrace( TraceDef.TRC_SOCK ) ){
                PrintMessage.print( PrintMessage.TMTHRD, "available size:" + _available );
            }

            byFix = AqlDataStream.readLocalCode( in );
            byCS = in.readByte();
            sVer = in.readUnsignedShort();
            sHeaderLng = in.readUnsignedShort();
            // The length is checked before the rest of the header is read, so a bad value stops
            // parsing here. Only a value shorter than CS_HEAD_SIZE is rejected.
            if( sHeaderLng < AqlConvertData.CS_HEAD_SIZE ) {          // .... mismatch header size OR connection lost
                throw AqlSocketException.networkError( AqlSocketException.CSCK_ERR_INVALID_SIZE );
            }

            lBodyLng = AqlDataStream.read4Bytes( in );
            switch( sVer ){
              case AqlConvertData.CS_VERSION2:
                sBodyDataCnt = AqlDataStream.read4Bytes( in );
                sFuncKind = in.readUnsignedShort();
                sSvRet = in.readShort();
                // skipBytes may skip fewer bytes than asked at end of stream. A short skip becomes
                // a network error instead of misaligning the fields that follow.
                if( in.skipBytes( 4 ) < 4 ){
                    throw AqlSocketException.networkError( "An I/O error occurs. (skipBytes)", 0 );
                }
                lAQL = (int)AqlDataStream.read4Bytes( in );
                aqlRet = in.readShort();
                in.skipBytes( 2 );
                break;
              case AqlConvertData.CS_VERSION1:
                sBodyDataCnt = in.readUnsignedShort();
                sSvRet = in.readShort();
                sFuncKind = in.readUnsignedShort();
                if( in.skipBytes( 6 ) < 6 ){
                    throw AqlSocketException.networkError( "An I/O error occurs. (skipBytes)", 0 );
                }
                // In version 1 the 4-byte slot that carries lAQL on send holds the CLI return code
                // on receive, read as a full int.
                aqlRet = in.readInt();
                in.skipBytes( 4 );
                break;
              default:
                  throw AqlSocketException.networkError( AqlSocketException.CSCK_ERR_INVALID_VERSION );
            }

            // ver is optional; passing null reads the header without reporting its version.
            if (ver != null) {
                ver.set( sVer );
            }
            if( PrintMessage.isTrace( TraceDef.TRC_SOCK ) ){
                PrintMessage.print( PrintMessage.TMTHRD, "recv header" );
                printHeader( false );
            }
        }
        catch(InterruptedIOException le) {
            throw AqlSocketException.networkError( AqlSocketException.CSCK_ERR_TIMEOUT );
        }
        catch( UnsupportedEncodingException uex ) {
            throw AqlSocketException.networkError("The named charset is not supported. (" + uex.getMessage() + ")", 0);
        }
        catch(IOException e) {
            throw AqlSocketException.networkError("An I/O error occurs. (" + e.getMessage() + ")", 0);
        }
    }

    /**
     * Valid only after recvHeader, since byFix is null on a fresh or cleared header. The checks
     * run in a fixed order, so a server error code is reported before any function-kind or count
     * mismatch. The sFuncKind parameter shadows the field, so this.sFuncKind is the received
     * value.
     */
    int checkHeader( DataInputStream in, int iReqDataCount, short sFuncKind )
        throws SQLException
    {
        if( ! byFix.equals("AQL") ){
            throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_DATA);
        }
        if( byCS != 1 ){
            throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_DATA);
        }
        // Server-side Error.
        if( sSvRet != 0 ) {
            // The server's return code becomes the error code of the network error.
            throw AqlSocketException.networkError( sSvRet );
        }

        if( this.sFuncKind != sFuncKind ){
            throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_DATA);
        }

        // Only AQL_NO_DATA, AQL_SUCCESS, AQL_SUCCESS_WITH_INFO, AQL_STILL_EXECUTING and AQL_ERROR
        // are returned to the caller; AQL_NEED_DATA and AQL_INVALID_HANDLE get their own messages,
        // and any other value is a protocol error.
        switch (aqlRet) {
        case AqlCliDef.AQL_NO_DATA:
        case AqlCliDef.AQL_SUCCESS:
        case AqlCliDef.AQL_SUCCESS_WITH_INFO:
        case AqlCliDef.AQL_STILL_EXECUTING:
        case AqlCliDef.AQL_ERROR:
            // For AQL_CLI_FETCH and AQL_CLI_FETCH_MULTI the count is variable, so only a negative
            // count is rejected; for others it must equal the requested count.
            if( sFuncKind == AQL_CLI_FETCH || sFuncKind == AQL_CLI_FETCH_MULTI ){
                if( this.sBodyDataCnt < 0 ) {
                    throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_DATA);
                }
            } else {
                // For example, a request sent with iReqDataCount 3 whose reply header says 2 is
                // rejected as invalid data.
                if( this.sBodyDataCnt != iReqDataCount ) {
                    throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_DATA);
                }
            }
            break;
        case AqlCliDef.AQL_NEED_DATA:
            throw AqlDiagnostics.unexpectedError("Executing needs a parameter.");
        case AqlCliDef.AQL_INVALID_HANDLE:
            throw AqlDiagnostics.unexpectedError("Invalid handle.");
        default:
            throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_INVALID_DATA);
        }

        // For version 1 replies this is the 4-byte int read into aqlRet; for version 2 it is a
        // signed short widened to int.
        return aqlRet;
    }

    long getBodyLng()
    {
        return lBodyLng;
    }

    long getBodyDataCnt()
    {
        return sBodyDataCnt;
    }

    /**
     * Version 1 carries only one of lAQL or aqlRet in its shared slot, so rw picks which to print;
     * version 2 prints both.
     */
    private
    void printHeader( boolean rw )          // rw == true: send, rw == false: receive
    {
        PrintMessage.print( PrintMessage.NTMNTHRD, byFix );
        PrintMessage.print( PrintMessage.NTMNTHRD, String.valueOf(byCS) );
        PrintMessage.print( PrintMessage.NTMNTHRD, String.valueOf(sVer) );
        PrintMessage.print( PrintMessage.NTMNTHRD, String.valueOf(sHeaderLng) );
        PrintMessage.print( PrintMessage.NTMNTHRD, String.valueOf(lBodyLng) );
        PrintMessage.print( PrintMessage.NTMNTHRD, String.valueOf(sBodyDataCnt) );

        if( sVer == AqlConvertData.CS_VERSION1 ) {
            PrintMessage.print( PrintMessage.NTMNTHRD, String.valueOf(sSvRet) );
            PrintMessage.print( PrintMessage.NTMNTHRD, String.valueOf(sFuncKind) );
            PrintMessage.print( PrintMessage.NTMNTHRD, "[18-23]" );
            if( rw ){                       // send
                PrintMessage.print( PrintMessage.NTMNTHRD, String.valueOf(lAQL) );
            } else {                        // recv
                PrintMessage.print( PrintMessage.NTMNTHRD, String.valueOf(aqlRet) );
            }
            PrintMessage.print( PrintMessage.NTMNTHRD, "[28-31]" );
        } else {
            PrintMessage.print( PrintMessage.NTMNTHRD, String.valueOf(sFuncKind) );
            PrintMessage.print( PrintMessage.NTMNTHRD, String.valueOf(sSvRet) );
            PrintMessage.print( PrintMessage.NTMNTHRD, "[20-23]" );
            PrintMessage.print( PrintMessage.NTMNTHRD, String.valueOf(lAQL) );
            PrintMessage.print( PrintMessage.NTMNTHRD, String.valueOf(aqlRet) );
            PrintMessage.print( PrintMessage.NTMNTHRD, "[30-31]" );
        }
    }
}

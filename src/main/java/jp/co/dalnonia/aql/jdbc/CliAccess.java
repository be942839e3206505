/*
 * Drives the native AqlJCli calls behind the AqlCli interface. One environment handle and one
 * connection handle live in the instance from aqlConnect to aqlDisconnect. Statement handles from
 * aqlAllocHandle are held by the caller and passed back into each statement method. Failing native
 * returns become SQLException chains that getDiagnostics builds from that handle's records.
 * INTEGER values cross the native boundary as little-endian bytes: parameters are packed before
 * binding, and aqlFetch unpacks only the columns aqlDescribeCol recorded, so columns must be
 * described before fetching for integers to decode. All public methods are synchronized on the
 * instance.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class CliAccess implements AqlCli
{
    /**
     * Native environment handle; 0 means none is allocated.
     */
    private int environment;
    /**
     * Native connection handle; 0 means not connected, which finalize checks before disconnecting.
     */
    private int connection;
    /**
     * aqlDescribeCol fills this for INTEGER columns so aqlFetch can decode them, and takes out a
     * column number that a later query on the handle describes with another type; aqlFreeHandle
     * drops a statement's entry. Methods whose parameter is also named statement reach the map
     * through this.statement.
     */
    private Map statement = new HashMap();  // <Integer(statement), Map(<Integer(column), Integer(size)>)>
    /**
     * Set by the latest aqlNumResultCols call on any statement. aqlFetch uses it only as the
     * starting capacity of its column list, so a stale value does not change results.
     */
    private int columnCount;                // for fetch()

    /**
     * Allocates the environment, then the connection under it, then connects. Each failure frees
     * whatever was already allocated, in reverse order, and resets the fields to 0 before
     * throwing.
     */
    public synchronized
    void aqlConnect( byte[] serverName, int port, byte[] userName, byte[] password )
        throws SQLException
    {
        int sqlRet;
        int[] pHandle = new int[]{0};

        sqlRet = AqlJCli.allocHandle( AqlCliDef.AQL_HANDLE_ENV, 0, pHandle );
        // With no environment handle yet there are no diagnostic records to read, so a generic
        // HY000 exception is thrown.
        if( sqlRet != 0 ){
            throw new SQLException( "AQLAllocHandle(AQL_HANDLE_ENV) error.", "HY000" );
        }
        environment = pHandle[0];

        sqlRet = AqlJCli.allocHandle( AqlCliDef.AQL_HANDLE_DBC, environment, pHandle );
        if( sqlRet != 0 ){
            // Diagnostics are read before the environment is freed, since they live on that
            // handle.
            SQLException ex = getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_ENV, environment, "AQLAllocHandle(AQL_HANDLE_DBC)" );
            AqlJCli.freeHandle( AqlCliDef.AQL_HANDLE_ENV, environment );
            environment = 0;
            throw ex;
        }
        connection = pHandle[0];

        sqlRet = AqlJCli.connect( connection, serverName, userName, password );
        if( sqlRet != 0 ){
            // The records are read before disconnecting and freeing, since either step would
            // discard them.
            SQLException ex = getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_DBC, connection, "AQLConnect" );
            // need disconnect if AQL_RESTART
            if( sqlRet == 1 ){
                AqlJCli.disconnect( connection );
            }
            AqlJCli.freeHandle( AqlCliDef.AQL_HANDLE_DBC, connection );
            AqlJCli.freeHandle( AqlCliDef.AQL_HANDLE_ENV, environment );
            connection = 0;
            environment = 0;
            throw ex;
        }
    }

    public synchronized
    void aqlDisconnect()
        throws SQLException
    {
        int sqlRet = AqlJCli.disconnect( connection );
        // A return of 1 counts as success here, as in aqlConnect, where a 1 still leaves a
        // connection to close. On any other failure both handles stay allocated and the fields
        // keep their values.
        if( sqlRet != 0 && sqlRet != 1 ){
            throw getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_DBC, connection, "AQLDisconnect" );
        }

        AqlJCli.freeHandle( AqlCliDef.AQL_HANDLE_DBC, connection );
        AqlJCli.freeHandle( AqlCliDef.AQL_HANDLE_ENV, environment );
        connection = 0;
        environment = 0;
    }

    public synchronized
    void aqlPrepare( int statement, byte Query[] )
        throws SQLException
    {
        int sqlRet = AqlJCli.prepare( statement, Query );
        if( sqlRet != 0 ){
            throw getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_STMT, statement, "AQLPrepare" );
        }
    }

    public synchronized
    int aqlNumParams( int statement )
        throws SQLException
    {
        int sqlRet;
        int[] pNumParams = new int[]{0};

        sqlRet = AqlJCli.numParams( statement, pNumParams );
        if( sqlRet != 0 ){
            throw getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_STMT, statement, "AQLNumParams" );
        }

        return pNumParams[0];
    }

    public synchronized
    AqlCliColAttr aqlDescribeParam( int statement, int iParameterNumber )
            throws SQLException
    {
        int sqlRet;
        int[] pType = new int[]{0};
        int[] pPrecision = new int[]{0};
        int[] pScale = new int[]{0};
        int[] pNullable = new int[]{0};

        sqlRet = AqlJCli.describeParam(statement, iParameterNumber,
                                       pType, pPrecision, pScale, pNullable);

        if( sqlRet != 0 ){
            throw getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_STMT, statement, "AQLDescribeParam" );
        }

        return new AqlCliColAttr(iParameterNumber, pType[0], pPrecision[0], pScale[0], pNullable[0]);
    }

    /**
     * With a null param the statement executes with no bindings. Parameters are bound in array
     * order, and the first failing bind throws before execute runs.
     */
    public synchronized
    void aqlBindParameterAndExecute( int statement, AqlCliParam[] param )
            throws SQLException
    {
        int sqlRet;

        if( param != null ){
            for( int i = 0; i < param.length; i++ ){
                byte[] pValue;
                // BIGINT (INTEGER of precision 64) is passed as 8 bytes, little-endian
                if(param[i].getType() == Types.INTEGER &&
                   param[i].getPrecision() == 64)
                {
                    // For example, val 0x0102030405060708 becomes the bytes 08 07 06 05 04 03 02
                    // 01, lowest byte first.
                    long val = param[i].getLongValue();
                    pValue = new byte[8];
                    pValue[0] = (byte)(val & 0xffL);
                    pValue[1] = (byte)(val>>>8 & 0xffL);
                    pValue[2] = (byte)(val>>>16 & 0xffL);
                    pValue[3] = (byte)(val>>>24 & 0xffL);
                    pValue[4] = (byte)(val>>>32 & 0xffL);
                    pValue[5] = (byte)(val>>>40 & 0xffL);
                    pValue[6] = (byte)(val>>>48 & 0xffL);
                    pValue[7] = (byte)(val>>>56 & 0xffL);
                } else {
                    if(param[i].getType() == Types.INTEGER) {
                        // A plain INTEGER uses 4 bytes the same way; for example, 258 becomes 02
                        // 01 00 00 and -1 becomes FF FF FF FF.
                        int val = param[i].getIntValue();
                        pValue = new byte[4];
                        pValue[0] = (byte)(val & 0xff);
                        pValue[1] = (byte)(val>>>8 & 0xff);
                        pValue[2] = (byte)(val>>>16 & 0xff);
                        pValue[3] = (byte)(val>>>24 & 0xff);
                    } else {
                       // Every other type is passed as the byte array the parameter holds; a value
                       // of any other class fails this cast.
                       pValue = (byte[])param[i].getValue();
                    }
                }
                sqlRet = AqlJCli.bindParameter( statement,
                                                param[i].getNumber(),
                                                param[i].getType(),
                                                param[i].getPrecision(),
                                                param[i].getScale(),
                                                pValue );

                if( sqlRet != 0 ) {
                    throw getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_STMT, statement, "AQLBindParameter" );
                }
            }
        }
        sqlRet = AqlJCli.execute( statement );
        if( sqlRet != 0 ){
            throw getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_STMT, statement, "AQLExecute" );
        }
    }

    public synchronized
    void aqlExecDirect( int statement, byte Query[] )
        throws SQLException
    {
        int sqlRet = AqlJCli.execDirect( statement, Query );
        if( sqlRet != 0 ){
            throw getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_STMT, statement, "AQLExecDirect" );
        }
    }

    public synchronized
    int aqlNumResultCols( int statement )
        throws SQLException
    {
        int sqlRet;
        int[] pColumnCount = new int[]{0};

        sqlRet = AqlJCli.numResultCols( statement, pColumnCount );
        if( sqlRet != 0 ){
            throw getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_STMT, statement, "AQLNumResultCols" );
        }

        // Remembered so the next aqlFetch can size its column list.
        columnCount = pColumnCount[0];
        return pColumnCount[0];
    }

    public synchronized
    AqlCliColAttr aqlDescribeCol( int statement, int columnNumber )
            throws SQLException
    {
        int sqlRet;
        // One-element holder arrays let the native call return the name, type, size, digits and
        // nullability by filling slot 0.
        byte[][] pName = new byte[1][0];
        int[] pType = new int[]{0};
        int[] pSize = new int[]{0};
        int[] pDigits = new int[]{0};
        int[] pNullable = new int[]{0};

        sqlRet = AqlJCli.describeCol( statement, columnNumber, pName, pType, pSize, pDigits, pNullable );
        if( sqlRet != 0 ){
            throw getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_STMT, statement, "AQLDescribeCol" );
        }

        // saves the size of INTEGER columns
        if(pType[0] == Types.INTEGER){
            Integer st = new Integer(statement);
            // The inner map is created on the first INTEGER column described for a statement and
            // is keyed by column number.
            Map col = (Map)this.statement.get(st);
            if(col == null){
                col = new HashMap();
                this.statement.put(st,col);
            }
            Integer i = new Integer(columnNumber);
            if(col.get(i) != null) {
                col.remove(i);
            }
            // aqlFetch reads 8 bytes when this size is 64 and 4 bytes for any other size.
            col.put(i, new Integer(pSize[0]));
        } else if(this.statement.get(new Integer(statement)) != null){
            // a column of another type drops the size an earlier query on the handle left there
            ((Map)this.statement.get(new Integer(statement))).remove(new Integer(columnNumber));
        }

        return new AqlCliColAttr( columnNumber, pName[0], pType[0], pSize[0], pDigits[0], pNullable[0]);
    }

    public synchronized
    void aqlBindCol( int statement, int columnNumber, int bufferLength )
        throws SQLException
    {
        int sqlRet = AqlJCli.bindCol( statement, columnNumber, bufferLength );
        if( sqlRet != 0 ){
            throw getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_STMT, statement, "AQLBindCol" );
        }
    }

    public synchronized
    int aqlFetch( int statement, AqlCliData[][] colData, AqlCliColAttr[] colAttr, StringBuffer bufStatus )
        throws SQLException
    {
        // The native fetch moves the cursor to the next row, and getData below then reads that
        // row's columns.
        int rc = AqlJCli.fetch( statement );
        // AQL_NO_DATA means no more rows; colData is left as it was.
        if( rc == AqlCliDef.AQL_NO_DATA ){
            return AqlCliDef.AQL_NO_DATA;
        }
        if( rc != 0 ){
            throw getDiagnostics( rc, AqlCliDef.AQL_HANDLE_STMT, statement, "AQLFetch" );
        }

        // columnCount is only a capacity hint; the list grows to however many columns getData
        // returns.
        ArrayList colDataList = new ArrayList( columnCount );
        int[]     pColNumber = new int[]{0};
        byte[][]  pColData = new byte[1][0];

        // Null when no INTEGER column of this statement was described; every column is then
        // returned as raw bytes.
        Map col = (Map)this.statement.get(new Integer(statement));

        // getData is called until it returns nonzero. Each call reports one column number and its
        // bytes through the holder arrays.
        while( AqlJCli.getData( statement, pColNumber, pColData ) == 0 ){
            if(col != null){
                Integer size = (Integer)col.get(new Integer(pColNumber[0]));
                if(size != null) {
                    // INTEGER columns arrive little-endian; size 64 means BIGINT
                    if(size.intValue() == 64) {
                        // For example, bytes 2C 01 00 00 00 00 00 00 decode to 300. Masking each
                        // byte with 0xff before the shift keeps sign extension from spreading into
                        // higher bits.
                        long val = (        pColData[0][0] & 0x00ff)
                                | (((long)pColData[0][1] & 0x00ff)<<8)
                                | (((long)pColData[0][2] & 0x00ff)<<16)
                                | (((long)pColData[0][3] & 0x00ff)<<24)
                                | (((long)pColData[0][4] & 0x00ff)<<32)
                                | (((long)pColData[0][5] & 0x00ff)<<40)
                                | (((long)pColData[0][6] & 0x00ff)<<48)
                                | (((long)pColData[0][7] & 0x00ff)<<56);
                        colDataList.add(new AqlCliData(pColNumber[0], new Long(val)));
                    } else {
                        // Only the top byte reaches the sign bit, so FF FF FF FF decodes to -1 and
                        // 00 00 00 80 to Integer.MIN_VALUE.
                        int val = (        pColData[0][0] & 0x00ff)
                                | (((int)pColData[0][1] & 0x00ff)<<8)
                                | (((int)pColData[0][2] & 0x00ff)<<16)
                                | (((int)pColData[0][3] & 0x00ff)<<24);
                        colDataList.add(new AqlCliData(pColNumber[0], new Integer(val)));
                    }
                    // Skips the raw-bytes add below, so each column appears once in the row.
                    continue;
                }
            }
            colDataList.add(new AqlCliData( pColNumber[0], pColData[0] ));
        }

        // Only colData[0] is set, so the caller must pass an array with at least one slot. The row
        // lists columns in the order getData returned them.
        colData[0] = ( (AqlCliData[])colDataList.toArray( new AqlCliData[0] ) ).clone();

        return 0;
    }

    public synchronized
    void aqlCloseCursor( int statement )
        throws SQLException
    {
        int sqlRet = AqlJCli.closeCursor( statement );
        if( sqlRet != 0 ){
            throw getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_STMT, statement, "AQLCloseCursor" );
        }
    }

    public synchronized
    void aqlSchemata( int statement )
            throws SQLException
    {
        int sqlRet = AqlJCli.schemata( statement );
        if( sqlRet != 0 ){
            throw getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_STMT, statement, "AQLSchemata" );
        }
    }

    public synchronized
    void aqlTables( int statement, byte schema[], byte table[], byte type[] )
        throws SQLException
    {
        int sqlRet = AqlJCli.tables( statement, schema, table, type );
        if( sqlRet != 0 ){
            throw getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_STMT, statement, "AQLTables" );
        }
    }

    public synchronized
    void aqlColumns( int statement, byte schema[], byte table[], byte column[] )
        throws SQLException
    {
        int sqlRet = AqlJCli.columns( statement, schema, table, column );
        if( sqlRet != 0 ) {
            throw getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_STMT, statement, "AQLColumns" );
        }
    }

    public synchronized
    void aqlTablePrivileges( int statement, byte[] schema, byte[] table )
            throws SQLException
    {
        int sqlRet = AqlJCli.tablePrivileges( statement, schema, table );
        if( sqlRet != 0 ) {
            throw getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_STMT, statement, "AQLTablePrivileges" );
        }
    }

    public synchronized
    int aqlAllocHandle()
            throws SQLException
    {
        int[] pHandle = new int[]{0};

        // Statement handles are allocated under the current connection. Failure diagnostics come
        // from the connection handle because no statement handle exists yet.
        int sqlRet = AqlJCli.allocHandle( AqlCliDef.AQL_HANDLE_STMT, connection, pHandle );
        if( sqlRet != 0 ){
            throw getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_DBC, connection, "AQLAllocHandle" );
        }

        return pHandle[0];
    }

    public synchronized
    void aqlFreeHandle( int statement )
            throws SQLException
    {
        int sqlRet = AqlJCli.freeHandle( AqlCliDef.AQL_HANDLE_STMT, statement );
        if( sqlRet != 0 ){
            throw getDiagnostics( sqlRet, AqlCliDef.AQL_HANDLE_STMT, statement, "AQLFreeHandle" );
        }

        // The size-map entry is dropped only after the native free succeeds; a failed free throws
        // first and leaves the entry.
        Integer st = new Integer(statement);
        // remove statement from map.
        if(this.statement.get(st) != null) {
            this.statement.remove(st);
        }
    }

    /**
     * Builds a chain of SQLExceptions from the handle's diagnostic records. Each has SQLState
     * HY000 and, when its record was read, the record's error number as vendor code.
     */
    private
    SQLException getDiagnostics( int aqlRet, int iHandleType, int whichHandle, String functionName )
    {
        SQLException head = null;

        // These three codes come with no diagnostic records to read, so only the function name is
        // reported.
        if( aqlRet == AqlCliDef.AQL_INVALID_HANDLE || aqlRet == AqlJCli.AQL_JNI_ERROR ||
            aqlRet == AqlJCli.AQL_DLL_ERROR ){
            return new SQLException( functionName + " error.", "HY000" );
        }

        int[] pRecNumber = new int[]{0};
        // A failing count call or a count of zero gives one generic exception. Otherwise the loop
        // runs at least once, so the method never returns null.
        if( AqlJCli.getDiagNumber( iHandleType, whichHandle, pRecNumber ) != 0 ||
            pRecNumber[0] <= 0 ){
            return new SQLException( "AQLGetDiagField() error.", "HY000" );
        }

        // Records are walked from the highest number down to 1, and setNextException appends to
        // the end of the chain. With 3 records, the head is record 3, followed by 2 and then 1.
        for( int i = pRecNumber[0]; i > 0; i-- ){
            SQLException e;

            int[] pErrorNumber = new int[]{0};
            byte[][] pMessage = new byte[1][0];

            if( AqlJCli.getDiagRec( iHandleType, whichHandle, i, pErrorNumber, pMessage ) == 0 ){
                // The message bytes are decoded with the platform default charset, not AqlString's
                // configured encoding.
                e = new SQLException( pErrorNumber[0] + ": " + new String(pMessage[0], 0, pMessage[0].length),
                                      "HY000",
                                      pErrorNumber[0] );
            }
            else {
                // A record that cannot be read still takes its place in the chain, naming its
                // record number.
                e = new SQLException( "AQLGetDiagRec(" + i + ") error.", "HY000" );
            }

            if( head == null ){
                head = e;
            }
            else {
                head.setNextException( e );
            }
        }

        return head;
    }

    /**
     * Disconnects a still-open connection when the object is collected. Any exception is
     * swallowed, since finalize has no caller to report to.
     */
    protected
    void finalize()
    {
        try {
            if( connection != 0 ){
                aqlDisconnect();
            }
        }
        catch( Exception e ) {
            ;
        }
    }
}

/*
 * Gives JDBC-side code a single gateway to a lower-level call interface, `aqlCli`, which is picked
 * once per instance from the `aql.mode` system property: CliAccess for "CLI", SocketAccess
 * otherwise. Each call into `aqlCli` runs in its own `synchronized(exclusive)` block, so calls
 * from several threads are serialized one call at a time, not one whole sequence at a time. A
 * statement normally goes through allocStatement, then execDirect or prepare plus execute, then
 * describeCols, bindCols, repeated fetch, closeCursor and freeStatement, all between connect and
 * disconnect. The catalog methods run a catalog call, describe every result column (numbered from
 * 1), then trim that list before returning it. Search patterns first pass through checkPattern,
 * whose strictness comes from the driver properties file.
 */
package jp.co.dalnonia.aql.jdbc;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

class AqlAccess {
    /**
     * Set once in the constructor from the static mode, and used by every method below.
     */
    private AqlCli aqlCli;

    /**
     * The user name and password limits are counted in bytes after AqlString.getBytes, not in Java
     * characters, and connect checks both before any connection attempt.
     */
    static final int MAX_USER_NAME = 63;
    static final int MAX_PASSWORD = 63;
    static final int MAX_ID = 31;

    /**
     * bestRowID keeps fetching while fetch returns 0, the same value as DATA.
     */
    static final int DATA = 0;
    static final int NO_DATA = 100;

    static final int MODE_SOCKET = 0;
    static final int MODE_CLI = 1;

    /**
     * Read once when the class loads, so changing the property later only matters if it was set
     * before first use. For example, " cli " is trimmed and matched ignoring case, giving
     * MODE_CLI; an absent or other value keeps MODE_SOCKET.
     */
    static int mode = MODE_SOCKET;
    static {
        String s = System.getProperty("aql.mode");
        if (s != null && s.trim().compareToIgnoreCase("CLI")==0) {
            mode = MODE_CLI;
        }
    }

    /**
     * Shared lock for all `aqlCli` calls on this instance; since each call locks separately,
     * another thread's call can run between the steps of prepare, describeCols or the catalog
     * methods.
     */
    private Object exclusive = new Object();

    AqlAccess() {
        if(mode == MODE_CLI) {
            aqlCli = new CliAccess();
        } else {
            aqlCli = new SocketAccess();
        }
    }

    /**
     * For example, a 64-byte user name or password throws invalidAuthorization without calling
     * aqlConnect; the data source and port are passed on unchecked here.
     */
    void connect(String dataSource, int port, String userName, String password)
                throws SQLException {
        byte[] d = AqlString.getBytes(dataSource);
        byte[] name = AqlString.getBytes(userName);
        byte[] passwd = AqlString.getBytes(password);

        if (name.length>MAX_USER_NAME) {
            throw AqlDiagnostics.invalidAuthorization();
        }
        if (passwd.length>MAX_PASSWORD) {
            throw AqlDiagnostics.invalidAuthorization();
        }

        synchronized(exclusive) {
            aqlCli.aqlConnect(d,port,name,passwd);
        }
    }

    public void disconnect()
                throws SQLException {

        synchronized(exclusive) {
            aqlCli.aqlDisconnect();
        }
    }

    int allocStatement()
                throws SQLException {
        synchronized(exclusive) {
            return aqlCli.aqlAllocHandle();
        }
    }

    void freeStatement(int statement)
                throws SQLException {
        synchronized(exclusive) {
            aqlCli.aqlFreeHandle(statement);
        }
    }

    /**
     * Executes and reads the result column count under one lock, so no other call on this instance
     * runs between them; a count of 0 means there are no result columns to describe.
     */
    int execDirect(int statement, String sql)
                throws SQLException {
        byte[] q = AqlString.getBytes(sql);
        synchronized(exclusive) {
            aqlCli.aqlExecDirect(statement,q);
            return aqlCli.aqlNumResultCols(statement);
        }
    }

    /**
     * Parameters are numbered from 1 in the CLI calls, so array slot i holds the description of
     * parameter i+1; each description is fetched under its own lock.
     */
    AqlParameter[] prepare(int statement, String sql)
                throws SQLException {
        byte[] q = AqlString.getBytes(sql);
        int i;
        int numParams;
        synchronized(exclusive) {
            aqlCli.aqlPrepare(statement,q);
            numParams = aqlCli.aqlNumParams(statement);
        }
        AqlParameter[] params = new AqlParameter[numParams];
        for (i=0;i<params.length;i++) {
            synchronized(exclusive) {
                params[i] = new AqlParameter(aqlCli.aqlDescribeParam(statement,i+1));
            }
        }
        return params;
    }

    /**
     * With zero parameters, cliParams stays null and null is what aqlBindParameterAndExecute
     * receives; when TRC_PARAM tracing is on, each parameter is printed before conversion.
     */
    void execute(int statement, AqlParameter[] params)
                throws SQLException {
        AqlCliParam[] cliParams = null;
        int i;
        if (params.length>0) {
            cliParams = new AqlCliParam[params.length];
            for (i=0;i<params.length;i++) {
                if (PrintMessage.isTrace(TraceDef.TRC_PARAM)) {
                    PrintMessage.print(PrintMessage.TMTHRD,params[i].toString());
                }
                cliParams[i] = params[i].getAqlCliParam();
            }
        }
        synchronized(exclusive) {
            aqlCli.aqlBindParameterAndExecute(statement,cliParams);
        }
    }

    /**
     * Describes columns 1 to numCols in order, so array index i holds column i+1.
     */
    AqlCliColAttr[] describeCols(int statement, int numCols)
                throws SQLException {
        ArrayList cliColAttrs = new ArrayList(numCols);
        AqlCliColAttr[] cliCols;
        int i;

        for (i=0;i<numCols;i++) {
            synchronized(exclusive) {
                cliColAttrs.add(aqlCli.aqlDescribeCol(statement,i+1));
            }
        }
        cliCols = (AqlCliColAttr[])cliColAttrs.toArray(new AqlCliColAttr[0]);
        return cliCols;
    }

    /**
     * Asks for the column count first and returns an empty array when it is 0, without describing
     * anything.
     */
    AqlCliColAttr[] describeCols(int statement)
                throws SQLException {
        int numCols;
        synchronized(exclusive) {
            numCols = aqlCli.aqlNumResultCols(statement);
        }
        if (numCols == 0) {
            return new AqlCliColAttr[0];
        } else {
            return describeCols(statement,numCols);
        }
    }

    /**
     * Binds each column by its own number and buffer length; unbindCols below makes the same call
     * with a length of 0 instead.
     */
    void bindCols(int statement, AqlCliColAttr[] cliCols)
                throws SQLException {
        int i;

        for (i=0;i<cliCols.length;i++) {
            synchronized(exclusive) {
                aqlCli.aqlBindCol(statement,cliCols[i].getNumber(),cliCols[i].getBufferLength());
            }
        }
    }

    void unbindCols(int statement, AqlCliColAttr[] cliCols)
                throws SQLException {
        int i;

        for (i=0;i<cliCols.length;i++) {
            synchronized(exclusive) {
                aqlCli.aqlBindCol(statement,cliCols[i].getNumber(),0);
            }
        }
    }

    /**
     * Passes straight through, filling cliDatasArray and bufStatus; bestRowID reads row values
     * from cliDatasArray[0].
     */
    int fetch(int statement,
                AqlCliData[][] cliDatasArray, AqlCliColAttr[] cliCols,
                StringBuffer bufStatus)
                throws SQLException {
        synchronized(exclusive) {
            return aqlCli.aqlFetch(statement,cliDatasArray,cliCols,bufStatus);
        }
    }

    void closeCursor(int statement)
                throws SQLException {
        synchronized(exclusive) {
            aqlCli.aqlCloseCursor(statement);
        }
    }

    /**
     * All result columns are described, but only the first one is returned.
     */
    AqlCliColAttr[] schemata(int statement)
                throws SQLException {
        synchronized(exclusive) {
            aqlCli.aqlSchemata(statement);
        }
        int numResultCols;
        synchronized(exclusive) {
            numResultCols = aqlCli.aqlNumResultCols(statement);
        }
        List cliColAttrs = new ArrayList(numResultCols);
        AqlCliColAttr[] cliCols;
        int i;

        for (i=0;i<numResultCols;i++) {
            synchronized(exclusive) {
                cliColAttrs.add(aqlCli.aqlDescribeCol(statement,i+1));
            }
        }
        cliColAttrs = cliColAttrs.subList(0,1);
        cliCols = (AqlCliColAttr[])cliColAttrs.toArray(new AqlCliColAttr[0]);
        return cliCols;
    }

    /**
     * The types array becomes a bitmask with TABLE=1 and VIEW=2, matched case-sensitively. For
     * example, {"TABLE","VIEW"} gives 3 and sends null; {"TABLE"} sends "TABLE"; {"SYSTEM TABLE"}
     * gives 0 and sends the bytes of an empty string. A null array also sends null.
     */
    AqlCliColAttr[] tables(int statement, String schemaPattern, String tableNamePattern, String[] types)
                throws SQLException {
        byte[] s = AqlString.getBytes(checkPattern(schemaPattern));
        byte[] t = AqlString.getBytes(checkPattern(tableNamePattern));
        byte[] y = null;
        if (types != null) {
            int type = 0;
            int i;
            for (i=0;i<types.length;i++) {
                if (types[i] != null) {
                    if (types[i].equals("TABLE")) {
                        type = type | 1;
                    } else if (types[i].equals("VIEW")) {
                        type = type | 2;
                    }
                }
            }
            switch (type) {
                case 1: {
                    y = AqlString.getBytes("TABLE");
                    break;
                }
                case 2: {
                    y = AqlString.getBytes("VIEW");
                    break;
                }
                case 3: {
                    y = null;
                    break;
                }
                default: {
                    y = AqlString.getBytes("");
                    break;
                }
            }
        }
        synchronized(exclusive) {
            aqlCli.aqlTables(statement,s,t,y);
        }
        int numResultCols;
        synchronized(exclusive) {
            numResultCols = aqlCli.aqlNumResultCols(statement);
        }
        List cliColAttrs = new ArrayList(numResultCols);
        AqlCliColAttr[] cliCols;
        int i;

        for (i=0;i<numResultCols;i++) {
            synchronized(exclusive) {
                cliColAttrs.add(aqlCli.aqlDescribeCol(statement,i+1));
            }
        }
        // Only the first three described columns are returned.
        cliColAttrs = cliColAttrs.subList(0,3);
        cliCols = (AqlCliColAttr[])cliColAttrs.toArray(new AqlCliColAttr[0]);
        return cliCols;
    }

    AqlCliColAttr[] columns(int statement, String schemaPattern, String tableNamePattern, String columnNamePattern)
                throws SQLException {
        byte[] s = AqlString.getBytes(checkPattern(schemaPattern));
        byte[] t = AqlString.getBytes(checkPattern(tableNamePattern));
        byte[] c = AqlString.getBytes(checkPattern(columnNamePattern));
        synchronized(exclusive) {
            aqlCli.aqlColumns(statement,s,t,c);
        }
        int numResultCols;
        synchronized(exclusive) {
            numResultCols = aqlCli.aqlNumResultCols(statement);
        }
        List cliColAttrs = new ArrayList(numResultCols);
        AqlCliColAttr[] cliCols;
        int i;

        for (i=0;i<numResultCols;i++) {
            synchronized(exclusive) {
                cliColAttrs.add(aqlCli.aqlDescribeCol(statement,i+1));
            }
        }

        // Drops the ninth described column (index 8); later columns shift down one place.
        cliColAttrs.remove(8);
        cliCols = (AqlCliColAttr[])cliColAttrs.toArray(new AqlCliColAttr[0]);
        return cliCols;
    }

    AqlCliColAttr[] tablePrivileges(int statement, String schemaPattern, String tableNamePattern)
                throws SQLException {
        byte[] s = AqlString.getBytes(checkPattern(schemaPattern));
        byte[] t = AqlString.getBytes(checkPattern(tableNamePattern));
        synchronized(exclusive) {
            aqlCli.aqlTablePrivileges(statement,s,t);
        }
        int numResultCols;
        synchronized(exclusive) {
            numResultCols = aqlCli.aqlNumResultCols(statement);
        }
        List cliColAttrs = new ArrayList(numResultCols);
        AqlCliColAttr[] cliCols;
        int i;

        for (i=0;i<numResultCols;i++) {
            synchronized(exclusive) {
                cliColAttrs.add(aqlCli.aqlDescribeCol(statement,i+1));
            }
        }
        // Only the first six described columns are returned.
        cliColAttrs = cliColAttrs.subList(0,6);
        cliCols = (AqlCliColAttr[])cliColAttrs.toArray(new AqlCliColAttr[0]);
        return cliCols;
    }

    /**
     * Uses a statement handle of its own, with a null column pattern and the schema and table
     * names passed without pattern handling. If aqlColumns fails, the cursor is closed and the
     * handle freed before the exception is rethrown; the finally block does the same on every
     * other exit.
     */
    Object[] bestRowID(String schema, String table)
                throws SQLException {
        if (schema == null) {
            throw AqlDiagnostics.invalidParameter("schema=null");
        }
        if (table == null) {
            throw AqlDiagnostics.invalidParameter("table=null");
        }
        int statement = allocStatement();
        byte[] s = AqlString.getBytes(schema);
        byte[] t = AqlString.getBytes(table);
        try {
            synchronized(exclusive) {
                aqlCli.aqlColumns(statement,s,t,null);
            }
        } catch (SQLException e) {
            closeCursor(statement);
            freeStatement(statement);
            throw e;
        }
        try {
            int numResultCols;
            synchronized(exclusive) {
                numResultCols = aqlCli.aqlNumResultCols(statement);
            }
            List cliColAttrs = new ArrayList(numResultCols);
            AqlCliColAttr[] cliCols;
            int i;

            for (i=0;i<numResultCols;i++) {
                synchronized(exclusive) {
                    cliColAttrs.add(aqlCli.aqlDescribeCol(statement,i+1));
                }
            }
            // After removing index 5, subList(2,6) picks the original indices 2, 3, 4 and 6, which
            // are described column numbers 3, 4, 5 and 7, read in that order into datas[0] to
            // datas[3].
            cliColAttrs.remove(5);
            cliColAttrs = cliColAttrs.subList(2,6);
    
            cliCols = (AqlCliColAttr[])cliColAttrs.toArray(new AqlCliColAttr[0]);
    
            bindCols(statement,cliCols);
    
            AqlData[] datas = new AqlData[4];
            datas[0] = new AqlDataVarchar();
            datas[1] = new AqlDataInt32();
            datas[2] = new AqlDataVarchar();
            datas[3] = new AqlDataInt32();
            AqlCliData[][] cliDatasArray = new AqlCliData[1][cliCols.length];
    
            StringBuffer bufStatus = new StringBuffer();
            // Rows whose second value is not 1 are skipped; the first row with that value decides
            // the result, so any later rows are never read. If no row matches, the method returns
            // null after the finally block.
            while (fetch(statement,cliDatasArray,cliCols,bufStatus)==0) {
                for (i=0;i<datas.length;i++) {
                    datas[i].setData(cliDatasArray[0][i].getValue());
                }
                if (datas[1].getInt() != 1) {
                    continue;
                }
                // only an integer first column can serve as the row id
                short dataType = getDataType(datas[2].getString(),datas[3].getInt());
                if (dataType != Types.INTEGER && dataType != Types.BIGINT) {
                    return null;
                }
                return new Object[]{datas[0].getString(),new Short(dataType)};
            }
        } finally {
            closeCursor(statement);
            freeStatement(statement);
        }
        return null;
    }

    /**
     * Names are matched ignoring case, and unknown names fall back to CHAR. For example, ("int",
     * 64) gives BIGINT, ("INTEGER", 32) gives INTEGER, and ("FLOAT", 0) gives CHAR.
     */
    static short getDataType(String typeName, int precision) {
        if (typeName.equalsIgnoreCase("CHAR") ||
            typeName.equalsIgnoreCase("CHARACTER")) {
            return Types.CHAR;
        } else if (typeName.equalsIgnoreCase("DECIMAL") ||
                typeName.equalsIgnoreCase("DEC")) {
            return Types.DECIMAL;
        } else if (typeName.equalsIgnoreCase("INTEGER") ||
                typeName.equalsIgnoreCase("INT")) {
            if (precision == 64) {
                return Types.BIGINT;
            } else {
                return Types.INTEGER;
            }
        } else if (typeName.equalsIgnoreCase("DATE")) {
            return Types.DATE;
        } else {
            return Types.CHAR;
        }
    }

    /**
     * Null stays null, and a lone "%" also becomes null. When the check is on, a backslash is
     * deleted; the character after it shifts into index i and the loop then steps past it, so it
     * is kept as a literal. For example, "A\_B" becomes "A_B", while "A_B" throws
     * notSupportPattern. When the check is off, the pattern passes through unchanged.
     */
    private String checkPattern(String pattern)
                throws SQLException {
        if (pattern == null) {
            return null;
        } else {
            if (pattern.equals("%")) {
                pattern = null;
            } else {
                StringBuffer p = new StringBuffer(pattern);
                int i;
                if (getPropSearchPatternCheck()) {
                    for (i=0;i<p.length();i++) {
                        // a backslash escapes the following character
                        if (p.charAt(i) == '\\') {
                            p.deleteCharAt(i);
                        } else if (p.charAt(i) == '%' || p.charAt(i) == '_') {
                            throw AqlDiagnostics.notSupportPattern();
                        }
                    }
                }
                pattern = p.toString();
            }
            return pattern;
        }
    }

    /**
     * Reads the properties file on every call. A missing key defaults to "1", and an unreadable
     * file or a non-integer value also yields true; only a value that parses to 0 turns the check
     * off, while "2" turns it on.
     */
    static boolean getPropSearchPatternCheck() {
        Properties prop = new Properties();
        try (FileInputStream in = new FileInputStream(PrintMessage.PROP_AQLJDBC)) {
            prop.load(in);
            String v = prop.getProperty("aql.search_pattern.check","1");
            if (Integer.parseInt(v) != 0) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
        } catch (NumberFormatException e) {
        }
        return true;
    }

}

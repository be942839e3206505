/*
 * Implements a JDBC Connection over one AqlAccess session, which the private constructor opens at
 * once and close() ends. The static connect and getPropertyInfo entry points both run parseURL
 * first, then merge its server, port, user and password with the caller's Properties, where
 * Properties win. The statement factories and getMetaData check the closed flag and pass this
 * connection and the shared AqlAccess to each object they build. Overloads taking result-set type,
 * concurrency or holdability validate those values and then delegate to the plain factory.
 * Transaction, savepoint, LOB, client-info, schema and timeout methods either only log, keep a
 * local value or throw.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverPropertyInfo;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Properties;
import java.util.concurrent.Executor;

public class AqlConnection implements Connection {
    /**
     * Keys of the map that parseURL returns; connect and getPropertyInfo read that map with the
     * same keys, so any new URL field needs a key here.
     */
    private static final Integer INFO_SERVER = new Integer(1);
    private static final Integer INFO_PORT = new Integer(2);
    private static final Integer INFO_USER = new Integer(3);
    private static final Integer INFO_PASSWD = new Integer(4);

    /**
     * Names looked up in the caller's Properties and also matched case-insensitively against URL
     * parameter names in parseURL.
     */
    private static final String KEY_USER = "user";
    private static final String KEY_PASSWD = "password";

    /**
     * Kept only so getMetaData can pass it on.
     */
    private final String url;
    private final String server;
    private final int port;
    private final String user;
    private final String password;

    /**
     * Volatile so a value set on one thread is seen by getters on another; nothing in this class
     * sends these settings over aql.
     */
    private volatile boolean autoCommit = true;
    /**
     * Starts at TRANSACTION_NONE, which is the only level setTransactionIsolation accepts.
     */
    private volatile int transactionIsolation = TRANSACTION_NONE;
    private volatile boolean readOnly = false;
    /**
     * Only HOLD_CURSORS_OVER_COMMIT can be stored here, because checkHoldability throws for every
     * other value before setHoldability assigns.
     */
    private volatile int holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
    /**
     * Guarded by lockWarning rather than made volatile, so that clearing and reading happen under
     * one lock.
     */
    private SQLWarning warning = null;
    private Object lockWarning = new Object();
    private volatile boolean closed = false;
    /**
     * One session shared by every statement and metadata object this connection creates, and
     * disconnected by close().
     */
    private final AqlAccess aql;

    /**
     * Connects inside the constructor, so if aql.connect throws, connect() propagates the error
     * and no AqlConnection is returned.
     */
    private AqlConnection(String url, String server, int port, String user, String password) throws SQLException {
        this.url = url;
        this.server = server;
        this.port = port;
        this.user = user;
        this.password = password;
        this.aql = new AqlAccess();
        aql.connect(server, port, user, password);
    }

    public void clearWarnings() {
        DmLogger.method("AqlConnection#clearWarnings");
        synchronized (this.lockWarning) {
            this.warning = null;
        }
    }

    /**
     * The flag is set only after disconnect returns; if disconnect throws, closed stays false and
     * a later close tries again, while calls after a successful close do nothing.
     */
    public void close() throws SQLException {
        DmLogger.method("AqlConnection#close");
        if (!this.closed) {
            this.aql.disconnect();
            this.closed = true;
        }
    }

    /**
     * Only logs; autoCommit is stored, but nothing here sends a commit over aql. rollback()
     * behaves the same way.
     */
    public void commit() {
        DmLogger.method("AqlConnection#commit");
    }

    public Statement createStatement() throws SQLException {
        DmLogger.method("AqlConnection#createStatement");
        if (this.closed) {
            throw AqlDiagnostics.noConnection();
        }
        return new AqlStatement(this, aql);
    }

    /**
     * Validation runs before the closed check inside createStatement(), so bad arguments on a
     * closed connection raise the parameter error rather than noConnection.
     */
    public Statement createStatement(int resultSetType, int concurrency) throws SQLException {
        DmLogger.method("AqlConnection#createStatement", new Object[]{
            new Integer(resultSetType), new Integer(concurrency)});
        checkResultSetType(resultSetType);
        checkConcurrency(concurrency);
        return createStatement();
    }

    /**
     * Returns the value only for TYPE_FORWARD_ONLY. Both scroll types break out of the switch and
     * reach notImplemented, and any other int is rejected as invalidParameter. Most callers ignore
     * the return value and rely on the throw.
     */
    int checkResultSetType(int type) throws SQLException {
        switch (type) {
            case ResultSet.TYPE_FORWARD_ONLY: return type;
            case ResultSet.TYPE_SCROLL_INSENSITIVE:
            case ResultSet.TYPE_SCROLL_SENSITIVE: break;
            default: throw AqlDiagnostics.invalidParameter("type=" + type);
        }
        // Reached only through the break cases, i.e. valid JDBC constants that this driver does
        // not implement.
        throw AqlDiagnostics.notImplemented("type=" + type);
    }

    /**
     * Same pattern as checkResultSetType: CONCUR_READ_ONLY passes, CONCUR_UPDATABLE is
     * notImplemented, and anything else is invalidParameter.
     */
    int checkConcurrency(int concurrency) throws SQLException {
        switch (concurrency) {
            case ResultSet.CONCUR_READ_ONLY: return concurrency;
            case ResultSet.CONCUR_UPDATABLE: break;
            default: throw AqlDiagnostics.invalidParameter("concurrency=" + concurrency);
        }
        throw AqlDiagnostics.notImplemented("concurrency=" + concurrency);
    }

    public Statement createStatement(int resultSetType, int concurrency, int holdability)
            throws SQLException
    {
        DmLogger.method("AqlConnection#createStatement", new Object[]{
            new Integer(resultSetType), new Integer(concurrency), new Integer(holdability)});

        checkResultSetType(resultSetType);
        checkConcurrency(concurrency);
        checkHoldability(holdability);
        return createStatement();
    }

    /**
     * Same pattern again; setHoldability stores the returned value, so a throw leaves the previous
     * holdability in place.
     */
    int checkHoldability(int holdability) throws SQLException {
        switch (holdability) {
            case ResultSet.HOLD_CURSORS_OVER_COMMIT: return holdability;
            case ResultSet.CLOSE_CURSORS_AT_COMMIT: break;
            default: throw AqlDiagnostics.invalidParameter("holdability=" + holdability);
        }
        throw AqlDiagnostics.notImplemented("holdability=" + holdability);
    }

    public boolean getAutoCommit() {
        DmLogger.method("AqlConnection#getAutoCommit");
        return this.autoCommit;
    }

    public String getCatalog() {
        DmLogger.method("AqlConnection#getCatalog");
        return null;
    }

    public int getHoldability() {
        DmLogger.method("AqlConnection#getHoldability");
        return this.holdability;
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        DmLogger.method("AqlConnection#getMetaData");
        if (this.closed) {
            throw AqlDiagnostics.noConnection();
        }
        return new AqlDatabaseMetaData(this, this.url, this.user, this.aql);
    }

    public int getTransactionIsolation() {
        DmLogger.method("AqlConnection#getTransactionIsolation");
        return this.transactionIsolation;
    }

    /**
     * Returns a new empty map on every call, and setTypeMap discards its argument, so a map that
     * is set never comes back.
     */
    public java.util.Map getTypeMap() {
        DmLogger.method("AqlConnection#getTypeMap");
        return new java.util.HashMap();
    }

    /**
     * Reads under the same lock clearWarnings uses and returns whatever duplicateSQLWarning builds
     * from the current value, which may be null.
     */
    public SQLWarning getWarnings() {
        DmLogger.method("AqlConnection#getWarnings");
        synchronized (this.lockWarning) {
            return AqlDiagnostics.duplicateSQLWarning(this.warning);
        }
    }

    public boolean isClosed() {
        DmLogger.method("AqlConnection#isClosed");
        return this.closed;
    }

    public boolean isReadOnly() {
        DmLogger.method("AqlConnection#isReadOnly");
        return this.readOnly;
    }

    /**
     * Delegates to AqlSql.translateSql without checking the closed flag.
     */
    public String nativeSQL(String sql) {
        DmLogger.method("AqlConnection#nativeSQL", sql);
        return AqlSql.translateSql(sql);
    }

    /**
     * If prepare fails, the half-built statement is closed before the exception is rethrown, so
     * the caller never receives a statement that failed to prepare.
     */
    public CallableStatement prepareCall(String sql) throws SQLException {
        DmLogger.method("AqlConnection#prepareCall", sql);
        if (this.closed) {
            throw AqlDiagnostics.noConnection();
        }
        AqlCallableStatement statement = new AqlCallableStatement(this, this.aql);
        try {
            statement.prepare(sql);
        } catch (SQLException e) {
            statement.close();
            throw e;
        }
        return statement;
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int concurrency)
            throws SQLException
    {
        DmLogger.method("AqlConnection#prepareCall", new Object[]{
            sql, new Integer(resultSetType), new Integer(concurrency)});

        checkResultSetType(resultSetType);
        checkConcurrency(concurrency);
        return prepareCall(sql);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int concurrency, int holdability)
            throws SQLException
    {
        DmLogger.method("AqlConnection#prepareCall", new Object[]{
            sql, new Integer(resultSetType), new Integer(concurrency), new Integer(holdability)});

        checkResultSetType(resultSetType);
        checkConcurrency(concurrency);
        checkHoldability(holdability);
        return prepareCall(sql);
    }

    /**
     * Same prepare-or-close sequence as prepareCall, but it builds an AqlPreparedStatement.
     */
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        DmLogger.method("AqlConnection#prepareStatement", sql);
        if (this.closed) {
            throw AqlDiagnostics.noConnection();
        }
        AqlPreparedStatement statement = new AqlPreparedStatement(this, this.aql);
        try {
            statement.prepare(sql);
        } catch (SQLException e) {
            statement.close();
            throw e;
        }
        return statement;
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
            throws SQLException
    {
        DmLogger.method("AqlConnection#prepareStatement", new Object[]{
            sql, new Integer(autoGeneratedKeys)});
        return prepareStatement(sql);
    }

    /**
     * columnIndexes is logged and ignored in the same way.
     */
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
            throws SQLException
    {
        DmLogger.method("AqlConnection#prepareStatement", new Object[]{
            sql, columnIndexes});
        return prepareStatement(sql);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int concurrency)
            throws SQLException
    {
        DmLogger.method("AqlConnection#prepareStatement", new Object[]{
            sql, new Integer(resultSetType), new Integer(concurrency)});

        checkResultSetType(resultSetType);
        checkConcurrency(concurrency);
        return prepareStatement(sql);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int concurrency,
                                              int holdability)
            throws SQLException
    {
        DmLogger.method("AqlConnection#prepareStatement", new Object[]{
            sql, new Integer(resultSetType), new Integer(concurrency), new Integer(holdability)});

        checkResultSetType(resultSetType);
        checkConcurrency(concurrency);
        checkHoldability(holdability);
        return prepareStatement(sql);
    }

    /**
     * columnNames is logged and ignored in the same way.
     */
    public PreparedStatement prepareStatement(String sql, String[] columnNames)
            throws SQLException
    {
        DmLogger.method("AqlConnection#prepareStatement", new Object[]{
            sql, columnNames});
        return prepareStatement(sql);
    }

    /**
     * This signature declares no SQLException, so whatever driverNotSupport returns must be
     * unchecked for the throw to compile; the same holds for the other savepoint methods.
     */
    public void releaseSavepoint(Savepoint savepoint) {
        DmLogger.method("AqlConnection#releaseSavepoint", savepoint);
        throw AqlDiagnostics.driverNotSupport("releaseSavepoint(Savepoint)");
    }

    public void rollback() {
        DmLogger.method("AqlConnection#rollback");
    }

    public void rollback(Savepoint savepoint) {
        DmLogger.method("AqlConnection#rollback", savepoint);
        throw AqlDiagnostics.driverNotSupport("rollback(Savepoint)");
    }

    /**
     * Stored only, to be read back by getAutoCommit.
     */
    public void setAutoCommit(boolean autoCommit) {
        DmLogger.method("AqlConnection#setAutoCommit", autoCommit);
        this.autoCommit = autoCommit;
    }

    public void setCatalog(String catalog) {
        DmLogger.method("AqlConnection#setCatalog", catalog);
    }

    /**
     * Assigns only after checkHoldability returns, so an unsupported or invalid value throws and
     * leaves the field unchanged.
     */
    public void setHoldability(int holdability) throws SQLException {
        DmLogger.method("AqlConnection#setHoldability", holdability);
        this.holdability = checkHoldability(holdability);
    }

    public void setReadOnly(boolean readOnly) {
        DmLogger.method("AqlConnection#setReadOnly", readOnly);
        this.readOnly = readOnly;
    }

    public Savepoint setSavepoint() {
        DmLogger.method("AqlConnection#setSavepoint");
        throw AqlDiagnostics.driverNotSupport("setSavepoint");
    }

    public Savepoint setSavepoint(String name) {
        DmLogger.method("AqlConnection#setSavepoint", name);
        throw AqlDiagnostics.driverNotSupport("setSavepoint(String)");
    }

    /**
     * The four standard levels are valid constants but notImplemented, other ints are
     * invalidParameter, and in both cases the stored level stays TRANSACTION_NONE.
     */
    public void setTransactionIsolation(int transactionIsolation) throws SQLException {
        DmLogger.method("AqlConnection#setTransactionIsolation", transactionIsolation);
        switch (transactionIsolation) {
            case TRANSACTION_NONE:
                this.transactionIsolation = transactionIsolation;
                return;
            case TRANSACTION_READ_COMMITTED:
            case TRANSACTION_READ_UNCOMMITTED:
            case TRANSACTION_REPEATABLE_READ:
            case TRANSACTION_SERIALIZABLE:
                throw AqlDiagnostics.notImplemented("level=" + transactionIsolation);
            default:
                throw AqlDiagnostics.invalidParameter("level=" + transactionIsolation);
        }
    }

    public void setTypeMap(java.util.Map map) {
        DmLogger.method("AqlConnection#setTypeMap", map);
    }

    /**
     * Returns null when parseURL rejects the URL, which is the Driver convention that lets
     * DriverManager try other drivers. user and password come from Properties first, then from the
     * URL, then default to "".
     */
    static Connection connect(String url, Properties properties) throws SQLException {
        java.util.Map urlInfo = parseURL(url);
        if (urlInfo == null) {
            return null;
        }

        String server = (String)urlInfo.get(INFO_SERVER);
        String portText;
        int port = 0;
        // A URL without a host part, such as "jdbc:aql:" alone, yields an empty map and therefore
        // server "".
        if (server == null) {
            server = "";
        }
        // A port that cannot be parsed, such as "abc" or the "" left by "//db1:", is swallowed and
        // leaves port 0, the same as giving no port.
        if ((portText = (String)urlInfo.get(INFO_PORT)) != null) {
            try {
                port = Integer.parseInt(portText);
            } catch (NumberFormatException e) {}
        }

        String userValue = properties.getProperty(KEY_USER);
        if (userValue == null) {
            userValue = (String)urlInfo.get(INFO_USER);
        }
        if (userValue == null) {
            userValue = "";
        }

        String passwordValue = properties.getProperty(KEY_PASSWD);
        if (passwordValue == null) {
            passwordValue = (String)urlInfo.get(INFO_PASSWD);
        }
        if (passwordValue == null) {
            passwordValue = "";
        }
        return new AqlConnection(url, server, port, userValue, passwordValue);
    }

    // Parses jdbc:aql://server[:port][;user=...][;password=...]; returns null for other URLs.
    static java.util.Map parseURL(String url) {
        String rest;
        // With ignoreCase true, "JDBC:AQL:" also matches; a url shorter than nine characters makes
        // regionMatches return false, so the result is null.
        if (!url.regionMatches(true, 0, "jdbc:aql:", 0, 9)) {
            return null;
        }

        rest = url.substring(9);
        java.util.Map info = new java.util.HashMap();
        if (!rest.startsWith("//") || rest.length() == 2) {
            return info;
        }

        String hostPart;
        String paramPart;
        // Example: "//db1:5000;user=a;password=b" splits at the first ';' into hostPart
        // "//db1:5000" and paramPart "user=a;password=b".
        int semicolon = rest.indexOf(';');
        if (semicolon == -1) {
            hostPart = rest;
            paramPart = "";
        } else {
            hostPart = rest.substring(0, semicolon);
            paramPart = rest.substring(semicolon + 1);
        }

        // hostPart still starts with "//", which substring(2) strips. For "//db1:5000" the colon
        // is at 5, so the server is "db1" and the port text is "5000".
        int colon = hostPart.indexOf(':');
        if (colon == -1) {
            info.put(INFO_SERVER, hostPart.substring(2));
        } else {
            info.put(INFO_SERVER, hostPart.substring(2, colon));
            info.put(INFO_PORT, hostPart.substring(colon + 1));
        }

        // Each pass consumes one segment up to the next ';'. Segments with no '=' or with an empty
        // key (equals == 0) are skipped, as are unknown keys, and a repeated key overwrites the
        // earlier value. Only the first '=' splits, so "password=a=b" gives "a=b".
        while (paramPart.length() > 0) {
            String param;
            semicolon = paramPart.indexOf(';');
            if (semicolon == -1) {
                param = paramPart;
                paramPart = "";
            } else {
                param = paramPart.substring(0, semicolon);
                paramPart = paramPart.substring(semicolon + 1);
            }
            int equals = param.indexOf('=');
            if (equals > 0) {
                String key = param.substring(0, equals);
                String value = param.substring(equals + 1);
                if (key.equalsIgnoreCase(KEY_USER)) {
                    info.put(INFO_USER, value);
                } else if (key.equalsIgnoreCase(KEY_PASSWD)) {
                    info.put(INFO_PASSWD, value);
                }
            }
        }
        return info;
    }

    /**
     * Returns null for a foreign URL. Otherwise user and password are each reported as required
     * only when neither the Properties nor the URL supply them, so a URL carrying both gives an
     * empty array.
     */
    static DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        java.util.Map urlInfo = parseURL(url);
        if (urlInfo == null) {
            return null;
        }

        java.util.List list = new java.util.ArrayList();
        if ((info.getProperty(KEY_USER) == null) && (urlInfo.get(INFO_USER) == null)) {
            DriverPropertyInfo prop = new DriverPropertyInfo(KEY_USER, null);
            prop.required = true;
            list.add(prop);
        }
        if ((info.getProperty(KEY_PASSWD) == null) && (urlInfo.get(INFO_PASSWD) == null)) {
            DriverPropertyInfo prop = new DriverPropertyInfo(KEY_PASSWD, null);
            prop.required = true;
            list.add(prop);
        }
        return (DriverPropertyInfo[])list.toArray(new DriverPropertyInfo[0]);
    }

    /**
     * The object-creation methods below all throw SQLFeatureNotSupportedException.
     */
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Blob createBlob() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Clob createClob() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public NClob createNClob() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public SQLXML createSQLXML() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Both getClientInfo forms throw instead of returning empty values.
     */
    public String getClientInfo(String name) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Properties getClientInfo() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * isValid throws instead of probing aql, so pools that call it to check connections get an
     * exception.
     */
    public boolean isValid(int timeout) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Both setClientInfo forms throw the unchecked UnsupportedOperationException rather than
     * SQLClientInfoException, so a catch of SQLException does not intercept it.
     */
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        throw new UnsupportedOperationException();
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        throw new UnsupportedOperationException();
    }

    /**
     * unwrap and isWrapperFor both throw, so this class cannot be reached through the wrapper API.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Schema get and set throw, unlike catalog, whose getter returns null and whose setter ignores
     * its argument.
     */
    public void setSchema(String schema) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public String getSchema() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * abort and the network-timeout methods also throw; close() is the only way shown to end the
     * session.
     */
    public void abort(Executor executor) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getNetworkTimeout() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }
}

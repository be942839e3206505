/*
 * Answers JDBC metadata questions for a single connection. Most capability and limit questions get
 * a fixed boolean, number or string written into the method. Lookups that need live data are
 * passed, with the AqlAccess handle given at construction, to helper classes: AqlResultSetSchemas,
 * AqlResultSetTables, AqlResultSetColumns, AqlResultSetTablePrivileges, and AqlResultSetStatic for
 * the best row identifier. Keys, indexes, procedures, user types and similar lookups get
 * ready-made empty result sets from AqlResultSetEmpty. Most public methods first record their name
 * and arguments through DmLogger.method, and methods that take a result set type, SQL type,
 * holdability or isolation level check it against the java.sql constants and throw for values
 * outside them. No field is reassigned after the constructor.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;

/**
 * AQL database meta data class.
 */
public class AqlDatabaseMetaData implements DatabaseMetaData {
  /**
   * Connection URL exactly as the constructor received it; getURL returns it unchanged and nothing
   * else in this class reads it.
   */
  private final String url;
  
  /**
   * User name handed back by getUserName; like url it is only stored and returned, never parsed or
   * checked against the connection.
   */
  private final String user;
  
  /**
   * Owning connection, returned by getConnection so a caller holding only the metadata can get
   * back to the connection that produced it.
   */
  private final AqlConnection connection;
  
  /**
   * Handle passed to each helper that builds a result set from live data: schemas, tables,
   * columns, table privileges and the best row identifier. The null initializer is overwritten in
   * the constructor, so those lookups use whatever handle the creator supplied.
   */
  private AqlAccess aql = null;
  
  /**
   * The constructor is package-private, so instances are created only from within
   * jp.co.dalnonia.aql.jdbc.
   */
  AqlDatabaseMetaData(AqlConnection connection, String url, String user, AqlAccess aql) {
    // Stores the four arguments as given, without checking them for null and without comparing url
    // or user against the connection.
    this.connection = connection;
    this.url = url;
    this.user = user;
    this.aql = aql;
  }

	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#allProceduresAreCallable()
	 */
	public boolean allProceduresAreCallable() {
		// Answers true as a constant; getProcedures below always returns the empty procedures
		// result and supportsStoredProcedures answers false.
		DmLogger.method("AqlDatabaseMetaData#allProceduresAreCallable");
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#allTablesAreSelectable()
	 */
	public boolean allTablesAreSelectable() {
		// Constant true; no table list or privilege data is consulted, even though
		// getTablePrivileges can fetch privileges through aql.
		DmLogger.method("AqlDatabaseMetaData#allTablesAreSelectable");
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#dataDefinitionCausesTransactionCommit()
	 */
	public boolean dataDefinitionCausesTransactionCommit() {
		// Constant pair with dataDefinitionIgnoredInTransactions: a data definition statement
		// inside a transaction is reported as committing it, not as being ignored.
		DmLogger.method("AqlDatabaseMetaData#dataDefinitionCausesTransactionCommit");
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#dataDefinitionIgnoredInTransactions()
	 */
	public boolean dataDefinitionIgnoredInTransactions() {
		// Must stay consistent with dataDefinitionCausesTransactionCommit above, which reports the
		// commit behaviour instead.
		DmLogger.method("AqlDatabaseMetaData#dataDefinitionIgnoredInTransactions");
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#deletesAreDetected(int)
	 */
	public boolean deletesAreDetected(int type) {
		// Runs type through isResultSetType first, so an unknown result set type throws instead of
		// silently getting false; each of the three known types gets false.
		DmLogger.method("AqlDatabaseMetaData#deletesAreDetected", type);
		isResultSetType(type);
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#doesMaxRowSizeIncludeBlobs()
	 */
	public boolean doesMaxRowSizeIncludeBlobs() {
		// Paired with getMaxRowSize, which reports 8192; this says that limit does not count BLOB
		// data.
		DmLogger.method("AqlDatabaseMetaData#doesMaxRowSizeIncludeBlobs");
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getAttributes(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) {
		// All four filter arguments are logged and then ignored; the result is the empty
		// attributes result from AqlResultSetEmpty whatever patterns are passed.
		DmLogger.method("AqlDatabaseMetaData#getAttributes", new Object [] {catalog, schemaPattern, typeNamePattern, attributeNamePattern});
		return AqlResultSetEmpty.getAttributes();
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getBestRowIdentifier(java.lang.String, java.lang.String, java.lang.String, int, boolean)
	 */
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
		// Only schema and table reach the helper, together with aql; catalog, scope and nullable
		// are logged but have no effect on the rows returned. The Integer and Boolean wrappers
		// exist only to fit the primitive arguments into the Object array for the log call.
		DmLogger.method("AqlDatabaseMetaData#getBestRowIdentifier", new Object [] {catalog, schema, table, new Integer(scope), new Boolean(nullable)});
		return AqlResultSetStatic.getBestRowIdentifier(schema,table, aql);
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getCatalogs()
	 */
	public ResultSet getCatalogs() {
		// No catalogs are listed, which matches the empty separator and term below and every
		// supportsCatalogsIn method answering false.
		DmLogger.method("AqlDatabaseMetaData#getCatalogs");
		return AqlResultSetEmpty.getCatalogs();
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getCatalogSeparator()
	 */
	public String getCatalogSeparator() {
		// Empty string because no catalog qualifiers are supported; isCatalogAtStart is therefore
		// never meaningful for this driver.
		DmLogger.method("AqlDatabaseMetaData#getCatalogSeparator");
		return "";
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getCatalogTerm()
	 */
	public String getCatalogTerm() {
		// Empty catalog term, consistent with getCatalogs returning no rows.
		DmLogger.method("AqlDatabaseMetaData#getCatalogTerm");
		return "";
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getColumnPrivileges(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) {
		// Column privileges come back empty for every table, while getTablePrivileges further down
		// does a real lookup through aql.
		DmLogger.method("AqlDatabaseMetaData#getColumnPrivileges", new Object [] {catalog, schema, table, columnNamePattern});
		return AqlResultSetEmpty.getColumnPrivileges();
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getColumns(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		// The catalog argument is dropped; the schema, table and column patterns go to
		// AqlResultSetColumns unmodified, so any pattern matching or escape handling happens
		// there.
		DmLogger.method("AqlDatabaseMetaData#getColumns", new Object [] {catalog, schemaPattern, tableNamePattern, columnNamePattern});
		return AqlResultSetColumns.getColumns(schemaPattern, tableNamePattern, columnNamePattern, aql);
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getConnection()
	 */
	public Connection getConnection() {
		// Returns the same connection object given to the constructor on every call.
		DmLogger.method("AqlDatabaseMetaData#getConnection");
		return connection;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getCrossReference(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) {
		// Six arguments are logged and ignored; no foreign key relations are reported, in line
		// with the empty imported, exported and primary key results.
		DmLogger.method("AqlDatabaseMetaData#getCrossReference", new Object [] {parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable});
		return AqlResultSetEmpty.getCrossReference();
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getDatabaseMajorVersion()
	 */
	public int getDatabaseMajorVersion() {
		// Database version is a constant 1.0 in this pair of getters, not read from the server
		// through aql.
		DmLogger.method("AqlDatabaseMetaData#getDatabaseMajorVersion");
		return 1;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getDatabaseMinorVersion()
	 */
	public int getDatabaseMinorVersion() {
		// Minor half of the constant database version; getDatabaseProductVersion spells the same
		// version as the string "1.00".
		DmLogger.method("AqlDatabaseMetaData#getDatabaseMinorVersion");
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getDatabaseProductName()
	 */
	public String getDatabaseProductName() {
		DmLogger.method("AqlDatabaseMetaData#getDatabaseProductName");
		// Fixed product name returned for every connection.
		return "AQL";
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getDatabaseProductVersion()
	 */
	public String getDatabaseProductVersion() {
		DmLogger.method("AqlDatabaseMetaData#getDatabaseProductVersion");
		// Text form of the same 1.0 version returned by the major and minor getters above; if one
		// is changed the others should follow.
		return "1.00";
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getDefaultTransactionIsolation()
	 */
	public int getDefaultTransactionIsolation() {
		DmLogger.method("AqlDatabaseMetaData#getDefaultTransactionIsolation");
		// TRANSACTION_NONE agrees with supportsTransactionIsolationLevel, which returns true only
		// for that level, and with supportsTransactions answering false.
		return Connection.TRANSACTION_NONE;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getDriverMajorVersion()
	 */
	public int getDriverMajorVersion() {
		DmLogger.method("AqlDatabaseMetaData#getDriverMajorVersion");
		// Driver version numbers come from the shared AqlVersion.CURRENT, so they change with that
		// object and not with the constants used for the database version.
		return AqlVersion.CURRENT.major;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getDriverMinorVersion()
	 */
	public int getDriverMinorVersion() {
		DmLogger.method("AqlDatabaseMetaData#getDriverMinorVersion");
		// Minor part of AqlVersion.CURRENT, read as a field just like the major part above.
		return AqlVersion.CURRENT.minor;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getDriverName()
	 */
	public String getDriverName() {
		DmLogger.method("AqlDatabaseMetaData#getDriverName");
		// Constant driver name, independent of the AqlVersion data used by the version getters.
		return "AQL JDBC Driver";
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getDriverVersion()
	 */
	public String getDriverVersion() {
		DmLogger.method("AqlDatabaseMetaData#getDriverVersion");
		// Built by AqlVersion.CURRENT.toString, so its format is whatever that class produces and
		// may differ from major and minor joined with a dot.
		return AqlVersion.CURRENT.toString();
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getExportedKeys(java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getExportedKeys(String catalog, String schema, String table) {
		DmLogger.method("AqlDatabaseMetaData#getExportedKeys", new Object [] {catalog, schema, table});
		// No exported keys are ever reported; the catalog, schema and table arguments serve only
		// the log call.
		return AqlResultSetEmpty.getExportedKeys();
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getExtraNameCharacters()
	 */
	public String getExtraNameCharacters() {
		DmLogger.method("AqlDatabaseMetaData#getExtraNameCharacters");
		// Per the DatabaseMetaData contract, these are the characters beyond letters, digits and
		// underscore allowed in unquoted identifiers; the leading entry is a double quote written
		// as an escape in the Java literal.
		return "\"%&'()*+,-./:;<>=?|[]";
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getIdentifierQuoteString()
	 */
	public String getIdentifierQuoteString() {
		DmLogger.method("AqlDatabaseMetaData#getIdentifierQuoteString");
		// A double quote marks quoted identifiers; the same character is the first entry of
		// getExtraNameCharacters above.
		return "\"";
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getImportedKeys(java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getImportedKeys(String catalog, String schema, String table) {
		DmLogger.method("AqlDatabaseMetaData#getImportedKeys", new Object [] {catalog, schema, table});
		// Empty result for every table; the arguments are logged only.
		return AqlResultSetEmpty.getImportedKeys();
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getIndexInfo(java.lang.String, java.lang.String, java.lang.String, boolean, boolean)
	 */
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) {
		DmLogger.method("AqlDatabaseMetaData#getIndexInfo", new Object [] {catalog, schema, table, new Boolean(unique), new Boolean(approximate)});
		// unique and approximate are boxed only for the log array; the result is the empty index
		// info set whatever their values.
		return AqlResultSetEmpty.getIndexInfo();
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getJDBCMajorVersion()
	 */
	public int getJDBCMajorVersion() {
		DmLogger.method("AqlDatabaseMetaData#getJDBCMajorVersion");
		// JDBC level reported as 3.0 through this constant and getJDBCMinorVersion, regardless of
		// which interface methods this class provides.
		return 3;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getJDBCMinorVersion()
	 */
	public int getJDBCMinorVersion() {
		DmLogger.method("AqlDatabaseMetaData#getJDBCMinorVersion");
		// Minor half of the 3.0 JDBC level reported above.
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxBinaryLiteralLength()
	 */
	public int getMaxBinaryLiteralLength() {
		DmLogger.method("AqlDatabaseMetaData#getMaxBinaryLiteralLength");
		// Under the DatabaseMetaData contract a return of 0 means no limit or an unknown limit;
		// every getter below that returns 0 uses it in that sense.
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxCatalogNameLength()
	 */
	public int getMaxCatalogNameLength() {
		DmLogger.method("AqlDatabaseMetaData#getMaxCatalogNameLength");
		// 0 fits the absence of catalogs; no catalog name can be used at all.
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxCharLiteralLength()
	 */
	public int getMaxCharLiteralLength() {
		DmLogger.method("AqlDatabaseMetaData#getMaxCharLiteralLength");
		// Fixed character literal limit; nothing here enforces it when statements are built, it is
		// only reported.
		return 254;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxColumnNameLength()
	 */
	public int getMaxColumnNameLength() {
		DmLogger.method("AqlDatabaseMetaData#getMaxColumnNameLength");
		// Column, schema and table names all report the same limit of 31, so changing one without
		// the others makes the reported limits diverge.
		return 31;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInGroupBy()
	 */
	public int getMaxColumnsInGroupBy() {
		DmLogger.method("AqlDatabaseMetaData#getMaxColumnsInGroupBy");
		// 0 here, as in the next two getters, reports no known limit for GROUP BY, index and ORDER
		// BY columns.
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInIndex()
	 */
	public int getMaxColumnsInIndex() {
		DmLogger.method("AqlDatabaseMetaData#getMaxColumnsInIndex");
		// No known limit on index columns, even though getIndexInfo never lists an index.
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInOrderBy()
	 */
	public int getMaxColumnsInOrderBy() {
		DmLogger.method("AqlDatabaseMetaData#getMaxColumnsInOrderBy");
		// No known limit on ORDER BY columns; supportsOrderByUnrelated below still reports that
		// ORDER BY columns must appear in the select list.
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInSelect()
	 */
	public int getMaxColumnsInSelect() {
		DmLogger.method("AqlDatabaseMetaData#getMaxColumnsInSelect");
		// Same constant 999 as getMaxColumnsInTable, so a select list can name every column of the
		// widest table.
		return 999;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInTable()
	 */
	public int getMaxColumnsInTable() {
		DmLogger.method("AqlDatabaseMetaData#getMaxColumnsInTable");
		// Constant ceiling on table width, equal to the select list limit above.
		return 999;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxConnections()
	 */
	public int getMaxConnections() {
		DmLogger.method("AqlDatabaseMetaData#getMaxConnections");
		// 0 reports no known limit on concurrent connections.
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxCursorNameLength()
	 */
	public int getMaxCursorNameLength() {
		DmLogger.method("AqlDatabaseMetaData#getMaxCursorNameLength");
		// No known cursor name limit; positioned updates and deletes are reported unsupported
		// anyway.
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxIndexLength()
	 */
	public int getMaxIndexLength() {
		DmLogger.method("AqlDatabaseMetaData#getMaxIndexLength");
		// No known limit on index length.
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxProcedureNameLength()
	 */
	public int getMaxProcedureNameLength() {
		DmLogger.method("AqlDatabaseMetaData#getMaxProcedureNameLength");
		// No known limit, consistent with stored procedures being reported unsupported.
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxRowSize()
	 */
	public int getMaxRowSize() {
		DmLogger.method("AqlDatabaseMetaData#getMaxRowSize");
		// Row size ceiling of 8192 bytes; doesMaxRowSizeIncludeBlobs says BLOB data is outside
		// this figure.
		return 8192;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxSchemaNameLength()
	 */
	public int getMaxSchemaNameLength() {
		DmLogger.method("AqlDatabaseMetaData#getMaxSchemaNameLength");
		// Same limit as column and table names.
		return 31;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxStatementLength()
	 */
	public int getMaxStatementLength() {
		DmLogger.method("AqlDatabaseMetaData#getMaxStatementLength");
		// Longest statement text reported, 65535 characters, as a constant.
		return 65535;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxStatements()
	 */
	public int getMaxStatements() {
		DmLogger.method("AqlDatabaseMetaData#getMaxStatements");
		// No known limit on statements open at once.
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxTableNameLength()
	 */
	public int getMaxTableNameLength() {
		DmLogger.method("AqlDatabaseMetaData#getMaxTableNameLength");
		// Same 31 limit as column and schema names.
		return 31;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxTablesInSelect()
	 */
	public int getMaxTablesInSelect() {
		DmLogger.method("AqlDatabaseMetaData#getMaxTablesInSelect");
		// Only one table per SELECT is reported; this sits alongside supportsOuterJoins and
		// supportsFullOuterJoins answering false.
		return 1;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getMaxUserNameLength()
	 */
	public int getMaxUserNameLength() {
		DmLogger.method("AqlDatabaseMetaData#getMaxUserNameLength");
		// User name limit is larger than the identifier limits above.
		return 63;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getNumericFunctions()
	 */
	public String getNumericFunctions() {
		DmLogger.method("AqlDatabaseMetaData#getNumericFunctions");
		// Per the contract these getters return comma-separated function names; an empty string,
		// used here and for string, system and time/date functions, advertises none.
		return "";
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getPrimaryKeys(java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) {
		DmLogger.method("AqlDatabaseMetaData#getPrimaryKeys", new Object [] {catalog, schema, table});
		// No primary keys are reported for any table, so tools that rely on them to identify rows
		// get nothing here and must use getBestRowIdentifier.
		return AqlResultSetEmpty.getPrimaryKeys();
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getProcedureColumns(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) {
		DmLogger.method("AqlDatabaseMetaData#getProcedureColumns", new Object [] {catalog, schemaPattern, procedureNamePattern, columnNamePattern});
		// Procedure columns are always empty, consistent with getProcedures.
		return AqlResultSetEmpty.getProcedureColumns();
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getProcedures(java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) {
		DmLogger.method("AqlDatabaseMetaData#getProcedures", new Object [] {catalog, schemaPattern, procedureNamePattern});
		// Empty for every pattern; supportsStoredProcedures answers false.
		return AqlResultSetEmpty.getProcedures();
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getProcedureTerm()
	 */
	public String getProcedureTerm() {
		DmLogger.method("AqlDatabaseMetaData#getProcedureTerm");
		// Empty term to match the absence of procedures.
		return "";
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getResultSetHoldability()
	 */
	public int getResultSetHoldability() {
		DmLogger.method("AqlDatabaseMetaData#getResultSetHoldability");
		// HOLD_CURSORS_OVER_COMMIT matches supportsResultSetHoldability, which returns true only
		// for that value, and the across-commit cursor methods answering true.
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getSchemas()
	 */
	public ResultSet getSchemas() throws SQLException {
		DmLogger.method("AqlDatabaseMetaData#getSchemas");
		// The only schema lookup that works: it hands aql to AqlResultSetSchemas, while the
		// two-argument getSchemas overload further down throws.
		return AqlResultSetSchemas.getSchemas(aql);
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getSchemaTerm()
	 */
	public String getSchemaTerm() {
		DmLogger.method("AqlDatabaseMetaData#getSchemaTerm");
		// Term shown to users for the schema level, the only level of qualification this metadata
		// supports.
		return "SCHEMA";
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getSearchStringEscape()
	 */
	public String getSearchStringEscape() {
		// Reads a static setting on AqlAccess on each call, not anything from the aql field, so
		// the answer can differ between calls if that setting changes.
		DmLogger.method("AqlDatabaseMetaData#getSearchStringEscape");
		
		// When pattern checking is on, the escape is a single backslash (written "\\" in Java); a
		// caller looking for the literal table name A_B then passes A\_B so the underscore is not
		// a wildcard. When off, the empty string tells callers no escape is offered.
		if( AqlAccess.getPropSearchPatternCheck() ){
			return "\\";
		}else{
			return "";
		}
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getSQLKeywords()
	 */
	public String getSQLKeywords() {
		DmLogger.method("AqlDatabaseMetaData#getSQLKeywords");
		// A comma-separated list with no spaces; a caller that splits on commas gets one keyword
		// per entry, so new entries must not contain commas.
		return "ADMIN,AFTER,AGGREGATE,ALIAS,ALTERNATE,ARRAY,BEFORE,BINARY,BLOB,BOOLEAN,BREADTH,CALL,CLASS,CATEGORY,CLOB,COMPLETION,CONSTRUCTOR,CUBE,CURRENT_DEFAULT_TRANSFORM_GROUP,CURRENT_PATH,CURRENT_ROLE,CURRENT_TRANSFORM_GROUP_FOR_TYPE,CYCLE,DATA,DEPTH,DEREF,DESTROY,DESTRUCTOR,DETERMINISTIC,DICTIONARY,DISABLE,DOWN,DYNAMIC,EACH,ENABLE,EQUALS,EVERY,EXTENSION,FAILED,FISCAL_YEAR,FREE,FUNCTION,GENERAL,GRANTED,GROUPING,HALF,HOLD,HOST,IDENTIFIED,IGNORE,INDEX,INITIALIZE,INOUT,INVALIDATE,LARGE,LATERAL,LESS,LIMIT,LOCALTIME,LOCALTIMESTAMP,LOCATOR,LOCK,LOGIN,MAP,MODIFIES,MODIFY,NCLOB,NESTING,NEW,OBJECT,OFF,OLD,OPERATION,ORDINALITY,OTHER,OUT,PACK,PARAMETER,PARAMETERS,PARTITION,PASSWORD,PATH,POSTFIX,PREFIX,PREORDER,QUARTER,READS,RECURSIVE,REF,REFERENCING,RELEASE,RESULT,RETURN,RETURNS,ROLE,ROLLUP,ROUND,ROUTINE,ROW,SAVEPOINT,SCOPE,SEARCH,SEQUENCE,SETS,SOMESPACE,SPECIFIC,SPECIFICTYPE,SQLEXCEPTION,SQLWARNING,START,STATE,STATEMENT,STATIC,STOP,STRUCTURE,SUBELEMENT,SUBFIELD,SYSTEM,TAG,TERMINATE,THAN,TIMEOUT,TREAT,TRIGGER,UNDER,UNLIMITED,UNLOCK,UNNEST,UP,UPDATES,VALIDATE,VARIABLE,WITHOUT";
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getSQLStateType()
	 */
	public int getSQLStateType() {
		DmLogger.method("AqlDatabaseMetaData#getSQLStateType");
		// The literal 1 equals DatabaseMetaData.sqlStateXOpen, declaring the SQLSTATE codes as
		// X/Open style.
		return 1;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getStringFunctions()
	 */
	public String getStringFunctions() {
		DmLogger.method("AqlDatabaseMetaData#getStringFunctions");
		// No string functions are advertised.
		return "";
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getSuperTables(java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) {
		DmLogger.method("AqlDatabaseMetaData#getSuperTables", new Object [] {catalog, schemaPattern, tableNamePattern});
		// Table hierarchies are not reported; the result is always empty.
		return AqlResultSetEmpty.getSuperTables();
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getSuperTypes(java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) {
		DmLogger.method("AqlDatabaseMetaData#getSuperTypes", new Object [] {catalog, schemaPattern, typeNamePattern});
		// Type hierarchies are not reported; the result is always empty.
		return AqlResultSetEmpty.getSuperTypes();
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getSystemFunctions()
	 */
	public String getSystemFunctions() {
		DmLogger.method("AqlDatabaseMetaData#getSystemFunctions");
		// No system functions are advertised.
		return "";
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getTablePrivileges(java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		DmLogger.method("AqlDatabaseMetaData#getTablePrivileges", new Object [] {catalog, schemaPattern, tableNamePattern});
		// The catalog argument is dropped; the schema and table patterns are passed unmodified,
		// with aql, to AqlResultSetTablePrivileges, which may throw the SQLException this method
		// declares.
		return AqlResultSetTablePrivileges.getTablePrivileges(schemaPattern, tableNamePattern, aql);
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getTables(java.lang.String, java.lang.String, java.lang.String, java.lang.String[])
	 */
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		DmLogger.method("AqlDatabaseMetaData#getTables", new Object [] {catalog, schemaPattern, tableNamePattern, types});
		// The catalog argument is dropped; the types array, null included, is forwarded as is, so
		// filtering by table type happens in AqlResultSetTables.
		return AqlResultSetTables.getTables(schemaPattern, tableNamePattern, types, aql);
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getTableTypes()
	 */
	public ResultSet getTableTypes() throws SQLException {
		DmLogger.method("AqlDatabaseMetaData#getTableTypes");
		// Built without aql, so the table type list does not come from the connection.
		return AqlResultSetStatic.getTableTypes();
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getTimeDateFunctions()
	 */
	public String getTimeDateFunctions() {
		DmLogger.method("AqlDatabaseMetaData#getTimeDateFunctions");
		// No time or date functions are advertised.
		return "";
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getTypeInfo()
	 */
	public ResultSet getTypeInfo() throws SQLException {
		DmLogger.method("AqlDatabaseMetaData#getTypeInfo");
		// Like getTableTypes, built by AqlResultSetStatic without aql, so the type list does not
		// depend on the connection.
		return AqlResultSetStatic.getTypeInfo();
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getUDTs(java.lang.String, java.lang.String, java.lang.String, int[])
	 */
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) {
		DmLogger.method("AqlDatabaseMetaData#getUDTs", new Object [] {catalog, schemaPattern, typeNamePattern, types});
		// User-defined types are not reported; the int array goes into the log call only.
		return AqlResultSetEmpty.getUDTs();
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getURL()
	 */
	public String getURL() {
		DmLogger.method("AqlDatabaseMetaData#getURL");
		// Returns the URL captured at construction.
		return url;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getUserName()
	 */
	public String getUserName() {
		DmLogger.method("AqlDatabaseMetaData#getUserName");
		// Returns the user captured at construction.
		return user;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#getVersionColumns(java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getVersionColumns(String catalog, String schema, String table) {
		DmLogger.method("AqlDatabaseMetaData#getVersionColumns", new Object [] {catalog, schema, table});
		// No version columns are reported for any table.
		return AqlResultSetEmpty.getVersionColumns();
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#insertsAreDetected(int)
	 */
	public boolean insertsAreDetected(int type) {
		DmLogger.method("AqlDatabaseMetaData#insertsAreDetected", type);
		// Same validation as deletesAreDetected: unknown types throw, the three known types get
		// false.
		isResultSetType(type);
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#isCatalogAtStart()
	 */
	public boolean isCatalogAtStart() {
		DmLogger.method("AqlDatabaseMetaData#isCatalogAtStart");
		// False, but with an empty catalog separator and no catalogs the position is never used.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#isReadOnly()
	 */
	public boolean isReadOnly() {
		DmLogger.method("AqlDatabaseMetaData#isReadOnly");
		// False: the database is not reported read-only as a whole, even though positioned updates
		// and updatable result sets are reported unsupported.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#locatorsUpdateCopy()
	 */
	public boolean locatorsUpdateCopy() {
		DmLogger.method("AqlDatabaseMetaData#locatorsUpdateCopy");
		// Constant false; no locator objects are exposed through this metadata.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#nullPlusNonNullIsNull()
	 */
	public boolean nullPlusNonNullIsNull() {
		DmLogger.method("AqlDatabaseMetaData#nullPlusNonNullIsNull");
		// Concatenating NULL with a non-NULL value is reported to give NULL.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#nullsAreSortedAtEnd()
	 */
	public boolean nullsAreSortedAtEnd() {
		DmLogger.method("AqlDatabaseMetaData#nullsAreSortedAtEnd");
		// Of the four null-ordering methods only nullsAreSortedHigh answers true; by the contract,
		// high means NULLs sort above all other values, so they come last ascending and first
		// descending.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#nullsAreSortedAtStart()
	 */
	public boolean nullsAreSortedAtStart() {
		DmLogger.method("AqlDatabaseMetaData#nullsAreSortedAtStart");
		// False; NULL placement depends on sort direction instead, as nullsAreSortedHigh reports.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#nullsAreSortedHigh()
	 */
	public boolean nullsAreSortedHigh() {
		DmLogger.method("AqlDatabaseMetaData#nullsAreSortedHigh");
		// The one null-ordering answer that is true; the other three must stay false to keep the
		// set consistent.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#nullsAreSortedLow()
	 */
	public boolean nullsAreSortedLow() {
		DmLogger.method("AqlDatabaseMetaData#nullsAreSortedLow");
		// False, the opposite of nullsAreSortedHigh.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#othersDeletesAreVisible(int)
	 */
	public boolean othersDeletesAreVisible(int type) {
		DmLogger.method("AqlDatabaseMetaData#othersDeletesAreVisible", type);
		// Each of these visibility checks validates type through isResultSetType before answering
		// false, so an unknown type throws instead of returning false.
		isResultSetType(type);
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#othersInsertsAreVisible(int)
	 */
	public boolean othersInsertsAreVisible(int type) {
		DmLogger.method("AqlDatabaseMetaData#othersInsertsAreVisible", type);
		// Same validation and answer as othersDeletesAreVisible.
		isResultSetType(type);
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#othersUpdatesAreVisible(int)
	 */
	public boolean othersUpdatesAreVisible(int type) {
		DmLogger.method("AqlDatabaseMetaData#othersUpdatesAreVisible", type);
		// Same validation and answer as othersDeletesAreVisible.
		isResultSetType(type);
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#ownDeletesAreVisible(int)
	 */
	public boolean ownDeletesAreVisible(int type) {
		DmLogger.method("AqlDatabaseMetaData#ownDeletesAreVisible", type);
		// Own changes are reported invisible for every known type, in line with only read-only
		// forward-only result sets being supported.
		isResultSetType(type);
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#ownInsertsAreVisible(int)
	 */
	public boolean ownInsertsAreVisible(int type) {
		DmLogger.method("AqlDatabaseMetaData#ownInsertsAreVisible", type);
		// Same validation, then false.
		isResultSetType(type);
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#ownUpdatesAreVisible(int)
	 */
	public boolean ownUpdatesAreVisible(int type) {
		DmLogger.method("AqlDatabaseMetaData#ownUpdatesAreVisible", type);
		// Same validation, then false.
		isResultSetType(type);
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#storesLowerCaseIdentifiers()
	 */
	public boolean storesLowerCaseIdentifiers() {
		DmLogger.method("AqlDatabaseMetaData#storesLowerCaseIdentifiers");
		// All six stores methods answer false, so callers get no case-folding rule from them;
		// supportsMixedCaseIdentifiers and its quoted form further down both answer true.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#storesLowerCaseQuotedIdentifiers()
	 */
	public boolean storesLowerCaseQuotedIdentifiers() {
		DmLogger.method("AqlDatabaseMetaData#storesLowerCaseQuotedIdentifiers");
		// False, like the other stores methods.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#storesMixedCaseIdentifiers()
	 */
	public boolean storesMixedCaseIdentifiers() {
		DmLogger.method("AqlDatabaseMetaData#storesMixedCaseIdentifiers");
		// False, like the other stores methods.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#storesMixedCaseQuotedIdentifiers()
	 */
	public boolean storesMixedCaseQuotedIdentifiers() {
		DmLogger.method("AqlDatabaseMetaData#storesMixedCaseQuotedIdentifiers");
		// False, like the other stores methods.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#storesUpperCaseIdentifiers()
	 */
	public boolean storesUpperCaseIdentifiers() {
		DmLogger.method("AqlDatabaseMetaData#storesUpperCaseIdentifiers");
		// False, like the other stores methods.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#storesUpperCaseQuotedIdentifiers()
	 */
	public boolean storesUpperCaseQuotedIdentifiers() {
		DmLogger.method("AqlDatabaseMetaData#storesUpperCaseQuotedIdentifiers");
		// False, like the other stores methods.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsAlterTableWithAddColumn()
	 */
	public boolean supportsAlterTableWithAddColumn() {
		DmLogger.method("AqlDatabaseMetaData#supportsAlterTableWithAddColumn");
		// ALTER TABLE column changes are reported unsupported in both directions.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsAlterTableWithDropColumn()
	 */
	public boolean supportsAlterTableWithDropColumn() {
		DmLogger.method("AqlDatabaseMetaData#supportsAlterTableWithDropColumn");
		// Paired with the add-column check above; both false.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsANSI92EntryLevelSQL()
	 */
	public boolean supportsANSI92EntryLevelSQL() {
		DmLogger.method("AqlDatabaseMetaData#supportsANSI92EntryLevelSQL");
		// All three ANSI-92 levels are reported unsupported, not only the higher ones.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsANSI92FullSQL()
	 */
	public boolean supportsANSI92FullSQL() {
		DmLogger.method("AqlDatabaseMetaData#supportsANSI92FullSQL");
		// False, like the entry level above.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsANSI92IntermediateSQL()
	 */
	public boolean supportsANSI92IntermediateSQL() {
		DmLogger.method("AqlDatabaseMetaData#supportsANSI92IntermediateSQL");
		// False, like the entry level above.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsBatchUpdates()
	 */
	public boolean supportsBatchUpdates() {
		DmLogger.method("AqlDatabaseMetaData#supportsBatchUpdates");
		// Batch updates are reported unsupported.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInDataManipulation()
	 */
	public boolean supportsCatalogsInDataManipulation() {
		DmLogger.method("AqlDatabaseMetaData#supportsCatalogsInDataManipulation");
		// All five catalog placement checks answer false, matching getCatalogs returning no rows.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInIndexDefinitions()
	 */
	public boolean supportsCatalogsInIndexDefinitions() {
		DmLogger.method("AqlDatabaseMetaData#supportsCatalogsInIndexDefinitions");
		// False, like the other catalog placement checks.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInPrivilegeDefinitions()
	 */
	public boolean supportsCatalogsInPrivilegeDefinitions() {
		DmLogger.method("AqlDatabaseMetaData#supportsCatalogsInPrivilegeDefinitions");
		// False, like the other catalog placement checks.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInProcedureCalls()
	 */
	public boolean supportsCatalogsInProcedureCalls() {
		DmLogger.method("AqlDatabaseMetaData#supportsCatalogsInProcedureCalls");
		// False, like the other catalog placement checks.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInTableDefinitions()
	 */
	public boolean supportsCatalogsInTableDefinitions() {
		DmLogger.method("AqlDatabaseMetaData#supportsCatalogsInTableDefinitions");
		// False, like the other catalog placement checks.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsColumnAliasing()
	 */
	public boolean supportsColumnAliasing() {
		DmLogger.method("AqlDatabaseMetaData#supportsColumnAliasing");
		// Column aliases in select lists are reported supported.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsConvert()
	 */
	public boolean supportsConvert() {
		DmLogger.method("AqlDatabaseMetaData#supportsConvert");
		// The no-argument form reports no CONVERT support at all; the two-argument form below
		// gives the same answer once its arguments pass validation.
		return false;
	}

	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsConvert(int, int)
	 */
	public boolean supportsConvert(int fromType, int toType) throws SQLException {
		// Both types go through isSqlType before the answer, fromType first. For example
		// (Types.INTEGER, Types.CHAR) returns false, (Types.INTEGER, Types.VARCHAR) throws the
		// unsupported-type error for VARCHAR, and an undefined code such as 9999 throws the
		// invalid-type error; when both are bad, the error concerns fromType.
		DmLogger.method("AqlDatabaseMetaData#supportsConvert", new Object [] {new Integer(fromType), new Integer(toType)});
		isSqlType(fromType);
		isSqlType(toType);
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsCoreSQLGrammar()
	 */
	public boolean supportsCoreSQLGrammar() {
		DmLogger.method("AqlDatabaseMetaData#supportsCoreSQLGrammar");
		// None of the ODBC grammar levels (minimum, core, extended) is reported supported.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsCorrelatedSubqueries()
	 */
	public boolean supportsCorrelatedSubqueries() {
		DmLogger.method("AqlDatabaseMetaData#supportsCorrelatedSubqueries");
		// Correlated subqueries are reported unsupported, like every subquery form further down.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsDataDefinitionAndDataManipulationTransactions()
	 */
	public boolean supportsDataDefinitionAndDataManipulationTransactions() {
		DmLogger.method("AqlDatabaseMetaData#supportsDataDefinitionAndDataManipulationTransactions");
		// False, while supportsDataManipulationTransactionsOnly answers true; both are fixed
		// constants read from no configuration.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsDataManipulationTransactionsOnly()
	 */
	public boolean supportsDataManipulationTransactionsOnly() {
		DmLogger.method("AqlDatabaseMetaData#supportsDataManipulationTransactionsOnly");
		// True: only data manipulation statements are reported as taking part in transactions.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsDifferentTableCorrelationNames()
	 */
	public boolean supportsDifferentTableCorrelationNames() {
		DmLogger.method("AqlDatabaseMetaData#supportsDifferentTableCorrelationNames");
		// Correlation names are supported (supportsTableCorrelationNames is true), but they are
		// not reported as allowed to differ from the table name.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsExpressionsInOrderBy()
	 */
	public boolean supportsExpressionsInOrderBy() {
		DmLogger.method("AqlDatabaseMetaData#supportsExpressionsInOrderBy");
		// ORDER BY is reported to accept columns only, not expressions.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsExtendedSQLGrammar()
	 */
	public boolean supportsExtendedSQLGrammar() {
		DmLogger.method("AqlDatabaseMetaData#supportsExtendedSQLGrammar");
		// False, like the other grammar levels.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsFullOuterJoins()
	 */
	public boolean supportsFullOuterJoins() {
		DmLogger.method("AqlDatabaseMetaData#supportsFullOuterJoins");
		// Full outer joins are reported unsupported, as are limited and ordinary outer joins
		// below.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsGetGeneratedKeys()
	 */
	public boolean supportsGetGeneratedKeys() {
		DmLogger.method("AqlDatabaseMetaData#supportsGetGeneratedKeys");
		// False, and generatedKeyAlwaysReturned at the end throws instead of answering.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsGroupBy()
	 */
	public boolean supportsGroupBy() {
		DmLogger.method("AqlDatabaseMetaData#supportsGroupBy");
		// GROUP BY is supported, but only over columns in the select list, per the two false
		// answers that follow.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsGroupByBeyondSelect()
	 */
	public boolean supportsGroupByBeyondSelect() {
		DmLogger.method("AqlDatabaseMetaData#supportsGroupByBeyondSelect");
		// Grouping by columns outside the select list is reported unsupported.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsGroupByUnrelated()
	 */
	public boolean supportsGroupByUnrelated() {
		DmLogger.method("AqlDatabaseMetaData#supportsGroupByUnrelated");
		// Grouping by unrelated columns is reported unsupported.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsIntegrityEnhancementFacility()
	 */
	public boolean supportsIntegrityEnhancementFacility() {
		DmLogger.method("AqlDatabaseMetaData#supportsIntegrityEnhancementFacility");
		// Integrity enhancement is reported unsupported.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsLikeEscapeClause()
	 */
	public boolean supportsLikeEscapeClause() {
		DmLogger.method("AqlDatabaseMetaData#supportsLikeEscapeClause");
		// LIKE ... ESCAPE is reported supported; this does not depend on the setting that
		// getSearchStringEscape reads.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsLimitedOuterJoins()
	 */
	public boolean supportsLimitedOuterJoins() {
		DmLogger.method("AqlDatabaseMetaData#supportsLimitedOuterJoins");
		// Limited outer joins are reported unsupported.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsMinimumSQLGrammar()
	 */
	public boolean supportsMinimumSQLGrammar() {
		DmLogger.method("AqlDatabaseMetaData#supportsMinimumSQLGrammar");
		// False even at the minimum ODBC grammar level.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsMixedCaseIdentifiers()
	 */
	public boolean supportsMixedCaseIdentifiers() {
		DmLogger.method("AqlDatabaseMetaData#supportsMixedCaseIdentifiers");
		// Mixed case is reported supported for unquoted and quoted identifiers alike.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsMixedCaseQuotedIdentifiers()
	 */
	public boolean supportsMixedCaseQuotedIdentifiers() {
		DmLogger.method("AqlDatabaseMetaData#supportsMixedCaseQuotedIdentifiers");
		// True, matching the unquoted form above.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsMultipleOpenResults()
	 */
	public boolean supportsMultipleOpenResults() {
		DmLogger.method("AqlDatabaseMetaData#supportsMultipleOpenResults");
		// Only one result is reported to be open at a time from a statement.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsMultipleResultSets()
	 */
	public boolean supportsMultipleResultSets() {
		DmLogger.method("AqlDatabaseMetaData#supportsMultipleResultSets");
		// Multiple result sets from one execution are reported unsupported.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsMultipleTransactions()
	 */
	public boolean supportsMultipleTransactions() {
		DmLogger.method("AqlDatabaseMetaData#supportsMultipleTransactions");
		// Multiple open transactions on different connections are reported supported.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsNamedParameters()
	 */
	public boolean supportsNamedParameters() {
		DmLogger.method("AqlDatabaseMetaData#supportsNamedParameters");
		// Named parameters in callable statements are reported unsupported.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsNonNullableColumns()
	 */
	public boolean supportsNonNullableColumns() {
		DmLogger.method("AqlDatabaseMetaData#supportsNonNullableColumns");
		// NOT NULL columns are reported supported.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsOpenCursorsAcrossCommit()
	 */
	public boolean supportsOpenCursorsAcrossCommit() {
		DmLogger.method("AqlDatabaseMetaData#supportsOpenCursorsAcrossCommit");
		// All four across-commit and across-rollback checks answer true, matching the
		// HOLD_CURSORS_OVER_COMMIT holdability reported above.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsOpenCursorsAcrossRollback()
	 */
	public boolean supportsOpenCursorsAcrossRollback() {
		DmLogger.method("AqlDatabaseMetaData#supportsOpenCursorsAcrossRollback");
		// True, like the across-commit check above.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsOpenStatementsAcrossCommit()
	 */
	public boolean supportsOpenStatementsAcrossCommit() {
		DmLogger.method("AqlDatabaseMetaData#supportsOpenStatementsAcrossCommit");
		// True, like the cursor checks above.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsOpenStatementsAcrossRollback()
	 */
	public boolean supportsOpenStatementsAcrossRollback() {
		DmLogger.method("AqlDatabaseMetaData#supportsOpenStatementsAcrossRollback");
		// True, like the cursor checks above.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsOrderByUnrelated()
	 */
	public boolean supportsOrderByUnrelated() {
		DmLogger.method("AqlDatabaseMetaData#supportsOrderByUnrelated");
		// ORDER BY columns must appear in the select list.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsOuterJoins()
	 */
	public boolean supportsOuterJoins() {
		DmLogger.method("AqlDatabaseMetaData#supportsOuterJoins");
		// False, like the full and limited outer join checks.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsPositionedDelete()
	 */
	public boolean supportsPositionedDelete() {
		DmLogger.method("AqlDatabaseMetaData#supportsPositionedDelete");
		// Positioned delete is reported unsupported.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsPositionedUpdate()
	 */
	public boolean supportsPositionedUpdate() {
		DmLogger.method("AqlDatabaseMetaData#supportsPositionedUpdate");
		// Positioned update is reported unsupported.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsResultSetConcurrency(int, int)
	 */
	public boolean supportsResultSetConcurrency(int type, int concurrency) {
		// type is checked before concurrency, so an unknown type throws even when concurrency is
		// valid. Only TYPE_FORWARD_ONLY with CONCUR_READ_ONLY gives true; every other known pair
		// gives false. For example, TYPE_SCROLL_INSENSITIVE with an unknown concurrency code
		// throws with a message starting "concurrency=", not "type=". The method declares no
		// checked exception, so whatever AqlDiagnostics.invalidParameter returns must be unchecked
		// for this throw to compile.
		DmLogger.method("AqlDatabaseMetaData#supportsResultSetConcurrency", new Object [] {new Integer(type), new Integer(concurrency)});
		switch( type ){
		case ResultSet.TYPE_FORWARD_ONLY:
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
		case ResultSet.TYPE_SCROLL_SENSITIVE:
			switch( concurrency ){
			case ResultSet.CONCUR_READ_ONLY:
			case ResultSet.CONCUR_UPDATABLE:
				// Reached only for the six known type and concurrency pairs; the nested switch has
				// already screened out everything else.
				if( type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY ){
					return true;
				}else{
					return false;
				}
			default:
				// The message carries a "concurrency=" prefix so the caller can tell which
				// argument failed.
				throw AqlDiagnostics.invalidParameter( "concurrency=" + Integer.toString(concurrency) );
			}
		default:
			// An unknown type fails here without its concurrency ever being examined.
			throw AqlDiagnostics.invalidParameter( "type=" + Integer.toString(type) );
		}
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsResultSetHoldability(int)
	 */
	public boolean supportsResultSetHoldability(int holdability) {
		// Only the two holdability constants are accepted, and the true one matches
		// getResultSetHoldability. Any other value, for example 3, throws with the bare number as
		// its message and no parameter name, unlike supportsResultSetConcurrency.
		DmLogger.method("AqlDatabaseMetaData#supportsResultSetHoldability", holdability);
		switch( holdability ){
		case ResultSet.HOLD_CURSORS_OVER_COMMIT:
			return true;
		case ResultSet.CLOSE_CURSORS_AT_COMMIT:
			return false;
		default:
			throw AqlDiagnostics.invalidParameter( Integer.toString(holdability) );
		}
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsResultSetType(int)
	 */
	public boolean supportsResultSetType(int type) {
		// Only forward-only is supported, matching the single true pair in
		// supportsResultSetConcurrency; an unknown type throws instead of getting false.
		DmLogger.method("AqlDatabaseMetaData#supportsResultSetType", type);
		switch( type ){
		case ResultSet.TYPE_FORWARD_ONLY:
			return true;
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
		case ResultSet.TYPE_SCROLL_SENSITIVE:
			return false;
		default:
			throw AqlDiagnostics.invalidParameter( Integer.toString(type) );
		}
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsSavepoints()
	 */
	public boolean supportsSavepoints() {
		DmLogger.method("AqlDatabaseMetaData#supportsSavepoints");
		// Savepoints are reported unsupported, as transactions are.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsSchemasInDataManipulation()
	 */
	public boolean supportsSchemasInDataManipulation() {
		// Schemas may be used in all five contexts below, unlike catalogs, which are unsupported
		// everywhere.
		DmLogger.method("AqlDatabaseMetaData#supportsSchemasInDataManipulation");
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsSchemasInIndexDefinitions()
	 */
	public boolean supportsSchemasInIndexDefinitions() {
		DmLogger.method("AqlDatabaseMetaData#supportsSchemasInIndexDefinitions");
		// True, like the other schema placement checks.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsSchemasInPrivilegeDefinitions()
	 */
	public boolean supportsSchemasInPrivilegeDefinitions() {
		DmLogger.method("AqlDatabaseMetaData#supportsSchemasInPrivilegeDefinitions");
		// True, like the other schema placement checks.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsSchemasInProcedureCalls()
	 */
	public boolean supportsSchemasInProcedureCalls() {
		DmLogger.method("AqlDatabaseMetaData#supportsSchemasInProcedureCalls");
		// True even though stored procedures are reported unsupported; the two answers are
		// independent constants.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsSchemasInTableDefinitions()
	 */
	public boolean supportsSchemasInTableDefinitions() {
		DmLogger.method("AqlDatabaseMetaData#supportsSchemasInTableDefinitions");
		// True, like the other schema placement checks.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsSelectForUpdate()
	 */
	public boolean supportsSelectForUpdate() {
		DmLogger.method("AqlDatabaseMetaData#supportsSelectForUpdate");
		// SELECT FOR UPDATE is reported unsupported, consistent with no updatable result sets.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsStatementPooling()
	 */
	public boolean supportsStatementPooling() {
		DmLogger.method("AqlDatabaseMetaData#supportsStatementPooling");
		// Statement pooling is reported unsupported.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsStoredProcedures()
	 */
	public boolean supportsStoredProcedures() {
		DmLogger.method("AqlDatabaseMetaData#supportsStoredProcedures");
		// Stored procedures are unsupported, matching the empty getProcedures and
		// getProcedureColumns results.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsSubqueriesInComparisons()
	 */
	public boolean supportsSubqueriesInComparisons() {
		DmLogger.method("AqlDatabaseMetaData#supportsSubqueriesInComparisons");
		// Subqueries in comparisons are unsupported; the next three subquery forms answer false as
		// well.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsSubqueriesInExists()
	 */
	public boolean supportsSubqueriesInExists() {
		DmLogger.method("AqlDatabaseMetaData#supportsSubqueriesInExists");
		// False, like the other subquery checks.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsSubqueriesInIns()
	 */
	public boolean supportsSubqueriesInIns() {
		DmLogger.method("AqlDatabaseMetaData#supportsSubqueriesInIns");
		// False, like the other subquery checks.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsSubqueriesInQuantifieds()
	 */
	public boolean supportsSubqueriesInQuantifieds() {
		DmLogger.method("AqlDatabaseMetaData#supportsSubqueriesInQuantifieds");
		// False, like the other subquery checks.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsTableCorrelationNames()
	 */
	public boolean supportsTableCorrelationNames() {
		DmLogger.method("AqlDatabaseMetaData#supportsTableCorrelationNames");
		// Table correlation names are supported, though supportsDifferentTableCorrelationNames
		// answers false.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsTransactionIsolationLevel(int)
	 */
	public boolean supportsTransactionIsolationLevel(int level) {
		// Only TRANSACTION_NONE is supported, the level getDefaultTransactionIsolation reports;
		// the other four standard levels get false, and any other value throws with the bare
		// number as its message.
		DmLogger.method("AqlDatabaseMetaData#supportsTransactionIsolationLevel", level);
		switch( level ){
		case Connection.TRANSACTION_NONE:
			return true;
		case Connection.TRANSACTION_READ_UNCOMMITTED:
		case Connection.TRANSACTION_READ_COMMITTED:
		case Connection.TRANSACTION_REPEATABLE_READ:
		case Connection.TRANSACTION_SERIALIZABLE:
			return false;
		default:
			throw AqlDiagnostics.invalidParameter( Integer.toString(level) );
		}
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsTransactions()
	 */
	public boolean supportsTransactions() {
		// Transactions are reported unsupported, matching the single supported isolation level
		// TRANSACTION_NONE.
		DmLogger.method("AqlDatabaseMetaData#supportsTransactions");
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsUnion()
	 */
	public boolean supportsUnion() {
		// UNION and UNION ALL are both reported supported.
		DmLogger.method("AqlDatabaseMetaData#supportsUnion");
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#supportsUnionAll()
	 */
	public boolean supportsUnionAll() {
		// True, like supportsUnion.
		DmLogger.method("AqlDatabaseMetaData#supportsUnionAll");
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#updatesAreDetected(int)
	 */
	public boolean updatesAreDetected(int type) {
		DmLogger.method("AqlDatabaseMetaData#updatesAreDetected", type);
		// Same validation as deletesAreDetected: unknown types throw, known types get false.
		isResultSetType(type);
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#usesLocalFilePerTable()
	 */
	public boolean usesLocalFilePerTable() {
		// Neither per-table files nor local files are reported.
		DmLogger.method("AqlDatabaseMetaData#usesLocalFilePerTable");
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#usesLocalFiles()
	 */
	public boolean usesLocalFiles() {
		// False, like usesLocalFilePerTable.
		DmLogger.method("AqlDatabaseMetaData#usesLocalFiles");
		return false;
	}

	/* private */
	private void isSqlType(int sqlType) throws SQLException{
		// Despite its name it returns nothing and signals only by throwing. Five types return
		// normally: BIGINT, CHAR, DECIMAL, INTEGER and DATE. Every other java.sql.Types constant
		// listed here throws unsupportedSqlType, and any unlisted int, including newer codes such
		// as NCHAR that have no case here, throws invalidSqlType. Example: Types.DATE passes,
		// Types.TIMESTAMP throws unsupported. Its only caller here is supportsConvert(int, int).
		switch( sqlType ){
		case Types.BIGINT:
			return;
		case Types.BINARY:
			// Several cases below each throw the same unsupportedSqlType call; splitting them into
			// separate groups does not change behaviour, so a type can move between groups freely
			// as long as it stays out of the returning cases.
			throw AqlDiagnostics.unsupportedSqlType(sqlType);
		case Types.BIT:
			throw AqlDiagnostics.unsupportedSqlType(sqlType);
		case Types.CHAR:
		case Types.DECIMAL:
		case Types.INTEGER:
			return;
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.VARCHAR:
			throw AqlDiagnostics.unsupportedSqlType(sqlType);
		case Types.OTHER:
			throw AqlDiagnostics.unsupportedSqlType(sqlType);
		case Types.REAL:
			throw AqlDiagnostics.unsupportedSqlType(sqlType);
		case Types.SMALLINT:
		case Types.TINYINT:
		case Types.VARBINARY:
			throw AqlDiagnostics.unsupportedSqlType(sqlType);
		case Types.BLOB:
		case Types.CLOB:
			throw AqlDiagnostics.unsupportedSqlType(sqlType);
		case Types.ARRAY:
		case Types.DATALINK:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:
		case Types.LONGVARBINARY:
		case Types.LONGVARCHAR:
		case Types.REF:
		case Types.STRUCT:
			throw AqlDiagnostics.unsupportedSqlType(sqlType);
		case Types.BOOLEAN:
		case Types.NUMERIC:
		case Types.TIME:
			throw AqlDiagnostics.unsupportedSqlType(sqlType);
		case Types.DATE:
			return;
		case Types.TIMESTAMP:
			throw AqlDiagnostics.unsupportedSqlType(sqlType);
		default:
			// Reached for any code not named above, separating unknown codes from known but
			// unsupported ones.
			throw AqlDiagnostics.invalidSqlType(sqlType);
		}
	}
	
	/* private */
	private void isResultSetType(int type){
		// Validation only: the three standard result set types return without distinction, so each
		// caller chooses its own answer, and any other value throws. The nine detection and
		// visibility methods above call it. It declares no checked exception, so the value thrown
		// here must be unchecked.
		switch( type ){
		case ResultSet.TYPE_FORWARD_ONLY:
			return;
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
			return;
		case ResultSet.TYPE_SCROLL_SENSITIVE:
			return;
		default:
			throw AqlDiagnostics.invalidParameter( Integer.toString(type) );
		}
	}

	/**
	 * Row ids are reported unsupported. This method and the next ones up to
	 * providesQueryObjectGenerator make no DmLogger call, so they leave no entry in the method
	 * log, unlike the rest of the class.
	 */
	public RowIdLifetime getRowIdLifetime() {
		return RowIdLifetime.ROWID_UNSUPPORTED ;
	}

	/**
	 * Call syntax for stored functions is reported unsupported, consistent with stored procedures.
	 */
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		return false;
	}

	/**
	 * A failed auto-commit is reported not to close open result sets.
	 */
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		return false;
	}

	/**
	 * Client info properties are returned as an empty result, without logging.
	 */
	public ResultSet getClientInfoProperties() throws SQLException {
		return AqlResultSetEmpty.getClientInfoProperties();
	}

	/**
	 * The arguments are not inspected or logged, and the error names the interface method, while
	 * the JDBC 4 methods below name AqlDatabaseMetaData.
	 */
	public ResultSet getFunctionColumns(String catalog, String schemaPattern,
			String functionNamePattern, String columnNamePattern) throws SQLException {
		// Unlike getFunctions, which answers with an empty result set, this throws, so callers
		// that read function columns must be ready to catch the exception.
		throw AqlDiagnostics.unsupported("DatabaseMetaData#getFunctionColumns");
	}

	/**
	 * The arguments are ignored and the call is not logged, unlike getProcedures, which logs
	 * before returning its empty result.
	 */
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
			throws SQLException {
		// This returns an empty result set, while getFunctionColumns throws.
		return AqlResultSetEmpty.getFunctions();
	}

	/**
	 * Constant false, returned without logging.
	 */
	public boolean providesQueryObjectGenerator() throws SQLException {
		return false;
	}

	// ---------------------------- JDBC 4 ----------------------------

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Logs, then throws for every iface, including this class's own type, so no caller can
		// unwrap this object.
		DmLogger.method("AqlDatabaseMetaData#unwrap", iface);
		throw AqlDiagnostics.unsupported("AqlDatabaseMetaData#unwrap");
	}

	/**
	 * Throws instead of answering false, so a caller probing with isWrapperFor has to handle the
	 * exception rather than branch on a boolean.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		DmLogger.method("AqlDatabaseMetaData#isWrapperFor", iface);
		throw AqlDiagnostics.unsupported("AqlDatabaseMetaData#isWrapperFor");
	}

	/**
	 * Unlike the no-argument getSchemas, which fetches through aql, this overload always throws;
	 * to filter schemas a caller has to use the no-argument form and filter the rows itself.
	 */
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		DmLogger.method("AqlDatabaseMetaData#getSchemas", new Object[] {catalog, schemaPattern});
		throw AqlDiagnostics.unsupported("AqlDatabaseMetaData#getSchemas");
	}

	/**
	 * Always throws after logging; no pseudo-column information is offered.
	 */
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		DmLogger.method("AqlDatabaseMetaData#getPseudoColumns", new Object[] {catalog, schemaPattern, tableNamePattern, columnNamePattern});
		throw AqlDiagnostics.unsupported("AqlDatabaseMetaData#getPseudoColumns");
	}

	/**
	 * Throws instead of answering; supportsGetGeneratedKeys above already answers false for
	 * generated keys.
	 */
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		DmLogger.method("AqlDatabaseMetaData#generatedKeyAlwaysReturned");
		throw AqlDiagnostics.unsupported("AqlDatabaseMetaData#generatedKeyAlwaysReturned");
	}
}

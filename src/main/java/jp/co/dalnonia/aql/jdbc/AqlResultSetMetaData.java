/*
 * Answers ResultSetMetaData queries from an AqlCliColAttr array given at construction. A 1-based
 * JDBC column number is mapped to array index column-1. Methods that read an attribute let a bad
 * index raise IndexOutOfBoundsException and convert it to invalidIndex. Methods that return a
 * fixed answer check 1..length explicitly, so both kinds reject the same column numbers. Every
 * column is reported read-only and never writable.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * カラムに関する情報を取得する。
 *
 */
public class AqlResultSetMetaData implements ResultSetMetaData {
	// カラム情報
	// インデックス0-n
	private AqlCliColAttr[] colAttr;

	/**
	 * コンストラクタ
	 *
	 * @param attr
	 *            カラム情報
	 * @exception SQLException
	 *                カラム情報がnullの場合
	 */
	AqlResultSetMetaData(AqlCliColAttr[] attr) throws SQLException {
		// Rejecting null here lets every later method index colAttr without its own null check.
		if (attr == null) {
			throw AqlDiagnostics.unexpectedError("Invalid use of null pointer.");
		}
		// The caller's array is stored as given, not copied, so later changes to it show through
		// here.
		colAttr = attr;
	}

	@Override
	public String getCatalogName(int column) {
		// invalidIndex is thrown from methods that declare no checked exception, so it must
		// produce an unchecked exception.
		DmLogger.method("AqlResultSetMetaData#getCatalogName", column);
		if (column < 1 || column > colAttr.length) {
			throw AqlDiagnostics.invalidIndex(column);
		}

		// スキーマ名と同じ処理を行う。
		return "";
	}

	@Override
	public String getColumnClassName(int column) throws SQLException {
		DmLogger.method("AqlResultSetMetaData#getColumnClassName", column);
		try {
			// Column 0 reads colAttr[-1], and ArrayIndexOutOfBoundsException is a subclass of
			// IndexOutOfBoundsException. Both too-small and too-large numbers therefore land in
			// this catch.
			return colAttr[column - 1].getClassName();
		} catch (IndexOutOfBoundsException ex) {
			throw AqlDiagnostics.invalidIndex(column);
		}
	}

	@Override
	public int getColumnCount() {
		DmLogger.method("AqlResultSetMetaData#getColumnCount");
		return colAttr.length;
	}

	@Override
	public int getColumnDisplaySize(int column) throws SQLException {
		DmLogger.method("AqlResultSetMetaData#getColumnDisplaySize", column);

		AqlCliColAttr attr;
		try {
			attr = colAttr[column - 1];
		} catch (IndexOutOfBoundsException ex) {
			throw AqlDiagnostics.invalidIndex(column);
		}

		// Only these four numeric types widen the precision. For example, an INTEGER column built
		// by getInteger has precision 10 and reports 11, and a DECIMAL of precision 7 reports 9.
		switch (attr.getJDBCType()) {
		case java.sql.Types.BIGINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.SMALLINT:
			// 符号分桁数を多くする。
			return attr.getJDBCPrecision() + 1;
		case java.sql.Types.DECIMAL:
			// 小数点分桁数を多くする。
			return attr.getJDBCPrecision() + 2;
		}
		// Every other type reports its precision unchanged; a VARCHAR column from getVarchar
		// reports 31.
		return attr.getJDBCPrecision();
	}

	@Override
	public String getColumnLabel(int column) {
		// The label and the name come from the same attribute, so the two can never differ.
		DmLogger.method("AqlResultSetMetaData#getColumnLabel", column);
		// カラム名と同じを処理を行う。
		return getColumnName(column);
	}

	@Override
	public String getColumnName(int column) {
		DmLogger.method("AqlResultSetMetaData#getColumnName", column);
		try {
			// A column 4 past the end, say 5 on a 4-column set, reads index 4 and becomes
			// invalidIndex(5).
			return colAttr[column - 1].getName();
		} catch (IndexOutOfBoundsException ex) {
			throw AqlDiagnostics.invalidIndex(column);
		}
	}

	@Override
	public int getColumnType(int column) throws SQLException {
		DmLogger.method("AqlResultSetMetaData#getColumnType", column);
		try {
			return colAttr[column - 1].getJDBCType();
		} catch (IndexOutOfBoundsException ex) {
			throw AqlDiagnostics.invalidIndex(column);
		}
	}

	@Override
	public String getColumnTypeName(int column) throws SQLException {
		DmLogger.method("AqlResultSetMetaData#getColumnTypeName", column);
		try {
			return colAttr[column - 1].getTypeName();
		} catch (IndexOutOfBoundsException ex) {
			throw AqlDiagnostics.invalidIndex(column);
		}
	}

	@Override
	public int getPrecision(int column) throws SQLException {
		DmLogger.method("AqlResultSetMetaData#getPrecision", column);
		try {
			return colAttr[column - 1].getJDBCPrecision();
		} catch (IndexOutOfBoundsException ex) {
			throw AqlDiagnostics.invalidIndex(column);
		}
	}

	@Override
	public int getScale(int column) {
		DmLogger.method("AqlResultSetMetaData#getScale", column);
		try {
			return colAttr[column - 1].getScale();
		} catch (IndexOutOfBoundsException ex) {
			throw AqlDiagnostics.invalidIndex(column);
		}
	}

	@Override
	public String getSchemaName(int column) {
		DmLogger.method("AqlResultSetMetaData#getSchemaName", column);
		if (column < 1 || column > colAttr.length) {
			throw AqlDiagnostics.invalidIndex(column);
		}
		// AQL においては、スキーマの概念はない。したがって空文字列を返す。
		return "";
	}

	@Override
	public String getTableName(int column) {
		DmLogger.method("AqlResultSetMetaData#getTableName", column);
		if (column < 1 || column > colAttr.length) {
			throw AqlDiagnostics.invalidIndex(column);
		}
		// 表名は特定しないので、空文字列を返す。
		return "";
	}

	@Override
	public boolean isAutoIncrement(int column) {
		DmLogger.method("AqlResultSetMetaData#isAutoIncrement", column);
		if (column < 1 || column > colAttr.length) {
			throw AqlDiagnostics.invalidIndex(column);
		}
		// 自動増分値に対応していない。
		return false;
	}

	@Override
	public boolean isCaseSensitive(int column) {
		DmLogger.method("AqlResultSetMetaData#isCaseSensitive", column);
		try {
			// This check switches on getType(), not on getJDBCType() used by getColumnType, so the
			// codes 1 and 12 follow that field's coding. Any other code gives false.
			switch (colAttr[column - 1].getType()) {
			case 1:
			case 12:
				// 文字列型
				return true;
			}
		} catch (IndexOutOfBoundsException ex) {
			throw AqlDiagnostics.invalidIndex(column);
		}
		return false;
	}

	@Override
	public boolean isCurrency(int column) {
		DmLogger.method("AqlResultSetMetaData#isCurrency", column);
		if (column < 1 || column > colAttr.length) {
			throw AqlDiagnostics.invalidIndex(column);
		}
		return false;
	}

	@Override
	public boolean isDefinitelyWritable(int column) {
		DmLogger.method("AqlResultSetMetaData#isDefinitelyWritable", column);
		if (column < 1 || column > colAttr.length) {
			throw AqlDiagnostics.invalidIndex(column);
		}
		// 更新可能性は基本的に考慮していない。
		return false;
	}

	@Override
	public int isNullable(int column) {
		DmLogger.method("AqlResultSetMetaData#isNullable", column);
		try {
			// The attribute's stored constant is returned as is; columns built by the
			// AqlResultSetEmpty helpers hold columnNullable or columnNoNulls.
			return colAttr[column - 1].isNullable();
		} catch (IndexOutOfBoundsException ex) {
			throw AqlDiagnostics.invalidIndex(column);
		}
	}

	@Override
	public boolean isReadOnly(int column) {
		DmLogger.method("AqlResultSetMetaData#isReadOnly", column);
		if (column < 1 || column > colAttr.length) {
			throw AqlDiagnostics.invalidIndex(column);
		}
		// すべて読み取り専用として扱う。
		return true;
	}

	@Override
	public boolean isSearchable(int column) {
		DmLogger.method("AqlResultSetMetaData#isSearchable", column);
		try {
			return colAttr[column - 1].isSearchable();
		} catch (IndexOutOfBoundsException ex) {
			throw AqlDiagnostics.invalidIndex(column);
		}
	}

	@Override
	public boolean isSigned(int column) {
		DmLogger.method("AqlResultSetMetaData#isSigned", column);
		try {
			// Like isCaseSensitive, this check switches on getType(), and only the codes 3, 4 and
			// 5 count as signed.
			switch (colAttr[column - 1].getType()) {
			case 3:
			case 4:
			case 5:
				return true;
			}
		} catch (IndexOutOfBoundsException ex) {
			throw AqlDiagnostics.invalidIndex(column);
		}
		return false;
	}

	@Override
	public boolean isWritable(int column) {
		DmLogger.method("AqlResultSetMetaData#isWritable", column);
		if (column < 1 || column > colAttr.length) {
			throw AqlDiagnostics.invalidIndex(column);
		}
		// すべて読み取り専用である。
		return false;
	}

	// ---------------------------- JDBC 4 ----------------------------

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// The call is logged before the exception, so the attempt still shows in the method trace.
		DmLogger.method("AqlResultSetMetaData#unwrap", iface);
		// unwrap is rejected for every interface, including this class itself.
		throw AqlDiagnostics.unsupported("AqlResultSetMetaData#unwrap");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		DmLogger.method("AqlResultSetMetaData#isWrapperFor", iface);
		throw AqlDiagnostics.unsupported("AqlResultSetMetaData#isWrapperFor");
	}
}

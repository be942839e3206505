/*
 * Builds the result of a column-catalog request. getColumns declares 22 output columns, runs the
 * server's column query on a new statement handle, and binds its result. makeRow then turns each
 * fetched server row into one output row, deriving size, decimal digits and radix from a type code
 * that AqlAccess.getDataType computes.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * AqlServer用Resultクラス
 *        DatabaseMetaData#getColumns(...)で使用するResultクラス
 *
 *
 */
public class AqlResultSetColumns extends AqlResultSetCatalog {

	private AqlResultSetColumns(AqlCliColAttr[] descs) throws SQLException {
		super(descs);
	}

	protected void makeRow(AqlData[] cursor) throws SQLException {
		// Server positions 0 to 3 feed schema, table, column name and ordinal position. Positions
		// 4 and 6 together give the type code, 5 gives the size of non-decimal types, 6 and 7 give
		// decimal precision and scale, and 8 holds the nullability text.
		cursor[0].setData(null);			//TABLE_CAT
		cursor[1].setData(aqlCursor[0].getData());//TABLE_SCHEM
		cursor[2].setData(aqlCursor[1].getData());//TABLE_NAME
		cursor[3].setData(aqlCursor[2].getData());//COLUMN_NAME

		//---------------------------- データ型
		short dataType = AqlAccess.getDataType(aqlCursor[4].getString(),aqlCursor[6].getInt());
		((AqlDataInt16)cursor[4]).setData(new Short(dataType));//DATA_TYPE

		((AqlDataVarchar)cursor[5]).setData(AqlCliColAttr.getTypeName(dataType));//TYPE_NAME

		//---------------------------- 精度
		switch (dataType) {
		// BIGINT, INTEGER and DATE get fixed sizes of 19, 10 and 10; DECIMAL takes position 6, and
		// every other type takes position 5. For example, a DECIMAL with 10 at position 6 and 2 at
		// position 7 yields size 10, digits 2 and radix 10.
		case Types.BIGINT : ((AqlDataInt32)cursor[6]).setData(19);  break;
		case Types.DECIMAL : cursor[6].setData(aqlCursor[6].getData());  break;//精度
		case Types.INTEGER : ((AqlDataInt32)cursor[6]).setData(10);  break;
		case Types.DATE : ((AqlDataInt32)cursor[6]).setData(10);  break;
		default : cursor[6].setData(aqlCursor[5].getData()); break;  //精度
		}

		//---------------------------- BUFFER_LENGTH
		cursor[7].setData(null);

		//---------------------------- 少数点以下の桁数
		switch (dataType) {
		case Types.BIGINT : // スルー
		// BIGINT falls through to INTEGER, so both report 0 digits; non-numeric types get null.
		case Types.INTEGER : ((AqlDataInt32)cursor[8]).setData(0);  break;
		case Types.DECIMAL : cursor[8].setData(aqlCursor[7].getData());  break;
		default : cursor[8].setData(null);
		}

		//---------------------------- 基数
		switch (dataType) {
		case Types.BIGINT : // スルー
		case Types.DECIMAL : // スルー
		// BIGINT, DECIMAL and INTEGER all report radix 10; every other type gets null.
		case Types.INTEGER : ((AqlDataInt32)cursor[9]).setData(10);  break;
		default : cursor[9].setData(null);
		}

		//---------------------------- NULL属性
		if (aqlCursor[8].getString().equalsIgnoreCase("YES")) {
			((AqlDataInt32)cursor[10]).setData(1);//DatabaseMetaData.columnNullable);
		} else if (aqlCursor[8].getString().equalsIgnoreCase("NO")) {
			((AqlDataInt32)cursor[10]).setData(0);//DatabaseMetaData.columnNoNulls);
		} else {
			((AqlDataInt32)cursor[10]).setData(2);//DatabaseMetaData.columnNullableUnknown);
		}
		//---------------------------- 詳細情報
		cursor[11].setData(null);

		//---------------------------- 初期値
		cursor[12].setData(null);

		//---------------------------- SQLDATA_TYPE
		((AqlDataInt32)cursor[13]).setData(0);

		//---------------------------- SQLDATETIME_SUB
		cursor[14].setData(null);

		//---------------------------- 最大バイト数
		if (dataType == Types.CHAR) {
			// Only CHAR gets an octet length, copied from position 5, the same source as its
			// COLUMN_SIZE.
			cursor[15].setData(aqlCursor[5].getData());
		} else {
			cursor[15].setData(null);
		}

		//---------------------------- オーディナルポジション
		cursor[16].setData(aqlCursor[3].getData());

		//---------------------------- IS_NULLABLE
		cursor[17].setData(aqlCursor[8].getData());

		//---------------------------- 後のもの
		cursor[18].setData(null);
		// Each cast in makeRow must match the descriptor kind declared for that column in
		// getColumns; for example, DATA_TYPE is declared with getSmallint and cast to
		// AqlDataInt16.
		cursor[19].setData(null);
		cursor[20].setData(null);
		cursor[21].setData(null);
	}

	static ResultSet getColumns(
		String catalog,String schemaPattern, String tableNamePattern,
		AqlAccess aql) throws SQLException {
		// １フェーズ目確保
		AqlCliColAttr[]   descs = new AqlCliColAttr[22];
		// The first argument is the 1-based column position, one more than the array index it is
		// stored at.
		descs[0] = AqlResultSetEmpty.getVarchar(1,"TABLE_CAT",true);
		descs[1] = AqlResultSetEmpty.getVarchar(2,"TABLE_SCHEM",true);
		descs[2] = AqlResultSetEmpty.getVarchar(3,"TABLE_NAME",false);
		descs[3] = AqlResultSetEmpty.getVarchar(4,"COLUMN_NAME",false);
		descs[4] = AqlResultSetEmpty.getSmallint(5,"DATA_TYPE",false);
		descs[5] = AqlResultSetEmpty.getVarchar(6,"TYPE_NAME",false);
		descs[6] = AqlResultSetEmpty.getInteger(7,"COLUMN_SIZE",true);
		descs[7] = AqlResultSetEmpty.getInteger(8,"BUFFER_LENGTH",true);
		descs[8] = AqlResultSetEmpty.getInteger(9,"DECIMAL_DIGITS",true);
		descs[9] = AqlResultSetEmpty.getInteger(10,"NUM_PREC_RADIX",true);
		descs[10] = AqlResultSetEmpty.getInteger(11,"NULLABLE",false);
		descs[11] = AqlResultSetEmpty.getVarchar(12,"REMARKS",true);
		descs[12] = AqlResultSetEmpty.getVarchar(13,"COLUMN_DEF",true);
		descs[13] = AqlResultSetEmpty.getInteger(14,"SQL_DATA_TYPE",false);
		descs[14] = AqlResultSetEmpty.getInteger(15,"SQL_DATETIME_SUB",true);
		descs[15] = AqlResultSetEmpty.getInteger(16,"CHAR_OCTET_LENGTH",true);
		descs[16] = AqlResultSetEmpty.getInteger(17,"ORDINAL_POSITION",false);
		descs[17] = AqlResultSetEmpty.getVarchar(18,"IS_NULLABLE",true);
		descs[18] = AqlResultSetEmpty.getVarchar(19,"SCOPE_CATLOG",true);
		descs[19] = AqlResultSetEmpty.getVarchar(20,"SCOPE_SCHEMA",true);
		descs[20] = AqlResultSetEmpty.getVarchar(21,"SCOPE_TABLE",true);
		descs[21] = AqlResultSetEmpty.getSmallint(22,"SOURCE_DATA_TYPE",true);

		// これ以降はクエリそのものが発行できるかどうかが追加されるだけ
		AqlResultSetColumns r = new AqlResultSetColumns(descs);
		// The handle goes on r before the query runs so the cleanup paths below can free it.
		r.statementHandle =   aql.allocStatement();

		AqlCliColAttr[] queryDescs;
		try {
 			// If the query fails, no cursor is open yet, so only the statement is freed; catalog
 			// is passed through to aql.columns unchanged.
 			queryDescs = aql.columns(r.statementHandle,catalog,schemaPattern,tableNamePattern);
		} catch(SQLException exc) {
	   		aql.freeStatement(r.statementHandle);
			throw exc;
		}

		// ２フェーズ目はカーソルも閉じてから解放する。
		try {
			aql.bindCols(r.statementHandle,queryDescs);
			// queryDescs becomes both the fetch layout in aqlAttr and the shape of aqlCursor, so
			// each fetched row has one value per server column.
			r.aqlCursor = r.allocRow(queryDescs);
			r.aqlAttr = queryDescs;
		} catch(SQLException exc) {
			aql.closeCursor(r.statementHandle);
	   		aql.freeStatement(r.statementHandle);
			throw exc;
		}
		// 以降はエラー処理不要
		r.aql = aql;
		return r;
	}
}

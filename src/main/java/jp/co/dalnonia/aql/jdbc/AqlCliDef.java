/*
 * Groups integer codes for call results, row-fetch results, handle types, a diagnostic field id,
 * the binary C type and input parameter mode. The private constructor keeps the class from being
 * instantiated.
 */
package jp.co.dalnonia.aql.jdbc;

class AqlCliDef	{

	/* SQLRETURN */
	static final int AQL_SUCCESS = 0;
	static final int AQL_SUCCESS_WITH_INFO = 1;
	static final int AQL_STILL_EXECUTING = 2;
	static final int AQL_NEED_DATA = 99;
	static final int AQL_NO_DATA = 100;
	static final int AQL_ERROR = -1;
	static final int AQL_INVALID_HANDLE = -2;

	/* cli_row_fetch  return code */
	static final int AQL_ROW_SUCCESS = 0;
	/**
	 * The row-fetch codes are a separate numbering from the call-result codes: success with info
	 * is 6 here but 1 in AQL_SUCCESS_WITH_INFO, so the two sets must not be mixed.
	 */
	static final int AQL_ROW_SUCCESS_WITH_INFO = 6;
	static final int AQL_ROW_ERROR = 5;
	static final int AQL_ROW_NOROW = 3;

	/*   handle type identifiers  */
	static final int AQL_HANDLE_ENV = 1;
	static final int AQL_HANDLE_DBC = 2;
	static final int AQL_HANDLE_STMT = 3;
	static final int AQL_NULL_HANDLE = 0;

	/*   Standard SQLGetDiagField values           */
	static final int AQL_DIAG_NUMBER = 2;

	static final int AQL_C_BINARY = 6;

	static final int AQL_PARAM_MODE_IN = 1;

//	no public constructor
    private AqlCliDef () {
    }
}

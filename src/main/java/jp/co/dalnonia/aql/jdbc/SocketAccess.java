/*
 * Implements the AqlCli calls over a socket connection. Each method packs its arguments into an
 * AqlCliParaList and sends it with AqlConvertData.toServer under an environment, connection or
 * statement handle. It then decodes the reply with fromServer, which puts the server's return code
 * into an AqlReturn. A return of AQL_ERROR becomes a chained SQLException built from the server's
 * diagnostic records, read through SocketDiagAccess; most calls also treat a reply list that is
 * present when none was expected, or missing when one was, as a network size error. aqlConnect
 * must run first because every later call uses the socket, protocol version and handles it sets
 * up, and aqlDisconnect releases them in reverse order while resetting all shared state even when
 * a step fails.
 */
package jp.co.dalnonia.aql.jdbc;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Holds one session at a time: a socket, its protocol version, and the environment and connection
 * handles, all replaced on each aqlConnect. Statement handles are not stored here; callers pass
 * them to each statement call. No method is synchronized, and all of them read and write the same
 * socket.
 */
class SocketAccess implements AqlCli, SocketAccessDef
{

	/**
	 * Opens no connection. The socket, handles and protocol version stay unset until aqlConnect
	 * runs, and with tracing on the constructor only hands this instance to
	 * PrintMessage.printSystemProp.
	 */
	SocketAccess ()
	{
		// For Tracing
		if (PrintMessage.isTraceOn())
		{
		    PrintMessage.printSystemProp (this);
		}
	} // End of Constructor

	/**
	 * Asks the server for a new statement handle under the connection handle hDbc, so it needs a
	 * completed aqlConnect. The request carries one 4-byte value, the handle type AQL_HANDLE_STMT,
	 * as parameter 0, and the new handle is read from entry 2 of the reply. Errors are looked up
	 * under the connection handle because no statement handle exists yet.
	 */
	public int aqlAllocHandle () throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"---> aqlAllocHandle (hDbc:" + hDbc + ")"
			);
		} // End of if

		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;

		pl = new AqlCliParaList (1, 1, AQL_CLI_ALLOCHANDLE);
		pl.set (4, 1, 0, AQLCLISCK_C_LONG32, AqlCliDef.AQL_HANDLE_STMT, null);
		AqlConvertData.toServer (aqlSocket, sdVer, hDbc, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		// diagToException never returns normally, so the checks after it only run for a reply that
		// is not an error.
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			diagToException (AqlCliDef.AQL_HANDLE_DBC, hDbc);
		} // End of if
		// A successful allocation must bring back a parameter list, because without one there is
		// no handle to read; its absence is reported as a malformed reply.
		if (pl2 == null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"<--- aqlAllocHandle [" + ar.get() + "] hStmt="
					+ AqlConvertData.retInt (pl2, 2)
			);
		} // End of if
		return AqlConvertData.retInt (pl2, 2);
	} // End of aqlAllocHandle


	/**
	 * Releases a statement handle obtained from aqlAllocHandle. The handle goes in the message
	 * header, and parameter 0 names its type. Nothing comes back, so any reply list is a size
	 * error. Nothing in this class tracks which statement handles are live, so the caller must not
	 * use hStmt after this call.
	 */
	public void aqlFreeHandle (int hStmt) throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"---> aqlFreeHandle (hStmt:" + hStmt + ")"
			);
		} // End of if

		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;

		pl = new AqlCliParaList (1, 0, AQL_CLI_FREEHANDLE);
		pl.set (4, 1, 0, AQLCLISCK_C_LONG32, AqlCliDef.AQL_HANDLE_STMT, null);
		AqlConvertData.toServer (aqlSocket, sdVer, hStmt, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
		} // End of if
		if (pl2 != null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"<--- aqlFreeHandle [" + ar.get() + "]"
			);
		} // End of if
	} // End of aqlFreeHandle


	/**
	 * Builds a session in three exchanges that must run in this order, since each needs the handle
	 * from the one before. AQL_CLI_START under handle 0 yields the environment handle,
	 * AQL_CLI_ALLOCHANDLE under hEnv yields the connection handle, and AQL_CLI_CONNECT under hDbc
	 * sends server name, user id and password as character parameters 1 to 3. If a step throws,
	 * the socket and any handles already obtained stay in the fields with connectStat at 0, so
	 * aqlDisconnect can still release them.
	 */
	public void aqlConnect (byte bysServerName [], int port,
								byte bysUserId [],
								byte bysPassword [])
					throws SQLException
	{
		// The password itself is never written to the trace; asterisks are printed in its place.
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"---> aqlConnect ("
					+ new String (bysServerName) + ", "
					+ port + ", "
					+ new String (bysUserId) + ", "
					+ "********" + ")"
			);
		} // End of if
		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;

		// Initial handles
		hEnv = 0;
		// The fields are zeroed before anything is sent. The release steps in aqlDisconnect skip a
		// zero handle and a connectStat of 0, so they act only on what this attempt actually
		// obtains.
		hDbc = 0;
		connectStat = 0;

		// Make socket connection
		aqlSocket = null;
		// A new SocketDataVersion is created for each connection with the value 2, so no version
		// carries over from an earlier session; aqlFetch compares it with CS_VERSION1 to choose
		// its fetch mode.
		sdVer = new SocketDataVersion(2);
		aqlSocket = new AqlSocket (bysServerName, port);

		pl = new AqlCliParaList (0, 1, AQL_CLI_START);
		AqlConvertData.toServer (aqlSocket, sdVer, 0, pl);
		// This is the only fromServer call in the class that receives sdVer; every other reply is
		// read with null in that position.
		pl2 = AqlConvertData.fromServer (aqlSocket, sdVer, pl, ar);
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			// A failed start is reported without diagnostics because there is no environment
			// handle yet to query them under.
			throw AqlDiagnostics.unexpectedError ("");
		} // End of if
		if (pl2 == null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		// The environment handle is entry 0 of the START reply, whereas the allocation replies
		// carry the new handle in entry 2.
		hEnv = AqlConvertData.retInt (pl2, 0);
		if (PrintMessage.isTrace (TraceDef.TRC_FUNC))
		{
			PrintMessage.print (PrintMessage.TMTHRD, "hEnv:" + hEnv);
		} // End of if

		pl = new AqlCliParaList (1, 1, AQL_CLI_ALLOCHANDLE);
		// AQL_HANDLE_DBC yields the handle kept in hDbc, while aqlAllocHandle passes
		// AQL_HANDLE_STMT for a statement handle, the same handle types given to diagToException.
		pl.set (4, 1, 0, AQLCLISCK_C_LONG32, AqlCliDef.AQL_HANDLE_DBC, null);
		AqlConvertData.toServer (aqlSocket, sdVer, hEnv, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			// Allocation errors are looked up under the environment handle the request was sent
			// under.
			diagToException (AqlCliDef.AQL_HANDLE_ENV, hEnv);
		} // End of if
		if (pl2 == null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		hDbc = AqlConvertData.retInt (pl2, 2);
		if (PrintMessage.isTrace (TraceDef.TRC_FUNC))
		{
			PrintMessage.print (PrintMessage.TMTHRD, "hDbc:" + hDbc);
		} // End of if

		pl = new AqlCliParaList (3, 0, AQL_CLI_CONNECT);
		pl.set (0, 0, 1, AQLCLISCK_C_CHAR, 0L, bysServerName);
		pl.set (0, 0, 2, AQLCLISCK_C_CHAR, 0L, bysUserId);
		pl.set (0, 0, 3, AQLCLISCK_C_CHAR, 0L, bysPassword);
		AqlConvertData.toServer (aqlSocket, sdVer, hDbc, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		// Unlike the other calls, a login that only succeeds with information is also turned into
		// an exception. Any warning therefore aborts the attempt, and connectStat stays 0.
		switch (ar.get())
		{
			case AqlCliDef.AQL_ERROR:
			case AqlCliDef.AQL_SUCCESS_WITH_INFO:
			{
				diagToException (AqlCliDef.AQL_HANDLE_DBC, hDbc);
			}
		}
		if (pl2 != null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if

		// Set only after a clean login. aqlDisc sends AQL_CLI_DISCONNECT only while this is
		// non-zero.
		connectStat = 1;

		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"<--- aqlConnect [" + ar.get() + "]"
			);
		} // End of if
	} // End of aqlConnect


	/**
	 * Tears the session down in four steps, each of which does nothing when there is nothing to
	 * release: server-side disconnect, freeing hDbc, ending hEnv, closing the socket. When a step
	 * throws, the handlers resume with the steps after it rather than repeating it. For example,
	 * if freeing hDbc throws, step is 1, so the first handler runs aqlFreeHandleEnv and sockDisc;
	 * if aqlFreeHandleEnv then throws as well, step is 2 and the second handler only closes the
	 * socket.
	 */
	public void aqlDisconnect () throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"---> aqlDisconnect (hDbc:" + hDbc + ")"
			);
		} // End of if

		// step holds the index of the step being run: 0 disconnect, 1 free hDbc, 2 end hEnv, 3
		// close socket. It is set before each call, so after an exception it names the call that
		// failed.
		int step = 0;
		try
		{
			aqlDisc ();
			step = 1;
			aqlFreeHandleDbc ();
			step = 2;
			aqlFreeHandleEnv ();
			step = 3;
			sockDisc ();
		}
		catch (SQLException e)
		{
			try
			{
				if (step ==0)
				{
					step = 1;
					aqlFreeHandleDbc ();
					step = 2;
					aqlFreeHandleEnv ();
					step = 3;
					sockDisc ();
				}
				else if (step == 1)
				{
					step = 2;
					aqlFreeHandleEnv ();
					step = 3;
					sockDisc ();
				}
				else if (step == 2)
				{
					step = 3;
					sockDisc ();
				}
			}
			catch (SQLException e2)
			{
				try
				{
					if (step == 1)
					{
						step = 2;
						aqlFreeHandleEnv ();
						step = 3;
						sockDisc ();
					}
					else if (step ==2)
					{
						step = 3;
						sockDisc ();
					}
				}
				catch (SQLException e3)
				{
					try
					{
						// This is the last resort. The socket is closed unless that step has
						// already been tried.
						if (step < 3) { step = 3; sockDisc (); }
					}
					catch (SQLException e4)
					{
						// Ignored: the first error is reported below
					}
				}
			}
			finally
			{
				// Always reset the state and report the first error
				connectStat = 0;
				// The fields are cleared even for steps that failed, so a later aqlConnect or
				// aqlDisconnect starts from an empty state. The server-side handles held by failed
				// steps are not released again.
				hDbc = 0;
				hEnv = 0;
				aqlSocket = null;
				// Throwing from finally replaces any exception still in flight from the handlers.
				// The caller always gets a new SQLException carrying only the first failure's
				// message and SQLState; its vendor code and any chained exceptions are not copied.
				throw new SQLException (e.getMessage(), e.getSQLState());
			}
		}

		// Reached only when all four steps completed without an exception.
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print (PrintMessage.TMTHRD, "<--- aqlDisconnect []");
		} // End of if
	} // End of aqlDisconnect


	/**
	 * Sends statement text to be prepared under hStmt. createParaListForStatement packs the text
	 * and may split it over several parameters; a null list means the text is longer than
	 * SQL_STATE_LENGTH_MAX, and nothing is sent. The prepare returns no data, so a reply carrying
	 * a parameter list is a size error.
	 */
	public void aqlPrepare (int hStmt, byte statementText [])
								throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"---> aqlPrepare ("
					+ "hStmt:" + hStmt + ", "
					+ new String (statementText) + ")"
			);
			PrintMessage.print (PrintMessage.NTMNTHRD, "statementText:");
			// The statement bytes are dumped in hex with a line break every 16 bytes, an extra
			// space after the 8th byte of each line, and no separator between bytes.
			for (int cnt=0; cnt<statementText.length; cnt++)
			{
				if (cnt>0 && cnt%16==0)
				{
					PrintMessage.print (PrintMessage.CRLF, "");
				}
				else if (cnt>0 && cnt%8==0)
				{
					PrintMessage.print (0, " ");
				} // End of if
				if (cnt%16==0) PrintMessage.print (10, "");

				// Integer.toHexString sign-extends a negative byte to eight digits; for example
				// (byte) 0xE3 gives ffffffe3, and substring (6) keeps e3. Non-negative bytes are
				// not padded, so 0x0A prints as a single a.
				if (statementText[cnt] < 0)
				{
					PrintMessage.print
					(
						0, Integer.toHexString (statementText[cnt]).substring(6)
					);
				}
				else
				{
					PrintMessage.print
					(
						0, Integer.toHexString (statementText[cnt])
					);
					
				} // End of if
			} // End of for
			PrintMessage.print (PrintMessage.CRLF, "");
		} // End of if

		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;

		// The same packing is used by aqlExecDirect, so both calls share the length limit.
		pl = createParaListForStatement (statementText, AQL_CLI_PREPARE);
		if (pl == null)
		{
			throw AqlSocketException.networkError (AqlSocketException.CSCK_ERR_INVALID_SENDDATALEN);
		} // End of if
		AqlConvertData.toServer (aqlSocket, sdVer, hStmt, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
		} // End of if
		if (pl2 != null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"<--- aqlPrepare [" + ar.get() + "]"
			);
		} // End of if
	} // End of aqlPrepare


	/**
	 * Returns the number of parameter markers in the statement prepared under hStmt, read from
	 * entry 1 of the reply. The request sends no values, and a reply without a list is a size
	 * error.
	 */
	public int aqlNumParams (int hStmt) throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"---> aqlNumParams (hStmt:" + hStmt + ")"
			);
		} // End of if
		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;

		pl = new AqlCliParaList (0, 1, AQL_CLI_NUMPARAMS);
		AqlConvertData.toServer (aqlSocket, sdVer, hStmt, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
		} // End of if
		if (pl2 == null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"<--- aqlNumParams [" + ar.get() + "] paramCount="
					+ AqlConvertData.retInt (pl2, 1)
			);
		} // End of if
		return AqlConvertData.retInt (pl2, 1);
	} // End of aqlNumParams


	/**
	 * Describes one parameter of the prepared statement; the parameter number is sent as parameter
	 * 1. retColAttr is given reply entry positions -1, 2, 3, 4 and 5, whereas aqlDescribeCol gives
	 * 2, 5, 6, 7 and 8 and later traces a name from the first of those.
	 */
	public AqlCliColAttr aqlDescribeParam (int hStmt, int paramNumber)
														throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"---> aqlDescribeParam (hStmt:" + hStmt + ", "
					+ paramNumber + ")"
			);
		} // End of if
		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;

		pl = new AqlCliParaList (1, 4, AQL_CLI_DESCRIBEPARAM);
		pl.set (4, 1, 1, AQLCLISCK_C_LONG32, paramNumber, null);
		AqlConvertData.toServer (aqlSocket, sdVer, hStmt, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
		} // End of if
		if (pl2 == null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			// With tracing on, the reply is decoded once for the log and again for the return
			// value; both decodings read the same pl2.
			AqlCliColAttr attr = AqlConvertData.retColAttr (pl2, paramNumber,
															-1,
															2,
														   	3,
														 	4,
										  					5);
			int iQlType = attr.getType();
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"<--- aqlDescribeParam [" + ar.get() + "] "
					+ iQlType + "(" + Integer.toHexString (iQlType) + "), "
					+ attr.getPrecision() + ", "
					+ attr.getScale() + ", "
					+ attr.getNullable()
			);
		} // End of if
		return AqlConvertData.retColAttr (pl2, paramNumber,
										  -1,
										  2,
													   3,
													   4,
										  5);
	} // End of aqlDescribeParam


	/**
	 * Runs a prepared statement in two phases. First each entry of params gets its own
	 * AQL_CLI_BINDPARAMETER exchange carrying its number, type, precision, scale and buffer
	 * length. Then AQL_CLI_EXECUTE requests carry all the values. A null or empty array skips
	 * binding and sends an execute with no values. A bind error throws before execution is
	 * attempted.
	 */
	public void aqlBindParameterAndExecute (int hStmt, AqlCliParam params [])
									throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"---> aqlBindParameterAndExecute ()"
			);
		} // End of if
		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;
		int operType = 0;
		Object value = null;
		int paramCount = 0;

		// A null array is treated as zero parameters, so both loops below are skipped.
		if (params == null)
		{
			paramCount = 0;
		}
		else
		{
			paramCount = params.length;
		} // End of if
		
		// Bind parameter
		for (int i=0; i<paramCount; i++)
		{
			if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
			{
				PrintMessage.print
				(
					5,
					"---> AQLBindParameter ("
						+ "hStmt:" + hStmt + ", "
						+ params[i].getNumber() + ", "
						+ params[i].getType() + ", "
						+ params[i].getPrecision() + ", "
						+ params[i].getScale() + ", "
				);
				value = params[i].getValue();
				// Values other than Long and Integer are cast to byte[] here and printed first as
				// text, then as hex bytes.
				if (!(value instanceof Long || value instanceof Integer))
				{
					PrintMessage.print
					(
						0,
						new String ((byte []) value) + "("
					);
					for (int j=0; j < ((byte []) value).length; j++)
					{
						if (((byte []) value)[j] < 0)
						{
							PrintMessage.print
							(
								0,
								Integer.toHexString (((byte [])value)[j]).substring(6) + " "
							);
						}
						else
						{
							PrintMessage.print
							(
								0,
								Integer.toHexString (((byte [])value)[j]) + " "
							);
						} // End of if
					} // End of for
					PrintMessage.print (0, ")");
				}
				else
				{
					PrintMessage.print (0, value.toString());
				} // End of if

				PrintMessage.print
				(
					PrintMessage.CRLF,
					", " + params[i].getBufferLength() + ")"
				);
			} // End of if

			// Seven values are set, numbered 1 to 6 and 8; number 7 is not used, and numbers 2 and
			// 3 always carry 1 and 6.
			pl = new AqlCliParaList (7, 0, AQL_CLI_BINDPARAMETER);
			pl.set (4, 1,
					1, AQLCLISCK_C_LONG32, params [i].getNumber(), null);
			pl.set (4, 1,
					2, AQLCLISCK_C_LONG32, 1, null);
			pl.set (4, 1,
					3, AQLCLISCK_C_LONG32, 6, null);
			pl.set (4, 1,
					4, AQLCLISCK_C_LONG32, params [i].getType(), null);
			pl.set (4, 1,
					5, AQLCLISCK_C_LONG32, params [i].getPrecision(), null);
			pl.set (4, 1,
					6, AQLCLISCK_C_LONG32, params [i].getScale(), null);
			pl.set (4, 1,
					8, AQLCLISCK_C_LONG32, params [i].getBufferLength(), null);

			AqlConvertData.toServer (aqlSocket, sdVer, hStmt, pl);
			pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
			if (ar.get() == AqlCliDef.AQL_ERROR)
			{
				diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
			} // End of if
			if (pl2 != null)
			{
				throw AqlSocketException.networkError
				(
					AqlSocketException.CSCK_ERR_INVALID_SIZE
				);
			} // End of if
			if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
			{
				PrintMessage.print
				(
					PrintMessage.TMTHRD,
					"<--- AQLBindParameter [" + ar.get() + "]"
				);
			} // End of if
		} // End of for

		// Execute
		do
		{
			if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
			{
				PrintMessage.print
				(
					PrintMessage.TMTHRD,
					"---> AQLExecute ("
						+ "hStmt:" + hStmt + ")"
				);
			} // End of if

			// The request is rebuilt on every pass, so the same values are sent again while the
			// server answers AQL_STILL_EXECUTING.
			pl = new AqlCliParaList (paramCount, 0, AQL_CLI_EXECUTE);

			for (int i=0; i<paramCount; i++)
			{
				// getCLISCKType picks the wire form of each value. Character, decimal, date and
				// varchar values go as byte arrays with size 0, INT32 values as 4 bytes and INT64
				// values as 8 bytes. A value of any other type adds nothing to the request.
				operType = params [i].getCLISCKType();

				switch (operType)
				{
					case AQLCLISCK_SQL_CHAR:
					case AQLCLISCK_SQL_DEC:
					case AQLCLISCK_SQL_DATE:
					case AQLCLISCK_SQL_VARCHAR:
					{
						pl.set (0, 0,
								params [i].getNumber(), operType, 0, (byte []) params [i].getValue());
						break;
					}
					case AQLCLISCK_SQL_INT32:
					{
						pl.set (4, 1,
								params [i].getNumber(), operType,
								params [i].getIntValue(), null);
						break;
					}
					case AQLCLISCK_SQL_INT64:
					{
						pl.set (8, 1,
								params [i].getNumber(), operType,
								params [i].getLongValue(), null);
						break;
					}
					default:
					{
						break;
					}
				}
			} // End of for
			AqlConvertData.toServer (aqlSocket, sdVer, hStmt, pl);
			pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
			// An error throws here, which also ends the STILL_EXECUTING loop.
			if (ar.get() == AqlCliDef.AQL_ERROR)
			{
				diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
			} // End of if
			if (pl2 != null)
			{
				throw AqlSocketException.networkError
				(
					AqlSocketException.CSCK_ERR_INVALID_SIZE
				);
			} // End of if
			if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
			{
				PrintMessage.print
				(
					PrintMessage.TMTHRD,
					"<--- AQLExecute [" + ar.get() + "]"
				);
			} // End of if
		} while (ar.get() == AqlCliDef.AQL_STILL_EXECUTING);
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"<--- aqlBindParameterAndExecute [" + ar.get() + "]"
			);
		} // End of if
	} // End of aqlBindParameterAndExecute


	/**
	 * Prepares and runs statement text in one exchange. It packs the text like aqlPrepare and
	 * follows the same length limit, null-list check and reply-size rule.
	 */
	public void aqlExecDirect (int hStmt, byte statementText [])
								throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"---> aqlExecDirect ("
					+ "hStmt:" + hStmt + ", " + new String (statementText) + ")"
			);
		// This is the same hex dump layout as in aqlPrepare.
		PrintMessage.print (PrintMessage.NTMNTHRD, "statementText:");
			for (int j=0; j<statementText.length; j++)
			{
				if (j>0 && j%16==0)
				{
					PrintMessage.print (PrintMessage.CRLF, "");
				}
				else if (j>0 && j%8==0)
				{
					PrintMessage.print (0," ");
				} // End of if
				if (j%16==0) PrintMessage.print (10, "");

				// substring (6) keeps the two low hex digits of a sign-extended negative byte.
				if (statementText[j] < 0)
				{
					PrintMessage.print
					(
						0,
						Integer.toHexString (statementText[j]).substring(6)
					);
				}
				else
				{
					PrintMessage.print
					(
						0,
						Integer.toHexString (statementText[j])
					);
				} // End of if
			} // End of for
			PrintMessage.print (PrintMessage.CRLF, "");
		} // End of if

		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;

		pl = createParaListForStatement (statementText, AQL_CLI_EXECDIRECT);
		if (pl == null)
		{
			throw AqlSocketException.networkError (AqlSocketException.CSCK_ERR_INVALID_SENDDATALEN);
		} // End of if
		AqlConvertData.toServer (aqlSocket, sdVer, hStmt, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
		} // End of if
		if (pl2 != null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"<--- aqlExecDirect [" + ar.get() + "]"
			);
		} // End of if
	} // End of aqlExecDirect


	/**
	 * Returns the column count of the result set under hStmt from entry 1 of the reply, as
	 * aqlNumParams does for parameters; a count of zero is passed through unchanged.
	 */
	public int aqlNumResultCols (int hStmt) throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"---> aqlNumResultCols (hStmt:" + hStmt + ")"
			);
		} // End of if
		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;

		pl = new AqlCliParaList (0, 1, AQL_CLI_NUMRESULTCOLS);
		AqlConvertData.toServer (aqlSocket, sdVer, hStmt, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
		} // End of if
		if (pl2 == null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"<--- aqlNumResultCols [" + ar.get() + "] columnCount="
					 + AqlConvertData.retInt (pl2, 1)
			);
		} // End of if
		return AqlConvertData.retInt (pl2, 1);
	} // End of aqlNumResultCols


	/**
	 * Describes one result column. Parameter 1 is the column number and parameter 3 is fixed at
	 * 32. The reply must carry a list, and retColAttr reads it at entry positions 2, 5, 6, 7 and
	 * 8, with columnNumber stored in the result.
	 */
	public AqlCliColAttr aqlDescribeCol (int hStmt, int columnNumber)
											throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"---> aqlDescribeCol (hStmt:" + hStmt + ", " + columnNumber +")"
			);
		} // End of if
		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;

		pl = new AqlCliParaList (2, 6, AQL_CLI_DESCRIBECOL);
		pl.set (4, 1, 1, AQLCLISCK_C_LONG32, columnNumber, null);
		pl.set (4, 1, 3, AQLCLISCK_C_LONG32, 32, null);
		AqlConvertData.toServer (aqlSocket, sdVer, hStmt, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
		} // End of if
		if (pl2 == null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			AqlCliColAttr attr = AqlConvertData.retColAttr (pl2, columnNumber,
															2,
													   		5,
													   		6,
													   		7,
										       				8);
			int iQlType = attr.getType();
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"<--- aqlDescribeCol [" + ar.get() + "] "
					+ attr.getName() + ", "
					+ iQlType + "(" + Integer.toHexString (iQlType) + "), "
					+ attr.getPrecision() + ", "
					+ attr.getScale() + ", "
					+ attr.getNullable()
			);
		} // End of if
		return AqlConvertData.retColAttr (pl2, columnNumber,
										  2,
												   5,
												   6,
												   7,
										  8);
	} // End of aqlDescribeCol


	/**
	 * Registers a result column with the server. Parameter 1 is the column number, parameter 2 is
	 * fixed at 6, and parameter 4 carries length. Nothing comes back, so a reply list is a size
	 * error.
	 */
	public void aqlBindCol (int hStmt,
								   int columnNumber,
								   int length) throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"---> aqlBindCol ("
					+ "hStmt:" + hStmt + ", "
					+ columnNumber + ", "
					+ length + ")"
			);
		} // End of if
		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;

		pl = new AqlCliParaList (3, 0, AQL_CLI_BINDCOL);
		pl.set (4, 1, 1, AQLCLISCK_C_LONG32, columnNumber, null);
		pl.set (4, 1, 2, AQLCLISCK_C_LONG32, 6, null);
		pl.set (4, 1, 4, AQLCLISCK_C_LONG32, length, null);
		AqlConvertData.toServer (aqlSocket, sdVer, hStmt, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
		} // End of if
		if (pl2 != null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"<--- aqlBindCol [" + ar.get() + "]"
			);
		} // End of if
	} // End of aqlBindCol


	/**
	 * Fills colDataTotal with up to colDataTotal.length rows, each an AqlCliData array decoded
	 * against colAttrs. When a fetch stops early after delivering rows, bufStatus stores the
	 * reason as AQL_ROW_NOROW or AQL_ROW_ERROR, and the next call reports it before sending
	 * anything. Returns AQL_NO_DATA when no row is delivered, otherwise 0. Protocol version 1, or
	 * a one-row target, uses one AQL_CLI_FETCH per row; otherwise rows arrive in batches.
	 */
	public int aqlFetch (int hStmt, AqlCliData colDataTotal[][],
								final AqlCliColAttr colAttrs[],
								StringBuffer bufStatus) throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			// colDataTotal[0] is read here, so tracing needs at least one row slot.
			PrintMessage.print
			(
				5,
				"---> aqlFetch ("
					+ "hStmt:" + hStmt + ", "
					+ colDataTotal.length + ", "
					+ colDataTotal[0].length + ", "
					+ colAttrs.length
			);
			if (bufStatus == null)
			{
				PrintMessage.print (PrintMessage.CRLF, ", null)");
			}
			else
			{
				PrintMessage.print (PrintMessage.CRLF, ", " + bufStatus.toString() + ")");
			} // End of if
		} // End of if

		int ret = 0;
		int status = 0;
		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl2 = null;
		// countRest counts rows still wanted, and dataPos is the index of the next row slot to
		// fill in batch mode.
		int countTarget = colDataTotal.length;
		int fetchRowMax = 0;
		int fetchRow = 0;
		int dataPos = 0;
		int countRest = countTarget;
		int fetchedRowsInOneTime = 0;

		// Protocol version 1 or a single row: fetch one row per request
		if (sdVer.get() == AqlConvertData.CS_VERSION1 ||
					countTarget == 1)
		{
			// A status left by the previous call is handled before any request. AQL_ROW_ERROR
			// throws the diagnostics pending under hStmt, and AQL_ROW_NOROW returns AQL_NO_DATA;
			// the buffer is cleared first so each status is reported once. Any other non-zero
			// value falls through to a normal fetch, and non-numeric content makes parseInt throw.
			if (bufStatus != null && bufStatus.length() != 0 &&
								(status = Integer.parseInt (bufStatus.toString())) != 0)
			{
				if (status == AqlCliDef.AQL_ROW_ERROR)
				{
					bufStatus.delete (0, bufStatus.length());
					diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
				} // End of if
				else if (status == AqlCliDef.AQL_ROW_NOROW)
				{
					bufStatus.delete (0, bufStatus.length());
					ret = AqlCliDef.AQL_NO_DATA;
					if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
					{
						PrintMessage.print
						(
							PrintMessage.TMTHRD,
							"<--- aqlFetch [" + ret + "]"
								+ " status=" + bufStatus.toString()
						);
					} // End of if
					return ret;
				} // End of if
			} // End of if

			// The same empty request is sent for every row; the statement handle in the header
			// selects the cursor.
			AqlCliParaList pl = new AqlCliParaList (0, 0, AQL_CLI_FETCH);
			for (int row=0; row<countTarget; row++)
			{
				AqlConvertData.toServer (aqlSocket, sdVer, hStmt, pl);
				pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
				switch (ar.get())
				{
					case AqlCliDef.AQL_ERROR:
					{
						// An error on the first row is thrown at once. After some rows it is
						// deferred through bufStatus so the rows already stored reach the caller,
						// and setting row to countTarget ends the loop.
						if (row == 0)
						{
							diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
						}
						else
						{
							if (bufStatus != null)
							{
								bufStatus.delete (0, bufStatus.length());
							} // End of if
							bufStatus.append (AqlCliDef.AQL_ROW_ERROR);

							row = countTarget;
						} // End of if
						break;
					}
					case AqlCliDef.AQL_NO_DATA:
					{
						// No data on the first row returns AQL_NO_DATA now. After some rows the
						// end is deferred as AQL_ROW_NOROW, which the next call turns into
						// AQL_NO_DATA.
						if (row == 0)
						{
							if (bufStatus != null)
							{
								bufStatus.delete (0, bufStatus.length());
							} // End of if
							ret = AqlCliDef.AQL_NO_DATA;
							row = countTarget;
						}
						else
						{
							if (bufStatus != null)
							{
								bufStatus.delete (0, bufStatus.length());
							} // End of if
							bufStatus.append (AqlCliDef.AQL_ROW_NOROW);
							row = countTarget;
						} // End of if
						break;
					}
					default:
					{
						// A success status is recorded only when several rows were requested; with
						// a one-row target, a successful fetch leaves bufStatus as it was.
						if (countTarget > 1)
						{
							if (bufStatus != null)
							{
								bufStatus.delete (0, bufStatus.length());
							} // End of if
							bufStatus.append (AqlCliDef.AQL_ROW_SUCCESS);
						} // End of if

						if (pl2 != null)
						{
							// clone () stores a new array object for this row rather than the
							// array that retData returned.
							AqlCliData colDataArray[] =
									AqlConvertData.retData (pl2,
																			colAttrs).clone();
							colDataTotal[row] = colDataArray;
						} // End of if
					}
				} // End of switch
			} // End of for
		}
		else
		{
			// Fetch several rows per request, at most the configured maximum

			if (bufStatus != null && bufStatus.length() != 0 &&
								(status = Integer.parseInt (bufStatus.toString())) != 0)
			{
				if (status == AqlCliDef.AQL_ROW_ERROR)
				{
					bufStatus.delete (0, bufStatus.length());
					diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
				} // End of if
				else if (status == AqlCliDef.AQL_ROW_NOROW)
				{
					bufStatus.delete (0, bufStatus.length());
					ret = AqlCliDef.AQL_NO_DATA;
					if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
					{
						PrintMessage.print
						(
							PrintMessage.TMTHRD,
							"<--- aqlFetch [" + ret + "]"
								+ " status=" + bufStatus.toString()
						);
					} // End of if
					return ret;
				} // End of if
			} // End of if

			// The limit is read on every call, so editing the properties file changes the batch
			// size without reconnecting.
			fetchRowMax = getPropFetchRowsMax ();
			while (countRest > 0)
			{
				// Each batch asks for the smaller of the rows still wanted and the maximum. For
				// example, 10000 rows with a maximum of 4096 gives batches of 4096, 4096 and 1808.
				if (countRest > fetchRowMax)
				{
					fetchRow = fetchRowMax;
				}
				else
				{
					fetchRow = countRest;
				} // End of if

				AqlCliParaList pl = new AqlCliParaList (1, 0,
														AQL_CLI_FETCH_MULTI);
				// The only parameter, numbered -1, is the number of rows asked for in this batch.
				pl.set (4,
					1,
					-1,
					AQLCLISCK_C_LONG32,
					fetchRow,
					null);
				AqlConvertData.toServer (aqlSocket, sdVer, hStmt, pl);
				pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
				// An error throws even when earlier batches already filled rows. Those rows stay
				// in colDataTotal, but the call ends with the exception.
				if (ar.get() == AqlCliDef.AQL_ERROR)
				{
					diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
				} // End of if

				if (pl2 != null)
				{
					// retDataRows writes the decoded rows into colDataTotal starting at dataPos
					// and returns how many it wrote; that count is compared below with the number
					// asked for.
					fetchedRowsInOneTime =
						AqlConvertData.retDataRows (pl2, colAttrs, colDataTotal,
								fetchRow, dataPos);
					dataPos += fetchedRowsInOneTime;
				} // End of if

				// bufStatus is cleared before each outcome is appended, so it holds only the
				// latest batch's status.
				if (bufStatus != null)
				{
					bufStatus.delete (0, bufStatus.length());
				} // End of if

				switch (ar.get())
				{
					case AqlCliDef.AQL_SUCCESS:
					{
						// A full batch means more rows may follow. countRest drops by fetchRowMax
						// rather than fetchRow, so the last batch takes it to zero or below, for
						// example 1808 - 4096 = -2288, which ends the loop.
						if (fetchedRowsInOneTime == fetchRow)
						{
							bufStatus.append (AqlCliDef.AQL_ROW_SUCCESS);
							countRest = countRest - fetchRowMax;
						}
						else
						{
							// A short batch means the cursor ran out. Its rows are returned now,
							// and AQL_ROW_NOROW makes the next call return AQL_NO_DATA without
							// sending a request.
							bufStatus.append (AqlCliDef.AQL_ROW_NOROW);
							countRest = 0;
						} // End of if
						break;
					}
					case AqlCliDef.AQL_SUCCESS_WITH_INFO:
					{
						// The rows of this batch are kept and the warning is deferred: the next
						// call finds AQL_ROW_ERROR and throws the diagnostics under hStmt.
						bufStatus.append (AqlCliDef.AQL_ROW_ERROR);
						countRest = 0;
						break;
					}
					default:
					{
						// Any other return code ends the fetch. Rows copied by an earlier request
						// of this call are returned now and status 3 reports 100 on the next call;
						// with none, 100 is reported at once.
						if (dataPos > 0)
						{
							bufStatus.append (AqlCliDef.AQL_ROW_NOROW);
						}
						else
						{
							ret = AqlCliDef.AQL_NO_DATA;
						} // End of if
						countRest = 0;
						break;
					} // End of default
				} // End of switch
			} // End of while
		} // End of if

		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print (5, "<--- aqlFetch [" + ret + "]");
			if (bufStatus == null)
			{
				PrintMessage.print (PrintMessage.CRLF, " status=null");
			}
			else
			{
				PrintMessage.print (PrintMessage.CRLF, " status=" + bufStatus.toString());
			} // End of if
			if (ret == 100)
			{
				// don't have data!
			}
			else
			{
				for (int row=0; row<colDataTotal.length; row++)
				{
					for (int col=0; col<colDataTotal [row].length; col++)
					{
						// The dump stops at the first row whose first column is null, treating it
						// as the end of the filled rows.
						if (colDataTotal[row][0] == null) return ret;
						if (col==0) PrintMessage.print (PrintMessage.NTMNTHRD, "data:" + row);
						PrintMessage.print
						(
							10,
							"data[" + colDataTotal[row][col].getNumber() + "] "
						);
						Object value =  colDataTotal[row][col].getValue();
						if (!(value instanceof Long || value instanceof Integer))
						{
							PrintMessage.print (0, new String ((byte []) value) + "(");
							for (int j=0; j < ((byte []) value).length; j++)
							{
								if (((byte []) value)[j] < 0)
								{
									PrintMessage.print
									(
										0,
										Integer.toHexString (((byte [])value)[j]).substring(6) + " "
									);
								}
								else
								{
									PrintMessage.print
									(
										0,
										Integer.toHexString (((byte [])value)[j]) + " "
									);
								} // End of if
							} // End of for
							PrintMessage.print (PrintMessage.CRLF, ")");
						}
						else
						{
							PrintMessage.print (PrintMessage.CRLF, value.toString());
						} // End of if
					} // End of for
				} // End of for
			} // End of if
		} // End of if

		return ret;
	} // End of aqlFetch


	/**
	 * Closes the result set on hStmt; the handle itself stays allocated until aqlFreeHandle. The
	 * request has no parameters and expects no list back.
	 */
	public void aqlCloseCursor (int hStmt) throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"---> aqlCloseCursor (hStmt:" + hStmt + ")"
			);
		} // End of if
		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;

		pl = new AqlCliParaList (0, 0, AQL_CLI_CLOSECURSOR);
		AqlConvertData.toServer (aqlSocket, sdVer, hStmt, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
		} // End of if
		if (pl2 != null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"<--- aqlCloseCursor [" + ar.get() + "]"
			);
		} // End of if
	} // End of aqlCloseCursor


	/**
	 * Sends AQL_CLI_SCHEMATA with parameter 1 as a character value holding a null array. As with
	 * the other catalog calls, a reply list is a size error.
	 */
	public void aqlSchemata (int hStmt) throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"---> aqlSchemata (hStmt:" + hStmt + ")"
			);
		} // End of if
		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;

		pl = new AqlCliParaList (1, 0, AQL_CLI_SCHEMATA);
		pl.set (0, 0, 1, AQLCLISCK_C_CHAR, 0, null);
		AqlConvertData.toServer (aqlSocket, sdVer, hStmt, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
		} // End of if
		if (pl2 != null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"<--- aqlSchemata [" + ar.get() + "]"
			);
		} // End of if
	} // End of aqlSchemata


	/**
	 * Sends schema name, table name and table type as character parameters 1 to 3. Null arrays are
	 * passed on as they are, and the trace shows a null as an empty field.
	 */
	public void aqlTables (int hStmt,
						   byte [] schemaName,
						   byte [] tableName,
						   byte [] tableType) throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			String traceVal = "";
			if (schemaName == null)
			{
				traceVal = "";
			}
			else
			{
				traceVal = new String (schemaName);
			} // End of if
			if (tableName == null)
			{
				traceVal = traceVal + ", ";
			}
			else
			{
				traceVal = traceVal + ", " + new String (tableName);
			} // End of if

			if (tableType == null)
			{
				traceVal = traceVal + ", ";
			}
			else
			{
				traceVal = traceVal + ", " + new String (tableType);
			} // End of if
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"---> aqlTables ("
					+ "hStmt:" + hStmt + ","
					+ traceVal + ")"
			);
		} // End of if
		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;

		pl = new AqlCliParaList (3, 0, AQL_CLI_TABLES);
		pl.set (0, 0, 1, AQLCLISCK_C_CHAR, 0, schemaName);
		pl.set (0, 0, 2, AQLCLISCK_C_CHAR, 0, tableName);
		pl.set (0, 0, 3, AQLCLISCK_C_CHAR, 0, tableType);
		AqlConvertData.toServer (aqlSocket, sdVer, hStmt, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
		} // End of if
		if (pl2 != null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"<--- aqlTables [" + ar.get() + "]"
			);
		} // End of if
	} // End of aqlTables


	/**
	 * Sends schema, table and column names as character parameters 1 to 3, with the same null
	 * handling as aqlTables.
	 */
	public void aqlColumns (int hStmt,
							byte [] schemaName,
							byte [] tableName,
							byte [] columnName) throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			String traceVal = "";
			if (schemaName == null)
			{
				traceVal = "";
			}
			else
			{
				traceVal = new String (schemaName);
			} // End of if
			if (tableName == null)
			{
				traceVal = traceVal + ", ";
			}
			else
			{
				traceVal = traceVal + ", " + new String (tableName);
			} // End of if

			if (columnName == null)
			{
				traceVal = traceVal + ", ";
			}
			else
			{
				traceVal = traceVal + ", " + new String (columnName);
			} // End of if
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"---> aqlColumns ("
					+ "hStmt:" + hStmt + ","
					+ traceVal + ")"
			);
		} // End of if
		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;

		pl = new AqlCliParaList (3, 0, AQL_CLI_COLUMNS);
		pl.set (0, 0, 1, AQLCLISCK_C_CHAR, 0, schemaName);
		pl.set (0, 0, 2, AQLCLISCK_C_CHAR, 0, tableName);
		pl.set (0, 0, 3, AQLCLISCK_C_CHAR, 0, columnName);
		AqlConvertData.toServer (aqlSocket, sdVer, hStmt, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
		} // End of if
		if (pl2 != null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"<--- aqlColumns [" + ar.get() + "]"
			);
		} // End of if
	} // End of aqlColumns


	/**
	 * Sends schema and table names as parameters 1 and 2. Parameters 3 and 4 are always sent as
	 * character values with null arrays.
	 */
	public void aqlTablePrivileges (int hStmt,
									byte [] schemaName,
									byte [] tableName) throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			String traceVal = "";
			if (schemaName == null)
			{
				traceVal = "";
			}
			else
			{
				traceVal = new String (schemaName);
			} // End of if
			if (tableName == null)
			{
				traceVal = traceVal + ", ";
			}
			else
			{
				traceVal = traceVal + ", " + new String (tableName);
			} // End of if

			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"---> aqlTablePrivileges ("
					+ "hStmt:" + hStmt + ","
					+ traceVal + ")"
			);
		} // End of if
		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;

		pl = new AqlCliParaList (4, 0, AQL_CLI_TABLEPRIVILEGES);
		pl.set (0, 0, 1, AQLCLISCK_C_CHAR, 0, schemaName);
		pl.set (0, 0, 2, AQLCLISCK_C_CHAR, 0, tableName);
		pl.set (0, 0, 3, AQLCLISCK_C_CHAR, 0, null);
		pl.set (0, 0, 4, AQLCLISCK_C_CHAR, 0, null);
		AqlConvertData.toServer (aqlSocket, sdVer, hStmt, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			diagToException (AqlCliDef.AQL_HANDLE_STMT, hStmt);
		} // End of if
		if (pl2 != null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		if (PrintMessage.isTrace (TraceDef.TRC_AQLCLI))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"<--- aqlTablePrivileges [" + ar.get() + "]"
			);
		} // End of if
	} // End of aqlTablePrivileges


	/**
	 * When the object is collected with a socket still open, only the socket is closed. No
	 * disconnect or handle release is sent to the server, and the handle fields are left as they
	 * are.
	 */
	protected void finalize () throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_FUNC))
		{
			PrintMessage.print (PrintMessage.TMTHRD, "finalize");
		} // End of if
		if (aqlSocket != null)
		{
			aqlSocket.disc ();
			aqlSocket = null;
		} // End of if
	} // End of finalize


	// ********* Private Methods *********
	private void diagToException (int handleType, int handle)
							throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_FUNC))
		{
			PrintMessage.print
			(
				PrintMessage.TMTHRD,
				"diagToException ("
					+ handleType + ", "
					+ handle + ")"
			);
		} // End of if

		// Turns the diagnostics stored under a handle into an exception and always throws.
		// aqlGetDiagField gives the record count, and records are read from the highest number
		// down to 1. Each record becomes an SQLException with message "native: text", SQLState
		// HY000 and the native error as vendor code. The first one read heads the chain, and
		// setNextException appends the rest, so three records chain as 3, 2, 1. With no records,
		// an unexpected-error exception is thrown.
		int iDiagRecCnt = 0;
		SQLException sqlEx = null;
		SQLException next = null;
		SocketDiagAccess diagAccess = new SocketDiagAccess (aqlSocket, sdVer);

		iDiagRecCnt = diagAccess.aqlGetDiagField (handleType, handle);
		if (iDiagRecCnt > 0)
		{
			while (iDiagRecCnt > 0)
			{
				AqlCliDiagInf info = diagAccess.aqlGetDiagRec (handleType, handle,
									     				iDiagRecCnt,
									     				1024);
				next =
					new SQLException (info.getNativeError() +
							                 ": " +
							      info.getMessageText(),
							      "HY000",
							      info.getNativeError());
				if (sqlEx == null)
				{
					sqlEx = next;
				}
				else
				{
					sqlEx.setNextException (next);
				} // End of if
				iDiagRecCnt--;
			} // End of while

			throw sqlEx;
		}
		else
		{
			throw AqlDiagnostics.unexpectedError ("");
		} // End of if
	} // End of diagToException


	private void aqlDisc () throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_FUNC))
		{
			PrintMessage.print (PrintMessage.TMTHRD, "aqlDisc");
		} // End of if

		// Nothing is sent unless a login completed. connectStat is cleared only after a clean
		// reply, so a failed disconnect leaves it at 1.
		if (connectStat == 0) return;
		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;

		pl = new AqlCliParaList (0, 0, AQL_CLI_DISCONNECT);
		AqlConvertData.toServer (aqlSocket, sdVer, hDbc, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			diagToException (AqlCliDef.AQL_HANDLE_DBC, hDbc);
		} // End of if
		if (pl2 != null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		connectStat = 0;
	} // End of aqlDisc


	private void aqlFreeHandleDbc () throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_FUNC))
		{
			PrintMessage.print (PrintMessage.TMTHRD, "aqlFreeHandleDbc");
		} // End of if

		// A zero hDbc means none was allocated or it was already freed, so no request is sent.
		if (hDbc == 0) return;

		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;

		pl = new AqlCliParaList (1, 0, AQL_CLI_FREEHANDLE);
		pl.set (4, 1, 0, AQLCLISCK_C_LONG32,
				AqlCliDef.AQL_HANDLE_DBC, null);
		AqlConvertData.toServer (aqlSocket, sdVer, hDbc, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			diagToException (AqlCliDef.AQL_HANDLE_DBC, hDbc);
		} // End of if
		if (pl2 != null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		hDbc = 0;
	} // End of aqlFreeHandleDbc


	private void aqlFreeHandleEnv () throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_FUNC))
		{
			PrintMessage.print (PrintMessage.TMTHRD, "aqlFreeHandleEnv");
		} // End of if

		if (hEnv == 0) return;

		AqlReturn ar = new AqlReturn (0);
		AqlCliParaList pl;
		AqlCliParaList pl2;

		// The environment is released with AQL_CLI_END, the counterpart of the AQL_CLI_START that
		// created it in aqlConnect, rather than with a FREEHANDLE request.
		pl = new AqlCliParaList (0, 0, AQL_CLI_END);
		AqlConvertData.toServer (aqlSocket, sdVer, hEnv, pl);
		pl2 = AqlConvertData.fromServer (aqlSocket, null, pl, ar);
		if (ar.get() == AqlCliDef.AQL_ERROR)
		{
			diagToException (AqlCliDef.AQL_HANDLE_ENV, hEnv);
		} // End of if
		if (pl2 != null)
		{
			throw AqlSocketException.networkError
			(
				AqlSocketException.CSCK_ERR_INVALID_SIZE
			);
		} // End of if
		hEnv = 0;
	} // End of aqlFreeHandleEnv


	private void sockDisc () throws SQLException
	{
		if (PrintMessage.isTrace (TraceDef.TRC_FUNC))
		{
			PrintMessage.print (PrintMessage.TMTHRD, "sockDisc");
		} // End of if

		// The socket is closed once and the field nulled, so repeated calls do nothing.
		if (aqlSocket == null) return;

		aqlSocket.disc ();
		aqlSocket = null;
	} // End of sockDisc


	/**
	 * Reads aql.fetch_rows_max from aqljdbc.properties in the working directory on every call. A
	 * missing or unreadable file, a non-numeric value, or a value below 1 all give
	 * AQLCLISCK_FETCHMULTI_MAX_LINE (4096).
	 */
	private static int getPropFetchRowsMax ()
	{
		int iPropVal = 0;
		Properties prop = new Properties();

		try
		{
			FileInputStream in = new FileInputStream (PrintMessage.PROP_AQLJDBC);
			try
			{
				prop.load (in);
			}
			finally
			{
				// Closing in finally keeps a load failure from leaving the file open; the
				// IOException still reaches the catch below.
				in.close ();
			} // End of try-finally
			// The getProperty default makes a missing key give the same value as a missing file.
			iPropVal = Integer.parseInt
			(
				prop.getProperty
				(
					"aql.fetch_rows_max",
					String.valueOf (AQLCLISCK_FETCHMULTI_MAX_LINE)
				)
			);
			if (iPropVal >= 1)
			{
				return iPropVal;
			}
			else
			{
				return AQLCLISCK_FETCHMULTI_MAX_LINE;
			} // End of if
		}
		catch (IOException e)
		{
			return AQLCLISCK_FETCHMULTI_MAX_LINE;
		}
		catch (NumberFormatException e)
		{
			return AQLCLISCK_FETCHMULTI_MAX_LINE;
		} // End of try-catch
	} // End of getPropFetchRowsMax


	private AqlCliParaList createParaListForStatement (byte statementText [], short funcId)
								throws SQLException
	{
		int textLen = statementText.length;
		// 17 × 65534 = 1114078 bytes is the most the maximum number of parameters can carry.
		// Longer text returns null, and the callers throw CSCK_ERR_INVALID_SENDDATALEN without
		// sending anything.
		if (textLen > SQL_STATE_LENGTH_MAX) return null;

		AqlCliParaList pl;
		// Text of exactly 65534 bytes still goes as a single parameter.
		if (textLen > 65534)
		{
			// Split the statement into parameters of at most 65534 bytes each
			int paraCount = textLen / 65534;
			// The count is rounded up; for example, 100000 bytes gives 1 + 1 = 2 parameters.
			if (textLen % 65534 > 0) paraCount++;
			pl = new AqlCliParaList (paraCount, 0, funcId);
			int textPos = 0;
			for (int idx=1; idx<=paraCount && idx<=SQL_STATE_PARA_DATA_MAX; idx++)
			{
				// Each chunk takes the remaining length capped at 65534; for 100000 bytes that is
				// 65534, then 34466.
				int bysLen = textLen <= 65534 ? textLen : 65534;
				byte bysTextTmp [] = new byte [bysLen];
				if (PrintMessage.isTrace (TraceDef.TRC_FUNC))
				{
					PrintMessage.print
					(
						PrintMessage.TMTHRD,
						"idx:" + idx
							+ ", textLen:" + textLen
							+ ", bysLen:" + bysLen
							+ ", textPos:" + textPos
							+ ", statementText.length:" + statementText.length
							+ ", bysTextTmp.length:" + bysTextTmp.length
					);
				} // End of if
				System.arraycopy (statementText, textPos, bysTextTmp, 0, bysLen);
				pl.set (0, 0, idx, AQLCLISCK_C_CHAR, 0, bysTextTmp);
				textPos += bysLen;
				textLen -= bysLen;
			} // End of for
		}
		else
		{
			pl = new AqlCliParaList (1, 0, funcId);
			pl.set (0, 0, 1, AQLCLISCK_C_CHAR, 0, statementText);
		} // End of if
		return pl;
	} // End of createParaListForStatement


	/**
	 * The largest number of parameters that createParaListForStatement fills with statement text.
	 */
	static final short SQL_STATE_PARA_DATA_MAX = 17;
	/**
	 * Equals 17 × 65534, the longest statement those parameters can carry; longer text is refused
	 * before sending.
	 */
	static final int SQL_STATE_LENGTH_MAX = 1114078;
	
	// Handles, connection state and socket
	private int hEnv;
	/**
	 * Connection handle under which login, disconnect and statement allocation are sent; it is 0
	 * when none is held.
	 */
	private int hDbc;
	/**
	 * 1 after a successful login, 0 before it and after a completed or failed aqlDisconnect.
	 */
	private int connectStat;
	/**
	 * It is null before aqlConnect and after sockDisc or aqlDisconnect, and shared by every
	 * request.
	 */
	private AqlSocket aqlSocket;
	/**
	 * Set anew in aqlConnect and passed to every toServer call; aqlFetch reads it to choose
	 * between single-row and batch fetching.
	 */
	private SocketDataVersion sdVer;
} // End of class

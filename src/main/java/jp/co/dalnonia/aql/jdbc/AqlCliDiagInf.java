/*
 * Holds one diagnostic record: a native error code, a message decoded from bytes as Shift_JIS, and
 * a text length.
 */
package jp.co.dalnonia.aql.jdbc;

import java.io.UnsupportedEncodingException;

class AqlCliDiagInf {

	private int nativeError;

	private String messageText;

	private int textLength;

	AqlCliDiagInf(int iNativeError, byte[] bysMessageText, int iTextLength) {

		super();

		nativeError = iNativeError;
		try	{
			messageText = new String(bysMessageText, "SJIS");
		}	catch (UnsupportedEncodingException e)	{
			// Falls back to the platform default charset only when the runtime lacks Shift_JIS
			// support.
			messageText = new String(bysMessageText);
		}
		// Stored as passed in, not derived from the byte array or the decoded string.
		textLength = iTextLength;
	}

	int getNativeError() {
		return nativeError;
	}

	String getMessageText() {
		return messageText;
	}

	int getTextLength() {
		return textLength;
	}
}

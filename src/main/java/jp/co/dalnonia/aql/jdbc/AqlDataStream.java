/*
 * Static helpers that read and write fixed-layout fields on data streams: three-byte ASCII codes,
 * Shift_JIS text of a given byte length and unsigned big-endian four-byte integers.
 */
package jp.co.dalnonia.aql.jdbc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

class AqlDataStream {
	/*! ストリームから3バイトのLocalCodeを受け取ります。
	 * LocalCodeそのものはASCIIコードで送られてくるので、
	 * 固定長のバイト配列をASCIIコードで文字列に変換して取得します。
	 * @return 読み取ったLocalCode文字列
	 */
	static String readLocalCode(DataInputStream stream) throws IOException, UnsupportedEncodingException {
		byte[] code =new byte[3];
		// readFully blocks until all bytes arrive and throws EOFException if the stream ends
		// first.
		stream.readFully(code);
		return new String(code, "US-ASCII");
	}

	/*! ストリームから指定されたバイト数の文字列を受け取ります。
	 * SJISコードで送られてくるので、それをそのまま文字列に変換します。
	 * @return 読み取った文字列
	 */
	static String readLocalCodeString(DataInputStream stream, int size) throws IOException, UnsupportedEncodingException {
		byte[] code =new byte[size];
		stream.readFully(code);
		return new String(code, "SJIS");
	}

	/*! 符号付きのバイト値を0～255の符号なし整数に変換します。
	 * @return 符号なしに変換した値
	 */
	private static int ub(byte b) {
		// Adds 256 to negative bytes, e.g. -1 becomes 255, while 0..127 pass through.
		if ( b < 0 ) {
			return 256 + b;
		}
		return b;
	}

	/*! ストリームから4バイトをビッグエンディアンの符号なし整数として受け取ります。
	 * @return 読み取った4バイトの整数
	 */
	static long read4Bytes(DataInputStream stream) throws IOException {
		byte[] bytes =new byte[4];
		stream.readFully(bytes);
		// Returned as long so the full 0..4294967295 range fits, e.g. bytes 00 00 01 02 give 258.
		return (long) ub(bytes[3])
			+ 256 * (long) ub(bytes[2])
				 + 65536 * (long) ub(bytes[1])
					 + 16777216 * (long) ub(bytes[0]);
	}

	/*! LocalCodeをASCIIコードのバイト列としてストリームに送出します。
	 * @param code 送出するLocalCode文字列
	 */
	static void writeLocalCode(DataOutputStream stream, String code) throws IOException, UnsupportedEncodingException {
		// No length is enforced here, unlike readLocalCode, which always reads three bytes.
		stream.write(code.getBytes("US-ASCII"));
	}

}

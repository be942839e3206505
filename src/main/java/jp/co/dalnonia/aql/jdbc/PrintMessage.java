/*
 * Writes driver trace text to a trace file or to standard output, configured once from
 * aqljdbc.properties when the class loads. Static initialisation reads the hex trace mask, then
 * converts the properties file to an escaped temporary copy to read the trace file path and open
 * it, and the mask then sets the global on/off switch. Callers test isTraceOn or isTrace with a
 * TraceDef bit and then call print, whose mode bits choose a timestamp, a thread tag or blank
 * indents, and whether the line ends. Every line goes through the synchronised write, which
 * switches to standard output for good after any write failure.
 */
package jp.co.dalnonia.aql.jdbc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

class PrintMessage {
	static final int TIME = 0x0001;			// 時間の出力
	static final int TINDENT = 0x0002;		// インデントの出力
	static final int THRD = 0x0004;			// threadの出力
	static final int HINDENT = 0x0008;		// threadのインデントの出力
	static final int CRLF = 0x0100;			// 改行

	/**
	 * Preset combinations: time plus thread tag, blank time column plus thread tag, or both
	 * columns blank; each one ends the line.
	 */
	static final int TMTHRD = TIME | THRD | CRLF;				// Time -> Thread統合出力
	static final int THRDNTM = TINDENT | THRD | CRLF;			// Thread -> Time統合出力
	static final int NTMNTHRD = TINDENT | HINDENT | CRLF;	// Time -> Thread分割出力

	static final String PROP_AQLJDBC = "aqljdbc.properties";	// プロパティファイル名

	static final int DEF_TRC = 0x00;		// トレースレベルのデフォルト値
	static final int DEF_TMPF = 0;			// 一時ファイルのデフォルト値
	static final int SID_LEN = 8;			// スレッドIDの短縮モードの表示桁数

	private static DateFormat df = 
					DateFormat.getDateTimeInstance(DateFormat.SHORT,	// 簡潔表記
												   DateFormat.MEDIUM);	// 中規模表記
	/**
	 * Static initialisers run in textual order, and getPropTrace sets argMode while
	 * getPropTraceFile sets argFile. argMode and argFile have no initialisers, so those values
	 * survive, and debugOn must stay below traceMode or it would read 0.
	 */
	private static int traceMode = getPropTrace();					// トレースモード
	private static BufferedWriter bwTraceFile = getPropTraceFile();	// 出力ファイル

	private static String argMode;	// aql.trace.flagの設定値
	private static String argFile;	// aql.trace.fileの設定値

	// デバッグ出力可否 (trueのとき、デバッグ出力をする。)
	private static boolean debugOn = (traceMode != DEF_TRC);


	// デバッグON/OFF装置
	// @return true:デバッグが有効、false:デバッグが無効
	static boolean isTraceOn() {
		return debugOn;
	}

	// デバッグ機能が有効かチェックする。
	// @param mode デバッグモード(trcmode値)
	// @return true:デバッグが有効、false:デバッグが無効
	static boolean isTrace(int mode) {
		// True only when every bit of mode is set in the mask; with aql.trace.flag=301,
		// isTrace(0x200) is true, isTrace(0x002) is false, and isTrace(0) is always true.
		return (traceMode & mode) == mode;
	}

	// 指定されたString情報を出力する。
	static void print(int mode, String info) {

		String date = "";			// 日付の変数
		String threadIndent = "";	// スレッド名のインデントの変数
		String threadId = "";		// スレッド名のコピー
		// Eleven spaces, used both to pad the thread tag and as the whole blank column for
		// HINDENT.
		String indentSec = "           ";

		// 時刻の出力（または、時刻のインデント出力）
		if ((mode & TIME) == TIME) {
			// df is shared across threads and DateFormat is not thread-safe, so formatting is done
			// under its lock.
			synchronized (df) {
				date = "[" + df.format(new Date()) + "] ";
			}
		}
		else if ((mode & TINDENT) == TINDENT) {
			// Twenty spaces stand in for the timestamp column when no time is printed.
			date = "                    ";
		}

		// スレッド情報の出力（または、スレッドのインデント出力）
		try {
			if ((mode & THRD) == THRD) {
				threadId = Thread.currentThread().toString();
				// The tag is the text between the first '[' and the first ',' of
				// Thread.toString(), padded with spaces to SID_LEN characters.
				int start = threadId.indexOf('[') + 1;
				int last = threadId.indexOf(',');
				int interval = last - start;
				int len = 0;
				// Names longer than 8 characters get no padding; for example, "main" (4
				// characters) gets 4 spaces, giving "[main    ] ".
				if (interval > SID_LEN) { len = 0; }
				else len = SID_LEN - interval;
				threadIndent = "[" + threadId.substring(start, last) + indentSec.substring(0, len) + "] ";
			} else if ((mode & HINDENT) == HINDENT) {
				threadIndent = indentSec;
			}
		} catch (StringIndexOutOfBoundsException e) {
			// If '[' or ',' is missing or out of order, substring throws and the whole
			// Thread.toString() text is used untrimmed.
			threadIndent = "[" + threadId + "] ";
		}

		// Without CRLF the line stays open, so the next call continues it.
		if ((mode & CRLF) == CRLF) {
			write(date + threadIndent + info, true);
		} else {
			write(date + threadIndent + info, false);
		}
	}

	// システムプロパティ情報を出力する。
	// @param caller 呼出し元
	static void printSystemProp(Object caller) {
		Properties props = System.getProperties();	// システムプロパティのリスト
		Enumeration plists = props.propertyNames();	// システムプロパティ名のリスト

		write ("***** " + caller.toString() + " *****", true);

		// argMode is null when the properties file could not be read, and argFile is null when no
		// trace path was obtained.
		write ("trace=" + argMode + ", tracefile=" + argFile, true);

		while (plists.hasMoreElements()) {
			String sysKey = (String)plists.nextElement();
			write (sysKey + ": " + props.getProperty(sysKey), true);
		}
	}

	// 引数の情報を出力する。
	private synchronized static void write(String wData, boolean newLine) {
		try {
			// A null writer means that no trace file was configured or that an earlier write
			// failed.
			if (bwTraceFile == null) {
				if (newLine) {
					System.out.println(wData);
				}
				else {
					System.out.print(wData);
				}
			}
			else {
				bwTraceFile.write (wData);
				if (newLine) {
					bwTraceFile.newLine();
				}
				// Flushing on every call keeps the file current if the process stops abruptly.
				bwTraceFile.flush();
			}
		}
		catch (IOException ioxpt) {
			try {
				closeTraceFile();
			}
			catch (IOException ignore) {}

			// Dropping the writer sends this text again, and all later output, to standard output.
			bwTraceFile = null;
			if (newLine) {
				System.out.println(wData);
			}
			else {
				System.out.print(wData);
			}
		}
	}

	// トレース情報をプロパティから取得する。
	// trcmode: 16進数で指定されたtrcmode値を返す。
	// @return デバッグモード値
	private static int getPropTrace() {
		Properties props = new Properties();

		try (FileInputStream in = new FileInputStream(PROP_AQLJDBC)) {
			props.load(in);

			// A missing key yields the default 0, which leaves tracing off.
			argMode = props.getProperty("aql.trace.flag", String.valueOf(DEF_TRC));

			// Parsed as hex, so "301" becomes 0x301; a bad value or an unreadable file gives
			// DEF_TRC.
			return Integer.parseInt(argMode, 16);
		}
		catch (IOException ex) {
			return DEF_TRC;
		}
		catch (NumberFormatException nfe) {
			return DEF_TRC;
		}
	}

	// モード指定[TMPFILE]に対する動作指示をプロパティから取得する。
	// 当指示値は構成情報の管理に用いる。
	// tmpfile: 必ず一時ファイルを削除する：0 (デフォルト)
	//    削除しない：1 (一時ファイルが残る。)
	// @return 動作指示値
	private static int getPropTempFile() {
		Properties props = new Properties();

		try (FileInputStream in = new FileInputStream(PROP_AQLJDBC)) {
			props.load(in);

			// Unlike the trace flag, this value is decimal, and only exactly 1 keeps the temporary
			// file.
			return Integer.parseInt(props.getProperty("aql.trace.tempfile", String.valueOf(DEF_TMPF)));
		}
		catch (IOException ex) {
			return DEF_TMPF;
		}
		catch (NumberFormatException nfe) {
			return DEF_TMPF;
		}
	}

	// トレース・ファイルの情報をプロパティから取得する。
	// （null 値の場合は標準出力を意味する。）
	// @return BufferedWriter型のトレース・ファイル
	private static BufferedWriter getPropTraceFile() {
		Properties props = null;
		FileInputStream fis = null;
		File tmpFile = native2ascii();	// プロパティ・ファイルを一時ファイルにASCII形式に一括変換する

		// Without a temporary copy there is no path to read, so output goes to standard output.
		if (tmpFile == null) return null;

		try {
			props = new Properties();		// プロパティ情報の取得
			fis = new FileInputStream(tmpFile);
			props.load(fis);
			argFile = props.getProperty("aql.trace.file");

			// プロパティファイルのクローズ
			fis.close();
			fis = null;

			// 削除フラグが指定されていない場合に、一時ファイルを削除
			if (getPropTempFile() != 1) {
				// getPropTempFile reads the original properties file again, not the temporary
				// copy.
				tmpFile.delete();
			}

			if (argFile == null) {
				return null;
			}

			// A failure to open the file lands in the catch below and also falls back to standard
			// output.
			return openTraceFile(argFile);
		}
		catch (IOException ex) {
			try {
				if (fis != null) {
					fis.close();
				}
			}
			catch (IOException ex2) {
			}
			finally {
				// 削除フラグが指定されていない場合に、一時ファイルを削除
				if (getPropTempFile() != 1) {
					tmpFile.delete();
				}
				// Returning from finally ends the method with null whatever the close did.
				return null;
			}
		}
	}

	// プロパティ・ファイルを一時ファイルにASCII形式に一括変換する
	private static File native2ascii() {
		File tmpFile = null;		// 一時ファイル
		BufferedReader inFile = null;	// 入力ファイル
		BufferedWriter outFile = null;	// 出力ファイル

		try {
			File propFile = new File(PROP_AQLJDBC);	// プロパティ・ファイル

			// 物理ファイルの作成
			// Created in the default temp directory with prefix "aql" and suffix ".tmp".
			tmpFile = File.createTempFile("aql", null, null);
			// FileReader decodes with the platform default charset, while Properties.load on a
			// stream reads ISO-8859-1, so non-ASCII characters are rewritten as escapes before the
			// later load.
			inFile = new BufferedReader(new FileReader(propFile));
			outFile = new BufferedWriter(new FileWriter(tmpFile));

			String buf;		// 入力ファイルからの1レコード情報
			StringBuffer sb;	// 出力バッファ

			// レコードの取得
			while((buf = inFile.readLine()) != null) {
				sb = new StringBuffer();
				char[] bufChar = buf.toCharArray();

				// 文字変換
				for (int i=0 ; i < buf.length() ; i++) {
					if (bufChar[i] >= 0 &&
						bufChar[i] <= 0x007f) {
						sb.append(bufChar[i]);
					} else {
						if (Character.isDefined(bufChar[i])) {
							// Each other defined character becomes a backslash-u escape that
							// Properties.load turns back into the character, always with four hex
							// digits. Code 0x3042 becomes backslash, u, 3, 0, 4, 2, and 0xe9 becomes
							// backslash, u, 0, 0, e, 9.
							sb.append("\\u");
							sb.append(String.format("%04x", (int) bufChar[i]));
						} else {
							// Characters that Character.isDefined rejects are copied unchanged.
							sb.append(bufChar[i]);
						}
					}
				}
				// レコードの出力
				outFile.write(sb.toString(), 0, sb.length());
				outFile.newLine();
			}
		} catch (IOException e) {
		} finally {
			// ファイルのクローズ
			try {
				if(inFile  != null) inFile.close();
				if(outFile != null) {
					outFile.flush();
					outFile.close();
				}
			} catch (Exception e) {
			} finally {
				// Returning from finally hands back the temporary file even after a read or write
				// error, possibly partial or empty; it is null only if creating it failed.
				return tmpFile;
			}
		}
	}

	// BufferedWriterの取得
	// @io thrown IOExceptionの発行可否
	// @return BufferedWriterの引数
	private static BufferedWriter openTraceFile(String fileName) throws IOException {
		// FileOutputStream truncates an existing file, so each class load starts a fresh trace;
		// text is encoded in the platform default charset.
		return new BufferedWriter(
				new OutputStreamWriter(
				new FileOutputStream(new File(fileName))));
	}

	// BufferedWriterの開放
	// @io thrown IOExceptionの発行可否
	private static void closeTraceFile() throws IOException {
		// The field is not cleared here; write sets it to null after its own close attempt.
		if (bwTraceFile != null) {
			bwTraceFile.close();
		}
	}

	/**
	 * Closes the shared static writer, so collecting any instance makes later writes fail and fall
	 * back to standard output.
	 */
	protected void finalize() {
		try {
			closeTraceFile();
		}
		catch (IOException ex) {
			;
		}
	}

}

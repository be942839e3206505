/*
 * Converts strings to and from bytes with one charset chosen once at class load. The static block
 * reads aql.encoding from the driver properties file, defaults to "SJIS", and probes the charset.
 * If the probe fails, both methods use the platform default charset instead. Null input returns
 * null.
 */
package jp.co.dalnonia.aql.jdbc;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * <p>
 * AqlString stands for AQL String Method class.<br>
 * </p>
 */

public
class AqlString
{
    static final byte SPACE = ' ';
    private static String encoding;
    /**
     * True whenever the configured encoding passed the probe, whatever that encoding is, not only
     * for SJIS.
     */
    private static boolean SJIS = false;
    // initalize only once.
    static {
        encoding = "SJIS";
        try (FileInputStream inFile = new FileInputStream(PrintMessage.PROP_AQLJDBC)) {
            Properties prop = new Properties();
            prop.load(inFile);
            encoding = prop.getProperty("aql.encoding", "SJIS");
        } catch (IOException ioex) {
            // ignore any exception
        }
        try {
            // Decoding an empty array with an unknown charset name throws
            // UnsupportedEncodingException, so this tests availability without converting real
            // data.
            new String(new byte[0], encoding);
            SJIS = true;  // the configured encoding is available.
        } catch (UnsupportedEncodingException uex) {
            // ignore this exception
        }
    }

    private
    AqlString()
    {
    }

    public static
    byte[]  getBytes(String str)
    {
        if (str == null) {
            return null;
        }

        if (SJIS) {
            try {
                return str.getBytes(encoding);
            } catch( UnsupportedEncodingException uex ) {
                ;
            }
        }
        return str.getBytes();
    }

    public static
    String   getString(byte[] bytes)
    {
        if (bytes == null) {
            return null;
        }

        if (SJIS) {
            try {
                return new String(bytes, encoding);
            } catch( UnsupportedEncodingException uex ) {
                ;
            }
        }
        return new String(bytes);
    }
}

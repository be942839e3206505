/*
 * Opens and owns the TCP connection to the server. The constructor decodes the host name from
 * Shift_JIS bytes, connects within a wait time read from the driver property file, and applies the
 * same wait as the read timeout. Callers then take buffered data streams from it, can drain unread
 * input with recvRemains(), and close it with disc().
 */
package jp.co.dalnonia.aql.jdbc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.Properties;

class AqlSocket {

    /**
     * Used when the caller passes a port of zero or less.
     */
    static final int DEF_PORT = 53105;
    /**
     * Wait time in seconds, used when the property is missing or not a number.
     */
    static final int DEF_WTIME = 600;

    private Socket socket;

    AqlSocket(byte[] hostBytes, int port)
    throws SQLException {
    // Seconds become milliseconds: a setting of 30 gives 30000 ms for both the connect timer and
    // setSoTimeout.
    final int wait = getPropWaitTime() * 1000;
    socket = null;
    String host;
    try {
        host = new String(hostBytes, "SJIS");
    } catch (UnsupportedEncodingException e) {
        // Without Shift_JIS support the bytes are decoded with the platform default charset.
        host = new String(hostBytes);
    }
    try {
        if (port <= 0) {
        port = DEF_PORT;
        }
        AqlSocketTimer at = new AqlSocketTimer(wait);
        at.start();
        socket = new Socket(host, port);
        // the timer has already expired, so the connection took too long
        if (!at.isAlive()) {
        socket.close();
        throw AqlSocketException.networkError(AqlSocketException.CSCK_ERR_TIMEOUT_CONNECT);
        }
        // The timer is ended and waited out before the read timeout is applied.
        at.end();
        while (at.isAlive()) {}
        socket.setSoTimeout(wait);
    } catch (UnknownHostException e) {
        throw AqlSocketException.networkError("The IP address of a host could not be determined. (" + e.getMessage() + ")", 1);
    } catch (IOException e) {
        // Every I/O failure, including one while closing a partly opened socket, ends in the same
        // network error with code 1.
        try {
        if (socket != null) {
            socket.close();
        }
        } catch (IOException ee) {
        throw AqlSocketException.networkError("An I/O error occurs. (" + e.getMessage() + ")", 1);
        } catch (Throwable ee) {
        throw AqlSocketException.networkError("An I/O error occurs. (" + e.getMessage() + ")", 1);
        }
        throw AqlSocketException.networkError("An I/O error occurs. (" + e.getMessage() + ")", 1);
    }
    }

    void disc()
    throws SQLException {
    try {
        socket.close();
    } catch (IOException e) {
        throw AqlSocketException.networkError("An I/O error occurs when closing this socket. (" + e.getMessage() + ")", 0);
    }
    }

    DataInputStream createInputStream(int size)
    throws SQLException {
    try {
        return new DataInputStream(new BufferedInputStream(socket.getInputStream(), size));
    } catch (IOException e) {
        throw AqlSocketException.networkError("An I/O error occurs when creating an input stream. (" + e.getMessage() + ")", 0);
    }
    }

    DataOutputStream createOutputStream(int size)
    throws SQLException {
    try {
        return new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), size));
    } catch (IOException e) {
        throw AqlSocketException.networkError("An I/O error occurs when creating an output stream. (" + e.getMessage() + ")", 0);
    }
    }

    /**
     * Reads and discards whatever bytes are already available, stopping when available() reports
     * zero or at end of stream; I/O errors are swallowed.
     */
    void recvRemains() {
    try {
        BufferedInputStream is = new BufferedInputStream(socket.getInputStream());
        for (int avail = 0; ((avail = is.available()) > 0); ) {
        byte[] tmp = new byte[avail];
        if (is.read(tmp, 0, avail) == -1) {
            return;
        }
        }
    } catch (IOException e) {
    }
    }

    /**
     * Reads aql.waiting_time from the file named by PrintMessage.PROP_AQLJDBC; a missing file, a
     * read error or a non-numeric value gives 600.
     */
    private static int getPropWaitTime() {
    Properties prop = new Properties();
    FileInputStream in = null;
    try {
        in = new FileInputStream(PrintMessage.PROP_AQLJDBC);
        prop.load(in);
        return Integer.parseInt(prop.getProperty("aql.waiting_time", String.valueOf(DEF_WTIME)));
    } catch (IOException e) {
        return DEF_WTIME;
    } catch (NumberFormatException e) {
        return DEF_WTIME;
    } finally {
        if (in != null) {
        try {
            in.close();
        } catch (IOException e) {
        }
        }
    }
    }

}

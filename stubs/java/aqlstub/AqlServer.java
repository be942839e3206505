/*
 * Stand-in for the AQL server, which cannot be had: it speaks the driver's socket protocol
 * (version 2, text in Shift_JIS) on a TCP port of this machine, a thread per client, and hands
 * every call to AqlEngine, whose SQL runs on an H2 in-memory database created at start with the
 * login given on the command line.
 *
 *   java aqlstub.AqlServer [port [user [password]]]     (53105 aql aql when left out)
 */
package aqlstub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AqlServer implements Runnable {
    private final AqlEngine engine;
    private final String database;
    private final Socket socket;
    /** Handles this client allocated, freed when it goes away. */
    private final List<Integer> handles = new ArrayList<>();

    private AqlServer(AqlEngine engine, String database, Socket socket) {
        this.engine = engine;
        this.database = database;
        this.socket = socket;
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 53105,
                args.length > 1 ? args[1] : "aql", args.length > 2 ? args[2] : "aql");
        System.out.println("AQL stand-in server listening on port " + port);
        Thread.currentThread().join();
    }

    /**
     * Creates the database with this login and serves it on the port (0 takes a free one) of the
     * loopback interface in a daemon thread. Returns the port.
     */
    public static int start(int port, String user, String password) throws Exception {
        ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        String database = "aql" + listener.getLocalPort();
        DriverManager.getConnection("jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1", user, password).close();
        AqlEngine engine = new AqlEngine();
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Thread client = new Thread(new AqlServer(engine, database, listener.accept()));
                    client.setDaemon(true);
                    client.start();
                }
            } catch (IOException e) {
                // listener closed
            }
        });
        accept.setDaemon(true);
        accept.start();
        return listener.getLocalPort();
    }

    public void run() {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            byte[] header = new byte[32];
            while (true) {
                try {
                    in.readFully(header);
                } catch (EOFException e) {
                    return;
                }
                DataInputStream h = new DataInputStream(new java.io.ByteArrayInputStream(header));
                h.skipBytes(12);
                int count = h.readInt();
                int function = h.readUnsignedShort();
                h.skipBytes(6);
                int handle = h.readInt();
                Map<Integer, Object> entries = new TreeMap<>();
                for (int i = 0; i < count; i++) {
                    readEntry(in, entries);
                }
                Reply reply = new Reply();
                int rc = call(function, handle, entries, reply);
                reply.send(out, function, handle, rc);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            for (int i = handles.size() - 1; i >= 0; i--) {
                engine.freeHandle(handles.get(i));
            }
        }
    }

    /** Entries by number: Integer, Long, or the bytes (text without its NUL, null when empty). */
    private static void readEntry(DataInputStream in, Map<Integer, Object> entries) throws IOException {
        int length = in.readUnsignedShort();
        in.readUnsignedShort();
        int number = in.readShort();
        int type = in.readUnsignedShort();
        if (type == 4 || type == 68) {
            entries.put(number, in.readInt());
        } else if (type == 72) {
            entries.put(number, in.readLong());
        } else {
            byte[] data = new byte[length];
            in.readFully(data);
            if ((type == 1 || type == 76) && length > 0) {
                data = java.util.Arrays.copyOf(data, length - 1);
            }
            entries.put(number, type == 1 && length == 0 ? null : data);
        }
    }

    private static String text(Map<Integer, Object> entries, int number) {
        byte[] data = (byte[]) entries.get(number);
        return data == null ? null : new String(data, AqlEngine.SJIS);
    }

    private static int number(Map<Integer, Object> entries, int number) {
        return (Integer) entries.get(number);
    }

    private int call(int function, int handle, Map<Integer, Object> e, Reply reply) throws IOException {
        int[] out = new int[4];
        String[] name = new String[1];
        int rc;
        switch (function) {
            case 4096:
            case 1001:
                rc = engine.allocHandle(function == 4096 ? AqlEngine.ENV : number(e, 0), handle, out);
                if (rc == AqlEngine.SUCCESS) {
                    handles.add(out[0]);
                    reply.add(function == 4096 ? 0 : 2, 4, out[0]);
                }
                return rc;
            case 7:
                return engine.connect(handle, database, text(e, 2), text(e, 3));
            case 9:
                return engine.disconnect(handle);
            case 1006:
            case 4097:
                handles.remove((Integer) handle);
                return engine.freeHandle(handle);
            case 19:
            case 11:
                // the statement comes in chunks numbered from 1
                ByteArrayOutputStream sql = new ByteArrayOutputStream();
                for (Object chunk : e.values()) {
                    sql.write((byte[]) chunk);
                }
                String text = new String(sql.toByteArray(), AqlEngine.SJIS);
                return function == 19 ? engine.prepare(handle, text) : engine.execDirect(handle, text);
            case 63:
            case 18:
                rc = function == 63 ? engine.numParams(handle, out) : engine.numResultCols(handle, out);
                reply.add(1, 4, out[0]);
                return rc;
            case 58:
                rc = engine.describeParam(handle, number(e, 1), out);
                for (int i = 0; i < 4; i++) {
                    reply.add(i + 2, 4, out[i]);
                }
                return rc;
            case 72:
                return engine.bindParameter(handle, number(e, 1), number(e, 4), number(e, 5), number(e, 6), null);
            case 12:
                return engine.execute(handle, e);
            case 8:
                rc = engine.describeCol(handle, number(e, 1), name, out);
                if (rc == AqlEngine.SUCCESS) {
                    byte[] bytes = name[0].getBytes(AqlEngine.SJIS);
                    reply.add(2, 1, bytes);
                    reply.add(4, 4, bytes.length);
                    for (int i = 0; i < 4; i++) {
                        reply.add(i + 5, 4, out[i]);
                    }
                }
                return rc;
            case 4:
                return engine.bindCol(handle, number(e, 1), number(e, 4));
            case 13:
                List<AqlEngine.Value> row = new ArrayList<>();
                rc = engine.fetch(handle, row);
                reply.add(row);
                return rc;
            case 4098:
                List<List<AqlEngine.Value>> rows = new ArrayList<>();
                rc = engine.fetchRows(handle, number(e, -1), rows);
                reply.add(-1, 4, rows.size());
                for (List<AqlEngine.Value> r : rows) {
                    reply.add(-2, 4, 0);
                    reply.add(r);
                }
                return rc;
            case 1003:
                return engine.closeCursor(handle);
            case 2008:
                return engine.schemata(handle);
            case 54:
                return engine.tables(handle, text(e, 1), text(e, 2), text(e, 3));
            case 40:
                return engine.columns(handle, text(e, 1), text(e, 2), text(e, 3));
            case 70:
                return engine.tablePrivileges(handle, text(e, 1), text(e, 2));
            case 1010:
                rc = engine.diagCount(handle, out);
                reply.add(4, 4, out[0]);
                reply.add(6, 4, 0);
                return rc;
            case 1011:
                rc = engine.diagRecord(handle, number(e, 2), out, name);
                if (rc == AqlEngine.SUCCESS) {
                    byte[] message = name[0].getBytes(AqlEngine.SJIS);
                    reply.add(4, 4, out[0]);
                    reply.add(5, 1, message);
                    reply.add(7, 4, message.length);
                }
                return rc;
            default:
                return AqlEngine.INVALID_HANDLE;
        }
    }

    /** The entries of a reply; its header carries their count, which the client checks per function. */
    private static final class Reply {
        private static final Map<Integer, Integer> COUNTS = Map.of(
                4096, 1, 1001, 1, 63, 1, 18, 1, 58, 4, 8, 6, 1010, 2, 1011, 3);
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();
        private final DataOutputStream data = new DataOutputStream(body);
        private int count;

        void add(List<AqlEngine.Value> row) throws IOException {
            for (AqlEngine.Value v : row) {
                add(v.number, v.type, v.data);
            }
        }

        /** Integer (4 bytes), Long (8 bytes, type 72) or bytes; text of types 1 and 76 gets its NUL. */
        void add(int number, int type, Object value) throws IOException {
            if (value instanceof Long) {
                entry(8, 1, number, type);
                data.writeLong((Long) value);
            } else if (value instanceof Integer) {
                entry(4, 1, number, type);
                data.writeInt((Integer) value);
            } else {
                byte[] bytes = (byte[]) value;
                boolean nul = type == 1 || type == 76;
                entry(bytes.length + (nul ? 1 : 0), 0, number, type);
                data.write(bytes);
                if (nul) {
                    data.write(0);
                }
            }
            count++;
        }

        private void entry(int length, int byteOrder, int number, int type) throws IOException {
            data.writeShort(length);
            data.writeShort(byteOrder);
            data.writeShort(number);
            data.writeShort(type);
        }

        /** Return codes other than 0 and 1 go out as the header alone. */
        void send(DataOutputStream out, int function, int handle, int rc) throws IOException {
            boolean withBody = rc == 0 || rc == 1;
            if (!withBody) {
                count = function == 13 || function == 4098 ? 0 : COUNTS.getOrDefault(function, 0);
                body.reset();
            }
            out.writeBytes("AQL");
            out.writeByte(1);
            out.writeShort(2);
            out.writeShort(32);
            out.writeInt(body.size());
            out.writeInt(count);
            out.writeShort(function);
            out.writeShort(0);
            out.writeInt(0);
            out.writeInt(handle);
            out.writeShort(rc);
            out.writeShort(0);
            body.writeTo(out);
            out.flush();
        }
    }
}

package jp.co.dalnonia.aql.jdbc;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/** The stand-in AQL server of stubs/, started once per test JVM, and the driver's settings file. */
final class AqlStandIn {
    static final String USER = "aql";
    static final String PASSWORD = "secret";
    private static int port;

    private AqlStandIn() {
    }

    /** jdbc:aql://localhost:port of the running stand-in, without a login. */
    static synchronized String url() throws Exception {
        if (port == 0) {
            port = aqlstub.AqlServer.start(0, USER, PASSWORD);
        }
        return "jdbc:aql://localhost:" + port;
    }

    static Connection connect() throws Exception {
        return DriverManager.getConnection(url() + ";user=" + USER + ";password=" + PASSWORD);
    }

    /** Writes aqljdbc.properties in the working directory; no lines removes it. */
    static void settings(String... lines) throws IOException {
        Path file = Paths.get("aqljdbc.properties");
        Files.deleteIfExists(file);
        if (lines.length > 0) {
            Files.write(file, String.join("\n", lines).getBytes("UTF-8"));
        }
    }

    static void update(Connection connection, String... sql) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            for (String s : sql) {
                statement.executeUpdate(s);
            }
        }
    }
}

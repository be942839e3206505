/*
 * Checks that the driver's method trace, lines of the form Class#method(arguments), reaches both
 * the DriverManager log writer and the file named in the trace settings.
 */
package jp.co.dalnonia.aql.jdbc;

import static jp.co.dalnonia.aql.jdbc.AqlStandIn.settings;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Tracing; the settings are in place before the driver loads. */
class TraceTest {

    @BeforeAll
    static void traceToFile() throws Exception {
        // The file name holds a non-ASCII letter, so the file must be created and read back under
        // exactly that name.
        settings("aql.trace.flag=100", "aql.trace.file=driver-trac\u00e9.log");
    }

    @AfterAll
    static void defaults() throws Exception {
        settings();
    }

    @Test
    void driverManagerLogWriterReceivesTheMethodTrace() throws Exception {
        StringWriter log = new StringWriter();
        DriverManager.setLogWriter(new PrintWriter(log, true));
        try (Connection connection = AqlStandIn.connect()) {
            connection.createStatement().close();
        } finally {
            // Reset in finally so that the trace stops going to this writer even when a step
            // fails.
            DriverManager.setLogWriter(null);
        }
        assertTrue(log.toString().contains("AqlDriver#connect(\"jdbc:aql://localhost:"), log.toString());
        assertTrue(log.toString().contains("AqlConnection#createStatement()"), log.toString());
    }

    @Test
    void traceSettingsWriteTheDriverTraceToTheFile() throws Exception {
        try (Connection connection = AqlStandIn.connect()) {
            connection.getMetaData().getTableTypes().close();
        }
        // Read after the connection has closed, and decoded as UTF-8.
        String trace = new String(Files.readAllBytes(Paths.get("driver-trac\u00e9.log")), "UTF-8");
        assertTrue(trace.contains("AqlConnection#getMetaData()"), trace);
        assertTrue(trace.contains("AqlDatabaseMetaData#getTableTypes()"), trace);
    }
}

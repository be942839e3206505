/*
 * Creates a FRUIT table on an AQL server at localhost port 53105, fills it, prints it and then
 * lists the server's tables, all over one connection that carries the login in its URL. A plain
 * Statement creates the table and a PreparedStatement inserts the rows. A query returns the rows
 * ordered by ID, and DatabaseMetaData lists the tables. The connection is closed when the outer
 * try block ends.
 */
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/** Creates a table, fills it, reads it back and lists the tables (see README.md). */
public class AqlExample {
    public static void main(String[] args) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:aql://localhost:53105;user=aql;password=aql")) {
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate("CREATE TABLE FRUIT (ID INTEGER, NAME VARCHAR(20), PRICE DECIMAL(7,2))");
            }
            // One prepared statement is reused for every row; each pass overwrites all three
            // parameters before executeUpdate.
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO FRUIT VALUES (?, ?, ?)")) {
                String[] names = {"apple", "banana", "cherry"};
                for (int i = 0; i < names.length; i++) {
                    insert.setInt(1, i + 1);
                    insert.setString(2, names[i]);
                    // The price is 1.25 times the row number, so 1.25, 2.50 and 3.75, each with
                    // scale 2.
                    insert.setBigDecimal(3, new BigDecimal("1.25").multiply(BigDecimal.valueOf(i + 1)));
                    insert.executeUpdate();
                }
            }
            try (Statement statement = connection.createStatement();
                 ResultSet rows = statement.executeQuery("SELECT ID, NAME, PRICE FROM FRUIT ORDER BY ID")) {
                while (rows.next()) {
                    // Prints lines such as "1 apple 1.25".
                    System.out.println(rows.getInt("ID") + " " + rows.getString("NAME") + " " + rows.getBigDecimal("PRICE"));
                }
            }
            DatabaseMetaData meta = connection.getMetaData();
            // The "%" pattern matches every table name, and the null catalog, schema and types do
            // not filter.
            try (ResultSet tables = meta.getTables(null, null, "%", null)) {
                while (tables.next()) {
                    System.out.println(tables.getString("TABLE_TYPE") + " " + tables.getString("TABLE_SCHEM") + "." + tables.getString("TABLE_NAME"));
                }
            }
        }
    }
}

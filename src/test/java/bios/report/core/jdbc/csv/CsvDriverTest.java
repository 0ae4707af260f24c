/*
 * Exercises a JDBC driver that treats a folder as a database and each file in it as a CSV table
 * whose first line names the columns. Each test starts from a fresh temporary folder holding the
 * one table sales, with two data rows, the second quoted so that its fields hold a comma and an
 * escaped quote. The connection is opened on the folder path, and the tests cover row reading,
 * projection, metadata, quote parsing, placeholder unmasking and errors.
 */
package bios.report.core.jdbc.csv;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CsvDriverTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Connection connection;

    @Before
    public void connect() throws Exception {
        // the table file is the bare table name: the file extension is hidden
        Files.write(new File(folder.getRoot(), "sales").toPath(),
                ("Region,Amount,Note\nNorth,10,plain\n\"South, East\",20,\"say \"\"hi\"\"\"\n").getBytes());
        // Loading the class by name runs its static initializer, which is how a JDBC driver
        // usually makes itself known to DriverManager before the connection request.
        Class.forName("bios.report.core.jdbc.csv.CsvDriver");
        connection = DriverManager.getConnection(folder.getRoot().getPath(), new Properties());
    }

    @Test
    public void selectAllReturnsRowsAndNamesInAnyCase() throws Exception {
        ResultSet rs = connection.createStatement().executeQuery("SELECT * FROM sales");
        assertEquals("Note", rs.getMetaData().getColumnName(3));
        assertTrue(rs.next());
        assertEquals("North", rs.getString(1));
        // Column labels match regardless of case, so aMOUNT finds Amount.
        assertEquals("10", rs.getString("aMOUNT"));
        assertTrue(rs.next());
        // The header line is not a row, so two data lines give exactly two calls of next that
        // return true.
        assertFalse(rs.next());
    }

    @Test
    public void columnSubsetKeepsAskedOrderInValuesAndMetaData() throws Exception {
        ResultSet rs = connection.createStatement().executeQuery("select note, region from sales");
        assertTrue(rs.next());
        assertEquals("plain", rs.getString(1));
        assertEquals("North", rs.getString(2));
        ResultSetMetaData meta = rs.getMetaData();
        assertEquals(2, meta.getColumnCount());
        assertEquals("Note", meta.getColumnName(1));
        assertEquals("Region", meta.getColumnName(2));
        // A text column is reported as VARCHAR with String as its class name.
        assertEquals(Types.VARCHAR, meta.getColumnType(2));
        assertEquals("VARCHAR", meta.getColumnTypeName(2));
        assertEquals(String.class.getName(), meta.getColumnClassName(1));
    }

    @Test
    public void quotedFieldHoldsDelimiterAndDoubledQuote() throws Exception {
        ResultSet rs = connection.createStatement().executeQuery("SELECT Region, Note FROM sales");
        // Skips the North row so that the quoted second row is checked.
        rs.next();
        assertTrue(rs.next());
        assertEquals("South, East", rs.getString("Region"));
        // The doubled quote inside the quoted field comes back as a single quote, and the outer
        // quotes are dropped.
        assertEquals("say \"hi\"", rs.getString("Note"));
    }

    @Test
    public void unmaskRestoresTenthPlaceholderWhole() {
        HashMap map = new HashMap();
        for (int i = 1; i <= 10; i++) map.put("P" + i, i + "!");
        // P10 must be replaced as a whole, because matching P1 inside it would give 1!0 instead of
        // 10!.
        assertEquals("1! 10!", CsvUtil.unmaskTokens("P1 P10", map));
    }

    @Test
    public void unknownColumnAndMissingTableThrow() throws Exception {
        // An unknown column in an existing table and a table with no file must both raise
        // SQLException.
        for (String sql : new String[] { "SELECT Price FROM sales", "SELECT * FROM stock" }) {
            try {
                connection.createStatement().executeQuery(sql);
                fail(sql);
            } catch (SQLException expected) {
            }
        }
    }
}

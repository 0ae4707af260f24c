/*
 * Implements a forward-only, read-only JDBC ResultSet over one CSV file. The constructor opens a
 * CsvLineReader, splits the first line into header names and resolves each requested column, or
 * all of them for a lone "*", to its position in the line, failing with an SQLException naming the
 * first unknown column. Each next() reads and splits the following non-empty line into row;
 * getString maps the 1-based result index through fields to that row's position, and findColumn
 * maps a name to the result index. Values stay text, metadata calls every column VARCHAR, and
 * other getters, cursor moves and updates throw.
 */
package bios.report.core.jdbc.csv;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.JDBCType;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <h1>CsvResultSet</h1>
 * Reads the rows of a CSV file, forward only; the first line holds the column names.
 */
public class CsvResultSet implements ResultSet {
    /**
     * The statement that created this result set, returned by getStatement.
     */
    private CsvStatement statement;
    /**
     * Line source for the file; the header line is consumed in the constructor, so next() starts
     * at the first data line.
     */
    private CsvLineReader reader;
    /**
     * Table name passed on to the metadata; it plays no part in reading.
     */
    private String tableName;
    /**
     * Character that splits fields; a separator inside double quotes is kept as text.
     */
    private char separator;
    /**
     * Result column names, in requested order, spelled as in the header line.
     */
    private String[] columnNames;
    /**
     * For each result column, 0-based, its position in a split line: asking for "price,id" from
     * header "id,name,price" gives {2, 0}.
     */
    private int[] fields;
    /**
     * Result column name to its 1-based JDBC index; with the example above, "price" is 1 and "id"
     * is 2.
     */
    private CaseInsensitiveMap columnIndexes = new CaseInsensitiveMap();
    /**
     * Fields of the current line; null before the first next() and after the last line.
     */
    private String[] row = null;
    /**
     * Whether the last getString found no value, read back by wasNull.
     */
    private boolean lastNull = false;
    /**
     * Set only by close(); reaching the end of the file in next() closes the reader but leaves
     * this false.
     */
    private boolean closed = false;

    /**
     * Reads the header at once, so an unreadable file or an unknown column fails here rather than
     * at the first next().
     */
    CsvResultSet(CsvStatement statement, String filePath, String tableName, String[] columns, char separator)
            throws SQLException {
        this.statement = statement;
        this.tableName = tableName;
        this.separator = separator;
        String[] names;
        try {
            reader = new CsvLineReader(filePath, null);
            String header = reader.readNextLine();
            // An empty file has no header line, giving zero names: "*" then yields a result with
            // no columns, and any named column fails the lookup below.
            names = header == null ? new String[0] : split(header);
        } catch (IOException e) {
            // The IOException is kept as cause and its text as message, as in next() and close().
            throw new SQLException(e.toString(), e);
        }
        // Header name to its position in the line; local because only the constructor needs it.
        CaseInsensitiveMap header = new CaseInsensitiveMap();
        for (int i = 0; i < names.length; i++)
            header.put(names[i], i);
        // Only a single "*" selects every header column in file order; "*" mixed with names is
        // looked up as a literal column name.
        if (columns.length == 1 && columns[0].equals("*"))
            columns = names;
        columnNames = new String[columns.length];
        // Both arrays are sized by the requested columns, not the header, so a result may have
        // fewer columns than the file, and a column asked for twice fills two positions.
        fields = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            Integer field = (Integer) header.get(columns[i]);
            // The first requested name missing from the header closes the reader and becomes the
            // SQLException message.
            if (field == null) {
                close();
                throw new SQLException(columns[i]);
            }
            fields[i] = field.intValue();
            // Takes the header's spelling, not the caller's, so metadata and findColumn use the
            // file's names.
            columnNames[i] = names[fields[i]];
            // JDBC indexes start at 1, so result column i is stored as i + 1.
            columnIndexes.put(columnNames[i], i + 1);
        }
    }

    /**
     * Splits a line on the separator; a field in double quotes may hold the separator and doubled quotes.
     */
    private String[] split(String line) {
        List values = new ArrayList();
        // Collects the current field's characters and is emptied after each field is added.
        StringBuilder value = new StringBuilder();
        // Whether the scan is inside double quotes, where a separator does not end the field.
        boolean quoted = false;
        // The loop runs one step past the end so the final field is added at i == length; a
        // trailing separator therefore yields a last empty field, and an empty line one empty
        // field.
        for (int i = 0; i <= line.length(); i++) {
            // Trace with ',' on the line x,"y,z", : the first comma ends "x", the opening quote
            // sets quoted, the inner comma is kept, the closing quote clears quoted, the next
            // comma ends "y,z", and the end adds "", giving three fields.
            if (i == line.length() || (line.charAt(i) == separator && !quoted)) {
                // Trimming, when CsvDriver.trimValues is set, happens after quotes are removed, so
                // spaces kept inside quotes at a field's edges are trimmed too.
                values.add(CsvDriver.trimValues ? value.toString().trim() : value.toString());
                value.setLength(0);
            } else if (line.charAt(i) != '"')
                value.append(line.charAt(i));
            else if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"')
                value.append(line.charAt(++i));
            else
                quoted = !quoted;
        }
        // The array always has at least one element, since the final step always adds a field.
        return (String[]) values.toArray(new String[values.size()]);
    }

    public boolean next() throws SQLException {
        String line;
        try {
            // Lines of length zero are skipped, but a line of only spaces is not; it splits into
            // one field of spaces, or an empty one when trimming.
            do line = reader.readNextLine(); while (line != null && line.length() == 0);
            // A null line is the end of the file; the reader is closed then so the file is
            // released without waiting for close().
            if (line == null)
                reader.close();
        } catch (IOException e) {
            throw new SQLException(e.toString(), e);
        }
        // row becomes null at the end, so getString after a false next() has no row to read.
        row = line == null ? null : split(line);
        return row != null;
    }

    /**
     * Needs a current row from next(). A line with fewer fields than the header gives null and
     * sets lastNull, so with header "a,b,c" and line "1,2" column c reads null.
     */
    public String getString(int columnIndex) throws SQLException {
        int field = fields[columnIndex - 1];
        String value = field < row.length ? row[field] : null;
        lastNull = value == null;
        return value;
    }

    /**
     * Resolves the label with findColumn, so an unknown label throws SQLException before any row
     * is read.
     */
    public String getString(String columnLabel) throws SQLException {
        return getString(findColumn(columnLabel));
    }

    /**
     * Every value is a String or null; no type conversion happens.
     */
    public Object getObject(int columnIndex) throws SQLException {
        return getString(columnIndex);
    }

    public Object getObject(String columnLabel) throws SQLException {
        return getString(columnLabel);
    }

    /**
     * Looks up the header spelling stored in the constructor; a label that is not a result column
     * throws with the label as message.
     */
    public int findColumn(String columnLabel) throws SQLException {
        Integer index = (Integer) columnIndexes.get(columnLabel);
        if (index == null)
            throw new SQLException(columnLabel);
        return index.intValue();
    }

    /**
     * Reflects only the most recent getString or getObject call, as both set lastNull.
     */
    public boolean wasNull() throws SQLException {
        return lastNull;
    }

    /**
     * Builds a fresh map on each call, naming every column's type VARCHAR since values are never
     * converted from text.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        Map<String, String> columnTypes = new HashMap<String, String>();
        for (int i = 0; i < columnNames.length; i++)
            columnTypes.put(columnNames[i], JDBCType.VARCHAR.getName());
        return new CsvResultSetMetaData(tableName, columnNames, columnTypes);
    }

    /**
     * Marks closed before closing the reader, so isClosed is true even when the reader's close
     * throws.
     */
    public void close() throws SQLException {
        closed = true;
        try {
            reader.close();
        } catch (IOException e) {
            throw new SQLException(e.toString(), e);
        }
    }

    public boolean isClosed() throws SQLException {
        return closed;
    }

    public Statement getStatement() throws SQLException {
        return statement;
    }

    /**
     * These four report the fixed behaviour: forward only, read only, forward fetch and no fetch
     * size hint (0).
     */
    public int getType() throws SQLException {
        return TYPE_FORWARD_ONLY;
    }

    public int getConcurrency() throws SQLException {
        return CONCUR_READ_ONLY;
    }

    public int getFetchDirection() throws SQLException {
        return FETCH_FORWARD;
    }

    public int getFetchSize() throws SQLException {
        return 0;
    }

    /**
     * No warnings are collected; clearWarnings below has nothing to clear.
     */
    public SQLWarning getWarnings() throws SQLException {
        return null;
    }

    public void clearWarnings() throws SQLException {
    }

    /**
     * Cursors are reported as held over commit; commit on CsvConnection does nothing anyway.
     */
    public int getHoldability() throws SQLException {
        return HOLD_CURSORS_OVER_COMMIT;
    }

    /**
     * Same rule as CsvConnection.unwrap: only types this object is an instance of, such as
     * ResultSet, are returned.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (!iface.isInstance(this)) throw new SQLException(iface.getName());
        return iface.cast(this);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    // not supported
    public boolean absolute(int row) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Only next() moves the cursor; positioning calls such as afterLast, beforeFirst and first
     * throw, matching TYPE_FORWARD_ONLY.
     */
    public void afterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void beforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Row changes throw because the result set is CONCUR_READ_ONLY.
     */
    public void cancelRowUpdates() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void deleteRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean first() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Array, stream, large-object and byte getters throw; values exist only as text.
     */
    public Array getArray(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Array getArray(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getAsciiStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getAsciiStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getBinaryStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getBinaryStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Blob getBlob(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Blob getBlob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Boolean and numeric getters throw rather than parse; read the String with getString and
     * convert it in the caller.
     */
    public boolean getBoolean(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean getBoolean(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public byte getByte(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public byte getByte(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public byte[] getBytes(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public byte[] getBytes(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Reader getCharacterStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Reader getCharacterStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Clob getClob(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Clob getClob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getCursorName() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Dates and times are not parsed from the text either; read the string and parse it.
     */
    public Date getDate(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Date getDate(String columnLabel, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Date getDate(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Date getDate(int columnIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public double getDouble(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public double getDouble(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public float getFloat(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public float getFloat(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getInt(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getInt(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public long getLong(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public long getLong(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Reader getNCharacterStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Reader getNCharacterStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public NClob getNClob(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public NClob getNClob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * getNString throws even though getString works on the same text.
     */
    public String getNString(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getNString(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * getObject with a type map or target class throws; only the plain getObject, which returns
     * the String, works.
     */
    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Ref getRef(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Ref getRef(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * No row counter is kept, so getRow cannot report a position.
     */
    public int getRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public RowId getRowId(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public RowId getRowId(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public SQLXML getSQLXML(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public SQLXML getSQLXML(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public short getShort(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public short getShort(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Time getTime(String columnLabel, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Time getTime(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Time getTime(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Time getTime(int columnIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Timestamp getTimestamp(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Timestamp getTimestamp(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public URL getURL(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public URL getURL(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getUnicodeStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getUnicodeStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Inserting rows is refused along with every other change.
     */
    public void insertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Position tests throw as well; the only end signal is next() returning false.
     */
    public boolean isAfterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isBeforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean last() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void moveToCurrentRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void moveToInsertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean previous() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void refreshRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean relative(int rows) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean rowDeleted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean rowInserted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean rowUpdated() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Fetch direction and size are fixed at FETCH_FORWARD and 0; setting them throws instead of
     * being ignored.
     */
    public void setFetchDirection(int direction) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setFetchSize(int rows) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Each update method throws, whatever the value type, since this class only reads the file.
     */
    public void updateArray(String columnLabel, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateArray(int columnIndex, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBlob(String columnLabel, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBlob(String columnLabel, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBlob(int columnIndex, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBlob(int columnIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateByte(String columnLabel, byte x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateByte(int columnIndex, byte x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBytes(String columnLabel, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateCharacterStream(String columnLabel, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateClob(String columnLabel, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateClob(String columnLabel, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateClob(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateClob(int columnIndex, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateDate(String columnLabel, Date x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateDate(int columnIndex, Date x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateDouble(String columnLabel, double x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateDouble(int columnIndex, double x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateFloat(String columnLabel, float x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateFloat(int columnIndex, float x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateInt(String columnLabel, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateInt(int columnIndex, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateLong(String columnLabel, long x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateLong(int columnIndex, long x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNClob(String columnLabel, NClob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNClob(String columnLabel, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNClob(int columnIndex, NClob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNClob(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNString(String columnLabel, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNString(int columnIndex, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNull(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNull(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateObject(String columnLabel, Object x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateObject(int columnIndex, Object x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateRef(String columnLabel, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateRef(int columnIndex, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * updateRow throws like the per-column updates, so no change ever reaches the file.
     */
    public void updateRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateRowId(String columnLabel, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateRowId(int columnIndex, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateShort(String columnLabel, short x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateShort(int columnIndex, short x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateString(String columnLabel, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateString(int columnIndex, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateTime(String columnLabel, Time x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateTime(int columnIndex, Time x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Last of the update methods; all of them throw SQLFeatureNotSupportedException without
     * touching the current row.
     */
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}

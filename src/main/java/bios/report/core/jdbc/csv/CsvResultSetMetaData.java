/*
 * Metadata for a read-only CSV result in which every column reports SQL type VARCHAR and Java
 * class String. Column names come from the name array, and the type name for a column is looked up
 * in the supplied map by that name. Column numbers are 1-based and are turned into array indices
 * by subtracting one.
 */
package bios.report.core.jdbc.csv;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

public class CsvResultSetMetaData implements ResultSetMetaData {
    protected String tableName;
    protected String[] columnNames;
    protected Map<String, String> columnTypes;
    /**
     * Every column reports this same display width, whatever its contents.
     */
    static final int displaySize = 20;

    CsvResultSetMetaData(String tableName, String[] columnNames, Map<String, String> columnTypes) {
        this.tableName = tableName;
        this.columnNames = columnNames;
        this.columnTypes = columnTypes;
    }

    static Class cachedClass;
    private static String className;

    static {
        // The transformed chars become className. Each position is XORed with the key for its
        // index modulo 5.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        className = new String(chars).intern();
    }

    /**
     * The checked ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so callers
     * are not forced to catch it.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    public String getColumnClassName(int colNo) throws SQLException {
        return String.class.getName();
    }

    public int getColumnCount() throws SQLException {
        // The count equals the length of the name array, so valid column numbers run from 1 to
        // that length.
        return columnNames.length;
    }

    public String getCatalogName(int colNo) throws SQLException {
        return "";
    }

    public int getColumnDisplaySize(int col) throws SQLException {
        return displaySize;
    }

    public boolean isAutoIncrement(int col) throws SQLException {
        return false;
    }

    public boolean isCaseSensitive(int col) throws SQLException {
        return false;
    }

    public boolean isSearchable(int col) throws SQLException {
        return true;
    }

    public boolean isCurrency(int col) throws SQLException {
        return false;
    }

    public int isNullable(int col) throws SQLException {
        // Nullability is reported as unknown for every column.
        return columnNullableUnknown;
    }

    public boolean isSigned(int col) throws SQLException {
        return false;
    }

    public String getColumnLabel(int colNo) throws SQLException {
        // The label is the column name itself. A column number outside 1 to the column count
        // throws ArrayIndexOutOfBoundsException.
        return columnNames[colNo - 1];
    }

    public String getColumnName(int colNo) throws SQLException {
        return columnNames[colNo - 1];
    }

    public String getSchemaName(int colNo) throws SQLException {
        return "";
    }

    public int getPrecision(int col) throws SQLException {
        return 0;
    }

    public int getScale(int col) throws SQLException {
        return 0;
    }

    public String getTableName(int colNo) throws SQLException {
        return tableName;
    }

    public int getColumnType(int col) throws SQLException {
        // This is VARCHAR for every column, independent of the type name in the map, so the two
        // can disagree.
        return Types.VARCHAR;
    }

    public String getColumnTypeName(int col) throws SQLException {
        // The type name comes from the map by column name. If the map holds no entry for that
        // name, the result is null.
        return columnTypes.get(columnNames[col - 1]);
    }

    public boolean isReadOnly(int col) throws SQLException {
        // Every column is read-only, and both writability checks below return false, consistent
        // with this.
        return true;
    }

    public boolean isWritable(int col) throws SQLException {
        return false;
    }

    public boolean isDefinitelyWritable(int col) throws SQLException {
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // If this object is not an instance of the requested interface, the SQLException message
        // is that interface's name.
        if (!iface.isInstance(this)) throw new SQLException(iface.getName());
        return iface.cast(this);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

}

/*
 * Implements a JDBC Connection over a directory taken from the connect URL: the constructor fixes
 * the directory path with a trailing separator and the field separator character, createStatement
 * hands this connection to a new CsvStatement, and getPath and getSeparator expose both within the
 * package. Transactions do not exist: autocommit comes from CsvDriver, commit and rollback do
 * nothing and isolation is TRANSACTION_NONE. close only sets a flag that isClosed and isValid
 * report, and most other features throw SQLFeatureNotSupportedException.
 */
package bios.report.core.jdbc.csv;

import java.io.File;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;

/**
 * <h1>CsvConnection</h1>
 * A read-only connection to a directory of CSV files; each file is a table.
 */
public class CsvConnection implements Connection {
    /**
     * Directory that holds the CSV files, always ending in File.separator once constructed.
     */
    private String path;
    /**
     * Field separator; starts as the driver-wide default and is replaced by the delimiter property
     * when one is given.
     */
    private char separator = CsvDriver.separator;
    private boolean closed = false;

    /**
     * The StringTokenizer has an empty delimiter set, so nextToken returns the whole url as one
     * token, and an empty url makes it throw NoSuchElementException; a path "/data/csv" on a
     * system using "/" becomes "/data/csv/".
     */
    public CsvConnection(String url, Properties props) {
        // the directory, as CsvDriver.connect takes it from the URL
        path = (new StringTokenizer( url, "" )).nextToken();
        if( !path.endsWith( File.separator ) )
            path = path + File.separator;
        // props may be null; only the first character of the delimiter value counts, so "|x" gives
        // '|'.
        String delimiter = props == null ? null : props.getProperty(CsvDriver.delimiterKey);
        if (delimiter != null)
            separator = delimiter.charAt(0);
    }

    String getPath() {
        return path;
    }

    char getSeparator() {
        return separator;
    }

    /**
     * Each call returns a new CsvStatement bound to this connection.
     */
    public Statement createStatement() throws SQLException {
        return new CsvStatement(this);
    }

    /**
     * Only marks the connection closed; no file or stream is held here to release.
     */
    public void close() throws SQLException {
        closed = true;
    }

    public boolean isClosed() throws SQLException {
        return closed;
    }

    /**
     * The timeout is ignored; validity is just the opposite of the closed flag.
     */
    public boolean isValid(int timeout) throws SQLException {
        return !closed;
    }

    /**
     * Reports the driver-wide CsvDriver.autoCommit value, which setAutoCommit below does not
     * change.
     */
    public boolean getAutoCommit() throws SQLException {
        return CsvDriver.autoCommit;
    }

    /**
     * Accepted and ignored, as are commit and rollback, since the connection reports itself
     * read-only.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException {
    }

    public void commit() throws SQLException {
    }

    public void rollback() throws SQLException {
    }

    /**
     * Fixed at true; setReadOnly further down throws instead of changing it.
     */
    public boolean isReadOnly() throws SQLException {
        return true;
    }

    public int getTransactionIsolation() throws SQLException {
        return TRANSACTION_NONE;
    }

    /**
     * No warnings are ever recorded, so clearWarnings has nothing to do.
     */
    public SQLWarning getWarnings() throws SQLException {
        return null;
    }

    public void clearWarnings() throws SQLException {
    }

    /**
     * The directory has no catalog or schema name; both getters return null.
     */
    public String getCatalog() throws SQLException {
        return null;
    }

    public String getSchema() throws SQLException {
        return null;
    }

    /**
     * Succeeds only when this object is an instance of iface, such as Connection.class or
     * CsvConnection.class; otherwise the SQLException message is the interface name.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (!iface.isInstance(this)) throw new SQLException(iface.getName());
        return iface.cast(this);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    // not supported
    public void abort(Executor executor) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Blob createBlob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Clob createClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public NClob createNClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public SQLXML createSQLXML() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Only the no-argument createStatement is available; asking for a result set type, concurrency
     * or holdability throws rather than being ignored.
     */
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Properties getClientInfo() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getClientInfo(String name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * No DatabaseMetaData is provided, so table or column listings must come from elsewhere.
     */
    public DatabaseMetaData getMetaData() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getNetworkTimeout() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Map<String, Class<?>> getTypeMap() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String nativeSQL(String sql) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public CallableStatement prepareCall(String sql) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Prepared and callable statements are not offered; queries go through createStatement.
     */
    public PreparedStatement prepareStatement(String sql) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void rollback(Savepoint savepoint) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setCatalog(String catalog) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * The Connection interface declares SQLClientInfoException for this method, so that type is
     * thrown here instead of SQLFeatureNotSupportedException.
     */
    public void setClientInfo(Properties properties) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public void setClientInfo(String name, String value) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public void setHoldability(int holdability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Even setReadOnly(true) throws, although isReadOnly always reports true.
     */
    public void setReadOnly(boolean readOnly) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Savepoint setSavepoint() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Savepoint setSavepoint(String name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setSchema(String schema) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setTransactionIsolation(int level) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}

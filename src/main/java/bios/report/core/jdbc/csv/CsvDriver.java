/*
 * JDBC driver for CSV data that registers one instance of itself with DriverManager when the class
 * is loaded. acceptsURL and connect both test the URL against urlPrefix. connect strips that
 * prefix and passes the rest, with the properties, to a new CsvConnection; it returns null for any
 * other URL. Its string constants and messages are produced at class initialisation by the two dp
 * helpers. The static log method appends lines to a file only while loggingEnabled is true.
 */
package bios.report.core.jdbc.csv;

import java.io.File;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class CsvDriver
        implements Driver
{

    /**
     * Each key string comes from running dp twice: first the String overload, then the char[]
     * overload, which returns an interned String.
     */
    public static final String pathKey = dp(dp(""));
	public static final String headerKey = dp(dp(""));
	public static final String charsetKey = dp(dp(""));
	public static final String delimiterKey = dp(dp(""));
	public static final String quoteKey = dp(dp(""));
	public static final String escapeKey = dp(dp(""));
	public static final String commentKey = dp(dp(""));
	public static final String timeZoneKey = dp(dp(""));
	public static final String nullKey = dp(dp(""));
	public static final String versionKey = dp(dp(""));
	public static final String locale = dp(dp(""));
	public static final char separator = ',';
	public static final boolean strictMode = false;
	public static final boolean autoCommit = false;
	public static final String catalogKey = dp(dp(""));
	public static final String textFormat = dp(dp(""));
	public static final String messages2 = dp(dp(""));
	public static final String driverName = dp(dp(""));
	public static final boolean ignoreCase = true;
	private static final String urlPrefix = dp(dp(""));
	public static final String fileExtension = dp(dp(""));
	public static final long cacheTimeoutMillis = 1500000000L;
	public static final String urlSchemeKey = dp(dp(""));
	public static String defaultCharset = dp(dp(""));
	public static final String schemaSeparator = dp(dp(""));
	public static final boolean trimValues = true;
	public static final boolean headerEnabled = false;
	/**
	 * Indices in use: 0 and 1 wrap each log line, 2 is the RandomAccessFile mode, 3 is the log
	 * file path, 4 to 6 prefix the DriverManager trace lines, and 7 prefixes the registration
	 * failure message. The array must be initialised before the static block below, which reads
	 * index 7.
	 */
	private static final String[] messages = new String[] { 
		dp(dp("")),
		dp(dp("")),
		dp(dp("")),
		dp(dp("")),
		dp(dp("")),
		dp(dp("")),
		dp(dp("")),
		dp(dp("")),
	};

    /**
     * Register driver
     */
    static {
        try {
            // A registration failure becomes an unchecked RuntimeException, so loading the class
            // fails instead of leaving the driver unregistered.
            DriverManager.registerDriver( new CsvDriver() );
        }
        catch( SQLException E ) {
            throw new RuntimeException( messages[7] + E.getMessage() );
        }
    }

    private static boolean loggingEnabled = false;
    public static boolean traceEnabled = false;
    private Properties    properties   = null;

    public static void log(String s) {
        // While this is false, the call returns before touching any file.
        if (!loggingEnabled) return;
        try {
            File file = new File(messages[3]);
            if (!file.exists())
                file.createNewFile();
            // Seeking to the current length before writing makes each call append to the end of
            // the file.
            RandomAccessFile raf = new RandomAccessFile(file, messages[2]);
            raf.seek(raf.length());
            raf.writeBytes(messages[1] + s + messages[0]);
            raf.close();

        }
        catch(Exception e) {
            // Failures are printed and swallowed, so logging never propagates an exception to the
            // caller.
            e.printStackTrace();
        }
    }

    /**
     * Copies the string into a char array. An empty string returns an empty array, and a
     * one-character string has its single char XORed with 0x31 before the char[] overload runs.
     */
    private static char[] dp(String s) {
        char ac[] = s.toCharArray();
        if (ac.length == 0) return ac;
        // single characters get an extra key
        if (ac.length < 2)
            ac[0] = (char)(ac[0] ^ 0x31);

        return ac;
    }

    private static String dp(char ac[]) {
        for(int x = 0; x < ac.length; x++) {
            int key;
            // Each position uses the key for its index modulo 5, so keys repeat every five chars:
            // index 0 uses 124, index 5 uses 124 again.
            switch (x % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 49;
                    break;
            }
            ac[x] = (char)(ac[x] ^ key);
        }

        // Interning makes equal results share one String instance.
        return (new String(ac)).intern();
    }

    public DriverPropertyInfo[] getPropertyInfo( String url, Properties props ) throws SQLException {
        // No connection properties are described to tools; an empty array is returned for any URL.
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    public Connection connect( String url, Properties props ) throws SQLException {
        DriverManager.println( messages[6] + url );
        // Returning null for a foreign URL follows the Driver contract, which lets DriverManager
        // try other registered drivers.
        if( !url.startsWith( urlPrefix ) ) {
            return null;
        }
        else {
        url = url.substring( urlPrefix.length() );
            // With an empty delimiter set, nextToken returns the whole remaining URL. If nothing
            // follows the prefix, it throws NoSuchElementException.
            String filePath = (new StringTokenizer( url, "" )).nextToken();
            if( !filePath.endsWith( File.separator ) )
                filePath = filePath + File.separator;
            DriverManager.println( messages[5] + filePath );
            // The connection receives the stripped URL as given; the separator-terminated filePath
            // is used only in the trace line above.
            return new CsvConnection( url, props );
        }
    }

    public boolean acceptsURL( String url ) throws SQLException {
        DriverManager.println( messages[4] + url );
        return url.startsWith( urlPrefix );
    }


}

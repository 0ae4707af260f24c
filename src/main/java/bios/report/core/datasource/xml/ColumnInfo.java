/*
 * Holds one column's settings for the XML data source: its index, name, type, the path as given, a
 * filter map, and a path normalized at construction. The constructor removes every match of two
 * shared regular expressions from the original path, trims it, and passes it to
 * SaxParserUtil.removeRedundantParentAxis. The static initializer builds both expressions once,
 * before any instance exists. The getters return the stored values.
 */
package bios.report.core.datasource.xml;

import bios.report.core.chart.ChartStats;

import java.util.HashMap;

class ColumnInfo {

    private int columnIndex;
    private String columnName;
    private String columnType;
    private String columnPath;
    private String columnOriginalPath;
    private HashMap filters;
    /**
     * Shared by all instances; index 0 and 1 are each applied with replaceAll, so both are treated
     * as regular expressions.
     */
    private static String[] patterns;

    public ColumnInfo(int columnIndex, String columnName, String columnType, String columnOriginalPath,
                      HashMap filters) throws XmlException {
        super();
        int checkFlag = XmlException.checkFlag;
        this.columnIndex = columnIndex;
        this.columnName = columnName;
        this.columnType = columnType;
        this.columnOriginalPath = columnOriginalPath;
        // A null columnOriginalPath throws NullPointerException here, because replaceAll is called
        // on it.
        columnPath =
                SaxParserUtil
                        .removeRedundantParentAxis(columnOriginalPath.replaceAll(patterns[0], "").replaceAll(patterns[1],
                                "").trim());
        this.filters = filters;
        // checkFlag was read when the constructor started, so the increment follows the flag's
        // value at that moment.
        if (checkFlag != 0) {
            ChartStats.checkCount++;
        }
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    public String getColumnOriginalPath() {
        return columnOriginalPath;
    }

    public String getColumnPath() {
        return columnPath;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    /**
     * Returns the map passed to the constructor, not a copy, so callers share it.
     */
    public HashMap getFilters() {
        return filters;
    }

    static {
        // Set up the pattern elements
        final String encoded = new String("");
        int i = 0;
        // Decode the elements
        final char[] cb = encoded.toCharArray();
        for (final int cl = cb.length; cl > i; i++) {
            // The key cycles every five characters: index 7 gives 7 % 5 = 2, so that character is
            // XOR-ed with '|'.
            switch (i % 5) {
                case 0:
                    cb[i] ^= '~';
                    break;
                case 1:
                    cb[i] ^= 'U';
                    break;
                case 2:
                    cb[i] ^= '|';
                    break;
                case 3:
                    cb[i] ^= '<';
                    break;
                default:
                    cb[i] ^= '7';
                    break;
            }
        }
        final String b = new String(cb);
        final String first = b.intern();

        // Resets the index so the second string's keys start the cycle at '~' again.
        i = 0;
        final char[] cb1 = "".toCharArray();
        for (final int cl1 = cb1.length; cl1 > i; i++) {
            switch (i % 5) {
                case 0:
                    cb1[i] ^= '~';
                    break;
                case 1:
                    cb1[i] ^= 'U';
                    break;
                case 2:
                    cb1[i] ^= '|';
                    break;
                case 3:
                    cb1[i] ^= '<';
                    break;
                default:
                    cb1[i] ^= '7';
                    break;
            }
        }
        final String s = new String(cb1);
        final String second = s.intern();
        // The first result goes to index 0 and the second to index 1, matching the order in which
        // the constructor applies them.
        ColumnInfo.patterns = new String[]{first, second};
    }
}

/*
 * Serves fixed column metadata for a two-column result: names and the type name come from the
 * static labels array, which the static initializer fills through decode before any instance is
 * used. Column types switch between a fixed INTEGER/CHAR pair and the raw column number, depending
 * on legacyTypes.
 */
package bios.report.core.datasource.ws;

import java.sql.Types;

public class WsResultSetMetaData {
    /**
     * Read on every getColumnType call, so changing it alters the reported types of all instances
     * at once.
     */
    public static boolean legacyTypes;
    private static String[] labels;

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int column) {
        // Appends the column number to the first label, so column 3 yields labels[0] followed by
        // "3".
        return new StringBuffer().append(labels[0]).append(column).toString();
    }

    public String getColumnLabel(int column) {
        return this.getColumnName(column);
    }

    public int getColumnType(int column) {
        if (!legacyTypes) {
            // Column 1 reports INTEGER and every other column reports CHAR.
            return column == 1 ? Types.INTEGER : Types.CHAR;
        }
        // With legacyTypes set, the column number itself is returned as the type code.
        return column;
    }

    public String getColumnTypeName(int column) {
        return labels[1];
    }

    public int getColumnDisplayLength(int column) {
        return 8;
    }

    public int getPrecision(int column) {
        return -1;
    }

    public int getScale(int column) {
        return -1;
    }

    // XOR-decodes an obfuscated literal with a five-value repeating key
    private static String decode(String encoded) {
        // Each character is XORed with the key at index i mod 5, so characters 0 and 5 share key
        // 84. The result is interned, and input with no characters is returned unchanged.
        char[] chars = encoded.toCharArray();
        if (chars.length == 0) return encoded;
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static {
        String[] texts = new String[2];
        texts[0] = decode("");
        texts[1] = decode("");
        labels = texts;
    }
}

package bios.report.core.jdbc.csv;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * <h1>CsvUtil</h1>
 * The CsvUtil class helps the classes in the csv package.
 */
public class CsvUtil {
    public static final String tokenA;
    public static final String tokenB;
    public static final String tokenC;
    public static final String tokenD;
    public static final String nullMarker;
    public static final String[] maskedTokens;
    public static final String placeholderPrefix;
    public static int flag;
    private static String[] table;

    /**
     * Static initializer for CsvUtil
     */
    static {
        tokenD = decodeString(decodeChars(""));
        tokenB = decodeString(decodeChars(""));
        placeholderPrefix = decodeString(decodeChars(""));
        tokenA = decodeString(decodeChars(""));
        nullMarker = decodeString(decodeChars(""));
        tokenC = decodeString(decodeChars(""));
        table = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
        maskedTokens = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
    }

    /**
     * Searches for the target string and changes it to a replacement string.
     *
     * @param line      original string
     * @param target    string to find
     * @param replace   string to change
     * @return string with the text changed
     */
    public static String replaceAll(String line, String target, String replace) {
        if (line == null) return null;
        StringBuffer buffer = new StringBuffer();
        int start = 0, stop = 0;
        boolean loop = true;
        while (loop) {
            start = line.indexOf(target);
            stop = start + target.length();
            if (start != -1) {
                String replacedLine = line.substring(0, start) + replace;
                buffer.append(replacedLine);
                line = line.substring(stop);
            } else {
                loop = false;
                buffer.append(line);
            }
        }
        String result = buffer.toString();
        if (result.equals("")) result = line;
        else result = buffer.toString();
        return result;
    }

    /**
     * Changes the byte array to hexadecimal string, if possible.
     *
     * @param bytes         byte array to change
     * @return hexadecimal string of the bytes
     */
    public static String toHexString(byte[] bytes) {
        String result = null;
        try {
            if (bytes == null) return null;
            ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
            result = streamToHex(byteStream);
        }
        catch (Exception ignored) {}
        return result;
    }

    /**
     * Results in the string if it is quoted list reference.
     *
     * @param value     string to search
     * @param list      list to compare
     * @return referenced string, the originial string, or null
     */
    public static String resolveListRef(String value, List list) {
        if (value == null) return null;
        String result = value;
        if (result.startsWith(table[5])) {
            int index = Integer.valueOf(result.substring(table[5].length()));
            if(list.get(index - 1) != null) result = list.get(index - 1).toString();
            else result = null;
        }
        return result;
    }

    /**
     * Removes the quotes from the string, if it is quoted.
     *
     * @param value     string to remove quotes
     * @return unquoted string, or null
     */
    public static String unquote(String value) {
        if (value == null) return null;
        String result = value;
        if (result.startsWith("") && result.endsWith("")) {
            if (result.equals(table[7])) result = "";
            else {
                int start = result.indexOf("") + 1;
                int end   = result.lastIndexOf("");
                result = result.substring(start, end);
            }
        } else if (result.equals(table[6])) result = null;
        return result;
    }

    /**
     * Returns an array of strings with all line feeds and carriage returns replaced.
     *
     * @param line          array of strings
     * @param lineSeparator replacement of LF
     * @param crReplacement replacement of CR
     * @return string array with replaced
     */
    public static String[] replaceNewlines(String[] line, String lineSeparator, String crReplacement) {
        String[] lines = new String[line.length];
        for (int j = 0; j < line.length; j++) {
            if (line[j] != null) {
                lines[j] = replaceAll(line[j], "\n", lineSeparator);
                lines[j] = replaceAll(lines[j], "\r", crReplacement);
            }
        }
        return lines;
    }

    /**
     * Compares the strings given.
     *
     * @param s1    string to compare
     * @param s2    string to compare
     * @return true if the same, false otherwise
     */
    public static boolean equalsNullable(String s1, String s2) {
        boolean result = false;
        if (s1 == null && s2 == null) result = true;
        else if (s1 == null && s2 != null) result = false;
        else if (s1 != null && s2 == null) result = false;
        else if (s1.equals(s2)) result = true;
        else if (s1 != null && s1.equals(nullMarker) && s2 != null) result = true;
        else if (s2 != null && s2.equals(nullMarker) && s1 != null) result = true;
        return result;
    }

    /**
     * Generates a byte array from a hex String. Turns a hexadecimal representation
     * of a byte array into an array of bytes.
     *
     * @param s     hexadecimal string to change
     * @return bytes of the input
     */
    public static byte[] fromHex(String s) {
        // Create a byte array to hold the value.
        byte[] bytes = new byte[s.length()/2];
        // Digits for hex string.
        final char[] hexDigits = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        // Create a temporary lookup table
        byte[] lookup = new byte[256];
        for (int i = 0; i < hexDigits.length; i++) lookup[hexDigits[i]] = (byte) i;
        int pos = 0;
        for(int j = 0; j < bytes.length; j++) {
            bytes[j] = (byte)(lookup[s.charAt(pos++)] << 4);
            bytes[j] += lookup[s.charAt(pos++)];
        }
        return bytes;
    }

    /**
     * Turns the bytes of a stream into a hexadecimal representation.
     *
     * @param is    stream to change
     * @return string of a hexadecimal representation
     */
    public static String streamToHex(InputStream is) throws IOException {
        String result = "";
        try {
            final char[] hexDigits = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
            int i;
            StringBuffer buf = new StringBuffer();
            while( (i=is.read()) >= 0 ) {
                buf.append( hexDigits[ (i >> 4) & 0x0f] );
                buf.append( hexDigits[ i & 0x0f] );
            }
            result = buf.toString();
        }
        catch (Exception e) { throw new IOException(e.getMessage()); }
        return result;
    }

    /**
     * Changes the parameters in the string and sets the parameters in the HashMap.
     *
     * @param line          string to change
     * @param paraMap       HashMap for the parameters
     * @return changed string
     */
    public static String maskTokens(String line, HashMap paraMap) {
        String result = line;
        String placeholder = "";
        int start = 0, stop = 0;
        int suffixCounter = 1;
        for(int i = 0; i < maskedTokens.length;i++) {
            StringBuffer buffer = new StringBuffer();
            boolean loop = true;
            while(loop) {
                start = result.toUpperCase().indexOf(maskedTokens[i].toUpperCase()); //every indexOf points on the first entry
                stop  = start + maskedTokens[i].length();
                if (start != -1) {
                    placeholder = placeholderPrefix + String.valueOf(suffixCounter);
                    while (paraMap.containsKey(placeholder)) {
                        suffixCounter++;
                        placeholder = placeholderPrefix + String.valueOf(suffixCounter);
                    }
                    String replacedLine = result.substring(0, start) + placeholder;
                    buffer.append(replacedLine);
                    paraMap.put(placeholder, result.substring(start, stop));
                    result = result.substring(stop);
                } else {
                    loop = false;
                    buffer.append(result);
                }
            }
            if (!buffer.toString().equals("")) result = buffer.toString();
        }
        return result;
    }

    /**
     * Changes the parameters back to their original form.
     *
     * @param line          string to change
     * @param paraMap       HashMap for the parameters
     * @return changed string
     */
    public static String unmaskTokens(String line, HashMap paraMap) {
        String token = "";
        String result = line;
        // descending order: a placeholder comes before the shorter ones it starts with (10 before 1)
        Iterator iterate = new TreeMap(paraMap).descendingKeySet().iterator();
        while (iterate.hasNext()) {
            Object placeholder = iterate.next();
            token = (String) paraMap.get(placeholder.toString());
            if (token != null) {
                result = replaceAll(result, placeholder.toString(), token);
            }
        }
        return result;
    }

    /**
     * Checks if the strings are true.
     *
     * @param line          string to check
     * @return true or false for the string
     */
    public static boolean isTrueValue(String line) {
        if (line == null) return false;
        if (line.equalsIgnoreCase(table[1]) || line.equalsIgnoreCase(table[2]) || line.equalsIgnoreCase(table[4])|| line.equalsIgnoreCase(table[3]) || line.equalsIgnoreCase(table[0])) return true;
        return false;
    }

    /**
     * Decodes a character from the string.
     *
     * @param str           string to check
     * @return decoded chars
     */
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            int k = 0;
            if (chars.length != 0) chars[k] = (char) (chars[k] ^ '1');
        }
        return chars;
    }

    /**
     * Decodes a key value for the string.
     *
     * @param arr           char array
     * @return decoded array
     */
    private static String decodeString(char[] arr) {
        for (int i=0, j=arr.length; i < j;) {
            char ch = arr[i];
            switch (i % 5) {
                case 0:  ch = (char) (ch ^ '\016'); break;
                case 1:  ch = (char) (ch ^ '\021'); break;
                case 2:  ch = (char) (ch ^ 's');    break;
                case 3:  ch = (char) (ch ^ '\021'); break;
                default: ch = (char) (ch ^ '1');    break;
            }
            arr[i] = ch;
            i++;
        }
        return new String(arr).intern();
    }
}

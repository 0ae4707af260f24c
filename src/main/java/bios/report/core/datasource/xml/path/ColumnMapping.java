/*
 * Parses a one-line text specification into a key, a pattern and an ordered array of ColumnEntry
 * objects, and indexes the entries by their keys. The constructor does all parsing and rejects
 * malformed input with an XmlException. After that, callers look up entry positions with indexOf,
 * gather names from every pattern with getNames, or rewrite text across all patterns with replace,
 * which changes this object and its entries in place.
 */
package bios.report.core.datasource.xml.path;

import bios.report.core.datasource.xml.XmlException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ColumnMapping {
    private String key;
    private String pattern;
    private ColumnEntry[] entries;
    /**
     * Maps each entry key to its 1-based position; for a duplicate key, the later entry's position
     * overwrites the earlier one.
     */
    private Map indexByName;
    /**
     * Filled once by the static initializer: element 1 is the top-level separator, and element 0
     * is the text given to every XmlException thrown here.
     */
    private static String[] strings;

    static {
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
    }

    // Reverses the XOR scrambling applied to the stored literals
    private static String decode(String text) {
        // Each character is XORed with a mask chosen by its position modulo 5, so position 7 uses
        // case 2 and mask 39; applying the same masks twice restores the input.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 98;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public ColumnMapping(String text) throws XmlException {
        this.indexByName = new HashMap();
        List list = new ArrayList();
        // At least two tokens, the key and the pattern, are required; a third token is optional.
        String[] tokens = text.trim().split(strings[1]);
        if (tokens.length < 2) throw new XmlException(strings[0]);
        this.key = tokens[0].trim();
        this.pattern = tokens[1].trim();
        if (!this.pattern.startsWith("") || !this.pattern.endsWith("")) {
            throw new XmlException(strings[0]);
        }
        // Removes one enclosing character from each end, so a five-character token keeps its
        // middle three.
        this.pattern = this.pattern.substring(1, this.pattern.length() - 1);
        String[] expressions = new String[0];
        // If the third token is absent or blank, the mapping has no entries.
        if (tokens.length >= 3) {
            if (tokens[2].trim().length() > 0) {
                expressions = tokens[2].trim().split("");
            }
        }
        for (int i = 0; i < expressions.length; i++) {
            String part = expressions[i].trim();
            if (!part.startsWith("") || !part.endsWith("")) {
                throw new XmlException(strings[0]);
            }
            part = part.substring(1, part.length() - 1);
            String[] pair = part.split("");
            if (pair.length < 2) throw new XmlException(strings[0]);
            String filter = "";
            // The filter defaults to empty when an entry has only two parts; any parts after the
            // third are ignored.
            if (pair.length >= 3) {
                filter = pair[2].trim();
            }
            list.add(new ColumnEntry(pair[0].trim(), pair[1].trim(), filter));
        }
        this.entries = new ColumnEntry[list.size()];
        list.toArray(this.entries);
        // Positions start at 1, which leaves -1 free to mean an unknown key; the first entry maps
        // to 1.
        for (int j = 0; j < this.entries.length; j++) {
            this.indexByName.put(ColumnEntry.getKey(this.entries[j]), new Integer(j + 1));
        }
    }

    public int indexOf(String key) {
        Integer value = (Integer) this.indexByName.get(key);
        return value == null ? -1 : value.intValue();
    }

    public String getKey() {
        return this.key;
    }

    public ColumnEntry[] getEntries() {
        // Returns the internal array itself, so changes made by the caller affect this mapping.
        return this.entries;
    }

    public String getPattern() {
        return this.pattern;
    }

    /**
     * The same list and set are passed to TextUtils.addNames for every pattern, the top-level
     * pattern first and then each entry in order, so the result follows that order.
     */
    public String[] getNames() {
        List result = new ArrayList();
        HashSet names = new HashSet();
        TextUtils.addNames(result, names, TextUtils.splitNames(getPattern()));
        for (int i = 0; i < getEntries().length; i++) {
            TextUtils.addNames(result, names, TextUtils.splitNames(getEntries()[i].getPattern()));
        }
        String[] ret = new String[result.size()];
        for (int j = 0; j < ret.length; j++) {
            ret[j] = (String) result.get(j);
        }
        return ret;
    }

    /**
     * Rewrites the stored pattern and every entry in place; nothing is copied.
     */
    public void replace(String oldValue, String newValue) {
        this.pattern = TextUtils.replace(this.pattern, oldValue, newValue);
        for (int i = 0; i < this.entries.length; i++) {
            this.entries[i].replace(oldValue, newValue);
        }
    }

    /**
     * Static package-level access to the key and entries without calling the instance getters.
     */
    static String keyOf(ColumnMapping mapping) {
        return mapping.key;
    }

    static ColumnEntry[] entriesOf(ColumnMapping mapping) {
        return mapping.entries;
    }
}

package bios.report.core.jdbc.csv;

import java.util.HashMap;

/**
 * <h1>CaseInsensitiveMap</h1>
 * The CaseInsensitiveMap class is a HashMap that stores and looks up its string keys in lower case.
 */
public class CaseInsensitiveMap extends HashMap {
    /**
     * Returns the value stored under the lower-cased key.
     *
     * @param key   key to find
     * @return value of the key
     */
    public Object get(Object key) {
        String lowercaseKey = ((String) key).toLowerCase();
        return super.get(lowercaseKey);
    }

    /**
     * Creates a new entry.
     *
     * @param key           key to find
     * @param value         value of the key
     * @return previous value of the key
     */
    public Object put(Object key, Object value) {
        String lowercaseKey = ((String) key).toLowerCase();
        return super.put(lowercaseKey, value);
    }
}

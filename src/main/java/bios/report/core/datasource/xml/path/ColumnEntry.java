/*
 * Holds a key, a path pattern and a filter text; replace rewrites every literal occurrence in the
 * pattern, and the key is read only through a static package-level accessor.
 */
package bios.report.core.datasource.xml.path;

public class ColumnEntry {
    private String key;
    private String pattern;
    private String filter;

    public ColumnEntry(String key, String pattern, String filter) {
        this.key = key;
        this.pattern = pattern;
        this.filter = filter;
    }

    static String getKey(ColumnEntry entry) {
        return entry.key;
    }

    public String getPattern() {
        return this.pattern;
    }

    public void replace(String oldValue, String newValue) {
        this.pattern = TextUtils.replace(this.pattern, oldValue, newValue);
    }
}

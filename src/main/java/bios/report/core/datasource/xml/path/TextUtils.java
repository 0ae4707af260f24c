/*
 * Static helpers for path patterns: pulling names out with a regex, merging name lists without
 * repeats, and literal text replacement.
 */
package bios.report.core.datasource.xml.path;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TextUtils {
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][\\w.:-]*");

    /**
     * @return the element and attribute names of a path pattern, in order
     */
    static String[] splitNames(String pattern) {
        List names = new ArrayList();
        Matcher matcher = NAME.matcher(pattern);
        while (matcher.find()) {
            names.add(matcher.group());
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * Appends each name not yet seen.
     */
    static void addNames(List result, Set seen, String[] names) {
        for (int i = 0; i < names.length; i++) {
            // Set.add returns false for a repeat, so the first occurrence keeps its place.
            if (seen.add(names[i])) {
                result.add(names[i]);
            }
        }
    }

    static String replace(String text, String oldValue, String newValue) {
        return text.replace(oldValue, newValue);
    }
}

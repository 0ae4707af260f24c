package bios.report.core.datasource.xml;

import java.util.LinkedList;

public class SaxParserUtil {

    /**
     * Drops each step that a following ".." leaves again: "a/b/../c" becomes "a/c".
     * Leading ".." steps stay.
     */
    public static String removeRedundantParentAxis(String path) {
        String[] parts = path.split("/", -1);
        LinkedList steps = new LinkedList();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("..") && !steps.isEmpty() && !steps.getLast().equals("..")
                    && !steps.getLast().equals("")) {
                steps.removeLast();
            } else {
                steps.add(parts[i]);
            }
        }
        return String.join("/", steps);
    }

    /**
     * @return true if both values are null, or if their trimmed texts are equal
     */
    public static boolean isTwoValueMatch(Object first, Object second) {
        if (first == null || second == null) {
            return first == second;
        }
        return first.toString().trim().equals(second.toString().trim());
    }
}

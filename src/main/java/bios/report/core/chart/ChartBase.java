package bios.report.core.chart;

import java.util.Vector;

/**
 * Base of the chart views that are built with a number of series and
 * categories.
 */
public class ChartBase extends ChartStats {

    public ChartBase(int seriesCount) {
        super(seriesCount, 1);
    }

    public ChartBase(int seriesCount, int categoryCount) {
        super(seriesCount, categoryCount);
    }

    public void setLabel(ChartModel model) {
        setModel(model);
    }

    /**
     * Splits a string at each delimiter, which is left out. An empty
     * delimiter gives the string back as one piece.
     */
    public static String[] split(String s, String delimiter) {
        Vector pieces = new Vector();
        int start = 0;
        for (int end; delimiter.length() > 0 && (end = s.indexOf(delimiter, start)) >= 0; start = end + delimiter.length()) {
            pieces.addElement(s.substring(start, end));
        }
        pieces.addElement(s.substring(start));
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }
}

package bios.report.core.chart;

/**
 * Root of the chart components. Holds the flow counters that other packages read.
 */
public class ChartStats {
    public static int flag;
    public static int state;
    public static int flowCounter;
    public static int checkCount;
}

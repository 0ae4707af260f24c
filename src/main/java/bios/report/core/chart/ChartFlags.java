package bios.report.core.chart;

/**
 * Flow flag read by ChartOptions.setLabel; it stays false.
 */
public class ChartFlags {
    public static boolean alternate;
}

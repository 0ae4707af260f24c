package bios.report.core.chart.area;

/**
 * Flow flag read by Gauge; stays 0.
 */
public class AreaFlags {
    public static int mode;
}

package bios.report.core.chart.area;

import bios.report.core.chart.ChartFactory;

/**
 * Configuration of the chart panels: the engine class they load for the
 * time-series, stats and gauge types.
 */
public class ChartConfig {
    public static String factoryClassName = ChartFactory.class.getName();
}

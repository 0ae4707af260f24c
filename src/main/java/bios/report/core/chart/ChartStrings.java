package bios.report.core.chart;

/**
 * Text helpers of the chart components that are not chart views.
 */
public class ChartStrings {

    public static String[] split(String s, String delimiter) {
        return ChartBase.split(s, delimiter);
    }
}

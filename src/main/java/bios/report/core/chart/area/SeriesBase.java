/*
 * An axis subclass that only passes its host to ChartAxis.
 */
package bios.report.core.chart.area;

import bios.report.core.chart.ChartAxis;
import bios.report.core.chart.ChartStats;

public class SeriesBase extends ChartAxis
{
	public SeriesBase(ChartStats host)
	{
		super(host);
	}
}

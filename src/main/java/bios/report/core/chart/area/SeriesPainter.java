/*
 * Supplies a ChartPainter with bounds and painting by forwarding to the host: data bounds come
 * from the host itself, while view bounds, per-series bounds and painting come from the host's
 * renderer.
 */
package bios.report.core.chart.area;

import bios.report.core.chart.ChartAxis;
import bios.report.core.chart.ChartPainter;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Paints a chart by delegating to the renderer of its host.
 */

public class SeriesPainter extends ChartPainter
{
	/**
	 * Set only by the constructor and used by every method here, so it must not be null.
	 */
	ChartHost host;

	public SeriesPainter(ChartHost host)
	{
		this.host = host;
	}

	protected Rectangle getDataBounds()
	{
		return host.getChartBounds();
	}

	protected Rectangle getViewBounds()
		{ return host.getRenderer().getPlotBounds(); }

	protected Rectangle getBoundsFor(ChartAxis series)
	{
		return host.getRenderer().getSeriesBounds(series);
	}

	protected void paintContent(Graphics g)
		{ host.getRenderer().paint(g); }

	protected void paintItem(Graphics g, ChartAxis series, Rectangle dataBounds)
		{ host.getRenderer().paintSeries(g, dataBounds); }
}

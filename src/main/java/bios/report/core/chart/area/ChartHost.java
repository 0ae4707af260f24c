package bios.report.core.chart.area;

import bios.report.core.chart.ChartAxis;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The chart a SeriesPainter paints for: its bounds and its renderer.
 */
public interface ChartHost
{
	Rectangle getChartBounds();

	Renderer getRenderer();

	interface Renderer
	{
		Rectangle getPlotBounds();

		Rectangle getSeriesBounds(ChartAxis series);

		void paint(Graphics g);

		void paintSeries(Graphics g, Rectangle dataBounds);
	}
}

package bios.report.core.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Base of the chart renderers. A renderer lays out and paints the chart it
 * belongs to, finds the item under a point and shows the label of the
 * item under the mouse. The subclasses fill in the hooks.
 */
public class ChartView extends RenderFlags {

	protected boolean is3D;

	/** the offset of the 3-D back plane, shared with the chart */
	protected Point depth;

	/** the plot rectangle of the last paint */
	Rectangle bounds;

	/** the category and the series under the mouse, -1 if none */
	protected int selectedSeries = -1;
	protected int selectedCategory = -1;

	/** the mouse position over the item */
	protected Point hoverPoint = new Point(-1, -1);

	protected ChartLegend legend;
	protected ChartOptions legendArea;
	protected ChartPainter valueAxis;

	public ChartView(ChartStats chart) {
		super(chart);
		depth = chart.depth;
	}

	protected int seriesCount() {
		return chart.getSeriesCount();
	}

	protected int getCategoryCount() {
		return chart.getCategoryCount();
	}

	/** Returns the point under a pixel position, or <code>null</code>. */
	public DataPoint itemAt(Point point) {
		return null;
	}

	/** Brings the renderer to the size of the chart's data. */
	protected void dataSizeChanged() {
	}

	/** Draws the legend symbol of a series; -1 as category means legend size. */
	protected void drawSymbol(Graphics g, int series, int category, int x, int y, Color color) {
	}

	/** Paints the chart. */
	protected void paintBars(Graphics g) {
		paintChart(g, !chart.hasOpaqueBackground());
	}

	/**
	 * Paints the chart: background, layout, value axis, data, legend and the
	 * label of the item under the mouse.
	 */
	protected void paintChart(Graphics g, boolean transparent) {
		Dimension size = chart.getSize();
		if (!transparent) {
			g.setColor(chart.getBackground());
			g.fillRect(0, 0, size.width, size.height);
		}
		Rectangle r = new Rectangle(10, 10, size.width - 20, size.height - 20);
		layoutChart(r);
		if (!r.equals(bounds)) {
			chart.layoutDirty = true;
		}
		bounds = r;
		dataSizeChanged();
		Rectangle dataBounds = dataBounds(r);
		layoutBars(r, dataBounds);
		paintSeries(g, chart.scale, r);
		paintContent(g, r, dataBounds);
		paintOverlays(g, r);
		if (legendArea != null && legendArea.isLegendVisible()) {
			legend.paintLegend(g, legendArea, r, chart.getLegendLabels());
		}
		if (selectedSeries >= 0 && selectedCategory >= 0 && hasLabelAt(selectedCategory)) {
			String text = chart.formatLabel(selectedCategory, selectedSeries, 3, true, null);
			Font font = fontFor(null);
			g.setFont(font);
			paintLabel(g, text, r, selectedSeries, selectedCategory, font, metricsFor(font));
		}
	}

	/** Lays out the chart around the plot rectangle and shrinks it to the plot. */
	protected void layoutChart(Rectangle r) {
	}

	/** Returns the rectangle the data is laid out in. */
	Rectangle dataBounds(Rectangle r) {
		return r;
	}

	/** Lays out the data in the plot. */
	protected void layoutBars(Rectangle r, Rectangle dataBounds) {
	}

	/** Paints the value axis. */
	protected void paintSeries(Graphics g, ChartAxis axis, Rectangle r) {
	}

	/** Paints the data. */
	protected void paintContent(Graphics g, Rectangle r, Rectangle dataBounds) {
	}

	void paintOverlays(Graphics g, Rectangle r) {
	}

	/** Paints the label of the item under the mouse. */
	protected void paintLabel(Graphics g, String label, Rectangle r, int category, int series, Font font, FontMetrics fm) {
	}

	/** Returns <code>true</code> if the items of a series show a label under the mouse. */
	protected boolean hasLabelAt(int series) {
		return false;
	}
}

package bios.report.core.chart;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Base of the renderers with a category axis. Other renderers can be laid
 * over one: they share its plot and its category labels.
 */
public class ChartBase2 extends ChartView {

	/** the renderers laid over this one */
	Vector overlays = new Vector();

	/** the renderer this one is laid over, or <code>null</code> */
	ChartBase2 baseChart;

	public ChartBase2(ChartStats chart) {
		super(chart);
	}

	/** Returns <code>true</code> if this renderer paints the category labels. */
	protected boolean usesLabels() {
		return false;
	}

	/** Paints the category labels along the plot. */
	void paintCategoryLabels(Graphics g, Rectangle r) {
	}

	/** Returns the part of a plot rectangle that the data of an overlay may take. */
	protected Rectangle shrinkToBars(Rectangle r) {
		return r;
	}

	Rectangle dataBounds(Rectangle r) {
		return baseChart != null ? baseChart.shrinkToBars(new Rectangle(r)) : r;
	}

	void paintOverlays(Graphics g, Rectangle r) {
		for (int i = 0; i < overlays.size(); i++) {
			ChartBase2 overlay = (ChartBase2) overlays.elementAt(i);
			overlay.bounds = r;
			overlay.dataSizeChanged();
			Rectangle dataBounds = overlay.dataBounds(r);
			overlay.layoutBars(r, dataBounds);
			overlay.paintContent(g, r, dataBounds);
		}
	}
}

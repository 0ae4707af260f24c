package bios.report.core.chart;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Paints the value axis of a chart: its line, ticks, tick labels and grid.
 */
public class ChartPainter {

	/** the pixel of the value zero on each value axis */
	int[] baselines = new int[1];

	public ChartPainter() {
	}

	/** Fixes the scale for the plot rectangle. */
	void prepareLayout(ChartAxis axis, Rectangle r) {
		int count = axis.host.getValueAxisCount();
		if (baselines.length != count) {
			baselines = new int[count];
		}
		for (int i = 0; i < count; i++) {
			baselines[i] = axis.toPixel(i, 0, r);
		}
	}

	/** Takes the room of the tick labels from the plot rectangle. */
	void finishLayout(ChartAxis axis, Rectangle r) {
		FontMetrics fm = axis.host.getFontMetrics(axis.host.getFont());
		if (axis.host.getDirection() == 1) {
			int width = 0;
			double step = tickStep(axis);
			for (double v = firstTick(axis, step); v <= axis.getMaxValue(0); v += step) {
				width = Math.max(width, fm.stringWidth(axis.host.formatValue(0, v)));
			}
			r.x += width + 6;
			r.width -= width + 6;
		} else {
			r.height -= fm.getHeight() + 4;
		}
	}

	/** Paints the grid, the tick labels and the axis lines around the plot. */
	void paint(Graphics g, ChartAxis axis, Rectangle r) {
		ChartStats chart = axis.host;
		boolean vertical = chart.getDirection() == 1;
		int dx = chart.is3D() ? chart.depth.x : 0;
		int dy = chart.is3D() ? chart.depth.y : 0;
		g.setFont(chart.getFont());
		FontMetrics fm = g.getFontMetrics();
		double step = tickStep(axis);
		for (double v = firstTick(axis, step); v <= axis.getMaxValue(0); v += step) {
			int p = axis.toPixel(0, v, r);
			String label = chart.formatValue(0, v);
			g.setColor(chart.getLineColor());
			if (vertical) {
				if (chart.getGridVisible()) {
					g.drawLine(r.x, p, r.x + r.width, p);
					g.drawLine(r.x - dx, p - dy, r.x, p);
				}
				g.setColor(chart.getForeground());
				g.drawString(label, r.x - dx - fm.stringWidth(label) - 4, p - dy + fm.getAscent() / 2);
			} else {
				if (chart.getGridVisible()) {
					g.drawLine(p, r.y, p, r.y + r.height);
					g.drawLine(p - dx, r.y + r.height - dy, p, r.y + r.height);
				}
				g.setColor(chart.getForeground());
				g.drawString(label, p - dx - fm.stringWidth(label) / 2, r.y + r.height - dy + fm.getAscent() + 2);
			}
		}
		g.setColor(chart.getLineColor());
		g.drawLine(r.x - dx, r.y - dy, r.x - dx, r.y + r.height - dy);
		g.drawLine(r.x - dx, r.y + r.height - dy, r.x + r.width - dx, r.y + r.height - dy);
	}

	/** Returns a round distance between ticks, about a fifth of the range. */
	private static double tickStep(ChartAxis axis) {
		double range = (axis.getMaxValue(0) - axis.getMinValue(0)) / 5;
		if (!(range > 0) || Double.isInfinite(range)) {
			return 0;
		}
		double unit = Math.pow(10, Math.floor(Math.log10(range)));
		double n = range / unit;
		return (n < 1.5 ? 1 : n < 3 ? 2 : n < 7 ? 5 : 10) * unit;
	}

	private static double firstTick(ChartAxis axis, double step) {
		return step > 0 ? Math.ceil(axis.getMinValue(0) / step) * step + 0.0 : Double.MAX_VALUE;
	}

	protected Rectangle getDataBounds() {
		return null;
	}

	protected Rectangle getViewBounds() {
		return null;
	}

	protected Rectangle getBoundsFor(ChartAxis series) {
		return null;
	}

	protected void paintContent(Graphics g) {
	}

	protected void paintItem(Graphics g, ChartAxis series, Rectangle dataBounds) {
	}
}

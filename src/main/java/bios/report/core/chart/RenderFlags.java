package bios.report.core.chart;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

/**
 * Base of the parts that draw a chart (its renderer and its legend): the
 * chart they draw and the text, colour and image helpers they share.
 */
public class RenderFlags {

	/** flow flags; they stay false and 0 */
	public static boolean flag;
	public static int mode;

	static int level;

	public static Cursor defaultCursor = Cursor.getDefaultCursor();
	public static Cursor linkCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	public static Cursor scrollCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);

	protected ChartStats chart;

	public RenderFlags(ChartStats chart) {
		this.chart = chart;
	}

	public static void setLevel(int level) {
		RenderFlags.level = level;
	}

	/** Returns the number of series of the chart. */
	int getItemCount() {
		return chart.getSeriesCount();
	}

	/** Returns the font set for a key, else the chart font. */
	protected Font fontFor(String key) {
		Font font = key != null ? (Font) chart.fonts.get(key) : null;
		return font != null ? font : chart.getFont();
	}

	protected FontMetrics metricsFor(Font font) {
		return chart.getFontMetrics(font);
	}

	/** Returns the text set for a key, or <code>null</code>. */
	protected String labelFor(String key) {
		return chart.getParameter(key);
	}

	/** Returns the angle set for a key, in degrees; 0 if none is set. */
	protected int rotationFor(String key) {
		try {
			String angle = labelFor(key);
			return angle != null ? Integer.parseInt(angle.trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Returns the size of a text of one or more lines. */
	protected Dimension textSize(String s, FontMetrics fm) {
		Dimension size = new Dimension(0, 0);
		if (s == null || fm == null) {
			return size;
		}
		String[] lines = ChartBase.split(s, "\n");
		for (int i = 0; i < lines.length; i++) {
			size.width = Math.max(size.width, fm.stringWidth(lines[i]) + 2);
			size.height += fm.getMaxAscent() + (lines.length > 1 ? 1 : 2);
		}
		return size;
	}

	/** Returns the bounding box of a size turned by an angle in degrees. */
	protected Dimension rotatedSize(Dimension size, int angle) {
		double a = Math.toRadians(angle);
		double cos = Math.abs(Math.cos(a));
		double sin = Math.abs(Math.sin(a));
		return new Dimension((int) Math.round(size.width * cos + size.height * sin),
				(int) Math.round(size.width * sin + size.height * cos));
	}

	/** Returns the size of the image set for a key; (0, 0) if there is none. */
	protected Dimension getImageSize(String key) {
		Image image = key != null ? chart.getImage(key) : null;
		if (image == null) {
			return new Dimension(0, 0);
		}
		return new Dimension(image.getWidth(chart), image.getHeight(chart));
	}

	protected Color shade(Color c) {
		return c != null ? c.darker() : null;
	}

	protected Color tint(Color c) {
		return c != null ? c.brighter() : null;
	}

	/**
	 * Draws a text of one or more lines. Unturned, (x, y) is the start of the
	 * first baseline; turned, it is the top left corner of the turned box.
	 * The lines are aligned left (-1), centred (0) or right (1) in the size.
	 */
	protected void drawText(Graphics g, String s, int x, int y, Dimension size, int align, int angle, boolean underline) {
		if (s == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		FontMetrics fm = g2.getFontMetrics();
		if (angle % 180 != 0) {
			Dimension box = rotatedSize(size, angle);
			g2.translate(x + box.width / 2.0, y + box.height / 2.0);
			g2.rotate(Math.toRadians(-angle));
			x = -size.width / 2;
			y = -size.height / 2 + fm.getMaxAscent();
		}
		String[] lines = ChartBase.split(s, "\n");
		for (int i = 0; i < lines.length; i++) {
			int lineX = x;
			if (align == 0) {
				lineX = x + (size.width - fm.stringWidth(lines[i])) / 2;
			} else if (align == 1) {
				lineX = x + size.width - fm.stringWidth(lines[i]);
			}
			g2.drawString(lines[i], lineX, y);
			if (underline) {
				g2.drawLine(lineX, y + 1, lineX + fm.stringWidth(lines[i]), y + 1);
			}
			y += fm.getMaxAscent() + 1;
		}
		g2.dispose();
	}

	/** Draws a text in a framed box kept inside the chart. */
	protected void drawLabelText(Graphics g, String s, int x, int y, Dimension size, Color color, FontMetrics fm) {
		Dimension chartSize = chart.getSize();
		x = Math.max(3, Math.min(x, chartSize.width - size.width - 3));
		y = Math.max(fm.getAscent() + 3, Math.min(y, chartSize.height - size.height + fm.getAscent() - 3));
		int top = y - fm.getAscent() - 1;
		g.setColor(chart.getBackground());
		g.fillRect(x - 2, top, size.width + 3, size.height);
		g.setColor(color);
		g.drawRect(x - 3, top - 1, size.width + 4, size.height + 1);
		g.setColor(chart.getForeground());
		drawText(g, s, x, y, size, -1, 0, false);
	}

	/** Draws a bevelled button. */
	protected void drawButton(Graphics g, Color color, int x, int y, int w, int h, boolean pressed) {
		g.setColor(color);
		g.fill3DRect(x, y, w, h, !pressed);
	}
}

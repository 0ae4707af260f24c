/*
 * Paints the panel's AWT children into an off-screen image the size of the panel, then copies that
 * image to the screen in one step. The image is dropped whenever the panel is invalidated and is
 * rebuilt on the next paint.
 */
package bios.report.core.chart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Panel;

/**
 * AWT 차트를 buffered view 로 보여줍니다. 
 */
@SuppressWarnings("serial")
public class BufferedPanel extends Panel {
	private Image buffer;

	public BufferedPanel() {
	}

	public BufferedPanel(LayoutManager lm) {
		super(lm);
	}

	public void clearBuffer() {
		if (buffer != null) {
			buffer.flush();
			buffer = null;
			System.gc();
		}
	}

	/**
	 * Removes the image buffer when container gets invalidated.
	 * 
	 */
	@Override
	public void invalidate() {
		super.invalidate();
		clearBuffer();
	}

	/**
	 * Overrides Component.update to paint directly.
	 */
	@Override
	public void update(Graphics g) {
		// Skips the default background clear, so the screen is not wiped before the buffered copy
		// arrives.
		paint(g);
	}

	@Override
	public void paint(Graphics graphics) {
		Dimension size = getSize();

		if (buffer == null && size != null && size.width > 0 && size.height > 0) {
			try {
				buffer = createImage(size.width, size.height);
			} catch (Throwable ignore) {
			}
		}
		// A zero or negative size paints nothing.
		if (size == null || size.width <= 0 || size.height <= 0) {
			return;
		}

		Graphics target = graphics;
		if (buffer != null) {
			target = buffer.getGraphics();
		}

		target.setClip(0, 0, size.width, size.height);
		super.paint(target);
		if (buffer == null) {
			return;
		}
		graphics.drawImage(buffer, 0, 0, null);
		target.dispose();
	}

}

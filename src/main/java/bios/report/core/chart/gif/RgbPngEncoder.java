/*
 * Encodes RGB PNG data: the base class writes an 8-bit header carrying color type 2, and setPixels
 * converts each pixel through the color model into three bytes, deflating one filtered scanline
 * per source row.
 */
package bios.report.core.chart.gif;

import java.awt.image.ColorModel;
import java.io.IOException;

/** {@link PngEncoder} for RGB images.
 *
 */
public class RgbPngEncoder extends PngEncoder {

    /**
     * <p>Constructor for RgbPngEncoder.</p>
     *
     * @param compressionLevel a int.
     */
    RgbPngEncoder(int compressionLevel) {
        super(compressionLevel);
        // PNG color type 2 is truecolor without alpha.
        colorType = 2;
    }

    /** {@inheritDoc} */
    public void setPixels(int x, int y, int w, int h,
            ColorModel color,
            int[] pixels, int offset,
            int scanSize) {
        if (color == null || pixels == null) {
            return;
        }

        // One filter byte plus three bytes per pixel, so width 4 needs 13 bytes; the buffer is
        // reused and only grows.
        if (row == null || row.length < w * 3 + 1) {
            row = new byte[w * 3 + 1];
        }

        int index;
        int pos;
        for (int i = 0; i < h; i++) {
            row[0] = 0;

            pos = 1;
            index = offset + i * scanSize;
            for (int ix = 0; ix < w; ix++) {
                // getRGB returns packed ARGB; the alpha in the top byte is dropped here.
                int rgb = color.getRGB(pixels[index]);
                row[pos] = (byte) ((rgb >> 16) & 0xFF);
                row[pos + 1] = (byte) ((rgb >> 8) & 0xFF);
                row[pos + 2] = (byte) (rgb & 0xFF);
                pos += 3;
                index++;
            }
            try {
                // Writes exactly w*3+1 bytes even when row is larger from an earlier call.
                deflaterStream.write(row, 0, w * 3 + 1);
            } catch (IOException ioe) {
            }
        }
    }
}

/*
 * Encodes RGBA PNG data by replacing the RGB encoder's pixel conversion with four bytes per pixel,
 * keeping its construction and the base 8-bit header but with color type 6.
 */
package bios.report.core.chart.gif;

import java.awt.image.ColorModel;
import java.io.IOException;

/** {@link PngEncoder} for RGBA images.
 *
 */
public class RgbaPngEncoder extends RgbPngEncoder {

    RgbaPngEncoder(int compressionLevel) {
        super(compressionLevel);
        // PNG color type 6 is truecolor with alpha; it overrides the 2 set by the RGB constructor.
        colorType = 6;
    }

    public void setPixels(int x, int y, int w, int h,
            ColorModel color,
            int[] pixels, int offset,
            int scanSize) {
        if (color == null || pixels == null) {
            return;
        }

        // Four bytes per pixel plus the filter byte, e.g. width 4 needs 17 bytes.
        if (row == null || row.length < w * 4 + 1) {
            row = new byte[w * 4 + 1];
        }

        int index;
        int pos;
        for (int i = 0; i < h; i++) {
            // Filter byte 0 (None) precedes the samples of each deflated scanline.
            row[0] = 0;

            pos = 1;
            index = offset + i * scanSize;
            for (int ix = 0; ix < w; ix++) {
                int rgba = color.getRGB(pixels[index]);
                row[pos] = (byte) ((rgba >> 16) & 0xFF);
                row[pos + 1] = (byte) ((rgba >> 8) & 0xFF);
                row[pos + 2] = (byte) (rgba & 0xFF);
                // Alpha comes from the top byte of the ARGB value but is written last, matching
                // PNG's R, G, B, A sample order.
                row[pos + 3] = (byte) ((rgba >> 24) & 0xFF);
                pos += 4;
                index++;
            }
            try {
                deflaterStream.write(row, 0, w * 4 + 1);
            } catch (IOException ioe) {
            }
        }
    }
}

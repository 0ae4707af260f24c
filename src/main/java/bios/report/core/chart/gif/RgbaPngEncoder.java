package bios.report.core.chart.gif;

import java.awt.image.ColorModel;
import java.io.IOException;

/** {@link PngEncoder} for RGBA images.
 *
 */
public class RgbaPngEncoder extends RgbPngEncoder {

    RgbaPngEncoder(int compressionLevel) {
        super(compressionLevel);
        colorType = 6;
    }

    public void setPixels(int x, int y, int w, int h,
            ColorModel color,
            int[] pixels, int offset,
            int scanSize) {
        if (color == null || pixels == null) {
            return;
        }

        if (row == null || row.length < w * 4 + 1) {
            row = new byte[w * 4 + 1];
        }

        int ti;
        int i2;
        for (int i = 0; i < h; i++) {
            row[0] = 0;

            i2 = 1;
            ti = offset + i * scanSize;
            for (int x2 = 0; x2 < w; x2++) {
                int rgba = color.getRGB(pixels[ti]);
                row[i2] = (byte) ((rgba >> 16) & 0xFF);
                row[i2 + 1] = (byte) ((rgba >> 8) & 0xFF);
                row[i2 + 2] = (byte) (rgba & 0xFF);
                row[i2 + 3] = (byte) ((rgba >> 24) & 0xFF);
                i2 += 4;
                ti++;
            }
            try {
                deflaterStream.write(row, 0, w * 4 + 1);
            } catch (IOException ioe) {
            }
        }
    }
}

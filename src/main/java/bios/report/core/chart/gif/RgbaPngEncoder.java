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

        if (row == null || row.length < scanSize * 4 + 1) {
            row = new byte[scanSize * 4 + 1];
        }

        int height = pixels.length / scanSize;

        int ti = 0;
        int i2;
        for (int i = 0; i < height; i++) {
            row[0] = 0;

            i2 = 1;
            for (int x2 = 0; x2 < scanSize; x2++) {
                row[i2] = (byte) ((pixels[ti] >> 16) & 0xFF);
                row[i2 + 1] = (byte) ((pixels[ti] >> 8) & 0xFF);
                row[i2 + 2] = (byte) (pixels[ti] & 0xFF);
                row[i2 + 3] = (byte) ((pixels[ti] >> 24) & 0xFF);
                i2 += 4;
                ti++;
            }
            try {
                deflaterStream.write(row, 0, scanSize * 4 + 1);
            } catch (IOException ioe) {
            }
        }
    }
}

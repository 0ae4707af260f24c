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

        if (row == null || row.length < scanSize * 3 + 1) {
            row = new byte[scanSize * 3 + 1];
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
                i2 += 3;
                ti++;
            }
            try {
                deflaterStream.write(row, 0, scanSize * 3 + 1);
            } catch (IOException ioe) {
            }
        }
    }
}

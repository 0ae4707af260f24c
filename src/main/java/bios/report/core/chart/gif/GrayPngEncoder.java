package bios.report.core.chart.gif;

import java.awt.image.ColorModel;
import java.io.DataOutputStream;
import java.io.IOException;

/** {@link PngEncoder} for gray scale images.
 *
 */
public class GrayPngEncoder extends PngEncoder {

    private static String header = null;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        header = new String(chars).intern();
    }

    /**
     * <p>Constructor for GrayPngEncoder.</p>
     *
     * @param compressionLevel a int.
     */
    GrayPngEncoder(int compressionLevel) {
        super(compressionLevel);
        colorType = 0;
    }

    /** {@inheritDoc} */
    public void setDimensions(int width, int height) {
        rawData.reset();
        try {
            DataOutputStream dos = new DataOutputStream(rawData);

            // fill the PNG header information into the raw data buffer
            dos.write(header.getBytes());

            // PNG header
            dos.writeInt(width);
            dos.writeInt(height);
            dos.write(16); // 16 bit image
            dos.write(colorType);
            dos.write(0);
            dos.write(0);
            dos.write(0);
        } catch (IOException ioe) {
        }
    }

    /** {@inheritDoc} */
    public void setPixels(int x, int y, int w, int h,
            ColorModel color,
            int[] pixels, int offset,
            int scanSize) {
        if (color == null || pixels == null) {
            return;
        }

        if (row == null || row.length < scanSize * 2 + 1) {
            row = new byte[scanSize * 2 + 1];
        }

        int height = pixels.length / scanSize;

        int ti = 0;
        int i2;
        for (int i = 0; i < height; i++) {
            row[0] = 0;

            i2 = 1;
            for (int x2 = 0; x2 < scanSize; x2++) {
                int red = (pixels[ti] >> 16) & 0xFF;
                int green = (pixels[ti] >> 8) & 0xFF;
                int blue = pixels[ti] & 0xFF;

                int gray;
                if (red == green && red == blue) {
                    gray = red;
                } else {
                    // weightened sum
                    gray = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
                }

                row[i2] = (byte) gray;


                i2 += 2;
                ti++;
            }
            try {
                deflaterStream.write(row, 0, scanSize * 2 + 1);
            } catch (IOException ioe) {
            }
        }
    }
}

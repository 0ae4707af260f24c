/*
 * Encodes gray scale PNG data as an ImageConsumer: setDimensions fills the header chunk buffer
 * with bit depth 16 and color type 0, and each setPixels call turns RGB pixels into one gray byte
 * and deflates filtered scanlines into the data chunk. The row buffer and the deflater stream
 * belong to the base encoder, which creates the stream in encode before image production starts.
 */
package bios.report.core.chart.gif;

import java.awt.image.ColorModel;
import java.io.DataOutputStream;
import java.io.IOException;

/** {@link PngEncoder} for gray scale images.
 *
 */
public class GrayPngEncoder extends PngEncoder {

    /**
     * Chunk type written at the start of the header buffer; it is assigned in the static block
     * below.
     */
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
        // Four ASCII type bytes, so the header buffer holds 4 type bytes plus 13 header data
        // bytes, and the base writeChunk subtracts 4 when writing the length.
        header = "IHDR";
    }

    /**
     * <p>Constructor for GrayPngEncoder.</p>
     *
     * @param compressionLevel a int.
     */
    GrayPngEncoder(int compressionLevel) {
        super(compressionLevel);
        // PNG color type 0 is gray scale.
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
            // Bit depth 16 means two bytes per sample, which setPixels matches by leaving a zero
            // low byte after each gray value.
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

        // One filter byte plus two bytes per pixel; the array only grows, so a narrower later
        // image reuses it and writes just the first w*2+1 bytes.
        if (row == null || row.length < w * 2 + 1) {
            row = new byte[w * 2 + 1];
        }

        int index;
        int pos;
        for (int i = 0; i < h; i++) {
            // Filter type 0 (None) starts every scanline.
            row[0] = 0;

            pos = 1;
            // Rows start scanSize apart from offset; x and y are not consulted, so rows reach the
            // deflater in call order.
            index = offset + i * scanSize;
            for (int ix = 0; ix < w; ix++) {
                int rgb = color.getRGB(pixels[index]);
                int red = (rgb >> 16) & 0xFF;
                int green = (rgb >> 8) & 0xFF;
                int blue = rgb & 0xFF;

                int gray;
                // Pure gray pixels keep their value exactly; others are weighted, e.g. (200, 100,
                // 50) gives 60 + 59 + 5.5 = 124.5, truncated to 124.
                if (red == green && red == blue) {
                    gray = red;
                } else {
                    // weightened sum
                    gray = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
                }

                // Only odd positions are written, the high byte of each 16-bit sample; the even
                // low bytes stay zero from allocation, so gray 124 becomes sample 31744.
                row[pos] = (byte) gray;


                pos += 2;
                index++;
            }
            try {
                // Needs the deflaterStream that encode created; the bytes end up in the compressed
                // data chunk buffer.
                deflaterStream.write(row, 0, w * 2 + 1);
            } catch (IOException ioe) {
            }
        }
    }
}

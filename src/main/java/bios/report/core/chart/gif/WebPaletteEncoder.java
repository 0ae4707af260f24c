package bios.report.core.chart.gif;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class WebPaletteEncoder extends PngEncoder {
    private ColorTable table = new ColorTable(this);
    protected ByteArrayOutputStream paletteBytes = new ByteArrayOutputStream();
    protected boolean paletteWritten;
    public static boolean disabled = false;

    private static String signature;

    static {
        // The signature is stored XOR-encoded with a five-character key.
        String key = "\u001a\u001bqx\u000b";
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key.charAt(i % 5);
        }
        signature = "PLTE";
    }

    WebPaletteEncoder(int compressionLevel) {
        super(compressionLevel);
        colorType = 3;
    }

    /**
     * Encodes the Image as a PNG data stream and write it to the output stream.
     *
     * @param image the Image to be encoded.
     * @param out the stream to write the data to.
     * @see Image
     */
    synchronized void encode(Image image, DataOutputStream out)
            throws IOException {
        paletteBytes.reset();
        paletteBytes.write(signature.getBytes());
        paletteWritten = false;

        super.encode(image, out);
    }

    protected void writeChunks(DataOutputStream out) throws IOException {
        writeChunk(rawData, out);
        writeChunk(paletteBytes, out);
        writeChunk(compressed, out);
    }

    protected void buildPalette() {
        int index = 0;

        // white -- three entries
        for (int i = 0; i < 3; i++) {
            paletteBytes.write((byte) 255);
            paletteBytes.write((byte) 255);
            paletteBytes.write((byte) 255);
            table.put(0xffffff, index++);
        }

        for (int i = 50; i <= 255; i += 41) { // most is 6
            for (int j = 50; j <= 255; j += 41) {
                for (int k = 50; k <= 255; k += 41) {
                    if (i != j || i != k) {
                        int color = (i << 16) | (j << 8) | (k);
                        paletteBytes.write((byte) i);
                        paletteBytes.write((byte) j);
                        paletteBytes.write((byte) k);
                        table.put(color, index++);
                    }
                }
            }
        }

        for (int i = 0; i <= 252; i += 6) {
            int color = (i << 16) | (i << 8) | (i);
            paletteBytes.write((byte) i);
            paletteBytes.write((byte) i);
            paletteBytes.write((byte) i);
            table.put(color, index++);
        }
    }

    /**
     * This is where the PNG data is grunted out.
     */
    public void setPixels(int x, int y, int width, int height, ColorModel model,
                          int pixels[], int off, int scansize) {
        if (model == null || pixels == null) {
            return;
        }

        if (!paletteWritten) {
            buildPalette();
            paletteWritten = true;
        }

        if (row == null || row.length < width + 1) {
            row = new byte[width + 1];
        }

        for (int iy = 0; iy < height; iy++) {
            int index = off + iy * scansize;
            // First byte of each line is filter encoding type
            row[0] = 0;

            for (int ix = 0; ix < width; ix++) {
                mapPixel(model, pixels[index++], ix);
            }

            try {
                deflaterStream.write(row, 0, width + 1);
            } catch (IOException e) {
            }
        }
    }

    protected void mapPixel(ColorModel model, int pixel, int ix) {


        int rgb = model.getRGB(pixel);
        int red = 0xFF & (rgb >> 16);
        int green = 0xFF & (rgb >> 8);
        int blue = 0xFF & (rgb);

        float s = Math.max(Math.max((float) Math.abs(red - green), (float) Math.abs(red - blue)),
                (float) Math.abs(blue - green));

        int gray;
        if (s >= 24 && (red >= 50 || green >= 50 || blue >= 50)) {
            int groups = (int) Math.round((double) (red - 50) / 41);
            red = groups * 41 + 50;
            groups = (int) Math.round((double) (green - 50) / 41);
            green = groups * 41 + 50;
            groups = (int) Math.round((double) (blue - 50) / 41);
            blue = groups * 41 + 50;

            red = Math.max(red, 50);
            green = Math.max(green, 50);
            blue = Math.max(blue, 50);

            if (red == green && green == blue) {
                int group = (int) Math.round((double) red / 6);
                red = group * 6;
                green = red;
                blue = red;
            }
            gray = red << 16 | green << 8 | blue;
        } else {
            gray = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
            gray = Math.min(Math.max((int) Math.round((double) gray / 6) * 6, 6), 252);
            gray = gray << 16 | gray << 8 | gray;
        }

        int index = table.get(gray);

        if (index >= 0) {
            row[ix + 1] = (byte) index;
        } else {
            row[ix + 1] = 0;
        }
    }

    /**
     * This is where the PNG data is grunted out.
     */
    public void setPixels(int x, int y, int width, int height, ColorModel model,
                          byte pixels[], int off, int scansize) {
        if (model == null || pixels == null) {
            return;
        }

        if (!paletteWritten) {
            byte[] r = new byte[256];
            byte[] g = new byte[256];
            byte[] b = new byte[256];
            ((IndexColorModel) model).getReds(r);
            ((IndexColorModel) model).getGreens(g);
            ((IndexColorModel) model).getBlues(b);

            for (int i = 0; i < 256; i++) {
                paletteBytes.write(r[i]);
                paletteBytes.write(g[i]);
                paletteBytes.write(b[i]);
            }
            paletteWritten = true;
        }

        try {
            for (int iy = 0; iy < height; iy++) {
                deflaterStream.write(0);
                deflaterStream.write(pixels, off + iy * scansize, width);
            }
        } catch (IOException e) {
        }
    }
}

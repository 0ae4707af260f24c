package bios.report.core.chart.gif;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * PngEncoder class used to encode PNGs with Alpha indexed color format.
 *
 * @see GifEncoder
 */
public class TransparentPaletteEncoder extends WebPaletteEncoder {
    protected ByteArrayOutputStream alphaBytes = new ByteArrayOutputStream();
    private boolean alphaWritten;

    private static String[] signatures;

    static {
        // The signatures are stored XOR-encoded with a five-character key.
        String[] decoded = new String[2];
        String key = "o.2*`";
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key.charAt(i % 5);
        }
        decoded[0] = "tRNS";
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key.charAt(i % 5);
        }
        decoded[1] = "IHDR";
        signatures = decoded;
    }

    /**
     * Creates the encoder.
     */
    TransparentPaletteEncoder(int compressionLevel) {
        super(compressionLevel);
        colorType = 5;
    }


    /**
     * Encodes the Image as a PNG data stream and write it to the output stream.
     *
     * @param image the Image to be encoded.
     * @param out   the stream to write the data to.
     * @see Image
     */
    synchronized void encode(Image image, DataOutputStream out)
            throws IOException {
        alphaBytes.reset();
        alphaBytes.write(signatures[0].getBytes());
        alphaWritten = false;

        super.encode(image, out);
    }


    protected void writeChunks(DataOutputStream out) throws IOException {
        writeChunk(rawData, out);
        writeChunk(paletteBytes, out);
        writeChunk(alphaBytes, out);
        writeChunk(compressed, out);
    }


    public void setDimensions(int width, int height) {
        // Write out the header.
        rawData.reset();
        try {
            DataOutputStream output_stream = new DataOutputStream(rawData);
            output_stream.write(signatures[1].getBytes());
            output_stream.writeInt(width);
            output_stream.writeInt(height);
            output_stream.write(8);         // bit depth
            output_stream.write(3);         // color type
            output_stream.write(0);         // compression method
            output_stream.write(0);         // filter method
            output_stream.write(0);         // interlace method
        } catch (IOException e) {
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

        if (!alphaWritten) {
            alphaBytes.write(0);
            alphaWritten = true;
        }

        if (row == null || row.length < width + 1) {
            row = new byte[width + 1];
        }

        for (int iy = 0; iy < height; iy++) {
            int index = off + iy * scansize;
            // First byte of each line is filter encoding type
            row[0] = 0;

            for (int ix = 0; ix < width; ix++) {
                if (model.getAlpha(pixels[index]) == 0) {
                    row[ix + 1] = 0;
                } else {
                    mapPixel(model, pixels[index], ix);
                }
                index++;
            }

            try {
                deflaterStream.write(row, 0, width + 1);
            } catch (IOException e) {
            }
        }
    }


    /**
     * Writes the specified pixels to the current row.
     */
    public void setPixels(int x, int y, int width, int height,
                          ColorModel model, byte pixels[], int off, int scansize) {
        if (model == null || pixels == null) {
            return;
        }

        if (!paletteWritten) {
            byte[] r = new byte[256];
            byte[] g = new byte[256];
            byte[] b = new byte[256];
            byte[] a = new byte[256];
            ((IndexColorModel) model).getAlphas(a);
            ((IndexColorModel) model).getReds(r);
            ((IndexColorModel) model).getGreens(g);
            ((IndexColorModel) model).getBlues(b);

            for (int i = 0; i < 256; i++) {
                paletteBytes.write(r[i]);
                paletteBytes.write(g[i]);
                paletteBytes.write(b[i]);
                alphaBytes.write(a[i]);
            }

            paletteWritten = true;
        }

        // the palette with its alphas is written: the rows are written as in the web palette encoder
        super.setPixels(x, y, width, height, model, pixels, off, scansize);
    }
}

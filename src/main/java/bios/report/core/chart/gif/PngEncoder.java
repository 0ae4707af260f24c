package bios.report.core.chart.gif;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Encoder of PNG data, consuming the pixels of an image.
 */
abstract class PngEncoder implements ImageConsumer {

    /*
     * Obfuscated strings: [0] prefix of the invalid level message,
     * [1] type of the compressed data chunk, [2] type of the header chunk
     */
    private static String[] strings = null;

    static {
        strings = new String[]{decode(""), "IDAT", "IHDR"};
    }
    /*
     * Image information
     */
    protected ByteArrayOutputStream rawData;
    protected ByteArrayOutputStream compressed;
    protected DeflaterOutputStream deflaterStream;
    protected Deflater deflater;
    protected byte[] row;
    protected int colorType;
    /*
     * Image producer
     */
    private ImageProducer source;
    /*
     * Producer status
     */
    private boolean inProgress;
    private boolean failed;
    private CRC32 crc;

    /**
     * Constructs the encoder
     * @param level the compression level. Range -1 (default) to 9
     */
    PngEncoder(int level) {
        if (level >= Deflater.DEFAULT_COMPRESSION && level <= Deflater.BEST_COMPRESSION) {
            rawData = new ByteArrayOutputStream();
            compressed = new ByteArrayOutputStream();
            deflater = new Deflater(level);
            crc = new CRC32();
        } else {
            throw new IllegalArgumentException(strings[0] + level);
        }
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * <p>setLevel.</p>
     *
     * @param level a int.
     */
    void setLevel(int level) {
        deflater.setLevel(level);
    }

    /**
     * <p>encode.</p>
     *
     * @param image a {@link java.awt.Image} object.
     * @param out a {@link java.io.DataOutputStream} object.
     * @throws java.io.IOException if any.
     */
    synchronized void encode(Image image, DataOutputStream out) throws IOException {
        if (image == null || out == null) {
            return;
        }

        // reset the compressed buffer
        compressed.reset();
        compressed.write(strings[1].getBytes());

        // reset the deflater
        deflater.reset();
        deflaterStream = new DeflaterOutputStream(compressed, deflater);

        inProgress = true;
        source = image.getSource();
        source.startProduction(this);
        while (inProgress) {
            try {
                wait();
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
        if (failed) {
            throw new IOException("image production failed");
        }

        deflaterStream.finish();

        // write out the image
        writeChunks(out);
    }

    /**
     * ************************************************************
     * Image consumer method implementation **********************************************************
     */
    public void setDimensions(int width, int height) {
        rawData.reset();
        try {
            DataOutputStream dos = new DataOutputStream(rawData);

            // fill the PNG header information into the raw data buffer
            dos.write(strings[2].getBytes());

            // PNG header
            dos.writeInt(width);
            dos.writeInt(height);
            dos.write(8); // 8 bit image
            dos.write(colorType);
            dos.write(0);
            dos.write(0);
            dos.write(0);
        } catch (IOException ioe) {
        }
    }

    public void setColorModel(ColorModel model) {
    }

    public abstract void setPixels(int x, int y, int w, int h,
            ColorModel model, int[] pixels, int off,
            int scansize);

    /**
     * Widens the byte pixels to RGB ints through the model and passes them to the int variant.
     */
    public void setPixels(int x, int y, int w, int h,
            ColorModel model, byte[] pixels, int off,
            int scansize) {
        if (model == null || pixels == null) {
            return;
        }

        int[] pixelArray = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            pixelArray[i] = model.getRGB(pixels[i] & 0xFF);
        }
        setPixels(x, y, w, h, ColorModel.getRGBdefault(), pixelArray, off, scansize);
    }

    /** {@inheritDoc} */
    public synchronized void imageComplete(int status) {
        source.removeConsumer(this);
        failed = status == IMAGEERROR || status == IMAGEABORTED;
        inProgress = false;
        notifyAll();
    }

    /*
     * Unused methods
     */
    /**
     * <p>setProperties.</p>
     *
     * @param hashtable a {@link java.util.Hashtable} object.
     */
    public void setProperties(Hashtable hashtable) {
    }

    /**
     * <p>setHints.</p>
     *
     * @param hints a int.
     */
    public void setHints(int hints) {
    }

    /**
     * Writes the header chunk and the compressed data chunk.
     *
     * @param out
     * @throws java.io.IOException
     */
    protected void writeChunks(DataOutputStream out) throws IOException {
        writeChunk(rawData, out);
        writeChunk(compressed, out);
    }

    /**
     * <p>writeChunk.</p>
     *
     * @param buf a {@link java.io.ByteArrayOutputStream} object.
     * @param out a {@link java.io.DataOutputStream} object.
     * @throws java.io.IOException if any.
     */
    protected void writeChunk(ByteArrayOutputStream buf, DataOutputStream out) throws IOException {
        if (buf == null || out == null) {
            return;
        }

        // write the buffer content length
        out.writeInt(buf.size() - 4); // header

        // write the buffer content
        byte[] content = buf.toByteArray();
        out.write(content);

        // write the CRC
        crc.reset();
        crc.update(content);
        out.writeInt((int) crc.getValue());
    }
}

package bios.report.core.chart.gif;

import java.awt.Image;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Class that writes an image to a stream using the encoder selected by the mode
 * passed at construction time.
 * Gray values are computed with this formula:
 * <ul>
 * <li><b>gray</b> = 0.3 * <b>red</b> + 0.59 * <b>green</b> + 0.11 * <b>blue</b></li>
 * </ul>
 */
public class GifEncoder {

    /** Selects {@link GrayPngEncoder}. */
    public static final int MODE_PLAIN = 0;
    /** Selects {@link RgbPngEncoder}. */
    public static final int MODE_ADAPTIVE = 2;
    /** Selects {@link WebPaletteEncoder}. */
    public static final int MODE_WEB_PALETTE = 3;
    /** Selects {@link DirectColorEncoder}. */
    public static final int MODE_DIRECT = 4;
    /** Selects {@link TransparentPaletteEncoder}. */
    public static final int MODE_TRANSPARENT = 5;
    /** Selects {@link RgbaPngEncoder}. */
    public static final int MODE_RGBA = 6;

    public static final int MODE_RESERVED = 1;

    /** The default compression level */
    public static final int DEFAULT_LEVEL = -1;
    public static final int MAX_LEVEL = 9;

    private static final byte[] headerBytes;
    private static final byte[] trailerBytes;

    private int mode;
    private int compressionLevel;
    private PngEncoder encoder;

    static {
        // The message is stored XOR-encoded with a five-character key.
        String key = "k<Z\u0001S";
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key.charAt(i % 5);
        }
        errorMessage = new String(chars).intern();
        // PNG signature and empty IEND chunk, as the PNG specification fixes them
        headerBytes = new byte[]{(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};
        trailerBytes = new byte[]{0, 0, 0, 0, 0x49, 0x45, 0x4E, 0x44, (byte) 0xAE, 0x42, 0x60, (byte) 0x82};
    }

    /**
     * Creates an encoder in {@link #MODE_ADAPTIVE} mode.
     */
    public GifEncoder() {
        this(MODE_ADAPTIVE);
    }

    /**
     * Creates an encoder in the given mode, with the default compression level.
     */
    public GifEncoder(int mode) {
        this(mode, DEFAULT_LEVEL);
    }


    /**
     * Creates an encoder in the given mode.
     *
     * @param mode             the mode of the image.
     * @param compressionLevel the compression level, from GifEncoder.DEFAULT_LEVEL (the
     *                         default) to GifEncoder.MAX_LEVEL (the best).
     */
    public GifEncoder(int mode, int compressionLevel) {
        this.compressionLevel = compressionLevel;
        selectEncoder(mode, compressionLevel);
    }

    /**
     * Select encoder.
     *
     * @param mode the mode.
     * @param compressionLevel the compression level, from GifEncoder.DEFAULT_LEVEL (the
     *                         default) to GifEncoder.MAX_LEVEL (the best).
     */
    private void selectEncoder(int mode, int compressionLevel) {
        switch (mode) {
            case MODE_PLAIN:
                encoder = new GrayPngEncoder(compressionLevel);
                break;
            case MODE_ADAPTIVE:
                encoder = new RgbPngEncoder(compressionLevel);
                break;
            case MODE_WEB_PALETTE:
                encoder = new WebPaletteEncoder(compressionLevel);
                break;
            case MODE_DIRECT:
                encoder = new DirectColorEncoder(compressionLevel);
                break;
            case MODE_TRANSPARENT:
                encoder = new TransparentPaletteEncoder(compressionLevel);
                break;
            case MODE_RGBA:
                encoder = new RgbaPngEncoder(compressionLevel);
                break;
            default: throw new IllegalArgumentException (errorMessage);
        }
        this.mode = mode;
    }

    public synchronized void setMode(int mode) {
        selectEncoder(mode, compressionLevel);
    }

    public synchronized int getMode() {
        return mode;
    }

    public synchronized void setCompressionLevel(int compressionLevel) {
        encoder.setLevel(compressionLevel);
        this.compressionLevel = compressionLevel;
    }

    public synchronized void write(Image image, OutputStream out) throws IOException {
        if (image == null || image.getSource() == null || out == null) return;
        out.write(headerBytes);
        encoder.encode(image, new DataOutputStream(out));
        out.write(trailerBytes);
    }

    private static String errorMessage;

}

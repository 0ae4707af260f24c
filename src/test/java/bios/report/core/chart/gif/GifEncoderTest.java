/*
 * Encodes images with GifEncoder in each mode from 0 to 6, reads the bytes back with ImageIO and
 * compares sizes and pixels. The reserved mode is skipped. The plain and direct modes are checked
 * as gray, direct also with a second band at 255, and every other mode must give back the source
 * RGB exactly. Further tests cover a transparent pixel, indexed pixels delivered through a
 * MemoryImageSource and an image that fails to load.
 */
package bios.report.core.chart.gif;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

import org.junit.Test;

public class GifEncoderTest {

    // colours that the web palette holds exactly (an indexed source takes its nearest)
    private static final int[] COLOURS = {0xFF3232, 0x325BFF, 0x787878, 0xADD632};

    /**
     * Writes the image, reads it back and asserts that it decoded and kept its width and height;
     * ImageIO picks the format from the bytes themselves.
     */
    private static BufferedImage roundTrip(BufferedImage source, int mode) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new GifEncoder(mode).write(source, out);
        BufferedImage read = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertNotNull("mode " + mode + " wrote no readable PNG", read);
        assertEquals(source.getWidth(), read.getWidth());
        assertEquals(source.getHeight(), read.getHeight());
        return read;
    }

    private static BufferedImage sample(int type) {
        // 5 by 3 pixels; colour index (x + 2y) mod 4 starts each row two colours further on, so
        // every colour appears in every row.
        BufferedImage image = new BufferedImage(5, 3, type);
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 5; x++) {
                // The alpha byte is forced to opaque with 0xFF000000.
                image.setRGB(x, y, 0xFF000000 | COLOURS[(x + 2 * y) % 4]);
            }
        }
        return image;
    }

    @Test
    public void everyModeReadsBackBgrAndIndexedSources() throws Exception {
        // Covers an int BGR layout, a byte BGR layout and an indexed type.
        int[] types = {BufferedImage.TYPE_INT_BGR, BufferedImage.TYPE_3BYTE_BGR, BufferedImage.TYPE_BYTE_INDEXED};
        for (int t = 0; t < types.length; t++) {
            BufferedImage source = sample(types[t]);
            for (int mode = 0; mode <= 6; mode++) {
                if (mode == GifEncoder.MODE_RESERVED) {
                    continue;
                }
                String what = "type " + types[t] + " mode " + mode;
                BufferedImage read = roundTrip(source, mode);
                for (int y = 0; y < 3; y++) {
                    for (int x = 0; x < 5; x++) {
                        int rgb = source.getRGB(x, y);
                        if (mode == GifEncoder.MODE_PLAIN || mode == GifEncoder.MODE_DIRECT) {
                            int r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
                            // Luma weights 0.3, 0.59 and 0.11: 0xFF3232 gives 0.3·255 + 0.59·50 +
                            // 0.11·50 = 76.5 + 29.5 + 5.5 = 111.5, truncated to 111.
                            int gray = (int) (0.3 * r + 0.59 * g + 0.11 * b);
                            // The raster sample is shifted right by 8, treating it as 16 bits and
                            // comparing its high byte with the gray value, allowing an error of
                            // one.
                            assertEquals(what, gray, read.getRaster().getSample(x, y, 0) >> 8, 1);
                            if (mode == GifEncoder.MODE_DIRECT) {
                                // Band 1, also read as 16 bits, must be 255.
                                assertEquals(what, 255, read.getRaster().getSample(x, y, 1) >> 8);
                            }
                        } else {
                            // All other modes must return the exact source RGB, alpha included.
                            assertEquals(what, rgb, read.getRGB(x, y));
                        }
                    }
                }
            }
        }
    }

    @Test
    public void transparentPixelStaysTransparentInModes5And6() throws Exception {
        // A new ARGB image starts at all zeros, so pixel 0 stays fully transparent and only pixel
        // 1 is set, to opaque.
        BufferedImage source = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        source.setRGB(1, 0, 0xFFFF3232);
        int[] modes = {GifEncoder.MODE_TRANSPARENT, GifEncoder.MODE_RGBA};
        for (int i = 0; i < modes.length; i++) {
            BufferedImage read = roundTrip(source, modes[i]);
            // Shifting right by 24 without sign keeps only the alpha byte, which must be 0.
            assertEquals("mode " + modes[i], 0, read.getRGB(0, 0) >>> 24);
            assertEquals("mode " + modes[i], 0xFFFF3232, read.getRGB(1, 0));
        }
    }

    @Test
    public void indexedRowsSentInOneCallReadBackInModes3And5() throws Exception {
        // A two-entry palette: index 0 is red (255, 0, 0) and index 1 is blue (0, 0, 255).
        IndexColorModel two = new IndexColorModel(8, 2, new byte[] {(byte) 255, 0}, new byte[] {0, 0}, new byte[] {0, (byte) 255});
        byte[] pixels = {0, 1, 1, 0, 1, 0, 0, 1, 1, 1, 0, 0};
        // Offset 0 and a scan width of 4 let the source hand over all 12 pixels of the 4 by 3
        // image at once.
        Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(4, 3, two, pixels, 0, 4));
        int[] modes = {GifEncoder.MODE_WEB_PALETTE, GifEncoder.MODE_TRANSPARENT};
        for (int i = 0; i < modes.length; i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new GifEncoder(modes[i]).write(image, out);
            BufferedImage read = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
            for (int p = 0; p < pixels.length; p++) {
                // Pixel p sits at column p % 4 and row p / 4; for example, p 5 is at (1, 1) with
                // palette index 0, which is red.
                assertEquals("mode " + modes[i] + " pixel " + p, two.getRGB(pixels[p]), read.getRGB(p % 4, p / 4));
            }
        }
    }

    @Test(expected = IOException.class)
    public void imageThatFailsToLoadIsAnError() throws Exception {
        // Toolkit.createImage with a path that doesn't exist gives an Image that never loads;
        // write must throw IOException instead of returning.
        Image missing = Toolkit.getDefaultToolkit().createImage("no-such-image.png");
        new GifEncoder().write(missing, new ByteArrayOutputStream());
    }
}

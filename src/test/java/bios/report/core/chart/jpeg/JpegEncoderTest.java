/*
 * Encodes a half red, half blue image at quality 90 with JpegEncoder, decodes it with ImageIO, and
 * checks the size and that sample pixels stay close to their colours.
 */
package bios.report.core.chart.jpeg;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

import org.junit.Test;

public class JpegEncoderTest {

    @Test
    public void twoColourImageComesBackAtItsSizeWithNearColours() throws Exception {
        BufferedImage source = new BufferedImage(32, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics g = source.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 16, 16);
        g.setColor(Color.BLUE);
        g.fillRect(16, 0, 16, 16);
        g.dispose();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new JpegEncoder(source, 90, out).encode();
        BufferedImage read = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));

        assertEquals(32, read.getWidth());
        assertEquals(16, read.getHeight());
        // x 4 and x 27 lie well inside each 16-pixel half, away from the border where lossy
        // compression mixes the two colours.
        assertNear(Color.RED, new Color(read.getRGB(4, 8)));
        assertNear(Color.BLUE, new Color(read.getRGB(27, 8)));
    }

    private static void assertNear(Color expected, Color actual) {
        // Each channel may drift by up to 24 of 255, since JPEG is lossy.
        assertEquals(expected.getRed(), actual.getRed(), 24);
        assertEquals(expected.getGreen(), actual.getGreen(), 24);
        assertEquals(expected.getBlue(), actual.getBlue(), 24);
    }
}

package bios.report.core.chart.jpeg;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image to a stream as JPEG, through the JPEG writer of javax.imageio.
 */
public class JpegEncoder {

    private Image image;
    private int quality;
    private OutputStream out;

    /**
     * Creates the encoder.
     *
     * @param image   the image to write.
     * @param quality the quality, 0 (smallest file) to 100 (best image).
     * @param out     the stream to write the JPEG data to.
     */
    public JpegEncoder(Image image, int quality, OutputStream out) {
        this.image = image;
        this.quality = quality;
        this.out = out;
    }

    /**
     * Writes the image. It is drawn into an RGB image first: the JPEG writer refuses alpha.
     *
     * @throws java.io.IOException if the stream cannot be written.
     */
    public void encode() throws IOException {
        BufferedImage rgb = new BufferedImage(image.getWidth(null), image.getHeight(null),
                BufferedImage.TYPE_INT_RGB);
        Graphics g = rgb.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();

        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality / 100f);
        ImageOutputStream output = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(output);
            writer.write(null, new IIOImage(rgb, null, null), param);
        } finally {
            writer.dispose();
            output.close();
        }
    }
}

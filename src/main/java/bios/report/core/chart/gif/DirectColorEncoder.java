package bios.report.core.chart.gif;

import java.awt.image.ColorModel;
import java.io.IOException;

/**
 * PngEncoder class that writes each pixel as a gray level followed by its alpha.
 *
 * @see         GifEncoder
 */
public class DirectColorEncoder extends GrayPngEncoder {
    /**
     * Creates the encoder.
     * @param compressionLevel the compression level.
     */
    DirectColorEncoder(int compressionLevel) {
        super(compressionLevel);
        colorType = 4;
    } 

    /**
     * This is where the PNG data is grunted out.
     */
    public void setPixels(int x, int y, int width, int height, ColorModel model,
                          int pixels[], int off, int scansize) {
        if (model == null || pixels == null) {
            return;
        }

        if (row == null || row.length < width * 4 + 1) {
            row = new byte[width * 4 + 1];
        }

        for (int iy = 0; iy < height; iy++) {
            int index = off + iy * scansize;

            // First byte of each line is filter encoding type
            row[0] = 0;

            for (int ix = 0, p = 1; ix < width; ix++, p += 4) {
                int argb = model.getRGB(pixels[index]);
                int alpha = argb >> 24 & 0xff;
                int red = argb >> 16 & 0xff;
                int green = argb >> 8 & 0xff;
                int blue = argb & 0xff;

                if(red != green || red != blue) {
                    red = (int)(0.3 * red + 0.59 * green + 0.11 * blue);
                }

                row[p] = (byte)red;
                row[p + 2] = (byte)(alpha%256);
                row[p + 3] = (byte)(alpha/256);
                index++;
            }

            try {
                deflaterStream.write(row, 0, 4 * width + 1);
            } catch (IOException e) {
            }
        }
    }        
}

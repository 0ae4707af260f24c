/*
 * Paints a Gauge onto a 100 by 220 image and checks that the bar is filled in the marker colour
 * from the minimum up to the value of 40, with the needle colour just above it.
 */
package bios.report.core.chart.area;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class GaugeTest {

    @Test
    public void thermometerFillsUpToItsValue() {
        Gauge gauge = new Gauge();
        gauge.setSize(100, 220);
        gauge.setNeedleColor(Color.blue);
        gauge.setMarkerColor(Color.red);
        gauge.setValue(40);
        BufferedImage image = new BufferedImage(100, 220, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        gauge.paint(g);
        g.dispose();
        // the track rises trackLen pixels from tickStart (minimum) to the maximum; the bar is centred at x 50
        int tickStart = (int) (220 * 0.7), trackLen = tickStart - 22;
        // For 40: tickStart is 154, trackLen is 132, and 0.4 × 132 = 52.8 truncates to 52, so top
        // is 102; red is expected at y 104 and 152, and blue at y 99.
        int top = tickStart - (int) (0.4 * trackLen);
        assertEquals(Color.red.getRGB(), image.getRGB(50, top + 2));
        assertEquals(Color.red.getRGB(), image.getRGB(50, tickStart - 2));
        assertEquals(Color.blue.getRGB(), image.getRGB(50, top - 3));
    }
}

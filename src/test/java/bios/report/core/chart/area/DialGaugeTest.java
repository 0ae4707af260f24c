package bios.report.core.chart.area;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class DialGaugeTest {

    // a full circle from 0 to 360 degrees centres the dial in the 300 x 300 image, at (150, 150)
    private DialGauge dial() {
        DialGauge dial = new DialGauge();
        dial.setValue(0, 50);
        dial.setValue(1, 25);
        return dial;
    }

    @Test
    public void needlesPointAtTheAnglesOfTheirValuesInTheirColours() {
        DialGauge dial = dial();
        dial.setLegendColor(1, Color.green);
        BufferedImage image = (BufferedImage) dial.renderImage(300, 300);
        // 50 of 0..100 is half way round from the bottom: straight up; 25 a quarter: to the left
        assertEquals(Color.red.getRGB(), image.getRGB(150, 90));
        assertEquals(Color.green.getRGB(), image.getRGB(90, 150));
        assertEquals(Color.white.getRGB(), image.getRGB(150, 210));
    }

    @Test(timeout = 10000)
    public void reversedAngleRangeWithTickSpacingFinishes() {
        DialGauge dial = dial();
        dial.setStartAngle(300);
        dial.setEndAngle(60);
        dial.setTickSpacing(10);
        assertNotNull(dial.renderImage(300, 300));
    }

    @Test
    public void legendWithMoreOrEmptyLabelsThanValuesPaints() {
        // an interactive gauge with a legend entry past the values, hovered
        DialGauge dial = dial();
        dial.setInteractive(true);
        dial.setLegendLabels(new String[] {"a", "b", "c"});
        dial.setLegendShown(true);
        dial.renderImage(300, 300);
        int hit = -1;
        for (int i = 0; i < 300 * 300 && hit != 2; i++) {
            hit = dial.selectAt(new java.awt.Point(i % 300, i / 300));
        }
        assertEquals(2, hit);
        assertNotNull(dial.renderImage(300, 300));
        // two legend columns over labels with empty entries
        dial = dial();
        dial.setLegendLabels(new String[] {"a", "", "b", "", "c"});
        dial.setLegendColumns(2);
        dial.setLegendShown(true);
        assertNotNull(dial.renderImage(300, 300));
    }
}

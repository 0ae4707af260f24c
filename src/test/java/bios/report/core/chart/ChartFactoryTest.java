/*
 * Checks ChartFactory's text helpers (colour and number lists, fonts from properties, escaped
 * text, selection strings) and that the configured factory class and both panel classes load.
 */
package bios.report.core.chart;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;

import org.junit.Test;

public class ChartFactoryTest {

    @Test
    public void parsesColourListNumberListFontAndEscapedText() {
        ChartFactory factory = new ChartFactory();
        assertArrayEquals(new Color[] {new Color(0xff8000), Color.blue, null},
                factory.parseColors("#ff8000, 0x0000ff,nocolour"));
        assertArrayEquals(new Double[] {Double.valueOf(1.5), null, Double.valueOf(-2)},
                ChartFactory.parseDoubles("1.5,,-2"));
        try {
            ChartFactory.parseDoubles("1,x,3");
            fail("a bad entry must throw");
        } catch (NumberFormatException expected) {
        }
        factory.setProperty("title.font", "Serif,1");
        // Name and style 1, bold, come from the property; size 12 comes from the default.
        Font font = factory.createFont("title.font", "Dialog", 0, 12);
        assertEquals("Serif", font.getName());
        assertEquals(Font.BOLD, font.getStyle());
        assertEquals(12, font.getSize());
        assertEquals("a\nb\tc\\d\u00e9", ChartFactory.unescapeText("a\\nb\\tc\\\\d\\u00e9"));
        assertEquals("1,3,5", factory.describeSelection(new int[] {1, 3, 5}));
    }

    @Test(timeout = 20000)
    public void bothPanelClassesLoad() throws Exception {
        assertEquals(ChartFactory.class.getName(), bios.report.core.chart.area.ChartConfig.factoryClassName);
        Class.forName(ChartPanel.class.getName());
        Class.forName(ChartPanel2.class.getName());
    }
}

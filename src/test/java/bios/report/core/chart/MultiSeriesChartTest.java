/*
 * Checks MultiSeriesChart by rendering it to an image and comparing pixel colours, cell points and
 * hit results against the value axis given by positionOf. Every test sets values and options first
 * and reads getCellPoint, hitTest, the image map or the legend only after renderImage. The cases
 * cover a plain line, markers with hit testing, inversion with an empty series, legend layout with
 * fewer names than series, a stacked gap and a 3-D ribbon.
 */
package bios.report.core.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class MultiSeriesChartTest {

    /**
     * Reads a pixel as an opaque Color: getRGB returns packed ARGB and the one-argument Color
     * constructor drops the alpha byte, so the result compares equal to constants such as
     * Color.red.
     */
    private static Color at(BufferedImage image, int x, int y) {
        return new Color(image.getRGB(x, y));
    }

    @Test
    public void lineRunsThroughThePixelsTheAxisGivesItsValues() {
        MultiSeriesChart chart = new MultiSeriesChart(1, 2, 100);
        chart.setColor(0, Color.red);
        chart.setValue(0, 0, 20);
        chart.setValue(0, 1, 80);
        BufferedImage image = (BufferedImage) chart.renderImage(300, 200);
        Point p0 = chart.getCellPoint(0, 0);
        Point p1 = chart.getCellPoint(0, 1);
        assertEquals(chart.positionOf(20), p0.y);
        assertEquals(chart.positionOf(80), p1.y);
        // The midpoint of the two cell points lies on the straight segment between them, so it
        // carries the series colour, while ten pixels above it, clear of the line, stays
        // background white.
        assertEquals(Color.red, at(image, (p0.x + p1.x) / 2, (p0.y + p1.y) / 2));
        assertEquals(Color.white, at(image, (p0.x + p1.x) / 2, (p0.y + p1.y) / 2 - 10));
    }

    @Test
    public void hitTestFindsAMarkerAndTheMapListsEachPoint() {
        MultiSeriesChart chart = new MultiSeriesChart(2, 4, 100);
        // The loop bounds match the constructor's first two arguments: two series of four
        // categories each.
        for (int s = 0; s < 2; s++) {
            for (int c = 0; c < 4; c++) {
                // Series 0 gets 10, 30, 50, 70 and series 1 gets 15, 35, 55, 75, so the two lines
                // share no point and category 2 of series 1 sits alone at 55.
                chart.setValue(s, c, 10 + 20 * c + 5 * s);
            }
        }
        chart.setColor(1, Color.blue);
        chart.setRowSelected(1, true);
        chart.setSeriesGroup(1, 5, 10); // filled squares
        BufferedImage image = (BufferedImage) chart.renderImage(300, 200);
        Point p = chart.getCellPoint(1, 2);
        // Three pixels up and left of the cell point still lies inside series 1's marker, drawn in
        // its blue.
        assertEquals(Color.blue, at(image, p.x - 3, p.y - 3));
        // Two pixels off the centre still hits the marker; getCategory gives back the series index
        // 1 and getIndex the category index 2.
        DataPoint point = chart.hitTest(new Point(p.x + 2, p.y - 2));
        assertEquals(1, point.getCategory());
        assertEquals(2, point.getIndex());
        // Thirty pixels above the marker touches no point, so hitTest returns null.
        assertNull(chart.hitTest(new Point(p.x, p.y - 30)));
        // Two series times four categories gives eight entries, one coordinate set and one alt
        // text per point.
        assertEquals(8, chart.getMapCoords().size());
        assertEquals(8, chart.getMapAlts().size());
    }

    @Test
    public void rightAlignedSeriesWithoutValuesIsDrawn() {
        MultiSeriesChart chart = new MultiSeriesChart(2, 3, 100);
        chart.setValue(0, 1, 50);
        // Series 1 has no values at all; with inversion on, rendering must still finish and place
        // series 0's only point at positionOf(50).
        chart.setInverted(true);
        chart.renderImage(300, 200);
        assertEquals(chart.positionOf(50), chart.getCellPoint(0, 1).y);
    }

    @Test
    public void legendLeavesOutSeriesPastItsLabels() {
        // The anonymous subclass makes needsLabel return false for every index.
        MultiSeriesChart chart = new MultiSeriesChart(3, 2, 100) {
            public boolean needsLabel(int index) {
                return false; // items with an empty label are kept
            }
        };
        // Three series but only two names, so the third series has no name of its own.
        chart.options.setNames(new String[] {"a", "b"});
        chart.options.setFilled(true); // last series first
        chart.setLegendVisible(true);
        chart.renderImage(300, 200);
        // The legend item at index 1 has been laid out with a nonzero width.
        assertTrue(chart.legend.itemBounds[1].width > 0);
    }

    @Test
    public void stackedGapTakesTheMidpointOfItsNeighbours() {
        MultiSeriesChart chart = new MultiSeriesChart(1, 3, 100);
        chart.setValue(0, 0, 20);
        chart.setValue(0, 2, 80);
        // Category 1 has no value; stacked, it is drawn midway between its neighbours, (20 + 80) /
        // 2 = 50.
        chart.setStacked(true);
        chart.renderImage(300, 200);
        assertEquals(chart.positionOf(50), chart.getCellPoint(0, 1).y);
    }

    @Test
    public void threeDLineRibbonIsOutlined() {
        MultiSeriesChart chart = new MultiSeriesChart(1, 2, 100);
        chart.setColor(0, Color.red);
        chart.setValue(0, 0, 50);
        chart.setValue(0, 1, 50);
        // A depth of 10 turns the flat line at 50 into a ribbon; the pixel midway along, at the
        // height of both points, shows Color.red.darker() rather than plain red.
        chart.setDepthSize(10);
        BufferedImage image = (BufferedImage) chart.renderImage(300, 200);
        Point p0 = chart.getCellPoint(0, 0);
        Point p1 = chart.getCellPoint(0, 1);
        assertEquals(Color.red.darker(), at(image, (p0.x + p1.x) / 2, p0.y));
    }
}

/*
 * Checks PieChart rendering by sampling pixels at polar positions around the plot centre and
 * comparing them with slice colours. The fixture holds four slices of 100, 50, 30 and 20, a total
 * of 200, so each slice's edges in turns are running sums divided by 200. The helper at turns a
 * fraction of a turn and a distance into a pixel using getPlotBounds, which every test reads after
 * a draw. Further tests cover the legend, an exploded slice, hit testing and the image map,
 * percent labels, drag rotation, palette colours and several pies.
 */
package bios.report.core.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.Test;

public class PieChartTest {

    /**
     * These sum to 200, the divisor used in edges.
     */
    private static final double[] VALUES = {100, 50, 30, 20};
    private static final Color[] COLORS = {Color.red, Color.blue, Color.green, Color.orange};

    private static PieChart chart() {
        // A single pie whose slice i gets value VALUES[i], colour COLORS[i] and category name "s"
        // + i; the first argument of setValue is 0 throughout.
        PieChart chart = new PieChart(4);
        for (int i = 0; i < 4; i++) {
            chart.setValue(0, i, VALUES[i]);
            chart.setSliceColor(i, COLORS[i]);
            chart.getModel().setCategoryName(i, "s" + i);
        }
        return chart;
    }

    private static BufferedImage draw(PieChart chart) {
        // Every call to at or radius below follows a draw at this 400 by 300 size.
        return (BufferedImage) chart.renderImage(400, 300);
    }

    /** The point at a distance from the centre, at an angle in turns clockwise from the top. */
    private static Point at(PieChart chart, double turns, double distance) {
        Rectangle r = chart.getPlotBounds();
        // Angle 0 is the top; sin gives the x offset and minus cos the y offset because screen y
        // grows downward, so a quarter turn at distance 50 gives (cx + 50, cy) and half a turn
        // gives (cx, cy + 50).
        double a = turns * 2 * Math.PI;
        return new Point(r.x + r.width / 2 + (int) Math.round(Math.sin(a) * distance),
                r.y + r.height / 2 - (int) Math.round(Math.cos(a) * distance));
    }

    private static double radius(PieChart chart) {
        Rectangle r = chart.getPlotBounds();
        // Half the smaller side of the plot bounds, taken as the pie's radius.
        return Math.min(r.width, r.height) / 2.0;
    }

    /** The first and last turn of each slice, from the top clockwise. */
    private static double[] edges(int slice) {
        // For slice 2 the values before it sum to 100 + 50 = 150, giving turns 0.75 to 0.9.
        double before = 0;
        for (int i = 0; i < slice; i++) {
            before += VALUES[i];
        }
        return new double[] {before / 200, (before + VALUES[slice]) / 200};
    }

    private static Color colour(BufferedImage image, Point p) {
        return new Color(image.getRGB(p.x, p.y));
    }

    @Test
    public void slicesHaveTheirColoursInProportionToTheValues() {
        PieChart chart = chart();
        BufferedImage image = draw(chart);
        // Sampling at half the radius keeps points off the rim, and 0.02 turns in from each edge
        // keeps them off the borders between slices.
        double r = radius(chart) / 2;
        for (int i = 0; i < 4; i++) {
            double[] e = edges(i);
            assertEquals(COLORS[i], colour(image, at(chart, e[0] + 0.02, r)));
            assertEquals(COLORS[i], colour(image, at(chart, (e[0] + e[1]) / 2, r)));
            assertEquals(COLORS[i], colour(image, at(chart, e[1] - 0.02, r)));
        }
        // in 3-D the top of each slice lies inside its polygon
        chart.setDepthSize(-1);
        image = draw(chart);
        for (int i = 0; i < 4; i++) {
            Polygon slice = chart.getSlicePolygon(0, i);
            Point middle = new Point();
            // The vertex coordinates are summed and then divided by npoints; that average is the
            // sample point for each slice.
            for (int k = 0; k < slice.npoints; k++) {
                middle.translate(slice.xpoints[k], slice.ypoints[k]);
            }
            assertEquals(COLORS[i], colour(image, new Point(middle.x / slice.npoints, middle.y / slice.npoints)));
        }
    }

    @Test
    public void theLegendListsTheSlicesInTheirColours() {
        PieChart chart = chart();
        chart.setLegendVisible(true);
        BufferedImage image = draw(chart);
        assertArrayEquals(new String[] {"s0", "s1", "s2", "s3"}, chart.getLegendLabels());
        // Item bounds are read straight from the renderer's legend field; each item's colour is
        // expected at offset (7, 8) inside its bounds.
        Rectangle[] items = chart.renderer.legend.itemBounds;
        for (int i = 0; i < 4; i++) {
            assertEquals(COLORS[i], colour(image, new Point(items[i].x + 7, items[i].y + 8)));
        }
    }

    @Test
    public void theExplodedSliceIsMovedOut() {
        PieChart chart = chart();
        // Slice 1 spans turns 0.5 to 0.75 with its middle at 0.625; once pulled out by 0.2 its
        // colour is expected ten pixels past the original radius, and white ten pixels from the
        // centre, where the slice no longer reaches.
        chart.setOffset(0, 1, 0.2);
        BufferedImage image = draw(chart);
        double r = radius(chart);
        double middle = (edges(1)[0] + edges(1)[1]) / 2;
        assertEquals(COLORS[1], colour(image, at(chart, middle, r + 10)));
        assertEquals(Color.white, colour(image, at(chart, middle, 10)));
        assertTrue(chart.getSlicePolygon(0, 1).contains(at(chart, middle, r + 10)));
        // Slice 2 has no offset, so just beyond the rim in its direction stays white.
        double other = (edges(2)[0] + edges(2)[1]) / 2;
        assertEquals(Color.white, colour(image, at(chart, other, r + 10)));
    }

    @Test
    public void getSliceAtAndTheImageMapFindEachSlice() {
        PieChart chart = chart();
        draw(chart);
        double r = radius(chart) / 2;
        // Each map entry is a flat int array x0, y0, x1, y1 and so on, rebuilt below into a
        // Polygon so that the slice middle can be tested against it.
        List coords = chart.getMapCoords();
        assertEquals(4, coords.size());
        for (int i = 0; i < 4; i++) {
            Point middle = at(chart, (edges(i)[0] + edges(i)[1]) / 2, r);
            assertEquals(i, chart.getSliceAt(new Point(middle)).getIndex());
            int[] xy = (int[]) coords.get(i);
            Polygon polygon = new Polygon();
            for (int k = 0; k < xy.length; k += 2) {
                polygon.addPoint(xy[k], xy[k + 1]);
            }
            assertTrue(polygon.contains(middle));
        }
        // 0.1 turns falls within slice 0, but five pixels past the rim it is off every slice, so
        // getSliceAt returns null.
        assertNull(chart.getSliceAt(at(chart, 0.1, radius(chart) + 5)));
    }

    @Test
    public void percentLabelsGiveEachSlicesShare() {
        PieChart chart = chart();
        // The alt text joins the category name and the raw value, 50 for slice 1.
        assertEquals("s1 50", chart.getMapAlts().get(1));
        chart.setShowPercent(true);
        chart.setLabelPosition(0);
        // With percents shown, 50 out of 200 becomes 25.
        assertEquals("s1 25", chart.getMapAlts().get(1));
        assertTrue(chart.formatLabel(0, 1, 0, true, null).endsWith("25"));
    }

    @Test
    public void draggingTurnsThePie() {
        PieChart chart = chart();
        chart.setEventsEnabled(true);
        draw(chart);
        double r = radius(chart) / 2;
        // from is a quarter turn, on the right side; to is the top. Pressing at one and dragging
        // to the other turns the pie.
        Point from = at(chart, 0.25, r);
        Point to = at(chart, 0, r);
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, from.x, from.y, 1, false));
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_DRAGGED, 0, 0, to.x, to.y, 1, false));
        // a quarter turn against the clock: the first slice, the right half, becomes the top half
        assertEquals(270, chart.getAngle(0));
        BufferedImage image = draw(chart);
        // Slice 0 began on turns 0 to 0.5; after the quarter turn back it covers 0.75 to 1.25, so
        // 0.9, upper left, shows it and 0.4, lower right, does not.
        assertEquals(COLORS[0], colour(image, at(chart, 0.9, r)));
        assertNotEquals(COLORS[0], colour(image, at(chart, 0.4, r)));
    }

    @Test
    public void slicesWithoutAColourTakeThePaletteColours() {
        // No slice colours are set; of two equal slices the second spans turns 0.5 to 1, sampled
        // at 0.75, and is expected in getSeriesColor(1).
        PieChart chart = new PieChart(2);
        chart.setValue(0, 0, 10);
        chart.setValue(0, 1, 10);
        BufferedImage image = draw(chart);
        assertEquals(chart.getSeriesColor(1), colour(image, at(chart, 0.75, radius(chart) / 2)));
    }

    @Test
    public void aSliceOfOneOfSeveralPiesMovesOutByItsOwnOffset() {
        PieChart chart = new PieChart(2, 2);                 // one pie per category, a slice per series
        for (int s = 0; s < 2; s++) {
            for (int c = 0; c < 2; c++) {
                chart.setValue(s, c, 10);
            }
        }
        // Only the slice at (1, 0) gets an offset; its polygon's first point must differ from that
        // of the polygon at (0, 0).
        chart.setOffset(1, 0, 0.5);
        draw(chart);
        Polygon moved = chart.getSlicePolygon(1, 0);
        Polygon still = chart.getSlicePolygon(0, 0);
        // the first point of a slice is the centre of its pie, moved out with the slice
        assertNotEquals(new Point(still.xpoints[0], still.ypoints[0]), new Point(moved.xpoints[0], moved.ypoints[0]));
    }
}

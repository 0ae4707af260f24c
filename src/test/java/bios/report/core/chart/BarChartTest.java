/*
 * Renders a two-series, three-category StackedBarChart to a 400 by 300 image and checks the result
 * pixel by pixel: bar colours and ends in vertical, horizontal and stacked layouts, the shaded
 * side face, legend swatches and value labels. Pixel positions come from getPlotBounds, read after
 * each render, through barMiddle and valueY, which assume each category takes an equal third of
 * the plot with two side-by-side bar slots. Other tests check hit-testing with findItemAt, the
 * image map's rectangles and alt texts, and that views sharing one model follow changes to it.
 */
package bios.report.core.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.Test;

public class BarChartTest {

    /**
     * Row s holds series s's values for categories 0 to 2; the tallest single bar is 90, and
     * stacked the third category reaches 90 + 40 = 130.
     */
    private static final double[][] VALUES = {{30, 60, 90}, {20, 10, 40}};
    private static final Color[] COLORS = {Color.red, Color.blue};

    /** Two series over three categories; the value axis runs from 0 to 100. */
    private static StackedBarChart chart(int orientation, int stackMode) {
        StackedBarChart chart = new StackedBarChart(3, 2, 100, 0);
        for (int s = 0; s < 2; s++) {
            chart.setSeriesColor(s, COLORS[s]);
            for (int c = 0; c < 3; c++) {
                chart.setValue(s, c, VALUES[s][c]);
            }
        }
        chart.setOrientation(orientation);
        chart.setStackMode(stackMode);
        return chart;
    }

    private static BufferedImage draw(StackedBarChart chart) {
        // The tests read getPlotBounds and the bar rectangles only after this call, so the
        // positions they compute match this 400 by 300 image.
        BufferedImage image = (BufferedImage) chart.renderImage(400, 300);
        chart.setSize(400, 300);
        return image;
    }

    private static Color at(BufferedImage image, int x, int y) {
        return new Color(image.getRGB(x, y));
    }

    /** The middle of a bar side by side with the other series' bar (60% of a category is bars). */
    private static int barMiddle(int start, int length, int series, int category) {
        // Each category is length / 3 wide and its bars fill the middle 60%, two 30% slots from
        // 0.2, so slot middles sit at 0.35 and 0.65; e.g. length 300, series 1, category 2 gives
        // start + (2 + 0.65) * 100 = start + 265.
        return start + (int) ((category + 0.35 + 0.3 * series) * length / 3);
    }

    private static int valueY(Rectangle r, double value, double max) {
        // Image rows grow downward, so the value's share of the height is taken off the bottom
        // edge; e.g. height 200, value 30, max 100 gives r.y + 200 - 60 = r.y + 140.
        return r.y + r.height - (int) (value / max * r.height);
    }

    @Test
    public void barsHaveTheSeriesColoursAndTheValuesHeights() {
        StackedBarChart chart = chart(StackedBarChart.ORIENTATION_VERTICAL, StackedBarChart.STACK_MODE_NONE);
        BufferedImage image = draw(chart);
        Rectangle r = chart.getPlotBounds();
        for (int s = 0; s < 2; s++) {
            for (int c = 0; c < 3; c++) {
                int x = barMiddle(r.x, r.width, s, c);
                int top = valueY(r, VALUES[s][c], 100);
                // Three pixels below the bar's top the series colour must show, and three pixels
                // above it must not.
                assertEquals(COLORS[s], at(image, x, top + 3));
                assertNotEquals(COLORS[s], at(image, x, top - 3));
            }
        }
    }

    @Test
    public void stackingPutsTheSecondSeriesOnTheFirst() {
        StackedBarChart chart = chart(StackedBarChart.ORIENTATION_VERTICAL, StackedBarChart.STACK_MODE_POSITIVE);
        BufferedImage image = draw(chart);
        Rectangle r = chart.getPlotBounds();
        // the axis takes in the largest stack, 90 + 40
        int x = r.x + r.width / 6;
        // x is the middle of the first category, where stacked bars share one column: series 0
        // fills 0 to 30 and series 1 30 to 50, so 15 and 40 sample each segment and 55 lies above
        // the stack on the white background.
        assertEquals(COLORS[0], at(image, x, valueY(r, 15, 130)));
        assertEquals(COLORS[1], at(image, x, valueY(r, 40, 130)));
        assertEquals(Color.white, at(image, x, valueY(r, 55, 130)));
    }

    @Test
    public void horizontalBarsRunFromLeftToRight() {
        StackedBarChart chart = chart(StackedBarChart.ORIENTATION_HORIZONTAL, StackedBarChart.STACK_MODE_NONE);
        BufferedImage image = draw(chart);
        Rectangle r = chart.getPlotBounds();
        for (int s = 0; s < 2; s++) {
            for (int c = 0; c < 3; c++) {
                int y = barMiddle(r.y, r.height, s, c);
                // Horizontal bars grow rightwards from r.x, so a bar ends value / 100 of the width
                // along, and the check sits three pixels either side of that end.
                int end = r.x + (int) (VALUES[s][c] / 100 * r.width);
                assertEquals(COLORS[s], at(image, end - 3, y));
                assertNotEquals(COLORS[s], at(image, end + 3, y));
            }
        }
    }

    @Test
    public void findItemAtGivesTheBarUnderThePoint() {
        StackedBarChart chart = chart(StackedBarChart.ORIENTATION_VERTICAL, StackedBarChart.STACK_MODE_NONE);
        draw(chart);
        Rectangle r = chart.getPlotBounds();
        // The point is at value 20 inside series 1's bar in category 2, whose value is 40; the
        // asserts expect getCategory to report the series and getIndex the category.
        DataPoint point = chart.findItemAt(new Point(barMiddle(r.x, r.width, 1, 2), valueY(r, 20, 100)));
        assertEquals(1, point.getCategory());
        assertEquals(2, point.getIndex());
        // Value 60 lies above that 40 bar, so nothing is hit.
        assertNull(chart.findItemAt(new Point(barMiddle(r.x, r.width, 1, 2), valueY(r, 60, 100))));
    }

    @Test
    public void imageMapHasARectangleAndTextPerBar() {
        StackedBarChart chart = chart(StackedBarChart.ORIENTATION_VERTICAL, StackedBarChart.STACK_MODE_NONE);
        BufferedImage image = draw(chart);
        Rectangle r = chart.getPlotBounds();
        List coords = chart.getMapCoords();
        List alts = chart.getMapAlts();
        assertEquals(6, coords.size());
        assertEquals(6, alts.size());
        for (int s = 0; s < 2; s++) {
            for (int c = 0; c < 3; c++) {
                // Areas are stored series by series at s * 3 + c as left, top, right, bottom; the
                // top sits within a pixel of the value row and the bottom on the plot baseline.
                int[] area = (int[]) coords.get(s * 3 + c);
                assertEquals(COLORS[s], at(image, (area[0] + area[2]) / 2, (area[1] + area[3]) / 2));
                assertEquals(valueY(r, VALUES[s][c], 100), area[1], 1);
                assertEquals(r.y + r.height, area[3], 1);
                assertTrue(((String) alts.get(s * 3 + c)).endsWith(" " + (int) VALUES[s][c]));
            }
        }
    }

    @Test
    public void legendShowsASwatchPerSeries() {
        StackedBarChart chart = chart(StackedBarChart.ORIENTATION_VERTICAL, StackedBarChart.STACK_MODE_NONE);
        chart.getModel().setSeriesName(0, "North");
        chart.getModel().setSeriesName(1, "South");
        chart.setLegendVisible(true);
        BufferedImage image = draw(chart);
        Rectangle r = chart.getPlotBounds();
        for (int s = 0; s < 2; s++) {
            boolean found = false;
            // Scans every pixel to the right of the plot area for each series colour.
            for (int x = r.x + r.width + 1; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    found |= COLORS[s].equals(at(image, x, y));
                }
            }
            assertTrue(found);
        }
    }

    @Test
    public void depthAddsAShadedSideFace() {
        StackedBarChart chart = chart(StackedBarChart.ORIENTATION_VERTICAL, StackedBarChart.STACK_MODE_NONE);
        chart.setDepthSize(10);
        BufferedImage image = draw(chart);
        // Entry 3 is series 1 in category 0; with depth 10, four pixels past the bar's right edge
        // the side face shows the darker shade of the bar colour.
        int[] bar = (int[]) chart.getMapCoords().get(3);
        assertEquals(COLORS[1], at(image, (bar[0] + bar[2]) / 2, (bar[1] + bar[3]) / 2));
        assertEquals(COLORS[1].darker(), at(image, bar[2] + 4, (bar[1] + bar[3]) / 2));
    }

    @Test
    public void valueLabelsAreDrawnAboveTheBars() {
        StackedBarChart chart = chart(StackedBarChart.ORIENTATION_VERTICAL, StackedBarChart.STACK_MODE_NONE);
        // Without labels the band holds no black pixels, so the count after setLabelsVisible comes
        // from the label text.
        assertEquals(0, darkPixelsAbove(chart));
        chart.setLabelsVisible(true);
        assertTrue(darkPixelsAbove(chart) > 10);
    }

    /** Counts the text pixels in the band above the first bar. */
    private static int darkPixelsAbove(StackedBarChart chart) {
        BufferedImage image = draw(chart);
        Rectangle r = chart.getPlotBounds();
        int top = valueY(r, 30, 100);
        int count = 0;
        // A 16 by 13 pixel band centred on series 0's bar in category 0 (value 30), ending one row
        // above its top.
        for (int x = barMiddle(r.x, r.width, 0, 0) - 8; x < barMiddle(r.x, r.width, 0, 0) + 8; x++) {
            for (int y = top - 14; y < top - 1; y++) {
                count += at(image, x, y).equals(Color.black) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void viewsSharingAModelFollowItsSize() {
        StackedBarChart chart = chart(StackedBarChart.ORIENTATION_VERTICAL, StackedBarChart.STACK_MODE_NONE);
        StackedBarChart other = new StackedBarChart();
        other.setModel(chart.getModel());
        // The series count is raised on the shared model, so other can colour the new third series
        // and still sees the values set through chart.
        chart.getModel().setSeriesCount(3);
        other.setSeriesColor(2, Color.green);
        assertEquals(3, other.getSeriesCount());
        assertEquals(30, other.getValue(0, 0), 0);
    }

    @Test
    public void imageMapLeavesTheBarsAsLaidOut() {
        StackedBarChart chart = chart(StackedBarChart.ORIENTATION_VERTICAL, StackedBarChart.STACK_MODE_NONE);
        // A zero value gives series 1 in category 1 a bar of no height.
        chart.setValue(1, 1, 0);
        draw(chart);
        // A copy is kept so the expected rectangle cannot change along with what getBarRectangle
        // returns; building the image map must not move or resize the laid-out bar.
        Rectangle bar = new Rectangle(chart.getBarRectangle(1, 1));
        chart.getMapCoords();
        assertEquals(bar, chart.getBarRectangle(1, 1));
    }
}

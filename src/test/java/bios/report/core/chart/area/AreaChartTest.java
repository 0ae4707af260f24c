/*
 * Checks area charts through pixel colours and cell points: one area filled below its line,
 * stacked areas resting on one another, and a DateSeries whose points are spaced by time. The
 * chart helper builds flat series of 30 over three points, so the filled bands lie at known
 * values. The DateSeries tests set start, end and step before adding times, values or labels.
 */
package bios.report.core.chart.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class AreaChartTest {

    private static final Color[] COLORS = {Color.red, Color.blue};

    /** Flat series of 30 each over three points. */
    private static SimpleDial chart(int seriesCount, boolean stacked) {
        // Colours are taken from COLORS, so seriesCount may be at most two.
        SimpleDial chart = new SimpleDial(seriesCount, 3, 100);
        for (int s = 0; s < seriesCount; s++) {
            chart.setColor(s, COLORS[s]);
            for (int c = 0; c < 3; c++) {
                chart.setValue(s, c, 30);
            }
        }
        chart.setStacked(stacked);
        return chart;
    }

    private static Color at(BufferedImage image, int x, int y) {
        return new Color(image.getRGB(x, y));
    }

    @Test
    public void areaIsFilledUnderItsLineInTheSeriesColour() {
        SimpleDial chart = chart(1, false);
        BufferedImage image = (BufferedImage) chart.renderImage(300, 200);
        // x lies midway between the first two cells; at value 15 it is inside the area, and at 50
        // it is above the flat line at 30.
        int x = (chart.getCellPoint(0, 0).x + chart.getCellPoint(0, 1).x) / 2;
        assertEquals(COLORS[0], at(image, x, chart.positionOf(15)));
        assertEquals(Color.white, at(image, x, chart.positionOf(50)));
    }

    @Test
    public void stackedAreaLiesOnTheOneBelow() {
        SimpleDial chart = chart(2, true);
        BufferedImage image = (BufferedImage) chart.renderImage(300, 200);
        int x = (chart.getCellPoint(0, 0).x + chart.getCellPoint(0, 1).x) / 2;
        // Stacked, series 1's points sit at 30 + 30 = 60, so 0 to 30 is red, 30 to 60 is blue and
        // 75 lies above both.
        assertEquals(chart.positionOf(60), chart.getCellPoint(1, 0).y);
        assertEquals(COLORS[0], at(image, x, chart.positionOf(15)));
        assertEquals(COLORS[1], at(image, x, chart.positionOf(45)));
        assertEquals(Color.white, at(image, x, chart.positionOf(75)));
    }

    @Test
    public void timeSeriesLaysItsPointsOutByTime() {
        DateSeries chart = new DateSeries();
        chart.setStart("0");
        chart.setEnd("40000");
        chart.setStepSeconds(10);
        // Start 0, end 40000 and a 10-second step give five categories.
        assertEquals(5, chart.getCategoryCount());
        for (int i = 0; i < 5; i++) {
            chart.setValue(0, i, 10 * i);
        }
        chart.addTimes(new String[] {"30000"});
        // Only the added time gets a name: category 2 stays null, and category 3, at 30000, gets
        // one, so the steps fall at 0, 10000, 20000, 30000 and 40000.
        assertNull(chart.getCategoryName(2));
        assertNotNull(chart.getCategoryName(3));
        chart.renderImage(300, 200);
        Point first = chart.getCellPoint(0, 0);
        Point last = chart.getCellPoint(0, 4);
        // Category 3 lies three quarters of the way in x from the first point to the last, within
        // one pixel for rounding, and its value of 30 sets its y.
        assertEquals(first.x + 3 * (last.x - first.x) / 4, chart.getCellPoint(0, 3).x, 1);
        assertEquals(chart.positionOf(30), chart.getCellPoint(0, 3).y);
    }

    @Test
    public void trackerLabelNeedsNoValuesAndResetForgetsOldDates() {
        DateSeries chart = new DateSeries();
        chart.setStart("0");
        chart.setEnd("40000");
        chart.setStepSeconds(10);
        chart.addTimes(new String[] {"30000"});
        // buildLabel returns a label for category 3 before any values have been added.
        assertNotNull(chart.buildLabel(0, 3, true, 3));
        chart.setTracking(true);
        // With tracking on, adding a value at 30000 gives category 3 a date, which the label then
        // contains.
        chart.addValues(0, new String[] {"30000"});
        String date = chart.getCategoryName(3);
        assertTrue(chart.buildLabel(0, 3, true, 3).contains(date));
        // After reset the step has to be set again before the label for category 3 is built; that
        // label no longer holds the old date.
        chart.reset();
        chart.setStepSeconds(10);
        assertFalse(chart.buildLabel(0, 3, true, 3).contains(date));
    }
}

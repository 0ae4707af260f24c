package bios.report.core.chart;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * This class implements a stacked bar chart. It can operate in any of the
 * supported stacking modes.
 */
public class StackedBarChart extends ChartBase {

    public static final String className;

    /** The stacking mode constant for no stacking at all */
    public static final int STACK_MODE_NONE = 0;

    /** The stacking mode constant for stacking of positive values */
    public static final int STACK_MODE_POSITIVE = 1;

    /** The stacking mode constant to take all values for stacking into the
     * account */
    public static final int STACK_MODE_ALL = 2;

    /** Vertical bar orientation */
    public static final int ORIENTATION_VERTICAL = 0;

    /** Horizontal bar orientation */
    public static final int ORIENTATION_HORIZONTAL = 1;

    static Class loadedClass;

    private static String[] errorMessages = {
            xorDecode(xorCharsOf("")),
            xorDecode(xorCharsOf("")),
            xorDecode(xorCharsOf("")),
            xorDecode(xorCharsOf("")),
            };

    static {
        className = StackedBarChart.class.getName();
    }

    /** number series colors */
    private Color[] seriesColors;

    /** flag for displaying value labels */
    private boolean labelsVisible;

    /** flag for displaying the grid */
    private boolean gridVisible;

    /** the stacking mode */
    private int stackMode;

    /** the bar orientation */
    private int orientation;

    /** flag for filling the bar interior */
    private boolean fillArea;

    /** inter bar distance in category units */
    private double barSpacing;

    /** the border color */
    private Color borderColor;

    public StackedBarChart() {
        this(1);
    }
    public StackedBarChart(int seriesCount) {
        this(seriesCount, 100.0);
    }

    public StackedBarChart(int seriesCount, double maxValue) {
        this(seriesCount, maxValue, 0.);
    }

    public StackedBarChart(int seriesCount, double maxValue, double minValue) {
        this(1, seriesCount, maxValue, minValue);
    }

    public StackedBarChart(int categoryCount, int seriesCount, double maxValue,
            double minValue) {
        super(seriesCount);
        renderer = new BarChart(this);
        chartName = errorMessages[3];
        seriesColors = new Color[seriesCount];
        setUpdatesEnabled(false);
        // store the initial category count and the initial value range
        initCategoryCount(categoryCount);
        scale.setMaxValue(0, maxValue);
        scale.setMinValue(0, minValue);
        scale.setDefaultMaxValue(0, maxValue);
        scale.setDefaultMinValue(0, minValue);
        labelsVisible = false;
        gridLineWidth = 1;
        borderWidth = 1;
        lineWidth = 1;
        gridVisible = true;
        fillArea = false;
        barSpacing = 0.4;
        stackMode = STACK_MODE_NONE;
        transparent = false;
        borderColor = null;
        legendVisible = false;
        setUpdatesEnabled(true);
    }

    /**
     * Resets a stacked bar chart to initial state.
     */
    @Override
    public void reset() {
        super.reset();
        labelsVisible = false;
        lineWidth = 1;
        borderWidth = 1;
        gridLineWidth = 1;
        gridVisible = true;
        fillArea = false;
        barSpacing = 0.4;
        stackMode = STACK_MODE_NONE;
        transparent = false;
        borderColor = null;
        legendVisible = false;
    }

    /**
     * Overrides inherited method.
     */
    @Override
    protected double maxStackedValue(int seriesIndex) {
        if (stackMode != STACK_MODE_POSITIVE
                || getAxisIndex(0) != seriesIndex) {
            return super.maxStackedValue(seriesIndex);
        }
        // okay we are in mode "positive stacking" and we have to take a look at
        // all values
        double max = super.maxStackedValue(seriesIndex);
        int numberOfCategories = getCategoryCount();
        int numberOfSeries = getSeriesCount();
        for (int i = 0; i < numberOfCategories; ++i) {
            double sum = 0;
            for (int j = 0; j < numberOfSeries; ++j) {
                DataPoint point = getDataPoint(j, i);
                if (point != null && point.value != null
                        && !point.value.isNaN() && point.value > 0.0) {
                    sum += point.value;
                }
            }
            max = Math.max(max, sum);
        }
        return max;
    }

    /**
     * Overrides inherited method.
     */
    @Override
    protected double minStackedValue(int seriesIndex) {
        if (stackMode == STACK_MODE_NONE) {
            return super.minStackedValue(seriesIndex);
        }
        // stacking is active, so we have to sum up all negative values
        double min = super.minStackedValue(seriesIndex);
        int numberOfCategories = getCategoryCount();
        int numberOfSeries = getSeriesCount();
        for (int i = 0; i < numberOfCategories; ++i) {
            double sum = 0;
            for (int j = 0; j < numberOfSeries; ++j) {
                DataPoint point = getDataPoint(j, i);
                if (point != null && point.value != null
                        && !point.value.isNaN() && point.value < 0.0) {
                    sum += point.value;
                }
            }
            min = Math.min(min, sum);
        }
        return min;
    }

    /**
     * Converts the given value into its pixel position on the value axis.
     *
     * @param value the value to be converted
     */
    public int toPixel(double value) {
        return scale.toPixel(0, value, getPlotArea());
    }

    /**
     * Turns the display of the value labels on or off.
     *
     * @param visible <code>true</code> to enable display of the value labels
     */
    public void setLabelsVisible(boolean visible) {
        if (visible != labelsVisible) {
            labelsVisible = visible;
            dirty = true;
            refresh();
        }
    }

    /**
     * Returns <code>true</code> if value labels are displayed.
     *
     * @return <code>true</code> if value labels are displayed
     */
    public boolean getLabelsVisible() {
        return labelsVisible;
    }

    /**
     * Returns <code>true</code> if the bars show their values.
     */
    public boolean isSeriesLabelVisible(int seriesIndex) {
        return labelsVisible;
    }

    /**
     * Sets all category names.
     *
     * @param names category names
     */
    public void setCategories(String[] names) {
        categoryNames = names;
        dirty = true;
        categoriesChanged = true;
        layoutDirty = true;
        refresh();
    }

    /**
     * Returns all visible category names.
     *
     * @return all visible category names
     */
    public String[] getCategories() {
        return categoryNames != null ? categoryNames : getDefaultCategories();
    }

    /**
     * Turns the display of the category names on or off.
     *
     * @param visible <code>true</code> to enable display of the category names
     */
    public void setShowCategories(boolean visible) {
        altLabels = visible;
        dirty = true;
        categoriesChanged = true;
        layoutDirty = true;
        refresh();
    }

    /**
     * Returns <code>true</code> if category names are displayed.
     *
     * @return <code>true</code> if category names are displayed
     */
    public boolean getShowCategories() {
        return altLabels;
    }

    boolean usesAltLabels() {
        return getShowCategories();
    }

    String[] getAltCategoryLabels() {
        return getCategories();
    }

    /**
     * Sets the color of a single data series.
     *
     * @param seriesIndex the set this color will belong to
     * @param color to be used for the given series
     * @exception IllegalArgumentException if the set index is out of range
     */
    public synchronized void setSeriesColor(int seriesIndex, Color color) {
        try {
            seriesColors[seriesIndex] = color;
            refresh();
        } catch (IndexOutOfBoundsException ex) {
            throw new IllegalArgumentException(
                    errorMessages[1] + seriesIndex);
        }
    }

    /**
     * Returns the color of a single data series.
     *
     * @param seriesIndex the set number
     * @return the requested color, or <code>null</code> if the set number is
     *      out of range
     * @see #setCategories
     */
    public Color getSeriesColor(int seriesIndex) {
        try {
            return seriesColors != null
                    && seriesIndex >= 0
                    && seriesIndex < seriesColors.length
                    ? seriesColors[seriesIndex]
                    : null;
        } catch (IndexOutOfBoundsException ex) {
            throw new IllegalArgumentException(
                    errorMessages[1] + seriesIndex);
        }
    }

    /**
     * Switches the display of the grid on or off.
     *
     * @param visible <code>true</code> to enable display of the grid
     */
    public void setGridVisible(boolean visible) {
        if (gridVisible != visible) {
            gridVisible = visible;
            dirty = true;
            refresh();
        }
    }

    /**
     * Returns <code>true</code> if the grid is visible.
     *
     * @return <code>true</code> if the grid is visible
     */
    public boolean getGridVisible() {
        return gridVisible;
    }

    /**
     * Sets the border color of the bars.
     *
     * @param color the new color
     */
    public void setBorderColor(Color color) {
        if (color != borderColor) {
            borderColor = color;
            dirty = true;
            refresh();
        }
    }

    /**
     * Returns the border color.
     *
     * @return the border color
     */
    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * Sets the number of categories to be displayed.
     *
     * @param count the number of categories to be displayed
     */
    public void setCategoryCount(int count) {
        scale.setCategoryCount(count);
        dirty = true;
        categoriesChanged = true;
        layoutDirty = true;
        refresh();
    }

    /**
     * Returns the number of currently displayed categories.
     *
     * @return the number of categories per page
     */
    public int getCategoryCount() {
        return scale.getCategoryCount();
    }

    /**
     * Sets how the bars are stacked. Allowed values are given by the stacking
     * mode constants.
     *
     * @param mode the new stacking mode
     * @exception IllegalArgumentException if the mode is unknown
     */
    public void setStackMode(int mode) {
        if (mode != stackMode) {
            if (mode != STACK_MODE_NONE
                    && mode != STACK_MODE_POSITIVE
                    && mode != STACK_MODE_ALL) {
                throw new IllegalArgumentException(
                        errorMessages[0] + mode);
            }
            stackMode = mode;
            dirty = true;
            layoutDirty = true;
            refresh();
        }
    }

    /**
     * Returns the current stacking mode.
     *
     * @return current the stacking mode
     */
    public int getStackMode() {
        return stackMode;
    }

    /**
     * Sets the bar orientation.
     *
     * @param orientation the new orientation
     * @exception IllegalArgumentException if the orientation is unknown
     */
    public void setOrientation(int orientation) {
        if (orientation != this.orientation) {
            if (orientation != ORIENTATION_HORIZONTAL
                    && orientation != ORIENTATION_VERTICAL) {
                throw new IllegalArgumentException(
                        errorMessages[2] + orientation);
            }
            this.orientation = orientation;
            dirty = true;
            layoutDirty = true;
            refresh();
        }
    }

    /**
     * Returns the current bar orientation.
     *
     * @return current orientation
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Returns 1 for upright bars, 0 for horizontal bars.
     */
    public int getDirection() {
        return orientation == ORIENTATION_VERTICAL ? 1 : 0;
    }

    /**
     * Enables or disables filling the bar interior.
     *
     * @param fill <code>true</code> to fill the bar interior
     */
    public void setFillArea(boolean fill) {
        if (fill != fillArea) {
            fillArea = fill;
            dirty = true;
            refresh();
        }
    }

    /**
     * Checks if the bar interior is filled.
     *
     * @return <code>true</code> if the bar interior is filled
     */
    public boolean getFillArea() {
        return fillArea;
    }

    /**
     * Sets the distance between the bars in category units. The value is
     * clamped to the range from zero to one.
     *
     * @param space new bar distance
     */
    public void setBarSpacing(double space) {
        if (space != barSpacing) {
            barSpacing = Math.min(1., Math.max(0., space));
            dirty = true;
            layoutDirty = true;
            refresh();
        }
    }

    /**
     * Retrieves the inter bar distance in category units.
     *
     * @return current bar distance
     */
    public double getBarSpacing() {
        return barSpacing;
    }

    /**
     * Returns the part of a category that its bars take.
     */
    double getBarWidthRatio() {
        return 1. - barSpacing;
    }

    /** The bars are boxes (0), not cylinders (1), without walls or shading. */
    int getBarShape() {
        return 0;
    }

    boolean hasWalls() {
        return false;
    }

    int getShadeMode() {
        return 0;
    }

    /** A single series has a colour for each category. */
    boolean isColorByCategory() {
        return true;
    }

    boolean isSeriesColored() {
        return directLabels;
    }

    /**
     * Determines the bounding box of a single bar.
     *
     * @param seriesIndex the index of the series
     * @param categoryIndex the index of the category
     * @return the bounding rectangle of the indexed bar
     */
    public Rectangle getBarRectangle(int seriesIndex, int categoryIndex) {
        return ((BarChart) renderer).barRectAt(seriesIndex, categoryIndex);
    }

    /**
     * Turn the display of the bars on or off.
     *
     * @param transparent <code>true</code> to hide the bars
     */
    public void setTransparent(boolean transparent) {
        if (transparent != this.transparent) {
            this.transparent = transparent;
            dirty = true;
            categoriesChanged = true;
            layoutDirty = true;
            refresh();
        }
    }

    /**
     * Returns <code>true</code> if bars are hidden.
     *
     * @return <code>true</code> if bars are hidden
     */
    public boolean getTransparent() {
        return transparent;
    }

    /**
     * Returns all labels of the chart.
     *
     * @return all labels of the chart
     */
    public String[] getLegendLabels() {
        String[] labels = options.getNames();
        if (labels != null) {
            return labels;
        }
        return getSeriesCount() > 1 || stackMode == STACK_MODE_POSITIVE
                || transparent
                ? getSeriesLabels()
                : getDefaultCategories();
    }


    /**
     * Invoked when the number of data series changes. We just update the color
     * array.
     * <p>This implementation calls it's super's method first, then updates the
     * internal data length.
     */
    @Override
    protected void updateDataSize() {
        super.updateDataSize();
        renderer.dataSizeChanged();
        int numberOfElements = dataModel.getSeriesCount();
        if (numberOfElements != seriesColors.length) {
            dirty = true;
            Color[] colors = new Color[numberOfElements];
            int len = Math.min(numberOfElements, seriesColors.length);
            System.arraycopy(seriesColors, 0, colors, 0, len);
            seriesColors = colors;
        }
    }

    /**
     * Locates the chart element under the given pixel coordinate and returns
     * the closest value/item pair.
     *
     * @param point the pixel coordinate, relative to the chart component
     * @return the closest data point, or <code>null</code> if the point is off
     */
    public DataPoint findItemAt(Point point) {
        return renderer.itemAt(point);
    }

    /**
     * Returns the bounding rectangles of the visible chart elements of the
     * chart as pairs of x and y coordinates. Bars smaller than two pixels
     * are enlarged to two pixels.
     */
    protected List getRectangles() {
        List rectangles = new ArrayList();
        int numberOfSeries = getSeriesCount();
        int numberOfCategories = getCategoryCount();
        for (int i = 0; i < numberOfSeries; ++i) {
            for (int j = 0; j < numberOfCategories; ++j) {
                Rectangle rect = getBarRectangle(i, j);
                // enforce a minimum width of two pixels
                if (rect.width < 2) {
                    rect.width = 2;
                }
                // enforce a minimum height of two pixels
                if (rect.height < 2) {
                    rect.height = 2;
                }

                int[] bounds = new int[4];
                bounds[0] = rect.x;
                bounds[1] = rect.y;
                bounds[2] = rect.x + rect.width;
                bounds[3] = rect.y + rect.height;
                rectangles.add(bounds);
            }
        }
        return rectangles;
    }

    /**
     * Returns the labels of all bars.
     *
     * @return labels for all bars
     */
    protected List getValueLabels() {
        List labels = new ArrayList();
        int numberOfSeries = getSeriesCount();
        int numberOfCategories = getCategoryCount();
        String[] names = getCategories();
        for (int i = 0; i < numberOfSeries; ++i) {
            for (int j = 0; j < numberOfCategories; ++j) {
                labels.add(getSeriesName(i) + " "
                        + (names.length > j ? names[j] : "") + " "
                        + formatValue(i, getValue(i, j)));
            }
        }
        return labels;
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    private static char[] xorCharsOf(String s) {
        char[] cs = s.toCharArray();
        // only single character strings are masked here
        if (cs.length == 1) {
            cs[0] ^= 'B';
        }
        return cs;
    }

    private static String xorDecode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            switch (i%5) {
                case 0:
                    cs[i] ^= '`';
                    break;
                case 1:
                    cs[i] ^= 6;
                    break;
                case 2:
                    cs[i] ^= 23;
                    break;
                case 3:
                    cs[i] ^= ']';
                    break;
                default:
                    cs[i] ^= 'B';
                    break;
            }
        }
        return new String(cs).intern();
    }

}

package bios.report.core.chart;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Root of the chart components: a lightweight component that holds the
 * settings of a chart, hands its data calls to a {@link ChartModel} and its
 * painting and hit tests to a renderer. It also holds the flow counters that
 * other packages read.
 */
public class ChartStats extends Component {
    public static int flag;
    public static int state;
    public static int flowCounter;
    public static int checkCount;

    private static final Color[] PALETTE = {Color.blue, Color.red, Color.green,
            Color.orange, Color.magenta, Color.cyan, Color.yellow, Color.pink,
            Color.gray};

    String chartName;

    /** the data, which other views may share */
    ChartModel dataModel;

    /** the value scale */
    ChartAxis scale;

    /** the legend, its settings and the value axis painter */
    ChartLegend legend;
    ChartOptions options;
    ChartPainter valueAxis;

    protected ChartView renderer;

    /** the layout and the picture must be made again */
    boolean layoutDirty = true;
    boolean dirty = true;
    boolean categoriesChanged;

    private boolean updatesEnabled = true;

    /** the first visible category and the number of visible categories */
    int[] visibleRange = {0, 0};

    /** the first and last category index shown; a negative last one shows all */
    double[] range = {0, -1};

    /** names of the categories that override the data's own */
    String[] categoryNames;

    Color[] palette = (Color[]) PALETTE.clone();
    private Color lineColor = Color.black;
    int lineWidth = 1;
    int borderWidth;
    int gridLineWidth;

    /** where the labels go: 0 in the bar, 1 beside it, 2 on the axis, 3 under the mouse, 4 on the axis and under the mouse */
    int valueLabelPosition = 3;
    int seriesLabelPosition = 1;
    int categoryLabelPosition = 4;
    boolean categoryAxisVisible = true;
    boolean altLabels;
    int valueAxisMode;

    /** the 3-D depth: 0 is flat, -1 automatic, else the depth in pixels */
    int depthSize;
    Point depth = new Point();

    boolean axisVisible = true;
    boolean drawFlag;
    boolean relativeToPlot;
    boolean transparent;
    boolean legendVisible;

    /** the legend lists the series even for a single series */
    boolean directLabels;
    String legendStyle = "";

    String title;

    Hashtable fonts = new Hashtable();
    Hashtable parameters = new Hashtable();
    Hashtable images = new Hashtable();

    /** named markers: an image key, a text and the position of each */
    Hashtable markers = new Hashtable();

    Cursor cursorType = RenderFlags.defaultCursor;
    boolean[] selected;
    boolean clickEnabled = true;

    /** the tracked time series indices */
    boolean timeBased;
    int selectedIndex = -1;
    double[] trackingIndices;

    public ChartStats() {
        this(1, 1);
    }

    ChartStats(int seriesCount, int categoryCount) {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        setBackground(Color.white);
        setForeground(Color.black);
        dataModel = new ChartModel(seriesCount, categoryCount);
        dataModel.addView(this);
        scale = new ChartAxis(this);
        options = new ChartOptions();
        legend = new ChartLegend(this);
        valueAxis = new ChartPainter();
        selected = new boolean[seriesCount];
        updateVisibleRange();
    }

    /** Restores the default settings. */
    public void reset() {
        scale.reset();
        valueLabelPosition = 3;
        seriesLabelPosition = 1;
        categoryLabelPosition = 4;
        depthSize = 0;
        markers.clear();
        layoutDirty = dirty = true;
        refresh();
    }

    /** Repaints the chart unless updates are turned off. */
    public void refresh() {
        if (updatesEnabled) {
            repaint();
        }
    }

    /** Turns the repainting on changes on or off. */
    public void setUpdatesEnabled(boolean enabled) {
        updatesEnabled = enabled;
    }

    /** Follows a change of the size of the data. */
    protected void updateDataSize() {
        selected = new boolean[getSeriesCount()];
        updateVisibleRange();
        layoutDirty = dirty = true;
        refresh();
    }

    private void updateVisibleRange() {
        visibleRange[0] = (int) range[0];
        visibleRange[1] = range[1] < 0 ? getCategoryCount() : (int) (range[1] - range[0]) + 1;
    }

    /** Shows only the categories from the first to the last index. */
    public void setIndexRange(double first, double last) {
        range[0] = first;
        range[1] = last;
        updateVisibleRange();
        layoutDirty = dirty = true;
        refresh();
    }

    public ChartModel getModel() {
        return dataModel;
    }

    /** Shows the data of another model, which this view then shares. */
    public void setModel(ChartModel model) {
        dataModel.removeView(this);
        dataModel = model;
        model.addView(this);
        updateDataSize();
    }

    // data

    public int getSeriesCount() {
        return dataModel.getSeriesCount();
    }

    public void setSeriesCount(int count) {
        dataModel.setSeriesCount(count);
    }

    public int getCategoryCount() {
        return dataModel.getCategoryCount();
    }

    public void initCategoryCount(int count) {
        dataModel.setCategoryCount(count);
    }

    public double getValue(int series, int category) {
        DataPoint point = getDataPoint(series, category);
        return point != null ? point.getValue() : Double.NaN;
    }

    /**
     * @exception IllegalArgumentException if either index is out of range
     */
    public void setValue(int series, int category, double value) {
        dataModel.setValue(series, category, value);
        layoutDirty = dirty = true;
        refresh();
    }

    public DataPoint getDataPoint(int series, int category) {
        return dataModel.getDataPoint(series, category);
    }

    public DataPoint[] getSeriesData(int series) {
        return dataModel.getSeriesData(series);
    }

    public double[] getSeriesValues(int series) {
        DataPoint[] points = getSeriesData(series);
        double[] values = new double[points.length];
        for (int i = 0; i < points.length; i++) {
            values[i] = points[i].getValue();
        }
        return values;
    }

    public String getSeriesName(int series) {
        return dataModel.getSeriesName(series);
    }

    public String getCategoryName(int category) {
        if (categoryNames != null && category >= 0 && category < categoryNames.length) {
            return categoryNames[category];
        }
        return dataModel.getCategoryName(category);
    }

    /**
     * @exception IllegalArgumentException if the index is out of range
     */
    public void setIndexLabel(int category, String label) {
        if (category < 0 || category >= getCategoryCount()) {
            throw new IllegalArgumentException();
        }
        dataModel.setCategoryName(category, label);
        dirty = true;
    }

    /** Returns the labels of the category axis. */
    public String[] getCategoryLabels() {
        return getDefaultCategories();
    }

    /** Returns the categories' names in the data. */
    public String[] getDefaultCategories() {
        return dataModel.getCategoryNames();
    }

    public String[] getSeriesLabels() {
        return dataModel.getSeriesNames();
    }

    /** Returns the largest value on a value axis; stacking views add their sums. */
    protected double maxStackedValue(int axis) {
        return largestValue(axis, 1);
    }

    protected double minStackedValue(int axis) {
        return -largestValue(axis, -1);
    }

    /** Returns the largest value (sign 1) or negated value (sign -1) on a value axis. */
    private double largestValue(int axis, int sign) {
        double max = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < getSeriesCount(); i++) {
            for (int j = 0; getAxisIndex(i) == axis && j < getCategoryCount(); j++) {
                double value = sign * getValue(i, j);
                max = Double.isNaN(value) ? max : Math.max(max, value);
            }
        }
        return max;
    }

    public double getMaxStackedSum(int group) {
        return maxStackedValue(0);
    }

    // value axes

    public void setMaxValue(int axis, double value) {
        scale.setMaxValue(axis, value);
        layoutDirty = dirty = true;
        refresh();
    }

    public void setMinValue(int axis, double value) {
        scale.setMinValue(axis, value);
        layoutDirty = dirty = true;
        refresh();
    }

    /** Returns the value at the top (or right) end of a value axis. */
    public double getAxisEnd(int axis) {
        return scale.isReversed() ? scale.getMinValue(axis) : scale.getMaxValue(axis);
    }

    /** Returns the value at the bottom (or left) end of a value axis. */
    public double getAxisStart(int axis) {
        return scale.isReversed() ? scale.getMaxValue(axis) : scale.getMinValue(axis);
    }

    public int getValueAxisCount() {
        return scale.getAxisCount();
    }

    public ChartAxis getValueAxisData() {
        return scale;
    }

    /** Returns the value axis a series is drawn on. */
    public int getAxisIndex(int series) {
        return 0;
    }

    /** Returns 1 if the values run upwards, 0 if they run to the right. */
    public int getDirection() {
        return 1;
    }

    public boolean getGridVisible() {
        return true;
    }

    // geometry

    /** Returns the plot rectangle of the last paint. */
    public Rectangle getPlotBounds() {
        return renderer != null && renderer.bounds != null ? new Rectangle(renderer.bounds) : new Rectangle();
    }

    protected Rectangle getPlotArea() {
        return getPlotBounds();
    }

    public Rectangle getChartBounds() {
        return new Rectangle(0, 0, getSize().width, getSize().height);
    }

    /** Returns the fixed space around the plot; -1 on a side lets the layout choose it. */
    public Insets getMargins() {
        return new Insets(-1, -1, -1, -1);
    }

    // 3-D

    public boolean is3D() {
        return depthSize != 0;
    }

    /**
     * Sets the 3-D depth: 0 draws the chart flat, -1 chooses the depth from
     * the bar size, a positive value is the depth in pixels.
     */
    public void setDepthSize(int size) {
        depthSize = size;
        layoutDirty = dirty = true;
        refresh();
    }

    // text

    public static String formatNumber(double value, int decimals) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        return format.format(value);
    }

    /** Formats a value of a series: whole numbers without decimals, others with two. */
    public String formatValue(int series, double value) {
        return formatNumber(value, value == Math.rint(value) ? 0 : 2);
    }

    /**
     * Returns the label of an item for a label position: the series name
     * (when asked for) and the category name that the label settings put
     * there, then the value that they put there or the given text.
     */
    protected String formatLabel(int series, int category, int position, boolean withName, String value) {
        String label = "";
        if (withName && isItemLabelsVisible() && valueLabelPosition == position && getSeriesName(series) != null) {
            label = getSeriesName(series);
        }
        boolean onHover = position == 3 && categoryLabelPosition == 4;
        if (isCategoryLabelsVisible() && (categoryLabelPosition == position || onHover) && getCategoryName(category) != null) {
            label = label.length() > 0 ? label + " " + getCategoryName(category) : getCategoryName(category);
        }
        if (value != null || isSeriesLabelVisible(series) && seriesLabelPosition == position) {
            value = value != null ? value : formatValue(series, getValue(series, category));
            label = label.length() > 0 ? label + " " + value : value;
        }
        return label;
    }

    public void setTitleFont(String key, Font font) {
        if (font != null) {
            fonts.put(key, font);
        } else {
            fonts.remove(key);
        }
        layoutDirty = dirty = true;
        refresh();
    }

    public Font getFont() {
        Font font = super.getFont();
        return font != null ? font : Font.decode(null);
    }

    public String getParameter(String key) {
        return (String) parameters.get(key);
    }

    public String getTitle() {
        return title;
    }

    public boolean isTitleVisible() {
        return title != null && title.length() > 0;
    }

    // labels

    public boolean isSeriesLabelVisible(int series) {
        return false;
    }

    public boolean isSeriesLabelsEnabled() {
        return isSeriesLabelVisible(-1);
    }

    public boolean isCategoryLabelsVisible() {
        return categoryAxisVisible;
    }

    public boolean isItemLabelsVisible() {
        return true;
    }

    public int getSeriesLabelPosition() {
        return seriesLabelPosition;
    }

    public int getCategoryLabelPosition() {
        return categoryLabelPosition;
    }

    public int getItemLabelPosition() {
        return valueLabelPosition;
    }

    /** The label colours; <code>null</code> uses the foreground. */
    public Color getSeriesLabelColor(int series) {
        return null;
    }

    public Color getCategoryLabelColor(int category) {
        return null;
    }

    public Color getItemLabelColor(int series) {
        return null;
    }

    public Color getAltLabelColor(int category) {
        return null;
    }

    public Color getHighlightColor() {
        return null;
    }

    public boolean isSkipOverlappingLabels() {
        return false;
    }

    // looks

    public void setPalette(Color[] colors) {
        palette = colors != null ? colors : (Color[]) PALETTE.clone();
        dirty = true;
        refresh();
    }

    public void setColor(int series, Color color) {
        if (series >= palette.length) {
            Color[] colors = new Color[series + 1];
            System.arraycopy(palette, 0, colors, 0, palette.length);
            for (int i = palette.length; i < series; i++) {
                colors[i] = PALETTE[i % PALETTE.length];
            }
            palette = colors;
        }
        palette[series] = color;
        dirty = true;
        refresh();
    }

    public Color getSeriesColor(int series) {
        return palette[Math.abs(series) % palette.length];
    }

    /** Returns the colour of a series, or its palette colour if it has none. */
    public Color getStartColor(int series) {
        Color color = getSeriesColor(series);
        return color != null ? color : palette[Math.abs(series) % palette.length];
    }

    /** Returns the second colour of a series gradient, or <code>null</code>. */
    public Color getEndColor(int series) {
        return null;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public Color getAxisColor(int axis) {
        return lineColor;
    }

    public boolean isBorderVisible() {
        return borderWidth > 0;
    }

    public boolean isBaselineVisible(int axis) {
        return axisVisible;
    }

    /** Returns <code>true</code> if the point of a series and category is selected. */
    public boolean isHighlighted(int series, int category) {
        DataPoint point = getDataPoint(series, category);
        return point != null && point.isSelected();
    }

    /** Returns <code>true</code> if the background colour is opaque. */
    public boolean hasOpaqueBackground() {
        return getBackground().getAlpha() == 255;
    }

    // legend

    /** Turns the legend on or off. */
    public void setLegendVisible(boolean visible) {
        legendVisible = visible;
        options.setEnabled(visible);
        layoutDirty = dirty = true;
        refresh();
    }

    /** Returns the legend's labels: the names set on the legend, else the series names. */
    public String[] getLegendLabels() {
        String[] names = options.getNames();
        return names != null ? names : getSeriesLabels();
    }

    /** Returns <code>true</code> if a legend item with an empty label is left out; items past the labels always are. */
    public boolean needsLabel(int index) {
        return true;
    }

    /** Returns <code>true</code> if the legend shows the renderer's symbol for a series. */
    public boolean hasSymbol(int series) {
        return false;
    }

    public boolean isSeriesLegend() {
        return directLabels;
    }

    // images, markers, tracker

    public void setImage(String key, Image image) {
        if (image != null) {
            images.put(key, image);
        } else {
            images.remove(key);
        }
    }

    public Image getImage(String key) {
        return (Image) images.get(key);
    }

    /** Adds a marker: the image of a key, or a text, with its baseline at (x, y). */
    public void addMarker(String name, String imageKey, int x, int y) {
        markers.put(name, new Object[] {imageKey, null, new Point(x, y)});
        refresh();
    }

    public void setMarkerText(String name, String text) {
        Object[] marker = (Object[]) markers.get(name);
        if (marker != null) {
            marker[1] = text;
            refresh();
        }
    }

    /** Returns the name of the marker at a position, or <code>null</code>. */
    public String getMarkerAt(int x, int y) {
        for (Enumeration e = markers.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            if (markerBounds((Object[]) markers.get(name)).contains(x, y)) {
                return name;
            }
        }
        return null;
    }

    private Rectangle markerBounds(Object[] marker) {
        Point p = (Point) marker[2];
        Image image = getImage((String) marker[0]);
        if (image != null) {
            int height = image.getHeight(this);
            return new Rectangle(p.x, p.y - height, image.getWidth(this), height);
        }
        FontMetrics fm = getFontMetrics(getFont());
        String text = (String) marker[1];
        return new Rectangle(p.x, p.y - fm.getAscent(), text != null ? fm.stringWidth(text) : 0, fm.getHeight());
    }

    private void paintMarkers(Graphics g) {
        g.setColor(getForeground());
        g.setFont(getFont());
        for (Enumeration e = markers.elements(); e.hasMoreElements();) {
            Object[] marker = (Object[]) e.nextElement();
            Rectangle r = markerBounds(marker);
            Image image = getImage((String) marker[0]);
            if (image != null) {
                g.drawImage(image, r.x, r.y, this);
            } else if (marker[1] != null) {
                g.drawString((String) marker[1], r.x, ((Point) marker[2]).y);
            }
        }
    }

    public void setTimeBased(boolean timeBased) {
        this.timeBased = timeBased;
    }

    /** Selects a category index, or none with -1. */
    public void setSelectedIndex(int index, boolean on) {
        selectedIndex = on ? index : -1;
        refresh();
    }

    public void setTrackingIndex(int i, double index) {
        if (trackingIndices == null || i >= trackingIndices.length) {
            double[] indices = new double[i + 1];
            if (trackingIndices != null) {
                System.arraycopy(trackingIndices, 0, indices, 0, trackingIndices.length);
            }
            trackingIndices = indices;
        }
        trackingIndices[i] = index;
        refresh();
    }

    public void setTrackingIndices(double[] indices) {
        trackingIndices = indices;
        refresh();
    }

    /** What the label of a tracked index shows, and where (3 is under the mouse). */
    public boolean isTrackerLabelShown() {
        return true;
    }

    public boolean isTrackerValueShown() {
        return true;
    }

    public boolean isTrackerTimeShown(int series) {
        return true;
    }

    public int getTrackerLabelPosition() {
        return 3;
    }

    public int getTrackerValuePosition() {
        return 3;
    }

    public int getTrackerTimePosition() {
        return 3;
    }

    public String getTrackerLabel(int series) {
        return getSeriesName(series);
    }

    public String getTrackerValue(int category) {
        return getCategoryName(category);
    }

    // painting, events and export

    public void paint(Graphics g) {
        if (renderer != null) {
            renderer.paintBars(g);
        }
        paintMarkers(g);
    }

    /** Returns the point under a pixel position, or <code>null</code>. */
    public DataPoint findItemAt(Point point) {
        return renderer != null ? renderer.itemAt(point) : null;
    }

    protected void processEvent(AWTEvent e) {
        if (e instanceof MouseEvent) {
            legend.handleMouseEvent(e);
            if (e.getID() == MouseEvent.MOUSE_MOVED) {
                findItemAt(((MouseEvent) e).getPoint());
                repaint();
            }
        }
        super.processEvent(e);
    }

    /** Draws the chart into an image of the given size. */
    public Image renderImage(int width, int height) {
        width = Math.max(1, width);
        height = Math.max(1, height);
        Rectangle old = getBounds();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        setSize(width, height);
        paint(g);
        g.dispose();
        setBounds(old);
        return image;
    }

    /** Returns the image map areas of the items, as arrays of pixel coordinates. */
    public List getMapCoords() {
        return getRectangles();
    }

    /** Returns the texts of the image map areas. */
    public List getMapAlts() {
        return getValueLabels();
    }

    protected List getRectangles() {
        return new ArrayList();
    }

    protected List getValueLabels() {
        return new ArrayList();
    }
}

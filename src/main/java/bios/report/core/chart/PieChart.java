/*
 * Holds the settings and value logic of a pie chart built on ChartBase, while the PieChartView
 * made in the constructor builds slice polygons, answers hit tests and handles mouse events.
 * Percentages are shares within one category when there are several series, and shares across
 * categories when there is one. Setters that change geometry raise both dirty and layoutDirty,
 * setters that change only text or colour raise dirty alone, and both kinds then call refresh.
 * Per-category colour and angle arrays are kept at the category count by updateDataSize, and slice
 * offsets live in a hashtable.
 */
package bios.report.core.chart;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PieChart extends ChartBase
{
    public static final int MODE_NONE = 0;
    public static final int MODE_SIMPLE = 1;
    public static final int MODE_DETAILED = 2;
    private int labelGap;
    /**
     * Holds the float 0.4 widened to double, so narrowing back to float in getRadiusRatio gives
     * exactly 0.4f.
     */
    private double radiusRatio;
    private boolean showPercent;
    private boolean exploded;
    private int decimals;
    /**
     * Defaults to 0, the value of MODE_NONE; setLabelMode stores any int without checking it
     * against the MODE_ constants.
     */
    private int labelMode;
    private boolean showLegend;
    private Color borderColor;
    private double explodeDistance;
    /**
     * Only non-zero offsets are stored here, and reset empties the table.
     */
    private Hashtable offsets;
    /**
     * Limited to 0, 1, 5 or 3 by setLabelPosition; formatLabel compares it with the position being
     * formatted.
     */
    private int labelPosition;
    /**
     * Per-index colour overrides follow, each with a default reached through index -1 on its
     * setter; a null entry means no override.
     */
    private Color defaultSliceColor;
    private Color[] sliceColors;
    private Color defaultLabelColor;
    private Color[] labelColors;
    private Color defaultOutlineColor;
    private Color[] outlineColors;
    private boolean tooltipEnabled;
    /**
     * Start angles per category, kept negated in the range -359 to 0; getAngle flips the sign
     * back.
     */
    int[] angles;
    private boolean eventsEnabled;
    boolean smoothRendering = true;
    static Class cachedClass;
    public static final String CLASS_NAME;
    // encoded message prefixes and the chart name
    private static String[] texts = { decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")) };
    
    static {
        // Runs after the texts initialiser, since static initialisers run in source order.
        CLASS_NAME = PieChart.class.getName();
    }
    
    /**
     * One series and one category.
     */
    public PieChart() {
        this(1);
    }
    
    /**
     * One series, so the categories become the slices of a single pie.
     */
    public PieChart(final int categoryCount) {
        this(1, categoryCount);
    }
    
    public PieChart(final int seriesCount, final int categoryCount) {
        super(seriesCount, categoryCount);
        // The casts to PieChartView in getSlicePolygon, processEvent and getRectangles rely on
        // renderer holding this view.
        this.renderer = new PieChartView(this);
        this.chartName = PieChart.texts[3];
        // Colour and angle arrays start at the category count with every entry null or zero.
        this.sliceColors = new Color[categoryCount];
        this.labelColors = new Color[categoryCount];
        this.outlineColors = new Color[categoryCount];
        this.angles = new int[categoryCount];
        this.offsets = new Hashtable();
        this.labelGap = 20;
        this.radiusRatio = 0.4000000059604645;
        this.axisVisible = false;
        this.showPercent = false;
        this.exploded = false;
        this.decimals = 0;
        this.labelMode = 0;
        this.showLegend = true;
        this.borderColor = null;
        this.explodeDistance = 0.1;
        // Code 3 is the default both for the pie's own label position and for the three inherited
        // label positions.
        this.labelPosition = 3;
        this.valueLabelPosition = 3;
        this.seriesLabelPosition = 3;
        this.categoryLabelPosition = 3;
    }
    
    /**
     * Restores the pie defaults after the base reset, also turning tooltips on, mouse handling off
     * and dropping all offsets; colour arrays and angles are not touched here.
     */
    public void reset() {
        super.reset();
        this.labelGap = 20;
        this.radiusRatio = 0.4000000059604645;
        this.showPercent = false;
        this.exploded = false;
        this.decimals = 0;
        this.labelMode = 0;
        this.showLegend = true;
        this.borderColor = null;
        this.explodeDistance = 0.1;
        this.tooltipEnabled = true;
        if (this.offsets != null) {
            this.offsets.clear();
        }
        this.eventsEnabled = false;
        this.labelPosition = 3;
        this.valueLabelPosition = 3;
        this.seriesLabelPosition = 3;
        this.categoryLabelPosition = 3;
    }
    
    /**
     * Each index is range-checked first, and a bad one throws IllegalArgumentException with the
     * offending index appended to the message.
     */
    public double getPercent(final int series, final int category) {
        if (series < 0) {
            throw new IllegalArgumentException(new StringBuffer().append(PieChart.texts[2]).append(series).toString());
        }
        if (series >= this.getSeriesCount()) {
            throw new IllegalArgumentException(new StringBuffer().append(PieChart.texts[2]).append(series).toString());
        }
        if (category < 0) {
            throw new IllegalArgumentException(new StringBuffer().append(PieChart.texts[1]).append(category).toString());
        }
        if (category >= this.getCategoryCount()) {
            throw new IllegalArgumentException(new StringBuffer().append(PieChart.texts[1]).append(category).toString());
        }
        final int seriesCount = this.getSeriesCount();
        // With several series the share is taken across the series of this one category.
        if (seriesCount != 1) {
            // several series: one pie per category, one slice per series
            double total = 0.0;
            for (int i = 0; i < seriesCount; ++i) {
                final double value = this.getValue(i, category);
                if (value > 0.0) {
                    total += value;
                }
            }
            final double value = this.getValue(series, category);
            if (value > 0.0) {
                return value / total * 100.0;
            }
            return 0.0;
        }
        // Non-positive and NaN values add nothing and yield 0.0. Example with one series and
        // values 30, 10, -5, 60: the total is 100, so category 1 gives 10.0 and category 2 gives
        // 0.0. A positive value always means a positive total, so there is no division by zero.
        final int categoryCount = this.getCategoryCount();
        double total = 0.0;
        for (int i = 0; i < categoryCount; ++i) {
            final double value = this.getValue(0, i);
            if (value > 0.0) {
                total += value;
            }
        }
        final double value = this.getValue(0, category);
        if (value > 0.0) {
            return value / total * 100.0;
        }
        return 0.0;
    }
    
    /**
     * As with the other geometry setters, an unchanged value does nothing; otherwise both flags
     * are raised before the value is stored and refresh runs.
     */
    public void setLabelGap(final int labelGap) {
        if (this.labelGap != labelGap) {
            dirty = (this.layoutDirty = true);
            this.labelGap = labelGap;
            this.refresh();
        }
    }
    
    public int getLabelGap() {
        return this.labelGap;
    }
    
    /**
     * Sets only category 0's angle.
     */
    public void setFirstAngle(final int angle) {
        this.setAngle(0, angle);
    }
    
    /**
     * A negative index applies the angle to every category; an index at or past the category count
     * throws.
     */
    public void setAngle(int index, int angle) {
        if (index >= this.getCategoryCount()) {
            throw new IllegalArgumentException(new StringBuffer().append(PieChart.texts[0]).append(index).toString());
        }
        // angles are stored negated, reduced to one turn
        final int n = angle % 360;
        // Example: -90 gives n = -90 and stores -270, so getAngle returns 270; 450 gives n = 90
        // and stores -90, so getAngle returns 90.
        if (n < 0) {
            angle = -360 - n;
        }
        else {
            angle = -n;
        }
        if (index < 0) {
            for (index = 0; index < this.getCategoryCount(); ++index) {
                this.angles[index] = angle;
            }
        }
        else {
            this.angles[index] = angle;
        }
        dirty = (this.layoutDirty = true);
        this.refresh();
    }
    
    public int getAngle(final int index) {
        return -this.angles[index];
    }
    
    /**
     * The comparison is exact, so passing 0.4 right after the default still counts as a change,
     * because the default is the widened float.
     */
    public void setRadiusRatio(final double radiusRatio) {
        if (this.radiusRatio != radiusRatio) {
            dirty = (this.layoutDirty = true);
            this.radiusRatio = radiusRatio;
            this.refresh();
        }
    }
    
    public float getRadiusRatio() {
        return (float)this.radiusRatio;
    }
    
    /**
     * Decimals, percent display, label position, legend and border setters raise dirty but leave
     * layoutDirty as it is.
     */
    public void setDecimals(final int decimals) {
        if (this.decimals != decimals) {
            dirty = true;
            this.decimals = decimals;
            this.refresh();
        }
    }
    
    public int getDecimals() {
        return this.decimals;
    }
    
    public void setShowPercent(final boolean showPercent) {
        if (this.showPercent != showPercent) {
            dirty = true;
            this.showPercent = showPercent;
            this.refresh();
        }
    }
    
    public boolean isShowPercent() {
        return this.showPercent;
    }
    
    /**
     * Any position other than 0, 1 or 5 is stored as 3. The change test compares against the
     * requested value, so asking for 7 while at 3 still refreshes.
     */
    public void setLabelPosition(final int position) {
        if (this.labelPosition != position) {
            dirty = true;
            this.labelPosition = 3;
            if (position == 0 || position == 1 || position == 5) {
                this.labelPosition = position;
            }
            this.refresh();
        }
    }
    
    public int getLabelPosition() {
        return this.labelPosition;
    }
    
    public void setExploded(final boolean exploded) {
        if (this.exploded != exploded) {
            dirty = (this.layoutDirty = true);
            this.exploded = exploded;
            this.refresh();
        }
    }
    
    public boolean isExploded() {
        return this.exploded;
    }
    
    /**
     * A negative index sets the default colour without refreshing. An index past the array grows
     * it to index + 1 and keeps earlier entries; updateDataSize later cuts it back to the category
     * count.
     */
    public void setSliceColor(final int index, final Color color) {
        if (index >= 0) {
            if (index >= this.sliceColors.length) {
                final Color[] sliceColors = new Color[index + 1];
                System.arraycopy(this.sliceColors, 0, sliceColors, 0, this.sliceColors.length);
                this.sliceColors = sliceColors;
            }
            this.sliceColors[index] = color;
            this.refresh();
        }
        else {
            this.defaultSliceColor = color;
        }
    }
    
    /**
     * Falls back to the series colour of the same index when no override is set or the index is
     * past the array; only -1 returns the default, which may be null.
     */
    public Color getSliceColor(final int index) {
        if (index == -1) {
            return this.defaultSliceColor;
        }
        final Color color = index < this.sliceColors.length ? this.sliceColors[index] : null;
        return color != null ? color : this.getSeriesColor(index);
    }
    
    /**
     * A single series with no explicit names lists category names, one per slice; explicit names
     * or several series use the base labels.
     */
    public String[] getLegendLabels() {
        if (this.options.getNames() != null || this.getSeriesCount() != 1) {
            return super.getLegendLabels();
        }
        return this.getDefaultCategories();
    }
    
    /**
     * With one series the colours go per slice, so getSliceColor supplies them, including its
     * series-colour fallback.
     */
    public Color getStartColor(final int index) {
        if (this.getSeriesCount() != 1) {
            return super.getStartColor(index);
        }
        return this.getSliceColor(index);
    }
    
    public void setLabelColor(final int index, final Color color) {
        if (index >= 0) {
            if (index >= this.labelColors.length) {
                final Color[] labelColors = new Color[index + 1];
                System.arraycopy(this.labelColors, 0, labelColors, 0, this.labelColors.length);
                this.labelColors = labelColors;
            }
            this.labelColors[index] = color;
            this.refresh();
        }
        else {
            this.defaultLabelColor = color;
        }
    }
    
    /**
     * Unlike getSliceColor there is no fallback: an unset entry returns null.
     */
    public Color getLabelColor(final int index) {
        if (index == -1) {
            return this.defaultLabelColor;
        }
        return this.labelColors[index];
    }
    
    public void setOutlineColor(final int index, final Color color) {
        if (index >= 0) {
            if (index >= this.outlineColors.length) {
                final Color[] outlineColors = new Color[index + 1];
                System.arraycopy(this.outlineColors, 0, outlineColors, 0, this.outlineColors.length);
                this.outlineColors = outlineColors;
            }
            this.outlineColors[index] = color;
            this.refresh();
        }
        else {
            this.defaultOutlineColor = color;
        }
    }
    
    /**
     * Returns null for unset entries, as getLabelColor does.
     */
    public Color getOutlineColor(final int index) {
        if (index == -1) {
            return this.defaultOutlineColor;
        }
        return this.outlineColors[index];
    }
    
    public void setTitleFont(final String s, final Font font) {
        super.setTitleFont(s, font);
    }
    
    public void setLabelMode(final int labelMode) {
        if (this.labelMode != labelMode) {
            dirty = (this.layoutDirty = true);
            this.labelMode = labelMode;
            this.refresh();
        }
    }
    
    public int getLabelMode() {
        return this.labelMode;
    }
    
    public void setExplodeDistance(final double explodeDistance) {
        if (this.explodeDistance != explodeDistance) {
            dirty = (this.layoutDirty = true);
            this.explodeDistance = explodeDistance;
            this.refresh();
        }
    }
    
    public double getExplodeDistance() {
        return this.explodeDistance;
    }
    
    /**
     * Example: series 2, category 5 uses key 2000005.0. Both flags are raised even when the call
     * removes a key that was absent.
     */
    public void setOffset(final int series, final int category, final double offset) {
        // offsets are keyed by series * 1000000 + category; zero removes the entry
        final Double key = new Double(series * 1000000 + category);
        if (offset != 0.0) {
            this.offsets.put(key, new Double(offset));
        }
        else {
            this.offsets.remove(key);
        }
        dirty = (this.layoutDirty = true);
        this.refresh();
    }
    
    /**
     * Missing entries, including those removed by a zero offset or by reset, read as 0.0.
     */
    public double getOffset(final int series, final int category) {
        final Double key = new Double(series * 1000000 + category);
        final Double offset = (Double)this.offsets.get(key);
        if (offset != null) {
            return offset;
        }
        return 0.0;
    }
    
    public void setShowLegend(final boolean showLegend) {
        if (this.showLegend != showLegend) {
            dirty = true;
            this.showLegend = showLegend;
            this.refresh();
        }
    }
    
    public boolean isShowLegend() {
        return this.showLegend;
    }
    
    /**
     * Colours are compared by reference, so an equal but distinct Color object still counts as a
     * change.
     */
    public void setBorderColor(final Color borderColor) {
        if (this.borderColor != borderColor) {
            dirty = true;
            this.borderColor = borderColor;
            this.refresh();
        }
    }
    
    public Color getBorderColor() {
        return this.borderColor;
    }
    
    /**
     * Raises no flag and does not call refresh.
     */
    public void setTooltipEnabled(final boolean tooltipEnabled) {
        this.tooltipEnabled = tooltipEnabled;
    }
    
    public boolean isTooltipEnabled() {
        return this.tooltipEnabled;
    }
    
    /**
     * processEvent reads this on every event, so the change applies from the next event on.
     */
    public void setEventsEnabled(final boolean eventsEnabled) {
        this.eventsEnabled = eventsEnabled;
    }
    
    public boolean isEventsEnabled() {
        return this.eventsEnabled;
    }
    
    /** A 3-D pie is seen from 45 degrees above; its side is as high as half its radius seen from the side. */
    double getDepthAngle() {
        return 45.0;
    }
    
    double getDepthRatio() {
        return 0.5;
    }
    
    /** The slices are filled plain, not shaded, and no name is written under the pies. */
    boolean isShaded() {
        return false;
    }
    
    boolean isPieNameVisible() {
        return false;
    }
    
    /** The slices are outlined when a border colour is set. */
    public boolean isBorderVisible() {
        return this.borderColor != null;
    }
    
    /**
     * The view builds the polygon on each call; getRectangles uses the same view method.
     */
    public Polygon getSlicePolygon(final int series, final int category) {
        return ((PieChartView)this.renderer).createSectorPolygon(series, category);
    }
    
    /**
     * The pie uses the whole chart bounds as its plot area.
     */
    protected Rectangle getPlotArea() {
        return this.getChartBounds();
    }
    
    /**
     * After the base update and the view's notification, each per-category array whose length
     * differs from the new count is copied into a new array of that length.
     */
    protected void updateDataSize() {
        super.updateDataSize();
        this.renderer.dataSizeChanged();
        final int categoryCount = this.getCategoryCount();
        // Surviving entries keep their index and new slots are null or 0. Example: three slice
        // colours and a new count of 5 keep indexes 0 to 2 and add two nulls, while a count of 2
        // drops index 2.
        if (this.sliceColors != null && categoryCount != this.sliceColors.length) {
            final Color[] sliceColors = new Color[categoryCount];
            final int min = Math.min(categoryCount, this.sliceColors.length);
            System.arraycopy(this.sliceColors, 0, sliceColors, 0, min);
            this.sliceColors = sliceColors;
        }
        if (this.labelColors != null && categoryCount != this.labelColors.length) {
            final Color[] labelColors = new Color[categoryCount];
            final int min = Math.min(categoryCount, this.labelColors.length);
            System.arraycopy(this.labelColors, 0, labelColors, 0, min);
            this.labelColors = labelColors;
        }
        if (this.outlineColors != null && categoryCount != this.outlineColors.length) {
            final Color[] outlineColors = new Color[categoryCount];
            final int min = Math.min(categoryCount, this.outlineColors.length);
            System.arraycopy(this.outlineColors, 0, outlineColors, 0, min);
            this.outlineColors = outlineColors;
        }
        if (this.angles != null && categoryCount != this.angles.length) {
            final int[] angles = new int[categoryCount];
            final int min = Math.min(categoryCount, this.angles.length);
            System.arraycopy(this.angles, 0, angles, 0, min);
            this.angles = angles;
        }
    }
    
    /**
     * Replaces the incoming text with the percentage, formatted with getDecimals() decimals, only
     * when showPercent is on, the requested position equals labelPosition and the series is
     * non-negative. The base class then formats whatever text results.
     */
    protected String formatLabel(final int series, final int category, final int position, final boolean flag, String string) {
        if (this.showPercent && this.labelPosition == position && series >= 0) {
            string = new StringBuffer().append(formatNumber(this.getPercent(series, category), this.getDecimals())).append("").toString();
        }
        return super.formatLabel(series, category, position, flag, string);
    }
    
    /**
     * The view sees each event before the base dispatch, and only while events are enabled; the
     * base dispatch runs either way.
     */
    protected void processEvent(final AWTEvent awtEvent) {
        if (this.eventsEnabled) {
            ((PieChartView)this.renderer).handleMouseEvent(awtEvent);
        }
        super.processEvent(awtEvent);
    }
    
    /**
     * Hit testing is left to the view.
     */
    public DataPoint getSliceAt(final Point point) {
        return this.renderer.itemAt(point);
    }
    
    /**
     * Returns one flat int array per slice holding x0, y0, x1, y1 and so on, so a four-point
     * polygon gives 8 ints. The arrays are ordered series by series, and by category within each
     * series.
     */
    protected List getRectangles() {
        final ArrayList<int[]> list = new ArrayList<int[]>();
        final int seriesCount = this.getSeriesCount();
        final int categoryCount = this.getCategoryCount();
        final PieChartView pieChartRenderer = (PieChartView)this.renderer;
        for (int i = 0; i < seriesCount; ++i) {
            for (int j = 0; j < categoryCount; ++j) {
                final Polygon sectorPolygon = pieChartRenderer.createSectorPolygon(i, j);
                final int[] array = new int[sectorPolygon.npoints * 2];
                for (int k = 0; k < sectorPolygon.npoints; ++k) {
                    array[k * 2] = sectorPolygon.xpoints[k];
                    array[k * 2 + 1] = sectorPolygon.ypoints[k];
                }
                list.add(array);
            }
        }
        return list;
    }
    
    /**
     * Value labels and general labels are the same list here.
     */
    protected List getValueLabels() {
        return this.getLabels();
    }
    
    /**
     * Uses the same series-then-category order as getRectangles, so index i in both lists refers
     * to the same slice.
     */
    protected List getLabels() {
        final ArrayList<String> list = new ArrayList<String>();
        final int seriesCount = this.getSeriesCount();
        final int categoryCount = this.getCategoryCount();
        for (int i = 0; i < seriesCount; ++i) {
            for (int j = 0; j < categoryCount; ++j) {
                String s;
                if (!this.isShowPercent()) {
                    s = this.formatValue(i, this.getValue(i, j));
                }
                else {
                    s = new StringBuffer().append(formatNumber(this.getPercent(i, j), this.getDecimals())).append("").toString();
                }
                String string;
                // One series names each entry by its category, several series by their series. For
                // example, category A with value text 30 gives "A 30".
                if (seriesCount <= 1) {
                    string = new StringBuffer().append(this.getCategoryName(j)).append(" ").append(s).toString();
                }
                else {
                    string = new StringBuffer().append(this.getSeriesName(i)).append(" ").append(s).toString();
                }
                list.add(string);
            }
        }
        return list;
    }
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that carries
     * the same message.
     */
    static Class classForName(final String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    // strings shorter than two characters get an extra mask of 0x7b
    private static char[] toChars(final String s) {
        // Empty input returns at once, so the do-while body runs only once: two or more characters
        // return unchanged, and only a one-character array reaches the mask.
        final char[] charArray = s.toCharArray();
        if (charArray.length == 0) {
            return charArray;
        }
        int length;
        do {
            length = charArray.length;
            if (length >= 2) {
                return charArray;
            }
        } while (length == 0);
        charArray[0] ^= 0x7b;
        return charArray;
    }
    
    // xor every character with a five-value repeating key
    private static String decode(final char[] chars) {
        // The loop alternates between masking chars[pos] and checking pos against the length, so a
        // one-character array is masked once before the check ends it. Key index 5 reuses the key
        // of index 0. The array passed in is changed in place, and the result is interned.
        final int length = chars.length;
        if (length == 0) {
            return "";
        }
        int pos = 0;
        boolean checkEnd = length > 1;
        while (true) {
            if (checkEnd) {
                if (length <= pos) {
                    return new String(chars).intern();
                }
                checkEnd = false;
                continue;
            }
            final char c = chars[pos];
            int key;
            switch (pos % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[pos] = (char)(c ^ key);
            ++pos;
            checkEnd = true;
        }
    }
}

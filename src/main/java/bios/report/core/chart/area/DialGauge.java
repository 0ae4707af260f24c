/*
 * Draws a round dial gauge as an AWT component, with one or more needles, optional colored rings,
 * a tick scale with value labels, colored value bands, a title, a legend and hover readouts. Most
 * setters store settings in per-index arrays, maps or a ChartOptions object and then call refresh,
 * which schedules a repaint. paint runs paintBuffered, which picks a drawing surface, fills the
 * background and calls drawGauge. drawGauge first takes space for the title, outside labels and
 * legend, then fits center and radius, then draws segments, ticks, bands, needles, title and
 * legend in that order, because drawSegments sets the ringThickness that the later steps read.
 * Mouse moves update hover and selection fields, and paintBuffered draws the matching readout on
 * top of the finished image.
 */
package bios.report.core.chart.area;

import bios.report.core.chart.ChartOptions;
import bios.report.core.chart.ChartStrings;
import bios.report.core.chart.RenderFlags;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Component subclass that does all its own drawing. Center, radius, ringThickness, plotBounds
 * and the legend layout arrays are recomputed on every paint, and mouse handling then reuses them,
 * so hit tests match the layout last painted.
 */
public class DialGauge extends Component
{
    /**
     * Assigned once in the static initializer to this class's fully qualified name.
     */
    public static final String className;
    /**
     * Legend placement codes for setLegendPosition; reserveLegendSpace places any value other than
     * top, bottom and left against the right edge.
     */
    public static final int POSITION_LEFT = 0;
    public static final int POSITION_RIGHT = 1;
    public static final int POSITION_TOP = 2;
    public static final int POSITION_BOTTOM = 3;
    /**
     * Tick label placement: 0 keeps labels inside the dot circle, 1 puts them just outside the
     * dial and makes reserveLegendSpace leave room for them, and any other value keeps the inner
     * position without sector alignment.
     */
    public static final int LABEL_MODE_NONE = 0;
    public static final int LABEL_MODE_VALUE = 1;
    public static final int LABEL_MODE_BOTH = 2;
    public static final int DIRECTION_CLOCKWISE = 0;
    public static final int DIRECTION_COUNTER_CLOCKWISE = 1;
    /**
     * Eight-color fallback palette: getLegendColor uses it by index for needles and entries whose
     * own color slot is null or missing.
     */
    protected static Color[] defaultColors = { new Color(29, 139, 209), new Color(241, 104, 60), new Color(42, 214, 42), new Color(219, 220, 37), new Color(142, 70, 142), new Color(157, 8, 13), new Color(88, 133, 38), new Color(0, 142, 142) };
    /**
     * Dial span in degrees, measured clockwise from straight down: toAngle maps minValue to the
     * math angle 270 - startAngle and maxValue to 270 - endAngle, so the defaults 0 and 360 draw a
     * full circle that starts at the bottom.
     */
    private int startAngle = 0, endAngle = 360;
    /**
     * maxValue must differ from minValue because toAngle divides by their difference. tickSpacing
     * is the value gap between labeled ticks, and drawTicks treats zero or less as ten labeled
     * steps over the range.
     */
    private double maxValue = 100.0, minValue = 0.0, tickSpacing;
    /**
     * A single flag for every index: when it is true, drawTicks draws tick labels and drawBands
     * moves the bands inward to make room for inner labels.
     */
    private boolean markerVisible = false;
    /**
     * startColor colors the tick dots and frames the hover readout, with the text color as
     * fallback. endColor, when set, colors the tick labels. arcColor, when set, paints a 16-pixel
     * ring at the outer edge before the ticks.
     */
    private Color startColor, endColor, arcColor;
    /**
     * Turns on the hover readout and legend selection in processEvent and the readout drawing in
     * paintBuffered.
     */
    private boolean interactive = false;
    /**
     * One [minimum, maximum] value pair per band, which drawBands fills as a colored ring slice;
     * slots created to fill a gap hold NaN pairs.
     */
    private double[][] bands;
    private Color[] bandColors;
    /**
     * Ring widths in pixels, drawn from the outside in by index order; entries of zero or less
     * draw nothing. markerColors holds the matching ring colors.
     */
    private int[] segmentWeights;
    private Color[] markerColors;
    /**
     * Needle values; NaN hides a needle, and slots created to fill a gap by setValue start as NaN.
     */
    private double[] values;
    /**
     * Per-needle colors, also used as the second choice for legend swatches; null slots fall back
     * to the palette in getLegendColor.
     */
    private Color[] legendColors;
    /**
     * Per-index integers that this class stores and reads only through setValueWidth and
     * getValueWidth.
     */
    private int[] valueWidths;
    /**
     * Per-needle length multipliers; 1.0 is the standard length, and indexes past the end read as
     * 1.0.
     */
    private float[] valueScales;
    /**
     * Registered ItemListener objects in registration order.
     */
    private Vector listeners;
    /**
     * Mutable preferred size; getPreferredSize hands out a copy, so callers cannot change it
     * through the result.
     */
    private Dimension preferredSize;
    private int labelMode;
    /**
     * Fonts by role name; keys are stored trimmed and lower-cased, and a missing entry falls back
     * to the component font.
     */
    private Hashtable namedFonts;
    private String title;
    private boolean titleEnabled = false;
    /**
     * Texts keyed by lower-cased, trimmed name; two of the entries act as prefix and suffix of
     * tick labels, and an absent key means no text.
     */
    private Hashtable labelTexts;
    /**
     * Fraction digits for formatted values. The array keeps its single element, so
     * setDecimalPlaces can only write index 0 and getDecimalPlaces reads index 0 for every index.
     */
    private int[] decimalPlaces = { 0 };
    /**
     * Default-locale number format shared by all formatValue calls; each call sets its fraction
     * digits again, so no digit setting carries over between calls.
     */
    private NumberFormat numberFormat;
    /**
     * Images registered by name through setImage; legend entries look up their swatch image here
     * by the legend label string.
     */
    private Hashtable images;
    /**
     * Position of the last mouse event, used to place the hover readout.
     */
    private Point mousePoint;
    /**
     * Math-convention degrees of the hovered point on the tick circle, or Double.MIN_VALUE when
     * nothing is hovered; that sentinel is the smallest positive double, not a negative number.
     */
    private double hoverAngle;
    private Color centerColor;
    private Color textColor;
    /**
     * Dial face colors: when borderColor is set, drawSegments paints the face of dials wider than
     * 180 degrees as a vertical gradient from borderColor at the top to centerColor at the bottom.
     */
    private Color borderColor;
    /**
     * When set, the background becomes a vertical gradient from the background color at the top to
     * this color at the bottom.
     */
    private Color gradientColor;
    /**
     * Hidden frame created on first need, so createImage can still get an image while this
     * component has no peer.
     */
    private Frame hostFrame;
    /**
     * Legend settings: the ChartOptions type holds the position, thickness the column count (0 for
     * automatic), filled the reversed order, enabled the visibility, names the entry texts and
     * labels the per-entry image names.
     */
    private ChartOptions legend;
    /**
     * Legend rectangle, computed by reserveLegendSpace and read by drawLegend during the same
     * paint.
     */
    private Rectangle legendBounds;
    /**
     * Row heights and column widths measured by reserveLegendSpace, so drawLegend steps by exactly
     * the amounts it measured.
     */
    private int[] rowHeights;
    private int[] columnWidths;
    /**
     * Hit rectangles indexed by legend label index, written by drawLegendEntry and searched by
     * findLegendEntry.
     */
    private Rectangle[] entryBounds;
    /**
     * Legend entry under the mouse, also treated as a needle index by paintBuffered, or -1 when
     * there is none.
     */
    private int selectedIndex;
    /**
     * Dial center and radius in pixels, set by drawGauge on each paint and read by ticks, needles,
     * readouts and mouse hit tests.
     */
    private Point center;
    private int radius;
    /**
     * Clip that drawGauge sets for dials of at most 180 degrees; drawing steps that open the clip
     * to the whole surface restore this one afterward.
     */
    private Shape savedClip;
    /**
     * Sum of the drawn segment ring widths, rebuilt by drawSegments on each paint; later steps
     * inset their circles by it.
     */
    private int ringThickness;
    /**
     * Area left for the dial after the margins, title, outside labels and legend have been taken
     * out.
     */
    private Rectangle plotBounds;
    /**
     * Off-screen image and its Graphics. In normal mode paintBuffered creates and owns the image;
     * in offscreen mode both come from startBuffering and belong to the caller.
     */
    private Image buffer;
    private Graphics bufferGraphics;
    private boolean offscreen;
    /**
     * Waits for images passed to setImage to finish loading.
     */
    MediaTracker tracker;
    /**
     * Results of the one-time reflective lookup in createImage: a class, its three-int constructor
     * and an int image type read from a static field; reflectionChecked prevents repeat lookups.
     */
    private Class acceleratedClass;
    private Constructor imageConstructor;
    private boolean reflectionChecked;
    private int imageType;
    static Class cachedClass;
    /**
     * Text table built once at class load through toChars and decode; members refer to entries by
     * index for font family names, font and label keys, messages, a system property, and
     * reflective class, method and field lookups.
     */
    private static String[] strings = { decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")) };
    
    /**
     * Sets up one needle at 50 in red with scale 1, a white background and face, black text, a 300
     * by 200 size, and the default and title fonts. Mouse and mouse-motion events are enabled so
     * processEvent receives them even when no listener is registered, and the MediaTracker is
     * given this component as its image observer.
     */
    public DialGauge() {
        this.legend = new ChartOptions();
        this.legendBounds = new Rectangle();
        this.center = new Point();
        this.maxValue = 100.0;
        this.minValue = 0.0;
        this.markerVisible = false;
        this.interactive = false;
        this.decimalPlaces = new int[1];
        this.decimalPlaces[0] = 0;
        this.bands = new double[0][2];
        this.bandColors = new Color[0];
        this.title = null;
        this.titleEnabled = false;
        this.centerColor = Color.white;
        this.textColor = Color.black;
        this.mousePoint = new Point();
        this.hoverAngle = Double.MIN_VALUE;
        this.selectedIndex = -1;
        this.segmentWeights = new int[0];
        this.markerColors = new Color[0];
        this.values = new double[1];
        this.legendColors = new Color[1];
        this.valueScales = new float[1];
        this.valueWidths = new int[0];
        this.values[0] = 50.0;
        this.legendColors[0] = Color.red;
        this.valueScales[0] = 1.0f;
        this.namedFonts = new Hashtable();
        this.labelTexts = new Hashtable();
        this.listeners = new Vector();
        this.preferredSize = new Dimension(300, 200);
        this.numberFormat = NumberFormat.getInstance();
        // setBackground is overridden to call refresh, so construction already asks for a repaint
        // here.
        this.setBackground(Color.white);
        this.setFont(new Font(DialGauge.strings[11], Font.PLAIN, 11));
        this.setNamedFont(DialGauge.strings[9], new Font(DialGauge.strings[11], Font.BOLD, 14));
        this.setSize(300, 200);
        this.tracker = new MediaTracker(this);
        this.images = new Hashtable();
        this.ringThickness = 0;
        this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        this.enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }
    
    /**
     * Stores the title and repaints; the title only takes space and is only drawn while
     * setTitleEnabled(true) is also in effect.
     */
    public void setTitle(final String title) {
        this.title = title;
        this.refresh();
    }
    
    public String getTitle() {
        return this.title;
    }
    
    /**
     * Repaints only when the flag actually changes.
     */
    public void setTitleEnabled(final boolean newValue) {
        if (newValue != this.titleEnabled) {
            this.titleEnabled = newValue;
            this.refresh();
        }
    }
    
    public boolean isTitleEnabled() {
        return this.titleEnabled;
    }
    
    /**
     * The angle setters do not repaint, so call refresh after changing them. Example: startAngle
     * 45 and endAngle 315 give a dial open at the bottom that runs clockwise from lower left, over
     * the top, to lower right.
     */
    public void setStartAngle(final int newValue) {
        this.startAngle = newValue;
    }
    
    public int getStartAngle() {
        return this.startAngle;
    }
    
    public void setEndAngle(final int newValue) {
        this.endAngle = newValue;
    }
    
    public int getEndAngle() {
        return this.endAngle;
    }
    
    public void setInteractive(final boolean newValue) {
        this.interactive = newValue;
    }
    
    public boolean isInteractive() {
        return this.interactive;
    }
    
    /**
     * The index is ignored: one flag controls tick labels for the whole dial.
     */
    public void setMarkerVisible(final int valueIndex, final boolean visible) {
        this.markerVisible = visible;
    }
    
    public boolean isMarkerVisible(final int valueIndex) {
        return this.markerVisible;
    }
    
    /**
     * No repaint here; toAngle, drawTicks and the hover readout read min and max again on the next
     * paint.
     */
    public void setMaxValue(final double newValue) {
        this.maxValue = newValue;
    }
    
    public double getMaxValue() {
        return this.maxValue;
    }
    
    public void setMinValue(final double newValue) {
        this.minValue = newValue;
    }
    
    public double getMinValue() {
        return this.minValue;
    }
    
    /**
     * Example: range 0 to 100 with spacing 10 gives a dot every 5 units and a label every 10;
     * spacing 0 gives 20 dot steps with a label every tenth of the range.
     */
    public void setTickSpacing(final double newValue) {
        this.tickSpacing = newValue;
    }
    
    public double getTickSpacing() {
        return this.tickSpacing;
    }
    
    public void setLabelMode(final int newValue) {
        this.labelMode = newValue;
    }
    
    public int getLabelMode() {
        return this.labelMode;
    }
    
    /**
     * Negative indexes map to 0, and indexes past the array are ignored, so with the one-element
     * array only index 0 is ever written.
     */
    public void setDecimalPlaces(final int valueIndex, final int newValue) {
        final int index = Math.max(0, valueIndex);
        if (index < this.decimalPlaces.length) {
            this.decimalPlaces[index] = newValue;
        }
    }
    
    /**
     * Clamps the index into the array, so any index, negative or too large, reads a valid entry.
     */
    public int getDecimalPlaces(final int valueIndex) {
        final int index = Math.max(0, Math.min(this.decimalPlaces.length - 1, valueIndex));
        return this.decimalPlaces[index];
    }
    
    /**
     * Formats with exactly the configured fraction digits, except that zero always gets none.
     * Example: with two places, 3.14159 becomes 3.14 in a locale that uses a period, and 0.0
     * becomes 0. Returns null only when numberFormat is null; callers that add a prefix and suffix
     * check for null first.
     */
    public String formatValue(final int valueIndex, final double value) {
        final NumberFormat format = this.numberFormat;
        final int digits = (value == 0.0) ? 0 : this.getDecimalPlaces(valueIndex);
        if (format != null) {
            format.setMaximumFractionDigits(digits);
            format.setMinimumFractionDigits(digits);
            // This overload appends to the StringBuffer passed in and returns it; the
            // FieldPosition is required by the signature.
            final StringBuffer buffer = format.format(value, new StringBuffer(), new FieldPosition(1));
            if (buffer != null) {
                return buffer.toString();
            }
        }
        return null;
    }
    
    /**
     * Null removes the outer arc ring; drawTicks paints the ring only when a color is set.
     */
    public void setArcColor(final Color newValue) {
        this.arcColor = newValue;
        this.refresh();
    }
    
    public Color getArcColor() {
        return this.arcColor;
    }
    
    /**
     * The index is ignored; one start color serves every tick dot and the hover readout.
     */
    public void setStartColor(final int valueIndex, final Color startColor) {
        this.startColor = startColor;
    }
    
    public Color getStartColor(final int valueIndex) {
        return this.startColor;
    }
    
    /**
     * The index is ignored; one end color, when set, colors every tick label.
     */
    public void setEndColor(final int valueIndex, final Color endColor) {
        this.endColor = endColor;
    }
    
    public Color getEndColor(final int valueIndex) {
        return this.endColor;
    }
    
    /**
     * Negative indexes are ignored. A larger index grows the array to index + 1 and fills the gap
     * with NaN so those needles stay hidden. Example: with one value, setValue(3, 20) leaves [old,
     * NaN, NaN, 20].
     */
    public void setValue(final int valueIndex, final double value) {
        if (valueIndex < 0) {
            return;
        }
        if (valueIndex >= this.values.length) {
            final double[] values = new double[valueIndex + 1];
            System.arraycopy(this.values, 0, values, 0, this.values.length);
            // Stops one slot short of the new end because that slot is written just below.
            for (int length = this.values.length; length < values.length - 1; ++length) {
                values[length] = Double.NaN;
            }
            this.values = values;
        }
        this.values[valueIndex] = value;
        this.refresh();
    }
    
    /**
     * No bounds check: an index outside the array throws ArrayIndexOutOfBoundsException.
     */
    public double getValue(final int valueIndex) {
        return this.values[valueIndex];
    }
    
    /**
     * Hides a needle by storing NaN. An index outside the array is reported as
     * IllegalArgumentException, with the index appended to a message from the string table.
     */
    public void clearValue(final int valueIndex) {
        try {
            this.values[valueIndex] = Double.NaN;
        }
        catch (IndexOutOfBoundsException cause) {
            throw new IllegalArgumentException(String.valueOf(DialGauge.strings[0]) + valueIndex);
        }
        this.refresh();
    }
    
    /**
     * Grows the array to index + 1 with null slots, which getLegendColor replaces by palette
     * colors.
     */
    public void setLegendColor(final int valueIndex, final Color newValue) {
        if (valueIndex >= this.legendColors.length) {
            final Color[] legendColors = new Color[valueIndex + 1];
            System.arraycopy(this.legendColors, 0, legendColors, 0, this.legendColors.length);
            this.legendColors = legendColors;
        }
        this.legendColors[valueIndex] = newValue;
        this.refresh();
    }
    
    /**
     * Lookup order: explicit color, then the palette by index, then the text color. Example: index
     * 3 unset gives the fourth palette color, and index 10 unset gives the text color.
     */
    public Color getLegendColor(final int index) {
        if (index >= 0 && index < this.legendColors.length && this.legendColors[index] != null) {
            return this.legendColors[index];
        }
        if (index >= 0 && index < DialGauge.defaultColors.length) {
            return DialGauge.defaultColors[index];
        }
        return this.getTextColor();
    }
    
    /**
     * Grows with zero fill, like setValue does with NaN; negative indexes are ignored.
     */
    public void setValueWidth(final int valueIndex, final int newValue) {
        if (valueIndex < 0) {
            return;
        }
        if (valueIndex >= this.valueWidths.length) {
            final int[] valueWidths = new int[valueIndex + 1];
            System.arraycopy(this.valueWidths, 0, valueWidths, 0, this.valueWidths.length);
            for (int length = this.valueWidths.length; length < valueWidths.length - 1; ++length) {
                valueWidths[length] = 0;
            }
            this.valueWidths = valueWidths;
        }
        this.valueWidths[valueIndex] = newValue;
        this.refresh();
    }
    
    /**
     * No bounds check; the stored int is widened to double.
     */
    public double getValueWidth(final int valueIndex) {
        return this.valueWidths[valueIndex];
    }
    
    /**
     * Grows with 1.0 fill so needles in the gap keep the standard length; negative indexes are
     * ignored.
     */
    public void setValueScale(final int valueIndex, final float newValue) {
        if (valueIndex < 0) {
            return;
        }
        if (valueIndex >= this.valueScales.length) {
            final float[] valueScales = new float[valueIndex + 1];
            System.arraycopy(this.valueScales, 0, valueScales, 0, this.valueScales.length);
            for (int length = this.valueScales.length; length < valueScales.length - 1; ++length) {
                valueScales[length] = 1.0f;
            }
            this.valueScales = valueScales;
        }
        this.valueScales[valueIndex] = newValue;
        this.refresh();
    }
    
    /**
     * Indexes past the end read as 1.0; a negative index throws ArrayIndexOutOfBoundsException.
     */
    public float getValueScale(final int index) {
        if (index < this.valueScales.length) {
            return this.valueScales[index];
        }
        return 1.0f;
    }
    
    /**
     * Stores the value range of one band, and bands in a new gap get NaN bounds. drawBands
     * converts both bounds with toAngle and fills the slice between them.
     */
    public void setBand(final int valueIndex, final double minimum, final double maximum) {
        if (valueIndex < 0) {
            return;
        }
        if (valueIndex >= this.bands.length) {
            final double[][] bands = new double[valueIndex + 1][2];
            System.arraycopy(this.bands, 0, bands, 0, this.bands.length);
            for (int length = this.bands.length; length < bands.length - 1; ++length) {
                bands[length][0] = Double.NaN;
                bands[length][1] = Double.NaN;
            }
            this.bands = bands;
        }
        this.bands[valueIndex][0] = minimum;
        this.bands[valueIndex][1] = maximum;
        this.refresh();
    }
    
    /**
     * Returns the stored array itself, so writing into it changes the band without a repaint.
     */
    public double[] getBand(final int valueIndex) {
        return this.bands[valueIndex];
    }
    
    /**
     * Grows with null slots; getBandColor returns such slots as they are and uses orange only for
     * indexes outside the array.
     */
    public void setBandColor(final int valueIndex, final Color newValue) {
        if (valueIndex >= this.bandColors.length) {
            final Color[] bandColors = new Color[valueIndex + 1];
            System.arraycopy(this.bandColors, 0, bandColors, 0, this.bandColors.length);
            this.bandColors = bandColors;
        }
        this.bandColors[valueIndex] = newValue;
        this.refresh();
    }
    
    public Color getBandColor(final int index) {
        if (index >= 0 && index < this.bandColors.length) {
            return this.bandColors[index];
        }
        return Color.orange;
    }
    
    /**
     * Width in pixels of the ring at this index. Rings nest from the outside in by index, and
     * negative indexes are ignored.
     */
    public void setSegmentWeight(final int valueIndex, final int newValue) {
        if (valueIndex < 0) {
            return;
        }
        if (valueIndex >= this.segmentWeights.length) {
            final int[] segmentWeights = new int[valueIndex + 1];
            System.arraycopy(this.segmentWeights, 0, segmentWeights, 0, this.segmentWeights.length);
            for (int length = this.segmentWeights.length; length < segmentWeights.length - 1; ++length) {
                segmentWeights[length] = 0;
            }
            this.segmentWeights = segmentWeights;
        }
        this.segmentWeights[valueIndex] = newValue;
        this.refresh();
    }
    
    /**
     * Sets the width to zero so drawSegments skips the ring while the array keeps its length;
     * out-of-range indexes throw IllegalArgumentException with a string table message.
     */
    public void clearSegmentWeight(final int valueIndex) {
        try {
            this.segmentWeights[valueIndex] = 0;
        }
        catch (IndexOutOfBoundsException cause) {
            throw new IllegalArgumentException(String.valueOf(DialGauge.strings[10]) + valueIndex);
        }
        this.refresh();
    }
    
    /**
     * No bounds check; an index outside the array throws ArrayIndexOutOfBoundsException.
     */
    public int getSegmentWeight(final int index) {
        return this.segmentWeights[index];
    }
    
    /**
     * Color of the segment ring at this index; the array grows with null slots.
     */
    public void setMarkerColor(final int valueIndex, final Color newValue) {
        if (valueIndex >= this.markerColors.length) {
            final Color[] markerColors = new Color[valueIndex + 1];
            System.arraycopy(this.markerColors, 0, markerColors, 0, this.markerColors.length);
            this.markerColors = markerColors;
        }
        this.markerColors[valueIndex] = newValue;
        this.refresh();
    }
    
    /**
     * Indexes outside the array fall back to the text color, but an in-range null slot is returned
     * as null.
     */
    public Color getMarkerColor(final int index) {
        if (index >= 0 && index < this.markerColors.length) {
            return this.markerColors[index];
        }
        return this.getTextColor();
    }
    
    /**
     * Overridden so color changes repaint; the foreground colors the title and legend text.
     */
    public void setBackground(final Color background) {
        super.setBackground(background);
        this.refresh();
    }
    
    public void setForeground(final Color foreground) {
        super.setForeground(foreground);
        this.refresh();
    }
    
    public void setGradientColor(final Color newValue) {
        this.gradientColor = newValue;
        this.refresh();
    }
    
    public Color getGradientColor() {
        return this.gradientColor;
    }
    
    /**
     * Dial face color; drawTicks and drawBands also use it to repaint the face after cutting their
     * rings out.
     */
    public void setCenterColor(final Color newValue) {
        this.centerColor = newValue;
        this.refresh();
    }
    
    public Color getCenterColor() {
        return this.centerColor;
    }
    
    /**
     * Top color of the face gradient in drawSegments; null gives a flat face.
     */
    public void setBorderColor(final Color newValue) {
        this.borderColor = newValue;
        this.refresh();
    }
    
    public Color getBorderColor() {
        return this.borderColor;
    }
    
    /**
     * Fallback color for tick dots, ring colors and needles past the palette.
     */
    public void setTextColor(final Color newValue) {
        this.textColor = newValue;
        this.refresh();
    }
    
    public Color getTextColor() {
        return this.textColor;
    }
    
    /**
     * Keys are lower-cased and trimmed, so lookups ignore case and surrounding spaces. Null or
     * empty text removes the entry, and null or empty keys are ignored.
     */
    public void setLabelText(final String key, final String text) {
        if (key == null || key.length() <= 0) {
            return;
        }
        final String lowerCase = key.toLowerCase().trim();
        if (text != null && text.length() > 0) {
            this.labelTexts.put(lowerCase, text);
        }
        else {
            this.labelTexts.remove(lowerCase);
        }
        this.refresh();
    }
    
    /**
     * Applies the same key normalization as setLabelText; a null key gives null.
     */
    public String getLabelText(final String key) {
        if (key != null) {
            final String lowerCase = key.toLowerCase().trim();
            return (String)this.labelTexts.get(lowerCase);
        }
        return null;
    }
    
    /**
     * Normalizes the key like setLabelText, and a null font removes the entry. Does not repaint.
     */
    public void setNamedFont(final String key, final Font font) {
        if (key == null || key.trim().length() < 1) {
            return;
        }
        final String lowerCase = key.trim().toLowerCase();
        if (font != null) {
            this.namedFonts.put(lowerCase, font);
        }
        else {
            this.namedFonts.remove(lowerCase);
        }
    }
    
    public Font getNamedFont(final String key) {
        if (key == null) {
            return this.getFont();
        }
        final Font font = (Font)this.namedFonts.get(key.trim().toLowerCase());
        if (font != null) {
            return font;
        }
        return this.getFont();
    }
    
    /**
     * Switches paintBuffered to draw into the caller's Graphics and copy the caller's image to the
     * screen. The caller owns both, and this class never disposes that Graphics.
     */
    public void startBuffering(final Graphics bufferGraphics, final Image buffer) {
        this.offscreen = true;
        this.buffer = buffer;
        this.bufferGraphics = bufferGraphics;
        this.refresh();
    }
    
    /**
     * Returns to the internal buffer. The caller's image stays in the buffer field and is reused
     * while it is at least the component size; otherwise a new image replaces it.
     */
    public void stopBuffering() {
        this.offscreen = false;
        this.refresh();
    }
    
    /**
     * Null is ignored, and adding the same listener twice registers it twice.
     */
    public void addItemListener(final ItemListener itemListener) {
        if (itemListener != null) {
            this.listeners.addElement(itemListener);
        }
    }
    
    /**
     * removeElement drops only the first matching registration.
     */
    public void removeItemListener(final ItemListener obj) {
        if (obj != null && this.listeners != null) {
            this.listeners.removeElement(obj);
        }
    }
    
    /**
     * Stored as the ChartOptions type and expected to be one of the POSITION constants.
     */
    public void setLegendPosition(final int position) {
        this.legend.setType(position);
        this.refresh();
    }
    
    public int getLegendPosition() {
        return this.legend.getType();
    }
    
    /**
     * Zero means automatic: one row for top and bottom, one column for left and right. Does not
     * repaint.
     */
    public void setLegendColumns(final int columns) {
        this.legend.setThickness(columns);
    }
    
    public int getLegendColumns() {
        return this.legend.getThickness();
    }
    
    /**
     * Reverses the order in which labels are laid out and drawn; each entry's colors, image and
     * hit rectangle stay tied to its original label index.
     */
    public void setLegendReversed(final boolean reversed) {
        this.legend.setFilled(reversed);
        this.refresh();
    }
    
    public boolean isLegendReversed() {
        return this.legend.isFilled();
    }
    
    public void setLegendShown(final boolean enabled) {
        this.legend.setEnabled(enabled);
        this.refresh();
    }
    
    public boolean isLegendShown() {
        return this.legend.isEnabled();
    }
    
    /**
     * Per-entry legend colors take precedence over legendColors when drawLegendEntry picks a
     * swatch color.
     */
    public void setLegendColors(final Color[] colors) {
        this.legend.setColors(colors);
        this.refresh();
    }
    
    public Color[] getLegendColors() {
        return this.legend.getColors();
    }
    
    public void setLegendEntryColor(final int index, final Color color) {
        this.legend.setColor(index, color);
        this.refresh();
    }
    
    /**
     * Returns null for unset or out-of-range entries so drawLegendEntry can fall back to
     * legendColors.
     */
    public Color getLegendEntryColor(final int index) {
        final Color[] colors = this.legend.getColors();
        if (colors != null && index >= 0 && index < colors.length && colors[index] != null) {
            return colors[index];
        }
        return null;
    }
    
    /**
     * Sets the image name used as the swatch of one legend entry; indexes outside 0 to 999 are
     * ignored. The name must match a key passed to setImage.
     */
    public void setLegendLabel(final int index, final String image) {
        if (index < 0 || index >= 1000) {
            return;
        }
        this.legend.setLabel(index, image);
        this.refresh();
    }
    
    public String getLegendLabel(final int index) {
        return this.legend.getLabel(index);
    }
    
    /**
     * Entry texts; null or empty entries are skipped in layout and drawing, and a null array keeps
     * the legend empty even while it is shown.
     */
    public void setLegendLabels(final String[] names) {
        this.legend.setNames(names);
        this.refresh();
    }
    
    public String[] getLegendLabels() {
        return this.legend.getNames();
    }
    
    /**
     * Registers the image under the name and blocks until the tracker reports all its images
     * loaded; a null image unregisters the name. On interruption the image stays registered and
     * the stack trace is printed.
     */
    public void setImage(final String name, final Image image) {
        if (name == null) {
            return;
        }
        try {
            if (image != null) {
                this.images.put(name, image);
                this.tracker.addImage(image, 0);
                this.tracker.waitForAll();
            }
            else {
                this.images.remove(name);
            }
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Loads an image from a file name through the default toolkit and waits for it on a private
     * tracker. The image is not registered; pass it to setImage to use it in the legend. On
     * interruption a message with the name is printed and the possibly incomplete image is still
     * returned.
     */
    public Image loadImage(final String name) {
        if (name == null) {
            return null;
        }
        final Image image = Toolkit.getDefaultToolkit().getImage(name);
        final MediaTracker mediaTracker = new MediaTracker(this);
        // Any id works because the tracker is new and holds only this image.
        final int id = (int)(Math.random() * Integer.MAX_VALUE);
        mediaTracker.addImage(image, id);
        try {
            mediaTracker.waitForID(id);
        }
        catch (InterruptedException ex) {
            System.out.println(String.valueOf(DialGauge.strings[4]) + name);
        }
        return image;
    }
    
    public Image getImage(final String name) {
        return (Image)this.images.get(name);
    }
    
    /**
     * Changes the preferred size in place without a relayout or repaint.
     */
    public void setPreferredDimensions(final int width, final int height) {
        this.preferredSize.width = width;
        this.preferredSize.height = height;
    }
    
    public Dimension getPreferredSize() {
        return new Dimension(this.preferredSize);
    }
    
    public Dimension getMinimumSize() {
        return new Dimension(100, 70);
    }
    
    /**
     * Most setters end here; repaint only schedules an update and returns at once.
     */
    public void refresh() {
        this.repaint();
    }
    
    /**
     * Skips the default clear-then-paint, so the screen is not blanked between frames;
     * paintBuffered fills the whole area itself.
     */
    public final void update(final Graphics graphics) {
        this.paint(graphics);
    }
    
    /**
     * Null graphics are ignored. The method is final, so subclasses hook in through paintContents
     * or paintOverlay.
     */
    public final void paint(final Graphics g) {
        if (g == null) {
            return;
        }
        this.paintContents(g);
    }
    
    /**
     * Overridable entry point; by default it always draws through the internal buffer.
     */
    public void paintContents(final Graphics graphics) {
        this.paintBuffered(graphics, true);
    }
    
    /**
     * Chooses the drawing surface, paints background and gauge, lets paintOverlay add to it and
     * copies the result to g. Only then does it draw the hover or selection readout directly on g,
     * so the readout never lands in the buffer and disappears on the next paint.
     */
    public final void paintBuffered(final Graphics g, final boolean useBuffer) {
        final Dimension size = this.getSize();
        // Recreates the buffer only when it is missing or smaller than the component; a larger
        // buffer is kept and copied at the origin. Any failure is swallowed and leaves the old
        // buffer, or null.
        if (useBuffer && (this.buffer == null || this.buffer.getWidth(this) < size.width || this.buffer.getHeight(this) < size.height)) {
            try {
                this.buffer = this.createImage(Math.max(1, size.width), Math.max(1, size.height));
            }
            catch (Throwable t) {}
        }
        // Surface choice: the internal buffer in normal mode, the caller's Graphics in offscreen
        // mode, otherwise g itself when no buffer could be made.
        Graphics graphics = g;
        if (this.buffer != null && useBuffer && !this.offscreen) {
            graphics = this.buffer.getGraphics();
        }
        else if (this.offscreen && this.bufferGraphics != null && this.buffer != null) {
            graphics = this.bufferGraphics;
        }
        this.enableAntialiasing(graphics);
        // Vertical gradient from the background at the top edge to gradientColor at the bottom;
        // the Graphics2D casts need a Java 2D surface.
        if (this.getGradientColor() != null) {
            final GradientPaint paint = new GradientPaint(0.0f, 0.0f, this.getBackground(), 0.0f, size.height, this.getGradientColor());
            ((Graphics2D)graphics).setPaint(paint);
        }
        else {
            graphics.setColor(this.getBackground());
        }
        ((Graphics2D)graphics).fill(new Rectangle2D.Double(0.0, 0.0, size.width, size.height));
        this.drawGauge(graphics);
        // paintOverlay runs only when a buffer exists, and only the Graphics this method took from
        // the buffer is disposed.
        if (this.buffer != null && graphics != null) {
            this.paintOverlay(graphics);
            if (!this.offscreen && graphics != g) {
                graphics.dispose();
            }
        }
        // In offscreen mode this copies the caller's image, because startBuffering placed it in
        // the buffer field.
        if ((useBuffer || this.offscreen) && this.buffer != null) {
            g.drawImage(this.buffer, 0, 0, this);
        }
        if (this.isInteractive()) {
            // A selected legend entry shows its needle's value in a box at the needle tip, framed
            // in the needle color.
            if (this.selectedIndex >= 0 && this.selectedIndex < this.values.length) {
                final Font font = this.getNamedFont(DialGauge.strings[2]);
                final FontMetrics fontMetrics = this.getFontMetrics(font);
                g.setFont(font);
                final double value = this.values[this.selectedIndex];
                final double radians = this.toAngle(value) * 0.017453292519943295;
                // Same length formula as drawNeedles, since radius * 2 equals the diameter passed
                // there up to rounding.
                final float length = ((this.radius * 2 - this.ringThickness) / 2 - 15) * this.getValueScale(this.selectedIndex);
                final int x = this.center.x + (int)(length * Math.cos(radians));
                final int y = this.center.y - (int)(length * Math.sin(radians));
                // Formats with the digits of index 0 whatever needle is selected.
                final String formatValue = this.formatValue(0, value);
                final Color legendColor = this.getLegendColor(this.selectedIndex);
                this.drawLabelBox(g, formatValue, x - this.measureText(formatValue, fontMetrics).width / 2, y - 5, this.measureText(formatValue, fontMetrics), legendColor, fontMetrics);
            }
            else if (this.hoverAngle != Double.MIN_VALUE) {
                final Font font = this.getNamedFont(DialGauge.strings[2]);
                final FontMetrics fontMetrics = this.getFontMetrics(font);
                g.setFont(font);
                final int start = 270 - this.startAngle;
                final int end = 270 - this.endAngle;
                final double step = (this.maxValue - this.minValue) / (end - start);
                final String formatValue = this.formatValue(0, (this.hoverAngle - start) * step + this.minValue);
                Color startColor = this.getStartColor(0);
                if (startColor == null) {
                    startColor = this.getTextColor();
                }
                final Dimension measureText = this.measureText(formatValue, fontMetrics);
                this.drawLabelBox(g, formatValue, this.mousePoint.x - measureText.width / 2, this.mousePoint.y - 5, this.measureText(formatValue, fontMetrics), startColor, fontMetrics);
            }
        }
    }
    
    /**
     * Hook for subclasses to draw on the finished gauge before it is copied to the screen; the
     * default draws nothing.
     */
    protected void paintOverlay(final Graphics graphics) {
    }
    
    /**
     * Shrinks plotBounds for the title and outside labels, then measures the legend grid, stores
     * row heights, column widths and legendBounds, and shrinks the rectangle on the legend's side.
     * drawGauge passes plotBounds itself as the rectangle, so every cut lands on the same object.
     */
    private void reserveLegendSpace(final Rectangle rectangle) {
        // The title takes its font's max ascent plus 10 pixels from the top.
        if (this.titleEnabled && this.title != null) {
            final FontMetrics fontMetrics = this.getFontMetrics(this.getNamedFont(DialGauge.strings[9]));
            this.plotBounds.y += fontMetrics.getMaxAscent() + 10;
            this.plotBounds.height -= fontMetrics.getMaxAscent() + 10;
        }
        final FontMetrics labelMetrics = this.getFontMetrics(this.getNamedFont(DialGauge.strings[2]));
        // Outside labels: the wider of the min and max labels, less 5, comes off each side, and
        // one ascent comes off top and bottom. Example: a widest label of 30 pixels moves x by 25
        // and cuts the width by 50.
        if (this.labelMode == 1) {
            final String prefixText = this.getLabelText(DialGauge.strings[3]);
            final String suffixText = this.getLabelText(DialGauge.strings[1]);
            String maxLabel = this.formatValue(0, this.getMaxValue());
            String minLabel = this.formatValue(0, this.getMinValue());
            if (prefixText != null) {
                maxLabel = ((maxLabel == null) ? maxLabel : (prefixText + maxLabel));
                minLabel = ((minLabel == null) ? minLabel : (prefixText + minLabel));
            }
            if (suffixText != null) {
                maxLabel = maxLabel + ((maxLabel == null) ? "" : suffixText);
                minLabel = minLabel + ((minLabel == null) ? "" : suffixText);
            }
            final int max = Math.max(labelMetrics.stringWidth(maxLabel), labelMetrics.stringWidth(minLabel));
            final int maxAscent = labelMetrics.getMaxAscent();
            this.plotBounds.x += max - 5;
            this.plotBounds.y += maxAscent;
            this.plotBounds.width -= (max - 5) * 2;
            this.plotBounds.height -= maxAscent * 2;
        }
        if (this.isLegendShown()) {
            final int legendPosition = this.getLegendPosition();
            String[] legendLabels = this.getLegendLabels();
            // With no labels every slot counts as empty, so no entry is measured and the legend
            // has zero size.
            if (legendLabels == null) {
                legendLabels = new String[this.values.length];
            }
            int count = 0;
            for (int i = 0; i < legendLabels.length; ++i) {
                count += ((legendLabels[i] == null || legendLabels[i].equals("")) ? 0 : 1);
            }
            // The entry count is at least the number of values, so row and column counts can
            // exceed the labels actually drawn.
            final int entries = Math.max(count, this.values.length);
            int columnCount = this.getLegendColumns();
            int rowCount;
            int remainder;
            // Column count 0 picks a layout by position; otherwise rows = entries / columns
            // rounded up. Example: 5 entries in 2 columns give 3 rows with remainder 1.
            if (columnCount == 0) {
                if (legendPosition != POSITION_RIGHT && legendPosition != POSITION_LEFT) {
                    columnCount = Math.max(entries, 1);
                    rowCount = 1;
                    remainder = 0;
                }
                else {
                    columnCount = 1;
                    rowCount = Math.max(entries, 1);
                    remainder = 0;
                }
            }
            else {
                rowCount = entries / columnCount;
                remainder = entries % columnCount;
                if (remainder > 0) {
                    ++rowCount;
                }
            }
            final FontMetrics legendMetrics = this.getFontMetrics(this.getNamedFont(DialGauge.strings[12]));
            this.legendBounds.width = 0;
            this.legendBounds.height = 0;
            this.rowHeights = new int[rowCount];
            this.columnWidths = new int[columnCount];
            int row = 0;
            int column = 0;
            final int length = legendLabels.length;
            // Fills column by column. A column ends after rowCount rows, and columns at or past
            // the remainder end one row earlier. Example: 5 entries in 2 columns put 3 in the
            // first column and 2 in the second; drawLegend repeats this walk exactly.
            for (int i = 0; i < length; ++i) {
                int index = i;
                if (this.isLegendReversed()) {
                    index = length - i - 1;
                }
                if (legendLabels[index] != null && !legendLabels[index].equals("")) {
                    // Running out of columns stops the walk, so labels beyond the grid are neither
                    // measured nor drawn.
                    if (row == rowCount || (row == rowCount - 1 && column >= remainder && remainder > 0)) {
                        row = 0;
                        if (column >= columnCount - 1) {
                            break;
                        }
                        ++column;
                    }
                    final Dimension measureText = this.measureText(legendLabels[index], legendMetrics);
                    final Dimension measureImage = this.measureImage(this.getLegendLabel(index));
                    // A missing or not yet loaded image counts as the default 6-pixel swatch.
                    measureImage.height = ((measureImage.height <= 0) ? 6 : measureImage.height);
                    measureImage.width = ((measureImage.width <= 0) ? 6 : measureImage.width);
                    // Entry width is text plus swatch plus 12 pixels of padding; entry height is
                    // at least 13 pixels.
                    final int entryWidth = measureText.width + measureImage.width + 12;
                    final int entryHeight = Math.max(Math.max(measureImage.height + 6, measureText.height + 2), 13);
                    this.columnWidths[column] = Math.max(this.columnWidths[column], entryWidth);
                    this.rowHeights[row] = Math.max(this.rowHeights[row], entryHeight);
                    ++row;
                }
            }
            for (int i = 0; i < columnCount && i < this.columnWidths.length; ++i) {
                this.legendBounds.width += this.columnWidths[i];
            }
            for (int i = 0; i < rowCount && i < this.rowHeights.length; ++i) {
                this.legendBounds.height += this.rowHeights[i];
            }
            final Dimension size = this.getSize();
            // Places the legend in the component and takes its space from the matching side of the
            // plot.
            switch (legendPosition) {
                case POSITION_TOP: {
                    this.legendBounds.x = size.width / 2 - this.legendBounds.width / 2;
                    this.legendBounds.y = 6;
                    // measureText never returns null, so with the title enabled the legend starts
                    // 7 pixels below the title's text height, or at 7 when no title is set.
                    if (this.isTitleEnabled()) {
                        final Dimension titleSize = this.measureText(this.getTitle(), this.getFontMetrics(this.getNamedFont(DialGauge.strings[9])));
                        this.legendBounds.y = ((titleSize == null) ? 7 : (titleSize.height + 7));
                    }
                    rectangle.y += this.legendBounds.height + legendMetrics.getDescent();
                    rectangle.height -= this.legendBounds.height + legendMetrics.getDescent();
                    break;
                }
                case POSITION_BOTTOM: {
                    this.legendBounds.x = size.width / 2 - this.legendBounds.width / 2;
                    this.legendBounds.y = size.height - this.legendBounds.height - 5;
                    rectangle.height -= this.legendBounds.height + 2;
                    break;
                }
                case POSITION_LEFT: {
                    this.legendBounds.x = 6;
                    this.legendBounds.y = size.height / 2 - this.legendBounds.height / 2;
                    rectangle.x += this.legendBounds.width + 10;
                    rectangle.width -= this.legendBounds.width + 10;
                    break;
                }
                // Right and any other position: against the right edge, vertically centered.
                default: {
                    this.legendBounds.x = size.width - this.legendBounds.width - 1;
                    this.legendBounds.y = size.height / 2 - this.legendBounds.height / 2;
                    rectangle.width -= this.legendBounds.width + 5;
                    break;
                }
            }
        }
    }
    
    /**
     * Fits the dial into plotBounds, sets center and radius, clips narrow dials to their box and
     * draws the layers in order. Each layer paints over the ones before it, and all after the
     * first depend on the ringThickness that drawSegments sets.
     */
    private void drawGauge(final Graphics graphics) {
        final Dimension size = this.getSize();
        this.plotBounds = new Rectangle(10, 10, size.width - 20, size.height - 20);
        this.reserveLegendSpace(this.plotBounds);
        // Both angles are padded by 3 degrees, matching the padded arcs in drawSegments and
        // drawTicks, and turned into math-convention radians. Example: startAngle 90 and endAngle
        // 270 give 183 and -3 degrees, an upper half dial.
        final double startRadians = (270 - (this.startAngle - 3)) * 0.017453292519943295;
        final double endRadians = (270 - (this.endAngle + 3)) * 0.017453292519943295;
        // The bounding box of the arc on the unit circle starts from its two end points.
        double maxCos = Math.max(Math.cos(startRadians), Math.cos(endRadians));
        double maxSin = Math.max(Math.sin(startRadians), Math.sin(endRadians));
        double minCos = Math.min(Math.cos(startRadians), Math.cos(endRadians));
        double minSin = Math.min(Math.sin(startRadians), Math.sin(endRadians));
        // Include the quarter-circle extremes that lie inside the swept arc.
        for (int i = -4; i < 8; ++i) {
            // A quarter turn counts only when it lies strictly between the ends, which requires
            // startRadians above endRadians, that is, startAngle below endAngle.
            final double quarter = i * Math.PI / 2.0;
            if (quarter < startRadians && quarter > endRadians) {
                maxCos = Math.max(maxCos, Math.cos(quarter));
                maxSin = Math.max(maxSin, Math.sin(quarter));
                minCos = Math.min(minCos, Math.cos(quarter));
                minSin = Math.min(minSin, Math.sin(quarter));
            }
        }
        // The center belongs to the drawn shape, so the box always includes the origin. Example:
        // the upper half dial gives right 1, top 1, left -1 and bottom about -0.05.
        final double right = Math.max(maxCos, 0.0);
        final double top = Math.max(maxSin, 0.0);
        final double left = Math.min(minCos, 0.0);
        final double bottom = Math.min(minSin, 0.0);
        int diameter = Math.min(this.plotBounds.width, this.plotBounds.height);
        // Dials of at most 180 degrees are fitted by their box rather than by a full circle, so a
        // half dial can use a width about twice the plot height.
        if (Math.abs(this.startAngle - this.endAngle) <= 180) {
            final double aspect = (top - bottom) / (right - left);
            final double boundsAspect = (double)this.plotBounds.height / this.plotBounds.width;
            double width = this.plotBounds.width;
            double height = this.plotBounds.height;
            // Whichever side limits the box sets the full-circle diameter. Example: a 280 by 180
            // plot has aspect 0.64, above the half dial's box aspect of 0.53, so the width limits
            // it and the diameter is 2 * 280 / 2 = 280.
            if (boundsAspect < aspect) {
                diameter = (int)(2 * this.plotBounds.height / (top - bottom));
                width = (int)(this.plotBounds.height / aspect);
            }
            else {
                diameter = (int)(2 * this.plotBounds.width / (right - left));
                height = (int)(aspect * this.plotBounds.width);
            }
            this.radius = diameter / 2;
            final double halfWidth = (right * this.radius - left * this.radius) / 2.0;
            final double halfHeight = (top * this.radius - bottom * this.radius) / 2.0;
            // Centers the box in the plot, then places the circle center where the origin falls
            // inside the box.
            final double originX = this.plotBounds.x + this.plotBounds.width / 2 - halfWidth;
            final double originY = this.plotBounds.y + this.plotBounds.height / 2 - halfHeight;
            this.center.x = (int)(left * width / (left - right) + originX);
            this.center.y = (int)(top * height / (top - bottom) + originY);
        }
        else {
            // Wider dials sit in the middle of the plot as a full circle on its shorter side.
            this.center.x = this.plotBounds.x + this.plotBounds.width / 2;
            this.center.y = this.plotBounds.y + this.plotBounds.height / 2;
            this.radius = diameter / 2;
        }
        if (Math.abs(this.startAngle - this.endAngle) <= 180) {
            // The clip is the arc's box plus a 10-pixel margin, saved so steps that open the clip
            // can restore it. Wider dials leave savedClip at whatever value it held before.
            final int clipX = this.center.x + (int)(left * this.radius) - 10;
            final int clipY = this.center.y - (int)(top * this.radius) - 10;
            graphics.setClip(clipX, clipY, this.center.x + (int)(right * this.radius) - clipX + 10, this.center.y - (int)(bottom * this.radius) - clipY + 10);
            this.savedClip = graphics.getClip();
        }
        final int x = this.center.x - this.radius;
        final int y = this.center.y - this.radius;
        this.drawSegments(graphics, x, y, diameter);
        this.drawTicks(graphics, x, y, diameter);
        this.drawBands(graphics, x, y, diameter);
        this.drawNeedles(graphics, diameter);
        this.drawTitle(graphics, size);
        if (this.isLegendShown()) {
            this.drawLegend(graphics, this.legend, this.plotBounds, this.getLegendLabels());
        }
        // Resets to a clip large enough to cover any surface, so later drawing is not cut.
        graphics.setClip(0, 0, 32767, 32767);
    }
    
    /**
     * Centered across the whole component, not the plot, with the baseline at the font's max
     * ascent plus 5 pixels; drawn in the foreground color only when enabled and a title is set.
     */
    void drawTitle(final Graphics graphics, final Dimension dimension) {
        graphics.setClip(0, 0, 32767, 32767);
        if (this.titleEnabled && this.title != null) {
            final Font font = this.getNamedFont(DialGauge.strings[9]);
            final FontMetrics fontMetrics = this.getFontMetrics(font);
            final int x = this.getSize().width / 2 - fontMetrics.stringWidth(this.title) / 2;
            final int y = fontMetrics.getMaxAscent() + 5;
            graphics.setColor(this.getForeground());
            graphics.setFont(font);
            graphics.drawString(this.title, x, y);
        }
    }
    
    /**
     * Draws nested filled arcs, one per positive weight, each inset by the widths drawn so far;
     * each later fill leaves a band of the earlier color as wide as that weight. ringThickness
     * ends as the sum of the positive weights.
     */
    private void drawSegments(final Graphics graphics, final int x, final int y, final int size) {
        this.ringThickness = 0;
        final int start = 270 - this.startAngle;
        final int end = 270 - this.endAngle;
        for (int i = 0; i < this.segmentWeights.length; ++i) {
            if (this.segmentWeights[i] > 0) {
                final int diameter = size - this.ringThickness * 2;
                graphics.setColor(this.getMarkerColor(i));
                if (Math.abs(this.startAngle - this.endAngle) <= 180) {
                    // start is greater than end when startAngle is below endAngle, and the
                    // negative sweep then runs clockwise. Both cases widen the arc by 3 degrees at
                    // each end. Example: start 180 and end 0 fill from 183 with a -186 degree
                    // sweep, ending at -3.
                    if (start > end) {
                        graphics.fillArc(x + this.ringThickness, y + this.ringThickness, diameter, diameter, start + 3, end - start - 6);
                    }
                    else {
                        graphics.fillArc(x + this.ringThickness, y + this.ringThickness, diameter, diameter, start - 3, end - start + 6);
                    }
                }
                else {
                    // Dials over 180 degrees draw full circles.
                    graphics.fillArc(x + this.ringThickness, y + this.ringThickness, diameter, diameter, 0, 360);
                }
                this.ringThickness += this.segmentWeights[i];
            }
        }
        final Color centerColor = this.getCenterColor();
        final Color borderColor = this.getBorderColor();
        graphics.setColor(centerColor);
        // With borderColor set, the face paint is a vertical gradient from borderColor at the
        // inner edge of the rings to centerColor at their bottom.
        if (borderColor != null) {
            ((Graphics2D)graphics).setPaint(new GradientPaint(0.0f, y + this.ringThickness, borderColor, 0.0f, y + size - this.ringThickness, centerColor));
        }
        else {
            graphics.setColor(this.getCenterColor());
        }
        if (Math.abs(this.startAngle - this.endAngle) > 180) {
            graphics.fillArc(x + this.ringThickness, y + this.ringThickness, size - this.ringThickness * 2, size - this.ringThickness * 2, 0, 360);
        }
    }
    
    /**
     * Draws the optional outer arc ring, then walks the scale from start to end in fixed angle
     * steps, with a small dot at each step and a larger dot plus an optional value label at every
     * second step. Labels sit inside the dot circle or just outside the dial depending on
     * labelMode and are aligned by the sector of their angle. The steps described here follow the
     * path taken when the flag is zero.
     */
    private void drawTicks(final Graphics graphics, final int x, final int y, final int size) {
        // Shared rendering flag; a non-zero value takes the alternative drawing paths.
        final int mode = RenderFlags.mode;
        final String prefixText = this.getLabelText(DialGauge.strings[3]);
        final String suffixText = this.getLabelText(DialGauge.strings[1]);
        final Font font = this.getNamedFont(DialGauge.strings[2]);
        final FontMetrics fontMetrics = this.getFontMetrics(font);
        graphics.setFont(font);
        // Dots sit 7 pixels inside the rings; inner labels sit another 15 pixels further in.
        final int inset = this.ringThickness + 7;
        final int start = 270 - this.startAngle;
        final int end = 270 - this.endAngle;
        if (mode == 0) {
            arcBlock: {
                // The arc ring: arcColor fills the padded arc, a background disc cuts it down to
                // 16 pixels, and the face color goes back over the inner wedge, or over a whole
                // inner disc for dials wider than 180 degrees.
                if (this.arcColor != null) {
                    final int diameter = size - this.ringThickness * 2;
                    // The clip is opened to the whole surface here and restored from savedClip at
                    // the end of the method.
                    graphics.setClip(0, 0, 32767, 32767);
                    if (mode == 0) {
                        graphics.setColor(this.arcColor);
                        if (start > end) {
                            graphics.fillArc(x + this.ringThickness, y + this.ringThickness, diameter, diameter, start + 3, end - start - 6);
                            if (mode != 0) {
                                graphics.fillArc(x + this.ringThickness, y + this.ringThickness, diameter, diameter, start - 3, end - start + 6);
                            }
                        }
                        else {
                            graphics.fillArc(x + this.ringThickness, y + this.ringThickness, diameter, diameter, start - 3, end - start + 6);
                        }
                    }
                    else {
                        graphics.fillArc(x + this.ringThickness, y + this.ringThickness, diameter, diameter, start - 3, end - start + 6);
                    }
                    graphics.setColor(this.getBackground());
                    graphics.fillArc(x + this.ringThickness + 16, y + this.ringThickness + 16, diameter - 32, diameter - 32, 0, 360);
                    if (mode == 0) {
                        graphics.setColor(this.getCenterColor());
                        if (Math.abs(this.startAngle - this.endAngle) <= 180) {
                            if (start > end) {
                                graphics.fillArc(x + this.ringThickness + 16, y + this.ringThickness + 16, diameter - 32, diameter - 32, start, end - start);
                                if (mode == 0) {
                                    break arcBlock;
                                }
                            }
                            graphics.fillArc(x + this.ringThickness + 16, y + this.ringThickness + 16, diameter - 32, diameter - 32, start, end - start);
                            if (mode == 0) {
                                break arcBlock;
                            }
                        }
                    }
                    graphics.fillArc(x + this.ringThickness + 15, y + this.ringThickness + 15, diameter - 30, diameter - 30, 0, 360);
                }
            }
        }
        // tickValue is the value printed at the next labeled tick.
        double tickValue = this.minValue;
        double spacing = this.tickSpacing;
        double span = 0.0;
        double angleStep;
        if (mode == 0) {
            // Without a spacing the span is split into 20 dot steps; with one, each step covers
            // half a spacing. Example: range 0 to 100, spacing 10 and a 270 degree span give 10 /
            // 2 / 100 = 0.05, times 270 = 13.5 degrees per dot.
            if (spacing <= span) {
                angleStep = Math.abs(this.startAngle - this.endAngle) / 20.0;
                if (mode != 0) {
                    spacing = this.tickSpacing / 2.0 / Math.abs(this.maxValue - this.minValue);
                    span = Math.abs(this.endAngle - this.startAngle);
                    angleStep = spacing * span;
                }
            }
            else {
                spacing = this.tickSpacing / 2.0 / Math.abs(this.maxValue - this.minValue);
                span = Math.abs(this.endAngle - this.startAngle);
                angleStep = spacing * span;
            }
        }
        else {
            angleStep = spacing * span;
        }
        // The walk starts at start and moves toward end by tick * angleStep, recomputed from the
        // tick count rather than summed up.
        double angle = start;
        int tick = 0;
        while (true) {
            int check;
            rangeCheck: {
                // Loop test: for start greater than end the walk continues while angle is at least
                // end, otherwise while it is at most end; start equal to end stops at once. Dots
                // that pass the test get size 3.
                if (start > end) {
                    final double last = end;
                    check = angle > last ? 1 : angle == last ? 0 : -1;
                    if (mode == 0) {
                        if (mode != 0) {
                            break rangeCheck;
                        }
                        if (check >= 0) {
                            check = 3;
                            break rangeCheck;
                        }
                        check = start;
                    }
                }
                else {
                    check = start;
                }
                if (mode == 0) {
                    if (check >= end) {
                        break;
                    }
                    final double last = end;
                    check = angle < last ? -1 : angle == last ? 0 : 1;
                }
                if (mode == 0) {
                    if (check > 0) {
                        break;
                    }
                    check = 3;
                }
            }
            int dotSize = check;
            Color color = this.getStartColor(0);
            if (mode == 0) {
                if (color == null) {
                    color = this.getTextColor();
                }
            }
            final double radians = angle * 0.017453292519943295;
            // The -1 nudges dots left by one pixel, and y is subtracted because screen y grows
            // downward.
            final int dotX = this.center.x + (int)((this.radius - inset) * Math.cos(radians)) - 1;
            final int dotY = this.center.y - (int)((this.radius - inset) * Math.sin(radians));
            // Even ticks become 7-pixel dots and carry labels, so labels fall on every second dot.
            int parity = tick % 2;
            if (mode == 0) {
                if (parity == 0) {
                    dotSize = 7;
                }
                graphics.setColor(color);
                graphics.fillArc(dotX - dotSize / 2, dotY - dotSize / 2, dotSize, dotSize, 0, 360);
                parity = tick % 2;
            }
            if (mode == 0) {
                tickLabel: {
                    if (parity == 0) {
                        // Prefix and suffix are added only when formatting produced text.
                        String label = this.formatValue(0, tickValue);
                        String text = label;
                        if (mode == 0) {
                            if (text != null) {
                                text = prefixText;
                                if (mode == 0) {
                                    if (text != null) {
                                        label = prefixText + label;
                                    }
                                    text = label;
                                }
                            }
                            else {
                                text = label;
                            }
                        }
                        suffixBlock: {
                            if (mode == 0) {
                                if (text == null) {
                                    break suffixBlock;
                                }
                                text = suffixText;
                            }
                            if (mode == 0) {
                                if (text != null) {
                                    text = label + suffixText;
                                    label = text;
                                }
                            }
                            else {
                                label = text;
                            }
                        }
                        final int stringWidth = fontMetrics.stringWidth(label);
                        // Ascent minus descent minus 1 approximates the height of the digits and
                        // is used for vertical alignment.
                        final int textHeight = fontMetrics.getAscent() - fontMetrics.getDescent() - 1;
                        // Inner label anchor, 15 pixels inside the dot circle along the same
                        // angle.
                        int labelX = this.center.x + (int)((this.radius - (inset + 15)) * Math.cos(radians)) - 1;
                        int labelY = this.center.y - (int)((this.radius - (inset + 15)) * Math.sin(radians));
                        // Maps angles from -360 upward into the range 0 to 360 for the sector
                        // tests.
                        final double normalized = (angle + 360.0) % 360.0;
                        int state = this.labelMode;
                        // Aligns the label by the compass sector of its angle.
                        placement: {
                            placed: {
                                if (mode == 0) {
                                    // Inner labels are pulled toward the center by sector: bottom
                                    // (247.5 to 292.5) centered; left (157.5 to 202.5) lowered
                                    // half a text height; upper left lowered a full height; top
                                    // centered and lowered; upper right right-aligned and lowered;
                                    // right right-aligned and lowered half a height; lower right
                                    // right-aligned.
                                    if (state == 0) {
                                        state = normalized > 247.5 ? 1 : normalized == 247.5 ? 0 : -1;
                                        if (mode == 0) {
                                            if (state > 0) {
                                                state = normalized < 292.5 ? -1 : normalized == 292.5 ? 0 : 1;
                                                if (mode == 0) {
                                                    if (state <= 0) {
                                                        labelX -= stringWidth / 2;
                                                        if (mode == 0) {
                                                            break placed;
                                                        }
                                                    }
                                                    state = normalized > 157.5 ? 1 : normalized == 157.5 ? 0 : -1;
                                                }
                                            }
                                            else {
                                                state = normalized > 157.5 ? 1 : normalized == 157.5 ? 0 : -1;
                                            }
                                        }
                                        if (mode == 0) {
                                            if (state > 0) {
                                                state = normalized < 202.5 ? -1 : normalized == 202.5 ? 0 : 1;
                                                if (mode == 0) {
                                                    if (state <= 0) {
                                                        labelY += textHeight / 2;
                                                        if (mode == 0) {
                                                            break placed;
                                                        }
                                                    }
                                                    state = normalized > 112.5 ? 1 : normalized == 112.5 ? 0 : -1;
                                                }
                                            }
                                            else {
                                                state = normalized > 112.5 ? 1 : normalized == 112.5 ? 0 : -1;
                                            }
                                        }
                                        if (mode == 0) {
                                            if (state > 0) {
                                                state = normalized < 157.5 ? -1 : normalized == 157.5 ? 0 : 1;
                                                if (mode == 0) {
                                                    if (state <= 0) {
                                                        labelY += textHeight;
                                                        if (mode == 0) {
                                                            break placed;
                                                        }
                                                    }
                                                    state = normalized > 67.5 ? 1 : normalized == 67.5 ? 0 : -1;
                                                }
                                            }
                                            else {
                                                state = normalized > 67.5 ? 1 : normalized == 67.5 ? 0 : -1;
                                            }
                                        }
                                        if (mode == 0) {
                                            if (state > 0) {
                                                state = normalized < 112.5 ? -1 : normalized == 112.5 ? 0 : 1;
                                                if (mode == 0) {
                                                    if (state <= 0) {
                                                        labelY += textHeight;
                                                        labelX -= stringWidth / 2;
                                                        if (mode == 0) {
                                                            break placed;
                                                        }
                                                    }
                                                    state = normalized > 22.5 ? 1 : normalized == 22.5 ? 0 : -1;
                                                }
                                            }
                                            else {
                                                state = normalized > 22.5 ? 1 : normalized == 22.5 ? 0 : -1;
                                            }
                                        }
                                        if (mode == 0) {
                                            if (state > 0) {
                                                state = normalized < 67.5 ? -1 : normalized == 67.5 ? 0 : 1;
                                                if (mode == 0) {
                                                    if (state <= 0) {
                                                        labelX -= stringWidth;
                                                        labelY += textHeight;
                                                        if (mode == 0) {
                                                            break placed;
                                                        }
                                                    }
                                                    state = normalized > -22.5 ? 1 : normalized == -22.5 ? 0 : -1;
                                                }
                                            }
                                            else {
                                                state = normalized > -22.5 ? 1 : normalized == -22.5 ? 0 : -1;
                                            }
                                        }
                                        // The right sector wraps past 360, so it matches both
                                        // above 337.5 and up to 22.5.
                                        eastCheck: {
                                            eastWrap: {
                                                int shifted;
                                                eastShift: {
                                                    eastMatch: {
                                                        if (mode == 0) {
                                                            if (state > 0) {
                                                                shifted = normalized < 22.5 ? -1 : normalized == 22.5 ? 0 : 1;
                                                                if (mode != 0) {
                                                                    break eastShift;
                                                                }
                                                                if (shifted <= 0) {
                                                                    break eastMatch;
                                                                }
                                                            }
                                                            state = normalized > 337.5 ? 1 : normalized == 337.5 ? 0 : -1;
                                                        }
                                                        if (mode != 0) {
                                                            break eastCheck;
                                                        }
                                                        if (state <= 0) {
                                                            break eastWrap;
                                                        }
                                                        state = normalized < 382.5 ? -1 : normalized == 382.5 ? 0 : 1;
                                                        if (mode != 0) {
                                                            break eastCheck;
                                                        }
                                                        if (state > 0) {
                                                            break eastWrap;
                                                        }
                                                    }
                                                    labelX -= stringWidth;
                                                    shifted = labelY + textHeight / 2;
                                                }
                                                labelY = shifted;
                                                if (mode == 0) {
                                                    break placed;
                                                }
                                            }
                                            state = normalized > -67.5 ? 1 : normalized == -67.5 ? 0 : -1;
                                        }
                                        // Lower right, 292.5 to 337.5, only shifts left by the
                                        // label width.
                                        southEastCheck: {
                                            southEastWrap: {
                                                int shifted;
                                                southEastShift: {
                                                    southEastMatch: {
                                                        if (mode == 0) {
                                                            if (state > 0) {
                                                                shifted = normalized < -22.5 ? -1 : normalized == -22.5 ? 0 : 1;
                                                                if (mode != 0) {
                                                                    break southEastShift;
                                                                }
                                                                if (shifted <= 0) {
                                                                    break southEastMatch;
                                                                }
                                                            }
                                                            state = normalized > 292.5 ? 1 : normalized == 292.5 ? 0 : -1;
                                                        }
                                                        if (mode != 0) {
                                                            break southEastCheck;
                                                        }
                                                        if (state <= 0) {
                                                            break southEastWrap;
                                                        }
                                                        state = normalized < 337.5 ? -1 : normalized == 337.5 ? 0 : 1;
                                                        if (mode != 0) {
                                                            break southEastCheck;
                                                        }
                                                        if (state > 0) {
                                                            break southEastWrap;
                                                        }
                                                    }
                                                    shifted = labelX - stringWidth;
                                                }
                                                labelX = shifted;
                                                if (mode == 0) {
                                                    break placed;
                                                }
                                            }
                                            state = normalized > -112.5 ? 1 : normalized == -112.5 ? 0 : -1;
                                        }
                                        if (mode != 0) {
                                            break placement;
                                        }
                                        // Anything left over, the lower left sector, keeps its
                                        // anchor unchanged.
                                        if (state <= 0) {
                                            break placed;
                                        }
                                        state = normalized < -67.5 ? -1 : normalized == -67.5 ? 0 : 1;
                                        if (mode != 0) {
                                            break placement;
                                        }
                                        if (state > 0) {
                                            break placed;
                                        }
                                        labelX -= stringWidth / 2;
                                        if (mode == 0) {
                                            break placed;
                                        }
                                    }
                                    // Label modes other than 0 and 1 keep the inner anchor without
                                    // alignment.
                                    state = this.labelMode;
                                }
                                if (mode != 0) {
                                    break placement;
                                }
                                // Outside labels start 5 pixels beyond the radius, lowered half a
                                // text height, and are pushed away from the dial: bottom centered
                                // and lowered further, the left half from 112.5 to 247.5
                                // right-aligned, top centered and raised, and the right side from
                                // 292.5 through 67.5 left as is so the text extends outward.
                                if (state == 1) {
                                    labelX = this.center.x + (int)((this.radius + 5) * Math.cos(radians)) - 1;
                                    labelY = this.center.y - (int)((this.radius + 5) * Math.sin(radians)) + textHeight / 2;
                                    state = normalized > 247.5 ? 1 : normalized == 247.5 ? 0 : -1;
                                    if (mode == 0) {
                                        if (state > 0) {
                                            state = normalized < 292.5 ? -1 : normalized == 292.5 ? 0 : 1;
                                            if (mode == 0) {
                                                if (state <= 0) {
                                                    labelX -= stringWidth / 2;
                                                    labelY += textHeight / 2;
                                                    if (mode == 0) {
                                                        break placed;
                                                    }
                                                }
                                                state = normalized > 202.5 ? 1 : normalized == 202.5 ? 0 : -1;
                                            }
                                        }
                                        else {
                                            state = normalized > 202.5 ? 1 : normalized == 202.5 ? 0 : -1;
                                        }
                                    }
                                    if (mode == 0) {
                                        if (state > 0) {
                                            state = normalized < 247.5 ? -1 : normalized == 247.5 ? 0 : 1;
                                            if (mode == 0) {
                                                if (state <= 0) {
                                                    labelX -= stringWidth;
                                                    if (mode == 0) {
                                                        break placed;
                                                    }
                                                }
                                                state = normalized > 157.5 ? 1 : normalized == 157.5 ? 0 : -1;
                                            }
                                        }
                                        else {
                                            state = normalized > 157.5 ? 1 : normalized == 157.5 ? 0 : -1;
                                        }
                                    }
                                    if (mode == 0) {
                                        if (state > 0) {
                                            state = normalized < 202.5 ? -1 : normalized == 202.5 ? 0 : 1;
                                            if (mode == 0) {
                                                if (state <= 0) {
                                                    labelX -= stringWidth;
                                                    if (mode == 0) {
                                                        break placed;
                                                    }
                                                }
                                                state = normalized > 112.5 ? 1 : normalized == 112.5 ? 0 : -1;
                                            }
                                        }
                                        else {
                                            state = normalized > 112.5 ? 1 : normalized == 112.5 ? 0 : -1;
                                        }
                                    }
                                    if (mode == 0) {
                                        if (state > 0) {
                                            state = normalized < 157.5 ? -1 : normalized == 157.5 ? 0 : 1;
                                            if (mode == 0) {
                                                if (state <= 0) {
                                                    labelX -= stringWidth;
                                                    if (mode == 0) {
                                                        break placed;
                                                    }
                                                }
                                                state = normalized > 67.5 ? 1 : normalized == 67.5 ? 0 : -1;
                                            }
                                        }
                                        else {
                                            state = normalized > 67.5 ? 1 : normalized == 67.5 ? 0 : -1;
                                        }
                                    }
                                    if (mode == 0) {
                                        if (state > 0) {
                                            state = normalized < 112.5 ? -1 : normalized == 112.5 ? 0 : 1;
                                            if (mode == 0) {
                                                if (state <= 0) {
                                                    labelX -= stringWidth / 2;
                                                    labelY -= textHeight / 2;
                                                    if (mode == 0) {
                                                        break placed;
                                                    }
                                                }
                                                state = normalized > -112.5 ? 1 : normalized == -112.5 ? 0 : -1;
                                            }
                                        }
                                        else {
                                            state = normalized > -112.5 ? 1 : normalized == -112.5 ? 0 : -1;
                                        }
                                    }
                                    if (mode != 0) {
                                        break placement;
                                    }
                                    if (state > 0) {
                                        state = normalized < -67.5 ? -1 : normalized == -67.5 ? 0 : 1;
                                        if (mode != 0) {
                                            break placement;
                                        }
                                        if (state <= 0) {
                                            labelX -= stringWidth / 2;
                                            labelY += textHeight / 2;
                                        }
                                    }
                                }
                            }
                            // Labels are drawn only while markerVisible is set.
                            state = this.markerVisible ? 1 : 0;
                        }
                        double step;
                        double offset;
                        drawLabel: {
                            if (mode == 0) {
                                skipDraw: {
                                    if (state != 0) {
                                        // Only a span of exactly 360 degrees compares the angle
                                        // with start.
                                        state = Math.abs(end - start);
                                        drawCheck: {
                                            if (mode == 0) {
                                                if (state != 360) {
                                                    break drawCheck;
                                                }
                                                final double first = start;
                                                state = angle > first ? 1 : angle == first ? 0 : -1;
                                            }
                                            if (mode != 0) {
                                                break drawLabel;
                                            }
                                            // A full circle skips the label that would overlap the first one.
                                            if (state == 0) {
                                                break skipDraw;
                                            }
                                        }
                                        // Labels take endColor when it is set, otherwise the
                                        // current dot color.
                                        if (this.getEndColor(0) != null) {
                                            graphics.setColor(this.getEndColor(0));
                                        }
                                        graphics.drawString(label, labelX, labelY);
                                    }
                                }
                                // Advances the printed value: by tickSpacing when it is positive
                                // and maxValue is above minValue, by minus tickSpacing when
                                // maxValue is not above minValue, or by a tenth of the range when
                                // no spacing is set, matching the 20-step default walk.
                                step = this.tickSpacing;
                                offset = 0.0;
                                if (mode != 0) {
                                    tickValue = step + offset;
                                    break tickLabel;
                                }
                                state = step > offset ? 1 : step == offset ? 0 : -1;
                            }
                        }
                        if (state > 0) {
                            double high = this.maxValue;
                            double low = this.minValue;
                            if (mode == 0) {
                                if (high > low) {
                                    tickValue += this.tickSpacing;
                                    if (mode == 0) {
                                        break tickLabel;
                                    }
                                }
                                high = tickValue;
                                low = this.tickSpacing;
                            }
                            tickValue = high - low;
                            if (mode != 0) {
                                step = tickValue;
                                offset = (this.maxValue - this.minValue) / 10.0;
                                tickValue = step + offset;
                            }
                        }
                        else {
                            step = tickValue;
                            offset = (this.maxValue - this.minValue) / 10.0;
                            tickValue = step + offset;
                        }
                    }
                }
                // The tick counter advances for every dot, labeled or not.
                ++tick;
                parity = start;
            }
            if (mode == 0) {
                // Steps downward when start is greater than end, upward otherwise.
                if (parity > end) {
                    angle = start - tick * angleStep;
                    if (mode == 0) {
                        continue;
                    }
                }
                parity = start;
            }
            angle = parity + tick * angleStep;
            if (mode != 0) {
                break;
            }
        }
        // Puts back the clip drawGauge set for narrow dials.
        graphics.setClip(this.savedClip);
    }
    
    /**
     * Draws each band as a pie slice between its two values, then cuts the middle out with a
     * background disc and repaints the face, leaving a 16-pixel colored band ring.
     */
    private void drawBands(final Graphics graphics, final int x, final int y, final int size) {
        int inset = this.ringThickness + 17;
        // Inner labels take room only when they are drawn: the wider of prefix + min + suffix and
        // prefix + max + suffix pushes the bands inward by that width plus 5. The values are
        // measured as plain double text, not through formatValue, so 100.0 keeps its decimal.
        if (this.markerVisible && this.labelMode == 0) {
            final String prefixText = this.getLabelText(DialGauge.strings[3]);
            final String suffixText = this.getLabelText(DialGauge.strings[1]);
            final String prefix = (prefixText == null) ? "" : prefixText;
            final String suffix = (suffixText == null) ? "" : suffixText;
            final FontMetrics fontMetrics = this.getFontMetrics(this.getNamedFont(DialGauge.strings[2]));
            inset += Math.max(fontMetrics.stringWidth(String.valueOf(prefix) + this.minValue + suffix), fontMetrics.stringWidth(String.valueOf(prefix) + this.maxValue + suffix)) + 5;
        }
        graphics.setClip(0, 0, 32767, 32767);
        for (int i = 0; i < this.bands.length; ++i) {
            final double[] band = this.bands[i];
            // Example: a band from 25 to 75 on a 0 to 100 dial with angles 45 and 315 starts at
            // 270 - (int)(67.5 + 45) = 158 and sweeps 23 - 158 = -135 degrees, clockwise.
            final int angle = this.toAngle(band[0]);
            final int sweep = this.toAngle(band[1]) - angle;
            graphics.setColor(this.getBandColor(i));
            graphics.fillArc(x + inset, y + inset, size - inset * 2, size - inset * 2, angle, sweep);
        }
        final int innerInset = inset + 16;
        final int start = 270 - this.startAngle;
        final int end = 270 - this.endAngle;
        graphics.setColor(this.getBackground());
        graphics.fillArc(x + innerInset, y + innerInset, size - innerInset * 2, size - innerInset * 2, 0, 360);
        graphics.setColor(this.getCenterColor());
        // The face wedge is one pixel larger all round, so it covers the disc's edge.
        if (Math.abs(this.startAngle - this.endAngle) <= 180) {
            if (start > end) {
                graphics.fillArc(x + innerInset - 1, y + innerInset - 1, size - innerInset * 2 + 2, size - innerInset * 2 + 2, start, end - start);
            }
            else {
                graphics.fillArc(x + innerInset - 1, y + innerInset - 1, size - innerInset * 2 + 2, size - innerInset * 2 + 2, start, end - start);
            }
        }
        else {
            graphics.fillArc(x + innerInset - 1, y + innerInset - 1, size - innerInset * 2 + 2, size - innerInset * 2 + 2, 0, 360);
        }
        graphics.setClip(this.savedClip);
    }
    
    /**
     * Draws each non-NaN value as a triangle from a base across the center to a tip along the
     * value's angle, then a light gray hub disc over the bases.
     */
    private void drawNeedles(final Graphics g, final int size) {
        g.setClip(0, 0, 32767, 32767);
        // Example: a 300-pixel dial gives hub 12, a needle base reaching 4 pixels each side of the
        // center, and a hub disc of radius 11.
        final int hub = size / 25;
        // Needle length stops 15 pixels short of half of size minus ringThickness, and each needle
        // then scales it.
        final int length = (size - this.ringThickness) / 2 - 15;
        for (int i = 0; i < this.values.length; ++i) {
            final float scaled = length * this.getValueScale(i);
            final double value = this.values[i];
            if (!new Double(value).isNaN()) {
                final double radians = this.toAngle(value) * 0.017453292519943295;
                // Base points lie across the needle: in screen coordinates the needle points along
                // (cos, -sin), and (sin, cos) is perpendicular to it.
                final int baseX1 = (int)(this.center.x + Math.sin(radians) * hub / 3.0);
                final int baseY1 = (int)(this.center.y + Math.cos(radians) * hub / 3.0);
                final int baseX2 = (int)(this.center.x - Math.sin(radians) * hub / 3.0);
                final int baseY2 = (int)(this.center.y - Math.cos(radians) * hub / 3.0);
                final int tipX = this.center.x + (int)(scaled * Math.cos(radians));
                final int tipY = this.center.y - (int)(scaled * Math.sin(radians));
                final int[] xpoints = { baseX1, baseX2, tipX };
                final int[] ypoints = { baseY1, baseY2, tipY };
                final Polygon polygon = new Polygon(xpoints, ypoints, 3);
                polygon.ypoints[0]++;
                polygon.ypoints[2]++;
                polygon.xpoints[0]++;
                polygon.xpoints[2]++;
                g.setColor(Color.gray.darker());
                polygon.ypoints[0]--;
                polygon.ypoints[2]--;
                polygon.xpoints[0]--;
                polygon.xpoints[2]--;
                // Each needle takes its legend color, so needle and legend swatch match.
                g.setColor(this.getLegendColor(i));
                g.fillPolygon(polygon);
            }
        }
        final int hubRadius = hub - 1;
        g.setColor(Color.lightGray);
        g.fillArc(this.center.x - hubRadius, this.center.y - hubRadius, hubRadius * 2, hubRadius * 2, 0, 360);
        g.setClip(this.savedClip);
    }
    
    /**
     * Draws the labels in the grid measured by reserveLegendSpace during the same paint, walking
     * entries in the same order so columnWidths and rowHeights fit the entries placed. entryBounds
     * is reallocated only when the label count changes.
     */
    protected void drawLegend(final Graphics g, final ChartOptions chartOptions, final Rectangle rectangle, final String[] labels) {
        if (g == null || rectangle == null || labels == null) {
            return;
        }
        if (this.entryBounds == null || this.entryBounds.length != labels.length) {
            this.entryBounds = new Rectangle[labels.length];
            for (int i = 0; i < this.entryBounds.length; ++i) {
                this.entryBounds[i] = new Rectangle();
            }
        }
        final FontMetrics fontMetrics = this.getFontMetrics(this.getNamedFont(DialGauge.strings[12]));
        int count = 0;
        for (int i = 0; i < labels.length; ++i) {
            count += ((labels[i] == null || labels[i].equals("")) ? 0 : 1);
        }
        count = Math.max(count, this.values.length);
        int thickness = chartOptions.getThickness();
        int rowCount;
        int remainder;
        if (thickness == 0) {
            final int position = chartOptions.getType();
            if (position != POSITION_RIGHT && position != POSITION_LEFT) {
                thickness = count;
                rowCount = 1;
                remainder = 0;
            }
            else {
                thickness = 1;
                rowCount = count;
                remainder = 0;
            }
        }
        else {
            rowCount = count / thickness;
            remainder = count % thickness;
            if (remainder > 0) {
                ++rowCount;
            }
        }
        g.setFont(this.getNamedFont(DialGauge.strings[12]));
        int x = this.legendBounds.x;
        int y = this.legendBounds.y + 1;
        int row = 0;
        int column = 0;
        final int length = labels.length;
        for (int i = 0; i < length; ++i) {
            int index = i;
            if (chartOptions.isFilled()) {
                index = length - i - 1;
            }
            if (labels[index] != null && !labels[index].equals("")) {
                // Moving to a new column shifts x by the measured width of the column just
                // finished and returns y to the legend top.
                if (row == rowCount || (row == rowCount - 1 && column >= remainder && remainder > 0)) {
                    if (this.columnWidths != null && column < this.columnWidths.length) {
                        x += this.columnWidths[column];
                    }
                    y = this.legendBounds.y + 1;
                    row = 0;
                    if (column >= thickness - 1) {
                        break;
                    }
                    ++column;
                }
                this.drawLegendEntry(g, chartOptions, index, x, y, labels[index], fontMetrics);
                if (this.rowHeights != null) {
                    y += this.rowHeights[row];
                }
                ++row;
            }
        }
        g.setClip(0, 0, 32767, 32767);
    }
    
    /**
     * Draws a swatch or named image, then the text to its right, and records a hit rectangle for
     * the entry. The swatch color comes from the legend entry colors first, then legendColors; the
     * text uses the entry highlight when set, otherwise the foreground.
     */
    protected void drawLegendEntry(final Graphics graphics, final ChartOptions chartOptions, final int index, final int x, int y, final String str, final FontMetrics fontMetrics) {
        final int boxSize = 6;
        final String label = chartOptions.getLabel(index);
        final Dimension measureImage = this.measureImage(label);
        measureImage.height = ((measureImage.height <= 0) ? boxSize : measureImage.height);
        measureImage.width = ((measureImage.width <= 0) ? boxSize : measureImage.width);
        final int boxY = y + 3;
        final Dimension imageSize = this.measureImage(label);
        // The image is used only when the name is registered and its size is known; otherwise a
        // 6-pixel square with a black border is drawn.
        if (label != null && imageSize.height > 0 && imageSize.width > 0) {
            final Image image = this.getImage(label);
            if (image != null) {
                graphics.drawImage(image, x, boxY, this);
            }
        }
        else {
            Color color = this.getLegendEntryColor(index);
            if (color == null && index < this.legendColors.length) {
                color = this.legendColors[index];
            }
            if (color == null) {
                graphics.setColor(this.getCenterColor());
            }
            graphics.setColor(color);
            graphics.fillRect(x, boxY, boxSize, boxSize);
            graphics.setColor(Color.black);
            graphics.drawRect(x, boxY, boxSize, boxSize);
        }
        graphics.setColor(this.getForeground());
        final Color highlight = chartOptions.getHighlight(index);
        if (highlight != null) {
            graphics.setColor(highlight);
        }
        final Dimension measureText = this.measureText(str, fontMetrics);
        final int baseline = y + fontMetrics.getMaxAscent() + 3;
        int imageHeight = measureImage.height;
        if (imageHeight <= 0) {
            imageHeight = boxSize;
        }
        // Small swatches raise the baseline by descent + 1 so the text lines up with the box.
        // Example: with max ascent 12 and descent 3, a 6-pixel swatch is below 9, so the baseline
        // moves up 4 pixels.
        y = baseline - ((imageHeight >= fontMetrics.getMaxAscent() - fontMetrics.getDescent()) ? 0 : (fontMetrics.getDescent() + 1));
        final int textX = x + measureImage.width + 6;
        this.drawText(graphics, str, textX, y, measureText, -1, 0, false);
        // The hit rectangle adds about 3 pixels around swatch and text and is at least 12 pixels
        // high.
        final Rectangle bounds = this.entryBounds[index];
        bounds.x = x - 3;
        bounds.y = ((imageHeight >= fontMetrics.getMaxAscent() - fontMetrics.getDescent()) ? (boxY - 3) : (boxY - 4));
        bounds.width = measureText.width + textX - x + 6;
        bounds.height = Math.max(measureImage.height + 5, measureText.height + 2);
        bounds.height = Math.max(bounds.height, boxSize + 6);
    }
    
    /**
     * Draws text split on newlines, each line one max ascent plus 1 below the last. Alignment -1
     * is left, 1 right-aligns within dimension.width, and any other value centers; nothing is
     * drawn for null text or a non-zero style.
     */
    protected void drawText(final Graphics g, final String s, final int x, final int y, final Dimension dimension, final int alignment, final int style, final boolean underline) {
        final FontMetrics fontMetrics = g.getFontMetrics();
        if (s == null || style != 0) {
            return;
        }
        int lineY = y;
        final String[] lines = ChartStrings.split(s, "\n");
        for (int i = 0; lines != null && i < lines.length; ++i) {
            if (lines[i] != null && !lines[i].equals("\n")) {
                int lineX = x;
                final int baseline = lineY;
                if (alignment != -1) {
                    if (alignment == 1) {
                        lineX = x + dimension.width - fontMetrics.stringWidth(lines[i]);
                    }
                    else {
                        lineX = x + dimension.width / 2 - fontMetrics.stringWidth(lines[i]) / 2;
                    }
                }
                g.drawString(lines[i], lineX, baseline);
                if (underline) {
                    g.drawLine(lineX, baseline + 1, lineX + fontMetrics.stringWidth(lines[i]) - 2, baseline + 1);
                }
            }
            lineY += fontMetrics.getMaxAscent() + 1;
        }
    }
    
    /**
     * Draws a pale yellow box framed in the given color with the text centered, clamped so the box
     * stays inside the component. The right and bottom limits are applied last, so they win when
     * the component is smaller than the box.
     */
    void drawLabelBox(final Graphics graphics, final String s, final int x, final int y, final Dimension dimension, final Color color, final FontMetrics fontMetrics) {
        final Dimension size = this.getSize();
        final int left = Math.min(Math.max(x, 3), size.width - dimension.width - 3);
        final int baseline = Math.min(Math.max(y, fontMetrics.getAscent()), size.height - dimension.height + fontMetrics.getAscent() - 1);
        final int height = fontMetrics.getHeight();
        final int descent = fontMetrics.getDescent();
        graphics.setColor(new Color(255, 255, 231));
        graphics.fillRect(left - 2, baseline - height + descent * 2 - 2, dimension.width + 5, dimension.height);
        graphics.setColor(color);
        graphics.drawRect(left - 3, baseline - height + descent * 2 - 3, dimension.width + 5, dimension.height + 1);
        this.drawText(graphics, s, left, baseline, dimension, 0, 0, false);
    }
    
    /**
     * Maps a value linearly onto the dial and returns a math-convention angle in whole degrees,
     * counter-clockwise from the positive x axis. Example: range 0 to 100 with angles 45 and 315:
     * value 50 gives 270 - (135 + 45) = 90, straight up, 0 gives 225 and 100 gives -45. Values
     * outside the range extend past the ends.
     */
    private int toAngle(final double value) {
        final double fraction = (value - this.minValue) / (this.maxValue - this.minValue);
        return 270 - (int)((this.endAngle - this.startAngle) * fraction + this.startAngle);
    }
    
    /**
     * Returns the index of the first recorded legend rectangle that contains the point, or -1 when
     * the legend is off or has not been drawn yet.
     */
    public int findLegendEntry(final Point point, final ChartOptions chartOptions) {
        if (this.entryBounds == null || !chartOptions.isEnabled()) {
            return -1;
        }
        for (int i = 0; i < this.entryBounds.length; ++i) {
            if (this.entryBounds[i] != null && this.entryBounds[i].contains(point)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Paints the gauge at the requested size into a new RGB image by resizing this component for
     * the duration, then restores its size. Sizes below 1 become 1; because paint goes through
     * paintBuffered, the internal buffer may be replaced by one at least this large.
     */
    public Image renderImage(int width, int height) {
        width = Math.max(1, width);
        height = Math.max(1, height);
        final Dimension size = this.getSize();
        final Image image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        if (image != null) {
            final Graphics graphics = image.getGraphics();
            if (graphics != null) {
                this.setSize(width, height);
                this.paint(graphics);
            }
        }
        this.setSize(size.width, size.height);
        return image;
    }
    
    /**
     * Overrides Component.createImage so paintBuffered gets an image even without a peer. Unless a
     * system property starts with a given prefix, it looks up a class, constructor and image-type
     * field once by reflection and builds images with them; otherwise, or on failure, it uses the
     * superclass, and when that returns null it briefly makes a hidden Frame displayable to create
     * the image.
     */
    public Image createImage(int width, int height) {
        if (!System.getProperty(DialGauge.strings[5]).startsWith(DialGauge.strings[6])) {
            if (!this.reflectionChecked) {
                try {
                    this.acceleratedClass = Class.forName(DialGauge.strings[8]);
                    final Class[] parameterTypes = { Integer.TYPE, Integer.TYPE, Integer.TYPE };
                    this.imageConstructor = this.acceleratedClass.getConstructor(parameterTypes);
                    // A missing field after a found constructor keeps the class in use with
                    // imageType 0; a missing class or constructor leaves acceleratedClass null.
                    this.imageType = this.acceleratedClass.getField(DialGauge.strings[7]).getInt(null);
                }
                catch (ClassNotFoundException ex) {}
                catch (NoSuchMethodException ex) {
                    this.acceleratedClass = null;
                }
                catch (NoSuchFieldException ex) {}
                catch (IllegalAccessException ex) {}
                this.reflectionChecked = true;
            }
        }
        else {
            this.reflectionChecked = true;
        }
        width = Math.max(1, width);
        height = Math.max(1, height);
        Image image = null;
        if (this.acceleratedClass != null) {
            try {
                final Object[] initargs = { new Integer(width), new Integer(height), new Integer(this.imageType) };
                image = (Image)this.imageConstructor.newInstance(initargs);
            }
            catch (InstantiationException ex) {}
            catch (IllegalAccessException ex) {}
            catch (InvocationTargetException ex) {}
        }
        if (image == null) {
            // Component.createImage returns null while the component is not displayable, which is
            // the case the frame fallback covers.
            image = super.createImage(width, height);
            if (image == null) {
                if (this.hostFrame == null) {
                    this.hostFrame = new Frame();
                }
                // addNotify gives the frame a peer so it can create images, and removeNotify
                // releases that peer again.
                this.hostFrame.addNotify();
                image = this.hostFrame.createImage(width, height);
                this.hostFrame.removeNotify();
            }
        }
        return image;
    }
    
    /**
     * Looks up classes, a two-argument method and two static fields by names from the string table
     * and invokes the method on g with the two field values. A missing class, method or field, or
     * a failing call, is ignored and drawing goes on without the setting.
     */
    void enableAntialiasing(final Graphics g) {
        try {
            final Class graphicsClass = Class.forName(DialGauge.strings[18]);
            final Class hintsClass = Class.forName(DialGauge.strings[13]);
            final Class keyClass = Class.forName(DialGauge.strings[19]);
            final Class valueClass = Class.forName(DialGauge.strings[15]);
            final Class[] parameterTypes = { keyClass, valueClass };
            final Method method = graphicsClass.getMethod(DialGauge.strings[16], parameterTypes);
            final Field keyField = hintsClass.getField(DialGauge.strings[17]);
            final Field valueField = hintsClass.getField(DialGauge.strings[14]);
            method.invoke(g, keyField.get(null), valueField.get(null));
        }
        catch (ClassNotFoundException ex) {}
        catch (NoSuchMethodException ex) {}
        catch (NoSuchFieldException ex) {}
        catch (IllegalAccessException ex) {}
        catch (InvocationTargetException ex) {}
    }
    
    /**
     * Clears the selection, then selects the legend entry under the point and returns its index,
     * or -1; paintBuffered treats that index as a needle index.
     */
    protected int selectAt(final Point point) {
        if (point == null) {
            return -1;
        }
        this.selectedIndex = -1;
        final int legendEntry = this.findLegendEntry(point, this.legend);
        if (legendEntry >= 0) {
            return this.selectedIndex = legendEntry;
        }
        return -1;
    }
    
    /**
     * Records every mouse position, then updates hover and selection on moves. super.processEvent
     * runs last, so registered listeners still receive the event.
     */
    protected void processEvent(final AWTEvent awtEvent) {
        int x = 0;
        int y = 0;
        if (awtEvent instanceof MouseEvent) {
            this.mousePoint.x = x = ((MouseEvent)awtEvent).getX();
            this.mousePoint.y = y = ((MouseEvent)awtEvent).getY();
        }
        switch (awtEvent.getID()) {
            case MouseEvent.MOUSE_MOVED: {
                if (this.isInteractive()) {
                    final int previousIndex = this.selectedIndex;
                    this.selectAt(this.mousePoint);
                    // Converts the point to a math angle: acos gives 0 to 180 degrees, and the
                    // sign flips below the center because screen y grows downward. A point at the
                    // exact center gives a NaN angle, which fails the range test below.
                    final double dx = x - this.center.x;
                    final double dy = y - this.center.y;
                    final double distance = Math.sqrt(dx * dx + dy * dy);
                    double radians = Math.acos(dx / distance);
                    if (dy > 0.0) {
                        radians = -radians;
                    }
                    // Only points within 5 pixels of the tick dot circle count as hovering.
                    if (distance > this.radius - this.ringThickness - 7 - 5 && distance < this.radius - this.ringThickness - 7 + 5) {
                        final int start = 270 - this.startAngle;
                        final int end = 270 - this.endAngle;
                        double degrees = radians * 180.0 / Math.PI;
                        // Shifts angles below -90 up by 360, so the range is -90 to 270 like start
                        // and end. Example: angles 45 and 315 give start 225 and end -45; a point
                        // down and to the left at -135 degrees becomes 225, the start of the
                        // scale.
                        if (degrees < -90.0) {
                            degrees += 360.0;
                        }
                        if (degrees <= start && degrees >= end) {
                            this.hoverAngle = degrees;
                            this.repaint();
                            break;
                        }
                    }
                    // Leaving the ring clears an active hover; otherwise it repaints only when the
                    // selection changed.
                    if (this.hoverAngle != Double.MIN_VALUE) {
                        this.hoverAngle = Double.MIN_VALUE;
                        this.repaint();
                        break;
                    }
                    if (previousIndex != this.selectedIndex) {
                        this.repaint();
                    }
                    break;
                }
            }
            // A move while interactive is false has no break and falls into this case, so it
            // repaints too; presses always repaint.
            case MouseEvent.MOUSE_PRESSED: {
                this.repaint();
                break;
            }
            default: {
                break;
            }
        }
        super.processEvent(awtEvent);
    }
    
    /**
     * Returns the size of text: a single line is its width plus 2 by max ascent plus 2, and
     * several lines add max ascent plus 1 each, plus 1, with the widest line plus 2 as width.
     * Example: two lines with max ascent 10 give height 23. Null text or metrics give 0 by 0.
     */
    private Dimension measureText(final String s, final FontMetrics fontMetrics) {
        if (s == null || fontMetrics == null) {
            return new Dimension(0, 0);
        }
        final Dimension dimension = new Dimension(0, 0);
        if (s.indexOf("\n") == -1) {
            dimension.width = fontMetrics.stringWidth(s) + 2;
            dimension.height = fontMetrics.getMaxAscent() + 2;
        }
        else {
            final String[] lines = ChartStrings.split(s, "\n");
            for (int i = 0; lines != null && i < lines.length; ++i) {
                dimension.height += fontMetrics.getMaxAscent() + 1;
                if (lines[i] != null) {
                    dimension.width = Math.max(dimension.width, fontMetrics.stringWidth(lines[i]) + 2);
                }
            }
            ++dimension.height;
        }
        dimension.height = Math.max(dimension.height, fontMetrics.getMaxAscent());
        if (dimension != null) {
            return dimension;
        }
        return new Dimension(0, 0);
    }
    
    /**
     * Size of the image registered under the name, or 0 by 0; an image whose size is not known yet
     * reports -1, which callers treat like a missing image.
     */
    protected Dimension measureImage(final String name) {
        final Dimension dimension = new Dimension(0, 0);
        if (name != null) {
            final Image image = this.getImage(name);
            if (image != null) {
                dimension.width = image.getWidth(this);
                dimension.height = image.getHeight(this);
            }
        }
        return dimension;
    }
    
    /**
     * Turns a checked ClassNotFoundException into a NoClassDefFoundError carrying the same
     * message.
     */
    static Class classForName(final String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    // First step of unmasking a string table entry.
    private static char[] toChars(final String value) {
        final char[] chars = value.toCharArray();
        // Arrays of two or more characters come back unchanged; only the single character of a
        // one-character array is XOR-ed.
        if (chars.length == 0) return chars;
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x2c;
        return chars;
    }
    
    // Second step of unmasking a string table entry.
    private static String decode(final char[] chars) {
        // XORs each character with a key that repeats every five positions, then interns the
        // result so equal entries share one String.
        if (chars.length == 0) return "";
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
            ++index;
        } while (index < chars.length);
        return new String(chars).intern();
    }
    
    static {
        // Runs once at class load.
        className = DialGauge.class.getName();
    }
}

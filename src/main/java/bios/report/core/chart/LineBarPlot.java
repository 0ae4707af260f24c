/*
 * Lays out and paints a multi-series line chart, flat or 3D, including stacked areas, ribbons,
 * thick stroked lines, bands between paired series, markers and value or category labels.
 * layoutChart sets the 3D depth and shrinks the plot area for labels. layoutBars turns every
 * series value into pixel positions in coords and per-category x positions in categoryX. The paint
 * methods read only those arrays, so layout must run before painting. itemAt hit-tests the legend
 * and points and writes the selection fields shared with overlay charts. The fields is3D, stacked,
 * depth and hoverIndex are set by layout or drawing and read by nearly every other method.
 */
package bios.report.core.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

/**
 * Fills and reads state inherited from ChartBase2, such as depth, overlays, valueAxis, legend,
 * legendArea, hoverPoint and the selected series and category.
 */
public class LineBarPlot extends ChartBase2 {
  /**
   * Pixel positions indexed as [series][category][0 for x, 1 for y], rebuilt whenever the series
   * or category count changes; x already includes the 3D side-by-side shift, while drawing adds
   * the toPixelX/toPixelY centring offsets.
   */
  protected int[][][] coords;
  /**
   * X pixel of each category used for axis labels; the array only grows and keeps earlier entries
   * when it does.
   */
  private int[] categoryX;
  /**
   * Copied from chart.isStacked() during layout; when true each series after the first is placed
   * relative to the y of the series before it.
   */
  private boolean stacked;
  /**
   * Index of the series last drawn highlighted, or -1; drawAllSeries redraws it on top in flat
   * mode.
   */
  protected int hoverIndex;
  /**
   * Same chart object passed to the superclass; all data, style, axis and colour lookups go
   * through it.
   */
  MultiSeriesChart chart;
  /**
   * Keys and message texts filled once by the static initializer; the code looks them up by index
   * with fontFor, rotationFor and labelFor, and uses two as message text.
   */
  private static String[] texts;
  static {
    // Fourteen slots, matching the highest index used anywhere in the class (13).
    String[] decoded = new String[14];
    decoded[0] = decode("");
    decoded[1] = decode("");
    decoded[2] = decode("");
    decoded[3] = decode("");
    decoded[4] = decode("");
    decoded[5] = decode("");
    decoded[6] = decode("");
    decoded[7] = decode("");
    decoded[8] = decode("");
    decoded[9] = decode("");
    decoded[10] = decode("");
    decoded[11] = decode("");
    decoded[12] = decode("");
    decoded[13] = decode("");
    texts = decoded;
  }
  // XOR-decodes an obfuscated string literal with a five-character key.
  private static String decode(String encoded) {
    // Each character is XORed with a key that cycles with period five, so character i uses the key
    // chosen by i % 5; character 7 uses the same key as character 2.
    char[] chars = encoded.toCharArray();
    // An empty input is returned as is, because the do-while body below always runs at least once.
    if (chars.length == 0) return encoded;
    int i = 0;
    do {
      int key;
      switch (i % 5) {
        case 0:
          key = 69;
          break;
        case 1:
          key = 68;
          break;
        case 2:
          key = 77;
          break;
        case 3:
          key = 125;
          break;
        default:
          key = 18;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    } while (i < chars.length);
    // Interning lets equal decoded keys share one String instance.
    return new String(chars).intern();
  }
  /**
   * Copies the chart's options, value axis and legend into the inherited fields so the rest of the
   * class can use them directly; categoryX starts sized to the current category count and no
   * series is hovered.
   */
  public LineBarPlot(MultiSeriesChart chart) {
    super(chart);
    this.chart = chart;
    legendArea    = chart.options;
    valueAxis     = chart.valueAxis;
    legend        = chart.legend;
    categoryX  = new int[chart.getCategoryCount()];
    hoverIndex = -1;
  }
  /**
   * Hit-tests in three stages, stopping at the first match: the superclass test, then the legend,
   * then the plotted points; the result also updates selectedSeries, selectedCategory and
   * hoverPoint.
   */
  public DataPoint itemAt(Point location) {
    // A null location returns null at once and leaves the current selection untouched.
    if (location == null) {
      return null;
    }
    DataPoint dp = super.itemAt(location);
    int seriesCount   = seriesCount();
    int categoryCount = getCategoryCount();
    if (dp == null) {
      // A legend index above -1 counts as a hit on a legend entry.
      int index = legend.itemAt(location, legendArea);
      if (index > -1) {
        // With at most one series, a legend style other than texts[13] and no direct labels,
        // legend entries map to categories of series 0; otherwise the entry index is stored as the
        // category of a DataPoint built from -1.
        if ((seriesCount <= 1) && (!chart.legendStyle.equals(texts[13])) && !chart.directLabels) {
          if (index < categoryCount) {
            dp = chart.getDataPoint(0, index);
            if (dp != null) {
              dp.setCategory(-1);
            }
          } else {
            if (index >= categoryCount) {
              index = -1;
            }
            dp = chart.getDataPoint(0, index);
          }
        } else {
          dp = new DataPoint(-1);
          dp.setCategory(index);
        }
        // Overlay charts, visited from the last one down, get the same selection, with the hover x
        // taken from the mouse and the hover y set to -1.
        if ((dp != null) && (overlays != null)) {
          for (int i = overlays.size() - 1; i >= 0; i--) {
            ChartBase2 next = (ChartBase2) overlays.elementAt(i);
            if (next != null) {
              next.selectedSeries = dp.getIndex();
              next.selectedCategory = dp.getCategory();
              next.hoverPoint.x = location.x;
              next.hoverPoint.y = -1;
            }
          }
        }
      }
    }
    // Point hit test: the first point, in series then category order, whose position lies within 3
    // pixels on both axes wins; for a point at (100, 50), a mouse at (102, 48) matches but one at
    // (104, 50) does not.
    if ((dp == null) && (coords != null)) {
      int  pixels  = 3;
      for (int series = 0; (dp == null) && (series < coords.length); series++) {
        for (int cat = 0; (dp == null) && (cat < coords[series].length); cat++) {
          Point p = new Point(coords[series][cat][0], coords[series][cat][1]);
          if (chart.is3D()) {
            // In 3D the stored x is shifted left by depth.x to match where points are drawn.
            p.x -= depth.x;
          }
          boolean seriesMatch = (location.x >= p.x - pixels) && (location.x <= p.x + pixels);
          boolean catMatch    = (location.y >= p.y - pixels) && (location.y <= p.y + pixels);
          if (seriesMatch & catMatch) {
            dp = chart.getDataPoint(series, cat);
          }
        }
      }
    }
    // hoverPoint keeps a reference to the caller's Point object rather than a copy of its fields.
    if (dp != null) {
      selectedSeries = dp.getIndex();
      selectedCategory = dp.getCategory();
      hoverPoint  = location;
    } else {
      selectedSeries = -1;
      selectedCategory = -1;
    }
    return dp;
  }
  protected void paintBars(Graphics g) {
    // Painting is delegated to paintChart with a flag that is true when the chart has no opaque
    // background.
    paintChart(g, !chart.hasOpaqueBackground());
  }
  /**
   * Paints the value axis, then one set of category labels: this chart's own if usesLabels() is
   * true, otherwise those of the first overlay that uses labels.
   */
  protected void paintSeries(Graphics g, ChartAxis axis, Rectangle bounds) {
    valueAxis.paint(g, axis, bounds);
    if (!usesLabels()) {
      for (int i = 0; i < overlays.size(); i++) {
        ChartBase2 c = (ChartBase2) overlays.elementAt(i);
        if ((c != null) && (c.chart instanceof ChartBase) &&
            c.usesLabels()) {
          c.paintCategoryLabels(g, bounds);
          return;
        }
      }
      return;
    }
    paintCategoryLabels(g, bounds);
  }
  protected void layoutBars(Rectangle chartArea,
                               Rectangle plotArea) {
    // Layout is skipped unless the chart has flagged a change or has an opaque background, so
    // coords from the previous layout are reused.
    if (!chart.layoutDirty &&
        !chart.hasOpaqueBackground()) {
      return;
    }
    int categoryCount = getCategoryCount();
    int seriesCount   = seriesCount();
    is3D  = chart.is3D();
    stacked = chart.isStacked();
    valueAxis.prepareLayout(chart.getValueAxisData(), chartArea);
    // coords is reallocated only when its series or category dimensions differ; otherwise every
    // entry is overwritten in place below.
    if ((coords == null) || (coords.length != seriesCount) ||
        (coords.length == 0) ||
        (coords[0] == null) || (coords[0].length != categoryCount)) {
      coords = new int[seriesCount][categoryCount][2];
    }
    boolean reverse = chart.isRightAligned();
    // Per series, the highest category index holding a value, computed only for right-aligned
    // charts so each series can end at the right edge; a series whose data lookup throws keeps 0.
    int[] lastCategory = new int[seriesCount];
    if (chart.isRightAligned()) {
      for (int series = 0; series < lastCategory.length; series++) {
        DataPoint[] column = null;
        try {
          column = chart.getSeriesData(series);
        } catch (IllegalArgumentException iae) {
          continue;
        }
        if (column != null) {
          for (int cat = column.length - 1; cat >= 0; cat--) {
            if ((column[cat] != null) && column[cat].hasValue()) {
              lastCategory[series] = Math.max(lastCategory[series], cat);
              break;
            }
          }
        }
      }
    }
    // Spacing between categories: with more than two categories the width is split into count - 1
    // gaps so the first and last sit on the plot edges; for width 400 and 5 categories dx is 100,
    // and with one or two categories dx is the full width.
    double dx = plotArea.width;
    if (categoryCount > 2) {
      dx /= ((double) categoryCount - 1);
    }
    // categoryX only ever grows, copying old entries, so a smaller category count leaves stale
    // entries past the end that are never read by the loop below.
    if ((categoryX == null) || (categoryX.length < categoryCount)) {
      int[] newX = new int[categoryCount];
      if (categoryX != null) {
        System.arraycopy(categoryX, 0, newX, 0,
                         Math.min(categoryX.length, newX.length));
      }
      categoryX = newX;
    }
    double x = plotArea.x;
    // Right alignment moves the start so the last non-null label lands on the right edge: width
    // 400, dx 100 and last label at index 2 start at plotArea.x + 200, giving 200, 300 and 400.
    if (reverse) {
      int lastNonNull = 0;
      String[] labels = chart.getCategoryLabels();
      if (labels != null) {
        for (int i = labels.length - 1; i >= 0; i--) {
          if (labels[i] != null) {
            lastNonNull = Math.max(lastNonNull, i);
            break;
          }
        }
      }
      x += plotArea.width - dx * lastNonNull;
    }
    for (int cat = 0; (cat < categoryCount) &&
                      (cat < categoryX.length); cat++) {
      // Rounds half away from zero: 12.5 gives 13 and -12.5 gives -13.
      int xi = x >= 0.0 ? (int) (x + 0.5) : (int) (x - 0.5);
      categoryX[cat] = xi;
      x += dx;
    }
    for (int series = 0; (series < seriesCount) &&
         (coords != null) && (series < coords.length); series++) {
      // Each series starts at the plot's left edge, or, when right aligned, far enough right that
      // its own last valued category meets the right edge.
      double startX = plotArea.x;
      if (reverse) {
        startX += plotArea.width - dx * lastCategory[series];
      }
      x = startX;
      double lastValue = Double.NaN;
      for (int cat = 0; (cat < categoryCount) &&
           (coords[series] != null) &&
           (cat < coords[series].length); cat++) {
        int xi = x >= 0.0 ? (int) (x + 0.5) : (int) (x - 0.5);
        try {
          coords[series][cat][0] = xi;
        } catch (Exception e) {}
        // With depth layout 0 in unstacked 3D, series are spread across the depth: with depth.x 30
        // and 3 series the offsets are 0, 10 and 20; the compound assignment truncates the sum
        // back to int.
        if (is3D && (chart.getDepthLayout() == 0) &&
            !stacked) {
          double offset = ((double) depth.x / seriesCount) *
                          series;
          try {
            coords[series][cat][0] += offset;
          } catch (Exception e) {}
        }
        double val = Double.NaN;
        try {
          val = chart.getValue(series, cat);
          if (new Double(val).isNaN()) {
            // A missing stacked value is filled from the next valued category: with no earlier
            // value it copies that value, otherwise it steps linearly, so last 10, a gap at this
            // category and 20 at the next gives 10 + 10 / 2 = 15.
            if (stacked) {
              // interpolate a missing stacked value from the next valid point
              for (int ci = cat + 1; ci < categoryCount; ci++) {
                DataPoint dp = chart.getDataPoint(series, ci);
                if ((dp != null) && dp.hasValue()) {
                  if (new Double(lastValue).isNaN()) {
                    val = dp.getValue();
                  } else {
                    val = lastValue +
                          ( (dp.getValue() - lastValue) / (ci - cat + 1));
                    lastValue = val;
                    // Only when the series is marked for gap interpolation is the filled value
                    // written back into the chart data.
                    if (chart.isGapInterpolated(series)) {
                      chart.setValue(series, cat, val);
                    }
                  }
                  break;
                }
              }
              // With no later value, the last value repeats; it stays NaN when the series has had
              // no value yet.
              if (new Double(val).isNaN()) {
                val = lastValue;
              }
            }
          } else {
            // Only real values update lastValue, which the stacked gap filling above reads.
            lastValue = val;
          }
        } catch (IllegalArgumentException iae) {}
        // Each series maps against its own value axis; scale is 0 at the axis start and 1 at its
        // end, so min 0, max 100 and value 25 give 0.25.
        int valueAxisIndex = chart.getAxisIndex(series);
        double max = chart.getAxisEnd(valueAxisIndex);
        double min = chart.getAxisStart(valueAxisIndex);
        double scale = 0.0;
        try {
          scale = (val - min) / (max - min);
        } catch (Exception e) {
          scale = Double.NaN;
        }
        // Screen y grows downward, so scale is flipped: plotArea.y 10, height 200 and scale 0.25
        // give y = 10 + 200 - 50 = 160.
        double y = plotArea.y + plotArea.height -
                   (scale * plotArea.height);
        // Stacked series after the first sit above the previous series' pixel y by their value's
        // share of the height: previous y 160, value 10, range 100 and height 200 give 140.
        if ( (series > 0) && stacked) {
          try {
            y = coords[series - 1][cat][1] -
                (plotArea.height * (val / (max - min)));
          } catch (Exception e) {}
        }
        try {
          // Same half-away-from-zero rounding as for x; a NaN y converts to 0.
          coords[series][cat][1] = (y >= 0.0) ?
                                   (int) (y + 0.5) : (int) (y - 0.5);
        } catch (Exception e) {}
        try {
          // In stacked 3D only series 0 is shifted by depth.y, because later series are placed
          // from its y and inherit the shift.
          if (is3D && stacked) {
            if (series == 0) {
              coords[series][cat][1] -= depth.y;
            }
          } else if (is3D) {
            coords[series][cat][1] -= depth.y;
            double sy = ((double) depth.y / seriesCount()) *
                        series;
            coords[series][cat][1] += (int) Math.
                round(sy);
          }
        } catch (Exception e) {}
        x += dx;
      }
    }
    // Clearing the flag lets the early return at the top skip the next layout until the chart
    // marks itself dirty again.
    chart.layoutDirty = false;
  }
  protected void dataSizeChanged() {
    // Clears a hover index that no longer names a series, since drawSeries throws
    // IllegalArgumentException for out-of-range indices and drawAllSeries would pass it on.
    if (hoverIndex >= chart.getSeriesCount()) {
      hoverIndex = -1;
    }
  }
  protected void paintContent(Graphics g, Rectangle bounds,
                         Rectangle plotArea) {
    // Requires a Graphics2D, because the cast here is unchecked.
    drawAllSeries( (Graphics2D) g, bounds, plotArea);
  }
  /**
   * Returns the chart's point for a cell only when it lies inside the plot bounds grown by one
   * pixel, which in 3D are also widened left by depth.x and resized by depth.y; otherwise returns
   * null.
   */
  protected Point pointAt(int category, int seriesIndex) {
    Rectangle rect = new Rectangle(chart.getPlotBounds());
    rect.grow(1, 1);
    if (chart.is3D()) {
      rect.x -= depth.x;
      rect.width += depth.x;
      rect.height -= depth.y;
    }
    Point p = chart.getCellPoint(seriesIndex, category);
    if (p != null) {
      if (rect.contains(p)) {
        return p;
      }
    }
    return null;
  }
  /**
   * Reserves space around the plot: margins come from the incoming area and the chart size, grow
   * by the label height and the 3D depth, and are written back into the same Rectangle before the
   * value axis finishes its layout.
   */
  protected void layoutChart(Rectangle area) {
    legend.layoutItems(legendArea, area);
    Dimension size = chart.getSize();
    int left   = area.x;
    int right  = size.width - area.width - area.x;
    int top    = area.y;
    int bottom = size.height - area.height - area.y;
    is3D = chart.is3D();
    stacked = chart.isStacked();
    // An explicit depth size sets x to 1.25 times the size and y to minus the size over 1.25: size
    // 8 gives depth (10, -6).
    if (is3D) {
      if (chart.depthSize > -1) {
        depth.x = Math.round(chart.depthSize * 1.25f);
        depth.y = Math.round( -chart.depthSize / 1.25f);
      } else {
        // A bar or line base chart shares its depth, divided by its own series count.
        if (baseChart != null) {
          if ( (baseChart instanceof BarChart) ||
               (baseChart instanceof LineBarPlot)) {
            depth.x = baseChart.depth.x /
                  baseChart.seriesCount();
            depth.y = baseChart.depth.y /
                  baseChart.seriesCount();
          }
        } else {
          // Otherwise depth comes from a notional category width: at least 20 categories, divided
          // by the series count for unstacked charts but not below 4; width 600 with 10 categories
          // and 2 series uses 10 and gives depth (75, -48).
          int categoryCount = chart.getCategoryCount();
          categoryCount = Math.max(categoryCount, 20);
          if (chart.getSeriesCount() > 1) {
            if (!stacked) {
              categoryCount = Math.max(categoryCount / chart.getSeriesCount(), 4);
            }
          }
          double categoryWidth = (double) (area.width) / categoryCount;
          depth.x = (int) Math.round(categoryWidth * 1.25);
          depth.y = (int) Math.round( -categoryWidth / 1.25);
        }
      }
    }
    // Labels, font and angle come from this chart (keys texts[1] and texts[3]) or, when it draws
    // no labels, from the first overlay that does, which may switch to its alternate labels and
    // the keys texts[2] and texts[0].
    String[] masterLabels = null;
    Font lastFont = fontFor(texts[1]);
    int lastAngle = rotationFor(texts[3]);
    if (!usesLabels()) {
      for (int i = 0; i < overlays.size(); i++) {
        ChartBase2 c = (ChartBase2) overlays.elementAt(i);
        if ((c != null) && (c.chart instanceof ChartBase) &&
            c.usesLabels()) {
          lastFont = c.fontFor(texts[1]);
          lastAngle = c.rotationFor(texts[3]);
          masterLabels = ( (ChartBase) c.chart).getCategoryLabels();
          if ( (c instanceof BarChart) &&
              ( (StackedBarChart) c.chart).usesAltLabels()) {
            lastFont = c.fontFor(texts[2]);
            lastAngle = c.rotationFor(texts[0]);
            masterLabels = ( (StackedBarChart) c.chart).getAltCategoryLabels();
          }
          break;
        }
      }
    } else {
      masterLabels = chart.getCategoryLabels();
    }
    // The bottom margin grows by the tallest rotated label plus 6 pixels; horizontal labels (angle
    // a multiple of 180) give back the font's maximum descent.
    if (getCategoryCount() > 0) {
      if (masterLabels != null) {
        FontMetrics fmLast = metricsFor(lastFont);
        int requiredSpace = 0;
        for (int i = 0; i < masterLabels.length; i++) {
          requiredSpace = Math.max(rotatedSize(textSize(
              masterLabels[i], fmLast), lastAngle).height, requiredSpace);
        }
        requiredSpace += 6;
        if ( (lastAngle % 180) == 0) {
          requiredSpace -= fmLast.getMaxDescent();
        }
        bottom += requiredSpace;
      }
    }
    // In 3D the plot moves right by depth.x and its bottom margin changes by -depth.y; each
    // overlay receives this chart's depth divided by its series count.
    if (is3D) {
      left += depth.x;
      bottom -= depth.y;
      for (int i = 0; i < overlays.size(); i++) {
        ChartBase2 c = (ChartBase2) overlays.elementAt(i);
        if ((c != null) && (c.chart instanceof ChartBase)) {
          c.depth.x = depth.x /
                          chart.getSeriesCount();
          c.depth.y = depth.y /
                          chart.getSeriesCount();
        }
      }
    }
    // The caller's Rectangle is overwritten with the final plot area before the value axis is laid
    // out in it.
    area.x     = left;
    area.width = size.width - left - right;
    area.y     = top;
    area.height = size.height - top - bottom;
    valueAxis.finishLayout(chart.getValueAxisData(), area);
  }
  /**
   * Paint order matters: 3D faces first, then bands, then flat series from last to first, then the
   * hovered series again, then labels, so later layers cover earlier ones.
   */
  private void drawAllSeries(Graphics2D g2, Rectangle bounds,
                             Rectangle plotArea) {
    int seriesCount = seriesCount();
    if (seriesCount <= 0) {
      return;
    }
    int[][] connectors = chart.connectors;
    Color[] fillColors = chart.fillColors;
    // Series whose axis start equals its end are skipped in every pass below.
    if (is3D) {
      if (stacked) {
        for (int series = 0; series < seriesCount; series++) {
          int axisIndex = chart.getAxisIndex(series);
          if (chart.getAxisEnd(axisIndex) !=
              chart.getAxisStart(axisIndex)) {
            DataPoint[] column = chart.getSeriesData(series);
            if ( (column != null) &&
                 (column.length != 0) &&
                 (coords != null) &&
                 (series < coords.length)) {
              // The clip covers the plot plus its copy moved back by the 3D depth, so side faces
              // drawn behind the front plane stay visible.
              Polygon parallelogram = new Polygon();
              parallelogram.addPoint(bounds.x - depth.x + 1,
                                     bounds.y - depth.y + 1);
              parallelogram.addPoint(bounds.x + 1,
                                     bounds.y + 1);
              parallelogram.addPoint(bounds.x + bounds.width,
                                     bounds.y + 1);
              parallelogram.addPoint(bounds.x + bounds.width,
                                     bounds.y + bounds.height);
              parallelogram.addPoint(bounds.x + bounds.width - depth.x,
                                     bounds.y + bounds.height - depth.y);
              parallelogram.addPoint(bounds.x - depth.x + 1,
                                     bounds.y + bounds.height - depth.y);
              g2.setClip(parallelogram);
              // The stacked 3D pass draws only the left end face of each run (skipStart true) and
              // the top ribbons; the area front faces follow in the drawSeries loop below.
              drawStackedRibbon(g2, column, series, bounds, plotArea,
                                chart.getSeriesColor(series),
                                chart.isHighlighted(series, -1), true);
              drawBarSeries(g2, column, series, bounds,
                            plotArea, chart.getSeriesColor(series),
                            chart.isHighlighted(series, -1));
            }
          }
        }
      }
      for (int series = 0; series < seriesCount; series++) {
        int axisIndex = chart.getAxisIndex(series);
        if (chart.getAxisEnd(axisIndex) !=
            chart.getAxisStart(axisIndex)) {
          drawSeries(g2, series, bounds, plotArea,
                     chart.getSeriesColor(series),
                     chart.isHighlighted(series, -1));
        }
      }
    }
    // Stays true unless a band touches the hovered series, in which case that series is not
    // redrawn over its band.
    boolean first = true;
    for (int i = 0; (connectors != null) && (i < connectors.length); i++) {
      int axisIndex = chart.getAxisIndex(i);
      if (!stacked &&
          (chart.getAxisEnd(axisIndex) !=
           chart.getAxisStart(axisIndex)) &&
          (connectors[i] != null)) {
        // Bands without a fill colour use a fixed light grey.
        Color color = new Color(231, 231, 231);
        if ( (fillColors != null) && (i < fillColors.length) &&
            (fillColors[i] != null)) {
          color = fillColors[i];
        }
        drawSeriesBand(g2, i, connectors[i][0], connectors[i][1], bounds,
                       plotArea, color, false);
        if ( (connectors[i][0] == hoverIndex) ||
            (connectors[i][1] == hoverIndex)) {
          first = false;
        }
      }
    }
    if (!is3D) {
      // Drawing from the last series down leaves series 0 on top.
      for (int series = seriesCount - 1; series >= 0; series--) {
        int axisIndex = chart.getAxisIndex(series);
        if (chart.getAxisEnd(axisIndex) !=
            chart.getAxisStart(axisIndex)) {
          drawSeries(g2, series, bounds, plotArea,
                     chart.getSeriesColor(series),
                     chart.isHighlighted(series, -1));
        }
      }
    }
    if ( (!is3D) && first &&
        (hoverIndex >= 0)) {
      int series = hoverIndex;
      drawSeries(g2, series, bounds, plotArea,
                 chart.getSeriesColor(series),
                 chart.isHighlighted(series, -1));
    }
    // Labels are drawn only when at least one kind of value, category or series label is enabled.
    if (chart.isValueLabelShown( -1) ||
        chart.isCategoryLabelsVisible() ||
        chart.isSeriesLabelsEnabled()) {
      drawValueLabels(g2, bounds, plotArea);
    }
  }
  protected void drawSeries(Graphics g, int i, Rectangle bounds,
                            Rectangle plotArea, Color color, boolean highlight) {
    // Throws IllegalArgumentException, with texts[12] followed by the index as message, for an
    // index outside 0 to seriesCount - 1; a series without data or coords draws nothing.
    int seriesCount = seriesCount();
    if ( (i < 0) ||
        (i >= seriesCount)) {
      throw new IllegalArgumentException(texts[12] + i);
    }
    if (highlight) {
      // Records the highlighted series for drawAllSeries, which redraws it last.
      hoverIndex = i;
    }
    DataPoint[] column = chart.getSeriesData(i);
    if ( (column == null) ||
        (column.length == 0) ||
        (coords == null) ||
        (i >= coords.length)) {
      return;
    }
    // The clip matches the one in drawAllSeries in 3D, and in 2D it is the bounds minus one pixel
    // at the top and left so the axes are not drawn over.
    if (is3D) {
      Polygon parallelogram = new Polygon();
      parallelogram.addPoint(bounds.x - depth.x + 1,
                             bounds.y - depth.y + 1);
      parallelogram.addPoint(bounds.x + 1,
                             bounds.y + 1);
      parallelogram.addPoint(bounds.x + bounds.width,
                             bounds.y + 1);
      parallelogram.addPoint(bounds.x + bounds.width,
                             bounds.y + bounds.height);
      parallelogram.addPoint(bounds.x + bounds.width - depth.x,
                             bounds.y + bounds.height - depth.y);
      parallelogram.addPoint(bounds.x - depth.x + 1,
                             bounds.y + bounds.height - depth.y);
      g.setClip(parallelogram);
    } else {
      g.setClip(bounds.x + 1, bounds.y + 1,
                bounds.width - 1,
                bounds.height - 1);
    }
    // Series style 1 always uses the thick stroked path; otherwise stacked charts draw areas, 3D
    // charts draw ribbons, and flat charts draw lines (when shown) followed by markers.
    if (chart.getSeriesStyle(i) == 1) {
      drawStrokedPath((Graphics2D) g, column, i, bounds, plotArea, highlight);
    } else if (stacked) {
      drawArea((Graphics2D) g, column, i, bounds, plotArea, color, highlight);
    } else if (is3D) {
      drawBarSeries((Graphics2D) g, column, i, bounds, plotArea, color,
                    highlight);
    } else {
      if (chart.isLineShown(i)) {
        fillArea((Graphics2D) g, column, i, bounds, plotArea, color, highlight);
      }
      drawMarkers(g, column, i, bounds, color);
    }
    // Resets the clip to a very large rectangle so later painting is not cut off.
    g.setClip(0, 0, 32767, 32767);
  }
  /**
   * Draws one straight segment per pair of neighbouring valued categories in the series width and
   * dash pattern, with a left-to-right gradient when the end colour differs, plus markers at
   * segment starts.
   */
  private void fillArea(Graphics2D g2, DataPoint[] column, int series,
                        Rectangle bounds, Rectangle plotArea,
                        Color color, boolean highlight) {
    Color color2 = chart.getEndColor(series);
    if (highlight) {
      color  = darker(color);
      color2 = darker(color2);
    }
    // Integer.MIN_VALUE means no start point has been seen yet; once set, x0/y0 keep the last
    // valued point across empty categories.
    int x0       = Integer.MIN_VALUE;
    int y0       = Integer.MIN_VALUE;
    int x1       = Integer.MIN_VALUE;
    int y1       = Integer.MIN_VALUE;
    if ( (color2 != null) &&
        (color != color2)) {
      g2.setPaint(new GradientPaint(plotArea.x, 0f, color,
                                    plotArea.x + plotArea.width, 0f,
                                    color2));
    } else {
      g2.setColor(color);
    }
    int thickness = chart.getLineWidth(series);
    float[] dashArray = chart.getSeriesPoints(series);
    // A dash array of only zeros counts as solid, because BasicStroke rejects dash arrays whose
    // lengths are all zero.
    boolean hasDash = false;
    for (int dash = 0; (dashArray != null) && (dash < dashArray.length);
         dash++) {
      if (dashArray[dash] != 0) {
        hasDash = true;
        break;
      }
    }
    if (!hasDash) {
      dashArray = null;
    }
    BasicStroke fillBS = new BasicStroke(thickness,
                                         BasicStroke.CAP_ROUND,
                                         BasicStroke.JOIN_MITER, 1.0f,
                                         dashArray, 0.0f);
    // A thin stroke is put back after each segment so later drawing is not left with the series
    // stroke.
    BasicStroke strokeBS = new BasicStroke(1.0f,
                                           BasicStroke.CAP_ROUND,
                                           BasicStroke.JOIN_MITER, 1.0f, null,
                                           0.0f);
    // Each pass draws from cat to cat + 1, so the loop stops one short of the end.
    for (int cat = 0; cat < column.length - 1; cat++) {
      boolean markerShown = chart.isMarkerShown(series, cat);
      boolean start = (column[cat] != null) &&
                      (column[cat].value != null) &&
                      (!column[cat].value.isNaN());
      boolean end = (column[cat + 1] != null) &&
                    (column[cat + 1].value != null) &&
                    (!column[cat + 1].value.isNaN());
      if (start) {
        try {
          x0 = coords[series][cat][0];
          y0 = coords[series][cat][1];
        } catch (IndexOutOfBoundsException iobe) {} catch (NullPointerException npe) {}
      }
      // With gap interpolation, an empty category still starts a segment from the remembered
      // earlier point, bridging the gap to the next valued point; a missing end just keeps the
      // start for the next pass.
      if ( (start) ||
          ( (chart.isGapInterpolated(series)) &&
           (x0 != Integer.MIN_VALUE))) {
        if (end) {
          try {
            x1 = coords[series][cat + 1][0];
            y1 = coords[series][cat + 1][1];
          } catch (IndexOutOfBoundsException iobe) {} catch (NullPointerException npe) {}
        } else {
          continue;
        }
        // The start marker is drawn only inside the bounds widened by the depth; in 3D both
        // segment ends are then pulled in by half the marker size so the line meets the marker's
        // edge.
        if (markerShown) {
          if ( (y0 >= bounds.y) &&
              (y0 <= ( (bounds.y + bounds.height) -
                      depth.y))
              &&
              (x0 >= (bounds.x - depth.x)) &&
              (x0 <= ( (bounds.x + bounds.width + 1) +
                      depth.x))) {
            drawPoint(g2, series, cat, x0, y0, color);
          }
          if (is3D) {
            int size = chart.getMarkerSize(series);
            x0 += size / 2;
            x1 -= size / 2;
          }
        }
        // A segment is drawn when either end lies in [left, right] or it spans the whole range:
        // with left 50 and right 450, x from 20 to 80 is drawn but 10 to 40 is not.
        if (chart.isLineShown(series)) {
          boolean intersect = false;
          int left      = bounds.x - ( (is3D ? (depth.x * 2) : 0));
          int right     = bounds.x + bounds.width;
          intersect |= ( (x0 >= left) &&
                        (x0 <= right));
          intersect |= ( (x1 >= left) &&
                        (x1 <= right));
          intersect |= ( (x0 <= left) &&
                        (x1 >= right));
          if (intersect) {
            g2.setStroke(fillBS);
            g2.drawLine(x0, y0, x1, y1);
            g2.setStroke(strokeBS);
          }
        }
      }
    }
  }
  /**
   * Draws a marker at each valued category whose marker is shown, at the same centred and
   * depth-shifted position used by the ribbons, but only inside the widened bounds; any exception,
   * such as a missing coords row, skips that marker.
   */
  protected void drawMarkers(Graphics g, DataPoint[] column, int series,
                             Rectangle bounds, Color color) {
    for (int cat = 0; (column != null) &&
         (cat < column.length); cat++) {
      DataPoint dp = column[cat];
      if (chart.isMarkerShown(series, cat) && (dp != null) &&
          dp.hasValue()) {
        try {
          int x = toPixelX(coords[series][cat][0], series) - depth.x;
          int y = toPixelY(coords[series][cat][1], series);
          if ( (y >= bounds.y) &&
              (y <= ( (bounds.y + bounds.height) -
                      depth.y))
              &&
              (x >= (bounds.x - depth.x)) &&
              (x <= ( (bounds.x + bounds.width + 1) +
                      depth.x))) {
            drawPoint(g, series, cat, x, y, color);
          }
        } catch (Exception e) {}
      }
    }
  }
  /**
   * Draws the 3D ribbon of a line as one extruded parallelogram per segment, visiting only the
   * visible categories plus a margin, and finishes with a marker at the last visited category.
   */
  protected void drawBarSeries(Graphics2D g2, DataPoint[] column, int series,
                               Rectangle bounds, Rectangle plotArea,
                               Color color, boolean highlight) {
    int seriesCount = chart.getSeriesCount();
    double adjX = depth.x;
    double adjY = depth.y;
    // With depth layout 0 and no stacking each series owns a slice of the depth, just as in
    // layoutBars.
    if ( (chart.getDepthLayout() == 0) &&
        !stacked) {
      adjX /= (double) seriesCount;
      adjY /= (double) seriesCount;
    }
    // The depth ratio narrows the ribbon and the offsets centre it in its slice: adjX 10 and ratio
    // 0.6 give xOffset 2.
    double barWidth = chart.getDepthRatio(series);
    int xOffset   = (int) ( (1 - barWidth) * adjX * 0.5);
    int yOffset   = (int) ( (1 - barWidth) * adjY * 0.5);
    double barDx  = adjX * barWidth;
    double barDy  = adjY * barWidth;
    int px        = Integer.MIN_VALUE;
    int py        = Integer.MIN_VALUE;
    int nx        = Integer.MIN_VALUE;
    int ny        = Integer.MIN_VALUE;
    int[] extent  = chart.visibleRange;
    // Visits from two categories before the first visible one through five past its span: visible
    // range {10, 20} with 100 categories gives 8 up to 33; right-aligned charts visit all.
    int firstCat  = Math.max(extent[0] - 2, 0);
    int lastCat   = Math.min(firstCat + extent[1] +
                                   5, chart.getCategoryCount());
    if (chart.isRightAligned()) {
      firstCat = 0;
      lastCat  = getCategoryCount();
    }
    int cat;
    // Each pass draws cat to cat + 1, so afterwards cat holds the last visited category, and the
    // code after the loop adds its marker.
    for (cat = firstCat; cat < lastCat - 1; cat++) {
      boolean markerShown = chart.isMarkerShown(series, cat);
      boolean start = (column[cat] != null) &&
                      (column[cat].value != null) &&
                      (!column[cat].value.isNaN());
      boolean end = (column[cat + 1] != null) &&
                    (column[cat + 1].value != null) &&
                    (!column[cat + 1].value.isNaN());
      if (start) {
        try {
          px = coords[series][cat][0] - depth.x + xOffset;
          py = coords[series][cat][1] + yOffset;
        } catch (IndexOutOfBoundsException iobe) {} catch (NullPointerException npe) {}
      }
      if ( (start) ||
          ( (chart.isGapInterpolated(series)) &&
           (px != Integer.MIN_VALUE)))
      {
        if (end) {
          try {
            nx = coords[series][cat + 1][0] - depth.x +
                    xOffset;
            ny = coords[series][cat + 1][1] + yOffset;
          } catch (IndexOutOfBoundsException iobe) {} catch (NullPointerException npe) {}
        } else {
          continue;
        }
        // The segment ends are pulled in by half the marker size so the ribbon starts and stops at
        // the marker's edge.
        if (markerShown) {
          drawPoint(g2, series, cat, px, py, color);
          int size = chart.getMarkerSize(series);
          px += size / 2;
          nx -= size / 2;
        }
        if (chart.isLineShown(series)) {
          fillSegment(g2, series, px, py, nx, ny, 0, color, true, false,
                      chart.isOutlined(series));
        }
      }
    }
    // The loop draws markers only at segment starts, so the final category's marker is drawn here.
    DataPoint dp = column[cat];
    if (chart.isMarkerShown(series, cat) && (dp != null) &&
        dp.hasValue()) {
      int x = toPixelX(coords[series][cat][0], series) -
              depth.x;
      int y = toPixelY(coords[series][cat][1], series);
      drawPoint(g2, series, cat, x, y, color);
    }
  }
  protected void drawArea(Graphics2D g2, DataPoint[] column, int series,
                          Rectangle bounds, Rectangle plotArea,
                          Color color, boolean highlight) {
    // Draws the front faces of a stacked area, with the right 3D end face of each run.
    drawStackedRibbon(g2, column, series, bounds, plotArea, color,
                      highlight, false);
  }
  // skipStart: draw only the 3D side face of each run instead of the area itself
  private void drawStackedRibbon(Graphics2D g2, DataPoint[] column, int series,
                                 Rectangle bounds, Rectangle plotArea,
                                 Color color, boolean highlight,
                                 boolean skipStart) {
    // Each run of neighbouring valued categories becomes one closed polygon whose top follows this
    // series and whose bottom follows the previous series, or the plot bottom for series 0.
    Color color2 = chart.getEndColor(series);
    if (highlight) {
      color  = darker(color);
      color2 = darker(color2);
    }
    // Both the fill and the darker outline run as left-to-right gradients when an end colour is
    // set.
    Paint fillPaint = color;
    if ( (color2 != null)) {
      fillPaint = new GradientPaint(plotArea.x, 0f, color,
                                             plotArea.x + plotArea.width, 0f,
                                             color2);
    }
    Paint outlinePaint = darker(color);
    if ( (color2 != null)) {
      outlinePaint = new GradientPaint(plotArea.x, 0f, darker(color),
                                                plotArea.x + plotArea.width, 0f,
                                                darker(color2));
    }
    // Offsets apply only in 3D, where the depth ratio centres the face in the depth, as in
    // drawBarSeries.
    int offsetX = is3D ? depth.x : 0;
    int offsetY = is3D ? depth.y : 0;
    double barWidth = chart.getDepthRatio(series);
    double dyOffset = (1.0 - barWidth) * offsetY *
                      0.5;
    double dxOffset = (1.0 - barWidth) * offsetX *
                      0.5;
    int px        = 0;
    int py        = 0;
    int qx        = 0;
    int qy        = 0;
    int[] extent  = chart.visibleRange;
    int firstCat  = Math.max(extent[0] - 2, 0);
    int lastCat   = Math.min(firstCat + extent[1] +
                                   5, chart.getCategoryCount());
    if (chart.isRightAligned()) {
      firstCat = 0;
      lastCat  = getCategoryCount();
    }
    // The inner loops skip empty categories and then consume one run, leaving cat on the empty
    // category that ended it, which the outer increment passes over.
    for (int cat = firstCat; cat < lastCat; cat++) {
      boolean start = (column[cat] != null) &&
                      (column[cat].value != null) &&
                      (!column[cat].value.isNaN());
      while (!start &&
             (cat < lastCat - 1)) {
        cat++;
        start = (column[cat] != null) &&
                (column[cat].value != null) &&
                (!column[cat].value.isNaN());
      }
      // Sized to the visited window, so one run can never overflow the arrays.
      int[][] poly      = new int[lastCat - firstCat][2];
      int[][] bottomPoly = new int[lastCat - firstCat][2];
      int polyIndex = 0;
      while (start &&
             (cat < lastCat)) {
        try {
          px  = coords[series][cat][0] - offsetX +
                (int) dxOffset;
          py  = coords[series][cat][1] + (int) dyOffset;
          qx  = coords[series][cat][0] - offsetX +
                (int) dxOffset;
          // The bottom edge follows the previous series' top, or for series 0 the plot bottom
          // shifted by the depth.
          qy = ( (series > 0) ?
                coords[series - 1][cat][1] :
                (bounds.y +
                 bounds.height) - offsetY) +
               (int) dyOffset;
        } catch (IndexOutOfBoundsException iobe) {} catch (NullPointerException npe) {}
        // If the coordinate lookup above threw, the previous point's values are stored again.
        poly[polyIndex][0]    = px;
        poly[polyIndex][1]    = py;
        bottomPoly[polyIndex][0] = qx;
        bottomPoly[polyIndex][1] = qy;
        polyIndex++;
        if (++cat < column.length) {
          start = (column[cat] != null) &&
                  (column[cat].value != null) &&
                  (!column[cat].value.isNaN());
        }
      }
      // In skipStart mode only the left end face of the run is drawn, a quad reaching back by the
      // depth less twice the centring offset, and only when the run starts inside the visible
      // depth.
      if (skipStart) {
        if ( (is3D) &&
            (polyIndex > 0) &&
            (poly[0][0] >= (bounds.x - depth.x))) {
          GeneralPath gp = new GeneralPath();
          gp.moveTo(poly[0][0], poly[0][1]);
          gp.lineTo(poly[0][0] + offsetX -
                    (2f * (float) dxOffset),
                    poly[0][1] + offsetY -
                    (2f * (float) dyOffset));
          gp.lineTo(poly[0][0] + offsetX -
                    (2f * (float) dxOffset),
                    bottomPoly[0][1] + offsetY -
                    (2f * (float) dyOffset));
          gp.lineTo(poly[0][0], bottomPoly[0][1]);
          gp.closePath();
          g2.setPaint(outlinePaint);
          g2.fill(gp);
          if (chart.isOutlined(series)) {
            g2.draw(gp);
          }
        }
      } else {
        // Top points are walked forward and bottom points backward so the path outlines the area
        // without crossing itself.
        GeneralPath gp = new GeneralPath();
        gp.moveTo(poly[0][0], poly[0][1]);
        for (int i = 1; i < polyIndex; i++) {
          gp.lineTo(poly[i][0], poly[i][1]);
        }
        for (int i = polyIndex - 1; i >= 0; i--) {
          gp.lineTo(bottomPoly[i][0], bottomPoly[i][1]);
        }
        gp.closePath();
        g2.setPaint(fillPaint);
        g2.fill(gp);
        if (chart.isOutlined(series)) {
          g2.setPaint(outlinePaint);
          g2.draw(gp);
        }
        // The right end face repeats the left one's shape at the run's last point.
        if (is3D && (polyIndex > 0) &&
            !skipStart) {
          gp.reset();
          gp.moveTo(poly[polyIndex - 1][0], poly[polyIndex - 1][1]);
          gp.lineTo(poly[polyIndex - 1][0] + offsetX -
                    (2f * (float) dxOffset),
                    poly[polyIndex - 1][1] + offsetY -
                    (2f * (float) dyOffset));
          gp.lineTo(poly[polyIndex - 1][0] + offsetX -
                    (2f * (float) dxOffset),
                    bottomPoly[polyIndex - 1][1] + offsetY -
                    (2f * (float) dyOffset));
          gp.lineTo(poly[polyIndex - 1][0], bottomPoly[polyIndex - 1][1]);
          gp.closePath();
          g2.setPaint(outlinePaint);
          g2.fill(gp);
          if (chart.isOutlined(series)) {
            g2.draw(gp);
          }
        }
      }
    }
  }
  /**
   * Draws a thick line as filled quads, mitering each joint with the previous segment and shading
   * each quad with a repeating gradient; a width of 1 falls back to fillArea.
   */
  private void drawStrokedPath(Graphics2D g2, DataPoint[] column, int series,
                               Rectangle bounds, Rectangle plotArea,
                               boolean highlight) {
    // Carry the corners of the previous segment from one category to the next.
    Point2D.Float p0 = new Point2D.Float();
    Point2D.Float p1 = new Point2D.Float();
    Point2D.Float p2 = new Point2D.Float();
    Point2D.Float p3 = new Point2D.Float();
    Color color1 = chart.getSeriesColor(series);
    Color color2 = chart.getEndColor(series);
    if (highlight) {
      color1 = darker(darker(color1));
      color2  = darker(darker(color2));
    }
    // Equal start and end colours would give a flat gradient, so the end is darkened twice and the
    // start tinted.
    if (color1.equals(color2)) {
      color2 = darker(darker(color1));
      color1 = tint(color1);
    }
    // A width of 1 falls back to fillArea, drawn in the adjusted start colour.
    int thickness = chart.getLineWidth(series);
    if (thickness == 1) {
      fillArea(g2, column, series, bounds, plotArea, color1, highlight);
      return;
    }
    // Butt caps make the outline's corners lie exactly at the segment's ends.
    BasicStroke fillBS = new BasicStroke(thickness,
                                         BasicStroke.CAP_BUTT,
                                         BasicStroke.JOIN_MITER);
    for (int cat = 0; cat < column.length; cat++) {
      boolean start = (column[cat] != null) &&
                      (column[cat].value != null) &&
                      (!column[cat].value.isNaN());
      // end means the previous category has a value, so a quad joining it to this one is drawn;
      // next means the following category has a value, so the far edge is mitered.
      boolean end = (cat > 0) &&
                    (column[cat - 1] != null) &&
                    (column[cat - 1].value != null) &&
                    (!column[cat - 1].value.isNaN());
      boolean next = (cat < column.length - 1) &&
                     (column[cat + 1] != null) &&
                     (column[cat + 1].value != null) &&
                     (!column[cat + 1].value.isNaN());
      if (start) {
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        try {
          startX = toPixelX(coords[series][cat][0], series) -
                   depth.x;
          startY = toPixelY(coords[series][cat][1], series);
          endX = startX;
          endY = startY;
          if (cat < column.length - 1) {
            endX = toPixelX(coords[series][cat + 1][0], series) -
                   depth.x;
            endY = toPixelY(coords[series][cat + 1][1], series);
          }
        } catch (ArrayIndexOutOfBoundsException e) {}
        // corners of the stroked segment outline
        Shape strokeShape = fillBS.createStrokedShape(new Line2D.Float(startX,
            startY,
            endX, endY));
        // The first four points of the stroked outline are taken as the corners of the segment's
        // rectangle.
        PathIterator it = strokeShape.getPathIterator(null);
        float[] segment = new float[2];
        it.currentSegment(segment);
        Point2D.Float p = new Point2D.Float(segment[0],
            segment[1]);
        it.next();
        it.currentSegment(segment);
        Point2D.Float p_Y = new Point2D.Float(segment[0],
            segment[1]);
        it.next();
        it.currentSegment(segment);
        Point2D.Float p_X = new Point2D.Float(segment[0],
            segment[1]);
        it.next();
        it.currentSegment(segment);
        Point2D.Float q = new Point2D.Float(segment[0],
            segment[1]);
        Point2D.Float h = new Point2D.Float(p.x, p.y);
        Point2D.Float w = new Point2D.Float(q.x, q.y);
        if (end) {
          if (next) {
            // miter the joint between this segment and the previous one
            double firstRotAngle = Math.acos(p.distance(p1) /
                (double) thickness);
            double firstHang = (double) thickness /
                (2.0 * Math.tan(firstRotAngle));
            double yCoefficient = p_Y.distance(p);
            float xDiff = p_Y.x -
                          p.x;
            float yDiff = p_Y.y -
                          p.y;
            double xOffset = firstHang * (double) xDiff /
                yCoefficient;
            double yOffset = firstHang * (double) yDiff /
                yCoefficient;
            // When the corner distance exceeds the thickness acos returns NaN, and the unmitered
            // corner is kept.
            if ( ( !(new Double(xOffset)).isNaN()) &&
                ( !(new Double(yOffset)).isNaN())) {
              if (p.x < p1.x) {
                h.x = p.x + (float) xOffset;
                h.y = p.y + (float) yOffset;
              } else {
                h.x = p.x - (float) xOffset;
                h.y = p.y - (float) yOffset;
              }
            }
            double secondRotAngle = Math.acos(q.distance(p2) /
                (double) thickness);
            double secondHang = (double) thickness /
                (2.0 * Math.tan(secondRotAngle));
            yCoefficient = p_X.distance(q);
            xDiff = p_X.x - q.x;
            yDiff = p_X.y - q.y;
            xOffset = (secondHang * (double) xDiff) /
                      yCoefficient;
            yOffset = (secondHang * (double) yDiff) /
                      yCoefficient;
            if (q.x < p2.x) {
              w.x = q.x + (float) xOffset;
              w.y = q.y + (float) yOffset;
            } else {
              w.x = q.x - (float) xOffset;
              w.y = q.y - (float) yOffset;
            }
          } else {
            // Without a following value, the quad ends at the previous segment's far corners.
            h = p1;
            w = p2;
          }
          // The gradient spans a third of the segment and repeats (cyclic): p1 (0, 0) and p2 (30,
          // -12) give a gradient from (0, 0) to (20, -8).
          float dx = (p2.x - p1.x) / 3f;
          float dy = (p1.y - p2.y) / 3f;
          if (color2 != null) {
            g2.setPaint(new GradientPaint(p1.x, p1.y, color2,
                p2.x - dx,
                p2.y + dy, color1, true));
          } else {
            g2.setPaint(new GradientPaint(p1.x, p1.y, darker(darker(
                color1)),
                p2.x - dx,
                p2.y + dy, color1, true));
          }
          GeneralPath gp = new GeneralPath();
          gp.moveTo(p0.x, p0.y);
          gp.lineTo(p3.x, p3.y);
          gp.lineTo(w.x, w.y);
          gp.lineTo(h.x, h.y);
          gp.closePath();
          g2.fill(gp);
          // A line one pixel longer at each end is drawn across the joint between h and w.
          g2.drawLine( (int) h.x, (int) h.y - 1, (int) w.x, (int) w.y + 1);
        }
        // These corners become the start of the next quad.
        p0.x = h.x;
        p0.y = h.y;
        p3.x  = w.x;
        p3.y  = w.y;
        p1.x  = p_Y.x;
        p1.y  = p_Y.y;
        p2.x  = p_X.x;
        p2.y  = p_X.y;
      }
    }
  }
  /**
   * Fills the region between two series: the polygon runs forward along series1 and back along
   * series2, with flat shoulders around markers, and in 3D adds an end face and redraws markers
   * flat.
   */
  protected void drawSeriesBand(Graphics2D g2, int band, int series1,
                                int series2, Rectangle bounds,
                                Rectangle plotArea, Color color,
                                boolean highlight) {
    // Series indexes outside coords draw nothing.
    if ( (series1 < 0) ||
        (series1 >= coords.length)) {
      return;
    }
    if ( (series2 < 0) ||
        (series2 >= coords.length)) {
      return;
    }
    int seriesCount = seriesCount();
    // Only categories present in both coords rows and in the chart are used.
    int maxLength = Math.min(getCategoryCount(),
                                  Math.min(coords[series1].length,
                                           coords[series2].length));
    DataPoint[] column1 = chart.getSeriesData(series1);
    DataPoint[] column2 = chart.getSeriesData(series2);
    if ( (column1 == null) ||
        (column1.length == 0) ||
        (column2 == null) ||
        (column2.length == 0)) {
      return;
    }
    if (is3D) {
      Polygon parallelogram = new Polygon();
      parallelogram.addPoint(bounds.x - depth.x,
                             bounds.y - depth.y);
      parallelogram.addPoint(bounds.x, bounds.y);
      parallelogram.addPoint(bounds.x + bounds.width,
                             bounds.y);
      parallelogram.addPoint(bounds.x + bounds.width,
                             bounds.y + bounds.height);
      parallelogram.addPoint(bounds.x + bounds.width - depth.x,
                             bounds.y + bounds.height - depth.y);
      parallelogram.addPoint(bounds.x - depth.x,
                             bounds.y + bounds.height - depth.y);
      g2.setClip(parallelogram);
    } else {
      g2.setClip(bounds.x + 1, bounds.y,
                 bounds.width - 1,
                 bounds.height + 1);
    }
    // The band's own line colour ends the gradient; without one the fill is flat.
    Color color2 = chart.getLineColor(band);
    if (color2 == null) {
      color2 = color;
    }
    Paint fillPaint = new GradientPaint(plotArea.x, 0f, color,
                                             plotArea.x + plotArea.width, 0f,
                                             color2);
    Paint strokePaint = new GradientPaint(plotArea.x, 0f, darker(color),
                                               plotArea.x + plotArea.width, 0f,
                                               darker(color2));
    int adjX  = depth.x;
    int adjY  = depth.y;
    // The end face offsets use each series' share of the depth when depth layout is 0.
    if (chart.getDepthLayout() == 0) {
      adjX = (int) Math.round(depth.x /
                               (double) seriesCount);
      adjY = (int) Math.round(depth.y /
                               (double) seriesCount);
    }
    int series1OffsetX = (int) (adjX * chart.getDepthRatio(series1));
    int series1OffsetY = (int) (adjY * chart.getDepthRatio(series1));
    int series2OffsetX = (int) (adjX * chart.getDepthRatio(series2));
    int series2OffsetY = (int) (adjY * chart.getDepthRatio(series2));
    Polygon fill = new Polygon();
    int offsetX = is3D ? depth.x : 0;
    g2.setPaint(strokePaint);
    for (int cat = 0; cat < maxLength; cat++) {
      if ( (column1[cat] == null) || (!column1[cat].hasValue())) {
        continue;
      }
      int x1      = toPixelX(coords[series1][cat][0], series1) - offsetX;
      int y1      = toPixelY(coords[series1][cat][1], series1);
      // Around each point the polygon gets extra points half a marker border to the left and
      // right, except beyond the first and last category: marker size 6 gives a border of 8 and
      // points 4 pixels either side.
      int markerBorder = chart.hasMarkers(series1) ?
                              (chart.getMarkerSize(series1) + 2) : 0;
      if (cat != 0) {
        fill.addPoint(x1 - markerBorder / 2, y1);
      }
      fill.addPoint(x1, y1);
      if (cat != maxLength - 1) {
        fill.addPoint(x1 + markerBorder / 2, y1);
      }
      // When the series line itself is hidden, a ribbon segment between the markers marks the band
      // edge instead.
      if ( (!chart.isLineShown(series1)) &&
          ( (cat < maxLength - 1))) {
        int x2 = toPixelX(coords[series1][cat + 1][0],
                               series1) - offsetX;
        int y2 = toPixelY(coords[series1][cat + 1][1],
                               series1);
        fillSegment(g2, series1, x1 + markerBorder / 2, y1,
                    x2 - markerBorder / 2, y2, 0, color, true, false, false);
      }
    }
    // Series2 is walked backward so the polygon closes into one ring.
    for (int cat = maxLength - 1; cat >= 0; cat--) {
      if ( (column2[cat] == null) || (!column2[cat].hasValue())) {
        continue;
      }
      int x1      = toPixelX(coords[series2][cat][0], series2) - offsetX;
      int y1      = toPixelY(coords[series2][cat][1], series2);
      int markerBorder = chart.hasMarkers(series2) ?
                              (chart.getMarkerSize(series2) + 2) : 0;
      if (cat != maxLength - 1) {
        fill.addPoint(x1 + markerBorder / 2, y1);
      }
      fill.addPoint(x1, y1);
      if (cat != 0) {
        fill.addPoint(x1 - markerBorder / 2, y1);
      }
      if ( (!chart.isLineShown(series2)) &&
          ( (cat < maxLength - 1))) {
        int x2 = toPixelX(coords[series2][cat + 1][0],
                               series2) - offsetX;
        int y2 = toPixelY(coords[series2][cat + 1][1],
                               series2);
        fillSegment(g2, series2, x1 + markerBorder / 2, y1,
                    x2 - markerBorder / 2, y2, 0, color, true, false, false);
      }
    }
    g2.setPaint(fillPaint);
    g2.fillPolygon(fill);
    // The 3D end face joins the two series at the last category, each pushed back by its own depth
    // share.
    if ( (is3D)) {
      int x0 = toPixelX(coords[series1][maxLength - 1][0],
                           series1) - offsetX;
      int y0 = toPixelY(coords[series1][maxLength - 1][1],
                           series1);
      int x1 = toPixelX(coords[series2][maxLength - 1][0],
                           series2) - offsetX;
      int y1 = toPixelY(coords[series2][maxLength - 1][1],
                           series2);
      Polygon fillEnd = new Polygon();
      fillEnd.addPoint(x0, y0);
      fillEnd.addPoint(x0 + series1OffsetX, y0 + series1OffsetY);
      fillEnd.addPoint(x1 + series2OffsetX, y1 + series2OffsetY);
      fillEnd.addPoint(x1, y1);
      g2.setColor(darker(color));
      g2.fillPolygon(fillEnd);
      // markers are drawn flat while the band end face is rendered
      is3D = false;
      for (int cat = 0; ( (cat < maxLength) &&
                        (cat < coords[series1].length)); cat++) {
        if (chart.hasMarkers(series1)) {
          drawMarkers(g2, chart.getSeriesData(series1), series1, bounds,
                      chart.getSeriesColor(series1));
        }
        if (chart.hasMarkers(series2)) {
          drawMarkers(g2, chart.getSeriesData(series2), series2, bounds,
                      chart.getSeriesColor(series2));
        }
      }
      // Restores the shared flag that drawMarkers and drawPoint read, so later drawing and layout
      // see 3D again.
      is3D = true;
      // The marker that is higher on screen (smaller y) at the last category is drawn again so it
      // sits on top of the end face.
      if (y0 < y1) {
        if (chart.hasMarkers(series1)) {
          drawPoint(g2, series1, maxLength - 1, x0, y0,
                    chart.getSeriesColor(series1));
        }
      } else {
        if (chart.hasMarkers(series2)) {
          drawPoint(g2, series2, maxLength - 1, x1, y1,
                    chart.getSeriesColor(series2));
        }
      }
    }
    // Resets the clip to a very large rectangle for later painting.
    g2.setClip(0, 0, 32767, 32767);
  }
  /**
   * Moves x to the middle of the series' depth slice: adjX 10 and ratio 0.6 add 2; style 1 series
   * add half the slice, 5.
   */
  protected int toPixelX(int startX, int series) {
    int seriesCount = chart.getSeriesCount();
    double adjX = depth.x;
    if ( (chart.getDepthLayout() == 0) &&
        !stacked) {
      adjX /= (double) seriesCount;
    }
    int barOffset = (int) ( (1 - chart.getDepthRatio(series)) * adjX *
                            0.5);
    if (chart.getSeriesStyle(series) == 1)
    {
      barOffset = (int) (adjX * 0.5);
    }
    return startX + barOffset;
  }
  /**
   * Same as toPixelX for y; with negative depth the cast truncates toward zero, so adjY -6 and
   * ratio 0.5 give -1.
   */
  protected int toPixelY(int startY, int series) {
    int seriesCount = chart.getSeriesCount();
    double adjY = depth.y;
    if ( (chart.getDepthLayout() == 0) &&
        !stacked) {
      adjY /= (double) seriesCount;
    }
    int barOffset = (int) ( (1 - chart.getDepthRatio(series)) * adjY *
                            0.5);
    if (chart.getSeriesStyle(series) == 1) {
      barOffset = (int) (adjY * 0.5);
    }
    return startY + barOffset;
  }
  protected Color darker(Color c) {
    return shade(c);
  }
  /**
   * Draws with the series 0 settings.
   */
  protected void drawSegment(Graphics g, int px, int py,
                             int qx, int qy, int ordinalIndex, Color color,
                             boolean isFill, boolean asLine,
                             boolean asPoint) {
    fillSegment( (Graphics2D) g, 0, px, py, qx, qy, ordinalIndex, color,
                isFill, asLine, asPoint);
  }
  /**
   * Extrudes the segment from p to q by the series' depth share times its ratio; only isFill true
   * draws anything.
   */
  private void fillSegment(Graphics2D g2, int series, int px, int py,
                           int qx, int qy, int ordinalIndex, Color color,
                           boolean isFill, boolean asLine, boolean asPoint) {
    int[] bX      = new int[4];
    int[] bY      = new int[4];
    // Stacked charts keep the full depth for every series; otherwise the depth is shared, with the
    // count at least 1 so the division is never by zero.
    int seriesCount = stacked ? 1 : Math.max(1,
        seriesCount());
    double barWidth = chart.getDepthRatio(series);
    double adjX   = depth.x;
    double adjY   = depth.y;
    if ( (chart.getDepthLayout() == 0) &&
        !stacked) {
      adjX /= (double) seriesCount;
      adjY /= (double) seriesCount;
    }
    double barDx  = adjX * barWidth;
    double barDy  = adjY * barWidth;
    // Corners run p, p pushed back, q pushed back, q, making a closed parallelogram.
    bX[0]  = px;
    bY[0]  = py;
    bX[1]  = bX[0] + (int) barDx;
    bY[1]  = bY[0] + (int) barDy;
    bX[3]  = qx;
    bY[3]  = qy;
    bX[2]  = bX[3] + (int) barDx;
    bY[2]  = bY[3] + (int) barDy;
    Rectangle plotArea = chart.getPaintBounds(chart.getPlotBounds());
    if (isFill) {
      GeneralPath gp = new GeneralPath();
      gp.moveTo(bX[0], bY[0]);
      gp.lineTo(bX[1], bY[1]);
      gp.lineTo(bX[2], bY[2]);
      gp.lineTo(bX[3], bY[3]);
      // Positive when the segment rises on screen; from (0, 100) to (10, 90) it is 1.0, above
      // 0.69, so the darker shade is used; vertical segments count as 0.
      double xSlope = 0;
      if ( (qx - px) != 0) {
        xSlope = ( (double) (py - qy) / (qx - px));
      }
      Color color1 = chart.getEndColor(series);
      Color color2 = color;
      // Stacking and highlighting each darken the colours once more.
      if (stacked) {
        color2 = darker(color2);
        color1    = darker(color1);
      }
      if (chart.isHighlighted(series, -1)) {
        color2 = darker(color2);
        color1    = darker(color1);
      }
      // steep rising segments are shaded darker
      if (color1 == null) {
        if (xSlope <= 0.69) {
          g2.setColor(color2);
        } else {
          g2.setColor(darker(color2));
        }
      } else {
        Paint seriesGradient;
        if (xSlope > 0.69) {
          seriesGradient = new GradientPaint(plotArea.x, 0f, darker(color2),
              plotArea.x +
              plotArea.width, 0f,
              darker(color1));
        } else {
          seriesGradient = new GradientPaint(plotArea.x, 0f, color2,
              plotArea.x +
              plotArea.width, 0f,
              color1);
        }
        g2.setPaint(seriesGradient);
      }
      g2.fill(gp);
      if (chart.isOutlined(series)) {
        gp.reset();
        gp.moveTo(bX[0], bY[0]);
        gp.lineTo(bX[1], bY[1]);
        gp.lineTo(bX[2], bY[2]);
        // Stacked outlines stay open on the front edge, which the neighbouring area already draws.
        if (!stacked) {
          gp.lineTo(bX[3], bY[3]);
          gp.closePath();
        }
        if (color1 == null) {
          g2.setColor(darker(color2));
        } else {
          g2.setPaint(new GradientPaint(plotArea.x, 0f, darker(color2),
              plotArea.
              x + plotArea.width, 0f,
              darker(color1)));
        }
        g2.draw(gp);
      }
    }
  }
  /**
   * Tests a label anchor against the bounds with a 2-pixel tolerance (4 on the left in 2D); in 3D
   * a point at or above the label's bottom allows the full depth, and a lower one is limited by
   * one series' share of the depth.
   */
  private boolean isWithinBounds(double cX, double cY, double y,
                                 Rectangle bounds) {
    boolean inBounds = false;
    if (is3D) {
      if (cY <= y) {
        inBounds =
            ( (cY >= (bounds.y - 2)) &&
             (cY <= ( (bounds.y + bounds.height +
                      2) -
                      depth.y))) &&
            ( (cX >= (bounds.x - 2)) &&
             (cX <=
              ( (bounds.x + bounds.width + depth.x) +
                2)));
      } else {
        double smallX = depth.x /
                               (double) seriesCount();
        double smallY = depth.y /
                               (double) seriesCount();
        inBounds =
            ( (cY >= (bounds.y - smallY - 2)) &&
             (cY <= ( (bounds.y + bounds.height) -
                     depth.y - smallY))) &&
            ( (cX >= (bounds.x - smallX - 2)) &&
             (cX <=
              ( (bounds.x + bounds.width) - smallX +
               depth.x + 2)));
      }
    } else {
      inBounds = (cY >= (bounds.y - 2)) &&
              (cY <=
               (bounds.y + bounds.height + 2)) &&
              (cX >= (bounds.x - 4)) &&
              (cX <= (bounds.x + bounds.width + 2));
    }
    return inBounds;
  }
  /**
   * For each series and visible category, draws value labels on the point (position 0) and a
   * combined name, category and value label next to it (position 1); stacked charts label the
   * total once.
   */
  private void drawValueLabels(Graphics g, Rectangle bounds,
                               Rectangle plotArea) {
    int categoryCount = getCategoryCount();
    int seriesCount   = seriesCount();
    // Same spacing as layoutBars, used to turn value differences into slopes.
    double catWidth   = plotArea.width;
    if (categoryCount > 2) {
      catWidth = (double) plotArea.width / (categoryCount - 1);
    }
    // Fonts and rotations are looked up by the keys in texts.
    Font nameFont      = fontFor(texts[10]);
    Font valueFont     = fontFor(texts[6]);
    FontMetrics fm     = metricsFor(valueFont);
    int valueAngle     = rotationFor(texts[4]);
    Font categoryFont  = fontFor(texts[1]);
    int categoryAngle  = rotationFor(texts[3]);
    for (int series = 0; series < seriesCount; series++) {
      int valuePosition    = chart.getItemLabelPosition();
      int categoryPosition = chart.getCategoryLabelPosition();
      int namePosition     = chart.getSeriesLabelPosition();
      boolean showValue    = chart.isValueLabelShown(series);
      boolean showCategory = chart.isCategoryLabelsVisible();
      boolean showName     = chart.isSeriesLabelsEnabled();
      // position 0 puts the value on the point, position 1 next to it
      boolean labelAtPoint = (valuePosition == 0) && showValue;
      boolean labelAbove = ((valuePosition == 1) && showValue) ||
                           ((categoryPosition == 1) && showCategory) ||
                           ((namePosition == 1) && showName);
      if (stacked && labelAbove) {
        // stacked totals are labelled once, on the top series
        if (series != 0) {
          return;
        }
        // Jumping to the last series ends the outer loop after this pass and places the total at
        // the top of the stack.
        series = seriesCount - 1;
      }
      // Per-series prefix and suffix labels fall back to shared ones when absent.
      String prefix = labelFor(texts[7] + series);
      if (prefix == null) {
        prefix = labelFor(texts[9]);
      }
      String suffix = labelFor(texts[8] + series);
      if (suffix == null) {
        suffix = labelFor(texts[11]);
      }
      DataPoint[] column = chart.getSeriesData(series);
      int[] extent   = chart.visibleRange;
      // Covers one category before the visible range through the end of its span: {10, 20} gives 9
      // up to 30, capped by the category count.
      int firstCat   = Math.max(extent[0] - 1, 0);
      int lastCat    = Math.min(firstCat + extent[1] +
                                      1, categoryCount);
      if (chart.isRightAligned()) {
        firstCat = 0;
        lastCat  = getCategoryCount();
      }
      for (int cat = firstCat; cat < lastCat; cat++) {
        // Unstacked series skip empty categories; stacked ones may label a total even where this
        // series is empty.
        if (!stacked) {
          if ( (column[cat] == null) ||
              (column[cat].value == null) ||
              column[cat].value.isNaN()) {
            continue;
          }
        }
        double dataPointValue = 0.0;
        // The total adds every valued series at this category, so 3, NaN and 5 give 8; a category
        // with no values is skipped.
        if (stacked && labelAbove) {
          boolean valid = false;
          for (int s = 0; s < seriesCount; s++) {
            DataPoint point = chart.getDataPoint(s, cat);
            if ( (point != null) && (point.value != null) &&
                !point.value.isNaN()) {
              dataPointValue += point.value;
              valid = true;
            }
          }
          if (!valid) {
            continue;
          }
        } else {
          DataPoint dp = chart.getDataPoint(series, cat);
          if ( (dp == null) || (dp.value == null) ||
              dp.value.isNaN()) {
            continue;
          }
          dataPointValue = column[cat].getDisplayValue();
        }
        // A missing neighbour counts as equal, giving slope 0; values 10, 20 and 15 with width 50
        // give a left slope of 0.2 and a right slope of -0.1, a peak.
        double dataPointValueLeft = dataPointValue;
        if (cat >= 1) {
          if (column[cat - 1] != null) {
            dataPointValueLeft = column[cat - 1].getDisplayValue();
          }
        }
        double dataPointValueRight = dataPointValue;
        if (cat < column.length - 1) {
          if (column[cat + 1] != null) {
            dataPointValueRight = column[cat + 1].getDisplayValue();
          }
        }
        double leftSlope = (dataPointValue - dataPointValueLeft) / catWidth;
        double rightSlope = (dataPointValueRight - dataPointValue) / catWidth;
        Dimension sd = new Dimension();
        // Stays Integer.MIN_VALUE when coords has no entry, which keeps the label out of bounds.
        int px = Integer.MIN_VALUE;
        int py = Integer.MIN_VALUE;
        if ( (coords != null) && (series < coords.length) &&
            (cat < coords[series].length)) {
          px = coords[series][cat][0];
          py = coords[series][cat][1] - 1;
        }
        if (labelAtPoint) {
          String value = chart.formatValue(series, dataPointValue);
          String label = prefix == null ? value : prefix + value;
          if (suffix != null) {
            label = label + suffix;
          }
          Dimension bd = textSize(label, fm);
          sd = rotatedSize(bd, valueAngle);
          Color labelColor = chart.getItemLabelColor(series);
          if (labelColor == null) {
            labelColor = chart.getLabelColor();
          }
          // Centred on the point; horizontal text moves down by half the ascent and rotated text
          // up by half its height.
          int x = Math.round(px - sd.width / 2) + 1;
          int y;
          if (valueAngle % 180 == 0) {
            y = py + fm.getAscent() / 2;
          } else {
            y = py - sd.height / 2;
          }
          if (is3D) {
            x -= depth.x;
            // At peaks or flat points in unstacked 3D the label moves by one series' share of the
            // depth.
            if (!stacked && (leftSlope >= rightSlope)) {
              y = (int) (y + (double) depth.y / seriesCount);
              x = (int) (x + (double) depth.x / seriesCount);
            }
          }
          if (isWithinBounds(px, py, y + sd.height, bounds)) {
            g.setColor(labelColor);
            g.setFont(valueFont);
            drawText(g, label, x, y, bd, 0, valueAngle, false);
          }
        }
        // Value then category settings set angle, font and colour, with later ones overriding; the
        // series name only fills a missing font or colour.
        if (labelAbove) {
          int angle = 0;
          Color labelColor = null;
          Font labelFont = null;
          if ( (valuePosition == 1) && showValue) {
            angle = valueAngle;
            labelColor = chart.getItemLabelColor(series);
            labelFont = valueFont;
          }
          if ( (categoryPosition == 1) && showCategory) {
            angle = categoryAngle;
            if (chart.getCategoryLabelColor(cat) != null) {
              labelColor = chart.getCategoryLabelColor(cat);
            }
            labelFont = categoryFont;
          }
          if ( (namePosition == 1) && showName) {
            if (labelFont == null) {
              labelFont = nameFont;
            }
            if (labelColor == null) {
              labelColor = chart.getSeriesLabelColor(series);
            }
          }
          FontMetrics labelMetrics = metricsFor(labelFont);
          int ascent = labelMetrics.getAscent();
          if (labelColor == null) {
            labelColor = chart.getLabelColor();
          }
          String label = "";
          boolean withCategory = showCategory && (categoryPosition == 1);
          if (showName && (namePosition == 1)) {
            String name = chart.getSeriesName(series);
            if (name != null) {
              label = label + name;
              if (!name.endsWith("\n") &&
                  ( (withCategory && (chart.getCategoryName(cat) != null)) ||
                   (showValue && (valuePosition == 1)))) {
                label = label + "";
              }
            }
          }
          String value = chart.formatValue(series, dataPointValue);
          String valueText = prefix == null ? value : prefix + value;
          if (suffix != null) {
            valueText = valueText + suffix;
          }
          if (withCategory) {
            String categoryName = chart.getCategoryName(cat);
            if ( (categoryName != null) && !categoryName.endsWith("\n") &&
                (valueText != null) && showValue && (valuePosition == 1)) {
              categoryName = categoryName + "";
            }
            if (categoryName != null) {
              label = label + categoryName;
            }
          }
          if (showValue && (valuePosition == 1)) {
            label = label + valueText;
          }
          Dimension selectionBounds = textSize(label, labelMetrics);
          Dimension labelDimensions = rotatedSize(selectionBounds, angle);
          int x = Math.round(px - labelDimensions.width / 2) + 1;
          if (is3D) {
            x -= depth.x;
          }
          int baseY = py;
          if (is3D && (leftSlope >= rightSlope)) {
            baseY = (int) (baseY + (double) depth.y / seriesCount);
          }
          // Two candidate baselines: below the point by the ascent (6 pixels when rotated) and,
          // for rotated text, above it by its height.
          int belowY = baseY;
          if (angle % 180 != 0) {
            belowY += 6;
          } else {
            belowY = belowY + ascent;
          }
          int aboveY = baseY;
          if (angle % 180 != 0) {
            aboveY -= labelDimensions.height;
          }
          boolean markerShown = false;
          int markerSize = 0;
          // A failed marker lookup prints texts[5] and the stack trace and keeps no marker.
          try {
            markerShown = chart.isMarkerShown(series, cat);
            markerSize = chart.getMarkerSize(series);
          } catch (IndexOutOfBoundsException e) {
            System.out.println(texts[5]);
            e.printStackTrace();
          }
          // keep clear of the marker or of a value drawn on the point
          if (markerShown || labelAtPoint) {
            // Room is made for whichever is taller, the marker or the on-point label; sd stays
            // empty when no on-point label was drawn, so marker size 8 moves the labels 4 pixels.
            if (markerSize >= sd.height) {
              belowY += markerSize / 2;
              aboveY -= markerSize / 2;
            } else {
              belowY += sd.height / 2 - 3;
              aboveY -= sd.height / 2 - 1;
            }
          }
          // Labels go below at peaks or flat points on a normally oriented axis 0, or where values
          // rise on an inverted one; otherwise above.
          int y;
          if ( (leftSlope < rightSlope) &&
              (chart.getAxisStart(0) >= chart.getAxisEnd(0))) {
            y = belowY;
          } else if ( (leftSlope >= rightSlope) &&
                     (chart.getAxisEnd(0) >= chart.getAxisStart(0))) {
            y = belowY;
          } else {
            y = aboveY;
          }
          if ( (y != belowY) && is3D && !stacked) {
            x = (int) (x + (double) depth.x / seriesCount);
          }
          // Clamps the label inside the plot: left and bottom first, shifted for 3D, then right
          // and top, so the top clamp wins on a very short plot.
          if (is3D) {
            x = Math.max(bounds.x - depth.x + 2, x);
            y = Math.min(y, bounds.y + bounds.height - depth.y);
          } else {
            x = Math.max(bounds.x + 2, x);
            y = Math.min(y, bounds.y + bounds.height);
          }
          x = Math.min(x, bounds.x + bounds.width - labelDimensions.width - 1);
          y = Math.max(y, bounds.y + labelDimensions.height - 2);
          if (isWithinBounds(px, py, y + labelDimensions.height, bounds)) {
            g.setColor(labelColor);
            g.setFont(labelFont);
            drawText(g, label, x, y, selectionBounds, 0, angle, false);
          }
        }
      }
    }
  }
  /**
   * Draws category labels and tick marks under the axis when category labels use position 2 or 4,
   * optionally skipping labels that would overlap.
   */
  void paintCategoryLabels(Graphics g, Rectangle chartArea) {
    Font labelFont = fontFor(texts[1]);
    FontMetrics labelMetrics = metricsFor(labelFont);
    int labelAngle = rotationFor(texts[3]);
    String[] xAxisLabels = chart.getCategoryLabels();
    if ( (xAxisLabels == null) ||
        (xAxisLabels.length == 0)) {
      return;
    }
    int[] extent = chart.visibleRange;
    // Starts from the visible range with leading and trailing null labels removed; right-aligned
    // charts use every category.
    int first  = Math.max(extent[0], 0);
    int last   = Math.min(extent[0] + extent[1],
                               getCategoryCount());
    while ( (first < getCategoryCount()) &&
           (first < xAxisLabels.length)) {
      if (xAxisLabels[first] == null) {
        first++;
      } else {
        break;
      }
    }
    while ( (last > first) &&
           (last <= xAxisLabels.length)) {
      if (xAxisLabels[last - 1] == null) {
        last--;
      } else {
        break;
      }
    }
    if (chart.isRightAligned()) {
      first = 0;
      last  = getCategoryCount();
    }
    // At least 1, so the index lastCat - 1 is valid, and no larger than categoryX.
    int lastCat = Math.max(Math.min(last,
                                      categoryX.length),
                             1);
    // Left edge of the final label, computed the same way as each label's x below, so the skipping
    // test can keep space for it.
    int lastX = 0;
    Dimension wrappedDimension = rotatedSize(textSize(xAxisLabels[
        lastCat - 1], labelMetrics),
        labelAngle);
    if ( (labelAngle % 180) == 0) {
      lastX = categoryX[lastCat - 1] - wrappedDimension.width / 2;
    } else if ( ( (labelAngle % 360) > 90) &&
               ( (labelAngle % 360) < 180) ||
               ( (labelAngle % 360) > 270)) {
      lastX = (categoryX[lastCat - 1] - wrappedDimension.width) +
              labelMetrics.getAscent() / 2;
    } else {
      lastX = categoryX[lastCat - 1] -
               labelMetrics.getAscent() / 2;
    }
    if (is3D) {
      lastX -= depth.x;
    }
    double lastX2 = 0.0;
    for (int cat = first; (cat < lastCat) &&
         (cat < xAxisLabels.length); cat++) {
      String text = xAxisLabels[cat];
      Dimension bd = textSize(text, labelMetrics);
      Dimension sd = rotatedSize(bd, labelAngle);
      if ( (chart.isCategoryLabelsVisible()) &&
          ( (chart.getCategoryLabelPosition() == 2) ||
           (chart.getCategoryLabelPosition() == 4))) {
        // The axis line sits at the chart area bottom, moved by the 3D depth and 10 more pixels
        // when the axis is offset; text goes 8 below that, and horizontal text also drops by the
        // max ascent minus 4.
        int bottom = chartArea.y + chartArea.height;
        int minX = chartArea.x;
        int maxX = (chartArea.x + chartArea.width);
        if (is3D) {
          bottom -= depth.y;
          maxX  -= depth.x;
          minX   -= depth.x;
        }
        if (chart.isAxisOffset()) {
          bottom += 10;
        }
        int center = 0;
        if ( (categoryX != null) &&
            (cat < categoryX.length)) {
          center = categoryX[cat];
        }
        center -= is3D ? depth.x : 0;
        // Only non-empty labels whose centre lies within the horizontal bounds are drawn.
        if ( (text != null) &&
            (text.length() > 0) &&
            ( (center >= minX) &&
             (center <= maxX + 1))) {
          int y = bottom + 8;
          if ( ( (labelAngle % 180) == 0)) {
            y += labelMetrics.getMaxAscent() - 4;
          }
          int x = 0;
          if ( (labelAngle % 180) == 0) {
            x = center - sd.width / 2;
          } else if ( ( (labelAngle % 360) > 90) &&
                     ( (labelAngle % 360) < 180) ||
                     ( (labelAngle % 360) > 270)) {
            x = (center - sd.width) +
                labelMetrics.getAscent() / 2;
          } else {
            x = center - labelMetrics.getAscent() /
                2;
          }
          g.setFont(labelFont);
          Color labelColor = chart.getForeground();
          Color axisColor = chart.getCategoryLabelColor(cat);
          if (axisColor == null) {
            axisColor = labelColor;
          }
          g.setColor(labelColor);
          // A label is drawn if it starts right of the last drawn one and ends by the final
          // label's left edge plus 3, or if it is the first or last; with the previous label
          // ending at 120, one spanning 130 to 180 passes when the final label starts at 200.
          if (chart.isSkipOverlappingLabels()) {
            if ( (text != null) &&
                (text.trim().length() > 0) &&
                ( (x > lastX2) &&
                  (x + sd.width <= lastX + 3) ||
                  (cat == first) ||
                  (cat == lastCat - 1))) {
              // A 3-pixel tick is drawn in the foreground colour before switching to the category
              // colour for the text.
              g.drawLine(Math.round(center), bottom,
                         Math.round(center), bottom + 3);
              g.setColor(axisColor);
              drawText(g, text, x, y, bd, 0, labelAngle, false);
              lastX2 = x + sd.width;
            }
          } else if ( (text != null) &&
                     (text.trim().length() > 0)) {
            g.drawLine(Math.round(center), bottom,
                       Math.round(center), bottom + 3);
            g.setColor(axisColor);
            drawText(g, text, x, y, bd, 0, labelAngle, false);
          }
        }
      }
    }
  }
  /**
   * Draws a label just above a point; lineIndex and category must index into coords, null rows
   * draw nothing, and points outside the plot (widened by the depth in 3D) are skipped.
   */
  protected void paintLabel(Graphics g, String text, Rectangle plotArea,
                             int category, int lineIndex, Font f,
                             FontMetrics fm) {
    if (coords == null) {
      return;
    } else if (coords[lineIndex] == null) {
      return;
    } else if (coords[lineIndex][category] == null) {
      return;
    }
    if (text != null) {
      int px      = coords[lineIndex][category][0];
      int py      = coords[lineIndex][category][1];
      if ( (px < plotArea.x) ||
          (px > plotArea.x + plotArea.width +
           (is3D ?
            depth.x : 0))) {
        return;
      }
      if ( ( (py < plotArea.y) ||
            (py > plotArea.y + plotArea.height -
             (is3D ? depth.y : 0)))) {
        return;
      }
      Dimension ss = textSize(text, fm);
      int x = px - ss.width / 2 -
                   (is3D ? depth.x : 0);
      // The baseline puts the text's bottom 3 pixels above the point.
      int y = py - ss.height + fm.getAscent() - 3;
      // While a series is selected the label follows the hover point instead.
      if (selectedSeries > -1) {
        x = hoverPoint.x - ss.width / 2;
        y = hoverPoint.y - ss.height + fm.getAscent() - 3;
      }
      Color color = chart.getSeriesColor(lineIndex);
      // The text is drawn in a darker shade of the series colour.
      Color invColor = darker(color);
      drawLabelText(g, text, x, y, ss, invColor, fm);
    }
  }
  /**
   * Draws one marker: an image found per point, per series, globally or per series image, else a
   * circle, square or diamond chosen by the series group.
   */
  protected void drawPoint(Graphics g, int series, int cat, int x, int y,
                           Color color) {
    Shape oldClip = g.getClip();
    // For real points in 2D the clip is lifted so markers on the plot edge are not cut; the old
    // clip is restored at the end.
    if ( (cat != -1)) {
      if (!is3D) {
        g.setClip(0, 0, 32767, 32767);
      }
    }
    String shape = chart.getMarkerImageName(series, cat);
    if (shape == null) {
      shape = chart.getMarkerImageName(series, -1);
    }
    if (shape == null) {
      shape = chart.getMarkerImageName(-1, -1);
    }
    if (shape == null) {
      shape = chart.getSeriesImageName(series);
    }
    Dimension shapeSize = getImageSize(shape);
    // The image is used only when its size is positive in both directions.
    boolean useImage = ( (shape != null) &&
                        (shapeSize.width > 0) &&
                        (shapeSize.height > 0));
    if (useImage) {
      Image image = chart.getImage(shape);
      if (image != null) {
        g.drawImage(image,
                    x - shapeSize.width / 2,
                    y - shapeSize.height / 2, chart);
      }
    } else {
      // Legend swatches (cat -1) never show the highlight.
      boolean highlighted = chart.isHighlighted(series, -1) && (cat != -1);
      int type  = 0;
      if (series >= 0) {
        type = chart.getSeriesGroup(series);
      }
      // Legend swatches use fixed sizes by type (6, 7 or 5); points use the series marker size.
      int size = 7;
      if (cat == -1) {
        switch (type) {
          case 0:
          case 1:
            size = 6;
            break;
          case 2:
            size = 7;
            break;
          case 3:
          case 4:
          case 5:
            size = 5;
            break;
          default:
            break;
        }
      } else if (series >= 0) {
        size = chart.getMarkerSize(series);
      }
      g.setColor(color);
      // types 0-2 are circles, 3-5 squares, 6-8 diamonds
      switch (type) {
        case 0:
        case 1:
        case 2:
          drawCircleMarker(g, series, x, y, size, type, color,
                           highlighted);
          break;
        case 3:
        case 4:
        case 5:
          drawSquareMarker(g, series, x, y, size, type, color,
                           highlighted);
          break;
        case 6:
        case 7:
        case 8:
          drawDiamondMarker(g, series, x, y, size, type, color,
                            highlighted);
          break;
        default:
          break;
      }
    }
    g.setClip(oldClip);
  }
  /**
   * In 3D a cylinder is drawn: back disc, a band joining the discs, then the front disc; type 2
   * fills with the series colour, other types with the marker fill colour.
   */
  private void drawCircleMarker(Graphics g, int series, int x, int y,
                                int size, int type, Color color,
                                boolean highlighted) {
    Color partialPlotColor = chart.getMarkerFillColor();
    if (is3D) {
      x++;
      int adjX = depth.x;
      int adjY = depth.y;
      if (chart.getDepthLayout() == 0) {
        adjX = depth.x / seriesCount();
        adjY = depth.y / seriesCount();
      }
      double barWidth = chart.getDepthRatio(series);
      int dx   = (int) (adjX * barWidth);
      int dy   = (int) (adjY * barWidth);
      int qx   = x + dx;
      int qy = y + dy;
      Polygon fill = new Polygon();
      // Half-width of the band between the discs: size 10 gives 3.
      int offset = (int) (size * 0.35);
      fill.addPoint(x - offset, y - offset);
      fill.addPoint(x + offset, y + offset);
      fill.addPoint(qx + offset, qy + offset);
      fill.addPoint(qx - offset, qy - offset);
      Color edgeColor = color;
      Color partialPlotEdgeColor = darker(color);
      if (highlighted) {
        edgeColor = darker(color);
        partialPlotEdgeColor = darker(darker(color));
      }
      if (type != 2) {
        edgeColor = partialPlotColor;
      }
      g.setColor(partialPlotEdgeColor);
      g.fillOval(qx - size / 2, qy - size / 2,
                 size, size);
      g.setColor(edgeColor);
      g.fillOval(qx - size / 2 + 1,
                 qy - size / 2 + 1,
                 size - 2, size - 2);
      g.fillPolygon(fill);
      g.setColor(partialPlotEdgeColor);
      g.fillOval(x - size / 2, y - size / 2, size,
                 size);
      g.drawLine(x - offset, y - offset,
                 qx - offset, qy - offset);
      g.drawLine(x + offset, y + offset,
                 qx + offset, qy + offset);
      g.setColor(edgeColor);
      g.fillOval(x - size / 2 + 1,
                 y - size / 2 + 1,
                 size - 2, size - 2);
    } else {
      // In 2D type 0 is an outline only, type 1 a marker-fill disc with an outline, type 2 a solid
      // disc with a darker outline.
      if (type == 0) {
        g.drawOval(x - size / 2, y - size / 2, size,
                   size);
      } else if (type == 2) {
        // A size of 2 is raised to 3.
        if (size == 2) {
          size = 3;
        }
        g.fillOval(x - size / 2, y - size / 2, size,
                   size);
        g.setColor(darker(color));
        g.drawOval(x - size / 2, y - size / 2, size,
                   size);
      } else if (type == 1) {
        g.setColor(partialPlotColor);
        g.fillOval(x - size / 2, y - size / 2,
                   size + 1, size + 1);
        g.setColor(color);
        g.drawOval(x - size / 2, y - size / 2, size,
                   size);
      }
      if (highlighted) {
        g.setColor(darker(darker(color)));
        if (type == 2) {
          g.drawOval(x - size / 2, y - size / 2,
                     size - 1, size - 1);
        } else {
          g.drawOval(x - size / 2, y - size / 2,
                     size, size);
        }
        // Sizes 0 and 1 draw a single pixel so the highlight stays visible.
        if ( (size == 0) || (size == 1)) {
          g.drawLine(x, y, x, y);
        }
      }
    }
  }
  /**
   * In 3D a box is drawn from its front square, top face and right face; type 5 fills with the
   * series colour, other types with the marker fill colour.
   */
  private void drawSquareMarker(Graphics g, int series, int x, int y,
                                int size, int type, Color color,
                                boolean highlighted) {
    Color partialPlotColor = chart.getMarkerFillColor();
    if (is3D) {
      int adjX     = depth.x;
      int adjY     = depth.y;
      if (chart.getDepthLayout() == 0) {
        adjX = depth.x / seriesCount();
        adjY = depth.y / seriesCount();
      }
      double barWidth = chart.getDepthRatio(series);
      int dx       = (int) (adjX * barWidth);
      int dy       = (int) (adjY * barWidth);
      int[] horiz  = new int[4];
      // Corners run clockwise from the top left.
      horiz[0]  = horiz[3] = x - size / 2;
      horiz[1]  = horiz[2] = x + size / 2;
      int[] vert  = new int[4];
      vert[0]  = vert[1] = y - size / 2;
      vert[2]  = vert[3] = y + size / 2;
      int[] qHoriz  = new int[4];
      int[] qVert = new int[4];
      for (int i = 0; i < qHoriz.length; i++) {
        qHoriz[i] = horiz[i] + dx;
        qVert[i] = vert[i] + dy;
      }
      Polygon topFill = new Polygon();
      topFill.addPoint(horiz[0], vert[0]);
      topFill.addPoint(horiz[1], vert[1]);
      topFill.addPoint(qHoriz[1], qVert[1]);
      topFill.addPoint(qHoriz[0], qVert[0]);
      Polygon sideFill = new Polygon();
      sideFill.addPoint(horiz[1], vert[1]);
      sideFill.addPoint(horiz[2], vert[2]);
      sideFill.addPoint(qHoriz[2], qVert[2]);
      sideFill.addPoint(qHoriz[1], qVert[1]);
      Color partialPlotEdgeColor = color;
      Color edgeColor = darker(color);
      if (highlighted) {
        partialPlotEdgeColor = darker(color);
        edgeColor = darker(darker(color));
      }
      if (type != 5) {
        partialPlotEdgeColor = partialPlotColor;
      }
      g.setColor(partialPlotEdgeColor);
      g.fillPolygon(horiz, vert, 4);
      g.fillPolygon(topFill);
      g.fillPolygon(sideFill);
      g.setColor(edgeColor);
      g.drawPolygon(horiz, vert, 4);
      g.drawLine(horiz[0], vert[0], qHoriz[0], qVert[0]);
      g.drawLine(horiz[1], vert[1], qHoriz[1], qVert[1]);
      g.drawLine(horiz[2], vert[2], qHoriz[2], qVert[2]);
      g.drawLine(qHoriz[0],
                 qVert[0], qHoriz[1], qVert[1]);
      g.drawLine(qHoriz[1],
                 qVert[1], qHoriz[2], qVert[2]);
    } else {
      // In 2D type 3 is an outline only, type 5 a solid square with a darker outline, type 4 a
      // marker-fill square with an outline.
      if (type == 3) {
        g.drawRect(x - size / 2, y - size / 2, size, size);
      } else if (type == 5) {
        g.fillRect(x - size / 2, y - size / 2, size,
                   size);
        g.setColor(darker(color));
        g.drawRect(x - size / 2, y - size / 2, size,
                   size);
      } else if (type == 4) {
        g.setColor(partialPlotColor);
        g.fillRect(x - size / 2, y - size / 2,
                   size + 1, size + 1);
        g.setColor(color);
        g.drawRect(x - size / 2, y - size / 2, size,
                   size);
      }
      // The highlight frame lies one pixel outside the marker.
      if (highlighted) {
        g.setColor(darker(darker(color)));
        g.drawRect(x - size / 2 - 1, y - size / 2 - 1,
                   size + 2, size + 2);
      }
    }
  }
  private void drawDiamondMarker(Graphics g, int series, int x, int y,
                                 int size, int type, Color color,
                                 boolean highlighted) {
    Color partialPlotColor = chart.getMarkerFillColor();
    // The diamond's points run top, right, bottom, left.
    int[] xPlus      = new int[4];
    int[] yPoint   = new int[4];
    xPlus[2]      = x;
    xPlus[0]      = x;
    xPlus[1]      = x + size / 2;
    xPlus[3]      = x - size / 2;
    yPoint[0]      = y - size / 2;
    yPoint[2]      = y + size / 2;
    yPoint[3]      = y;
    yPoint[1]      = y;
    // In 3D the two faces join the upper left and upper right edges to their copies pushed back by
    // the depth; type 8 fills with the series colour, other types with the marker fill colour.
    if (is3D) {
      int adjX     = depth.x;
      int adjY     = depth.y;
      if ( (chart.getDepthLayout() == 0) &&
          !stacked) {
        adjX = depth.x / seriesCount();
        adjY = depth.y / seriesCount();
      }
      double percentSize = chart.getDepthRatio(series);
      int dx       = (int) (adjX * percentSize);
      int dy       = (int) (adjY * percentSize);
      int[] horiz  = new int[4];
      int[] vert  = new int[4];
      for (int i = 0; i < horiz.length; i++) {
        horiz[i] = xPlus[i] + dx;
        vert[i] = yPoint[i] + dy;
      }
      Polygon fillLeft = new Polygon();
      fillLeft.addPoint(xPlus[0], yPoint[0]);
      fillLeft.addPoint(xPlus[1], yPoint[1]);
      fillLeft.addPoint(horiz[1], vert[1]);
      fillLeft.addPoint(horiz[0], vert[0]);
      Polygon fillRight = new Polygon();
      fillRight.addPoint(xPlus[1], yPoint[1]);
      fillRight.addPoint(xPlus[2], yPoint[2]);
      fillRight.addPoint(horiz[2], vert[2]);
      fillRight.addPoint(horiz[1],
                         vert[1]);
      Color partialPlotEdgeColor = color;
      Color edgeColor = darker(color);
      if (highlighted) {
        partialPlotEdgeColor = darker(color);
        edgeColor = darker(darker(color));
      }
      if (type != 8) {
        partialPlotEdgeColor = partialPlotColor;
      }
      g.setColor(partialPlotEdgeColor);
      g.fillPolygon(xPlus, yPoint, 4);
      g.fillPolygon(fillLeft);
      g.fillPolygon(fillRight);
      g.setColor(edgeColor);
      g.drawPolygon(xPlus, yPoint, 4);
      g.drawLine(xPlus[0], yPoint[0], horiz[0], vert[0]);
      g.drawLine(xPlus[1], yPoint[1], horiz[1], vert[1]);
      g.drawLine(xPlus[2], yPoint[2], horiz[2], vert[2]);
      g.drawLine(horiz[0],
                 vert[0], horiz[1], vert[1]);
      g.drawLine(horiz[1],
                 vert[1], horiz[2], vert[2]);
    } else {
      // In 2D type 7 fills with the marker fill colour and type 8 with the series colour, and
      // every type gets a series-colour outline.
      if (type == 7) {
        g.setColor(partialPlotColor);
        g.fillPolygon(xPlus, yPoint, 4);
      } else if (type == 8) {
        g.setColor(color);
        g.fillPolygon(xPlus, yPoint, 4);
        g.setColor(darker(color));
      }
      g.setColor(color);
      g.drawPolygon(xPlus, yPoint, 4);
      // The highlight outline moves each point one pixel outward.
      if (highlighted) {
        xPlus[1]++;
        xPlus[3]--;
        yPoint[0]--;
        yPoint[2]++;
        g.setColor(darker(darker(color)));
        g.drawPolygon(xPlus, yPoint, 4);
      }
    }
  }
  /**
   * True when any label uses position 3, or category labels use position 4; the non-short-circuit
   * | evaluates every test.
   */
  protected boolean hasLabelAt(int series) {
    int valuePosition = chart.getItemLabelPosition();
    int categoryPosition = chart.getCategoryLabelPosition();
    int namePosition = chart.getSeriesLabelPosition();
    return (chart.isValueLabelShown(series) && (valuePosition == 3)) |
           (chart.isCategoryLabelsVisible() &&
            ((categoryPosition == 3) || (categoryPosition == 4))) |
           (chart.isSeriesLabelsEnabled() && (namePosition == 3));
  }
  /**
   * Decides whether this chart draws its own category axis labels and reserves their space, or
   * leaves that to an overlay.
   */
  protected boolean usesLabels() {
    int categoryPosition = chart.getCategoryLabelPosition();
    return chart.isCategoryLabelsVisible() && ( (categoryPosition == 2) ||
                                             (categoryPosition == 4));
  }
}

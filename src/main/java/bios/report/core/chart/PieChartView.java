/*
 * Draws one pie chart, or a grid of pies, with AWT and Java2D, and maps mouse positions back to
 * slices. paintContent drives the flow: drawSlices gives each pie a grid cell, and drawPie
 * computes its center, width and slice angles, stores them in the shared per-view arrays, and
 * paints slices back to front so 3D walls overlap correctly. drawLabels then reads those same
 * arrays to place centred, rim or leader-line labels. itemAt and handleMouseEvent work from the
 * geometry left by the most recent paint. dataSizeChanged resizes the arrays when the number of
 * series or categories changes.
 */
package bios.report.core.chart;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the view of a pie chart.
 */
public class PieChartView extends ChartView
{
  /**
   * Values compared with chart.getLabelMode(). SHADE paints a darker inner wedge over a
   * highlighted slice, DOT paints a small bevelled dot, and EXPLODE moves the highlighted slice
   * outward by chart.getExplodeDistance(). Labels and hit testing apply the same outward shift in
   * EXPLODE mode.
   */
  public static final int HIGHLIGHT_SHADE = 0;
  public static final int HIGHLIGHT_DOT = 1;
  public static final int HIGHLIGHT_EXPLODE = 2;
  /**
   * Slice angles indexed [series][category], in Arc2D degrees (counterclockwise positive, 0 at
   * three o'clock, y pointing up). drawPie starts each pie at 90 plus its rotation from
   * chart.angles and decreases from there, so for non-negative values a slice has start >= end and
   * the pie runs clockwise on screen.
   */
  private double[][] startAngles;
  private double[][] endAngles;
  /**
   * One entry per pie: a single pie when there is one series, otherwise one per category.
   * cellBounds keeps the grid cell from layoutGrid, which label layout reads. sliceBounds starts
   * as a copy; drawPie narrows it in place to leave room for rim or leader labels, and itemAt
   * tests points against it.
   */
  private Rectangle[] sliceBounds;
  private Rectangle[] cellBounds;
  /**
   * Per-pie center and ellipse width, written by drawPie. radii holds the full width of the pie's
   * bounding box, not half of it. That is why the label, border and hit-test code multiply it by
   * 0.5 or smaller fractions to reach the rim.
   */
  private Point[] centers;
  private int[] radii;
  /**
   * Drag-to-rotate state set on mouse press: the pie being dragged and the pointer's last angle
   * around its center. The angle is NaN when the press missed every slice, which disables the
   * drag. The press time is used to switch off smooth rendering once a drag lasts longer than 150
   * ms.
   */
  private double dragAngle;
  private int dragIndex;
  private long dragTime;
  /**
   * Horizontal space between the pie's rim and the leader-label column on each side. drawPie
   * computes it for the pie it paints; drawLeaderLabels reads it to place labels and bend the
   * leader lines.
   */
  private int labelGap;
  /**
   * Height-to-width ratio of the pie ellipse from the last drawPie. It is 1.0 for a flat pie and
   * below 1 when the 3D tilt squashes the pie. It keeps the aspect when label space shrinks a 3D
   * pie, and it sizes the vertical span available to leader labels.
   */
  private double scaleRatio;
  PieChart chart;
  /**
   * Built once at class load. Every character of each encoded entry is XORed with a key that
   * repeats every five positions, and the result is interned. Entry 0 is inserted between a name
   * and a label value, and entry 6 is compared with the chart's legend style. The other entries
   * are passed to fontFor to pick fonts for the title, the pie name and the various label kinds.
   */
  static private String[] strings;
  static
  {
    String[] encoded = {"", "", "", "", "", "", ""};
    String[] decoded = new String[encoded.length];
    for (int n = 0;n<encoded.length;n++)
    {
      char[] achar = encoded[n].toCharArray();
      for (int l = 0;l<achar.length;l++)
      {
        int key;
        switch (l % 5)
        {
          case 0:
            key = 30;
            break;
          case 1:
            key = 103;
            break;
          case 2:
            key = 78;
            break;
          case 3:
            key = 102;
            break;
          default:
            key = 87;
            break;
        }
        achar[l] = (char)(achar[l] ^ key);
      }
      decoded[n] = (new String(achar)).intern();
    }
    strings = decoded;
  }

  /**
   * Copies the chart's options, value axis and legend into the inherited fields and sizes the
   * layout arrays the same way dataSizeChanged does. Each center starts at the origin and each
   * width at zero until the first paint.
   */
  public PieChartView(PieChart chart)
  {
    super(chart);
    this.chart = chart;
    this.legendArea = chart.options;
    this.valueAxis = chart.valueAxis;
    this.legend = chart.legend;
    int i = chart.getSeriesCount();
    int j = chart.getCategoryCount();
    startAngles = new double[i][j];
    endAngles = new double[i][j];
    // With one series, all categories share a single pie, so one cell suffices; otherwise each
    // category becomes its own pie. More than one series with zero categories gives empty arrays.
    sliceBounds = new Rectangle[i != 1 ? j : 1];
    cellBounds = new Rectangle[i != 1 ? j : 1];
    centers = new Point[sliceBounds.length];
    radii = new int[sliceBounds.length];
    for (int k = 0;k<sliceBounds.length;k++)
    {
      sliceBounds[k] = new Rectangle();
      cellBounds[k] = new Rectangle();
      centers[k] = new Point();
    }
  }

  /**
   * 지정된 점의 레이블 위치를 반환하다.
   * 
   * @param index - 아이템 색인
   * @param varNo - 변량 번호
   */
  protected Point labelPoint(int index, int varNo)
  {
    Point labelPt = new Point();
    int k = seriesCount(),i = (k <= 1 ? 0 : index);
    if (centers[i] == null) return null;
    double startAngle = startAngles[varNo][index];
    double endAngle = endAngles[varNo][index];
    // Angles are negated because they are stored Arc2D-style with y up, while cos and sin here
    // feed screen coordinates with y down. For example, a mid-angle of 90 becomes -90, giving cos
    // 0 and sin -1: a point straight above the center.
    double midAngle = -((startAngle+endAngle)/2);
    double ratio = 1.0;
    int radius = (k != 1 ? radii[index] : radii[0]);
    double explodeOffset = 0;
    if (chart.isHighlighted(varNo, index) && (startAngle - endAngle < 360) && chart.getLabelMode() == HIGHLIGHT_EXPLODE)
    {
      explodeOffset = radius*chart.getExplodeDistance()/2.0;
    }
    // In 3D the ellipse is flattened vertically, so the vertical offset is scaled by (radius -
    // round(radius*depthAngle/90)) / radius. With width 200 and a depth angle of 30 this is (200 -
    // 67) / 200 = 0.665.
    if (is3D) ratio = ((double)(radius-(int)Math.round(radius*(chart.getDepthAngle()/90.0)))/(double)radius);
    double midAngleRadian = midAngle*(Math.PI/180);
    labelPt.x = centers[i].x+(int)Math.round(Math.cos(midAngleRadian)*radius*0.3+Math.cos(midAngleRadian)*explodeOffset);
    labelPt.y = centers[i].y+(int)Math.round((Math.sin(midAngleRadian)*radius*0.3+Math.sin(midAngleRadian)*explodeOffset)*ratio);
    Rectangle fillArea = chart.getPlotBounds();
    if (fillArea.contains(labelPt)) return labelPt;
    return null;
  }

  /**
   * Creates the polygon for the specified pie slice.
   * 
   * @param varNo the variable index
   * @param index the item index
   * 
   * @return the polygon
   */
  public Polygon createSectorPolygon(int varNo, int index)
  {
    // Builds a polygon approximating the slice. The apex is the center moved radius*explodeRatio
    // along the mid-angle. Rim points lie at radius*(1 + explodeRatio): one every 5 degrees from
    // the start, plus one at the exact end. In 3D the y offsets use the same flattening ratio as
    // the painted ellipse.
    Polygon slice = new Polygon();
    int k = 0;
    double startAngle = startAngles[0][index];
    double endAngle = endAngles[0][index];
    double explodeRatio = 0.0;

    // With one series there is one pie and varNo is ignored: the slice is category index of series
    // 0, in pie 0. Otherwise index selects both the pie and the category, and varNo selects the
    // series.
    if (seriesCount() == 1)
    {
      explodeRatio = chart.getOffset(0, index);
    }
    else
    {
      explodeRatio = chart.getOffset(varNo, index);
      k = index;
      startAngle = startAngles[varNo][k];
      endAngle = endAngles[varNo][k];
    }

    // Negating turns the stored, decreasing angles into increasing screen angles, so the 5-degree
    // loop can step upward. Stored 90 to 30 becomes -90 to -30, giving points at -90, -85, ...,
    // -35 and finally -30.
    startAngle = -startAngle;
    endAngle = -endAngle;
    int radiusX = radii[k];
    Point origin = new Point();
    origin.x = centers[k].x;
    origin.y = centers[k].y;
    double ratio = 1.0;
    if (is3D) ratio = ((double)(radiusX-(int)Math.round(radiusX*(chart.getDepthAngle()/90.0)))/(double)radiusX);
    double angle = (startAngle+endAngle)*(Math.PI/180)/2;
    slice.addPoint(origin.x+(int)Math.round(Math.cos(angle)*radiusX*0.5*explodeRatio),origin.y+(int)Math.round(Math.sin(angle)*radiusX*0.5*explodeRatio*ratio));
    angle = startAngle*(Math.PI/180);
    slice.addPoint(origin.x+(int)Math.round(Math.cos(angle)*radiusX*0.5*(1+explodeRatio)),origin.y+(int)Math.round(Math.sin(angle)*radiusX*0.5*(1+explodeRatio)*ratio));
    for (startAngle += 5;startAngle<endAngle;startAngle+=5)
    {
      angle = startAngle*(Math.PI/180);
      slice.addPoint(origin.x+(int)Math.round(Math.cos(angle)*radiusX*0.5*(1+explodeRatio)),origin.y+(int)Math.round(Math.sin(angle)*radiusX*0.5*(1+explodeRatio)*ratio));
    }
    angle = endAngle*(Math.PI/180);
    slice.addPoint(origin.x+(int)Math.round(Math.cos(angle)*radiusX*0.5*(1+explodeRatio)),origin.y+(int)Math.round(Math.sin(angle)*radiusX*0.5*(1+explodeRatio)*ratio));
    return slice;
  }

  /**
   * 차트의 영역을 조정하다. 
   * 
   * @param bounds 	적용할 구역
   */
  protected void layoutChart(Rectangle bounds)
  {
    // Lays out the legend and caches the 3D flag that later drawing and hit testing read. It then
    // shrinks bounds in place for the title and for any margins. A margin of -1 leaves that side
    // alone. Top and left margins move that edge while the opposite edge stays fixed; bottom and
    // right margins are measured inward from the chart's size.
    Dimension d = chart.getSize();
    legend.layoutItems(legendArea, bounds);
    is3D = chart.is3D();

    if (chart.isTitleVisible())
    {
      /* 제목의 높이만큼 영역을 줄이다 */
      Dimension lb = textSize(chart.getTitle(), metricsFor(fontFor(strings[3])));
      bounds.y += lb.height;
      bounds.height -= lb.height;
    }

    Insets insets = chart.getMargins();
    if (insets != null)
    {
      if (insets.top != -1)
      {
        // Example: bounds y 10 and height 480 with a top margin of 40 give y 40 and height 490 -
        // 40 = 450, so the bottom edge stays at 490.
        int heightDiff = (bounds.y+bounds.height)-insets.top;
        bounds.y = insets.top;
        bounds.height = heightDiff;
      }
      if (insets.left != -1)
      {
        int widthDiff = (bounds.x+bounds.width)-insets.left;
        bounds.x = insets.left;
        bounds.width = widthDiff;
      }
      if (insets.bottom != -1)
      {
        bounds.height = d.height-insets.bottom-bounds.y;
      }
      if (insets.right != -1)
      {
        bounds.width = d.width-insets.right-bounds.x;
      }
    }
  }

  /**
   * 인수로 지정된 그래픽 컨텍스트를 사용하여 그리기를 실행하다.
   * 
   * @param g	    그래픽 컨텍스트
   */
  public void paintBars(Graphics g)
  {
    // Paints the whole chart, passing paintChart the negation of hasOpaqueBackground.
    paintChart(g, !chart.hasOpaqueBackground());
  }

  /**
   * Allocates pie chart layout arrays.
   */
  protected void dataSizeChanged()
  {
    // Must run whenever the series or category count changes, because drawPie, the label methods
    // and itemAt index these arrays by the current counts. The new arrays discard all earlier
    // angles, centers and widths until the next paint.
    int i = chart.getSeriesCount();
    int j = chart.getCategoryCount();
    startAngles = new double[i][j];
    endAngles = new double[i][j];
    sliceBounds = new Rectangle[i != 1 ? j : 1];
    cellBounds = new Rectangle[i != 1 ? j : 1];
    centers = new Point[sliceBounds.length];
    radii = new int[sliceBounds.length];
    for (int k = 0;k<sliceBounds.length;k++)
    {
      sliceBounds[k] = new Rectangle();
      cellBounds[k] = new Rectangle();
      centers[k] = new Point();
    }
  }

  protected void paintContent(Graphics graphics, Rectangle chartBounds, Rectangle otherBounds)
  {
    // Slices are drawn before labels because drawing the slices fills the angle, center, width and
    // labelGap values that the label methods read.
    drawSlices(graphics, chartBounds);
    drawLabels(graphics);
  }

  protected void layoutBars(Rectangle legendBounds, Rectangle chartBounds)
  {
  }

  private void drawSlices(Graphics g, Rectangle chartBounds)
  {
    // layoutChart runs on a rectangle inset 10 pixels from the chart size. It lays out the legend
    // and caches is3D before any pie is drawn; the pies themselves go inside chartBounds.
    Rectangle adjustedChartBounds = new Rectangle(10, 10, chart.getSize().width-20, chart.getSize().height-20);
    layoutChart(adjustedChartBounds);
    int k = seriesCount();

    // One series gives a single pie whose slices are that series' values per category. Several
    // series give one pie per category, built from every series' value at that category, so slice
    // i of pie j is series i.
    if (k == 1)
    {
      double a[] = chart.getSeriesValues(0);
      layoutGrid(chartBounds, 1);
      drawPie(g, sliceBounds[0], a, 0);
    }
    else
    {
      int i = getCategoryCount();
      layoutGrid(chartBounds, i);
      for (int j = 0;j<i;j++)
      {
        double varValues[] = new double[k];
        for (int l = 0;l<k;l++)
        {
          varValues[l] = chart.getValue(l, j);
        }
        drawPie(g, sliceBounds[j], varValues, j);
      }
    }
  }

  private void layoutGrid(Rectangle bounds, int count)
  {
    // Tries every pair of columns and rows that gives enough cells and keeps the one with the
    // largest square cell, min(width/cols, height/rows); on a tie the pair found first wins. For 3
    // pies in 600 x 400: 1 column by 3 rows gives 133, and 2 by 2 gives min(300, 200) = 200. 3
    // columns by 1 row also gives 200 but does not beat it, so 2 by 2 wins.
    int bestCellSize = 0;
    int bestCols = count;
    int bestRows = 1;

    for (int cols = 1;cols<=count;cols++)
    {
      for (int rows = 1;rows<=count;rows++)
      {
        if (cols*rows >= count)
        {
          int cellSize = Math.min(bounds.width/cols, bounds.height/rows);
          if (cellSize > bestCellSize)
          {
            bestCellSize = cellSize;
            bestCols = cols;
            bestRows = rows;
          }
        }
      }
    }

    // Cells are filled row by row, left to right, until count cells are placed; spare cells in the
    // last row stay unused. With several pies, each cell is inset 5 pixels on every side. A
    // zero-width bound never beats the initial size of 0, so the default of count columns in one
    // row remains.
    int index = 0;
    for (int row = 0; row < bestRows;row++)
    {
      for (int col = 0;col<bestCols;col++)
      {
        if (index < count)
        {
          Rectangle cellBox = cellBounds[index];
          cellBox.width = bounds.width/bestCols;
          cellBox.height = bounds.height/bestRows;
          cellBox.x = bounds.x+cellBox.width*col;
          cellBox.y = bounds.y+cellBox.height*row;
          if (count > 1)
          {
            cellBox.width -= 10;
            cellBox.height -= 10;
            cellBox.x += 5;
            cellBox.y += 5;
          }
          // sliceBounds gets a copy so drawPie can shrink it for labels while cellBounds keeps the
          // full cell.
          sliceBounds[index].setBounds(cellBounds[index]);
          index++;
        }
      }
    }
  }

  private void drawPie(Graphics g, Rectangle rectangle, double[] values, int groupIdx)
  {
    // Lays out and paints one pie in rectangle, which is the pie's sliceBounds entry and is
    // narrowed here in place. It computes and stores the slice angles, center and width, then
    // draws slices, borders and the optional pie name. values holds one number per slice, and
    // groupIdx names the pie. An empty rectangle paints nothing and leaves the pie's earlier
    // geometry untouched.
    if (rectangle == null) return;
    if (rectangle.width <= 0) return;
    if (rectangle.height <= 0) return;
    int valuePos = chart.getItemLabelPosition();
    int dataPos = chart.getLabelPosition();
    int itemPos = chart.getItemLabelPosition();
    int seriesPos = chart.getSeriesLabelPosition();
    boolean valueVisible = chart.isItemLabelsVisible();
    boolean dataVisible = chart.isShowPercent();
    boolean itemVisible = chart.isItemLabelsVisible();
    boolean seriesVisible = chart.isSeriesLabelsEnabled();
    // Position code 1 puts labels around the rim (drawEdgeLabels) and code 5 puts them in columns
    // with leader lines (drawLeaderLabels). Either needs room beside the pie, so the widest and
    // tallest such label is measured first.
    boolean outsideLabels = (seriesVisible && seriesPos == 1) || (dataVisible && dataPos == 1)
        || (itemVisible && itemPos == 1) || (valueVisible && valuePos == 1);
    boolean leaderLabels = (seriesVisible && seriesPos == 5) || (dataVisible && dataPos == 5)
        || (itemVisible && itemPos == 5) || (valueVisible && valuePos == 5);
    int varCount = seriesCount();
    int groupCount = getCategoryCount();
    int labelWidth = 0;
    int labelHeight = 0;
    double highlightExplode = chart.getExplodeDistance();
    int highlightMode = chart.getLabelMode();

    if (outsideLabels || leaderLabels)
    {
      /* 레이블의 폭과 높이 구하기 */
      Font font = fontFor(strings[2]);
      if (leaderLabels) font = fontFor(strings[5]);
      FontMetrics metrics = metricsFor(font);
      for (int i = 0;i<varCount;i++)
      {
        for (int j = 0;j<groupCount;j++)
        {
          DataPoint dp = (varCount == 1 ? chart.getDataPoint(0, j) : chart.getDataPoint(i, j));
          if ((dp != null) && (dp.value != null && !dp.value.isNaN()))
          {
            /* 레이블 수집 */
            String key = chart.formatLabel(i, j, 1, true, null);
            if (leaderLabels)
            {
              key = chart.formatLabel(i, j, 5, true, null);
            }
            // When item labels are on, the text is prefixed with the category name for a single
            // series, the series name for a single category, or the mode-3 label otherwise, joined
            // by strings[0]. The drawing methods build their text the same way, so the measured
            // size matches what is drawn.
            if (chart.isItemLabelsVisible() && key != null && key.length() > 0)
            {
              if (varCount <= 1) key = chart.getCategoryName(j) + strings[0]+key;
              else if (groupCount <= 1) key = chart.getSeriesName(i) + strings[0]+key;
              else key = chart.formatLabel(i, j, 3, true, null) + strings[0]+key;
            }
            Dimension lb = textSize(key, metrics);
            labelWidth = Math.max(labelWidth, lb.width);
            labelHeight = Math.max(labelHeight, lb.height);
          }
        }
      }
      /* 차트의 여백 조정 */
      rectangle.x += labelWidth;
      rectangle.width -= 2*labelWidth;
      // Width was already trimmed by the label width on both sides. Rim labels also need the same
      // margin above and below; leader labels stack in side columns and take no height.
      if (outsideLabels && !leaderLabels)
      {
        rectangle.y += labelHeight;
        rectangle.height -= 2*labelHeight;
      }
    }

    // radiusX and radiusY are the full width and height of the ellipse's bounding box, starting as
    // the largest square that fits.
    int diameter = Math.min(rectangle.width, rectangle.height);
    int radiusX = diameter;
    int radiusY = diameter;
    int cx = rectangle.x+rectangle.width/2;
    int cy = rectangle.y+rectangle.height/2;
    Font labelFont = fontFor(strings[4]);
    if (labelFont == null) labelFont = chart.getFont();
    FontMetrics metrics = metricsFor(labelFont);
    g.setFont(labelFont);
    double depthAngle = chart.getDepthAngle();
    double depthRatio = chart.getDepthRatio();

    /* 3D 두께를 고려하여 크기 조정 */
    if (is3D)
    {
      // The tilt shortens the ellipse by diameter*depthAngle/90, and the ellipse is then stretched
      // to the full rectangle width. Example, with a rectangle of 400 x 300, a depth angle of 30
      // and a depth ratio of 0.3: the diameter is 300 and flatHeight is 300 - 100 = 200. The
      // stretch ratio 400/300 gives radiusX 400 and radiusY 267. The wall archHeight is
      // round(400*0.3*30/90) = 40, and the center is raised by half of that.
      int flatHeight = radiusY-(int)Math.round(radiusX*(depthAngle/90.0));
      cy -= (int)Math.round(radiusX*depthRatio*(depthAngle/90.0))/2;
      double ratio = (double)rectangle.width/radiusX;
      radiusX = (int)Math.round(diameter*ratio);
      radiusY = (int)Math.round(flatHeight*ratio);
      int archHeight = (int)Math.round(radiusX*depthRatio*(depthAngle/90.0));
      int height = radiusY+archHeight;
      cy = rectangle.y+rectangle.height/2-archHeight/2;
      // If the top of the ellipse would rise above the rectangle, the height is scaled so that
      // ellipse plus wall fill the rectangle height. The width then follows the
      // diameter:flatHeight aspect. In the example the top pokes 3 pixels out, so radiusY becomes
      // round(300*267/307) = 261 and radiusX becomes round(261*1.5) = 392.
      if (cy-radiusY/2 < rectangle.y)
      {
        radiusY = (int)Math.round(rectangle.height*((double)radiusY/height));
        int heightDiff = rectangle.height-radiusY;
        radiusX = (int)Math.round(radiusY*((double)diameter/flatHeight));
        cy = rectangle.y+rectangle.height/2-heightDiff/2;
      }
    }
    // For the example this is 261/392, about 0.666; a flat pie without a name gets 1.0.
    scaleRatio = (double)radiusY/radiusX;

    if (outsideLabels || leaderLabels)
    {
      /* 무늬 외부에 있는 레이블과 함께 위치 조정 */
      if (is3D)
      {
        // Rim labels in 3D cost about an eleventh of the width, and the height follows scaleRatio.
        // If ellipse, wall and a tenth-width margin still exceed the rectangle, the height is
        // clamped and the width is recomputed from it. The center is then taken from the narrowed
        // sliceBounds, raised by half the wall.
        if (!leaderLabels)
        {
          radiusX -= (int)(radiusX/11.0);
          radiusY = (int)(radiusX*scaleRatio);
          int archHeight = (int)Math.round(radiusX*depthRatio*(depthAngle/90.0));
          int height = radiusY+archHeight+(radiusX/10);
          if (height > rectangle.height)
          {
            radiusY = rectangle.height-archHeight-radiusX/11;
            radiusX = (int)(radiusY/scaleRatio);
            archHeight = (int)Math.round(radiusX*depthRatio*(depthAngle/90.0));
          }
          cy = sliceBounds[groupIdx].y+sliceBounds[groupIdx].height/2-(archHeight/2);
        }
        else
        {
          // Leader labels in 3D need the pie, a tenth more, and a label column on each side. When
          // the cell is narrower, the width shrinks by the shortfall, but by no more than an
          // eleventh.
          int labelMinSize = (int)(radiusX*1.1)+2*labelWidth;
          if (cellBounds[groupIdx].width < labelMinSize)
          {
            radiusX -= Math.min(radiusX/11, labelMinSize-cellBounds[groupIdx].width);
            radiusY = (int)(radiusX*scaleRatio);
          }
        }
      }
      else
      {
        // Flat pies stay circular. Rim labels cost an eleventh of the width. Leader labels reserve
        // two label columns plus 70 pixels and give up at most 70 pixels of width when the cell is
        // too narrow.
        if (!leaderLabels)
        {
          radiusX -= radiusX/11;
        }
        else
        {
          int labelMinSize = Math.min(radiusX, radiusY)+2*labelWidth+70;
          if (cellBounds[groupIdx].width < labelMinSize)
          {
            radiusX -= Math.min(70, labelMinSize-cellBounds[groupIdx].width);
          }
        }
        radiusY = radiusX;
      }
      // Example: cell width 500, pie width 300 and label width 60 leave (500 - 300)/2 - 60 = 40
      // pixels between rim and labels on each side.
      labelGap = (cellBounds[groupIdx].width-radiusX)/2-labelWidth;
    }

    // Makes room for the pie's name below the pie. In 3D the pie is shortened and raised only by
    // the amount the name, placed under ellipse and wall, would overflow the rectangle. Flat pies
    // give up the full height of the name and stay circular.
    if (chart.isPieNameVisible())
    {
      /* 무늬 아래의 이름을 위한 공간 확보 */
      Font font = fontFor(strings[4]);
      Dimension labelDm = textSize(chart.getCategoryName(groupIdx), metricsFor(font));
      if (is3D)
      {
        int archHeight = (int)Math.round(radiusX*depthRatio*(depthAngle/90.0));
        int num = cy+radiusY/2+labelDm.height-metrics.getDescent()+2+archHeight;
        int maxY = rectangle.y+rectangle.height;
        if (num > maxY)
        {
          int amount = num-maxY;
          radiusY -= amount;
          cy -= amount/2;
        }
      }
      else
      {
        radiusY -= labelDm.height;
        radiusX = radiusY;
        cy -= labelDm.height/2;
      }
    }

    // This stored geometry is what labels, hit testing and dragging use afterwards. cx is only
    // ever the rectangle's horizontal middle; only cy and the size are adjusted above.
    centers[groupIdx].x = cx;
    centers[groupIdx].y = cy;
    radii[groupIdx] = radiusX;

    /* 합 */
    double total = 0.0;
    // Only positive values count toward the total. When every value is zero, 0*360/0 makes the end
    // angles NaN, no slice matches the top test below, and the pie is not drawn.
    for (int j = 0;j<values.length;j++)
    {
      double value = values[j];
      if (value > 0) total += values[j];
    }
    double sum = 0.0;

    /* 조각들의 각도 계산 */
    double angle = 90;
    // Each slice starts where the previous one ended, at 90 - runningSum*360/total plus the pie's
    // rotation from chart.angles. Angles therefore decrease clockwise from twelve o'clock. Values
    // 1, 1 and 2 with no rotation give 90 to 0, 0 to -90 and -90 to -270. A NaN value does not
    // advance the angle, so its slice has zero width.
    int k = seriesCount();
    for (int i = 0;i<values.length;i++)
    {
      if (k == 1)
      {
        startAngles[0][i] = angle+chart.angles[0];
      }
      else
      {
        startAngles[i][groupIdx] = angle+chart.angles[groupIdx];
      }
      if (!Double.isNaN(values[i]))
      {
        sum += values[i];
        angle = 90-sum*360/total;
      }
      if (k == 1)
      {
        endAngles[0][i] = angle+chart.angles[0];
      }
      else
      {
        endAngles[i][groupIdx] = angle+chart.angles[groupIdx];
      }
    }

    /* 위쪽과 아래쪽 경계를 지나는 조각 찾기 */
    int firstInVisibleArea = -1;
    // Finds the slice covering twelve o'clock (90, or -270 after rotation) and the one covering
    // six o'clock (-90, or -450). Slices are then painted back to front for the 3D effect: the top
    // slice, then slices at lower indices down the left half, then slices at higher indices down
    // the right half, and finally the bottom slice, nearest the viewer. The side argument, 2, 0, 1
    // or 3, tells drawSlice which pass it belongs to.
    int lastInVisibleArea = -1;
    for (int i = 0;i<values.length;i++)
    {
      double s = k == 1 ? startAngles[0][i] : startAngles[i][groupIdx];
      double e = k == 1 ? endAngles[0][i] : endAngles[i][groupIdx];
      if ((s > -270 && e <= -270) || (s >= 90 && e <= 90))
      {
        firstInVisibleArea = i;
      }
      if ((k == 1 ? (s >= -90 && e < -90) : (s > -90 && e <= -90)) || (s > -450 && e <= -450))
      {
        lastInVisibleArea = i;
      }
    }
    // Without both boundary slices, as with all-zero values, nothing is drawn, including borders
    // and the pie name.
    if (firstInVisibleArea < 0 || lastInVisibleArea < 0)
    {
      return;
    }

    /* 조각 그리기 */
    int idx = firstInVisibleArea;
    double s = k == 1 ? startAngles[0][idx] : startAngles[idx][groupIdx];
    double e = k == 1 ? endAngles[0][idx] : endAngles[idx][groupIdx];
    if (idx != -1)
    {
      DataPoint dp = k == 1 ? chart.getDataPoint(0, idx) : chart.getDataPoint(idx, groupIdx);
      boolean expl = k == 1 ? chart.isHighlighted(0, idx) : chart.isHighlighted(idx, groupIdx);
      double explodeRatio = expl && highlightMode == HIGHLIGHT_EXPLODE ? highlightExplode
          : (k == 1 ? chart.getOffset(0, idx) : chart.getOffset(idx, groupIdx));
      if (dp != null) drawSlice((Graphics2D)g, chart.getSliceColor(idx), s, s-e, radiusX, radiusY, cx, cy, expl, explodeRatio, 2);
    }
    // Steps to the previous slice, wrapping from index 0 to the last one.
    idx--;
    if (idx == -1) idx = values.length-1;
    s = k == 1 ? startAngles[0][idx] : startAngles[idx][groupIdx];
    e = k == 1 ? endAngles[0][idx] : endAngles[idx][groupIdx];

    // Continues while the slice lies wholly in the left half, between -90 and -270 or the same
    // band shifted by -360. The first slice outside that band ends the pass.
    while ((s <= -90 && s > -270 && e <= -90 && e > -270)
        || (s <= -450 && s > -630 && e <= -450 && e > -630))
    {
      DataPoint dp =
          k == 1 ? chart.getDataPoint(0, idx) : chart.getDataPoint(idx, groupIdx);
      boolean expl = k == 1 ? chart.isHighlighted(0, idx) : chart.isHighlighted(idx, groupIdx);

      double explodeRatio = expl && highlightMode == HIGHLIGHT_EXPLODE ? highlightExplode
          : (k == 1 ? chart.getOffset(0, idx) : chart.getOffset(idx, groupIdx));
      if (dp != null) drawSlice((Graphics2D)g, chart.getSliceColor(idx), s, s-e, radiusX, radiusY, cx, cy, expl, explodeRatio, 0);

      idx--;
      if (idx == -1) idx = values.length-1;
      s = k == 1 ? startAngles[0][idx] : startAngles[idx][groupIdx];
      e = k == 1 ? endAngles[0][idx] : endAngles[idx][groupIdx];
    }
    idx = firstInVisibleArea+1;
    if (idx == values.length) idx = 0;
    s = k == 1 ? startAngles[0][idx] : startAngles[idx][groupIdx];
    e = k == 1 ? endAngles[0][idx] : endAngles[idx][groupIdx];

    // Walks clockwise from the slice after the top one while slices lie wholly in the right half,
    // [-90, 90] or [-450, -270].
    while ((s <= 90 && s >= -90 && e <= 90 && e >= -90)
        || (s <= -270 && s >= -450 && e <= -270 && e >= -450))
    {
      DataPoint dp =
          k == 1 ? chart.getDataPoint(0, idx) : chart.getDataPoint(idx, groupIdx);
      boolean expl = k == 1 ? chart.isHighlighted(0, idx) : chart.isHighlighted(idx, groupIdx);
      double explodeRatio = expl && highlightMode == HIGHLIGHT_EXPLODE ? highlightExplode
          : (k == 1 ? chart.getOffset(0, idx) : chart.getOffset(idx, groupIdx));
      if (dp != null) drawSlice((Graphics2D)g, chart.getSliceColor(idx), s, s-e, radiusX, radiusY, cx, cy, expl, explodeRatio, 1);
      idx++;
      if (idx == values.length) idx = 0;
      s = k == 1 ? startAngles[0][idx] : startAngles[idx][groupIdx];
      e = k == 1 ? endAngles[0][idx] : endAngles[idx][groupIdx];
    }
    // The bottom slice is painted last so that its front wall overlaps its neighbours.
    idx = lastInVisibleArea;
    s = k == 1 ? startAngles[0][idx] : startAngles[idx][groupIdx];
    e = k == 1 ? endAngles[0][idx] : endAngles[idx][groupIdx];
    if (idx != -1)
    {
      DataPoint dp = k == 1 ? chart.getDataPoint(0, idx) : chart.getDataPoint(idx, groupIdx);
      boolean expl = k == 1 ? chart.isHighlighted(0, idx) : chart.isHighlighted(idx, groupIdx);
      double explodeRatio = expl && highlightMode == HIGHLIGHT_EXPLODE ? highlightExplode
          : (k == 1 ? chart.getOffset(0, idx) : chart.getOffset(idx, groupIdx));
      if (dp != null) drawSlice((Graphics2D)g, chart.getSliceColor(idx), s, s-e, radiusX, radiusY, cx, cy, expl, explodeRatio, 3);
    }

    /* 조각 경계선 그리기 */
    boolean showBorder = chart.isBorderVisible();
    // Draws radial border lines for slices with no offset. Each such slice draws its end edge, and
    // draws its start edge only when the previous such slice was highlighted, so a shared edge is
    // drawn once. Angles are first rounded to whole degrees to line up with the integer angles
    // drawSlice passes to Arc2D. An explicit border colour wins; otherwise a shade of the slice
    // colour is used.
    if (showBorder)
    {
      boolean prevExpl = false;
      for (int i = 0;i<values.length;i++)
      {
        double s1 = k == 1 ? startAngles[0][i] : startAngles[i][groupIdx];
        double e1 = k == 1 ? endAngles[0][i] : endAngles[i][groupIdx];
        boolean expl = k == 1 ? chart.isHighlighted(0, i) : chart.isHighlighted(i, groupIdx);
        DataPoint dp = k == 1 ? chart.getDataPoint(0, i) : chart.getDataPoint(i, groupIdx);
        double explodeRatio = expl && highlightMode == HIGHLIGHT_EXPLODE ? highlightExplode
            : (k == 1 ? chart.getOffset(0, i) : chart.getOffset(i, groupIdx));
        if (explodeRatio == 0)
        {
          if (dp != null && dp.value != null && !dp.value.isNaN())
          {
            if (chart.getBorderColor() != null)
            {
              g.setColor(chart.getBorderColor());
            }
            else
            {
              g.setColor(shade(chart.getSliceColor(i)));
            }
            double startRadian = -Math.round(s1)*(Math.PI/180);
            int x1 = cx+(int)Math.round(Math.cos(startRadian)*(radiusX*0.5));
            int y1 = cy+(int)Math.round(Math.sin(startRadian)*(radiusY*0.5));
            double endRadian = -Math.round(e1)*(Math.PI/180);
            int x2 = cx+(int)Math.round(Math.cos(endRadian)*(radiusX*0.5));
            int y2 = cy+(int)Math.round(Math.sin(endRadian)*(radiusY*0.5));
            if (prevExpl) g.drawLine(cx, cy, x1, y1);
            g.drawLine(cx, cy, x2, y2);
          }
          prevExpl = expl;
        }
      }
    }

    /* 무늬 이름 표시 */
    boolean pieNameVisible = chart.isPieNameVisible();
    if (pieNameVisible)
    {
      // A single series has one pie, so groupIdx is 0 and the name comes from series 0; with
      // several series the pie is named after its category. The name is centred below the ellipse,
      // lowered further by the wall height in 3D. It uses chart.getLabelColor(groupIdx), or the
      // foreground colour.
      String label = (k == 1 ? chart.getSeriesName(groupIdx) : chart.getCategoryName(groupIdx));

      Font font = fontFor(strings[4]);
      if (label == null) return;
      if (label.trim().length() > 0)
      {
        Dimension dm = textSize(label, metricsFor(font));
        int x = cx-dm.width/2;
        int y = cy+radiusY/2+metrics.getHeight()-metrics.getDescent()+3;
        if (is3D)
        {
          int archHeight = (int)Math.round(radiusX*depthRatio*(depthAngle/90.0));
          y += archHeight;
        }
        Color color = chart.getLabelColor(groupIdx);
        if (color == null) color = chart.getForeground();
        g.setColor(color);
        drawText(g, label, x, y, dm, 0, 0, false);
      }
    }
  }

  private void drawSlice(Graphics2D g2, Color color, double curA, double swA, int rx, int ry, int cx, int cy, boolean expl, double explodeRatio, int side)
  {
    // Paints one slice. curA is its start angle and swA its clockwise extent (start minus end),
    // both in Arc2D degrees. An offset slice that is not the full circle first moves its center
    // along the mid-angle by explodeRatio/2 of the ellipse's width and height. Example: curA 90
    // and swA 60 put the mid-angle at 60, so the shift goes right (cos 0.5) and up (sin -0.866 on
    // screen).
    if (explodeRatio > 0 && swA < 360)
    {
      double tmp = (-curA+swA/2)*(Math.PI/180);
      cx += (int)Math.round(Math.cos(tmp)*(rx*(explodeRatio/2)));
      cy += (int)Math.round(Math.sin(tmp)*(ry*(explodeRatio/2)));
    }
    Point cp = new Point(cx, cy);
    int lx = cx-rx/2;
    int ly = cy-ry/2;
    // Both ends are rounded before the sweep is derived, so neighbouring slices share exact
    // integer edges with no gap. For example, curA 90.4 and swA 30.2 give start 90, end
    // round(60.2) = 60, and sweep -30.
    int startAngle = (int)Math.round(curA);
    int sweepAngle = (int)Math.round(curA-swA)-(int)Math.round(curA);
    // h is the 3D wall height in pixels, the same round(width*depthRatio*depthAngle/90) that
    // drawPie reserved.
    int h = (int)Math.round(rx*chart.getDepthRatio()*(chart.getDepthAngle()/90.0));

    GradientPaint line = null;
    GradientPaint arc = null;
    // Shaded mode uses gradients from a doubly darkened colour toward a tint. Otherwise both
    // gradient ends are the same darkened colour, so walls and outlines are flat.
    if (chart.isShaded())
    {
      arc = new GradientPaint(lx, 0, shade(shade(color)), (float)(lx+rx*0.66), 0, tint(color), true);
      line = new GradientPaint(lx, ly, shade(shade(color)), (float)lx+(float)(rx*1.5), (float)ly+(float)(ry*1.5), color);
    }
    else
    {
      arc = new GradientPaint(lx, 0, shade(color), (float)(lx+rx*0.66), 0, shade(color), true);
      line = new GradientPaint(lx, ly, shade(color), (float)lx+(float)(rx*1.5), (float)ly+(float)(ry*1.5), shade(color));
    }

    // A slice crossing both twelve and six o'clock spans the pie's full height, so it is split
    // between two passes. The first pass (side 2) paints its bottom face and back wall portion
    // without the top face. The last pass (side 3) paints the front wall portion and the top face
    // without the bottom face.
    boolean crossesTop = (startAngle >= 90 && startAngle+sweepAngle <= 90)
        || (startAngle >= -270 && startAngle+sweepAngle <= -270);
    boolean crossesBottom = (startAngle >= -450 && startAngle+sweepAngle <= -450)
        || (startAngle >= -90 && startAngle+sweepAngle <= -90);
    if (is3D)
    {
      if (!(crossesTop && crossesBottom) || side != 3)
      {
        //paint bottom arc
        Arc2D.Float bottomArc = new Arc2D.Float(lx, ly+h, rx, ry, startAngle, sweepAngle, Arc2D.PIE);
        Arc2D.Float bottomUnfilled = new Arc2D.Float(lx, ly+h, rx, ry, startAngle, sweepAngle, Arc2D.OPEN);
        g2.setPaint(arc);
        g2.fill(bottomArc);
        //paint bottom arc line
        if (chart.isBorderVisible())
        {
          if (chart.getBorderColor() != null)
          {
            g2.setColor(chart.getBorderColor());
            g2.draw(bottomUnfilled);
          }
          else
          {
            g2.setPaint(line);
            g2.draw(bottomArc);
          }
        }
        else
        {
          g2.setPaint(line);
          g2.draw(bottomUnfilled);
        }
      }

      // Brings the start into the range the wall tests expect: -400 becomes 320, and -100 becomes
      // 260.
      if (startAngle < -360)
      {
        startAngle += 720;
      }
      else
        if (startAngle < 0) startAngle += 360;

      //paint side walls
      if (crossesTop && crossesBottom)
      {
        // For a full-height slice, the wall is split at 180 or 0 degrees into the part painted
        // with the back pass (side 2) and the part painted last (side 3). Which split applies
        // depends on the quadrant where the normalised start lies. A half circle starting exactly
        // at 90 in the right-hand pass is drawn as two quarter walls.
        if (side == 2)
        {
          if (startAngle >= 270)
          {
            fillSegment(g2, lx, ly, rx, ry, cp, h, 180, (startAngle+sweepAngle)-180, arc, line, false, true);
          }
          else if (startAngle <= 90)
          {
            fillSegment(g2, lx, ly, rx, ry, cp, h, -180, (startAngle+sweepAngle)+180, arc, line, false, true);
          }
          else if (startAngle+sweepAngle <= -90)
          {
            fillSegment(g2, lx, ly, rx, ry, cp, h, startAngle, -startAngle, arc, line, true, false);
          }
        }
        else if (side == 3)
        {
          if (startAngle >= 270)
          {
            fillSegment(g2, lx, ly, rx, ry, cp, h, startAngle, 180-startAngle, arc, line, true, false);
          }
          else if (startAngle < 90)
          {
            fillSegment(g2, lx, ly, rx, ry, cp, h, startAngle, -180-startAngle, arc, line, true, false);
          }
          else if (startAngle+sweepAngle <= -90)
          {
            fillSegment(g2, lx, ly, rx, ry, cp, h, 0, startAngle+sweepAngle, arc, line, false, true);
          }
        }
        else if (side == 1 && startAngle == 90 && sweepAngle == -180)
        {
          fillSegment(g2, lx, ly, rx, ry, cp, h, 90, -90, arc, line, true, false);
          fillSegment(g2, lx, ly, rx, ry, cp, h, -90, 90, arc, line, true, false);
        }
      }
      else
      {
        // Any other slice gets its whole wall, with both cut faces allowed.
        fillSegment(g2, lx, ly, rx, ry, cp, h, startAngle, sweepAngle, arc, line, true, true);
      }
    }
    if (!(crossesTop && crossesBottom) || side != 2)
    {
      //paint top arc
      GradientPaint top;
      if (chart.isShaded())
      {
        top = new GradientPaint(lx, ly, shade(color), (float)lx+rx, (float)ly+ry, tint(color));
      }
      else
      {
        top = new GradientPaint(lx, ly, color, (float)lx+rx, (float)ly+ry, color);
      }
      Arc2D.Float topArc = new Arc2D.Float(lx, ly, rx, ry, startAngle, sweepAngle, Arc2D.PIE);
      Arc2D.Float topUnfilled = new Arc2D.Float(lx, ly, rx, ry, startAngle, sweepAngle, Arc2D.OPEN);
      g2.setPaint(top);
      g2.fill(topArc);
      g2.setPaint(line);
      if (chart.isBorderVisible())
      {
        if (chart.getBorderColor() != null)
        {
          g2.setColor(chart.getBorderColor());
          g2.draw(topUnfilled);
        }
        else
        {
          g2.setPaint(line);
          g2.draw(topArc);
        }
      }
      else
      {
        g2.setPaint(line);
        g2.draw(topUnfilled);
      }
    }
    // The dot and shade markers take screen-oriented angles, the negations of curA and swA. In
    // EXPLODE mode drawMarker paints nothing, because the slice itself was moved.
    if (expl)
    {
      drawMarker(g2, color, (int)Math.round(-curA), (int)Math.round(-swA), rx, ry, cx, cy, chart.getLabelMode());
    }
  }

  private void fillSegment(Graphics2D g2, int lx, int ly, int rx, int ry, Point centerPt,
      int h, float s, float e, GradientPaint arcPainter, GradientPaint linePainter, boolean showLeft, boolean showRight)
  {
    // Draws a slice's 3D wall for start s and signed extent e, where negative runs clockwise. The
    // wall has two cut faces from the center to the start and end rim points, each dropped by h+1,
    // and the curved outer band. Depending on its edge angle, each face is filled either before
    // the band or after it, so the band covers faces meant to be hidden.
    double leftAngleR = Math.toRadians(-s);
    double xLeft = lx+(Math.cos(leftAngleR)*0.5+0.5)*rx;
    double yLeft = ly+(Math.sin(leftAngleR)*0.5+0.5)*ry;
    double rStartAngleR = Math.toRadians(-s-e);
    double xRight = lx+(Math.cos(rStartAngleR)*0.5+0.5)*rx;
    double yRight = ly+(Math.sin(rStartAngleR)*0.5+0.5)*ry;
    GeneralPath leftPath = new GeneralPath();
    leftPath.moveTo(centerPt.x, centerPt.y+h+1);
    leftPath.lineTo(centerPt.x, centerPt.y);
    leftPath.lineTo((float)xLeft, (float)yLeft);
    leftPath.lineTo((float)xLeft, (float)yLeft+h+1.0F);
    leftPath.closePath();
    GeneralPath rightPath = new GeneralPath();
    rightPath.moveTo(centerPt.x, centerPt.y+h+1);
    rightPath.lineTo(centerPt.x, centerPt.y);
    rightPath.lineTo((float)xRight, (float)yRight);
    rightPath.lineTo((float)xRight, (float)yRight+h+1.0F);
    rightPath.closePath();
    g2.setPaint(linePainter);
    g2.drawLine(centerPt.x, centerPt.y, centerPt.x, centerPt.y+h);
    Color lineColor = linePainter.getColor2();
    g2.setPaint(shade(lineColor));
    if (showLeft && ((s > 270) || (s < 90))) g2.fill(leftPath);
    if (showRight && ((s+e > -270) && (s+e < -90) || (s+e > 90) && (s+e < 270)))
    {
      g2.fill(rightPath);
    }
    g2.setPaint(arcPainter);

    // The outer band is split where the slice passes the ellipse's rightmost point (0 or -360) or
    // leftmost point (180 or -180), so each fillArcBand call stays on one side. A vertical outline
    // is added at each crossed extreme to close the silhouette.
    boolean crossesRight = ((s >= 0) && (s+e <= 0)) || ((s >= -360) && (s+e <= -360));
    boolean crossesLeft = ((s >= -180) && (s+e <= -180)) || ((s >= 180) && (s+e <= 180));
    if (crossesRight && crossesLeft)
    {
      if (s <= 90)
      {
        fillArcBand(g2, lx, ly, rx, ry, h, s, -s, arcPainter, linePainter);
        fillArcBand(g2, lx, ly, rx, ry, h, -180, (s+e)+180, arcPainter, linePainter);
        fillArcBand(g2, lx, ly, rx, ry, h, 0, -180, arcPainter, linePainter);
      }
      else
      {
        fillArcBand(g2, lx, ly, rx, ry, h, 0, 180, arcPainter, linePainter);
        fillArcBand(g2, lx, ly, rx, ry, h, s, 180-s, arcPainter, linePainter);
        fillArcBand(g2, lx, ly, rx, ry, h, 0, s+e, arcPainter, linePainter);
      }
      g2.drawLine(lx, centerPt.y, lx-1, centerPt.y+h);
      g2.drawLine(lx+rx, centerPt.y, lx+rx, centerPt.y+h);
    }
    else
      if (crossesRight)
      {
        fillArcBand(g2, lx, ly, rx, ry, h, s, -s, arcPainter, linePainter);
        fillArcBand(g2, lx, ly, rx, ry, h, 0, s+e, arcPainter, linePainter);
        g2.drawLine(lx+rx, centerPt.y, lx+rx, centerPt.y+h);
      }
      else
        if (crossesLeft)
        {
          if (s <= 90)
          {
            fillArcBand(g2, lx, ly, rx, ry, h, s, 180+s, arcPainter, linePainter);
            fillArcBand(g2, lx, ly, rx, ry, h, -180, (s+e)+180, arcPainter, linePainter);
          }
          else
          {
            fillArcBand(g2, lx, ly, rx, ry, h, 180, (s+e)-180, arcPainter, linePainter);
            fillArcBand(g2, lx, ly, rx, ry, h, s, 180-s, arcPainter, linePainter);
          }
          g2.drawLine(lx, centerPt.y, lx-1, centerPt.y+h);
        }
        else
        {
          fillArcBand(g2, lx, ly, rx, ry, h, s, e, arcPainter, linePainter);
        }
    // Faces not filled before the band are filled now, in a darker shade of the line colour. The
    // straight vertical edges of the cut faces are drawn last.
    lineColor = linePainter.getColor2();
    g2.setPaint(shade(lineColor));
    if (showLeft && ((s > 90) && (s < 270))) g2.fill(leftPath);
    if (showRight && ((s+e > 270) || (s+e > -90) && (s+e < 90) || ((s+e < -270) && (s+e > -360)))) g2.fill(rightPath);
    g2.setPaint(linePainter);
    if (showLeft)
    {
      g2.drawLine((int)xLeft, (int)yLeft, (int)xLeft, (int)yLeft+h);
    }
    if (showRight)
    {
      g2.drawLine((int)xRight, (int)yRight, (int)xRight, (int)yRight+h);
    }
  }

  private void fillArcBand(Graphics2D g2, int lx, int ly, int rx, int ry, int h, float s, float e,
      Paint arcPainter, Paint linePainter)
  {
    // Fills the strip between the top rim arc (start s, extent e) and the same arc moved down by
    // h. The lower arc is traversed backwards (start s+e, extent -e) so the path closes into one
    // ring segment. Only the lower arc is outlined.
    GeneralPath pie = new GeneralPath();
    Arc2D.Float arc = new Arc2D.Float(lx, ly, rx, ry, s, e, Arc2D.OPEN);
    Point2D p = arc.getStartPoint();
    pie.moveTo((float)p.getX(), (float)p.getY());
    pie.append(arc, false);
    Arc2D.Float lowerArc = new Arc2D.Float(lx, ly+h, rx, ry, s+e, -e, Arc2D.OPEN);
    pie.append(lowerArc, true);
    pie.closePath();
    g2.setPaint(arcPainter);
    g2.fill(pie);
    g2.setPaint(linePainter);
    g2.draw(lowerArc);
  }

  private void drawMarker(Graphics g, Color color, double startAngle, double sweepAngle, int rx, int ry, int cx, int cy, int markerMode)
  {
    // startAngle and sweepAngle are in screen orientation, so the mid-angle is start - sweep/2.
    // DOT places a dot at 0.4 of the ellipse width from the center (80% of the way to the rim).
    // The dot is a sixteenth of each axis but at least 3 pixels, and it is bevelled with darker
    // arcs on one half and lighter ones on the other.
    if (markerMode == HIGHLIGHT_DOT)
    {
      double r = 0.4;
      double middleRadian = (startAngle-sweepAngle/2)*(Math.PI/180);
      int dotX = cx+(int)Math.round(Math.cos(middleRadian)*(rx*r));
      int dotY = cy+(int)Math.round(Math.sin(middleRadian)*(ry*r));
      int dotW = Math.max(rx/16, 3);
      int dotH = Math.max(ry/16, 3);
      int halfW = dotW/2;
      int halfH = dotH/2;

      g.setColor(shade(color));
      g.fillOval(dotX-halfW, dotY-halfH, dotW, dotH);
      g.setColor(shade(color));
      g.drawArc(dotX-halfW, dotY-halfH, dotW, dotH, 45, 180);
      g.setColor(shade(shade(color)));
      g.drawArc(dotX-halfW+1, dotY-halfH+1, dotW-2, dotH-2, 45, 180);
      g.setColor(color);
      g.drawArc(dotX-halfW+1, dotY-halfH+1, dotW-2, dotH-2, 45, -180);
      g.setColor(color.brighter());
      g.drawArc(dotX-halfW, dotY-halfH, dotW, dotH, 45, -180);
    }
    else
      if (markerMode == HIGHLIGHT_SHADE)
      {
        // SHADE fills a darker wedge at 70% of the pie's size, nudged a tenth of the width toward
        // the slice's middle. Negating the angles back gives fillArc the same convention the slice
        // was drawn with.
        double r = 0.7;
        double middleRadian = (startAngle-sweepAngle/2)*(Math.PI/180);
        int w = (int)Math.round(rx*r);
        int h = (int)Math.round(ry*r);
        int dotX = cx+(int)Math.round(Math.cos(middleRadian)*(rx*0.1));
        int dotY = cy+(int)Math.round(Math.sin(middleRadian)*(ry*0.1));

        dotX -= (int)Math.round(w/2.0);
        dotY -= (int)Math.round(h/2.0);
        g.setColor(shade(color));
        g.fillArc(dotX, dotY, w+1, h+1, -(int)Math.round(startAngle), (int)Math.round(sweepAngle));
      }
  }

  protected void paintLabel(Graphics graphics, String text, Rectangle rectangle, int groupIdx, int idx,
      Font font, FontMetrics metrics)
  {
    // Centers text at 0.3 of the pie width from the center along the slice's mid-angle, in a shade
    // of the slice colour. idx is the series and groupIdx the category; with one series, the
    // single pie's center and width are used. Nothing is drawn for null text or metrics,
    // out-of-range indices, or a missing center.
    int k = seriesCount();
    Point centerPt = centers[(k <= 1 ? 0 : groupIdx)];

    if (text == null || idx < 0 || idx >= seriesCount() || groupIdx < 0 || groupIdx >= getCategoryCount() ||
        metrics == null || centerPt == null)
    {
      return;
    }
    double midAngle = -((startAngles[idx][groupIdx]+endAngles[idx][groupIdx])/2);
    double ratio = 1.0;

    int radiusX = radii[(k != 1 ? groupIdx : 0)];
    if (is3D) ratio = ((double)(radiusX-(int)Math.round(radiusX*(chart.getDepthAngle()/90.0)))/(double)radiusX);
    double midAngleRadian = midAngle*(Math.PI/180);
    int x = centerPt.x+(int)Math.round(Math.cos(midAngleRadian)*radiusX*0.3);
    int y = centerPt.y+(int)Math.round(Math.sin(midAngleRadian)*radiusX*0.3*ratio);
    Dimension lb = textSize(text, metrics);
    int labelX = x-lb.width/2;
    int labelY = y-(lb.height/2-metrics.getAscent());
    Color color = shade(chart.getSliceColor((seriesCount() != 1 ? idx : groupIdx)));
    drawLabelText(graphics, text, labelX, labelY, lb, color, metrics);
  }

  private void drawLabels(Graphics g)
  {
    if (g == null) return;
    int k = seriesCount();
    int valuePos = chart.getItemLabelPosition();
    int dataPos = chart.getLabelPosition();
    int itemPos = chart.getItemLabelPosition();
    int seriesPos = chart.getSeriesLabelPosition();
    boolean valueVisible = chart.isItemLabelsVisible();
    boolean dataVisible = chart.isShowPercent();
    boolean itemVisible = chart.isItemLabelsVisible();
    boolean seriesVisible = chart.isSeriesLabelsEnabled();
    // Returns early unless some visible label kind uses a position other than 3, the position
    // hasLabelAt reports. Item labels count here only when there is more than one series.
    if (!((seriesVisible && seriesPos != 3) |
          (valueVisible && valuePos != 3) |
          (dataVisible && dataPos != 3) |
          (itemVisible && k > 1 && itemPos != 3)))
    {
      return;
    }

    Font font = fontFor(strings[1]);
    FontMetrics metrics = metricsFor(font);
    g.setFont(font);
    int groupCount = getCategoryCount();
    DataPoint dp;

    // Draws a label near the middle of each non-NaN slice, formatted with mode 0 and prefixed like
    // the other labels. Rim or leader labels are then added according to the position codes.
    for (int idx1 = 0;idx1<k;idx1++)
    {
      for (int idx2 = 0;idx2<groupCount;idx2++)
      {
        dp = chart.getDataPoint(idx1, idx2);
        if (dp == null || (dp.value == null) || dp.value.isNaN()) continue;
        String text = chart.formatLabel(idx1, idx2, 0, true, null);
        if (chart.isItemLabelsVisible() && text != null && text.length() > 0)
        {
          if (k <= 1) text = chart.getCategoryName(idx2)+strings[0]+text;
          else if (groupCount <= 1) text = chart.getSeriesName(idx1)+strings[0]+text;
          else text = chart.formatLabel(idx1, idx2, 3, true, null)+strings[0]+text;
        }
        drawLabelAt(g, text, idx1, idx2, font, metrics);
      }
    }
    boolean outsideLabels = (seriesVisible && seriesPos == 1) || (dataVisible && dataPos == 1) ||
        (itemVisible && itemPos == 1) || (valueVisible && valuePos == 1);
    boolean leaderLabels = (seriesVisible && seriesPos == 5) || (dataVisible && dataPos == 5) ||
        (itemVisible && itemPos == 5) || (valueVisible && valuePos == 5);
    if (outsideLabels && !leaderLabels) drawEdgeLabels(g);
    if (leaderLabels) drawLeaderLabels(g);
  }

  private void drawLabelAt(Graphics g, String text, int idx1, int idx2, Font font, FontMetrics metrics)
  {
    int k = seriesCount();
    Point centerPt = centers[(k <= 1 ? 0 : idx2)];
    if (centerPt == null) return;

    // Uses the same placement as labelPoint, but at 0.35 of the pie width (70% of the radius). The
    // text is always black, and there is no plot-bounds check.
    double angleStart = startAngles[idx1][idx2];
    double angleEnd = endAngles[idx1][idx2];
    double midAngle = -((angleStart+angleEnd)/2);
    double ratio = 1.0;

    int radiusX = radii[(k != 1 ? idx2 : 0)];
    double explodeOffset = 0;
    if (chart.isHighlighted(idx1, idx2) && (angleStart-angleEnd < 360) && chart.getLabelMode() == HIGHLIGHT_EXPLODE)
    {
      explodeOffset = radiusX*chart.getExplodeDistance()/2.0;
    }
    if (is3D) ratio = ((double)(radiusX-(int)Math.round(radiusX*(chart.getDepthAngle()/90.0)))/(double)radiusX);
    double midAngleRadian = midAngle*(Math.PI/180);
    int x = centerPt.x+(int)Math.round(Math.cos(midAngleRadian)*radiusX*0.35+Math.cos(midAngleRadian)*explodeOffset);
    int y = centerPt.y+(int)Math.round((Math.sin(midAngleRadian)*radiusX*0.35+Math.sin(midAngleRadian)*explodeOffset)*ratio);
    Dimension lb = textSize(text, metrics);
    int labelX = x-lb.width/2;
    int labelY = y-(lb.height/2-metrics.getAscent());
    g.setColor(Color.black);
    drawText(g, text, labelX, labelY, lb, 0, 0, false);
  }

  private void drawEdgeLabels(Graphics g)
  {
    Font font = fontFor(strings[2]);
    FontMetrics metrics = metricsFor(font);
    g.setFont(font);
    int groupCount = getCategoryCount();
    int k = seriesCount();
    // areas0 keeps each pie's first label rectangle and areas1 its most recently drawn one. A
    // label is drawn only if it overlaps neither, so a label crowding its neighbour or wrapping
    // back onto the first one is dropped. areas1 starts with negative sizes, so the first test
    // never finds an overlap.
    Rectangle areas0[] = new Rectangle[groupCount];
    Rectangle areas1[] = new Rectangle[groupCount];
    for (int i = 0;i<groupCount;i++)
    {
      areas1[i] = new Rectangle(-10, -10, -10, -10);
    }

    for (int idx1 = 0;idx1<k;idx1++)
    {
      for (int idx2 = 0;idx2<groupCount;idx2++)
      {
        DataPoint dp = chart.getDataPoint(idx1, idx2);
        if (dp == null || (dp.value == null) || dp.value.isNaN()) continue;
        Point centerPt = centers[(k <= 1 ? 0 : idx2)];
        if (centerPt == null) return;

        String text = chart.formatLabel(idx1, idx2, 1, true, null);
        if (chart.isItemLabelsVisible() && text != null && text.length() > 0)
        {
          if (k <= 1) text = chart.getCategoryName(idx2)+strings[0]+text;
          else if (groupCount <= 1) text = chart.getSeriesName(idx1)+strings[0]+text;
          else text = chart.formatLabel(idx1, idx2, 3, true, null)+strings[0]+text;
        }
        double angleStart = startAngles[idx1][idx2];
        double angleEnd = endAngles[idx1][idx2];
        double midAngle = -((angleStart+angleEnd)/2);
        double ratio = 1.0;
        int radiusX = radii[(k != 1 ? idx2 : 0)];
        if (is3D) ratio = ((double)(radiusX-(int)Math.round(radiusX*(chart.getDepthAngle()/90.0)))/(double)radiusX);
        double explodeOffset = 0;
        if (chart.isHighlighted(idx1, idx2) && (angleStart-angleEnd < 360) && chart.getLabelMode() == HIGHLIGHT_EXPLODE)
        {
          explodeOffset = radiusX*chart.getExplodeDistance()/2.0;
        }
        // The mid-angle is taken in screen degrees and normalised to [0, 360); because screen y
        // grows downward, 0 to 180 is the lower half. The anchor x, y lies on the rim (half the
        // width) plus any explode shift, raised by half the label height.
        double adjustedAngle = (midAngle+360)%360;
        double angleRadian = adjustedAngle*(Math.PI/180);
        Dimension lb = textSize(text, metrics);
        int x = centerPt.x+(int)Math.round(Math.cos(angleRadian)*radiusX*0.5+Math.cos(angleRadian)*explodeOffset);
        int y = centerPt.y+(int)Math.round((Math.sin(angleRadian)*radiusX*0.5+Math.sin(angleRadian)*explodeOffset)*ratio)-lb.height/2;
        // The label sits a further max(5% of the width, 10 px) outward and is anchored by octant
        // so it grows away from the pie. It extends right near 0 degrees, is centred near 90 or
        // 270, and extends left near 180, with matching vertical shifts. Example: at 300 degrees
        // (up and right) the label's left edge sits at the anchor and the label is lifted by half
        // its height.
        double labelOffset = Math.max(radiusX*0.05, 10);
        int labelY;
        int labelX;

        if ((adjustedAngle > 292.5) && (adjustedAngle <= 337.5))
        {
          labelX = (int)(x+labelOffset*Math.cos(angleRadian));
          labelY = (int)(y+(labelOffset*Math.sin(angleRadian)-lb.height/2));
        }
        else
          if ((adjustedAngle > 247.5) && (adjustedAngle <= 292.5))
          {
            labelX = (int)(x+(labelOffset*Math.cos(angleRadian)-lb.width/2));
            labelY = (int)(y+(labelOffset*Math.sin(angleRadian)-lb.height/2));
          }
          else
            if ((adjustedAngle > 202.5) && (adjustedAngle <= 247.5))
            {
              labelX = (int)(x+(labelOffset*Math.cos(angleRadian)-lb.width));
              labelY = (int)(y+(labelOffset*Math.sin(angleRadian)-lb.height/2));
            }
            else
              if ((adjustedAngle > 157.5) && (adjustedAngle <= 202.5))
              {
                labelX = (int)(x+(labelOffset*Math.cos(angleRadian)-lb.width));
                labelY = (int)(y+labelOffset*Math.sin(angleRadian));
              }
              else
                if ((adjustedAngle > 112.5) && (adjustedAngle <= 157.5))
                {
                  labelX = (int)(x+(labelOffset*Math.cos(angleRadian)-lb.width));
                  labelY = (int)(y+(labelOffset*Math.sin(angleRadian)+lb.height/2));
                }
                else
                  if ((adjustedAngle > 67.5) && (adjustedAngle <= 112.5))
                  {
                    labelX = (int)(x+(labelOffset*Math.cos(angleRadian)-lb.width/2));
                    labelY = (int)(y+(labelOffset*Math.sin(angleRadian)+lb.height/2));
                  }
                  else
                    if ((adjustedAngle > 22.5) && (adjustedAngle <= 67.5))
                    {
                      labelX = (int)(x+labelOffset*Math.cos(angleRadian));
                      labelY = (int)(y+(labelOffset*Math.sin(angleRadian)+lb.height/2));
                    }
                    else
                    {
                      labelX = (int)(x+labelOffset*Math.cos(angleRadian));
                      labelY = (int)(y+labelOffset*Math.sin(angleRadian));
                    }

        // In 3D, labels under the pie (between 7 and 173 degrees) are moved down by the wall
        // height so they clear the side wall.
        if (is3D && ((adjustedAngle > 7) && (adjustedAngle < 173)))
        {
          labelY += Math.round(radiusX*chart.getDepthRatio()*(chart.getDepthAngle()/90.0));
        }

        // Colour falls back from the pie's own label colour to the default label colour (index
        // -1), then to the foreground.
        Color color = chart.getLabelColor(k > 1 ? idx2 : 0);
        if (color == null) color = chart.getLabelColor(-1);
        if (color == null) color = chart.getForeground();
        g.setColor(color);

        Rectangle rcTmp = new Rectangle(labelX, labelY, lb.width, lb.height);
        Rectangle r0 = (k != 1 ? rcTmp.intersection(areas1[idx2]) : rcTmp.intersection(areas1[0]));
        boolean noOverlap = !((r0.width > 0) && (r0.height > 0));
        // The first label of a pie (category 0 for a single series, series 0 otherwise) skips the
        // comparison with areas0, which it then fills. areas0 is recorded even when that label was
        // not drawn.
        if (((k == 1) && (idx2 == 0)) || ((k > 1) && (idx1 == 0)) || ((k != 1 ? areas0[idx2] : areas0[0]) == null)) {}
        else
        {
          r0 = (k != 1 ? rcTmp.intersection(areas0[idx2]) : rcTmp.intersection(areas0[0]));
          noOverlap &= !((r0.width > 0) && (r0.height > 0));
        }
        if (noOverlap)
        {
          drawText(g, text, labelX, labelY+metrics.getAscent(), lb, 0, 0, false);
          if (k == 1) areas1[0] = rcTmp;
          else areas1[idx2] = rcTmp;
        }
        if ((k == 1) && (idx2 == 0)) areas0[0] = rcTmp;
        else
          if ((k > 1) && (idx1 == 0)) areas0[idx2] = rcTmp;
      }
    }
  }

  private void drawLeaderLabels(Graphics g)
  {
    // Draws labels in columns left and right of each pie, joined to the slice rims by leader
    // lines. For each pie it computes rim points and column positions, splits the labels by side
    // in top-to-bottom order, and lets arrangeLabels spread them vertically before drawing lines
    // and text. Returns at once unless some visible label kind uses position 5.
    boolean labelVisible = (chart.isSeriesLabelsEnabled() && (chart.getSeriesLabelPosition() == 5)) ||
        (chart.isShowPercent() && (chart.getLabelPosition() == 5)) ||
        (chart.isItemLabelsVisible() && (chart.getItemLabelPosition() == 5)) ||
        (chart.isItemLabelsVisible() && (chart.getItemLabelPosition() == 5));
    if (!labelVisible)
    {
      return;
    }

    Font font = fontFor(strings[5]);
    FontMetrics metrics = metricsFor(font);
    g.setFont(font);
    int varCount = seriesCount();
    int groupCount = getCategoryCount();

    // One series gives a single pie whose slices are categories; several series give one pie per
    // category whose slices are series.
    int outerLoop = varCount <= 1 ? 1 : groupCount;
    int innerLoop = varCount <= 1 ? groupCount : varCount;
    for (int groupIdx = 0;groupIdx<outerLoop;groupIdx++)
    {
      Point centerPt = centers[groupIdx];
      if (centerPt == null) continue;
      String[] labels = new String[innerLoop];
      Dimension[] labelDims = new Dimension[innerLoop];
      Point[] labelPositions = new Point[innerLoop];
      Point[] startPositions = new Point[innerLoop];
      double[] arcMidAngles = new double[innerLoop];

      for (int idx2 = 0;idx2<innerLoop;idx2++)
      {
        double startAngle = 0, endAngle = 0;
        if (seriesCount() == 1)
        {
          startAngle = startAngles[0][idx2];
          endAngle = endAngles[0][idx2];
        }
        else
        {
          startAngle = startAngles[idx2][groupIdx];
          endAngle = endAngles[idx2][groupIdx];
        }
        double midAngleDegree = -((startAngle+endAngle)/2);
        arcMidAngles[idx2] = midAngleDegree;
        DataPoint dp = (outerLoop == 1 ? (varCount <= 1 ? chart.getDataPoint(0, idx2) :
            chart.getDataPoint(idx2, 0)) : chart.getDataPoint(idx2, groupIdx));

        if (dp != null && (dp.value != null) && !dp.value.isNaN())
        {
          if (outerLoop == 1)
          {
            if (varCount <= 1)
            {
              labels[idx2] = chart.formatLabel(0, idx2, 5, true, null);
              if (chart.isItemLabelsVisible() && labels[idx2] != null && labels[idx2].length() > 0)
              {
                labels[idx2] = chart.getCategoryName(idx2)+strings[0]+labels[idx2];
              }
            }
            else
            {
              labels[idx2] = chart.formatLabel(idx2, 0, 5, true, null);
              if (chart.isItemLabelsVisible() && labels[idx2] != null && labels[idx2].length() > 0)
              {
                labels[idx2] = chart.getSeriesName(idx2)+strings[0]+labels[idx2];
              }
            }
          }
          else
          {
            labels[idx2] = chart.formatLabel(idx2, groupIdx, 5, true, null);
            if (chart.isItemLabelsVisible() && labels[idx2] != null && labels[idx2].length() > 0)
            {
              labels[idx2] = chart.formatLabel(idx2, groupIdx, 3, true, null)+strings[0]+labels[idx2];
            }
          }
          double ratio = 1.0;
          int radiusX = radii[(outerLoop != 1 ? groupIdx : 0)];
          if (is3D) ratio = (double)(radiusX-(int)Math.round(radiusX*(chart.getDepthAngle()/90.0)))/radiusX;
          boolean expl = false;
          if (varCount == 1) expl = chart.isHighlighted(0, idx2);
          else expl = chart.isHighlighted(idx2, groupIdx);

          double explodeOffset = 0;
          if (expl && (startAngle-endAngle < 360) && chart.getLabelMode() == HIGHLIGHT_EXPLODE)
          {
            explodeOffset = radiusX*chart.getExplodeDistance()/2.0;
          }
          // Negative mid-angles get 360 added; the value is still in degrees here despite the
          // variable name and is converted to radians on the next line.
          double angleRadian = midAngleDegree+(midAngleDegree < 0 ? 360 : 0);
          angleRadian = angleRadian*(Math.PI/180);
          labelDims[idx2] = textSize(labels[idx2], metrics);
          // The rim point the leader line starts from lies half the width plus any explode shift
          // out from the center, with the vertical part flattened by the 3D ratio.
          double edgeX = centerPt.x+(radiusX/2.0+explodeOffset)*Math.cos(angleRadian);
          double edgeY = centerPt.y+((radiusX+2)/2.0+explodeOffset)*Math.sin(angleRadian)*ratio;
          int labelX;
          // Slices whose screen mid-angle lies in [90, 270) or [450, 630) point left. Their
          // label's right edge sits labelGap left of the rim; every other label starts labelGap
          // right of it. labelY is a baseline that centres the text on the rim point's height.
          if (((arcMidAngles[idx2] >= 90) && (arcMidAngles[idx2] < 270)) ||
              ((arcMidAngles[idx2] >= 450) && (arcMidAngles[idx2] < 630)))
          {
            labelX = centerPt.x-radiusX/2-labelGap-labelDims[idx2].width;
          }
          else
          {
            labelX = centerPt.x+radiusX/2+labelGap;
          }
          int labelY = (int)(edgeY-labelDims[idx2].height/2.0+metrics.getAscent());
          startPositions[idx2] = new Point((int)edgeX, (int)edgeY);
          labelPositions[idx2] = new Point(labelX, labelY);
        }
      }

      // (mid + 90) % 360 measures clockwise from twelve o'clock on screen, since -90 points
      // straight up. l becomes the labelled slice nearest after the top, and r the one furthest
      // round, just before the top on the left.
      int l = 0;
      for (int n = innerLoop-1;n>=0;--n)
      {
        if ((labels[n] != null) &&
            ((arcMidAngles[n]+90)%360 < (arcMidAngles[l]+90)%360)) l = n;
      }
      int r = 0;
      for (int n = 0;n<innerLoop;n++)
      {
        if ((labels[n] != null) &&
            ((arcMidAngles[n]+90)%360 > (arcMidAngles[r]+90)%360)) r = n;
      }
      String[] rlabels = new String[innerLoop];
      String[] llabels = new String[innerLoop];
      Dimension[] rlabelDims = new Dimension[innerLoop];
      Dimension[] llabelDims = new Dimension[innerLoop];
      Point[] rlabelPositions = new Point[innerLoop];
      Point[] llabelPositions = new Point[innerLoop];
      Point[] rstartPositions = new Point[innerLoop];
      Point[] lstartPositions = new Point[innerLoop];
      double[] rlabelAngles = new double[innerLoop];
      double[] llabelAngles = new double[innerLoop];
      int rNum = 0;
      int lNum = 0;

      // Walks forward, clockwise, from l, collecting labelled right-half slices in top-to-bottom
      // order and skipping empty strings. l stops advancing at the first slice in the left half,
      // so no slice past it is collected.
      for (int n = 0;n<innerLoop;n++)
      {
        double rcompareA = arcMidAngles[l];
        if (!((rcompareA < -90 || (rcompareA >= 90)) && (rcompareA < 270.0 || (rcompareA >= 450.0))))
        {
          if ((labels[l] != null) && !labels[l].equals(""))
          {
            rlabels[rNum] = labels[l];
            rlabelPositions[rNum] = labelPositions[l];
            rlabelDims[rNum] = labelDims[l];
            rstartPositions[rNum] = startPositions[l];
            rlabelAngles[rNum] = arcMidAngles[l];
            rNum++;
          }
          l = l != innerLoop-1 ? l+1 : 0;
        }
      }
      // Walks backward, counterclockwise on screen, from r, collecting left-half labels from top
      // to bottom, the order arrangeLabels expects.
      for (int n = 0;n<innerLoop;n++)
      {
        double lcompareA = arcMidAngles[r];
        if (!((lcompareA < 90 || (lcompareA >= 270)) && (lcompareA < 450 || (lcompareA >= 630))))
        {
          if ((labels[r] != null) && !labels[r].equals(""))
          {
            llabels[lNum] = labels[r];
            llabelPositions[lNum] = labelPositions[r];
            llabelDims[lNum] = labelDims[r];
            lstartPositions[lNum] = startPositions[r];
            llabelAngles[lNum] = arcMidAngles[r];
            lNum++;
          }
          r = r != 0 ? r-1 : innerLoop-1;
        }
      }
      // arrangeLabels moves the shared Point objects in place and may null entries it cannot fit;
      // the drawing loops skip those.
      arrangeLabels(groupIdx, rlabelPositions, rlabelDims, rstartPositions, centerPt, rNum, metrics);
      arrangeLabels(groupIdx, llabelPositions, llabelDims, lstartPositions, centerPt, lNum, metrics);

      Color color = chart.getLabelColor(groupIdx);
      if (color == null) color = chart.getLabelColor(-1);
      if (color == null) color = chart.getForeground();
      g.setColor(color);

      for (int i = 0;i<rNum;i++)
      {
        if (rlabelPositions[i] == null) continue;
        int lineStartX = rstartPositions[i].x+2;
        int lineStartY = rstartPositions[i].y+1;
        int lineEndX = rlabelPositions[i].x-2;
        int lineEndY = rlabelPositions[i].y-metrics.getAscent()+rlabelDims[i].height/2+1;
        double labelAngle = rlabelAngles[i]*(Math.PI/180);

        // When the label lies further from the center vertically than the rim point, the line runs
        // from the rim along the slice's mid-angle to the label's height, then horizontally. The
        // run is dy / tan(angle), kept between 0 and the horizontal span less half the gap; at 45
        // degrees a 30-pixel drop gives a 30-pixel run. Lines are drawn only when the label lies
        // right of the rim point.
        if (((lineStartY > centerPt.y) && (lineEndY > lineStartY)) ||
            ((lineStartY <= centerPt.y) && (lineEndY < lineStartY)))
        {
          int x = lineStartX+Math.max(Math.min((int)((lineEndY-lineStartY)/Math.tan(labelAngle)),
              lineEndX-lineStartX-labelGap/2), 0);
          int y = lineEndY;
          if (lineEndX > lineStartX)
          {
            g.drawLine(lineEndX, lineEndY, x, y);
            g.drawLine(x, y, lineStartX, lineStartY);
          }
        }
        else
        {
          // Otherwise the line is a three-part elbow: horizontal from the label, then a diagonal,
          // then a short horizontal into the rim point. That last part is a third of the distance
          // from the rim point to the pie's rightmost x.
          int w = (radii[groupIdx]/2-(lineStartX-centerPt.x))/3;
          int x = Math.max(lineStartX, lineEndX-labelGap/2);
          int dx = lineStartX+Math.max(0, w);
          if (lineEndX > lineStartX)
          {
            g.drawLine(lineEndX, lineEndY, x, lineEndY);
            g.drawLine(x, lineEndY, dx, lineStartY);
            g.drawLine(dx, lineStartY, lineStartX, lineStartY);
          }
        }
        drawText(g, rlabels[i], rlabelPositions[i].x, rlabelPositions[i].y,
            rlabelDims[i], 0, 0, false);
      }
      // Left-hand labels mirror the right-hand case: the line meets the label's right edge, min
      // and max swap, and lines are drawn only when the label ends left of the rim point.
      for (int i = 0;i<lNum;i++)
      {
        if (llabelPositions[i] == null) continue;
        int labelRight = llabelPositions[i].x+llabelDims[i].width;
        int circleEnd = lstartPositions[i].x;
        int labelMidY = llabelPositions[i].y-metrics.getAscent()+llabelDims[i].height/2+1;
        int circleY = lstartPositions[i].y+1;
        double labelAngle = llabelAngles[i]*(Math.PI/180);

        if (((circleY > centerPt.y) && (labelMidY > circleY)) ||
            ((circleY <= centerPt.y) && (labelMidY < circleY)))
        {
          int x = circleEnd+Math.min(Math.max((int)((labelMidY-circleY)/Math.tan(labelAngle)),
              labelRight-circleEnd+labelGap/2), 0);
          int y = labelMidY;
          if (circleEnd > labelRight)
          {
            g.drawLine(labelRight, labelMidY, x, y);
            g.drawLine(x, y, circleEnd, circleY);
          }
        }
        else
        {
          int w = (radii[groupIdx]/2-(centerPt.x-circleEnd))/3;
          int x = Math.min(circleEnd, labelRight+labelGap/2);
          int dx = circleEnd-Math.max(0, w);
          if (circleEnd > labelRight)
          {
            g.drawLine(labelRight, labelMidY, x, labelMidY);
            g.drawLine(x, labelMidY, dx, circleY);
            g.drawLine(dx, circleY, circleEnd, circleY);
          }
        }
        drawText(g, llabels[i], llabelPositions[i].x, llabelPositions[i].y,
            llabelDims[i], 0, 0, false);
      }
    }
  }

  private void arrangeLabels(int idx, Point[] labelPt, Dimension[] labelSizes, Point[] startPt, Point centerPt, int size, FontMetrics metrics)
  {
    // Spreads the labels of one column vertically. Positions arrive in top-to-bottom order as
    // baselines; the first is kept below the cell's top and the last above its bottom. textHeight
    // is the column's total height with 10-pixel spacing. availability is the pie's drawn height
    // (flattened height plus half the wall in 3D), centred on the pie.
    if (labelPt == null || labelSizes == null || startPt == null || size < 1)
    {
      return;
    }
    int maxY = Math.max(labelPt[0].y, cellBounds[idx].y+metrics.getAscent());
    labelPt[0].y = maxY;
    int minY = Math.min(labelPt[size-1].y, cellBounds[idx].y+cellBounds[idx].height-labelSizes[size-1].height+metrics.getAscent());
    labelPt[size-1].y = minY;
    int textHeight = labelSizes[0].height;
    for (int n = 1;n<size;n++)
    {
      textHeight += labelSizes[n].height+10;
    }
    int availability = radii[idx];
    if (is3D)
    {
      int ratioHeight = (int)Math.round(radii[idx]*chart.getDepthRatio()*(chart.getDepthAngle()/90.0));
      availability = (int)Math.round(radii[idx]*scaleRatio+ratioHeight/2);
    }
    int startY = centerPt.y-availability/2;
    // When the labels fit beside the pie, each label is compared with the one above it.
    // availableSpace counts the free room above so far. An overlap that room can absorb pushes
    // earlier labels up one by one until it is used up; otherwise later labels are pushed down and
    // the room is reset. Example: heights 15 at baselines 100 and 110 give a gap of 110 - 115 - 10
    // = -15; with 40 pixels free above, the first label moves up to 85.
    if (textHeight <= availability)
    {
      int availableSpace = labelPt[0].y-(startY+metrics.getAscent());
      for (int i = 1;i<size;i++)
      {
        int gap = (labelPt[i].y-(labelPt[i-1].y+labelSizes[i-1].height))-10;
        if (gap > 0)
        {
          availableSpace += gap;
        }
        else if (gap < 0)
        {
          if (-gap < availableSpace)
          {
            availableSpace += gap;
            for (int n = i;n>0;n--)
            {
              if (n == 1) gap += labelPt[n-1].y-(startY+metrics.getAscent());
              else gap += (labelPt[n-1].y-(labelPt[n-2].y+labelSizes[n-2].height))-10;
              labelPt[n-1].y = labelPt[n].y-labelSizes[n-1].height-10;
              if (gap >= 0) break;
            }
          }
          else
          {
            for (int n = 1;n<=i;n++)
            {
              labelPt[n].y = labelPt[n-1].y+labelSizes[n-1].height+10;
            }
            availableSpace = 0;
          }
        }
      }
    }
    else
    {
      /* 셀에 들어가지 않는 레이블은 가운데부터 번갈아 숨기다 */
      int visibleLabelCount = size;
      // When the labels are too tall for the pie, they are hidden from the middle outward on
      // alternating sides until the rest fit the cell height; for five labels the order is index
      // 2, 3, 1, 4. If they already fit the cell, none is hidden. The remaining labels are then
      // spaced 10 pixels apart and centred in the cell.
      while (textHeight > cellBounds[idx].height)
      {
        int drop = visibleLabelCount/2;
        if (visibleLabelCount%2 == 1) drop = size-drop;
        labelPt[size-drop] = null;
        textHeight -= labelSizes[size-drop].height+10;
        visibleLabelCount--;
      }
      int offset = (cellBounds[idx].height-textHeight)/2;
      int y = cellBounds[idx].y+metrics.getAscent()+offset;
      for (int n = 0;n<size;n++)
      {
        if (labelPt[n] != null)
        {
          labelPt[n].y = y;
          y = y+labelSizes[n].height+10;
        }
      }
    }
  }

  public DataPoint itemAt(Point point)
  {
    if (point == null) return null;
    // Resolves a point to a data point: first whatever the base view finds, then a legend entry,
    // then a slice of a pie. The chosen series and category are recorded in selectedSeries and
    // selectedCategory, or both are set to -1.
    selectedCategory = -1;
    selectedSeries = -1;
    DataPoint item = super.itemAt(point);
    int k = seriesCount(), groupCount = getCategoryCount();
    if (item == null)
    {
      int idx = legend.itemAt(point, legendArea);
      if (idx > -1)
      {
        // With a single series, a legend style that differs from strings[6] and direct labels off,
        // a legend row maps to category idx of series 0, and the returned point's category is set
        // to -1. A row past the categories yields no item, so the slice test below still runs.
        // Otherwise a DataPoint with index -1 and category idx is returned.
        if (k <= 1 && !chart.legendStyle.equals(strings[6]) && !chart.directLabels)
        {
          if (idx < groupCount)
          {
            item = chart.getDataPoint(0, idx);
            if (item != null) item.setCategory(-1);
          }
          else
          {
            if (idx >= groupCount)
            {
              idx = -1;
            }
            else
            {
              item = chart.getDataPoint(0, idx);
            }
          }
        }
        else
        {
          item = new DataPoint(-1);
          item.setCategory(idx);
        }
      }
    }
    if (item == null)
    {
      int idx = -1;
      // Finds the pie whose narrowed bounds contain the point, then translates the caller's Point
      // in place so it is relative to that pie's center; hoverPoint later receives this translated
      // point. In 3D the y offset is stretched by width / flattened height, so the ellipse becomes
      // a circle.
      for (int n = 0;sliceBounds != null && n<sliceBounds.length;n++)
      {
        Rectangle slice = sliceBounds[n];
        if ((slice != null) && slice.contains(point))
        {
          idx = n;
          break;
        }
      }
      if (idx >= 0)
      {
        point.x -= centers[idx].x;
        point.y -= centers[idx].y;
        if (is3D)
        {
          int radius = radii[idx];
          double scale = (double)radius/(radius-(int)Math.round(radius*(chart.getDepthAngle()/90.0)));
          point.y = (int)Math.round(point.y*scale);
        }

        // atan2 works in screen orientation; negating yields Arc2D degrees in (-180, 180]. Values
        // in (90, 180] move to (-270, -180], so the result lies in the same (-270, 90] window as
        // unrotated slices. A point up and to the left, (-1, -1), gives 135 and then -225. The
        // ±360 tests below catch rotated slices.
        double angle = -(Math.atan2(point.y, point.x)*(180/Math.PI));
        /* 각도를 조각 각도와 같은 범위로 맞추다 */
        if ((angle > 90) && (angle <= 180))
        {
          angle = -360+angle;
        }
        double wedgeAngle = 0;
        double sliceEnd = 0;
        double sliceStart = 0;
        if (k == 1)
        {
          for (int i = 0;i<groupCount;i++)
          {
            sliceStart = startAngles[0][i];
            sliceEnd = endAngles[0][i];
            if (((angle <= sliceStart) && (angle > sliceEnd)) ||
                (((angle-360) <= sliceStart) && ((angle-360) > sliceEnd)) ||
                (((angle+360) <= sliceStart) && ((angle+360) > sliceEnd)))
            {
              item = chart.getDataPoint(0, i);
              wedgeAngle = (sliceStart+sliceEnd)/2;
              break;
            }
          }
        }
        else
        {
          for (int i = 0;i<k;i++)
          {
            sliceStart = startAngles[i][idx];
            sliceEnd = endAngles[i][idx];
            if (((angle <= sliceStart) && (angle > sliceEnd)) ||
                (((angle-360) <= sliceStart) && ((angle-360) > sliceEnd)) ||
                (((angle+360) <= sliceStart) && ((angle+360) > sliceEnd)))
            {
              item = chart.getDataPoint(i, idx);
              wedgeAngle = (sliceStart+sliceEnd)/2;
              break;
            }
          }
        }
        if (item != null && item.isHighlighted() && chart.getLabelMode() == HIGHLIGHT_EXPLODE)
        {
          /* 분리된 조각은 이동된 중심을 기준으로 다시 검사하다 */
          double tmp = wedgeAngle*(Math.PI/180);
          // A slice pushed out in EXPLODE mode is retested from its moved center; if the point
          // falls outside the slice's angle range from there, the click misses.
          double explodeRatio = chart.getExplodeDistance();
          point.x = (int)(point.x-Math.cos(tmp)*radii[idx]*0.5*explodeRatio);
          point.y = (int)(point.y+Math.sin(tmp)*radii[idx]*0.5*explodeRatio);

          angle = -(Math.atan2(point.y, point.x)*(180/Math.PI));
          if ((angle > 90) && (angle <= 180))
          {
            angle = -360+angle;
          }
          if ((angle > sliceStart || angle <= sliceEnd) && (sliceEnd <= sliceStart || (angle > sliceStart && angle < sliceEnd)))
          {
            return null;
          }
        }
        // Finally the point must lie within half the stored width of the center it is measured
        // from; otherwise the click misses every slice.
        double distance = Math.sqrt(point.x*point.x+point.y*point.y);
        if (distance > radii[idx]/2)
          return null;
      }
    }
    if (item != null)
    {
      selectedSeries = item.getIndex();
      selectedCategory = item.getCategory();
      hoverPoint = point;
    }
    else
      selectedSeries = selectedCategory = -1;
    return item;
  }

  protected void handleMouseEvent(AWTEvent event)
  {
    int varCount = seriesCount();
    switch (event.getID())
    {
      // On press: hit tests the point and remembers which pie to rotate, pie 0 for a single series
      // and otherwise the hit item's index. It also stores the pointer's angle around that pie's
      // center in Arc2D degrees. A press that hits nothing stores NaN, so dragging does nothing.
      case MouseEvent.MOUSE_PRESSED:
        DataPoint item = itemAt(((MouseEvent)event).getPoint());
        dragIndex = 0;
        if (varCount != 1 && item != null) dragIndex = item.getIndex();
        if (dragIndex != -1)
        {
          int x = ((MouseEvent)event).getX();
          int y = ((MouseEvent)event).getY();
          x = x-centers[dragIndex].x;
          dragAngle = -(Math.atan2(y-centers[dragIndex].y, x)*(180/Math.PI));
          if (item == null) dragAngle = Double.NaN;
        }
        dragTime = System.currentTimeMillis();
        break;

      case MouseEvent.MOUSE_DRAGGED:
        int x = ((MouseEvent)event).getX();
        int y = ((MouseEvent)event).getY();
        if (new Double(dragAngle).isNaN()) return;
        if (dragIndex != -1)
        {
          x = x-centers[dragIndex].x;
          double angle = -(Math.atan2(y-centers[dragIndex].y, x)*(180/Math.PI));
          double delta = (angle-dragAngle);
          // Rotation advances in 2-degree steps: the change is cut to an even amount toward zero
          // and added to chart.angles. The sum is then shifted by -360 and reduced modulo 360,
          // which keeps a rotation that was in (-360, 0] inside that range; rotation 0 and a
          // 7-degree move give 6, then -354. Moves under 2 degrees accumulate, because dragAngle
          // is kept until the threshold is reached.
          if (Math.abs(delta) >= 2)
          {
            chart.angles[dragIndex] += (delta-(delta%2));
            chart.angles[dragIndex] -= 360;
            chart.angles[dragIndex] %= 360;
            dragAngle = angle;
          }
        }
        // Drags lasting more than 150 ms turn off smooth rendering; each drag event marks the
        // chart dirty and repaints it.
        if ((System.currentTimeMillis()-dragTime) > 150) chart.smoothRendering = false;
        chart.dirty = true;
        chart.repaint();
        break;
    }
  }

  protected boolean hasLabelAt(int idx)
  {
    // Reports whether any visible label kind uses position 3, or whether percentages use 3 or 4.
    // idx is not consulted, so the answer is the same for every slice.
    int valuePos = chart.getItemLabelPosition();
    int dataPos = chart.getLabelPosition();
    int itemPos = chart.getItemLabelPosition();
    int seriesPos = chart.getSeriesLabelPosition();
    return ((chart.isItemLabelsVisible() && valuePos == 3)
        | (chart.isShowPercent() && (dataPos == 3 || dataPos == 4))
        | (chart.isItemLabelsVisible() && itemPos == 3)
        | (chart.isSeriesLabelsEnabled() && seriesPos == 3));
  }

  private List arcPoints(int cx, int cy, int w, int h, int angle, int arc)
  {
    List ret = new ArrayList();
    // Returns [x, y] pairs for an elliptical arc inside the box with top-left (cx, cy) and size w
    // x h. The box center comes first, then rim points every 10 degrees from angle to angle + arc,
    // plus one at the exact end. A negative arc becomes the equal positive arc ending where the
    // original started: angle 90 with arc -60 becomes angle 390 with arc 60.
    int mx = cx+w/2;
    int my = cy+h/2;
    ret.add(new int[]{mx, my});

    double rx = (double)w/2d;
    double ry = (double)h/2d;
    if (arc < 0)
    {
      angle = 360+angle+arc;
      arc = Math.abs(arc);
    }
    int last = angle+arc;
    double a;
    int b;
    boolean second = false;
    for (int i = angle;i<=last;)
    {
      if (i == 90)
      {
        ret.add(new int[]{mx, my-(int)ry});
      }
      else if (i == 270)
      {
        ret.add(new int[]{mx, my+(int)ry});
      }
      else
      {
        // For angle i, the rim point lies on the ray of slope tan(i): x = ±rx*ry / sqrt(rx²tan² +
        // ry²), negative between 90 and 270, and y = -x*tan(i) because screen y grows downward.
        // With w = h = 100 at 45 degrees this gives x = 35 after truncation and the point (mx +
        // 35, my - 35). The angles 90 and 270 are handled separately because the tangent is
        // unbounded there.
        a = Math.tan(Math.PI*i/180);
        b = (int)Math.sqrt(Math.pow(rx, 2)*Math.pow(ry, 2)/(Math.pow(rx, 2)*Math.pow(a, 2)+Math.pow(ry, 2)));
        if (i > 90 && i < 270) b = -b;
        ret.add(new int[]{b+mx, my-(int)(b*a)});
      }
      i += 10;
      // After stepping past the end once, i is clamped to the end so the final point is exact; the
      // flag prevents a second clamp, so the loop then ends.
      if (i >= last && !second)
      {
        i = last;
        second = true;
      }
    }
    return ret;
  }
}

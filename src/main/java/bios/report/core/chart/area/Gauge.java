package bios.report.core.chart.area;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JFrame;

/**
 * Vertical gauge component with tick-marks, a needle indicator and a title.
 */
public class Gauge extends Component
{
  private double minimum;

  private double maximum;

  private double value;

  private Font titleFont;

  private Font labelFont;

  private Color trackColor=Color.lightGray;

  private Color needleColor;

  private Color markerColor=Color.red;

  private int lineCount=1;

  protected int barWidth;

  private double majorTick = 2.0f;

  private double minorTick = 10.0f;

  private String title;

  private transient Image offscreenImage;

  private Dimension offscreenSize;

  private transient Graphics offscreenGraphics;

  private static String[] strings;

  /** Creates new gauges
   */
  public Gauge()
  {
    super();
    barWidth = 100;
    title=strings[1];
    minimum=0.0f;
    maximum=100.0f;
    titleFont=new Font(strings[2],Font.PLAIN,12);
    labelFont=new Font(strings[2],Font.PLAIN,10);
    minimum=0.0f;
    maximum=100.0f;
    minorTick=10f;
    value=0.0f;
  }

  /* draws the gauge */
  protected void drawGauge(Graphics g)
  {
    int flag = AreaFlags.mode;
    // Get the actual width and height of this component.
    int w = super.getBounds().width;
    int h = super.getBounds().height;

    int _yTickStart = (int) (h*0.7);
    int _yLabelStart = (int) (h*0.85);
    int _trackLen = _yTickStart - h/10;

    barWidth = _trackLen/10;

    int bulbDiameter = (int)(barWidth*1.5);
    int rad = bulbDiameter / 2;

    // Center the linewidth horizontally
    int _offsetX = w / 2 - barWidth/2;

    // Draw gauge frame.
    int margin = w / 50;
    Rectangle bounds = super.getBounds();
    g.setColor(super.getBackground());
    g.fillRect(bounds.x,bounds.y,bounds.width,bounds.height);

    g.setColor(trackColor);
    g.fill3DRect(margin,
                 margin,
                 w - margin*2,
                 h - margin*2,
                 true);

    // Draw the main indictor body
    g.setColor(needleColor);

    g.fillRoundRect( _offsetX, _yTickStart - _trackLen - barWidth, barWidth, _trackLen + barWidth*2, barWidth, barWidth);

    // Draw the bulb at the bottom of the indicator body
    g.fillOval(_offsetX + barWidth/2 - rad, _yTickStart, bulbDiameter, bulbDiameter);

    g.setColor(super.getForeground());
    g.setFont(labelFont);

    double py = 0.0f;
    // A non-zero mode skips the tick-marks and draws only the first needle line
    int halfLineCount = majorTick > 0.0 ? 1 : majorTick == 0.0 ? 0 : -1;
    if (flag == 0)
    {
      // Draw the major tick-marks
      if (majorTick > 0.0)
      {
        double d = majorTick*_trackLen/(maximum - minimum);
        for (double y=minimum;y<=maximum;y+=majorTick)
        {
          int tickY = _yTickStart-(int)py;
          py +=d;
          g.drawLine(_offsetX+barWidth+3,tickY,_offsetX+barWidth+5,tickY);
        }
        py = 0.0f;
      }

      // Draw and label the minor tick-marks
      if (minorTick > 0.0)
      {
        double d = minorTick*_trackLen/(maximum - minimum);

        for (double y=minimum;y<=maximum;y+=minorTick)
        {
          int tickY = _yTickStart-(int)py;
          py += d;
          g.drawLine(_offsetX+barWidth+3,tickY,_offsetX+barWidth+8,tickY);

          String sy = String.valueOf(y);

          sy = sy.substring(0,sy.indexOf('.')+2);

          if (new Double(sy).doubleValue() < minimum)
          {
            sy = String.valueOf((int)y)+strings[0];
          } else if (new Double(sy).doubleValue() > maximum){
            sy = String.valueOf((int)y)+strings[0];
          }
          g.drawString(sy,_offsetX+barWidth+10,tickY);
        }
      }

      g.setColor(markerColor);

      halfLineCount = lineCount/2;
    }

    for (int i=0;i<lineCount;i++)
    {
      double _valueOffset = value-minimum;
      g.drawLine(_offsetX + barWidth/2 +  i - halfLineCount, _yTickStart + 5,
                 _offsetX + barWidth/2 +  i - halfLineCount, _yTickStart - (int)(_valueOffset*_trackLen/(maximum - minimum)));
      if(flag != 0)
      {
        return;
      }
    }
    g.setColor(super.getForeground());

    g.setFont(titleFont);
    FontMetrics fm = g.getFontMetrics();
    int titleWidth = fm.stringWidth(title);
    g.drawString(title,w/2-titleWidth/2,_yLabelStart);

  }

  /* Sets maximum and minimum again. This will cause a repaint to occur.
   */
  public void setRange(int min, int max)
  {
    minimum = min;
    maximum = max;

    super.repaint();
  }

  /* Sets needle indictor value. This will cause a repaint to occur
     *
     * @param val new value for gauge indicator.
     */
  public void setValue(double val)
  {
    value = val;
    if (value < minimum)
    {
      value = minimum;
    }
    if (value > maximum)
    {
      value = maximum;
    }
    super.repaint();
  }

  /* Sets the width of the indictor needle.
   */
  public void setLineCount(int count)
  {
    lineCount = count;
    super.repaint();
  }

  /* Gets the width of the indictor needle.
   */
  public int getLineCount()
  {
    return lineCount;
  }

  /* Set minimum value of gauge range.
   */
  public void setMinimum(double min)
  {
    minimum=min;
  }

  /* Set maximum value of gauge range.
   */
  public void setMaximum(double max)
  {
    maximum=max;
  }

  /* Gets minimum value of gauge range.
   */
  public double getMinimum()
  {
    return minimum;
  }

  /* Gets maximum value of gauge range.
   */
  public double getMaximum()
  {
    return maximum;
  }

  /* Gets the actual value of the gauge indicator
   */
  public double getValue()
  {
    return value;
  }

  /* Sets the color of the gauge track (area in which the indicator needle moves).
   */
  public void setTrackColor(Color c)
  {
    trackColor = c;
    super.repaint();
  }

  /* Gets the color of the gauge track (area in which the indicator needle moves).
   */
  public Color getTrackColor()
  {
    return trackColor;
  }

  /**
   * Gets the gauge marker color
   * @return gauge marker color
   */
  public Color getMarkerColor()
  {
    return markerColor;
  }

  /* Sets the gauge marker color.
   */
  public void setMarkerColor(Color val)
  {
    markerColor=val;
  }

  /* Sets the color of the gauge needle indicator.
   */
  public void setNeedleColor(Color c)
  {
    needleColor = c;
    super.repaint();
  }

  /* Gets the color of the gauge needle indicator.
   */
  public Color getNeedleColor()
  {
    return needleColor;
  }

  /* Set gauge title.
     */
  public void setTitle (String title)
  {
    this.title = title;
    super.repaint();
  }

  /* Set title font.
     */
  public void setTitleFont (Font f)
  {
    titleFont = f;
    super.repaint();
  }

  /* Get title font.
     */
  public Font getTitleFont ()
  {
    return titleFont;
  }

  /* Set label font.
     */
  public void setLabelFont (Font f)
  {
    labelFont = f;
    super.repaint();
  }

  /* Gets label font.
     */
  public Font getLabelFont ()
  {
    return labelFont;
  }

  /* Set major tick value.
     */
  public void setMajorTick(double major)
  {
    majorTick = major;
    super.repaint();
  }

  /* Gets major tick value.
     */
  public double getMajorTick()
  {
    return majorTick;
  }

  /* Set bar width.
     */
  public void setBarWidth(int width)
  {
    barWidth = width;
    super.repaint();
  }

  /* Gets bar width.
     */
  public int getBarWidth()
  {
    return barWidth;
  }

  /* Set minor tick value.
     */
  public void setMinorTick (double minor)
  {
    minorTick = minor;
    super.repaint();
  }

  /* Gets minor tick value.
     */
  public double getMinorTick ()
  {
    return minorTick;
  }
  /*
     * Override of Component.paint(). Uses a double buffering
     * technique to reduce visual artefacts.
     */
  public synchronized void paint(Graphics g)
  {
    Dimension d = super.getSize();

    if (offscreenImage==null
    ||d.width!=offscreenSize.width
    ||d.height!=offscreenSize.height)
    {
      offscreenImage = super.createImage(d.width,d.height);
      offscreenSize=d;
    }

    if (offscreenImage==null)
    {
      offscreenGraphics=g;
    }
    else
    {
      offscreenGraphics=offscreenImage.getGraphics();
    }
    drawGauge(offscreenGraphics);
    if (offscreenImage!=null)
    {
      g.drawImage(offscreenImage,0,0,null);
      offscreenGraphics.dispose();
    }
  }

  /* Override of Component.update(); paints directly without clearing
     * the background first.
     */
  public void update(Graphics g)
  {
    paint(g);
  }

  /**
   * Decodes a string literal by XOR with a five-value rotating key.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length == 0) return encoded;
    int ii=0;
    do {
      char ch = chars[ii];
      chars[ii] =
      (char) (ch^(ii%5==0?0x31:(ii%5==1?0x7d:(ii%5==2?0x5b:(ii%5==3?0x62:0x2b)))));
      ii++;
    } while (ii<chars.length);
    return new String(chars).intern();
  }
  static {
    String[] decoded = new String[3];
    decoded[0] = decode("");
    decoded[1] = decode("");
    decoded[2] = decode("");
    strings = decoded;
  }
  public static void showDemo(String[] args)
  {
    JFrame frame = new JFrame();
    Gauge gauge = new Gauge();
    gauge.setSize(100,220);
    gauge.setTrackColor(Color.white);
    gauge.setNeedleColor(Color.blue);
    gauge.setMajorTick(2);
    gauge.setMaximum(100);
    gauge.setMinimum(0);
    gauge.setValue(20);
    gauge.setMarkerColor(Color.black);

    frame.getContentPane().add(gauge);
    frame.setSize(120, 260);

    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.show();
  }
}

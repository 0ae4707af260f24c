package bios.report.core.chart;

import java.awt.Color;
import java.io.Serializable;

/**
 * Global options for graphical chart element.
 */
public class ChartOptions implements Serializable
{
  /** No data drawing mode */
  public static final int MODE_NONE = 0;

  /** Line drawing mode */
  public static final int MODE_LINE = 1;

  /** Bar drawing mode */
  public static final int MODE_BAR = 2;

  /** Area drawing mode */
  public static final int MODE_AREA = 3;

  private boolean enabled;

  private int thickness;

  private int type=MODE_LINE;

  private boolean filled;

  private String[] names;

  private Color[] colors;

  private String[] tooltips;

  private String[] labels;

  private Color[] highlights;

  /**
   * Creates new chart options object
   */
  public ChartOptions()
  {
  }

  /**
   * Sets human-readable names
   * @param names human-readable names
   */
  public void setNames(String[] names)
  {
    this.names=names;
  }

  /**
   * Returns human-readable names
   * @return names human-readable name
   */
  public String[] getNames()
  {
    return names;
  }

  /**
   * Sets drawing mode.
   * @param mode drawing mode as one of <code>bios.report.core.chart.ChartOptions.MODE_NONE</code>, <code>bios.report.core.chart.ChartOptions.MODE_LINE</code>,
   *             <code>bios.report.core.chart.ChartOptions.MODE_BAR</code> or <code>bios.report.core.chart.ChartOptions.MODE_AREA</code>
   * @exception IllegalArgumentException in the case mode is invalid
   */
  public void setType(int mode)
  {
    if(mode!=type)
    {
      if(mode==MODE_AREA||mode==MODE_BAR||mode==MODE_NONE||mode==MODE_LINE)
      {
        type=mode;
      }
      else
      {
        throw new IllegalArgumentException(strings[0]);
      }
    }
  }

  /**
   * Returns current drawing mode
   * @return mode drawing mode
   */
  public int getType()
  {
    return type;
  }

  /**
   * Depending on drawing mode sets thickness
   * of line or bar drawing or any other item size.
   * @param thickness thickness or size of drawing objects.
   */
  public void setThickness(int thickness)
  {
    this.thickness=Math.max(0,thickness);
  }

  /**
   * Returns thickness
   * @return thickness
   */
  public int getThickness()
  {
    return thickness;
  }

  /**
   * Sets filled or unfilled drawing of chart primitives
   * @param fill filled or unfilled
   */
  public void setFilled(boolean fill)
  {
    if(fill!=filled)
    {
      filled=fill;
    }
  }

  /**
   * Returns filled or unfilled drawing mode
   * @return fill mode: <code>true</code> - filled mode, <code>false</code> - unfilled
   */
  public boolean isFilled()
  {
    return filled;
  }

  /**
   * Sets enabled or disabled chart.
   * @param enable <code>true</code> - enable, <code>false</code> - disable.
   */
  public void setEnabled(boolean enable)
  {
    if(enable!=enabled)
    {
      enabled=enable;
    }
  }

  /**
   * Returns enabled/disabled state of chart
   * @return enabled/disabled state of chart
   */
  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * Sets colors used for drawing
   * @param colors array of colors
   */
  public void setColors(Color[] colors)
  {
    this.colors=colors;
  }

  /**
   * Returns array of colors used for drawing
   * @return array of colors used for drawing
   */
  public Color[] getColors()
  {
    return colors;
  }

  /**
   * Sets tooltips
   * @param tooltips tooltips
   */
  public void setTooltips(String[] tooltips)
  {
    this.tooltips=tooltips;
  }

  /**
   * Returns tooltips
   * @return tooltips
   */
  public String[] getTooltips()
  {
    return tooltips;
  }

  /**
   * Returns tooltip at specified index
   * @param index index
   * @return tooltip or <code>null</code>
   */
  public String getTooltip(int index)
  {
    if(tooltips!=null&&index>=0
    &&index<tooltips.length
    &&!strings[1].equals(tooltips[index]))
    {
      return tooltips[index];
    }
    return null;
  }

  /**
   * Sets color at specified index
   * @param index color index
   * @param color drawing color
   */
  public void setColor(int index,Color color)
  {
    if(colors==null)
    {
      colors=new Color[index+1];
    }
    if(index>=colors.length)
    {
      Color[] newArray=new Color[index+1];
      System.arraycopy(colors,0,newArray,0,colors.length);
      colors=newArray;
    }
    colors[index]=color;
  }

  /**
   * Returns drawing color at specified index
   * @param index color index
   * @return color
   */
  public Color getColor(int index)
  {
    if(colors!=null&&index>=0
    &&index<colors.length
    &&colors[index]!=null)
    {
      return colors[index];
    }
    return null;
  }

  /**
   * Sets highlight color for the specified index
   * @param index highlight color index
   * @param highlight highlight color
   */
  public void setHighlight(int index,Color highlight)
  {
    if(highlights==null)
    {
      highlights=new Color[index+1];
    }
    if(index>=highlights.length)
    {
      Color[] newArray=new Color[index+1];
      System.arraycopy(highlights,0,newArray,0,highlights.length);
      highlights=newArray;
    }
    highlights[index]=highlight;
  }

  /**
   * Returns highlight color at specified index
   * @param index highlight color index
   * @return highlight color or <code>null</code> if not set
   */
  public Color getHighlight(int index)
  {
    if(highlights!=null&&index>=0
    &&index<highlights.length
    &&highlights[index]!=null)
    {
      return highlights[index];
    }
    return null;
  }

  /**
   * Labels could be added only to make some axis human readable by a set of labels.
   * Set a label at specified index. Overwrite old lable at this index if it exists.
   * If indexed beyond array range, extends array range.
   * If indexed beyand 1000 was doing nothing.
   * @param index label index
   * @param label label name
   */
  public void setLabel(int index,String label)
  {
    boolean alternate=ChartFlags.alternate;
    if(alternate||(index>=0))
    {
      if((index<1000))
      {
        if(alternate||labels==null)
        {
          labels=new String[index+1];
        }
        if(alternate||(index>=labels.length))
        {
          String[] newArray=new String[alternate?index+labels.length:index+1];
          System.arraycopy(labels,0,newArray,0,labels.length);
          labels=newArray;
        }
        labels[index]=label;
      }
    }
  }

  /**
   * Returns label at specified position.
   * Returns <code>null</code> if index out of range.
   * @param index label index
   * @return label at specified position or <code>null</code>
   */
  public String getLabel(int index)
  {
    if(labels!=null&&index>=0&&index<labels.length)
    {
      return labels[index];
    }
    return null;
  }

  // the legend's names for the settings above
  public boolean isLegendVisible() { return isEnabled(); }

  public int getLegendPosition() { return getType(); }

  public int getLegendColumns() { return getThickness(); }

  public boolean isLegendReversed() { return isFilled(); }

  public Color getLegendColor(int index) { return getColor(index); }

  public String getLegendImage(int index) { return getLabel(index); }

  private static String[] strings;

  /**
   * Decodes a string literal by XOR with a five-value rotating key.
   */
  private static String decode(String encoded)
  {
    char[] chars=encoded.toCharArray();
    if(chars.length==0) return encoded;
    int i=0;
    do
    {
      char c=chars[i];
      chars[i]=(char)(c^(i%5==0?0x3e:(i%5==1?0xb:(i%5==2?0x5d:(i%5==3?0x53:0x41)))));
      i++;
    }
    while(i<chars.length);
    return new String(chars).intern();
  }

  static
  {
    String[] decoded=new String[2];
    decoded[0]=decode("");
    decoded[1]=decode("");
    strings=decoded;
  }
}

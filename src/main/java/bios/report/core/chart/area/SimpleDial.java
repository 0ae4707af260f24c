/*
 * A multi-series chart drawn by an AreaRenderer, which asks it for each series' stack ratio and
 * fill state; these come from the inherited series scale and series enabled flag.
 */
package bios.report.core.chart.area;

import bios.report.core.chart.MultiSeriesChart;

public class SimpleDial extends MultiSeriesChart
{
  public SimpleDial()
  {
    // Defaults are one series, length 5, y value 100, and x value 0 through the next constructor.
    this(1,5,100);
  }

  public SimpleDial(int seriesCount,int listLength,double yvalue)
  {
    this(seriesCount,listLength,yvalue,0d);
  }

  public SimpleDial(int seriesCount,int listLength,double yvalue,double xvalue)
  {
    super(seriesCount,listLength,yvalue,xvalue);
    // Every constructor ends here, so each instance gets this renderer.
    renderer = new AreaRenderer(this);
  }

  // what the area renderer asks of its chart
  public double getStackRatio(int set)
  {
    return getSeriesScale(set);
  }

  public boolean isFilled(int set)
  {
    return isSeriesEnabled(set);
  }

  public void setShadowMode(boolean on)
  {
  }
}

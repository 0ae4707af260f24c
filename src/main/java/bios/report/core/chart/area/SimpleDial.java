package bios.report.core.chart.area;

import bios.report.core.chart.MultiSeriesChart;

public class SimpleDial extends MultiSeriesChart
{
  public SimpleDial()
  {
    this(0x1,0x5,100);
  }

  public SimpleDial(int seriesCount,int listLength,double yvalue)
  {
    this(seriesCount,listLength,yvalue,0d);
  }

  public SimpleDial(int seriesCount,int listLength,double yvalue,double xvalue)
  {
    super(seriesCount,listLength,yvalue,xvalue);
    renderer = new AreaRenderer(this);
  }

  // what the area renderer asks of its chart
  public double getStackRatio(int set) { return getSeriesScale(set); }

  public int getStackWidth() { return getSeriesCount(); }

  public boolean isFilled(int set) { return isSeriesEnabled(set); }

  public boolean showsMarker(int set, int index) { return isMarkerShown(set, index); }

  public boolean showsMarkers(int set) { return hasMarkers(set); }

  public boolean connectsGaps(int set) { return isGapInterpolated(set); }

  private boolean shadowMode;

  public void setShadowMode(boolean on)
  {
    shadowMode = on;
  }
}

package bios.report.core.chart;

import java.util.Vector;

/**
 * The data of one or more chart views: a value point for each series and
 * category, and the names of both. The views that share a model follow its
 * size changes.
 */
public class ChartModel {

    /** the points, by series and then by category */
    private DataPoint[][] points = new DataPoint[0][0];

    private int categoryCount;

    private String[] seriesNames = new String[0];

    private String[] categoryNames = new String[0];

    /** the views that show this model */
    private Vector views = new Vector();

    public ChartModel(int seriesCount, int categoryCount) {
        setSize(seriesCount, categoryCount);
    }

    public int getSeriesCount() {
        return points.length;
    }

    public int getCategoryCount() {
        return categoryCount;
    }

    public void setSeriesCount(int count) {
        setSize(count, categoryCount);
    }

    public void setCategoryCount(int count) {
        setSize(points.length, count);
    }

    /**
     * Changes the number of series and categories. Points that stay keep
     * their values; the views are told of the new size.
     */
    public void setSize(int seriesCount, int categoryCount) {
        seriesCount = Math.max(0, seriesCount);
        categoryCount = Math.max(0, categoryCount);
        DataPoint[][] newPoints = new DataPoint[seriesCount][categoryCount];
        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                if (i < points.length && j < this.categoryCount) {
                    newPoints[i][j] = points[i][j];
                } else {
                    newPoints[i][j] = new DataPoint(j);
                    newPoints[i][j].setCategory(i);
                }
            }
        }
        points = newPoints;
        this.categoryCount = categoryCount;
        seriesNames = resize(seriesNames, seriesCount);
        categoryNames = resize(categoryNames, categoryCount);
        for (int i = 0; i < views.size(); i++) {
            ((ChartStats) views.elementAt(i)).updateDataSize();
        }
    }

    private static String[] resize(String[] names, int length) {
        String[] newNames = new String[length];
        System.arraycopy(names, 0, newNames, 0, Math.min(length, names.length));
        return newNames;
    }

    /**
     * Returns the point of a series and category, or <code>null</code> if
     * either index is out of range.
     */
    public DataPoint getDataPoint(int series, int category) {
        if (series < 0 || series >= points.length || category < 0
                || category >= categoryCount) {
            return null;
        }
        return points[series][category];
    }

    /**
     * @exception IllegalArgumentException if either index is out of range
     */
    public void setValue(int series, int category, double value) {
        DataPoint point = getDataPoint(series, category);
        if (point == null) {
            throw new IllegalArgumentException();
        }
        point.setValue(value);
    }

    /**
     * @exception IllegalArgumentException if the series is out of range
     */
    public DataPoint[] getSeriesData(int series) {
        if (series < 0 || series >= points.length) {
            throw new IllegalArgumentException();
        }
        return (DataPoint[]) points[series].clone();
    }

    public String getSeriesName(int series) {
        return series >= 0 && series < seriesNames.length ? seriesNames[series] : null;
    }

    public void setSeriesName(int series, String name) {
        if (series >= 0 && series < seriesNames.length) {
            seriesNames[series] = name;
        }
    }

    public String getCategoryName(int category) {
        return category >= 0 && category < categoryNames.length ? categoryNames[category] : null;
    }

    public void setCategoryName(int category, String name) {
        if (category >= 0 && category < categoryNames.length) {
            categoryNames[category] = name;
        }
    }

    public String[] getSeriesNames() {
        return (String[]) seriesNames.clone();
    }

    public String[] getCategoryNames() {
        return (String[]) categoryNames.clone();
    }

    void addView(ChartStats view) {
        views.addElement(view);
    }

    void removeView(ChartStats view) {
        views.removeElement(view);
    }
}

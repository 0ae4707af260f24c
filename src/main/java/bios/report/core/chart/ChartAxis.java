package bios.report.core.chart;

import java.awt.Rectangle;

/**
 * The value scale of a chart: the range of each value axis, which grows to
 * take in the data of the series drawn on it, and its direction.
 */
public class ChartAxis {

    /** the chart whose values this axis scales */
    ChartStats host;

    private double[] maxValues = {100};
    private double[] minValues = {0};
    private double[] defaultMaxValues = {100};
    private double[] defaultMinValues = {0};

    private boolean reversed;

    public ChartAxis(ChartStats host) {
        this.host = host;
    }

    public void setMaxValue(int axis, double value) {
        maxValues = set(maxValues, axis, value);
    }

    public void setMinValue(int axis, double value) {
        minValues = set(minValues, axis, value);
    }

    public void setDefaultMaxValue(int axis, double value) {
        defaultMaxValues = set(defaultMaxValues, axis, value);
    }

    public void setDefaultMinValue(int axis, double value) {
        defaultMinValues = set(defaultMinValues, axis, value);
    }

    private double[] set(double[] values, int axis, double value) {
        if (axis >= values.length) {
            double[] newValues = new double[axis + 1];
            System.arraycopy(values, 0, newValues, 0, values.length);
            values = newValues;
        }
        values[axis] = value;
        return values;
    }

    /** Returns the largest value of an axis: the set one, or a larger data value. */
    public double getMaxValue(int axis) {
        double max = axis < maxValues.length ? maxValues[axis] : maxValues[0];
        return Math.max(max, host.maxStackedValue(axis));
    }

    /** Returns the smallest value of an axis: the set one, or a smaller data value. */
    public double getMinValue(int axis) {
        double min = axis < minValues.length ? minValues[axis] : minValues[0];
        return Math.min(min, host.minStackedValue(axis));
    }

    /** Returns the number of value axes. */
    public int getAxisCount() {
        return Math.max(maxValues.length, minValues.length);
    }

    /** Puts the largest values at the bottom (or left) of the axis. */
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public boolean isReversed() {
        return reversed;
    }

    /** Sets the number of categories of the chart's data. */
    public void setCategoryCount(int count) {
        host.dataModel.setCategoryCount(count);
    }

    public int getCategoryCount() {
        return host.dataModel.getCategoryCount();
    }

    /** Restores the default range of each axis. */
    void reset() {
        maxValues = (double[]) defaultMaxValues.clone();
        minValues = (double[]) defaultMinValues.clone();
        reversed = false;
    }

    /**
     * Converts a value into its pixel position in a plot rectangle: from the
     * bottom up for a chart with upright bars, else from left to right.
     */
    public int toPixel(int axis, double value, Rectangle r) {
        double start = reversed ? getMaxValue(axis) : getMinValue(axis);
        double end = reversed ? getMinValue(axis) : getMaxValue(axis);
        double f = (value - start) / (end - start);
        if (host.getDirection() == 1) {
            return (int) Math.round(r.y + r.height - f * r.height);
        }
        return (int) Math.round(r.x + f * r.width);
    }
}

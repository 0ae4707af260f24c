package bios.report.core.chart;

import java.awt.Color;
import java.io.Serializable;

/**
 * 차트에서 사용할 데이터
 */
@SuppressWarnings("serial")
public class DataPoint implements Serializable
{

    protected Double            value;             // data point value.
    protected String            label;                 // data point label.
    Color                       color;                  // data point color.
    private int                 category;
    private int                 index;
    Object                      data;
    private boolean             selected;
    
    private static String[]     texts;

    // decodes the two fallback texts used by toString
    static
    {
        final String[] strings = new String[2];
        final char[] first = "".toCharArray();
        int pos = 0;
        boolean checkEnd = first.length != 1;
        while (true)
        {
            if (!checkEnd)
            {
                final char c = first[pos];
                int key;
                switch (pos % 5)
                {
                    case 0:
                        key = 1;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 48;
                        break;
                    case 3:
                        key = 106;
                        break;
                    default:
                        key = 58;
                        break;
                }
                first[pos] = (char) (c ^ key);
                pos++;
                checkEnd = true;
                continue;
            }
            if (first.length <= pos)
            {
                break;
            }
            checkEnd = false;
        }
        strings[0] = new String(first).intern();
        final char[] second = "".toCharArray();
        pos = 0;
        checkEnd = second.length != 1;
        while (true)
        {
            if (!checkEnd)
            {
                final char c = second[pos];
                int key;
                switch (pos % 5)
                {
                    case 0:
                        key = 1;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 48;
                        break;
                    case 3:
                        key = 106;
                        break;
                    default:
                        key = 58;
                        break;
                }
                second[pos] = (char) (c ^ key);
                pos++;
                checkEnd = true;
                continue;
            }
            if (second.length <= pos)
            {
                break;
            }
            checkEnd = false;
        }
        strings[1] = new String(second).intern();
        DataPoint.texts = strings;
    }

    /**
     * Constructs a data point with none value.
     * @param index
     *            index of the data point.
     */
    public DataPoint(final int index)
    {
        this.index = index;
    }

    /**
     * Constructs a data point with supplied value.
     * @param index
     *            index of the data point.
     * @param value
     *            value of the data point.
     */
    public DataPoint(final int index, final double value)
    {
        this.index = index;
        this.value = new Double(value);
    }

    /**
     * Constructs a data point with supplied value, label, and data.
     * @param index
     *            index of the data point.
     * @param value
     *            value of the data point.
     * @param label
     *            label of the data point.
     * @param data
     *            data object of the data point.
     */
    public DataPoint(final int index, final double value, final String label, final Object data)
    {
        this.index = index;
        this.value = new Double(value);
        this.label = label;
        this.data = data;
    }

    /**
     * Sets value, label and data of the DataPoint.
     * @param value
     *            value of the data point.
     * @param label
     *            label of the data point.
     * @param data
     *            data object of the data point.
     */
    public void set(final double value, final String label, final Object data)
    {
        this.value = new Double(value);
        this.label = label;
        this.data = data;
    }

    /**
     * Sets value of the DataPoint.
     * @param value
     *            value of the data point.
     */
    public void setValue(final double value)
    {
        this.value = new Double(value);
    }

    /**
     * Gets value of the DataPoint.
     * @return long value of the DataPoint.
     */

    public long getLongValue()
    {
        if (this.value != null)
        {
            return this.value.longValue();
        }
        return 0L;
    }

    /**
     * Gets value of the DataPoint.
     * @return double value of the DataPoint.
     */

    public double getValue()
    {
        if (this.value != null)
        {
            return this.value;
        }
        return Double.NaN;
    }

    /**
     * Determines whether the point has a value that is set and not NaN.
     * 
     * @return true: if data point has value; otherwise; false.
     */
    public boolean hasValue()
    {
        return this.value != null && !this.value.isNaN();
    }

    /**
     * Clears value of the DataPoint.
     */
    public void clearValue()
    {
        this.value = null;
    }

    /**
     * Sets label of the DataPoint.
     * @param label
     *            label of the DataPoint.
     */

    public void setLabel(final String label)
    {
        this.label = label;
    }

    /**
     * Gets label of the DataPoint.
     * @return label of the DataPoint.
     */
    public String getLabel()
    {
        return this.label;
    }

    /**
     * Sets color of the DataPoint.
     * @param color 
     * 			  Color of the data point.
     */
    public void setColor(final Color color)
    {
        this.color = color;
    }
    
    public void setIndex(final int index)
    {
        this.index = index;
    }

    /**
     * Gets index of the DataPoint.
     * @return index of the DataPoint.
     */
    public int getIndex()
    {
        return this.index;
    }

    /**
     * Sets category index of the DataPoint.
     * @param category
     *            Category index of the DataPoint.
     */

    public void setCategory(final int category)
    {
        this.category = category;
    }

    /**
     * Gets category index of the DataPoint.
     * 
     * @return Category index of the DataPoint.
     */
    public int getCategory()
    {
        return this.category;
    }

    /**
     * Gets data of the DataPoint.
     * @return data of the DataPoint.
     */
    public Object getData()
    {
        return this.data;
    }

    /**
     * Sets boolean value of the DataPoint's IsSelected state.
     * 
     * @param selected
     *            IsSelected state of the DataPoint.
     * @return the new IsSelected state of the DataPoint.
     */
    public boolean setSelected(final boolean selected)
    {
        this.selected = selected;
        return this.selected;
    }

    /**
     * Gets boolean value of the DataPoint's IsSelected state.
     * @return IsSelected state of the DataPoint.
     */
    public boolean isSelected()
    {
        return this.selected;
    }

    /**
     * Sets DataPoint selected state to reverse.
     * 
     * @return IsSelected state of the DataPoint.
     */
    public boolean toggleSelected()
    {
        this.selected = !this.selected;
        return this.selected;
    }

    // the renderers' names for the members above
    public double doubleValue() { return getValue(); }

    public double getDisplayValue() { return getValue(); }

    public boolean isHighlighted() { return isSelected(); }

    /**
     * Gets a string representation of the value of this DataPoint.
     * @return a string representation of this DataPoint.
     */
    public String toString()
    {
        if (this.label != null && this.value != null)
        {
        	StringBuffer sb = new StringBuffer();
            return sb.append(this.category).append("").append(this.index).append(" ").append(this.label).append(" ").append(
                this.value.doubleValue()).toString();
        }
        else if (this.value != null)
        {
        	StringBuffer sb = new StringBuffer();
            return sb.append(this.category).append("").append(this.index).append(" ").append(DataPoint.texts[1]).append(
                this.value.doubleValue()).toString();
        }
        else if (this.label != null)
        {
        	StringBuffer sb = new StringBuffer();
            return sb.append(this.category).append("").append(this.index).append(" ").append(this.label).toString();
        }
        else
        {
        	StringBuffer sb = new StringBuffer();
            return sb.append(this.category).append("").append(this.index).append(" ").append(DataPoint.texts[0]).toString();
        }
    }

}

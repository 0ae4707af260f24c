package bios.report.core.chart;

import bios.report.core.chart.area.DialGauge;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The chart engine of the panels: holds the views, the settings the panel
 * does not handle itself, the factories of the sub-charts and the link
 * tables, and parses colours, numbers, fonts and texts.
 */
public class ChartFactory {
    public StackedBarChart defaultView;
    public MultiSeriesChart pieView;
    public PieChart lineView;
    public ChartBase currentView;
    public String viewType;
    /** marker name to link URL, and to link target style */
    public Hashtable linkTargets = new Hashtable();
    public Hashtable linkStyles = new Hashtable();
    Hashtable settings = new Hashtable();
    Hashtable subFactories = new Hashtable();
    ChartStats statsView;
    DialGauge gauge;

    public ChartFactory() {
    }

    public void setChartType(String type) {
        viewType = type;
    }

    /**
     * Registers the view the panel shows and gives back the one to use.
     */
    public Object attachView(ChartBase view) {
        currentView = view;
        return view;
    }

    public void reset() {
        settings.clear();
        linkTargets.clear();
        linkStyles.clear();
    }

    /**
     * Takes the settings the panel collected.
     */
    public void applySettings(Hashtable newSettings) {
        settings.putAll(newSettings);
    }

    /**
     * Returns the factory of the named sub-chart, made on first use.
     */
    public ChartFactory getSubFactory(String name) {
        ChartFactory factory = (ChartFactory) subFactories.get(name);
        if (factory == null) {
            factory = new ChartFactory();
            subFactories.put(name, factory);
        }
        return factory;
    }

    public void setProperty(String key, String value) {
        if (value == null) {
            settings.remove(key);
        } else {
            settings.put(key, value);
        }
    }

    public ChartStats createStatsView(String type) {
        return new ChartStats();
    }

    public void attachStats(ChartStats view) {
        statsView = view;
    }

    public void attachGauge(DialGauge view) {
        gauge = view;
    }

    /**
     * Returns the font set under the key as "family,style,size" (missing
     * parts take the given values), else the font of the given values.
     */
    public Font createFont(String key, String family, int style, int size) {
        String value = (String) settings.get(key);
        if (value != null) {
            String[] parts = ChartBase.split(value, ",");
            try {
                if (parts.length > 2) {
                    size = Integer.parseInt(parts[2].trim());
                }
                if (parts.length > 1) {
                    style = Integer.parseInt(parts[1].trim());
                }
            } catch (NumberFormatException e) {
                return new Font(family, style, size);
            }
            if (parts[0].trim().length() > 0) {
                family = parts[0].trim();
            }
        }
        return new Font(family, style, size);
    }

    /**
     * Parses a comma separated list of colours; an entry that is not a
     * colour gives null.
     */
    public Color[] parseColors(String list) {
        if (list == null) {
            return null;
        }
        String[] parts = ChartBase.split(list, ",");
        Color[] colors = new Color[parts.length];
        for (int i = 0; i < parts.length; i++) {
            colors[i] = parseColor(parts[i]);
        }
        return colors;
    }

    /**
     * Text form of an int array: the values separated by commas.
     */
    public String describeSelection(int[] values) {
        if (values == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                buffer.append(',');
            }
            buffer.append(values[i]);
        }
        return buffer.toString();
    }

    /**
     * Parses a colour given as a hexadecimal RGB value ("#ff8000",
     * "0xff8000", "ff8000"); null when the text is no colour.
     */
    public static Color parseColor(String value) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        if (text.startsWith("#")) {
            text = text.substring(1);
        } else if (text.startsWith("0x") || text.startsWith("0X")) {
            text = text.substring(2);
        }
        try {
            return new Color(Integer.parseInt(text, 16));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Parses a comma separated list of numbers; an empty entry gives null.
     * Gives null for no text.
     *
     * @throws NumberFormatException for an entry that is not a number
     */
    public static Double[] parseDoubles(String list) {
        if (list == null || list.trim().length() == 0) {
            return null;
        }
        String[] parts = ChartBase.split(list, ",");
        Double[] values = new Double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            values[i] = part.length() == 0 ? null : Double.valueOf(part);
        }
        return values;
    }

    /**
     * Replaces the escapes \n, \t, \\ and \\uXXXX of a text by their
     * characters.
     */
    public static String unescapeText(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                if (next == 'n') {
                    c = '\n';
                } else if (next == 't') {
                    c = '\t';
                } else if (next == 'u' && i + 4 < text.length()) {
                    c = (char) Integer.parseInt(text.substring(i + 1, i + 5), 16);
                    i += 4;
                } else {
                    c = next;
                }
            }
            buffer.append(c);
        }
        return buffer.toString();
    }
}

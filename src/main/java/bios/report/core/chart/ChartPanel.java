/*
 * Gathers chart settings from a parameter map, a parent chart, or a settings file fetched by URL,
 * and hands them to one of several chart views and a ChartFactory engine. The constructor builds
 * three built-in views and an engine, then calls init. init swaps in view classes named by
 * parameters, clears state, loads the URL file into settings, sets up overlay charts, and copies
 * known keys into pendingSettings through loadParameters. The engine gets the whole table first,
 * and setParameters then sends the keys that start with a pageKeys entry to setParameter. Overlay
 * charts are further ChartPanel instances that read through their parent with a key prefix. The
 * rendering and image-map methods read activeView, exporter or mapView, depending on viewType.
 */
package bios.report.core.chart;

import bios.report.core.chart.area.ChartConfig;
import bios.report.core.chart.area.DialGauge;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ChartPanel
{
    /**
     * Encoded text constants used as parameter names and messages.
     */
    private static String texts[] = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    /**
     * String constants identifying parameters for the applet.
     */
    private final static String seriesKeys[] = new String[]
    {
        texts[90], texts[92], decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), texts[120],
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), texts[134],
        decode(toChars("")),
        decode(toChars("")), texts[123],
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), texts[143], texts[129],
        decode(toChars("")), texts[118],
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), texts[37],
        decode(toChars("")), decode(toChars("")), texts[9],
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        texts[140], decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), texts[116],
        decode(toChars("")), decode(toChars("")),
        texts[113], decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), texts[25],
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), texts[16],
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        texts[31], decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars(""))
    };

    /**
     * String constants identifying parameters for the applet.
     */
    private final static String groupKeys[] = new String[]
    {
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars(""))
    };

    /**
     * String constants identifying parameters for the applet.
     */
    private final static String valueKeys[] = new String[]
    {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    /**
     * String constants identifying parameters for the applet.
     */
    private final static String legendKeys[] = new String[]
    {
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    /**
     * String constants identifying parameters for the applet.
     */
    private final static String rangeKeys[] = new String[]
    {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars(""))
    };

    /**
     * String constants identifying parameters for the applet.
     */
    private final static String labelKeys[] = new String[]
    {
        texts[99], decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars(""))
    };

    /**
     * loadParameters reads these keys only when viewType equals texts[1], lowercasing each one and
     * copying values that are not blank. Some entries reuse elements of texts. That works because
     * Java runs static initializers in textual order, so texts is filled before this array is
     * built.
     */
    private final static String colorKeys[] = new String[]
    {
        texts[117], texts[119], texts[110], decode(toChars("")),
        decode(toChars("")), decode(toChars("")), texts[111],
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), texts[123],
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    /**
     * Unlike the other key lists, these names are looked up as written, not lowercased. Each is
     * read once plain and then with the suffixes 0 to 24, and only when viewType equals texts[1].
     */
    private final static String titleKeys[] = new String[]
    {
        texts[135], decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    /**
     * setParameters uses this as a prefix list: a table key reaches setParameter only if it starts
     * with one of these entries. Any other key reaches the chart only through engine.applySettings
     * in init. Entry 0 is texts[30], the type key, which is why init removes that key from
     * pendingSettings before dispatching.
     */
    private final static String pageKeys[] = new String[]
    {
        texts[30],
        decode(toChars("")), texts[37], texts[25], texts[15], texts[16],
        texts[11], texts[26], texts[9], texts[12], texts[31],
        decode(toChars(""))
    };

    /**
     * Each entry is joined with every series index from 0 to seriesCount-1 and then lowercased.
     * With seriesCount 3 the six entries give 18 lookups.
     */
    private final static String gridKeys[] = new String[]
    {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    /**
     * Each entry is looked up plain and then with the numeric suffixes 1 to 25, which makes 26
     * lookups per entry in the final loop of loadParameters.
     */
    private final static String fontKeys[] = new String[]
    {
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")), texts[110],
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    /**
     * activeView is set to the same view as currentView every time currentView changes. The
     * rendering and image-map methods read activeView, while setParameter sizes and swaps through
     * currentView.
     */
    public ChartBase activeView;
    /**
     * Used for the texts[22] type and as the fallback for unmatched types. The constructor and
     * init pass its model to pieView and lineView as their label source.
     */
    public StackedBarChart defaultView;
    public MultiSeriesChart pieView;
    public PieChart lineView;
    public ChartBase currentView;
    /**
     * Used when viewType equals texts[0]. It is created from the class named by parameter
     * texts[41] in init, or by engine.createStatsView in setParameter. Until then it stays null.
     */
    public ChartStats exporter;
    /**
     * Assigned only when the DialGauge class loads and its instance is a Component. doLayout and
     * toImage use it when viewType equals texts[1].
     */
    public DialGauge mapView;
    private String viewType;
    /**
     * Passed as the delimiter to splitTokens when loadParameters counts label entries, and by
     * splitValues. reset puts it back to its starting value.
     */
    protected String prefixValue;
    /**
     * When set, getParameter sends every lookup to this chart and ignores this instance's own map
     * and settings.
     */
    private ChartPanel parentChart;
    /**
     * Overlay charts keyed by the lowercased parameter key. setParameter creates them,
     * loadOverlayParameters feeds them, and reset clears them.
     */
    private Hashtable subCharts;
    /**
     * Largest per-series item count found during loadParameters. It bounds the per-cell key loops,
     * so a low value means cell keys beyond it are never copied.
     */
    protected int maxCount;
    /**
     * Number of series taken from parameter texts[90]. It defaults to 1 and bounds every
     * per-series key loop in loadParameters.
     */
    protected int seriesCount;
    /**
     * Prepended to every name in getParameter. For overlay charts it is built from the overlay
     * key, so their parameters live in the parent's namespace.
     */
    private String namePrefix;
    /**
     * Values are either the raw String or a resolved URL, depending on the branch in setParameter
     * that stored them.
     */
    private Hashtable urlMap;
    private Hashtable styleMap;
    /**
     * Filled from the settings file named by texts[31]. getParameter falls back to it when dataMap
     * has no entry.
     */
    private Hashtable settings;
    /**
     * Collects the first token of each pair found in the texts[61] values. Its names then build
     * the per-name link keys. It keeps growing across loadParameters calls until reset clears it.
     */
    protected Hashtable nameSet;
    private boolean hoverEnabled;
    /**
     * Becomes true once texts[87] parses as a count. After that, the series and grid values are no
     * longer parsed to estimate maxCount.
     */
    private boolean sizeKnown;
    public ChartFactory engine;
    /**
     * Created fresh on every init call. It receives the collected parameters that are handed to
     * the engine and then to setParameters.
     */
    private Hashtable pendingSettings;
    /**
     * The constructor replaces this initial map with the caller's map, or with a new empty map
     * when the caller passes null.
     */
    private Map dataMap = new HashMap();

    /**
     * Default constructor.
     */
    public ChartPanel()
    {
        // Starts with the texts[22] type, which selects defaultView, and an empty parameter map.
        this(texts[22], null);
    }

    public ChartPanel(Map m)
    {
        // Same type default as the no-argument constructor, but parameters come from the given
        // map.
        this(texts[22], m);
    }

    public ChartPanel(String view, Map m)
    {
        super();
        // A null map becomes an empty one, so getParam and fillList can look up keys without a
        // null check.
        dataMap = m != null ? m : new HashMap();
        prefixValue = "";
        viewType = view;
        urlMap = new Hashtable();
        styleMap = new Hashtable();
        // The texts[25] style entry is seeded with texts[21]. reset seeds it again, so this
        // default survives every reset.
        styleMap.put(texts[25], texts[21]);
        settings = new Hashtable();
        subCharts = new Hashtable();
        nameSet = new Hashtable();
        // All three built-in views are created up front, so a type change in setParameter only
        // switches visibility and does not build a view.
        defaultView = new StackedBarChart();
        pieView = new MultiSeriesChart();
        lineView = new PieChart();
        currentView = defaultView;
        // Picks the starting view from the requested type. Unmatched types keep defaultView.
        if (viewType.equals(texts[3]))
        {
            currentView = pieView;
        }
        else if (viewType.equals(texts[7]))
        {
            currentView = lineView;
        }
        else if (viewType.equals(texts[35]) || viewType.equals(texts[13]) || viewType.equals(texts[0]) || viewType.equals(texts[1]))
        {
            engine = createEngine();
        }
        activeView = currentView;
        // init sub-charts and set labels
        ChartModel model = defaultView.getModel();
        if (model != null)
        {
            pieView.setLabel(model);
            lineView.setLabel(model);
        }
        // The engine receives all three views and the type. attachView returns the view actually
        // used, so its result becomes both currentView and activeView.
        engine = new ChartFactory();
        engine.setChartType(viewType);
        engine.defaultView = defaultView;
        engine.pieView = pieView;
        engine.lineView = lineView;
        currentView = (ChartBase) engine.attachView(currentView);
        activeView = currentView;
        // init must come last: it calls engine.applySettings and reads the views set above, so
        // running it earlier would find no engine.
        init();
    }

    private void applyEngine(ChartFactory newEngine)
    {
        // Takes over the factory's views, its current view and its type wholesale. setParameter
        // calls this right after creating an overlay so the sub-chart draws through the engine's
        // sub-factory.
        engine = newEngine;
        currentView = engine.currentView;
        activeView = currentView;
        defaultView = engine.defaultView;
        pieView = engine.pieView;
        lineView = engine.lineView;
        viewType = engine.viewType;
    }

    /**
     * Refresh method removing all elements from each chart.
     */
    public void reset()
    {
        // Clears every table, including settings. init therefore loads the URL file and overlays
        // only after calling this. viewType is not cleared, so a type set just before the reset
        // survives it.
        urlMap.clear();
        styleMap.clear();
        styleMap.put(texts[25], texts[21]);
        settings.clear();
        nameSet.clear();
        subCharts.clear();
        sizeKnown = false;
        prefixValue = "";
        hoverEnabled = false;
        defaultView.reset();
        pieView.reset();
        lineView.reset();
        engine.reset();
    }

    /**
     * Creates a view of the given type from a class name, falling back to the
     * built-in view of that type.
     */
    protected ChartBase createView(String type, String className)
    {
        // With no class name, the message texts[50] is printed and the built-in view for one of
        // the three known types is returned. Any other type goes on to the reflective load below.
        if (className == null || className.equals(""))
        {
            System.out.println(texts[50]);
            if (type.equals(texts[22]))
            {
                return defaultView;
            }
            else if (type.equals(texts[3]))
            {
                return pieView;
            }
            else if (type.equals(texts[7]))
            {
                return lineView;
            }
        }
        try
        {
            // Loads the named class and creates an instance through its no-argument constructor,
            // cast to the view class for the type. A class that loads for an unknown type falls
            // through to the default fallback.
            Class c = Class.forName(className);
            if (type.equals(texts[22]))
            {
                return (StackedBarChart) c.newInstance();
            }
            else if (type.equals(texts[3]))
            {
                return (MultiSeriesChart) c.newInstance();
            }
            else if (type.equals(texts[7]))
            {
                return (PieChart) c.newInstance();
            }
        }
        catch (ClassNotFoundException ex)
        {
            ex.printStackTrace();
        }
        catch (InstantiationException ex)
        {
            ex.printStackTrace();
        }
        catch (IllegalAccessException ex)
        {
            ex.printStackTrace();
        }
        // Reached after a load or instantiation failure, whose stack trace is printed, or for an
        // unknown type. The message names the requested class, the built-in class used instead,
        // and the type.
        String defaultClassName = StackedBarChart.className;
        if (type.equals(texts[3]))
        {
            defaultClassName = MultiSeriesChart.defaultTypeName;
        }
        else if (type.equals(texts[7]))
        {
            defaultClassName = PieChart.CLASS_NAME;
        }
        System.out.println(texts[49] + className + texts[52] + defaultClassName + texts[53] + type + texts[51]);
        // The fallback depends on type alone: texts[3] gives pieView, texts[7] gives lineView, and
        // anything else gives defaultView.
        if (type.equals(texts[3]))
        {
            return pieView;
        }
        else if (type.equals(texts[7]))
        {
            return lineView;
        }
        else
        {
            return defaultView;
        }
    }

    private ChartStats createExporter(String className)
    {
        // An empty or null class name prints texts[50] and keeps the current exporter.
        if (className == null || className.equals(""))
        {
            System.out.println(texts[50]);
        }
        else
        {
            try
            {
                // Creates the exporter reflectively. Any of the caught failures prints a stack
                // trace and falls through, returning the existing exporter, which may be null.
                Class c = Class.forName(className);
                return (ChartStats) c.newInstance();
            }
            catch (ClassNotFoundException ex)
            {
                ex.printStackTrace();
            }
            catch (InstantiationException ex)
            {
                ex.printStackTrace();
            }
            catch (IllegalAccessException ex)
            {
                ex.printStackTrace();
            }
        }
        return exporter;
    }

    static ChartFactory createEngine()
    {
        // Returns null when ChartConfig.factoryClassName cannot be found (silently), when its
        // instance is not a ChartFactory (texts[48] plus the class name is printed), or on any
        // other failure (the message is printed).
        ChartFactory result = null;
        try
        {
            Class engineClass = Class.forName(ChartConfig.factoryClassName);
            if (engineClass != null)
            {
                Object engineImpl = engineClass.newInstance();
                if (engineImpl instanceof ChartFactory)
                {
                    result = (ChartFactory) engineImpl;
                }
                else
                {
                    System.out.println(texts[48] + ChartConfig.factoryClassName);
                }
            }
        }
        catch (ClassNotFoundException ex)
        {
        }
        catch (InstantiationException ex)
        {
            System.out.println(ex.getMessage());
        }
        catch (IllegalAccessException ex)
        {
            System.out.println(ex.getMessage());
        }
        catch (Throwable ex)
        {
            System.out.println(ex.getMessage());
        }
        return result;
    }

    public void init()
    {
        String param;
        // The type parameter wins over the constructor's viewType when present.
        String type = getParameter(texts[30]);
        if (type == null)
        {
            type = viewType;
        }

        // texts[43] names a class for the view of the current type. texts[42], texts[40] and
        // texts[39] then replace defaultView, pieView and lineView whatever the type. So with type
        // texts[22], a class given under both texts[43] and texts[42] ends up as the one from
        // texts[42].
        if ((param = getParameter(texts[43])) != null)
        {
            if (type.equals(texts[22]))
                defaultView = (StackedBarChart) createView(texts[22], param);
            else if (type.equals(texts[3]))
                pieView = (MultiSeriesChart) createView(texts[3], param);
            else if (type.equals(texts[7]))
                lineView = (PieChart) createView(texts[7], param);
        }
        if ((param = getParameter(texts[42])) != null)
        {
            defaultView = (StackedBarChart) createView(texts[22], param);
        }
        if ((param = getParameter(texts[40])) != null)
        {
            pieView = (MultiSeriesChart) createView(texts[3], param);
        }
        if ((param = getParameter(texts[39])) != null)
        {
            lineView = (PieChart) createView(texts[7], param);
        }
        // A class named by texts[41] becomes the exporter. If it fails to load, the earlier
        // exporter is kept.
        if ((param = getParameter(texts[41])) != null)
        {
            exporter = createExporter(param);
        }
        // The current view is chosen again from viewType, because the views above may have been
        // replaced by new instances.
        currentView = defaultView;
        if (viewType.equals(texts[3]))
        {
            currentView = pieView;
        }
        else if (viewType.equals(texts[7]))
        {
            currentView = lineView;
        }
        activeView = currentView;

        // init sub-charts and set labels
        ChartModel model = defaultView.getModel();
        if (model != null)
        {
            pieView.setLabel(model);
            lineView.setLabel(model);
        }
        // When no type parameter exists, viewType is set to null before setParameter runs. That
        // makes the "differs from viewType" test pass, so the type branch runs for the
        // constructor's own type. Example: viewType texts[7] with no parameter leads to
        // setParameter(texts[30], texts[7]) selecting lineView.
        type = getParameter(texts[30]);
        if (type == null)
        {
            type = viewType;
            viewType = null;
        }
        setParameter(texts[30], type);

        // Updates are switched off while the settings are applied in bulk, and switched back on
        // with a repaint at the end.
        currentView.setUpdatesEnabled(false);
        // reset runs before the settings file is loaded because it clears settings, and
        // getParameter falls back to settings from here on.
        reset();
        // read main parameters from url
        if (getParameter(texts[31]) != null)
        {
            // Lines from the file named by texts[31] become fallback values for every later
            // getParameter call in this method.
            loadURLParameters(getParameter(texts[31]), settings);
        }
        // Overlay charts are created and fed before this chart's own table is built.
        loadOverlayParameters();

        // commit the settings to the graphing engine
        pendingSettings = new Hashtable();
        String urlParams = (String) settings.get(texts[31]);
        loadParameters(pendingSettings);
        if (urlParams != null)
        {
            pendingSettings.put(texts[31], urlParams);
        }
        // The type is applied on its own and removed, so setParameters does not dispatch it a
        // second time through the texts[30] page key.
        if (pendingSettings.get(texts[30]) != null)
        {
            setParameter(texts[30], (String) pendingSettings.remove(texts[30]));
        }
        // The engine sees every collected key. setParameters then applies only the ones whose
        // prefix is listed in pageKeys.
        engine.applySettings(pendingSettings);
        setParameters(pendingSettings);
        currentView.setUpdatesEnabled(true);
        currentView.repaint();
    }

    public void loadOverlayParameters()
    {
        // Each overlay follows the same steps. setParameter creates and registers the sub-chart.
        // The sub-chart then collects its prefixed parameters through this chart, the matching
        // sub-factory applies them, and the sub-chart dispatches them.
        String param;
        // create overlay chart
        if (getParameter(texts[34]) != null)
        {
            // The value is passed back through setParameter, which creates the overlay chart when
            // it is not yet registered under this key.
            setParameter(texts[34], getParameter(texts[34]));
            ChartPanel chart = (ChartPanel) subCharts.get(texts[34]);
            if (chart != null)
            {
                Hashtable settings = new Hashtable();
                // Inside the sub-chart, getParameter adds its prefix and asks this chart. The
                // table is still keyed by unprefixed names, which is the form applySettings and
                // setParameters receive.
                chart.loadParameters(settings);
                engine.getSubFactory(texts[34]).applySettings(settings);
                chart.setParameters(settings);
            }
        }

        // create overlay chart
        if (getParameter(texts[109]) != null)
        {
            // Same steps for the texts[109] key. An overlay only exists here if setParameter
            // registered a chart under this key.
            setParameter(texts[109], getParameter(texts[109]));
            ChartPanel chart = (ChartPanel) subCharts.get(texts[109]);
            if (chart != null)
            {
                Hashtable settings = new Hashtable();
                chart.loadParameters(settings);
                engine.getSubFactory(texts[109]).applySettings(settings);
                chart.setParameters(settings);
            }
        }

        // create numbered overlay charts
        int counter = 1;
        // Numbered overlays texts[34]1, texts[34]2 and so on are read until the first missing
        // number. A gap at 2 therefore hides 3 and everything after it.
        while ((param = getParameter(texts[34] + counter)) != null)
        {
            setParameter(texts[34] + counter, getParameter(texts[34] + counter));
            ChartPanel chart = (ChartPanel) subCharts.get(texts[34] + counter);
            if (chart != null)
            {
                Hashtable settings = new Hashtable();
                chart.loadParameters(settings);
                engine.getSubFactory(texts[34] + counter).applySettings(settings);
                chart.setParameters(settings);
            }
            counter++;
        }
    }

    /**
     * Collects the known parameters of this chart into the given table.
     *
     * @param table the table receiving parameter/value pairs, may be <code>null</code>
     */
    public void loadParameters(Hashtable table)
    {
        // flag is read once, and nearly every branch below tests it. The comments describe the
        // path taken when it is false, which copies the parameters.
        boolean flag = RenderFlags.flag;
        // A null table means there is nothing to collect into.
        if (table == null)
        {
            return;
        }
        // retrieve the chart style
        String styleKey = getParameter(texts[30]);
        // The type is copied and maxCount restarts at 0. Then texts[87], if present, is taken as
        // an explicit item count.
        if (!flag)
        {
            if (styleKey != null)
            {
                table.put(texts[30], getParameter(texts[30]));
            }
            maxCount = 0;
            styleKey = getParameter(texts[87]);
        }
        countParsed:
        {
            if (!flag)
            {
                if (styleKey == null)
                {
                    break countParsed;
                }
                styleKey = getParameter(texts[87]);
            }
            String countValue = styleKey;
            try
            {
                // A numeric texts[87] fixes maxCount, marks sizeKnown, and is stored under
                // texts[97]. A non-numeric value is printed with texts[69], and maxCount stays 0.
                maxCount = Integer.parseInt(countValue);
                sizeKnown = true;
                table.put(texts[97], countValue);
            }
            catch (NumberFormatException ex)
            {
                System.out.println(texts[69] + countValue);
            }
        }

        int counter = 0;
        String param;
        while (true)
        {
            // Each seriesKeys entry is lowercased and looked up. Values that are not blank are
            // stored, and so is a value made of a single tab, which trim would otherwise reduce to
            // empty.
            if (counter < seriesKeys.length)
            {
                String key = seriesKeys[counter].toLowerCase();
                String val = getParameter(key);
                param = val;
                if (flag)
                {
                    break;
                }
                seriesDone:
                {
                    int length;
                    checkRange:
                    {
                        storeValue:
                        {
                            if (!flag)
                            {
                                if (param != null)
                                {
                                    length = val.trim().length();
                                    if (flag)
                                    {
                                        break checkRange;
                                    }
                                    if (length > 0)
                                    {
                                        break storeValue;
                                    }
                                }
                                param = val;
                            }
                            if (!flag)
                            {
                                if (param == null)
                                {
                                    break seriesDone;
                                }
                                param = val;
                            }
                            // A value that is exactly one tab counts as present even though it
                            // trims to nothing.
                            length = param.equals("\t") ? 1 : 0;
                            if (flag)
                            {
                                break checkRange;
                            }
                            if (length == 0)
                            {
                                break seriesDone;
                            }
                        }
                        table.put(key, val);
                        // When no explicit count was given, the key equal to texts[79] (ignoring
                        // case) has its value parsed as numbers, and maxCount grows to the count.
                        // Example: maxCount 3 and a value with 5 numbers gives maxCount 5.
                        length = sizeKnown ? 1 : 0;
                    }
                    try
                    {
                        String source;
                        pickSource:
                        {
                            if (!flag)
                            {
                                if (length != 0)
                                {
                                    break seriesDone;
                                }
                                source = key;
                                if (flag)
                                {
                                    break pickSource;
                                }
                                length = source.equalsIgnoreCase(texts[79]) ? 1 : 0;
                            }
                            if (length == 0)
                            {
                                break seriesDone;
                            }
                            source = val;
                        }
                        Double range[] = parseDoubles(source);
                        int size;
                        if (!flag)
                        {
                            size = range == null ? 0 : range.length;
                        }
                        else
                        {
                            size = range.length;
                        }
                        // A parse failure is ignored, so a malformed value neither stores a count
                        // nor stops the loop.
                        maxCount = Math.max(size, maxCount);
                    }
                    catch (NumberFormatException ex)
                    {
                    }
                }
                counter++;
                if (!flag)
                {
                    continue;
                }
            }

            // retrieve the maximum number of charts to look for
            seriesCount = 1;
            int hasCount = table.containsKey(texts[90]) ? 1 : 0;
            if (!flag)
            {
                if (hasCount != 0)
                {
                    try
                    {
                        seriesCount = Integer.parseInt((String) table.get(texts[90]));
                    }
                    catch (NumberFormatException e)
                    {
                    }
                }
                hasCount = 0;
            }
            counter = hasCount;
            gridLoop:
            while (true)
            {
                int start;
                if (counter < gridKeys.length)
                {
                    start = 0;
                    if (!flag)
                    {
                        int index = start;
                        while (index < seriesCount)
                        {
                            // Key is the grid name plus the series index, lowercased. Values that
                            // are not blank are stored. Without an explicit count, keys starting
                            // with texts[92] have their values parsed to raise maxCount, the same
                            // way as in the series loop.
                            String key = (gridKeys[counter] + index).toLowerCase();
                            String val = getParameter(key);
                            gridItem:
                            {
                                if (!flag)
                                {
                                    param = val;
                                    if (flag)
                                    {
                                        break gridLoop;
                                    }
                                    gridValue:
                                    {
                                        if (param != null)
                                        {
                                            int length = val.trim().length();
                                            if (!flag)
                                            {
                                                if (length <= 0)
                                                {
                                                    break gridValue;
                                                }
                                                table.put(key, val);
                                                if (flag)
                                                {
                                                    break gridItem;
                                                }
                                                length = sizeKnown ? 1 : 0;
                                            }
                                            if (length == 0)
                                            {
                                                String source = key;
                                                if (!flag)
                                                {
                                                    if (!source.startsWith(texts[92]))
                                                    {
                                                        break gridValue;
                                                    }
                                                    source = val;
                                                }
                                                Double range[] = parseDoubles(source);
                                                int size;
                                                if (!flag)
                                                {
                                                    size = range == null ? 0 : range.length;
                                                }
                                                else
                                                {
                                                    size = range.length;
                                                }
                                                maxCount = Math.max(size, maxCount);
                                            }
                                        }
                                    }
                                    index++;
                                }
                            }
                            if (flag)
                            {
                                break;
                            }
                        }
                        counter++;
                        if (!flag)
                        {
                            continue;
                        }
                        start = 0;
                    }
                }
                else
                {
                    start = 0;
                }
                counter = start;
                // The texts[89] value is the first click URL, and the loop below stores it.
                param = getParameter(texts[89]);
                break;
            }
            break;
        }

        // retrieve urls for click map generation
        String url = param;
        int urlLength;
        while (true)
        {
            // The texts[89] value is stored as texts[102]0. Later URLs come from texts[102]1,
            // texts[102]2 and so on, until one is missing or empty.
            if (url != null)
            {
                urlLength = url.length();
                if (flag)
                {
                    break;
                }
                if (urlLength > 0)
                {
                    table.put(texts[102] + counter, url);
                    counter++;
                    url = getParameter(texts[102] + counter);
                    if (!flag)
                    {
                        continue;
                    }
                }
            }
            urlLength = 0;
            break;
        }

        // retrieve image files
        int imageIndex = urlLength;
        String imageParam;
        while (true)
        {
            // Image keys texts[11]0 to texts[11]99 are each copied when present. Gaps do not stop
            // this loop, unlike the URL chain.
            if (imageIndex < 100)
            {
                String key = texts[11] + imageIndex;
                if (!flag)
                {
                    imageParam = getParameter(key);
                    if (flag)
                    {
                        break;
                    }
                    if (imageParam != null)
                    {
                        table.put(key, getParameter(key));
                    }
                    imageIndex++;
                }
                if (!flag)
                {
                    continue;
                }
            }
            counter = 0;
            imageParam = getParameter(texts[95]);
            break;
        }

        // retrieve url mapping
        String mapKey = imageParam;
        String displayImage = getParameter(texts[100]);
        String roundString = getParameter(texts[59]);
        String fileName = getParameter(texts[62]);
        String tweenSize = getParameter(texts[78]);
        String strLength = getParameter(texts[60]);
        int mapLength;
        while (true)
        {
            if (mapKey != null)
            {
                mapLength = mapKey.length();
                if (flag)
                {
                    break;
                }
                // A group exists only while its texts[70] value is non-empty. Its companion values
                // are stored only when non-empty.
                if (mapLength > 0)
                {
                    table.put(texts[70] + counter, mapKey);
                    String current = displayImage;
                    if (!flag)
                    {
                        if (current != null)
                        {
                            current = displayImage;
                            if (!flag)
                            {
                                if (current.length() > 0)
                                {
                                    // The texts[65] value is checked only inside this branch, so
                                    // it is stored only when the same group's texts[82] value is
                                    // non-empty.
                                    table.put(texts[82] + counter, displayImage);
                                    current = roundString;
                                    if (!flag)
                                    {
                                        if (current != null)
                                        {
                                            current = roundString;
                                            if (!flag)
                                            {
                                                if (current.length() > 0)
                                                {
                                                    table.put(texts[65] + counter, roundString);
                                                }
                                                current = fileName;
                                            }
                                        }
                                        else
                                        {
                                            current = fileName;
                                        }
                                    }
                                }
                                else
                                {
                                    current = fileName;
                                }
                            }
                        }
                        else
                        {
                            current = fileName;
                        }
                    }
                    if (!flag)
                    {
                        if (current != null)
                        {
                            current = fileName;
                            if (!flag)
                            {
                                if (current.length() > 0)
                                {
                                    table.put(texts[86] + counter, fileName);
                                }
                                current = tweenSize;
                            }
                        }
                        else
                        {
                            current = tweenSize;
                        }
                    }
                    if (!flag)
                    {
                        if (current != null)
                        {
                            current = tweenSize;
                            if (!flag)
                            {
                                if (current.length() > 0)
                                {
                                    table.put(texts[81] + counter, tweenSize);
                                }
                                current = strLength;
                            }
                        }
                        else
                        {
                            current = strLength;
                        }
                    }
                    nextMapping:
                    {
                        if (!flag)
                        {
                            if (current != null)
                            {
                                current = strLength;
                                if (flag)
                                {
                                    break nextMapping;
                                }
                                if (current.length() > 0)
                                {
                                    table.put(texts[108] + counter, strLength);
                                }
                            }
                            // Moves to the next group by reading all six numbered keys at once.
                            // The loop stops at the first group whose texts[70] entry is missing
                            // or empty.
                            counter++;
                            mapKey = getParameter(texts[70] + counter);
                            displayImage = getParameter(texts[82] + counter);
                            roundString = getParameter(texts[65] + counter);
                            fileName = getParameter(texts[86] + counter);
                            tweenSize = getParameter(texts[81] + counter);
                            current = getParameter(texts[108] + counter);
                        }
                    }
                    strLength = current;
                    if (!flag)
                    {
                        continue;
                    }
                }
            }
            mapLength = 0;
            break;
        }

        // send value mapping for data definitions
        int dataIndex = mapLength;
        String dataParam;
        while (true)
        {
            // Copies texts[72]0 to texts[72] with index seriesCount-1 when present. Every index is
            // tried even after a gap.
            if (dataIndex < seriesCount)
            {
                String key = texts[72] + dataIndex;
                if (!flag)
                {
                    dataParam = getParameter(key);
                    if (flag)
                    {
                        break;
                    }
                    if (dataParam != null)
                    {
                        table.put(key, getParameter(key));
                    }
                    dataIndex++;
                }
                if (!flag)
                {
                    continue;
                }
            }
            dataParam = viewType;
            break;
        }

        // retrieve axis group values
        boolean matches = dataParam.equals(texts[22]);
        if (!flag)
        {
            String typeParam;
            groupBlock:
            {
                // Group keys are collected only for the texts[22] type, lowercased, and only when
                // not blank.
                if (matches && table != null)
                {
                    int index = 0;
                    do
                    {
                        if (index >= groupKeys.length)
                        {
                            break;
                        }
                        String key = groupKeys[index].toLowerCase();
                        String val = getParameter(key);
                        if (!flag)
                        {
                            typeParam = val;
                            if (flag)
                            {
                                break groupBlock;
                            }
                            if (typeParam != null)
                            {
                                String trimmed = val.trim();
                                if (!flag && trimmed.length() > 0)
                                {
                                    table.put(key, val);
                                }
                            }
                            index++;
                        }
                    } while (!flag);
                }
                typeParam = viewType;
            }
            matches = typeParam.equals(texts[3]);
        }
        // The value block below runs when viewType equals texts[3], texts[35] or texts[13].
        if (!flag)
        {
            if (!matches)
            {
                matches = viewType.equals(texts[35]);
                if (!flag)
                {
                    if (!matches)
                    {
                        matches = viewType.equals(texts[13]);
                        if (!flag)
                        {
                            if (!matches)
                            {
                                matches = false;
                            }
                            else
                            {
                                matches = true;
                            }
                        }
                    }
                    else
                    {
                        matches = true;
                    }
                }
            }
            else
            {
                matches = true;
            }
        }
        boolean typeMatches = matches;
        tailBlock:
        {
            pieBlock:
            {
                if (!flag)
                {
                    String typeParam;
                    rangeBlock:
                    {
                        if (typeMatches && table != null)
                        {
                            int index = 0;
                            while (true)
                            {
                                // retrieve data values
                                String valueParam;
                                valueBlock:
                                {
                                    // Value keys are lowercased and copied only when not blank.
                                    if (index < valueKeys.length)
                                    {
                                        String key = valueKeys[index].toLowerCase();
                                        String val = getParameter(key);
                                        if (!flag)
                                        {
                                            valueParam = val;
                                            if (flag)
                                            {
                                                break valueBlock;
                                            }
                                            if (valueParam != null)
                                            {
                                                String trimmed = val.trim();
                                                if (!flag && trimmed.length() > 0)
                                                {
                                                    table.put(key, val);
                                                }
                                            }
                                            index++;
                                        }
                                        if (!flag)
                                        {
                                            continue;
                                        }
                                    }
                                    valueParam = getParameter(texts[107]);
                                }
                                // The presence of texts[107] decides whether the texts[12] value
                                // is copied.
                                if (!flag && valueParam != null)
                                {
                                    table.put(texts[12], getParameter(texts[12]));
                                }
                                int seriesIndex = 0;
                                String dataValue;
                                while (true)
                                {
                                    // Per-series keys texts[80]0, texts[80]1 and so on, lowercased
                                    // before storing.
                                    if (seriesIndex < seriesCount)
                                    {
                                        String key = texts[80] + seriesIndex;
                                        if (!flag)
                                        {
                                            dataValue = getParameter(key);
                                            if (flag)
                                            {
                                                break;
                                            }
                                            if (dataValue != null)
                                            {
                                                table.put(key.toLowerCase(), getParameter(key));
                                            }
                                            seriesIndex++;
                                        }
                                        if (!flag)
                                        {
                                            continue;
                                        }
                                    }
                                    int outer = 0;
                                    cellLoop:
                                    while (true)
                                    {
                                        int start;
                                        if (outer < seriesCount)
                                        {
                                            start = 0;
                                            if (!flag)
                                            {
                                                int inner = start;
                                                // Per-cell keys join the series index and the item
                                                // index, and the item index stops below maxCount.
                                                // Example: seriesCount 2 and maxCount 3 try six
                                                // keys, from texts[80]00 to texts[80]12.
                                                while (inner < maxCount)
                                                {
                                                    String key = texts[80] + outer + "" + inner;
                                                    if (!flag)
                                                    {
                                                        dataValue = getParameter(key);
                                                        if (flag)
                                                        {
                                                            break cellLoop;
                                                        }
                                                        if (dataValue != null)
                                                        {
                                                            table.put(key.toLowerCase(), getParameter(key));
                                                        }
                                                        inner++;
                                                    }
                                                    if (flag)
                                                    {
                                                        break;
                                                    }
                                                }
                                                outer++;
                                                if (!flag)
                                                {
                                                    continue;
                                                }
                                                start = 0;
                                            }
                                        }
                                        else
                                        {
                                            start = 0;
                                        }
                                        int markerIndex = start;
                                        // Marker keys texts[73]0 to texts[73]24 are tried, a fixed
                                        // count independent of series.
                                        while (markerIndex < 25)
                                        {
                                            String key = texts[73] + markerIndex;
                                            if (!flag)
                                            {
                                                dataValue = getParameter(key);
                                                if (flag)
                                                {
                                                    break cellLoop;
                                                }
                                                if (dataValue != null)
                                                {
                                                    table.put(key.toLowerCase(), getParameter(key));
                                                }
                                                markerIndex++;
                                            }
                                            if (flag)
                                            {
                                                break;
                                            }
                                        }
                                        dataValue = viewType;
                                        break;
                                    }
                                    break;
                                }
                                // From here on typeMatches holds whether viewType equals
                                // texts[35]. Range keys and named links are read only in that
                                // case, and the legend block further down also relies on this
                                // value.
                                typeMatches = dataValue.equals(texts[35]);
                                if (!flag)
                                {
                                    if (typeMatches && table != null)
                                    {
                                        int rangeIndex = 0;
                                        // Range keys are lowercased and copied only when not
                                        // blank.
                                        while (rangeIndex < rangeKeys.length)
                                        {
                                            String key = rangeKeys[rangeIndex].toLowerCase();
                                            String val = getParameter(key);
                                            if (!flag)
                                            {
                                                typeParam = val;
                                                if (flag)
                                                {
                                                    break rangeBlock;
                                                }
                                                if (typeParam != null)
                                                {
                                                    String trimmed = val.trim();
                                                    if (!flag && trimmed.length() > 0)
                                                    {
                                                        table.put(key, val);
                                                    }
                                                }
                                                rangeIndex++;
                                            }
                                            if (flag)
                                            {
                                                break;
                                            }
                                        }
                                        int urlIndex = 0;
                                        urlLoop:
                                        while (true)
                                        {
                                            int position = urlIndex;
                                            scanLoop:
                                            while (true)
                                            {
                                                if (position < seriesCount)
                                                {
                                                    // Each series' texts[61] value is split into parts
                                                    // with splitTokens, and each part is split again.
                                                    // The first token of each part is added to nameSet
                                                    // once. The raw value is then stored under its key.
                                                    String key = texts[61] + urlIndex;
                                                    String val = getParameter(key);
                                                    typeParam = val;
                                                    if (flag)
                                                    {
                                                        break rangeBlock;
                                                    }
                                                    splitBlock:
                                                    {
                                                        if (!flag)
                                                        {
                                                            if (typeParam == null)
                                                            {
                                                                break splitBlock;
                                                            }
                                                            typeParam = val;
                                                        }
                                                        String parts[] = splitTokens(typeParam, "");
                                                        int partIndex = 0;
                                                        while (partIndex < parts.length)
                                                        {
                                                            String pair[] = splitTokens(parts[partIndex], "");
                                                            if (!flag)
                                                            {
                                                                position = nameSet.containsKey(pair[0]) ? 1 : 0;
                                                                if (flag)
                                                                {
                                                                    continue scanLoop;
                                                                }
                                                                if (position == 0)
                                                                {
                                                                    nameSet.put(pair[0], pair[0]);
                                                                }
                                                                partIndex++;
                                                            }
                                                            if (flag)
                                                            {
                                                                break;
                                                            }
                                                        }
                                                        table.put(key, val);
                                                    }
                                                    urlIndex++;
                                                    if (!flag)
                                                    {
                                                        break;
                                                    }
                                                }
                                                // For every collected name, texts[106] plus the name
                                                // is copied when present. texts[84] plus the name is
                                                // copied when present. A missing texts[84] entry
                                                // skips straight to the next name.
                                                Enumeration names = nameSet.elements();
                                                enumLoop:
                                                while (names.hasMoreElements())
                                                {
                                                    String name = (String) names.nextElement();
                                                    String key = texts[106] + name;
                                                    do
                                                    {
                                                        String val = getParameter(key);
                                                        if (!flag)
                                                        {
                                                            if (val != null)
                                                            {
                                                                table.put(key, getParameter(key));
                                                            }
                                                            key = texts[84] + name;
                                                            val = getParameter(key);
                                                        }
                                                        if (val == null)
                                                        {
                                                            continue enumLoop;
                                                        }
                                                        table.put(key, getParameter(key));
                                                    } while (flag);
                                                    if (flag)
                                                    {
                                                        break;
                                                    }
                                                }
                                                int chartIndex = 0;
                                                // Same pair of lookups per series: texts[106] and
                                                // texts[84], each followed by the series index and
                                                // then the name. Every name is tried for every
                                                // series index.
                                                while (chartIndex < seriesCount)
                                                {
                                                    Enumeration elements = nameSet.elements();
                                                    if (flag)
                                                    {
                                                        break tailBlock;
                                                    }
                                                    while (true)
                                                    {
                                                        if (elements.hasMoreElements())
                                                        {
                                                            String name = (String) elements.nextElement();
                                                            String key = texts[106] + chartIndex + "" + name;
                                                            String val = getParameter(key);
                                                            if (!flag)
                                                            {
                                                                if (val != null)
                                                                {
                                                                    table.put(key, getParameter(key));
                                                                }
                                                                key = texts[84] + chartIndex + "" + name;
                                                                val = getParameter(key);
                                                            }
                                                            if (val == null)
                                                            {
                                                                continue;
                                                            }
                                                            table.put(key, getParameter(key));
                                                            if (flag)
                                                            {
                                                                break;
                                                            }
                                                            if (!flag)
                                                            {
                                                                continue;
                                                            }
                                                        }
                                                        chartIndex++;
                                                        break;
                                                    }
                                                    if (flag)
                                                    {
                                                        break;
                                                    }
                                                }
                                                break urlLoop;
                                            }
                                        }
                                    }
                                    break;
                                }
                                break pieBlock;
                            }
                        }
                        typeParam = viewType;
                    }
                    // For types outside the value block, the legend block is chosen by comparing
                    // with texts[7].
                    typeMatches = typeParam.equals(texts[7]);
                }
            }
            if (!flag)
            {
                String legendType;
                legendBlock:
                {
                    // Runs when viewType equals texts[7], or texts[35], since the value block
                    // leaves typeMatches set from its texts[35] comparison.
                    if (typeMatches)
                    {
                        labelCheck:
                        {
                            String legendParam;
                            legendKeysBlock:
                            {
                                if (table != null)
                                {
                                    int index = 0;
                                    do
                                    {
                                        if (index >= legendKeys.length)
                                        {
                                            break;
                                        }
                                        // Legend keys are lowercased and copied only when not
                                        // blank.
                                        String key = legendKeys[index].toLowerCase();
                                        String val = getParameter(key);
                                        if (!flag)
                                        {
                                            legendParam = val;
                                            if (flag)
                                            {
                                                break legendKeysBlock;
                                            }
                                            if (legendParam != null)
                                            {
                                                String trimmed = val.trim();
                                                if (!flag && trimmed.length() > 0)
                                                {
                                                    table.put(key, val);
                                                }
                                            }
                                            index++;
                                        }
                                    } while (!flag);
                                }
                                if (flag)
                                {
                                    break labelCheck;
                                }
                                legendParam = getParameter(texts[83]);
                            }
                            // The texts[83] value is stored under a different key, texts[103].
                            if (legendParam != null)
                            {
                                table.put(texts[103], getParameter(texts[83]));
                            }
                        }
                        int cmax = seriesCount;
                        if (!flag)
                        {
                            // Row, column, cell and entry loops run to maxCount when there are
                            // several series, and once for a single series. Example: seriesCount 3
                            // and maxCount 8 gives 8 iterations. seriesCount 1 gives 1.
                            cmax = cmax != 1 ? maxCount : 1;
                        }
                        int rowIndex = 0;
                        String rowParam;
                        while (true)
                        {
                            if (rowIndex < cmax)
                            {
                                String key = texts[77] + rowIndex;
                                if (!flag)
                                {
                                    rowParam = getParameter(key);
                                    if (flag)
                                    {
                                        break;
                                    }
                                    if (rowParam != null)
                                    {
                                        table.put(key, getParameter(key));
                                    }
                                    rowIndex++;
                                }
                                if (!flag)
                                {
                                    continue;
                                }
                            }
                            rowParam = getParameter(texts[71]);
                            break;
                        }
                        // The presence of texts[71] decides whether the texts[66] value is copied.
                        // The two similar blocks below pair texts[85] with texts[57] and texts[98]
                        // with texts[76].
                        if (!flag && rowParam != null)
                        {
                            table.put(texts[66], getParameter(texts[66]));
                        }
                        int columnIndex = 0;
                        String columnParam;
                        while (true)
                        {
                            if (columnIndex < cmax)
                            {
                                String key = texts[75] + columnIndex;
                                if (!flag)
                                {
                                    columnParam = getParameter(key);
                                    if (flag)
                                    {
                                        break;
                                    }
                                    if (columnParam != null)
                                    {
                                        table.put(key, getParameter(key));
                                    }
                                    columnIndex++;
                                }
                                if (!flag)
                                {
                                    continue;
                                }
                            }
                            columnParam = getParameter(texts[85]);
                            break;
                        }
                        if (!flag && columnParam != null)
                        {
                            table.put(texts[57], getParameter(texts[57]));
                        }
                        int cellIndex = 0;
                        String cellParam;
                        while (true)
                        {
                            if (cellIndex < cmax)
                            {
                                String key = texts[63] + cellIndex;
                                if (!flag)
                                {
                                    cellParam = getParameter(key);
                                    if (flag)
                                    {
                                        break;
                                    }
                                    if (cellParam != null)
                                    {
                                        table.put(key, getParameter(key));
                                    }
                                    cellIndex++;
                                }
                                if (!flag)
                                {
                                    continue;
                                }
                            }
                            cellParam = getParameter(texts[98]);
                            break;
                        }
                        if (!flag && cellParam != null)
                        {
                            table.put(texts[76], getParameter(texts[76]));
                        }
                        int entryIndex = 0;
                        do
                        {
                            if (entryIndex >= cmax)
                            {
                                break;
                            }
                            String key = texts[105] + entryIndex;
                            if (!flag)
                            {
                                legendType = getParameter(key);
                                if (flag)
                                {
                                    break legendBlock;
                                }
                                if (legendType != null)
                                {
                                    table.put(key, getParameter(key));
                                }
                                entryIndex++;
                            }
                        } while (!flag);
                    }
                    legendType = viewType;
                }
                // The label block runs when viewType equals texts[0].
                typeMatches = legendType.equals(texts[0]);
            }
            String labelParam;
            labelsDone:
            {
                if (!flag)
                {
                    labelBlock:
                    {
                        if (typeMatches)
                        {
                            if (table != null)
                            {
                                int keyIndex = 0;
                                do
                                {
                                    if (keyIndex >= labelKeys.length)
                                    {
                                        break;
                                    }
                                    // Label keys are lowercased and copied when not blank. The
                                    // texts[99] value is also split with prefixValue, and its
                                    // token count can raise maxCount.
                                    String key = labelKeys[keyIndex].toLowerCase();
                                    String val = getParameter(key);
                                    if (!flag)
                                    {
                                        labelParam = val;
                                        if (flag)
                                        {
                                            break labelBlock;
                                        }
                                        labelValue:
                                        {
                                            if (labelParam != null)
                                            {
                                                int length = val.trim().length();
                                                if (!flag)
                                                {
                                                    if (length <= 0)
                                                    {
                                                        break labelValue;
                                                    }
                                                    table.put(key, val);
                                                    if (flag)
                                                    {
                                                        continue;
                                                    }
                                                    length = key.equalsIgnoreCase(texts[99]) ? 1 : 0;
                                                }
                                                if (length != 0)
                                                {
                                                    String[] cut = splitTokens(val, prefixValue);
                                                    int size;
                                                    if (!flag)
                                                    {
                                                        size = cut == null ? 0 : cut.length;
                                                    }
                                                    else
                                                    {
                                                        size = cut.length;
                                                    }
                                                    maxCount = Math.max(size, maxCount);
                                                }
                                            }
                                        }
                                        keyIndex++;
                                    }
                                } while (!flag);
                            }
                            int seriesIndex = 0;
                            // Each series' texts[67] value is stored and split to raise maxCount.
                            // texts[93] and texts[56] with the same index are copied when present.
                            while (seriesIndex < seriesCount)
                            {
                                String key = texts[67] + seriesIndex;
                                String val = getParameter(key);
                                labelParam = val;
                                if (flag)
                                {
                                    break labelBlock;
                                }
                                seriesValue:
                                {
                                    if (!flag)
                                    {
                                        if (labelParam != null)
                                        {
                                            table.put(key, val);
                                            labelParam = key;
                                            if (flag)
                                            {
                                                break seriesValue;
                                            }
                                            if (labelParam.startsWith(texts[67]))
                                            {
                                                String[] result = splitTokens(val, prefixValue);
                                                int size;
                                                if (!flag)
                                                {
                                                    size = result == null ? 0 : result.length;
                                                }
                                                else
                                                {
                                                    size = result.length;
                                                }
                                                maxCount = Math.max(size, maxCount);
                                            }
                                        }
                                        key = texts[93] + seriesIndex;
                                        labelParam = getParameter(key);
                                    }
                                }
                                seriesExtra:
                                {
                                    if (!flag)
                                    {
                                        if (labelParam != null)
                                        {
                                            table.put(key, getParameter(key));
                                        }
                                        key = texts[56] + seriesIndex;
                                        if (flag)
                                        {
                                            break seriesExtra;
                                        }
                                        labelParam = getParameter(key);
                                    }
                                    if (labelParam != null)
                                    {
                                        table.put(key, getParameter(key));
                                    }
                                    seriesIndex++;
                                }
                                if (flag)
                                {
                                    break;
                                }
                            }
                            int axisIndex = 0;
                            // Four axis keys per series, texts[104], texts[101], texts[88] and
                            // texts[55], each copied when present.
                            while (axisIndex < seriesCount)
                            {
                                String key = texts[104] + axisIndex;
                                labelParam = getParameter(key);
                                if (flag)
                                {
                                    break labelBlock;
                                }
                                if (!flag)
                                {
                                    if (labelParam != null)
                                    {
                                        table.put(key, getParameter(key));
                                    }
                                    key = texts[101] + axisIndex;
                                    labelParam = getParameter(key);
                                }
                                if (!flag)
                                {
                                    if (labelParam != null)
                                    {
                                        table.put(key, getParameter(key));
                                    }
                                    key = texts[88] + axisIndex;
                                    labelParam = getParameter(key);
                                }
                                axisExtra:
                                {
                                    if (!flag)
                                    {
                                        if (labelParam != null)
                                        {
                                            table.put(key, getParameter(key));
                                        }
                                        key = texts[55] + axisIndex;
                                        if (flag)
                                        {
                                            break axisExtra;
                                        }
                                        labelParam = getParameter(key);
                                    }
                                    if (labelParam != null)
                                    {
                                        table.put(key, getParameter(key));
                                    }
                                    axisIndex++;
                                }
                                if (flag)
                                {
                                    break;
                                }
                            }
                            int scaleIndex = 0;
                            // Scale keys texts[94] and texts[96] per series.
                            while (scaleIndex < seriesCount)
                            {
                                String key = texts[94] + scaleIndex;
                                labelParam = getParameter(key);
                                if (flag)
                                {
                                    break labelBlock;
                                }
                                scaleExtra:
                                {
                                    if (!flag)
                                    {
                                        if (labelParam != null)
                                        {
                                            table.put(key, getParameter(key));
                                        }
                                        key = texts[96] + scaleIndex;
                                        if (flag)
                                        {
                                            break scaleExtra;
                                        }
                                        labelParam = getParameter(key);
                                    }
                                    if (labelParam != null)
                                    {
                                        table.put(key, getParameter(key));
                                    }
                                    scaleIndex++;
                                }
                                if (flag)
                                {
                                    break;
                                }
                            }
                            int lineIndex = 0;
                            // Line keys texts[68] and texts[74] per series.
                            while (lineIndex < seriesCount)
                            {
                                String key = texts[68] + lineIndex;
                                labelParam = getParameter(key);
                                if (flag)
                                {
                                    break labelBlock;
                                }
                                lineExtra:
                                {
                                    if (!flag)
                                    {
                                        if (labelParam != null)
                                        {
                                            table.put(key, getParameter(key));
                                        }
                                        key = texts[74] + lineIndex;
                                        if (flag)
                                        {
                                            break lineExtra;
                                        }
                                        labelParam = getParameter(key);
                                    }
                                    if (labelParam != null)
                                    {
                                        table.put(key, getParameter(key));
                                    }
                                    lineIndex++;
                                }
                                if (flag)
                                {
                                    break;
                                }
                            }
                            int picIndex = 0;
                            // Image keys texts[11]0 to texts[11]99 are collected again here for
                            // the label type.
                            while (picIndex < 100)
                            {
                                String key = texts[11] + picIndex;
                                String val = getParameter(key);
                                if (!flag)
                                {
                                    labelParam = val;
                                    if (flag)
                                    {
                                        break labelBlock;
                                    }
                                    if (labelParam != null)
                                    {
                                        table.put(key, val);
                                    }
                                    picIndex++;
                                }
                                if (flag)
                                {
                                    break;
                                }
                            }
                            int noteIndex = 0;
                            // Note keys texts[58] per series, copied when present.
                            do
                            {
                                if (noteIndex >= seriesCount)
                                {
                                    break;
                                }
                                String key = texts[58] + noteIndex;
                                String val = getParameter(key);
                                if (!flag)
                                {
                                    labelParam = val;
                                    if (flag)
                                    {
                                        break labelBlock;
                                    }
                                    if (labelParam != null)
                                    {
                                        table.put(key, val);
                                    }
                                    noteIndex++;
                                }
                            } while (!flag);
                        }
                        labelParam = viewType;
                    }
                    if (flag)
                    {
                        break labelsDone;
                    }
                    // The color and title block runs when viewType equals texts[1].
                    typeMatches = labelParam.equals(texts[1]);
                }
                if (typeMatches)
                {
                    Hashtable colorTable = table;
                    if (!flag)
                    {
                        if (colorTable != null)
                        {
                            int colorIndex = 0;
                            do
                            {
                                if (colorIndex >= colorKeys.length)
                                {
                                    break;
                                }
                                // Color keys are lowercased and copied only when not blank.
                                String key = colorKeys[colorIndex].toLowerCase();
                                String val = getParameter(key);
                                if (!flag)
                                {
                                    labelParam = val;
                                    if (flag)
                                    {
                                        break labelsDone;
                                    }
                                    if (labelParam != null)
                                    {
                                        String trimmed = val.trim();
                                        if (!flag && trimmed.length() > 0)
                                        {
                                            table.put(key, val);
                                        }
                                    }
                                    colorIndex++;
                                }
                            } while (!flag);
                        }
                        colorTable = table;
                    }
                    if (colorTable != null)
                    {
                        int titleIndex = 0;
                        titleLoop:
                        while (titleIndex < titleKeys.length)
                        {
                            // Title keys keep their case. The plain key is stored when its trimmed
                            // value is non-empty, then the suffixes 0 to 24 are tried the same
                            // way.
                            String val = getParameter(titleKeys[titleIndex]);
                            labelParam = val;
                            if (flag)
                            {
                                break labelsDone;
                            }
                            int start;
                            titleValue:
                            {
                                if (!flag)
                                {
                                    if (labelParam == null)
                                    {
                                        start = 0;
                                        break titleValue;
                                    }
                                    labelParam = val.trim();
                                }
                                start = labelParam.length();
                                if (!flag)
                                {
                                    if (start > 0)
                                    {
                                        table.put(titleKeys[titleIndex], val);
                                    }
                                    start = 0;
                                }
                            }
                            int suffix = start;
                            while (true)
                            {
                                if (suffix < 25)
                                {
                                    String key = titleKeys[titleIndex] + "" + suffix;
                                    String suffixVal = getParameter(key);
                                    if (!flag)
                                    {
                                        labelParam = suffixVal;
                                        if (flag)
                                        {
                                            break;
                                        }
                                        if (labelParam != null)
                                        {
                                            String trimmed = suffixVal.trim();
                                            if (!flag && trimmed.length() > 0)
                                            {
                                                table.put(key, suffixVal);
                                            }
                                        }
                                        suffix++;
                                    }
                                    if (!flag)
                                    {
                                        continue;
                                    }
                                }
                                titleIndex++;
                                if (flag)
                                {
                                    break titleLoop;
                                }
                                continue titleLoop;
                            }
                            break labelsDone;
                        }
                    }
                }
                // Whatever the type, texts[15] and texts[25] are copied when present.
                labelParam = getParameter(texts[15]);
            }
            if (!flag)
            {
                if (labelParam != null)
                {
                    table.put(texts[15], getParameter(texts[15]));
                }
                if (flag)
                {
                    break tailBlock;
                }
                labelParam = getParameter(texts[25]);
            }
            if (labelParam != null)
            {
                table.put(texts[25], getParameter(texts[25]));
            }
        }

        // Link keys run to the larger of seriesCount and maxCount. Example: seriesCount 2 and
        // maxCount 5 tries indexes 0 to 4 for texts[106], texts[84] and texts[64].
        int max = Math.max(seriesCount, maxCount);
        int linkIndex = 0;
        int fontStart;
        linkLoop:
        while (true)
        {
            String linkParam;
            linkBlock:
            {
                if (linkIndex < max)
                {
                    String key = texts[106] + linkIndex;
                    linkParam = getParameter(key);
                    if (flag)
                    {
                        break linkBlock;
                    }
                    if (!flag)
                    {
                        if (linkParam != null)
                        {
                            table.put(key, getParameter(key));
                        }
                        key = texts[84] + linkIndex;
                        linkParam = getParameter(key);
                    }
                    linkExtra:
                    {
                        if (!flag)
                        {
                            if (linkParam != null)
                            {
                                table.put(key, getParameter(key));
                            }
                            key = texts[64] + linkIndex;
                            if (flag)
                            {
                                break linkExtra;
                            }
                            linkParam = getParameter(key);
                        }
                        if (linkParam != null)
                        {
                            table.put(key, getParameter(key));
                        }
                        linkIndex++;
                    }
                    if (!flag)
                    {
                        continue;
                    }
                }
                // Per-cell link keys join series index and item index for both texts[106] and
                // texts[84], giving seriesCount times maxCount pairs.
                int groupIndex = 0;
                groupLoop:
                while (true)
                {
                    if (groupIndex < seriesCount)
                    {
                        fontStart = 0;
                        if (flag)
                        {
                            break linkLoop;
                        }
                        int itemIndex = fontStart;
                        while (itemIndex < maxCount)
                        {
                            String key = texts[106] + groupIndex + "" + itemIndex;
                            linkParam = getParameter(key);
                            if (flag)
                            {
                                break groupLoop;
                            }
                            itemExtra:
                            {
                                if (!flag)
                                {
                                    if (linkParam != null)
                                    {
                                        table.put(key, getParameter(key));
                                    }
                                    key = texts[84] + groupIndex + "" + itemIndex;
                                    if (flag)
                                    {
                                        break itemExtra;
                                    }
                                    linkParam = getParameter(key);
                                }
                                if (linkParam != null)
                                {
                                    table.put(key, getParameter(key));
                                }
                                itemIndex++;
                            }
                            if (flag)
                            {
                                break;
                            }
                        }
                        groupIndex++;
                        if (!flag)
                        {
                            continue;
                        }
                    }
                    linkParam = getParameter(texts[18]);
                    break;
                }
            }
            // texts[18] and texts[91] are copied when present, after all link keys.
            if (!flag)
            {
                if (linkParam != null)
                {
                    table.put(texts[18], getParameter(texts[18]));
                }
                linkParam = getParameter(texts[91]);
            }
            if (!flag && linkParam != null)
            {
                table.put(texts[91], getParameter(texts[91]));
            }
            fontStart = 0;
            break;
        }

        // font parameters, plain and with a numeric suffix
        int fontIndex = fontStart;
        fontLoop:
        while (true)
        {
            int position = fontIndex;
            while (position < fontKeys.length)
            {
                int suffix = 0;
                while (true)
                {
                    // Suffix 0 looks up the bare font key, and 1 to 25 append the number. After
                    // every font key has been tried, the method returns.
                    if (suffix <= 25)
                    {
                        String key = fontKeys[fontIndex];
                        position = suffix;
                        if (flag)
                        {
                            break;
                        }
                        if (position > 0)
                        {
                            key = key + "" + suffix;
                        }
                        String val = getParameter(key);
                        if (!flag && val != null)
                        {
                            table.put(key, getParameter(key));
                        }
                        suffix++;
                        if (!flag)
                        {
                            continue;
                        }
                    }
                    fontIndex++;
                    if (flag)
                    {
                        return;
                    }
                    continue fontLoop;
                }
            }
            return;
        }
    }

    /**
     * Retrieve parameters from the URL and apply to the same HashTable.
     *
     * @param stringURL the file URL string, may be <code>null</code>
     */
    public void loadURLParameters(String stringURL, Hashtable table)
    {
        // A blank URL or a missing table leaves the table untouched.
        if (stringURL == null || stringURL.trim().length() == 0)
        {
            return;
        }
        if (table == null)
        {
            return;
        }
        URL url = resolveUrl(stringURL);
        if (url != null)
        {
            try
            {
                String encodingMethod = null;
                URLConnection conn = url.openConnection();
                // Caching is turned off, so every init fetches the file again.
                conn.setUseCaches(false);
                String cType = conn.getContentType();
                if (cType != null)
                {
                    // The encoding is read from the content type header, starting 8 characters
                    // after where texts[148] is found. An encoding name the platform doesn't
                    // support raises an IOException, which is reported below.
                    int charSetIndex = cType.indexOf(texts[148]);
                    if (charSetIndex >= 0)
                    {
                        encodingMethod = cType.substring(charSetIndex + 8);
                    }
                }
                InputStream is = conn.getInputStream();
                try
                {
                    BufferedReader br;
                    if (encodingMethod != null)
                    {
                        br = new BufferedReader(new InputStreamReader(is, encodingMethod));
                    }
                    else
                    {
                        br = new BufferedReader(new InputStreamReader(is));
                    }
                    String thisLine;
                    // Each line is split at the first separator. The name is trimmed and
                    // lowercased, and the value is trimmed. Lines without the separator, or with
                    // it in the first position, are skipped. A later line with the same name
                    // overwrites an earlier one.
                    while ((thisLine = br.readLine()) != null)
                    {
                        int idx = thisLine.indexOf("");
                        if (idx > 0)
                        {
                            table.put(thisLine.substring(0, idx).trim().toLowerCase(), thisLine.substring(idx + 1).trim());
                        }
                    }
                    // The reader is closed here and the stream again in finally. On an exception
                    // only the finally close runs, and entries already stored stay in the table.
                    br.close();
                }
                finally
                {
                    is.close();
                }
            }
            catch (FileNotFoundException ex)
            {
                // Each failure type prints its own message with the URL. The method never throws
                // these to the caller.
                System.out.println(texts[147] + url.toExternalForm());
            }
            catch (IOException ex)
            {
                System.out.println(texts[145] + url.toExternalForm());
            }
            catch (SecurityException ex)
            {
                System.out.println(texts[146] + url.toExternalForm());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Parse names and values from the parameters for the applet
     * and call the <code>setParameter</code> method.
     *
     * @param params contains parameter/value pairs
     */
    public void setParameters(Hashtable params)
    {
        // retrieve models
        Enumeration keys = params.keys();
        // Keys come out of the Hashtable in no fixed order, so setParameter calls that depend on
        // each other, such as type against size, run in no fixed order.
        int counter;
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            String val = (String) params.get(key);
            // The first matching prefix sends the pair once. Keys matching no entry are skipped
            // here.
            for (counter = 0; counter < pageKeys.length; counter++)
            {
                if (key.startsWith(pageKeys[counter]))
                {
                    setParameter(key, val);
                    break;
                }
            }
        }
    }

    /**
     * Method used to process parameters.  The <code>setParameter</code> method
     * should check all the parameters the subclass takes in and handle them
     * appropriately.
     *
     * @param key the key for the parameter
     * @param val the value of the parameter
     * @see #getParameter
     */
    public void setParameter(String key, String val)
    {

        // A null key is ignored. A null value is allowed and handled branch by branch.
        if (key == null)
        {
            return;
        }
        // The texts[29] level is read and passed to RenderFlags.setLevel on every call, whatever
        // key is being set. A non-numeric level is printed with texts[28].
        if (getParameter(texts[29]) != null)
        {
            String level = getParameter(texts[29]);
            if (level != null && level.trim().length() > 0)
            {
                try
                {
                    RenderFlags.setLevel(Integer.parseInt(level));
                }
                catch (NumberFormatException e)
                {
                    System.out.println(texts[28] + level);
                }
            }
        }
        ChartBase view = null;
        // Keys are compared lowercased, so callers may pass any case.
        String lkey = key.toLowerCase();
        if (lkey.equals(texts[30]))
        {
            // A type change needs a non-blank value that differs from viewType. The value is
            // trimmed and lowercased before use.
            if (val != null && !val.equals(viewType) && val.trim().length() > 0)
            {
                val = val.trim().toLowerCase();
                viewType = val;
                if (val.equals(texts[3]) || val.equals(texts[35]) || val.equals(texts[13]))
                {
                    // For texts[35] and texts[13], a new engine is created and attaches the
                    // current view. The returned view becomes pieView and currentView, so the
                    // visibility swap further down is skipped.
                    if ((val.equals(texts[35]) || val.equals(texts[13])) && !(view == pieView))
                    {
                        engine = createEngine();
                        engine.setChartType(viewType);
                        activeView = currentView = (ChartBase) engine.attachView(currentView);
                        pieView = (MultiSeriesChart) currentView;
                    }
                    view = pieView;
                }
                else if (val.equals(texts[22]))
                {
                    viewType = texts[22];
                    view = defaultView;
                }
                else if (val.equals(texts[7]))
                {
                    viewType = texts[7];
                    view = lineView;
                }
                else if (val.equals(texts[0]))
                {
                    // texts[0] uses a stats view produced by a newly created engine. The exporter
                    // is replaced and attached to that engine.
                    engine = createEngine();
                    viewType = texts[0];
                    exporter = engine.createStatsView(viewType);
                    engine.setChartType(viewType);
                    engine.attachStats(exporter);
                }
                else if (val.equals(texts[1]))
                {
                    Class gaugeClass;
                    engine = createEngine();
                    try
                    {
                        // The gauge is loaded by name and kept only if it is a Component. On
                        // failure mapView keeps its earlier value, which is still what gets
                        // attached.
                        gaugeClass = Class.forName(DialGauge.className);
                        if (gaugeClass != null)
                        {
                            Object gauge = gaugeClass.newInstance();
                            if (gauge instanceof Component)
                            {
                                mapView = (DialGauge) gauge;
                            }
                            else
                            {
                                System.out.println(texts[5] + DialGauge.className);
                            }
                        }
                    }
                    catch (ClassNotFoundException ex)
                    {
                    }
                    catch (InstantiationException ex)
                    {
                        System.out.println(ex.getMessage());
                    }
                    catch (IllegalAccessException ex)
                    {
                        System.out.println(ex.getMessage());
                    }
                    catch (Throwable ex)
                    {
                        System.out.println(ex.getMessage());
                    }
                    viewType = texts[1];
                    engine.setChartType(viewType);
                    engine.attachGauge(mapView);
                }
                else
                {
                    // An unrecognized type is printed. viewType keeps the unrecognized value
                    // assigned above.
                    System.out.println(texts[4] + lkey + " " + val);
                }
                // Only a switch to a different built-in view changes visibility. When the views
                // sit inside a BufferedPanel, the panels are toggled instead of the views.
                if (view != null && view != currentView)
                {
                    if (view.getParent() instanceof BufferedPanel)
                    {
                        view.getParent().setVisible(true);
                        currentView.getParent().setVisible(false);
                    }
                    else
                    {
                        view.setVisible(true);
                        currentView.setVisible(false);
                    }
                    viewType = val;
                    currentView = view;
                    activeView = currentView;
                    engine.setChartType(viewType);
                    engine.attachView(currentView);
                }
            }
            // The type key never reaches engine.setProperty.
            return;
        }
        // Every other key acts on the current view, so a missing view is reported as an
        // IllegalStateException with texts[27].
        if (currentView == null)
        {
            throw new IllegalStateException(texts[27]);
        }

        if (lkey.equals(texts[10]))
        {
            if (val != null && val.trim().length() > 0)
            {
                try
                {
                    int v = Integer.parseInt(val.trim());
                    // Width comes from texts[10] and keeps the current height. The height branch
                    // below does the opposite. A non-numeric value is printed and leaves the size
                    // unchanged.
                    currentView.setSize(v, currentView.getSize().height);
                }
                catch (NumberFormatException e)
                {
                    System.out.println(texts[2] + val);
                }
            }
        }
        else if (lkey.equals(texts[33]))
        {
            if (val != null && val.trim().length() > 0)
            {
                try
                {
                    int v = Integer.parseInt(val.trim());
                    currentView.setSize(currentView.getSize().width, v);
                }
                catch (NumberFormatException e)
                {
                    System.out.println(texts[17] + val);
                }
            }
        }
        else if (lkey.equals(texts[37]))
        {
            try
            {
                // The value is parsed only to check that it is numeric. A bad value is printed
                // with texts[20].
                if (val != null && val.trim().length() > 0)
                {
                    Math.max(100, Integer.parseInt(val));
                }
            }
            catch (NumberFormatException e)
            {
                System.out.println(texts[20] + val);
            }
        }
        else if (lkey.startsWith(texts[25]))
        {
            // A blank value under exactly texts[25] restores the default texts[21]. A blank value
            // under a longer texts[25] key removes that entry.
            if (val != null && val.trim().length() > 0)
            {
                styleMap.put(lkey, val);
            }
            else if (lkey.equals(texts[25]))
            {
                styleMap.put(lkey, texts[21]);
            }
            else
            {
                styleMap.remove(lkey);
            }
        }
        else if (lkey.startsWith(texts[15]))
        {
            if (val != null && val.trim().length() > 0)
            {
                // A value starting with texts[23], or the texts[18] key itself, is stored as text.
                // Anything else is resolved to a URL and dropped when it can't be resolved. A
                // blank value removes the entry.
                if (val.trim().toLowerCase().startsWith(texts[23]))
                {
                    urlMap.put(lkey, val);
                }
                else
                {
                    if (lkey.trim().toLowerCase().equals(texts[18]))
                    {
                        urlMap.put(lkey, val);
                    }
                    else
                    {
                        URL strURL = resolveUrl(val);
                        if (strURL != null)
                        {
                            urlMap.put(lkey, strURL);
                        }
                    }
                }
            }
            else
            {
                urlMap.remove(lkey);
            }
        }
        else if (lkey.equals(texts[16]))
        {
            // Hover is enabled only when the trimmed value equals texts[8], ignoring case. A
            // missing value disables it.
            if (val == null || !val.trim().equalsIgnoreCase(texts[8]))
            {
                hoverEnabled = false;
            }
            else
            {
                hoverEnabled = true;
            }
        }
        else if (lkey.startsWith(texts[11]))
        {
        }
        else if (lkey.startsWith(texts[26]))
        {
        }
        else if (lkey.equals(texts[9]))
        {
        }
        else if (lkey.startsWith(texts[34]))
        {
            // Overlay keys reach the engine first, and the sub-factory is then fetched for the
            // same key.
            engine.setProperty(lkey, val);
            // locate or create the overlay chart
            ChartFactory factory = engine.getSubFactory(lkey);
            if (lkey.indexOf("") == -1)
            {
                // A new overlay is created only when the key lacks the separator and isn't
                // registered yet. A null value unregisters it.
                if (!subCharts.containsKey(lkey))
                {
                    if (val != null)
                    {
                        String lval = val.trim().toLowerCase();
                        ChartPanel chart = null;
                        if (lval != null)
                        {
                            // Only the six listed types create an overlay. Any other value is
                            // printed with texts[19] and nothing is registered.
                            if (lval.equals(texts[22]) || lval.equals(texts[3]) || lval.equals(texts[13]) || lval.equals(texts[35]) || lval.equals(texts[7]) || lval.equals(texts[0]))
                            {
                                chart = new ChartPanel(lval, null);
                            }
                            else
                            {
                                System.out.println(texts[19] + lkey + " " + lval);
                            }
                        }
                        if (chart != null)
                        {
                            // The parent and prefix are set after construction, so the sub-chart's
                            // own init saw only its empty map. After this point its lookups go
                            // through this chart with the key as prefix.
                            chart.setParentApplet(this);
                            chart.setParameterPrefix(lkey + "");
                            subCharts.put(lkey, chart);
                            chart.applyEngine(factory);
                        }
                    }
                    else
                    {
                        subCharts.remove(lkey);
                    }
                }
            }
        }
        else if (lkey.startsWith(texts[12]))
        {
            if (val != null && val.trim().length() > 0)
            {
                Image label = null;
                if (label == null)
                {
                }
                else
                {
                    currentView.setImage(lkey, label);
                    try
                    {
                        if (lkey.equals(texts[12]))
                        {
                            pieView.setLabel(-1, -1, lkey);
                        }
                        else if (lkey.indexOf('_', 21) == -1)
                        {
                            int index = Integer.parseInt(lkey.substring(21));
                            pieView.setLabel(index, -1, lkey);
                        }
                        else
                        {
                            int idx0 = Integer.parseInt(lkey.substring(21, lkey.indexOf('_', 21)));
                            int idx1 = Integer.parseInt(lkey.substring(lkey.indexOf('_', 21) + 1));
                            pieView.setLabel(idx0, idx1, lkey);
                        }

                    }
                    catch (NumberFormatException ex)
                    {
                        System.out.println(texts[32] + lkey);
                    }
                }
            }
        }
        else if (lkey.equalsIgnoreCase(texts[31]))
        {
        }
        else if (lkey.equalsIgnoreCase(texts[24]))
        {
            if (val != null && val.trim().length() > 0)
            {
                try
                {
                    // The first token must be an integer and the second is compared with
                    // texts[14]. Both results are discarded, so this branch only reports a bad
                    // number with texts[6].
                    StringTokenizer st = new StringTokenizer(val, "");
                    if (st.hasMoreTokens())
                    {
                        Integer.parseInt(st.nextToken().trim());
                    }
                    if (st.hasMoreTokens())
                    {
                        st.nextToken().trim().equalsIgnoreCase(texts[14]);
                    }
                }
                catch (NumberFormatException ex)
                {
                    System.out.println(texts[6] + lkey + " " + val);
                }
            }
        }
        else if (lkey.equalsIgnoreCase(texts[36]))
        {
        }
        else
        {
            engine.setProperty(lkey, val);
        }
    }

    /**
     * Return a color parsed from the given text.
     *
     * @param value the color <code>String</code>
     * @return the parsed <code>Color</code>
     */
    public static Color createColor(String value)
    {
        // Color parsing is delegated to ChartFactory, so the accepted formats are defined there.
        return ChartFactory.parseColor(value);
    }

    /**
     * Return a font built by the chart engine from the given values.
     */
    public Font createFont(String key, String family, int style, int size)
    {
        // Font creation goes through the current engine and its settings.
        return engine.createFont(key, family, style, size);
    }

    /**
     * Set the parent chart; parameters are then read from the parent.
     *
     * @param applet the parent chart, may be <code>null</code>
     */
    public void setParentApplet(ChartPanel applet)
    {
        // A chart passed as its own parent is treated as having none. Otherwise getParameter would
        // call itself without end.
        if (applet == this)
        {
            applet = null;
        }
        parentChart = applet;
    }

    /**
     * Retrieve a named parameter and return its value, or <code>null</code>.
     * The parameter prefix is prepended to the name; when a parent chart is
     * set, the lookup is delegated to it.
     *
     * @param name the parameter name
     * @return the parameter value
     */
    public String getParameter(String name)
    {
        String value = null;
        if (name != null)
        {
            // The prefix is added before delegating. In a nested chain each level prepends its own
            // prefix, so a grandchild with prefix p1 under a child with prefix p0 looks up p0 + p1
            // + name in the root chart.
            if (namePrefix != null && namePrefix.length() > 0)
            {
                name = namePrefix + name;
            }

            if (parentChart != null)
            {
                value = parentChart.getParameter(name);
            }
            else
            {
                // Only the root chart reads its map. A NullPointerException from getParam is
                // treated as a missing value.
                try
                {
                    value = getParam(name);
                }
                catch (NullPointerException e)
                {
                }

                // Settings loaded from the URL file are a fallback used only when the map lacks
                // the name.
                if (value == null && settings != null)
                {
                    value = (String) settings.get(name);
                }
            }
        }
        return value;
    }

    public String getParam(String s)
    {
        // Raw map lookup, with no prefix, parent or settings fallback. A value that is not a
        // String fails the cast with a ClassCastException.
        return (String) dataMap.get(s);
    }

    /**
     * Set a distinct prefix to look for when fetching parameters.
     */
    public void setParameterPrefix(String prefix)
    {
        namePrefix = prefix;
    }

    /**
     * Retrieve the distinct prefix used to look for parameters.
     *
     * @return the prefix, <code>null</code> if none was set
     */
    public String getParameterPrefix()
    {
        return namePrefix;
    }

    /**
     * Return the current view as a description.
     *
     * @return a descriptive string
     */
    public String toString()
    {
        // The description comes from the current view.
        return currentView.toString();
    }

    protected static Double[] parseDoubles(String string)
    {
        // Number parsing is delegated to ChartFactory. loadParameters catches
        // NumberFormatException from it when counting items.
        return ChartFactory.parseDoubles(string);
    }

    protected String[] splitValues(String status)
    {
        // Splits using prefixValue as the delimiter, the same way the label counting in
        // loadParameters does.
        return splitTokens(status, prefixValue);
    }

    protected static String[] splitTokens(String param, String delim)
    {
        // Splitting is delegated to ChartBase.split with the given delimiter.
        return ChartBase.split(param, delim);
    }

    /**
     * Returns a text representation of the input int array.
     *
     * @param input the initial array
     * @return the output text representation
     */
    public String createArrayString(int input[])
    {
        // The engine produces the text for the selected indexes.
        return engine.describeSelection(input);
    }

    protected Color[] parseColors(String param)
    {
        // Color list parsing is delegated to the engine.
        return engine.parseColors(param);
    }

    private URL resolveUrl(String value)
    {
        if (value == null)
        {
            return null;
        }
        // create the URL
        URL url = null;
        try
        {
            // An absolute URL is returned as is.
            url = new URL(value);
        }
        catch (MalformedURLException ex0)
        {
            // A relative value is combined with a base path trimmed at its last separator. A value
            // starting with texts[23] gets no such attempt and yields null.
            if (!value.trim().toLowerCase().startsWith(texts[23]))
            {
                URL base = null;
                String urlPath = "";
                if (base != null)
                {
                    urlPath = base.toExternalForm();
                }
                int idx = urlPath.lastIndexOf("");
                if (idx > -1)
                {
                    urlPath = urlPath.substring(0, idx);
                }
                if (value.startsWith(""))
                {
                    idx = urlPath.indexOf(texts[46]);
                    if (idx >= 0)
                    {
                        idx = urlPath.indexOf("", idx + 2);
                        if (idx >= 0)
                        {
                            urlPath = urlPath.substring(0, idx);
                        }
                    }
                }
                else if (!urlPath.endsWith(""))
                {
                    urlPath = urlPath.substring(0, urlPath.lastIndexOf("") + 1);
                }
                // A path starting with texts[47] has its first 8 characters replaced by texts[44].
                if (urlPath.startsWith(texts[47]))
                {
                    urlPath = texts[44] + urlPath.substring(8);
                }
                try
                {
                    // If the combined text still isn't a valid URL, it is printed with texts[45]
                    // and null is returned.
                    url = new URL(urlPath + value);
                }
                catch (MalformedURLException ex2)
                {
                    System.out.println(texts[45] + urlPath + value);
                }
            }
        }
        return url;
    }

    static String unescapeText(String name)
    {
        // Unescaping is delegated to ChartFactory.
        return ChartFactory.unescapeText(name);
    }

    public void print(Graphics g)
    {
        // Printing always goes through currentView, whatever the type.
        currentView.print(g);
    }

    public void doLayout(int width, int height)
    {
        // The component that gets the size depends on type: the exporter for texts[0], the gauge
        // for texts[1], and the current view otherwise. A null target is skipped.
        if (viewType.equals(texts[0]))
        {
            if (exporter != null)
            {
                exporter.setSize(width, height);
            }
        }
        else if (viewType.equals(texts[1]))
        {
            if (mapView != null)
            {
                mapView.setSize(width, height);
            }
        }
        else
        {
            if (currentView != null)
            {
                currentView.setSize(width, height);
            }
        }
    }

    public byte[] toJpegImage(int width, int height)
    {
        try
        {
            // Renders at the requested size and encodes the image into a byte array with
            // JpegEncoder. An IOException yields null.
            Image img = toImage(width, height);
            ByteArrayOutputStream baOS = new ByteArrayOutputStream();
            bios.report.core.chart.jpeg.JpegEncoder jpeg = new bios.report.core.chart.jpeg.JpegEncoder(img, 100, baOS);
            jpeg.encode();
            byte[] imageBytes = baOS.toByteArray();
            baOS.close();
            return imageBytes;
        }
        catch (IOException ex)
        {
        }
        return null;
    }

    public byte[] toPngImage(int width, int height)
    {
        try
        {
            // Encodes the rendered image with GifEncoder in adaptive mode into a byte array. An
            // IOException yields null.
            Image img = toImage(width, height);
            ByteArrayOutputStream baOS = new ByteArrayOutputStream();
            bios.report.core.chart.gif.GifEncoder encoder = new bios.report.core.chart.gif.GifEncoder(bios.report.core.chart.gif.GifEncoder.MODE_ADAPTIVE);
            encoder.write(img, baOS);
            byte[] imageBytes = baOS.toByteArray();
            baOS.close();
            return imageBytes;
        }
        catch (IOException ex)
        {
        }
        return null;
    }

    public Image toImage(int width, int height)
    {
        Image img = null;
        // texts[0] renders the exporter and texts[1] the gauge. Every other type renders
        // activeView.
        if (viewType.equals(texts[35]) || viewType.equals(texts[13]))
        {
            img = activeView.renderImage(width, height);
        }
        else if (viewType.equals(texts[0]))
        {
            img = exporter.renderImage(width, height);
        }
        else if (viewType.equals(texts[1]))
        {
            img = mapView.renderImage(width, height);
        }
        else
        {
            img = activeView.renderImage(width, height);
        }
        return img;
    }

    public List getMapCoords(int width, int height)
    {
        // Coordinates come from activeView's most recent layout.
        return activeView.getMapCoords();
    }

    public List getMapAlts()
    {
        // Alt texts come from activeView in the same order as the coordinates.
        return activeView.getMapAlts();
    }

    public List getMapHrefs()
    {
        ArrayList list = null;
        // Only the three built-in view types produce an href list. Other types return null.
        if (viewType.equals(texts[22]) || viewType.equals(texts[7]) || viewType.equals(texts[3]))
        {
            list = new ArrayList();
            fillList(list, texts[54]);
        }
        return list;
    }

    public List getMapTargets()
    {
        ArrayList list = null;
        // Same as the href list, but reads targets under texts[38].
        if (viewType.equals(texts[22]) || viewType.equals(texts[7]) || viewType.equals(texts[3]))
        {
            list = new ArrayList();
            fillList(list, texts[38]);
        }
        return list;
    }

    private void fillList(List list, String key)
    {
        // Builds one entry per series and category, series by series. A key plus series index
        // covers every category of that series. Otherwise each category is looked up by key,
        // series and category index. Example: with 2 series and 3 categories, where series 0 has a
        // single value v, the result is v, v, v, then the three per-cell values of series 1, some
        // possibly null.
        int groupCount = activeView.getSeriesCount();
        int categoryCount = activeView.getCategoryCount();
        for (int counter = 0; counter < groupCount; counter++)
        {
            String singlePutKey = key + counter;
            // Reads dataMap directly, so prefixes, parent charts and URL settings play no part
            // here.
            String singlePutVal = (String) dataMap.get(singlePutKey);
            if (singlePutVal != null)
            {
                for (int categoryIndex = 0; categoryIndex < categoryCount; categoryIndex++)
                {
                    list.add(singlePutVal);
                }
            }
            else
            {
                for (int categoryIndex = 0; categoryIndex < categoryCount; categoryIndex++)
                {
                    list.add((String) dataMap.get(singlePutKey + "" + categoryIndex));
                }
            }
        }
    }

    public static void main(String[] args)
    {
        // Builds the sample table and does nothing further with it.
        fillSampleParameters(new HashMap());
    }

    private static void fillSampleParameters(HashMap map)
    {
        // Sample pairs put into the given map, starting with the type texts[30] set to texts[7].
        map.put(texts[30], texts[7]);
        map.put(texts[90], "");
        map.put(texts[137], texts[133]);
        map.put(texts[140], texts[124]);
        map.put(texts[144], texts[128]);
        map.put(texts[143], texts[8]);
        map.put(texts[129], texts[8]);
        map.put(texts[125], texts[8]);
        map.put(texts[123], texts[8]);
        map.put(texts[118], texts[131]);
        map.put(texts[141], texts[142]);
        map.put(texts[116], texts[8]);
        map.put(texts[113], texts[121]);
        map.put(texts[120], texts[8]);
        map.put(texts[134], texts[139]);
        map.put(texts[114], texts[8]);
        map.put(texts[130], texts[139]);
        map.put(texts[135], texts[136]);
        map.put(texts[115], texts[122]);
        map.put(texts[127], texts[132]);
        map.put(texts[126], texts[112]);
        map.put(texts[111], texts[8]);
        map.put(texts[110], texts[112]);
        map.put(texts[117], texts[132]);
        map.put(texts[119], texts[138]);
    }

    // first step of the text decoding: single characters get a fixed XOR
    private static char[] toChars(String s)
    {
        // Works on the array in place. Empty arrays and arrays of two or more characters come back
        // unchanged, and only a one-character array has its single character XORed.
        char[] chars = s.toCharArray();
        if (chars.length == 0) return chars;
        char[] current = chars;
        int length;
        char[] result;
        do
        {
            length = current.length;
            result = chars;
            if (length >= 2)
            {
                return result;
            }
            chars = result;
            current = result;
        } while (length == 0);
        result = chars;
        current[0] ^= 0x68;
        return result;
    }

    // second step of the text decoding: XOR with a five-value key cycle
    private static String decode(char[] chars)
    {
        // Each character at position i is XORed with the i mod 5 entry of the cycle 125, 66, 98,
        // 43, 104, in place. Example: a three-character array has its characters XORed with 125,
        // 66 and 98. A one-character array has already been XORed in toChars and is XORed again
        // here with 125.
        if (chars.length == 0) return "";
        int length = chars.length;
        int index = 0;
        int end = length;
        char[] buffer = chars;
        int done;
        if (length <= 1)
        {
            done = 0;
        }
        else
        {
            done = 1;
        }
        while (true)
        {
            if (done != 0)
            {
                if (end <= index)
                {
                    // The result is interned, so equal texts share one String instance.
                    return new String(buffer).intern();
                }
                done = 0;
                continue;
            }
            char[] target = buffer;
            int position = index;
            while (true)
            {
                char c = target[position];
                int key;
                switch (index % 5)
                {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 66;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 43;
                        break;
                    default:
                        key = 104;
                        break;
                }
                target[position] = (char) (c ^ key);
                index++;
                if (end != 0)
                {
                    done = 1;
                    break;
                }
                target = buffer;
                position = end;
            }
        }
    }
}

/*
 * Shows one of several chart views in an AWT panel and configures them from string key/value
 * settings. Settings are read through getSetting. On a sub-chart it adds namePrefix and asks
 * parentChart; on the root chart it checks dataMap, then the settings table that loadSettingsFrom
 * fills from a URL. reload builds or swaps the stock views, places them in the panel, then uses
 * collectSettings to gather the relevant keys into a table. That table goes first to the
 * ChartFactory engine and then to applySetting, which switches views, creates nested sub-charts
 * and fills the link and style maps. The mouse handlers use those maps to choose cursors and link
 * targets, and renderImage draws the active view off screen for the JPEG and GIF byte encoders.
 */
package bios.report.core.chart;

import bios.report.core.chart.area.ChartConfig;
import bios.report.core.chart.area.DateSeries;
import bios.report.core.chart.area.DialGauge;
import bios.report.core.chart.jpeg.JpegEncoder;
import bios.report.core.chart.gif.GifEncoder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Holds three stock views plus an optional stats view and gauge, and puts only one of them on
 * show; with a null layout, doLayout sizes that one to the panel.
 */
public class ChartPanel2 extends Panel {
  /**
   * Keys that collectSettings copies for any chart type when the value is non-blank, each looked
   * up in lower case; the one equal to strings[137] can also raise maxCount.
   */
  private static final String[] seriesKeys;

  /**
   * Extra keys copied by collectSettings only when the view type is strings[3].
   */
  private static final String[] groupKeys;

  /**
   * Extra keys copied when the view type is strings[13], strings[32] or strings[39].
   */
  private static final String[] axisKeys;

  /**
   * Extra keys copied only for the strings[2] type.
   */
  private static final String[] legendKeys;

  /**
   * Extra keys copied only for the strings[32] type, next to the per-series tag lists.
   */
  private static final String[] rangeKeys;

  /**
   * Extra keys copied only for the strings[14] type; the value stored under strings[166] is also
   * split, and its part count can raise maxCount.
   */
  private static final String[] labelKeys;

  /**
   * Extra keys copied only for the strings[15] type, before the titleKeys pass.
   */
  private static final String[] colorKeys;

  /**
   * Also for the strings[15] type; these are read as written, not lower-cased, each bare and with
   * suffixes 0 to 24.
   */
  private static final String[] titleKeys;

  /**
   * Key prefixes that applySettings passes on to applySetting; keys matching none of them are left
   * to the engine's own applySettings.
   */
  private static final String[] pageKeys;

  /**
   * Per-series key stems; collectSettings appends each series index from 0 to seriesCount-1 before
   * the lookup.
   */
  private static final String[] gridKeys;

  /**
   * Read without lower-casing, each bare and with numeric suffixes 1 to 25.
   */
  private static final String[] fontKeys;

  /**
   * Each method that assigns currentView then copies it here; renderImage, fillList and the
   * coordinate getters read this field.
   */
  public ChartBase activeView;

  /**
   * Stock views for the strings[3], strings[13] and strings[2] types; pieView and lineView take
   * defaultView's model when it has one.
   */
  public StackedBarChart defaultView;

  public MultiSeriesChart pieView;

  public PieChart lineView;

  public ChartBase currentView;

  /**
   * View for the strings[14] type; applySetting gets it from the engine, and reload can build it
   * from the class named by strings[6].
   */
  public ChartStats exporter;

  /**
   * Gauge for the strings[15] type; applySetting loads it by reflection and leaves the old value
   * in place if loading fails.
   */
  public DialGauge mapView;

  /**
   * Lower-cased name of the type on show; applySetting acts on a type value only when it differs
   * from this one.
   */
  private String viewType;

  /**
   * Delimiter that collectSettings passes to splitTokens for label values; starts empty, and reset
   * empties it again.
   */
  protected String prefixValue;

  /**
   * Set only on sub-charts; when present, getSetting sends each lookup to it instead of to this
   * panel's own maps.
   */
  private ChartPanel2 parentChart;

  /**
   * Nested panels, keyed by their lower-cased setting key that starts with strings[18].
   */
  private Hashtable subCharts;

  private static Cursor handCursor;

  /**
   * Largest number of values per series seen so far; it bounds the per-cell key loops in
   * collectSettings and the legend slots when there are several series.
   */
  protected int maxCount;

  /**
   * Number of series, parsed from strings[108]; it is 1 when that key is missing or is not a
   * number.
   */
  protected int seriesCount;

  /**
   * Prepended to each key in getSetting; applySetting gives a sub-chart its own setting key
   * followed by a separator.
   */
  private String namePrefix;

  /**
   * Twenty-five slots that reset fills with -1.
   */
  private double[] valueBuffer;

  /**
   * Link targets keyed by lower-cased keys that start with strings[0]; values are Strings for
   * command links and the strings[1] entry, and URLs for everything else.
   */
  private Hashtable urlMap;

  /**
   * Link styles keyed by lower-cased keys that start with strings[37]; the bare strings[37] key
   * falls back to strings[38] instead of being removed.
   */
  private Hashtable styleMap;

  /**
   * Values loaded from the settings URL; getSetting uses them only when dataMap has no value for
   * the key.
   */
  private Hashtable settings;

  /**
   * Distinct first parts of the strings[132] tag lists; each name adds a strings[120] key and a
   * strings[163] key for collectSettings to look for.
   */
  protected Hashtable nameSet;

  /**
   * Set from strings[67]; when true, clicks on the whole chart skip the 350 ms timing test in
   * handleMouseClick.
   */
  private boolean hoverEnabled;

  /**
   * -1 means no selection; reset restores it.
   */
  private int selectedIndex;

  private int hoverIndex;

  private long lastClickTime;

  /**
   * Time of the last click handled by handleMouseClick; the next click is measured against it.
   */
  private long lastMoveTime;

  /**
   * Set when strings[10] equals strings[8]. The views are then added straight to the panel, and
   * visibility is switched on the view itself rather than on its BufferedPanel.
   */
  private boolean singleView;

  /**
   * Becomes true once an explicit value count is parsed; after that, seriesKeys and gridKeys
   * values no longer raise maxCount.
   */
  private boolean sizeKnown;

  /**
   * While true, handleMouseClick ignores clicks that are not on a marker.
   */
  private boolean clickArmed;

  /**
   * Factory that receives the collected settings, holds the link target and style maps for
   * markers, and builds the stats view and sub-factories.
   */
  public ChartFactory engine;

  /**
   * Containers that hold each stock view when singleView is false; shown and hidden in place of
   * the views themselves.
   */
  private BufferedPanel defaultWrapper;

  private BufferedPanel pieWrapper;

  private BufferedPanel lineWrapper;

  /**
   * Table built by the last reload; handleMouseClick later writes the panel size into it.
   */
  private Hashtable pendingSettings;

  /**
   * Root source of settings; the constructor replaces this default with the caller's map when one
   * is given.
   */
  private HashMap dataMap = new HashMap();

  /**
   * Key and message texts, each produced by the two passes below when the class loads; the rest of
   * the class uses them only by index.
   */
  private static String[] strings = {xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")),
      xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars(""))};

  static {
    // The key tables reuse entries of strings when a key is shared, so strings[47] appears both
    // here and in pageKeys.
    seriesKeys = new String[]{strings[108], strings[125], xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), strings[105],
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), strings[83], xorToString(xorChars("")),
        xorToString(xorChars("")), strings[97], xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), strings[79], strings[80],
        xorToString(xorChars("")), strings[84], xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), strings[47],
        xorToString(xorChars("")), xorToString(xorChars("")), strings[52], xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), strings[101], xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), strings[85], xorToString(xorChars("")),
        xorToString(xorChars("")), strings[104], xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), strings[37],
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")), strings[67], xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), strings[9], xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars(""))};
    groupKeys = new String[]{xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars(""))};
    axisKeys = new String[]{xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars(""))};
    legendKeys = new String[]{xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars(""))};
    rangeKeys = new String[]{xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars(""))};
    labelKeys = new String[]{strings[166], xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars(""))};
    colorKeys = new String[]{strings[96], strings[107], strings[106], xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), strings[81], xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), strings[97], xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars(""))};
    titleKeys = new String[]{strings[78], xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars(""))};
    // Contains the type key strings[5], so a type value in a table can switch views; reload
    // removes that entry first so the switch runs only once.
    pageKeys = new String[]{strings[5], xorToString(xorChars("")), strings[47], strings[37], strings[0], strings[67], strings[65], strings[62], strings[52], strings[64], strings[9],
        xorToString(xorChars(""))};
    gridKeys = new String[]{xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars(""))};
    fontKeys = new String[]{xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), strings[106], xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars(""))};
    // One shared hand cursor, used over markers and over whole-chart links.
    handCursor = new Cursor(Cursor.HAND_CURSOR);
  }

  public ChartPanel2()
  {
    // Starts with the strings[3] type and an empty data map.
    this(strings[3], null);
  }

  public ChartPanel2(HashMap chartData)
  {
    // Starts with the strings[3] type and the given data.
    this(strings[3], chartData);
  }

  public ChartPanel2(String type, HashMap m)
  {
    // A null map becomes an empty one, so lookupProperty and fillList can read dataMap without a
    // null check.
    dataMap = m != null ? m : new HashMap();
    prefixValue = "";
    viewType = type;

    // Sized to match the 25-slot loop in reset.
    valueBuffer = new double[25];

    urlMap = new Hashtable();
    styleMap = new Hashtable();
    // Default entry for the bare style key; reset puts the same entry back.
    styleMap.put(strings[37], strings[38]);
    settings = new Hashtable();
    subCharts = new Hashtable();
    nameSet = new Hashtable();
    // -1 marks no selection and no hover.
    selectedIndex = -1;
    hoverIndex = -1;

    // All three stock views are created whatever the type, so the switches in applySetting can
    // just show a view that already exists.
    defaultView = new StackedBarChart();
    pieView = new MultiSeriesChart();
    lineView = new PieChart();
    currentView = defaultView;

    // Chooses which stock view starts as current; any other type keeps defaultView.
    if (viewType.equals(strings[13]))
      currentView = pieView;
    else if (viewType.equals(strings[2]))
      currentView = lineView;
    else if ((viewType.equals(strings[32])) || (viewType.equals(strings[39])) || (viewType.equals(strings[14])) || (viewType.equals(strings[15]))) {
      engine = createEngine();
    }

    activeView = currentView;
    // Gives all three views defaultView's model, so switching views shows the same data.
    ChartModel model = defaultView.getModel();
    if (model != null) {
      pieView.setModel(model);
      lineView.setModel(model);
    }

    // The engine gets the type and all three stock views; attachView returns the view that becomes
    // current and active.
    engine = new ChartFactory();
    engine.setChartType(viewType);
    engine.defaultView = defaultView;
    engine.pieView = pieView;
    engine.lineView = lineView;
    currentView = (ChartBase)engine.attachView(currentView);
    activeView = currentView;

    // Null layout: no layout manager sizes the children, so doLayout does it by hand.
    setLayout(null);

    // At this point there is no parent and the settings table is empty, so only dataMap supplies
    // settings to reload.
    reload();
  }

  private void applyEngine(ChartFactory newEngine)
  {
    // Adopts the views and the type already held by newEngine, so a sub-chart shows what the
    // parent's sub-factory built for it.
    engine = newEngine;
    activeView = (this.currentView = newEngine.currentView);
    defaultView = newEngine.defaultView;
    pieView = newEngine.pieView;
    lineView = newEngine.lineView;
    viewType = newEngine.viewType;
  }

  public void reset()
  {
    // Clears the state of each load, including the settings table loaded from a URL; dataMap,
    // parentChart and namePrefix are kept.
    urlMap.clear();
    styleMap.clear();
    styleMap.put(strings[37], strings[38]);
    settings.clear();
    nameSet.clear();
    selectedIndex = -1;
    hoverIndex = -1;
    subCharts.clear();
    // Clearing this lets a new explicit count, or the series data, set maxCount again.
    sizeKnown = false;
    for (int j = 0; j < 25; j++) {
      valueBuffer[j] = -1.0D;
    }

    prefixValue = "";
    hoverEnabled = false;

    // The stock views and the engine reset as well; exporter and mapView are left alone.
    defaultView.reset();
    pieView.reset();
    lineView.reset();
    engine.reset();
  }

  protected ChartBase createView(String type, String className) {
    // With no class name, the message is printed and the stock view for the type is returned; an
    // unknown type goes on into the reflective path.
    if ((className == null) || (className.equals("")))
    {
      System.out.println(strings[16]);
      if (type.equals(strings[3]))
        return this.defaultView;
      if (type.equals(strings[13]))
        return this.pieView;
      if (type.equals(strings[2])) {
        return this.lineView;
      }
    }

    try
    {
      // Loads the class by name, creates it with its no-argument constructor and casts it to the
      // slot's view class.
      Class c = Class.forName(className);
      if (type.equals(strings[3]))
        return (StackedBarChart)c.newInstance();
      if (type.equals(strings[13]))
        return (MultiSeriesChart)c.newInstance();
      if (type.equals(strings[2]))
        return (PieChart)c.newInstance();
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    // Reached after a loading failure, or for an unknown type: prints the class asked for, the
    // default class name and the type, then returns the stock view (defaultView for unknown
    // types).
    String defaultClassName = StackedBarChart.className;
    if (type.equals(strings[13]))
      defaultClassName = MultiSeriesChart.defaultTypeName;
    else if (type.equals(strings[2])) {
      defaultClassName = PieChart.CLASS_NAME;
    }
    System.out.println(strings[33] + className + 
      strings[35] + defaultClassName + 
      strings[36] + type + 
      strings[34]);
    if (type.equals(strings[13]))
      return this.pieView;
    if (type.equals(strings[2])) {
      return this.lineView;
    }
    return this.defaultView;
  }

  private ChartStats createExporter(String className)
  {
    // With no class name, the current exporter is kept, and it may still be null.
    if ((className == null) || (className.equals(""))) {
      System.out.println(strings[16]);
      return this.exporter;
    }
    try {
      // Loads the class by name and creates it with its no-argument constructor; on failure the
      // stack trace is printed and the current exporter is kept.
      Class c = Class.forName(className);
      return (ChartStats)c.newInstance();
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return this.exporter;
  }

  static ChartFactory createEngine()
  {
    // Returns null when the configured class is missing (without a message), is not a
    // ChartFactory, or cannot be created.
    ChartFactory result = null;
    try {
      Class c = Class.forName(ChartConfig.factoryClassName);
      if (c != null) {
        Object o = c.newInstance();
        if ((o instanceof ChartFactory))
          result = (ChartFactory)o;
        else
          System.out.println(strings[113] + ChartConfig.factoryClassName);
      }
    }
    catch (ClassNotFoundException e) {
    }
    catch (InstantiationException e) {
      System.out.println(e.getMessage());
    }
    catch (IllegalAccessException e) {
      System.out.println(e.getMessage());
    }
    catch (Throwable e) {
      System.out.println(e.getMessage());
    }
    return result;
  }

  public void reload()
  {
    // The type from settings, if any, is used only to decide which slot the class named by
    // strings[12] replaces.
    String newViewType = getSetting(strings[5]);
    if (newViewType == null) {
      newViewType = viewType;
    }

    // strings[12] replaces the view for the current type. strings[4], strings[11] and strings[7]
    // name classes for each slot and are read afterwards, so they win over strings[12].
    String setting = getSetting(strings[12]);
    if (setting != null) {
      if (newViewType.equals(strings[3]))
        defaultView = ((StackedBarChart)createView(strings[3], setting));
      else if (newViewType.equals(strings[13]))
        pieView = ((MultiSeriesChart)createView(strings[13], setting));
      else if (newViewType.equals(strings[2])) {
        lineView = ((PieChart)createView(strings[2], setting));
      }
    }

    setting = getSetting(strings[4]);
    if (setting != null) {
      defaultView = ((StackedBarChart)createView(strings[3], setting));
    }

    setting = getSetting(strings[11]);
    if (setting != null) {
      pieView = ((MultiSeriesChart)createView(strings[13], setting));
    }

    setting = getSetting(strings[7]);
    if (setting != null) {
      lineView = ((PieChart)createView(strings[2], setting));
    }

    // strings[6] names the class for the stats view.
    setting = getSetting(strings[6]);
    if (setting != null) {
      exporter = createExporter(setting);
    }

    // The current view follows viewType from the constructor or from the last switch, not
    // newViewType; the type setting itself is applied below through applySetting.
    currentView = defaultView;

    if (viewType.equals(strings[13]))
      currentView = pieView;
    else if (viewType.equals(strings[2]))
      currentView = lineView;
    activeView = currentView;
    // The views may have just been replaced, so the model is shared again.
    ChartModel m = defaultView.getModel();
    if (m != null) {
      pieView.setModel(m);
      lineView.setModel(m);
    }
    setting = getSetting(strings[10]);
    if ((setting != null) && 
      (setting.equals(strings[8])))
      singleView = true;
    // singleView adds the views straight to the panel; otherwise each view goes into its own
    // BufferedPanel and the wrapper is the component that is shown or hidden.
    if (singleView) {
      add(defaultView);
      add(pieView);
      add(lineView);
      defaultView.setVisible(false);
      pieView.setVisible(false);
      lineView.setVisible(false);
      currentView.setVisible(true);
    } else {
      defaultWrapper = new BufferedPanel(null);
      pieWrapper = new BufferedPanel(null);
      lineWrapper = new BufferedPanel(null);
      defaultWrapper.add(defaultView);
      pieWrapper.add(pieView);
      lineWrapper.add(lineView);
      add(defaultWrapper);
      add(pieWrapper);
      add(lineWrapper);
      defaultView.getParent().setVisible(false);
      pieView.getParent().setVisible(false);
      lineView.getParent().setVisible(false);
      currentView.getParent().setVisible(true);
    }
    // With no type setting, the current type is passed on and viewType is set to null first. That
    // makes applySetting's "differs from current type" test pass, so the switch runs even for the
    // constructor's type.
    setting = getSetting(strings[5]);
    if (setting == null) {
      setting = viewType;
      viewType = null;
    }
    applySetting(strings[5], setting);
    // Drawing is held off while many settings are applied; it is turned back on, and the view
    // repainted, at the end of reload.
    currentView.setUpdatesEnabled(false);
    // reset empties the settings table, so the settings URL below is read from dataMap or the
    // parent, and its file is loaded into a fresh table.
    reset();
    if (getSetting(strings[9]) != null)
      loadSettingsFrom(getSetting(strings[9]), settings);
    // Nested charts are set up before the main table is collected, so their engine sub-factories
    // already exist when the settings are applied.
    applyNestedCharts();
    pendingSettings = new Hashtable();

    // The URL entry is read straight from the loaded file's table and carried into
    // pendingSettings.
    String settingsUrl = (String)settings.get(strings[9]);
    collectSettings(pendingSettings);
    if (settingsUrl != null) {
      pendingSettings.put(strings[9], settingsUrl);
    }
    // The type is applied first and taken out of the table, so neither the engine nor
    // applySettings sees it a second time.
    if (pendingSettings.get(strings[5]) != null) {
      applySetting(strings[5], (String)pendingSettings.remove(strings[5]));
    }
    // Order: the engine gets the whole table first, then this panel applies the keys that match
    // pageKeys.
    engine.applySettings(pendingSettings);
    applySettings(pendingSettings);
    currentView.setUpdatesEnabled(true);
    currentView.repaint(); }

  public void applyNestedCharts() {
    // For each sub-chart key: applySetting creates the sub-chart, the sub-chart collects its
    // prefixed keys through its parent, and both the engine's sub-factory and the sub-chart apply
    // them.
    if (getSetting(strings[18]) != null) {
      applySetting(strings[18], getSetting(strings[18]));
      ChartPanel2 subChart = (ChartPanel2)subCharts.get(strings[18]);
      if (subChart != null) {
        Hashtable settings = new Hashtable();
        subChart.collectSettings(settings);
        engine.getSubFactory(strings[18]).applySettings(settings);
        subChart.applySettings(settings);
      }
    }
    if (getSetting(strings[17]) != null) {
      applySetting(strings[17], getSetting(strings[17]));
      ChartPanel2 subChart = (ChartPanel2)subCharts.get(strings[17]);
      if (subChart != null) {
        Hashtable settings = new Hashtable();
        subChart.collectSettings(settings);
        engine.getSubFactory(strings[17]).applySettings(settings);
        subChart.applySettings(settings);
      }
    }
    // Numbered sub-charts start at 1 and stop at the first missing number; with keys 1, 2 and 4,
    // only 1 and 2 are set up.
    for (int j = 1; getSetting(strings[18] + j) != null; j++) {
      applySetting(strings[18] + j, getSetting(strings[18] + j));
      ChartPanel2 subChart = (ChartPanel2)subCharts.get(strings[18] + j);
      if (subChart != null) {
        Hashtable settings = new Hashtable();
        subChart.collectSettings(settings);
        engine.getSubFactory(strings[18] + j).applySettings(settings);
        subChart.applySettings(settings);
      }
    }
  }

  public void collectSettings(Hashtable table)
  {
    // the shared bypass flag sends every step below down its alternate path
    boolean change = RenderFlags.flag;
    // A null table returns before any counter is reset.
    if (table == null) {
      return;
    }
    // On the normal path the type is copied, and maxCount starts again from 0 and can only grow
    // through the max() updates below.
    String countText = getSetting(strings[5]);
    if (!change) {
      if (countText != null) {
        table.put(strings[5], getSetting(strings[5]));
      }
      maxCount = 0;
      countText = getSetting(strings[126]);
    }
    countBlock: {
      if (!change) {
        if (countText == null) {
          break countBlock;
        }
        countText = getSetting(strings[126]);
      }
      // Example: strings[126] = "12" gives maxCount 12, sets sizeKnown and stores "12" under
      // strings[141]; "x12" prints a message and leaves maxCount at 0.
      String parsedText = countText;
      try {
        maxCount = Integer.parseInt(parsedText);
        sizeKnown = true;
        table.put(strings[141], parsedText);
      } catch (NumberFormatException e) {
        System.out.println(strings[154] + parsedText);
      }
    }
    int index = 0;
    String text;
    // Copies each series key whose value is non-blank; without an explicit count, the value under
    // strings[137] is parsed as numbers and can raise maxCount.
    while (true) {
      if (index < seriesKeys.length) {
        String sKey = seriesKeys[index].toLowerCase();
        String sVal = getSetting(sKey);
        text = sVal;
        if (change) {
          break;
        }
        skipKey: {
          scanKey: {
            int len;
            NumberFormatException error;
            checkCount: {
              storeKey: {
                if (!change) {
                  if (text != null) {
                    len = sVal.trim().length();
                    if (change) {
                      break checkCount;
                    }
                    if (len > 0) {
                      break storeKey;
                    }
                  }
                  text = sVal;
                }
                if (!change) {
                  if (text == null) {
                    break skipKey;
                  }
                  text = sVal;
                }
                // A value made of a single tab is blank after trim but is still stored; any other
                // blank value is skipped.
                len = text.equals("\t") ? 1 : 0;
                if (change) {
                  break checkCount;
                }
                if (len == 0) {
                  break skipKey;
                }
              }
              table.put(sKey, sVal);
              try {
                // With an explicit count, stored values are not parsed, so the parsed count is
                // left unchanged.
                len = sizeKnown ? 1 : 0;
              } catch (NumberFormatException caught) {
                error = caught;
                break scanKey;
              }
            }
            try {
              String source;
              parseBlock: {
                if (!change) {
                  if (len != 0) {
                    break skipKey;
                  }
                  source = sKey;
                  if (change) {
                    break parseBlock;
                  }
                  // Only the strings[137] key is counted; its value parsing to four doubles raises
                  // maxCount to at least 4, and a null parse counts as 0.
                  len = source.equalsIgnoreCase(strings[137]) ? 1 : 0;
                }
                if (len == 0) {
                  break skipKey;
                }
                source = sVal;
              }
              Double[] values = parseDoubles(source);
              Double[] valueRef = values;
              int found;
              if (!change) {
                if (valueRef == null) {
                  found = 0;
                } else {
                  valueRef = values;
                  found = valueRef.length;
                }
              } else {
                found = valueRef.length;
              }
              maxCount = Math.max(found, maxCount);
            } catch (NumberFormatException caught) {
              error = caught;
            }
          }
        }
        index++;
        if (!change) {
          continue;
        }
      }
      // seriesCount is read from the table just built, so it is set only when strings[108] was
      // copied above; a non-number keeps it at 1.
      seriesCount = 1;
      int hasCount = table.containsKey(strings[108]) ? 1 : 0;
      if (!change) {
        if (hasCount != 0) {
          try {
            seriesCount = Integer.parseInt((String)table.get(strings[108]));
          } catch (NumberFormatException e) {
          }
        }
        hasCount = 0;
      }
      index = hasCount;
      // For each grid stem and each series index, copies non-blank values; with two series, the
      // stem plus 0 and the stem plus 1 are looked up.
      gridLoop: while (true) {
        int start;
        if (index < gridKeys.length) {
          start = 0;
          if (!change) {
            int series = start;
            while (series < seriesCount) {
              String sKey = (gridKeys[index] + series).toLowerCase();
              String sVal = getSetting(sKey);
              nextSeries: {
                if (!change) {
                  text = sVal;
                  if (change) {
                    break gridLoop;
                  }
                  checkValue: {
                    if (text != null) {
                      int len = sVal.trim().length();
                      if (!change) {
                        if (len <= 0) {
                          break checkValue;
                        }
                        table.put(sKey, sVal);
                        if (change) {
                          break nextSeries;
                        }
                        len = sizeKnown ? 1 : 0;
                      }
                      if (len == 0) {
                        // Without an explicit count, values of keys starting with strings[125] are
                        // parsed as numbers, and their count can raise maxCount.
                        String source = sKey;
                        if (!change) {
                          if (!source.startsWith(strings[125])) {
                            break checkValue;
                          }
                          source = sVal;
                        }
                        Double[] values = parseDoubles(source);
                        Double[] valueRef = values;
                        int found;
                        if (!change) {
                          if (valueRef == null) {
                            found = 0;
                          } else {
                            valueRef = values;
                            found = valueRef.length;
                          }
                        } else {
                          found = valueRef.length;
                        }
                        maxCount = Math.max(found, maxCount);
                      }
                    }
                  }
                  series++;
                }
              }
              if (change) {
                break;
              }
            }
            index++;
            if (!change) {
              continue;
            }
            start = 0;
          }
        } else {
          start = 0;
        }
        index = start;
        // The first extra value comes from strings[142] but is stored as strings[122] with index
        // 0; later ones come from strings[122] with index 1, 2 and so on.
        text = getSetting(strings[142]);
        break;
      }
      break;
    }
    String extraName = text;
    int extraLength;
    // Stops at the first missing or empty value; with strings[142] and strings[122] 1 set and 2
    // missing, it stores entries 0 and 1.
    while (true) {
      if (extraName != null) {
        extraLength = extraName.length();
        if (change) {
          break;
        }
        if (extraLength > 0) {
          table.put(strings[122] + index, extraName);
          index++;
          extraName = getSetting(strings[122] + index);
          if (!change) {
            continue;
          }
        }
      }
      extraLength = 0;
      break;
    }
    int tagSlot = extraLength;
    String tag;
    while (true) {
      // Copies each strings[65] key with an index from 0 to 99 that has a value, whatever the
      // chart type.
      if (tagSlot < 100) {
        String sKey = strings[65] + tagSlot;
        if (!change) {
          tag = getSetting(sKey);
          if (change) {
            break;
          }
          if (tag != null) {
            table.put(sKey, getSetting(sKey));
          }
          tagSlot++;
        }
        if (!change) {
          continue;
        }
      }
      index = 0;
      tag = getSetting(strings[116]);
      break;
    }
    // Entry 0 comes from the bare keys and later entries from keys with the index added; each
    // entry is stored under its indexed key.
    String seriesName = tag;
    String sVal = getSetting(strings[140]);
    String sTip = getSetting(strings[159]);
    String sLargeMarker = getSetting(strings[149]);
    String sRegion = getSetting(strings[147]);
    String sColor = getSetting(strings[150]);
    int entryLength;
    while (true) {
      if (seriesName != null) {
        entryLength = seriesName.length();
        if (change) {
          break;
        }
        if (entryLength > 0) {
          table.put(strings[127] + index, seriesName);
          // The tip is looked at only when the entry's value is non-empty; the large marker,
          // region and color are each checked on their own.
          String current = sVal;
          if (!change) {
            if (current != null) {
              current = sVal;
              if (!change) {
                if (current.length() > 0) {
                  table.put(strings[130] + index, sVal);
                  current = sTip;
                  if (!change) {
                    if (current != null) {
                      current = sTip;
                      if (!change) {
                        if (current.length() > 0) {
                          table.put(strings[155] + index, sTip);
                        }
                        current = sLargeMarker;
                      }
                    } else {
                      current = sLargeMarker;
                    }
                  }
                } else {
                  current = sLargeMarker;
                }
              }
            } else {
              current = sLargeMarker;
            }
          }
          if (!change) {
            if (current != null) {
              current = sLargeMarker;
              if (!change) {
                if (current.length() > 0) {
                  table.put(strings[152] + index, sLargeMarker);
                }
                current = sRegion;
              }
            } else {
              current = sRegion;
            }
          }
          if (!change) {
            if (current != null) {
              current = sRegion;
              if (!change) {
                if (current.length() > 0) {
                  table.put(strings[156] + index, sRegion);
                }
                current = sColor;
              }
            } else {
              current = sColor;
            }
          }
          colorBlock: {
            if (!change) {
              if (current != null) {
                current = sColor;
                if (change) {
                  break colorBlock;
                }
                if (current.length() > 0) {
                  table.put(strings[131] + index, sColor);
                }
              }
              // Loads the next entry's six values; a missing or empty name ends the loop.
              index++;
              seriesName = getSetting(strings[127] + index);
              sVal = getSetting(strings[130] + index);
              sTip = getSetting(strings[155] + index);
              sLargeMarker = getSetting(strings[152] + index);
              sRegion = getSetting(strings[156] + index);
              current = getSetting(strings[131] + index);
            }
          }
          sColor = current;
          if (!change) {
            continue;
          }
        }
      }
      entryLength = 0;
      break;
    }
    int seriesSlot = entryLength;
    String typeText;
    while (true) {
      if (seriesSlot < seriesCount) {
        // One type key per series, from index 0 to seriesCount-1, copied when present.
        String sKey = strings[151] + seriesSlot;
        if (!change) {
          typeText = getSetting(sKey);
          if (change) {
            break;
          }
          if (typeText != null) {
            table.put(sKey, getSetting(sKey));
          }
          seriesSlot++;
        }
        if (!change) {
          continue;
        }
      }
      typeText = viewType;
      break;
    }
    // From here on, the chart type chooses which groups of keys are copied; on the normal path
    // each test uses viewType.
    boolean equals = typeText.equals(strings[3]);
    if (!change) {
      String groupType;
      groupDone: {
        // Runs only for the strings[3] type: copies the non-blank groupKeys values.
        if (equals && table != null) {
          int groupIndex = 0;
          do {
            if (groupIndex >= groupKeys.length) {
              break;
            }
            String key = groupKeys[groupIndex].toLowerCase();
            String val = getSetting(key);
            if (!change) {
              groupType = val;
              if (change) {
                break groupDone;
              }
              if (groupType != null) {
                String trimmed = val.trim();
                if (!change && trimmed.length() > 0) {
                  table.put(key, val);
                }
              }
              groupIndex++;
            }
          } while (!change);
        }
        groupType = viewType;
      }
      equals = groupType.equals(strings[13]);
    }
    if (!change) {
      // Ends with matches true for the strings[13], strings[32] and strings[39] types.
      if (!equals) {
        equals = viewType.equals(strings[32]);
        if (!change) {
          if (!equals) {
            equals = viewType.equals(strings[39]);
            if (!change) {
              if (!equals) {
                equals = false;
              } else {
                equals = true;
              }
            }
          } else {
            equals = true;
          }
        }
      } else {
        equals = true;
      }
    }
    boolean matches = equals;
    ChartPanel2 owner;
    afterLinks: {
      afterTypes: {
        afterRange: {
          if (!change) {
            String rangeType;
            rangeDone: {
              // Copies the non-blank axisKeys values for those three types.
              if (matches && table != null) {
                int axisIndex = 0;
                while (true) {
                  String axisValue;
                  axisDone: {
                    if (axisIndex < axisKeys.length) {
                      String key = axisKeys[axisIndex].toLowerCase();
                      String val = getSetting(key);
                      if (!change) {
                        axisValue = val;
                        if (change) {
                          break axisDone;
                        }
                        if (axisValue != null) {
                          String trimmed = val.trim();
                          if (!change && trimmed.length() > 0) {
                            table.put(key, val);
                          }
                        }
                        axisIndex++;
                      }
                      if (!change) {
                        continue;
                      }
                    }
                    // The presence of strings[129] causes strings[64] to be copied; the value of
                    // strings[129] itself is not stored here.
                    axisValue = getSetting(strings[129]);
                  }
                  if (!change && axisValue != null) {
                    table.put(strings[64], getSetting(strings[64]));
                  }
                  // One strings[162] key per series; stored under the lower-cased key.
                  int series = 0;
                  String cell;
                  while (true) {
                    if (series < seriesCount) {
                      String key = strings[162] + series;
                      if (!change) {
                        cell = getSetting(key);
                        if (change) {
                          break;
                        }
                        if (cell != null) {
                          table.put(key.toLowerCase(), getSetting(key));
                        }
                        series++;
                      }
                      if (!change) {
                        continue;
                      }
                    }
                    // Then one strings[162] key per cell, as series index followed by value index;
                    // 2 series and 3 values give 6 lookups.
                    int row = 0;
                    cellLoop: while (true) {
                      int start;
                      if (row < seriesCount) {
                        start = 0;
                        if (!change) {
                          int column = start;
                          while (column < maxCount) {
                            String key = strings[162] + row + "" + column;
                            if (!change) {
                              cell = getSetting(key);
                              if (change) {
                                break cellLoop;
                              }
                              if (cell != null) {
                                table.put(key.toLowerCase(), getSetting(key));
                              }
                              column++;
                            }
                            if (change) {
                              break;
                            }
                          }
                          row++;
                          if (!change) {
                            continue;
                          }
                          start = 0;
                        }
                      } else {
                        start = 0;
                      }
                      // Followed by 25 fixed strings[136] slots, from 0 to 24.
                      int slot = start;
                      while (slot < 25) {
                        String key = strings[136] + slot;
                        if (!change) {
                          cell = getSetting(key);
                          if (change) {
                            break cellLoop;
                          }
                          if (cell != null) {
                            table.put(key.toLowerCase(), getSetting(key));
                          }
                          slot++;
                        }
                        if (change) {
                          break;
                        }
                      }
                      cell = viewType;
                      break;
                    }
                    break;
                  }
                  // The range block runs only for the strings[32] type.
                  matches = cell.equals(strings[32]);
                  if (!change) {
                    if (matches && table != null) {
                      int rangeIndex = 0;
                      while (rangeIndex < rangeKeys.length) {
                        String key = rangeKeys[rangeIndex].toLowerCase();
                        String val = getSetting(key);
                        if (!change) {
                          rangeType = val;
                          if (change) {
                            break rangeDone;
                          }
                          if (rangeType != null) {
                            String trimmed = val.trim();
                            if (!change && trimmed.length() > 0) {
                              table.put(key, val);
                            }
                          }
                          rangeIndex++;
                        }
                        if (change) {
                          break;
                        }
                      }
                      // Each series' strings[132] value is split into tags, and each tag is split
                      // again; the first part of each tag is added once to nameSet, and the whole
                      // list is stored.
                      int tagSeries = 0;
                      rangeLoop: while (true) {
                        int position = tagSeries;
                        seriesLoop: while (true) {
                          if (position < seriesCount) {
                            String key = strings[132] + tagSeries;
                            String val = getSetting(key);
                            rangeType = val;
                            if (change) {
                              break rangeDone;
                            }
                            tagsDone: {
                              if (!change) {
                                if (rangeType == null) {
                                  break tagsDone;
                                }
                                rangeType = val;
                              }
                              String[] tags = splitTokens(rangeType, "");
                              int tagIndex = 0;
                              while (tagIndex < tags.length) {
                                String[] parts = splitTokens(tags[tagIndex], "");
                                if (!change) {
                                  position = nameSet.containsKey(parts[0]) ? 1 : 0;
                                  if (change) {
                                    continue seriesLoop;
                                  }
                                  if (position == 0) {
                                    nameSet.put(parts[0], parts[0]);
                                  }
                                  tagIndex++;
                                }
                                if (change) {
                                  break;
                                }
                              }
                              table.put(key, val);
                            }
                            tagSeries++;
                            if (!change) {
                              break;
                            }
                          }
                          // For each known name, the strings[120] and strings[163] keys followed
                          // by that name are copied when present.
                          Enumeration names = nameSet.elements();
                          nameLoop: while (names.hasMoreElements()) {
                            String name = (String)names.nextElement();
                            String key = strings[120] + name;
                            do {
                              String val = getSetting(key);
                              if (!change) {
                                if (val != null) {
                                  table.put(key, getSetting(key));
                                }
                                key = strings[163] + name;
                                val = getSetting(key);
                              }
                              if (val == null) {
                                continue nameLoop;
                              }
                              table.put(key, getSetting(key));
                            } while (change);
                            if (change) {
                              break;
                            }
                          }
                          // Then the same two prefixes with series index and name, for each series
                          // and each name.
                          int seriesPos = 0;
                          while (seriesPos < seriesCount) {
                            Enumeration elements = nameSet.elements();
                            if (change) {
                              break afterTypes;
                            }
                            while (true) {
                              if (elements.hasMoreElements()) {
                                String name = (String)elements.nextElement();
                                String key = strings[120] + seriesPos + "" + name;
                                String val = getSetting(key);
                                if (!change) {
                                  if (val != null) {
                                    table.put(key, getSetting(key));
                                  }
                                  key = strings[163] + seriesPos + "" + name;
                                  val = getSetting(key);
                                }
                                if (val == null) {
                                  continue;
                                }
                                table.put(key, getSetting(key));
                                if (change) {
                                  break;
                                }
                                if (!change) {
                                  continue;
                                }
                              }
                              seriesPos++;
                              break;
                            }
                            if (change) {
                              break;
                            }
                          }
                          break rangeLoop;
                        }
                      }
                    }
                    break;
                  }
                  break afterRange;
                }
              }
              rangeType = viewType;
            }
            // After the type blocks above, matches is recomputed for the strings[2] type, which
            // decides whether the legend block runs.
            matches = rangeType.equals(strings[2]);
          }
        }
        if (!change) {
          String legendType;
          legendDone: {
            // Runs only for the strings[2] type: copies the non-blank legendKeys values.
            if (matches) {
              ChartPanel2 self;
              legendCount: {
                String legendValue;
                legendKeysDone: {
                  if (table != null) {
                    int legendIndex = 0;
                    do {
                      if (legendIndex >= legendKeys.length) {
                        break;
                      }
                      String key = legendKeys[legendIndex].toLowerCase();
                      String val = getSetting(key);
                      if (!change) {
                        legendValue = val;
                        if (change) {
                          break legendKeysDone;
                        }
                        if (legendValue != null) {
                          String trimmed = val.trim();
                          if (!change && trimmed.length() > 0) {
                            table.put(key, val);
                          }
                        }
                        legendIndex++;
                      }
                    } while (!change);
                  }
                  self = this;
                  if (change) {
                    break legendCount;
                  }
                  // If strings[161] is present, its value is stored under strings[153].
                  legendValue = self.getSetting(strings[161]);
                }
                if (legendValue != null) {
                  table.put(strings[153], getSetting(strings[161]));
                }
                self = this;
              }
              // The slot count is 1 for a single series and maxCount otherwise; 3 series with
              // maxCount 7 give 7 slots for each of the four prefixes below.
              int limit = self.seriesCount;
              if (!change) {
                limit = limit != 1 ? maxCount : 1;
              }
              int count = limit;
              int slot = 0;
              String entry;
              while (true) {
                if (slot < count) {
                  String key = strings[118] + slot;
                  if (!change) {
                    entry = getSetting(key);
                    if (change) {
                      break;
                    }
                    if (entry != null) {
                      table.put(key, getSetting(key));
                    }
                    slot++;
                  }
                  if (!change) {
                    continue;
                  }
                }
                // As with the axis block, the presence of strings[139] causes strings[134] to be
                // copied, strings[160] causes strings[143], and strings[157] causes strings[119].
                entry = getSetting(strings[139]);
                break;
              }
              if (!change && entry != null) {
                table.put(strings[134], getSetting(strings[134]));
              }
              int slot2 = 0;
              String entry2;
              while (true) {
                if (slot2 < count) {
                  String key = strings[146] + slot2;
                  if (!change) {
                    entry2 = getSetting(key);
                    if (change) {
                      break;
                    }
                    if (entry2 != null) {
                      table.put(key, getSetting(key));
                    }
                    slot2++;
                  }
                  if (!change) {
                    continue;
                  }
                }
                entry2 = getSetting(strings[160]);
                break;
              }
              if (!change && entry2 != null) {
                table.put(strings[143], getSetting(strings[143]));
              }
              int slot3 = 0;
              String entry3;
              while (true) {
                if (slot3 < count) {
                  String key = strings[123] + slot3;
                  if (!change) {
                    entry3 = getSetting(key);
                    if (change) {
                      break;
                    }
                    if (entry3 != null) {
                      table.put(key, getSetting(key));
                    }
                    slot3++;
                  }
                  if (!change) {
                    continue;
                  }
                }
                entry3 = getSetting(strings[157]);
                break;
              }
              if (!change && entry3 != null) {
                table.put(strings[119], getSetting(strings[119]));
              }
              int slot4 = 0;
              do {
                if (slot4 >= count) {
                  break;
                }
                String key = strings[115] + slot4;
                if (!change) {
                  legendType = getSetting(key);
                  if (change) {
                    break legendDone;
                  }
                  if (legendType != null) {
                    table.put(key, getSetting(key));
                  }
                  slot4++;
                }
              } while (!change);
            }
            legendType = viewType;
          }
          // The label block runs only for the strings[14] type.
          matches = legendType.equals(strings[14]);
        }
        String chartValue;
        typesDone: {
          if (!change) {
            labelDone: {
              if (matches) {
                if (table != null) {
                  int labelIndex = 0;
                  do {
                    if (labelIndex >= labelKeys.length) {
                      break;
                    }
                    String key = labelKeys[labelIndex].toLowerCase();
                    String val = getSetting(key);
                    if (!change) {
                      chartValue = val;
                      if (change) {
                        break labelDone;
                      }
                      labelKeyDone: {
                        if (chartValue != null) {
                          int len = val.trim().length();
                          if (!change) {
                            if (len <= 0) {
                              break labelKeyDone;
                            }
                            table.put(key, val);
                            if (change) {
                              continue;
                            }
                            // The strings[166] value is split with prefixValue, and its part count
                            // can raise maxCount, even when an explicit count was given.
                            len = key.equalsIgnoreCase(strings[166]) ? 1 : 0;
                          }
                          if (len != 0) {
                            String[] parts = splitTokens(val, prefixValue);
                            String[] partsRef = parts;
                            int found;
                            if (!change) {
                              if (partsRef == null) {
                                found = 0;
                              } else {
                                partsRef = parts;
                                found = partsRef.length;
                              }
                            } else {
                              found = partsRef.length;
                            }
                            maxCount = Math.max(found, maxCount);
                          }
                        }
                      }
                      labelIndex++;
                    }
                  } while (!change);
                }
                // For each series, copies strings[148], strings[165] and strings[164]; the
                // strings[148] value also raises maxCount by its number of split parts.
                int labelSeries = 0;
                while (labelSeries < seriesCount) {
                  String key = strings[148] + labelSeries;
                  String val = getSetting(key);
                  chartValue = val;
                  if (change) {
                    break labelDone;
                  }
                  labelStore: {
                    if (!change) {
                      if (chartValue != null) {
                        table.put(key, val);
                        chartValue = key;
                        if (change) {
                          break labelStore;
                        }
                        if (chartValue.startsWith(strings[148])) {
                          String[] parts = splitTokens(val, prefixValue);
                          String[] partsRef = parts;
                          int found;
                          if (!change) {
                            if (partsRef == null) {
                              found = 0;
                            } else {
                              partsRef = parts;
                              found = partsRef.length;
                            }
                          } else {
                            found = partsRef.length;
                          }
                          maxCount = Math.max(found, maxCount);
                        }
                      }
                      key = strings[165] + labelSeries;
                      chartValue = getSetting(key);
                    }
                  }
                  labelExtra: {
                    if (!change) {
                      if (chartValue != null) {
                        table.put(key, getSetting(key));
                      }
                      key = strings[164] + labelSeries;
                      if (change) {
                        break labelExtra;
                      }
                      chartValue = getSetting(key);
                    }
                    if (chartValue != null) {
                      table.put(key, getSetting(key));
                    }
                    labelSeries++;
                  }
                  if (change) {
                    break;
                  }
                }
                // Four further per-series keys, each copied when present.
                int labelSeries2 = 0;
                while (labelSeries2 < seriesCount) {
                  String key = strings[138] + labelSeries2;
                  chartValue = getSetting(key);
                  if (change) {
                    break labelDone;
                  }
                  if (!change) {
                    if (chartValue != null) {
                      table.put(key, getSetting(key));
                    }
                    key = strings[135] + labelSeries2;
                    chartValue = getSetting(key);
                  }
                  if (!change) {
                    if (chartValue != null) {
                      table.put(key, getSetting(key));
                    }
                    key = strings[128] + labelSeries2;
                    chartValue = getSetting(key);
                  }
                  labelLast: {
                    if (!change) {
                      if (chartValue != null) {
                        table.put(key, getSetting(key));
                      }
                      key = strings[124] + labelSeries2;
                      if (change) {
                        break labelLast;
                      }
                      chartValue = getSetting(key);
                    }
                    if (chartValue != null) {
                      table.put(key, getSetting(key));
                    }
                    labelSeries2++;
                  }
                  if (change) {
                    break;
                  }
                }
                int labelSeries3 = 0;
                while (labelSeries3 < seriesCount) {
                  String key = strings[145] + labelSeries3;
                  chartValue = getSetting(key);
                  if (change) {
                    break labelDone;
                  }
                  labelPair: {
                    if (!change) {
                      if (chartValue != null) {
                        table.put(key, getSetting(key));
                      }
                      key = strings[158] + labelSeries3;
                      if (change) {
                        break labelPair;
                      }
                      chartValue = getSetting(key);
                    }
                    if (chartValue != null) {
                      table.put(key, getSetting(key));
                    }
                    labelSeries3++;
                  }
                  if (change) {
                    break;
                  }
                }
                int labelSeries4 = 0;
                while (labelSeries4 < seriesCount) {
                  String key = strings[121] + labelSeries4;
                  chartValue = getSetting(key);
                  if (change) {
                    break labelDone;
                  }
                  labelSecond: {
                    if (!change) {
                      if (chartValue != null) {
                        table.put(key, getSetting(key));
                      }
                      key = strings[117] + labelSeries4;
                      if (change) {
                        break labelSecond;
                      }
                      chartValue = getSetting(key);
                    }
                    if (chartValue != null) {
                      table.put(key, getSetting(key));
                    }
                    labelSeries4++;
                  }
                  if (change) {
                    break;
                  }
                }
                // Copies the strings[65] slots 0 to 99 again, together with one strings[133] key
                // per series.
                int tagNumber = 0;
                while (tagNumber < 100) {
                  String key = strings[65] + tagNumber;
                  String val = getSetting(key);
                  if (!change) {
                    chartValue = val;
                    if (change) {
                      break labelDone;
                    }
                    if (chartValue != null) {
                      table.put(key, val);
                    }
                    tagNumber++;
                  }
                  if (change) {
                    break;
                  }
                }
                int labelSeries5 = 0;
                do {
                  if (labelSeries5 >= seriesCount) {
                    break;
                  }
                  String key = strings[133] + labelSeries5;
                  String val = getSetting(key);
                  if (!change) {
                    chartValue = val;
                    if (change) {
                      break labelDone;
                    }
                    if (chartValue != null) {
                      table.put(key, val);
                    }
                    labelSeries5++;
                  }
                } while (!change);
              }
              chartValue = viewType;
            }
            if (change) {
              break typesDone;
            }
            // Colors and titles are copied only for the strings[15] type.
            matches = chartValue.equals(strings[15]);
          }
          if (matches) {
            Hashtable target = table;
            if (!change) {
              if (target != null) {
                int colorIndex = 0;
                do {
                  if (colorIndex >= colorKeys.length) {
                    break;
                  }
                  String key = colorKeys[colorIndex].toLowerCase();
                  String val = getSetting(key);
                  if (!change) {
                    chartValue = val;
                    if (change) {
                      break typesDone;
                    }
                    if (chartValue != null) {
                      String trimmed = val.trim();
                      if (!change && trimmed.length() > 0) {
                        table.put(key, val);
                      }
                    }
                    colorIndex++;
                  }
                } while (!change);
              }
              target = table;
            }
            // Each title key is copied bare when non-blank, then with suffixes 0 to 24.
            if (target != null) {
              int titleIndex = 0;
              titleLoop: while (titleIndex < titleKeys.length) {
                String title = getSetting(titleKeys[titleIndex]);
                chartValue = title;
                if (change) {
                  break typesDone;
                }
                int start;
                titleValue: {
                  if (!change) {
                    if (chartValue == null) {
                      start = 0;
                      break titleValue;
                    }
                    chartValue = title.trim();
                  }
                  start = chartValue.length();
                  if (!change) {
                    if (start > 0) {
                      table.put(titleKeys[titleIndex], title);
                    }
                    start = 0;
                  }
                }
                int slot = start;
                while (true) {
                  if (slot < 25) {
                    String key = titleKeys[titleIndex] + "" + slot;
                    String val = getSetting(key);
                    if (!change) {
                      chartValue = val;
                      if (change) {
                        break;
                      }
                      if (chartValue != null) {
                        String trimmed = val.trim();
                        if (!change && trimmed.length() > 0) {
                          table.put(key, val);
                        }
                      }
                      slot++;
                    }
                    if (!change) {
                      continue;
                    }
                  }
                  titleIndex++;
                  if (change) {
                    break titleLoop;
                  }
                  continue titleLoop;
                }
                break typesDone;
              }
            }
          }
          // For any type: strings[0] and strings[37] are copied when present.
          chartValue = getSetting(strings[0]);
        }
        if (!change) {
          if (chartValue != null) {
            table.put(strings[0], getSetting(strings[0]));
          }
          owner = this;
          if (change) {
            break afterLinks;
          }
          chartValue = owner.getSetting(strings[37]);
        }
        if (chartValue != null) {
          table.put(strings[37], getSetting(strings[37]));
        }
      }
      owner = this;
    }
    // Links are read up to the larger of seriesCount and maxCount; with 2 series and 5 values,
    // indexes 0 to 4 are checked for strings[120], strings[163] and strings[144].
    int max = Math.max(owner.seriesCount, maxCount);
    int linkIndex = 0;
    int linkStart;
    linkLoop: while (true) {
      String linkValue;
      linkDone: {
        if (linkIndex < max) {
          String key = strings[120] + linkIndex;
          linkValue = getSetting(key);
          if (change) {
            break linkDone;
          }
          if (!change) {
            if (linkValue != null) {
              table.put(key, getSetting(key));
            }
            key = strings[163] + linkIndex;
            linkValue = getSetting(key);
          }
          linkExtra: {
            if (!change) {
              if (linkValue != null) {
                table.put(key, getSetting(key));
              }
              key = strings[144] + linkIndex;
              if (change) {
                break linkExtra;
              }
              linkValue = getSetting(key);
            }
            if (linkValue != null) {
              table.put(key, getSetting(key));
            }
            linkIndex++;
          }
          if (!change) {
            continue;
          }
        }
        // Then one pair of strings[120] and strings[163] keys per cell, for each series and value
        // index.
        int row = 0;
        cellLinkLoop: while (true) {
          if (row < seriesCount) {
            linkStart = 0;
            if (change) {
              break linkLoop;
            }
            int column = linkStart;
            while (column < maxCount) {
              String key = strings[120] + row + "" + column;
              linkValue = getSetting(key);
              if (change) {
                break cellLinkLoop;
              }
              cellLinkDone: {
                if (!change) {
                  if (linkValue != null) {
                    table.put(key, getSetting(key));
                  }
                  key = strings[163] + row + "" + column;
                  if (change) {
                    break cellLinkDone;
                  }
                  linkValue = getSetting(key);
                }
                if (linkValue != null) {
                  table.put(key, getSetting(key));
                }
                column++;
              }
              if (change) {
                break;
              }
            }
            row++;
            if (!change) {
              continue;
            }
          }
          // The whole-chart link strings[1] and strings[45] are copied last before the fonts.
          linkValue = getSetting(strings[1]);
          break;
        }
      }
      if (!change) {
        if (linkValue != null) {
          table.put(strings[1], getSetting(strings[1]));
        }
        linkValue = getSetting(strings[45]);
      }
      if (!change && linkValue != null) {
        table.put(strings[45], getSetting(strings[45]));
      }
      linkStart = 0;
      break;
    }
    // Each font key is read bare (suffix 0) and then with suffixes 1 to 25, so there are 26
    // lookups per key.
    int fontIndex = linkStart;
    fontLoop: while (true) {
      int position = fontIndex;
      while (position < fontKeys.length) {
        int suffix = 0;
        while (true) {
          if (suffix <= 25) {
            String key = fontKeys[fontIndex];
            position = suffix;
            if (change) {
              break;
            }
            if (position > 0) {
              key = key + "" + suffix;
            }
            String val = getSetting(key);
            if (!change && val != null) {
              table.put(key, getSetting(key));
            }
            suffix++;
            if (!change) {
              continue;
            }
          }
          fontIndex++;
          if (change) {
            return;
          }
          continue fontLoop;
        }
      }
      return;
    }
  }

  public void loadSettingsFrom(String refUrl, Hashtable table)
  {
    // A blank URL or a null table does nothing; a URL that cannot be resolved also returns
    // quietly.
    if ((refUrl == null) || (refUrl.trim().length() == 0)) {
      return;
    }
    if (table == null) {
      return;
    }
    URL u = resolveUrl(refUrl);
    if (u == null) {
      return;
    }
    try {
      URLConnection uc = u.openConnection();
      // Caching is turned off so each reload reads the current file.
      uc.setUseCaches(false);
      String c = uc.getContentType();
      String enc = null;
      if (c != null) {
        // When the content type has the strings[76] marker, the text from eight characters after
        // it is taken as the charset name.
        int i = c.indexOf(strings[76]);
        if (i >= 0) {
          enc = c.substring(i + 8);
        }
      }
      InputStream in = uc.getInputStream();

      try {
        BufferedReader r;
        if (enc != null) {
          r = new BufferedReader(new InputStreamReader(in, enc));
        }
        else
        {
          r = new BufferedReader(new InputStreamReader(in));
        }
        String line;
        // Each line is split at the first separator; the trimmed, lower-cased key maps to the
        // trimmed value, and lines without a key before the separator are skipped.
        while ((line = r.readLine()) != null) {
          int idx = line.indexOf("");
          if (idx > 0)
            table.put(
              line.substring(0, idx).trim().toLowerCase(), 
              line.substring(idx + 1).trim());
        }
        r.close();
      } finally {
        // The stream is closed in finally, so a read error still releases it before the message is
        // printed.
        in.close();
      }
    }
    catch (FileNotFoundException ffe) {
      System.out.println(strings[75] + u.toExternalForm());
    }
    catch (IOException ioe) {
      System.out.println(strings[73] + u.toExternalForm());
    }
    catch (SecurityException se) {
      System.out.println(strings[74] + u.toExternalForm());
      se.printStackTrace();
    }
  }

  public void applySettings(Hashtable hashtable)
  {
    Enumeration e = hashtable.keys();
    while (e.hasMoreElements()) {
      String key = (String)e.nextElement();
      String val = (String)hashtable.get(key);
      // A key is applied once, at its first matching prefix; keys with no match are not applied
      // here.
      for (int i = 0; i < pageKeys.length; i++) {
        if (key.startsWith(pageKeys[i])) {
          applySetting(key, val);
          break;
        }
      }
    }
  }

  public void applySetting(String key, String val)
  {
    if (key == null)
      return;
    // Each call reads the strings[66] level again and passes it to RenderFlags.setLevel before the
    // key is handled; a non-numeric level prints a message.
    if (getSetting(strings[66]) != null) {
      String level = getSetting(strings[66]);
      if ((level != null) && (level.trim().length() > 0)) {
        try {
          RenderFlags.setLevel(Integer.parseInt(level));
        }
        catch (NumberFormatException e) {
          System.out.println(strings[63] + level);
        }
      }
    }
    // Keys are compared in lower case, and the lower-cased form is what goes into styleMap, urlMap
    // and subCharts.
    key = key.toLowerCase();

    String h = key;
    if (h.equals(strings[5])) {
      // Only a non-blank type that differs from viewType switches views; setting the same type
      // again does nothing.
      if ((val != null) && (!val.equals(viewType)) && 
        (val.trim().length() > 0)) {
        String newType = val.trim().toLowerCase();
        ChartBase activeChart = null;
        viewType = newType;
        if ((newType.equals(strings[13])) || (newType.equals(strings[32])) || (newType.equals(strings[39])))
        {
          // The strings[32] and strings[39] types get a new engine; the view returned by
          // attachView replaces pieView and the panel's contents (with singleView, all other
          // children are removed).
          if (((newType.equals(strings[32])) || (newType.equals(strings[39]))) && (activeChart != this.pieView)) {
            engine = createEngine();
            engine.setChartType(viewType);
            if (!singleView)
              currentView.getParent().setVisible(false);
            currentView = activeView = (ChartBase)engine.attachView(currentView);
            this.pieView = (MultiSeriesChart)currentView;
            if (singleView) {
              removeAll();
              add(currentView);
              currentView.setVisible(true);
            } else {
              pieWrapper.removeAll();
              pieWrapper.add(currentView);
              pieWrapper.setVisible(true);
            }
          }
          // All three of these types then show pieView.
          activeChart = this.pieView;
        }
        else if (newType.equals(strings[3])) {
          viewType = strings[3];
          activeChart = this.defaultView;
        }
        else if (newType.equals(strings[2])) {
          viewType = strings[2];
          activeChart = this.lineView;
        } else if (newType.equals(strings[14])) {
          // The stats view comes from the new engine and takes the panel's full size; all other
          // children are removed.
          engine = createEngine();
          viewType = strings[14];
          this.exporter = engine.createStatsView(viewType);
          engine.setChartType(viewType);
          engine.attachStats(this.exporter);
          removeAll();
          if (singleView) {
            add(this.exporter);
            this.exporter.setSize(getSize().width, getSize().height);
          } else {
            BufferedPanel panel = new BufferedPanel(null);
            panel.add(this.exporter);
            add(panel);
            panel.setSize(getSize().width, getSize().height);
            this.exporter.setSize(getSize().width, getSize().height);
          }
        } else if (newType.equals(strings[15])) {
          engine = createEngine();
          try {
            // The gauge class is loaded by reflection; if that fails, mapView keeps its earlier
            // value.
            Class c = Class.forName(DialGauge.className);
            if (c != null) {
              Object o = c.newInstance();
              if ((o instanceof Component))
                this.mapView = ((DialGauge)o);
              else
                System.out.println(strings[53] + DialGauge.className);
            }
          }
          catch (ClassNotFoundException e) {
          }
          catch (InstantiationException e) {
            System.out.println(e.getMessage());
          }
          catch (IllegalAccessException e) {
            System.out.println(e.getMessage());
          }
          catch (Throwable e) {
            System.out.println(e.getMessage());
          }
          viewType = strings[15];
          engine.setChartType(viewType);
          engine.attachGauge(this.mapView);
          removeAll();
          if (singleView) {
            add(this.mapView);
            this.mapView.setSize(getSize().width, getSize().height);
          } else {
            BufferedPanel panel = new BufferedPanel(null);
            panel.add(this.mapView);
            add(panel);
            panel.setSize(getSize().width, getSize().height);
            this.mapView.setSize(getSize().width, getSize().height);
          }
        } else {
          // An unknown type only prints a message, although viewType has already been set to it.
          System.out.println(strings[56] + h + " " + newType);
        }

        // Only the stock-view branches set activeChart; the strings[14] and strings[15] branches
        // replace the panel's children instead.
        if ((activeChart != null) && (activeChart != currentView))
        {
          // Visibility is switched on the wrapper when the view sits in a BufferedPanel, otherwise
          // on the view itself.
          if ((activeChart.getParent() instanceof BufferedPanel)) {
            activeChart.getParent().setVisible(true);
            currentView.getParent().setVisible(false);
          } else {
            activeChart.setVisible(true);
            currentView.setVisible(false);
          }
          viewType = newType;
          currentView = activeChart;
          activeView = currentView;
          engine.setChartType(viewType);
          engine.attachView(currentView);

          // The newly shown view is sized to the panel.
          doLayout();
        }
      }
    }
    else {
      if (currentView == null) {
        throw new IllegalStateException(
          strings[57]);
      }
      // Width keeps the view's height; with the view at 300 high, width "500" sets both the panel
      // and the view to 500 by 300.
      if (h.equals(strings[46])) {
        if ((val != null) && (val.trim().length() > 0)) {
          try {
            int width = Integer.parseInt(val.trim());
            setSize(width, currentView.getSize().height);
            currentView.setSize(width, currentView.getSize().height);
          }
          catch (NumberFormatException nfe) {
            System.out.println(strings[58] + val);
          }
        }
      }
      else if (h.equals(strings[40])) {
        // Height keeps the view's width in the same way; a non-numeric value only prints a
        // message.
        if ((val != null) && (val.trim().length() > 0)) {
          try {
            int height = Integer.parseInt(val.trim());
            setSize(currentView.getSize().width, height);
            currentView.setSize(currentView.getSize().width, height);
          }
          catch (NumberFormatException nfe) {
            System.out.println(strings[59] + val);
          }
        }
      }
      else if (h.equals(strings[47])) {
        // This value is only parsed; a non-numeric value prints a message.
        try {
          if ((val != null) && (val.trim().length() > 0)) {
            Math.max(100, Integer.parseInt(val));
          }
        }
        catch (NumberFormatException nfe) {
          System.out.println(strings[61] + val);
        }
      } else {
        // A blank value removes the style entry, except for the bare key, which goes back to its
        // default.
        if (h.startsWith(strings[37])) {
          if ((val != null) && (val.trim().length() > 0))
            styleMap.put(h, val);
          else if (h.equals(strings[37]))
            styleMap.put(h, strings[38]);
          else
            styleMap.remove(h);
        } else if (h.startsWith(strings[0])) {
          if ((val != null) && (val.trim().length() > 0)) {
            // Command links and the whole-chart entry are kept as text; other targets are resolved
            // to URLs, and an unresolvable one is not stored.
            if ((val.trim().toLowerCase().startsWith(strings[19])) || (h.trim().toLowerCase().equals(strings[1]))) {
              urlMap.put(h, val);
            }
            else {
              URL targetUrl = resolveUrl(val);
              if (targetUrl != null) {
                urlMap.put(h, targetUrl);
              }
            }
          }
          else
            urlMap.remove(h);
        } else {
          if (h.equals(strings[67])) {
            // Turned on only by a value equal to strings[8], ignoring case and surrounding spaces.
            hoverEnabled = ((val != null) && (val.trim().equalsIgnoreCase(strings[8])));
            return;
          }if ((h.startsWith(strings[65])) || (h.startsWith(strings[62])) || (h.equals(strings[52]))) {
            return;
          }

          if (h.startsWith(strings[18])) {
            // The engine always receives sub-chart keys; a sub-chart panel is made only for a key
            // that passes the separator test and has no panel yet.
            engine.setProperty(h, val);
            ChartFactory factory = engine.getSubFactory(h);
            if ((h.indexOf("") == -1) && 
              (!subCharts.containsKey(h))) {
              if (val != null) {
                String subType = val.trim().toLowerCase();
                ChartPanel2 subChart = null;
                if (subType != null) {
                  // Only the listed types get a sub-chart; others print a message.
                  if ((subType.equals(strings[3])) || (subType.equals(strings[13])) || (subType.equals(strings[39])) || (subType.equals(strings[32])) || (subType.equals(strings[2])) || (subType.equals(strings[14])))
                  {
                    subChart = new ChartPanel2(subType, null);
                  } else {
                    System.out.println(strings[50] + h + " " + subType);
                  }
                }

                if (subChart != null) {
                  // The sub-chart reads settings through this panel under its own prefix and
                  // adopts the engine's sub-factory for the key.
                  subChart.setParentChart(this);
                  subChart.setNamePrefix(h + "");
                  subCharts.put(h, subChart);
                  subChart.applyEngine(factory);
                }
              }
              else {
                // A null value drops the registered sub-chart.
                subCharts.remove(h);
              }
            }
          }
          else if (h.startsWith(strings[64])) {
            if ((val != null) && (val.trim().length() > 0)) {
              Image i = null;
              if (i != null) {
                currentView.setImage(h, i);
                try {
                  if (h.equals(strings[64]))
                    pieView.setLabel(-1, -1, h);
                  else if (h.indexOf('_', 21) == -1) {
                    int i0 = Integer.parseInt(h.substring(21));
                    pieView.setLabel(i0, -1, h);
                  } else {
                    int i0 = Integer.parseInt(h.substring(21, h.indexOf('_', 21)));
                    int i1 = Integer.parseInt(h.substring(h.indexOf('_', 21) + 1));
                    pieView.setLabel(i0, i1, h);
                  }
                }
                catch (NumberFormatException nfe) {
                  System.out.println(strings[51] + h);
                }
              }
            }
          } else if (!h.equalsIgnoreCase(strings[9])) {
            if (h.equalsIgnoreCase(strings[49])) {
              // Checks only that the first token is a number; a bad number prints a message.
              if ((val != null) && (val.trim().length() > 0))
                try {
                  StringTokenizer tokenizer = new StringTokenizer(val, "");
                  if (tokenizer.hasMoreTokens()) {
                    Integer.parseInt(tokenizer.nextToken().trim());
                  }
                  if (tokenizer.hasMoreTokens()) {
                    tokenizer.nextToken().trim().equalsIgnoreCase(strings[48]);
                  }
                }
                catch (NumberFormatException e)
                {
                  System.out.println(strings[55] + h + " " + val);
                }
            }
            else if (h.equalsIgnoreCase(strings[60])) {
              // Adds the strings[42] marker 40 pixels in from the right and 2 up from the bottom;
              // on a 600 by 400 panel it sits at (560, 398).
              currentView.addMarker(strings[42], strings[42], getSize().width - 40, getSize().height - 2);

              currentView.setMarkerText(strings[42], val.trim());
              // The marker's click target and style go into the engine's maps, where
              // handleMouseClick looks them up.
              engine.linkTargets.put(strings[42], val.trim());
              engine.linkStyles.put(strings[42], strings[54]);
            } else {
              // Any remaining key goes to the engine.
              engine.setProperty(h, val);
            }
          }
        }
      }
    }
  }

  public static Color parseColor(String val) {
    return ChartFactory.parseColor(val);
  }

  public Font createFont(String key, String family, int style, int size) {
    return engine.createFont(key, family, style, size);
  }

  public void setParentChart(ChartPanel2 cp)
  {
    // A panel can't be its own parent, which keeps getSetting from calling itself without end.
    if (cp == this) cp = null;
    parentChart = cp;
  }

  public void invokeCommand(String command)
  {
    // Only text that starts with strings[19] is run; anything else returns silently.
    if ((command == null) || 
      (!command.trim().toLowerCase().startsWith(strings[19])))
    {
      return;
    }
    try
    {
      // Loads the class named by strings[24] by reflection and gets the target by calling its
      // static strings[20] method with this panel; strings[21] is then looked up with String and
      // Object[] parameters.
      Class c = Class.forName(strings[24]);
      Class argClass = Class.forName(strings[27]);
      Object target = 
        c.getMethod(strings[20], 
        new Class[] { argClass }).invoke(null, new Object[] { this });

      Method m = c.getMethod(strings[21], 
        new Class[] { "".getClass(), new Object[0].getClass() });

      // The method name is the text after the first separator, and the arguments are the text
      // after the next separator.
      String methodName = command.substring(command.indexOf("") + 1);

      String argString = null;
      int i = methodName.indexOf("");
      if (i >= 0) {
        argString = methodName.substring(i + 1);
        methodName = methodName.substring(0, i);
      } else {
        argString = "";
        methodName = methodName + "";
      }
      // A two-character closing marker, or failing that a one-character one, is removed from the
      // end of the argument text.
      if ((argString.length() > 0) && (argString.endsWith(strings[26])))
      {
        argString = argString.substring(0, argString.length() - 2);
      }
      else if ((argString.length() > 0) && (argString.endsWith("")))
      {
        argString = argString.substring(0, argString.length() - 1);
      }

      StringTokenizer tokenizer = new StringTokenizer(argString, "");
      // Sized by the raw token count. Tokens joined inside quotes fill fewer slots: three raw
      // tokens, two of them one quoted argument, give slots 0 and 1 filled and slot 2 null.
      Object[] argList = new Object[tokenizer.countTokens()];
      int index = 0;
      boolean quote = false;
      String nextToken = null;
      while (tokenizer.hasMoreTokens()) {
        if ((quote) && (nextToken != null)) {
          nextToken = nextToken + "" + tokenizer.nextToken();
        }
        else
        {
          nextToken = tokenizer.nextToken();
        }
        // A token that begins with the opening mark starts a quoted run; later tokens are added to
        // it until one ends with the closing mark, and only then is the argument stored.
        if ((nextToken.startsWith("")) && (!quote)) {
          nextToken = nextToken.substring(1);
          quote = true;
        }
        if (nextToken.endsWith("")) {
          nextToken = nextToken.substring(0, nextToken.length() - 1);
          quote = false;
        }
        if (!quote) {
          argList[(index++)] = nextToken;
        }
      }

      // The invoked method receives the method name and the argument array as its two parameters.
      m.invoke(target, new Object[] { methodName, 
        argList });
    }
    catch (ClassNotFoundException cnfe) {
      System.out.println(strings[22]);
    }
    catch (NoSuchMethodException nsme)
    {
      System.out.println(strings[29]);
    }
    catch (SecurityException se) {
      System.out.println(strings[28]);
      se.printStackTrace();
    }
    catch (InvocationTargetException ite) {
      // For failures inside the invoked method, the underlying exception's stack trace is printed.
      System.out.println(strings[25]);
      ite.getTargetException().printStackTrace();
    } catch (Throwable e) {
      System.out.println(strings[23]);
      e.printStackTrace();
    } }

  public String getSetting(String key) {
    String result = null;
    if (key == null) { return result;
    }
    // Prefixes build up along the chain: child prefix P with key k makes the parent look up P
    // followed by k.
    if ((namePrefix != null) && (namePrefix.length() > 0))
      key = namePrefix + key;
    if (parentChart != null) {
      result = parentChart.getSetting(key);
    } else {
      // The root chart tries dataMap first; a NullPointerException from the lookup is ignored, and
      // the settings table is tried next.
      try {
        result = lookupProperty(key);
      }
      catch (NullPointerException ignored) {
      }
      if ((result == null) && (settings != null))
        result = (String)settings.get(key);
    }
    return result;
  }
  public String lookupProperty(String cKey) { 
    // Reads dataMap only: no prefix, no parent and no settings table.
    return (String)dataMap.get(cKey);
  }

  public void setNamePrefix(String prefix)
  {
    namePrefix = prefix;
  }

  public String getNamePrefix() {
    return namePrefix;
  }

  public String toString()
  {
    // Shows the current view's text; this throws if no view is set.
    return currentView.toString();
  }

  protected static Double[] parseDoubles(String val)
  {
    // Parsing is done by ChartFactory; collectSettings treats a null result as zero values.
    return ChartFactory.parseDoubles(val);
  }

  protected String[] splitValues(String val) {
    // Splits using prefixValue as the delimiter.
    return splitTokens(val, prefixValue);
  }

  protected static String[] splitTokens(String val, String delim)
  {
    // Splitting is done by ChartBase.split.
    return ChartBase.split(val, delim);
  }

  public String describeSelection(int[] selectedIndices) {
    return engine.describeSelection(selectedIndices);
  }

  protected Color[] parseColors(String seriesColors) {
    return engine.parseColors(seriesColors);
  }

  private URL resolveUrl(String urlText) {
    if (urlText == null) {
      return null;
    }
    URL result = null;
    try {
      // Text that already forms a valid URL is used as given.
      result = new URL(urlText);
    } catch (MalformedURLException mfe) {
      // A malformed value that starts with strings[19] yields null instead of being joined to a
      // base.
      if (!urlText.trim().toLowerCase().startsWith(strings[19])) {
        URL base = null;
        String abs = "";
        if (base != null) {
          abs = base.toExternalForm();
        }
        int i = abs.lastIndexOf("");
        if (i > -1) {
          abs = abs.substring(0, i);
        }

        if (urlText.startsWith("")) {
          int j = abs.indexOf(strings[72]);
          if (j >= 0) {
            i = abs.indexOf("", j + 2);
            if (i >= 0)
              abs = abs.substring(0, i);
          }
        }
        else if (!abs.endsWith("")) {
          abs = abs.substring(0, 
            abs.lastIndexOf("") + 1);
        }
        if (abs.startsWith(strings[71])) {
          abs = strings[70] + abs.substring(8);
        }

        try {
          result = new URL(abs + urlText);
        } catch (MalformedURLException mfe2) {
          // If the joined URL is still malformed, a message is printed and null is returned.
          System.out.println(strings[69] + abs + urlText);
        }
      }
    }

    return result;
  }

  static String unescapeText(String input) {
    return ChartFactory.unescapeText(input);
  }

  public void print(Graphics pg) {
    currentView.print(pg);
  }

  public void doLayout() {
    // With no layout manager, the one shown component and its BufferedPanel wrapper, if any, are
    // sized to the whole panel.
    if (viewType.equals(strings[14])) {
      if (this.exporter != null) {
        if ((this.exporter.getParent() instanceof BufferedPanel)) {
          this.exporter.getParent().setSize(
            getSize().width, getSize().height);
        }
        this.exporter.setSize(getSize().width, getSize().height);
      }
    }
    else if (viewType.equals(strings[15])) {
      if (this.mapView != null) {
        if ((this.mapView.getParent() instanceof BufferedPanel)) {
          this.mapView.getParent().setSize(
            getSize().width, getSize().height);
        }
        this.mapView.setSize(getSize().width, getSize().height);
      }
    }
    else if (currentView != null) {
      if ((currentView.getParent() instanceof BufferedPanel)) {
        currentView.getParent().setSize(
          getSize().width, getSize().height);
      }
      currentView.setSize(getSize().width, getSize().height);
    }
  }

  public void updateCursor(MouseEvent e) {
    // With no link targets there is nothing to point at, so the cursor is left as it is.
    if ((urlMap == null) || (urlMap.size() == 0)) {
      return;
    }
    ChartBase src = (ChartBase)e.getSource();
    Point clickPoint = new Point(e.getX(), e.getY());

    DataPoint dp = src.findItemAt(clickPoint);
    int viewSeriesCount = src.getSeriesCount();

    if (src.getPlotBounds() == null) return;
    Rectangle bounds = new Rectangle(src.getPlotBounds());
    // For 3D views, the hit area reaches into the depth offset: bounds at x 50, 300 wide and 200
    // high with depth (10, 8) become x 40, 310 wide and 192 high.
    if (src.is3D()) {
      bounds.x -= src.depth.x;
      bounds.width += src.depth.x;
      bounds.height -= src.depth.y;
    }

    // With a whole-chart link, a point inside the plot (anywhere for the strings[2] type) gets the
    // hand cursor, but only while the view still has the default cursor.
    if ((urlMap.get(strings[1]) != null) && (
      (bounds.contains(clickPoint)) || 
      (viewType.equals(strings[2])))) {
      if (src.cursorType == RenderFlags.defaultCursor) {
        src.setCursor(handCursor);
      }
    }
    else if ((!bounds.contains(clickPoint)) && 
      (!viewType.equals(strings[2])) && 
      (clickPoint.y != -1))
    {
      // Outside the plot, the cursor choice is cleared, except for the strings[2] type and y of
      // -1.
      src.cursorType = null;
    }
    else {
      // Otherwise the default cursor is used, the link cursor when the item under the point has a
      // URL, and the hand cursor when a marker is there.
      Cursor c = RenderFlags.defaultCursor;
      if (dp != null) {
        Object url = lookupBoundValue(viewSeriesCount, dp.getCategory(), dp.getIndex());
        if (url != null) {
          c = RenderFlags.linkCursor;
        }

      }

      String name = src.getMarkerAt(clickPoint.x, clickPoint.y);
      if ((name != null) && (src.markers.get(name) != null)) {
        c = handCursor;
      }
      src.setCursor(c);
    }
  }

  public void onMouseDragged(MouseEvent e) {
  }

  public void handleMouseClick(MouseEvent e)
  {
    int x = e.getX();
    int y = e.getY();

    // The event source is cast to ChartStats to test for markers and plot bounds.
    ChartStats src = (ChartStats)e.getSource();
    Point clickPoint = new Point(x, y);

    String markerName = src.getMarkerAt(x, y);

    String url = null;
    // A click on a marker uses that marker's target from the engine.
    if (markerName != null)
      url = (String)engine.linkTargets.get(markerName);
    else {
      // Example: a click 200 ms after the last click counts, but one 400 ms after does not, unless
      // hoverEnabled is set.
      boolean clicked = (!clickArmed) & 
        (this.hoverEnabled ? true : System.currentTimeMillis() - this.lastMoveTime < 350L);

      // It must also land inside the plot bounds, except for the strings[2] type, which has no
      // bounds test.
      clicked = (clicked) & ((src.getPlotBounds().contains(clickPoint)) || (this.viewType.equals(strings[2])));
      if (clicked) {
        url = (String)this.urlMap.get(strings[1]);
      }
    }
    Object specifiedStyle = null;
    if (url != null) {
      // Command links go to invokeCommand; other URLs only have their style looked up here.
      if (url.trim().toLowerCase().startsWith(strings[19])) {
        invokeCommand(url);
      } else {
        // The strings[42] marker runs a command built from the panel size, and the current width
        // and height are stored in pendingSettings.
        if ((markerName != null) && (markerName.equals(strings[42]))) {
          x = getSize().height + 20;
          y = getSize().width + 20;
          invokeCommand(
            strings[44] + x + 
            strings[43] + y + strings[41]);

          url = url + "";
          this.pendingSettings.put(strings[46], getSize().width + "");
          this.pendingSettings.put(strings[40], getSize().height + "");
        }

        // A marker's style comes from the engine; otherwise from styleMap under strings[45], then
        // the engine's default style under strings[37].
        if (markerName != null) {
          specifiedStyle = (String)this.engine.linkStyles.get(markerName);
        }
        else {
          specifiedStyle = (String)this.styleMap.get(strings[45]);
        }
        if (specifiedStyle == null) {
          specifiedStyle = (String)this.engine.linkStyles.get(strings[37]);
        }
      }
    }
    // The time is stamped after every click, so the next click is timed from this one.
    this.lastMoveTime = System.currentTimeMillis();
  }

  public void onMousePressed(MouseEvent e)
  {
  }

  public void onMouseReleased(MouseEvent e)
  {
  }

  public void onMouseEntered(MouseEvent e)
  {
  }

  public void onMouseExited(MouseEvent e)
  {
  }

  private Object lookupBoundValue(int viewSeriesCount, int categoryIndex, int seriesIndex)
  {
    if (urlMap == null) {
      return null;
    }
    // Lookup order with several series: category and series, category alone, series alone, then
    // the whole chart.
    String compositeKey = buildKey(strings[0], categoryIndex, seriesIndex);

    Object obj = urlMap.get(compositeKey);
    if (obj == null) {
      if (viewSeriesCount > 1) {
        compositeKey = buildKey(strings[0], categoryIndex, -1);
        obj = urlMap.get(compositeKey);

        if (obj == null)
        {
          compositeKey = buildKey(strings[0], -1, seriesIndex);
        }
      } else {
        // With one series, the category-only step is skipped.
        compositeKey = buildKey(strings[0], -1, seriesIndex);
      }
      obj = urlMap.get(compositeKey);
    }

    if (obj == null) {
      // The key for the whole chart is the last fallback; null means there is no link.
      compositeKey = buildKey(strings[0], -1, -1);
      obj = urlMap.get(compositeKey);
    }

    return obj;
  }

  private String buildKey(String url, int categoryIndex, int seriesIndex) {
    String compositeKey = url;
    // A category index of -1 adds nothing, or adds strings[30] when the current view has more than
    // one series.
    if (categoryIndex >= 0)
      compositeKey = compositeKey + "" + categoryIndex;
    else if (currentView.getSeriesCount() > 1) {
      compositeKey = compositeKey + strings[30];
    }

    if (seriesIndex >= 0) {
      // For the strings[32] type, the series part is the text returned by the DateSeries method
      // strings[31], called on pieView, instead of the index.
      if (viewType.equals(strings[32])) {
        String timeValue = null;
        Class dateSeriesClass = null;
        Method m = null;
        try {
          dateSeriesClass = Class.forName(DateSeries.className);
          Class[] parameterTypes = new Class[1];
          parameterTypes[0] = Integer.TYPE;
          m = dateSeriesClass.getMethod(strings[31], 
            parameterTypes);
          Object[] parameters = new Object[1];
          parameters[0] = new Integer(seriesIndex);
          timeValue = (String)m.invoke(pieView, parameters);
        }
        catch (ClassNotFoundException e) {
          System.out.println(e);
        }
        catch (NoSuchMethodException e) {
          System.out.println(e);
        }
        catch (IllegalAccessException e) {
          System.out.println(e);
        }
        catch (InvocationTargetException e) {
          System.out.println(e);
        }

        // If the reflective call fails, timeValue stays null and the text "null" is appended to
        // the key.
        compositeKey = compositeKey + "" + timeValue;
      } else {
        compositeKey = compositeKey + "" + seriesIndex;
      }
    }

    return compositeKey;
  }

  public byte[] renderJpeg(int width, int height)
  {
    byte[] result = null;
    try {
      // The image comes from renderImage at the given size; an IOException during encoding makes
      // the method return null.
      Image image = renderImage(width, height);

      ByteArrayOutputStream bytes = new ByteArrayOutputStream();

      JpegEncoder encoder = new JpegEncoder(image, 100, bytes);
      encoder.encode();
      result = bytes.toByteArray();
      bytes.close();
    } catch (IOException ioe) {
      return null;
    }

    return result;
  }

  public byte[] renderPng(int width, int height)
  {
    byte[] result = null;
    try {
      Image image = renderImage(width, height);
      ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();

      // Encoded with GifEncoder in MODE_ADAPTIVE; an IOException makes the method return null.
      GifEncoder encoder = new GifEncoder(GifEncoder.MODE_ADAPTIVE);
      encoder.write(image, bytesOut);
      result = bytesOut.toByteArray();
      bytesOut.close();
    } catch (IOException ioe) {
      return null;
    }
    return result;
  }

  public Image renderImage(int width, int height)
  {
    Image image = null;
    // The stats view draws for strings[14] and the gauge for strings[15]; every other type,
    // including strings[32] and strings[39], uses activeView.
    if ((!viewType.equals(strings[32])) && (!viewType.equals(strings[39]))) {
      if (viewType.equals(strings[14]))
        image = this.exporter.renderImage(width, height);
      else if (viewType.equals(strings[15]))
        image = this.mapView.renderImage(width, height);
      else {
        image = this.activeView.renderImage(width, height);
      }
    } else {
      image = this.activeView.renderImage(width, height);
    }
    return image;
  }

  public List getXValues(int width, int height) {
    List xValues = null;
    // Only the strings[3] and strings[2] types give coordinates; other types return null.
    if ((viewType.equals(strings[3])) || 
      (viewType.equals(strings[2]))) {
      xValues = this.activeView.getMapCoords();
    }
    return xValues;
  }

  public List getYValues() {
    List yValues = null;
    if ((viewType.equals(strings[3])) || 
      (viewType.equals(strings[2]))) {
      yValues = this.activeView.getMapAlts();
    }
    return yValues;
  }

  public List getLabels() {
    ArrayList labels = null;
    // Null for other types, as in getXValues.
    if ((viewType.equals(strings[3])) || 
      (viewType.equals(strings[2]))) {
      labels = new ArrayList();
      // Labels come from dataMap keys that start with strings[68].
      fillList(labels, strings[68]);
    }
    return labels;
  }

  public List getTooltips() {
    ArrayList tips = null;
    if ((viewType.equals(strings[3])) || 
      (viewType.equals(strings[2]))) {
      tips = new ArrayList();
      // Tooltips come from dataMap keys that start with strings[114].
      fillList(tips, strings[114]);
    }
    return tips;
  }

  private void fillList(List values, String prefix)
  {
    // The result has one entry per series for each category, in series order; it reads dataMap
    // directly, with no prefix or parent lookup.
    int xCount = this.activeView.getSeriesCount();
    int yCount = this.activeView.getCategoryCount();
    for (int i = 0; i < xCount; i++) {
      String sKey = prefix + i;
      String sVal = (String)this.dataMap.get(sKey);
      // A value for the whole series is repeated for each category; with 3 categories, series 0's
      // single value adds 3 copies.
      if (sVal != null) {
        for (int j = 0; j < yCount; j++) {
          values.add(sVal);
        }
      }
      else {
        // Otherwise each category has its own key; missing keys add null entries, so the list
        // length stays series count times category count.
        for (int j = 0; j < yCount; j++)
          values.add(
            (String)this.dataMap.get(
            sKey + "" + j));
      }
    }
  }

  public static void main(String[] args)
  {
    // Demo entry point: a 600 by 400 frame holding a panel filled with the defaults below.
    Frame f = new Frame();
    f.setSize(600, 400);
    HashMap chartData = new HashMap();
    populateDefaults(chartData);
    f.add(new ChartPanel2(chartData));
    f.setVisible(true);
    // The listener lets the window close.
    f.addWindowListener(new FrameCloser(f));
  }

  private static void populateDefaults(HashMap chartData)
  {
    // Sets the strings[2] type and a fixed set of default values.
    chartData.put(strings[5], strings[2]);
    chartData.put(strings[108], "");

    chartData.put(strings[109], strings[94]);
    chartData.put(strings[101], strings[112]);
    chartData.put(strings[100], strings[95]);

    chartData.put(strings[79], strings[8]);
    chartData.put(strings[80], strings[8]);

    chartData.put(strings[102], strings[8]);
    chartData.put(strings[97], strings[8]);

    chartData.put(strings[84], strings[98]);
    chartData.put(strings[110], strings[91]);

    chartData.put(strings[85], strings[8]);

    chartData.put(strings[104], strings[86]);
    chartData.put(strings[105], strings[8]);

    chartData.put(strings[83], strings[92]);

    chartData.put(strings[99], strings[8]);
    chartData.put(strings[103], strings[92]);

    chartData.put(strings[78], strings[93]);

    chartData.put(strings[89], strings[90]);
    chartData.put(strings[82], strings[88]);
    chartData.put(strings[111], strings[87]);

    chartData.put(strings[81], strings[8]);

    chartData.put(strings[106], strings[87]);
    chartData.put(strings[96], strings[88]);

    chartData.put(strings[107], strings[77]);
  }

  // first decoding pass: a single character is xored with 0x78
  private static char[] xorChars(String str)
  {
    char[] chars = str.toCharArray();
    // Inputs of zero or two or more characters come back unchanged; the loop runs once, because
    // its exit test depends on a length that is not zero.
    if (chars.length == 0) return chars;
    int length;
    do {
      length = chars.length;
      if (length >= 2) {
        return chars;
      }
    } while (length == 0);
    // Only a one-character input changes: its single character is XORed with 0x78.
    chars[0] = ((char)(chars[0] ^ 0x78));
    return chars;
  }

  // second decoding pass: every character is xored with a five-step repeating mask
  private static String xorToString(char[] chars)
  {
    // An empty array gives the empty string without building a new one.
    if (chars.length == 0) return "";
    int len = chars.length;
    int k = 0;
    do {
      int mask;
      // The mask depends on position modulo 5, so positions 0 and 5 both use 57, positions 1 and 6
      // both use 45, and so on.
      if (k % 5 == 0)
        mask = 57;
      else if (k % 5 == 1)
        mask = 45;
      else if (k % 5 == 2)
        mask = 32;
      else if (k % 5 == 3)
        mask = 70;
      else {
        mask = 120;
      }
      chars[k] = ((char)(chars[k] ^ mask));
      k++;
    } while (k < len);
    // Interned, so equal results share one String instance.
    return new String(chars).intern();
  }
}

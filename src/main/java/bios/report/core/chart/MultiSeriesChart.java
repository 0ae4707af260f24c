/*
 * Keeps chart settings for each series and each cell in parallel arrays, one entry per series, and
 * hands them to a LineBarPlot renderer, a ChartAxis and a ChartLegend that the constructor
 * creates. Most setters store a value, mark the chart dirty (and layoutDirty where spacing or
 * stacking changes) and call refresh, and drawing later reads the values through the adapter
 * getters near the end. updateDataSize reallocates the selection and per-series arrays together
 * whenever the series or category count changes, copying old values and giving new series
 * defaults, so those arrays keep equal lengths. Cell positions come from the renderer's coords
 * table, so getCellPoint, getRectangles and the paint helpers need a LineBarPlot renderer that has
 * already laid out the data.
 */
package bios.report.core.chart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

// A chart of several data series with per-series styles, labels, selection and connectors
public class MultiSeriesChart extends ChartBase {
	/**
	 * Set once in the static block to this class's fully qualified name.
	 */
	public final static String defaultTypeName;
	public final static int SLOT_0 = 0;
	public final static int SLOT_1 = 1;
	public final static int SLOT_2 = 2;
	public final static int SLOT_3 = 3;
	public final static int SLOT_4 = 4;
	public final static int SLOT_5 = 5;
	public final static int SLOT_6 = 6;
	public final static int SLOT_7 = 7;
	public final static int SLOT_8 = 8;
	public final static int MODE_0 = 0;
	public final static int MODE_1 = 1;
	public final static int ORIENT_0 = 0;
	public final static int ORIENT_1 = 1;
	/**
	 * Index 0 becomes the chart name in the constructor, and indexes 1 to 3 are joined with the
	 * offending indexes into the IllegalArgumentException messages of setRowSelected and
	 * setCellSelected. Each entry is built once at class load through decryptChars and then
	 * decryptString.
	 */
	private static String[] errorMessages = {decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")) };

	static {
		defaultTypeName = MultiSeriesChart.class.getName();
	}

	/**
	 * Read by isRightAligned; the constructor and reset set it back to false.
	 */
	private boolean inverted;
	private int[] lineWidths;                       // Line width
	private double[] seriesScales;           // Scale
	private boolean[] seriesEnabled;				// Enabled
	private float[][] seriesPoints;				    // Absolute values, padded to an even length
	private int[] seriesStyles;                     // Style
	/**
	 * When true, maxStackedValue also counts the largest per-category sum of positive values, and
	 * getStackMode returns MODE_1.
	 */
	private boolean stacked;
	/**
	 * Only whether it differs from zero is read, by isGapInterpolated, but setting it also forces
	 * a new layout.
	 */
	private int gap;
	/**
	 * Indexed [series][category], and kept at the same outer length as rowSelected.
	 */
	private boolean cellSelected[][];       // Are cells selected?
	private boolean rowSelected[];          // Are rows selected?
	/**
	 * Group mode per series, set together with seriesSizes by setSeriesGroup.
	 */
	private int[] seriesGroups;
	/**
	 * Group size per series, clamped to at least 0 and returned to renderers as the marker size;
	 * new series start at 6.
	 */
	private int[] seriesSizes;
	private boolean[] seriesLabelled;
	private boolean[] seriesHighlighted;
	private String title;	        // Label stored for series -1 and column -1
	private String[] rowLabels;             // The label of each series
	/**
	 * Grown by setLabel and not by updateDataSize, so this table and rowLabels can differ in size
	 * from the current series and category counts.
	 */
	private String[][] cellLabels;          // The value labels in each row
	/**
	 * Each entry is a {fromSeries, toSeries} pair, and slots never assigned hold {-1, -1}. Null
	 * until the first accepted setConnector call, and again after reset.
	 */
	int[][] connectors;
	/**
	 * Indexed by connector number like connectors; a null array or a missing slot means no color,
	 * and getFillColor returns null for it.
	 */
	Color[] fillColors;
	Color[] lineColors;
	
	/**
	 * Runs after the superclass has taken the new data size and the renderer has been told about
	 * it. It rebuilds the selection and per-series arrays only when the series or category count
	 * differs from the current cellSelected shape.
	 */
	protected void updateDataSize() {
		super.updateDataSize();
		renderer.dataSizeChanged();
		int columns = getSeriesCount(), rows = getCategoryCount();
		// Cell selection; a missing table counts as one series without columns
		boolean[][] oldCellSelected = cellSelected;
		// When cellSelected is null, the old shape counts as one series and zero categories, so
		// any table with categories triggers the rebuild below.
		int oldColumns = oldCellSelected == null ? 1 : cellSelected.length;
		int oldRows = oldColumns > 0 ? (oldCellSelected == null ? 0 : cellSelected[0].length) : 0;
		// Example: going from 2 series by 3 categories to 3 by 5, series 0 and 1 keep cells 0 to
		// 2, cells 3 and 4 take their series' rowSelected flag, and series 2 starts unselected.
		if (columns != oldColumns || rows != oldRows) {
			boolean[][] newCellSelected = new boolean[columns][rows];
			boolean[] newRowSelected = new boolean[columns];
			for (int i = 0; i < columns; i++) {
				if (i < oldColumns && rowSelected != null) {
					// These try blocks swallow index errors while copying, so any slot the old
					// arrays cannot supply keeps the false default.
					try {
						newRowSelected[i] = rowSelected[i];
					} catch (Exception e) {
						// Ignore
					}
					for (int j = 0; j < rows; j++) {
						try {
							if (j < oldRows)
								newCellSelected[i][j] = cellSelected[i][j];
							else
								newCellSelected[i][j] = rowSelected[i];
						} catch (Exception e) {
							// Ignore
						}
					}
				}
			}
			cellSelected = newCellSelected;
			rowSelected = newRowSelected;

			// For each series
			int[] newSeriesGroups = new int[columns];
			int[] newSeriesSizes = new int[columns];
			boolean[] newSeriesLabelled = new boolean[columns];
			boolean[] newSeriesHighlighted = new boolean[columns];
			int[] newLineWidths = new int[columns];
			int[] newSeriesStyles = new int[columns];
			double[] newSeriesScales = new double[columns];
			float[][] newSeriesPoints = new float[columns][];
			boolean[] newSeriesEnabled = new boolean[columns];
			for (int i = 0; i < columns; i++) {
				// If any old per-series array is null, every series falls back to the defaults and
				// not only the new ones. The defaults are marker size 6, labelled, enabled, line
				// width 2 and scale 1.0, with group 0, style 0, no highlight and null points.
				if (seriesGroups == null || seriesSizes == null || i >= oldColumns || seriesLabelled == null || seriesHighlighted == null || lineWidths == null || seriesPoints == null || seriesEnabled == null || seriesScales == null || seriesStyles == null) {
					newSeriesSizes[i] = 6;
					newSeriesLabelled[i] = true;
					newSeriesEnabled[i] = true;
					newLineWidths[i] = 2;
					newSeriesScales[i] = 1.0;
				} else {
					newSeriesGroups[i] = seriesGroups[i];
					newSeriesSizes[i] = seriesSizes[i];
					newSeriesLabelled[i] = seriesLabelled[i];
					newSeriesHighlighted[i] = seriesHighlighted[i];
					newLineWidths[i] = lineWidths[i];
					newSeriesStyles[i] = seriesStyles[i];
					newSeriesScales[i] = seriesScales[i];
					// The points array itself is carried over, not copied.
					newSeriesPoints[i] = seriesPoints[i];
					newSeriesEnabled[i] = seriesEnabled[i];
				}
			}
			seriesGroups = newSeriesGroups;
			seriesSizes = newSeriesSizes;
			seriesLabelled = newSeriesLabelled;
			seriesHighlighted = newSeriesHighlighted;
			lineWidths = newLineWidths;
			seriesStyles = newSeriesStyles;
			seriesScales = newSeriesScales;
			seriesPoints = newSeriesPoints;
			seriesEnabled = newSeriesEnabled;
			// The number of series or categories changed, so the layout has to be rebuilt.
			layoutDirty = true;
		}
	}

	/**
	 * Defaults to one series, five categories and a value range from 0 to 100.
	 */
	public MultiSeriesChart() {
		this(1, 5, 100);
	}

	// Constructor
	public MultiSeriesChart(int columns, int rows, double maxValue) {
		this(columns, rows, maxValue, 0.0);
	}

	/**
	 * The renderer created here must stay a LineBarPlot, because getCellPoint and the paint
	 * helpers cast it to that type.
	 */
	public MultiSeriesChart(int columns, int rows, double maxValue, double minValue) {
		super(columns, rows);
		scale = new ChartAxis(this);
		options = new ChartOptions();
		legend = new ChartLegend(this);
		renderer = new LineBarPlot(this);
		chartName = errorMessages[0];

		setUpdatesEnabled(false);
		// Per-series state
		cellSelected = new boolean[columns][rows];
		rowSelected = new boolean[columns];
		seriesGroups = new int[columns];
		seriesSizes = new int[columns];
		seriesSizes = new int[columns];
		seriesLabelled = new boolean[columns];
		seriesEnabled = new boolean[columns];
		lineWidths = new int[columns];
		seriesStyles = new int[columns];
		seriesScales = new double[columns];
		seriesPoints = new float[columns][];
		// These are the same defaults that updateDataSize gives a new series, so both paths start
		// series alike.
		for (int i = 0; i < seriesSizes.length; i++) {
			seriesSizes[i] = 6;
			seriesLabelled[i] = true;
			seriesEnabled[i] = true;
			lineWidths[i] = 2;
			seriesScales[i] = 1.0;
		}
		cellLabels = new String[columns][rows];
		rowLabels = new String[columns];
		seriesHighlighted = new boolean[columns];
		connectors = null;
		fillColors = null;

		setSeriesCount(columns);
		setMaxValue(0, maxValue);
		setMinValue(0, minValue);
		// A null palette selects the superclass defaults, and setPalette then overrides color 2.
		setPalette((Color[]) null);
		valueLabelPosition = 1;
		seriesLabelPosition = 2;
		categoryLabelPosition = 3;
		// Defaults
		inverted = false;
		drawFlag = true;
		setUpdatesEnabled(true);
	}

	/**
	 * Restores the label positions, orientation and drawFlag to their constructor values and drops
	 * all connectors and their colors. Per-series arrays and the stacked flag are left as they
	 * are.
	 */
	public void reset() {
		super.reset();
		valueLabelPosition = 1;
		seriesLabelPosition = 2;
		categoryLabelPosition = 3;
		inverted = false;
		drawFlag = true;
		connectors = null;
		fillColors = null;
		lineColors = null;
	}

	/**
	 * Names from the options take precedence over the series labels whenever options returns a
	 * non-null array.
	 */
	public String[] getLegendLabels() {
		String[] rows = options.getNames();
		if (rows != null) {
			return rows;
		}
		return getSeriesLabels();
	}

	// Maximum value, including the stacked totals when stacked
	protected double maxStackedValue(int group) {
		// A stack can be taller than any single value, so the axis maximum has to cover the
		// tallest stack.
		if (stacked) {
			return Math.max(super.maxStackedValue(group), getMaxStackedSum(-2));
		} else {
			return super.maxStackedValue(group);
		}
	}

	/**
	 * While stacked, any groupMode below -1 sums the positive, non-NaN values of each category
	 * across all series and returns the largest sum, which is never below 0; other modes go to the
	 * superclass. Example: a category holding 3, -2, NaN and 5 sums to 8.
	 */
	public double getMaxStackedSum(int groupMode) {
		if (groupMode < -1 && stacked) {
			double maxTotal = 0;
			int rows = getCategoryCount(), columns = getSeriesCount();
			for (int row = 0; row < rows; row++) {
				double cSum = 0;
				for (int column = 0; column < columns; column++) {
					DataPoint point = getDataPoint(column, row);
					if (point != null
						&& point.value != null
						&& !point.value.isNaN()
						&& point.value > 0)
						cSum += point.value;
				}
				maxTotal = Math.max(maxTotal, cSum);
			}
			return maxTotal;
		} else {
			return super.getMaxStackedSum(groupMode);
		}
	}
	
	public void setPalette(Color[] colors) {
		super.setPalette(colors);
		// With no palette given, color 2 is replaced after the superclass has applied its
		// defaults.
		if (colors == null) setColor(2, new Color(132, 255, 198));
		refresh();
	}
	
	public int positionOf(double value) {
		// Converts a value to a pixel position through the axis with index 0 and the current plot
		// area.
		return scale.toPixel(0, value, getPlotArea());
	}
	  
	/**
	 * Reads coordinates computed by the renderer, so the result only makes sense after layout, and
	 * both indexes must lie inside its coords table. When relativeToPlot is set, x is shifted by
	 * the renderer's left edge while y stays unchanged.
	 */
	public Point getCellPoint(int column, int row) {
		int x = ((LineBarPlot) renderer).coords[column][row][0];
		int y = ((LineBarPlot) renderer).coords[column][row][1];
		return new Point(x - (relativeToPlot ? renderer.bounds.x : 0), y);
	}

	// Set whether the chart is inverted
	public void setInverted(boolean chartInverted) {
		// Marks the chart dirty and refreshes only on an actual change.
		if (inverted != chartInverted) {
			inverted = chartInverted;
			dirty = true;
			refresh();
		}
	}

	// Is the chart inverted?
	public boolean isInverted() {
		return inverted;
	}

	// Stack the plots
	public void setStacked(boolean stackMode) {
		if (stacked != stackMode) {
			stacked = stackMode;
			dirty = true;
			layoutDirty = true;
			refresh();
		}
	}

	// Are plots stacked?
	public boolean isStacked() {
		return stacked;
	}

	// Set series line width; a negative series sets all
	public void setLineWidth(int series, int width) {
		// An index past the end is ignored, yet the chart is still marked dirty and refreshed.
		if (series >= 0 && series < lineWidths.length) {
			lineWidths[series] = width;
		} else if (series < 0) {
			for (int i = 0; i < lineWidths.length; i++)
				lineWidths[i] = width;
		}
		dirty = true;
		refresh();
	}

	// Return line width
	public int getLineWidth(int series) {
		// Any out-of-range index, negative ones included, reads series 0, so at least one series
		// must exist.
		if (series >= 0 && series < lineWidths.length) {
			return lineWidths[series];
		}
		return lineWidths[0];
	}

	// Set style
	public void setSeriesStyle(int series, int style) {
		// Uses the same rule as setLineWidth: a negative index sets all series, and an index past
		// the end changes nothing.
		if (series >= 0 && series < seriesStyles.length) {
			seriesStyles[series] = style;
		} else if (series < 0) {
			for (int i = 0; i < seriesStyles.length; i++)
				seriesStyles[i] = style;
		}
		dirty = true;
		refresh();
	}

	// Return style
	public int getSeriesStyle(int series) {
		if (series >= 0 && series < seriesStyles.length) {
			return seriesStyles[series];
		}
		return seriesStyles[0];
	}

	// Set scale
	public void setSeriesScale(int series, double scale) {
		if (series >= 0 && series < seriesScales.length) {
			seriesScales[series] = scale;
		} else if (series < 0) {
			for (int i = 0; i < seriesScales.length; i++)
				seriesScales[i] = scale;
		}
		dirty = true;
		refresh();
	}

	// Return scale
	public double getSeriesScale(int series) {
		// lineWidths and seriesScales are always reallocated together, so checking against
		// lineWidths also bounds seriesScales.
		if (series >= 0 && series < lineWidths.length) {
			return seriesScales[series];
		}
		return seriesScales[0];
	}

	// Enable/disable series
	public void setSeriesEnabled(int series, boolean enabled) {
		// A non-negative index is not range-checked and must be below the series count, and the
		// chart refreshes only when the flag changes. A negative index sets every flag and always
		// refreshes.
		if (series >= 0) {
			if (seriesEnabled[series] != enabled) {
				seriesEnabled[series] = enabled;
				dirty = true;
				refresh();
			}
		} else if (series < 0) {
			for (int i = 0; i < seriesEnabled.length; i++)
				seriesEnabled[i] = enabled;
			dirty = true;
			refresh();
		}
	}

	// Return enabled/disabled
	public boolean isSeriesEnabled(int series) {
		return seriesEnabled[series];
	}
	
	// Set series points
	public void setSeriesPoints(int series, float[] points) {
		// An odd length is padded by one, so the stored array always has an even length; a null
		// array throws before anything changes.
		int l = points.length;
		if (l % 2 != 0) {
			l++;
		}
		// Values are stored as absolute values. Example: {1, -2, 3} becomes {1, 2, 3, 0} and then
		// {1, 2, 3, 3}, because a zero last slot copies the slot before it; likewise {4, 0}
		// becomes {4, 4}.
		if (series >= 0 && series < seriesPoints.length) {
			seriesPoints[series] = new float[l];
			for (int k = 0; k < points.length; k++)
				seriesPoints[series][k] = Math.abs(points[k]);
			// Repeat the previous value if the last one is unset
			if (l > 0 && seriesPoints[series][l - 1] == 0)
				seriesPoints[series][l - 1] = seriesPoints[series][l - 2];
		} else if (series < 0) {
			// Each series gets its own array, so a later change to one series does not affect the
			// others.
			for (int m = 0; m < seriesPoints.length; m++) {
				seriesPoints[m] = new float[l];
				for (int n = 0; n < points.length; n++)
					seriesPoints[m][n] = Math.abs(points[n]);
				// Repeat the previous value if the last one is unset
				if (l > 0 && seriesPoints[m][l - 1] == 0)
					seriesPoints[m][l - 1] = seriesPoints[m][l - 2];
			}
		}
		dirty = true;
		refresh();
	}

	// Return series points
	public float[] getSeriesPoints(int series) {
		// Returns the stored array itself, which is null for a series never given points. With no
		// series at all, a one-element zero array is returned.
		if (seriesPoints == null || seriesPoints.length == 0)
			return new float[]{0};
		if (series >= 0 && series < seriesPoints.length)
			return seriesPoints[series];
		return seriesPoints[0];
	}

	/**
	 * The gap changes the layout and not just the drawing, which is why layoutDirty is set as
	 * well.
	 */
	public void setGap(int gap) {
		this.gap = gap;
		dirty = true;
		layoutDirty = true;
		refresh();
	}

	public int getGap() {
		return gap;
	}

	public void setAllCellsSelected(boolean flag) {
		// Walks the outer length of cellSelected, which matches rowSelected as both the
		// constructor and updateDataSize allocate them.
		int columns = cellSelected.length;
		for (int i = 0; i < columns; i++) {
			rowSelected[i] = flag;
			for (int j = 0; j < cellSelected[i].length; j++)
				cellSelected[i][j] = flag;
		}
		dirty = true;
		refresh();
	}

	/**
	 * The index selects a series: this sets its row flag and every cell flag in it. Index errors
	 * surface as IllegalArgumentException, with the index appended to the message.
	 */
	public void setRowSelected(int row, boolean flag) {
		try {
			rowSelected[row] = flag;
			for (int j = 0; j < cellSelected[row].length; j++)
				cellSelected[row][j] = flag;
		} catch (IndexOutOfBoundsException e) {
			throw new IllegalArgumentException(errorMessages[3] + row);
		}
		dirty = true;
		refresh();
	}

	/**
	 * Changes one cell without touching the series' row flag, so isRowSelected and hasMarkers keep
	 * their earlier answer.
	 */
	public void setCellSelected(int series, int column, boolean flag) {
		try {
			cellSelected[series][column] = flag;
		} catch (IndexOutOfBoundsException e) {
			throw new IllegalArgumentException(errorMessages[2] + series
				+ errorMessages[1] + column);
		}
		dirty = true;
		refresh();
	}

	public boolean isRowSelected(int series) {
		return rowSelected[series];
	}

	public boolean isCellSelected(int series, int column) {
		// An index at or past the end reads as unselected.
		if (cellSelected != null && series < cellSelected.length && column < cellSelected[series].length)
			return cellSelected[series][column];
		else
			return false;
	}

	/**
	 * Calls setSeriesGroup for each series, so the chart refreshes once per series.
	 */
	public void setAllSeriesGroups(int group, int groupSize) {
		for (int i = 0; i < seriesGroups.length; i++)
			setSeriesGroup(i, group, groupSize);
	}

	// Set series group
	public void setSeriesGroup(int series, int mode, int groupSize) {
		// Negative sizes are clamped to 0, and the series index is not range-checked.
		seriesSizes[series] = Math.max(0, groupSize);
		seriesGroups[series] = mode;
		dirty = true;
		refresh();
	}

	// Return series group
	public int getSeriesGroup(int series) {
		return seriesGroups[series];
	}

	// Return series size
	public int getSeriesSize(int series) {
		return seriesSizes[series];
	}

	// Column -1 labels the series, series and column -1 set the title
	public void setLabel(int series, int column, String label) {
		// Calls outside series -1 to 999 or column -1 to 1000 are ignored, with no refresh.
		if ((series >= -1 && series < 1000) && (column >= -1 && column <= 1000)) {
			if (series == -1 && column == -1) {
				title = label;
			} else if (column == -1) {
				// The new length is at least the number of cell label rows. Example: with two
				// label rows and series 4, rowLabels grows to five entries, the old labels are
				// copied over and the rest stay null.
				int newLength = Math.max(cellLabels.length, series + 1);
				if (series >= rowLabels.length) {
					String[] newRowLabels = new String[newLength];
					for (int i = 0; i < rowLabels.length; i++)
						newRowLabels[i] = rowLabels[i];
					rowLabels = newRowLabels;
				}
				rowLabels[series] = label;
			} else {
				int newLength1 = Math.max(cellLabels.length, series + 1);
				// Both dimensions grow separately to cover the requested cell, and cellLabels[0]
				// is read, so the table needs at least one row. Example: a 2 by 5 table given cell
				// (3, 7) becomes 4 by 8.
				int newLength2 = Math.max(cellLabels[0].length, column + 1);
				if (series >= cellLabels.length || column >= cellLabels[0].length) {
					String[][] newCellLabels = new String[newLength1][newLength2];
					for (int i = 0; i < cellLabels.length; i++)
						for (int j = 0; j < cellLabels[0].length; j++)
							newCellLabels[i][j] = cellLabels[i][j];
					cellLabels = newCellLabels;
				}
				cellLabels[series][column] = label;
			}
			dirty = true;
			refresh();
		}
	}

	/**
	 * Unset slots and any index outside the stored arrays give null.
	 */
	public String getLabel(int series, int column) {
		if (series == -1 && column == -1) {
			return title;
		} else if (series >= 0 && series < rowLabels.length   
				&& column == -1) {
			return rowLabels[series];
		} else if (series >= 0
				&& series < cellLabels.length && column >= 0 && column < cellLabels[0].length) {
			return cellLabels[series][column];
		} else {
			return null;
		}
	}
	
	public String getSeriesName(int row) {
		// A name from the superclass wins, and the series label set through setLabel with column
		// -1 is the fallback.
		String rowLabel = super.getSeriesName(row);
		if (rowLabel == null) {
			rowLabel = getLabel(row, -1);
		}
		return rowLabel;
	}

	public void setAllSeriesLabelled(boolean flag) {
		for (int i = 0; i < seriesLabelled.length; i++)
			seriesLabelled[i] = flag;
		dirty = true;
		refresh();
	}

	public void setSeriesLabelled(int series, boolean labelled) {
		if (seriesLabelled[series] != labelled) {
			seriesLabelled[series] = labelled;
			dirty = true;
			refresh();
		}
	}

	/**
	 * An out-of-range index counts as labelled, matching the default for new series.
	 */
	public boolean isSeriesLabelled(int series) {
		if (seriesLabelled != null && series < seriesLabelled.length)
			return seriesLabelled[series];
		else
			return true;
	}
	
	public void setSeriesHighlighted(int series, boolean highlighted) {
		// Only -1 means all series here; other negative values change nothing but still refresh.
		if (series >= 0 && series < seriesHighlighted.length) {
			seriesHighlighted[series] = highlighted;
		} else if (series == -1) {
			for (int i = 0; i < seriesHighlighted.length; i++)
				seriesHighlighted[i] = highlighted;
		}
		dirty = true;
		refresh();
	}
	
	/**
	 * For -1, reports whether at least one series is highlighted.
	 */
	public boolean isSeriesHighlighted(int series) {
		if (series >= 0 && series < seriesHighlighted.length) {
			return seriesHighlighted[series];
		} else if (series == -1) {
			for (int i = 0; i < seriesHighlighted.length; i++) {
				if (seriesHighlighted[i]) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void setConnector(int connector, int fromSeries, int toSeries) {
		// Negative, out-of-range or equal endpoints are rejected silently, leaving existing
		// connectors untouched and skipping the refresh.
		if (fromSeries < 0 || toSeries < 0) {
			return;
		}
		if (fromSeries >= getSeriesCount() || toSeries >= getSeriesCount()) {
			return;
		}
		if (fromSeries == toSeries) {
			return;
		}
		// Example: with no connectors, setConnector(2, 0, 1) creates three slots holding {-1, -1},
		// {-1, -1} and {0, 1}.
		if (connectors == null) {
			connectors = new int[connector + 1][2];
			for (int i = 0; i < connectors.length; i++) {
				connectors[i][0] = -1;
				connectors[i][1] = -1;
			}
		}
		if (connector >= connectors.length) {
			int[][] newConnectors = new int[connector + 1][2];
			System.arraycopy(connectors, 0, newConnectors, 0,
					connectors.length);
			// The last new slot is skipped because it is assigned just below. arraycopy carries
			// over the old pair arrays themselves.
			for (int i = connectors.length; i < newConnectors.length - 1; i++) {
				newConnectors[i][0] = -1;
				newConnectors[i][1] = -1;
			}
			connectors = newConnectors;
		}
		connectors[connector][0] = fromSeries;
		connectors[connector][1] = toSeries;
		dirty = true;
		refresh();
	}
	
	public int[] getConnector(int connector) {
		if (connectors == null || connector >= connectors.length) {
			return new int[] { -1, -1 };
		}
		// Returns the stored pair itself, so writing to it changes the connector.
		return connectors[connector];
	}
	
	// Set the color used for connectors fills
	public void setFillColor(int connector, Color color) {
		// The array grows to connector + 1 entries, and any slots in between stay null.
		if (fillColors == null) {
			fillColors = new Color[connector + 1];
		}
		if (connector >= fillColors.length) {
			Color[] newColors = new Color[connector + 1];
			System.arraycopy(fillColors, 0, newColors, 0, fillColors.length);
			fillColors = newColors;
		}
		fillColors[connector] = color;
		dirty = true;
		refresh();
	}

	// Return the fill color
	public Color getFillColor(int connector) {
		if (fillColors != null && connector < fillColors.length) {
			return fillColors[connector];
		}
		return null;
	}

	// Set the color used for connector lines
	public void setLineColor(int connector, Color color) {
		if (lineColors == null) {
			lineColors = new Color[connector + 1];
		}
		if (connector >= lineColors.length) {
			Color[] newColors = new Color[connector + 1];
			System.arraycopy(lineColors, 0, newColors, 0, lineColors.length);
			lineColors = newColors;
		}
		lineColors[connector] = color;
		dirty = true;
		refresh();
	}

	// Return the line color
	public Color getLineColor(int connector) {
		if (lineColors != null && connector < lineColors.length) {
			return lineColors[connector];
		}
		return null;
	}
	
	public void setReversed(boolean reversed) {
		// After the axis is flipped, the current index range is applied again through
		// setIndexRange and the layout is rebuilt.
		scale.setReversed(reversed);
		setIndexRange(range[0], range[1]);
		layoutDirty = true;
		dirty = true;
		refresh();
	}

	public boolean isReversed() {
		return scale.isReversed();
	}

	// Find which element is under point p
	public DataPoint hitTest(Point p) {
		// The renderer decides which data point, if any, lies under the point.
		return renderer.itemAt(p);
	}

	// Paint a bar of a series
	protected void paintBar(Graphics g, int series, Rectangle r,
			Rectangle rPlot, Color color, boolean off) {
		((LineBarPlot) renderer).drawSeries(g, series, r, rPlot, color, off);
	}
	
	// Paint a segment
	protected void paintSegment(Graphics g, int series, int x, int y, int w, int h, 
			Color color, boolean highlight, boolean drawBorder, boolean last) {
		((LineBarPlot) renderer).drawSegment(g, series, x, y, w, h, 
				color, highlight, drawBorder, last);
	}

	// Paint a point
	protected void paintRect(Graphics g, int x, int y, int block, int size, Color color) {
		((LineBarPlot) renderer).drawPoint(g, x, y, block, size, color);
	}

	// Paint a label
	protected void paintLabel(Graphics g, int axis, int x, int y, String label, FontMetrics fm) {
		// Labels are drawn by the legend, using the chart options.
		legend.drawItem(g, options, axis, x, y, label, fm);
	}

	/**
	 * Holds one {x, y, 3} entry per cell in series-major order, built from getCellPoint, so the
	 * renderer's coords must already be filled.
	 */
	protected List getRectangles() {
		List result = new ArrayList();
		int columns = getSeriesCount(), rows = getCategoryCount();
		for (int i = 0; i < columns; i++)
			for (int j = 0; j < rows; j++) {
				Point p = getCellPoint(i, j);
				result.add(new int[] { p.x, p.y, 3 });
			}
		return result;
	}
	
	/**
	 * Uses the same order as getRectangles, so entry i of both lists refers to the same cell. Each
	 * text is the series name, category name and formatted value, separated by spaces.
	 */
	protected List getValueLabels() {
		List result = new ArrayList();
		int columns = getSeriesCount(), rows = getCategoryCount();
		for (int i = 0; i < columns; i++)
			for (int j = 0; j < rows; j++)
				result.add(getSeriesName(i) + " " + getCategoryName(j)
					+ " " + formatValue(i, getValue(i, j)));
		return result;
	}
	
	// The renderers' and the legend's names for the settings above
	public int getMarkerSize(int series) { return getSeriesSize(series); }

	/**
	 * A negative series always reports value labels as shown.
	 */
	public boolean isValueLabelShown(int series) { return series < 0 || isSeriesLabelled(series); }

	public boolean isRightAligned() { return isInverted(); }

	public boolean isLineShown(int series) { return isSeriesEnabled(series); }

	public double getDepthRatio(int series) { return getSeriesScale(series); }

	/**
	 * Returns MODE_0 or MODE_1, following the stacked flag.
	 */
	public int getDepthLayout() { return getStackMode(); }

	public String getMarkerImageName(int series, int column) { return getLabel(series, column); }

	// A selected series shows its markers, a selected cell the marker of its point
	public boolean hasMarkers(int series) {
		// Reads rowSelected without a range check.
		return isRowSelected(series);
	}

	public boolean isMarkerShown(int series, int column) {
		return isCellSelected(series, column);
	}

	// The legend draws the marker of a series that shows them
	public boolean hasSymbol(int series) {
		return hasMarkers(series);
	}

	// Column -1 asks for the series
	public boolean isHighlighted(int series, int column) {
		// For a cell this reports selection, not a per-cell highlight; for a series it reports the
		// highlight flag.
		return column < 0 ? isSeriesHighlighted(series) : isCellSelected(series, column);
	}

	// The areas and 3-D lines are outlined in the series' line width
	public boolean isOutlined(int series) {
		// A zero or negative width means no outline.
		return getLineWidth(series) > 0;
	}

	// A gap other than 0 fills a missing value from its neighbours
	public boolean isGapInterpolated(int series) {
		// The series argument is not used, so every series gets the same answer.
		return gap != 0;
	}

	// 0: the series share the depth, 1: they are stacked
	public int getStackMode() {
		return stacked ? MODE_1 : MODE_0;
	}

	// Areas are drawn as filled curves; the defaults turn it on
	public boolean isSmooth() {
		// drawFlag is set to true by both the constructor and reset.
		return drawFlag;
	}

	// The category labels sit on the bottom of the plot
	public boolean isAxisOffset() {
		return false;
	}

	public Color getMarkerFillColor() {
		// Marker fill follows the component background, while getLabelColor follows the
		// foreground.
		return getBackground();
	}

	public Color getLabelColor() {
		return getForeground();
	}

	// A series without a marker image shows its legend image
	public String getSeriesImageName(int series) {
		return options.getLegendImage(series);
	}

	// The part of a plot the data is drawn in, for the gradients
	public Rectangle getPaintBounds(Rectangle plot) {
		return renderer.dataBounds(plot);
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError carrying the original message.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Only a single-character input is changed, by XOR with a fixed value; longer and empty inputs
	 * come back as they were.
	 */
	private static char[] decryptChars(String s) {
		char[] ca = s.toCharArray();
		if (ca.length >= 2) {
			return ca;
		}
		if (ca.length == 0) {
			return ca; // an empty string is returned as it is
		}
		ca[0] ^= 0x14;
		return ca;
	}
	
	/**
	 * XORs each character in place with a key chosen by its index modulo 5, cycling through five
	 * fixed values, and returns the interned result. An empty array returns early because the
	 * do-while loop always runs its body at least once.
	 */
	private static String decryptString(char[] ca) {
		if (ca.length == 0) return "";
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 73;
				break;
			case 1:
				key = 104;
				break;
			case 2:
				key = 4;
				break;
			case 3:
				key = 11;
				break;
			default:
				key = 20;
				break;
			}
			ca[i] ^= key;
			i++;
		} while (i < ca.length);
		return new String(ca).intern();
	}
}

package bios.report.core.chart.area;

import bios.report.core.chart.ChartBase;
import bios.report.core.chart.MultiSeriesChart;

import java.awt.IllegalComponentStateException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Manages settings/defaults for a series of values paired with
 * timestamps. The timestamps are converted to indices into the series
 * using the <code>start</code>, <code>end</code> and <code>step</code> settings.
 */

public class DateSeries extends MultiSeriesChart
{
	public final static String className;

	private SimpleDateFormat parseFormat, displayFormat;

	private long start = 0;
	private long end = 0;

	private double stepSeconds = 1;

	private String pattern;
	private boolean tracking;

	private String[] labels;
	private double[] trackedSteps;
	private int trackedCount;

	public DateSeries()
	{
		super();

		pattern = stringTable[1];

		displayFormat = new SimpleDateFormat();

		trackedSteps = new double[1000];

		try {
			// use locale-specific date format, if we can
			parseFormat = new SimpleDateFormat(pattern, getLocale());
		} catch (IllegalComponentStateException e) {
			parseFormat = new SimpleDateFormat(pattern);
		}
		parseFormat.setLenient(false);

		setTimeBased(true);

		setSelectedIndex(-1, true);

	}

	public void reset()
	{
		stepSeconds = 1;
		trackedCount = 0;
		labels = null;
		displayFormat = new SimpleDateFormat();

		pattern = stringTable[1];

		super.reset();

		try {
			// use locale-specific date format, if we can
			parseFormat = new SimpleDateFormat(pattern, getLocale());
		} catch (IllegalComponentStateException e) {
			parseFormat = new SimpleDateFormat(pattern);
		}
		parseFormat.setLenient(false);

		setTimeBased(true);

		setSelectedIndex(-1, true);
	}

	public void setPattern(String pattern)
	{
		if (pattern != null && pattern.trim().length() > 0)
		{
			parseFormat.applyPattern(pattern);
			this.pattern = pattern;
		} else {
			parseFormat.applyPattern(this.pattern);
		}
	}

	public String getPattern()
	{
		return pattern;
	}

	public void setLocale(String language)
	{
		Locale locale = null;
		if (language != null && language.length() > 0)
		{
			// get the language and country
			StringTokenizer st = new StringTokenizer(language, stringTable[0]);
			if (st.hasMoreTokens())
			{
				// first part is the language
				String first = st.nextToken();
				String second = first;
				// second part is the country
				if (st.hasMoreElements()) second = st.nextToken();
				// construct the locale
				locale = new Locale(first.toUpperCase(), second.toUpperCase());
			}
		}
		if (locale != null)
			parseFormat = new SimpleDateFormat(pattern, locale);
		else
		{
			try {
				parseFormat = new SimpleDateFormat(pattern, getLocale());
			} catch (IllegalComponentStateException e) {
				parseFormat = new SimpleDateFormat(pattern);
			}
		}
		parseFormat.setLenient(false);
	}

	public void setFormatPattern(String pattern)
	{
		try
		{
			if (pattern != null && pattern.trim().length() > 0)
				displayFormat.applyPattern(pattern);
			else
				displayFormat.applyPattern(this.pattern);
			displayFormat.format(new Date());
		} catch (IllegalArgumentException e)
		{
			System.out.println(stringTable[9] + pattern);
		}
	}

	public void setFormatLocale(String language)
	{
		Locale locale = null;
		if (language != null && language.length() > 0)
		{
			// get the language and country
			StringTokenizer st = new StringTokenizer(language, stringTable[0]);
			if (st.hasMoreTokens())
			{
				// first part is the language
				String first = st.nextToken();
				String second = first;
				// second part is the country
				if (st.hasMoreElements()) second = st.nextToken();
				// construct the locale
				locale = new Locale(first.toUpperCase(), second.toUpperCase());
			}
		}
		if (locale != null)
			displayFormat = new SimpleDateFormat(displayFormat.toPattern(), locale);
		else
		{
			try
			{
				displayFormat = new SimpleDateFormat(displayFormat.toPattern(), getLocale());
			} catch (IllegalComponentStateException e)
			{
				displayFormat = new SimpleDateFormat(displayFormat.toPattern());
			}
		}
	}

	public String getFormatPattern()
	{
		return displayFormat.toPattern();
	}

	/* Calls to this method require direct calls to the
	 * setStepSeconds() method, to take effect.
	 */
	public void setStart(String startDateValue)
	{
		if (startDateValue != null && startDateValue.trim().length() > 0)
		{
			start = parseTime(startDateValue);
		}
		end = Math.max(start, end);
	}

	public String getStartString()
	{
		return displayFormat.format(new Date(start));
	}

	/* Calls to this method require direct calls to the
	 * setStepSeconds() method, to take effect.
	 */
	public void setEnd(String endDateValue)
	{
		if (endDateValue != null && endDateValue.trim().length() > 0)
		{
			end = parseTime(endDateValue);
		}
		start = Math.min(start, end);
	}

	public String getEndString()
	{
		return displayFormat.format(new Date(end));
	}

	public void setStepSeconds(double stepSeconds)
	{
		this.stepSeconds = stepSeconds;
		// recompute the indices for the current values
		int step = (int) Math.round((end - start) / (stepSeconds * 1000));
		initCategoryCount(step + 1);
		setIndexRange(0.0, step);
	}

	public double getStepSeconds()
	{
		return stepSeconds;
	}

	public void setTracking(boolean on)
	{
		// then this will cause the tracking labels to be displayed
		tracking = on;
	}

	public boolean isTracking()
	{
		return tracking;
	}

	/**
	 * Adds a set of values for a series to this chart.
	 */
	public void addValues(int seriesID, String[] values)
	{
		if (seriesID < 0 || values == null || values.length <= 0) return;

		// resize the underlying arrays, if necessary
		if (this.trackedSteps.length < trackedCount + values.length)
		{
			double[] n = new double[trackedCount + values.length + 1000];
			System.arraycopy(this.trackedSteps, 0, n, 0, this.trackedSteps.length);
			this.trackedSteps = n;
		}
		if (labels == null || labels.length < getCategoryCount())
			labels = new String[getCategoryCount()];

		// read and process the values
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] == null) continue;
			String[] parts = ChartBase.split(values[i], "");
			long timestamp = Long.MIN_VALUE;
			if (parts != null && parts.length >= 1)
				timestamp = parseTime(parts[0]);
			double value = Double.NaN;
			if (parts != null && parts.length >= 2)
				try
				{
					value = Double.valueOf(parts[1]).doubleValue();
				} catch (NumberFormatException e)
				{
					System.out.println(stringTable[2] + values[i]);
				}
			if (timestamp < start || timestamp > end)
				// no need to throw an error/exception
				continue;
			// convert the timestamp into an index
			int step = (int) Math.round((timestamp - start) / (stepSeconds * 1000));
			try
			{
				// tell the underlying series the value
				setValue(seriesID, step, value);
				// assign a timestamp label to the step
				String date = displayFormat.format(new Date(timestamp));
				labels[step] = date;
				if (this.tracking) {
					// set the tracking index/label
					setIndexLabel(step, date);
				}
			} catch (IllegalArgumentException e)
			{ }
			if (tracking) {
				this.trackedSteps[trackedCount++] = step;
			}
		}
	}

	/**
	 * Adds the specified timestamp values as tracking indices to the
	 * chart.
	 */
	public void addTimes(String[] timestamps)
	{
		if (timestamps == null || timestamps.length <= 0) return;

		// resize the underlying arrays, if necessary
		if (timestamps != null && this.trackedSteps.length < trackedCount + timestamps.length)
		{
			double[] n = new double[trackedCount + timestamps.length + 1000];
			System.arraycopy(this.trackedSteps, 0, n, 0, this.trackedSteps.length);
			this.trackedSteps = n;
		}
		// read and process the timestamps
		for (int i = 0; i < timestamps.length; i++)
		{
			if (timestamps[i] == null) continue;
			long timestamp = parseTime(timestamps[i]);
			if (timestamp < start || timestamp > end)
				// no need to throw an error/exception
				continue;
			// convert the timestamp into an index
			int step = (int) Math.round((timestamp - start) / (stepSeconds * 1000));
			try
			{
				// set the tracking index/label
				setIndexLabel(step, displayFormat.format(new Date(timestamp)));
			} catch (IllegalArgumentException e)
			{ }
			trackedSteps[trackedCount++] = step;
		}
	}

	public void refreshIndices(boolean setTrackingLabels)
	{
		if (setTrackingLabels)
		{
			for (int i = 0; i < this.trackedSteps.length && i < trackedCount; i++)
			{
				// set the tracking index/label
				setTrackingIndex(i, trackedSteps[i]);
			}
		} else {
			// clear the tracking indices
			setTrackingIndices(null);
		}
	}

	/**
	 * Parses time as a number of milliseconds, or as date
	 * and/or time (according to the parse pattern).
	 */
	long parseTime(String date)
	{
		long timestamp = 0;

		// check the format (for parsing) of the string
		String format = parseFormat.toPattern();

		// parse the value string according to the
		// specified format
		if (date != null && date.length() > 0 && format != null && format.trim().equalsIgnoreCase(stringTable[1]))
		{
			// assume it's number of milliseconds
			try {
				timestamp = Long.parseLong(date);
			} catch (NumberFormatException e) {
				System.out.println(stringTable[8] + date);
			}
		} else {
			// assume date and/or time format
			if (date != null && date.trim().length() > 0 && parseFormat != null)
			{
				try {
					Date d = parseFormat.parse(date.trim());
					if (d != null)
					{
						timestamp = d.getTime();
					}
				} catch (ParseException e) {}
			}
		}
		return timestamp;
	}

	/**
	 * Fills the labels for my indices based on what my start and
	 * end are.
	 */
	private void fillLabels()
	{
		int size = getCategoryCount();
		double value = start, stride = (double) (end - start) / size;
		for (int i = 0; i < size; i++, value += stride)
		{
			setIndexLabel(i, formatDate(Math.round(value)));
		}
	}

	private String formatDate(long milliseconds)
	{
		String date = null;
		try
		{
			date = displayFormat.format(new Date(milliseconds));
		} catch (IllegalArgumentException e)
		{
			date = new Date(milliseconds).toString();
		}
		return date;
	}

	public String getLabel(int index)
	{
		// convert the index into a timestamp label
		long timestamp = (long) (index * stepSeconds * 1000) + start;
		String date = null;
		try
		{
			date = parseFormat.format(new Date(timestamp));
		} catch (IllegalArgumentException e)
		{
			date = new Date(timestamp).toString();
		}
		return date;
	}

	protected String buildLabel(int index, int i, boolean isTrackValue, int position)
	{
		if (index < 0)
			return "";
		if (index >= getSeriesCount())
			return "";
		if (i < 0)
			return "";
		if (i >= getCategoryCount())
			return "";

		boolean displayTrackerLabel = isTrackValue;
		displayTrackerLabel = displayTrackerLabel && isTrackerLabelShown();
		displayTrackerLabel = displayTrackerLabel && getTrackerLabelPosition() == position;
		int valuePosition = getTrackerValuePosition();
		if (getTrackerValuePosition() == 4)
			valuePosition = 3;
		boolean displayTrackerValue = isTrackerValueShown() && valuePosition == position;
		boolean displayTrackerTime = isTrackerTimeShown(index);
		displayTrackerTime = displayTrackerTime && getTrackerTimePosition() == position;

		String sep = "";
		if (position == 3) sep = stringTable[3];
		String label = ""; String oldLabel;

		if (displayTrackerLabel)
		{
			// start with the generic tracker label
			oldLabel = getTrackerLabel(index);
			if (oldLabel != null)
			{
				label += oldLabel;
				// separate it from the series values, unless it ends a line
				if (!oldLabel.endsWith("\n") && displayTrackerValue)
				{
					oldLabel = getTrackerValue(i);
					if (oldLabel != null) label += sep;
				}
			}
		}
		if (displayTrackerValue)
		{
			// add the display of the timestamp
			if (labels != null && i < labels.length)
			{
				oldLabel = labels[i];
				if (oldLabel != null) label += labels[i];
			}
		}

		if (displayTrackerTime)
		{
			// add the value with its prefix and suffix
			String prefix, suffix, value;
			prefix = getParameter(stringTable[7] + index);
			if (prefix == null)
				prefix = getParameter(stringTable[5]);
			suffix = getParameter(stringTable[4] + index);
			if (suffix == null)
				suffix = getParameter(stringTable[6]);

			if (label.length() > 0)
			{
				// append the value to what the label already has
				value = formatValue(index, getValue(index, i));
				value = prefix == null ? value : prefix + value;
				value = suffix == null ? value : value + suffix;
				if (!(label.endsWith("\n") || value.startsWith("\n")))
					// add a separator between the label and the value
					value = sep + value;
				label += value;
			} else {
				// the label consists of the value only
				value = formatValue(index, getValue(index, i));
				value = prefix == null ? value : prefix + value;
				value = suffix == null ? value : value + suffix;
				label = value;
			}
		}

		return label;
	}
	static Class classCache;
	static Class loadClass(java.lang.String s) {
		try {
			return Class.forName(s);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	// a single character is masked with its own key
	private static char[] decryptChars(java.lang.String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 0) return chars;
		int length;
		do {
			length = chars.length;
			if (length >= 2)
				return chars;
		} while (length == 0);
		chars[0] ^= 0x46;
		return chars;
	}
	private static String[] stringTable = {
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars(""))
	};
	static {
		className = DateSeries.class.getName();
	}
	// masks each character with a key that repeats every five characters
	private static String decryptString(char[] chars) {
		if (chars.length == 0) return "";
		int i = 0;
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 70;
					break;
			}
			chars[i] ^= key;
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}

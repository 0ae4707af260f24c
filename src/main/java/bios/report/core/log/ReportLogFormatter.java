package bios.report.core.log;

import bios.report.core.chart.ChartStats;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * <h1>ReportLogFormatter</h1>
 * The ReportLogFormatter class is a class which handles all the log formatting for the reporting engine.
 * Formatter is the abstract class that are the superclass of all Logging Formatters.
 */
public class ReportLogFormatter extends Formatter {
    Date timestamp = new Date();
    private static final String datePattern;
    private MessageFormat messageFormat;
    private Object[] formatArgs = new Object[1];
    private String lineSeparator = System.lineSeparator();
    public static int formatFlag = 0;
    private static String[] labels;

    /**
     * Static initializer for ReportLogFormatter
     */
    static {
        datePattern = decodeString("".toCharArray());
        labels = new String[]{decodeString("".toCharArray()), decodeString("".toCharArray())};
    }

    /**
     * Constructor for ReportLogFormatter
     */
    public ReportLogFormatter() {
        super();
        if (formatFlag != 0) ChartStats.flag++;
    }

    /**
     * Formats a record from the log file.
     *
     * @param record        record to format
     * @return message in a formatted string
     */
    public synchronized String format(LogRecord record) {
        int ff = formatFlag;
        StringBuffer buffer = new StringBuffer();
        timestamp.setTime(record.getMillis());
        formatArgs[0] = timestamp;
        StringBuffer extBuffer = new StringBuffer();
        if (ff == 0) {
            if (messageFormat == null) messageFormat = new MessageFormat(datePattern);
        }
        messageFormat.format(formatArgs, extBuffer, null);
        buffer.append(extBuffer);
        buffer.append(lineSeparator);
        String msg = formatMessage(record);
        buffer.append(record.getLevel().getLocalizedName());
        buffer.append(labels[1]);
        buffer.append(msg);
        buffer.append(lineSeparator);
        if (ff == 0) {
            if (record.getThrown() != null) {
                try {
                    StringWriter str = new StringWriter();
                    PrintWriter writer = new PrintWriter(str);
                    record.getThrown().printStackTrace(writer);
                    writer.close();
                    buffer.append(str.toString());
                } catch (Exception ignored) {
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Decodes ReportLogFormatter's string value.
     *
     * @param arr     string to decode
     * @return decoded string
     */
    private static String decodeString(char[] arr) {
        for (int i=0, j=arr.length; i < j;) {
            char ch = arr[i];
            switch (i % 5) {
                case 0:  ch = (char) (ch ^ '}');    break;
                case 1:  ch = (char) (ch ^ 'f');    break;
                case 2:  ch = (char) (ch ^ '\003'); break;
                case 3:  ch = (char) (ch ^ 'u');    break;
                default: ch = (char) (ch ^ 'f');    break;
            }
            arr[i] = ch;
            i++;
        }
        return new String(arr).intern();
    }
}

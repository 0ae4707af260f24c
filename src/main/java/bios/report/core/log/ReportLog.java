package bios.report.core.log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <h1>ReportLog</h1>
 * The ReportLog class is a class which handles all the logs for the reporting engine.
 */
public class ReportLog {
    public static final int LEVEL_INFO      = 0;
    public static final int LEVEL_WARNING   = 1;
    public static final int LEVEL_SEVERE    = 2;
    public static final int LEVEL_OFF       = 3;
    private static Logger logger;
    private static String[] prefixes;

    /**
     * Static initializer for ReportLog
     */
    static {
        prefixes =  new String[]{decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray())};
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false); //turn off stdout handler
    }

    /**
     * Sets the log level.
     *
     * @param level     log level to set
     */
    public static void setLevel(int level) {
        switch (level) {
            case LEVEL_INFO:
                logger.setLevel(Level.INFO);
                break;
            case LEVEL_WARNING:
                logger.setLevel(Level.WARNING);
                break;
            case LEVEL_SEVERE:
                logger.setLevel(Level.SEVERE);
                break;
            case LEVEL_OFF:
                logger.setLevel(Level.OFF);
                break;
            default:
                logger.setLevel(Level.OFF);
                break;
        }
    }

    /**
     * Replaces the handlers of the same class with the given handler, closing them first.
     *
     * @param newHandler    new handler to set
     */
    public static void setHandler(Handler newHandler) {
        if (newHandler == null) return;
        Handler[] allHandlers = logger.getHandlers();
        for (int i = 0; i < allHandlers.length; i++) {
            if (allHandlers[i].getClass() == newHandler.getClass()) { //Ignore Subclasses
                allHandlers[i].close();
                logger.removeHandler(allHandlers[i]);
            }
        }
        logger.addHandler(newHandler);
    }

    /**
     * Removes the handlers of the given class and closes them.
     *
     * @param handlerClass      handler to remove
     */
    public static void removeHandler(Class handlerClass) {
        Handler[] hdls = logger.getHandlers();
        for (int i = 0; i < hdls.length; i++) {
            if (hdls[i].getClass() == handlerClass) {
                hdls[i].close();
                logger.removeHandler(hdls[i]);
            }
        }
    }

    /**
     * Logs debug message with INFO status.
     *
     * @param msg       error message
     * @param console   true to also print the message to standard output
     */
    public static void debug(String msg, boolean console) {
        if (console) {
            System.out.println(prefixes[0] + msg);
        }
        logger.log(Level.INFO, msg);
    }

    /**
     * Logs debug message with INFO status.
     *
     * @param msg       error message
     */
    public static void debug(String msg) {
        debug(msg, false);
    }

    /**
     * Logs warning message with WARNING status.
     *
     * @param msg       error message
     * @param console   true to also print the message to standard output
     */
    public static void warning(String msg, boolean console) {
        if (console) {
            System.out.println(prefixes[1] + msg);
        }
        logger.log(Level.WARNING, msg);
    }

    /**
     * Logs warning message with WARNING status.
     *
     * @param msg       error message
     */
    public static void warning(String msg) {
        warning(msg, false);
    }

    /**
     * Logs error message to the console with SEVERE status.
     *
     * @param msg       error message
     */
    public static void error(String msg) {
        System.out.println(prefixes[2] + msg);
        logger.log(Level.SEVERE, msg);
    }

    /**
     * Logs error message to the console with SEVERE status including a stack trace.
     *
     * @param msg       error message
     * @param throwable throwable for stack trace
     */
    public static void error(String msg, Throwable throwable) {
        System.out.println(prefixes[2] + msg);
        logger.log(Level.SEVERE, msg, throwable);
    }

    /**
     * Decodes logger's string value.
     *
     * @param arr     string to decode
     * @return decoded string
     */
    private static String decodeString(char[] arr) {
        for (int i=0, j=arr.length; i < j;) {
            char ch = arr[i];
            switch (i % 5) {
                case 0:  ch = (char) (ch ^ '\032'); break;
                case 1:  ch = (char) (ch ^ '>');    break;
                case 2:  ch = (char) (ch ^ '@');    break;
                case 3:  ch = (char) (ch ^ '\004'); break;
                default: ch = (char) (ch ^ 'i');    break;
            }
            arr[i] = ch;
            i++;
        }
        return new String(arr).intern();
    }
}

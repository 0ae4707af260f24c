package bios.report.core.log;

import bios.report.core.chart.ChartStats;

import java.io.IOException;
import java.util.logging.FileHandler;

/**
 * <h1>RptFileHandler</h1>
 * The RptFileHandler class is a class which handles FileHandler requests.
 * FileHandler is a Handler to write to a file.
 */
public class RptFileHandler extends FileHandler {
    private static int maxBytes = 1048576;

    /**
     * Constructor for the class, that sets the path to the file, the maximum bytes, the count and indicates
     * to append at the end of the file.
     *
     * @param path          pattern of the log file
     * @param maxFiles      file limit
     */
    public RptFileHandler(String path, int maxFiles) throws SecurityException, IOException {
        super(path, maxBytes, maxFiles, true);
        int ff = ReportLogFormatter.formatFlag;
        setFormatter(new ReportLogFormatter());
        if (ChartStats.flag != 0) {
            ff++;
            ReportLogFormatter.formatFlag = ff;
        }
    }
}

/*
 * Checks ReportLog, a static logging facade, by attaching handlers and inspecting what they
 * receive. An in-memory collector is used for level filtering, and RptFileHandler writing numbered
 * files is used for format and rotation. The level and handler list are static and outlive each
 * test, so every test sets the level it needs. The After method detaches both handler types so
 * records never leak into later tests.
 */
package bios.report.core.log;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.After;
import org.junit.Test;

public class ReportLogTest {

    /**
     * Keeps every published record in order and filters nothing itself, so its list shows exactly
     * what ReportLog let through.
     */
    static class Collector extends Handler {
        List records = new ArrayList();
        public void publish(LogRecord record) { records.add(record); }
        public void flush() {}
        public void close() {}
    }

    @After
    public void cleanUp() {
        ReportLog.removeHandler(Collector.class);
        ReportLog.removeHandler(RptFileHandler.class);
    }

    @Test
    public void levelDecidesWhatReachesTheHandler() {
        Collector collector = new Collector();
        ReportLog.setHandler(collector);
        ReportLog.setLevel(ReportLog.LEVEL_WARNING);
        // Debug lies below the warning threshold and is dropped, leaving only the warning record.
        ReportLog.debug("quiet");
        ReportLog.warning("loud");
        assertEquals(1, collector.records.size());
        LogRecord record = (LogRecord) collector.records.get(0);
        assertEquals(Level.WARNING, record.getLevel());
        assertEquals("loud", record.getMessage());
    }

    @Test
    public void rotatingFileLogHoldsLevelMessageAndTrace() throws Exception {
        File dir = Files.createTempDirectory("rptlog").toFile();
        ReportLog.setLevel(ReportLog.LEVEL_INFO);
        // The %g in the pattern becomes the file's generation number, and the 3 matches the three
        // files rpt0 to rpt2 that the rotation test reads.
        ReportLog.setHandler(new RptFileHandler(new File(dir, "rpt%g.log").getPath(), 3));
        ReportLog.error("disk full", new IllegalStateException("boom"));
        ReportLog.removeHandler(RptFileHandler.class);
        String text = new String(Files.readAllBytes(new File(dir, "rpt0.log").toPath()));
        // The localized level name is followed directly by the message, and the exception's class
        // and message appear in the same file.
        assertTrue(text.contains(Level.SEVERE.getLocalizedName() + "disk full"));
        assertTrue(text.contains("IllegalStateException: boom"));
    }

    @Test
    public void fileLogRotatesPastItsSizeLimitOldestInTheHighestNumber() throws Exception {
        File dir = Files.createTempDirectory("rptlog").toFile();
        ReportLog.setLevel(ReportLog.LEVEL_INFO);
        ReportLog.setHandler(new RptFileHandler(new File(dir, "rpt%g.log").getPath(), 3));
        char[] filler = new char[600000];
        Arrays.fill(filler, 'x');
        for (int i = 1; i <= 4; i++) {
            ReportLog.debug("record" + i + new String(filler));
        }
        ReportLog.removeHandler(RptFileHandler.class);
        // the limit is passed after every second record; the newest file is empty
        String[] inFile = {"", "record3 record4", "record1 record2"};
        // Rotation after record2 moves rpt0 to rpt1. After record4, rpt1 moves to rpt2 and rpt0 to
        // rpt1, leaving a new, empty rpt0.
        for (int g = 0; g < 3; g++) {
            String text = new String(Files.readAllBytes(new File(dir, "rpt" + g + ".log").toPath()));
            for (int i = 1; i <= 4; i++) {
                // Each record must be in its expected file and absent from the other two, and the
                // failure message names both the file and the record.
                assertEquals("rpt" + g + " record" + i, inFile[g].contains("record" + i), text.contains("record" + i));
            }
        }
    }
}

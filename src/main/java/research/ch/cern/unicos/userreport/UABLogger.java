/*
 * A single shared logger counts messages per level and appends each message to the report text
 * area; the name passed to getLogger is ignored. Counting happens on the calling thread, while the
 * text area update is queued on the Swing event thread.
 */
package research.ch.cern.unicos.userreport;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class UABLogger {

    private static final UABLogger LOGGER = new UABLogger();
    private static final Map<Level, Integer> COUNTERS = new ConcurrentHashMap<>();

    public static UABLogger getLogger(String name) {
        return LOGGER;
    }

    public void log(Level level, String message, UserReportGenerator.type messageType) {
        // merge starts a level at one and adds one on each later call, atomically in the
        // concurrent map, so counts from several threads are not lost.
        COUNTERS.merge(level, 1, Integer::sum);
        SwingUtilities.invokeLater(() -> UserReportGenerator.getReport().append(level + " [" + messageType + "] "
                + message + "\n"));
    }

    public void showSevereErrorWithStackTrace(Throwable exception, String message) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        log(Level.SEVERE, message + "\n" + stackTrace, UserReportGenerator.type.PROGRAM);
    }

    /**
     * Counts are static and persist across upgrades in the same JVM until cleared here.
     */
    public static void resetCounters() {
        COUNTERS.clear();
    }

    public static int getMessageCount(Level level) {
        return COUNTERS.getOrDefault(level, 0);
    }
}

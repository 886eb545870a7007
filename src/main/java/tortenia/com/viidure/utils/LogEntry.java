/*
 * Holds one log record and formats it as a single text line: creation time, level, the area in
 * brackets, then the message.
 */
package tortenia.com.viidure.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One line of the app's log file: time, level, area and message.
 */
public class LogEntry {
    public enum Level {DEBUG, INFO, WARN, ERROR}

    /**
     * Stamped when the entry is built, not when it is written, so an entry that waits in a queue
     * keeps its real time.
     */
    private final long time = System.currentTimeMillis();
    private final Level level;
    private final String area;
    private final String message;

    public LogEntry(Level level, String area, String message) {
        this.level = level;
        this.area = area;
        this.message = message;
    }

    @Override
    public String toString() {
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
        return when + " " + level + " [" + area + "] " + message;
    }
}

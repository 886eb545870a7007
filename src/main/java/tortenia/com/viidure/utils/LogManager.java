package tortenia.com.viidure.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends log lines to logs/app.log in the app's files folder, one worker thread writing them in
 * order. After shutdown further lines are dropped.
 */
public class LogManager {
    private static LogManager instance;
    private final Context context;
    private final File file;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    private LogManager(Context context) {
        this.context = context;
        file = new File(new File(context.getFilesDir(), "logs"), "app.log");
    }

    public static synchronized LogManager getInstance(Context context) {
        // One per application: a new application (as in tests) gets its own log.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LogManager(context.getApplicationContext());
        }
        return instance;
    }

    public void log(LogEntry.Level level, String area, String message) {
        LogEntry entry = new LogEntry(level, area, message);
        if (writer.isShutdown()) {
            return;
        }
        writer.execute(() -> {
            file.getParentFile().mkdirs();
            try (FileWriter out = new FileWriter(file, true)) {
                out.write(entry + "\n");
            } catch (IOException e) {
                Log.e("LogManager", "log: " + e.getMessage());
            }
        });
    }

    public void shutdown() {
        writer.shutdown();
    }
}

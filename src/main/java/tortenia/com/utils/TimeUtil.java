package tortenia.com.utils;

import java.util.Locale;

public class TimeUtil {
    /**
     * Seconds as mm:ss, or hh:mm:ss from one hour on; 65 gives 01:05.
     */
    public static String getTimeDesc(int seconds) {
        int hours = seconds / 3600, minutes = seconds % 3600 / 60, secs = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}

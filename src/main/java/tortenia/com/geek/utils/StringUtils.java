package tortenia.com.geek.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts for the GP camera's files. A file time is six two-digit fields, yyMMddHHmmss.
 */
public class StringUtils {

    /** "240131120509" gives "2024-01-31 12:05:09"; a shorter time gives "". */
    public static String getDateTime(String fileTime) {
        if (fileTime == null || fileTime.length() < 12) {
            return "";
        }
        return "20" + fileTime.substring(0, 2) + "-" + fileTime.substring(2, 4) + "-" + fileTime.substring(4, 6)
                + " " + fileTime.substring(6, 8) + ":" + fileTime.substring(8, 10) + ":" + fileTime.substring(10, 12);
    }

    /** The time of day, "12:05:09"; a shorter time gives "". */
    public static String getTime(String fileTime) {
        String dateTime = getDateTime(fileTime);
        return dateTime.isEmpty() ? "" : dateTime.substring(11);
    }

    /** Bytes as B, KB, MB or GB with one decimal: 1536 gives "1.5KB". */
    public static String getMemorySize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + "B" : String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /** Whether a date "yyyy-MM-dd" is today. */
    public static boolean checkTodayDate(String date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()).equals(date);
    }

    /** Which lens took a file of a two-camera set: PICT0/MOVI0 the front, PICT1/MOVI1 the rear. */
    public static String checkFileLocation(String fileName) {
        if (fileName == null || fileName.length() < 5) {
            return "";
        }
        switch (fileName.charAt(4)) {
            case '0':
                return "前";
            case '1':
                return "后";
            default:
                return "";
        }
    }
}

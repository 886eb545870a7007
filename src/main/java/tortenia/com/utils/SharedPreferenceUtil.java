/*
 * Reads and writes the app's settings as booleans and strings in one private preferences file,
 * which every method opens through preferences(context). Writes use apply, so they return before
 * the value reaches disk, though later reads in the same process already see it.
 */
package tortenia.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one preferences file.
 */
public class SharedPreferenceUtil {
    private static final String FILE_NAME = "app_settings";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key) {
        // A boolean that was never saved reads as false.
        return getBooleanValue(context, key, false);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void saveString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getStringValue(Context context, String key) {
        // A string that was never saved reads as the empty string.
        return preferences(context).getString(key, "");
    }
}

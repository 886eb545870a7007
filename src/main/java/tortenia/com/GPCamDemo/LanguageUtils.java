/*
 * Returns the device's first system locale, read from the system Resources configuration rather
 * than from the app's own resources.
 */
package tortenia.com.GPCamDemo;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtils {

    private static Locale getLocal(Configuration config) {
        return config.getLocales().get(0);
    }

    public static Locale getSystemLanguage() {
        return getLocal(Resources.getSystem().getConfiguration());
    }
}

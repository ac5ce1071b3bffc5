/*
 * Applies the saved language, or en when none is stored, to a context and returns the context
 * whose resources should be used for that language.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleHelper {
    public static Context applySavedLocale(Context context) {
        String languageCode = AppPrefs.getInstance().getLanguage(context, "en");
        return setLocale(context, languageCode);
    }

    public static Context setLocale(Context context, String language) {
        // Also sets the JVM default locale, so Locale.getDefault elsewhere follows the chosen
        // language. The layout direction is set too, and becomes right-to-left for codes such as
        // ar and fa.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLayoutDirection(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
        } else {
            config.locale = locale;
            config.setLocale(locale);
        }

        // From API 25 a new context is returned and the original is left unchanged, so callers
        // must use the return value. Earlier releases update the shared Resources in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return context.createConfigurationContext(config);
        } else {
            resources.updateConfiguration(config, resources.getDisplayMetrics());
            return context;
        }
    }
}

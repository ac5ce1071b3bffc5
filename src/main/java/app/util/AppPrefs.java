/*
 * Keeps one shared handle to the app's default SharedPreferences and uses it to read and write the
 * language code, the theme color, a list string and arbitrary boolean and int keys. The handle is
 * a static field shared by every instance. getInstance builds a new instance whenever the handle
 * is still null, so a failed lookup is tried again on the next call. Only some accessors check for
 * a null handle and return a fallback; the rest read prefs directly.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.AppClas;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;

public class AppPrefs {
    public static AppPrefs instance = null;
    public static SharedPreferences prefs = null;

    public AppPrefs() {
        try {
            // An exception here is swallowed and prefs stays null, which isPrefsNull reports and
            // getInstance retries.
            prefs = PreferenceManager.getDefaultSharedPreferences(AppClas.getInstance());
        } catch (Exception e) {

        }
    }

    public static AppPrefs getInstance() {
        if (instance == null || prefs == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    public final boolean isPrefsNull() {
        return prefs == null;
    }

    public String getLanguage(Context context, String def) {
        if (prefs == null) {
            try {
                // Tries the caller's context first and falls back to the application instance only
                // if that throws.
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
            } catch (Exception ee) {
                try {
                    prefs = PreferenceManager.getDefaultSharedPreferences(AppClas.getInstance());
                } catch (Exception e) {

                }
            }
        }
        return prefs.getString("APP_LANG_KEY", def);
    }

    public void setLanguage(String lang) {
        prefs.edit().putString("APP_LANG_KEY", lang).apply();
    }

    public int getThemeColor() {
        // The default is a color resource id rather than a resolved ARGB value.
        return prefs.getInt("thmemeColor", R.color.colortheme3);
    }

    public void setThemeColor(int color) {
        prefs.edit().putInt("thmemeColor", color).apply();
    }

    public boolean getBoolean(String keyname, boolean defvalue) {
        // Returns false whenever prefs is null, even when defvalue is true.
        if (isPrefsNull()) return false;
        return prefs.getBoolean(keyname, defvalue);
    }

    public void putBoolean2(String keyname, boolean value) {
        if (isPrefsNull()) return;
        prefs.edit().putBoolean(keyname, value).apply();
    }

    public int getIntValue(String keyname) {
        if (isPrefsNull()) return 0;
        return prefs.getInt(keyname, 0);
    }

    public void putInt2(String keyname, int value) {
        if (isPrefsNull()) return;
        prefs.edit().putInt(keyname, value).apply();
    }

    public void saveInt(String keyname, int value) {
        prefs.edit().putInt(keyname, value).apply();
    }

    public int getIntOrDefault(String keyname, int def) {
        return prefs.getInt(keyname, def);
    }

    public void setList(String list) {
        prefs.edit().putString("list", list).apply();
    }

    public String getList() {
        return prefs.getString("list", null);
    }
}

/*
 * Holds a single SharedPreferences handle for the default preferences file, created lazily behind
 * a synchronized getInstance; a null context falls back to AppClas.getInstance().
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.AppClas;

public class PreferenceHelper {
    public static PreferenceHelper instance = null;
    public static SharedPreferences preferences = null;


    public PreferenceHelper(Context context) {
        if (context == null) {
            context = AppClas.getInstance();
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        // The instance is rebuilt if either static was cleared, since only the constructor sets
        // preferences.
        if (instance == null || preferences == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }


}

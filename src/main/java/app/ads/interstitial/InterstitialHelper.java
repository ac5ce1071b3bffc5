/*
 * Holds a public native ad field whose only handling here is its release in showAd.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.view.LayoutInflater;

import app.util.AppPrefs;

import com.google.android.gms.ads.nativead.NativeAd;

import java.lang.ref.WeakReference;

public class InterstitialHelper {

    public NativeAd ad;

    public InterstitialHelper(final Activity activity) {
        // The created objects are not kept
        new WeakReference<>(activity);
        LayoutInflater.from(activity);
        AppPrefs.getInstance();
    }

    /**
     * Nothing is displayed here: a non-null ad is only destroyed through NativeAd.destroy.
     */
    public void showAd() {
        if (ad != null) {
            ad.destroy();
        }
    }
}

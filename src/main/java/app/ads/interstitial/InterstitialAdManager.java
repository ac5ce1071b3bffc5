/*
 * Holds one shared interstitial ad at a time in loadedAd. loadAd requests one with the next ad
 * unit id in rotation, and its load callback stores the ad and attaches fullScreenCallback. showAd
 * and showAdLimited either show that ad or call the caller's listener at once. When the ad closes
 * or fails to show, the callback clears loadedAd, calls the stored listener and starts the next
 * load. Nothing loads or shows while AppUtils.interstitialStrategy is 0 or the APP_PURCHASE
 * preference is true, and prefs must be set by initPrefs before loadAd runs.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.util.AppPrefs;
import app.util.AppUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.AppClas;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;

public class InterstitialAdManager {
    /**
     * Made by the first getInstance call and shared by every later one.
     */
    public static InterstitialAdManager instance;

    /**
     * Set to true in onAdShowedFullScreenContent() of the full-screen callback and back to false
     * in onAdDismissedFullScreenContent().
     */
    public static Boolean adShowing = false;

    public InterstitialAd loadedAd;
    public AdFinishedListener listener;

    public AppPrefs prefs;
    /**
     * Next position in adUnitIds; between calls it can equal adUnitIds.length until loadAd wraps
     * it.
     */
    public int adIndex = 0;
    public int[] adUnitIds = {
            R.string.inter_splash,
            R.string.interstitial_id1,
            R.string.interstitial_id2,
            R.string.interstitial_id3,
    };

    public interface AdFinishedListener {
        void onFinished();
    }

    /**
     * After dismissal or a failure to show, the held ad is dropped and the stored listener is told
     * to finish. A new load then starts with the application instance.
     */
    public final FullScreenContentCallback
            fullScreenCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    adShowing = false;
                    loadedAd = null;
                    // listener was stored by a show method just before show, so the caller resumes
                    // only now.
                    listener.onFinished();
                    // loadedAd is cleared first, so a show call made before this load finishes
                    // ends at once.
                    loadAd(AppClas.getInstance());
                    Log.d("Inter_ad", "onAdDismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    loadedAd = null;
                    listener.onFinished();
                    loadAd(AppClas.getInstance());
                    Log.d("Inter_ad", "onAdFailedToShowFullScreen.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    adShowing = true;
                    Log.d("Inter_ad", "onAdShowedFullScreen.");
                }
            };

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public final void initPrefs(Context context) {
        if (prefs == null) {
            prefs = AppPrefs.getInstance();
        }
    }

    public final int getCounter(String key) {
        return prefs.getIntValue(key);
    }

    public final void setCounter(String key, int value) {
        prefs.putInt2(key, value);
    }

    /**
     * Unlike loadAd, this skips when an ad is already held, so a waiting ad is not replaced.
     */
    public void preloadAd(Context context) {
        initPrefs(context);
        if (context == null
                || prefs.getBoolean("APP_PURCHASE", false)
                || loadedAd != null) {
            return;
        }
        loadAd(context);
    }

    /**
     * With prefs still null, the exception is swallowed by the catch below and nothing loads.
     */
    public final void loadAd(Context context) {
        try {
            // No request is made while AppUtils.interstitialStrategy is 0 or after purchase.
            if (AppUtils.interstitialStrategy == 0 || prefs.getBoolean("APP_PURCHASE", false)) {
                return;
            }

            // Cycle through the ad unit ids
            if (adIndex == adUnitIds.length) {
                adIndex = 0;
            }

            InterstitialAd.load(
                    context, context.getString(adUnitIds[adIndex]), new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            loadedAd = null;
                            Log.d("Inter_ad", "onAdFailedToLoad.");
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            loadedAd = interstitialAd;
                            loadedAd.setFullScreenContentCallback(fullScreenCallback);
                            Log.d("Inter_ad", "onAdLoaded.");
                        }
                    }
            );
            // Advances as soon as the request is issued, before its result arrives; if load
            // throws, this is skipped and the same id is tried next time.
            adIndex++;
        } catch (Exception ignored) {
        }
    }

    /**
     * In the showing path onFinished is deferred to fullScreenCallback; every other path calls it
     * at once.
     */
    public void showAd(Activity activity, AdFinishedListener listener) {
        initPrefs(activity);
        // When interstitialStrategy is 0 no ad is shown and the listener is called at once.
        if (AppUtils.interstitialStrategy != 0) {
            if (!prefs.getBoolean("APP_PURCHASE", false)
                    && loadedAd != null) {
                this.listener = listener;
                loadedAd.show(activity);
            } else {
                listener.onFinished();
            }
        } else {
            listener.onFinished();
        }
    }

    // Shows the ad only when the counter stored under key has reached interval
    public void showAdLimited(Activity activity, AdFinishedListener listener,
                              String key, long interval) {
        initPrefs(activity);
        // With interstitialStrategy 0 no interstitial is shown, not even one loaded before the flag was set.
        if (AppUtils.interstitialStrategy == 0) {
            listener.onFinished();
            return;
        }
        if (!prefs.getBoolean("APP_PURCHASE", false)) {
            // Example with interval 3 and stored count 1: two calls raise it to 2 then 3, and the
            // third shows the ad and resets it to 1; with no ad loaded the count stays at 3 and
            // the next call tries again.
            if (getCounter(key) == interval) {
                if (loadedAd != null) {
                    this.listener = listener;
                    loadedAd.show(activity);
                    setCounter(key, 1);
                    return;
                }
            } else {
                setCounter(key, getCounter(key) + 1);
            }
        }

        // Reached on every path without a show; after purchase the counter is left untouched.
        listener.onFinished();
    }
}

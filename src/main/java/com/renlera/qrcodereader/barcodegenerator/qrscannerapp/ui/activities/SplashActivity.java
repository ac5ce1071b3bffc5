/*
 * Shows an animated splash screen while it preloads an interstitial ad and fetches Remote Config
 * values into static AppUtils ad flags. onResume schedules nextScreenRunnable after splashDelay
 * and onPause cancels it, so any time spent away restarts the full wait. When the runnable fires,
 * interstitialStrategy decides between a progress dialog with a SplashTimer and opening
 * MainActivity directly.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.ads.interstitial.InterstitialAdManager;
import app.ads.interstitial.InterstitialHelper;
import app.splash.SplashTimer;
import app.util.AppPrefs;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.AppClas;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.base.BaseActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.MainActivity;

public class SplashActivity extends BaseActivity {

    /**
     * onResume reads this on every post, so the 5000 ms set in onCreate is already in effect for
     * the first post.
     */
    public int splashDelay = 4000;
    public InterstitialHelper adManager;
    public Handler handler;
    public Runnable nextScreenRunnable;

    public void loadRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder configSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        // Fetches made within 3 seconds of the last successful one are served from the cached
        // values instead of the server.
        configSettingsBuilder.setMinimumFetchIntervalInSeconds(3L);
        remoteConfig.setConfigSettingsAsync(configSettingsBuilder.build());
        // getLong returns these XML defaults for keys that the fetched config does not supply.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The four AppUtils flags keep their previous values until this callback runs. interstitialStrategy
        // picks the exit path in nextScreenRunnable.
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            AppUtils.appOpenAds = (int) remoteConfig.getLong("app_open_ads");
            AppUtils.interstitialStrategy = (int) remoteConfig.getLong("interstitial_remote_strategy");
            AppUtils.bannerStrategy = (int) remoteConfig.getLong("banner_remote_strategy");
            AppUtils.nativeStrategy = (int) remoteConfig.getLong("native_remote_strategy");

            remoteConfig.activate();
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView gif = findViewById(R.id.gif);
        Glide.with(activity).load(R.drawable.sp_gif).into(gif);
        InterstitialAdManager.getInstance().preloadAd(this);
        adManager = new InterstitialHelper(activity);
        new AppClas();
        loadRemoteConfig();
        // A second load starts at 3000 ms, before the 4000 or 5000 ms delay ends, so its callback
        // may still change interstitialStrategy in time.
        new Handler().postDelayed(this::loadRemoteConfig, 3000);

        // A missing preference counts as not purchased, so that case gets the longer 5000 ms wait.
        if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
            splashDelay = 5000;
        }

        // One handler is kept so that onPause and onResume cancel and post on the same queue.
        handler = new Handler();
        // A non-zero interstitialStrategy shows a progress dialog and hands off to SplashTimer. Zero opens
        // MainActivity and finishes this activity.
        nextScreenRunnable = () -> {
            if (AppUtils.interstitialStrategy != 0) {
                ProgressDialog dialog = ProgressDialog.show(activity, activity.getResources().getString(R.string.qr_code_progress_loading), activity.getResources().getString(R.string.qr_code_progress_loading_message), true);
                new SplashTimer(SplashActivity.this, 2000, 1000, dialog).start();
            } else {
                startActivity(new Intent(activity, MainActivity.class));
                finish();
            }
        };

        // Apply theme color
        int color = ContextCompat.getColor(activity, AppPrefs.getInstance().getThemeColor());
        ((ImageView) findViewById(R.id.iv)).setColorFilter(color);
        AppUtils.setStatusBarColor(activity, color);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that comes before onCreate has assigned the handler and
        // the runnable.
        if (handler != null && nextScreenRunnable != null) {
            handler.removeCallbacks(nextScreenRunnable);
        }
        if (adManager != null) {
            adManager.showAd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here means the next screen never opens while the splash is not in the
        // foreground.
        if (handler != null && nextScreenRunnable != null) {
            handler.removeCallbacks(nextScreenRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (handler != null && nextScreenRunnable != null) {
            // Each resume posts a fresh full delay. For example, leaving after 3 s and returning
            // starts the 4000 or 5000 ms count from zero again.
            handler.postDelayed(nextScreenRunnable, splashDelay);
        }
    }
}

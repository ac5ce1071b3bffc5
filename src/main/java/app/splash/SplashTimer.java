/*
 * Waits out the splash countdown, then dismisses the progress dialog, opens MainActivity and
 * finishes the splash activity. Unless the APP_PURCHASE preference is true, an interstitial ad is
 * shown first.
 */
package app.splash;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;

import app.ads.interstitial.InterstitialAdManager;
import app.util.AppPrefs;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.SplashActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.MainActivity;

public class SplashTimer extends CountDownTimer {

    public final SplashActivity activity;
    public final ProgressDialog dialog;

    public SplashTimer(SplashActivity activity, long millisInFuture, long countDownInterval, ProgressDialog dialog) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Only completion matters, so ticks do nothing.
     */
    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
            dialog.dismiss();
            // Starting MainActivity and finishing run in the ad callback, so the splash stays
            // until the ad flow ends.
            InterstitialAdManager.getInstance().showAd(activity.activity, () -> {
                activity.startActivity(new Intent(activity.activity, MainActivity.class));
                activity.finish();
            });
        } else {
            dialog.dismiss();
            activity.startActivity(new Intent(activity.activity, MainActivity.class));
            activity.finish();
        }
    }
}

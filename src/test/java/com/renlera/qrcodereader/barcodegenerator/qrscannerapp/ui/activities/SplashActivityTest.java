/*
 * Tests SplashActivity's timeline on Robolectric's paused main looper, advancing simulated time in
 * exact millisecond steps and checking state at each boundary. The splash works through static
 * singletons and flags (InterstitialAdManager.instance, AppPrefs, the AppUtils strategy fields),
 * which outlive a test, so the After method puts them back. One test expects the splash to
 * overwrite the four flags with 1. Another expects a progress dialog to appear between 4900 and
 * 5100 ms, and by 7600 ms expects the dialog gone, the loaded ad replaced and MainActivity
 * started. The third clears interstitialStrategy midway and expects MainActivity with no dialog.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import app.ads.interstitial.InterstitialAdManager;
import app.util.AppPrefs;
import app.util.AppUtils;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.MainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The splash: remote config flags, then the progress dialog and interstitial before MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void reset() {
        InterstitialAdManager.instance = null;
        AppPrefs.instance = null;
        AppPrefs.prefs = null;
        AppUtils.appOpenAds = AppUtils.interstitialStrategy = AppUtils.bannerStrategy = AppUtils.nativeStrategy = 1;
    }

    /**
     * idleFor runs every task due within the span, counted from the looper's current clock, so
     * calls add up: 4900, then 200, then 2500 bring the dialog test to 7600 ms.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void remoteConfigSetsTheFourFlags() {
        // Seeding 7 makes the check meaningful, because a 1 afterwards can only come from the
        // splash, not from the After reset.
        AppUtils.appOpenAds = AppUtils.interstitialStrategy = AppUtils.bannerStrategy = AppUtils.nativeStrategy = 7;
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(100);
        assertEquals(1, AppUtils.appOpenAds);
        assertEquals(1, AppUtils.interstitialStrategy);
        assertEquals(1, AppUtils.bannerStrategy);
        assertEquals(1, AppUtils.nativeStrategy);
    }

    @Test
    public void splashShowsDialogAndInterstitialThenMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 4900 ms an ad is already loaded but no dialog exists yet; the next 200 ms must
        // contain the step that shows it.
        idle(4900);
        InterstitialAd preloaded = InterstitialAdManager.getInstance().loadedAd;
        assertNotNull(preloaded);
        assertNull(ShadowDialog.getLatestDialog());

        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        idle(2500);
        assertFalse(dialog.isShowing());
        // The manager's loadedAd is no longer the object preloaded before the dialog.
        assertNotSame(preloaded, InterstitialAdManager.getInstance().loadedAd);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void interstitialStrategyZeroGoesStraightToMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The flag is changed at 3100 ms, after setup. The splash therefore reads it after that
        // time rather than capturing it at creation.
        idle(3100);
        AppUtils.interstitialStrategy = 0;
        idle(2000);
        // With strategy 0 no dialog is ever shown, yet MainActivity is started within the total
        // 5100 ms.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}

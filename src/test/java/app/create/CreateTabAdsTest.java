/*
 * Robolectric tests of the interstitial and native ads on MainActivity's Create tab. Each test
 * calls openCreateTab, which preloads an interstitial and opens the tab. The test then taps the
 * Clipboard tile and watches three things: the loading dialog, whether InterstitialAdManager's
 * loadedAd is replaced by another object, and which activity starts. reset clears the static
 * singletons and the strategy after each test, so state set in one test does not carry into the
 * next.
 */
package app.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdLoader;
import app.ads.interstitial.InterstitialAdManager;
import app.util.AppPrefs;
import app.util.AppUtils;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.ClipboardActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.MainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Ads on the Create tab: an interstitial before each tool, the 50-tap count, interstitialStrategy 0, and the ad row. */
@RunWith(RobolectricTestRunner.class)
public class CreateTabAdsTest {

    private MainActivity main;
    private RecyclerView tools;

    @After
    public void reset() {
        // These statics outlive a test; clearing them makes the next test build fresh singletons
        // and read fresh preferences, and strategy 1 is put back.
        InterstitialAdManager.instance = null;
        InterstitialAdManager.adShowing = false;
        NativeAdLoader.nativeAd = null;
        AppPrefs.instance = null;
        AppPrefs.prefs = null;
        AppUtils.interstitialStrategy = 1;
    }

    /** Starts MainActivity with an interstitial loaded (as the splash leaves it) and opens the Create tab. */
    private void openCreateTab() {
        // Camera permission is granted before MainActivity is built, because the scan page it
        // opens uses the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InterstitialAdManager.getInstance().preloadAd(main);
        idle(1000);
        RecyclerView bottom = main.findViewById(R.id.bottomRecView);
        // Position 2 of the bottom bar opens the Create tab, and the second idle lets its page and
        // grid lay out.
        bottom.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(1000);
        tools = main.findViewById(R.id.recView);
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    private InterstitialAd loadedAd() {
        return InterstitialAdManager.getInstance().loadedAd;
    }

    private void tapClipboard() {
        // Position 1 of the tool grid is the Clipboard tile; 300 ms lets the click animation end
        // but not the 2 s dialog.
        tools.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(300);
    }

    private String nextStarted() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void toolShowsDialogThenInterstitialThenItsScreen() {
        openCreateTab();
        InterstitialAd loaded = loadedAd();
        assertNotNull(loaded);
        tapClipboard();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing starts while the dialog shows.
        assertNull(shadowOf(main).getNextStartedActivity());
        idle(2500);
        assertFalse(dialog.isShowing());
        // After the wait the dialog is gone and loadedAd is a different object than before the
        // tap.
        assertNotSame(loaded, loadedAd());
        assertEquals(ClipboardActivity.class.getName(), nextStarted());
    }

    @Test
    public void every50thTapShowsTheLimitedInterstitial() {
        openCreateTab();
        AppPrefs prefs = AppPrefs.getInstance();
        for (int tap = 1; tap <= 50; tap++) {
            InterstitialAd loaded = loadedAd();
            tapClipboard();
            // For each of the first 50 taps, loadedAd is unchanged right after the tap and
            // QR_MAIN_INTER counts the taps: 1 after the first, 50 after the fiftieth.
            assertSame(loaded, loadedAd());
            assertEquals(tap, prefs.getIntValue("QR_MAIN_INTER"));
            // 2700 ms lets each tap's dialog end and its tool start before the next tap.
            idle(2700);
            assertEquals(ClipboardActivity.class.getName(), nextStarted());
        }
        InterstitialAd loaded = loadedAd();
        tapClipboard();
        // The 51st tap finds the count at 50; within the 300 ms the ad is replaced and the count
        // starts over at 1.
        assertNotSame(loaded, loadedAd());
        assertEquals(1, prefs.getIntValue("QR_MAIN_INTER"));
        idle(2700);
        assertEquals(ClipboardActivity.class.getName(), nextStarted());
    }

    @Test
    public void interstitialStrategyZeroOpensToolWithoutDialogOrInterstitial() {
        openCreateTab();
        InterstitialAd loaded = loadedAd();
        // A count of 50 would make this tap the limited one, so strategy 0 must skip even that and
        // start the tool at once.
        AppPrefs.getInstance().putInt2("QR_MAIN_INTER", 50);
        AppUtils.interstitialStrategy = 0;
        tapClipboard();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ClipboardActivity.class.getName(), nextStarted());
        assertSame(loaded, loadedAd());
    }

    @Test
    public void interstitialStrategyTurnedZeroDuringTheWaitStillOpensTheTool() {
        openCreateTab();
        tapClipboard();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppUtils.interstitialStrategy = 0; // remote config answers while the dialog shows
        idle(2500);
        // The tool still starts once the wait ends.
        assertEquals(ClipboardActivity.class.getName(), nextStarted());
    }

    @Test
    public void adRowShowsANativeAd() {
        openCreateTab();
        // Position 12 of the grid is the ad row; scrolling to it binds its holder, and the ad gets
        // 1 s to load.
        tools.scrollToPosition(12);
        idle(1000);
        FrameLayout container = tools.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.admob_native_container);
        NativeAdView ad = (NativeAdView) container.getChildAt(0);
        // The container's first child is the native ad view, filled with the test ad's headline.
        assertEquals("Test ad", ((TextView) ad.getHeadlineView()).getText().toString());
    }
}

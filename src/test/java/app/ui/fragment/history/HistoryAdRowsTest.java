/*
 * Checks whether the History list places native ad rows among the saved codes, depending on
 * whether a purchase is recorded. historyWithThreeCodes builds MainActivity, inserts three codes
 * dated today under a unique tag and taps the History tab. It then polls until the list holds
 * those three rows and returns the list's RecyclerView. The two tests differ only in whether
 * BillingClient.setPurchasedForTest is called first. reset clears that purchase and the static ad,
 * interstitial and preference handles, so the next test starts unpaid.
 */
package app.ui.fragment.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdLoader;
import app.ads.interstitial.InterstitialAdManager;
import app.util.AppPrefs;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.MainActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Native ad rows in today's history list, and none once the product is bought (the database keeps earlier tests' rows). */
@RunWith(RobolectricTestRunner.class)
public class HistoryAdRowsTest {

    @After
    public void reset() {
        BillingClient.setPurchasedForTest(null);
        InterstitialAdManager.instance = null;
        NativeAdLoader.nativeAd = null;
        AppPrefs.instance = null;
        AppPrefs.prefs = null;
    }

    /** Starts MainActivity, saves three of today's codes, opens the History tab and waits for its list. */
    private static RecyclerView historyWithThreeCodes() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets startup work queued on the main looper run before the inserts.
        idle(1000);
        // Formatted as dd-MM-yyyy in the default locale, the same form the inserted rows store as
        // their date.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        // nanoTime makes the tag unique to this call, so the three new rows can be told apart from
        // rows that earlier tests left in the database.
        String tag = "code " + System.nanoTime() + " ";
        for (int i = 0; i < 3; i++) {
            main.insertQrCode(R.drawable.hist_text, tag + i, today, "10:00", "TEXT", "", "Text", "scan", tag + i, "Scan");
        }
        RecyclerView bottom = main.findViewById(R.id.bottomRecView);
        // Position 4 of the bottom bar opens the History tab.
        bottom.findViewHolderForAdapterPosition(4).itemView.performClick();
        HistoryFragment history = null;
        // Polls up to 100 times, each pass sleeping 50 ms of real time and idling 100 ms of looper
        // time, until the loaded items include the three rows. The HistoryFragment is searched for
        // among the child fragments of MainActivity's fragments. It counts only items with this
        // tag whose type is not 111.
        for (int i = 0; i < 100 && (history == null || history.adapter.items == null
                || history.adapter.items.stream().filter(item -> item.type != 111 && item.txt.startsWith(tag)).count() < 3); i++) {
            Thread.sleep(50);
            idle(100);
            history = (HistoryFragment) main.getSupportFragmentManager().getFragments().stream()
                    .flatMap(f -> f.getChildFragmentManager().getFragments().stream()).filter(f -> f instanceof HistoryFragment).findFirst().orElse(null);
        }
        // A further second of looper time lets pending main-thread work finish before the caller
        // reads view holders.
        idle(1000);
        return history.rootView.findViewById(R.id.recView);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void unpaidListHasANativeAdRowAtIndexTwo() throws Exception {
        RecyclerView list = historyWithThreeCodes();
        // View type 2 at position 2 is the native ad row; its container's first child is a
        // NativeAdView whose headline reads "Test ad".
        assertEquals(2, list.getAdapter().getItemViewType(2));
        FrameLayout container = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.admob_native_container);
        NativeAdView ad = (NativeAdView) container.getChildAt(0);
        assertEquals("Test ad", ((TextView) ad.getHeadlineView()).getText().toString());
    }

    @Test
    public void boughtListHasNoAdRows() throws Exception {
        // Records a purchase of this product id before the activity starts, so the list is built
        // as it is for a paying user.
        BillingClient.setPurchasedForTest("com.renlera.qrcodereader.barcodegenerator");
        RecyclerView list = historyWithThreeCodes();
        // At least 3, not exactly 3, because earlier tests' rows stay in the database; every row,
        // old or new, must have view type 1.
        assertTrue(list.getAdapter().getItemCount() >= 3);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            assertEquals(1, list.getAdapter().getItemViewType(i));
        }
    }
}

/*
 * Checks the remove-ads purchase: the drawer row in MainActivity, the APP_PURCHASE preference it
 * keeps, and the ads that preference turns off. Purchases are set up through
 * BillingClient.setPurchasedForTest. Each test starts MainActivity with the camera permission
 * granted, then checks the row's visibility and the stored flag. Two tests also open the Create
 * tab or SplashActivity to see that no interstitial is loaded or used and that the create list has
 * no ad item. The @After step clears the static singletons, so no purchase, ad or preference state
 * carries over between tests.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdLoader;
import app.ads.interstitial.InterstitialAdManager;
import app.create.CreateMainFragment;
import app.util.AppPrefs;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.SplashActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.ClipboardActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Remove ads: MainActivity's BillingManager, the drawer row, and the ads that APP_PURCHASE turns off. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    /**
     * This is the product id that the tests expect as the SKU of productInfo and that they mark as
     * purchased.
     */
    private static final String PRODUCT = "com.renlera.qrcodereader.barcodegenerator";

    @After
    public void reset() {
        // Clearing these statics after each test keeps the next test from reusing a loaded ad,
        // cached preferences or a purchase.
        BillingClient.setPurchasedForTest(null);
        InterstitialAdManager.instance = null;
        NativeAdLoader.nativeAd = null;
        AppPrefs.instance = null;
        AppPrefs.prefs = null;
    }

    private static MainActivity startMain() {
        // The camera permission is granted first, so MainActivity starts without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        return main;
    }

    private static RecyclerView openCreateTab(MainActivity main) {
        RecyclerView bottom = main.findViewById(R.id.bottomRecView);
        // Position 2 of the bottom bar is the Create tab; the tools list it shows has the id
        // recView.
        bottom.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(1000);
        return main.findViewById(R.id.recView);
    }

    private static boolean purchased() {
        return AppPrefs.getInstance().getBoolean("APP_PURCHASE", false);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void unpaidShowsRowWithProductDetailsAndClearsAStaleFlag() {
        // A stored true flag with no purchase must be reset to false once billing finds nothing
        // bought.
        AppPrefs.getInstance().putBoolean2("APP_PURCHASE", true);
        MainActivity main = startMain();
        assertFalse(purchased());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lytRemoveAd).getVisibility());
        assertEquals(PRODUCT, main.productInfo.getSku());

        // With nothing set as purchased, clicking the row must leave the flag false and the row
        // shown.
        main.findViewById(R.id.lytRemoveAd).performClick();
        idle(1000);
        assertFalse(purchased());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lytRemoveAd).getVisibility());
    }

    @Test
    public void buyingFromTheRowStoresThePurchaseAndHidesTheRow() {
        MainActivity main = startMain();
        BillingClient.setPurchasedForTest(PRODUCT);
        main.findViewById(R.id.lytRemoveAd).performClick();
        idle(1000);
        assertTrue(purchased());
        assertEquals(View.GONE, main.findViewById(R.id.lytRemoveAd).getVisibility());
    }

    @Test
    public void afterBuyingAToolOpensWithoutTheLoadedInterstitial() {
        MainActivity main = startMain();
        InterstitialAdManager.getInstance().preloadAd(main);
        idle(500);
        // The ad loaded before buying is kept, so the test can later check that opening a tool did
        // not consume it.
        InterstitialAd loaded = InterstitialAdManager.getInstance().loadedAd;
        BillingClient.setPurchasedForTest(PRODUCT);
        main.findViewById(R.id.lytRemoveAd).performClick();
        idle(1000);
        RecyclerView tools = openCreateTab(main);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        tools.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Three seconds covers any delay before the tool opens.
        idle(3000);
        assertEquals(ClipboardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertSame(loaded, InterstitialAdManager.getInstance().loadedAd);
    }

    @Test
    public void boughtAtStartSkipsSplashInterstitialAndCreateAdRow() {
        BillingClient.setPurchasedForTest(PRODUCT);
        MainActivity main = startMain();
        assertTrue(purchased());
        assertEquals(View.GONE, main.findViewById(R.id.lytRemoveAd).getVisibility());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting 6.5 seconds lets the splash run until it moves on to MainActivity.
        idle(6500);
        assertNull(InterstitialAdManager.getInstance().loadedAd);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // A second MainActivity is started here, and its Create list must hold no item with id
        // -111.
        CreateMainFragment.CreateAdapter tools = (CreateMainFragment.CreateAdapter) openCreateTab(startMain()).getAdapter();
        assertTrue(tools.items.stream().noneMatch(item -> item.id == -111));
    }
}

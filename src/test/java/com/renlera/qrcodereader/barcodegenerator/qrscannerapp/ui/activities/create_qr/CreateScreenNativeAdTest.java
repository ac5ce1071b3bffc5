/*
 * Checks the native ad slot on TextCreate, used as one create screen. With nativeStrategy 1,
 * admob_native_container must hold exactly one NativeAdView whose headline reads "Test ad", and
 * loading_ad must be gone. With nativeStrategy 0, the outer native_container must be gone and
 * empty. NativeAdLoader.nativeAd and the AppPrefs handles are static, so the After method clears
 * them; otherwise one test's loaded ad could fill the next screen.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ads.NativeAdLoader;
import app.util.AppPrefs;
import app.util.AppUtils;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A create screen's native ad container, filled through the ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CreateScreenNativeAdTest {

    @After
    public void reset() {
        NativeAdLoader.nativeAd = null;
        AppPrefs.instance = null;
        AppPrefs.prefs = null;
        AppUtils.nativeStrategy = 1;
    }

    /**
     * One second of simulated time lets the tasks posted during setup run before the container is
     * inspected.
     */
    private static TextCreate start() {
        TextCreate screen = Robolectric.buildActivity(TextCreate.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    @Test
    public void nativeAdFillsTheContainer() {
        TextCreate screen = start();
        FrameLayout container = screen.findViewById(R.id.admob_native_container);
        assertEquals(1, container.getChildCount());
        // The cast is part of the check: any other child type throws ClassCastException.
        NativeAdView ad = (NativeAdView) container.getChildAt(0);
        assertEquals("Test ad", ((TextView) ad.getHeadlineView()).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.loading_ad).getVisibility());
    }

    @Test
    public void nativeFlagZeroHidesTheContainer() {
        AppUtils.nativeStrategy = 0;
        TextCreate screen = start();
        // This test inspects native_container, the outer group, while the other inspects
        // admob_native_container inside it.
        ViewGroup container = screen.findViewById(R.id.native_container);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }
}

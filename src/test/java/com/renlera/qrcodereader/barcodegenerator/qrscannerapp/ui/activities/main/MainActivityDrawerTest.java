/*
 * Exercises MainActivity only through taps on its own views. The shown page's menu icon opens the
 * drawer, drawer entries start screens or switch pages, the theme dialog previews and then applies
 * a colour, and the back key steps through drawer, page and exit dialog. Robolectric draws no
 * frames, so settle advances the drawer's slide by hand, and each helper asserts the drawer's
 * state after its step. A stalled slide therefore fails right there. One test uses ObservableValue
 * on its own to check that a listener removing itself during notification does not stop later
 * listeners.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.create.SettingsFragment;
import app.observer.ObservableValue;
import app.observer.ValueListener;
import app.util.AppPrefs;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.roomdb.AppDataBase;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.PrivacyActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's drawer, theme dialog and back key, driven through the app's own views. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {

    @Before
    public void freshState() {
        // The static handles would keep the previous test's preferences and database.
        AppPrefs.prefs = null;
        AppDataBase.instance = null;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the frames of the drawer's slide: Robolectric draws no frames, and a frame's draw calls computeScroll. */
    private static void settle(DrawerLayout drawer) {
        // Sixty 16 ms frames give about one second of simulated time for the slide; if it had not
        // finished, the isDrawerOpen checks after each settle would fail.
        for (int frame = 0; frame < 60; frame++) {
            idle(16);
            drawer.computeScroll();
        }
    }

    private static ViewPager2 pager(MainActivity main) {
        return main.findViewById(R.id.viewpager);
    }

    /** Taps the menu icon of the page shown, as a user opens the drawer. */
    private static DrawerLayout openDrawer(MainActivity main) {
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which by
        // default equals the position. The shown page's fragment is found from the current item
        // that way.
        long pageId = pager(main).getCurrentItem();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("f" + pageId);
        page.getView().findViewById(R.id.ic_menu).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_lyt);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        return drawer;
    }

    private static void tapInDrawer(MainActivity main, int id) {
        DrawerLayout drawer = openDrawer(main);
        drawer.findViewById(id).performClick();
        settle(drawer);
        // The extra second lets any work the entry posts run before the caller checks its effect.
        idle(1000);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QrCreatedActionsTest.resolvable(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        // Dropping activities started so far means each next started activity comes from the
        // drawer tap just made.
        shadowOf(main).clearNextStartedActivities();

        tapInDrawer(main, R.id.privacy);
        assertEquals(PrivacyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tapInDrawer(main, R.id.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share entry wraps an ACTION_SEND intent in a chooser, and its text must end with
        // this app's package id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + main.getPackageName()));

        tapInDrawer(main, R.id.history);
        // The history entry switches the pager to page 4.
        assertEquals(4, pager(main).getCurrentItem());

        tapInDrawer(main, R.id.lytRemoveAd); // wired: closes the drawer; the purchase is billing's

        // No settle here: the rating dialog is checked right away, without waiting for the drawer
        // to close.
        openDrawer(main).findViewById(R.id.feedback).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.btn_rate).performClick();
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
        assertFalse(rating.isShowing());
    }

    private static Dialog openThemeDialog(MainActivity main) {
        tapInDrawer(main, R.id.changeTheme);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void appliedThemeRecoloursThePagesAndIsListedAsRecent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting page 3 without smooth scrolling and idling makes SettingsFragment exist under
        // tag "f3", so its views can be checked after the theme changes.
        pager(main).setCurrentItem(3, false);
        idle(100);
        SettingsFragment settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag("f3");
        // Read before applying; this is the colour the recoloured views must end up with.
        int newColor = ContextCompat.getColor(main, R.color.colortheme6);

        Dialog dialog = openThemeDialog(main);
        RecyclerView themes = dialog.findViewById(R.id.recView);
        // Scrolling binds position 5, so findViewHolderForAdapterPosition returns its holder
        // rather than null for an unbound row.
        themes.scrollToPosition(5);
        idle(100);
        themes.findViewHolderForAdapterPosition(5).itemView.performClick();
        // A tap only previews.
        assertEquals("#4C589D", ((TextView) dialog.findViewById(R.id.tv_color_code)).getText().toString());
        // The stored theme stays colortheme3, the one in place before the dialog, until Apply is
        // pressed.
        assertEquals(R.color.colortheme3, AppPrefs.getInstance().getThemeColor());

        dialog.findViewById(R.id.btnApply).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(R.color.colortheme6, AppPrefs.getInstance().getThemeColor());
        // ThemePos stores the chosen list position, 5; the 2 is only the default returned when the
        // key is absent.
        assertEquals(5, AppPrefs.getInstance().getIntOrDefault("ThemePos", 2));
        // These three views show the new colour reached both MainActivity and the settings page.
        assertEquals(newColor, main.appNameText.getCurrentTextColor());
        assertEquals(newColor, ((ColorDrawable) settings.headLayout.getBackground()).getColor());
        assertEquals(newColor, settings.generalLabel.getCurrentTextColor());

        Dialog again = openThemeDialog(main);
        // After one apply, the dialog shows a recent section listing exactly that theme, shown
        // with the theme_6 image.
        assertEquals(View.VISIBLE, again.findViewById(R.id.lyt_previous).getVisibility());
        RecyclerView recent = again.findViewById(R.id.recView2);
        idle(100);
        assertEquals(1, recent.getAdapter().getItemCount());
        ImageView listed = recent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        assertEquals(R.drawable.theme_6, shadowOf(listed.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void themeStillReachesTheNextPageWhenOneStopsListeningOnTheWay() {
        // The first listener removes itself while being notified, and the second must still get
        // the value. seen starts at 0, so a skipped notification fails the check.
        ObservableValue theme = new ObservableValue();
        int[] seen = {0};
        theme.addListener(new ValueListener() {
            @Override
            public void onValueChanged(int value) {
                theme.removeListener(this);
            }
        });
        theme.addListener(value -> seen[0] = value);
        theme.setValue(R.color.colortheme6);
        assertEquals(R.color.colortheme6, seen[0]);
    }

    @Test
    public void backClosesDrawerThenGoesToCreateThenAsksToExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer opens from the start page, which the next assertion shows is page 1.
        DrawerLayout drawer = openDrawer(main);

        main.onBackPressed();
        // The first back press only closes the drawer and leaves the page unchanged.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(1, pager(main).getCurrentItem());

        // On page 1 with the drawer closed, back moves to page 2 instead of asking to exit.
        main.onBackPressed();
        idle(100);
        assertEquals(2, pager(main).getCurrentItem());
        // No dialog has been shown yet in this test, so the latest one is null.
        assertEquals(null, ShadowDialog.getLatestDialog());

        // On page 2, back shows the exit dialog, whose yes button finishes the activity.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(main.isFinishing());
    }
}

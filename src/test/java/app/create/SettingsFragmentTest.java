/*
 * Drives the Settings page of a fully set-up MainActivity under Robolectric and checks that its
 * controls change what other parts of the app do. Each test builds MainActivity, moves the
 * ViewPager2 to a page with the page helper and then acts through that fragment's own views. The
 * helper idles the main looper so the fragment is attached before it is looked up. Static database
 * and preference handles are cleared before each test, and the default locales are restored after
 * it, because a language choice can change them for the whole process.
 */
package app.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.LocaleList;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.Spinner;

import androidx.viewpager2.widget.ViewPager2;

import app.util.AppPrefs;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.roomdb.AppDataBase;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.PrivacyActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.MainActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.QrCreatedActionsTest;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.QrCreatedActivty;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

/** The Settings page (MainActivity page 3) driven through its own views. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Captured when the test instance is created, before the test body runs, so restoreLocale can
     * put back any default locale or locale list that a test changed.
     */
    private final Locale startLocale = Locale.getDefault();
    private final LocaleList startLocales = LocaleList.getDefault();

    @Before
    public void freshState() {
        // The static handles would keep the previous test's preferences and database.
        AppPrefs.prefs = null;
        AppDataBase.instance = null;
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(startLocale);
        LocaleList.setDefault(startLocales);
    }

    /**
     * Switches the pager without smooth scrolling and idles so the fragment for that position
     * exists. It then returns the first attached fragment of the requested type; get() throws
     * NoSuchElementException if none is attached, which fails the test.
     */
    private static <T> T page(MainActivity main, int position, Class<T> type) {
        ((ViewPager2) main.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).findFirst().get();
    }

    @Test
    public void switchesAreSavedAndTheScanFlowFollowsThem() {
        // Counts MediaPlayer instances as they are created, used below as the sign that a scan
        // played its beep.
        AtomicInteger players = new AtomicInteger();
        // Supplies an empty MediaInfo for every data source so the player a scan creates can be
        // set up under ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.incrementAndGet());
        // Granted before the activity is built, so MainActivity and the scan page start with the
        // camera permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);

        // Defaults: copied, vibrated, beeped, result screen.
        page(main, 1, ScanFragment.class).handleResult(new Result("hello", null, null, BarcodeFormat.QR_CODE));
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // 600 ms is the vibration length the default scan handling requests.
        assertEquals(600, shadowOf(vibrator).getMilliseconds());
        assertEquals(1, players.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the 2 s loading dialog
        // Only after that delay is the result screen the next started activity.
        assertEquals(QrCreatedActivty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Each click flips one switch away from its default; the second scan below checks that all
        // four changes took effect.
        SettingsFragment settings = page(main, 3, SettingsFragment.class);
        settings.playSoundSwitch.performClick();
        settings.vibrateSwitch.performClick();
        settings.autoClipSwitch.performClick();
        settings.webSearchSwitch.performClick();
        // The clipboard and the vibrator record are cleared so the assertions below see only what
        // the second scan did.
        clipboard.clearPrimaryClip();
        ShadowVibrator.reset();

        page(main, 1, ScanFragment.class).handleResult(new Result("second scan", null, null, BarcodeFormat.QR_CODE));
        assertFalse(clipboard.hasPrimaryClip());
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        // Still 1: no new MediaPlayer was created, so the second scan was silent.
        assertEquals(1, players.get());
        // With web search switched on, the next started activity is an ACTION_WEB_SEARCH whose
        // QUERY extra is the scanned text.
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("second scan", search.getStringExtra(android.app.SearchManager.QUERY));
    }

    @Test
    public void languageChoiceRestartsMainActivityInThatLocale() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner spinner = page(main, 3, SettingsFragment.class).languageSpinner;
        spinner.setSelection(4); // French
        // Idling delivers the spinner's selection callback, which finishes this MainActivity and
        // starts a new one.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // A second MainActivity built from the restart intent shows that the choice survives the
        // restart: its configuration locale is fr and the spinner is again at position 4.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("fr", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(4, page(again, 3, SettingsFragment.class).languageSpinner.getSelectedItemPosition());
        assertFalse(again.isFinishing());
    }

    @Test
    public void privacyOpensPrivacyActivityFeedbackTheRatingDialogAndShareSharesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsFragment settings = page(main, 3, SettingsFragment.class);

        settings.getView().findViewById(R.id.privacy).performClick();
        // The privacy row starts PrivacyActivity directly.
        assertEquals(PrivacyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        settings.getView().findViewById(R.id.feedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Rate with no star chosen thanks and closes.
        dialog.findViewById(R.id.btn_rate).performClick();
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        QrCreatedActionsTest.resolvable(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        settings.getView().findViewById(R.id.share).performClick();
        // The started activity carries the share intent in EXTRA_INTENT, and that intent's text
        // ends with "?id=" followed by the app's package name.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + main.getPackageName()));
    }
}

/*
 * Robolectric tests of MainActivity's Scan page. A code reaches ScanFragment either as one camera
 * preview frame built by showToCamera or as an image that pickImage picks and crops, and each test
 * checks what follows. setUp registers a back and a front camera, makes media players preparable,
 * clears the static singletons and the database handle, sets interstitialStrategy to 0 and opens
 * the page. resultScreen checks and closes the result screen that the scan asked for,
 * savedAndReopened saves that result and reopens the stored row as a history screen, and tapAction
 * taps one action row of such a screen. Started activities are never run by the host, so the
 * helpers build them from their intents and hand their results back by hand.
 */
package app.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.ads.interstitial.InterstitialAdManager;
import androidmads.library.qrgenearator.QRGEncoder;
import app.util.AppPrefs;
import app.util.AppUtils;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.roomdb.AppDataBase;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.MainActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.QrCreatedActivty;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Scan page as MainActivity shows it: codes from the camera (the host's camera shadow) and from a picked image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanFragmentTest {
    /**
     * A WPA network with SSID, password and a hidden flag; the tests expect Result1 to Result3 to
     * be type, SSID and password.
     */
    private static final String WIFI = "WIFI:T:WPA;S:Home;P:secret;H:false;";
    /**
     * A mailto link whose body holds a %20, which is expected back decoded as a space.
     */
    private static final String EMAIL = "mailto:ann@example.com?subject=Hi&body=See%20you";

    /**
     * Every media player the app creates, in creation order; an empty list means no player was
     * made at all.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ScanFragment scan;

    @Before
    public void setUp() {
        // Camera id 0 faces back and id 1 faces front, and cameraSwitchIconOpensTheOtherCamera
        // relies on this order.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // A 100 ms duration lets the shadow player prepare and start the beep, and the create
        // listener records each player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppPrefs.instance = null;
        AppPrefs.prefs = null;
        InterstitialAdManager.instance = null;
        // Strategy 0 lets a scan open its result without the loading dialog and interstitial; the
        // email test turns it back on.
        AppUtils.interstitialStrategy = 0;
        AppDataBase.instance = null; // the static handle would keep the previous test's database
        openScanPage();
    }

    @After
    public void tearDown() {
        // 1 is put back so that later test classes see the usual strategy.
        AppUtils.interstitialStrategy = 1;
    }

    private void openScanPage() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Idling lets the pager attach its fragments so that the ScanFragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        // Filtering on isResumed picks the ScanFragment that is on screen.
        scan = (ScanFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ScanFragment && f.isResumed()).findFirst().get();
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    /** The camera that the scanner view opened on its own thread, once its preview is set up. */
    private Camera camera() throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s, for the scanner's own thread to open the camera.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // mCameraWrapper is private to the scanner library, so it is read by reflection; a
            // CameraPreview as first child shows that the camera is attached to the view.
            CameraWrapper wrapper = ReflectionHelpers.getField(scan.scannerView, "mCameraWrapper");
            if (wrapper != null && scan.scannerView.getChildAt(0) instanceof CameraPreview) return wrapper.mCamera;
            Thread.sleep(20);
        }
        throw new AssertionError("the scanner opened no camera");
    }

    /** Shows the code to the camera: one NV21 preview frame with the code inside the scanner's frame. */
    private void showToCamera(String data) throws InterruptedException {
        Camera camera = camera();
        // The host's SurfaceView gives no surface, so the preview is started as surfaceChanged would.
        ((CameraPreview) scan.scannerView.getChildAt(0)).showCameraPreview();
        // The preview size and the framing rect in preview coordinates decide where the code must
        // sit to be decoded.
        Camera.Size size = camera.getParameters().getPreviewSize();
        Rect rect = scan.scannerView.getFramingRectInPreview(size.width, size.height);
        // The code's side is the shorter rect side less 8 px, so it fits inside the rect.
        Bitmap code = new QRGEncoder(data, null, "TEXT_TYPE", Math.min(rect.width(), rect.height()) - 8).getBitmap();
        // An NV21 frame is width x height luma bytes followed by half as many interleaved chroma
        // bytes: a 640 x 480 preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Luma 255 makes the picture white, and chroma 128 makes it colourless.
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        // Centring: a 400 px code in a rect centred at (320, 240) starts at (120, 40).
        int left = rect.centerX() - code.getWidth() / 2, top = rect.centerY() - code.getHeight() / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Only black modules are written, as luma 0, at row top + y and column left + x of
                // the luma plane.
                if (code.getPixel(x, y) == Color.BLACK) frame[(top + y) * size.width + left + x] = 0;
            }
        }
        // The frame goes to the preview callback, and idling runs what the decoder posts back to
        // the main thread.
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an image in the gallery and lets the crop screen crop it; a null code gives a blank picture. */
    private void pickImage(String data) throws Exception {
        // The gallery icon must start a content pick for any image type.
        main.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Bitmap image = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        // The 300 px code sits at (50, 150), centred in the 400 x 600 picture, with white all
        // around it.
        if (data != null) new android.graphics.Canvas(image).drawBitmap(new QRGEncoder(data, null, "TEXT_TYPE", 300).getBitmap(), 50, 150, null);
        File file = new File(main.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file's Uri is returned as the picked image, and the page then starts the crop
        // screen.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent cropIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        // The crop screen is only created; the result code and intent it holds at that point go
        // back to MainActivity as its answer.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).create().get();
        shadowOf(main).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Idling lets the page decode the cropped image and act on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The result screen that the scan opened, checked for scan mode, its heading and what it shows, then closed. */
    private Intent resultScreen(String category, String shown) {
        // The request is consumed, so the next call sees the next scan's screen.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(QrCreatedActivty.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("fromScan", false));
        assertEquals(category, intent.getStringExtra("category"));
        QrCreatedActivty result = Robolectric.buildActivity(QrCreatedActivty.class, intent).setup().get();
        // mode "Scan" and a heading equal to the category show that the screen took the scan path,
        // and the text checks how the fields were formatted.
        assertEquals("Scan", result.mode);
        assertEquals(category, ((TextView) result.findViewById(R.id.head_text)).getText().toString());
        assertEquals(shown, ((TextView) result.findViewById(R.id.text)).getText().toString());
        assertNotNull(result.qrImage.getDrawable());
        // Closing it and handing its result to MainActivity plays out a real return from the
        // result screen.
        result.findViewById(R.id.tv_close).performClick();
        shadowOf(main).receiveResult(intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        return intent;
    }

    /** Saves the result screen that the scan opened, then opens the stored row as the History page does. */
    private QrCreatedActivty savedAndReopened(Intent scanned) throws InterruptedException {
        QrCreatedActivty result = Robolectric.buildActivity(QrCreatedActivty.class, scanned).setup().get();
        // saveButton stores the row, and its result then goes back to MainActivity as a real
        // return would.
        result.saveButton.performClick();
        shadowOf(main).receiveResult(scanned, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        AppDataBase db = AppDataBase.getDatabase(main);
        for (int i = 0; i < 250; i++) {
            // max(id) picks the newest row with this text, so an earlier save of the same text is
            // not reopened; the query repeats every 20 ms for about 5 s until the write shows.
            try (Cursor cursor = db.query("select max(id) from tbl_qr where txt = ?", new Object[]{scanned.getStringExtra("text")})) {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    // These extras open the screen the way a tap on a History row does.
                    Intent row = new Intent(main, QrCreatedActivty.class).putExtra("fromHistory", true).putExtra("fragNum", 2).putExtra("id", cursor.getInt(0));
                    return Robolectric.buildActivity(QrCreatedActivty.class, row).setup().get();
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the scan was not stored");
    }

    /** Taps an action row of the result screen and returns what it starts. */
    private static Intent tapAction(QrCreatedActivty screen, int row) {
        // Idling first lays out the action list so that the row's holder exists.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) screen.findViewById(R.id.recView)).findViewHolderForAdapterPosition(row).itemView.performClick();
        // 1 s lets any click animation end before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(screen).getNextStartedActivity();
        while (shadowOf(screen).getNextStartedActivityForResult() != null) ; // Add Contact asks for a result too
        return started;
    }

    private static void assertFields(Intent intent, String... fields) {
        // Result1, Result2 and onward must hold the given values in order; extras past the given
        // ones are not checked.
        for (int i = 0; i < fields.length; i++) assertEquals(fields[i], intent.getStringExtra("Result" + (i + 1)));
    }

    @Test
    public void cameraWifiCodeOpensResultAndCopiesVibratesBeeps() throws Exception {
        showToCamera(WIFI);

        // The shown text puts network name, password and type each on its own line.
        Intent intent = resultScreen("WIFI", "Netword Name : Home\nPassword : secret\nWifi Type : WPA");
        assertFields(intent, "WPA", "Home", "secret");
        // texttogenerate keeps the raw scanned string.
        assertEquals(WIFI, intent.getStringExtra("texttogenerate"));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // With default settings the scanned text is copied to the clipboard and also kept under
        // USERNAME in MYPREFERENCENAME, vibration lasts 600 ms and a beep player is started.
        assertEquals(intent.getStringExtra("text"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(intent.getStringExtra("text"), main.getSharedPreferences("MYPREFERENCENAME", Context.MODE_PRIVATE).getString("USERNAME", null));
        assertEquals(600, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void settingsOffScanNeitherCopiesNorVibratesNorBeeps() throws Exception {
        // With the three settings off before the scan, there must be no clip, no vibration and no
        // player at all.
        AppPrefs.getInstance().putBoolean2("AutoClipBoard", false);
        AppPrefs.getInstance().putBoolean2("vibrate", false);
        AppPrefs.getInstance().putBoolean2("playSound", false);
        showToCamera(WIFI);

        resultScreen("WIFI", "Netword Name : Home\nPassword : secret\nWifi Type : WPA");
        assertFalse(((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        assertFalse(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(players.isEmpty());
    }

    @Test
    public void cameraEmailCodeOpensResultAfterLoadingDialogAndInterstitial() throws Exception {
        // Strategy 1 and a preloaded interstitial bring back the dialog and the ad before the
        // result.
        AppUtils.interstitialStrategy = 1;
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        ads.preloadAd(main);
        shadowOf(Looper.getMainLooper()).idle();
        Object heldAd = ads.loadedAd;
        assertNotNull(heldAd);

        showToCamera(EMAIL);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // peek leaves any request in place, and none exists yet while the dialog shows.
        assertNull(shadowOf(main).peekNextStartedActivityForResult());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loading.isShowing());
        // After 2 s the dialog is gone, loadedAd has been replaced, and only then is the result
        // screen requested.
        assertNotSame(heldAd, ads.loadedAd);
        Intent intent = resultScreen("EMAIL_ADDRESS", "Email : ann@example.com\nSubject : Hi\nBody : See you");
        // The body's %20 comes back as a space.
        assertFields(intent, "ann@example.com", "Hi", "See you");
    }

    @Test
    public void imageWithWifiOrEmailCodeOpensResultWithParsedFields() throws Exception {
        // Both codes go through the gallery and crop path and must parse to the same fields as
        // from the camera.
        pickImage(WIFI);
        assertFields(resultScreen("WIFI", "Netword Name : Home\nPassword : secret\nWifi Type : WPA"), "WPA", "Home", "secret");

        pickImage(EMAIL);
        assertFields(resultScreen("EMAIL_ADDRESS", "Email : ann@example.com\nSubject : Hi\nBody : See you"), "ann@example.com", "Hi", "See you");
    }

    @Test
    public void imageWithoutCodeShowsNoQrToast() throws Exception {
        pickImage(null);

        // A picture without a code shows the no_qr toast and opens nothing.
        assertEquals(main.getString(R.string.no_qr), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void geoCodeWithoutQueryOpensResultOnBothPaths() throws Exception {
        // A geo code without a query gives Result3 as an empty string on both the camera and the
        // image path.
        showToCamera("geo:48.8582,2.2945");
        assertFields(resultScreen("GEO", "Latitude : 48.8582\nLogitude : 2.2945"), "48.8582", "2.2945", "");

        pickImage("geo:48.8582,2.2945");
        assertFields(resultScreen("GEO", "Latitude : 48.8582\nLogitude : 2.2945"), "48.8582", "2.2945", "");
    }

    @Test
    public void webSearchOnSearchesTextThenOpensResultOnReturn() throws Exception {
        // With WebSearch on, plain text starts a web search for the scanned text instead of the
        // result screen.
        AppPrefs.getInstance().putBoolean2("WebSearch", true);
        showToCamera("Hello scanner");

        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("Hello scanner", search.getStringExtra(android.app.SearchManager.QUERY));
        // Pausing, stopping and restarting MainActivity acts out the return from the search, and
        // only then is the result screen requested.
        controller.pause().stop().restart().start().resume();
        resultScreen("TEXT", "Hello scanner");
    }

    @Test
    public void webSearchOnOpensResultOfAWifiCodeAndTheNextCodeScans() throws Exception {
        AppPrefs.getInstance().putBoolean2("WebSearch", true);
        // With WebSearch on, a Wi-Fi code still opens its result screen.
        showToCamera(WIFI);
        resultScreen("WIFI", "Netword Name : Home\nPassword : secret\nWifi Type : WPA");

        // After the return, the next plain-text code must start a new search, which shows that
        // scanning went on.
        controller.pause().stop().restart().start().resume();
        showToCamera("Table 12");
        assertEquals("Table 12", shadowOf(main).getNextStartedActivity().getStringExtra(android.app.SearchManager.QUERY));
    }

    @Test
    public void contactCardsCallAndAddContactAfterTheScanAndFromTheirHistoryRows() throws Exception {
        // A card with only a name and a phone: Result1 joins given and family name, Result2 is the
        // phone, and Result3 and Result4 are empty.
        showToCamera("MECARD:N:Lind,Bo;TEL:+46812345678;;");
        Intent scanned = shadowOf(main).getNextStartedActivityForResult().intent;
        assertFields(scanned, "Bo Lind", "+46812345678", "", "");
        // Row 1 of the fresh result screen starts Add Contact with empty email and postal extras
        // rather than missing ones.
        Intent add = tapAction(Robolectric.buildActivity(QrCreatedActivty.class, scanned).setup().get(), 1);
        assertEquals("", add.getStringExtra("email"));
        assertEquals("", add.getStringExtra("postal"));
        // Reopened from history, row 0 dials the number and row 1 passes the phone to Add Contact.
        QrCreatedActivty stored = savedAndReopened(scanned);
        assertEquals("tel:+46812345678", tapAction(stored, 0).getDataString());
        assertEquals("+46812345678", tapAction(stored, 1).getStringExtra("phone"));

        ((ViewPager2) main.findViewById(R.id.viewpager)).setCurrentItem(1, false); // Save showed the History page
        shadowOf(Looper.getMainLooper()).idle();
        // A second card, this time from an image and also carrying an address and an email; Add
        // Contact must get its name, phone and email.
        pickImage("MECARD:N:Haugen,Sigrid;ADR:Storgata 5 Oslo;TEL:+4722334455;EMAIL:sigrid@example.no;;");
        stored = savedAndReopened(shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals("tel:+4722334455", tapAction(stored, 0).getDataString());
        add = tapAction(stored, 1);
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals("Sigrid Haugen", add.getStringExtra("name"));
        assertEquals("+4722334455", add.getStringExtra("phone"));
        assertEquals("sigrid@example.no", add.getStringExtra("email"));
    }

    @Test
    public void scannedEventAddsItsCalendarEntryAfterTheScanAndFromItsHistoryRow() throws Exception {
        showToCamera("BEGIN:VEVENT\nSUMMARY:Team lunch\nDTSTART:20250314T121500\nDTEND:20250314T133000\nEND:VEVENT");
        Intent scanned = shadowOf(main).getNextStartedActivityForResult().intent;
        // A VEVENT text is put in the CALENDAR category.
        assertEquals("CALENDAR", scanned.getStringExtra("category"));
        // The same checks run on the fresh result screen and on its saved and reopened history
        // row.
        for (QrCreatedActivty screen : new QrCreatedActivty[]{Robolectric.buildActivity(QrCreatedActivty.class, scanned).setup().get(), savedAndReopened(scanned)}) {
            // Row 0 starts a calendar insert with the summary as title and with the start and end
            // times.
            Intent insert = tapAction(screen, 0);
            assertEquals(Intent.ACTION_INSERT, insert.getAction());
            assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
            assertEquals("Team lunch", insert.getStringExtra(CalendarContract.Events.TITLE));
            // the screen keeps the current seconds, so whole minutes are compared
            assertEquals(new GregorianCalendar(2025, Calendar.MARCH, 14, 12, 15).getTimeInMillis() / 60000, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) / 60000);
            assertEquals(new GregorianCalendar(2025, Calendar.MARCH, 14, 13, 30).getTimeInMillis() / 60000, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) / 60000);
        }
    }

    @Test
    public void flashIconTurnsTorchOnAndIsRestoredOnNextStart() throws Exception {
        // The flash icon sets the torch mode and makes the scanner view report flash on.
        main.findViewById(R.id.flash_img).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        assertTrue(scan.scannerView.getFlash());

        // After MainActivity is destroyed and the page opened again, the torch must come back on
        // with the newly opened camera.
        controller.pause().stop().destroy();
        openScanPage();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());

        // A second tap turns the torch off.
        main.findViewById(R.id.flash_img).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
    }

    @Test
    public void cameraSwitchIconOpensTheOtherCamera() throws Exception {
        // camera() waits for each reopen before the last opened id is read: back (0), front (1),
        // then back again.
        camera();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        main.findViewById(R.id.rotate_camera).performClick();
        camera();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        main.findViewById(R.id.rotate_camera).performClick();
        camera();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }
}

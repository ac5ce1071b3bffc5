/*
 * Builds real contact codes through ContactCreate, then checks sharing and style editing on the
 * result screen QrCreatedActivty. A scanned result shares its plain text. A created code is
 * written as a PNG and shared through a FileProvider URI; the test reads that file back and
 * decodes it with ZXing to prove the vCard survives. Without the storage permission, the
 * permission request and the denial dialog are shown instead. The edit rows open EditQrActivtiy on
 * a given tab; the tests then check background and logo picks, reset, and the bitmap handed back
 * through AppUtils.lastBitmap.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.ContactCreate;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Share and style editing on the result screen, driven from the Contact create screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCreatedShareEditTest {

    /**
     * This is the exact payload ContactCreate is expected to build from Ann, Lee and 555 0100;
     * each decode compares against it.
     */
    private static final String VCARD = "BEGIN:VCARD\nVERSION:3.0\nN:Lee;Ann\nFN:Ann Lee\nTEL:555 0100\nEND:VCARD";
    /**
     * Both permissions are granted or denied together, and the denial result below answers them in
     * this order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** FileProvider caches its roots per authority, but each test here has its own external files folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The private static cache is reached by reflection and emptied, so the next lookup reads
        // its roots from the current test's application.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Fills in ContactCreate, taps Create and opens the result screen it starts. */
    private static QrCreatedActivty createContact() {
        return createContact("Ann", "Lee", "555 0100");
    }

    private static QrCreatedActivty createContact(String first, String last, String phone) {
        // ContactCreate is built and filled through its real fields, so the payload comes from its
        // own vCard building.
        ContactCreate create = Robolectric.buildActivity(ContactCreate.class).setup().get();
        ((EditText) create.findViewById(R.id.etFirstName)).setText(first);
        ((EditText) create.findViewById(R.id.etLastName)).setText(last);
        ((EditText) create.findViewById(R.id.etPhone)).setText(phone);
        create.findViewById(R.id.create).performClick();
        // Robolectric only records the request; the recorded intent is replayed into a new
        // QrCreatedActivty below, so the result screen sees the same extras ContactCreate sent.
        Intent next = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).clearNextStartedActivities();
        QrCreatedActivty result = Robolectric.buildActivity(QrCreatedActivty.class, next).setup().get();
        idle();
        return result;
    }

    /** Clicks an edit row and returns the editor request it starts. */
    private static Intent clickRow(QrCreatedActivty result, int rowId) {
        result.findViewById(rowId).performClick();
        idle();
        // Only the newest started request is taken, so each call must follow a single click.
        ShadowActivity.IntentForResult started = shadowOf(result).getNextStartedActivityForResult();
        assertEquals(2000, started.requestCode);
        assertEquals(EditQrActivtiy.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    private static EditQrActivtiy openEditor(Intent intent) {
        EditQrActivtiy editor = Robolectric.buildActivity(EditQrActivtiy.class, intent).setup().get();
        idle();
        return editor;
    }

    private static void pickFirstOption(EditQrActivtiy editor) {
        RecyclerView list = editor.findViewById(R.id.recView);
        // The click goes to the cardImage child, not to the row itself.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardImage).performClick();
    }

    /** Taps Share with the storage permission granted and returns the image file the chooser's intent streams. */
    private static File shareCreated(QrCreatedActivty result) {
        // Granting first makes the share go straight to the chooser, with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        result.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content URI under the app's provider authority, not a raw file
        // path.
        assertEquals("content", stream.getScheme());
        assertEquals("com.renlera.qrcodereader.barcodegenerator.qrscannerapp.provider", stream.getAuthority());
        // The file is found again by its last path segment inside the Pictures external files
        // folder, which holds as long as the provider stores shared images directly in that folder
        // under the same name.
        return new File(result.getExternalFilesDir(Environment.DIRECTORY_PICTURES), stream.getLastPathSegment());
    }

    /**
     * Decodes a code image as a scanner sees it on a page: in black and white (the scaled capture
     * has grey module edges) and with a white margin (the code's own quiet zone is one module).
     */
    private static String decode(Bitmap image) throws Exception {
        // A 20-pixel margin is added on each side, so a 300 by 300 capture becomes a 340 by 340
        // buffer.
        int m = 20, w = image.getWidth() + 2 * m, h = image.getHeight() + 2 * m;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels outside the copied image are made white, which gives the decoder a wider
                // quiet zone.
                boolean inside = x >= m && y >= m && x < w - m && y < h - m;
                int c = inside ? image.getPixel(x - m, y - m) : Color.WHITE;
                // Luma is weighted 299/587/114 out of 1000, so pure white sums to 255000 and the
                // cut at 128000 sits at half. Grey (128,128,128) sums to exactly 128000 and
                // becomes white; (127,127,127) becomes black.
                pixels[y * w + x] = Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 128000 ? Color.BLACK : Color.WHITE;
            }
        }
        // ZXing throws when it finds no code, which fails the calling test instead of returning
        // null.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void shareOfScannedResultSendsItsText() {
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), QrCreatedActivty.class)
                .putExtra("fromScan", true).putExtra("category", "URI").putExtra("heading", "URL")
                .putExtra("text", "https://example.com").putExtra("textToShow", "https://example.com")
                .putExtra("texttogenerate", "https://example.com");
        // A scanned result shares its text at once, with no chooser and no storage permission
        // step.
        QrCreatedActivty result = Robolectric.buildActivity(QrCreatedActivty.class, scan).setup().get();
        result.findViewById(R.id.iv_share).performClick();
        Intent send = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://example.com", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareOfCreatedCodeStreamsItsImageThroughTheFileProvider() throws Exception {
        // This test covers the full path: the vCard is drawn, saved, streamed by URI and then read
        // back from disk.
        QrCreatedActivty result = createContact();
        File shared = shareCreated(result);
        assertEquals(VCARD, decode(BitmapFactory.decodeFile(shared.getPath())));
    }

    @Test
    public void shareWithStorageDeniedShowsThePermissionDialog() {
        QrCreatedActivty result = createContact();
        // The permissions are denied after the screen exists, so only the share tap meets the
        // denial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        result.findViewById(R.id.iv_share).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(result).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(result).getNextStartedActivity().getAction());
        // The denial is delivered by hand with request code 1, the code the screen asked with.
        result.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(result.getString(R.string.storeaa_denied), ((TextView) dialog.findViewById(R.id.normal)).getText().toString());
        // Nothing is shared after the denial; the only activity started was the permission request
        // taken above.
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void editRowsOpenTheEditorOnTheirTabWithThePayload() {
        QrCreatedActivty result = createContact();
        // Each row holds the row view to click, the expected "number" extra, and the bottom tab
        // the editor must select.
        int[][] rows = {{R.id.ll_change_bg, 0, R.id.background}, {R.id.ll_styles, 1, R.id.style},
                {R.id.ll_logo, 2, R.id.logo}, {R.id.ll_color, 3, R.id.color}};
        for (int[] row : rows) {
            Intent intent = clickRow(result, row[0]);
            assertEquals(row[1], intent.getIntExtra("number", -1));
            assertEquals(VCARD, intent.getStringExtra("text"));
            // A new editor is built for each row, so every tab choice comes only from its own
            // intent.
            BottomNavigationView tabs = openEditor(intent).findViewById(R.id.bottom_navigation);
            assertEquals(row[2], tabs.getSelectedItemId());
        }
    }

    @Test
    public void editedContactCodeKeepsItsVCardAndIsShownAndShared() throws Exception {
        QrCreatedActivty result = createContact();
        Intent request = clickRow(result, R.id.ll_change_bg);
        EditQrActivtiy editor = openEditor(request);
        ImageView background = editor.findViewById(R.id.imagebg);
        // The background image starts empty and only gains a drawable after the first background
        // option is picked.
        assertNull(background.getBackground());
        pickFirstOption(editor);
        assertNotNull(background.getBackground());
        editor.findViewById(R.id.save).performClick();
        // Save must finish the editor with RESULT_OK, because the result screen only receives the
        // edited code through that result.
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The saved image is read from the static AppUtils.lastBitmap, because the result intent
        // is not checked for it.
        Bitmap edited = AppUtils.lastBitmap;
        assertEquals(VCARD, decode(edited));

        // The editor's result intent is handed back to the result screen with the request it was
        // started from.
        shadowOf(result).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        ImageView shown = result.findViewById(R.id.imageView);
        // assertSame requires the very same Bitmap object on screen, not an equal copy.
        assertSame(edited, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        idle();
        Bitmap shared = BitmapFactory.decodeFile(shareCreated(result).getPath());
        assertEquals(VCARD, decode(shared));
        // The picked background fills the corner that is white around a plain code.
        assertNotEquals(Color.WHITE, shared.getPixel(2, 2));
    }

    @Test
    public void codeWithEachLogoStillDecodes() throws Exception {
        // A longer name and an international number make a denser code, which a logo covers more
        // of.
        QrCreatedActivty result = createContact("Ingrid", "Solberg", "+47 912 34 567");
        String vcard = "BEGIN:VCARD\nVERSION:3.0\nN:Solberg;Ingrid\nFN:Ingrid Solberg\nTEL:+47 912 34 567\nEND:VCARD";
        for (int i = 0; i < AppUtils.logoIds.length; i++) {
            // The editor is reopened for every logo, so each pick starts from a fresh editor.
            EditQrActivtiy editor = openEditor(clickRow(result, R.id.ll_logo));
            RecyclerView list = editor.findViewById(R.id.recView);
            list.scrollToPosition(i);
            // Scrolling and then laying the list out 2000 wide makes the view holder at position i
            // exist before it is looked up.
            list.layout(0, 0, 2000, 300);
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cardImage).performClick();
            editor.findViewById(R.id.save).performClick();
            // The static qrLogoId must equal the picked entry of AppUtils.logoIds, with intValue
            // unboxing the Integer for the comparison.
            assertEquals(AppUtils.logoIds[i].intValue(), AppUtils.qrLogoId);
            // The message, for example "logo 3", names the logo whose code failed to decode.
            assertEquals("logo " + (i + 1), vcard, decode(AppUtils.lastBitmap));
        }
    }

    @Test
    public void resetClearsThePicksSoSaveKeepsNone() {
        QrCreatedActivty result = createContact();
        EditQrActivtiy editor = openEditor(clickRow(result, R.id.ll_logo));
        pickFirstOption(editor);
        View logo = editor.findViewById(R.id.imagLogo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        editor.findViewById(R.id.iv_reset).performClick();
        // Reset hides the logo preview as well as clearing the pick.
        assertEquals(View.GONE, logo.getVisibility());
        editor.findViewById(R.id.save).performClick();
        // A saved logo id of 0 means no logo is kept after reset.
        assertEquals(0, AppUtils.qrLogoId);
    }
}

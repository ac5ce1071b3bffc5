/*
 * Drives every create screen end to end under Robolectric with native graphics, so the generated
 * code is a real bitmap. Each table row names the screen class, an optional "cat" extra, an action
 * that fills fields, and the expected result. open starts the screen and lets its posts run, then
 * the action fills it. A click on the create button must start QrCreatedActivty for result with
 * request code 1000, and that activity's ImageView is decoded with ZXing and compared with the
 * expected text and parsed type. The second test reuses the fill helpers to check the toast each
 * screen shows for empty or bad input, and that nothing is started and the screen stays open.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hbb20.CountryCodePicker;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.social.SocialCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.social.WhatsAppCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.QrCreatedActivty;

import java.time.Duration;
import java.util.Collections;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each create screen: its field checks, and the code it hands to the result screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateScreensTest {

    @Test
    public void eachKindShowsTheCodeOfItsPayload() throws Exception {
        // ClipboardActivity's row expects exactly the text stored under this file and key, so it
        // is written before the loop; commit writes synchronously so the screen sees it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MYPREFERENCENAME", 0).edit()
                .putString("USERNAME", "copied words").commit();
        // Each row is {screen class, "cat" extra or null, field filler, exact decoded text, ZXing
        // parsed type}. Worked examples: the Wi-Fi password se;cr:et comes back as se\;cr\:et,
        // because ; and : are escaped in the WIFI: format. Spinner position 2 gives type nopass
        // with an empty P: field. The email body "See you" becomes See%20you. The event dates
        // picked as January 5 and 6 of 2030 appear day first as 5-1-2030, and 9:05 appears
        // unpadded as 9:5. The national number 7911123456 under GB gains the 44 prefix.
        Object[][] kinds = {
                {ClipboardActivity.class, null, fill(), "copied words", ParsedResultType.TEXT},
                {WifiCreate.class, null, fill(R.id.etFirstName, "Home", R.id.etLastName, "se;cr:et"),
                        "WIFI:T:WPA;S:Home;P:se\\;cr\\:et;H:false;", ParsedResultType.WIFI},
                {WifiCreate.class, null, fill(R.id.etFirstName, "Cafe").andThen(a -> pick(a, 2)),
                        "WIFI:T:nopass;S:Cafe;P:;H:false;", ParsedResultType.WIFI},
                {UrlCreate.class, null, fill(R.id.input, "https://example.com/a"), "https://example.com/a", ParsedResultType.URI},
                {TextCreate.class, null, fill(R.id.input, "Hello there"), "Hello there", ParsedResultType.TEXT},
                {ContactCreate.class, null, fill(R.id.etFirstName, "Ann", R.id.etLastName, "Lee", R.id.etPhone, "5551234"),
                        "BEGIN:VCARD\nVERSION:3.0\nN:Lee;Ann\nFN:Ann Lee\nTEL:5551234\nEND:VCARD", ParsedResultType.ADDRESSBOOK},
                {PhoneCreate.class, null, fill(R.id.etPhone, "5551234"), "tel:5551234", ParsedResultType.TEL},
                {SMSCreate.class, null, fill(R.id.etTO, "5551234", R.id.etMessage, "See you"), "smsto:5551234:See you", ParsedResultType.SMS},
                {EmailCreate.class, null, fill(R.id.etFirstName, "ann@example.com", R.id.etLastName, "Hi", R.id.etPhone, "See you"),
                        "mailto:ann@example.com?subject=Hi&body=See%20you", ParsedResultType.EMAIL_ADDRESS},
                {ProductCreate.class, null, fill(R.id.input, "4006381333931"), "4006381333931", ParsedResultType.TEXT},
                {LocationCreate.class, null, fill(R.id.etLat, "51.5", R.id.etLong, "-0.12", R.id.etQuery, "cafe"),
                        "geo:51.5,-0.12?q=cafe", ParsedResultType.GEO},
                {EventCreate.class, null, fill(R.id.etTitle, "Party", R.id.etDes, "Cake").andThen(CreateScreensTest::pickEventTimes),
                        "Event Title: Party\nStart Date: 5-1-2030\nEnd Date: 6-1-2030\nStart Time: 9:5\nEnd Time: 10:30\nDescription: Cake\n",
                        ParsedResultType.TEXT},
                {SocialCreate.class, "Facebook", fill(R.id.etPhone, "https://facebook.com/ann"), "https://facebook.com/ann", ParsedResultType.URI},
                {SocialCreate.class, "Youtube", fill(R.id.etPhone, "https://youtu.be/abc"), "https://youtu.be/abc", ParsedResultType.URI},
                {SocialCreate.class, "Instagram", fill(R.id.etPhone, "https://instagram.com/ann"), "https://instagram.com/ann", ParsedResultType.URI},
                {SocialCreate.class, "Twitter", fill(R.id.etPhone, "https://twitter.com/ann"), "https://twitter.com/ann", ParsedResultType.URI},
                {WhatsAppCreate.class, null, whatsApp("7911123456"), "https://api.whatsapp.com/send?phone=447911123456", ParsedResultType.URI},
        };
        // The loop stops at the first failing row; every assertion message starts with the class
        // and expected text, which names that row.
        for (Object[] kind : kinds) {
            // The table holds Object, so these casts are unchecked; a row with wrongly typed
            // elements fails here with ClassCastException.
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<? extends Activity>) kind[0], (String) kind[1]);
            ((Consumer<Activity>) kind[2]).accept(screen);
            screen.findViewById(R.id.create).performClick();
            // Null means the click started nothing, which is what happens when a field check
            // rejects the input; the latest toast goes into the message to show which check
            // stopped it.
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            String name = kind[0] + " " + kind[3];
            assertNotNull(name + ": " + ShadowToast.getTextOfLatestToast(), next);
            assertEquals(name, QrCreatedActivty.class.getName(), next.intent.getComponent().getClassName());
            assertEquals(name, 1000, next.requestCode);

            // The code is rendered solely from what the create screen put into the intent.
            QrCreatedActivty result = Robolectric.buildActivity(QrCreatedActivty.class, next.intent).setup().get();
            Result decoded = decode(result.findViewById(R.id.imageView));
            // Checking ResultParser's type as well as the text shows the payload is well formed
            // for its kind. The tel: row must parse as TEL, while the product digits parse as
            // TEXT.
            assertEquals(name, kind[3], decoded.getText());
            assertEquals(name, kind[4], ResultParser.parseResult(decoded).getType());
        }
    }

    @Test
    public void emptyOrInvalidFieldsShowTheirMessageAndStay() {
        // An empty preference file leaves ClipboardActivity nothing to read, which its "The
        // clipboard is empty" row expects.
        RuntimeEnvironment.getApplication().getSharedPreferences("MYPREFERENCENAME", 0).edit().clear().commit();
        // Each row is {screen, "cat" extra, filler, expected toast}. Rows with partial input pin
        // down the order of checks. WifiCreate with a name but no password reports the password.
        // ContactCreate with both names reports the missing number. The text "ann" gets past the
        // empty-field check and reaches the email format check.
        Object[][] checks = {
                {ClipboardActivity.class, null, fill(), "The clipboard is empty"},
                {WifiCreate.class, null, fill(), "Enter network name"},
                {WifiCreate.class, null, fill(R.id.etFirstName, "Home"), "Enter password"},
                {UrlCreate.class, null, fill(), "Enter URL"},
                {UrlCreate.class, null, fill(R.id.input, "not a url"), "Enter a correct URL"},
                {TextCreate.class, null, fill(), "Enter text"},
                {ContactCreate.class, null, fill(), "Enter first name"},
                {ContactCreate.class, null, fill(R.id.etFirstName, "Ingrid", R.id.etLastName, "Solberg"), "Enter contact number"},
                {PhoneCreate.class, null, fill(), "Enter phone number"},
                {SMSCreate.class, null, fill(), "Enter number"},
                {EmailCreate.class, null, fill(), "Enter email"},
                {EmailCreate.class, null, fill(R.id.etFirstName, "ann", R.id.etLastName, "Hi", R.id.etPhone, "Yo"), "Your Email Id is Invalid"},
                {ProductCreate.class, null, fill(), "Enter product number"},
                {LocationCreate.class, null, fill(), "Enter latitude"},
                {EventCreate.class, null, fill(), "Enter event title"},
                {SocialCreate.class, "Facebook", fill(), "Enter URL"},
                {SocialCreate.class, "Youtube", fill(R.id.etPhone, "https://example.com"), "Enter a valid YouTube URL"},
                {WhatsAppCreate.class, null, fill(), "Enter phone number"},
                {WhatsAppCreate.class, null, whatsApp("12"), "Enter a valid number"},
        };
        for (Object[] check : checks) {
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<? extends Activity>) check[0], (String) check[1]);
            ((Consumer<Activity>) check[2]).accept(screen);
            // Clearing the toasts means a click that shows none yields null and fails, rather than
            // matching a toast from opening or filling.
            ShadowToast.reset();
            screen.findViewById(R.id.create).performClick();
            assertEquals(check[0] + "", check[3], ShadowToast.getTextOfLatestToast());
            assertNull(check[0] + "", shadowOf(screen).getNextStartedActivity());
            assertFalse(screen.isFinishing());
        }
    }

    /**
     * The "cat" extra is added only when the row gives one; the SocialCreate rows supply it. The
     * 100 ms idle runs tasks the screen posted during setup before its fields are filled.
     */
    private static Activity open(Class<? extends Activity> type, String cat) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (cat != null) {
            intent.putExtra("cat", cat);
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** Types each value into the field with the id before it. */
    private static Consumer<Activity> fill(Object... idsAndValues) {
        // Arguments alternate id and text. An odd count throws ArrayIndexOutOfBoundsException when
        // the filler runs, and a non-EditText id throws ClassCastException. With no arguments the
        // filler does nothing, which leaves the screen empty for the validation rows.
        return activity -> {
            for (int i = 0; i < idsAndValues.length; i += 2) {
                ((EditText) activity.findViewById((Integer) idsAndValues[i])).setText((String) idsAndValues[i + 1]);
            }
        };
    }

    /**
     * Fixing the picker to GB makes the expected number deterministic: 7911123456 becomes
     * phone=447911123456.
     */
    private static Consumer<Activity> whatsApp(String number) {
        return activity -> {
            ((CountryCodePicker) activity.findViewById(R.id.ccp)).setCountryForNameCode("GB");
            ((EditText) activity.findViewById(R.id.etPhone)).setText(number);
        };
    }

    /**
     * Idling lets any work the selection posts reach the screen before create is clicked.
     */
    private static void pick(Activity activity, int position) {
        ((Spinner) activity.findViewById(R.id.spinner_type)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Picks January 5 to January 6 of 2030 and 9:05 to 10:30, which the table expects as 5-1-2030,
     * 6-1-2030, 9:5 and 10:30.
     */
    private static void pickEventTimes(Activity activity) {
        pickDate(activity, R.id.tv_start_date, 5);
        pickDate(activity, R.id.tv_end_date, 6);
        pickTime(activity, R.id.tv_start_time, 9, 5);
        pickTime(activity, R.id.tv_end_time, 10, 30);
    }

    /**
     * The tap must leave a DatePickerDialog as the latest dialog. Month 0 is January, since
     * DatePicker months are zero based. The positive button delivers the date to the screen's
     * listener, and idle then runs what that listener posts.
     */
    private static void pickDate(Activity activity, int label, int day) {
        activity.findViewById(label).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2030, 0, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same sequence for a time; the hour is given on the 24-hour clock.
     */
    private static void pickTime(Activity activity, int label, int hour, int minute) {
        activity.findViewById(label).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Decodes the code shown in the view, laid on white as the screen shows it. */
    private static Result decode(ImageView view) throws Exception {
        // The cast requires the result screen to show a BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = shown.getWidth();
        int h = shown.getHeight();
        // Drawing onto white first turns transparent pixels white. Transparent ARGB pixels carry
        // zero RGB, which the luminance source would read as black.
        Bitmap onWhite = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(onWhite);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(shown, 0, 0, null);
        int[] pixels = new int[w * h];
        onWhite.getPixels(pixels, 0, w, 0, 0, w, h);
        // HybridBinarizer thresholds the luminance into black and white. PURE_BARCODE tells
        // QRCodeReader the image holds only an unrotated code, so it locates modules from the
        // code's corners. If no code is read, decode throws NotFoundException and the test fails.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        return new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
    }
}

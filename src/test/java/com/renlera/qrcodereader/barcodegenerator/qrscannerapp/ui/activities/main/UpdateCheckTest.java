/*
 * Robolectric tests of the update prompt that MainActivity shows on start.
 * AppUpdateManagerFactory.offerUpdateForTest decides before launch whether an update is offered.
 * startMain then builds the activity and runs the main looper so the check can answer, and the
 * tests read what was shown through ShadowDialog.getLatestDialog. The offer flag and the AppPrefs
 * fields are static and outlive a test, so reset clears them after each one.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.util.AppPrefs;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity's update check through the Play Core stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @After
    public void reset() {
        AppUpdateManagerFactory.offerUpdateForTest(false);
        AppPrefs.instance = null;
        AppPrefs.prefs = null;
    }

    private static MainActivity startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs main-looper tasks that fall due within the next second, so posted work such as the
        // update check's reply has run before any dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    private static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Gives null when the dialog has no standard message view, so a failed assertion shows
        // null rather than throwing.
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void noUpdateShowsNothing() {
        startMain();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void declinedUpdateShowsUpdateRequiredAndOkChecksAgain() {
        AppUpdateManagerFactory.offerUpdateForTest(true);
        MainActivity main = startMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update required for app to work properly", message(dialog));

        // OK must start a fresh check: assertNotSame proves that a second dialog was built, rather
        // than the first one being left on screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertEquals("Update required for app to work properly", message(again));

        ((AlertDialog) again).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}

/*
 * Robolectric tests that drive NotePadActivity through its fields, buttons and back key, then
 * check toasts, dialogs, the rows of tbl_notepad and the recognizers that ShadowSpeechRecognizer
 * reports. The database and view-model singletons live in static fields, so freshDatabase clears
 * them before each test and closeDatabase closes and clears the database after it. Saves finish on
 * another thread, so storedTitles polls instead of reading once. The dictation tests open a note
 * with the "forvoice" extra, feed a result to the recognizer and leave the note; they then expect
 * no newer recognizer, which shows that the queued restart never ran.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.frags.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import app.notes.db.Note;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.roomdb.AppDataBase;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

/** The note editor on its own: the required fields, the save prompt on back, and dictation's recognizer. */
@RunWith(RobolectricTestRunner.class)
public class NotePadActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() throws Exception {
        // drop the database and the view-model factory (it keeps the first test's Application) that
        // earlier tests left in static fields
        AppDataBase.instance = null;
        // getDeclaredField throws NoSuchFieldException if the lifecycle library renames this
        // private field, and every test here would then fail in setup.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    @After
    public void closeDatabase() {
        // Closes the database the test used before dropping the reference, so the next test opens
        // its own.
        AppDataBase.getDatabase(context).close();
        AppDataBase.instance = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static NotePadActivity open(Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so
        // clicks and back presses work at once.
        return Robolectric.buildActivity(NotePadActivity.class, intent).setup().get();
    }

    private Intent newNote() {
        return new Intent(context, NotePadActivity.class);
    }

    private static void type(NotePadActivity editor, String title, String description) {
        ((EditText) editor.findViewById(R.id.et_title)).setText(title);
        ((EditText) editor.findViewById(R.id.et_desc)).setText(description);
    }

    private List<String> storedTitles() throws InterruptedException {
        List<String> titles = new ArrayList<>();
        // Makes up to 100 tries 20 ms apart, about 2 s in all, and stops at the first read that
        // finds a row; a check that expects no rows therefore always waits the full 2 s.
        for (int i = 0; i < 100 && titles.isEmpty(); i++) {
            Thread.sleep(20); // the write runs on the database executor
            try (Cursor c = AppDataBase.getDatabase(context).query("select title from tbl_notepad", null)) {
                while (c.moveToNext()) titles.add(c.getString(0));
            }
        }
        return titles;
    }

    @Test
    public void titleAndDescriptionAreRequired() throws Exception {
        NotePadActivity editor = open(newNote());
        // A title of only spaces counts as empty, so save shows the title toast and keeps the
        // editor open.
        type(editor, "   ", "two litres");
        editor.findViewById(R.id.save).performClick();
        assertEquals(context.getString(R.string.enter_title_first), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        type(editor, "Milk", " ");
        editor.findViewById(R.id.save).performClick();
        assertEquals(context.getString(R.string.enter_desc_first), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(List.of(), storedTitles());
    }

    @Test
    public void backAsksToSaveOnlyWhenThereIsUnsavedText() throws Exception {
        NotePadActivity blank = open(newNote());
        blank.onBackPressed();
        assertTrue(blank.isFinishing());

        Note stored = new Note();
        // Opened with an unchanged stored note through the "model" extra, back also finishes at
        // once: only edited text brings up the prompt.
        stored.id = 7;
        stored.title = "Milk";
        stored.description = "two litres";
        NotePadActivity unchanged = open(newNote().putExtra("model", stored));
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());

        NotePadActivity editor = open(newNote());
        type(editor, "Bread", "rye");
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.exitsave), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The positive button saves and then finishes, so the "Bread" row appears once the
        // executor's write lands.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertEquals(List.of("Bread"), storedTitles());
    }

    /** Dictates "buy milk" into the description; returns the recognizer that heard it. */
    private static SpeechRecognizer dictate(NotePadActivity editor) {
        // The focused field is the one that receives the dictated text.
        editor.findViewById(R.id.et_desc).requestFocus();
        editor.findViewById(R.id.mic).performClick();
        idle();
        SpeechRecognizer listening = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("buy milk")));
        shadowOf(listening).triggerOnResults(results); // inserts the text and queues a restart in 175 ms
        return listening;
    }

    @Test
    public void closingTheNoteCancelsTheQueuedDictationRestart() {
        ActivityController<NotePadActivity> controller = Robolectric.buildActivity(NotePadActivity.class,
                newNote().putExtra("forvoice", true)).setup();
        NotePadActivity editor = controller.get();
        SpeechRecognizer listening = dictate(editor);
        // The result is inserted with a leading space, even into an empty field.
        assertEquals(" buy milk", ((EditText) editor.findViewById(R.id.et_desc)).getText().toString());

        // Idling after destroy passes the 175 ms delay; the same latest recognizer afterwards
        // shows that no restart created a new one.
        controller.pause().stop().destroy();
        idle();
        assertSame(listening, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void backDuringDictationCancelsTheQueuedRestart() {
        NotePadActivity editor = open(newNote().putExtra("forvoice", true));
        SpeechRecognizer listening = dictate(editor);
        // Back with dictated text opens the save prompt instead of finishing.
        editor.onBackPressed();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the save prompt
        assertSame(listening, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void onlyVoiceNotesLookForTheSpeechRecognizer() throws Exception {
        // A recognition service from an unrelated package is registered, yet the voice note below
        // still reports a missing recognizer, so the activity does not accept just any
        // RecognitionService.
        ComponentName other = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(other);
        shadowOf(context.getPackageManager()).addIntentFilterForService(other, new IntentFilter(RecognitionService.SERVICE_INTERFACE));

        // A plain note shows no dialog, even with only the unrelated service installed.
        open(newNote());
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        open(newNote().putExtra("forvoice", true));
        idle();
        AlertDialog missing = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(missing.isShowing());
        assertEquals(context.getString(R.string.No_Speech_Recognizer_Content),
                ((TextView) missing.findViewById(android.R.id.message)).getText().toString());
    }
}

/*
 * Drives the Notes page and the NotePadActivity editor as a user would. A note is added by tapping
 * a page button, building the editor from the intent MainActivity started, filling it in and
 * saving, then polling until the grid shows the title. openNotesPage resets static database and
 * view-model factory state, builds MainActivity, answers the camera permission request made at
 * start and taps the first bottom-bar item. The page field then holds that fragment's view, and
 * every helper reads the grid from it. Permission prompts are answered by delivering a result to
 * the permission screen the app started.
 */
package app.ui.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.roomdb.AppDataBase;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.MainActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.frags.notepad.NotePadActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/** The Notes page (MainActivity page 0) with its editor, NotePadActivity, driven through their views. */
@RunWith(RobolectricTestRunner.class)
public class NotePadHistoryFragmentTest {

    private MainActivity main;
    private View page;

    @Before
    public void openNotesPage() throws Exception {
        // each test has a fresh database file: drop the database and the view-model factory (which
        // keeps the first test's Application) that earlier tests left in static fields
        AppDataBase.instance = null;
        // sInstance is private, so it is reached by reflection and set to null on the static
        // field, using a null receiver.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        answerPermission(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED); // asked at start
        RecyclerView bottom = main.findViewById(R.id.bottomRecView);
        // Child 0 of the bottom bar opens the Notes page.
        bottom.getChildAt(0).performClick();
        idle();
        page = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NotePadHistoryFragment).findFirst().get().getView();
    }

    /** Answers the system's permission screen that the app opened last. */
    private void answerPermission(String permission, int result) {
        // Takes the permission screen the app started for a result and checks that the first
        // permission it asked for is the expected one.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(permission, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Granted only for a granted answer, so a later permission check agrees with the result
        // delivered below.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(main.getApplication()).grantPermissions(permission);
        // Delivers the answer as the system permission screen would, with the requested names and
        // their results under the platform's request-permissions extras.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        idle();
    }

    @After
    public void closeDatabase() {
        // Closes the database this test used before dropping the handle, so the next test opens a
        // new one.
        AppDataBase.getDatabase(main).close();
        AppDataBase.instance = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 200 tries, each a 25 ms sleep plus one second of looper time; the final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try { Thread.sleep(25); } catch (InterruptedException e) { throw new RuntimeException(e); }
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private RecyclerView grid() {
        return page.findViewById(R.id.recView);
    }

    /** Titles of the rows the grid shows, in order. */
    private List<String> shownTitles() {
        RecyclerView grid = grid();
        // Measuring and laying out at 1080 by 1920 px creates child views for the rows in view;
        // titles are read in child order.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private View row(String title) {
        // Called only for its measure and layout, so the children searched below are current.
        shownTitles();
        RecyclerView grid = grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) return row;
        }
        throw new AssertionError("no row " + title);
    }

    /** Opens the editor the way the page just did, fills it in and taps Save. */
    private void editAndSave(Intent started, String title, String description) {
        assertEquals(NotePadActivity.class.getName(), started.getComponent().getClassName());
        NotePadActivity editor = Robolectric.buildActivity(NotePadActivity.class, started).setup().get();
        ((EditText) editor.findViewById(R.id.et_title)).setText(title);
        ((EditText) editor.findViewById(R.id.et_desc)).setText(description);
        editor.findViewById(R.id.save).performClick();
        assertTrue(editor.isFinishing());
    }

    private void addNote(String title, String description) {
        // The editor's intent is the next started activity after this tap.
        page.findViewById(R.id.btnNotes).performClick();
        idle();
        editAndSave(shadowOf(main).getNextStartedActivity(), title, description);
        // Returns once the grid lists the new title, so the next note is added only after this one
        // shows.
        waitFor(() -> shownTitles().contains(title));
    }

    private static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void addedNotesAreListedOldestFirstWithTheirColour() {
        // Before any note exists the empty-state view is visible.
        waitFor(() -> page.findViewById(R.id.layout_nothing).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.btnNotes).performClick();
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        NotePadActivity editor = Robolectric.buildActivity(NotePadActivity.class, started).setup().get();
        // Opens the colour dialog; the first swatch chosen here should become the saved row's
        // papercolor_1 background.
        editor.findViewById(R.id.colordialog).performClick();
        idle();
        RecyclerView swatches = ShadowDialog.getLatestDialog().findViewById(R.id.rec);
        // measure(0, 0) uses UNSPECIFIED specs in both directions; the 1000 px square layout then
        // creates the first swatch views.
        swatches.measure(0, 0);
        swatches.layout(0, 0, 1000, 1000);
        swatches.getChildAt(0).performClick();
        ((EditText) editor.findViewById(R.id.et_title)).setText("Milk");
        ((EditText) editor.findViewById(R.id.et_desc)).setText("two litres");
        editor.findViewById(R.id.save).performClick();
        waitFor(() -> shownTitles().contains("Milk"));
        addNote("Bread", "rye");

        // Titles appear in the order the notes were added, and the empty-state view is gone.
        assertEquals(List.of("Milk", "Bread"), shownTitles());
        assertEquals(View.GONE, page.findViewById(R.id.layout_nothing).getVisibility());
        View milk = row("Milk");
        assertEquals("two litres", ((TextView) milk.findViewById(R.id.desc)).getText().toString());
        int papercolor1 = main.getColor(R.color.papercolor_1);
        assertEquals(papercolor1, ((android.graphics.drawable.ColorDrawable) milk.findViewById(R.id.bg).getBackground()).getColor());
    }

    @Test
    public void notesKeepTheirOrderAfterTheOtherPages() {
        addNote("Bike repair", "chain");
        addNote("Packing list", "tent");
        addNote("Call plumber", "sink");
        List<String> order = shownTitles();
        RecyclerView bottom = main.findViewById(R.id.bottomRecView);
        // Visits pages 1 to 4 and returns to 0. The page field is then refreshed from the resumed
        // NotePadHistoryFragment before the order is compared.
        for (int item : new int[]{1, 2, 3, 4, 0}) {
            bottom.getChildAt(item).performClick();
            idle();
        }
        page = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NotePadHistoryFragment && f.isResumed()).findFirst().get().getView();
        assertEquals(order, shownTitles());
    }

    @Test
    public void tappedNoteOpensForEditingAndSaveUpdatesIt() {
        addNote("Milk", "two litres");
        row("Milk").performClick();
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        NotePadActivity editor = Robolectric.buildActivity(NotePadActivity.class, started).setup().get();
        assertEquals("Milk", ((EditText) editor.findViewById(R.id.et_title)).getText().toString());
        // An existing note opens with the delete button visible.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.delete).getVisibility());
        ((EditText) editor.findViewById(R.id.et_title)).setText("Oat milk");
        editor.findViewById(R.id.save).performClick();
        // equals rather than contains: the edit replaces the row's title instead of adding a
        // second row.
        waitFor(() -> shownTitles().equals(List.of("Oat milk")));
        assertEquals("two litres", ((TextView) row("Oat milk").findViewById(R.id.desc)).getText().toString());
    }

    @Test
    public void searchFiltersByTitleOrDescription() {
        addNote("Milk", "two litres");
        addNote("Bread", "rye");
        addNote("Call", "ask about MILK price");
        EditText search = page.findViewById(R.id.editText_search);

        // Lower-case "milk" matches "Milk" by title and "ask about MILK price" by description, so
        // matching ignores case and Bread drops out; the cancel icon appears while text is
        // entered.
        search.setText("milk");
        idle();
        assertEquals(List.of("Milk", "Call"), shownTitles());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgCancel).getVisibility());

        // Cancel clears the filter, restores all three notes in order and hides itself again.
        page.findViewById(R.id.imgCancel).performClick();
        idle();
        assertEquals(List.of("Milk", "Bread", "Call"), shownTitles());
        assertEquals(View.GONE, page.findViewById(R.id.imgCancel).getVisibility());
    }

    @Test
    public void editorDeleteRemovesNoteAfterConfirm() {
        addNote("Milk", "two litres");
        row("Milk").performClick();
        idle();
        NotePadActivity editor = Robolectric.buildActivity(NotePadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.delete).performClick();
        confirm(main.getString(R.string.qr_code_alert_message));
        assertTrue(editor.isFinishing());
        waitFor(() -> shownTitles().isEmpty());
    }

    @Test
    public void rowDeleteAndDeleteAllRemoveNotesAfterConfirm() {
        addNote("Milk", "two litres");
        addNote("Bread", "rye");
        addNote("Call", "mum");

        // A long press shows that row's delete icon; after confirming with the single-note
        // message, only Bread is removed.
        row("Bread").performLongClick();
        View delete = row("Bread").findViewById(R.id.imgDeleteAll);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        confirm(main.getString(R.string.qr_code_alert_message));
        waitFor(() -> shownTitles().equals(List.of("Milk", "Call")));

        // A long press on Milk followed by a tap on Call brings up txtDeleteAll, whose
        // confirmation uses the all-notes message.
        row("Milk").performLongClick();
        row("Call").performClick();
        idle();
        TextView deleteAll = page.findViewById(R.id.txtDeleteAll);
        assertEquals(View.VISIBLE, deleteAll.getVisibility());
        deleteAll.performClick();
        confirm(main.getString(R.string.qr_code_alert_all_message));
        waitFor(() -> page.findViewById(R.id.layout_nothing).getVisibility() == View.VISIBLE);
        assertTrue(shownTitles().isEmpty());
    }

    @Test
    public void voiceNotesDeniedShowsPermissionDialog() {
        page.findViewById(R.id.btn_voice_notes).performClick();
        answerPermission(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_DENIED);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction()); // no editor
        // The latest dialog explains the refusal with the audio_denied_2 text.
        Dialog denied = ShadowDialog.getLatestDialog();
        assertTrue(denied.isShowing());
        assertEquals(main.getString(R.string.audio_denied_2), ((TextView) denied.findViewById(R.id.normal)).getText().toString());
    }

    @Test
    public void voiceNoteGrantedOpensEditorWithDictation() {
        page.findViewById(R.id.btn_voice_notes).performClick();
        answerPermission(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
        Intent started = shadowOf(main).getNextStartedActivity();
        NotePadActivity editor = Robolectric.buildActivity(NotePadActivity.class, started).setup().get();
        // Opened from the voice-note button, the editor shows the mic. Each dictation fills the
        // field that has focus: the first goes to the title, the second to the description.
        View mic = editor.findViewById(R.id.mic);
        assertEquals(View.VISIBLE, mic.getVisibility());
        EditText title = editor.findViewById(R.id.et_title);
        title.requestFocus();
        mic.performClick();
        idle();
        dictate("Shopping");
        editor.findViewById(R.id.et_desc).requestFocus();
        dictate("milk and bread");
        editor.findViewById(R.id.save).performClick();
        waitFor(() -> shownTitles().contains("Shopping"));
        assertEquals("milk and bread", ((TextView) row("Shopping").findViewById(R.id.desc)).getText().toString());
    }

    /** The recognizer the mic started hears the words; the screen restarts listening after each result. */
    private static void dictate(String words) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(words)));
        // Hands the results to the latest recognizer's listener, as if the words had been heard.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        idle();
    }
}

/*
 * Exercises the History page through MainActivity with a fresh database for each test. Rows are
 * inserted straight through HistoryDao; the test then taps the bottom bar, the tabs and the rows,
 * and reads back what the RecyclerView lays out. Database writes and list queries finish on other
 * threads, so checks go through showsRows and await, which poll while advancing the main looper
 * one second at a time. shownTab finds the tab fragment currently in frame1 inside the pager's
 * fragment tagged f4. rowField measures and lays out that fragment's list so each row has a child
 * view to read.
 */
package app.ui.fragment.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.history.db.HistoryDao;
import app.history.db.HistoryItem;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.roomdb.AppDataBase;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.MainActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.QrCreatedActivty;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The History page of MainActivity (page 4): its three tabs, a row's detail screen and Clear all. */
@RunWith(RobolectricTestRunner.class)
public class HistoryPageTest {
    private HistoryDao dao;
    /**
     * today and yesterday are fixed when the test instance is created; 86,400,000 ms is 24 hours,
     * so yesterday is the date one day earlier in the same dd-MM-yyyy form.
     */
    private final String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
    private final String yesterday = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
            .format(new Date(System.currentTimeMillis() - 86_400_000L));

    @Before
    public void freshDatabase() {
        AppDataBase.instance = null; // the static handle would keep the previous test's database
        dao = AppDataBase.getDatabase(RuntimeEnvironment.getApplication()).getHistoryDao();
    }

    @Test
    public void tabsListTodayAllAndFavouritesNewestFirst() {
        // Rows are saved oldest first. Each tab lists them newest first, and the Today tab leaves
        // out the row dated yesterday.
        save("first today", today, 0);
        save("yesterday fav", yesterday, 1);
        save("second today", today, 0);
        MainActivity main = openHistoryPage();

        showsRows(main, "second today", "first today");
        assertTrue(rowDates(main).get(0).contains(today));
        HistoryFragment todayTab = shownTab(main);
        assertEquals(3, todayTab.adapter.getItemCount()); // two rows and an ad row
        click(main, R.id.rel_all);
        showsRows(main, "second today", "yesterday fav", "first today");
        assertEquals(3, todayTab.adapter.getItemCount()); // the replaced tab no longer gets lists
        assertTrue(rowDates(main).get(1).contains(yesterday));
        click(main, R.id.rel_fav);
        showsRows(main, "yesterday fav");
        click(main, R.id.rel_today);
        showsRows(main, "second today", "first today");
    }

    @Test
    public void rowOpensItsDetailWhereStarAndDeleteChangeTheTable() {
        // save returns the new row's id, so await can check the table for this exact row.
        int id = save("https://example.org", today, 0);
        save("other", today, 0);
        MainActivity main = openHistoryPage();
        showsRows(main, "other", "https://example.org");

        clickRow(main, "https://example.org");
        // Tapping a row starts QrCreatedActivty for a result with fromHistory set; building that
        // activity from the same intent gives the detail screen.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(QrCreatedActivty.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("fromHistory", false));
        QrCreatedActivty detail = Robolectric.buildActivity(QrCreatedActivty.class, open).setup().get();
        assertEquals("https://example.org", ((TextView) detail.findViewById(R.id.text)).getText().toString());

        detail.findViewById(R.id.iv_fav).performClick();
        // The star toggles isFav in the table. The Favourites tab lists the row while isFav is 1
        // and empties once it is back to 0, without another tab tap.
        await(() -> dao.getById(id).isFav == 1);
        click(main, R.id.rel_fav);
        showsRows(main, "https://example.org");
        detail.findViewById(R.id.iv_fav).performClick();
        await(() -> dao.getById(id).isFav == 0);
        showsRows(main);

        detail.findViewById(R.id.delete).performClick();
        // Delete asks for confirmation first. Only after confirming is the row gone and the detail
        // screen finishing, with deleteRow true in its result intent.
        confirm();
        await(() -> dao.getById(id) == null);
        assertTrue(detail.isFinishing());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("deleteRow", false));
        click(main, R.id.rel_all);
        showsRows(main, "other");
    }

    @Test
    public void clearAllEmptiesTheHistory() {
        int a = save("one", today, 1);
        int b = save("two", yesterday, 0);
        MainActivity main = openHistoryPage();
        click(main, R.id.rel_all);
        showsRows(main, "two", "one");

        // Clear all also asks for confirmation, then removes rows from every date and favourite
        // state.
        click(main, R.id.txtClearAll);
        confirm();
        await(() -> dao.getById(a) == null && dao.getById(b) == null);
        showsRows(main);
        // layout_nothing is found from the list's root view because it lies outside the
        // RecyclerView.
        assertEquals(View.VISIBLE, list(main).getRootView().findViewById(R.id.layout_nothing).getVisibility());
    }

    /**
     * Inserts one row with fixed fields on this thread. It returns max(id) from tbl_qr, which is
     * this row's id when ids grow with each insert. The try-with-resources block closes the
     * cursor.
     */
    private int save(String text, String date, int fav) {
        HistoryItem item = new HistoryItem();
        item.img = R.drawable.hist_text;
        item.txt = text;
        item.date = date;
        item.time = "10:00 AM";
        item.category = "TEXT_TYPE";
        item.heading = "Text";
        item.isFav = fav;
        item.scanOrcreate = "Create";
        dao.insert(item);
        try (android.database.Cursor c = AppDataBase.getDatabase(RuntimeEnvironment.getApplication())
                .query("select max(id) from tbl_qr", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Starts MainActivity and taps the fifth tab of the bottom bar, as a user does. */
    private MainActivity openHistoryPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView bottom = main.findViewById(R.id.bottomRecView);
        bottom.findViewHolderForAdapterPosition(4).itemView.performClick();
        idle();
        return main;
    }

    private static HistoryFragment shownTab(MainActivity main) {
        // ViewPager2's FragmentStateAdapter tags the fragment at position 4 as f4. frame1 holds
        // whichever tab is shown, so after a tab tap this returns the new tab's fragment.
        return (HistoryFragment) main.getSupportFragmentManager().findFragmentByTag("f4").getChildFragmentManager().findFragmentById(R.id.frame1);
    }

    private static RecyclerView list(MainActivity main) {
        return shownTab(main).getView().findViewById(R.id.recView);
    }

    private static void showsRows(MainActivity main, String... texts) {
        // Retries up to 100 times while the shown texts differ. Each retry is an await that is
        // already satisfied, so it makes one pass: a 30 ms sleep and one second of idling. The
        // final assertEquals reports both lists if they still differ.
        for (int i = 0; i < 100 && !shownRows(main).equals(Arrays.asList(texts)); i++) {
            await(() -> true);
        }
        assertEquals(Arrays.asList(texts), shownRows(main));
    }

    /** The texts of the history rows on screen, top to bottom (ad rows left out). */
    private static List<String> shownRows(MainActivity main) {
        return rowField(main, R.id.text);
    }

    private static List<String> rowDates(MainActivity main) {
        return rowField(main, R.id.time);
    }

    private static List<String> rowField(MainActivity main, int id) {
        idle();
        RecyclerView rv = list(main);
        // An explicit measure and layout at 1080 by 4000 px makes the RecyclerView create child
        // views for the rows that fit, which covers these short lists.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // A category child marks a history row; other rows add nothing.
            if (row.findViewById(R.id.category) != null) {
                out.add(((TextView) row.findViewById(id)).getText().toString());
            }
        }
        return out;
    }

    /**
     * Taps the first history row whose text matches. It reads the children without measuring
     * again, so it relies on an earlier showsRows having laid the list out.
     */
    private static void clickRow(MainActivity main, String text) {
        RecyclerView rv = list(main);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView t = row.findViewById(R.id.text);
            if (row.findViewById(R.id.category) != null && t.getText().toString().equals(text)) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void click(MainActivity main, int id) {
        ((ViewGroup) main.getWindow().getDecorView()).findViewById(id).performClick();
        idle();
    }

    private static void confirm() {
        // The latest dialog is the confirmation that the preceding click opened; its positive
        // button confirms.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Database writes and list queries run on background threads; wait for their effect. */
    private static void await(BooleanSupplier done) {
        // Because && binds tighter than ||, the loop runs while done is false for fewer than 100
        // passes, and always runs once. At most that is about 100 passes of 30 ms sleep and one
        // second of looper time each.
        for (int i = 0; i < 100 && !done.getAsBoolean() || i == 0; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}

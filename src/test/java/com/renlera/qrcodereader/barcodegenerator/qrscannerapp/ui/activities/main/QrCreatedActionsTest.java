/*
 * Drives the result screen, QrCreatedActivty, through every action row that the table of cases
 * lists, checking the intent each tap starts. Each case opens the screen one of two ways: from
 * scan extras, or from a history row that open() inserts into the Room database and passes by id.
 * The @Before step resets the database handle, reports a Wi-Fi network and registers apps for the
 * view links, since the screen checks both before it starts an intent. One more test removes the
 * network and expects a toast in place of an intent.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;

import androidx.recyclerview.widget.RecyclerView;

import app.history.db.HistoryItem;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.roomdb.AppDataBase;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/**
 * The action rows of the result screen, per category: each tap starts its intent with the shown item's own data,
 * whether the item comes from a scan (extras) or from a stored history row.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCreatedActionsTest {
    /**
     * Fields are read as day-month-year and hour:minute: the Event case expects a start of 9 May
     * 2024 09:05 and an end of 10 May 2024 10:30 in the default time zone.
     */
    private static final String EVENT = "Event Title: Launch\nStart Date: 9-5-2024\nEnd Date: 10-5-2024\n"
            + "Start Time: 9:5\nEnd Time: 10:30\nDescription: Room 4\n";

    /** { source, category, text (history row or scan "text"), Result1, Result2, Result3, row tapped,
     *    expected action, expected data, expected extra key, expected extra value }. */
    private static final String[][] CASES = {
            {"history", "CONTACT_TYPE", "Ann\nLee\n555123", null, null, null, "0", Intent.ACTION_DIAL, "tel:555123", null, null},
            {"history", "CONTACT_TYPE", "Ann\nLee\n555123", null, null, null, "1", Intent.ACTION_INSERT, null, "name", "Ann Lee"},
            {"history", "ADDRESSBOOK", "Bob Ray\n777\nbob@x.org", null, null, null, "1", Intent.ACTION_INSERT, null, "email", "bob@x.org"},
            {"scan", "ADDRESSBOOK", "Bob Ray\n777", "Bob Ray", "777", null, "0", Intent.ACTION_DIAL, "tel:777", null, null},
            {"history", "SMS_TYPE", "555\nhello", null, null, null, "0", Intent.ACTION_SENDTO, "smsto:555", "sms_body", "hello"},
            {"scan", "SMS", "555\nhi", "555", "hi", null, "0", Intent.ACTION_SENDTO, "smsto:555", "sms_body", "hi"},
            {"history", "EMAIL_TYPE", "a@b.org\nHi\nBody", null, null, null, "0", Intent.ACTION_SENDTO, "mailto:", Intent.EXTRA_SUBJECT, "Hi"},
            {"scan", "EMAIL_ADDRESS", "a@b.org", "a@b.org", "Yo", "Text", "0", Intent.ACTION_SENDTO, "mailto:", Intent.EXTRA_TEXT, "Text"},
            {"history", "Location", "51.5\n-0.12\nLondon", null, null, null, "0", Intent.ACTION_VIEW, "http://maps.google.com/maps?q=51.5,-0.12", null, null},
            {"scan", "GEO", "-33.8568\n151.2153\n ", "-33.8568", "151.2153", "", "0", Intent.ACTION_VIEW, "http://maps.google.com/maps?q=-33.8568,151.2153", null, null},
            {"history", "PHONE", "555987", null, null, null, "0", Intent.ACTION_DIAL, "tel:555987", null, null},
            {"history", "TEXT_TYPE", "hello world", null, null, null, "0", Intent.ACTION_WEB_SEARCH, null, SearchManager.QUERY, "hello world"},
            {"history", "Facebook", "fbpage", null, null, null, "0", Intent.ACTION_WEB_SEARCH, null, SearchManager.QUERY, "fbpage"},
            {"history", "ISBN", "9780201633610", null, null, null, "0", Intent.ACTION_VIEW, "9780201633610", null, null},
            {"history", "Whatsapp", "https://api.whatsapp.com/send?phone=447700900123", null, null, null, "0", Intent.ACTION_VIEW, "https://api.whatsapp.com/send?phone=447700900123", null, null},
            {"history", "Event", EVENT, null, null, null, "0", Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI.toString(), CalendarContract.Events.TITLE, "Launch"},
    };

    /**
     * Runs before each test, so every test begins with a fresh database and a network that reports
     * Wi-Fi.
     */
    @Before
    public void freshDatabaseAndNetwork() {
        AppDataBase.instance = null; // the static handle would keep the previous test's database
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi capabilities on the active network are what make the connectivity check pass; the
        // offline test replaces them with null.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        // Apps that take the links the screen checks with resolveActivity before starting them.
        resolvable(new Intent(Intent.ACTION_VIEW, Uri.parse(CASES[8][8])));
        // Each URI is read from column 8 of a case: index 8 is the history Location case, 9 the
        // scan GEO case, 13 ISBN and 14 Whatsapp.
        resolvable(new Intent(Intent.ACTION_VIEW, Uri.parse(CASES[9][8])));
        resolvable(new Intent(Intent.ACTION_VIEW, Uri.parse(CASES[13][8])));
        // The package is set here because the screen restricts this case to that package, and
        // resolvable() records the same package so that the restricted query matches.
        resolvable(new Intent(Intent.ACTION_VIEW, Uri.parse(CASES[14][8])).setPackage("com.whatsapp"));
    }

    /**
     * All cases share one database in this test, because the handle is reset only once before it;
     * open() copes by reading the newest id.
     */
    @Test
    public void eachActionStartsItsIntentWithTheShownItemsData() {
        for (String[] c : CASES) {
            // The label is the assertion message, for example "history CONTACT_TYPE row 1", so a
            // failure names the case that broke.
            String label = c[0] + " " + c[1] + " row " + c[6];
            QrCreatedActivty screen = Robolectric.buildActivity(QrCreatedActivty.class, open(c)).setup().get();
            idle();
            RecyclerView actions = screen.findViewById(R.id.recView);
            // The holder lookup returns null for a row that is not laid out; the setup and idle
            // steps before it let the list bind its rows first.
            actions.findViewHolderForAdapterPosition(Integer.parseInt(c[6])).itemView.performClick();
            idle();

            Intent started = shadowOf(screen).getNextStartedActivity();
            assertNotNull(label, started);
            if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                started = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertArrayEquals(label, new String[]{"a@b.org"}, started.getStringArrayExtra(Intent.EXTRA_EMAIL));
            }
            assertEquals(label, c[7], started.getAction());
            // A null expected value asserts that the intent has no data, as in the contact insert
            // and web-search cases.
            assertEquals(label, c[8], started.getDataString());
            if (c[9] != null) {
                // The extra is compared as an Object, so a value with the right text but stored as
                // a non-String type also fails.
                assertEquals(label, c[10], started.getExtras().get(c[9]));
            }
            if (c[1].equals("Whatsapp")) {
                assertEquals("com.whatsapp", started.getPackage());
            }
            if (c[1].equals("Event")) {
                assertEquals("Room 4", started.getStringExtra(CalendarContract.Events.DESCRIPTION));
                // Calendar months count from zero, and both sides use that count: Calendar.MAY is
                // 4, and so is cal.get(MONTH) for a May time.
                assertDate(2024, Calendar.MAY, 9, 9, 5, started.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
                assertDate(2024, Calendar.MAY, 10, 10, 30, started.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
            }
        }
    }

    /**
     * The scan GEO case is used because its row opens a map link, which the screen sends only when
     * it has a connection.
     */
    @Test
    public void offlineActionSaysThereIsNoInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null capabilities on the active network make the device look offline.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), null);
        QrCreatedActivty screen = Robolectric.buildActivity(QrCreatedActivty.class, open(CASES[9])).setup().get();
        idle();
        ((RecyclerView) screen.findViewById(R.id.recView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        // The tap must start nothing and must only show the toast text checked below.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    /** The screen as a scan opens it (extras) or as a history row opens it (a stored row's id). */
    private static Intent open(String[] c) {
        // Scan cases pass their data as extras, with heading equal to category and text,
        // textToShow and texttogenerate all set to column 2; history cases pass only a row id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrCreatedActivty.class);
        if (c[0].equals("scan")) {
            return intent.putExtra("fromScan", true).putExtra("category", c[1]).putExtra("heading", c[1])
                    .putExtra("text", c[2]).putExtra("textToShow", c[2]).putExtra("texttogenerate", c[2])
                    .putExtra("Result1", c[3]).putExtra("Result2", c[4]).putExtra("Result3", c[5]);
        }
        HistoryItem item = new HistoryItem();
        item.txt = c[2];
        item.category = c[1];
        item.heading = c[1];
        item.date = "01-01-2024";
        // The date and scanOrcreate values only fill the row; no case checks them.
        item.scanOrcreate = "Create";
        AppDataBase db = AppDataBase.getDatabase(RuntimeEnvironment.getApplication());
        db.getHistoryDao().insert(item);
        // Reading max(id) returns the row just inserted, because earlier cases in the same test
        // left rows in the table; try-with-resources closes the cursor.
        try (android.database.Cursor cursor = db.query("select max(id) from tbl_qr", null)) {
            cursor.moveToFirst();
            return intent.putExtra("fromHistory", true).putExtra("fragNum", 2).putExtra("id", cursor.getInt(0));
        }
    }

    /** Registers an app that takes the intent, as the screens check with resolveActivity before starting it. */
    public static void resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // Intents with no package get a placeholder package, so any resolveActivity lookup on the
        // same action and data finds an app.
        info.activityInfo.packageName = intent.getPackage() != null ? intent.getPackage() : "com.example.viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Both dates are compared as one formatted string, so a failure message shows the whole
     * expected and actual date side by side.
     */
    private static void assertDate(int year, int month, int day, int hour, int minute, long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        assertEquals(year + "-" + month + "-" + day + " " + hour + ":" + minute,
                cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DAY_OF_MONTH)
                        + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE));
    }

    /**
     * Advancing the main looper by one second runs posted work and any delayed tasks due within
     * that second, such as list binding after a click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

/*
 * Robolectric tests of the Create page inside MainActivity. The first taps each tool tile and
 * checks which screen it starts and with what "cat" extra. The second makes a text code, saves it,
 * and checks the stored history row and where MainActivity ends up. openCreatePage switches the
 * pager to page 2 and returns that page's grid, and tapTile finds a tile by its label and returns
 * the start request the tap caused. The test host never runs a started activity, so each screen is
 * built from its intent and its result is handed back by hand.
 */
package app.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.history.db.HistoryItem;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.ClipboardActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.ContactCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.EmailCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.EventCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.LocationCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.PhoneCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.ProductCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.SMSCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.TextCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.UrlCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.WifiCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.social.SocialCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.social.WhatsAppCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.MainActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.QrCreatedActivty;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The Create page: a tool tile opens its screen, and a saved code lands in history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatePageTest {

    @Test
    public void eachToolTileOpensItsScreen() {
        // Each row holds a label resource, the expected activity class and the expected "cat"
        // extra; only the SocialCreate rows carry one, and the rest expect null.
        Object[][] tiles = {
                {R.string.clipboard, ClipboardActivity.class, null}, {R.string.wifi, WifiCreate.class, null},
                {R.string.urll, UrlCreate.class, null}, {R.string.textt, TextCreate.class, null},
                {R.string.contact, ContactCreate.class, null}, {R.string.phone, PhoneCreate.class, null},
                {R.string.smss, SMSCreate.class, null}, {R.string.email, EmailCreate.class, null},
                {R.string.product, ProductCreate.class, null}, {R.string.loc, LocationCreate.class, null},
                {R.string.events, EventCreate.class, null}, {R.string.fb, SocialCreate.class, "Facebook"},
                {R.string.you, SocialCreate.class, "Youtube"}, {R.string.wg, WhatsAppCreate.class, null},
                {R.string.inst, SocialCreate.class, "Instagram"}, {R.string.tw, SocialCreate.class, "Twitter"},
        };
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = openCreatePage(main);
        for (Object[] tile : tiles) {
            // tapTile consumes the start request, so each iteration sees only the activity that
            // its own tile started.
            ShadowActivity.IntentForResult started = tapTile(main, grid, main.getString((Integer) tile[0]));
            // The label is the failure message, so a wrong screen names its tile.
            assertEquals(main.getString((Integer) tile[0]), ((Class<?>) tile[1]).getName(), started.intent.getComponent().getClassName());
            assertEquals(tile[2], started.intent.getStringExtra("cat"));
        }
    }

    @Test
    public void savedCodeIsStoredAsCreateAndHistoryShows() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = openCreatePage(main);
        ShadowActivity.IntentForResult tool = tapTile(main, grid, main.getString(R.string.textt));
        // The tool screen is built from the intent the tile sent, so it gets the same extras.
        Activity screen = Robolectric.buildActivity(TextCreate.class, tool.intent).setup().get();
        ((EditText) screen.findViewById(R.id.input)).setText("Saved words");
        screen.findViewById(R.id.create).performClick();
        // The Create button asks for the result screen with a result, and that request's intent
        // builds it next.
        ShadowActivity.IntentForResult shown = shadowOf(screen).getNextStartedActivityForResult();
        QrCreatedActivty result = Robolectric.buildActivity(QrCreatedActivty.class, shown.intent).setup().get();

        result.findViewById(R.id.save).performClick();
        // Save finishes the result screen at once, but the row may show up later, hence the
        // polling below.
        assertTrue(result.isFinishing());
        List<HistoryItem> rows = new ArrayList<>();
        // The items are observed with an empty filter, so the delivered list is not narrowed.
        main.viewModel.setFilter("");
        main.viewModel.getItems().observeForever(list -> {
            rows.clear();
            rows.addAll(list);
        });
        // Up to 100 rounds of 50 ms, about 5 s, each idling the main looper so LiveData can
        // deliver the new list.
        for (int i = 0; i < 100 && rows.stream().noneMatch(r -> "Saved words".equals(r.txt)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        HistoryItem row = rows.stream().filter(r -> "Saved words".equals(r.txt)).findFirst().orElseThrow(AssertionError::new);
        // The row is marked as created, not scanned, and carries the text tool's category.
        assertEquals("Create", row.scanOrcreate);
        assertEquals("TEXT_TYPE", row.category);

        ShadowActivity saved = shadowOf(result);
        // The result screen's answer goes to the tool screen, which must then finish, and the tool
        // screen's forwarded answer goes to MainActivity.
        shadowOf(screen).receiveResult(shown.intent, saved.getResultCode(), saved.getResultIntent());
        assertTrue(screen.isFinishing());
        ShadowActivity forwarded = shadowOf(screen);
        shadowOf(main).receiveResult(tool.intent, forwarded.getResultCode(), forwarded.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // After that answer, MainActivity is expected to show pager page 4.
        assertEquals(4, ((ViewPager2) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    private static RecyclerView openCreatePage(MainActivity main) {
        ((ViewPager2) main.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // get() throws if no Create page fragment was made.
        CreateMainFragment page = (CreateMainFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CreateMainFragment).findFirst().get();
        return page.getView().findViewById(R.id.recView);
    }

    /** Taps the tile with this label, waits out the click animation, the 2 s dialog and the ad stand-in. */
    private static ShadowActivity.IntentForResult tapTile(MainActivity main, RecyclerView grid, String label) {
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to first so its holder is bound, because
            // findViewHolderForAdapterPosition returns null for rows that are not laid out.
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            // Holders of other types, such as ad rows, are skipped.
            if (holder instanceof CreateMainFragment.CreateAdapter.ItemViewHolder
                    && label.equals(((TextView) holder.itemView.findViewById(R.id.text)).getText().toString())) {
                holder.itemView.performClick();
                // 3 s covers the click animation and the 2 s dialog before the tool starts.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                return shadowOf(main).getNextStartedActivityForResult();
            }
        }
        // Reached only when no row carries the label.
        throw new AssertionError("no tile " + label);
    }
}

/*
 * Boots the app as a launcher would, under Robolectric with native graphics. It resolves the
 * package's launch intent to its activity class and runs that activity. It then advances the main
 * looper ten seconds so the splash can hand off, and checks that MainActivity was started and the
 * splash is finishing. Next it builds MainActivity from that same intent, requires a resumed
 * ScanFragment among its fragments, and draws the decor view into a PNG under target.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.create.ScanFragment;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as a launcher does: the manifest's launcher activity, through the splash, to MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsMainActivityOnScanPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent names the launcher class only as a string, so it is loaded by name and
        // narrowed to Activity for buildActivity; asSubclass throws ClassCastException if the
        // class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Shows: " + launcher.getSimpleName());

        // Robolectric's paused main looper runs no delayed posts until time is advanced. Every
        // delayed step of the splash must fall inside these ten seconds, or getNextStartedActivity
        // returns null and the next line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building from the captured intent reproduces exactly what the splash started, extras
        // included.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs whatever setup posted to the main looper, so the pager's fragments are in place
        // before they are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = main.findViewById(R.id.viewpager);
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ScanFragment && f.isResumed()));
        System.out.println("Shows: MainActivity, page " + pager.getCurrentItem() + " (Scan)");

        View root = main.getWindow().getDecorView();
        // Setup has measured and laid out the decor view, so its size can size the bitmap; a zero
        // width or height would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The relative path resolves against the test's working directory, and that target
        // directory must exist or the stream constructor throws.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}

/*
 * Robolectric tests for the home MainActivity, started through Host.startHome, covering its
 * ticker, memory widget, USB indicator, search box and byte formatting. Fake traffic, memory and
 * process data go into Robolectric shadows before the activity starts. Each test then drives it
 * with focus changes, clicks or broadcasts and advances the main looper with idleFor so that timed
 * work runs. Results are read back from views and shadows.
 */
package com.dalvetro.ridaexleanback.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetro.ridaexleanback.Host;
import com.dalvetro.ridaexleanback.R;
import com.dalvetro.ridaexleanback.util.PackageManagerHelper;
import com.github.lzyzsd.circleprogress.ArcProgress;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit 4 makes a new instance for each test, so every test gets this context and its
     * ActivityManager, whose shadow holds the fake memory and process data.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

    /**
     * Moves the paused main looper's clock forward, running every posted task and animation frame
     * that falls due within the given time.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Uses the package name as both the process name and the only pkgList entry, so a matching
     * test can look for it by package.
     */
    private static ActivityManager.RunningAppProcessInfo process(String packageName) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = packageName;
        process.pkgList = new String[] {packageName};
        return process;
    }

    @Test
    public void everySecondTheTickerShowsTheReceivedBytesAndTheMemoryInUse() throws Exception {
        // A starting total of 1000 is set before launch, so after the first one-second tick the
        // difference is exactly 2,500,000 bytes.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 2000;
        memory.availMem = 500;
        shadowOf(activityManager).setMemoryInfo(memory);
        MainActivity activity = Host.startHome();

        ShadowTrafficStats.setTotalRxBytes(1000 + 2500000);
        idleFor(1000);
        // 2,500,000 bytes in one second, formatted with units of 1000, reads 2.5 MB/s; the memory
        // in use is 2000 − 500 = 1500 of 2000, which is 75 percent.
        assertEquals("2.5 MB/s", ((TextView) activity.findViewById(R.id.tvInternet)).getText().toString());
        assertEquals(75, ((ArcProgress) activity.findViewById(R.id.arcProgress)).getProgress());

        // The total is unchanged since the last tick, so the difference and the rate are both
        // zero.
        idleFor(1000); // nothing more came in
        assertEquals("0 B/s", ((TextView) activity.findViewById(R.id.tvInternet)).getText().toString());
    }

    @Test
    public void theMemoryWidgetShowsFocusAndItsClickFreesMemoryBehindThePreloader() throws Exception {
        // This app's own package is listed too, so the test can show that the click passes it
        // over.
        shadowOf(activityManager).setProcesses(List.of(process("org.example.maps"), process(app.getPackageName())));
        MainActivity activity = Host.startHome();
        View widget = activity.findViewById(R.id.arc_progress);
        View arc = activity.findViewById(R.id.arcProgress);

        widget.requestFocus();
        // getCreatedFromResId shows which drawable resource the arc's current background was built
        // from.
        assertEquals(R.drawable.widget_selected, shadowOf(arc.getBackground()).getCreatedFromResId());
        activity.findViewById(R.id.googleSearchView).requestFocus();
        assertEquals(R.drawable.widget_nt_selected, shadowOf(arc.getBackground()).getCreatedFromResId());

        widget.performClick();
        View preloader = activity.findViewById(R.id.crystalPreloader);
        assertEquals(View.VISIBLE, preloader.getVisibility());
        // The shadow keeps the last package passed to killBackgroundProcesses.
        assertEquals("org.example.maps", shadowOf(activityManager).getBackgroundPackage()); // not this app
        // The preloader must still be shown right after the click and gone once five seconds have
        // run.
        idleFor(5000);
        assertEquals(View.GONE, preloader.getVisibility());
    }

    @Test
    public void mediaBroadcastsShowAndHideTheUsbIndicator() throws Exception {
        MainActivity activity = Host.startHome();
        View usb = activity.findViewById(R.id.ivUsbIndicator);
        Uri stick = Uri.parse("file:///mnt/media_rw/usb");

        // Host.broadcast sends the intent to the activity's registered receivers.
        Host.broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, stick));
        assertEquals(View.VISIBLE, usb.getVisibility());
        Host.broadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, stick));
        assertEquals(View.INVISIBLE, usb.getVisibility());
        Host.broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, stick));
        // An eject that follows a mount must hide the indicator just as an unmount does.
        Host.broadcast(new Intent(Intent.ACTION_MEDIA_EJECT, stick));
        assertEquals(View.INVISIBLE, usb.getVisibility());
    }

    @Test
    public void theSearchBoxZoomsOnFocusAndLaunchesVoiceSearchWhenInstalled() throws Exception {
        MainActivity activity = Host.startHome();
        View search = activity.findViewById(R.id.googleSearchView);
        assertEquals(2, ((ViewGroup) search).getChildCount());

        search.requestFocus();
        // 300 ms lets the zoom-in animation run to its end before the scale is read.
        idleFor(300);
        assertEquals(1.2f, search.getScaleX(), 0.001f);
        assertEquals(1.2f, search.getScaleY(), 0.001f);
        activity.findViewById(R.id.arc_progress).requestFocus();
        idleFor(300);
        assertEquals(1.0f, search.getScaleX(), 0.001f);

        // Nothing answers to GOOGLE_VOICE yet, so the click must start no activity.
        search.performClick(); // not installed: only logged
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName voice = new ComponentName(PackageManagerHelper.GOOGLE_VOICE, "com.google.android.Search");
        // Once registered as a launcher activity, the voice component becomes resolvable and the
        // next click starts it.
        Host.addLauncherActivity(voice);
        search.performClick();
        assertEquals(voice, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void humanReadableByteCountRules() {
        // With SI units the step is 1000, so 999 stays in bytes and 1000 becomes 1.0 KB; with
        // binary units the step is 1024, so 1023 stays in bytes and 1024 becomes 1.0 KiB.
        assertEquals("999 B", MainActivity.humanReadableByteCount(999, true));
        assertEquals("1.0 KB", MainActivity.humanReadableByteCount(1000, true));
        assertEquals("1.0 MB", MainActivity.humanReadableByteCount(1000000, true));
        assertEquals("1023 B", MainActivity.humanReadableByteCount(1023, false));
        assertEquals("1.0 KiB", MainActivity.humanReadableByteCount(1024, false));
    }
}

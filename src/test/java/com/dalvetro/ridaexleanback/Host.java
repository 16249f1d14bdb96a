package com.dalvetro.ridaexleanback;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRowPresenter;

import com.dalvetro.ridaexleanback.ui.MainActivity;
import com.dalvetro.ridaexleanback.ui.MainFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.CmsServer;
import stubs.WeatherServer;

/** What Android, the user and the servers do around the launcher, for the tests and the start. */
public final class Host {
    private Host() {
    }

    /** Creates, starts and resumes the home screen, with a new default EventBus. */
    public static ActivityController<MainActivity> launchHome() throws ReflectiveOperationException {
        // EventBus.getDefault() outlives a test, and so would the last test's subscribers.
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        // A static field, so the receiver is null. getDefault() then builds a fresh bus.
        // Robolectric resets Android state between tests, but not plain static fields.
        defaultBus.set(null, null);
        // setup() runs create, start, postCreate, resume and visible.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs what the lifecycle posted to the main looper, so rows and views exist before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    public static MainActivity startHome() throws ReflectiveOperationException {
        return launchHome().get();
    }

    public static MainFragment mainFragment(MainActivity activity) {
        return (MainFragment) activity.getFragmentManager().findFragmentById(R.id.main_browse_fragment);
    }

    /** The grid of cards of the given row, scrolled to as the remote's D-pad does. */
    public static HorizontalGridView rowGrid(MainActivity activity, int row) {
        // Selecting without smooth scrolling makes the row's view holder exist. A row off screen
        // has none.
        mainFragment(activity).setSelectedPosition(row, false);
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListRowPresenter.ViewHolder)
                mainFragment(activity).getRowsFragment().findRowViewHolderByPosition(row)).getGridView();
    }

    /** The card view (the presenter's, inside its shadow container) at the given position. */
    public static View cardView(BaseGridView grid, int position) {
        return ((ItemBridgeAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(position)).getViewHolder().view;
    }

    /** Clicks the card at the given position of the given row, as the remote's centre key does. */
    public static void clickCard(MainActivity activity, int row, int position) {
        cardView(rowGrid(activity, row), position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the package manager resolve a MAIN / LAUNCHER activity, as an installed app has. */
    public static void addLauncherActivity(ComponentName main) {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    public static void broadcast(Intent intent) {
        // Receivers run on the main looper, so idling delivers the broadcast before this returns.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void connectivityChanged() {
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Runs the main looper while the network answers, until done holds; ten seconds at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Uses the wall clock, not the looper's clock, because the servers answer on their own
        // threads in real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // done is checked after each idle and before the deadline, so a condition met on the
            // last pass still counts.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the launcher did not get there in ten seconds");
            }
            // Each 20 ms gap lets the network threads progress, giving about 500 passes in ten
            // seconds.
            Thread.sleep(20);
        }
    }

    public static CmsServer cms(String dataFolder) throws Exception {
        return new CmsServer(new File(dataFolder));
    }

    public static WeatherServer weather() throws Exception {
        // Paths are relative to the working directory, which is the project root under mvn test.
        return new WeatherServer(new File("stubs/weather/cities.tsv"), new File("stubs/weather.p12"), "stubpass");
    }
}

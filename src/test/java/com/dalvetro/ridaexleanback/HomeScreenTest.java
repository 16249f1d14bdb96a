/*
 * Robolectric tests of the home screen as it first appears. Host.startHome gives a fresh, resumed
 * MainActivity, and the tests then read its views and the first browse row, or click its cards
 * through Host. The first test checks the fixed widgets and that the Apps row holds the preloaded
 * list laid out in two lines. The second checks two cases: a card whose package resolves a
 * launcher activity starts it, and one that does not shows a toast.
 */
package com.dalvetro.ridaexleanback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.widget.TextClock;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.dalvetro.ridaexleanback.model.AppInfo;
import com.dalvetro.ridaexleanback.presenter.CustomListRow;
import com.dalvetro.ridaexleanback.ui.MainActivity;
import com.dalvetro.ridaexleanback.util.AppList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void homeScreenShowsItsWidgetsAndTheAppsRowInTwoLines() throws Exception {
        MainActivity activity = Host.startHome();

        assertEquals(View.GONE, activity.findViewById(R.id.crystalPreloader).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivUsbIndicator).getVisibility());
        assertEquals("hh:mm a", ((TextClock) activity.findViewById(R.id.tcTimeClock)).getFormat12Hour());

        CustomListRow apps = (CustomListRow) Host.mainFragment(activity).getAdapter().get(0);
        assertEquals("Apps", apps.getHeaderItem().getName());
        assertEquals(2, apps.getNumRows());
        // The row's adapter must hold exactly AppList.preLoadedApps, in the same order.
        assertEquals(AppList.preLoadedApps, ((ArrayObjectAdapter) apps.getAdapter()).unmodifiableList());
        // Two lines: the first two cards stand in one column, one above the other.
        View first = Host.rowGrid(activity, 0).findViewHolderForAdapterPosition(0).itemView;
        View second = Host.rowGrid(activity, 0).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(first.getLeft(), second.getLeft());
        // The second card's top lies at or below the first card's bottom, so the two cards stack
        // rather than overlap.
        assertTrue(second.getTop() > first.getBottom() - 1);
    }

    @Test
    public void clickingAnAppStartsItsLaunchIntentAndAMissingAppToasts() throws Exception {
        AppInfo youtube = AppList.preLoadedApps.get(0);
        // Registered with the package manager so that the first preloaded app looks installed when
        // its card is clicked.
        ComponentName launcher = new ComponentName(youtube.getPackageName(), youtube.getPackageName() + ".Main");
        Host.addLauncherActivity(launcher);
        MainActivity activity = Host.startHome();

        Host.clickCard(activity, 0, 0);
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());

        // Position 1 is the second preloaded app, which was never registered, so nothing starts
        // and the toast text is checked instead.
        Host.clickCard(activity, 0, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Application not installed", ShadowToast.getTextOfLatestToast());
    }
}

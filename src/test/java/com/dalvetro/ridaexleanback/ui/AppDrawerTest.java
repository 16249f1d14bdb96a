/*
 * Tests the app drawer that is opened from the home screen. Fake apps are installed into
 * Robolectric's package manager, each with a bold label, a blue icon and a launcher activity. The
 * drawer is reached by clicking the More Apps card, and its fragment's adapter and grid views are
 * read back. The tests cover listing and launching, leaving out this app and Google voice search,
 * a launch that fails, live updates from package broadcasts, and the reveal on first open.
 * Packages are installed before openDrawer so that the drawer's first listing sees them.
 */
package com.dalvetro.ridaexleanback.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.VerticalGridView;

import com.dalvetro.ridaexleanback.Host;
import com.dalvetro.ridaexleanback.R;
import com.dalvetro.ridaexleanback.model.AppInfo;
import com.dalvetro.ridaexleanback.presenter.RidaexCardView;
import com.dalvetro.ridaexleanback.util.PackageManagerHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppDrawerTest {
    private final PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();

    private ComponentName install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        // A styled label, as a label resource with markup gives.
        SpannableString label = new SpannableString(packageName.substring(packageName.lastIndexOf('.') + 1));
        // The bold span covers the whole label. The title test compares against the plain String
        // "music", so the styling must be gone by the time the label reaches the card.
        label.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), 0);
        app.applicationInfo.nonLocalizedLabel = label;
        shadowOf(packageManager).installPackage(app);
        // The blue icon is what the card's badge image is later compared with.
        shadowOf(packageManager).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // Gives the package a launcher activity, whose component the click test expects to be
        // started.
        Host.addLauncherActivity(main);
        return main;
    }

    /**
     * Delivers a system broadcast to the manifest receivers that the package manager resolves for
     * it, as Android does (Robolectric's own delivery ignores a manifest filter's data scheme).
     */
    private void systemBroadcast(String action, String packageName) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        // Only receivers whose manifest filter matches the action and the package: data come back.
        // Each is built through its no-argument constructor, so a receiver class without one would
        // throw here.
        for (ResolveInfo receiver : packageManager.queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(RuntimeEnvironment.getApplication(), intent);
        }
        // Idling runs whatever the receivers queued on the main looper before the test reads the
        // adapter.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drawer the way the user does: the "More Apps" card on the home screen. */
    private AppDrawerActivity openDrawer() throws Exception {
        MainActivity home = Host.startHome();
        // Row 0, position 9 is the More Apps card in the Apps row; the click must start
        // AppDrawerActivity explicitly.
        Host.clickCard(home, 0, 9);
        Intent drawer = shadowOf(home).getNextStartedActivity();
        assertEquals(new ComponentName(home, AppDrawerActivity.class), drawer.getComponent());
        // The intent the home screen started is handed to a real activity build, so the drawer
        // gets exactly what was sent.
        AppDrawerActivity activity = Robolectric.buildActivity(AppDrawerActivity.class, drawer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static AppDrawerFragment fragment(Activity drawer) {
        return (AppDrawerFragment) drawer.getFragmentManager().findFragmentById(R.id.app_drawer_fragment);
    }

    private static List<String> packages(Activity drawer) {
        ObjectAdapter cards = fragment(drawer).getAdapter();
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            // Every card in the drawer is expected to be an AppInfo; any other type fails the
            // cast.
            packages.add(((AppInfo) cards.get(i)).getPackageName());
        }
        return packages;
    }

    private static RidaexCardView card(Activity drawer, int position) {
        VerticalGridView grid = fragment(drawer).getView().findViewById(R.id.browse_grid);
        return (RidaexCardView) Host.cardView(grid, position);
    }

    @Test
    public void moreAppsOpensTheDrawerOfInstalledAppsAndACardLaunchesItsApp() throws Exception {
        ComponentName maps = install("org.example.maps");
        install("org.example.music");

        AppDrawerActivity drawer = openDrawer();
        assertEquals(List.of("org.example.maps", "org.example.music"), packages(drawer));
        RidaexCardView card = card(drawer, 1); // not the focused one
        assertEquals("music", card.getTitleText());
        // The badge shows the app's icon, so it must be visible and hold the blue drawable
        // installed above.
        assertEquals(View.VISIBLE, card.findViewById(R.id.extra_badge).getVisibility());
        assertEquals(Color.BLUE, ((ColorDrawable) card.getBadgeImage()).getColor());
        View infoField = card.findViewById(R.id.info_field);
        // The info field's background is checked by the resource id it was created from; the
        // unselected and selected states use different drawables.
        assertEquals(R.drawable.app_background_default, shadowOf(infoField.getBackground()).getCreatedFromResId());
        card.setSelected(true);
        // setSelected alone must switch the info field to the selected drawable.
        assertEquals(R.drawable.app_background_selected, shadowOf(infoField.getBackground()).getCreatedFromResId());

        card(drawer, 0).performClick();
        // Position 0 is maps, since the order asserted above puts it first.
        assertEquals(maps, shadowOf(drawer).getNextStartedActivity().getComponent());
    }

    @Test
    public void thisAppAndGoogleVoiceSearchAreLeftOut() throws Exception {
        install("org.example.maps");
        install(PackageManagerHelper.GOOGLE_VOICE);
        // This app's own MainActivity is also given a launcher filter, so it would be listed
        // unless the drawer leaves it out.
        Host.addLauncherActivity(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class));

        assertEquals(List.of("org.example.maps"), packages(openDrawer()));
    }

    @Test
    public void aFailingLaunchToasts() throws Exception {
        install("org.example.maps");
        AppDrawerActivity drawer = openDrawer();
        // With no broadcast the maps card stays in the adapter, so the click reaches a launch that
        // cannot resolve and must toast.
        shadowOf(packageManager).removePackage("org.example.maps"); // gone without a broadcast

        card(drawer, 0).performClick();
        assertEquals("Error in launching application", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void packageAddedAndFullyRemovedBroadcastsAddAndDropTheCard() throws Exception {
        install("org.example.maps");
        AppDrawerActivity drawer = openDrawer();

        install("org.example.news");
        // The app is installed first and announced afterwards. The card added by the ADDED
        // broadcast is expected after maps.
        systemBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.news");
        assertEquals(List.of("org.example.maps", "org.example.news"), packages(drawer));

        shadowOf(packageManager).removePackage("org.example.maps");
        // The package is gone before FULLY_REMOVED arrives, and the broadcast alone must drop its
        // card, leaving news.
        systemBroadcast(Intent.ACTION_PACKAGE_FULLY_REMOVED, "org.example.maps");
        assertEquals(List.of("org.example.news"), packages(drawer));
    }

    @Test
    public void theDrawerIsRevealedOnTheFirstOpenOnly() {
        // Only create() runs here, so the root's visibility is read before start and resume.
        ActivityController<AppDrawerActivity> first = Robolectric.buildActivity(AppDrawerActivity.class).create();
        View root = first.get().findViewById(R.id.root_layout);
        assertEquals(View.INVISIBLE, root.getVisibility());
        // Idling after the window is made visible lets the reveal run.
        first.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.getVisibility());

        // Creating with a saved-state Bundle is how a re-created drawer starts. In that case the
        // root must be visible at once, with no reveal.
        AppDrawerActivity again = Robolectric.buildActivity(AppDrawerActivity.class).create(new Bundle()).get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.root_layout).getVisibility());
    }
}

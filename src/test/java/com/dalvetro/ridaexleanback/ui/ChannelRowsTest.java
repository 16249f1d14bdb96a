/*
 * Tests the channel rows that the home screen fetches from a CMS server after a connectivity
 * broadcast. Each test starts the home screen, starts a CMS server on a data folder, and waits for
 * the rows. They cover row and card order and icons, a fetch repeated after a failure, and where a
 * channel click leads: the embed player, the YouTube app, Chrome, any browser, or a toast. Native
 * graphics mode lets the loaded icon be read pixel by pixel.
 */
package com.dalvetro.ridaexleanback.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ObjectAdapter;

import com.dalvetro.crc.EmbedVideoActivity;
import com.dalvetro.ridaexleanback.Host;
import com.dalvetro.ridaexleanback.model.Recommendation;
import com.dalvetro.ridaexleanback.presenter.CustomListRow;
import com.dalvetro.ridaexleanback.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.CmsServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelRowsTest {
    @Rule
    public TemporaryFolder emptyCms = new TemporaryFolder();

    private CmsServer cms;
    private MainActivity activity;

    @Before
    public void startHome() throws Exception {
        activity = Host.startHome();
    }

    @After
    public void stopCms() {
        // Each test assigns cms, since it is stopped here without a check.
        cms.stop();
    }

    private void channelRowsArrive() throws Exception {
        cms = Host.cms("stubs/cms");
        Host.connectivityChanged();
        // Three rows means the Apps row plus the Music and News rows built from stubs/cms.
        Host.idleUntil(() -> Host.mainFragment(activity).getAdapter().size() == 3);
    }

    private static List<String> names(ObjectAdapter cards) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            names.add(((Recommendation) cards.get(i)).channel_name);
        }
        return names;
    }

    @Test
    public void connectivityBroadcastAddsActiveChannelsByCategoryAndPriorityWithTheirIcons() throws Exception {
        channelRowsArrive();

        ObjectAdapter rows = Host.mainFragment(activity).getAdapter();
        CustomListRow music = (CustomListRow) rows.get(1);
        CustomListRow news = (CustomListRow) rows.get(2);
        assertEquals("Music", music.getHeaderItem().getName());
        assertEquals(List.of("Radio Wave", "Music Hits"), names(music.getAdapter()));
        assertEquals("News", news.getHeaderItem().getName());
        assertEquals(List.of("World Report", "Daily News"), names(news.getAdapter()));

        // The first Music card gets radio.png (orange) from the CMS, not the error thumbnail.
        ImageCardView card = (ImageCardView) Host.cardView(Host.rowGrid(activity, 1), 0);
        // The icon arrives asynchronously, so the test waits until the main image becomes a
        // BitmapDrawable.
        Host.idleUntil(() -> card.getMainImage() instanceof BitmapDrawable);
        Bitmap icon = ((BitmapDrawable) card.getMainImage()).getBitmap();
        assertEquals(Color.parseColor("#EF6C00"), icon.getPixel(2, 2));
    }

    @Test
    public void aNonSuccessAnswerIsFetchedAgainOnTheNextBroadcast() throws Exception {
        cms = Host.cms(emptyCms.getRoot().getPath()); // no channels.json: the CMS answers 500
        Host.connectivityChanged();
        MainFragment fragment = Host.mainFragment(activity);
        // The wait ends once contentPulled is false after the failed answer; only the Apps row is
        // then present.
        Host.idleUntil(() -> !fragment.contentPulled);
        assertEquals(1, fragment.getAdapter().size());
        // This server is stopped before channelRowsArrive replaces cms with one that has channels,
        // which the @After method then stops.
        cms.stop();

        channelRowsArrive();
    }

    @Test
    public void channelClicksOpenTheEmbedPlayerYouTubeOrChromeAndACardWithNeitherDoesNothing() throws Exception {
        channelRowsArrive();
        ShadowActivity home = shadowOf(activity);

        Host.clickCard(activity, 1, 0); // Radio Wave: no embed code, no URL
        // getNextStartedActivity gives null when nothing was started, so the click must have
        // started nothing.
        assertNull(home.getNextStartedActivity());

        Host.clickCard(activity, 1, 1); // Music Hits
        Intent youtube = home.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals("vnd.youtube://hits42", youtube.getDataString());

        Host.clickCard(activity, 2, 0); // World Report
        Intent browser = home.getNextStartedActivity();
        assertEquals("http://www.worldreport.example/live", browser.getDataString());
        // Chrome is named as the package here; the next test shows the fallback when it is
        // missing.
        assertEquals("com.android.chrome", browser.getPackage());

        Host.clickCard(activity, 2, 1); // Daily News: embed code
        Intent player = home.getNextStartedActivity();
        assertEquals(new ComponentName(activity, EmbedVideoActivity.class), player.getComponent());
        // The player's intent is fed to a real EmbedVideoActivity so that its WebView content can
        // be checked.
        ViewGroup content = Robolectric.buildActivity(EmbedVideoActivity.class, player).setup().get()
                .findViewById(android.R.id.content);
        // The WebView is the content view's only child, set by setContentView.
        WebView webView = (WebView) content.getChildAt(0);
        String embedCode = "<iframe src=\"https://player.example/news\" width=\"640\" height=\"360\"></iframe>";
        // The loaded HTML must equal the template with the embed code put in place of "@", so the
        // code must have reached the player unchanged.
        assertEquals(Constants.HTML_CONTENT.replace("@", embedCode), shadowOf(webView).getLastLoadData().data);
    }

    @Test
    public void withoutChromeTheUrlOpensInAnyBrowserAndWithNoAppForALinkTheClickToasts() throws Exception {
        channelRowsArrive();
        // With checkActivities on, startActivity throws when no activity resolves the intent, as
        // it does on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Host.clickCard(activity, 1, 1); // Music Hits: no YouTube app
        Host.clickCard(activity, 2, 0); // World Report: no browser
        // Both clicks toast: no app resolves the YouTube link, and neither Chrome nor any other
        // browser is present.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Application not installed", ShadowToast.getTextOfLatestToast());

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        // A plain browser that handles http VIEW intents with CATEGORY_DEFAULT is registered;
        // Chrome is still missing.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, view);

        Host.clickCard(activity, 2, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://www.worldreport.example/live", intent.getDataString());
        // No package on the started intent shows the fallback from Chrome to any browser, and the
        // embed extra is not carried along.
        assertNull(intent.getPackage());
        assertFalse(intent.hasExtra(Constants.IFRAME_EXTRAS));
    }
}

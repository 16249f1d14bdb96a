/*
 * Builds a browse screen with the side headers turned off. onActivityCreated attaches the window
 * background and puts a two-row "Apps" row first in the shared rowsAdapter, then wires up click
 * handling. Channel rows come later, when the internet-state-changed string arrives on the default
 * EventBus while the network is up. fetchChannels then sends an asynchronous request,
 * processResponse groups the active entries by category in sorted order, and addNewRow appends one
 * row per category. The contentPulled flag lets only one fetch start, and the callbacks clear it
 * on failure so a later event can try again. A click on a card launches an installed app, opens
 * the app drawer, plays an embed code or opens a URL.
 */
package com.dalvetro.ridaexleanback.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.app.HeadersFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.core.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.dalvetro.crc.EmbedVideoActivity;
import com.dalvetro.ridaexleanback.R;
import com.dalvetro.ridaexleanback.model.AppInfo;
import com.dalvetro.ridaexleanback.model.Recommendation;
import com.dalvetro.ridaexleanback.network.Api;
import com.dalvetro.ridaexleanback.network.NetworkFactory;
import com.dalvetro.ridaexleanback.presenter.AppCardPresenter;
import com.dalvetro.ridaexleanback.presenter.CustomListRow;
import com.dalvetro.ridaexleanback.presenter.CustomListRowPresenter;
import com.dalvetro.ridaexleanback.presenter.RecommendationCardPresenter;
import com.dalvetro.ridaexleanback.util.AppList;
import com.dalvetro.ridaexleanback.util.BaseActivity;
import com.dalvetro.ridaexleanback.util.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads a grid of cards with videoes to browse.
 */
public class MainFragment extends BrowseFragment {
    private static final String TAG = "MainFragment";

    /**
     * Holds every row on screen: index 0 is the Apps row from loadPreloadedApps, and category rows
     * are appended after it. addNewRow needs it to be non-null, so it is created in
     * onActivityCreated before any fetch can be triggered.
     */
    ArrayObjectAdapter rowsAdapter;

    /**
     * Set to true as a fetch starts. Only an HTTP error or a failed call sets it back to false, so
     * after a successful response later network events neither fetch again nor add duplicate rows.
     */
    boolean contentPulled = false;
    /**
     * Set in setupUIElements and used by the click listener to build launch intents.
     */
    PackageManager mPackageManager;

    private BackgroundManager mBackgroundManager;
    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;

    /**
     * Order matters here: onStart calls setDrawable on mBackgroundManager, so
     * prepareBackgroundManager must run first, and the headers state is set before the adapter is
     * attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        EventBus.getDefault().register(this);

        prepareBackgroundManager();

        setupUIElements();

        workaroundFocus();

        loadPreloadedApps();

        setupEventListeners();
    }

    /**
     * enqueue returns at once, and the callbacks arrive later on the main thread, which Retrofit
     * uses by default on Android.
     */
    public void fetchChannels() {
        Api ridaExApi = NetworkFactory.createNetworkInterface(Api.class);
        Call<List<Recommendation>> call = ridaExApi.channelList();
        call.enqueue(new Callback<List<Recommendation>>() {
            @Override
            public void onResponse(Call<List<Recommendation>> call,
                                   Response<List<Recommendation>> response) {
                // A non-2xx status ignores the body.
                if (response.isSuccessful()) {
                    // assign for display
                    List<Recommendation> recommendations = response.body();
                    processResponse(recommendations);
                } else {
                    contentPulled = false;
                    // Mark it for retry
                }
            }

            @Override
            public void onFailure(Call<List<Recommendation>> call, Throwable t) {
                // Mark it for retry
                contentPulled = false;
            }
        });
    }

    /**
     * A TreeMap keeps the categories in case-sensitive String order, so the rows appear in that
     * order below Apps. For example, entries (News, "1"), (Music, "1"), (News, "0") give a Music
     * row with one card, then a News row with one card.
     */
    private void processResponse(List<Recommendation> recommendations) {
        SortedMap<String, List<Recommendation>> channels = new TreeMap<>();

        // First create channels in the map
        for (Recommendation recommendation : recommendations) {
            // don't show inactive ones
            if (recommendation.channel_status.equals("0")) {
                continue;
            }

            // Each category's list is created the first time that category appears. Entries keep
            // their response order until addNewRow shuffles them.
            if (!channels.containsKey(recommendation.channel_category)) {
                List<Recommendation> channel = new ArrayList<>();
                channels.put(recommendation.channel_category, channel);
            }
            channels.get(recommendation.channel_category).add(recommendation);
        }

        // Now show it on UI
        for (String channelCategory : channels.keySet()) {
            addNewRow(channelCategory, channels.get(channelCategory));
        }
    }

    //workaround for  broken focus
    public void workaroundFocus() {
        if (getView() == null)
            return;

        final View viewToFocus = getActivity().findViewById(R.id.googleSearchView);
        ((BrowseFrameLayout) getView().findViewById(R.id.browse_frame))
                .setOnFocusSearchListener(new BrowseFrameLayout.OnFocusSearchListener() {
                    @Override
                    public View onFocusSearch(View focused, int direction) {
                        if (direction == View.FOCUS_UP) {
                            return viewToFocus;
                        }
                        return null;
                    }
                });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public HeadersFragment onCreateHeadersFragment() {
        return super.onCreateHeadersFragment();
    }

    /**
     * Makes a new rows adapter, which drops any rows shown before. The Apps row gets header id 0
     * and two card rows, filled from AppList.preLoadedApps in list order.
     */
    private void loadPreloadedApps() {
        rowsAdapter = new ArrayObjectAdapter(new CustomListRowPresenter());

        AppCardPresenter cardPresenter = new AppCardPresenter();
        ArrayObjectAdapter appAdapter = new ArrayObjectAdapter(cardPresenter);
        appAdapter.addAll(0, AppList.preLoadedApps);
        HeaderItem header = new HeaderItem(0, "Apps");
        CustomListRow catRow = new CustomListRow(header, appAdapter);
        catRow.setNumRows(2);
        rowsAdapter.add(catRow);

        setAdapter(rowsAdapter);
        // Headers were disabled after the view exists; selecting the first row shows the rows.
        setSelectedPosition(0, false);
    }

    /**
     * Shuffling before a stable sort randomizes only entries with equal priority, while higher
     * priorities still come first. For example, priorities 1, 5, 5 give the two 5s first in random
     * order, then the 1. This call reorders the caller's list in place.
     */
    private void addNewRow(String header, List<Recommendation> list) {

        // scramble them
        Collections.shuffle(list);
        // then sort them based on priority
        Collections.sort(list, new Comparator<Recommendation>() {
                    @Override
                    public int compare(Recommendation lhs, Recommendation rhs) {
                        // Subtracting lhs from rhs gives descending order of channel_priority.
                        return rhs.channel_priority - lhs.channel_priority;
                    }
                }
        );
        RecommendationCardPresenter cardPresenter = new RecommendationCardPresenter();
        ArrayObjectAdapter listAdapter = new ArrayObjectAdapter(cardPresenter);
        listAdapter.addAll(0, list);
        // Every category row uses header id 1; only the Apps row uses 0.
        HeaderItem header1 = new HeaderItem(1, header);
        CustomListRow catRow = new CustomListRow(header1, listAdapter);
        catRow.setNumRows(1);
        rowsAdapter.add(catRow);
        // Make sure items are changed
        rowsAdapter.notifyItemRangeChanged(0, rowsAdapter.size());
    }

    /**
     * Ties the background manager to the activity window. It must run before onStart, which sets
     * the background drawable.
     */
    private void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());
        mDefaultBackground = ContextCompat.getDrawable(getActivity(), R.drawable.default_background);
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start and sets tv_background, not mDefaultBackground.
        mBackgroundManager.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tv_background));
    }

    private void setupUIElements() {
        // Turning the headers off shows only the rows. Headers-off is also why loadPreloadedApps
        // selects row 0.
        setHeadersState(HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(true);

        mPackageManager = getActivity().getPackageManager();
    }

    private void setupEventListeners() {
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**
     * Every String posted on the default bus arrives here, but only the network-changed message,
     * matched case-insensitively, does anything. The host activity must be a BaseActivity for the
     * cast. The flag is set before fetching so a second event that arrives before the response
     * does not start another request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if (message.equalsIgnoreCase(Constants.MESSAGE_INTERNET_STATE_CHANGED)) {
            // on internet state change
            if (!contentPulled && ((BaseActivity) getActivity()).isNetworkAvailable()) {
                contentPulled = true;
                fetchChannels();
            }
        }
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            // Handles app cards: a null package name is ignored, and the MORE_APPS marker opens
            // the app drawer instead of a package.
            if (item instanceof AppInfo) {
                AppInfo app = (AppInfo) item;
                Intent intent;
                if (app.getPackageName() == null) {
                    return;
                } else if (Constants.MORE_APPS.equals(app.getPackageName())) {
                    // a simple gridview of unloaded icons that can be launched
                    intent = new Intent(getActivity(), AppDrawerActivity.class);
                    startActivity(intent);
                } else {
                    // getLaunchIntentForPackage returns null for a package that is missing or has
                    // no launcher entry. Any exception from that case or from starting the
                    // activity shows the toast.
                    try {
                        intent = mPackageManager.getLaunchIntentForPackage(app.getPackageName());
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Application not installed", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            if (item instanceof Recommendation) {
                Recommendation recommendation = (Recommendation) item;
                Intent intent;
                // A non-null embed code other than "0" (any case) takes precedence over
                // channel_url and is passed to the player under IFRAME_EXTRAS.
                if (recommendation.channel_embed_code != null
                        && !recommendation.channel_embed_code.equalsIgnoreCase("0")) {
                    // its a embed code. Launch our own Video player

                    intent = new Intent(getActivity(), EmbedVideoActivity.class);
                    intent.putExtra(Constants.IFRAME_EXTRAS, recommendation.channel_embed_code);
                    startActivity(intent);

                } else if (recommendation.channel_url != null) {
                    // For the one host compared below, only the "v" query parameter is used: a URL
                    // on that host with v=abc123 opens the custom-scheme URI ending in abc123.
                    Uri uri = Uri.parse(recommendation.channel_url);
                    String host = uri.getAuthority();
                    String videoID = uri.getQueryParameter("v");
                    // A URL without an authority, such as a relative path, is ignored.
                    if (host == null) {
                        return;
                    }
                    if (host.equalsIgnoreCase("www.youtube.com")) {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("vnd.youtube://" + videoID));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "Application not installed", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Other hosts open as a view intent in a new task. It first tries the one
                        // browser package named below; if that package is missing, the package is
                        // cleared so the system picks any handler, and a toast shows when none
                        // exists.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse
                                (recommendation.channel_url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // try to get chrome
                        intent.setPackage("com.android.chrome");
                        try {
                            getActivity().startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // chrome not available so just open any app
                            intent.setPackage(null);
                            try {
                                getActivity().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getActivity(), "Application not installed", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    return;
                }
            }
        }
    }

    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
        }
    }
}

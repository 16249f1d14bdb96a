/*
 * Fills a five-column leanback grid with cards for installed apps and keeps it in step with
 * package add and remove events. onCreate registers with EventBus, then builds the presenter and
 * adapter, loads the list through PackageManagerHelper and attaches the BackgroundManager;
 * onDestroy unregisters. PackageMessage events arrive on the main thread and edit the shared
 * adapter in place, while a click on a card starts that package's launch intent.
 */
package com.dalvetro.ridaexleanback.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.core.content.ContextCompat;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dalvetro.ridaexleanback.R;
import com.dalvetro.ridaexleanback.model.AppInfo;
import com.dalvetro.ridaexleanback.model.PackageMessage;
import com.dalvetro.ridaexleanback.presenter.CardPresenter;
import com.dalvetro.ridaexleanback.util.PackageManagerHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppDrawerFragment extends VerticalGridFragment implements OnItemViewSelectedListener, OnItemViewClickedListener {

    private static final int COLUMNS = 5;
    private static final int ZOOM_FACTOR = FocusHighlight.ZOOM_FACTOR_LARGE; //focuszoom default

    private ArrayObjectAdapter mAdapter;
    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    BackgroundManager mBackgroundManager;
    PackageManager mPackageManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mPackageManager = getActivity().getPackageManager();
        showTitle(false);
        setupRowAdapter();
        prepareBackgroundManager();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreate, so the BackgroundManager attached in prepareBackgroundManager
        // exists here; the background is set again on every start.
        mBackgroundManager.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tv_background));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupRowAdapter() {

        // The second argument, false, turns off the focus dimmer, so unfocused cards keep full
        // brightness.
        final VerticalGridPresenter presenter = new VerticalGridPresenter(ZOOM_FACTOR, false);
        presenter.setNumberOfColumns(COLUMNS);

        setOnItemViewSelectedListener(this);
        setOnItemViewClickedListener(this);
        setGridPresenter(presenter);

        final CardPresenter cardPresenter = new CardPresenter();
        mAdapter = new ArrayObjectAdapter(cardPresenter);
        setAdapter(mAdapter);
        // Preparing the entrance transition before the adapter is filled lets
        // startEntranceTransition in fetchAppList play it once the cards are in place.
        prepareEntranceTransition();

        fetchAppList();
    }

    private void fetchAppList() {
        // Clearing first means a repeat call replaces the cards instead of appending duplicates;
        // adding at mAdapter.size() then starts at index 0.
        mAdapter.clear();
        PackageManagerHelper packageManagerHelper = new PackageManagerHelper(getActivity());
        List<AppInfo> list = packageManagerHelper.getAllInstalledApkInfo();
        mAdapter.addAll(mAdapter.size(), list);
        startEntranceTransition();
    }


    private void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());
        mDefaultBackground = ContextCompat.getDrawable(getActivity(), R.drawable.default_background);
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PackageMessage message) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(message.key)) {

            // For an added package the full installed list is fetched again, and only the first
            // matching entry is appended at the end of the grid.
            PackageManagerHelper packageManagerHelper = new PackageManagerHelper(getActivity());
            List<AppInfo> list = packageManagerHelper.getAllInstalledApkInfo();
            for (AppInfo appInfo : list) {
                if (appInfo.getPackageName().equals(message.value.split(":")[1])) {
                    mAdapter.add(appInfo);
                    mAdapter.notifyItemRangeChanged(mAdapter.size() - 1, 1);
                    break;
                }
            }
        }
        if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(message.key)) {
            // For a removal the adapter's own list is searched, the first card with that package
            // name is removed by index, and then every remaining position is rebound.
            List<AppInfo> list = mAdapter.unmodifiableList();
            for (int i=0;i<list.size();i++) {
                AppInfo appInfo = list.get(i);
                if (appInfo.getPackageName().equals(message.value.split(":")[1])) {
                    mAdapter.removeItems(i,1);
                    mAdapter.notifyItemRangeChanged(0, mAdapter.size());
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Items are cast to AppInfo, so the adapter must hold only AppInfo objects.
        AppInfo appInfo = (AppInfo) item;
        if (appInfo.getPackageName() != null) {
            // Any exception from the lookup or the launch ends in a short toast rather than a
            // crash.
            try {
                Intent intent = mPackageManager.getLaunchIntentForPackage(appInfo.getPackageName());
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Error in launching application", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}

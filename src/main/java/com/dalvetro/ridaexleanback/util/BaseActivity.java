/*
 * Base activity for screens that react to connectivity. It reports whether the active network is
 * connected and turns the network-changed message into a call to onInternetChanged, which
 * subclasses override. It also plays a circular reveal on clickView. The subscriber method only
 * gets events once the instance is registered on the EventBus, and this class does not register
 * itself. MainFragment casts its host to this type to call isNetworkAvailable.
 */
package com.dalvetro.ridaexleanback.util;

import android.animation.Animator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewAnimationUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends FragmentActivity {
    protected View clickView;

    /**
     * False when there is no active network or it is not yet connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if (message.equalsIgnoreCase(Constants.MESSAGE_INTERNET_STATE_CHANGED)) {
            // on internet state change
            onInternetChanged(isNetworkAvailable());
        }
    }

    /**
     * Grows from radius 0 at (cx, cy) to the larger of the view's width and height over 1000 ms.
     * For example, a 1920x1080 view reaches radius 1920. Does nothing while clickView is unset.
     */
    public void circularRevealActivity(int cx, int cy) {
        if (clickView == null) {
            return;
        }
        int finalRadius = Math.max(clickView.getWidth(), clickView.getHeight());
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                clickView,
                cx,
                cy,
                0,
                finalRadius
        );
        circularReveal.setDuration(1000);

        // make the view visible and start the animation.
        clickView.setVisibility(View.VISIBLE);
        circularReveal.start();
    }

    protected void onInternetChanged(boolean isNetworkAvailable) {
        // override me
    }
}

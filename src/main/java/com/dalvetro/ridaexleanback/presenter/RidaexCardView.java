/*
 * Extends the leanback image card with two setters that look up the badge and title child views by
 * id on each call and pass the visibility value through unchanged.
 */
package com.dalvetro.ridaexleanback.presenter;

import android.content.Context;

import androidx.leanback.widget.ImageCardView;

import com.dalvetro.ridaexleanback.R;

/**
 * An ImageCardView whose badge and title can be hidden or shown.
 */
public class RidaexCardView extends ImageCardView {

    public RidaexCardView(Context context) {
        super(context);
    }

    public void setBadgeVisibility(int visibility) {
        findViewById(R.id.extra_badge).setVisibility(visibility);
    }

    public void setTitleVisibility(int visibility) {
        findViewById(R.id.title_text).setVisibility(visibility);
    }
}

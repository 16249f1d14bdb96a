/*
 * Makes focusable, banner-only cards for AppInfo items in a Leanback row. onCreateViewHolder loads
 * colors and drawables from the parent's context and wraps a new RidaexCardView in the
 * CustomImageCardViewStyle theme. onBindViewHolder then sets the item's banner resource as the
 * main image and hides the badge and title. Leanback reuses a view holder for other items, so all
 * per-item state is set in bind rather than in create.
 */
package com.dalvetro.ridaexleanback.presenter;

import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Presenter;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetro.ridaexleanback.R;
import com.dalvetro.ridaexleanback.model.AppInfo;

/**
 * A CardPresenter is used to generate Views and bind Objects to them on demand. 
 * It contains an Image CardView
 */
public class AppCardPresenter extends Presenter {
    private static final String TAG = "CardPresenter";

    private static final int CARD_WIDTH = 213;
    private static final int CARD_HEIGHT = 76;
    /**
     * These are static, so every instance shares them; each onCreateViewHolder reloads them from
     * the parent's context and overwrites the previous values.
     */
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    private Drawable mDefaultCardImage;
    private Drawable mBadge;

    private static void updateCardBackgroundColor(RidaexCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");

        sDefaultBackgroundColor =
                ContextCompat.getColor(parent.getContext(), R.color.default_background);
        sSelectedBackgroundColor =
                ContextCompat.getColor(parent.getContext(), R.color.selected_background);
        mDefaultCardImage =
                ContextCompat.getDrawable(parent.getContext(), R.drawable.tv_banner);
        mBadge =
                ContextCompat.getDrawable(parent.getContext(), R.mipmap.ic_launcher);

        // The anonymous subclass routes every selection change through updateCardBackgroundColor
        // before the view's own handling.
        RidaexCardView cardView = new RidaexCardView(new ContextThemeWrapper(parent.getContext(), R.style.CustomImageCardViewStyle)) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Items must be AppInfo, and holders must come from onCreateViewHolder, or these casts
        // throw ClassCastException.
        AppInfo model = (AppInfo) item;
        RidaexCardView cardView = (RidaexCardView) viewHolder.view;

        // Normal display
        cardView.getMainImageView().setImageResource(model.getBanner());
        cardView.setBadgeVisibility(View.GONE);
        cardView.setTitleVisibility(View.GONE);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}

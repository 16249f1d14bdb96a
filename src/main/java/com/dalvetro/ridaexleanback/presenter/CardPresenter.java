/*
 * Makes focusable cards that show an app's name as the title and its icon as the badge over a tile
 * background, with a different info-area background when selected. onCreateViewHolder loads the
 * two background drawables into static fields shared by all instances. It then builds a themed
 * RidaexCardView whose setSelected override repaints the info_field area, and starts the card
 * unselected. onBindViewHolder fills the card from an AppInfo, and onUnbindViewHolder drops the
 * badge image.
 */
package com.dalvetro.ridaexleanback.presenter;

import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Presenter;
import androidx.core.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetro.ridaexleanback.R;
import com.dalvetro.ridaexleanback.model.AppInfo;

/**
 * A CardPresenter is used to generate Views and bind Objects to them on demand. 
 * It contains an Image CardView
 */
public class CardPresenter extends Presenter {
    private static final String TAG = "CardPresenter";

    private static final int CARD_WIDTH = 213;
    private static final int CARD_HEIGHT = 76;
    private static Drawable sSelectedBackgroundColor;
    private static Drawable sDefaultBackgroundColor;
    private Drawable mDefaultCardImage;
    private Drawable mBadge;

    /**
     * Needs a view with id info_field inside the card; if findViewById returns null, the
     * background call throws NullPointerException.
     */
    private static void updateCardBackgroundColor(RidaexCardView view, boolean selected) {
        Drawable color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;
        View layout = view.findViewById(R.id.info_field);
        layout.setBackgroundDrawable(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {

        sDefaultBackgroundColor =
                ContextCompat.getDrawable(parent.getContext(), R.drawable.app_background_default);
        sSelectedBackgroundColor =
                ContextCompat.getDrawable(parent.getContext(), R.drawable.app_background_selected);
        mDefaultCardImage =
                ContextCompat.getDrawable(parent.getContext(), R.drawable.tv_banner);
        mBadge =
                ContextCompat.getDrawable(parent.getContext(), R.mipmap.ic_launcher);

        // Every selection change swaps the info_field background to the selected or default
        // drawable before the view's own handling runs.
        RidaexCardView cardView = new RidaexCardView(new ContextThemeWrapper(parent.getContext(), R.style.CustomImageCardViewStyle)) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // Cards start with the default background because no selection has happened yet.
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        AppInfo model = (AppInfo) item;
        RidaexCardView cardView = (RidaexCardView) viewHolder.view;

        cardView.setTitleText(model.getName());
        cardView.setBadgeVisibility(View.VISIBLE);
        cardView.setTitleVisibility(View.VISIBLE);

        // With a null iconDrawable neither image is set, so a reused card keeps whatever main
        // image an earlier bind left. Its badge stays as cleared by onUnbindViewHolder.
        if (model.iconDrawable != null){
            //set icons of the apps
            cardView.setBadgeImage(model.iconDrawable);
            cardView.getMainImageView().setImageResource(R.drawable.tile_background);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        RidaexCardView cardView = (RidaexCardView) viewHolder.view;
        // Remove references to images so that the garbage collector can free up memory
        cardView.setBadgeImage(null);
    }
}

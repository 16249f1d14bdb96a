/*
 * Makes focusable channel cards for Recommendation items: a 120 by 120 icon fetched with Glide
 * over a white background, with the channel name as the title and the content text hidden. The
 * image loads asynchronously after bind. onUnbindViewHolder blanks it so a reused card starts
 * empty.
 */
package com.dalvetro.ridaexleanback.presenter;

import android.graphics.Color;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dalvetro.ridaexleanback.R;
import com.dalvetro.ridaexleanback.model.Recommendation;

/**
 * A CardPresenter is used to generate Views and bind Objects to them on demand.
 * It contains an Image CardView
 */
public class RecommendationCardPresenter extends Presenter {
    private static final String TAG = "CardPresenter";

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView cardView = new ImageCardView(new ContextThemeWrapper(parent.getContext(), R.style.CustomImageCardViewStyle)) {
            @Override
            public void setSelected(boolean selected) {

                super.setSelected(selected);
            }
        };

        // Hidden once at creation; nothing in bind shows it again.
        View contentText = cardView.findViewById(R.id.content_text);
        contentText.setVisibility(View.GONE);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        Recommendation model = (Recommendation) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setMainImageDimensions(120, 120);
        cardView.setTitleText(model.channel_name);
        // channel_icon is appended to a fixed host prefix, so it must be a relative path; a null
        // value becomes the text "null" in the URL. Failed loads show error_thumbnail.
        Glide.with(viewHolder.view.getContext())
                .load("http://www.media-portal.example/"+model.channel_icon)
                .error(R.drawable.error_thumbnail)
                .into(cardView.getMainImageView());
        cardView.getMainImageView().setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Remove references to images so that the garbage collector can free up memory
        cardView.setBadgeImage(null);
        // A transparent color resource replaces the loaded icon, dropping the image reference
        // until the next bind loads another.
        cardView.getMainImageView().setImageResource(android.R.color.transparent);
    }
}

/*
 * A focusable container that draws a logo at its start edge and a search icon at its end edge, and
 * grows to 1.2 times its size while focused. Every constructor runs init to add the two icons,
 * touches pull focus to the view, and onFocusChanged runs the scale animation in each direction.
 */
package com.dalvetro.ridaexleanback.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvetro.ridaexleanback.R;

public class GoogleSearchView extends RelativeLayout {

    ImageView googleLogo;
    ImageView searchIcon;

    public GoogleSearchView(Context context) {
        super(context);
        init(context);
    }

    public GoogleSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoogleSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public GoogleSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Being focusable in touch mode as well lets a touch give the view focus and trigger the
        // same zoom as remote navigation.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        googleLogo = new ImageView(context);
        searchIcon = new ImageView(context);
        googleLogo.setImageResource(R.drawable.google_icon);
        searchIcon.setImageResource(R.drawable.ic_search_24dp);
        // Sizes are in raw pixels, 20 by 20; no density conversion is applied.
        LayoutParams googleParams = new LayoutParams(20, 20);
        googleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        googleParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        googleLogo.setLayoutParams(googleParams);
        LayoutParams searchParams = new LayoutParams(20, 20);
        searchParams.addRule(RelativeLayout.CENTER_VERTICAL);
        searchParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        searchIcon.setLayoutParams(searchParams);
        addView(googleLogo);
        addView(searchIcon);

    }

    private final int HEIGHT =32;
    private final int WIDTH_MIN = 250;
    private final int WIDTH_LARGE = 250;

    ObjectAnimator mScaleAnimator;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Focus is requested before normal touch handling, so the first tap both focuses the view
        // and is still passed to the parent class.
        if (!isFocused()) {
            this.requestFocus();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(gainFocus){
            // Each animator has only an end value, so it starts from the current scale; a focus
            // change mid-animation continues from wherever the view is.
            ObjectAnimator oaX = ObjectAnimator.ofFloat(this, "scaleX", 1.2f);
            ObjectAnimator oaY = ObjectAnimator.ofFloat(this, "scaleY", 1.2f);
            oaX.setDuration(200);
            oaY.setDuration(200);
            AnimatorSet animatorSet = new AnimatorSet();
            // Playing both axes together over 200 ms keeps the scale uniform.
            animatorSet.play(oaX).with(oaY);
            animatorSet.start();
        }
        else {
            ObjectAnimator oaX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f);
            ObjectAnimator oaY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f);
            oaX.setDuration(200);
            oaY.setDuration(200);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(oaX).with(oaY);
            animatorSet.start();
        }
    }
}

/*
 * Shows the app drawer screen, styling the brand text with a bundled font and, on a fresh launch,
 * keeping the root layout hidden until its first layout pass so circularRevealActivity can grow it
 * from the centre.
 */
package com.dalvetro.ridaexleanback.ui;

import android.animation.Animator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetro.ridaexleanback.R;
import com.dalvetro.ridaexleanback.util.BaseActivity;

public class AppDrawerActivity extends BaseActivity {
    RelativeLayout rootLayout;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_drawer);

        rootLayout = findViewById(R.id.root_layout);

        TextView tvBrand = findViewById(R.id.tvBrand);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/TESLA.ttf");
        tvBrand.setTypeface(typeface);

        // The reveal runs on the first open only, once the layout has its size.
        if (savedInstanceState == null) {
            rootLayout.setVisibility(View.INVISIBLE);
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes the reveal run once, even though global
                    // layout fires again on later layout changes.
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    circularRevealActivity();
                }
            });
        }
    }

    private void circularRevealActivity() {

        // The reveal uses the centre of the view and a radius equal to its longer side; for
        // 1920x1080 that gives (960, 540) and 1920, which exceeds the half-diagonal of about 1101,
        // so the circle reaches every corner.
        int cx = rootLayout.getWidth() / 2;
        int cy = rootLayout.getHeight() / 2;
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());

        // create the animator for this view (the start radius is zero)
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                rootLayout,
                cx,
                cy,
                0,
                finalRadius);
        circularReveal.setDuration(1000);
        // Made visible just before start, so the first frame shows only the zero-radius circle.
        rootLayout.setVisibility(View.VISIBLE);
        circularReveal.start();
    }
}

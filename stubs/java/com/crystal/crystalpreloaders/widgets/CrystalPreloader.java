package com.crystal.crystalpreloaders.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the crystalpreloaders library, which no registry here serves: a plain spinning
 * loading indicator, built from a layout.
 */
public class CrystalPreloader extends ProgressBar {
    public CrystalPreloader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

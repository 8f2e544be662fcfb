// Stand-in for AnimateHorizontalProgressBar (daasuu): a horizontal ProgressBar; setProgress(int, true)
// animates the bar to the new progress.
package com.daasuu.ahp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AnimateHorizontalProgressBar extends ProgressBar {
    public AnimateHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public AnimateHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}

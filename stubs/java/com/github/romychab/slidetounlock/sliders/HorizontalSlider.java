// Stand-in for Slide-to-unlock (HorizontalSlider): the handle slides left to right across the layout,
// and the slide is done when it reaches the right end.
package com.github.romychab.slidetounlock.sliders;

import android.view.View;

import com.github.romychab.slidetounlock.SlideLayout;

public class HorizontalSlider implements ISlider {
    @Override
    public float getPercentage(SlideLayout layout, View handle, float dx, float dy) {
        float track = layout.getWidth() - layout.getPaddingLeft() - layout.getPaddingRight() - handle.getWidth();
        return track <= 0 ? 1f : Math.max(0f, Math.min(1f, dx / track));
    }

    @Override
    public boolean isDone(float percentage) {
        return percentage >= 1f;
    }
}

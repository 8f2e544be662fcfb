// Stand-in for Slide-to-unlock (ISlider): how far a drag has taken the handle, and when that is done.
package com.github.romychab.slidetounlock.sliders;

import android.view.View;

import com.github.romychab.slidetounlock.SlideLayout;

public interface ISlider {
    /** 0 at the start of the track, 1 at its end, for a drag of dx, dy pixels. */
    float getPercentage(SlideLayout layout, View handle, float dx, float dy);

    boolean isDone(float percentage);
}

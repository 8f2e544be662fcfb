// Stand-in for Slide-to-unlock (ISlideChangeListener): follows a slide from start to finish.
package com.github.romychab.slidetounlock;

public interface ISlideChangeListener {
    void onSlideStart(SlideLayout layout);

    void onSlideChanged(SlideLayout layout, float percentage);

    void onSlideFinished(SlideLayout layout, boolean done);
}

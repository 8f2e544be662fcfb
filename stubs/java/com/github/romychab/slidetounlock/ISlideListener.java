// Stand-in for Slide-to-unlock (ISlideListener): told when a slide ends, done when the handle
// reached the end of the track.
package com.github.romychab.slidetounlock;

public interface ISlideListener {
    void onSlideDone(SlideLayout layout, boolean done);
}

// Stand-in for Slide-to-unlock (IRenderer): shows the handle at a point of the slide.
package com.github.romychab.slidetounlock.renderers;

import android.view.View;

import com.github.romychab.slidetounlock.SlideLayout;

public interface IRenderer {
    void render(SlideLayout layout, View handle, float percentage);
}

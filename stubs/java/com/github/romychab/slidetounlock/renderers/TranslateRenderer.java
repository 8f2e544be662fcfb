// Stand-in for Slide-to-unlock (TranslateRenderer): moves the handle along the layout's width.
package com.github.romychab.slidetounlock.renderers;

import android.view.View;

import com.github.romychab.slidetounlock.SlideLayout;

public class TranslateRenderer implements IRenderer {
    @Override
    public void render(SlideLayout layout, View handle, float percentage) {
        float track = layout.getWidth() - layout.getPaddingLeft() - layout.getPaddingRight() - handle.getWidth();
        handle.setTranslationX(percentage * track);
    }
}

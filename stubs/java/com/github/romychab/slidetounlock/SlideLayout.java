// Stand-in for Slide-to-unlock (SlideLayout): a FrameLayout whose first child is the handle. A drag
// that starts on the handle moves it (through the slider and renderer) and reports the slide to the
// listeners; a slide not done springs back. Once done, touches are ignored until reset(), unless
// events after finishing are allowed.
package com.github.romychab.slidetounlock;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.github.romychab.slidetounlock.renderers.IRenderer;
import com.github.romychab.slidetounlock.renderers.TranslateRenderer;
import com.github.romychab.slidetounlock.sliders.HorizontalSlider;
import com.github.romychab.slidetounlock.sliders.ISlider;

import java.util.ArrayList;
import java.util.List;

public class SlideLayout extends FrameLayout {
    private final List<ISlideListener> slideListeners = new ArrayList<>();
    private final List<ISlideChangeListener> changeListeners = new ArrayList<>();
    private IRenderer renderer = new TranslateRenderer();
    private ISlider slider = new HorizontalSlider();
    private boolean allowEventsAfterFinishing;
    private boolean finished;
    private boolean sliding;
    private float downX;
    private float downY;

    public SlideLayout(Context context) {
        super(context);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(IRenderer renderer) {
        this.renderer = renderer;
    }

    public void setSlider(ISlider slider) {
        this.slider = slider;
    }

    public void addSlideListener(ISlideListener listener) {
        slideListeners.add(listener);
    }

    public void addSlideChangeListener(ISlideChangeListener listener) {
        changeListeners.add(listener);
    }

    public void setAllowEventsAfterFinishing(boolean allow) {
        allowEventsAfterFinishing = allow;
    }

    /** Puts the handle back at the start. */
    public void reset() {
        finished = false;
        sliding = false;
        if (getChildCount() > 0) {
            renderer.render(this, getChildAt(0), 0f);
        }
    }

    private boolean onHandle(MotionEvent event) {
        if (getChildCount() == 0 || (finished && !allowEventsAfterFinishing)) {
            return false;
        }
        Rect hit = new Rect();
        getChildAt(0).getHitRect(hit);
        return hit.contains((int) event.getX(), (int) event.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_DOWN && onHandle(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!onHandle(event)) {
                    return false;
                }
                sliding = true;
                downX = event.getX();
                downY = event.getY();
                for (ISlideChangeListener listener : changeListeners) {
                    listener.onSlideStart(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (sliding) {
                    slideTo(slider.getPercentage(this, getChildAt(0), event.getX() - downX, event.getY() - downY));
                }
                return sliding;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!sliding) {
                    return false;
                }
                sliding = false;
                boolean done = event.getActionMasked() == MotionEvent.ACTION_UP
                        && slider.isDone(slider.getPercentage(this, getChildAt(0), event.getX() - downX, event.getY() - downY));
                finished = done;
                if (!done) {
                    slideTo(0f);
                }
                for (ISlideChangeListener listener : changeListeners) {
                    listener.onSlideFinished(this, done);
                }
                for (ISlideListener listener : slideListeners) {
                    listener.onSlideDone(this, done);
                }
                return true;
            default:
                return sliding;
        }
    }

    private void slideTo(float percentage) {
        renderer.render(this, getChildAt(0), percentage);
        for (ISlideChangeListener listener : changeListeners) {
            listener.onSlideChanged(this, percentage);
        }
    }
}

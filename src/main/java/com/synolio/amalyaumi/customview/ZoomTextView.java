/*
 * Lets a pinch gesture scale the text of a TextView. The constructor records the starting size in
 * pixels and attaches a ScaleGestureDetector. Every touch event is fed to the detector, and each
 * scale step multiplies the running zoom, clamps it and sets the new pixel size.
 */
package com.synolio.amalyaumi.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.TextView;

/**
 * TextView whose text grows and shrinks with a two-finger pinch, between its own starting size and
 * that size times the zoom limit.
 */
public class ZoomTextView extends TextView {
    private final ScaleGestureDetector scaleDetector;
    private final float baseSize;
    private float zoom = 1f;
    private float zoomLimit = 3f;

    public ZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseSize = getTextSize();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to the range 1 to zoomLimit. For example, zoom 2.5 with factor 1.5 gives
                // 3.75, stored as 3 under the default limit; a lowered limit takes effect at the
                // next scale step.
                zoom = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), zoomLimit));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * zoom);
                return true;
            }
        });
    }

    public void setZoomLimit(float zoomLimit) {
        this.zoomLimit = zoomLimit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Two fingers belong to the pinch, not to the scrolling parent.
        if (event.getPointerCount() > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        // Returning true even when the TextView itself would not consume the event keeps the later
        // events of the gesture coming here.
        return true;
    }
}

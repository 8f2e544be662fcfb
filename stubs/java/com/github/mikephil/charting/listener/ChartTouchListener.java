// Stand-in for MPAndroidChart (ChartTouchListener): names the touch gestures a chart reports.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {
    public enum ChartGesture {
        /**
         * The real enum also has X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, DOUBLE_TAP, LONG_PRESS and
         * FLING.
         */
        NONE, DRAG, SINGLE_TAP
    }
}

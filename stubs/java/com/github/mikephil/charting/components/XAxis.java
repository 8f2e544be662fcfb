// Stand-in for MPAndroidChart (XAxis): the horizontal axis, drawn at the bottom of the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /** The labels are drawn at the bottom, the one position the code uses. */
    public void setPosition(XAxisPosition position) {
    }

    /**
     * The real axis defaults to TOP, and its enum also has TOP_INSIDE, BOTH_SIDED and
     * BOTTOM_INSIDE.
     */
    public enum XAxisPosition {
        BOTTOM
    }
}

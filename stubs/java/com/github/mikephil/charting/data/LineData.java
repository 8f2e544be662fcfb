// Stand-in for MPAndroidChart (LineData): the data sets of a line chart and the bounds of their points.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (LineDataSet set : dataSets) {
            count += set.getValues().size();
        }
        return count;
    }

    public float getXMin() {
        return bound(true, true);
    }

    public float getXMax() {
        return bound(true, false);
    }

    public float getYMin() {
        return bound(false, true);
    }

    public float getYMax() {
        return bound(false, false);
    }

    /**
     * Bounds are scanned again on every call here, while the library's ChartData caches them and
     * recomputes them in notifyDataChanged.
     */
    private float bound(boolean x, boolean min) {
        float bound = min ? Float.MAX_VALUE : -Float.MAX_VALUE;
        for (LineDataSet set : dataSets) {
            for (Entry e : set.getValues()) {
                float v = x ? e.getX() : e.getY();
                bound = min ? Math.min(bound, v) : Math.max(bound, v);
            }
        }
        return bound;
    }
}

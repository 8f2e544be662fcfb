// Stand-in for MPAndroidChart (LineChart): a View that draws the lines of its LineData with the x-axis
// labels, grid and axis line, the y-axis labels and the legend as set, over the visible x window
// (at most setVisibleXRangeMaximum wide, its left edge set by moveViewToX and by dragging).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.util.List;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private LineData data;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float viewLeftX = Float.NaN;
    private OnChartGestureListener gestureListener;
    private ChartGesture gesture = ChartGesture.NONE;
    private float downX;
    private float lastX;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /** The stand-in draws no description text; the code only sets none. */
    public void setDescription(Description description) {
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** Puts the window's left edge at xValue, as far as the data reaches. */
    public void moveViewToX(float xValue) {
        viewLeftX = xValue;
        invalidate();
    }

    /** Shows all the data again: no range limit, no scrolling. */
    public void fitScreen() {
        visibleXRangeMaximum = Float.MAX_VALUE;
        viewLeftX = Float.NaN;
        invalidate();
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    /** The visible x window: {left, right}. */
    private float[] window() {
        float min = data.getXMin();
        float max = data.getXMax();
        float range = Math.min(max - min, visibleXRangeMaximum);
        float left = Float.isNaN(viewLeftX) ? min : viewLeftX;
        left = Math.max(min, Math.min(left, max - range));
        return new float[] {left, left + range};
    }

    private String label(AxisBase axis, float value) {
        return axis.getValueFormatter().getFormattedValue(value, axis);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float text = paint.getTextSize();
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText("No chart data available.", getPaddingLeft() + text, getHeight() / 2f, paint);
            return;
        }
        float[] x = window();
        if (x[1] == x[0]) {
            // one x value: the axis spans one unit either side, as the real chart's does
            float unit = Math.max(1f, Math.ulp(x[0]));
            x[0] -= unit;
            x[1] += unit;
        }
        float yMin = data.getYMin();
        float yMax = data.getYMax();
        if (yMax == yMin) {
            yMin -= 1;
            yMax += 1;
        }
        float space = (yMax - yMin) * 0.1f;
        yMin -= space;
        yMax += space;

        float leftWidth = showsLabels(axisLeft) ? paint.measureText(label(axisLeft, yMax)) + text : text;
        float rightWidth = showsLabels(axisRight) ? paint.measureText(label(axisRight, yMax)) + text : text;
        float bottom = getHeight() - getPaddingBottom() - text
                - (showsLabels(xAxis) ? 2 * text : 0) - (legend.isEnabled() ? 2 * text : 0);
        content.set(getPaddingLeft() + leftWidth, getPaddingTop() + text,
                getWidth() - getPaddingRight() - rightWidth, bottom);
        float xSpan = x[1] - x[0];

        // x axis: labels and grid lines, then the axis line
        if (xAxis.isEnabled()) {
            int count = xAxis.getLabelCount();
            // The step is the span divided as it stands, while the real axis rounds its interval
            // to a significant value, so its labels can fall at other x values.
            float step = xAxis.isForceLabelsEnabled() ? xSpan / (count - 1) : xSpan / count;
            if (xAxis.isGranularityEnabled()) {
                step = Math.max(step, xAxis.getGranularity());
            }
            float first = xAxis.isForceLabelsEnabled() ? x[0] : (float) Math.ceil(x[0] / step) * step;
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < count && first + i * step <= x[1] + step * 1e-3f; i++) {
                float value = first + i * step;
                float px = content.left + (value - x[0]) / xSpan * content.width();
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.GRAY);
                    canvas.drawLine(px, content.top, px, content.bottom, paint);
                }
                if (xAxis.isDrawLabelsEnabled()) {
                    paint.setColor(xAxis.getTextColor());
                    canvas.drawText(label(xAxis, value), px, content.bottom + 1.5f * text, paint);
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            }
        }
        drawYAxis(canvas, axisLeft, yMin, yMax, content.left, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, yMin, yMax, content.right, Paint.Align.LEFT);

        // the lines, each point a small circle
        canvas.save();
        canvas.clipRect(content.left - text, content.top - text, content.right + text, content.bottom + text);
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> values = set.getValues();
            float lastPx = 0;
            float lastPy = 0;
            for (int i = 0; i < values.size(); i++) {
                float px = content.left + (values.get(i).getX() - x[0]) / xSpan * content.width();
                float py = content.bottom - (values.get(i).getY() - yMin) / (yMax - yMin) * content.height();
                if (i > 0) {
                    paint.setColor(set.getColor());
                    canvas.drawLine(lastPx, lastPy, px, py, paint);
                }
                paint.setColor(set.getCircleColor(i));
                canvas.drawCircle(px, py, text / 3, paint);
                lastPx = px;
                lastPy = py;
            }
        }
        canvas.restore();

        if (legend.isEnabled()) {
            float lx = content.left;
            float ly = getHeight() - getPaddingBottom() - text;
            paint.setTextAlign(Paint.Align.LEFT);
            for (LineDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor());
                canvas.drawRect(lx, ly - text * 0.8f, lx + text * 0.8f, ly, paint);
                paint.setColor(legend.getTextColor());
                canvas.drawText(set.getLabel(), lx + text, ly, paint);
                lx += 2 * text + paint.measureText(set.getLabel());
            }
        }
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float yMin, float yMax, float px, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        int count = axis.getLabelCount();
        float text = paint.getTextSize();
        paint.setTextAlign(align);
        // Labels here always run evenly from edge to edge, as forced labels would, while the real
        // axis without force rounds its step and starts at a multiple of it.
        for (int i = 0; i < count; i++) {
            float value = yMin + (yMax - yMin) * i / (count - 1);
            float py = content.bottom - content.height() * i / (count - 1);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setColor(axis.getTextColor());
                canvas.drawText(label(axis, value), align == Paint.Align.RIGHT ? px - text / 2 : px + text / 2,
                        py + text / 3, paint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(px, content.top, px, content.bottom, paint);
        }
    }

    /** A drag scrolls the window (onChartTranslate); a touch without one is a single tap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || data.getEntryCount() == 0) {
            return super.onTouchEvent(event);
        }
        // Only drag and single tap are recognized here, while the real chart also zooms on pinch
        // and double tap and reports onChartScale, onChartDoubleTapped, onChartLongPressed and
        // onChartFling, which this stub never calls.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                gesture = ChartGesture.NONE;
                if (gestureListener != null) {
                    // NONE is always passed here, whereas the real chart passes the gesture of the
                    // previous touch.
                    gestureListener.onChartGestureStart(event, gesture);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dX = event.getX() - lastX;
                lastX = event.getX();
                if (gesture == ChartGesture.DRAG || Math.abs(event.getX() - downX) > 8 * getResources().getDisplayMetrics().density) {
                    gesture = ChartGesture.DRAG;
                    float[] x = window();
                    viewLeftX = x[0] - dX * (x[1] - x[0]) / Math.max(content.width(), 1f);
                    invalidate();
                    if (gestureListener != null) {
                        gestureListener.onChartTranslate(event, dX, 0f);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (gesture == ChartGesture.NONE) {
                    // A tap highlights no value here, unlike the real chart, which by default
                    // highlights the entry nearest the tap.
                    gesture = ChartGesture.SINGLE_TAP;
                    if (gestureListener != null) {
                        gestureListener.onChartSingleTapped(event);
                    }
                    performClick();
                }
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, gesture);
                }
                return true;
            default:
                return true;
        }
    }
}

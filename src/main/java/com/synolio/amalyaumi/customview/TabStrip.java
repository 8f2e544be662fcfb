/*
 * Draws a sliding selection indicator and a bottom border under the tab views it holds.
 * setScrollPosition stores the current tab and a fractional offset. onDraw then places the
 * indicator between that tab and the next, interpolating its edges and blending its color.
 * Indicator colors come from a custom TabColorizer when one is set, else from an internal list
 * cycled by position. setIndicatorColors clears the custom colorizer. The border uses the theme's
 * foreground color at a fixed low alpha.
 */
package com.synolio.amalyaumi.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Tab strip
 */

class TabStrip extends LinearLayout {

    /**
     * 0x26 is 38 out of 255, roughly 15% opaque.
     */
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
    private final int borderThickness;
    private final Paint borderPaint;
    private final int borderColor;

    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
    private final int indicatorThickness;
    private final Paint indicatorPaint;

    private final ColorCycle defaultColorizer;

    private int position;
    private float positionOffset;
    private SlidingTabLayout.TabColorizer tabColorizer;

    TabStrip(Context context) {
        this(context, null);
    }

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; without this, neither the indicator nor the border
        // would be drawn.
        setWillNotDraw(false);
        final float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;
        borderColor = withAlpha(themeForegroundColor,
                DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);
        defaultColorizer = new ColorCycle();
        // Until setIndicatorColors supplies at least one color, drawing a tab with the default
        // colorizer would take position modulo zero.
        defaultColorizer.setColors(new int[]{});
        // Zero dp, so the border rectangle drawn in onDraw has no height.
        borderThickness = (int) (0.0f * density);
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        // Converts 3 dp to pixels: at density 2.0 the indicator is 6 px tall.
        indicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
        indicatorPaint = new Paint();
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        tabColorizer = customTabColorizer;
        invalidate();
    }

    void setIndicatorColors(int... colors) {
        // Clearing the custom colorizer makes onDraw fall back to these colors.
        tabColorizer = null;
        defaultColorizer.setColors(colors);
        invalidate();
    }

    void setScrollPosition(int position, float positionOffset) {
        // position is the left tab's child index, and positionOffset is the fraction of the way
        // toward position + 1, which onDraw uses to interpolate.
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = this.tabColorizer != null ? this.tabColorizer : defaultColorizer;

        if (childCount > 0) {
            // position must be a valid child index here, because getChildAt returns null outside
            // the range.
            View selectedTitle = getChildAt(position);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(position);

            // While scrolling, move and blend the indicator towards the next tab
            if (positionOffset > 0f && position < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(position + 1);
                if (color != nextColor) {
                    // The blend weights the next tab's color by the offset, so the color shifts
                    // fully to it as the offset nears 1.
                    color = blendColors(nextColor, color, positionOffset);
                }

                View nextTitle = getChildAt(position + 1);
                // Linear interpolation of both edges: a left of 0, a next left of 100 and an
                // offset of 0.25 give 25.
                left = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);

            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
        }

        // The border spans the full width even when there are no tabs and is drawn after the
        // indicator.
        canvas.drawRect(0, height - borderThickness, getWidth(), height, borderPaint);
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Mixes RGB channels by ratio and returns a fully opaque color, dropping alpha; for red, 255
     * and 0 at 0.5 give 127.5, truncated to 127.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private static class ColorCycle implements SlidingTabLayout.TabColorizer {
        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Wraps the position around the list: with 3 colors, position 4 uses colors[1].
            return colors[position % colors.length];
        }

        void setColors(int... colors) {
            this.colors = colors;
        }
    }

}

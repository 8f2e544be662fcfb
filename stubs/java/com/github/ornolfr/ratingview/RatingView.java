// Stand-in for RatingView (ornolfr): a row of five stars, filled up to the rating (fractions fill
// part of a star).
package com.github.ornolfr.ratingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RatingView extends View {
    private static final int STARS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rating;

    public RatingView(Context context) {
        this(context, null);
    }

    /**
     * XML attributes go only to View, so star count, rating, images and spacing set in layout are
     * ignored. Touches are not handled either, unlike the library view, which lets the user change
     * the rating unless it is an indicator.
     */
    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRating(float rating) {
        this.rating = Math.max(0f, Math.min(STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int star = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(star * STARS, widthMeasureSpec), resolveSize(star, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getHeight(), getWidth() / (float) STARS);
        for (int i = 0; i < STARS; i++) {
            float left = i * size;
            Path star = new Path();
            for (int p = 0; p < 10; p++) {
                double angle = Math.toRadians(-90 + 36 * p);
                float r = (p % 2 == 0 ? 0.48f : 0.2f) * size;
                float x = left + size / 2 + (float) Math.cos(angle) * r;
                float y = size / 2 + (float) Math.sin(angle) * r;
                if (p == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            paint.setColor(Color.LTGRAY);
            canvas.drawPath(star, paint);
            float filled = Math.max(0f, Math.min(1f, rating - i));
            if (filled > 0) {
                canvas.save();
                canvas.clipRect(left, 0, left + size * filled, size);
                paint.setColor(Color.rgb(255, 193, 7));
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }
}

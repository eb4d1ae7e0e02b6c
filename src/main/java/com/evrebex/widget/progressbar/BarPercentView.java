/*
 * Draws a full-width rounded track, then the same rectangle shortened to the percentage as the
 * bar, reusing one RectF so onDraw allocates nothing.
 */
package com.evrebex.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar filled to a percentage (0 to 100) of its width.
 */
public class BarPercentView extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float percentage;

    public BarPercentView(Context context) {
        this(context, null);
    }

    public BarPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(0xFFE6E8EF);
        barPaint.setColor(0xFFCEA665);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setPercentage(float percentage) {
        // Clamping turns 150 into 100 and -5 into 0; invalidate redraws with the new value.
        this.percentage = Math.max(0f, Math.min(100f, percentage));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // Using half the height as the corner radius gives both shapes round ends.
        float radius = h / 2;
        rect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        if (percentage > 0) {
            // Only the right edge changes from the track: a 300 px wide view at 40 percent fills
            // from 0 to 120 px.
            rect.right = getWidth() * percentage / 100f;
            canvas.drawRoundRect(rect, radius, radius, barPaint);
        }
    }
}

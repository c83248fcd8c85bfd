/*
 * Draws a progress ring with its percentage for a value out of a maximum. setMax and setValue only
 * store a number and invalidate the view. onDraw works out everything else on each pass: the
 * percent, a square that fits the smaller side and is centred, the stroke width and the text size.
 * Both paints are set up once in the constructor and reused.
 */
package com.belvotia.alumnos.components.progressButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress: a ring that fills clockwise from the top as value grows towards max, with the
 * percentage written inside. Nothing is drawn while value is 0.
 */
public class InnerTextGrowingCircle extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long max;
    private long value;

    public InnerTextGrowingCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setValue(long value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A max of zero or less also returns here, so the division below never divides by zero.
        if (max <= 0 || value <= 0) {
            return;
        }
        // Integer division truncates, and the cap handles a value above max. Value 3 of max 8
        // gives 300 / 8 = 37, while value 10 of max 8 gives 125, capped to 100.
        long percent = Math.min(100, value * 100 / max);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        ringPaint.setStrokeWidth(stroke);
        // The oval is inset by half a stroke because the line is drawn centred on the oval's edge.
        // For size 120 the stroke is 10 and the oval spans 5 to 115.
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        // -90 degrees is the top, and the sweep runs clockwise: 37 percent sweeps 133.2 degrees.
        canvas.drawArc(oval, -90, 360f * percent / 100, false, ringPaint);

        textPaint.setTextSize(size / 4);
        // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs on the
        // view's middle.
        canvas.drawText(percent + "%", getWidth() / 2f,
                getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}

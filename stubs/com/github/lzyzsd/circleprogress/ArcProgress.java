// Stand-in: com.github.lzyzsd:circleprogress ArcProgress (not served on Maven Central). An open arc of 270 degrees, gap at the bottom, that fills from left to right with the progress and shows the percentage in its middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgress extends View {
    private static final int MAX = 100;
    private final float arcAngle;

    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int progress = 0;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        // Layout attributes only reach View; the library reads its arc_ attributes (colours,
        // angle, text) from them, this stub does not.
        this(context, attrs, defStyleAttr, 270f, Color.WHITE, Color.rgb(72, 106, 176), Color.WHITE);
    }

    /** An arc of arcAngle degrees (360: a ring that starts at the top) in the given colours. */
    protected ArcProgress(Context context, AttributeSet attrs, int defStyleAttr, float arcAngle,
                          int finishedColor, int unfinishedColor, int textColor) {
        super(context, attrs, defStyleAttr);
        this.arcAngle = arcAngle;
        float density = getResources().getDisplayMetrics().density;

        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeCap(Paint.Cap.ROUND);
        finishedPaint.setStrokeWidth(6 * density);
        finishedPaint.setColor(finishedColor);

        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeCap(Paint.Cap.ROUND);
        unfinishedPaint.setStrokeWidth(6 * density);
        unfinishedPaint.setColor(unfinishedColor);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(textColor);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setFinishedStrokeColor(int color) {
        finishedPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(finishedPaint.getStrokeWidth(), unfinishedPaint.getStrokeWidth());
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2f;
        arcBounds.set(left, top, left + size - stroke, top + size - stroke);

        // An open arc starts at the lower left (135 degrees for 270) and runs clockwise over the top.
        float startAngle = arcAngle < 360f ? 270f - arcAngle / 2f : -90f;
        canvas.drawArc(arcBounds, startAngle, arcAngle, false, unfinishedPaint);
        if (progress > 0) {
            canvas.drawArc(arcBounds, startAngle, progress * arcAngle / MAX, false, finishedPaint);
        }

        String text = progress + "%";
        float baseline = arcBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, arcBounds.centerX(), baseline, textPaint);
    }
}

/*
 * Animates a line growing from a start point to an end point, one step per frame. buildPoints
 * splits the line into segmentCount equal steps. onDraw draws from the first point to the current
 * one and invalidates itself until the last point, then calls the listener. setLine does not
 * rebuild the points; that happens on a size change or an explicit buildPoints call.
 */
package com.telvevel.logocore.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class DiagonalView extends View {
    private Paint paint;
    private ArrayList<PointF> points = new ArrayList<>();
    private OnCompleteListener2 listener;
    private int startX = 0;
    private int startY = 0;
    private int endX = 0;
    private int endY = 0;
    private int drawnCount = 0;
    private int segmentCount = 30;

    public DiagonalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(20f);
    }

    public void buildPoints() {
        points.clear();
        points.add(new PointF(startX, startY));

        for (int i = 1; i <= segmentCount; i++) {
            // The division is integer before the float conversion, so positions are truncated:
            // from 0 to 100 over 30 steps, step 1 lands at 3.
            float x = startX + ((endX - startX) * i) / segmentCount;
            float y = startY + ((endY - startY) * i) / segmentCount;
            points.add(new PointF(x, y));
        }
    }

    public void reset() {
        drawnCount = 0;
    }

    public void setOnCompleteListener(OnCompleteListener2 listener) {
        this.listener = listener;
    }

    public void setLine(int x1, int y1, int x2, int y2) {
        this.startX = x1;
        this.startY = y1;
        this.endX = x2;
        this.endY = y2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first frame draws a zero-length line. After the last point, later onDraw calls draw
        // nothing until reset, which does not itself invalidate.
        if (drawnCount < points.size()) {
            canvas.drawLine(points.get(0).x, points.get(0).y,
                    points.get(drawnCount).x,points.get(drawnCount).y,
                    paint);
            drawnCount++;

            if (drawnCount < points.size()) {
                invalidate();
            } else if (listener != null) {
                listener.onComplete();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        buildPoints();
    }

    public interface OnCompleteListener2 {
        void onComplete();
    }
}

/*
 * Fills the triangle through three points with a top-to-bottom linear gradient. setGradientPoints
 * must run before the first draw, since onDraw reads the points directly, and it does not request
 * a redraw itself.
 */
package com.telvevel.logocore.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class DiagonalGradientView extends View {
    private Point point1, point2, point3;
    private int startColor, endColor;

    public DiagonalGradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradientPoints(Point p1, Point p2, Point p3, int startColor, int endColor) {
        this.point1 = p1;
        this.point2 = p2;
        this.point3 = p3;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Path path = new Path();
        path.moveTo(point1.x, point1.y);
        path.lineTo(point2.x, point2.y);
        path.lineTo(point3.x, point3.y);
        path.lineTo(point1.x, point1.y);
        path.close();

        Paint paint = new Paint();
        // The gradient spans the whole view height, not the triangle's bounds, so a triangle in
        // the lower half shows only the lower half of the colour range.
        paint.setShader(new LinearGradient(
                0, 0, 0, getHeight(),
                startColor,
                endColor,
                Shader.TileMode.MIRROR
        ));
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);

        canvas.drawPath(path, paint);
    }
}

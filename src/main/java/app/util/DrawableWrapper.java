/*
 * Wraps another Drawable and forwards drawing, alpha, color filter and bounds to it, each guarded
 * so that a null inner drawable turns the call into a no-op or a 0 result. Size is reported from
 * the inner drawable's current bounds rather than its intrinsic size. An inner drawable with
 * default empty bounds therefore measures 0 by 0 until setBounds is called on the wrapper.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class DrawableWrapper extends Drawable {
    private final Drawable drawable;

    public DrawableWrapper(Drawable d) {
        drawable = d;
    }

    /**
     * Subclasses can override this to supply a different inner drawable; every forwarding method
     * reads through it rather than the field.
     */
    protected Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Uses bounds instead of the intrinsic height, so after setBounds(0, 0, 40, 20) this
            // returns 20.
            return drawable.getBounds().height();
        }
        return 0;
    }

    @Override
    public int getIntrinsicWidth() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            return drawable.getBounds().width();
        }
        return 0;
    }

    @Override
    public int getOpacity() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            return drawable.getOpacity();
        }
        // With no inner drawable this returns 0, which is PixelFormat.UNKNOWN.
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Sets the wrapper's own bounds first so that getBounds on the wrapper agrees with the
        // inner drawable.
        super.setBounds(left, top, right, bottom);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }
}

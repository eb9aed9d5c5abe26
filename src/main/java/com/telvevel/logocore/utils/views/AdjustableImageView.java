/*
 * Measures an ImageView so that, when adjust-view-bounds is on and exactly one measure spec is
 * EXACTLY, the other side is derived from the drawable's intrinsic aspect ratio.
 * setAdjustViewBounds records the flag in a field before passing it to ImageView, and onMeasure
 * reads that field. If any ancestor delays its children's pressed state, the derived side is used
 * uncapped; otherwise it is clamped to its spec size. Every other case falls back to the platform
 * measurement.
 */
package com.telvevel.logocore.utils.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AdjustableImageView extends ImageView{
    /**
     * Mirrors the flag last passed to setAdjustViewBounds and decides whether onMeasure derives a
     * size at all.
     */
    boolean adjustViewBounds;

    public AdjustableImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Walks up through each ViewGroup ancestor and returns true at the first one that delays child
     * pressed state. It stops with false at the first parent that is not a ViewGroup, or at null.
     */
    private boolean hasDelayingParent(){
        ViewParent parent = getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) parent;
            if (parentViewGroup.shouldDelayChildPressedState()) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        Drawable drawable = getDrawable();
        // Without a drawable there is no intrinsic size to scale by.
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (adjustViewBounds) {
            int initialDrawableWidth = drawable.getIntrinsicWidth();
            int initialDrawableHeight = drawable.getIntrinsicHeight();

            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            // Height is fixed and width is free. Width is the height scaled by the drawable's
            // width/height in integer math, so a 200px height with a 300x150 drawable gives
            // resizeWidth 400.
            if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY){
                int resizeWidth = heightSize * initialDrawableWidth / initialDrawableHeight;

                if (hasDelayingParent()) {
                    setMeasuredDimension(resizeWidth, heightSize);
                } else{
                    // The width is capped at its spec size while the height stays put. With a
                    // 250px width spec, the 400 from the example becomes 250, and the aspect ratio
                    // is not kept.
                    setMeasuredDimension(Math.min(resizeWidth, widthSize), Math.min(heightSize, heightSize));
                }
            } else if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY){
                // This mirrors the case above with the roles swapped: a 300px exact width and a
                // 300x150 drawable give resizeHeight 150.
                int resizeHeight = widthSize * initialDrawableHeight / initialDrawableWidth;

                if (hasDelayingParent()){
                    setMeasuredDimension(widthSize, resizeHeight);
                } else{
                    setMeasuredDimension(Math.min(widthSize, widthSize),Math.min(resizeHeight, heightSize));
                }
            } else{
                // Both sides are exact or both are free, so there is no single side to derive
                // from.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // The flag is kept locally because onMeasure needs it, and still passed on so ImageView's
        // own handling of the flag applies.
        this.adjustViewBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }
}

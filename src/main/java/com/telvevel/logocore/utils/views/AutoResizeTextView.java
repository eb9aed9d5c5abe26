/*
 * Shrinks a text view's font in 2px steps, down to a floor, until the wrapped text fits the view's
 * content box, and ellipsizes when even the floor is too tall. Size and text changes only set
 * needsResize. The next onLayout, or any layout with changed bounds, computes the box and runs
 * resizeText. A text change also restores the starting size first, so shorter text can grow back.
 * An optional listener is told the old and new size after each resize. It extends LTextView, so
 * that class's fonts, spacing and press padding still apply.
 */
package com.telvevel.logocore.utils.views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

@SuppressWarnings("UnusedDeclaration")
public class AutoResizeTextView extends LTextView {

    /**
     * Set by size and text changes, cleared at the end of resizeText. It makes onLayout resize
     * even when the bounds did not change.
     */
    private boolean    needsResize   = false;
    /**
     * Cap on the starting size, where 0 means no cap. resetTextSize sets it to originalTextSize.
     */
    private float      maxSize       = 0;
    /**
     * Floor in pixels. Reaching it with text still too tall triggers the ellipsis branch.
     */
    private float      minTextSize   = 8;
    /**
     * Starting size for each resize. Every setTextSize override rewrites it, but resizeText
     * applies its size through the superclass, so the next resize starts from the size last set.
     */
    private float      originalTextSize;
    /**
     * Copies of the view's line spacing, kept by setLineSpacing, so the measuring layouts space
     * lines as the view does.
     */
    private float      spacingMultiplier = 1.0f;
    private float      spacingAdd = 0.0f;

    /**
     * Gates only the ellipsis branch; shrinking runs regardless.
     */
    private boolean    sizingEnabled = true;

    private OnTextResizeListener sizeListener;

    public interface OnTextResizeListener {
        public void onTextResize(TextView textView, float oldSize, float newSize);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        originalTextSize = getTextSize();
    }

    /**
     * Lays the text out at the given width and size on a copy of the paint, with the stored
     * spacing, and returns its total height. This lets resizeText try candidate sizes without
     * touching the view.
     */
    private int textHeight(CharSequence source, TextPaint originalPaint, int width, float textSize) {
        TextPaint paint = new TextPaint(originalPaint); // do not mutate paint
        paint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(source, paint, width, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier,
            spacingAdd, true);
        return layout.getHeight();
    }

    public void resetTextSize(){
        // The size goes through the superclass so originalTextSize is not rewritten. A
        // non-positive start size leaves everything unchanged.
        if (originalTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            maxSize = originalTextSize;
        }
    }

    public void resizeText(int width, int height) {
        CharSequence text = getText();
        // These early exits change nothing and leave needsResize set, so a later layout tries
        // again.
        if (text == null || text.length() == 0 || height <= 0 || width <= 0 || originalTextSize == 0) {
            return;
        }

        // The transformed text is what gets drawn, so it is what must fit.
        if (getTransformationMethod() != null) {
            text = getTransformationMethod().getTransformation(text, this);
        }

        TextPaint paint = getPaint();
        float oldTextSize = paint.getTextSize();
        float targetTextSize = maxSize > 0 ? Math.min(originalTextSize, maxSize) : originalTextSize;
        int bottom = textHeight(text, paint, width, targetTextSize);
        // Example with a start size of 20: tries 20, 18, 16 and so on down to 8. The max keeps the
        // last step exactly on the floor, so 9 becomes 8 rather than 7.
        while (bottom > height && targetTextSize > minTextSize) {
            targetTextSize = Math.max(targetTextSize - 2, minTextSize);
            bottom = textHeight(text, paint, width, targetTextSize);
        }

        if ( sizingEnabled && targetTextSize == minTextSize && bottom > height) {
            TextPaint tp = new TextPaint(paint);
            StaticLayout layout = new StaticLayout(text, tp, width, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier,
                spacingAdd, false);
            if (layout.getLineCount() > 0) {
                // getLineForVertical(height) is the line under the box's bottom edge, so the line
                // before it is taken as the last one kept. When that is -1, not even one line fits
                // and the text is cleared.
                int lastLine = layout.getLineForVertical(height) - 1;
                if(lastLine < 0){
                    setText("");
                }else {
                    int start = layout.getLineStart(lastLine);
                    int end = layout.getLineEnd(lastLine);
                    float lineWidth = layout.getLineWidth(lastLine);
                    float ellipseWidth = paint.measureText("...");
                    // Drops one character per pass and re-measures from the line start until the
                    // line plus "..." fits the width.
                    while (width < lineWidth + ellipseWidth) {
                        --end;
                        lineWidth = paint.measureText(text.subSequence(start, end + 1).toString());
                    }
                    // This setText runs through LTextView.setText and onTextChanged, which set
                    // needsResize and restore the starting size. The size call and the flag clear
                    // below then override both.
                    setText(text.subSequence(0, end) + "...");
                }
            }
        }
        // Applied through the superclass so originalTextSize keeps the starting size for the next
        // resize.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        setLineSpacing(spacingAdd, spacingMultiplier);

        if (sizeListener != null) {
            sizeListener.onTextResize(this, oldTextSize, targetTextSize);
        }
        // Cleared last, after any setText above has set the flag again, so the truncated text is
        // not resized a second time.
        needsResize = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(changed || needsResize){
            // The content box is the bounds minus compound padding, which covers padding and
            // compound drawables. A 300px-wide view with 20px on each side gives widthLimit 260.
            int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
            resizeText(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only flags the change; the resize itself happens in the next onLayout.
        if(w != oldw || h != oldh){
            needsResize = true;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        needsResize = true;
        resetTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        spacingMultiplier = mult;
        spacingAdd = add;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // getTextSize reports pixels, so originalTextSize is in pixels whatever unit was used.
        // This matches the COMPLEX_UNIT_PX used when it is applied.
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }
}

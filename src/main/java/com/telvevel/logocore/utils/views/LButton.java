/*
 * A Button that takes its fonts from ConfigManager, widens letter spacing by placing scaled
 * non-breaking spaces between characters, shifts its padding while pressed, and plays a sound for
 * its action tag on release. init reads the custom attributes during construction. setText keeps
 * the unspaced text in rawText and rebuilds the spaced form whenever spacing is nonzero. Press
 * handling from onTouchEvent and setPressed shares the paddingApplied guard, so offsets are added
 * once per press. The detached flag is set on detach, on becoming invisible or on losing window
 * focus, and turns the padding and font helpers into no-ops.
 */
package com.telvevel.logocore.utils.views;

import app.resources.StyleableIds;

import app.util.ViewUtils;

import styling.ViewStyler;

import attributes.ViewAttributeLoader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.telvevel.logocore.models.config.ConfigManager;

public class LButton extends Button{

    /**
     * True between applying and restoring the press offsets, so the touch path and setPressed do
     * not apply them twice.
     */
    private boolean paddingApplied = false;
    /**
     * Padding captured at the moment of the press and put back by restorePadding.
     */
    private int[] savedPadding;
    private boolean adjustPadding = true;
    /**
     * Left, top, right, bottom offsets from the custom attributes, all 0 when absent.
     */
    private int[] paddingOffsets = new int[]{0, 0, 0, 0};
    private float letterSpacing = 0;
    /**
     * Text without the inserted spaces, kept so the spaced form can be rebuilt.
     */
    private CharSequence rawText = "";
    /**
     * Passed to ViewUtils.playSoundEffect on release; null when the attribute is absent.
     */
    private String actionTag;
    private boolean detached = false;

    public LButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }



    /**
     * Puts U+00A0 between each pair of characters, then scales each inserted space horizontally by
     * letterSpacing / 0.25. Example: "AB" with spacing 0.5 becomes "A", space, "B", with a 2.0
     * ScaleXSpan on index 1. The spaces sit at odd indices because each character except the last
     * is followed by one. The text is set through super.setText so the override does not overwrite
     * rawText with the spaced text.
     */
    private void applySpacedText() {
        if (rawText == null) {
            return;
        }

        final float SCALE_FACTOR = 0.25f;

        float scale = letterSpacing / SCALE_FACTOR;

        StringBuilder spacedText = new StringBuilder();
        for (int i = 0; i < rawText.length(); i++) {
            spacedText.append(rawText.charAt(i));
            if (i + 1 < rawText.length()) {
                spacedText.append("\u00A0");
            }
        }

        SpannableString finalText = new SpannableString(spacedText.toString());

        if (spacedText.toString().length() > 1) {
            for (int i = 1; i < spacedText.toString().length(); i += 2) {
                finalText.setSpan(new ScaleXSpan(scale), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        super.setText(finalText, BufferType.SPANNABLE);
    }



    /**
     * A bold typeface selects the configured bold font. Any other style, or no typeface at all,
     * selects the regular font.
     */
    private void applyTypefaceForStyle() {
        Typeface tf = getTypeface();
        if (tf == null) {
            applyRegularFont();
            return;
        }

        if (tf.getStyle() != Typeface.BOLD) {
            applyRegularFont();
        } else {
            applyBoldFont();
        }
    }

    private void applyPressedPadding() {
        if (detached) return;

        savedPadding = new int[]{getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()};

        // Each side grows by its own offset and shrinks by the opposite one, so total padding is
        // unchanged and only the content moves. With a left offset of 4 and a right offset of 0,
        // left padding gains 4 and right padding loses 4, shifting content 4px right.
        if (adjustPadding) {
            setPadding(
                    getPaddingLeft() + paddingOffsets[0] - paddingOffsets[2],
                    getPaddingTop() + paddingOffsets[1] - paddingOffsets[3],
                    getPaddingRight() + paddingOffsets[2] - paddingOffsets[0],
                    getPaddingBottom() + paddingOffsets[3] - paddingOffsets[1]
            );
        }

        paddingApplied = true;
    }

    private void restorePadding() {
        if (detached) return;
        // If nothing was saved, only the flag is cleared.
        if (savedPadding != null) {
            setPadding(savedPadding[0], savedPadding[1], savedPadding[2], savedPadding[3]);
        }
        paddingApplied = false;
    }


    private void applyBoldFont() {
        if (detached) return;
        // An empty or missing configured font name leaves the current typeface in place.
        if (ConfigManager.getInstance().getFontBold() != null && !ConfigManager.getInstance().getFontBold().isEmpty()) {
            setTypeface(TypefaceCache.loadTypeface(ConfigManager.getInstance().getFontBold(), getContext()));
        }
    }


    private void applyRegularFont() {
        if (detached) return;

        if (ConfigManager.getInstance().getFont() != null && !ConfigManager.getInstance().getFont().isEmpty()) {
            Typeface copy = TypefaceCache.loadTypeface(ConfigManager.getInstance().getFont(), getContext());
            setTypeface(copy);
        }
    }

    public void setButtonStyle(int resId) {
        ViewStyler.styleButton(this, resId);
    }

    /**
     * Field initializers run after the superclass constructor, so anything the overridden setText
     * stored during it is reset. android:text is therefore read again here so the spaced form can
     * be built. Both TypedArrays are recycled in finally even if a read throws. Spacing is only
     * applied when attributes are present.
     */
    public void init(Context context, AttributeSet attrs){
        if (detached) return;
        ViewAttributeLoader.forView(this).loadAttributes(attrs);
        applyTypefaceForStyle();
        if (attrs != null){
            TypedArray ta2 = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.text
            });
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.customView);

            try {
                paddingOffsets = new int[]{
                        ta.getDimensionPixelSize(StyleableIds.customViewOffsetLeft, 0),
                        ta.getDimensionPixelSize(StyleableIds.customViewOffsetTop, 0),
                        ta.getDimensionPixelSize(StyleableIds.customViewOffsetRight, 0),
                        ta.getDimensionPixelSize(StyleableIds.customViewOffsetBottom, 0)
                };
                actionTag = ta.getString(StyleableIds.customViewActionTag);
                letterSpacing = ta.getFloat(StyleableIds.customViewLetterSpacing, 0f);
                rawText = ta2.getText(0);
            } finally {
                ta.recycle();
                ta2.recycle();
            }

            if (letterSpacing != 0f) {
                applySpacedText();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isEnabled()){
            // Down applies the press offsets. Any later up while they are applied restores them
            // and plays the action sound, whether or not the touch ends in a click. Nothing
            // happens while disabled.
            if((event.getAction() == MotionEvent.ACTION_DOWN) && !paddingApplied){
                applyPressedPadding();
            } else if((event.getAction() == MotionEvent.ACTION_UP) && paddingApplied){
                restorePadding();
                ViewUtils.playSoundEffect(getContext(), actionTag);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be this view or an ancestor, and any state other than VISIBLE disables
        // the padding and font helpers.
        if (visibility == android.view.View.VISIBLE) {
            detached = false;
        } else {
            detached = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            detached = false;
        } else {
            detached = true;
        }
    }

    @Override
    public boolean performClick() {
        // Padding returns to normal before click handling, including clicks that do not come from
        // a touch.
        restorePadding();
        return super.performClick();
    }

    @Override
    public void setPressed(boolean pressed) {
        // The framework also sets the pressed state during touches, so this path and onTouchEvent
        // share paddingApplied to avoid stacking the offsets.
        if(pressed && !paddingApplied){
            applyPressedPadding();
        }
        if(!pressed && paddingApplied){
            restorePadding();
        }

        super.setPressed(pressed);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        rawText = text;

        // With spacing on, the requested buffer type is ignored and the text is always set as
        // spannable.
        if (letterSpacing != 0f) {
            applySpacedText();
        } else {
            super.setText(text, type);
        }
    }

    @Override
    public void setTextAppearance(int resid) {
        super.setTextAppearance(resid);
    }
}

/*
 * Reads a fixed set of attributes from one style resource with obtainStyledAttributes and applies
 * each attribute the style defines to the view, leaving the rest as they are. Padding is always
 * written again, starting from the view's current values. The four public wrappers only call
 * apply, so their declared parameter type does not limit which attributes are applied.
 */
package styling;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Applies a style resource to a view at runtime: the background, padding and alpha of any view,
 * the text, text colour and size of a text view and the image of an image view, each only when the
 * style sets it.
 */
public class ViewStyler {

    /**
     * Eleven framework attributes covering every property that apply can set.
     */
    private static final int[] ATTRS = {
            android.R.attr.background,
            android.R.attr.padding,
            android.R.attr.paddingLeft,
            android.R.attr.paddingTop,
            android.R.attr.paddingRight,
            android.R.attr.paddingBottom,
            android.R.attr.alpha,
            android.R.attr.textColor,
            android.R.attr.textSize,
            android.R.attr.text,
            android.R.attr.src,
    };

    static {
        // obtainStyledAttributes needs the attribute ids in ascending order
        Arrays.sort(ATTRS);
    }

    private static int index(int attr) {
        // Works only on the sorted array; the slot it finds is also the attribute's index in the
        // TypedArray obtained with ATTRS.
        return Arrays.binarySearch(ATTRS, attr);
    }

    public static void apply(View view, int styleRes) {
        // A null view or a style id of 0 is ignored without reading anything.
        if (view == null || styleRes == 0) {
            return;
        }

        TypedArray ta = view.getContext().obtainStyledAttributes(styleRes, ATTRS);
        try {
            // The current padding is the fallback for every side the style leaves unset.
            int left = view.getPaddingLeft();
            int top = view.getPaddingTop();
            int right = view.getPaddingRight();
            int bottom = view.getPaddingBottom();

            if (ta.hasValue(index(android.R.attr.background))) {
                Drawable background = ta.getDrawable(index(android.R.attr.background));
                view.setBackground(background);
            }

            if (ta.hasValue(index(android.R.attr.padding))) {
                int padding = ta.getDimensionPixelSize(index(android.R.attr.padding), 0);
                left = top = right = bottom = padding;
            }
            // The shorthand is read first and then each side overrides it: current 4,4,4,4 with
            // padding 8 and paddingTop 2 gives 8,2,8,8.
            left = ta.getDimensionPixelSize(index(android.R.attr.paddingLeft), left);
            top = ta.getDimensionPixelSize(index(android.R.attr.paddingTop), top);
            right = ta.getDimensionPixelSize(index(android.R.attr.paddingRight), right);
            bottom = ta.getDimensionPixelSize(index(android.R.attr.paddingBottom), bottom);
            // A new background may bring its own padding, so the padding is always set again
            view.setPadding(left, top, right, bottom);

            if (ta.hasValue(index(android.R.attr.alpha))) {
                view.setAlpha(ta.getFloat(index(android.R.attr.alpha), 1f));
            }

            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (ta.hasValue(index(android.R.attr.textColor))) {
                    // A plain colour value becomes a single-colour state list; a null result
                    // leaves the text colour as it was.
                    ColorStateList colors = ta.getColorStateList(index(android.R.attr.textColor));
                    if (colors != null) {
                        textView.setTextColor(colors);
                    }
                }
                if (ta.hasValue(index(android.R.attr.text))) {
                    textView.setText(ta.getText(index(android.R.attr.text)));
                }
                if (ta.hasValue(index(android.R.attr.textSize))) {
                    // The size is converted to whole pixels and set in pixel units, so density
                    // scaling is not applied twice.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(index(android.R.attr.textSize), 0));
                }
            }

            // Button is a TextView, so styleButton also gets the text attributes; src applies only
            // to image views.
            if (view instanceof ImageView && ta.hasValue(index(android.R.attr.src))) {
                ((ImageView) view).setImageDrawable(ta.getDrawable(index(android.R.attr.src)));
            }
        } finally {
            // Recycled in finally, so the TypedArray is returned even if a setter throws.
            ta.recycle();
        }
    }

    public static void applyStyle(View view, int styleRes) {
        apply(view, styleRes);
    }

    public static void applyBackground(View view, int styleRes) {
        apply(view, styleRes);
    }

    public static void styleTextView(TextView view, int styleRes) {
        apply(view, styleRes);
    }

    public static void styleButton(Button view, int styleRes) {
        apply(view, styleRes);
    }
}

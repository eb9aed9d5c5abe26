/*
 * Wraps one view and, given its inflation attributes, hands the layout's style resource to
 * ViewStyler. The view gets nothing when there are no attributes or no style.
 */
package attributes;

import android.util.AttributeSet;
import android.view.View;

import styling.ViewStyler;

/**
 * Loads a view's attributes from its layout: the style that the layout names for the view
 * (style="@style/...") is applied through ViewStyler, so that a style's background, padding, text
 * colour, size and text reach the view as they do when the code styles it at run time.
 */
public class ViewAttributeLoader {
    private final View view;

    private ViewAttributeLoader(View view) {
        this.view = view;
    }

    public static ViewAttributeLoader forView(View view) {
        return new ViewAttributeLoader(view);
    }

    public void loadAttributes(AttributeSet attrs) {
        // Null when the view is made in code rather than inflated.
        if (attrs == null) {
            return;
        }
        // 0 when the layout sets no style attribute.
        int style = attrs.getStyleAttribute();
        if (style != 0) {
            ViewStyler.apply(view, style);
        }
    }
}

/*
 * Holds the attribute array of a custom view and the index of each attribute within it, so the
 * view's XML attributes can be read.
 */
package app.resources;

/** Resource ids that the code reads by name, set from R. */
public final class StyleableIds {
    public static final int[] customView = R.styleable.customView;
    /**
     * Each index points into customView. Read the values from the TypedArray returned by
     * obtainStyledAttributes(attrs, customView), then recycle it.
     */
    public static final int customViewOffsetLeft = R.styleable.customView_offsetLeft;
    public static final int customViewOffsetTop = R.styleable.customView_offsetTop;
    public static final int customViewOffsetRight = R.styleable.customView_offsetRight;
    public static final int customViewOffsetBottom = R.styleable.customView_offsetBottom;
    public static final int customViewActionTag = R.styleable.customView_actionTag;
    public static final int customViewLetterSpacing = R.styleable.customView_letterSpacing;
}

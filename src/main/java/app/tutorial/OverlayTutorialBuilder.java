/*
 * Collects overlay settings through chained setters that each return this. The fields are
 * package-private, so only code in app.tutorial can read them.
 */
package app.tutorial;

import android.view.View;

/**
 * Describes the dimmed layer of a tutorial: the shape of the hole it leaves around the target
 * (a circle or a rectangle), the hole's corner radius or circle radius and padding, and the colour
 * resource of the dimmed part.
 */
public class OverlayTutorialBuilder {

    public enum Shape {
        Circle, Rectangle
    }

    /**
     * Unset values keep their defaults: a circle, radius 0, no padding, no target and colour
     * resource 0.
     */
    Shape shape = Shape.Circle;
    int radius;
    int paddingLeft, paddingTop, paddingRight, paddingBottom;
    View target;
    int backgroundColorRes;

    /**
     * setShape and setType write the same field, so whichever is called last wins.
     */
    public OverlayTutorialBuilder setShape(Shape shape) {
        this.shape = shape;
        return this;
    }

    /** The shape by number: 0 a circle, 1 a rectangle. */
    public OverlayTutorialBuilder setType(int type) {
        // Any number other than 1 gives a circle, so 2 or -1 also read as Circle.
        this.shape = type == 1 ? Shape.Rectangle : Shape.Circle;
        return this;
    }

    /** The circle's radius, or the rectangle's corner radius (0: fit the target). */
    public OverlayTutorialBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public OverlayTutorialBuilder setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        return this;
    }

    /** The view the hole is cut around, instead of the overlay's own target. */
    public OverlayTutorialBuilder setTarget(View target) {
        this.target = target;
        return this;
    }

    public OverlayTutorialBuilder setBackgroundColor(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }
}

/*
 * Collects pointer settings through chained setters. All four position setters go through
 * position, which records the mode together with x and y, so the last one called wins and earlier
 * coordinates are lost.
 */
package app.tutorial;

import android.view.View;

/**
 * Describes the pointer (a pointing-hand image) of a tutorial: its size and scale, and where it
 * sits: at the target's centre by default, moved by a pixel offset, at an absolute point, at a
 * fraction of the target's size, or at a percentage of the screen.
 */
public class PointerTutorialBuilder {

    enum PositionType {
        Centre, Offset, Absolute, Relative, Percent
    }

    PositionType positionType = PositionType.Centre;
    /**
     * What x and y mean depends on positionType: pixels for Offset and Absolute, a 0-to-1 fraction
     * for Relative, and 0 to 100 for Percent. Both start at 0.
     */
    float x, y;
    int width, height;
    /**
     * Scale starts at 1, size at 0 and target at null until they are set.
     */
    float scaleX = 1f, scaleY = 1f;
    View target;

    /** Moves the pointer by this many pixels from the target's centre. */
    public PointerTutorialBuilder setPosition(int x, int y) {
        // The int coordinates widen to float here, and pixel values of any screen size are stored
        // exactly.
        return position(PositionType.Offset, x, y);
    }

    /** Puts the pointer at this point of the screen, in pixels. */
    public PointerTutorialBuilder setAbsolutePosition(int x, int y) {
        return position(PositionType.Absolute, x, y);
    }

    /** Puts the pointer at this fraction (0 to 1) of the target's width and height. */
    public PointerTutorialBuilder setRelativePosition(float x, float y) {
        return position(PositionType.Relative, x, y);
    }

    /** Puts the pointer at this percentage (0 to 100) of the screen's width and height. */
    public PointerTutorialBuilder setPercentPosition(float x, float y) {
        // For example, 50, 50 asks for the middle of the screen, while setRelativePosition(0.5f,
        // 0.5f) asks for the middle of the target.
        return position(PositionType.Percent, x, y);
    }

    private PointerTutorialBuilder position(PositionType type, float x, float y) {
        this.positionType = type;
        this.x = x;
        this.y = y;
        return this;
    }

    public PointerTutorialBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public PointerTutorialBuilder setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        return this;
    }

    /** The view the pointer points at, instead of the overlay's own target. */
    public PointerTutorialBuilder setTarget(View target) {
        this.target = target;
        return this;
    }
}

package app.adapter;

import android.animation.Animator;

/**
 * The running appearance animations of a list's item views, by the view's hash code.
 */
public interface ItemRegistry {
    /** The animation of the item view with this hash code, or null when it has none. */
    Animator getItem(int viewHashCode);
}

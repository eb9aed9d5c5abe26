/*
 * A single-method interface; what refresh reloads is left to each implementer.
 */
package fragments;

/**
 * A screen that can reload its content when another screen changed it.
 */
public interface RefreshableFragment {
    void refresh();
}

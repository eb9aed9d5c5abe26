/*
 * Builds a lookup table from the integer codes 0 to 6 to one action instance each. The table is
 * filled once in the constructor and can be looked up by code.
 */
package app.offerwall;

import android.util.SparseArray;

public class ActionRegistry {
    public final SparseArray<Action> actions;

    public ActionRegistry() {
        this.actions = new SparseArray<>(10);

        actions.put(0, new NoOpAction());
        actions.put(1, new OfferWallFormatAction());
        actions.put(2, new ClearCookieAction());
        actions.put(3, new EnableSecondaryFlagAction());
        actions.put(4, new EnablePrimaryFlagAction());
        actions.put(5, new DisableAction());
        actions.put(6, new ResetAction());
    }
}

/*
 * Wraps an activity to open the app's store page through ViewUtils.rateApp; a null activity makes
 * openGooglePlay do nothing.
 */
package store;

import android.app.Activity;

import app.util.ViewUtils;

/**
 * The Google Play button of the correct-answer screen: whether it gets its slot, and opening the
 * app's store page.
 */
public class StoreHelper {
    private final Activity activity;

    public StoreHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The button shares its slot with the rate-us button; it is set up only when rate-us left the
     * slot free.
     */
    public static boolean shouldShowGooglePlayButton(boolean slotFree) {
        // Returns its argument unchanged, so callers decide about the slot themselves.
        return slotFree;
    }

    public void openGooglePlay() {
        if (activity != null) {
            ViewUtils.rateApp(activity);
        }
    }
}

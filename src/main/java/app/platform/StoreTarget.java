/*
 * Lets callers open an app's store listing through whichever store implementation they hold.
 */
package app.platform;

import android.content.Context;

/**
 * An app store that can show an app's page, in its own app or else on the web.
 */
public interface StoreTarget {

    /** Opens the app's page with the referral parameters; shows a toast when nothing can open it. */
    boolean openOrToast(Context context, String packageName, String referralParams);

    /**
     * Delegates without changing anything, so implementations override only openOrToast.
     */
    default boolean open(Context context, String packageName, String referralParams) {
        return openOrToast(context, packageName, referralParams);
    }
}

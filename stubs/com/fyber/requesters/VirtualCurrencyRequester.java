// Stand-in: Fyber SDK virtual-currency requester. No offer is completed here, so a poll reports zero new coins, unless a test sets what was earned.
package com.fyber.requesters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.currency.VirtualCurrencyResponse;

public class VirtualCurrencyRequester {
    /** Only tests set this: coins earned and not yet reported; a poll reports them once. */
    private static double testEarned;

    private final VirtualCurrencyCallback callback;

    private VirtualCurrencyRequester(VirtualCurrencyCallback callback) {
        this.callback = callback;
    }

    /** Test-only: coins the player has earned on the wall, reported by the next poll. */
    public static void setTestEarned(double coins) {
        testEarned = coins;
    }

    public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback) {
        return new VirtualCurrencyRequester(callback);
    }

    public VirtualCurrencyRequester notifyUserOnReward(boolean notify) {
        // The flag is ignored here; with it set, Fyber shows the player a reward notice.
        return this;
    }

    public void request(Context context) {
        final double delta = testEarned;
        testEarned = 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onSuccess(new VirtualCurrencyResponse(delta));
        });
    }
}

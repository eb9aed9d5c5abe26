// Stand-in: Facebook SDK access-token tracker. Calls back each tracker while it tracks when the current token changes.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracking starts in the constructor, as in the SDK. Callbacks come only from notifyChanged, with
 * no broadcast involved.
 */
public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> trackers = new ArrayList<>();

    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        synchronized (trackers) {
            if (!trackers.contains(this)) trackers.add(this);
        }
    }

    public void stopTracking() {
        synchronized (trackers) {
            trackers.remove(this);
        }
    }

    /**
     * Calls each tracker at once on the caller's thread. It iterates over a copy, so a callback
     * may stop tracking.
     */
    static void notifyChanged(AccessToken oldToken, AccessToken newToken) {
        List<AccessTokenTracker> copy;
        synchronized (trackers) {
            copy = new ArrayList<>(trackers);
        }
        for (AccessTokenTracker tracker : copy) {
            tracker.onCurrentAccessTokenChanged(oldToken, newToken);
        }
    }
}

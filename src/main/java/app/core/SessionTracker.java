/*
 * Tracks app sessions with static uptime timestamps shared by all instances: markPaused records
 * leaving, and checkSession on return expires the session after a pause over 300 seconds and
 * reports a resume with online status.
 */
package app.core;

import app.util.ViewUtils;

import analytics.AbTestCallback;

public class SessionTracker {
    public interface SessionListener {
        void onSessionResumed();

        void onSessionExpired();
    }

    public static int lastActiveTime = 0;
    private static int lastPauseTime = 0;

    AbTestCallback analytics;

    public SessionTracker(AbTestCallback analytics) {
        this.analytics = analytics;
    }

    public void markPaused() {
        lastPauseTime = ViewUtils.uptimeSeconds();
    }

    @SuppressWarnings("MagicNumber")
    public void checkSession(SessionListener listener) {
        lastActiveTime = ViewUtils.uptimeSeconds();

        // pausing for more than 5 minutes expires the session
        if (lastPauseTime != 0 && (lastActiveTime - lastPauseTime) > 300) {
            lastPauseTime = 0;
            listener.onSessionExpired();
        }

        // no pause is pending: either no pause was recorded or the previous session expired
        if (lastPauseTime == 0) {
            if (analytics != null) {
                analytics.setUserStatus(ViewUtils.isNetworkAvailable() ? "user_online" : "user_offline");
            }

            listener.onSessionResumed();
        }
    }
}

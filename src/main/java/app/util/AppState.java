/*
 * Tracks whether any of the app's activities is started, by counting onActivityStarted and
 * onActivityStopped in one shared instance; the other callbacks are ignored. isForeground,
 * isAppVisible and isEnabled all give the same answer, true while the count is above zero.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Whether the app is in front of the user: counts the app's started activities. The application
 * registers it for the activity callbacks when it is created.
 */
public class AppState implements Application.ActivityLifecycleCallbacks {
    private static final AppState instance = new AppState();

    /**
     * Started minus stopped activities. When one activity opens another, the new one starts before
     * the old one stops, so the count stays above zero during the switch.
     */
    private int startedActivities;

    public static AppState getInstance() {
        return instance;
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }

    public boolean isAppVisible() {
        return isForeground();
    }

    /** Match notifications all count as important while the app is in front. */
    public boolean isEnabled() {
        return isForeground();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard holds the count at zero when a stop arrives with no matching start, such as
        // for an activity that started before registration.
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

/*
 * Decides when to show a rate-the-app prompt and records what the user did. Persistent counters
 * (rated flag, times shown, last-shown time, session count, last session time) live in
 * SharedPreferences, while static fields track the current session across instances, with
 * onStart/onStop joining short pauses into one session. The required order is: loadConfig and
 * initPreferences before onStart, then showDialogIfReady(progress) runs the gates and
 * showDialogWithDelay records the showing and posts the dialog to a Handler. Dialog buttons route
 * back through rateListener, closeListener and laterListener, which mark the app rated, may open
 * the store and notify the RateUsCallback.
 */
package app.rate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import app.platform.ConfigSource;
import app.util.AppStore;
import analytics.AbTestCallback;

public class RateUsHelper {
    protected Context context;
    protected AppStore store;
    /**
     * In-memory copy of "rated_us". Once it is true, canShowDialog refuses every prompt.
     */
    protected boolean rated;
    AbTestCallback analytics;
    protected DismissListener dismissListener;

    protected RateUsConfig config;
    protected SharedPreferences prefs;
    // Shown Times
    protected int timesShown;
    protected int lastShownTime;
    // Sessions
    protected int sessionCount;
    protected int lastSessionTime;
    /**
     * Static, so it is shared by all instances. Once any instance's onStart sets it,
     * setPreferences refuses to replace prefs that are already set.
     */
    public static int sessionStartTime;
    /**
     * Seconds accumulated in earlier stretches of the current session. A value of 0 means the next
     * onStart begins a new session.
     */
    protected static int sessionOffset;
    /**
     * Epoch seconds of the last onStop, or 0 before any stop or after a long pause resets it.
     */
    protected static int pauseTime;
    // Time
    protected int pauseTimeout = 5 * 60; // 5MIN
    // Customization
    protected IncentiveListener incentiveListener;
    protected Handler handler;
    protected RateUsCallback callback;

    public RateUsHelper (Context context) {
        this.context = context;
        this.store = AppStore.GOOGLE_PLAY;
        // The no-argument Handler binds to the constructing thread's Looper, and every delayed
        // dialog and incentive callback runs on that thread.
        this.handler = new Handler();
    }

    public interface RateUsCallback {
        void onRated();
        void onDismissed();
        void onClose();
    }

    public boolean isRated() {
        return rated;
    }

    public interface DismissListener {
        void onAction();
    }

    public interface IncentiveListener {
        void onIncentive(int amount);
    }

    /**
     * Example: start at 1000 and stop at 1100 gives offset 100. A restart at 1200 (a pause of 100)
     * keeps the session, and no new count is added. A restart at 1500 (a pause of 400, over 300)
     * resets the offset and counts a new session. Requires prefs to be set.
     */
    private void recordSession() {
        // Session Start Time
        sessionStartTime = (int) (System.currentTimeMillis() / 1000);
        // Adjust Session Offset Based On Last Pause
        if (pauseTime != 0 && (sessionStartTime - pauseTime) > pauseTimeout) {
            pauseTime = 0;
            sessionOffset = 0;
        }
        // Session Count
        sessionCount = prefs.getInt("rate_us_session_count", 0);
        // Read before the update below, so the field keeps the previous session's start. On first
        // run it defaults to now.
        lastSessionTime = prefs.getInt("rate_us_last_session_time", sessionStartTime);
        // Verify This Is A Brand New Session == SessionOffset is 0 (zero)
        if (sessionOffset == 0) {
            log("Rate Us - Session New");
            sessionCount = sessionCount + 1;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("rate_us_session_count", sessionCount);
            editor.putInt("rate_us_last_session_time", sessionStartTime);
            editor.apply();
        }
        log("Rate Us - Session Count: " + sessionCount + " Last Session Time: " + lastSessionTime);
    }

    private int sessionElapsed(int currentTime) {
        // Continuing the example above, sessionElapsed(1250) after a restart at 1200 is 50 + 100 =
        // 150 seconds.
        return (currentTime - sessionStartTime) + sessionOffset;
    }

    private boolean hasMinProgress(int progress) {
        // -1 lets the caller bypass the progress gate entirely.
        if (progress == -1 || progress >= config.minProgress) {
            return true;
        } else {
            log("min progress hasn't been reached");
            return false;
        }
    }

    private boolean hasWaitedEnough(int currentTime) {
        // Example: lastShownTime is 5000 and nothing has been shown yet, with minWaitSeconds 3600.
        // This passes from time 8600 on. After a showing, showIntervalSeconds applies instead.
        if (timesShown == 0) {
            if (lastShownTime + config.minWaitSeconds > currentTime) {
                log("its less than min_wait time");
                return false;
            }
        } else {
            if (lastShownTime + config.showIntervalSeconds > currentTime) {
                log("its less than show_interval time");
                return false;
            }
        }
        return true;
    }

    private boolean isSessionValid(int currentTime) {
        // Check Session Count
        if (sessionCount < config.sessionMinCount) {
            log("min sessions count hasn't been passed");
            return false;
        }
        // Check Previous Session Time is within Interval
        if (currentTime - lastSessionTime > config.sessionMaxInterval) {
            log("the last session time wasn't recent enough");
            return false;
        }
        // Check if Minimum Time within session has passed
        if (sessionElapsed(currentTime) < config.sessionMinWait) {
            log("the time from the start of the session wasn't long enough");
            return false;
        }
        return true;
    }

    private boolean isShowLimitReached() {
        if (config.showLimit <= 0) {
            return false;
        }
        if (timesShown > config.showLimit) {
            return true;
        }
        return false;
    }

    /**
     * Only canShowDialog is checked here; the session, progress and wait gates are not. The count
     * and time are stored before the delayed post, so the showing counts even if the dialog never
     * appears.
     */
    public boolean showDialogWithDelay(long delayMillis, final String source) {
        if (canShowDialog() && context != null) {
            // The analytics event is sent only when an analytics callback and a non-empty source
            // are present.
            if (getAnalytics() != null && source != null && !source.isEmpty()) {
                // LogEvent
                getAnalytics().logEventWithParam("rate_us_dialog_open", "source", source);
            }
            // Record Shown Count And Time
            SharedPreferences.Editor editor = prefs.edit();
            timesShown = timesShown + 1;
            editor.putInt("rate_us_times_shown", timesShown);
            lastShownTime = (int) (System.currentTimeMillis() / 1000);
            editor.putInt("rate_us_last_shown", lastShownTime);
            editor.apply();
            // Show Dialog Based on Mode
            if (config.mode == 1 || config.mode == 2) {
                final RateUsDialog dialog = new RateUsDialog(context);
                dialog.setConfig(config)
                        .setRateListener(rateListener)
                        .setFeedbackListener(dismissListener != null ? laterListener : null)
                        .setCloseListener(closeListener);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.show();
                    }
                }, delayMillis);
            } else if (config.mode == 3) {
                // The dialog is built now but shown after the delay. The context must be a
                // FragmentActivity for the casts below.
                final RateUsDialog2 rateDialog = RateUsDialog2.newInstance(config, source);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An IllegalStateException from showing, such as after the activity's
                        // state has been saved, is swallowed. The showing was already counted.
                        try {
                            if (context != null && ((FragmentActivity) context).getSupportFragmentManager() != null) {
                                rateDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "rate_us_dialog");
                            } else {
                                log("showNewRaeUsDialogHandler: context is null");
                            }
                        } catch (IllegalStateException ignored) {
                        }
                    }
                }, delayMillis);
            }
            // Return
            return true;
        }
        // Return
        log("showDialogUnconditionallyWithDelay(): Show Dialog Failed");
        return false;
    }

    public boolean showDialogImmediately(String source) {
        // A zero delay still goes through the Handler, so the dialog appears on a later loop pass,
        // not within this call.
        return showDialogWithDelay(0, source);
    }

    /**
     * config stays null until loadConfig runs, so nothing shows before then.
     */
    public boolean canShowDialog() {
        if (config == null) {
            return false;
        }
        // Check Enabled
        if (!config.rateEnabled) {
            return false;
        }
        // Check hasn't been rated
        if (rated) {
            return false;
        }
        // Return True
        return true;
    }

    public boolean checkDialogConditions(int progress) {
        if (!canShowDialog()) {
            log("checkDialogConditions() - canRate: Show Dialog Failed");
            return false;
        }
        // Epoch seconds truncated to int, the same unit as every stored timestamp.
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        if (isShowLimitReached()) {
            log("show limit reached");
            log("checkShownLimit(): Show Dialog Failed");
            return false;
        }
        // CHECKS
        // A) Check Session
        if (!isSessionValid(currentTime)) {
            log("checkSession(): Show Dialog Failed");
            return false;
        }
        // B) Check Minimum Progress
        if (progress == config.showOnProgress && timesShown == 0) {
            log("progress is equal to show_on_progress: We can show dialog");
            return true;
        } else if (!hasMinProgress(progress)) {
            log("checkMinProgress(): Show Dialog Failed");
            return false;
        }
        // 3) Wait Required Time
        if (!hasWaitedEnough(currentTime)) {
            log("checkTime(): Show Dialog Failed");
            return false;
        }
        // Return True
        return true; /* Prompt Should Be Successfully Shown. */
    }

    public void loadConfig(ConfigSource source) {
        config = new RateUsConfig();
        // A fresh instance means the field defaults are the baseline for any missing key.
        config.loadFrom(source);
    }

    public AbTestCallback getAnalytics() {
        return analytics;
    }

    public void initDefaultPreferences() {
        initPreferences(null);
    }

    public void initPreferences(SharedPreferences preferences) {
        if (preferences == null) {
            // With no preferences supplied, a private file named "rate_us" is used.
            preferences = context.getSharedPreferences("rate_us", Context.MODE_PRIVATE);
        }
        setPreferences(preferences);
    }

    public void onStart() {
        recordSession();
    }

    public void onStop() {
        // Pause Time
        pauseTime = (int) (System.currentTimeMillis() / 1000);
        // Example: a start at 1000 and a stop at 1100 add 100 to the offset, which a short pause
        // then carries into the resumed session.
        sessionOffset += (pauseTime - sessionStartTime);
    }

    public void onNoThanks() {
        // Rating value 0 is not 25, so this also opens the store before marking the app rated.
        onRatingAction(0);
    }

    private void log(String message) {
    }

    public void onRatingAction(int rating) {
        if (context == null) {
            return;
        }
        // Only 25 marks the app rated without opening the store. The dialog states passed in here
        // are 1 or 21, so those always open it.
        if (rating != 25) {
            store.open(context, context.getPackageName());
        }
        markRated();
        // Incentive
        if (config.incentiveEnabled && incentiveListener != null) {
            // The listener is checked again inside run because it may be cleared during the delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (incentiveListener != null) {
                        incentiveListener.onIncentive(config.incentiveAmount);
                    }
                }
            }, config.incentiveDelayMillis);
        }
        // Custom
        if (callback != null) {
            // onDismissed is reported after a rating action; onRated comes only from
            // laterListener.
            callback.onDismissed();
        }
    }

    public void setCallback(RateUsCallback callback) {
        this.callback = callback;
    }

    public void setAnalytics(AbTestCallback analytics) {
        this.analytics = analytics;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setIncentiveListener(IncentiveListener incentiveListener) {
        this.incentiveListener = incentiveListener;
    }

    public void setPreferences(SharedPreferences preferences) {
        // Refused once prefs exist and any session has started, because recordSession has already
        // read from the old preferences.
        if (prefs != null && sessionStartTime > 0) {
            Log.e("RateUsHelper", "Cannot set preferences after onStart() is called!");
            return;
        }
        prefs = preferences;
        // Rated State
        rated = prefs.getBoolean("rated_us", false);
        // LastShown
        lastShownTime = prefs.getInt("rate_us_last_shown", 0);
        // Seeding with the current time makes minWaitSeconds count from the first preferences load
        // rather than from epoch 0.
        if (lastShownTime == 0) {
            SharedPreferences.Editor editor = prefs.edit();
            lastShownTime = (int) (System.currentTimeMillis() / 1000);
            editor.putInt("rate_us_last_shown", lastShownTime);
            editor.apply();
        }
        // Times Shown
        timesShown = prefs.getInt("rate_us_times_shown", 0);
    }

    /**
     * apply() writes asynchronously, but the field updates at once, so canShowDialog reflects the
     * new value immediately.
     */
    public void markRated() {
        rated = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("rated_us", rated);
        editor.apply();
    }

    public boolean showDialogIfReady(int progress) {
        if (!checkDialogConditions(progress)) {
            log("showDialog(): Show Dialog Failed");
            return false;
        }
        return showAutoPrompt();
    }

    public boolean showAutoPrompt() {
        // Example: 2.0 seconds becomes 2000 ms, and 1.25 becomes 1250. The long cast drops any
        // fraction of a millisecond.
        return showDialogWithDelay((long)(config.delayShowSeconds * 1000), "auto_prompt");
    }

    protected RateUsDialog.ButtonCallback rateListener = new RateUsDialog.ButtonCallback() {
        @Override
        public void onSelected(int buttonSelected) {
            // The dialog state (1 or 21) arrives as the rating value, so the store is opened.
            onRatingAction(buttonSelected);
        }
    };

    // State 22 ("Not really") counts as rated when closed
    protected RateUsDialog.ButtonCallback closeListener = new RateUsDialog.ButtonCallback() {
        @Override
        public void onSelected(int buttonSelected) {
            // A close from any other state notifies the callback without marking the app rated, so
            // the prompt can return.
            if (buttonSelected == 22) {
                markRated();
            }
            if (callback != null) {
                callback.onClose();
            }
        }
    };

    /**
     * Wired as the dialog's feedback callback. It marks the app rated so the prompt stops, then
     * notifies both listeners.
     */
    protected RateUsDialog.ButtonCallback laterListener = new RateUsDialog.ButtonCallback() {
        @Override
        public void onSelected(int btnSelected) {
            markRated();
            // Dismiss Listener
            if (dismissListener != null) {
                dismissListener.onAction();
            }
            // Custom
            if (callback != null) {
                callback.onRated();
            }
        }
    };

    public interface HelperProvider {
        RateUsHelper getRateUsHelper();
    }
}

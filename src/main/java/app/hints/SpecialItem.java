/*
 * Stores the time of the last watched periodic video in the manager's prefs under the key id +
 * "_last", and derives everything else from it. getDelay counts down from that time plus
 * PERIOD_MS, and isCompleted and isReady become true at zero. The primary action plays the video
 * with this object as the listener, and onRewardedVideoCompleted writes the new time, which
 * restarts the countdown.
 */
package app.hints;

import ads.manager.AdManager;

import app.resources.DrawableIds;
import app.resources.ResourceIds2;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.models.config.ConfigManager;

import java.util.Locale;

/**
 * Periodic free hints (task 25). Once the waiting time since the last reward is over, the task is
 * completed and a rewarded video ("periodic") pays the configured periodic hints; the countdown
 * then starts again. It is never marked claimed, so it always stays in the list.
 */
public class SpecialItem extends Task2 implements ReadyItem, CountdownItem, AdManager.RewardedVideoListener {
    public static final String TAG = "SpecialItem";

    /**
     * Waiting time between two periodic rewards.
     */
    private static final long PERIOD_MS = 4 * 60 * 60 * 1000L;

    public SpecialItem(TaskManager taskManager) {
        super(taskManager, 25, 1, DrawableIds.periodicHints,
                ResourceHelper.getStringResource(ResourceIds2.periodicHintsTarget), ConfigManager.getInstance().getPeriodicHintsAmount(),
                ResourceHelper.getStringResource(ResourceIds2.periodicHintsDescription));
    }

    private long getLastRewardTime() {
        // With no stored time this gives 0, so the delay is already over and the task starts
        // completed.
        return manager.prefs.getLong(id + "_last", 0L);
    }

    @Override
    public long getDelay() {
        // Example: last reward at t and now t + 3 h leaves 1 h = 3,600,000 ms; once past t + 4 h
        // the difference is negative and clamps to 0.
        long remaining = getLastRewardTime() + PERIOD_MS - System.currentTimeMillis();
        return Math.max(0L, remaining);
    }

    /**
     * Example: 1 h 5 min 9 s left gives "1:05:09".
     */
    @Override
    public String getCountdownText() {
        // Integer division drops milliseconds, so with under one second left the text is already
        // empty while getDelay is not yet 0.
        long seconds = getDelay() / 1000L;
        if (seconds <= 0) {
            return "";
        }
        // Hours are not wrapped, so a delay over 24 h shows as, say, 25:00:00.
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    @Override
    public boolean isCompleted() {
        return getDelay() == 0L;
    }

    @Override
    public boolean isClaimed() {
        return false;
    }

    @Override
    public void ensureCompleted() {
        //completed by the passing of time only
    }

    /**
     * Claiming plays the rewarded video; the hints are paid by the AdManager once it is watched.
     */
    @Override
    public void onPrimaryAction() {
        // A tap before the waiting time is over does nothing.
        if (manager == null || !isCompleted()) {
            return;
        }
        final FragmentActivity activity = manager.getActivity();
        ViewUtils.runOnActivity(activity, () -> showRewardedVideo(activity));
    }

    private void showRewardedVideo(FragmentActivity activity) {
        // Needs a host that provides an AdManager and is not finishing.
        if (!(activity instanceof AdManager.AdManagerProvider) || activity.isFinishing()) {
            DebugLog.warning(TAG, "Activity is null!");
            return;
        }
        AdManager adManager = ((AdManager.AdManagerProvider) activity).getAdManager();
        if (adManager != null) {
            // With this object as the listener, the request and completion events come back to
            // onRewardedVideoRequest and onRewardedVideoCompleted.
            adManager.showRewardedVideo(hintsAmount, "periodic", this);
        }
    }

    @Override
    public void execute() {
        //not used for this task
    }

    @Override
    public void onRewardedVideoRequest() {
        if (manager != null && manager.getActivity() != null) {
            AdManager.showCancelDialog(manager.getActivity());
        }
    }

    /**
     * Starts the next waiting time and tells the completion listeners, which schedule the next
     * reminder.
     */
    @Override
    public void onRewardedVideoCompleted() {
        // The new timestamp is what restarts the countdown; getDelay reads it back from prefs.
        manager.editor.putLong(id + "_last", System.currentTimeMillis());
        manager.editor.apply();
        manager.notifyTaskCompleted(this);
    }

    @Override
    public boolean isReady() {
        // Ready and completed are the same, so the row becomes startable exactly when the
        // countdown ends.
        return isCompleted();
    }

    @Override
    public void onReset() {

    }
}

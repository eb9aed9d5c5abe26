/*
 * Drives interstitial and rewarded-video ads for one activity on top of a MaxAdNetwork, which it
 * creates and registers itself with as the event listener. Start-up runs initAdNetwork, then the
 * SDK callback onSdkInitialized, then a delayed requestInitialAds. The show methods check
 * readiness and the pacing rules in canShowAd, and force a reload when no ad is ready. Network
 * callbacks update static counters and timestamps that canShowAd reads, so every instance shares
 * them; session expiry zeroes most of them. Hints earned from videos go to User at once, and their
 * dialog is queued in a static list when it cannot be shown, then retried by showPendingHints.
 */
package ads.manager;

import analytics.Analytics;
import analytics.AbTestCallback;
import app.core.AchievementDetector;
import app.core.SessionTracker;
import app.dialogs.Dialogs;
import app.dialogs.BaseLogoDialog;
import app.resources.ResourceIds2;
import app.util.AppPrefs;
import app.util.DebugLog;
import app.util.ViewUtils;
import app.util.ResourceHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.applovin.sdk.AppLovinSdkConfiguration;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;

import java.util.ArrayList;
import java.util.Iterator;

public class AdManager implements MaxAdNetwork.AdEventListener
{
    public static final String TAG = "AdManager";

    /**
     * Always "applovin_max"; passed to MediationInitHelper.initMediation, which acts only on that
     * value.
     */
    private final String mediationName;
    /**
     * Set by showRewardedVideo and read when the reward arrives, both for analytics and to decide
     * whether the rewarded counters advance.
     */
    private String screenSource;
    /**
     * Source label of the interstitial most recently shown through this class, sent as the
     * "source" parameter of interstitial_view.
     */
    private String adSource;
    /**
     * Unix seconds of the last interstitial shown through showInterstitial,
     * showInterstitialForSource or showInterstitialCounted, or of the last session resume;
     * canShowAd waits getInterstitialAdInterval seconds after it.
     */
    public static int lastLogoAdTime;
    /**
     * A display started through showInterstitial or showInterstitialCounted increments this there
     * and again in onInterstitialDisplayed.
     */
    public static int interstitialShownCount;
    /**
     * Set when the network reports an interstitial on screen; canShowAd blocks further
     * interstitials for getInterstitialAdMinDelay seconds after it.
     */
    public static int lastInterstitialViewTime;
    /**
     * Set back to false when the session expires.
     */
    public static boolean adsPaused;
    /**
     * Counts rewarded rewards outside the periodic, store and logo-item sources; reported when a
     * video is unavailable and zeroed on session expiry.
     */
    public static int rewardedVideoCount;

    /**
     * Number of one-second polling rounds in the current reward timer run; the timer stops
     * restarting at 60.
     */
    private static int timerTicks;
    /**
     * Static, unlike lastInterstitialRequestTime below, which is per instance; each feeds a
     * 10-second request throttle.
     */
    private static int lastRewardedRequestTime;
    private int lastInterstitialRequestTime = 0;
    /**
     * canShowAd holds interstitials back for getInterstitialRvWaitTime seconds after this; zero
     * means no rewarded video yet, which passes the check.
     */
    public static int lastRewardedVideoTime;
    /**
     * Hint count for the next reward, set by showRewardedVideo; onRewardedVideoCompleted awards it
     * only when it is positive.
     */
    private static int pendingRewardAmount;

    private final MediationInitHelper sdkInitHelper;

    private Activity activity;
    /**
     * Created lazily by startRewardTimer and set to null by stopRewardTimer, so the next start
     * builds a fresh timer.
     */
    private CountDownTimer rewardTimer;
    /**
     * new Handler() binds to the constructing thread's Looper; it carries the delayed initial load
     * and the auto prompt, and destroy drops both.
     */
    private final Handler handler;
    private final SessionTracker stateMonitor;

    private RewardedVideoListener rewardedListener;
    private InterstitialCallback interstitialCallback;

    /**
     * Every call through it in this class is guarded by a null check.
     */
    @Nullable
    private final MaxAdNetwork adNetwork;


    /**
     * Holds hint counts whose dialog could not be shown, not request codes; it is static, so
     * entries outlive the AdManager that queued them, and duplicates are kept.
     */
    private static final ArrayList<Integer> pendingRequestCodes = new ArrayList<>();

    /**
     * No ad loads here; initAdNetwork must run before the network holds any ad objects.
     */
    public AdManager(Activity activity, SessionTracker stateMonitor) {
        this.activity = activity;
        this.handler = new Handler();
        this.sdkInitHelper = new MediationInitHelper(activity);
        this.stateMonitor = stateMonitor;
        this.adNetwork = new MaxAdNetwork(activity,this);
        mediationName = "applovin_max";
    }

    /**
     * The config value is in seconds; multiplying by 1000L makes the product a long, so a delay of
     * 5 becomes 5000 ms.
     */
    private void scheduleAdLoad() {
        handler.postDelayed(this::requestInitialAds,
                ConfigManager.getInstance().getInterstitialAdLoadDelay() * 1000L);
    }

    private void resetTimerTicks() {
        timerTicks = 0;
    }

    /**
     * Static, so it needs only a Context; the OK button simply cancels the dialog.
     */
    public static void showCancelDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(ResourceIds2.remove_ads_error)
                .setMessage(ResourceHelper.getStringResource(ResourceIds2.remove_ads_error_message))
                .setPositiveButton(ResourceIds2.ok, AdManager::cancelDialog)
                .show();
    }

    /**
     * Polls once a second for up to 60 rounds until a rewarded video is ready; without a network
     * connection it does not start at all.
     */
    private void startRewardTimer() {
        if (!ViewUtils.isNetworkAvailable()) return;

        resetTimerTicks();

        if (rewardTimer == null) {
            rewardTimer = new CountDownTimer(1000, 1000) {
                public void onTick(long millisUntilFinished) {}

                public void onFinish() {
                    // isRewardedVideoReady also flushes pending hint dialogs, so each poll retries
                    // them.
                    if (!isRewardedVideoReady()) {
                        timerTicks++;
                        // Not forced, so the 10-second throttle in canRequestRewardedVideo limits
                        // real loads to about one every ten rounds.
                        requestRewardedVideo(false, "Timer");
                        // Restarts this same countdown; at 60 ticks it stops, and once a video is
                        // ready it stops without restarting.
                        if (timerTicks < 60) start();
                        DebugLog.debug(TAG, "" + timerTicks);
                        DebugLog.debug(TAG, "RewardedVideoRequest timer STARTED");
                    } else {
                        DebugLog.logError(TAG, "--- Rewarded video is already AVAILABLE ---");
                    }
                }
            };
        }

        // Cancelling first makes a call during a running countdown restart it from a full second
        // instead of overlapping.
        rewardTimer.cancel();
        rewardTimer.start();
    }

    private void stopRewardTimer() {
        DebugLog.debug(TAG, "Stop RewardedVideoRequest called");
        if (rewardTimer != null) {
            rewardTimer.cancel();
            rewardTimer = null;
        }
        resetTimerTicks();
    }

    /**
     * Checks run in order and the first match decides: the testing override, pending achievements,
     * an open achievement dialog, the minimum gap after a view, the wait after a rewarded video,
     * then the interval since the last shown ad.
     */
    public static boolean canShowAd() {
        if (AppPrefs.shouldShowAdsForTesting()) {
            DebugLog.verbose(TAG, "Show Ads: Testing Mode");
            return true;
        }

        if (!AchievementDetector.pending.isEmpty()) {
            DebugLog.verbose(TAG, "Skip Ads: Achievements are being executed");
            return false;
        }

        if (BaseLogoDialog.isShowing()) {
            DebugLog.verbose(TAG, "Skip Ads: Achievement dialog showing");
            return false;
        }

        // With a minimum delay of 30 and a last view at 1000, a call at 1020 is refused and logs
        // 10 seconds left.
        if (ViewUtils.currentUnixTimeSeconds() <
                lastInterstitialViewTime + ConfigManager.getInstance().getInterstitialAdMinDelay()) {
            DebugLog.verbose(TAG, "Skip Ads: Interstitial last viewed");
            DebugLog.verbose(TAG, "Total time for next Ad: " +
                    (lastInterstitialViewTime + ConfigManager.getInstance().getInterstitialAdMinDelay() -
                            ViewUtils.currentUnixTimeSeconds()) + " sec");
            return false;
        }

        if (ViewUtils.currentUnixTimeSeconds() - lastRewardedVideoTime <
                ConfigManager.getInstance().getInterstitialRvWaitTime()) {
            DebugLog.verbose(TAG, "Skip Ads: Rewarded video recently shown");
            DebugLog.verbose(TAG, "Total time for next Ad: " +
                    (lastRewardedVideoTime + ConfigManager.getInstance().getInterstitialRvWaitTime() -
                            ViewUtils.currentUnixTimeSeconds()) + " sec");
            return false;
        }

        // Strictly greater: with an interval of 60 and lastLogoAdTime 1000, a call at 1060 is
        // refused and one at 1061 passes.
        if (ViewUtils.currentUnixTimeSeconds() - lastLogoAdTime >
                ConfigManager.getInstance().getInterstitialAdInterval()) {
            DebugLog.verbose(TAG, "Show Ads: Interstitial logo last time");
            return true;
        } else {
            DebugLog.verbose(TAG, "Skip Ads: Interstitial logo last time");
            DebugLog.verbose(TAG, "Total time for next Ad: " +
                    (lastLogoAdTime + ConfigManager.getInstance()
                            .getInterstitialAdInterval() - ViewUtils.currentUnixTimeSeconds()) + " sec");
            return false;
        }
    }

    /**
     * Order matters: the mediation helper gets the config first, then the caller's listener, and
     * only then is the first load scheduled.
     */
    private void onSdkInitialized(SdkInitListener listener, AppLovinSdkConfiguration configuration) {
        sdkInitHelper.initMediation(configuration, mediationName);
        listener.onInitialized(configuration);
        scheduleAdLoad();
    }

    /**
     * Not forced, so both requests still pass through the 10-second throttles.
     */
    private void requestInitialAds() {
        requestInterstitial(false, "After init");
        requestRewardedVideo(false, "After init");
    }

    /**
     * Runs on the UI thread because awardHints3 posts it there.
     */
    private void deferHintAward(int hints) {
        queueHintAward(hints);
    }

    /**
     * The activity must be a FragmentActivity for the cast; the null check covers an activity
     * already cleared by destroy.
     */
    private void showAutoPrompt() {
        if (activity != null) {
            Dialogs.showRemoveAdsDialog(((FragmentActivity) activity)
                    .getSupportFragmentManager(), "auto_prompt");
        }
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * The callback gets onFailed when ads are disabled, when none is ready (a forced reload starts
     * instead) or when canShowAd refuses; on success it waits for onDismissed.
     */
    public void showInterstitial(String source, InterstitialCallback callback) {
        if (!ConfigManager.getInstance().isInterstitialAdEnabled()) {
            if (callback != null) callback.onFailed();
            return;
        }

        // Stored before the outcome is known, so onInterstitialClosed sends the dismissal to this
        // callback.
        interstitialCallback = callback;
        boolean shown = false;

        if (isInterstitialReady()) {
            if (canShowAd()) {
                // showInterstitial returns true once showAd has been called; the actual display is
                // reported later through onInterstitialDisplayed.
                shown = (adNetwork != null) && adNetwork.showInterstitial();
            }
        } else {
            reloadInterstitial(source);
        }

        if (shown) {
            this.adSource = source;
            interstitialShownCount++;
            lastLogoAdTime = ViewUtils.currentUnixTimeSeconds();
        } else if (callback != null) {
            callback.onFailed();
        }
    }

    /**
     * Clearing the handler drops a pending initial load or auto prompt, and nulling the activity
     * makes the lifecycle methods return early afterwards.
     */
    public void destroy() {
        if (adNetwork != null) {
            adNetwork.destroy();
        }

        stopRewardTimer();
        handler.removeCallbacksAndMessages(null);
        activity = null;
    }

    /**
     * Hints are awarded to User even when the activity is gone; only the dialog needs the
     * activity, and runOnUiThread moves it to the main thread whatever thread delivered the
     * reward.
     */
    protected synchronized void awardHints3(int hintCount)
    {
        User.getInstance().awardHints(hintCount);

        if(activity == null) return;

        activity.runOnUiThread(() -> deferHintAward(hintCount));
    }

    public void onPause()
    {
        if (activity == null) return;

        if (adNetwork != null) adNetwork.onPause();
    }

    /**
     * Resuming also restarts the rewarded-video polling timer.
     */
    public void onResume()
    {
        if(activity == null) return;

        if (adNetwork != null) adNetwork.onResume();

        startRewardTimer();
    }

    /**
     * On a resume, lastLogoAdTime moves to now, so the interval counts from the resume; expiry
     * zeroes the counters but leaves lastLogoAdTime.
     */
    public void registerStateListener()
    {
        if(activity == null) return;

        stateMonitor.checkSession(new SessionTracker.SessionListener() {
            @Override
            public void onSessionResumed() {
                lastLogoAdTime = ViewUtils.currentUnixTimeSeconds();
            }

            @Override
            public void onSessionExpired() {
                interstitialShownCount = 0;
                rewardedVideoCount = 0;
                adsPaused = false;
                lastInterstitialViewTime = 0;
                lastRewardedVideoTime = 0;
            }
        });
    }

    public void cleanupStateListener() {
        if(activity == null) return;

        stateMonitor.markPaused();
    }

    /**
     * With no callback, onInterstitialClosed falls through to the remove-ads auto prompt branch.
     */
    public void clearCallback() {
        interstitialCallback = null;
    }

    /**
     * force skips the 10-second throttle but not the enabled and ready checks; the request time is
     * recorded only when the network accepted the load.
     */
    public void requestInterstitial(boolean force, String requestName) {

        if (!ConfigManager.getInstance().isInterstitialAdEnabled()) return;

        DebugLog.debug(TAG, "Request Interstitial Ad called: Source: " + requestName);

        if (isInterstitialReady()) return;

        if (force || canRequestInterstitial()) {
            if (adNetwork != null && adNetwork.loadInterstitial()) {
                lastInterstitialRequestTime = ViewUtils.currentUnixTimeSeconds();
                DebugLog.debug(TAG, "Ad requested: Source: " + requestName);
            }
        }
    }

    /**
     * Same scheme as requestInterstitial, except that the request is logged only once the load is
     * issued.
     */
    public void requestRewardedVideo(boolean force, String screenName)
    {
        if (!ConfigManager.getInstance().isRewardedVideoAdEnabled()) return;

        if (isRewardedVideoReady()) return;

        if (canRequestRewardedVideo() || force) {
            if (adNetwork != null && adNetwork.loadRewardedVideo()) {
                DebugLog.debug(TAG, "Request Video Ad called: Source: " + screenName);
                lastRewardedRequestTime = ViewUtils.currentUnixTimeSeconds();
            }
        }
    }

    public void setRewardedListener(RewardedVideoListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    /**
     * With no activity, or when the dialog call returns false, the count is kept for
     * showPendingHints.
     */
    protected void queueHintAward(int hints) {
        boolean success = activity != null &&
                Dialogs.showHintsEarnedDialog(((FragmentActivity) activity)
                        .getSupportFragmentManager(), hints);
        if (!success) {
            pendingRequestCodes.add(hints);
        }
    }

    /**
     * Applies canShowAd but, unlike showInterstitial, takes no callback and leaves
     * interstitialShownCount for onInterstitialDisplayed alone.
     */
    public boolean showInterstitialForSource(String requestName) {
        if (!ConfigManager.getInstance().isInterstitialAdEnabled()) return false;

        boolean result = false;

        if (isInterstitialReady()) {
            result = canShowAd() && adNetwork != null && adNetwork.showInterstitialNow();
        } else {
            reloadInterstitial(requestName);
        }

        if (result) {
            this.adSource = requestName;
            lastLogoAdTime = ViewUtils.currentUnixTimeSeconds();
        }

        return result;
    }

    /**
     * Skips canShowAd, so the pacing rules do not apply here, and it counts the display itself as
     * well.
     */
    public boolean showInterstitialCounted(String requestName) {
        if (!ConfigManager.getInstance().isInterstitialAdEnabled()) return false;

        boolean isShown = false;

        if (isInterstitialReady()) {
            isShown = adNetwork != null && adNetwork.showInterstitialQueued();
        } else {
            reloadInterstitial(requestName);
        }

        if (isShown) {
            adSource = requestName;
            interstitialShownCount++;
            lastLogoAdTime = ViewUtils.currentUnixTimeSeconds();
        }

        return isShown;
    }

    /**
     * Needs the pack-open flag besides the general flag; a successful show does not update
     * lastLogoAdTime, so the interval does not restart.
     */
    public void showPackOpenAd() {
        if (!ConfigManager.getInstance().isInterstitialAdEnabled()) return;

        if (!ConfigManager.getInstance().isInterstitialAdPackOpenEnabled()) return;

        boolean openAd = false;

        if (isInterstitialReady()) {
            openAd = canShowAd() && adNetwork != null && adNetwork.showInterstitialNow();
        } else {
            reloadInterstitial("pack_open");
        }

        if (openAd) {
            adSource = "pack_open";
        }
    }

    /**
     * Removal through the iterator is what allows deleting during the loop; counts whose dialog
     * still fails stay for the next call.
     */
    public void showPendingHints() {
        if (activity == null) {
            DebugLog.logError(TAG, "FragmentActivity is null!");
            return;
        }

        Iterator<Integer> iterator = pendingRequestCodes.iterator();
        while (iterator.hasNext()) {
            boolean displayed = Dialogs.showHintsEarnedDialog(((FragmentActivity) activity)
                    .getSupportFragmentManager(), iterator.next());
            if (displayed) iterator.remove();
        }
    }

    /**
     * Listener, source and amount are stored before showing because the reward callback reads
     * them; when no video shows, polling starts and the listener hears onRewardedVideoRequest.
     */
    public void showRewardedVideo(int hints, String screenSource, RewardedVideoListener listener) {
        // Flushing first lets older earned-hint dialogs appear before the new video.
        showPendingHints();

        rewardedListener = listener;
        this.screenSource = screenSource;
        pendingRewardAmount = hints;

        boolean success = isRewardedVideoReady() && adNetwork != null && adNetwork.showRewardedVideoAd();

        if (!success) {
            startRewardTimer();
            listener.onRewardedVideoRequest();
            if (activity != null) {
                Analytics.logRewardedVideoUnavailable(activity, screenSource, "" + rewardedVideoCount);
            }
        }
    }

    /**
     * A stored callback takes precedence; otherwise the remove-ads prompt appears 2 seconds later
     * only when the persisted display count is exactly 2, that is after the second interstitial.
     */
    @Override
    public void onInterstitialClosed() {
        if (interstitialCallback != null) {
            interstitialCallback.onDismissed();
        } else if (ConfigManager.getInstance().isRemoveAdsDialogAfterInterstitialEnabled() &&
                AppPrefs.getInterstitialAdsShown() == 2) {
            handler.postDelayed(this::showAutoPrompt, 2000);
        }
    }

    /**
     * The analytics event is sent only when the activity implements AnalyticsHost.
     */
    @Override
    public void onInterstitialDisplayed() {
        lastInterstitialViewTime = ViewUtils.currentUnixTimeSeconds();
        interstitialShownCount++;
        AppPrefs.incrementInterstitialAdsShown();
        if (activity instanceof AbTestCallback.AnalyticsHost) {
            Analytics.trackEventWithParam(activity, "interstitial_view",
                    "source", adSource);
        }
    }

    /**
     * Forced, so reloads that MaxAdNetwork triggers after a hide, a display failure or a
     * load-failure retry skip the 10-second throttle.
     */
    @Override
    public void reloadRewardedVideo(String source) {
        requestRewardedVideo(true, source);
    }

    @Override
    public void reloadInterstitial(String source) {
        requestInterstitial(true, source);
    }

    /**
     * With the last request at 100, a check at 104 fails and logs a wait of 6 seconds.
     */
    public boolean canRequestInterstitial() {
        int currentTime = ViewUtils.currentUnixTimeSeconds();
        if (currentTime - lastInterstitialRequestTime < 10) {
            DebugLog.logError(TAG, "Can not request another Interstitial Ad: " +
                    "Wait for " + (10 - (currentTime - lastInterstitialRequestTime)) + " seconds!");
            return false;
        }
        return true;
    }

    /**
     * Also returns false when rewarded ads are disabled, before the time check.
     */
    public boolean canRequestRewardedVideo() {
        if (!ConfigManager.getInstance().isRewardedVideoAdEnabled()) return false;

        int currentTimeSeconds = ViewUtils.currentUnixTimeSeconds();
        if (currentTimeSeconds - lastRewardedRequestTime < 10) {
            DebugLog.logError(TAG, "Can not request another video: " +
                    "Wait for " + (10 - (currentTimeSeconds - lastRewardedRequestTime)) + " seconds!");
            return false;
        } else {
            return true;
        }
    }

    /**
     * onRewardedVideoRequest signals that no video was ready and polling began;
     * onRewardedVideoCompleted follows the reward.
     */
    public interface RewardedVideoListener {
        void onRewardedVideoRequest();
        void onRewardedVideoCompleted();
    }

    /**
     * onFailed covers every path where nothing was shown; onDismissed comes when the shown ad
     * closes.
     */
    public interface InterstitialCallback {
        void onDismissed();
        void onFailed();
    }

    public interface SdkInitListener {
        void onInitialized(@Nullable AppLovinSdkConfiguration configuration);
    }

    public interface AdManagerProvider {
        AdManager getAdManager();
    }

    public String getMediationName() {
        return mediationName;
    }

    /**
     * Reached through MaxAdNetwork.onUserRewarded, not the SDK's video-completed event.
     */
    @Override
    public void onRewardedVideoCompleted() {

        // first award the hints, if pending...
        if (pendingRewardAmount > 0) {
            awardHints3(pendingRewardAmount);
        }

        // then log analytics...
        if (activity instanceof FragmentActivity) {
            Analytics.trackEventWithParam((FragmentActivity) activity,
                    "rewarded_video_view", "source", screenSource);
        }

        // then dispatch the callback...
        if (rewardedListener != null) {
            rewardedListener.onRewardedVideoCompleted();
        } else {
            DebugLog.logError(TAG, "RewardedVideoListener is null: ScreenSource: " + screenSource);
        }

        // finally, state mutations...
        if (!screenSource.equals("periodic") && !screenSource.equals("watch_video_store") &&
                !screenSource.equals("watch_video_logo_item")) {
            // The three excluded sources neither count here nor start the interstitial wait after
            // a rewarded video.
            rewardedVideoCount++;
            lastRewardedVideoTime = ViewUtils.currentUnixTimeSeconds();
        }
    }

    @Nullable
    public MaxAdNetwork getAdNetwork() {
        return adNetwork;
    }

    public int getInterstitialShownCount() {
        return interstitialShownCount;
    }

    /**
     * With lastLogoAdTime 1000 and now 1045 this returns 45.
     */
    public int getSecondsSinceLastAd() {
        return ViewUtils.currentUnixTimeSeconds() - lastLogoAdTime;
    }

    /**
     * The wrapper runs onSdkInitialized, which calls the caller's listener in its middle step.
     */
    public void initAdNetwork(final SdkInitListener listener) {
        SdkInitListener internalListener = (config) -> onSdkInitialized(listener, config);
        if (adNetwork != null) adNetwork.initialize(internalListener);
    }

    /**
     * Reports false whenever interstitials are disabled, even if an ad is loaded.
     */
    public boolean isInterstitialReady() {
        if (!ConfigManager.getInstance().isInterstitialAdEnabled()) return false;

        return adNetwork != null && adNetwork.isInterstitialReady();
    }

    /**
     * showPendingHints runs first as a side effect, even when rewarded ads are disabled.
     */
    public boolean isRewardedVideoReady() {
        showPendingHints();
        if (!ConfigManager.getInstance().isRewardedVideoAdEnabled()) return false;
        return adNetwork != null && adNetwork.isRewardedVideoReady();
    }
}

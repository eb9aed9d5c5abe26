/*
 * Wraps AppLovin MAX interstitial and rewarded ads for one activity, forwarding display, close and
 * reward events to an AdEventListener. initialize reads the ad unit ids and starts the SDK, and
 * the ad objects exist only after the SDK callback, so earlier load and readiness calls return
 * false. After a hide or a display failure it asks the listener to reload the matching format, and
 * load failures are retried through a handler with exponential backoff. retryCount is shared by
 * both formats.
 */
package ads.manager;

import app.resources.ResourceIds2;
import app.util.DebugLog;
import app.util.ResourceHelper;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.ironsource.mediationsdk.IronSource;
import com.telvevel.logocore.models.config.ConfigManager;

import java.util.concurrent.TimeUnit;

public class MaxAdNetwork implements MaxAdListener, MaxRewardedAdListener,MaxAdViewAdListener {

    private final AdEventListener listener;
    private static final String TAG = "MaxAdNetwork";
    /**
     * Filled by initialize; describeAdType and reloadAd compare incoming unit ids against these.
     */
    private String bannerAdUnitId;
    private String interstitialAdUnitId;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;
    private String rewardedAdUnitId;
    private Activity activity;
    /**
     * Consecutive load failures across both formats; any successful load resets it.
     */
    private int retryCount;
    private Handler retryHandler;

    public interface AdEventListener {
        void reloadRewardedVideo(String source);
        void reloadInterstitial(String source);
        void onInterstitialDisplayed();
        void onInterstitialClosed();
        void onRewardedVideoCompleted();
    }

    public MaxAdNetwork(Activity activity, AdEventListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Used only to label log lines; an id matching none of the three gives a fixed fallback text.
     */
    private String describeAdType(String adUnitId) {
        if (adUnitId.equals(interstitialAdUnitId)) {
            return "Interstitial Ad";
        } else if (adUnitId.equals(rewardedAdUnitId)) {
            return "Rewarded Video Ad";
        } else if (adUnitId.equals(bannerAdUnitId)) {
            return "Banner Ad";
        }
        return "No Ad type found!";
    }

    /**
     * Created lazily on the calling thread's Looper.
     */
    private Handler getRetryHandler() {
        if (retryHandler == null) {
            retryHandler = new Handler();
        }
        return retryHandler;
    }

    /**
     * The interstitial is a new instance, while the rewarded ad comes from
     * MaxRewardedAd.getInstance; this object listens to both.
     */
    private void createAds() {
        if (activity == null) return;

        // Interstitial
        interstitialAd = new MaxInterstitialAd(interstitialAdUnitId, activity);
        interstitialAd.setListener(this);

        // Rewarded
        rewardedAd = MaxRewardedAd.getInstance(rewardedAdUnitId, activity);
        rewardedAd.setListener(this);
    }

    /**
     * Ads are created before the listener runs, so the load that AdManager schedules finds them in
     * place.
     */
    private void onSdkReady(AdManager.SdkInitListener initListener, AppLovinSdkConfiguration config) {
        DebugLog.debug(TAG, "SDK initialized");
        createAds();
        if (initListener != null) initListener.onInitialized(config);
    }

    /**
     * Goes through reloadAd, so the listener's forced request skips AdManager's throttle.
     */
    private void retryLoad(String adUnitId) {
        reloadAd(adUnitId, "adLoadFailed");
    }

    public void initialize(AdManager.SdkInitListener initListener) {
        bannerAdUnitId = ResourceHelper.getStringResource(ResourceIds2.banner_ad_unit_id);
        interstitialAdUnitId = ResourceHelper.getStringResource(ResourceIds2.interstitial_ad_unit_id);
        rewardedAdUnitId = ResourceHelper.getStringResource(ResourceIds2.rewarded_ad_unit_id);

        // The mediation provider is set before initializeSdk starts.
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, config -> onSdkReady(initListener, config));
    }

    public boolean isInterstitialReady() {
        if (interstitialAd != null) {
            return interstitialAd.isReady();
        }
        return false;
    }

    protected boolean isRewardedVideoReady() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    /**
     * Returns true once showAd has been called; onAdDisplayed or onAdDisplayFailed reports the
     * outcome.
     */
    public boolean showInterstitial() {
        showInterstitialAd();
        return true;
    }

    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }

        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }

        activity = null;
    }

    /**
     * IronSource lifecycle calls are forwarded only while the config enables IronSource ads.
     */
    public void onPause() {
        if (activity == null) return;

        if (ConfigManager.getInstance().isIronsourceAdsEnabled()) {
            IronSource.onPause(activity);
        }
    }

    public void onResume() {
        if (activity == null) return;

        if (ConfigManager.getInstance().isIronsourceAdsEnabled()) {
            IronSource.onResume(activity);
        }
    }

    /**
     * Banner or unknown unit ids trigger nothing.
     */
    public void reloadAd(String adUnitId, String source) {
        // Interstitial
        if (adUnitId.equals(interstitialAdUnitId)) {
            DebugLog.debug(TAG, "Default Interstitial reload!");

            if (listener != null) listener.reloadInterstitial(source);
        } else if (adUnitId.equals(rewardedAdUnitId)) {
            // Rewarded Video
            DebugLog.debug(TAG, "Rewarded Video reload!");

            if (listener != null) listener.reloadRewardedVideo(source);
        }
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        DebugLog.debug(TAG, "onAdDismissed");
    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {
        DebugLog.debug(TAG, "onAdExpanded");
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        DebugLog.debug(TAG, "onAdDisplayFailed: " + describeAdType(maxAd.getAdUnitId()) +
                " Error Code:" + maxError.getCode());
        reloadAd(maxAd.getAdUnitId(), "onAdDisplayFailed");
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        DebugLog.debug(TAG, "onAdDisplayed: " + describeAdType(maxAd.getAdUnitId()));

        // Only interstitial displays are forwarded.
        if (maxAd.getFormat().equals(MaxAdFormat.INTERSTITIAL)) {
            if (listener != null) listener.onInterstitialDisplayed();
        }
    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {
        DebugLog.debug(TAG, "onAdExpanded");
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        DebugLog.debug(TAG, "onAdDismissed: " + describeAdType(maxAd.getAdUnitId()));

        // The close is reported before the reload, so AdManager's dismissal handling runs first.
        if (maxAd.getFormat().equals(MaxAdFormat.INTERSTITIAL)) {
            if (listener != null) listener.onInterstitialClosed();
        }

        reloadAd(maxAd.getAdUnitId(), "onAdHidden");
    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {
        DebugLog.debug(TAG, "onAdLoadFailed: " + describeAdType(s) +
                " ErrorCode: " + maxError.getCode());

        retryCount++;

        // exponential backoff, capped at 2^6 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis(
                (long) Math.pow(2, Math.min(6, retryCount))
        );

        getRetryHandler().postDelayed(() -> retryLoad(s), delayMillis);
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        DebugLog.debug(TAG, "onAdLoaded: " + describeAdType(maxAd.getAdUnitId()));
        retryCount = 0;
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        DebugLog.debug(TAG, "onRewardedVideoCompleted");
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
        DebugLog.debug(TAG, "onRewardedVideoStarted");
    }

    /**
     * The listener's reward path starts here, not in onRewardedVideoCompleted.
     */
    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        DebugLog.debug(TAG, "onUserRewarded");

        if (maxAd.getFormat().equals(MaxAdFormat.REWARDED)) {
            if (listener != null) listener.onRewardedVideoCompleted();
        }
    }

    /**
     * Returns false before the SDK callback has created the ad.
     */
    public boolean loadInterstitial() {
        if (interstitialAd == null) return false;

        interstitialAd.loadAd();
        return true;
    }

    public boolean loadRewardedVideo() {
        if (rewardedAd == null) return false;

        rewardedAd.loadAd();
        return true;
    }

    public void showInterstitialAd() {
        interstitialAd.showAd();
        // A new load starts right after showAd so the next interstitial can be prepared.
        loadInterstitial();
    }

    public boolean showInterstitialNow() {
        showInterstitialAd();
        return true;
    }

    public boolean showInterstitialQueued() {
        showInterstitialAd();
        return true;
    }

    public boolean showRewardedVideoAd() {
        rewardedAd.showAd();
        return true;
    }
}

/*
 * Hosts the play screen: a child dashboard fragment above a card fragment chosen from the
 * "playMode" argument, a friends leaderboard drawer run by ScoreboardViewManager, a banner ad with
 * remove-ads controls, and timed hint tooltips. onCreateView reads the mode, fetches the host
 * activity's TaskManager, adds the child fragments, then sets up ads, the drawer and the hint
 * timer; onDestroyView releases all of it. Tooltip timing runs through several Handlers whose
 * delayed callbacks re-check isHintDue and isDashboardReady when they fire. isDashboardReady also
 * uses the static lastTooltipTime to refuse a new tooltip within a minute of the last one, across
 * all instances.
 */
package app.ui;

import app.resources.ColorIds;
import app.resources.DimenIds;
import app.resources.ResourceIds;
import resources.StringIds;
import app.resources.ViewIds;

import app.hints.CountdownItem;
import app.hints.SpecialItem;
import app.hints.Task2;
import app.hints.TaskManager;

import ads.manager.AdManager;
import ads.manager.MaxAdNetwork;

import analytics.Analytics;

import app.util.AppEvent;
import app.util.AppPrefs;
import app.util.CrashlyticsHelper;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.RxBus;
import app.util.ViewUtils;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.dialogs.Dialogs;

import com.applovin.mediation.ads.MaxAdView;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;

import java.util.Calendar;

import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipView;

/**
 * Listens for completed tasks so that a finished SpecialItem restarts the hint countdown.
 */
public class PlayFragment extends Fragment implements TaskManager.TaskCompletedListener {

    /**
     * Created in onCreateView and set to null in onDestroyView, so it is only non-null while the
     * view exists; readers must null-check it.
     */
    protected ScoreboardViewManager scoreboardViewManager;
    
    /**
     * Layer that draws the tooltips; showTooltip anchors each one to a view inside the dashboard
     * fragment.
     */
    ToolTipRelativeLayout tooltipLayout;

    MaxAdView adView;

    ViewGroup removeAdsContainer;

    ViewGroup removeAdsButton;

    View testButton;

    View bannerContainer;

    private ToolTipView tooltip;

    /**
     * Serves as both the tag of the card fragment in playContainer and the switch key in
     * showDashboard; readPlayMode or setPlayType sets it, and it keeps its old value for modes
     * they don't map.
     */
    private String fragmentType = null;

    /**
     * The host activity's shared TaskManager; this fragment registers as a completion listener on
     * it and unregisters in onDestroyView.
     */
    private TaskManager session;

    private Handler hintHandler;

    private Handler promoHandler;

    private Handler delayHandler;

    private Handler tooltipHandler;

    /**
     * Guards showBannerAd so loadAd runs once per view; onDestroyView resets it so a recreated
     * view loads again.
     */
    private boolean bannerLoaded;

    /**
     * Minimum gap in milliseconds (60 000, one minute) between tooltips, enforced by
     * isDashboardReady.
     */
    public final int hintIntervalMs = 60 * 1000;

    /**
     * Static, so the last tooltip time is shared by every PlayFragment instance and survives view
     * recreation; it is zero until the first tooltip, which lets the first time check pass.
     */
    static long lastTooltipTime;

    private View.OnClickListener closeClickListener;

    /**
     * Chooses between showing and hiding the banner from the remote config flag; runs once per
     * created view, after the ad views are looked up.
     */
    private void setupBannerAd() {
        if (!ConfigManager.getInstance().isBannerAdEnabledV2()) {
            hideAds();
        } else {
            showBannerAd();
        }
    }

    /**
     * When the config disables the close button, the remove-ads views are hidden, but their click
     * listeners are attached either way. The test button appears only when the preference for
     * showing test ads is set.
     */
    private void setupRemoveAdsButtons() {
        if (removeAdsContainer != null && removeAdsButton != null) {
            if (!ConfigManager.getInstance().isRemoveAdsCloseButtonEnabled()) {
                removeAdsContainer.setVisibility(View.GONE);
                removeAdsButton.setVisibility(View.GONE);
            }

            closeClickListener = this::onCloseClicked;
            removeAdsButton.setOnClickListener(closeClickListener);
            removeAdsContainer.setOnClickListener(closeClickListener);
        }

        if (AppPrefs.shouldShowAdsForTesting() && testButton != null) {
            testButton.setVisibility(View.VISIBLE);
            testButton.setOnClickListener(this::onTestClicked);
        }
    }
    
    /**
     * Returns null when the fragment is detached (getActivity() is null, so instanceof fails) or
     * when the activity provides no AdManager; callers must null-check.
     */
    private AdManager getGameHost() {
        if (getActivity() instanceof AdManager.AdManagerProvider) {
            return ((AdManager.AdManagerProvider) getActivity()).getAdManager();
        } else {
            return null;
        }
    }

    /**
     * Only the friends-data event is handled; it asks the scoreboard drawer to reload friends, and
     * nothing happens while no scoreboard manager exists.
     */
    private void handleEvent(AppEvent event) {
        if (event == AppEvent.FACEBOOK_FRIENDS_DATA_UPDATED && scoreboardViewManager != null) {
            scoreboardViewManager.loadFriends();
        }
    }

    /**
     * Opens the remove-ads dialog and logs the same "close_button" source to analytics.
     */
    private void onCloseClicked(View view) {
        Dialogs.showRemoveAdsDialog(getFragmentManager(), "close_button");
        Analytics.trackEventWithParam(getActivity(), "remove_ads_dialog_open", "source", "close_button");
    }

    /**
     * Debug path that asks the AdManager for an interstitial tagged "testing"; does nothing when
     * detached or when no manager is available.
     */
    private void onTestClicked(View view) {
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof AdManager.AdManagerProvider) {
            AdManager adManager = ((AdManager.AdManagerProvider) getActivity()).getAdManager();

            if (adManager != null) {
                adManager.showInterstitialForSource("testing");
            }
        }
    }

    /**
     * Runs after schedulePeriodicHint's delay and re-checks that Facebook is still pending and the
     * dashboard is ready, since either may have changed while waiting. It then sets the static
     * TaskManager.facebookPending flag before showing the periodic tooltip.
     */
    private void showHintAfterDelay() {
        if (session != null && session.isFacebookPending() && isDashboardReady()) {
            TaskManager.facebookPending = true;
            showPeriodicTooltip();
        }
    }

    /**
     * Adapter for the RxBus subscriber signature, which allows a checked exception.
     */
    private void onEvent(AppEvent event) throws Exception {
        handleEvent(event);
    }

    /**
     * Callback of the countdown posted by scheduleHintTimer; applies the same fire-time checks as
     * showHintAfterDelay.
     */
    private void showHintAfterAd() {
        if (session != null && session.isFacebookPending() && isDashboardReady()) {
            TaskManager.facebookPending = true;
            showPeriodicTooltip();
        }
    }

    /**
     * Tapping the tooltip opens the store dialog.
     */
    private void onTooltipDismissed(ToolTipView tooltip) {
        Dialogs.showStoreDialog(getFragmentManager());
    }

    /**
     * Posted 15 seconds after each tooltip by showTooltip; removes the current tooltip if one was
     * shown.
     */
    private void dismissTooltip() {
        if (tooltip != null) {
            tooltip.remove();
        }
    }

    /**
     * Order matters here: the mode must be read before the child fragments are built, and the
     * session must be fetched before the hint timer is scheduled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        scoreboardViewManager = new ScoreboardViewManager(this);

        CrashlyticsHelper.logMessage("PlayFragment" , "onCreateView before");

        // delayHandler must exist before any path reaches schedulePeriodicHint, which posts to it
        // without a null check.
        delayHandler = new Handler();
        // readPlayMode runs before showDashboard because it sets fragmentType, the switch key and
        // tag used there.
        int mode = readPlayMode();

        if (getActivity() != null) {
            // The host activity must implement TaskManagerProvider; scheduleHintTimer below
            // returns early if the session is still null.
            session = ((TaskManager.TaskManagerProvider) getActivity()).getTaskManager();
            session.addTaskCompletedListener(this);
        }

        View playView = inflater.inflate(ResourceIds.playFragmentLayout, container, false);
        tooltipLayout = (ToolTipRelativeLayout) playView.findViewById(ViewIds.tooltipLayout);

        // The ad and remove-ads views are looked up before setupBannerAd and
        // setupRemoveAdsButtons, which only act on non-null views.
        adView = (MaxAdView) playView.findViewById(ViewIds.adView);
        removeAdsContainer = (ViewGroup) playView.findViewById(ViewIds.removeAdsContainer);
        removeAdsButton = (ViewGroup) playView.findViewById(ViewIds.removeAdsButton);
        testButton = playView.findViewById(ViewIds.testButton);
        bannerContainer = playView.findViewById(ViewIds.bannerContainer);

        // Adds the dashboard and card fragments immediately rather than leaving the transaction
        // pending.
        showDashboard(mode);
        setupBannerAd();

        if (scoreboardViewManager != null) {
            DrawerLayout drawer = ((DrawerLayout) playView.findViewById(ViewIds.drawerLayout));
            scoreboardViewManager.attachDrawer(drawer);
        }

        scheduleHintTimer();
        setupRemoveAdsButtons();
        CrashlyticsHelper.logMessage("PlayFragment" , "onCreateView after");
        
        return playView;
    }

    /**
     * Releases everything onCreateView set up: the banner, the drawer binding, the TaskManager
     * listener and every pending Handler callback, so no delayed hint or tooltip runs after the
     * view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        if (adView != null) {
            adView.destroy();
        }

        // Reset so that showBannerAd loads a fresh banner for the next view.
        bannerLoaded = false;
        
        closeClickListener = null;
        
        if (scoreboardViewManager != null) {
            scoreboardViewManager.detachDrawer();
            scoreboardViewManager = null;
        }

        if (session != null) {
            session.removeTaskCompletedListener(this);
            session = null;
        }

        cancelHintTimer();

        if (promoHandler != null) {
            promoHandler.removeCallbacksAndMessages(null);
        }

        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }

        if (tooltipHandler != null) {
            tooltipHandler.removeCallbacksAndMessages(null);
        }

        tooltip = null;
    }

    /**
     * The RxBus subscription lasts from onStart to onStop, so events arrive only while the
     * fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        RxBus.subscribe(this, AppEvent.class, this::onEvent);
    }

    @Override
    public void onStop() {
        super.onStop();
        RxBus.unsubscribe(this);
    }

    /**
     * Stores the current time as the daily hints tooltip timestamp that isHintDue compares
     * against; showPromoTooltip calls it after showing the promo.
     */
    protected void recordPlayTime() {
        AppPrefs.setDailyHintsTooltipTs(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * The notifyDashboard methods forward to the dashboard child and do nothing when getDashboard
     * returns null, that is, when this fragment is not added or the dashboard view is gone.
     */
    public void notifyDashboardPack(String text) {
        DashboardFragment dashboard = getDashboard();

        if (dashboard != null) {
            dashboard.showMessage(text);
        }
    }
    
    public void notifyDashboardLogo(String str) {
        DashboardFragment dashboard = getDashboard();

        if (dashboard != null) {
            dashboard.setPendingMessage(str);
        }
    }

    public void notifyDashboardRefresh() {
        DashboardFragment dashboard = getDashboard();

        if (dashboard != null) {
            dashboard.resetTypeFilter();
        }
    }
    
    public void notifyDashboardLevel(int level) {
        DashboardFragment dashboard = getDashboard();

        if (dashboard != null) {
            dashboard.setSelectedType(level);
        }
    }

    /**
     * True only when the session has hints available and the stored timestamp is at least 24 hours
     * old or falls on a different day of the year.
     */
    protected boolean isHintDue() {
        if (session == null) {
            return false;
        }
        
        if (session.getAvailableCount() <= 0) {
            return false;
        }

        Calendar now = Calendar.getInstance();
        long curTs = now.getTimeInMillis();
        int today = now.get(Calendar.DAY_OF_YEAR);

        long dailyHintsTs = AppPrefs.getDailyHintsTooltipTs();
        // The same Calendar is reused: today's day is read before it is moved to the stored time.
        now.setTimeInMillis(dailyHintsTs);

        int lastTime = now.get(Calendar.DAY_OF_YEAR);
        // deltaTs is in seconds, so it is compared against 24 × 60 × 60 = 86 400.
        long deltaTs = (curTs - dailyHintsTs) / 1000;
        // Example: stored at 23:00 on day 100, now 01:00 on day 101. deltaTs is 7 200, under 86
        // 400, but 100 differs from 101, so a hint is due.
        return deltaTs >= 24L * 60 * 60 || lastTime != today;
    }

    /**
     * Reverses hideAds; the banner view is shown only when the host's mediation is "applovin_max",
     * and the remove-ads controls only when the config enables the close button.
     */
    public void showAds() {
        AdManager adManager = getGameHost();

        if (adManager != null && adManager.getMediationName().equals("applovin_max")) {
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
            }
        }

        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        
        if (ConfigManager.getInstance().isRemoveAdsCloseButtonEnabled()) {
            if (removeAdsContainer != null) {
                removeAdsContainer.setVisibility(View.VISIBLE);
            }

            if (removeAdsButton != null) {
                removeAdsButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the mode under "playMode", which readPlayMode reads back with a default of 1.
     */
    public static PlayFragment newInstance(int mode) {
        PlayFragment fragment = new PlayFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("playMode", mode);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Skips rebuilding when both the dashboard and the card fragment already exist under their
     * tags; otherwise both containers are replaced in one transaction.
     */
    private void showDashboard(int mode) {
        if (getChildFragmentManager().findFragmentByTag("DashboardFragment") != null &&
                getChildFragmentManager().findFragmentByTag(fragmentType) != null) {
            return;
        }

        DashboardFragment dashFragment = DashboardFragment.newInstance();
        BaseFragment cardFragment = null;

        switch (fragmentType) {
            case "LogosFragment":
                cardFragment = LogosFragment.newInstance(ConfigManager.getInstance().getPromoPid());
                break;

            case "PackTypesFragment":
                cardFragment = PackTypesFragment.newInstance(mode);
                break;

            case "PacksFragment":
                cardFragment = PacksFragment.newInstance();
                break;
        }

        getChildFragmentManager()
                .beginTransaction()
                .replace(ViewIds.dashboardContainer, dashFragment, "DashboardFragment")
                .replace(ViewIds.playContainer, cardFragment, fragmentType)
                .commit();

        // Runs the commit synchronously so findFragmentByTag finds both fragments straight away.
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Modes 1 and 2 map the primary and secondary config flags through setPlayType, and mode 5
     * goes straight to the logos card. It returns the raw mode, which showDashboard passes to
     * PackTypesFragment.
     */
    private int readPlayMode() {
        int playMode = getArguments().getInt("playMode", 1);

        switch(playMode) {
            case 1:
                setPlayType(ConfigManager.getInstance().getPrimaryPlayFlags(), ConfigManager.getInstance().getPrimaryPlayTypeId());
                break;

            case 2:
                setPlayType(ConfigManager.getInstance().getSecondaryPlayFlags(), ConfigManager.getInstance().getSecondaryPlayTypeId());
                break;

            case 5:
                fragmentType = "LogosFragment";
                break;
        }
        
        return playMode;
    }

    // ---------------------------------------------------------------------------------------------
    // hints and tooltips
    // ---------------------------------------------------------------------------------------------

    protected void showPeriodicTooltip() {
        // Fills the "[amount]" placeholder of the periodic hints string with the configured
        // amount.
        showTooltip(ResourceHelper.getStringResource(StringIds.periodicHintsTooltip).replace("[amount]", "" + ConfigManager.getInstance().getPeriodicHintsAmount()));
    }

    /**
     * Fills "[amount]" with the session's available hints, then stamps the time so isHintDue stays
     * false until 24 hours pass or the day changes. Requires a non-null session.
     */
    protected void showPromoTooltip() {
        showTooltip(ResourceHelper.getStringResource(StringIds.dailyHintsTooltip).replace("[amount]", "" + session.getAvailableHints()));
        recordPlayTime();
    }

    /**
     * The remove-ads controls are only hidden here when the close button is enabled in config;
     * otherwise setupRemoveAdsButtons already hid them.
     */
    public void hideAds() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }

        if (ConfigManager.getInstance().isRemoveAdsCloseButtonEnabled()) {
            if (removeAdsContainer != null) {
                removeAdsContainer.setVisibility(View.GONE);
            }

            if (removeAdsButton != null) {
                removeAdsButton.setVisibility(View.GONE);
            }
        }

        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the pending countdown callback posted by scheduleHintTimer.
     */
    public void cancelHintTimer() {
        if (hintHandler != null) {
            hintHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The promo tooltip takes priority. If a daily hint is due, it is shown after 5 seconds
     * through showPromoIfDue, which re-checks; otherwise a pending Facebook task schedules the
     * periodic hint after 5 seconds.
     */
    public void scheduleHintCheck() {
        if (session == null) {
            return;
        }

        session.isFacebookPending();

        if (isHintDue() && isDashboardReady()) {
            promoHandler = new Handler();
            promoHandler.postDelayed(this::showPromoIfDue, 5000);
        } else if (session.isFacebookPending() && isDashboardReady()) {
            schedulePeriodicHint(5000);
        }
    }

    public void refreshDashboard() {
        DashboardFragment dashboard = getDashboard();

        if (dashboard != null) {
            dashboard.hideMessage();
        }
    }

    public void updateDashboard() {
        DashboardFragment dashboard = getDashboard();

        if (dashboard != null) {
            dashboard.updateStats();
        }
    }

    /**
     * Posts on delayHandler, so onDestroyView's cleanup cancels it.
     */
    private void schedulePeriodicHint(int delay) {
        delayHandler.postDelayed(this::showHintAfterDelay, delay);
    }

    public boolean isTooltipShowing() {
        return (tooltip != null && tooltip.isShown());
    }

    /**
     * Returns false within hintIntervalMs of the last tooltip or when not added. Otherwise it is
     * true only if the dashboard child and its view exist, which showTooltip needs for its anchor.
     * Example: last tooltip at T, check at T + 30 000 ms: 30 000 ≤ 60 000, so false; at T + 61 000
     * it passes the time check.
     */
    public boolean isDashboardReady() {
        if (System.currentTimeMillis() - lastTooltipTime <= hintIntervalMs || !isAdded()) {
            return false;
        }

        Fragment fragment = getChildFragmentManager().findFragmentByTag("DashboardFragment");

        return fragment != null && fragment.getView() != null;
    }

    /**
     * Like the second branch of scheduleHintCheck, but keyed on a pending Google task and with a
     * 10-second delay; the posted callback is showHintAfterDelay.
     */
    public void scheduleHintAfterAd() {
        if (session == null) {
            return;
        }

        session.isGooglePending();

        if (session.isGooglePending() && isDashboardReady()) {
            schedulePeriodicHint(10000);
        }
    }

    /**
     * Re-shows the banner when config allows; showBannerAd does not reload when this view already
     * loaded one.
     */
    public void refreshBannerIfEnabled() {
        if (ConfigManager.getInstance().isBannerAdEnabledV2()) {
            showBannerAd();
        }
    }

    /**
     * Loads the banner at most once per view and routes its events to the AdManager's network
     * listener when one exists. The banner container is made visible even when no load happens.
     */
    private void showBannerAd() {
        if (!bannerLoaded) {
            AdManager adManager = getGameHost();

            if (adManager != null && adManager.getMediationName().equals("applovin_max")) {
                DebugLog.debug(AdManager.TAG, "AppLovinMax Banner Ad Loading!");

                if (adView != null) {
                    MaxAdNetwork network = adManager.getAdNetwork();

                    if (network != null) {
                        adView.setListener(network);
                    }

                    adView.loadAd();
                    adView.setVisibility(View.VISIBLE);

                    bannerLoaded = true;
                }
            }
        }

        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads task 25 from the session as a CountdownItem. If its delay is positive, it is used as
     * milliseconds for postDelayed and showHintAfterAd is posted on a new hintHandler; a zero or
     * negative delay schedules nothing.
     */
    public void scheduleHintTimer() {
        if (session == null) {
            return;
        }

        CountdownItem task = (CountdownItem) session.getTask(25);
        long delay = task.getDelay();

        if (delay > 0) {
            hintHandler = new Handler();
            hintHandler.postDelayed(this::showHintAfterAd, delay);
        }
    }

    /**
     * Final re-check when the 5-second promo delay fires.
     */
    private void showPromoIfDue() {
        if (isHintDue() && isDashboardReady()) {
            showPromoTooltip();
        }
    }

    /**
     * Precondition: the dashboard child and its view exist, which callers check through
     * isDashboardReady, because the anchor lookup dereferences them directly. It records the time
     * used for the one-minute gap and dismisses the tooltip automatically after 15 seconds on
     * tooltipHandler.
     */
    private void showTooltip(String text) {
        int lineHeight = (int) ResourceHelper.getDimensionResource(DimenIds.tooltipTopOffset);
        int titleColor = ResourceHelper.getColorResource(ColorIds.tooltipTitleColor);
        int backgroundColor = ResourceHelper.getColorResource(ColorIds.tooltipBackgroundColor);

        ToolTip builder = new ToolTip()
                .withText(text)
                .withTextColor(titleColor)
                .withColor(backgroundColor)
                .withAnimationType(ToolTip.AnimationType.FROM_TOP);

        View locker = getChildFragmentManager().findFragmentByTag("DashboardFragment").getView().findViewById(ViewIds.tooltipAnchor);

        tooltip = tooltipLayout.showToolTipForView(builder, locker);
        tooltip.setOnToolTipViewClickedListener(this::onTooltipDismissed);
        lastTooltipTime = System.currentTimeMillis();

        tooltipHandler = new Handler();
        tooltipHandler.postDelayed(this::dismissTooltip, 15000L);
    }
    
    // ---------------------------------------------------------------------------------------------
    // interface methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onTaskCompleted(Task2 task) {
        // A completed SpecialItem restarts the countdown through scheduleHintTimer.
        if (task instanceof SpecialItem) {
            scheduleHintTimer();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // public methods
    // ---------------------------------------------------------------------------------------------

    public void setPlayType(int playFlags, int typeId) {
        // Flag 2 is checked first, so it wins when both flags are reported; it also sets the
        // global Game type id. When neither flag is reported, fragmentType is left unchanged.
        if (ViewUtils.hasFlag(playFlags, 2)) {
            fragmentType = "PacksFragment";
            Game.setTypeId(typeId);
        } else if (ViewUtils.hasFlag(playFlags, 4)) {
            fragmentType = "PackTypesFragment";
        }
    }

    /**
     * Returns the dashboard only while this fragment is added and the child's view exists; callers
     * treat null as "do nothing".
     */
    public DashboardFragment getDashboard() {
        if (!isAdded()) {
            return null;
        }

        Fragment fragment = getChildFragmentManager().findFragmentByTag("DashboardFragment");

        if (fragment != null && fragment.getView() != null && fragment instanceof DashboardFragment) {
            return (DashboardFragment) fragment;
        }
        
        return null;
    }

    public ScoreboardViewManager getScoreboardViewManager() {
        return scoreboardViewManager;
    } 
    
}

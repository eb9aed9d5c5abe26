/*
 * Builds the sync, offer wall and Tapjoy helpers before BaseActivity's start-up runs, then the ad
 * and purchase helpers, and the rest only once start-up has finished. onStartupDone creates the
 * earn-hints tasks, achievements and notifications, subscribes to app events and adds the home
 * screen; until then those getters return null, which onNewIntent and onDestroy check for. App
 * events and user sync results go to the achievement checks, the reminder schedule and a reload of
 * the user models, and lifecycle calls go on to the ad, Tapjoy and events helpers.
 */
package com.telvevel.logocore.views;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ads.manager.AdManager;
import app.analytics.EventsSynchronizer;
import app.analytics.LogosSynchronizer;
import app.analytics.SyncController;
import app.billing.ActivityHost;
import app.core.AchievementDetector;
import app.core.NotificationsHelper;
import app.core.SoundManager;
import app.dialogs.Dialogs;
import app.drawer.FyberOffers;
import app.drawer.TapjoyHelper;
import app.hints.TaskManager;
import app.resources.R;
import app.state.AchievementHost;
import app.ui.BaseActivity;
import app.ui.MainFragment;
import app.ui.PlayFragment;
import app.util.AppEvent;
import app.util.RxBus;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;

/**
 * The game's main activity: it holds the screens in activity_container, starting with the home
 * screen once BaseActivity's background start-up has run, and hands its helpers (ads, purchases,
 * earn-hints tasks, notifications, achievements, sync, offer wall) to the screens that ask for them.
 */
public class MainActivity extends BaseActivity implements AdManager.AdManagerProvider,
        TaskManager.TaskManagerProvider, NotificationsHelper.HelperProvider,
        AchievementDetector.AchievementDetectorProvider, AchievementHost,
        EventsSynchronizer.EventsSyncProvider, SyncController.SyncControllerProvider,
        FyberOffers.FyberHost, ActivityHost.Host, SyncController.SyncListener {

    /**
     * The tag of the home screen fragment, used both to add it once and to find it again for the
     * daily button.
     */
    public static final String MAIN_FRAGMENT_TAG = MainFragment.class.getSimpleName();

    private AdManager adManager;
    private TaskManager taskManager;
    private NotificationsHelper notificationsHelper;
    private AchievementDetector achievementDetector;
    private EventsSynchronizer eventsSynchronizer;
    private SyncController syncController;
    private LogosSynchronizer logosSynchronizer;
    private FyberOffers offerHelper;
    private TapjoyHelper tapjoyHelper;
    private ActivityHost activityHost;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Game.init starts the content sync during BaseActivity's start-up, so it exists first.
        logosSynchronizer = new LogosSynchronizer(this);
        eventsSynchronizer = new EventsSynchronizer();
        syncController = new SyncController(this);
        offerHelper = new FyberOffers(this);
        tapjoyHelper = new TapjoyHelper(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activityHost = new ActivityHost(this);
        adManager = new AdManager(this, fragmentFactory);

        // Queued after BaseActivity's start-up task, so this runs once the game data is loaded.
        runAsync(() -> { }, () -> runOnUiThread(() -> onStartupDone(savedInstanceState)));
    }

    private void onStartupDone(Bundle savedInstanceState) {
        // The activity may have closed while start-up ran; then none of the start-up helpers are
        // created and their getters keep returning null.
        if (finishing || isFinishing()) {
            return;
        }

        // Its daily puzzle task reads Game.daily_puzzle, which Game.init builds during start-up.
        taskManager = new TaskManager(this);
        // Rewarded cross-promo clicks and installs complete the app-download tasks.
        getCalvaNixHelper().setDialogListener(taskManager);
        achievementDetector = new AchievementDetector(this);
        notificationsHelper = new NotificationsHelper(this, Game.daily_puzzle);
        // Subscribed only after the achievement and notification helpers exist, since onAppEvent
        // uses both without null checks.
        RxBus.subscribe(this, AppEvent.class, this::onAppEvent);
        // Gets the saved state and the launching intent, while onNewIntent hands it later intents.
        notificationsHelper.onAppStart(savedInstanceState, getIntent());
        // The game's sounds load now, so the first tap, answer or result already plays its sound.
        SoundManager.getInstance().loadDefaultSounds(this);

        // After a recreation the fragment manager already holds the restored home screen, so it is
        // added only when missing. commitAllowingStateLoss lets the commit go through even if the
        // state was saved while start-up ran.
        if (getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_container, MainFragment.newInstance(), MAIN_FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Solves (user stats, then pack answer counts) and content reloads are checked for achievements;
     * a daily puzzle unlocked, solved or moved on reschedules its reminders.
     */
    private void onAppEvent(AppEvent event) {
        if (event == AppEvent.USER_UPDATED) {
            achievementDetector.checkAll();
        } else if (event == AppEvent.PACKS_UPDATED) {
            achievementDetector.checkPacksAchievements();
        } else if (event == AppEvent.DAILY_UPDATED) {
            notificationsHelper.refreshDailySchedule();
        }
    }

    /** A user sync is stored: the daily puzzle, the answers and the screens follow the synced progress. */
    @Override
    public void onComplete() {
        // Posted with runOnUiThread, so the reload always runs on the UI thread, whichever thread
        // reports completion.
        runOnUiThread(Game::reloadUserModels);
    }

    /** Once the remote config is in: the ad SDK starts (the play screen's banner follows), the offer wall if it is on, and Tapjoy. */
    @Override
    protected void setupAds() {
        super.setupAds();
        // The callback runs once the ad network reports it is set up.
        adManager.initAdNetwork(configuration -> {
            PlayFragment playFragment = getPlayFragment();
            // Null when the play screen is not showing; then there is no banner to refresh.
            if (playFragment != null) {
                playFragment.refreshBannerIfEnabled();
            }
        });
        if (ConfigManager.getInstance().isOfferWallEnabled()) {
            offerHelper.startFyber();
        }
        tapjoyHelper.connect();
    }

    /** The events sync's minute counts from the start; leaving the app sends the stored events once it has passed. */
    @Override
    public void onStart() {
        super.onStart();
        tapjoyHelper.onStart();
        eventsSynchronizer.startTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        tapjoyHelper.onStop();
        eventsSynchronizer.requestSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, which pauses the ads and drops the listener registered here, so the
        // listener is held only while the activity is in the foreground.
        adManager.onResume();
        adManager.registerStateListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.onPause();
        adManager.cleanupStateListener();
    }

    /** The offer wall's result (request 132) makes the offer helper ask for earned rewards. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed on, and the offer helper picks out its own request.
        offerHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adManager.destroy();
        RxBus.unsubscribe(this);
        // Null when the activity was destroyed before start-up finished.
        if (achievementDetector != null) {
            achievementDetector.clearActivity();
        }
    }

    /** A notification tapped while the activity runs: its hints or daily puzzle are handed out. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent returns the latest intent rather than the one that started the
        // activity.
        setIntent(intent);
        // Null before start-up has finished; an intent arriving then is not handed on here.
        if (notificationsHelper != null) {
            notificationsHelper.onNotificationOpened(intent);
        }
    }

    /** Opens the intro of today's daily puzzle. */
    public void openDailyPuzzle() {
        Dialogs.showIntroDialog(getSupportFragmentManager());
    }

    /** The content sync, started by Game.init once the game data is loaded. */
    public LogosSynchronizer getStateSaver() {
        return logosSynchronizer;
    }

    @Override
    public AdManager getAdManager() {
        return adManager;
    }

    @Override
    public TaskManager getTaskManager() {
        // Null until start-up has finished, as are the notifications helper and the detector.
        return taskManager;
    }

    @Override
    public NotificationsHelper getNotificationsHelper() {
        return notificationsHelper;
    }

    @Override
    public AchievementDetector getDetector() {
        return achievementDetector;
    }

    /** Refreshes the home screen's daily puzzle button. */
    @Override
    public Controller getController() {
        // The fragment is looked up on each call rather than held, so a recreated home screen is
        // found; without one, nothing happens.
        return () -> {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT_TAG);
            if (fragment instanceof MainFragment) {
                ((MainFragment) fragment).updateDailyButton();
            }
        };
    }

    @Override
    public EventsSynchronizer getEventsSync() {
        return eventsSynchronizer;
    }

    @Override
    public SyncController getSync() {
        return syncController;
    }

    @Override
    public FyberOffers getOfferHelper() {
        return offerHelper;
    }

    @Override
    public ActivityHost getActivityHost() {
        return activityHost;
    }
}

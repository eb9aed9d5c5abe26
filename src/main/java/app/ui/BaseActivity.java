/*
 * Hosts the game's screens and passes each Android lifecycle callback to a set of helpers, running
 * nearly all of that work off the UI thread through runAsync. onCreate builds a few helpers at
 * once, then queues initialize on a single-thread scheduler. That executor runs tasks one at a
 * time in the order queued, so every later deferred step (pause, resume, start, stop, new intent,
 * activity results) runs after initialize has finished. The finishing flag is set when game data
 * can't be loaded, and it makes those deferred steps and onDestroy return early. Remote config
 * arrives through onRemoteConfigLoaded and triggers one-time drawer and ad setup, and the provider
 * getters hand the helpers out to fragments.
 */
package app.ui;

import app.resources.AppContext;
import app.resources.ResourceIds2;

import app.core.AccountResetHelper;
import app.core.ImageDownloader;
import app.core.LoginHelper;
import app.core.LoginStateManager;
import app.core.SessionTracker;

import app.multiplayer.MPFeaturesHelper;

import app.drawer.DrawerHost;
import app.drawer.FacebookHelper;
import app.drawer.GameSession;
import app.drawer.ShareManager;

import app.calvanix.ui.CalvaNixHelper;

import app.rate.RateUsHelper;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

import analytics.AbTestCallback;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import app.util.CrashlyticsHelper;
import app.util.DataObserver;
import app.util.DebugLog;
import app.util.DisposableProvider;
import app.util.LogoImageFileNamer;
import app.util.LowDiskSpaceException;
import app.util.ViewUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import app.platform.ConfigSource;

import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.user.User;

import java.io.File;
import java.util.concurrent.Executors;

import app.fragments.MPPlayFragment;

/**
 * BaseActivity handles the application's life cycle events.
 * Most of the lifecycle work runs off the UI thread, on a single background executor.
 */
public class BaseActivity extends FragmentActivity implements DrawerHost.DrawerHostProvider,
        AbTestCallback.AnalyticsHost, RateUsHelper.HelperProvider, CalvaNixHelper.HelperProvider,
        DisposableProvider, FacebookHelper.HelperProvider, LoginHelper.LoginHolder,
        MPFeaturesHelper.HelperProvider, ShareManager.Host, LoginStateManager.LoginManagerHolder {

    /**
     * Log tag used for runAsync errors and the disposable count logged in onDestroy.
     */
    public static final String TAG = MPPlayFragment.class.getSimpleName();

    /**
     * The helper fields below stay null until initialize runs on the background scheduler, except
     * adController, notificationBar and fragmentFactory, which onCreate sets on the UI thread;
     * multiplayerController stays null unless multiplayer mode is active.
     */
    protected DrawerHost eventBus;

    protected LoginStateManager adsController;
    protected LoginHelper navigationHelper;
    protected GameSession gameSession;
    protected CalvaNixHelper drawerAdapter;
    protected RateUsHelper adController;
    protected MPFeaturesHelper multiplayerController;
    protected FacebookHelper eventHelper;
    protected ShareManager permissionsHelper;
    protected AbTestCallback notificationBar;
    protected SessionTracker fragmentFactory;
    /**
     * Single-thread scheduler shared by every runAsync call; it is what gives deferred lifecycle
     * work its first-in, first-out order.
     */
    protected Scheduler schedulerHandle;
    /**
     * Holds every runAsync subscription so onDestroy can dispose them together.
     */
    protected CompositeDisposable disposables;
    public static long startTime = 0;

    /**
     * Guards the one-time part of onRemoteConfigLoaded; initialize resets it to false.
     */
    protected boolean configLoaded;
    /**
     * Set when Game.init fails for low disk space; once true, deferred lifecycle work, activity
     * results and onDestroy's cleanup are skipped.
     */
    protected boolean finishing;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Queued behind initialize on the same thread, so the helpers it calls are constructed by
        // the time it runs.
        runAsync(() -> dispatchActivityResult(requestCode, resultCode, data));
    }

    /**
     * Handles back press events. Depending on the state, could be a fragment pop back stack,
     * the app exit dialog, or finishing the activity.
     */
    @Override
    public void onBackPressed() {
        // A pop in the topmost fragment stack consumes the press. Otherwise, when the drawer
        // helper has its apps data it may show an exit dialog, and a false return from
        // showExitDialog means the activity finishes at once.
        if (goBack()) {
            return;
        }
        if (drawerAdapter != null && drawerAdapter.getOurAppsData() != null) {
            if (!drawerAdapter.showExitDialog()) finish();
        } else {
            finish();
        }
    }

    /**
     * Handle the activity creation; the actual initialization does not happen in the main thread.
     * It runs on the background scheduler and loads the backend settings, remote config and the helpers.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Passes null instead of the saved state to the framework; the saved bundle is still
        // handed to initialize through the deferred task.
        super.onCreate(null);

        disposables = new CompositeDisposable();
        // With one executor thread, queued runnables never overlap and run in the order they were
        // queued.
        schedulerHandle = Schedulers.from(Executors.newSingleThreadExecutor());

        // These three are built on the UI thread so they already exist when any deferred task or
        // onRemoteConfigLoaded uses them; SessionTracker shares the same AbTestCallback instance.
        adController = new RateUsHelper(this);
        notificationBar = new AbTestCallback(this);
        fragmentFactory = new SessionTracker(notificationBar);

        runAsync(() -> onCreateDeferred(savedInstanceState));
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // When initialization stopped on low disk space, the helpers were never set up, so all
        // cleanup is skipped, including disposing the subscriptions.
        if (finishing) return;

        if (multiplayerController != null) multiplayerController.onDestroyHelper();
        if (eventHelper != null) eventHelper.onDestroy();
        if (eventBus != null) eventBus.onDestroy();

        if (navigationHelper != null) {
            navigationHelper.unregisterCallbacks();
        }

        // Disposing also drops runAsync tasks that are still waiting on the executor.
        if (disposables != null && !disposables.isDisposed()) {
            DebugLog.debug(TAG, "Total disposable instances: " + disposables.size());
            disposables.dispose();
        }
    }

    //===================== Activity lifecycle management

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        runAsync(() -> handleNewIntent(intent));
    }

    @Override
    protected void onPause() {
        super.onPause();

        runAsync(this::onPauseDeferred);
    }

    @Override
    protected void onResume() {
        super.onResume();

        runAsync(this::onResumeDeferred);
    }

    @Override
    public void onStart() {
        super.onStart();

        runAsync(this::onStartDeferred);
    }

    @Override
    protected void onStop() {
        super.onStop();

        runAsync(this::onStopDeferred);
    }

    /**
     * Forwards each result to the Facebook, drawer host and share helpers in that order. It relies
     * on all three being constructed, which holds because initialize ran earlier on the same
     * thread.
     */
    private void dispatchActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (finishing) return;

        eventHelper.onActivityResult(requestCode, resultCode, data);
        eventBus.onActivityResult(requestCode, resultCode, data);
        permissionsHelper.onActivityResult(requestCode, resultCode, data);

    }

    private void onCreateDeferred(Bundle savedInstanceState) {

        initialize(savedInstanceState);
    }

    private void handleNewIntent(Intent intent) {
        if(multiplayerController != null) multiplayerController.onNewIntent(intent);
    }

    /**
     * If the runnable throws, onComplete is never reached and Observable.create delivers the
     * exception to the observer's onError instead.
     */
    private static void runAndComplete(Runnable runnable, Emitter emitter) throws Exception {

        runnable.run();
        emitter.onComplete();
    }

    /**
     * Dismiss listener for the ad helper; opens a contact email built from the contact string
     * resource.
     */
    private void showStartMessage() {
        ViewUtils.sendContactEmail(this, getString(ResourceIds2.contact));
    }

    /**
     * Reward listener for the ad helper; credits the given number of hints to the user singleton.
     */
    private static void awardHints(int hints) {
        User.getInstance().awardHints(hints);
    }

    /**
     * Neutral-button handler of the low-disk error dialog; closes the dialog and then finishes the
     * activity.
     */
    private void onErrorDialogDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Runs on the background scheduler. The helpers are constructed first, so the provider getters
     * return non-null values even if setup stops early below.
     */
    private void initialize(@Nullable Bundle savedInstanceState) {
        eventHelper = new FacebookHelper(this);
        eventBus = new DrawerHost(this);
        adsController = new LoginStateManager();

        navigationHelper = new LoginHelper(this, eventHelper, eventBus);
        drawerAdapter = new CalvaNixHelper(this, ConfigManager.getInstance().getAppMarket());
        gameSession = new GameSession(this);
        permissionsHelper = new ShareManager(this);

        finishing = false;
        configLoaded = false;

        // With no backend server configured, the app is restarted and no further setup happens;
        // finishing stays false on this path.
        if (TextUtils.isEmpty(ConfigManager.getInstance().getParseServer())) {
            AccountResetHelper.restartApp(this);
            return;
        }

        CrashlyticsHelper.logMessage("BaseActivity", "OnCrate");

        gameSession.start();

        // Loading game data can fail when disk space is low. The error is recorded, the dialog is
        // posted to the UI thread because this code runs in the background, and finishing then
        // blocks all later deferred work.
        try {
            Game.init(this);
        } catch (final LowDiskSpaceException e) {

            FirebaseCrashlytics.getInstance().recordException(e);

            runOnUiThread(this::showErrorDialog);

            finishing = true;
            return;
        }
        // The image loader and the config callback are set up only after game data has loaded;
        // onRemoteConfigLoaded then performs the one-time drawer and ad setup.
        initImageLoader();
        gameSession.setConfigCallback(this::onRemoteConfigLoaded);
        Intent intent = getIntent();

        // Check if should handle multiplayer
        if (ConfigManager.getInstance().isMultiplayerModeActive()) {

            // Created only when multiplayer mode is on, which is why other methods null-check it.
            multiplayerController = new MPFeaturesHelper();
            multiplayerController.onCreateHelper(this, savedInstanceState, intent);
        }

        eventHelper.onCreate(savedInstanceState);
        eventBus.setup();

        adsController.attach(this);

        notificationBar.setUserId(User.getInstance().getId());

        navigationHelper.registerCallbacks(savedInstanceState);

        drawerAdapter.initialize();

        adController.initDefaultPreferences();
    }

    private void onPauseDeferred() {

        // Skipped after a failed init. Game data pauses before the helpers, and the login state
        // manager syncs last.
        if (finishing) return;

        GameData.getInstance().onPause();
        eventBus.onPause();
        eventHelper.onPause();
        adsController.syncNow();
    }

    private void onResumeDeferred() {

        if (finishing) return;

        if (multiplayerController != null) multiplayerController.resumeMatch();

        drawerAdapter.trackImpressions();
        eventHelper.onResume();
        eventBus.onResume();
        adsController.onResume();
    }

    private void onStartDeferred() {

        if (finishing) return;

        eventBus.onStart();
        adController.onStart();
        // The analytics session opened here is closed by onStopDeferred.
        notificationBar.startSession();
    }

    private void onStopDeferred() {

        if (finishing) return;

        eventBus.onStop();
        adController.onStop();
        notificationBar.endSession();
    }

    /**
     * Finds a visible fragment instance which id correspond to the given tag.
     * @return Fragment instance. null if not found or not visible.
     */
    public Fragment findVisibleFragment(final FragmentManager fm, final String tag) {
        // Returns the fragment only when it exists, has a view, is added and is visible; if any of
        // these fails the result is null.
        final Fragment fragment = fm.findFragmentByTag(tag);
        return (fragment != null && fragment.getView() != null && fragment.isAdded() && fragment.isVisible()) ? fragment : null;
    }

    @Nullable
    protected TutorialFragment getLogoPagerFragment() {
        // Looks inside the visible PlayFragment's child manager. Returns null if either fragment
        // is missing or hidden, or if the found one is not a TutorialFragment.
        TutorialFragment f = null;
        final Fragment playFragment = getPlayFragment();
        if (playFragment != null) {
            final Fragment fragment = findVisibleFragment(playFragment.getChildFragmentManager(), "LogoPagerFragment");
            if (fragment instanceof TutorialFragment) {
                f = (TutorialFragment) fragment;
            }
        }
        return f;
    }

    @Nullable
    protected PlayFragment getPlayFragment() {
        PlayFragment f = null;
        final Fragment fragment = findVisibleFragment(getSupportFragmentManager(), "PlayFragment");
        if (fragment instanceof PlayFragment) {
            f = (PlayFragment) fragment;
        }
        return f;
    }

    public boolean goBack() {
        return goBack(1);
    }

    /**
     * Pops up to steps entries from the topmost fragment manager, stopping early when its stack
     * empties; for example, steps 3 with two entries pops twice and returns true. Only the last
     * attempt decides the result: if the final pop throws IllegalStateException, the exception is
     * recorded and false is returned even when earlier pops succeeded.
     */
    public boolean goBack(final int steps) {
        CrashlyticsHelper.logMessage("BaseActivity", "goBack Called");
        final FragmentManager fm = ViewUtils.findTopmostFragmentManager(getSupportFragmentManager());
        boolean popped = false;
        if (fm.getBackStackEntryCount() > 0) {
            for (int i = 0; i < steps && fm.getBackStackEntryCount() > 0; i++) {
                try {
                    fm.popBackStackImmediate();
                    popped = true;
                } catch (final IllegalStateException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    popped = false;
                }
            }
        }
        return popped;
    }

    /**
     * Pops the activity's own support manager, not the topmost nested one. An
     * IllegalStateException, such as the one raised after state has been saved, is recorded
     * instead of propagating.
     */
    public void popBackStackImmediate() {

        try {
            getSupportFragmentManager().popBackStackImmediate();
        } catch (final IllegalStateException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void initImageLoader() {
        final DisplayImageOptions options = ViewUtils.defaultImageOptionsBuilder()
                .build();
        // The memory cache gets a tenth of the maximum heap; with a 256 MB heap that is 26,843,545
        // bytes after the int cast.
        final double cacheSize = .1 * Runtime.getRuntime().maxMemory();
        final File cacheDirectory = AppContext.getInstance().getCacheDir();
        // The disk cache has no size limit and no reserve directory. File names come from
        // LogoImageFileNamer, and downloads go through the app's ImageDownloader.
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .memoryCache(new LruMemoryCache((int) cacheSize))
                .diskCache(new UnlimitedDiskCache(cacheDirectory, null, new LogoImageFileNamer()))
                .imageDownloader(new ImageDownloader(this))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Remote values are applied to ConfigManager on every call, while the drawer and ad setup
     * below happen only on the first call.
     */
    public void onRemoteConfigLoaded(final ConfigSource source) {
        ConfigManager.getInstance().applyRemoteConfigs(source);
        if (configLoaded) return;

        // Drawer setup also needs Google Mobile Services enabled in config; if it is disabled
        // here, the setup is skipped for good, because configLoaded still becomes true.
        if (drawerAdapter != null && notificationBar != null && ConfigManager.getInstance().isGoogleMobileServicesEnabled()) {
            drawerAdapter.configure(source);
            drawerAdapter.setAnalytics(notificationBar);
            drawerAdapter.handleBackPress();
        }

        if (adController != null) {
            adController.loadConfig(source);
            setupAds();
        }

        configLoaded = true;
    }

    protected void runAsync(Runnable runnable) {
        this.runAsync(runnable, null);
    }

    /**
     * The work runs on schedulerHandle, and since there is no observeOn, callback also runs on
     * that background thread after the runnable returns. A failure is only logged and skips the
     * callback. The subscription goes into disposables so onDestroy can cancel it.
     */
    protected void runAsync(Runnable runnable, final Runnable callback) {

        final Disposable t = Observable.<Void>create(emitter -> runAndComplete(runnable, emitter))
                .subscribeOn(schedulerHandle)
                .subscribeWith(new DataObserver<Void>() {
                    @Override
                    public void onComplete() {
                        if (callback != null) callback.run();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.logError(TAG, e.getMessage());
                    }
                });

        disposables.add(t);
    }

    /**
     * Wires the ad helper's dismiss and reward callbacks and shares the analytics instance with
     * it; called from the first remote config load.
     */
    protected void setupAds() {

        adController.setDismissListener(this::showStartMessage);

        adController.setIncentiveListener(BaseActivity::awardHints);

        adController.setAnalytics(notificationBar);
    }

    @Override
    public CalvaNixHelper getCalvaNixHelper() {
        return drawerAdapter;
    }

    /**
     * Must run on the UI thread; initialize reaches it through runOnUiThread.
     */
    public void showErrorDialog() {

        new AlertDialog.Builder(this)
                .setTitle(ResourceIds2.pack_not_found_title)
                .setMessage(ResourceIds2.pack_not_found_message)
                .setNeutralButton(ResourceIds2.pack_not_found_ok_text, this::onErrorDialogDismiss)
                .show();
    }

    /**
     * The provider getters below hand the helpers to fragments; before initialize finishes, most
     * of them return null.
     */
    @Override
    public DrawerHost getDrawerHost() {
        return eventBus;
    }

    @Override
    public AbTestCallback getTracker() {
        return notificationBar;
    }

    @Override
    public FacebookHelper getFacebookHelper() {
        return eventHelper;
    }

    @Override
    public RateUsHelper getRateUsHelper() {
        return adController;
    }

    @Override
    public MPFeaturesHelper getHelper() {
        return multiplayerController;
    }

    @Override
    public LoginHelper getLoginHelper() {
        return navigationHelper;
    }

    @Override
    public LoginStateManager getLoginManager() {
        return adsController;
    }

    @Override
    public ShareManager getShareManager() {
        return permissionsHelper;
    }

    @Override
    public CompositeDisposable getDisposables() {
        return disposables;
    }
}

/*
 * Runs the app's main menu screen. onCreateView inflates the layout, binds the views and sets up
 * each button from ConfigManager flags and from the user and game singletons; clicks either
 * replace activity_container with a play or multiplayer fragment or open a dialog. Later state
 * arrives three ways: RxBus AppEvents, which are handled on the UI thread; LoginHelper listener
 * calls; and ConfigManager's load callback. Each of these re-runs the matching refresh for the
 * daily, multiplayer, hints, stats or login area. The host activity must implement every provider
 * interface that getActivity() is cast to. Everything registered while the view exists is
 * unregistered in onDestroyView, and the daily countdown also stops in onPause.
 */
package app.ui;

import app.resources.AdConstants;
import app.resources.PlaceholderIds;
import app.resources.R;

import app.core.AchievementDetector;
import app.core.AnimationHelper;
import app.core.DialogHelper;
import app.core.LoginHelper;
import app.core.ScoreView;
import app.core.SoundManager;
import app.core.TutorialHelper;
import app.core.ABTestManager;

import app.pack.PackDialogHelper;

import app.drawer.DrawerHost;

import io.reactivex.Emitter;
import io.reactivex.Observable;

import analytics.AbTestCallback;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import app.util.RxBus;
import app.util.AppEvent;
import app.util.ViewUtils;
import app.util.DebugLog;
import app.util.CrashlyticsHelper;
import android.animation.AnimatorListenerAdapter;
import app.util.ThrottledClickListener;
import app.util.ResourceHelper;
import app.util.DataObserver;

import app.hints.TaskManager;

import app.dialogs.Dialogs;
import app.dialogs.StoreDialog;

import app.fragments.MPPlayFragment;

import app.game.MatchWaitFragment;

import app.calvanix.ui.CalvaNixHelper;

import app.rate.RateUsHelper;

import app.update.UpdateDialogBuilder;

import app.billing.ActivityHost;
import app.billing.Product;
import app.billing.Products;

import app.screen.ScreenInfo;

import app.util.PackageHelper;

import android.animation.Animator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.models.types.TypesStats;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LTextView;

import java.util.Locale;

/**
 * Implements LoginListener so the login and session area follows sign-in changes. Implements
 * ConfigLoadCallback so the sales dialog, A/B variant, update check and multiplayer buttons are
 * refreshed when config arrives. The view fields are filled by findViewById in onCreateView, and
 * any of them is null when the layout lacks that id, so most uses check for null first. The code
 * uses playButton, menuButton, drawerButton, statsButton, loginWrapper, topBackground and
 * wrapperView without a check, so the layout must contain them.
 */
public class MainFragment extends Fragment implements LoginHelper.LoginListener, ConfigManager.ConfigLoadCallback {
    View signUpButton;
    View loginWrapper;
    View infoButton;
    View sessionView;
    View loginLabel;
    Guideline playGuideline;
    ViewGroup statsContainer;
    ImageView arrowImage;
    View removeAdsButton;
    TextView titleText;
    TextView completedPacksText;
    TextView solvedLogosText;
    /**
     * The host activity's LoginHelper, fetched in onCreateView only when an activity is present.
     * It is used for sign-in, listener registration and refreshing the sign-in state.
     */
    private LoginHelper sessionPresenter;
    /**
     * Taken from the activity's HelperProvider in onCreateView. Click handlers and onDestroyView
     * call it without a null check, so an activity must have been present at view creation.
     */
    private CalvaNixHelper adManager;
    /**
     * Wraps the hints count and label views. It is created in onCreateView and its animations are
     * cancelled in onDestroyView.
     */
    private ScoreView hintsView;
    /**
     * Assigned near the end of onCreateView. onConfigLoaded skips the A/B assignment while it is
     * still null.
     */
    private AbTestCallback tracker;
    /**
     * Created anew for each view, so disposing it in onDestroyView never affects a later view. It
     * holds the stats subscriptions. Under RxJava, adding to an already disposed composite
     * disposes the added item at once.
     */
    private CompositeDisposable disposables;
    ImageView topBackground;
    View wrapperView;
    View bottomBackground;
    ImageView dailyBadgeImage;
    LTextView playButton;
    LTextView promoButton;
    LTextView dailyButton;
    LTextView dailyHintsText;
    LTextView dailyShortTimerText;
    LTextView multiplayerButton;
    LTextView multiplayerUnlockText;
    LButton sisterAppButton;
    LTextView userNameText;
    ImageView userPictureImage;
    View menuButton;
    View drawerButton;
    View badgeButton;
    View statsButton;
    View rateUsButton;
    View ourAppsButton;
    ViewGroup ourAppsContainer;
    View feedbackButton;
    TextView hintsCountText;
    TextView hintsLabelText;
    View loginButton;
    /**
     * Wall-clock milliseconds taken when onCreateView starts. It is used only in debug timing
     * logs, so the onResume figure measures from view creation, not from the resume.
     */
    long startTime = 0L;

    /**
     * Takes no arguments, because all state is rebuilt from singletons and the host activity.
     */
    public static MainFragment newInstance() {
        return new MainFragment();
    }

    //region click listeners

    private void onAchievementsClicked(DrawerHost drawerHost, View v) {
        // Opens the left drawer only when the activity is a DrawerHostProvider and a host was
        // obtained; otherwise the click does nothing.
        if (getActivity() instanceof DrawerHost.DrawerHostProvider && drawerHost != null) {
            drawerHost.openLeftDrawer();
        }

    }

    private void onSisterAppClicked(View v) {
        // Takes the target package from config. If that package is installed it is launched
        // directly; otherwise the market page is opened, but only for a non-empty package.
        String pack = ConfigManager.getInstance().getSisterAppBtnPackage();
        if (PackageHelper.isPackageInstalled(getActivity(), pack)) {
            PackageHelper.openApp(getActivity(), pack);
        } else if (!pack.isEmpty()) {
            // The referrer value is URL-encoded (%3D is '=', %26 is '&'), so it decodes to
            // utm_source=sister_app_btn&utm_medium= followed by this app's own package name.
            String referrer = "referrer=utm_source%3Dsister_app_btn%26utm_medium%3D" + getActivity().getPackageName();
            ViewUtils.openAppMarketLink(getActivity(), pack, referrer);
        }
    }

    private void onLoginClicked(View v) {
        // The cast throws ClassCastException unless the activity is a LoginHelper.LoginHolder.
        // "main_screen" is passed as the source tag.
        LoginHelper loginHelper = ((LoginHelper.LoginHolder) getActivity()).getLoginHelper();
        loginHelper.requestLogin("main_screen");
    }

    private void onSignUpClicked(View v) {
        LoginHelper loginHelper = ((LoginHelper.LoginHolder) getActivity()).getLoginHelper();
        // Sign-up goes through sendToken rather than requestLogin, with the same "main_screen"
        // source tag.
        loginHelper.sendToken("main_screen");
    }

    /**
     * Used as the rating dialog's callback. It relies on sessionPresenter, and the info icon is
     * wired to this path only when sessionPresenter is non-null.
     */
    private void onSessionRefresh() {
        sessionPresenter.signIn();
    }

    private void onDailyPuzzleCardClicked(View v) {
        // The info icon opens the rating dialog, which gets onSessionRefresh to call back.
        Dialogs.showRatingDialog(getParentFragmentManager(), this::onSessionRefresh);
    }

    /**
     * Has three outcomes. A locked button shows the long unlock message, built with
     * forClickBehavior true. No network shows the no-internet dialog. Otherwise the multiplayer
     * fragment opens and the enter ad is dismissed. The locked flag was captured when
     * updateMultiplayerButtons set this listener, so it only changes on the next call to that
     * method.
     */
    private void onMultiplayerClicked(boolean locked, View v) {
        if (locked) {
            String unlockMessage = getMultiplayerUnlockText(true);
            DialogHelper.showStyleThreeDialog(getContext(), unlockMessage);
        } else if (!ViewUtils.isNetworkAvailable()) {
            String unlockMessage = ResourceHelper.getStringResource(R.string.mp_nointernet);
            DialogHelper.showStyleTwoDialog(getContext(), unlockMessage);
        } else {
            openMultiplayerFragment();
            adManager.dismissEnterAd();
        }

    }

    /**
     * Serves as the click handler of the secondary text button that showSecondaryButton sets up.
     * It opens PlayFragment in mode 2.
     */
    private void openStatsFragment(View v) {
        openPlayFragment(2);
        adManager.dismissEnterAd();
    }
    //endregion

    //region update methods

    private static void computeTypesStats(Emitter<TypesStats> emitter) throws Exception {
        TypesStats stats = new TypesStats();
        stats.updateStats(Game.packTypesViewModel, Game.answers, Game.packs);

        emitter.onNext(stats);
        emitter.onComplete();
    }


    /**
     * "main_fragment" is the source tag passed to the dialog.
     */
    private static void onRateUsClicked(RateUsHelper helper, View v) {
        helper.showDialogImmediately("main_fragment");
    }

    /**
     * Does nothing when the "remove_ads" product is unknown to Products or no ActivityHost was
     * obtained.
     */
    private static void onRemoveAdsClicked(ActivityHost activityHost, View v) {
        Product product = Products.getById("remove_ads");
        if (product != null && activityHost != null) {
            activityHost.startPurchase(product, "main_screen");
        }
    }
    //endregion

    //region show/open

    private void onDailyPuzzleStart() {
        // The daily intro opens if the daily image is already downloaded or the network is up;
        // otherwise the no-internet dialog is shown. The enter ad is dismissed in either case.
        if (Game.daily_puzzle.isDailyImageDownloaded() || ViewUtils.isNetworkAvailable()) {
            Dialogs.showIntroDialog(getParentFragmentManager());
        } else {
            String unlockMessage = ResourceHelper.getStringResource(R.string.mp_nointernet);
            DialogHelper.showStyleThreeDialog(getActivity(), unlockMessage);
        }

        adManager.dismissEnterAd();
    }

    /**
     * Replaces activity_container with PlayFragment in the given mode under the tag
     * "PlayFragment". addToBackStack lets Back return here. The callers pass 1 for the play
     * button, 2 for the secondary button and 5 for the promo pack.
     */
    private void openPlayFragment(int mode) {
        FragmentManager fragmentManager = getParentFragmentManager();
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.activity_container, PlayFragment.newInstance(mode), "PlayFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Public, so the host can open multiplayer directly. It uses the same transaction pattern as
     * openPlayFragment, tagged MPPlayFragment.TAG.
     */
    public void openMultiplayerFragment() {
        FragmentManager fragmentManager = getParentFragmentManager();
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.activity_container, MPPlayFragment.newInstance(), MPPlayFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Opens multiplayer already holding the given invite. All the MPPlayFragment variants share
     * one tag, so findFragmentByTag returns the most recent one added.
     */
    public void openMatchInvite(MatchInviteObject invite) {
        FragmentManager fragmentManager = getParentFragmentManager();
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.activity_container, MPPlayFragment.newInviteInstance(invite), MPPlayFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Opens multiplayer with just a match type, using MPPlayFragment.newMatchTypeInstance.
     */
    public void openGameResult(MatchWaitFragment.MatchType matchType) {
        FragmentManager fragmentManager = getParentFragmentManager();
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.activity_container, MPPlayFragment.newMatchTypeInstance(matchType), MPPlayFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Opens multiplayer with a match type and a player, using MPPlayFragment.newRematchInstance.
     */
    public void openPlayerResult(MatchWaitFragment.MatchType matchType, MPPlayer player) {
        FragmentManager fragmentManager = getParentFragmentManager();
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.activity_container, MPPlayFragment.newRematchInstance(matchType, player), MPPlayFragment.TAG)
                .addToBackStack(null)
                .commit();
    }
    //endregion

    //region update display
    public void updateLoginButtons() {
        // Returns early when detached, because the icon calls need the application context. It
        // applies the same left icons that onCreateView sets and is called again on sign-out.
        if (getActivity() == null) return;
        if (signUpButton instanceof Button) {
            ViewUtils.setButtonIcon(getActivity().getApplicationContext(), R.drawable.ic_button_signup, "left", (Button) signUpButton);
        }
        if (loginButton instanceof Button) {
            ViewUtils.setButtonIcon(getActivity().getApplicationContext(), R.drawable.ic_button_login, "left", (Button) loginButton);
        }
    }

    public void updateMultiplayerButtons() {
        if (getActivity() == null) return;
        // When multiplayer is disabled in config, the button and its unlock text are hidden and
        // nothing else runs.
        if (!ConfigManager.getInstance().isMultiplayerModeActive()) {
            if (multiplayerButton != null) multiplayerButton.setVisibility(View.GONE);
            if (multiplayerUnlockText != null) multiplayerUnlockText.setVisibility(View.GONE);
            return;
        }
        // A missing button is recorded to Crashlytics as a non-fatal and stops the update. A
        // missing unlock text is only recorded, and the update goes on without it.
        if (multiplayerButton == null) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Multiplayer button does not exist!"));
            return;
        }
        if (multiplayerUnlockText == null) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Multiplayer unlock message textview does not exist!"));
        }
        // The lock state comes from the activity's AchievementDetector. The cast requires
        // AchievementDetectorProvider.
        boolean multiplayerLocked = !((AchievementDetector.AchievementDetectorProvider) getActivity()).getDetector().isMultiplayerUnlocked();
        multiplayerButton.setVisibility(View.VISIBLE);
        // A locked button gets the orange background and tertiary text; an unlocked one gets green
        // and accent.
        multiplayerButton.setBackgroundResource(multiplayerLocked ? R.drawable.button_style_orange_one_big : R.drawable.button_style_green_one_big);
        multiplayerButton.setTextColor(ResourceHelper.getColorResource(multiplayerLocked ? R.color.colorTertiary : R.color.colorAccent));
        // The listener is replaced on every call so that it captures the current locked value.
        multiplayerButton.setOnClickListener(v -> onMultiplayerClicked(multiplayerLocked, v));
        if (multiplayerUnlockText != null) {
            if (multiplayerLocked) {
                multiplayerUnlockText.setVisibility(View.VISIBLE);
                // Under the button the short text is used, with forClickBehavior false; the click
                // dialog uses the long one.
                String unlockMessage = getMultiplayerUnlockText(false);
                multiplayerUnlockText.setText(unlockMessage);
            } else {
                multiplayerUnlockText.setVisibility(View.GONE);
            }
        }
    }

    public void updateUserInfo() {
        // The name is written only when it is non-null. The picture view is made visible whenever
        // it exists, and onLoginStateChanged hides it again on sign-out.
        if (userNameText != null && User.getInstance().getName() != null) {
            userNameText.setText(User.getInstance().getName());
        }
        if (userPictureImage != null) {
            ViewUtils.showPlayerImage(User.getInstance().getPicture(), userPictureImage);
            userPictureImage.setVisibility(View.VISIBLE);
        }
    }

    public void updateEarnHints() {
        // Returns silently when the activity provides no TaskManager.
        TaskManager navigationState = getNavigationState();
        if (navigationState == null) return;
        hintsView.updateBonus(navigationState);
    }

    /**
     * Returns null when there is no activity or the activity is not a TaskManagerProvider.
     */
    private TaskManager getNavigationState() {
        if (getActivity() instanceof TaskManager.TaskManagerProvider) {
            return ((TaskManager.TaskManagerProvider) getActivity()).getTaskManager();
        }
        return null;
    }

    public void startDailyCountdown() {
        // Creates a single 250 ms countdown that restarts itself from onFinish, so the labels
        // refresh about four times a second. It does nothing if a timer already exists. onTick is
        // empty because the interval equals the duration, so all the work happens in onFinish.
        if (dailyTimer == null) {
            dailyTimer = (CountDownTimer) new CountDownTimer(250, 250) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // When no time remains, the timer is stopped first, which nulls the field.
                    // updateDailyButton can then start a fresh timer through
                    // showDailyPuzzleCountdown if needed, instead of being a no-op.
                    if (Game.daily_puzzle.getTimeUntilNextDaily() <= 0) {
                        //we are done
                        stopDailyCountdown();
                        updateDailyButton();
                    } else {
                        // Both labels are null-checked because the timer can fire after the layout
                        // has omitted them.
                        if (dailyHintsText != null)
                            dailyHintsText.setText(Game.daily_puzzle.getTimeTillDailyUnlockText());
                        if (dailyShortTimerText != null)
                            dailyShortTimerText.setText(Game.daily_puzzle.getTimeTillDailyUnlockShortText());
                        // Restarts this same instance, which dailyTimer still references, so
                        // stopDailyCountdown can still cancel it.
                        start();
                    }

                }
            }.start();
        }
    }

    /**
     * Cancels and clears the timer so the next start builds a new one. Repeated calls are
     * harmless.
     */
    public void stopDailyCountdown() {
        if (dailyTimer != null) {
            dailyTimer.cancel();
            dailyTimer = null;
        }
    }

    /**
     * Does nothing without a daily button. When the daily puzzle is disabled, the button and both
     * labels are hidden and no listener or arrows are set. When a puzzle is available, the timer
     * stops and the unlocked texts are shown. Otherwise the short timer becomes visible and
     * showDailyPuzzleCountdown chooses between a solved-count message and the timer.
     */
    public void updateDailyButton() {
        if (dailyButton == null) return;
        if (!ConfigManager.getInstance().isDailyPuzzleEnabled()) {
            dailyButton.setVisibility(View.GONE);
            if (dailyHintsText != null) {
                dailyHintsText.setVisibility(View.GONE);
            }
            if (dailyShortTimerText != null) {
                dailyShortTimerText.setVisibility(View.GONE);
            }
            return;
        }
        if (Game.daily_puzzle.isDailyAvailable()) {
            stopDailyCountdown();
            // setDailyPuzzleLocked writes placeholder text into the subtext first, so the clue
            // text has to be set after this call to replace it.
            setDailyPuzzleLocked(false);
            if (dailyHintsText != null)
                dailyHintsText.setText(ResourceHelper.getStringResource(R.string.dialog_daily_clue).replace("[amount]", ConfigManager.getInstance().getDailyHintsAmount() + ""));
            if (dailyShortTimerText != null) dailyShortTimerText.setVisibility(View.GONE);
        } else {
            if (dailyShortTimerText != null) {
                dailyShortTimerText.setVisibility(View.VISIBLE);
            }
            showDailyPuzzleCountdown();
        }

        // The arrows are refreshed here because the arrow image depends on whether the daily
        // puzzle is available.
        updateHintArrows();
        // The listener checks availability when clicked rather than when set, so a puzzle that
        // unlocks between updates still opens.
        dailyButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitedClick(View v) {
                if (Game.daily_puzzle.isDailyAvailable()) {
                    onDailyPuzzleStart();
                } else {
                    // A user below the unlock amount gets the "unlocksolved" text; otherwise the
                    // "solved_next" text is used. With an unlock amount of 10 and 4 solved,
                    // "[solved_count]" becomes 6.
                    String reasonMessage = ResourceHelper.getStringResource(User.getInstance().getSpStats().getLogosSolved() < ConfigManager.getInstance().getDailyPuzzleUnlockAmount() ? R.string.dailypuzzle_nodaily_unlocksolved : R.string.dailypuzzle_nodaily_solved_next);
                    reasonMessage = reasonMessage.replace("[solved_count]", (ConfigManager.getInstance().getDailyPuzzleUnlockAmount() - User.getInstance().getSpStats().getLogosSolved()) + "")
                            .replace("[object_plural_lower]", getResources().getString(R.string.object_plural_lower))
                            .replace("[daily_puzzle]", getResources().getString(R.string.main_daily_puzzle_title_line_1))
                            .replace("[time]", Game.daily_puzzle.getTimeTillDailyUnlockText());
                    DialogHelper.showStyleThreeDialog(getContext(), reasonMessage);
                    // Plays a short animation on the daily badge image to go with the refusal
                    // dialog.
                    AnimationHelper.playAnimationNoOffset(dailyBadgeImage, 1000, new int[]{36}, new AnimationHelper.AnimationSpec(6));
                }
            }
        });
        CrashlyticsHelper.logMessage("MainFragment", "Updating button state");
    }


    /**
     * The arrows point at the multiplayer button when multiplayer is active, and at the daily
     * button otherwise.
     */
    public void updateHintArrows() {
        if (ConfigManager.getInstance().isMultiplayerModeActive()) {
            showArrowAnimation(multiplayerButton, arrowImage, dailyBadgeImage);
        } else {
            showArrowAnimation(dailyButton, arrowImage, dailyBadgeImage);
        }
    }

    /**
     * Both arrow views and the play button are required. The caller passes the hint arrow as
     * arrowA and the daily badge image as arrowB. Positioning waits until arrowB has been laid
     * out, because view sizes are zero before layout.
     */
    public void showArrowAnimation(final View badgePosition, final ImageView arrowA, final ImageView arrowB) {
        if (arrowA == null || arrowB == null || playButton == null) return;

        arrowA.setVisibility(View.VISIBLE);
        arrowB.setVisibility(View.VISIBLE);
        ViewUtils.runWhenLaidOut(arrowB, () -> positionArrows(arrowB, badgePosition, arrowA));
    }

    //endregion

    //region secondary play

    private void onBadgeClicked(View view) {
        // Opens the trophy dialog on the parent fragment manager.
        Dialogs.showTrophyDialog(getParentFragmentManager());
    }

    /**
     * Called last in onCreateView. It has no body.
     */
    private void onCreateViewHook() {

    }

    /**
     * Looks up the configured promo pid. If the pack is not loaded, the failure is logged and
     * reported and nothing opens. Otherwise the pack is loaded with openSecondaryPlay as its
     * completion callback, and the enter ad is dismissed only on this path.
     */
    private void onPromoPackClicked(View view) {
        Pack pack = Game.packs.getPack(ConfigManager.getInstance().getPromoPid());
        if (pack == null) {
            DebugLog.debug("MainFragment", "PromoPack is not loaded!");
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("PromoPack is not loaded: Pid: " + ConfigManager.getInstance().getPromoPid()));
        } else {
            PackDialogHelper.loadPack(getActivity(), pack, this::openSecondaryPlay);
            adManager.dismissEnterAd();
        }
    }

    private void openSecondaryPlay() {
        // The promo pack plays in mode 5.
        openPlayFragment(5);
    }

    /**
     * Hides the secondary button when it exists; used when no secondary play option applies.
     */
    private void hideSecondaryButton() {
        if (promoButton != null) {
            promoButton.setVisibility(View.GONE);
        }
    }

    private void showSecondaryButton(final String text) {
        // Sets the text and the listener again on each call, so the button always shows the latest
        // label.
        if (promoButton == null) return;
        promoButton.setVisibility(View.VISIBLE);
        promoButton.setText(text);
        promoButton.setOnClickListener(this::openStatsFragment);
    }
    //endregion

    //region button positioning
    private void layoutButtons(double percent) {
        int buttonsHeight = 0;
        if (playButton != null && playButton.getVisibility() == View.VISIBLE) {
            int height = playButton.getHeight();
            int margins = ((ConstraintLayout.LayoutParams) playButton.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) playButton.getLayoutParams()).bottomMargin;
            buttonsHeight += height + margins;
            DebugLog.debug("MainFragment", "Play Button Height : " + height);
            DebugLog.debug("MainFragment", "Play Button margins : " + margins);
        }
        if (promoButton != null && promoButton.getVisibility() == View.VISIBLE) {
            int height = promoButton.getHeight();
            int margins = ((ConstraintLayout.LayoutParams) promoButton.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) promoButton.getLayoutParams()).bottomMargin;
            buttonsHeight += height + margins;
            DebugLog.debug("MainFragment", "Secondary Button Height : " + height);
            DebugLog.debug("MainFragment", "Secondary Button margins : " + margins);
        }
        if (multiplayerButton != null && multiplayerButton.getVisibility() == View.VISIBLE) {
            int height = multiplayerButton.getHeight();
            int margins = ((ConstraintLayout.LayoutParams) multiplayerButton.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) multiplayerButton.getLayoutParams()).bottomMargin;
            buttonsHeight += height + margins;
            DebugLog.debug("MainFragment", "Multiplayer Button Height : " + height);
            DebugLog.debug("MainFragment", "Multiplayer Button margins : " + margins);
            if (multiplayerUnlockText != null && multiplayerUnlockText.getVisibility() == View.VISIBLE) {
                height = multiplayerUnlockText.getHeight();
                margins = ((ConstraintLayout.LayoutParams) multiplayerUnlockText.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) multiplayerUnlockText.getLayoutParams()).bottomMargin;
                buttonsHeight += height;
                DebugLog.debug("MainFragment", "UnlockMessage height : " + height);
                DebugLog.debug("MainFragment", "UnlockMessage margins : " + margins);
            }
        }
        int statsContainerHeight = 0;
        if (statsContainer != null) {
            statsContainerHeight = statsContainer.getHeight();
        }
        DebugLog.debug("MainFragment", "Stats Container Height : " + statsContainerHeight);

        float logoHeight = 0;
        if (ourAppsContainer != null) {
            logoHeight = ourAppsContainer.getHeight();
        }
        DebugLog.debug("MainFragment", "OurApps widget Height : " + logoHeight);

        // The screen height share is computed in floating point and truncated to an int after
        // subtracting all the heights.
        int totalHeight = (int) (ScreenInfo.getInstance().getScreenHeight() * (1.0 - percent) - statsContainerHeight - buttonsHeight - logoHeight);
        DebugLog.debug("MainFragment", "Total Height : " + ScreenInfo.getInstance().getScreenHeight());
        DebugLog.debug("MainFragment", "Available Height : " + totalHeight);


        int loginButtonsWrapperHeight = 0;
        // loginWrapper is dereferenced without a check. Its contents are measured only while it is
        // visible, so a hidden wrapper counts as 0 and passes the fit test.
        if (loginWrapper.getVisibility() == View.VISIBLE) {
            if (loginButton != null) {
                int height = loginButton.getHeight();
                int margins = ((ConstraintLayout.LayoutParams) loginButton.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) loginButton.getLayoutParams()).bottomMargin;
                loginButtonsWrapperHeight += height + margins;
                DebugLog.debug("MainFragment", "Login buttons Height : " + height);
                DebugLog.debug("MainFragment", "Login buttons margins : " + margins);
            }
            if (loginLabel != null) {
                int height = loginLabel.getHeight();
                int margins = ((ConstraintLayout.LayoutParams) loginLabel.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) loginLabel.getLayoutParams()).bottomMargin;
                loginButtonsWrapperHeight += height + margins;
                DebugLog.debug("MainFragment", "Login Label Height : " + height);
                DebugLog.debug("MainFragment", "Login Label margins : " + margins);
            }
        }
        DebugLog.debug("MainFragment", "Login buttons wrapper Height : " + loginButtonsWrapperHeight);
        DebugLog.debug("MainFragment", "Height difference : " + (totalHeight - loginButtonsWrapperHeight));
        // If the space is short the wrapper is hidden. Otherwise it is shown only when both Google
        // and Facebook login are enabled in config.
        if (totalHeight < loginButtonsWrapperHeight) {
            loginWrapper.setVisibility(View.GONE);
            DebugLog.debug("MainFragment", "Login buttons are removed because of less space");
        } else {
            loginWrapper.setVisibility(ConfigManager.getInstance().isGoogleLoginEnabled() && ConfigManager.getInstance().isFacebookLoginEnabled() ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * forClickBehavior picks the long dialog text or the short label text. Under the "pack"
     * strategy, getMpUnlockAt is a pack id and the text is formatted with that pack's English
     * name. An unknown pack is reported and the template is returned unformatted. Under any other
     * strategy the remaining count is shown: with an unlock value of 50 and 38 solved, the text
     * shows 12. Locale.US keeps the digits ASCII.
     */
    private String getMultiplayerUnlockText(boolean forClickBehavior) {
        String unlockMessage;
        int unlockAmount = ConfigManager.getInstance().getMpUnlockAt();
        if (ConfigManager.getInstance().getMpUnlockStrategy().equals("pack")) {
            unlockMessage = ResourceHelper.getStringResource(forClickBehavior ? R.string.mp_unlock_pack_message : R.string.mp_unlock_pack_message_short);
            Pack pack = Game.packs.getPack(ConfigManager.getInstance().getMpUnlockAt());
            if (pack != null) {
                unlockMessage = String.format(Locale.US, unlockMessage, pack.getNameEnglish());
            } else {
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Invalid PID in '" + ConfigManager.getInstance().getMpUnlockAt() + "' in config 'multiplayer_unlock_at'"));
            }
        } else {
            unlockMessage = ResourceHelper.getStringResource(forClickBehavior ? R.string.mp_unlock_solved_message : R.string.mp_unlock_solved_message_short);
            int solvedLogosForPlay = unlockAmount - User.getInstance().getSpStats().getLogosSolved();
            unlockMessage = String.format(Locale.US, unlockMessage, solvedLogosForPlay, ResourceHelper.getStringResource(R.string.object_plural_lower));
        }
        return unlockMessage;
    }

    /**
     * The slow and fast helpers differ only in the arguments passed to playAnimationNoOffset.
     * positionArrows applies the slow one to the hint arrow and the fast one to the badge image.
     */
    private static void animateArrowSlow(ImageView arrow) {
        AnimationHelper.playAnimationNoOffset(arrow, 10000, new int[]{30, 50}, new AnimationHelper.AnimationSpec(2, 18));
    }

    /**
     * Plays the faster animation on the badge image it is given; positionArrows starts it once
     * that view has been laid out.
     */
    private static void animateArrowFast(ImageView arrowDagnabit) {
        AnimationHelper.playAnimationNoOffset(arrowDagnabit, 1000, new int[]{37, 50}, new AnimationHelper.AnimationSpec(5));
    }

    /**
     * Runs after layout, so it returns if the fragment has since been detached. arrowDagnabit is
     * the badge image, view is the target button and arrowImage is the hint arrow.
     */
    private void positionArrows(ImageView arrowDagnabit, View view, ImageView arrowImage) {
        if (getActivity() == null || !isAdded()) return;
        RelativeLayout.LayoutParams layoutParamsArrowDagnabit = (RelativeLayout.LayoutParams) arrowDagnabit.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsPlayButton = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsView = (RelativeLayout.LayoutParams) view.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsArrowImage = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();

        int offset = 0;
        // A visible promo button sits between the play button and the target, so its height and
        // margins are added to the vertical offset.
        if (promoButton != null && promoButton.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams layoutParamsPromoButton = (RelativeLayout.LayoutParams) promoButton.getLayoutParams();
            offset += layoutParamsPromoButton.topMargin + layoutParamsPromoButton.bottomMargin;
            offset += promoButton.getHeight();
        }
        // Puts the badge's right edge 15 px past the right edge of a horizontally centred target.
        // Example: a 1080 px screen, a 600 px target and a 100 px badge give 540 + 300 - 100 + 15
        // = 755.
        layoutParamsArrowDagnabit.leftMargin = ScreenInfo.getInstance().getScreenWidth() / 2 + view.getWidth() / 2 - arrowDagnabit.getWidth() + 15;
        // The badge sits below the play button (its height and margins), plus the promo offset and
        // the target's top margin.
        layoutParamsArrowDagnabit.topMargin = playButton.getHeight() + layoutParamsPlayButton.topMargin + layoutParamsPlayButton.bottomMargin + offset + layoutParamsView.topMargin;
        arrowDagnabit.setLayoutParams(layoutParamsArrowDagnabit); //cause a layout - request
        arrowDagnabit.setRotation(15);

        // Centres the hint arrow on the badge's centre. Continuing the example with a 40 px arrow:
        // 540 + 300 - 50 - 20 + 15 = 785, so the arrow's centre at 805 matches the badge's centre
        // at 755 + 50.
        layoutParamsArrowImage.leftMargin = ScreenInfo.getInstance().getScreenWidth() / 2 + view.getWidth() / 2 - arrowDagnabit.getWidth() / 2 - arrowImage.getWidth() / 2 + 15;
        layoutParamsArrowImage.topMargin = playButton.getHeight() + layoutParamsPlayButton.topMargin + layoutParamsPlayButton.bottomMargin + layoutParamsView.topMargin + offset + arrowDagnabit.getHeight() / 2 - this.arrowImage.getHeight() / 2;
        arrowImage.setLayoutParams(layoutParamsArrowImage); //cause a layout - request

        arrowImage.setImageResource(R.drawable.ic_hint_arrow);
        arrowDagnabit.setVisibility(View.VISIBLE);
        // Multiplayer gets its own arrow. Otherwise the image follows daily availability; when no
        // daily is available, the hint arrow is hidden, both animations are cleared and the method
        // returns before starting any animation.
        if (ConfigManager.getInstance().isMultiplayerModeActive()) {
            arrowDagnabit.setImageDrawable(getResources().getDrawable(R.drawable.ic_multiplayer_arrow));
        } else {
            if (Game.daily_puzzle.isDailyAvailable()) {
                arrowDagnabit.setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_available_arrow));
            } else {
                arrowImage.setVisibility(View.INVISIBLE);
                arrowDagnabit.setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_unavailable_arrow));
                arrowImage.clearAnimation();
                arrowDagnabit.clearAnimation();
                return;
            }
        }
        // The animations start only after the new layout params have been applied.
        ViewUtils.runWhenLaidOut(arrowImage, () -> animateArrowSlow(arrowImage));
        ViewUtils.runWhenLaidOut(arrowDagnabit, () -> animateArrowFast(arrowDagnabit));
    }
    //endregion

    //region internal and external data bus listener
    private void onEventFromBus(AppEvent appEvent) {
        // Bus events can arrive off the main thread, so handling is posted to the UI thread.
        getActivity().runOnUiThread(() -> handleEvent(appEvent));
    }

    /**
     * Each event refreshes only the parts it affects; events not listed are ignored. USER_UPDATED
     * has the widest effect, refreshing the user info, tutorial flag, multiplayer buttons, hints
     * and stats.
     */
    private void handleEvent(AppEvent appEvent) {
        if (appEvent == AppEvent.DAILY_UPDATED) {
            DebugLog.debug(RxBus.TAG, "Handled Event: " + appEvent + " -- MainFragment");
            updateDailyButton();
        } else if (appEvent == AppEvent.USER_UPDATED) {
            DebugLog.debug(RxBus.TAG, "Handled Event: " + appEvent + " -- MainFragment");
            updateUserInfo();
            showTutorialIfSolved();
            updateMultiplayerButtons();
            updateHints();
            loadStatsAsync();
        } else if (appEvent == AppEvent.HINTS_DEDUCTED || appEvent == AppEvent.HINTS_EARNED) {
            DebugLog.debug(RxBus.TAG, "Handled Event: " + appEvent + " -- MainFragment");
            updateHints();
        } else if (appEvent == AppEvent.EARN_HINTS_UPDATED) {
            DebugLog.debug(RxBus.TAG, "Handled Event: " + appEvent + " -- MainFragment");
            updateEarnHints();
        }
    }
    //endregion

    //region ui events
    private void refreshOurApps() {
        // Shows the enter ad, places the banner in the container, and sets the our-apps button's
        // visibility from hasOurApps. It runs as the ad manager's close listener when that manager
        // was not yet configured at view creation.
        adManager.showEnterAd();
        if (ourAppsContainer != null) {
            adManager.showBanner(ourAppsContainer);
        }
        if (ourAppsButton != null) {
            ourAppsButton.setVisibility(adManager.hasOurApps() ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshOurAppsOnUi() {
        // The close listener can fire after detach, so it is skipped then; otherwise the refresh
        // is posted to the UI thread.
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(this::refreshOurApps);
    }

    private void updateHints() {
        // Shows User's current hint count through the ScoreView.
        if (hintsView != null) {
            hintsView.setScore(User.getInstance().getHints());
        }
    }

    private void updateStatsText(final TypesStats stats) {
        // The stats result is delivered asynchronously, so the fragment may already be gone when
        // it arrives.
        if (isFragmentUnavailable()) {
            return;
        }
        if (completedPacksText != null) {
            // The packs text gets the pack plural noun, the completed count and the total; the
            // logos text gets the solved count and the total. Both use the default locale for
            // formatting.
            String countText = String.format(ResourceHelper.getStringResource(R.string.stats_packs_solved),
                    ResourceHelper.getStringResource(R.string.pack_plural),
                    stats.completedPacks,
                    stats.totalPacks);

            completedPacksText.setText(countText);
        }
        if (solvedLogosText != null) {
            String solvedText = String.format(ResourceHelper.getStringResource(R.string.stats_logos_solved),
                    stats.solvedLogos, stats.totalLogos);
            solvedLogosText.setText(solvedText);
        }
    }

    private void loadStatsAsync() {
        // Skips the work when neither stats label exists. Otherwise the stats are computed on the
        // io scheduler and delivered on the main thread, where DataObserver's own onNext runs
        // before the labels are updated.
        if (completedPacksText == null && solvedLogosText == null) return;
        final Disposable disposable = Observable.create(MainFragment::computeTypesStats)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DataObserver<TypesStats>() {
                    @Override
                    public void onNext(TypesStats typesStats) {
                        super.onNext(typesStats);
                        updateStatsText(typesStats);
                    }
                });
        // Tracking the subscription lets onDestroyView cancel a pending load.
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    private void showTutorialIfSolved() {
        // Only disables the "tutorial" key once at least one logo is solved; it never shows
        // anything itself.
        if (User.getInstance().getSpStats().getLogosSolved() > 0) {
            TutorialHelper.setTutorialDisabled(getActivity(), "tutorial");
        }
    }

    private void checkForUpdate() {
        // Builds the update dialog from config values. The method applies no check of its own and
        // runs on every onResume and every config load.
        new UpdateDialogBuilder().setVersionRange(ConfigManager.getInstance().getUpdateMinVersion(), ConfigManager.getInstance().getUpdateNewVersion())
                .setPackageName(ConfigManager.getInstance().getUpdateTargetPackageName())
                .setTitle(ConfigManager.getInstance().getUpdateCustomTitle())
                .setMessage(ConfigManager.getInstance().getUpdateCustomMessage())
                .parseVersions(ConfigManager.getInstance().getUpdateBadVersions())
                .setExtraMessage(ConfigManager.getInstance().getUpdateChangeLog(), ConfigManager.getInstance().isUpdateHasChangeLog())
                .show(getContext());
    }

    /**
     * In multiple-choice mode the text shows the configured total unlock amount and does not use
     * solvedCount. Otherwise the placeholders are filled: with 6 puzzles left, "[solved_count]"
     * becomes 6.
     */
    private String getDailyUnlockText(int solvedCount) {
        String text;
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            text = String.format(Locale.US, ResourceHelper.getStringResource(R.string.daily_puzzle_mix_unlock_label), ConfigManager.getInstance().getDailyPuzzleUnlockAmount());
        } else {
            text = ResourceHelper.getStringResource(R.string.daily_puzzle_unlock_label)
                    .replace("[solved_count]", solvedCount + "")
                    .replace("[object_plural_lower]", getResources().getString(R.string.object_plural_lower));
        }
        return text;
    }

    // Override LoginHelper.LoginListener
    @Override
    public void onLoginStateChanged(LoginHelper loginHelper) {
        // Returns without a view, because the view fields below are used unchecked.
        if (getView() == null) return;
        // Signed in: the login wrapper is hidden, the session area is shown, and the our-apps
        // button may move to the right. Signed out: the reverse happens, the name is cleared, and
        // the picture becomes INVISIBLE, which keeps its space.
        if (LoginHelper.isSignedIn()) {
            loginWrapper.setVisibility(View.GONE);
            if (sessionView != null) {
                sessionView.setVisibility(View.VISIBLE);
                if (ourAppsButton != null && ConfigManager.getInstance().isOurAppsRealignOnsession()) {
                    RelativeLayout.LayoutParams ourAppsParams = (RelativeLayout.LayoutParams) ourAppsButton.getLayoutParams();
                    // addRule with a 0 anchor removes CENTER_HORIZONTAL, so the button aligns only
                    // to the right edge.
                    ourAppsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    ourAppsParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    ourAppsButton.setLayoutParams(ourAppsParams);
                }
            }
            updateUserInfo();
        } else {
            loginWrapper.setVisibility(View.VISIBLE);
            updateLoginButtons();
            if (sessionView != null) {
                sessionView.setVisibility(View.GONE);
            }
            if (ourAppsButton != null && ConfigManager.getInstance().isOurAppsRealignOnsession()) {
                RelativeLayout.LayoutParams ourAppsParams = (RelativeLayout.LayoutParams) ourAppsButton.getLayoutParams();
                ourAppsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Mirrors the signed-in case: right alignment is removed and centring is restored.
                ourAppsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                ourAppsButton.setLayoutParams(ourAppsParams);
            }

            if (userNameText != null) userNameText.setText("");
            if (userPictureImage != null) userPictureImage.setVisibility(View.INVISIBLE);
            // The wrapper was just made visible, so the fit check runs again and may hide it if
            // the space is short.
            updateArrowPosition();
        }
        // The drawer button follows isLoggedIn, which is checked separately from isSignedIn above.
        drawerButton.setVisibility(LoginHelper.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    // Override ConfigManager.ConfigLoadCallback
    @Override
    public void onConfigLoaded() {
        // The callback can fire while the fragment is being torn down, so nothing runs then.
        if (isFragmentUnavailable()) return;


        // The sales dialog needs all three conditions: sales enabled, the sale not dismissed
        // before and a new sale.
        if (ConfigManager.getInstance().isSalesEnabled() && !ScreenInfo.getInstance().isSaleDismissed() && ConfigManager.getInstance().isNewSale()) {
            Dialogs.showSalesDialog(getParentFragmentManager());
        }

        // tracker is assigned in onCreateView, before onViewCreated registers this callback.
        if (tracker != null) {
            new ABTestManager()
                    .load()
                    .assignVariant(tracker)
                    .applyVariant();

        }

        checkForUpdate();

        // Cross-promotion is configured after this callback, so it is configured here only when
        // its config came before this screen, which then never got the close listener's refresh.
        if (!ScreenInfo.getInstance().isAdFree() && adManager.isConfigured()) {
            adManager.showEnterAd();
        }

        // The detector is refreshed before updateMultiplayerButtons so that the lock state
        // reflects the new config.
        if (getActivity() != null) {
            ((AchievementDetector.AchievementDetectorProvider) getActivity()).getDetector().refreshMultiplayer();
            updateMultiplayerButtons();
        }
    }
    //endregion

    //region lifecycle
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records the start time and creates a fresh disposable container before any subscription
        // is made.
        super.onCreateView(inflater, container, savedInstanceState);
        startTime = System.currentTimeMillis();
        disposables = new CompositeDisposable();
        View root = inflater.inflate(R.layout.f_main, container, false);
        topBackground = root.findViewById(R.id.top_background_image);
        wrapperView = root.findViewById(R.id.main_wrapper_view);
        bottomBackground = root.findViewById(R.id.bottom_background_image);
        dailyBadgeImage = root.findViewById(R.id.badge_image);
        playButton = root.findViewById(R.id.play_button);
        promoButton = root.findViewById(R.id.promo_button);
        dailyButton = root.findViewById(R.id.daily_button);
        dailyHintsText = root.findViewById(R.id.daily_subtext);
        dailyShortTimerText = root.findViewById(R.id.daily_short_timer);
        sisterAppButton = root.findViewById(R.id.sister_app_button);
        userNameText = root.findViewById(R.id.session_text);
        multiplayerButton = root.findViewById(R.id.multiplayer_button);
        multiplayerUnlockText = root.findViewById(R.id.multiplayer_unlock_text);
        userPictureImage = root.findViewById(R.id.session_image);
        menuButton = root.findViewById(R.id.gear_button);
        drawerButton = root.findViewById(R.id.drawer_button);
        badgeButton = root.findViewById(R.id.badge_button);
        statsButton = root.findViewById(R.id.button_home_stats);
        rateUsButton = root.findViewById(R.id.rate_us_button);
        ourAppsContainer = root.findViewById(R.id.our_apps_container);
        ourAppsButton = root.findViewById(R.id.show_our_apps_button);
        feedbackButton = root.findViewById(R.id.feedback_button);
        hintsCountText = root.findViewById(R.id.hints_count);
        hintsLabelText = root.findViewById(R.id.hints_label);
        loginButton = root.findViewById(R.id.log_in_button);
        signUpButton = root.findViewById(R.id.sign_up_button);
        loginWrapper = root.findViewById(R.id.login_buttons);
        loginLabel = root.findViewById(R.id.button_login_label);
        infoButton = root.findViewById(R.id.daily_info_icon);
        sessionView = root.findViewById(R.id.session_container);
        arrowImage = root.findViewById(R.id.play_hint_arrow);
        removeAdsButton = root.findViewById(R.id.home_remove_ads_button);
        titleText = root.findViewById(R.id.main_subtitle);
        completedPacksText = root.findViewById(R.id.stats_packs_solved);
        solvedLogosText = root.findViewById(R.id.stats_logos_solved);
        playGuideline = root.findViewById(R.id.play_horizontal_guideline);
        statsContainer = root.findViewById(R.id.stats_container);

        // Wraps the count and label views so hint changes go through one object.
        hintsView = new ScoreView(getContext(), hintsCountText, hintsLabelText);
        CrashlyticsHelper.logMessage("MainFragment", "onCreateView before");

        //region listeners for actions

        RxBus.subscribe(this, AppEvent.class, this::onEventFromBus);

        //endregion

        //region Subscriptions and listeners

        if (getActivity() != null) {
            // Both helpers are taken from the activity here. adManager is later used without a
            // check, so an activity is required at this point.
            sessionPresenter = ((LoginHelper.LoginHolder) getActivity()).getLoginHelper();
            adManager = ((CalvaNixHelper.HelperProvider) getActivity()).getCalvaNixHelper();
        }

        //endregion

        //region Conditionals

        if (titleText != null) {
            String msg = ResourceHelper.getStringResource(R.string.main_subtitle_line_1);
            if (msg.contains("[total_count]")) {
                // Rounds down to a multiple of 100 after subtracting 1, so the shown figure stays
                // below the real total. For example, 1250 logos gives 1200, while exactly 1200
                // gives 1100.
                msg = msg.replace("[total_count]", (((Game.packs.getTotalLogoCount() - 1) / 100) * 100) + "");
            }
            msg = msg.replace("[object_plural]", ResourceHelper.getStringResource(R.string.object_plural));
            titleText.setText(msg);
        }


        // topBackground is used unchecked whenever the layout config asks for a top background.
        if (LayoutConfig.hasMainWrapperBackgroundImage()) {
            ViewUtils.loadResourceImage(R.drawable.top_background, topBackground);
            topBackground.setVisibility(View.VISIBLE);
        }

        // The cast requires main_wrapper_view to be an ImageView.
        ViewUtils.loadResourceImage(R.drawable.wrapper_background, (ImageView) wrapperView);

        // The bottom image is loaded only when the layout already shows that view.
        if (bottomBackground != null && bottomBackground.getVisibility() == View.VISIBLE) {
            ViewUtils.loadResourceImage(R.drawable.bottom_background, (ImageView) bottomBackground);
        }

        //load our apps only if allowed or has no ad free
        if (!ScreenInfo.getInstance().isAdFree() && ConfigManager.getInstance().isGoogleMobileServicesEnabled()) {
            if (!adManager.isConfigured()) {
                adManager.setCloseListener(this::refreshOurAppsOnUi);
            } else {
                if (ourAppsContainer != null) {
                    adManager.showBanner(ourAppsContainer);
                }
            }
        } else {
            if (ourAppsContainer != null) ourAppsContainer.setVisibility(View.GONE);
        }


        //play button
        if (ViewUtils.hasFlag(ConfigManager.getInstance().getPrimaryPlayFlags(), 1)) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onLimitedClick(View v) {
                    openPlayFragment(1);
                    adManager.dismissEnterAd();
                }
            });
        } else {
            playButton.setVisibility(View.GONE);
        }

        // A configured promo pack takes precedence over the secondary play flags.
        if (ConfigManager.getInstance().hasPromoPack()) {
            if (promoButton != null) {
                // The promo pack may not have loaded yet, so its name is set only when getPack
                // returns it. The click handler checks for null and reports to Crashlytics
                // instead.
                Pack promoPack = Game.packs.getPack(ConfigManager.getInstance().getPromoPid());
                if (promoPack != null) {
                    promoButton.setText(promoPack.getName());
                }
                promoButton.setVisibility(View.VISIBLE);
                promoButton.setOnClickListener(this::onPromoPackClicked);
            }
        } else if (ViewUtils.hasFlag(ConfigManager.getInstance().getSecondaryPlayFlags(), 1)) {
            String message = ResourceHelper.getStringResource(R.string.secondary_play);
            if (ViewUtils.hasFlag(ConfigManager.getInstance().getSecondaryPlayFlags(), 2)) {
                PackType type = Game.packTypesViewModel.getByTid(ConfigManager.getInstance().getSecondaryPlayTypeId());
                if (type == null) {
                    hideSecondaryButton();
                } else {
                    showSecondaryButton(message.replace("[type_name]", type.getName()));
                }
            } else if (ViewUtils.hasFlag(ConfigManager.getInstance().getSecondaryPlayFlags(), 4)) {
                showSecondaryButton(message.replace("[type_name]", ResourceHelper.getStringResource(R.string.misc_pack_name)));
            }
        } else {
            hideSecondaryButton();
        }

        //rateus button
        if (ConfigManager.getInstance().isRateUsButtonEnabled() && rateUsButton != null) {
            final RateUsHelper rateUsHelper = ((RateUsHelper.HelperProvider) getActivity()).getRateUsHelper();
            if (rateUsHelper.canShowDialog()) {
                rateUsButton.setVisibility(View.VISIBLE);
                rateUsButton.setOnClickListener(v -> onRateUsClicked(rateUsHelper, v));
                rateUsHelper.setCallback(new RateUsHelper.RateUsCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onDismissed() {
                        if (rateUsButton != null) {
                            rateUsButton.animate()
                                    .alpha(0f)
                                    .setDuration(500)
                                    .setStartDelay(100)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if (rateUsButton != null) rateUsButton.setVisibility(View.GONE);
                                        }
                                    })
                                    .start();
                        }
                    }

                    @Override
                    public void onRated() {
                    }
                });
            } else {
                rateUsButton.setVisibility(View.GONE);
            }
        }


        // Called after the promo button is set up, because the arrow positioning it triggers reads
        // the promo button's visibility.
        updateDailyButton();

        // sister app button
        if (sisterAppButton != null) {

            //text cards
            View textCards = root.findViewById(R.id.message_cards);
            if (textCards != null) {
                textCards.setVisibility(ConfigManager.getInstance().isSisterAppBtnEnabled() ? View.VISIBLE : View.GONE);
            }

            //main card
            View mainCard = root.findViewById(R.id.main_card);
            if (mainCard != null) {
                mainCard.setVisibility(ConfigManager.getInstance().isSisterAppBtnEnabled() ? View.VISIBLE : View.GONE);
            }

            //new flag
            View newTag = root.findViewById(R.id.new_tag);
            if (newTag != null) {
                newTag.setVisibility(ConfigManager.getInstance().isSisterAppBtnEnabled() && ConfigManager.getInstance().isSisterAppBtnNewFlagEnabled() ? View.VISIBLE : View.GONE);
            }

            // button
            sisterAppButton.setVisibility(ConfigManager.getInstance().isSisterAppBtnEnabled() ? View.VISIBLE : View.GONE);
            if (ConfigManager.getInstance().isSisterAppBtnEnabled()) {
                sisterAppButton.setText(ConfigManager.getInstance().getSisterAppBtnLabel());
                sisterAppButton.setOnClickListener(this::onSisterAppClicked);
            }
        }

        // Icons are applied only to real Buttons. updateLoginButtons repeats this after sign-out.
        if (loginButton != null) {
            if (loginButton instanceof Button) {
                ViewUtils.setButtonIcon(getActivity().getApplicationContext(), R.drawable.ic_button_login, "left", (Button) loginButton);
            }
            loginButton.setOnClickListener(this::onLoginClicked);
        }
        if (signUpButton != null) {
            if (signUpButton instanceof Button) {
                ViewUtils.setButtonIcon(getActivity().getApplicationContext(), R.drawable.ic_button_signup, "left", (Button) signUpButton);
            }

            signUpButton.setOnClickListener(this::onSignUpClicked);
        }

        // Wired only when sessionPresenter exists, because the rating callback calls signIn on it.
        if (infoButton != null && sessionPresenter != null) {
            infoButton.setOnClickListener(this::onDailyPuzzleCardClicked);
        }

        if (feedbackButton != null) {
            // Plays the click sound and opens the store dialog unless one tagged StoreDialog.TAG
            // is already present, which prevents stacking duplicates.
            ThrottledClickListener feedbackListener = new ThrottledClickListener() {
                @Override
                public void onLimitedClick(View v) {
                    SoundManager.getInstance().playSound(AdConstants.clickSound);

                    if (getParentFragmentManager().findFragmentByTag(StoreDialog.TAG) == null) {
                        Dialogs.showStoreDialog(getParentFragmentManager());
                    }
                }
            };
            feedbackButton.setOnClickListener(feedbackListener);
        }

        // menuButton is set without a null check; it opens the settings dialog.
        menuButton.setOnClickListener(
                new ThrottledClickListener() {
                    @Override
                    public void onLimitedClick(View v) {
                        Dialogs.showSettingsDialog(getParentFragmentManager());
                    }
                }
        );
        if (badgeButton != null) {
            // The badge button is shown and wired only when LayoutConfig supports badges.
            if (LayoutConfig.hasBadgeSupport()) {
                badgeButton.setVisibility(View.VISIBLE);
                badgeButton.setOnClickListener(this::onBadgeClicked);
            } else {
                badgeButton.setVisibility(View.GONE);
            }
        }

        // statsButton is used unchecked in both branches, so the layout must contain it.
        if (LayoutConfig.isMainStatsIconEnabled()) {
            statsButton.setVisibility(View.VISIBLE);
            statsButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onLimitedClick(View v) {
                    Dialogs.showStatsDialog(getParentFragmentManager());
                }
            });
        } else {
            statsButton.setVisibility(View.GONE);
        }
        // The ActivityHost is captured for the remove-ads listener. The button is hidden when the
        // app is ad-free or IAP is disabled, while its listener is set in either case.
        ActivityHost activityHost = ((ActivityHost.ActivityHostProvider) getActivity()).getActivityHost();
        if (removeAdsButton != null) {
            removeAdsButton.setVisibility(ScreenInfo.getInstance().isAdFree() || !ConfigManager.getInstance().isIapEnabled() ? View.GONE : View.VISIBLE);
            removeAdsButton.setOnClickListener(v -> onRemoveAdsClicked(activityHost, v));
        }
        // This cast is unconditional. The click handler later checks again before it opens the
        // drawer.
        DrawerHost drawerHost = ((DrawerHost.DrawerHostProvider) getActivity()).getDrawerHost();
        drawerButton.setVisibility(LoginHelper.isLoggedIn() ? View.VISIBLE : View.GONE);
        drawerButton.setOnClickListener((e) -> onAchievementsClicked(drawerHost, e));

        if (ourAppsButton != null) {
            // The our-apps dialog opens only through runIfNetworkAvailable.
            ourAppsButton.setVisibility(adManager.hasOurApps() ? View.VISIBLE : View.GONE);
            ourAppsButton.setOnClickListener(new ThrottledClickListener() {
                private void showOurApps() {
                    adManager.showOurApps();
                }

                @Override
                public void onLimitedClick(View v) {
                    ViewUtils.runIfNetworkAvailable(getActivity(), this::showOurApps);
                }
            });
        }
        //endregion

        //region Updates
        if (sessionPresenter != null) {
            // Registered here and removed in onDestroyView.
            sessionPresenter.addListener(this);
        }
        // The initial refreshes run after every view and helper is bound.
        updateHints();
        updateEarnHints();
        loadStatsAsync();
        showTutorialIfSolved();
        updateMultiplayerButtons();
        // A tapped reminder opens the daily flow once, and the flag is cleared so later view
        // recreations do not reopen it.
        if (Game.daily_puzzle.reminderClicked) {
            onDailyPuzzleStart();
            Game.daily_puzzle.reminderClicked = false;
        }

        updateHintArrows();
        //endregion

        tracker = ((AbTestCallback.AnalyticsHost) getActivity()).getTracker();
        // Reports the screen to the host's tracker, which also gates onConfigLoaded's A/B step.
        tracker.startScreen("MainFragment");
        onCreateViewHook();
        CrashlyticsHelper.logMessage("MainFragment", "onCreateView after");
        // Debug timing for the whole of onCreateView.
        DebugLog.debug("MainFragment", "onCreateViewCompleted in: " + (System.currentTimeMillis() - startTime) + " ms");
        return root;
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The config callback is registered once the view is in place, so onConfigLoaded never
        // sees a half-built view, also for a config that came before this screen. onDestroyView
        // clears it.
        ConfigManager.getInstance().setConfigLoadCallback(this);
    }

    @Override
    public void onDestroyView() {
        // Undoes each registration made while the view existed: the login listener, hint
        // animations, the daily timer, the config callback, the ad close listener, the bus
        // subscription and the pending stats loads. The close listener is cleared so the ad
        // manager stops calling into a destroyed view.
        super.onDestroyView();
        if (sessionPresenter != null) sessionPresenter.removeListener(this);
        hintsView.cancelAnimations();
        stopDailyCountdown();
        ConfigManager.getInstance().setConfigLoadCallback(null);
        adManager.setCloseListener(null);
        RxBus.unsubscribe(this);

        if (disposables != null) {
            DebugLog.debug("MainFragment", "MainFragment Total disposable instances: " + disposables.size());
            disposables.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer while the fragment is paused; onResume's updateDailyButton starts it
        // again if it is still needed.
        stopDailyCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        //refresh login providers
        if (sessionPresenter != null) {
            // Refreshing the sign-in state can lead to onLoginStateChanged being called.
            sessionPresenter.refreshSignInState();
        }
        // The daily, multiplayer and login layout state is recomputed, and the update check runs
        // on each resume.
        updateDailyButton();
        updateMultiplayerButtons();
        updateArrowPosition();
        checkForUpdate();
        DebugLog.debug("MainFragment", "onResume completed in: " + (System.currentTimeMillis() - startTime) + " ms");
    }

    /**
     * Once the play button is laid out, checks whether the login buttons still fit above the guideline.
     */
    private void updateArrowPosition() {
        // Does nothing while the wrapper is gone. Otherwise the guideline's percent is captured
        // and layoutButtons runs once the play button has real heights.
        if (loginWrapper.getVisibility() == View.GONE) {
            return;
        }
        if (playGuideline != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playGuideline.getLayoutParams();
            final double percent = params.guidePercent;
            if (playButton != null) {
                ViewUtils.runWhenLaidOut(playButton, () -> layoutButtons(percent));
            }
        }
    }
    //endregion

    //region state helpers
    public boolean isFragmentUnavailable() {
        // Reports true if any one of the five conditions holds.
        return isRemoving() || isDetached() || !isAdded() || getView() == null || getActivity() == null;
    }

    public void setDailyPuzzleLocked(boolean locked) {
        // dailyButton is not null-checked here; updateDailyButton returns early when it is null.
        // The text resources are placeholder ids, so callers overwrite the subtext afterwards when
        // needed.
        dailyButton.setUnlocked(!locked);
        if (locked) {
            dailyButton.setTextResource(PlaceholderIds.LOCKED_TEXT);
            if (dailyHintsText != null) {
                dailyHintsText.setTextResource(PlaceholderIds.LOCKED_SUB_TEXT);
            }
        } else {
            dailyButton.setTextResource(PlaceholderIds.UNLOCKED_TEXT);
            if (dailyHintsText != null) {
                dailyHintsText.setTextResource(PlaceholderIds.UNLOCKED_SUB_TEXT);
            }
        }
    }

    public void showDailyPuzzleCountdown() {
        setDailyPuzzleLocked(true);
        // A positive count shows the solved-count message without a timer; zero or less starts the
        // timer. With an unlock amount of 10, 7 solved leaves 3, while 12 solved gives -2 and
        // starts the countdown.
        int puzzlesLeft = ConfigManager.getInstance().getDailyPuzzleUnlockAmount() - User.getInstance().getSpStats().getLogosSolved();

        if (puzzlesLeft > 0) {
            if (dailyHintsText != null)
                dailyHintsText.setText(getDailyUnlockText(puzzlesLeft));
        } else {
            startDailyCountdown();
        }
    }

    // counts down until the next daily puzzle unlocks
    CountDownTimer dailyTimer;
    //endregion

}

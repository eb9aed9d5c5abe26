/*
 * Binds one logo of a pack to its page view and runs the whole solve flow, in multiple-choice mode
 * or keyboard mode as ConfigManager selects. bind resets the views, sizes the image from the
 * screen dimensions and loads it, then builds the answer list or the navigation buttons depending
 * on the mode. For an unsolved logo, onBecomeVisible then builds the keyboard, the hint and clue
 * buttons and the tutorial. Answers arrive through onWordComplete or onAnswerSelected and go
 * through Game.answers.processAnswer, which leads to the solved panel, a like/dislike bar,
 * pack-completion handling and ad or rate-us prompts. Guard flags cleared in resetDefaults stop
 * each one-shot step from running twice per bind, and onUnbind releases listeners, timers and
 * posted callbacks.
 */
package adapters;

import app.resources.AdConstants;
import app.resources.AnimRes;
import app.resources.ColorIds;
import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.resources.PlaceholderIds;
import app.resources.ResourceIds2;
import app.resources.ViewIds;

import app.core.AchievementDetector;
import app.core.AnimationHelper;
import app.core.DialogHelper;
import app.core.KeyboardHelper;
import app.core.LoginHelper;
import app.core.NotificationsHelper;
import app.core.SoundManager;
import app.core.TutorialHelper;

import app.analytics.EventsSynchronizer;
import app.drawer.TapjoyHelper;
import app.dialogs.DialogTags;
import app.dialogs.Dialogs;
import app.dialogs.HintUsedDialog;
import app.dialogs.BaseLogoDialog;
import app.dialogs.RevealHintDialog;
import app.dialogs.StoreDialog;
import app.dialogs.AnswerListeners;
import images.LogoBitmapTransformer;
import images.LogoImageConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.rate.RateUsHelper;
import app.screen.ScreenInfo;
import app.state.LogoStateManager;
import styling.ViewStyler;
import com.nhaarman.supertooltips.ToolTipView;
import com.nhaarman.supertooltips.ToolTip;
import analytics.AbTestCallback;
import analytics.Analytics;
import app.tutorial.OverlayTutorialBuilder;
import app.tutorial.PointerTutorialBuilder;
import app.tutorial.TutorialOverlay;
import io.reactivex.disposables.CompositeDisposable;
import app.ui.PlayFragment;
import app.ui.TutorialFragment;
import app.util.AnimationEndListener;
import app.util.AppPrefs;
import app.util.CrashlyticsHelper;
import app.util.DebugLog;
import app.util.DisposableProvider;
import app.util.LogoImageSizes;
import app.util.ResourceHelper;
import app.util.ViewUtils;
import ads.manager.AdManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.LogoHints;
import com.telvevel.logocore.models.LogoSingleHints;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.keyboard.KeyboardKey;
import com.telvevel.logocore.models.sync.CurrentAttempt;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.models.types.PackTypeStats;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageButton;
import com.telvevel.logocore.views.MainActivity;
import com.telvevel.logocore.views.WikiActivity;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements several listener contracts so that the keyboard, login, tutorial, answer list, answer
 * dialogs and rewarded video all call back into this holder. The activity is cast to provider
 * interfaces in many places, so it must implement LoginHolder, AnalyticsHost,
 * NotificationsHelper.HelperProvider, DisposableProvider, RateUsHelper.HelperProvider,
 * AdManager.AdManagerProvider and EventsSyncProvider. maybeShowInterstitialAd also casts it to
 * MainActivity.
 */
public class LogoViewHolder extends RecyclerView.ViewHolder implements KeyboardHelper.KeyboardListener, LoginHelper.LoginListener, TutorialHelper.TutorialHandler, AnswerOptionsAdapter.OnAnswerSelectedListener, AnswerOptionsAdapter.OnAnswersRefreshedListener, AnswerListeners.Listener, AdManager.RewardedVideoListener {
    public TutorialFragment host;
    public FragmentActivity activity;
    public Logo logo;
    protected int currentIndex = 0;
    public View rootView;
    protected View loadingView;
    private View resultPanel;
    private LinearLayout topBar;
    private LinearLayout bottomBar;
    private View adContainer;
    public ImageView logoImage;
    private View logoContainer;
    protected RecyclerView answersList;
    protected ImageView creditsIcon;
    /**
     * Cached results of computeImageWidth and computeImageHeight. Zero means not yet computed, and
     * a result of zero or less is recomputed on the next call. Nothing clears them, so a holder
     * keeps its first measurement across binds.
     */
    private int cachedAvailableWidth = 0;
    private int cachedAvailableHeight = 0;
    protected TextView questionImageText;
    protected TextView questionText;
    private View inputArea;
    protected TextView categoryText;
    protected TextView videoButton;
    protected TextView tutorialHint;
    private LImageButton likeButton;
    private LImageButton dislikeButton;
    protected TextView percentileText;
    protected TextView rankText;
    protected TextView nextHintButton;
    protected TextView revealButton;
    protected ImageButton clue1Button;
    protected ImageButton clue2Button;
    protected TextView detailsButton;
    private View fbLoginContainer;
    private View fbLoginButton;
    private View rateUsContainer;
    private View wikiContainer;
    protected TextView rateUsButton;
    private ImageView linkIcon;
    protected TextView wikiText;
    protected TextView linkText;
    private ToolTipView creditsTooltip;
    public LinearLayout likeDislikeBar;
    protected LButton actionButton;
    protected Animation hideAnim;
    protected Animation showAnim;
    /**
     * Starts true and is set back to true by resetDefaults. calculateAnswerOptionHeight clears it
     * when the answer rows would be shorter than their maximum height, and updateBannerAd then
     * hides the banner.
     */
    protected boolean bannerShownFlag = true;
    protected View answersArea;
    protected View prevButton;
    protected View nextButton;
    /**
     * resetDefaults reads this for the next/previous visibility, and onBecomeVisible passes it to
     * setNavigationLocked. bind clears it in multiple-choice mode and for packs that are not yet
     * completed in sequence flow.
     */
    boolean navButtonsVisible = true;
    /**
     * Makes checkPackComplete run at most once per bind; resetDefaults clears it.
     */
    private boolean packCompleting = false;
    /**
     * Makes showUnsolvedState build the keyboard and buttons only once per bind, even when
     * onBecomeVisible fires again; resetDefaults clears it.
     */
    private boolean unsolvedInProgress;

    /**
     * All view lookups and helper wiring happen in init. bind must still run before
     * onBecomeVisible, because that method reads logo, pack and position.
     */
    public LogoViewHolder(FragmentActivity activity, View view, TutorialFragment host) {
        super(view);
        init(activity, view, host);
    }

    /**
     * Called when this page becomes the visible one. It sets isReady, which lets
     * refreshRewardedVideo start polling, and builds the unsolved state only for logos that are
     * not solved. It then reports progress and banner state to the parent PlayFragment, if there
     * is one.
     */
    public void onBecomeVisible() {
        host.setNavigationLocked(navButtonsVisible);
        host.setBusy(false);
        isReady = true;
        if(!isSolved()) {
            showUnsolvedState();

            ConfigManager.getInstance().isMultipleChoiceMode();

            refreshRewardedVideo();
        }

        
        // Show the position within the pack on the navigation host
        PlayFragment navigationHost = getNavigationHost();
        
        if(navigationHost != null) {
            if(ConfigManager.getInstance().isMultipleChoiceMode() || ConfigManager.getInstance().isKbSequenceFlow()) {
                // The progress label is one-based: position 2 in a pack of 20 logos gives "3/20".
                // It is sent only in multiple-choice mode or keyboard sequence flow.
                navigationHost.notifyDashboardPack((position + 1) + "/" + pack.getLogosCount());
            }
        }

        updateBannerAd();

        if(navigationHost != null) {
            navigationHost.scheduleHintAfterAd();
        }
    }

    /**
     * Static, so every holder shares it; each init replaces it with the instance held by
     * ScreenInfo.
     */
    private static LogoStateManager logoStateManager;
    /**
     * Notified when the logo image finishes loading; setImageLoadCallback covers the case where
     * the image is already present.
     */
    private ImageLoadCallback imageLoadCallback;

    public interface ImageLoadCallback {
        void onLoaded();
    }

    /**
     * Returns the view the tutorial points at. In multiple-choice mode this is the row of the
     * correct answer, which is null until the list has laid that row out. In keyboard mode it is
     * the key for the current step: show count 1 selects key 0, count 2 selects key 1, and so on.
     */
    @Override
    public View getTutorialView(TutorialHelper tutorialHelper) {
        if(ConfigManager.getInstance().isMultipleChoiceMode()) {
            return answersList.getLayoutManager().findViewByPosition(answersAdapter.indexOfCorrectAnswer());
        }
        else {
            return keyboardDrawer.getKeyboardKey(tutorialHelper.getShowCount() - 1).getView();
        }
    }

    @Override
    public void drawTutorial(TutorialHelper tutorialHelper) {
        // Multiple-choice mode highlights the correct answer row with a rectangle. If that row is
        // not laid out yet, the tutorial is turned off instead of being drawn against nothing.
        if(ConfigManager.getInstance().isMultipleChoiceMode()) {
            View answerItem = answersList.getLayoutManager().findViewByPosition(answersAdapter.indexOfCorrectAnswer());
            
            if(answerItem != null) {
                tutorialHelper.getOverlay()
                        .withMode(TutorialOverlay.Mode.ClickOnly)

                        .withPointer(
                                new PointerTutorialBuilder()
                                        .setSize((int) ResourceHelper.getDimensionResource(DimenIds.TUTORIAL_ANCHOR_SIZE), (int) ResourceHelper.getDimensionResource(DimenIds.TUTORIAL_ANCHOR_SIZE))
                                        .setScale(0.7F, 0.7F)
                        )
                        .withOverlay(
                                new OverlayTutorialBuilder()
                                        .setShape(OverlayTutorialBuilder.Shape.Rectangle)
                        )
                        .attachTo(answerItem);
            }
            else {
                tutorialHelper.disableTutorial().dismiss();
            }
        }
        else {
            // Keyboard mode walks the keys in order, circling one key per step and using the same
            // show-count-minus-one index as getTutorialView.
            KeyboardKey key = keyboardDrawer.getKeyboardKey(tutorialHelper.getShowCount() - 1);

            tutorialHelper.getOverlay()
                    .withMode(TutorialOverlay.Mode.ClickOnly)

                    .withPointer(
                            new PointerTutorialBuilder()
                                    .setSize((int) ResourceHelper.getDimensionResource(DimenIds.TUTORIAL_ANCHOR_SIZE), (int) ResourceHelper.getDimensionResource(DimenIds.TUTORIAL_ANCHOR_SIZE))
                                    .setScale(0.7F, 0.7F)
                    )
                    .withOverlay(
                            new OverlayTutorialBuilder()
                                    .setShape(OverlayTutorialBuilder.Shape.Circle)
                    )
                    .attachTo(key.getView());

            // Calls setNavigationLocked(false) while a key step is shown; onKeyboardKeyClick calls
            // it with true once the last step is passed.
            host.setNavigationLocked(false);

            // Sends this key's clicks to onKeyboardKeyClick, which either advances to the next key
            // or ends the tutorial.
            key.setOnClickListener(view -> onKeyboardKeyClick(tutorialHelper, view));
        }
    }

    @Override
    public void onTargetMissing(TutorialHelper tutorialHelper, boolean have2) {
        // The tutorial is turned off only when have2 is false; otherwise it is left running.
        if(!have2) {
            tutorialHelper.disableTutorial().dismiss();
        }
    }

    @Override
    public void onRewardedVideoRequest() {
        // Shows AdManager's cancel dialog. onVideoHintRequest falls back to this when the activity
        // provides no AdManager.
        if(activity != null) {
            AdManager.showCancelDialog(activity);
        }
    }

    /**
     * A span that indents the first lines of a paragraph by a fixed margin and leaves the
     * remaining lines flush. Android passes first=true for lines within the first
     * getLeadingMarginLineCount lines. So with lines=2 and margin=24, lines one and two start 24
     * px in and line three starts at 0. setupWikiLink applies it with two lines.
     */
    static class HangingIndentSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
        private int margin;
        private int lineCount;

        HangingIndentSpan(int lines, int padding) {
            margin = padding;
            lineCount = lines;
        }

        public int getLeadingMargin(boolean first) {
            return first ? margin : 0;
        }

        public int getLeadingMarginLineCount() {
            return lineCount;
        }

        /**
         * Draws nothing in the margin; the span only reserves the space.
         */
        public void drawLeadingMargin(
                Canvas c, Paint p, int x, int dir,
                int top, int baseline, int bottom,
                CharSequence text, int start, int end,
                boolean first, Layout layout) {
            // leave this blank
        }
    }
    public Logo getLogo() {
        return logo;
    }
    /**
     * Index of this logo within its pack, set by bind; recordAnalytics and the navigation checks
     * read it.
     */
    private int position;
    /**
     * Pack of the bound logo, looked up by bind from the logo's pack id.
     */
    private Pack pack;
    /**
     * The pending 2-second poll started by refreshRewardedVideo. It is cancelled before a new one
     * starts and again in onUnbind, so at most one poll is outstanding.
     */
    private CountDownTimer revealTimer;

    /**
     * Built by showUnsolvedState in keyboard mode only. It is null in multiple-choice mode and
     * after onUnbind, so callers check it first.
     */
    public KeyboardHelper keyboardDrawer;

    /**
     * Created lazily: showUnsolvedState builds it, and the answer handlers create it if an answer
     * arrives first. useClue and revealAnswerHint do nothing while it is null.
     */
    protected LogoHints hints;
    /**
     * Makes a continue or like/dislike tap start only one hide-and-advance sequence per bind;
     * resetDefaults clears it.
     */
    private boolean actionInProgress;

    /**
     * Makes the like and dislike buttons squares of the given size, and gives the action button
     * full width at the same height. The bar then matches answer rows of that height.
     */
    protected void layoutLikeDislikeButtons(int size) {
        int paddingY = (int) ResourceHelper.getDimensionResource(DimenIds.PADDING_VERTICAL);
        int paddingX = (int) ResourceHelper.getDimensionResource(DimenIds.PADDING_HORIZONTAL);

        likeDislikeBar.setPadding(paddingX, paddingY, paddingX, paddingY);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) likeButton.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        likeButton.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) dislikeButton.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        dislikeButton.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) actionButton.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = size;
        actionButton.setLayoutParams(layoutParams);
    }


    /**
     * Keyboard-mode answer entry, called once the typed word is complete; it does nothing if the
     * logo is already solved. On a correct answer it opens the correct-answer dialog, reloads the
     * image, marks screen data as changed and records analytics. A wrong answer only plays the
     * error sound and its animation.
     */
    @Override
    public void onWordComplete(String value) {
        if (!isSolved()) {
            if (hints == null) {
                hints = createHints(logo);
            }

            if (Game.answers.processAnswer(logo, pack, hints, value, host.getCurrentAttempt())) {
                onLogoSolved();
                // The reload happens after processAnswer; loadLogoImage chooses between the
                // unsolved and the answer image by reading isSolved.
                loadLogoImage();

                // Announce to TapJoy
                if (LoginHelper.isFacebookLoggedIn()) {
                    TapjoyHelper.sendActionComplete();
                }

                // Play correct sound
                playCorrectSound();

                // Mark logo selections as dirty
                ScreenInfo.getInstance().markChanged(true);
                recordAnalytics();

                Analytics.trackSimpleEvent(activity, "logo_solve");

            } else {
                // Play error sound
                playIncorrectSound();
            }
        }
    }

    /**
     * Wires the holder to its activity and host and looks up every view once. The answer wait
     * times come from a per-type map in the config, keyed mc_correct_wait and mc_incorrect_wait,
     * with defaults of 1000 and 2000 ms. Debug builds, or builds forcing test ads, use 100 and 200
     * ms instead.
     */
    public void init(FragmentActivity activity, View view, TutorialFragment host) {
    	CrashlyticsHelper.logMessage("LogoViewHolder", "init called before");
    	
        // Runs the delayed steps: next logo, like-bar hide and the tutorial start. onUnbind clears
        // all of its callbacks.
        this.handler = new Handler();
        this.rootView = view;
        this.activity = activity;
        this.host = host;

        boolean forceAds = AppPrefs.shouldShowAdsForTesting();
        if (!ConfigManager.getInstance().isDebug() && !forceAds) {
            int tid = Game.getTypeId();

            // Looks up the current type id; a type with no entry gets the 1000/2000 ms defaults.
            final HashMap<String, Integer> params = (HashMap<String, Integer>) ConfigManager.getInstance().getMcWaitTimeByType().get(tid);
            if (params != null) {
                correctWaitMs = params.get("mc_correct_wait");
                incorrectWaitMs = params.get("mc_incorrect_wait");
            } else {
                correctWaitMs = 1000;
                incorrectWaitMs = 2000;
            }
        } else {
            correctWaitMs = 100;
            incorrectWaitMs = 200;
        }

        logoStateManager = ScreenInfo.getInstance().getLogoStateManager();

        // With a null activity, the animations and helpers stay null. With an activity, the casts
        // require it to implement these provider interfaces.
        if (activity != null) {
			showAnim = AnimationUtils.loadAnimation(activity, AnimRes.SHOW_ANIM);
			hideAnim = AnimationUtils.loadAnimation(activity, AnimRes.HIDE_ANIM);
			loginHelper = ((LoginHelper.LoginHolder) activity).getLoginHelper();
			adHost = ((AbTestCallback.AnalyticsHost) activity).getAbTestCallback();
			notificationsHelper = ((NotificationsHelper.HelperProvider) activity).getNotificationsHelper();
        }

        // Each view may be missing in some layouts, so most later uses null-check them.
        loadingView = rootView.findViewById(ViewIds.LOADING_VIEW);
        resultPanel = rootView.findViewById(ViewIds.RESULT_PANEL);
        topBar = (LinearLayout) rootView.findViewById(ViewIds.TOP_BAR);
        bottomBar = (LinearLayout) rootView.findViewById(ViewIds.BOTTOM_BAR);
        adContainer = rootView.findViewById(ViewIds.AD_CONTAINER);

        logoImage = (ImageView) rootView.findViewById(ViewIds.LOGO_IMAGE);
        logoContainer = rootView.findViewById(ViewIds.LOGO_CONTAINER);
        answersList = (RecyclerView) rootView.findViewById(ViewIds.ANSWERS_LIST);
        creditsIcon = (ImageView) rootView.findViewById(ViewIds.CREDITS_ICON);
        questionImageText = (TextView) rootView.findViewById(ViewIds.QUESTION_IMAGE_TEXT);
        questionText = (TextView) rootView.findViewById(ViewIds.QUESTION_TEXT);
        inputArea = rootView.findViewById(ViewIds.INPUT_AREA);
        categoryText = (TextView) rootView.findViewById(ViewIds.CATEGORY_TEXT);
        videoButton = (TextView) rootView.findViewById(ViewIds.VIDEO_BUTTON);
        tutorialHint = (TextView) rootView.findViewById(ViewIds.TUTORIAL_HINT);
        percentileText = (TextView) rootView.findViewById(ViewIds.PERCENTILE_TEXT);
        rankText = (TextView) rootView.findViewById(ViewIds.RANK_TEXT);
        nextHintButton = (TextView) rootView.findViewById(ViewIds.NEXT_HINT_BUTTON);
        revealButton = (TextView) rootView.findViewById(ViewIds.REVEAL_BUTTON);
        clue1Button = (ImageButton) rootView.findViewById(ViewIds.CLUE1_BUTTON);
        clue2Button = (ImageButton) rootView.findViewById(ViewIds.CLUE2_BUTTON);
        detailsButton = (TextView) rootView.findViewById(ViewIds.DETAILS_BUTTON);
        fbLoginContainer = rootView.findViewById(ViewIds.FB_LOGIN_CONTAINER);
        fbLoginButton = rootView.findViewById(ViewIds.FB_LOGIN_BUTTON);
        rateUsContainer = rootView.findViewById(ViewIds.RATE_US_CONTAINER);
        rateUsButton = (TextView) rootView.findViewById(ViewIds.RATE_US_BUTTON);
        wikiContainer = rootView.findViewById(ViewIds.WIKI_CONTAINER);
        linkIcon = (ImageView) rootView.findViewById(ViewIds.LINK_ICON);
        wikiText = (TextView) rootView.findViewById(ViewIds.WIKI_TEXT);
        linkText = (TextView) rootView.findViewById(ViewIds.LINK_TEXT);
        likeDislikeBar = (LinearLayout) rootView.findViewById(ViewIds.LIKE_DISLIKE_BAR);
        likeButton = (LImageButton) rootView.findViewById(ViewIds.LIKE_BUTTON);
        dislikeButton = (LImageButton) rootView.findViewById(ViewIds.DISLIKE_BUTTON);
        actionButton = (LButton) rootView.findViewById(ViewIds.ACTION_BUTTON);
        answersArea = rootView.findViewById(ViewIds.ANSWERS_AREA);
        nextButton = rootView.findViewById(ViewIds.NEXT_BUTTON);
        prevButton = rootView.findViewById(ViewIds.PREV_BUTTON);
        
        CrashlyticsHelper.logMessage("LogoViewHolder", "init called after");
    }

    /**
     * Spends clue 1 or clue 2, restyles its button as used and shows the clue text in a dialog. It
     * returns at once while hints is null. Any other number only marks screen data as changed.
     */
    public void useClue(int number) {
        if (hints == null) {
            return;
        }

        if (number == 1) {
            // The clue is spent only when getAdHelper returns a container, which requires a
            // non-null activity. The button update and the dialog run either way.
            if (getAdHelper() != null) {
                hints.useClue1();
            }
            updateClueButton(1);
            Dialogs.showLogoClueDialog(getHostFragmentManager(), number, hints.getClue1());
        } else if (number == 2) {
            if (getAdHelper() != null) {
                hints.useClue();
            }
            updateClueButton(2);
            Dialogs.showLogoClueDialog(getHostFragmentManager(), number, hints.getClue());
        }

        AppPrefs.setCluesUsedCount(AppPrefs.getCluesUsedCount());

        // Mark logo selections as dirty
        ScreenInfo.getInstance().markChanged(true);
    }
    
    public FragmentManager getHostFragmentManager() {
        return host.getFragmentManager();
    }

    public FragmentManager getChildFragmentManager() {
        return host.getChildFragmentManager();
    }

    /**
     * Returns the activity's CompositeDisposable, or null when there is no activity. Hints and
     * clues are spent only when this is non-null.
     */
    private CompositeDisposable getAdHelper() {
        if (activity == null) {
            return null;
        }

        return ((DisposableProvider) activity).getDisposables();
    }

    private LoginHelper loginHelper;
    private NotificationsHelper notificationsHelper;
    protected AbTestCallback adHost;

    @Override
    public void onLoginStateChanged(LoginHelper helper) {
        updateFbLoginButton();
    }

    /**
     * True when either the pack or its pack type is flagged as scrambled. A null pack and the
     * daily puzzle pack are never scrambled, and a pack type missing from the view model counts as
     * not scrambled.
     */
    public static boolean isScrambledPack(Pack pack) {
        if (pack == null || pack.getPid() == ConfigManager.getInstance().getDailyPuzzlePid()) {
            return false;
        }

        boolean packScrambled = pack.isScrambled();
        PackType packType = Game.packTypesViewModel.getByTid(pack.getTid());
        boolean typeScrambled = packType != null && packType.isScrambled();

        return typeScrambled || packScrambled;
    }

    /**
     * Sizes the image view, then loads the unsolved image or the answer image at the large size
     * through Universal Image Loader. Scrambled packs get a pre-processor that transforms the
     * bitmap before display; other packs pass null options.
     */
    protected void loadLogoImage() {
        CrashlyticsHelper.logMessage("LogoViewHolder", "setImageView");

        layoutImage();

        currentImageUrl = isSolved() ? logo.getAnswerImageUrl() : logo.getImageUrl();

        DisplayImageOptions options = null;
        if (isScrambledPack(pack)) {
            options = ViewUtils.defaultImageOptionsBuilder()
                    .preProcessor(this::transformBitmap)
                    .build();
        }

        ImageLoader.getInstance().displayImage(currentImageUrl, new ImageViewAware(logoImage),
                options,
                LogoImageSizes.getInstance().getLargeSize(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
                        // Use the top-left pixel of the image as the background colour
                        logoImage.setBackgroundColor(0);

                        // With smart fill on, the top-left pixel colour becomes the background; an
                        // image whose corner is white gets a white surround.
                        if (loadedImage != null && LayoutConfig.logo_image_background_smart_fill) {
                            int color = loadedImage.getPixel(0, 0);
                            logoImage.setBackgroundColor(color);
                        }

                        // Runs on every completed load. The callback is kept afterwards, so it
                        // runs again on later loads.
                        if (imageLoadCallback != null) {
                            imageLoadCallback.onLoaded();
                        }
                    }
                },
                null);

        // Full-screen viewing is wired only when it is enabled and the logo has an image.
        if (ConfigManager.getInstance().isFullScreenLogoEnabled() && logo.hasImage()) {
            logoImage.setOnClickListener(view -> onFullScreenClick(view));
        }
    }


    /**
     * URL last requested by loadLogoImage; setImageLoadCallback compares it with the answer URL.
     */
    private String currentImageUrl;

    /**
     * Applied to loaded bitmaps of scrambled packs. Only unsolved logos are transformed, keyed by
     * logo id at high resolution; a solved logo's image is shown as loaded.
     */
    private Bitmap transformBitmap(Bitmap bitmap) {
        if (!isSolved()) {
            bitmap = LogoBitmapTransformer.transform(bitmap, logo.getLid(), LogoImageConfig.Resolution.HIGH_RES);
        }

        return bitmap;
    }

    /**
     * Registers the load callback. If the logo is solved and the answer image is already in the
     * view, the callback fires at once and is then dropped, because no later load would trigger
     * it. Otherwise it waits for the next onLoadingComplete; passing null simply clears it.
     */
    public void setImageLoadCallback(ImageLoadCallback callback) {
        this.imageLoadCallback = callback;

        if (callback == null) {
            return;
        }

        if (isSolved()) {
            if (currentImageUrl != null && currentImageUrl.equals(logo.getAnswerImageUrl()) && logoImage.getDrawable() != null) {
                imageLoadCallback.onLoaded();
                imageLoadCallback = null;
            }
        }
    }

    private void onFullScreenClick(View v) {
        Dialogs.showLogoImageDialog(getHostFragmentManager(), logo, isSolved());
    }

    /**
     * Puts every view back into the unsolved starting layout and clears the per-bind guard flags,
     * so a recycled holder carries no state from its previous logo. bind calls it before filling
     * any view.
     */
    public void resetDefaults() {
        CrashlyticsHelper.logMessage("LogoViewHolder", "setDefaults called before");

        if(adContainer != null && logoImage != null) {
            adContainer.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.VISIBLE);
        }
        
        if (creditsIcon != null) {
        	creditsIcon.setVisibility(View.VISIBLE);
        }

        if (videoButton != null) videoButton.setVisibility(View.GONE);

        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);

        if (answersArea != null) answersArea.setVisibility(View.VISIBLE);

        if (nextHintButton != null) nextHintButton.setVisibility(View.GONE);

        if (revealButton != null) revealButton.setVisibility(View.GONE);

        if (clue1Button != null) clue1Button.setVisibility(View.GONE);
        if (clue2Button != null) clue2Button.setVisibility(View.GONE);

        if (detailsButton != null) detailsButton.setVisibility(View.GONE);

        // Next and previous follow navButtonsVisible, which bind sets before calling this.
        if (nextButton != null) nextButton.setVisibility(navButtonsVisible ? View.VISIBLE : View.GONE);
        if (prevButton != null) prevButton.setVisibility(navButtonsVisible ? View.VISIBLE : View.GONE);

        if(bottomBar != null)
            bottomBar.setVisibility(View.VISIBLE);

        if(topBar != null)
            topBar.setVisibility(View.VISIBLE);

        // The result panel and its sub-views are reset only as a group, and only when all of them
        // exist in this layout.
        if (resultPanel != null && inputArea != null && wikiContainer != null && rateUsContainer != null && fbLoginContainer != null && questionImageText != null && percentileText != null && rankText != null) {
            resultPanel.setVisibility(View.GONE);

            inputArea.setVisibility(View.VISIBLE);
            wikiContainer.setVisibility(View.GONE);
            rateUsContainer.setVisibility(View.GONE);
            fbLoginContainer.setVisibility(View.GONE);
            questionImageText.setVisibility(View.GONE);
            percentileText.setVisibility(View.GONE);
            rankText.setVisibility(View.GONE);
        }

        // With isReady false, refreshRewardedVideo stops re-scheduling its poll until
        // onBecomeVisible sets the flag again.
        isReady = false;
        actionInProgress = false;
        unsolvedInProgress = false;
        bannerShownFlag = true;
        packCompleting = false;
        CrashlyticsHelper.logMessage("LogoViewHolder", "setDefaults called after");
    }

    public boolean hasNavigationHost() {
        return getNavigationHost() != null;
    }

    public Fragment getParentHost() {
        return host.getParentFragment();
    }

    /**
     * The parent fragment counts as the navigation host only when it is a PlayFragment; otherwise
     * callers skip their navigation steps.
     */
    public PlayFragment getNavigationHost() {
        return getParentHost() instanceof PlayFragment ? (PlayFragment)getParentHost() : null;
    }

    /**
     * Decides banner visibility. A keyboard with five or more children hides the banner; in every
     * other case bannerShownFlag decides, and the multiple-choice branch reads it too. If the
     * banner is disabled in config, or there is no PlayFragment parent, the banner is left as it
     * is.
     */
    protected void updateBannerAd() {
        if (!ConfigManager.getInstance().isBannerAdEnabledV2()) {
            return;
        }
        boolean needsShow = bannerShownFlag;

        // Hide the banner once the keyboard has five or more children
        if (keyboardDrawer != null && keyboardDrawer.getTotalChildCount() >= 5) {
            needsShow = false;
        }
        else if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            needsShow = bannerShownFlag;
        }

        PlayFragment host = getNavigationHost();
        if (host != null) {
            if (needsShow) {
                host.showAds();
            } else {
                host.hideAds();
            }
        }
    }


    /**
     * Switches to the result panel. With animate false, as bind uses for logos already solved, it
     * only sets up the views. With animate true, after a fresh solve, it also shows percentile and
     * rank, then the rate-us prompt or, only if that is not shown, the login prompt.
     */
    private void showSolvedState(boolean animate) {
        if(loadingView != null) loadingView.setVisibility(View.GONE);
        if(resultPanel != null) resultPanel.setVisibility(View.VISIBLE);

        // The shared static state manager updates the input area for this logo.
        logoStateManager.updateState(animate, inputArea, logo);

        if (fbLoginButton != null && activity != null) {
            ViewUtils.setButtonIcon(activity.getApplicationContext(), DrawableIds.FB_LOGIN_ICON, "left", (LButton)fbLoginButton);
        }

        if (wikiContainer != null) {
            setupWikiLink();
        }

        if (tutorialHint != null) {
            tutorialHint.setVisibility(View.GONE);
        }
        
        if (videoButton != null)
        	videoButton.setVisibility(View.GONE);

        if (animate) {
            showPercentileAndRank();

            if (!updateRateUs()) {
                updateFbLoginButton();
            }
        }
    }

    /**
     * Decides whether the rate-us prompt shows, applies it and returns the decision. Every
     * condition must hold: not yet rated, enabled in config, the logo comes from the first pack of
     * the current type, the solved count is at least the minimum, and it is at most the maximum
     * when that maximum is positive. With a minimum of 5 and a maximum of 50: 3 solved hides it,
     * 20 shows it, 60 hides it. A maximum of 0 removes the upper bound. Without an activity it
     * records an exception and returns false.
     */
    private boolean updateRateUs() {
        if (activity == null) {
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("Activity is null! It should not be null here."));
            return false;
        }
        RateUsHelper rateUsHelper = ((RateUsHelper.HelperProvider)activity).getRateUsHelper();

        boolean showRateUs = false;
        if ((!rateUsHelper.isRated()) && ConfigManager.getInstance().isLogoSolveRateUsEnabled()) {
            showRateUs = true;
        }

        if (Game.packs.getPacksListByType(Game.getTypeId()).size() > 0 && Game.packs.getPacksListByType(Game.getTypeId()).get(0).getPid() != logo.getPid()) {
            // Only offered on the first pack of the type
            showRateUs = false;
        }

        if (User.getInstance().getSpStats().getLogosSolved() < ConfigManager.getInstance().getLogoSolveRateUsMinLogos()) {
            showRateUs = false;
        }

        if (User.getInstance().getSpStats().getLogosSolved() > ConfigManager.getInstance().getLogoSolveRateUsMaxLogos() && ConfigManager.getInstance().getLogoSolveRateUsMaxLogos() > 0) {
            showRateUs = false;
        }

        if (rateUsContainer != null && rateUsButton != null) {
            if (isSolved() && showRateUs) {
                rateUsContainer.setVisibility(View.VISIBLE);
                rateUsButton.setClickable(true);
                rateUsButton.setOnClickListener(v -> onRateUsClick(rateUsHelper, v));
            } else {
                rateUsContainer.setVisibility(View.GONE);
                rateUsButton.setClickable(false);
            }
        }
        
        return showRateUs;
    }

    /**
     * Shows the user's percentile and rank for the current type, based on the user's answer count
     * in that type. Nothing is shown when the stats are missing or when the percentile is zero or
     * less.
     */
    protected void showPercentileAndRank() {
        if (percentileText == null || rankText == null)
            return;

        int currentPackTypeId = Game.getTypeId();
        PackTypeStats userPackTypeStats = Game.packTypesStatsViewModel.getTypeStats(currentPackTypeId);
        if(userPackTypeStats == null)
            return;

        int totalUserAnswers = Game.answers.getTypeAnswersCount(currentPackTypeId);
        double percentile = userPackTypeStats.calculateUserPercentile(totalUserAnswers);
        int userRank = (int) userPackTypeStats.calculateUserRank(totalUserAnswers);

        // Only show percentile when score is > 0
        if (percentile > 0) {
            // Truncates to two decimals, so 97.456 shows as 97.45 and is never rounded up to
            // 97.46.
            NumberFormat df = new DecimalFormat("#0.00");
            df.setRoundingMode(RoundingMode.DOWN);


            // Only show if enabled
            if (ConfigManager.getInstance().isUserPercentileEnabled()) {
                String message = ResourceHelper.getStringResource(ResourceIds2.USER_PERCENTILE_MESSAGE);
                message = message.replace("[type_name]", Game.packTypesViewModel.getNameById(currentPackTypeId));
                message = message.replace("[user_percentile]", "<b>" + df.format(percentile) + "</b>");
                percentileText.setText(Html.fromHtml(message));
                percentileText.setVisibility(View.VISIBLE);
            }

            // Only show if enabled, and if we're good enough to show
            boolean showRank = ConfigManager.getInstance().getUserRankEnabled() == 2 && (userRank <= ConfigManager.getInstance().getUserRankMinShowRank() || percentile >= ConfigManager.getInstance().getUserRankMinShowPercentile());
            boolean showRankAlways = ConfigManager.getInstance().getUserRankEnabled() == 1;

            if (showRankAlways || showRank) {
                String formattedRank = NumberFormat.getIntegerInstance().format(userRank);

                String message = ResourceHelper.getStringResource(ResourceIds2.USER_RANK_MESSAGE);
                message = message.replace("[user_rank]", "<b>" + formattedRank + "</b>");
                // The total is scaled by TOTAL_MULTIPLIER and truncated to an int before it is
                // formatted with grouping separators.
                message = message.replace("[user_rank_total]", "<b>" + NumberFormat.getIntegerInstance().format((int) (userPackTypeStats.getTotal() * PackTypeStats.TOTAL_MULTIPLIER)) + "</b>");
                rankText.setText(Html.fromHtml(message));
                rankText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A tap calls onNoThanks on the helper when it can show its dialog, then hides the prompt for
     * this logo.
     */
    private void onRateUsClick(RateUsHelper rateUs, View v) {
        if (rateUs.canShowDialog()) {
            rateUs.onNoThanks();
        }

        rateUsContainer.setVisibility(View.GONE);
        rateUsButton.setClickable(false);
    }

    /**
     * Shows the login prompt only when all of these hold: the logo is solved, the user is not
     * signed in, the prompt is enabled, the logo is in the first pack of its type, and the solved
     * count does not exceed a positive maximum.
     */
    private void updateFbLoginButton() {
        if (fbLoginContainer == null || fbLoginButton == null) {
            return;
        }

        boolean loginEnabled = ConfigManager.getInstance().isLogoSolveFbLoginEnabled();

        if (Game.packs.getPacksListByType(Game.getTypeId()).get(0).getPid() != logo.getPid()) {
            // Only offered on the first pack of the type
            loginEnabled = false;
        }

        if (User.getInstance().getSpStats().getLogosSolved() > ConfigManager.getInstance().getLogoSolveFbLoginMaxLogos() && ConfigManager.getInstance().getLogoSolveFbLoginMaxLogos() > 0) {
            loginEnabled = false;
        }

        if (isSolved() && !LoginHelper.isSignedIn() && loginEnabled) {
            fbLoginContainer.setVisibility(View.VISIBLE);
            fbLoginButton.setClickable(true);
            fbLoginButton.setOnClickListener(v -> onFbLoginClick(v));
        } else {
            fbLoginContainer.setVisibility(View.GONE);
            fbLoginButton.setClickable(false);
        }
    }

    /**
     * Starts login through the activity's login helper, with the source label logo_item.
     */
    private void onFbLoginClick(View v) {
        if (activity != null) {
            ((LoginHelper.LoginHolder) activity).getLoginHelper().requestLogin("logo_item");
        }
    }

    /**
     * Fills the wiki text for the logo, with a hanging indent on its first two lines. When the
     * logo has a link, ten en spaces are appended, and both the icon and the link text open
     * WikiActivity with the logo's name and link as extras. Without a link, both are made
     * non-clickable and the link text is hidden; without wiki text, the whole container is hidden.
     */
    private void setupWikiLink() {
        if (activity == null) {
            return;
        }
        
        if (wikiContainer != null) {
            if (logo.hasWiki()) {
                wikiContainer.setVisibility(View.VISIBLE);
                final Context context = activity;

                String wikiValue = logo.getWiki();
                if (logo.hasLink()) {
                    wikiValue += " \u2002\u2002\u2002\u2002\u2002\u2002\u2002\u2002\u2002\u2002";
                }

                SpannableString string = new SpannableString(wikiValue);

                int margin = (int) ResourceHelper.getDimensionResource(DimenIds.SPAN_MARGIN);
                string.setSpan(new HangingIndentSpan(2, margin), 0, string.length(), 0);
                wikiText.setText(string);

                if (logo.hasLink()) {
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The launch runs through runIfActivityAlive, using the activity
                            // context captured when the listener was built.
                            ViewUtils.runIfActivityAlive(context, new ViewUtils.Action() {
                                @Override
                                public void call() {
                                    Intent intent = new Intent(context.getApplicationContext(), WikiActivity.class);
                                    intent.putExtra("name", logo.getName());
                                    intent.putExtra("link", logo.getLink());
                                    context.startActivity(intent);
                                }
                            });
                        }
                    };

                    linkIcon.setClickable(true);
                    linkIcon.setOnClickListener(onClickListener);
                    linkText.setVisibility(View.VISIBLE);
                    linkText.setClickable(true);
                    linkText.setOnClickListener(onClickListener);
                } else {
                    linkIcon.setClickable(false);
                    linkText.setVisibility(View.GONE);
                    linkText.setClickable(false);
                }
            } else {
                wikiContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the interactive unsolved view once per bind. In keyboard mode it creates a fresh
     * KeyboardHelper and tells it whether the tutorial is on. It then creates hints, sets up the
     * hint, clue and details buttons, animates them and the keys in, and starts the rewarded-video
     * check. Last, the tutorial starts: at once in keyboard mode, or after 300 ms and a layout
     * pass in multiple-choice mode, so the answer rows exist before it looks them up.
     */
    private void showUnsolvedState() {
        if (activity == null) {
        	return;
        }
        
        if (unsolvedInProgress) {
        	DebugLog.debug("LogoViewHolder", "setUnsolvedView blocked");

        	return;
        }
        
        unsolvedInProgress = true;

        if (loadingView != null)
        	loadingView.setVisibility(View.VISIBLE);

        if (resultPanel != null)
        	resultPanel.setVisibility(View.GONE);

        boolean showTutorial = false;
        if (tutorialSequence != null) {
            tutorialSequence.shouldShow();
            showTutorial = tutorialSequence.isEnabled();
        }

        if (!ConfigManager.getInstance().isMultipleChoiceMode() && activity != null) {
            long start = System.currentTimeMillis();
            keyboardDrawer = new KeyboardHelper(activity, logo);
            keyboardDrawer.addListener(this);
            keyboardDrawer.init(rootView, showTutorial);
            Log.d("LogoViewHolder", "drawTime: " + (System.currentTimeMillis() - start));
        }

        hints = createHints(logo);

        updateHintButtons();

        showDetailsButton();
        // The offset is 0, so the buttons all start together, and the per-key delay below works
        // out to 0 divided by the key count, which is 0.
        int offset = 0;
        
        animateVisibleButtons(offset);
        
        // Only spin if not in MC mode
        if (!ConfigManager.getInstance().isMultipleChoiceMode() && keyboardDrawer != null) {
            int totalOffset = offset;

            int maxVisibleItems = keyboardDrawer.getTotalKeys();
            int delay = totalOffset / maxVisibleItems;

            keyboardDrawer.animateKeys(400, totalOffset, delay);
        }
        

        animateHintText();
        refreshRewardedVideo();

        if (tutorialHint != null) {
            tutorialHint.setOnClickListener(this::onHelpClick);
        }

        // The video button opens the selection dialog through openLogoDetails.
        videoButton.setOnClickListener(this::onRetryClick);

        if (tutorialSequence != null) {
            if (ConfigManager.getInstance().isMultipleChoiceMode()) {
                handler.postDelayed(this::scheduleTutorial, 300);
            } else {
                // The keyboard tutorial gets as many steps as the keyboard's filtered length.
                tutorialSequence.withMaxRepeats(keyboardDrawer.getFilteredLength());
                tutorialSequence.show();
            }
        }
    }

    private void showDetailsButton() {
        if (detailsButton == null)
            return;

        detailsButton.setVisibility(View.VISIBLE);
        detailsButton.setOnClickListener(this::onDetailsClick);
    }

    /**
     * Opens the logo details dialog; does nothing without an activity.
     */
    private void onDetailsClick(View v) {
        if (activity == null) {
            return;
        }

        Dialogs.showLogoDialog(getHostFragmentManager(), logo);
    }

    /**
     * Opens the store unless a dialog with the store's tag is already attached, so repeated taps
     * do not stack dialogs.
     */
    private void onHelpClick(View v) {
        if (!Dialogs.hasFragment(StoreDialog.TAG, getHostFragmentManager())) {
            Dialogs.showStoreDialog(getHostFragmentManager());
        }
    }

    /**
     * In multiple-choice mode the solved state comes from the host's current attempt, not from the
     * logo, and no attempt counts as unsolved. Keyboard mode, and multiple-choice mode with a null
     * host, use the logo's own flag.
     */
    protected boolean isSolved() {
        if(ConfigManager.getInstance().isMultipleChoiceMode()) {
            if (host != null) {
                CurrentAttempt attempt = host.getCurrentAttempt();

                if (attempt != null) {
                    return attempt.isLogoSolved(logo.getLid());
                }

                return false;
            }
        }

        return logo.isSolved();
    }

    private void onRetryClick(View v) {
        openLogoDetails();
    }

    protected void openLogoDetails() {
    	Dialogs.showSelectionDialog(getHostFragmentManager(), this);
    }

    public void startVideoAnim() {
    	CrashlyticsHelper.logMessage("LogoViewHolder", "startWatchVideoAnim");
    }

    /**
     * Populates the views for the given logo at the given position in the pack.
     *
     * @param data
     * @param position
     */
    public void bind(Logo data, int position) {
        // Order matters here. logo, position and pack are set first, then navButtonsVisible, then
        // resetDefaults, which reads that flag, and only then are the views filled. Without an
        // activity, the bind stops after recording an exception.
        CrashlyticsHelper.logMessage("LogoViewHolder", "onBindView called before");
        DebugLog.debug("TestBackStack", "LogoViewHolder onBindView " + position);

        if (activity == null) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("LogoViewHolder onBindView Activity is null!"));
            return;
        }

        logo = data;
        this.position = position;
        // The sequence-flow check below dereferences this pack.
        pack = Game.packs.getPack(data.getPid());

        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            navButtonsVisible = false;
        } else if (ConfigManager.getInstance().isKbSequenceFlow() && !pack.isCompleted()) {
            navButtonsVisible = false;
        }

        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            // Clearing the answered flag on every bind lets onHintNextClick and onRevealClick
            // accept input for this logo again.
            logo.setAnswered(false);
        }

        resetDefaults();

        // A new container for each bind, since onUnbind disposes the previous one.
        disposables = new CompositeDisposable();

        if(loginHelper != null)
            loginHelper.addListener(this);

        // The accessibility text is built by putting the object name into the image description
        // template.
        logoImage.setContentDescription(ResourceHelper.getStringResource(ResourceIds2.IMAGE_DESCRIPTION).replace("[object]", ResourceHelper.getStringResource(ResourceIds2.OBJECT_NAME)));

        if (tutorialHint != null) {
            tutorialHint.setVisibility(View.GONE);
        }

        startVideoAnim();

        setupQuestionView();

        loadLogoImage();
        updateImageCredits();

        setCategoryText();
        // Logos already solved in keyboard mode go straight to the result panel, without
        // animation.
        if (isSolved() && !ConfigManager.getInstance().isMultipleChoiceMode()) {
            showSolvedState(false);
        }

        showReminderToast();

        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            answerOptionHeight = calculateAnswerOptionHeight();
            // A height of -1 means required views are missing. The bind stops here, skipping the
            // answer list and the tutorial.
            if (answerOptionHeight == -1) {
                DebugLog.logError("LogoViewHolder", "mcAnswerOptionHeight invalid");
                return;
            }
            setupAnswersList(answerOptionHeight);
        } else {
            setNavButtons();
        }

        startTutorial();
        CrashlyticsHelper.logMessage("LogoViewHolder", "onBindView called after");
    }

    /**
     * Computes the height of each of the four answer rows from the screen height. Example: screen
     * 1920, header 160, banner 150, weight 40 gives (1920-160-150)*0.4 = 644; minus keyboard
     * padding 20 and margins 52 leaves 572, which is 143 per row. With a maximum of 160, 143 is
     * smaller, so the banner is dropped and its share added back: (572 + 0.4*150)/4 = 158, and 158
     * is returned. When the rows fit, the maximum itself is returned.
     */
    public int calculateAnswerOptionHeight() {
        if(loadingView == null || answersArea == null || answersList == null)
            return -1;

    	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) loadingView.getLayoutParams();
        RelativeLayout.LayoutParams answersAreaParams = (RelativeLayout.LayoutParams) answersArea.getLayoutParams();
        // These are the margins of the list's parent RelativeLayout, not of the list itself.
        RelativeLayout.LayoutParams answerListParams = (RelativeLayout.LayoutParams) ((RelativeLayout) answersList.getParent()).getLayoutParams();

        int totalHeight = ScreenInfo.getInstance().getHeight();

        // Header and banner heights
        int headerHeight = (int) ResourceHelper.getDimensionResource(DimenIds.HEADER_HEIGHT);
        int bannerHeight = ConfigManager.getInstance().isBannerAdEnabledV2() ? (int) ResourceHelper.getDimensionResource(DimenIds.BANNER_HEIGHT) : 0;

        // Keyboard padding
        int keyboardPadding = (int) ResourceHelper.getDimensionResource(DimenIds.KEYBOARD_PADDING);

        // Answers area margins plus the padding of the 4 rows
        int answersListHeight = (int) ResourceHelper.getDimensionResource(DimenIds.ROW_PADDING) * 4;
        int answerAreaMarginHeight = answersAreaParams.topMargin + answerListParams.topMargin + answersListHeight;

        // Share of the remaining height given to the answer list by its weight
        float answerListWeight = layoutParams.weight / 100f;
        int answerListHeight = (int) ((totalHeight - headerHeight - bannerHeight) * answerListWeight - keyboardPadding - answerAreaMarginHeight);

        // Size for each of the 4 options
        int answerItemHeight = answerListHeight / 4;
        int maxAnswerItemHeight = (int) ResourceHelper.getDimensionResource(DimenIds.MAX_ANSWER_OPTION_HEIGHT);

        // If the options would be smaller than the maximum, drop the banner and use its space
        if (answerItemHeight < maxAnswerItemHeight) {
            bannerShownFlag = false;

            int heightWithBanner = (int) (answerListHeight + (answerListWeight * (bannerHeight))) / 4;
            if (maxAnswerItemHeight > heightWithBanner) {
                maxAnswerItemHeight = heightWithBanner;
            }
        }

        return maxAnswerItemHeight;
    }

    /**
     * Places the question over the image when the logo has one; otherwise it shows as a scrolling
     * text block as wide as the image area and capped at the image height. Both question views are
     * hidden first, so an empty question shows neither. Nothing changes when the config has no
     * questions.
     */
    private void setupQuestionView() {
    	CrashlyticsHelper.logMessage("LogoViewHolder", "setQuestionView");

        if (!ConfigManager.getInstance().hasQuestions()) {
            return;
        }

        if (questionImageText != null)
            questionImageText.setVisibility(View.GONE);

        if (questionText != null) {
            questionText.setMovementMethod(new ScrollingMovementMethod());
            questionText.setVisibility(View.GONE);
        }

        if (ConfigManager.getInstance().hasQuestions() && logo.getQuestion() != null && !logo.getQuestion().isEmpty()) {
            if (logo.hasImage() && questionImageText != null) {
                // Place question on top of the image
                questionImageText.setText(logo.getQuestion());
                questionImageText.setVisibility(View.VISIBLE);
            } else if (questionText != null) {
                // Show the question as standalone text
                questionText.setVisibility(View.VISIBLE);
                questionText.setText(logo.getQuestion());

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) questionText.getLayoutParams();
                layoutParams.width = computeImageWidth();
                int height = computeImageHeight(layoutParams);
                questionText.setMaxHeight(height);
                questionText.setLayoutParams(layoutParams);
            }
        }
    }

    private void setCategoryText() {
    	CrashlyticsHelper.logMessage("LogoViewHolder", "setCategoryView");

        // A missing category name shows as empty text; the text is centred when image credits are
        // on and left-aligned otherwise.
        String catName = Game.cat_types.getNameById(logo.getCid());

        if (categoryText != null) {
            categoryText.setText(catName != null ? catName : "");
            categoryText.setGravity((ConfigManager.getInstance().hasImageCredits() ? Gravity.CENTER : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        }
    }

    protected void showReminderToast() {
    	CrashlyticsHelper.logMessage("LogoViewHolder", "showToastOnCreate");

        // The daily puzzle reminder shows only when it is available and no BaseLogoDialog is
        // showing.
        if (Game.daily_puzzle.isReminderAvaliable() && !BaseLogoDialog.isShowing() && activity != null) {
             DialogHelper.showDailyPuzzleReminder(activity);
        }
    }

    protected void setCurrentIndex(int index) {
        currentIndex = index;
    }


    /**
     * The credits icon opens a dialog when the logo has several credits and a tooltip when it has
     * exactly one. It is hidden when credits are disabled or the logo has none.
     */
    protected void updateImageCredits() {
        if (creditsIcon == null) {
            return;
        }

        CrashlyticsHelper.logMessage("LogoViewHolder", "setImageCreditView");

        if (ConfigManager.getInstance().hasImageCredits()) {
            logo.updateImageCredits();
            if (logo.hasImageCredits()) {
                creditsIcon.setVisibility(View.VISIBLE);
                if (logo.getImageCredits().size() > 1) {
                    creditsIcon.setOnClickListener(v -> onCreditsClick(v));
                } else {
                    creditsIcon.setOnClickListener(v -> onCreditsTooltipClick(v));
                }
            } else {
                creditsIcon.setVisibility(View.GONE);
            }
        } else {
            creditsIcon.setVisibility(View.GONE);
        }
    }

    private void onCreditsClick(View v) {
        Dialogs.showImageCreditsDialog(getHostFragmentManager(), logo.getImageCredits(), isSolved());
    }

    /**
     * Any previous tooltip is removed first, so only one is on screen. The container is found from
     * the window's root view, outside this page's own views.
     */
    private void onCreditsTooltipClick(View v) {
        ToolTip builder = new ToolTip()
                .withText(Html.fromHtml(logo.getImageCredit().getAttributionText(isSolved())))
                .withTextColor(ResourceHelper.getColorResource(ColorIds.TOOLTIP_TEXT_COLOR))
                .withColor(ResourceHelper.getColorResource(ColorIds.TOOLTIP_BACKGROUND_COLOR))
                .withAnimationType(ToolTip.AnimationType.FROM_MASTER_VIEW)
                .withShadow();

        ToolTipRelativeLayout container = (ToolTipRelativeLayout) rootView.getRootView().findViewById(ViewIds.TOOLTIP_LAYOUT);

        if (creditsTooltip != null) {
            creditsTooltip.remove();
        }

        creditsTooltip = container.showToolTipForView(builder, v);
    }

    /**
     * Creates a new adapter for each bind, with this holder as its listener and the computed row
     * height. The list has a fixed size and no nested scrolling, since its rows are sized to fit
     * the area.
     */
    private void setupAnswersList(int answerOptionHeight) {
        if (activity == null) {
            return;
        }

        CrashlyticsHelper.logMessage("LogoViewHolder", "setAnswersRecyclerView");

        answersAdapter = new AnswerOptionsAdapter(this, logo, answerOptionHeight);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        answersList.setLayoutManager(layoutManager);
        answersList.setAdapter(answersAdapter);
        answersList.setHasFixedSize(true);
        answersList.setNestedScrollingEnabled(false);
    }

    /**
     * Set only in multiple-choice mode; the keyboard-mode paths never create it.
     */
    protected AnswerOptionsAdapter answersAdapter;

    /**
     * Handles a multiple-choice answer and dismisses any running tutorial. Without like/dislike,
     * the host is marked busy and the next step is scheduled after the correct or incorrect wait,
     * such as 1000 or 2000 ms. With like/dislike, nothing is scheduled here; advancing goes
     * through animateOutLikeBar, and a correct answer opens the correct-answer dialog only when
     * that dialog is enabled. Analytics and the Tapjoy notice run for both outcomes.
     */
    @Override
    public void onAnswerSelected(String answer) {
        if(!ConfigManager.getInstance().isLikeDislikeEnabled())
            host.setBusy(true);

        logo.setAnswered(true);
        dismissTutorialIfShowing();

        if (hints == null) {
            hints = createHints(logo);
        }

        if (Game.answers.processAnswer(logo, pack, hints, answer, host.getCurrentAttempt())) {
            answersAdapter.showCorrectAnswerFeedback();

            loadLogoImage();

            if(!ConfigManager.getInstance().isLikeDislikeEnabled()) {
                long delay = correctWaitMs;

                scheduleNextLogo(delay);

                DebugLog.debug("LogoViewHolder", "Correct Answer WaitTime: " + delay);
            } else if (ConfigManager.getInstance().isShowCorrectAnswerDialog()) {
                // The correct-answer dialog carries the like bar then, and its close moves on.
                onLogoSolved();
            }

            playCorrectSound();

            // Mark logo selections as dirty
            ScreenInfo.getInstance().markChanged(true);
            Analytics.trackSimpleEvent(activity, "logo_solve");
        } else {
            // A wrong answer is handed to the adapter, which marks it in the list.
            answersAdapter.submitAnswer(answer);

            if(!ConfigManager.getInstance().isLikeDislikeEnabled()) {
                long delay = incorrectWaitMs;

                scheduleNextLogo(delay);

                DebugLog.debug("LogoViewHolder", "Incorrect Answer WaitTime: " + delay);
            }

            playIncorrectSound();
        }

        recordAnalytics();

        if (LoginHelper.isFacebookLoggedIn()) {
            TapjoyHelper.sendActionComplete();
        }
    }

    /**
     * Sizes the logo image. When a question is shown over the image, sizing waits until the
     * question text is laid out and subtracts its height: 770 available minus a 90 px question
     * leaves 680 for the image.
     */
    private void layoutImage() {
        if (!LayoutConfig.logo_category_ribbon_enabled) {
            hideRibbonViews();
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();

        int width = computeImageWidth();
        int height = computeImageHeight(layoutParams);

        if (ConfigManager.getInstance().hasQuestions() && !TextUtils.isEmpty(logo.getQuestion()) && questionImageText != null && logo.hasImage()) {
            ViewUtils.runWhenLaidOut(questionImageText, () -> onQuestionMeasured(height, layoutParams, width));
        } else {
           applyImageSize(layoutParams, width, height);
        }
    }

    /**
     * Hides the ribbon and its two end pieces, skipping any that are absent from the layout.
     */
    private void hideRibbonViews() {
        View view = logoContainer.findViewById(ViewIds.CATEGORY_RIBBON);
        if (view != null)
            view.setVisibility(View.GONE);
        view = logoContainer.findViewById(ViewIds.CATEGORY_RIBBON_START);
        if (view != null)
            view.setVisibility(View.GONE);
        view = logoContainer.findViewById(ViewIds.CATEGORY_RIBBON_END);
        if (view != null)
            view.setVisibility(View.GONE);
    }

    private void onQuestionMeasured(int height, RelativeLayout.LayoutParams layoutParams, int width) {
        height = height - questionImageText.getHeight();
        applyImageSize(layoutParams, width, height);
    }

    /**
     * The available width is the screen width minus the video and free-offer button widths and the
     * horizontal margin, for example 1080 - 120 - 120 - 40 = 800. It is computed once and then
     * cached.
     */
    private int computeImageWidth() {
        // If we have a cached value, use it
        if (cachedAvailableWidth > 0) {
            return cachedAvailableWidth;
        }

        int totalWidth = ScreenInfo.getInstance().getWidth();

        int videoButtonWidth = (int) ResourceHelper.getDimensionResource(DimenIds.VIDEO_BUTTON_WIDTH);
        int freeOfferButtonWidth = (int) ResourceHelper.getDimensionResource(DimenIds.FREE_OFFER_WIDTH);

        // Remove the button widths and the horizontal margin
        cachedAvailableWidth = totalWidth - videoButtonWidth - freeOfferButtonWidth - (int) ResourceHelper.getDimensionResource(DimenIds.HORIZONTAL_MARGIN);

        DebugLog.debug("LogoViewHolder", "Total Width: " + totalWidth);
        DebugLog.debug("LogoViewHolder", "New Available Width: " + cachedAvailableWidth);
        DebugLog.debug("LogoViewHolder", "Video Button Width: " + videoButtonWidth);
        DebugLog.debug("LogoViewHolder", "Free offer Button Width: " + freeOfferButtonWidth);

        return cachedAvailableWidth;
    }

    /**
     * The available height is the ad container's weight share of the screen after the header and
     * banner, less the logo container and image top margins and 5 dp of padding. For example,
     * weight 50 with a 1920 screen, 160 header and 150 banner gives 805 before the margins and
     * padding are taken off. Without an activity it returns 0, which is not cached.
     */
    private int computeImageHeight(RelativeLayout.LayoutParams layoutParams) {
        // If we have a cached value, use it
        if (cachedAvailableHeight > 0) {
            return cachedAvailableHeight;
        }

        if (activity == null) {
            return 0;
        }

        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
        RelativeLayout.LayoutParams logoContainerParams = (RelativeLayout.LayoutParams) logoContainer.getLayoutParams();

        int totalHeight = ScreenInfo.getInstance().getHeight();

        int headerHeight = (int) ResourceHelper.getDimensionResource(DimenIds.HEADER_HEIGHT);
        int bannerHeight = ConfigManager.getInstance().isBannerAdEnabledV2() ? (int) ResourceHelper.getDimensionResource(DimenIds.BANNER_HEIGHT) : 0;

        int margin = logoContainerParams.topMargin;
        margin += layoutParams.topMargin;

        int padding = (int) ViewUtils.dpToPixelsWithContext(5.0F, activity);

        // Count in the weight applied to the area
        cachedAvailableHeight = (int) (containerParams.weight / 100.0f * (totalHeight - headerHeight - bannerHeight) - margin - padding);
        return cachedAvailableHeight;
    }

    /**
     * Fits the large logo aspect ratio into the box: height first, then width from the ratio; if
     * that is too wide, the width is clamped and the height recomputed. With a 400x300 size,
     * height 500 gives width 666, and against 600 available it becomes 600 wide by 450 high.
     */
    private void applyImageSize(RelativeLayout.LayoutParams layoutParams, int width, int height) {
        // Adjust image size accordingly
        layoutParams.height = height;
        layoutParams.width = (int) ((float)ConfigManager.getInstance().getLogoImageSizeLarge().x / ConfigManager.getInstance().getLogoImageSizeLarge().y * layoutParams.height);
        if(layoutParams.width > width)
        {
        	layoutParams.width = width;
        	layoutParams.height = (int) ((float)ConfigManager.getInstance().getLogoImageSizeLarge().y / ConfigManager.getInstance().getLogoImageSizeLarge().x * width);
        }

        DebugLog.debug("LogoViewHolder", "Available Height: " + height);
        DebugLog.debug("LogoViewHolder", "Image Height: " + layoutParams.height);
        DebugLog.debug("LogoViewHolder", "Image Width: " + layoutParams.width);

        logoImage.setLayoutParams(layoutParams);
    }

    private Handler handler;
    /**
     * Delays in ms before moving on after a correct or an incorrect multiple-choice answer; set in
     * init.
     */
    private int correctWaitMs;
    private int incorrectWaitMs;
    /**
     * Row height from calculateAnswerOptionHeight; onAnswersRefreshed compares it with the maximum
     * row height.
     */
    protected int answerOptionHeight;
    /**
     * True from onBecomeVisible until the next resetDefaults; only while it is true does
     * refreshRewardedVideo schedule its poll timer.
     */
    private boolean isReady;
    /**
     * Created by each bind and disposed in onUnbind.
     */
    protected CompositeDisposable disposables;

    /**
     * Runs after the answer wait. Multiple-choice mode moves on through checkPackComplete.
     * Keyboard mode locks navigation, advances, shows the solved view and flushes pending
     * achievements. Both modes then try the interstitial ad.
     */
    private void onAnswerWaitFinished() {
        if(ConfigManager.getInstance().isMultipleChoiceMode()) {
            checkPackComplete();
        }
        else {
            host.setNavigationLocked(true);
            host.goNext();

            showSolvedView();

            // Show any pending achievements
            AchievementDetector.flushPending(activity);
        }

        maybeShowInterstitialAd();
    }

    protected void animateVisibleButtons(int initialOffset) {
        // Show buttons with animation, only ones that have been set to visibility

        int currentOffset = initialOffset;
        // The stagger is 0, so every visible button gets the same start offset.
        int staggerMs = 0;
        if (nextHintButton != null && nextHintButton.getVisibility() == View.VISIBLE) {
            animateScaleIn(nextHintButton, currentOffset);
            currentOffset += staggerMs;
        }

        if (revealButton != null && revealButton.getVisibility() == View.VISIBLE) {
            animateScaleIn(revealButton, currentOffset);
            currentOffset += staggerMs;
        }

        if (clue1Button != null && clue1Button.getVisibility() == View.VISIBLE) {
            animateScaleIn(clue1Button, currentOffset);
            currentOffset += staggerMs;
        }

        if (clue2Button != null && clue2Button.getVisibility() == View.VISIBLE) {
            animateScaleIn(clue2Button, currentOffset);
            currentOffset += staggerMs;
        }

        if (detailsButton != null && detailsButton.getVisibility() == View.VISIBLE) {
            animateScaleIn(detailsButton, currentOffset);
        }
    }

    /**
     * Grows the view from zero to full size around its centre over 400 ms, starting after the
     * given offset. Fill-before keeps the view at zero size during the offset. The end listener
     * clears the animation and fixes the scale at 1, so the view stays full size afterwards.
     */
    private void animateScaleIn(View view, int offset) {
        Animation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        scaleAnimation.setDuration(400);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillBefore(true);
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setStartOffset(offset);
        scaleAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        });

        view.startAnimation(scaleAnimation);
    }


    protected void playCorrectSound() {
        // Multiple-choice and keyboard modes use different sounds.
        SoundManager.getInstance().playSound(ConfigManager.getInstance().isMultipleChoiceMode() ? AdConstants.SOUND_CORRECT_MC : AdConstants.SOUND_CORRECT_SOLO);
    }

    protected void playIncorrectSound() {
        SoundManager.getInstance().playSound(ConfigManager.getInstance().isMultipleChoiceMode() ? AdConstants.SOUND_INCORRECT_MC : AdConstants.SOUND_INCORRECT_SOLO);

        // Also plays a 10 px horizontal translation on the logo image through AnimationHelper,
        // passing 500 as the duration argument.
        TranslateAnimation anim = new TranslateAnimation(0f, 10f, 0f, 0f);

        AnimationHelper.playAnimationsNoOffset(logoImage, 500, new int[]{36}, anim);
    }

    /**
     * Shows the like/dislike bar once the answer options are refreshed, resizing its
     * buttons to the answer option height when needed.
     *
     * @param hasLogoBeenViewed
     */
    @Override
    public void onAnswersRefreshed(boolean hasLogoBeenViewed) {
        // The buttons are resized only on the logo's first view, and only when the rows are
        // shorter than the maximum row height, so the bar matches the rows.
        if (ConfigManager.getInstance().isLikeDislikeEnabled()) {
            if(!hasLogoBeenViewed) {
                if(answerOptionHeight < (int) ResourceHelper.getDimensionResource(DimenIds.MAX_ANSWER_OPTION_HEIGHT))
                    layoutLikeDislikeButtons(answerOptionHeight);
            }

            showLikeDislike();
        }
    }

    /**
     * Multiple-choice hints come from the host's current attempt, or start at zero counts when
     * there is none. Keyboard hints are built from the stored hint and clue state of the logo.
     */
    public LogoHints createHints(Logo logo) {
        if(ConfigManager.getInstance().isMultipleChoiceMode())
            return host.getCurrentAttempt() != null ? new LogoHints(logo, host.getCurrentAttempt()) : new LogoHints(logo, 0, 0);

        return new LogoSingleHints(logo, KBGameData.getLogoHints(logo),KBGameData.getLogoClues(logo));
    }

    /**
     * Reveals the answer of the current logo.
     */
    public void revealAnswerHint() {
        // Does nothing until hints exist; the reveal itself is done by the hints object, which
        // receives this holder.
        if (hints != null) {
            hints.revealAnswer(this, logo);
        }
    }

    /**
     * Applies the current hint state. In multiple-choice mode it removes options according to the
     * hints value; in keyboard mode it shows the hinted letters. It then shows the next-hint
     * button while more hints remain and the reveal button once they run out, and shows each clue
     * button only if that clue exists. Solved logos, or a null hints object, leave everything
     * unchanged.
     */
    public void updateHintButtons() {
        if (!isSolved() && hints != null) {
            // Hints button dynamic text
            String nextLetters = hints.getCurrent();

            if (nextLetters != null) {
                if (ConfigManager.getInstance().isMultipleChoiceMode()) {
                    answersAdapter.removeOptionsWithDelay(hints.getHintsValue());
                } else {
                    if (keyboardDrawer != null)
                        keyboardDrawer.setHintWord(nextLetters);
                }
            }

            // Hints button icon
            if (revealButton != null && nextHintButton != null) {
                if (hints.hasMore()) {
                    revealButton.setClickable(false);
                    revealButton.setVisibility(View.GONE);
                    nextHintButton.setClickable(true);
                    nextHintButton.setVisibility(View.VISIBLE);
                    nextHintButton.setOnClickListener(this::onHintNextClick);
                } else {
                    nextHintButton.setClickable(false);
                    nextHintButton.setVisibility(View.GONE);
                    revealButton.setClickable(true);
                    revealButton.setVisibility(View.VISIBLE);
                    revealButton.setOnClickListener(this::onRevealClick);
                }
            }

            // Clues buttons icons
            if (clue1Button != null) {
                if (hints.hasClue1()) {
                    updateClueButton(1);

                    clue1Button.setVisibility(View.VISIBLE);
                    clue1Button.setContentDescription(ResourceHelper.getStringResource(ResourceIds2.CLUE1_DESCRIPTION).replace("[pack_object]", ResourceHelper.getStringResource(ResourceIds2.PACK_OBJECT_NAME)));
                    clue1Button.setOnClickListener(this::onClue1Click);
                } else {
                    clue1Button.setVisibility(View.GONE);
                }
            }

            if (clue2Button != null) {
                if (hints.hasClue()) {
                    updateClueButton(2);

                    clue2Button.setVisibility(View.VISIBLE);
                    clue2Button.setContentDescription(ResourceHelper.getStringResource(ResourceIds2.CLUE2_DESCRIPTION).replace("[object]", ResourceHelper.getStringResource(ResourceIds2.OBJECT_NAME)));
                    clue2Button.setOnClickListener(this::onClue2Click);
                } else {
                    clue2Button.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Slides in the like bar and wires its buttons. The string tags set here are how
     * handleLikeDislike tells like from dislike.
     */
    public void showLikeDislike() {
        if(likeDislikeBar != null) {
            likeDislikeBar.startAnimation(showAnim);
            likeDislikeBar.setVisibility(View.VISIBLE);
        }

        if (likeButton != null) {
            likeButton.setTag("like_button");
            likeButton.setOnClickListener(this::onLikeClick);
        }
        if (dislikeButton != null) {
            dislikeButton.setTag("dislike_button");
            dislikeButton.setOnClickListener(this::onDislikeClicked);
        }
        if (actionButton != null) {

            actionButton.setOnClickListener(this::onContinueClick);
        }


    }

    /**
     * Each tap on the highlighted key advances one step until the show count reaches maxRepeats.
     * After that the tutorial is turned off and setNavigationLocked(true) is called.
     */
    private void onKeyboardKeyClick(TutorialHelper tutorialHelper, View view) {
        if(tutorialHelper.getShowCount() < tutorialHelper.getMaxRepeats()) {
            tutorialHelper.advance();
        }
        else {
            tutorialHelper.disableTutorial().dismiss();

            host.setNavigationLocked(true);
        }
    }

    @Override
    public void onAnswerChanged(String answer) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Gates hint use, in order. Out of hints opens the out-of-hints dialog unless it is already
     * attached; a solved or answered logo ignores the tap. Keyboard mode asks for confirmation
     * while fewer than two hints have ever been used (counts 0 and 1) and uses the hint directly
     * from 2 on. Multiple-choice mode confirms this logo's first hint until the first dialog is
     * recorded as shown, and its second hint until the second is; any other tap uses the hint.
     */
    private void onHintNextClick(View v) {
        if (!hints.canGetNext()) {
            if (activity != null && !Dialogs.hasFragment(DialogTags.OUT_OF_HINTS_TAG, activity.getSupportFragmentManager())) {
                Dialogs.showOutOfHintsDialog(activity);
            }
            return;
        }

        if (isSolved() || logo.isAnswered()) {
            return;
        }

        if (!ConfigManager.getInstance().isMultipleChoiceMode()) {
            int hintsCount = AppPrefs.getHintsUsedCount();
            boolean firstHintShown = hintsCount < 2;

            if (firstHintShown) {
                if (!Dialogs.hasFragment(HintUsedDialog.TAG, getChildFragmentManager())) {
                    Dialogs.showHintUsedDialog(this, hints.getHintsCount());
                }
            } else {
                useNextHint();
            }
        } else {
            boolean firstHintShown = AppPrefs.isFirstHintDialogShown();
            boolean secondHintShown = AppPrefs.isSecondHintDialogShown();

            if (!firstHintShown && hints.getHintsCount() == 0) {
                if (!Dialogs.hasFragment(HintUsedDialog.TAG, getChildFragmentManager())) {
                    Dialogs.showHintUsedDialog(this, hints.getHintsCount());
                }
            } else if (!secondHintShown && hints.getHintsCount() == 1) {
                if (!Dialogs.hasFragment(HintUsedDialog.TAG, getChildFragmentManager())) {
                    Dialogs.showHintUsedDialog(this, hints.getHintsCount());
                }
            } else {
                useNextHint();
            }
        }
    }

    /**
     * Takes the next hint only when getAdHelper returns a container, then refreshes the buttons
     * and raises the global used-hint count that onHintNextClick reads.
     */
    public void useNextHint() {
        if (getAdHelper() != null) {
            hints.getNext();
        }
        updateHintButtons();

        int hintCount = AppPrefs.getHintsUsedCount();
        hintCount++;
        AppPrefs.setHintsUsedCount(hintCount);

        ScreenInfo.getInstance().markChanged(true);
    }


    /**
     * With a reveal available, this opens a confirmation dialog unless one is already attached.
     * Out of reveals, with an activity present, it shows the out-of-hints dialog and stops. A
     * solved or answered logo ignores the tap.
     */
    private void onRevealClick(View v) {
        if (!hints.canReveal()) {
            if (activity != null) {
                if (!Dialogs.hasFragment(DialogTags.OUT_OF_HINTS_TAG, activity.getSupportFragmentManager())) {
                    Dialogs.showOutOfHintsDialog(activity);
                }
                return;
            }
        }

        if (isSolved() || logo.isAnswered()) {
            return;
        }

        // Don't show when already showing
        if (!Dialogs.hasFragment(RevealHintDialog.TAG, getChildFragmentManager())) {
            Dialogs.showRevealHintDialog(LogoViewHolder.this);
        }
    }

    /**
     * Shows the video button when a rewarded video is ready and requests one otherwise. The button
     * slides in from 38 of its own widths to the left, but only when it changes to visible. While
     * the page is ready, no video has loaded and the network is up, it checks again every 2
     * seconds, replacing any earlier timer. It does nothing without a PlayFragment parent or with
     * rewarded video disabled.
     */
    private void refreshRewardedVideo() {
        if (!hasNavigationHost() || !ConfigManager.getInstance().isRewardedVideoAdEnabled()) {
            return;
        }

        if(activity == null || videoButton == null) {
            return;
        }

        AdManager adManager = ((AdManager.AdManagerProvider) activity).getAdManager();

        int hasVideo = View.GONE;

        if (adManager.isRewardedVideoReady()) {
            hasVideo = View.VISIBLE;
        } else {
            adManager.requestRewardedVideo(false, "LogoViewHolder");
        }

        // Comparing with the current visibility keeps the slide from replaying when nothing has
        // changed.
        boolean visibilityChanged = hasVideo != videoButton.getVisibility();
        if (visibilityChanged) {
            videoButton.setVisibility(hasVideo);

            if (hasVideo == View.VISIBLE) {
                TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,   -38f,
                        Animation.RELATIVE_TO_SELF,  0f, Animation.RELATIVE_TO_SELF,     0f,
                        Animation.RELATIVE_TO_SELF,    0f);
                anim.setFillEnabled(true);
                anim.setFillBefore(true);
                anim.setFillAfter(true);
                anim.setDuration(700);
                anim.setAnimationListener(new AnimationEndListener() {
                    public void onAnimationEnd(Animation animation) {
                        videoButton.clearAnimation();
                    }
                });

                videoButton.startAnimation(anim);
            }
        }

        if (isReady) {
            // Keep checking until it's ready
            if (!adManager.isRewardedVideoReady() && ViewUtils.isNetworkAvailable()) {
                if (revealTimer != null) {
                    revealTimer.cancel();
                }

                revealTimer = new CountDownTimer(2000, 2000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // intentionally empty
                    }

                    @Override
                    public void onFinish() {
                        refreshRewardedVideo();
                    }
                };
                revealTimer.start();
            }
        }
    }

    /**
     * A clue already used is shown again at no cost. For an unused clue, a confirmation dialog
     * appears while fewer than two clues are counted; otherwise the clue is used at once. Without
     * clue credit, the out-of-hints dialog shows instead.
     */
    private void onClue1Click(View v) {
        if (!hints.isClue1Used()) {
            if (hints.canGetClue()) {
                int cluesUsedCount = AppPrefs.getCluesUsedCount();
                boolean firstClueShown = cluesUsedCount < 2;

                if (firstClueShown) {
                    Dialogs.showUseClueDialog(this, 1);
                } else {
                    useClue(1);
                }
            } else {
                if (activity != null) {
                    Dialogs.showOutOfHintsDialog(activity);
                }
            }
        } else {
            Dialogs.showLogoClueDialog(getHostFragmentManager(), 1, hints.getClue1());
        }
    }

    /**
     * Follows the same rules as onClue1Click, for the second clue.
     */
    private void onClue2Click(View v) {
        if (!hints.isClue2Used()) {
            if (hints.canGetClue()) {
                int cluesUsedCount = AppPrefs.getCluesUsedCount();
                boolean firstClueShown = cluesUsedCount < 2;

                if (firstClueShown) {
                    Dialogs.showUseClueDialog(this, 2);
                } else {
                    useClue(2);
                }
            } else {
                if (activity != null) {
                    Dialogs.showOutOfHintsDialog(activity);
                }
            }
        } else {
            Dialogs.showLogoClueDialog(getHostFragmentManager(), 2, hints.getClue());
        }
    }

    /**
     * Restyles one clue button with its used or unused look; does nothing unless both clue buttons
     * exist.
     */
    private void updateClueButton(int clueNumber) {
        if(clue1Button != null && clue2Button != null) {
            if (clueNumber == 1) {
                if (hints.isClue1Used()) {
                    ViewStyler.apply(clue1Button, PlaceholderIds.CLUE1_USED);
                } else {
                    ViewStyler.apply(clue1Button, PlaceholderIds.CLUE1_UNUSED);
                }
            } else if (clueNumber == 2) {
                if (hints.isClue2Used()) {
                    ViewStyler.apply(clue2Button, PlaceholderIds.CLUE2_USED);
                } else {
                    ViewStyler.apply(clue2Button, PlaceholderIds.CLUE2_UNUSED);
                }
            }
        }
    }

    /**
     * Shows a rewarded video that grants the configured number of hints per video, with this
     * holder as the listener. Separately, 1.5 s later the video button is hidden and checked
     * again, so it slides back in only when another video is ready.
     */
    @Override
    public void onVideoHintRequest() {
        if (activity instanceof AdManager.AdManagerProvider) {
            AdManager adManager = ((AdManager.AdManagerProvider) activity).getAdManager();

            if (adManager != null) {
                adManager.showRewardedVideo(ConfigManager.getInstance().getHintsPerVideo(), "watch_video_logo_item", this);
            } else {
                onRewardedVideoRequest();
            }
        }

        new CountDownTimer(1500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // intentionally empty
            }

            @Override
            public void onFinish() {
                if(videoButton != null)
                    videoButton.setVisibility(View.GONE);

                refreshRewardedVideo();
            }
        }.start();
    }

    public void showSolvedView() {
        showSolvedState(true);
    }

    /**
     * When the holder sits in a parent fragment, creates the tutorial helper under the preference
     * name tutorial. The tutorial is turned off once the player has solved any logo; otherwise
     * screen interactions are blocked while it runs.
     */
    protected void startTutorial() {
        if (getParentHost() != null) {
            String preferenceName = "tutorial";
            tutorialSequence = new TutorialHelper(host, preferenceName, this);

            // Disabled once the user has solved at least 1 logo
            if(User.getInstance().getSpStats().getLogosSolved() > 0) {
            	tutorialSequence.disableTutorial();
            } else {
            	tutorialSequence.disableScreenInteractions();
            }
        }
    }

    private TutorialHelper tutorialSequence;
    
    /**
     * Waits for the answer list's layout so that the correct row exists when the tutorial looks it
     * up.
     */
    private void scheduleTutorial() {
        ViewUtils.runWhenLaidOut(answersList, this::onTutorialNext);
    }
    
    private void onTutorialNext() {
        tutorialSequence.show();
    }

    /**
     * Returns whether a running tutorial was turned off; onAnswerSelected calls it when an answer
     * is picked.
     */
    public boolean dismissTutorialIfShowing() {
        if (tutorialSequence != null && tutorialSequence.isEnabled()) {
            tutorialSequence.disableTutorial().dismiss();
            return true;
        }
        return false;
    }

    /**
     * Sends pack and type milestone events after an answer, using the English pack type and pack
     * names. In multiple-choice mode, position 0 stamps the pack start time and sends pack_start
     * unless the pack was retaken; type start fires at the first answer in the type, and type
     * complete whenever the type is complete. In keyboard mode, pack_start fires on the first
     * answer, and pack_complete fires when the answer count equals the logo count, with the score
     * as a percentage (18 of 20 gives 90). Type events fire at the first and at the last logo of
     * the type.
     */
    public void recordAnalytics() {
        PackType packType = Game.packTypesViewModel.getEnglishType(pack.getTid());

        int answersSolved = Game.answers.getPackAnswersCount(logo.getPid());
        int typeAnswersSolved = Game.answers.getTypeAnswersCount(packType.getTid());

        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            if (position == 0) {
                AppPrefs.setPackStartTime(logo.getPid());

                // Run analytics on pack start if it's not a retry
                if (MCGameData.getPackRetakes(logo.getPid()) < 1) {
                    Analytics.trackEventWithParam(activity, "pack_start", "pack", pack.getNameEnglish());
                }
            }

            // Analytics pack type start
            if (typeAnswersSolved == 1) {
                Analytics.trackEventWithParam(activity, "pack_type_start", "type", packType.getFullName());
            }

            // Analytics pack type complete
            if (packType.isComplete()) {
                Analytics.trackEventWithParam(activity, "pack_type_complete", "type", packType.getFullName());
            }
        } else {
            // Analytics when starting solving a pack
            if (answersSolved == 1) {
                Analytics.trackEventWithParam(activity, "pack_start", "pack", pack.getNameEnglish());
            }

            // Analytics pack complete
            if (answersSolved == pack.getLogosCount()) {
                Analytics.trackEventWithParams(activity, "pack_complete", new HashMap<String, Object>() {
                    {
                        put("pack", pack.getNameEnglish());
                        put("score", (int) (((float) pack.getAnswersCount() / (float) pack.getLogosCount()) * 100));
                    }
                });
            }

            // Analytics pack type start
            if (typeAnswersSolved == 1) {
                Analytics.trackEventWithParam(activity, "pack_type_start", "type", packType.getFullName());
            }

            // Analytics pack type complete
            if (typeAnswersSolved == Game.packs.getTypeLogoCount(pack.getTid())) {
                Analytics.trackEventWithParam(activity, "pack_type_complete", "type", packType.getFullName());
            }
        }
    }

    /**
     * Sets up the next/previous navigation buttons for the current position.
     */
    protected void setNavButtons() {
    	// A button that cannot be used becomes INVISIBLE rather than GONE, so the layout keeps its
    	// space.
    	CrashlyticsHelper.logMessage("LogoViewHolder", "setNavButtons");

        if (nextButton != null) {
            if (host.canGoNext(position)) {
                nextButton.setClickable(true);
                nextButton.setOnClickListener(this::onNextClick);
            } else {
                nextButton.setClickable(false);
                nextButton.setVisibility(View.INVISIBLE);
            }
        }

        if (prevButton != null) {
            if (host.canGoPrevious(position)) {
                prevButton.setClickable(true);
                prevButton.setOnClickListener(this::onPrevClick);
            } else {
                prevButton.setClickable(false);
                prevButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void onNextClick(View v) {
        host.goNext();
    }

    private void onPrevClick(View v) {
        host.goPrevious();
    }

    public ImageView getImageView() {
        return logoImage;
    }

    /**
     * Releases everything bind and showUnsolvedState set up: the login listener, keyboard,
     * tutorial, poll timer, answer adapter listeners and disposables. It also removes every
     * pending handler callback, which cancels a scheduled next-logo step or like-bar hide.
     */
    public void onUnbind() {
    	CrashlyticsHelper.logMessage("LogoViewHolder", "onUnbindView");

    	if(loginHelper != null)
    		loginHelper.removeListener(this);

        if (keyboardDrawer != null) {
        	keyboardDrawer.release();
        	keyboardDrawer = null;
        }

        if (tutorialSequence != null) {
            tutorialSequence.dismiss();
            tutorialSequence.destroy();
        }

        if (revealTimer != null) {
            revealTimer.cancel();
            revealTimer = null;
        }

        if(answersAdapter != null && ConfigManager.getInstance().isMultipleChoiceMode())
            answersAdapter.releaseListeners();

        if (disposables != null && !disposables.isDisposed()) {
            DebugLog.debug("LogoViewHolder", "LogoFragment Total disposable instances: "+disposables.size());
            disposables.dispose();
        }
        
        if (handler != null)
        	handler.removeCallbacksAndMessages(null);
    }

    /**
     * Delegates to the adapter's revealCorrectAnswer, so it needs the multiple-choice adapter.
     */
    public void clearAnswerOptions() {
        answersAdapter.revealCorrectAnswer();
    }

    /**
     * When enabled, tries an interstitial for the source solving_logo. maybeShowInterstitial then
     * uses that result to decide on the rate-us check.
     */
    public void maybeShowInterstitialAd() {
        if(!ConfigManager.getInstance().isInterstitialAdLogoSolveEnabled()) {
            return;
        }

        if (activity != null) {
            final AdManager adManager = ((MainActivity) activity).getAdManager();
            final boolean interstitialShown = adManager.showInterstitialForSource("solving_logo");
            maybeShowInterstitial(adManager, interstitialShown);
        } else {
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("LogoFragment:showAd(): Activity is null! It should not be null here."));
        }
    }

    /**
     * The rate-us check runs only when all of these hold: no logo dialog is showing, no
     * achievements are pending, no interstitial was just shown, and either more than half the
     * interstitial interval has passed since the last ad or none has been shown yet. For an
     * interval of 120, more than 60 must have passed.
     */
    private void maybeShowInterstitial(AdManager adHelper, boolean interstitialShown) {
        boolean shouldShowOnTimeSpent = adHelper.getSecondsSinceLastAd() > ((ConfigManager.getInstance().getInterstitialAdInterval()) / 2);

        DebugLog.debug("RateUsHelper : timePassedAfterInterstitialShown",shouldShowOnTimeSpent+"");
        DebugLog.debug("RateUsHelper : interstitial_ad_show",interstitialShown+"");
        DebugLog.debug("RateUsHelper : timePassedAfterInterstitialShown",shouldShowOnTimeSpent+"");
        DebugLog.debug("RateUsHelper : getInterstitialShowCount = 0",(adHelper.getInterstitialShownCount() == 0)+"");

        if (!BaseLogoDialog.isShowing()
                && AchievementDetector.pending.isEmpty() &&
                !interstitialShown &&
                (shouldShowOnTimeSpent || adHelper.getInterstitialShownCount() == 0)) {

            updateLogosSolvedCount();
        } else {
            DebugLog.debug("LogoViewHolder", "Ads won't show. It does not meet conditions");
        }
    }

    /**
     * Passes the total solved count to the rate-us helper's showDialogIfReady.
     */
    private void updateLogosSolvedCount() {
        int totalLogosSolved = User.getInstance().getSpStats().getLogosSolved();

        if (activity != null)
            ((RateUsHelper.HelperProvider) activity).getRateUsHelper().showDialogIfReady(totalLogosSolved);
    }

    /**
     * Runs once per bind. An unfinished pack simply advances. A finished pack is processed, and
     * its replay reminder is cancelled on a perfect score or scheduled otherwise. The result is
     * then reported, shown in a dialog and force-synced. Every path then requests a sync if one is
     * due.
     */
    private void checkPackComplete() {
        if (packCompleting) {
            return;
        }
        packCompleting = true;

        if (!host.isPackComplete()) {
            host.setNavigationLocked(true);
            host.goNext();
        } else {
            Game.answers.processPackComplete(pack);

            if (notificationsHelper != null) {
                if (MCGameData.isPackPerfectScore(pack.getPid())) {
                    notificationsHelper.cancelNotification(pack.getPid());
                } else {
                    Calendar time = Calendar.getInstance();
                    // The replay reminder fires the configured retry interval, in seconds, from now.
                    time.add(Calendar.SECOND, (int) ConfigManager.getInstance().getPackRetryInterval());

                    notificationsHelper.schedulePackReplay(pack.getPid(), pack.getName(), time.getTimeInMillis());
                }
            }

            final int score = MCGameData.getPackResult(pack.getPid());
            Analytics.trackEventWithParams(activity, "pack_complete", new HashMap<String, Object>() {
                {
                    put("pack", pack.getNameEnglish());
                    put("score", score);
                }
            });

            Dialogs.showPackResultDialog(host.getActivity(), pack, score);

            if (activity != null) {
                ((EventsSynchronizer.EventsSyncProvider) activity).getEventsSync().forceSync();
            }
        }

        if (activity != null) {
            ((EventsSynchronizer.EventsSyncProvider) activity).getEventsSync().requestSyncIfDue();
        }
    }

    /**
     * Posted on the holder's handler, so the callback removal in onUnbind cancels it.
     */
    public void scheduleNextLogo(long delay) {
        handler.postDelayed(this::onAnswerWaitFinished, delay);
    }

    /**
     * Slides the tutorial hint in from 38 of its own widths to the right, over 700 ms.
     */
    private void animateHintText() {
        if (tutorialHint == null) {
            return;
        }

        tutorialHint.setVisibility(View.VISIBLE);
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,   38f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,     0f,
                Animation.RELATIVE_TO_SELF,   0);
        anim.setFillEnabled(true);
        anim.setFillBefore(true);
        anim.setFillAfter(true);
        anim.setDuration(700);
        anim.setAnimationListener(new AnimationEndListener() {
            public void onAnimationEnd(Animation animation) {
                tutorialHint.clearAnimation();
            }
        });
        tutorialHint.startAnimation(anim);
    }

    /**
     * Opens the correct-answer dialog with this holder; both answer modes reach it.
     */
    protected void onLogoSolved() {
        Dialogs.showCorrectAnswerDialog(host, this, logo);
    }

    /**
     * Continue shares the actionInProgress guard with like and dislike, so only the first tap on
     * any of them starts the exit.
     */
    private void onContinueClick(View v) {
        if (actionInProgress) {
            return;
        }

        actionInProgress = true;

        animateOutLikeBar();
    }

    /**
     * Marks the host busy and plays the hide animation. Once its duration has passed, it hides the
     * bar and runs checkPackComplete. The timing uses the handler rather than an animation
     * listener, so onUnbind cancels it.
     */
    public void animateOutLikeBar() {
        host.setBusy(true);
        likeDislikeBar.startAnimation(hideAnim);
        handler.postDelayed(this::onTimeoutHide, hideAnim.getDuration());
    }

    private void onTimeoutHide() {
        if(likeDislikeBar != null)
            likeDislikeBar.setVisibility(View.GONE);

        checkPackComplete();
    }

    private void onLikeClick(View view) {
        handleLikeDislike(view);
    }

    private void onDislikeClicked(View view) {
        handleLikeDislike(view);
    }

    /**
     * Toggles the tapped button's selected state. When the logo accepts the vote, it stores the
     * logo id as liked or disliked according to the button's tag, then starts the exit. The view
     * must carry one of the tags set by showLikeDislike, because the tag is read with toString.
     */
    public void handleLikeDislike(View view) {
        if (actionInProgress == true) {
            return;
        }
        actionInProgress = true;

        view.setSelected(!view.isSelected());

        if(logo.addLikedAndDislikedLogo()) {
            // Like
            if (view.getTag().toString().equals("like_button")) {
                AppPrefs.addLikedLogo(logo.getLid());
            }
            // Dislike
            else if (view.getTag().toString().equals("dislike_button")) {
                AppPrefs.addDislikedLogo(logo.getLid());
            }
        }

        animateOutLikeBar();
    }
}

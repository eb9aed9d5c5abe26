/*
 * Shows the dialog that follows a correct logo answer. onCreateView reads the logo, hint count and
 * ad source names from the argument bundle, inflates the layout and binds views into fields. It
 * then sets up the stats text, like/dislike feedback, wiki link, rate and store buttons and the
 * hint reward block, and queues the entrance animations. The host LogoViewHolder must be set
 * before the view is created, or the dialog dismisses itself. When the host's logo image loads,
 * its bitmap is copied into the hint image and flown toward it, and the feedback buttons appear
 * once that flight ends. The reward button goes through the AdManager with this dialog as
 * listener, and a started fallback interstitial defers the hint award to onResume.
 */
package app.dialogs;

import app.resources.ColorIds;
import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import resources.StringIds;
import resources.StyleIds;
import app.resources.ViewIds;

import app.core.AnimationHelper;

import app.screen.ScreenInfo;

import store.StoreHelper;

import ads.manager.AdManager;

import app.util.AnimationEndListener;
import android.animation.AnimatorListenerAdapter;
import app.util.AppPrefs;
import app.util.CrashlyticsHelper;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import app.rate.RateUsHelper;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import adapters.LogoViewHolder;

import app.ui.GameFragment;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackTypeStats;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.LImageButton;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;
import com.telvevel.logocore.views.MainActivity;
import com.telvevel.logocore.views.WikiActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Random;

/**
 * Acts as the rewarded-video listener for the activity's AdManager, so ad outcomes come back to
 * onRewardedVideoRequest and onRewardedVideoCompleted on this instance.
 */
public class CorrectAnswerDialog extends LogoPickerDialog implements AdManager.RewardedVideoListener {

    /**
     * Used as the tag for the DebugLog layout measurements in adjustOrientation.
     */
    public static final String TAG = CorrectAnswerDialog.class.getSimpleName();
    /**
     * Deserialized from the "logo" argument in onCreateView; the wiki, like/dislike and title
     * setup all dereference it, so they must run after that read.
     */
    Logo logo;
    /**
     * Taken from Game.packs.getNextPackToUnlock when the view is created; it may be null, which
     * setupStatsText and setupPuzzleToGoText handle as the no-next-pack case.
     */
    Pack nextPack;
    protected View rootView;
    LTextView puzzleToGoText, hintsAddedText;
    LImageView wikiButtonImage, backgroundImage, logoImage, hintImageView;
    TextView titleText, hintsCountText, hintText1, hintText2, wikiText;
    Button rateUsButton, nextButton, googlePlayButton;

    LinearLayout wikiContainer;

    protected View feedbackView;
    protected LImageButton likeButton, dislikeButton;

    View hintContainer;
    View rewardHintView;
    protected AdManager adManager;
    private Guideline guideline;

    /**
     * Runs the delayed feedback-button reveal and the post-click dismiss; onDestroyView removes
     * every queued task so none runs after the view is gone.
     */
    final Handler handler = new Handler();
    /**
     * Set on the first like or dislike click and not cleared in this class, so one dialog instance
     * records at most one feedback click.
     */
    protected boolean actionInProgress = false;
    /**
     * Read from the "isDaily" argument; newInstance never puts that key, so getBoolean returns
     * false for dialogs built there. When true, setupViews is skipped entirely.
     */
    boolean isDaily = false;

    /**
     * Zero or less hides the whole hint block and makes adjustOrientation return early.
     */
    private int hintsAmount = 0;
    private String rewardVideoSource = "";
    private String interstitialFallbackSource = "";
    /**
     * Set when the fallback interstitial actually starts; onResume then awards and marks the hints
     * and clears the flag, so the award happens once on return from the ad.
     */
    private boolean pendingDismiss;


    /**
     * Picks one of three titles and, independently, one of three subtitles; nextInt(3) yields 0 to
     * 2, so the bound must match the array lengths.
     */
    private void randomizeTexts() {

        String[] titles = {
                ResourceHelper.getStringResource(StringIds.correct_answer_title_1),
                ResourceHelper.getStringResource(StringIds.correct_answer_title_2),
                ResourceHelper.getStringResource(StringIds.correct_answer_title_3)};

        String[] subTitles = {
                ResourceHelper.getStringResource(StringIds.correct_answer_subtitle_1),
                ResourceHelper.getStringResource(StringIds.correct_answer_subtitle_2),
                ResourceHelper.getStringResource(StringIds.correct_answer_subtitle_3)};


        hintText1.setText(titles[new Random().nextInt(3)]);
        hintText2.setText(subTitles[new Random().nextInt(3)]);
    }


    /**
     * Fills puzzleToGoText with the user's percentile and/or rank for the current pack type, or
     * leaves it unchanged when no stats exist for that type or the percentile is not above zero.
     */
    private void showUserStats() {

        int typeId = Game.getTypeId();
        PackTypeStats packTypeStats = Game.packTypesStatsViewModel.getTypeStats(typeId);

        if (packTypeStats == null) {
            return;
        }

        int logosSolved = Game.answers.getTypeAnswersCount(typeId);

        // Both percentile and rank are derived from the number of answers the user has for this
        // type, not from overall progress.
        double userPercentile = packTypeStats.calculateUserPercentile(logosSolved);

        int userRank = (int) packTypeStats.calculateUserRank(logosSolved);

        if (userPercentile > 0) {

            // Rounding down with two decimals means 12.349 becomes "12.34" and 0.5 becomes "0.50",
            // so the shown percentile never exceeds the computed one.
            DecimalFormat df = new DecimalFormat("#0.00");
            df.setRoundingMode(RoundingMode.DOWN);

            if (ConfigManager.getInstance().isUserPercentileEnabled()) {
                String puzzleText = ResourceHelper.getStringResource(StringIds.daily_text_new_user_percentile)
                        .replace("[type_name]", Game.packTypesViewModel.getNameById(typeId))
                        .replace("[user_percentile]", "<b>" + df.format(userPercentile) + "</b>");
                puzzleToGoText.setText(Html.fromHtml(puzzleText));
                puzzleToGoText.setVisibility(View.VISIBLE);
            }

            // In rank mode 2 the rank is shown only for good standings: with a minimum rank of 100
            // and minimum percentile of 90, rank 250 at percentile 95 still qualifies through the
            // percentile test. Mode 1 shows it unconditionally.
            boolean showRank = ConfigManager.getInstance().getUserRankEnabled() == 2 &&
                    (userRank <= ConfigManager.getInstance().getUserRankMinShowRank() || userPercentile >= ConfigManager.getInstance().getUserRankMinShowPercentile());

            // This runs after the percentile block and writes the same view, so when both are
            // enabled the rank text replaces the percentile text.
            if (ConfigManager.getInstance().getUserRankEnabled() == 1 || showRank) {
                // Both numbers use the locale's integer grouping, e.g. 12345 becomes "12,345" in
                // English; the total is getTotal scaled by TOTAL_MULTIPLIER and truncated to int.
                String userRankText = NumberFormat.getIntegerInstance().format(userRank);
                String puzzleText = ResourceHelper.getStringResource(StringIds.daily_text_new_user_rank)
                        .replace("[user_rank]", "<b>" + userRankText + "</b>")
                        .replace("[user_rank_total]", "<b>" + NumberFormat.getIntegerInstance().format((int) (packTypeStats.getTotal() * PackTypeStats.TOTAL_MULTIPLIER)) + "</b>");
                puzzleToGoText.setText(Html.fromHtml(puzzleText));
                puzzleToGoText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Three outcomes: no wiki hides the container; wiki with a link makes image and text clickable
     * and animates the container; wiki without a link keeps the container visible but disables the
     * image and hides the text.
     */
    private void setupWikiButtons() {

        if (wikiContainer == null) {
            return;
        }

        if (logo.hasWiki()) {

            Context context = getActivity();
            wikiContainer.setVisibility(View.VISIBLE);

            if (logo.hasLink()) {

                // The activity is captured when the listener is built and handed to onWikiClick,
                // which only opens the page if that activity is still alive.
                View.OnClickListener onWikiClick = view -> onWikiClick(context, view);

                wikiButtonImage.setClickable(true);
                wikiButtonImage.setOnClickListener(onWikiClick);

                wikiText.setVisibility(View.VISIBLE);
                wikiText.setClickable(true);
                wikiText.setOnClickListener(onWikiClick);
                AnimationHelper.playAnimationFillAfter(wikiContainer, 1000, 240, new int[]{}, new AnimationHelper.AnimationSpec(3, 16));
            } else {
                wikiButtonImage.setClickable(false);
                wikiText.setVisibility(View.GONE);
                wikiText.setClickable(false);
            }
        } else {
            wikiContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters for the last step: setupRateUs returns false when it shows its own button, and
     * that result decides whether the store button is set up at all.
     */
    private void setupViews() {

        setupStatsText();

        setupLikeDislike();

        setupWikiButtons();

        if (StoreHelper.shouldShowGooglePlayButton(setupRateUs())) {
            setupGooglePlayButton();
        }
    }

    /**
     * Posts the button reveal after the given delay, usually the fly animation's duration, so the
     * like/dislike buttons appear when the image lands; bringing the container to the front and
     * relayouting the parent keeps it drawn above the flying image.
     */
    private void showFeedback(long delay) {
        if (feedbackView != null && ConfigManager.getInstance().isLikeDislikeEnabled()) {
            handler.postDelayed(() -> animateButtonsIn(), delay);
            feedbackView.bringToFront();
            feedbackView.getParent().requestLayout();
        }
    }

    /**
     * Credits the user before showing the hints-earned dialog, so the award is kept even if the
     * dialog is already detached and no popup can be shown.
     */
    private void awardHints() {
        User.getInstance().awardHints(hintsAmount);
        if (getActivity() != null) {
            Dialogs.showHintsEarnedDialog(getActivity().getSupportFragmentManager(), hintsAmount);
        }
    }

    /**
     * Writes the three keys that onCreateView reads back. With deferAward false the hints are
     * credited right here, when the bundle is built; newInstance passes true so crediting waits
     * for the reward flow.
     */
    protected static void putHintArgs(Bundle bundle, int hintsAmount, boolean deferAward,
                                      String rewardVideoSource, String interstitialFallbackSource) {
        bundle.putInt("hintsAmount", hintsAmount);
        bundle.putString("rewardVideoSource", rewardVideoSource);
        bundle.putString("interstitialFallbackSource", interstitialFallbackSource);
        if (!deferAward) {
            User.getInstance().awardHints(hintsAmount);
        }
    }

    /**
     * Must run after the root view is inflated and hintsAmount is read, because it binds
     * hintsAddedText and rewardHintView, which markHintsClaimed later uses.
     */
    private void setupHintViews(View view) {
        hintContainer = view.findViewById(ViewIds.hintContainer);

        // Hints are disabled
        if (hintsAmount <= 0) {
            hintContainer.setVisibility(View.GONE);
            return;
        }

        // Reposition guideline with the configured percent
        if (guideline != null) {
            // The fraction is read from a dimen resource with reference resolution, so it can vary
            // by resource qualifier, e.g. per screen size.
            TypedValue outValue = new TypedValue();
            getResources().getValue(DimenIds.guidelinePercent, outValue, true);
            float percent = outValue.getFloat();
            guideline.setGuidelinePercent(percent);
        }

        hintsAddedText = view.findViewById(ViewIds.hintsAmountText);
        rewardHintView = view.findViewById(ViewIds.rewardHintButton);

        hintContainer.setVisibility(View.VISIBLE);
        // For 3 hints this shows "+3"; markHintsClaimed later rewrites it with the doubled amount.
        hintsAddedText.setText("+" + hintsAmount);
        AnimationHelper.playAnimationNoOffset(hintContainer, 1000, new int[]{31},
                new AnimationHelper.AnimationSpec(0, 16));

        // Relies on playAnimationNoOffset having set an animation on the container; its end
        // listener starts the second, scaling animation so the two run back to back.
        hintContainer.getAnimation().setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationHelper.playAnimationNoOffset(hintContainer, 1000, new int[]{35, 50},
                        new AnimationHelper.AnimationSpec(0, 20, new float[]{1, 1}, new float[]{0.9f, 0.9f}));

            }
        });

        // The reward button is optional in the layout; the ad manager comes from casting the host
        // activity to MainActivity, and this dialog registers as its rewarded listener only when
        // the button exists.
        if (rewardHintView != null) {

            if (getActivity() != null) {
                adManager = ((MainActivity) getActivity()).getAdManager();
                if (adManager != null) {
                    adManager.setRewardedListener(this);
                }
            }

            rewardHintView.setVisibility(View.VISIBLE);
            rewardHintView.setOnClickListener(this::onRewardClick);
        }
    }

    // Falls back to an interstitial; if one is shown, the hints are awarded on resume
    @Override
    public void onRewardedVideoRequest() {
        // With no ad manager adStarted is false, so the hints are credited and the button marked
        // claimed immediately instead of waiting for onResume.
        boolean adStarted = adManager != null
                ? adManager.showInterstitialCounted(interstitialFallbackSource) : false;
        if (!adStarted) {
            awardHints();
            markHintsClaimed();
        } else {
            pendingDismiss = true;
        }
    }

    /**
     * Only updates the claimed state of the button and label; no hint crediting happens in this
     * class on this path.
     */
    @Override
    public void onRewardedVideoCompleted() {
        markHintsClaimed();
    }

    /**
     * Called from the custom back-press handler so the host switches to its solved view after the
     * dialog goes away.
     */
    public void notifyHostDismiss() {
        if (logoHolder != null) {
            logoHolder.showSolvedView();
        }
    }

    @Override
    protected int getWindowAnimations() {
        return StyleIds.windowAnimationStyle;
    }

    /**
     * Toggles the clicked button's selected state, stores the logo id as liked or disliked by
     * matching the tag set in setupLikeDislike, then dismisses 100 ms later. Nothing is stored
     * when addLikedAndDislikedLogo returns false or the tag matches neither value.
     */
    public void onLikeDislikeClick(View view) {

        // Prevent registering multiple clicks
        if (actionInProgress) {
            return;
        }

        actionInProgress = true;

        view.setSelected(!view.isSelected());

        if (logo.addLikedAndDislikedLogo()) {

            if (view.getTag().toString().equals("like_button")) {
                AppPrefs.addLikedLogo(logo.getLid());
            } else if (view.getTag().toString().equals("dislike_button")) {
                AppPrefs.addDislikedLogo(logo.getLid());
            }
        }

        // The short delay lets the selected state render before the dialog closes.
        handler.postDelayed(this::dismissAndContinue, 100);
    }

    /**
     * The buttons start INVISIBLE in setupLikeDislike, keeping their layout space, and are only
     * made visible here right before their entrance animation.
     */
    private void animateButtonsIn() {

        if (likeButton == null || dislikeButton == null) {
            return;
        }

        likeButton.setVisibility(View.VISIBLE);
        dislikeButton.setVisibility(View.VISIBLE);
        AnimationHelper.playAnimationFillAfter(likeButton, 750, 0, new int[]{31},
                new AnimationHelper.AnimationSpec(0, 16));
        AnimationHelper.playAnimationFillAfter(dislikeButton, 750, 0, new int[]{31},
                new AnimationHelper.AnimationSpec(0, 16));
    }

    /**
     * The holder is set on the instance rather than stored in the arguments bundle, which is why
     * onCreateDialog and onCreateView check it for null.
     */
    public static CorrectAnswerDialog newInstance(LogoViewHolder holder, Logo logo) {

        CorrectAnswerDialog dialog = new CorrectAnswerDialog();

        dialog.setLogoHolder(holder);

        Bundle b = new Bundle();
        b.putSerializable("logo", logo);
        // The hint count comes from the logo and crediting is deferred, so nothing is awarded just
        // by creating the dialog.
        putHintArgs(b, logo.getAwardedHintsAmount(),
                true, "correct_answer", "correct_answer_fallback");
        dialog.setArguments(b);

        return dialog;
    }

    /**
     * dismissAllowingStateLoss lets this run from delayed callbacks even after state is saved.
     * GameFragment hosts get no scheduleNextLogo call here; any other host is asked for the next
     * logo with zero delay.
     */
    private void dismissAndContinue() {

        dismissAllowingStateLoss();

        if (logoHolder == null) {
            return;
        }

        if (!(logoHolder instanceof GameFragment)) {
            logoHolder.scheduleNextLogo(0l);
        }
    }

    /**
     * Switches the vertical hint container to horizontal when it would not fit between an upper
     * edge and a lower edge. The upper edge is the bottom of the feedback container if visible,
     * else the bottom of the given image. The lower edge is the top of the puzzle text if visible,
     * else the top of the next button. Example: top 800, bottom 1000, container 180 and 30 dp as
     * 60 px gives 200 < 240, so it turns horizontal.
     */
    private void adjustOrientation(ImageView fromImageView) {

        if (hintsAmount <= 0) {
            return;
        }

        // Horizontal orientation already set
        if (((LinearLayout) hintContainer).getOrientation() != LinearLayout.VERTICAL) {
            return;
        }

        int topLocation = 0;
        int bottomLocation = 0;

        if (feedbackView.getVisibility() == View.VISIBLE) {

            int[] feedbackContainerLocation = new int[2];
            feedbackView.getLocationInWindow(feedbackContainerLocation);

            topLocation = feedbackContainerLocation[1] + feedbackView.getHeight();

            DebugLog.debug(TAG, "Feedback Container Location 0 : " + feedbackContainerLocation[0]);
            DebugLog.debug(TAG, "Feedback Container Location 1 : " + feedbackContainerLocation[1]);

        } else {

            int[] imageLocation = new int[2];
            fromImageView.getLocationInWindow(imageLocation);

            topLocation = imageLocation[1] + fromImageView.getHeight();

            DebugLog.debug(TAG, "ImageView Location 0 : " + imageLocation[0]);
            DebugLog.debug(TAG, "ImageView Location 1 : " + imageLocation[1]);
        }

        if (puzzleToGoText.getVisibility() == View.VISIBLE) {

            int[] puzzleToGoTextLocation = new int[2];
            puzzleToGoText.getLocationInWindow(puzzleToGoTextLocation);

            bottomLocation = puzzleToGoTextLocation[1];

            DebugLog.debug(TAG, "Puzzle To GO Location 0 : " + puzzleToGoTextLocation[0]);
            DebugLog.debug(TAG, "Puzzle To GO Location 1 : " + puzzleToGoTextLocation[1]);
        } else {

            int[] nextButtonLocation = new int[2];
            nextButton.getLocationInWindow(nextButtonLocation);

            bottomLocation = nextButtonLocation[1];

            DebugLog.debug(TAG, "Next Button Location 0 : " + nextButtonLocation[0]);
            DebugLog.debug(TAG, "Next Button Location 1 : " + nextButtonLocation[1]);
        }

        // A zero coordinate means a view has not been placed yet; no decision is made from such
        // positions.
        if (topLocation > 0 && bottomLocation > 0) {
            int availableHeight = bottomLocation - topLocation;
            int hintContainerHeight = hintContainer.getHeight();

            float extraSpace = ViewUtils.dpToPixels(30);

            if (availableHeight < hintContainerHeight + extraSpace) {
                ((LinearLayout) hintContainer).setOrientation(LinearLayout.HORIZONTAL);
            }

            DebugLog.debug(TAG, "Top Location : " + topLocation);
            DebugLog.debug(TAG, "Bottom Location : " + bottomLocation);
            DebugLog.debug(TAG, "Available Height : " + availableHeight);
            DebugLog.debug(TAG, "Hint container Height : " + hintContainerHeight);
            DebugLog.debug(TAG, "Extra space : " + extraSpace);
        }
    }

    /**
     * Slides the target image from the source's vertical position back to its own. Example: source
     * at y 300 and target at y 900 give y = -600, so the target starts 600 px above its place and
     * ends at offset 0, after a 300 ms start offset.
     */
    public void animateFlyTo(ImageView fromImageView, ImageView toImageView) {

        // Do not animate with invalid images
        if (fromImageView == null || toImageView == null ||
                getContext() == null || fromImageView.getDrawable() == null) {
            return;
        }

        int[] fromImageLocation = new int[2];
        fromImageView.getLocationInWindow(fromImageLocation);

        int[] toImageLocation = new int[2];
        toImageView.getLocationInWindow(toImageLocation);

        int y = -(toImageLocation[1] - fromImageLocation[1]);

        Animation iconAnimation = new TranslateAnimation(0, 0, y, 0);
        iconAnimation.setStartOffset(300);

        AnimationHelper.playAnimationsNoOffset(toImageView, 1000, new int[]{34}, iconAnimation);
        // The feedback reveal is delayed by this animation's duration, read from the animation the
        // helper just set on the view.
        showFeedback(toImageView.getAnimation().getDuration());
    }

    /**
     * Flies a copy of the source bitmap across the root RelativeLayout instead of moving the
     * target. The source drawable must be a BitmapDrawable for the cast below.
     */
    public void animateFlyToRelative(RelativeLayout relativeLayout, ImageView fromImageView, ImageView toImageView) {

        // Do not animate with invalid images
        if (relativeLayout == null || fromImageView == null || toImageView == null ||
                getContext() == null || fromImageView.getDrawable() == null) {
            return;
        }

        ImageView flyingImageView = new ImageView(getContext());
        Bitmap imageBitmap = ((BitmapDrawable) fromImageView.getDrawable()).getBitmap();
        if (imageBitmap != null) {
            flyingImageView.setImageBitmap(imageBitmap);
        }

        int[] fromImageLocation = new int[2];
        fromImageView.getLocationInWindow(fromImageLocation);

        int[] toImageLocation = new int[2];
        toImageView.getLocationInWindow(toImageLocation);

        int[] margin = new int[2];
        // Size is the source size plus twice its window offset, and padding equals that offset on
        // each side, so the bitmap's content box lands at the source's window position. Example:
        // source at (40, 200), 100 by 100, gives params 180 by 500 with a 100 by 100 content box
        // at (40, 200).
        margin[0] = fromImageView.getWidth() + fromImageLocation[0] * 2;
        margin[1] = fromImageView.getHeight() + fromImageLocation[1] * 2;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin[0], margin[1]);

        flyingImageView.setPadding(fromImageLocation[0], fromImageLocation[1], fromImageLocation[0], fromImageLocation[1]);

        // The copy is then translated by the window-coordinate difference between target and
        // source, ending over the target image.
        int y = toImageLocation[1] - fromImageLocation[1];
        int x = toImageLocation[0] - fromImageLocation[0];

        relativeLayout.addView(flyingImageView, layoutParams);
        Animation iconAnimation = new TranslateAnimation(0, x, 0, y);
        AnimationHelper.playAnimationsNoOffset(flyingImageView, 1000, new int[]{34}, iconAnimation);
        showFeedback(flyingImageView.getAnimation().getDuration());
    }


    /**
     * Used as the deferred layout callback, so it reads logoHolder when the host image is finally
     * measured rather than when the callback was queued.
     */
    private void animateToHintView(ImageView fromImageView) {
        setupHintImage(fromImageView, logoHolder);
    }

    /**
     * Requires setupHintViews to have run with a positive hint count, since it uses hintContainer
     * and hintsAddedText. It stops the looping animation, shows double the amount (3 becomes "+6")
     * and makes the reward button a non-clickable, activated view with the claimed icon.
     */
    private void markHintsClaimed() {
        View hintView = hintContainer;
        hintView.clearAnimation();
        hintsAddedText.setText("+" + (hintsAmount * 2));
        if (rewardHintView != null) {
            rewardHintView.setClickable(false);
            rewardHintView.setActivated(true);
            ((LTextView) rewardHintView).setCompoundDrawablesWithIntrinsicBounds(DrawableIds.claimedIcon, 0, 0, 0);
        }
    }

    /**
     * Requests a rewarded video only while the activity exists, is not finishing and has an ad
     * manager; otherwise it goes straight to the same fallback path the ad manager would call.
     */
    private void continueAfterReward() {
        boolean canShowAd = getActivity() != null && !getActivity().isFinishing() && adManager != null;
        if (canShowAd) {
            adManager.showRewardedVideo(hintsAmount, rewardVideoSource, this);
        } else {
            onRewardedVideoRequest();
        }
    }

    private void onRewardClick(View button) {
        ViewUtils.runIfActivityAlive(getActivity(), this::continueAfterReward);
    }

    /**
     * Registered as the host's image-load callback in onCreateView. If the host image still has
     * zero width or height, the copy waits until it is laid out, because the size and positions
     * would be meaningless before then.
     */
    public void updateHintImage() {

        if (logoHolder == null) {
            return;
        }

        ImageView hintImage = rootView.findViewById(ViewIds.hintImage);

        if (logoHolder.getImageView() != null) {

            if (logoHolder.getImageView().getWidth() == 0 || logoHolder.getImageView().getHeight() == 0) {
                ViewUtils.runWhenLaidOut(logoHolder.getImageView(), () -> animateToHintView(hintImage));
            } else {
                setupHintImage(hintImage, logoHolder);
            }
        }
    }

    /**
     * Copies the host image's bitmap and pixel size onto the hint image, then waits for the hint
     * image's own layout before animating, since the flight needs its final window position.
     */
    public void setupHintImage(ImageView hintImage, LogoViewHolder logoHolder) {

        BitmapDrawable draw = (BitmapDrawable) logoHolder.getImageView().getDrawable();
        if (draw != null) {
            hintImage.setImageBitmap(draw.getBitmap());
        }

        ViewGroup.LayoutParams layoutParams = hintImage.getLayoutParams();
        layoutParams.width = logoHolder.getImageView().getWidth();
        layoutParams.height = logoHolder.getImageView().getHeight();
        hintImage.setLayoutParams(layoutParams);

        ViewUtils.runWhenLaidOut(hintImage, () -> animateHintItem(logoHolder, hintImage));
    }

    /**
     * Orientation is decided first, from the current positions, and then the flight runs; the
     * RelativeLayout variant is used when the root allows adding a flying copy.
     */
    private void animateHintItem(LogoViewHolder holder, ImageView hintImage) {
        if (holder.getImageView() != null) {
            adjustOrientation(hintImage);
            if (rootView instanceof RelativeLayout) {
                animateFlyToRelative((RelativeLayout) rootView, holder.getImageView(), hintImage);
            } else {
                animateFlyTo(holder.getImageView(), hintImage);
            }
        }
    }

    /**
     * Disabling the button first keeps a second tap from dismissing and scheduling the next logo
     * twice.
     */
    private void onNextClick(View view) {
        view.setClickable(false);
        dismissAndContinue();
    }

    private void onGooglePlayClick(View view) {
        StoreHelper helper = new StoreHelper(getActivity());
        helper.openGooglePlay();
    }

    /**
     * Nothing is shown in multiple-choice mode. With a next pack, stats replace the unlock text
     * only when at least 4 answers remain, the count is not exactly 10 and the user has solved
     * enough to unlock the daily puzzle. Example: 7 remaining with enough solved shows stats; 10
     * or 3 remaining shows the unlock text.
     */
    private void setupStatsText() {

        if (!ConfigManager.getInstance().isMultipleChoiceMode()) {

            if (nextPack != null) {

                int logosLeftToUnlockNextPack = nextPack.getUnlockRemainingAnswersCount();

                boolean showStats = logosLeftToUnlockNextPack >= 4
                        && logosLeftToUnlockNextPack != 10
                        && User.getInstance().getSpStats().getLogosSolved() >= ConfigManager.getInstance().getDailyPuzzleUnlockAmount();

                if (showStats) {
                    showUserStats();
                } else {
                    setupPuzzleToGoText();
                }
            } else {
                showUserStats();
            }
        }
    }

    /**
     * Returns whether the store button may be shown; that is false only when the rate-us question
     * qualifies and its button is made visible. The activity must implement
     * RateUsHelper.HelperProvider for the cast.
     */
    private boolean setupRateUs() {

        boolean showGooglePlayButton = true;
        if (ConfigManager.getInstance().isRateUsButtonEnabled() && getActivity() != null) {

            RateUsHelper rateUsHelper = ((RateUsHelper.HelperProvider) getActivity()).getRateUsHelper();
            boolean showRateQuestion = rateUsHelper.checkDialogConditions(User.getInstance().getSpStats().getLogosSolved());

            if (showRateQuestion) {
                showGooglePlayButton = false;
                rateUsButton.setVisibility(View.VISIBLE);
                rateUsButton.setOnClickListener(view -> showRateDialog(rateUsHelper, view));
            } else {
                rateUsButton.setVisibility(View.GONE);
            }
        } else {
            rateUsButton.setVisibility(View.GONE);
        }
        return showGooglePlayButton;
    }

    /**
     * Shows the rate dialog at once, tagged with this dialog as the source, and then installs the
     * callback. Rating closes this dialog; dismissing fades the rate button out over 500 ms after
     * 100 ms and then removes it from layout; close does nothing.
     */
    private void showRateDialog(RateUsHelper rateUsHelper, View view) {
        rateUsHelper.showDialogImmediately("correct_answer_dialog");
        rateUsHelper.setCallback(new RateUsHelper.RateUsCallback() {
            @Override
            public void onRated() {
                CorrectAnswerDialog.this.dismiss();
            }

            @Override
            public void onDismissed() {
                rateUsButton.animate().alpha(0).setDuration(500).setStartDelay(100).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rateUsButton.setVisibility(View.GONE);
                    }
                }).start();
            }

            @Override
            public void onClose() {
            }
        });
    }

    /**
     * The click listener is set even when the button is hidden because mobile services are
     * disabled; it simply cannot be tapped then.
     */
    private void setupGooglePlayButton() {
        googlePlayButton.setVisibility(ConfigManager.getInstance().isGoogleMobileServicesEnabled()
                ? View.VISIBLE : View.GONE);
        googlePlayButton.setOnClickListener(this::onGooglePlayClick);
    }

    /**
     * Runs only when the feedback container exists and the feature is enabled. Tags here are what
     * onLikeDislikeClick matches against.
     */
    private void setupLikeDislike() {

        if (feedbackView != null && ConfigManager.getInstance().isLikeDislikeEnabled()) {

            feedbackView.setVisibility(View.VISIBLE);

            likeButton.setVisibility(View.INVISIBLE);
            likeButton.setTag("like_button");
            likeButton.setOnClickListener(this::onLikeDislikeClick);

            dislikeButton.setVisibility(View.INVISIBLE);
            dislikeButton.setTag("dislike_button");
            dislikeButton.setOnClickListener(this::onLikeDislikeClick);

            // If the logo has no image, make the likes/dislikes
            // show immediately
            if (!logo.hasImage()) {
                showFeedback(0);
            }
        }
    }

    /**
     * A null context means no activity was available when the listeners were built, so no page is
     * opened.
     */
    private void openWikiPage(Context context) {

        if (context != null) {
            Intent i = new Intent(context.getApplicationContext(), WikiActivity.class);
            i.putExtra("name", logo.getName());
            i.putExtra("link", logo.getLink());
            startActivity(i);
        }
    }

    private void onWikiClick(Context context, View view) {
        ViewUtils.runIfActivityAlive(context, () -> openWikiPage(context));
    }

    /**
     * Daily-puzzle progress takes priority over the next pack. Example: an unlock amount of 20
     * with 15 solved shows 5 logos left toward the daily challenge. When neither branch applies,
     * the text keeps its previous state.
     */
    protected void setupPuzzleToGoText() {

        String puzzleToGo;

        // Not enough logos solved yet to unlock the enabled daily puzzle
        if (User.getInstance().getSpStats().getLogosSolved() < ConfigManager.getInstance().getDailyPuzzleUnlockAmount()
                && ConfigManager.getInstance().isDailyPuzzleEnabled()) {

            puzzleToGoText.setVisibility(View.VISIBLE);

            puzzleToGo = getResources().getString(StringIds.daily_text_puzzles_to_go);
            puzzleToGoText.setText(puzzleToGo
                    .replace("[logos_left]", "" + (ConfigManager.getInstance().getDailyPuzzleUnlockAmount() - User.getInstance().getSpStats().getLogosSolved()))
                    .replace("[next_pack]", getResources().getString(StringIds.daily_text_daily_challenge)));
        } else if (nextPack != null) {
            puzzleToGoText.setVisibility(View.VISIBLE);
            puzzleToGoText.setText(getResources().getString(StringIds.daily_text_puzzles_to_go)
                    .replace("[logos_left]", "" + nextPack.getUnlockRemainingAnswersCount())
                    .replace("[pack_name]", nextPack.getName())
                    .replace("[next_pack]", nextPack.getName()));
        }
    }

    /**
     * Not cancelable, so outside touches and the default back handling do not close the dialog;
     * back presses go through the custom dialog in onCreateDialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, StyleIds.dialogTheme);
        setWindowAnimations(StyleIds.windowAnimationStyle);

        setCancelable(false);
    }

    /**
     * Without a holder or an activity a plain dialog is returned, and onCreateView then dismisses
     * it. The custom dialog replaces back handling: outside multiple-choice mode it dismisses and
     * notifies the host, and in that mode back does nothing.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (logoHolder == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        return new Dialog(getActivity(), getTheme()) {

            @Override
            public void onBackPressed() {
                if(!ConfigManager.getInstance().isMultipleChoiceMode()) {
                    CorrectAnswerDialog.this.dismissAllowingStateLoss();
                    CorrectAnswerDialog.this.notifyHostDismiss();
                }
            }
        };
    }

    /**
     * Order matters: arguments are read before any setup, puzzleToGoText is hidden before
     * setupViews may show it, and the entrance-animation visibility checks come last because they
     * depend on what setup made visible.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        CrashlyticsHelper.logMessage("CorrectAnswerDialog", "OnCreateView");

        // A missing holder is logged to Crashlytics as an exception and no view is returned, since
        // hint image and dismissal logic all depend on it.
        if (logoHolder == null) {
            dismissAllowingStateLoss();
            FirebaseCrashlytics.getInstance().recordException(
                    new IllegalStateException(this + " : LogoViewHolder instance is null"));
            return null;
        }

        // A transparent window background lets the layout's own background fill the dialog.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        logo = (Logo) getArguments().getSerializable("logo");
        isDaily = getArguments().getBoolean("isDaily");
        hintsAmount = getArguments().getInt("hintsAmount");
        rewardVideoSource = getArguments().getString("rewardVideoSource");
        interstitialFallbackSource = getArguments().getString("interstitialFallbackSource");
        nextPack = Game.packs.getNextPackToUnlock();

        rootView = inflater.inflate(ResourceIds.dialogCorrectAnswer, container, false);

        logoImage = rootView.findViewById(ViewIds.logoImage);
        backgroundImage = rootView.findViewById(ViewIds.backgroundImage);
        hintText1 = rootView.findViewById(ViewIds.hintText1);
        hintText2 = rootView.findViewById(ViewIds.hintText2);
        titleText = rootView.findViewById(ViewIds.titleText);
        hintImageView = rootView.findViewById(ViewIds.hintIcon);
        guideline = rootView.findViewById(ViewIds.guideline);
        hintsCountText = rootView.findViewById(ViewIds.hintsAmountText);
        puzzleToGoText = rootView.findViewById(ViewIds.puzzleToGoText);
        rateUsButton = rootView.findViewById(ViewIds.rateUsButton);
        googlePlayButton = rootView.findViewById(ViewIds.googlePlayButton);
        nextButton = rootView.findViewById(ViewIds.nextButton);
        feedbackView = rootView.findViewById(ViewIds.feedbackContainer);
        likeButton = rootView.findViewById(ViewIds.likeButton);
        dislikeButton = rootView.findViewById(ViewIds.dislikeButton);
        wikiContainer = rootView.findViewById(ViewIds.wikiContainer);
        wikiButtonImage = rootView.findViewById(ViewIds.wikiButton);
        wikiText = rootView.findViewById(ViewIds.wikiText);
        puzzleToGoText.setVisibility(View.GONE);
        // Cleared again in onDestroyView so the holder does not call back into a destroyed view.
        if (logoHolder != null) {
            logoHolder.setImageLoadCallback(this::updateHintImage);
        }
        titleText.setText(logo.getName().toUpperCase());

        // Replaces the layout's gradient with a radial one centred on the view whose radius is
        // half the larger screen dimension; at 1080 by 1920 px that is 960 px.
        if (backgroundImage != null && backgroundImage.getDrawable() instanceof GradientDrawable) {

            int[] colors = new int[2];
            colors[0] = ResourceHelper.getColorResource(ColorIds.gradientStartColor);
            colors[1] = ResourceHelper.getColorResource(ColorIds.gradientEndColor);
            GradientDrawable backgroundGradient = new GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    colors);
            backgroundGradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            backgroundGradient.setGradientRadius((ScreenInfo.getInstance().getWidthPx()
                    > ScreenInfo.getInstance().getHeightPx() ? ScreenInfo.getInstance().getWidthPx() : ScreenInfo.getInstance().getHeightPx()) / 2);
            backgroundGradient.setGradientCenter(0.5f, 0.5f);
            backgroundImage.setImageDrawable(backgroundGradient);
        }

        if (logoImage != null) {
            ViewUtils.loadImageResourceAsync(DrawableIds.backgroundDrawable, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // The image loads asynchronously and may finish after the dialog is detached,
                    // in which case the bitmap is dropped.
                    if (getActivity() == null) {
                        return;
                    }

                    logoImage.setImageBitmap(loadedImage);

                    AnimationHelper.scaleToScreenDiagonal(logoImage);

                    AnimationHelper.playAnimationNoOffset(logoImage, 12500, new int[]{30, 50},
                            new AnimationHelper.AnimationSpec(2, 18));
                }
            });
        }

        randomizeTexts();

        setupHintViews(rootView);

        nextButton.setOnClickListener(this::onNextClick);

        // Daily dialogs skip stats, feedback, wiki, rate and store setup and keep the puzzle text
        // hidden.
        if (!isDaily) {
            setupViews();
        } else {
            puzzleToGoText.setVisibility(View.GONE);
        }

        // Animations
        AnimationHelper.playAnimationFillAfter(hintText1, 1000, 250, new int[]{32},
                new AnimationHelper.AnimationSpec(0, 16));
        AnimationHelper.playAnimationFillAfter(hintText2, 1000, 750, new int[]{32},
                new AnimationHelper.AnimationSpec(0, 16));
        AnimationHelper.playAnimationFillAfter(nextButton, 1000, 210, new int[]{},
                new AnimationHelper.AnimationSpec(3, 16));
        // Only buttons that setup made visible get an entrance animation.
        if (puzzleToGoText.getVisibility() == View.VISIBLE) {
            AnimationHelper.playAnimationFillAfter(puzzleToGoText, 1000, 200, new int[]{},
                    new AnimationHelper.AnimationSpec(3, 16));
        }

        if (rateUsButton.getVisibility() == View.VISIBLE) {
            AnimationHelper.playAnimationFillAfter(rateUsButton, 1000, 220, new int[]{},
                    new AnimationHelper.AnimationSpec(3, 16));
        }

        if (googlePlayButton.getVisibility() == View.VISIBLE) {
            AnimationHelper.playAnimationFillAfter(googlePlayButton, 1000, 230, new int[]{},
                    new AnimationHelper.AnimationSpec(3, 16));
        }

        return rootView;
    }

    /**
     * Removing every queued handler task stops a delayed feedback reveal or dismiss from touching
     * the destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (logoHolder != null) {
            logoHolder.setImageLoadCallback(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reached when the user returns from a fallback interstitial; the hint crediting and claimed
     * state happen here, once, and the flag is cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingDismiss) {
            awardHints();
            markHintsClaimed();
            pendingDismiss = false;
        }
    }
}

/*
 * Shows a full-screen result with header, title, subtitle, images and a continue button. An
 * optional hint panel offers a second batch of hints through a rewarded video. onCreateView reads
 * the arguments packed by putHintArguments, inflates the layout, starts image loads and entry
 * animations, and calls setupHintViews to link the reward button to the activity's ad manager. The
 * ad manager calls back onRewardedVideoRequest or onRewardedVideoCompleted. A reward earned while
 * a fallback interstitial is up is held in rewardPending and granted in onResume, and
 * markRewardClaimed then shows the doubled amount and locks the button.
 */
package app.dialogs;

import ads.manager.AdManager;

import app.core.AnimationHelper;
import app.core.SoundManager;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.resources.AdConstants;
import app.resources.ColorIds;
import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.resources.PlaceholderIds;
import app.resources.ResourceIds;
import app.resources.StyleRes;
import app.resources.ViewIds;

import app.screen.ScreenInfo;

import app.util.AnimationEndListener;
import app.util.DebugLog;
import app.util.ViewUtils;
import app.util.ResourceHelper;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.LTextView;
import com.telvevel.logocore.views.MainActivity;

public abstract class BaseResultDialog extends BaseLogoDialog implements AdManager.RewardedVideoListener {

    /**
     * Hints offered by this result, read from the arguments in onCreateView; zero or less hides
     * the whole hint panel.
     */
    private int hintsAmount = 0;
    /**
     * Source label for the rewarded video request; the interstitial label below is used when the
     * video path falls back.
     */
    private String rewardVideoSource = "";
    private String interstitialFallbackSource = "";
    /**
     * Set when a fallback interstitial was shown instead of granting at once; onResume grants the
     * hints and clears it.
     */
    private boolean rewardPending;

    /**
     * Stays null without an activity or reward button, or when the activity returns none. In that
     * case the reward flow goes straight to granting hints.
     */
    private AdManager rewardCallback;

    protected View rootView;
    private Guideline topGuideline;
    private Guideline bottomGuideline;

    protected TextView headerText, titleText, subtitleText;
    protected ImageView imageView, iconView;
    protected TextView continueButton;

    protected View hintContainer, rewardButton;
    protected TextView amountText;

    /**
     * Packs the hint values into the arguments. Unless rewardClaimed is true, it also credits the
     * base hints to the user right away, at packing time rather than when the dialog shows.
     * Example: hintsAmount 3 with rewardClaimed false awards 3 hints now, and the dialog later
     * shows +3.
     */
    protected static void putHintArguments(Bundle args, int hintsAmount, boolean rewardClaimed, String rewardVideoSource, String interstitialFallbackSource) {
        args.putInt("hintsAmount", hintsAmount);
        args.putString("rewardVideoSource", rewardVideoSource);
        args.putString("interstitialFallbackSource", interstitialFallbackSource);

        if (!rewardClaimed) {
            User.getInstance().awardHints(hintsAmount);
        }
    }

    private void setupHintViews() {
        hintContainer = rootView.findViewById(ViewIds.hintContainer);

        // With no hints the panel is hidden and no rewarded listener is registered here.
        if (hintsAmount <= 0) {
            hintContainer.setVisibility(View.GONE);
            return;
        }

        if (topGuideline != null) {
            TypedValue valueTop = new TypedValue();
            // The guideline percentages are stored as float resources; resolveRefs true follows
            // any reference to the actual value.
            getResources().getValue(DimenIds.topGuidelinePercent, valueTop, true);
            float topGuidePercent = valueTop.getFloat();
            topGuideline.setGuidelinePercent(topGuidePercent);
        }

        if (bottomGuideline != null) {
            TypedValue valueBottom = new TypedValue();
            getResources().getValue(DimenIds.bottomGuidelinePercent, valueBottom, true);
            float bottomGuidePercent = valueBottom.getFloat();
            bottomGuideline.setGuidelinePercent(bottomGuidePercent);
        }


        amountText = rootView.findViewById(ViewIds.hintCountText);
        rewardButton = rootView.findViewById(ViewIds.rewardButton);
        hintContainer.setVisibility(View.VISIBLE);

        amountText.setText("+" + hintsAmount);

        // Deferred until layout so checkLayoutFits measures real positions.
        ViewUtils.runWhenLaidOut(hintContainer, this::checkLayoutFits);

        // The pulse is chained in the end listener. getAnimation is read right after this call, so
        // the helper must leave an animation set on the view.
        AnimationHelper.playAnimationNoOffset(hintContainer, 1000, new int[]{31}, new AnimationHelper.AnimationSpec(0, 16));
        hintContainer.getAnimation().setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationHelper.playAnimationNoOffset(hintContainer, 1000, new int[]{35, 50}, new AnimationHelper.AnimationSpec(0, 20, new float[]{1.0f, 1.0f}, new float[]{0.9f, 0.9f}));
            }
        });

        if (rewardButton != null) {
            if (getActivity() != null) {
                // Requires the host to be MainActivity; any other host makes this cast throw
                // ClassCastException.
                rewardCallback = ((MainActivity) getActivity()).getAdManager();
                if (rewardCallback != null) {
                    rewardCallback.setRewardedListener(this);
                }
            }
            rewardButton.setVisibility(View.VISIBLE);
            rewardButton.setOnClickListener(this::onRewardButtonClick);
        }
    }

    private void showRewardVideo() {
        // With no live activity or no ad manager, the video is skipped and the request path runs
        // directly, which then grants the hints.
        if (getActivity() != null && !getActivity().isFinishing() && rewardCallback != null) {
            rewardCallback.showRewardedVideo(hintsAmount, rewardVideoSource, this);
        } else {
            onRewardedVideoRequest();
        }
    }

    private void onRewardButtonClick(View view) {
        ViewUtils.runIfActivityAlive(getActivity(), this::showRewardVideo);
    }

    private void onContinueClick(View view) {
        dismissAllowingStateLoss();
    }

    private void animateImage() {
        // Reads the laid-out height, which is why this runs through runWhenLaidOut; before layout
        // the height is zero.
        float[] translationFrom = new float[]{0, imageView.getHeight()};

        AnimationHelper.playAnimationFillAfter(imageView, 300, 800, new int[]{34},
                new AnimationHelper.AnimationSpec(3, 16),
                new AnimationHelper.AnimationSpec(1, 20, translationFrom)
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Without arguments the defaults stay, so hintsAmount is zero and the hint panel is
        // hidden.
        if (getArguments() != null) {
            hintsAmount = getArguments().getInt("hintsAmount");
            rewardVideoSource = getArguments().getString("rewardVideoSource");
            interstitialFallbackSource = getArguments().getString("interstitialFallbackSource");
        }

        rootView = inflater.inflate(ResourceIds.resultDialog, container, false);


        headerText = rootView.findViewById(ViewIds.headerText);

        imageView = rootView.findViewById(ViewIds.imageView);
        titleText = rootView.findViewById(ViewIds.titleText);
        subtitleText = rootView.findViewById(ViewIds.subtitleText);
        iconView = rootView.findViewById(ViewIds.iconView);
        continueButton = rootView.findViewById(ViewIds.continueButton);

        topGuideline = rootView.findViewById(ViewIds.topGuideline);
        bottomGuideline = rootView.findViewById(ViewIds.bottomGuideline);

        ImageView gradientImageView = rootView.findViewById(ViewIds.gradientImageView);
        // A new radial gradient replaces the drawable only when the layout supplies a
        // GradientDrawable; the existing drawable is not edited.
        if (gradientImageView != null && gradientImageView.getDrawable() instanceof GradientDrawable) {

            int[] gradColors = new int[]{ResourceHelper.getColorResource(ColorIds.gradientStart), ResourceHelper.getColorResource(ColorIds.gradientEnd)};


            GradientDrawable gradientDrawableCopy = new GradientDrawable(GradientDrawable.Orientation.TL_BR, gradColors);
            gradientDrawableCopy.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // The radius is half the longer screen side: for 1080 by 2340, radius / 2 gives 1170.
            int radius = ScreenInfo.getInstance().getWidth() > ScreenInfo.getInstance().getHeight() ? ScreenInfo.getInstance().getWidth() : ScreenInfo.getInstance().getHeight();
            gradientDrawableCopy.setGradientRadius(radius / 2);
            gradientDrawableCopy.setGradientCenter(0.5f, 0.5f);
            gradientImageView.setImageDrawable(gradientDrawableCopy);
        }


        ImageView animatedImageView = rootView.findViewById(ViewIds.animatedImageView);
        if (animatedImageView != null) {
            ViewUtils.loadImageResourceAsync(DrawableIds.animatedImage, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                    // Load callbacks can arrive after the fragment detaches; they return early
                    // then, as does the background callback below.
                    if (getActivity() == null) return;
                    animatedImageView.setImageBitmap(loadedBitmap);
                    AnimationHelper.scaleToScreenDiagonal(animatedImageView);
                    AnimationHelper.playAnimationNoOffset(animatedImageView, 12500, new int[]{30, 50}, new AnimationHelper.AnimationSpec(2, 18));
                }
            });
        }

        if (imageView != null) {
            ViewUtils.loadResourceImage(DrawableIds.overlayImage, imageView);
        }
        ViewUtils.loadImageResourceAsync(DrawableIds.backgroundImage, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                if (getActivity() == null) return;
                ViewUtils.setBackgroundBitmap(headerText, loadedBitmap);

            }
        });

        // Must come after the lookups above, since it and checkLayoutFits read rootView, the
        // guidelines and continueButton.
        setupHintViews();

        continueButton.setOnClickListener(this::onContinueClick);

        if (imageView != null) {
            ViewUtils.runWhenLaidOut(imageView, this::animateImage);
        }

        AnimationHelper.playAnimationNoOffset(headerText, 1000, new int[]{31}, new AnimationHelper.AnimationSpec(0, 16));
        AnimationHelper.playAnimationFillAfter(titleText, 500, 500, new int[]{34}, new AnimationHelper.AnimationSpec(1, 21));
        AnimationHelper.playAnimationNoOffset(subtitleText, 1000, new int[]{31}, new AnimationHelper.AnimationSpec(0, 16));

        AnimationHelper.playAnimationNoOffset(iconView, 1000, new int[]{31}, new AnimationHelper.AnimationSpec(0, 16));
        AnimationHelper.playAnimationNoOffset(continueButton, 1000, new int[]{31}, new AnimationHelper.AnimationSpec(0, 16));


        // Like the hint panel, the subtitle gets a chained pulse once its entry animation ends.
        subtitleText.getAnimation().setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationHelper.playAnimationNoOffset(subtitleText, 1000, new int[]{35, 50}, new AnimationHelper.AnimationSpec(0, 20, new float[]{1.0f, 1.0f}, new float[]{0.9f, 0.9f}));

            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Grant a reward that was deferred while a fallback ad was showing.
        if (rewardPending) {
            grantHints();
            markRewardClaimed();
            // Clearing the flag after granting keeps a later resume from granting again.
            rewardPending = false;
        }
    }

    @Override
    public void onRewardedVideoRequest() {
        // With no ad manager the condition is true. Otherwise, when the interstitial is not shown,
        // hints are granted at once; when it is shown, granting waits for onResume.
        if (rewardCallback != null ? !rewardCallback.showInterstitialCounted(interstitialFallbackSource) : true) {
            grantHints();
            markRewardClaimed();
        } else {
            rewardPending = true;
        }
    }


    @Override
    public void onRewardedVideoCompleted() {
        // Only updates the panel; this method itself awards no hints.
        markRewardClaimed();
    }

    private void grantHints() {
        // Awards hintsAmount on top of any base hints credited in putHintArguments, then announces
        // it when an activity is attached.
        User.getInstance().awardHints(hintsAmount);

        if (getActivity() != null) {
            Dialogs.showHintsEarnedDialog(getActivity().getSupportFragmentManager(), hintsAmount);
        }
    }

    private void markRewardClaimed() {
        // Relies on setupHintViews having run with a positive hint count, since that is what
        // assigns amountText.
        hintContainer.clearAnimation();
        // Shows double the base amount: 3 hints becomes +6.
        int bestAmount = hintsAmount * 2;
        amountText.setText("+" + bestAmount);

        if (rewardButton != null) {
            rewardButton.setClickable(false);
            rewardButton.setActivated(true);
            ((LTextView) rewardButton).setTextResource(PlaceholderIds.claimedText);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        DebugLog.debug("BasicDialog", "" + this);
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to fill the screen both ways.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setWindowAnimations(StyleRes.dialogWindowAnimations);
        }

        SoundManager.getInstance().playSound(AdConstants.soundEffectId);
    }

    private void checkLayoutFits() {
        // Only a vertical hint panel is adjusted, and only when hints exist and the bottom
        // guideline is present.
        if (hintsAmount <= 0 || bottomGuideline == null) return;
        LinearLayout container = (LinearLayout) hintContainer;
        if (container.getOrientation() != LinearLayout.VERTICAL) return;

        int continueButtonLocation_top = 0;
        // Top of the bottom guideline within its parent.
        int imageViewLocation_bottom = bottomGuideline.getTop();
        DebugLog.debug("BasicDialog", "ImageView Bottom Location : " + imageViewLocation_bottom);

        if (continueButton.getVisibility() == View.VISIBLE) {
            int[] continueButtonLocation = new int[2];
            continueButton.getLocationInWindow(continueButtonLocation);
            continueButtonLocation_top = continueButtonLocation[1];
            DebugLog.debug("BasicDialog", "Continue Button Location 0 : " + continueButtonLocation[0]);
            DebugLog.debug("BasicDialog", "Continue Button Location 1 : " + continueButtonLocation[1]);
        }

        // A hidden continue button leaves its top at zero, so the method stops without changing
        // the orientation.
        if (imageViewLocation_bottom <= 0 || continueButtonLocation_top <= 0) return;

        int availableHeight = continueButtonLocation_top - imageViewLocation_bottom;
        int hintViewHeight = hintContainer.getHeight();

        float extraSpace = ViewUtils.dpToPixels(30f);
        // Turns the panel horizontal when the gap lacks room for it plus a 30dp margin. Example: a
        // 200-pixel gap and a 150-pixel panel with a 90-pixel margin (30dp at density 3) gives 200
        // < 240, so it turns horizontal.
        if (availableHeight < hintViewHeight + extraSpace) {
            container.setOrientation(LinearLayout.HORIZONTAL);
        }
        DebugLog.debug("BasicDialog", "Top Location : " + imageViewLocation_bottom);
        DebugLog.debug("BasicDialog", "Bottom Location : " + continueButtonLocation_top);
        DebugLog.debug("BasicDialog", "Available Height : " + availableHeight);
        DebugLog.debug("BasicDialog", "Hint container Height : " + hintViewHeight);
        DebugLog.debug("BasicDialog", "Extra space : " + extraSpace);
    }
}

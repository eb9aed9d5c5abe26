/*
 * Full-screen, non-cancelable result dialog shown after a pack. It displays the pack image, score
 * percentage, answer count, a random message pair for the score tier, a hint bonus and a hint
 * toward the next unlock. The base bonus is granted in newInstance, and the bonus badge can then
 * request a rewarded video through the activity's ad manager, falling back to a counted
 * interstitial and then to a direct grant. A shown interstitial defers the grant to onResume
 * through resultPending. Every doubling path ends in showRewardedResult, and continue goes one
 * step back and dismisses.
 */
package app.dialogs;

import app.core.AnimationHelper;
import app.screen.ScreenInfo;
import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.StyleRes;
import app.resources.ViewIds;
import app.ui.BaseActivity;
import app.util.AnimationEndListener;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import ads.manager.AdManager;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;
import com.telvevel.logocore.views.MainActivity;

import java.util.Random;

public class PackResultDialog extends BasicDialog implements AdManager.RewardedVideoListener
{
    public static final String TAG = PackResultDialog.class.getSimpleName();

    private Pack pack;

    private int hintsAmount;

    /**
     * The activity's ad manager, fetched only when the bonus badge exists; it is also given this
     * dialog as its rewarded listener.
     */
    private AdManager resultListener;
    /**
     * True while a fallback interstitial has been shown; onResume then grants the extra hints once
     * and clears it.
     */
    private boolean resultPending;

    private View rootView;
    private View bonusView;
    private View hintBadgeView;
    private LinearLayout bonusLayout;
    private LTextView titleText;
    private LTextView percentText;
    private LTextView countText;
    private LTextView unlockText;
    private LTextView bonusText;
    private LTextView footerText;
    private LTextView messageText;
    private LTextView subMessageText;
    private LImageView packImage;
    private LButton claimButton;

    private int percentage;
    /**
     * Read from Game.packs when the view is built; null hides the unlock hint.
     */
    private Pack nextPack;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because DialogFragment applies it when the dialog is
        // created. With cancelable false, back presses and outside taps do not close the dialog.
        setStyle(STYLE_NORMAL, StyleRes.resultDialogTheme);
        setWindowAnimations(StyleRes.resultDialogAnimations);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // A transparent window background lets the layout's own background and gradient show
        // instead of the theme's.
        if(getDialog().getWindow() != null) getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pack = (Pack) getArguments().getSerializable("pack");

        hintsAmount = getArguments().getInt("hintsAmount");
        percentage = getArguments().getInt("percentage");
        // Taken from the game state at view creation rather than the arguments, so it reflects
        // whatever pack is next to unlock at that moment.
        nextPack = Game.packs.getNextPackToUnlock();

        rootView = inflater.inflate(ResourceIds.packResultDialog, container, false);
        titleText = (LTextView) rootView.findViewById(ViewIds.packName);
        percentText = (LTextView) rootView.findViewById(ViewIds.packPercentage);
        countText = (LTextView) rootView.findViewById(ViewIds.packAnswers);
        messageText = (LTextView) rootView.findViewById(ViewIds.resultMessage);
        subMessageText = (LTextView) rootView.findViewById(ViewIds.resultSubMessage);
        bonusLayout = (LinearLayout) rootView.findViewById(ViewIds.bonusLayout);
        footerText = (LTextView) rootView.findViewById(ViewIds.footerText);
        packImage = (LImageView) rootView.findViewById(ViewIds.packImage);
        unlockText = (LTextView) rootView.findViewById(ViewIds.unlockHint);
        claimButton = rootView.findViewById(ViewIds.continueButton);

        ImageView backgroundView = (ImageView) rootView.findViewById(ViewIds.resultBackground);
        // Only replaced when the layout's background image already holds a gradient; otherwise it
        // is left as inflated.
        if(backgroundView != null && backgroundView.getDrawable() instanceof GradientDrawable)
        {
            int[] colors = new int[]{ResourceHelper.getColorResource(ColorIds.resultGradientStart), ResourceHelper.
                    getColorResource(ColorIds.resultGradientEnd)};
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
            gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);

            // The radius is half the larger screen side, so the radial gradient spans the screen
            // from its center. For example, a 1080 by 1920 screen gives 960.
            int gradientRadius = (ScreenInfo.getInstance().getWidth() > ScreenInfo.getInstance().getHeight()) ?
                    ScreenInfo.getInstance().getWidth() : ScreenInfo.getInstance().getHeight();
            gradientRadius /= 2;

            gradient.setGradientRadius((float) gradientRadius);
            gradient.setGradientCenter(0.5f, 0.5f);

            backgroundView.setImageDrawable(gradient);
        }

        ImageView completionImage = (ImageView) rootView.findViewById(ViewIds.perfectScoreImage);
        // The overlay image appears only for a perfect-score pack and loads asynchronously.
        if(completionImage != null && MCGameData.isPackPerfectScore(pack.getPid()))
        {
            ViewUtils.loadImageResourceAsync(DrawableIds.perfectScoreImage, new SimpleImageLoadingListener()
            {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap loadedImage)
                {
                    // The load may finish after the fragment detaches, so the callback stops when
                    // there is no activity.
                    if(getActivity() == null) return;
                    completionImage.setImageBitmap(loadedImage);
                    AnimationHelper.scaleToScreenDiagonal(completionImage);
                    AnimationHelper.playAnimationNoOffset(completionImage, 12500, new int[]{30, 50}, new AnimationHelper.
                            AnimationSpec(2, 18));
                }
            });
        }

        loadPackImage();
        randomizeMessages();

        // The count shows answered over total, e.g. 12/40. The percentage comes from the arguments
        // and is not recomputed from these two numbers.
        percentText.setText(percentage + "%");
        countText.setText(pack.getAnswersCount() + "/" + pack.getLogosCount());
        titleText.setText(pack.getName());

        // This must run before any rewarded result is shown, because it sets the bonusText and
        // hintBadgeView that showRewardedResult uses.
        setupBonusView();
        refreshNextPackHint();

        final PackResultDialog self = this;
        claimButton.setOnClickListener(view -> self.onContinueClicked(view));

        AnimationHelper.playAnimationFillAfter(messageText, 1000, 250, new int[]{32}, new AnimationHelper.AnimationSpec(0, 16));

        AnimationHelper.playAnimationFillAfter(subMessageText, 1000, 750, new int[]{32}, new AnimationHelper.AnimationSpec(0, 16));
        AnimationHelper.playAnimationFillAfter(unlockText, 1000, 250, new int[]{}, new
                AnimationHelper.AnimationSpec(3, 16));
        AnimationHelper.playAnimationFillAfter(claimButton, 1000, 250, new int[]{}, new
                AnimationHelper.AnimationSpec(3, 16));


        return rootView;
    }

    private void refreshNextPackHint()
    {
        if(nextPack == null)
        {
            unlockText.setVisibility(View.GONE);
            return;
        }

        int packUnlockRemaining = nextPack.getUnlockRemainingAnswersCount();

        // The hint is hidden only when at least 4 answers remain, the count is not exactly 10 and
        // the daily puzzle is already unlocked. For example, 7 remaining with the daily puzzle
        // unlocked hides it, while 3 or 10 remaining show it.
        boolean doShowBasic = (packUnlockRemaining >= 4 && packUnlockRemaining != 10);
        boolean canUnlockDailyPuzzle = User.getInstance().getSpStats().getLogosSolved()
                >= ConfigManager.getInstance().getDailyPuzzleUnlockAmount();

        if(doShowBasic && canUnlockDailyPuzzle)
        {
            unlockText.setVisibility(View.GONE);
        }
        else
        {
            showNextPackHint();
        }
    }

    private void setupBonusView()
    {
        bonusView = rootView.findViewById(ViewIds.bonusContainer);

        // A zero or negative bonus hides the whole bonus area and leaves bonusText and
        // hintBadgeView unset.
        if(hintsAmount <= 0)
        {
            bonusView.setVisibility(View.GONE);
            return;
        }

        bonusText = (LTextView) rootView.findViewById(ViewIds.bonusAmount);
        hintBadgeView = rootView.findViewById(ViewIds.doubleBonusButton);
        bonusView.setVisibility(View.VISIBLE);
        // Shows the base amount; showRewardedResult later replaces it with double.
        bonusText.setText("+" + hintsAmount);

        AnimationHelper.playAnimationNoOffset(bonusView, 1000, new int[]{31},
                new AnimationHelper.AnimationSpec(0, 16));
        // getAnimation returns the animation just started above, so the listener must be attached
        // after that call. When that animation ends, a second one plays on the same view.
        bonusView.getAnimation().setAnimationListener(new AnimationEndListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                AnimationHelper.playAnimationNoOffset(bonusView, 1000, new int[]{35, 50},
                        new AnimationHelper.AnimationSpec(0, 20, new float[]{1f, 1f},
                                new float[]{.9f, .9f}));
            }
        });

        if(hintBadgeView != null)
        {
            // The activity is cast to MainActivity to reach its ad manager, so this path expects
            // that host type.
            if(this.getActivity() != null)
            {
                this.resultListener = ((MainActivity) getActivity()).getAdManager();
                if(this.resultListener != null) this.resultListener.setRewardedListener(this);
            }

            // The badge is shown and clickable even when no ad manager was found; claimBonus then
            // takes the fallback path.
            hintBadgeView.setVisibility(View.VISIBLE);

            final PackResultDialog self = this;
            hintBadgeView.setOnClickListener(view -> self.onClaimClicked(view));
        }
    }

    private void claimBonus()
    {
        // Requesting the rewarded video needs a live activity and an ad manager, and the result
        // comes back through this dialog's listener methods. Otherwise the interstitial fallback
        // runs directly.
        if(getActivity() != null && !getActivity().isFinishing() && resultListener != null)
        {
            resultListener.showRewardedVideo(hintsAmount, "pack_result", this);
        }
        else
        {
            onRewardedVideoRequest();
        }
    }

    private void onClaimClicked(View view)
    {
        final PackResultDialog self = this;
        ViewUtils.runIfActivityAlive(getActivity(), () -> self.claimBonus());
    }

    private void onContinueClicked(View view)
    {
        // Disabling the button first stops a second tap from navigating back twice.
        view.setClickable(false);
        closeDialog();
    }

    @Override
    public void onRewardedVideoCompleted()
    {
        showRewardedResult();
    }

    private void loadPackImage()
    {
        // A perfect-score pack shows its completion image instead of the regular large image.
        String imgUrl = MCGameData.isPackPerfectScore(pack.getPid()) ? pack.getLargeCompletionImageUrl() : pack.getLargeImageUrl();
        ImageLoader.getInstance().displayImage(imgUrl, packImage);
        packImage.setVisibility(View.VISIBLE);
    }

    public static PackResultDialog newInstance(Pack pack, int percentage, int hintsAmount)
    {
        Bundle args = new Bundle();
        args.putSerializable("pack", pack);
        args.putInt("hintsAmount", hintsAmount);
        args.putInt("percentage", percentage);

        // The base hints are granted here, before the dialog is shown. A later fallback claim
        // grants the same amount again, which is why the badge then shows double.
        User.getInstance().awardHints(hintsAmount);

        PackResultDialog dialog = new PackResultDialog();
        dialog.setArguments(args);

        return dialog;
    }

    private void closeDialog()
    {
        // Back navigation only runs when attached to a BaseActivity that is not finishing;
        // dismissal is checked separately.
        if(isAdded() && (getActivity() instanceof BaseActivity) && (!getActivity().isFinishing()))
        {
            ((BaseActivity) getActivity()).goBack(1);
        }

        if(dialog != null && isAdded())
        {
            dismissAllowingStateLoss();
        }
    }

    private void awardHintsAndNotify()
    {
        // Grants another hintsAmount on top of the one given in newInstance, then shows the
        // earned-hints dialog if an activity is available.
        User.getInstance().awardHints(hintsAmount);

        if(getActivity() != null)
        {
            Dialogs.showHintsEarnedDialog(getActivity().getSupportFragmentManager(), hintsAmount);
        }
    }

    @Override
    public void onRewardedVideoRequest()
    {
        // A missing ad manager or an interstitial that fails to show counts as failure, so the
        // hints are granted and shown at once; otherwise the grant waits for onResume.
        boolean failedToShow = (resultListener == null || !resultListener.showInterstitialCounted
                ("pack_result_fallback"));
        if(failedToShow)
        {
            awardHintsAndNotify();
            showRewardedResult();
        }
        else
        {
            resultPending = true;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The flag is cleared after granting so a later resume does not grant again.
        if(resultPending)
        {
            awardHintsAndNotify();
            showRewardedResult();
            resultPending = false;
        }
    }

    private void showRewardedResult()
    {
        // Relies on bonusText from setupBonusView, which is only set when hintsAmount is positive.
        // It stops the bonus animation and shows double, e.g. 5 becomes +10. The badge is disabled
        // and marked activated with the claimed icon so it cannot be claimed twice.
        bonusView.clearAnimation();
        bonusText.setText("+" + hintsAmount * 2);
        if(hintBadgeView != null)
        {
            hintBadgeView.setClickable(false);
            hintBadgeView.setActivated(true);
            ((LTextView) hintBadgeView).setCompoundDrawablesWithIntrinsicBounds(DrawableIds.bonusClaimedIcon, 0, 0, 0);
        }
    }

    private void randomizeMessages()
    {
        String[] messages_lperc = new String[]{ResourceHelper.getStringResource(ResourceIds2.packResultLowMessage1), ResourceHelper
                .getStringResource(ResourceIds2.packResultLowMessage2)};
        String[] messages_lmidperc = new String[]{ResourceHelper.getStringResource(ResourceIds2.packResultLowMidMessage1), ResourceHelper
                .getStringResource(ResourceIds2.packResultLowMidMessage2)};
        String[] messages_hmidperc = new String[]{ResourceHelper.
                getStringResource(ResourceIds2.packResultHighMidMessage1), ResourceHelper
                .getStringResource(ResourceIds2.packResultHighMidMessage2)};
        String[] messages_hperc = new String[]{ResourceHelper.getStringResource(ResourceIds2.packResultPerfectMessage)};

        String[] messages_sub_lperc = new String[]{ResourceHelper
                .getStringResource(ResourceIds2.packResultSubMessage1), ResourceHelper
                .getStringResource(ResourceIds2.packResultSubMessage2)};
        String[] messages_sub_lmidperc = new String[]{ResourceHelper
                .getStringResource(ResourceIds2.packResultSubMessage1), ResourceHelper
                .getStringResource(ResourceIds2.packResultSubMessage2)};
        String[] messages_sub_hmidperc = new String[]{ResourceHelper.getStringResource(ResourceIds2.packResultHighMidSubMessage)};
        String[] messages_sub_hperc = new String[]{ResourceHelper.getStringResource(ResourceIds2.packResultPerfectSubMessage)};

        String message = "";
        String messageSub = "";

        // The tiers are below 30, 30 to 69, 70 to 99, and 100 or more. For example, 85 picks one
        // of two high-mid messages and the single high-mid submessage, and a negative value falls
        // into the lowest tier.
        if(percentage < 30)
        {
            // Each random bound matches its array's length, so the index stays in range.
            message = messages_lperc[new Random().nextInt(2)];
            messageSub = messages_sub_lperc[new Random().nextInt(2)];
        }
        else if(percentage >= 30 && percentage < 70)
        {
            message = messages_lmidperc[new Random().nextInt(2)];
            messageSub = messages_sub_lmidperc[new Random().nextInt(2)];
        }
        else if(percentage >= 70 && percentage < 100)
        {
            message = messages_hmidperc[new Random().nextInt(2)];
            messageSub = messages_sub_hmidperc[new Random().nextInt(1)];
        }
        else if(percentage >= 100)
        {
            message = messages_hperc[new Random().nextInt(1)];
            messageSub = messages_sub_hperc[new Random().nextInt(1)];
        }

        messageText.setText(message);
        subMessageText.setText(messageSub);
    }

    protected void showNextPackHint()
    {
        unlockText.setVisibility(View.VISIBLE);
        // The daily puzzle takes priority while it is enabled and the user has solved fewer logos
        // than its unlock amount. For example, with an unlock amount of 50 and 42 solved, the hint
        // names the daily puzzle with 8 left.
        if(User.getInstance().getSpStats().getLogosSolved() < ConfigManager.getInstance().getDailyPuzzleUnlockAmount() && ConfigManager.getInstance().isDailyPuzzleEnabled())
        {
            // Daily puzzle is the next unlock target.
            int logosLeft = ConfigManager.getInstance().getDailyPuzzleUnlockAmount() - User
                    .getInstance().getSpStats().getLogosSolved();

            String hint = getResources().getString(ResourceIds2.nextPackUnlockHint).
                    replace("[logos_left]", logosLeft + "").replace("[next_pack]",
                    getResources().getString(ResourceIds2.dailyPuzzleName));
            unlockText.setText(hint);
        }
        else if(nextPack != null)
        {
            int logosLeft = nextPack.getUnlockRemainingAnswersCount();
            String hint = getResources().getString(ResourceIds2.nextPackUnlockHint).
                    replace("[logos_left]", logosLeft + "").replace("[next_pack]", nextPack.getName());
            unlockText.setText(hint);
        }
        else unlockText.setVisibility(View.GONE);
    }
}

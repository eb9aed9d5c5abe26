/*
 * Shows a pack's retry state. While the pack's retake wait runs, a countdown is shown, and the
 * button lets the player shorten the wait by watching a rewarded video, or at once when no ad
 * manager is available; once the wait is over, the same button opens the pack. The wait is read
 * from MCGameData in seconds and rechecked on every tick, so a moved completion time shows up at
 * once. Shortening plays as two chained animations: showPenalty slides a "-Nm" label in, and
 * startSlideOutAnimation slides it out, moves the completion time earlier and reschedules the
 * reminder.
 */
package app.dialogs;

import analytics.Analytics;
import app.core.NotificationsHelper;
import app.resources.AnimRes;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ViewIds;
import app.ui.PacksFragment;
import app.util.AnimationEndListener;
import app.util.ResourceHelper;
import app.util.ThrottledClickListener;
import app.util.ViewUtils;

import ads.manager.AdManager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.utils.views.LTextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Dialog displayed to offer pack retry, when the available from time has not passed yet.
 */
public class PackRetryDialog extends InfoDialog implements AdManager.RewardedVideoListener {

    public static final String TAG = PackRetryDialog.class.getSimpleName();

    /**
     * Read from the arguments in onCreateView; only onPackSelected and startCountdown check it for
     * null.
     */
    private Pack pack;
    /**
     * Parent fragment that opens the pack in onPackSelected.
     */
    private PacksFragment packListFragment;
    /**
     * Ad manager from the hosting activity; when it is null, retry taps go straight to the
     * penalty.
     */
    private AdManager retryHost;
    /**
     * Non-null only while a countdown runs; startCountdown creates at most one, and stopCountdown
     * cancels and clears it.
     */
    private CountDownTimer retryTimer;

    LTextView hintText;
    LTextView retryButton;
    LTextView timerText;
    
    View progressView;

    /**
     * Set when an ad flow grants a shortening. showPenalty animates only while it is true, so a
     * grant that arrives while paused still plays on resume.
     */
    boolean retryRequested = false;
    /**
     * Set when the penalty slide-in starts, so repeat showPenalty calls, such as from onResume, do
     * not replay it until the slide-out resets both flags.
     */
    boolean animationPlayed = false;

    /**
     * Built in onCreateView as "<type name> - <English pack name>", or just the English name when
     * the type is not found.
     */
    String title;

    LTextView penaltyLabel;
    /**
     * Loaded when the slide-out begins and played on the timer text when the slide-out ends.
     */
    Animation slideInAnimation;

    /**
     * The pack travels in the arguments Bundle so it is restored with the fragment.
     */
    public static PackRetryDialog newInstance(Pack pack) {
        PackRetryDialog retryDialog = new PackRetryDialog();

        Bundle args = new Bundle();
        args.putSerializable("pack", pack);
        retryDialog.setArguments(args);

        return retryDialog;
    }

    /**
     * Opening the pack also cancels any pending reminder for it before the dialog closes.
     */
    private void onPackSelected() {
        if (pack == null) {
            return;
        }

        NotificationsHelper notificationsHelper = getRetryListener();
        if (notificationsHelper != null) {
            notificationsHelper.cancelNotification(pack.getPid());
        }

        dismissAllowingStateLoss();
        packListFragment.selectPackFromSource(pack, "dialog");
    }

    private void updatePenaltyText() {
        // Treats interval × decrement as seconds and converts it to minutes. For example, interval
        // 1800 and decrement 1 give 1000·1800·1/60000 = 30, shown as "-30m".
        double penaltyMins = 1000L * ConfigManager.getInstance().getPackRetryInterval() *
                ConfigManager.getInstance().getPackRetryTimeDecrementBy() /
                60000.0;
        penaltyLabel.setText("-" + Math.round(penaltyMins) + "m");
    }

    private void incrementRetryCounter() {
        // The counter is incremented, then read back, so the analytics count is the value the
        // store actually holds.
        final int retryCounter = Game.packs.getPackRetryTimeCounter(pack.getPid()) + 1;
        Game.packs.setPackRetryTimeCounter(pack.getPid(), retryCounter);
        final int newCounter = Game.packs.getPackRetryTimeCounter(pack.getPid());

        // Tracking needs an attached activity and is skipped without one; the counter update above
        // still happens.
        if (getActivity() != null) {
            HashMap<String, Object> params = new HashMap<>();
            // Percent of logos answered: 12 of 20 gives 60.0. Float division means zero logos
            // yields NaN or Infinity instead of an exception.
            final double score = pack.getAnswersCount() / (float) pack.getLogosCount() * 100;
            params.put("pack", pack.getNameEnglish());
            params.put("count", newCounter);
            params.put("score", score);
            Analytics.trackValueEvent(getActivity(), "pack_retry_dialog_hurry_timer",
                    params, score);
        }
    }

    @Override
    public void onRewardedVideoRequest() {
        retryRequested = true;
        if (retryHost != null) {
            retryHost.showInterstitialCounted("pack_retry_fallback");
        } else {
            showPenalty();
        }
    }

    @Override
    public int getStubLayoutId() {
        return ResourceIds.packRetryStub;
    }

    @Override
    public String getMessage() {
        // Remaining wait in seconds. When it is positive, the message shows the full retry
        // interval (seconds turned into milliseconds for formatting) and the configured hint
        // amount, formatted with the US locale.
        long retakeIn = MCGameData.calcRetakeAvailableIn(pack.getPid());
        if (retakeIn > 0) {
            String time = ViewUtils.formatLongDuration(
                    (int) ConfigManager.getInstance().getPackRetryInterval() * 1000);
            int retryHintsAmount = ConfigManager.getInstance().getPackRetryHintAmount();
            return String.format(Locale.US,
                    ResourceHelper.getStringResource(ResourceIds2.retryMessageWithTimer),
                    time, retryHintsAmount);
        } else {
            // With no wait left, a fixed message is shown, with [pack_object] replaced.
            String message = ResourceHelper.getStringResource(ResourceIds2.retryMessageDefault);
            message = message.replace("[pack_object]", ResourceHelper.getStringResource(ResourceIds2.packObject));
            return message;
        }
    }

    @Override
    public String getTitle() {
        return String.format(Locale.US,
                ResourceHelper.getStringResource(ResourceIds2.retryTitle), pack.getName());
    }

    public void startSlideOutAnimation() {
        // Pre-loading the animation for slide in.
        if (getActivity() != null) {
            // Preloaded so it is ready when the slide-out ends; when the dialog is detached, it
            // stays null and the timer text is not animated.
            slideInAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                    AnimRes.slideIn);
        }

        // Moves the label right by its own width after a 1000 ms delay over 150 ms, and keeps the
        // final position.
        Animation slideOutAnimation = new TranslateAnimation(0, penaltyLabel.getWidth() ,0,0);
        slideOutAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                penaltyLabel.setVisibility(View.GONE);

                // Same interval × decrement amount as the label shows; subtracting it from the
                // completion time makes calcRetakeAvailableIn report a shorter wait on the next
                // tick.
                double packRetryCounter = ConfigManager.getInstance().getPackRetryInterval() *
                        ConfigManager.getInstance().getPackRetryTimeDecrementBy();
                long availableTime = MCGameData.getCompletedAt(pack.getPid())
                        - (long) packRetryCounter;
                MCGameData.setCompletedAt(pack.getPid(), availableTime);

                // Reschedule available notification.
                NotificationsHelper notificationsHelper = getRetryListener();
                if (notificationsHelper != null) {
                    // The reminder is rescheduled only while a wait remains; if the shortening
                    // ended the wait, the countdown's next tick finishes instead.
                    long retakeAvailableIn = MCGameData.calcRetakeAvailableIn(pack.getPid());
                    if (retakeAvailableIn > 0) {
                        // The reminder fires the remaining count, in seconds, from now.
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.SECOND, (int) retakeAvailableIn);
                        notificationsHelper
                                .schedulePackReplay(pack.getPid(), pack.getName(),
                                        calendar.getTimeInMillis());
                    }
                }

                // Slide in the timer text after the animation is complete.
                if (slideInAnimation != null) {
                    timerText.startAnimation(slideInAnimation);
                }

                // Clearing both flags lets a later rewarded completion play a new penalty.
                retryRequested = false;
                animationPlayed = false;
            }
        });
        slideOutAnimation.setDuration(150);
        slideOutAnimation.setFillAfter(true);
        slideOutAnimation.setStartOffset(1000);
        penaltyLabel.startAnimation(slideOutAnimation);
    }

    /**
     * Returns a helper only when the activity implements HelperProvider; otherwise it returns
     * null, and callers skip notification work.
     */
    public NotificationsHelper getRetryListener() {
        if (getActivity() instanceof NotificationsHelper.HelperProvider) {
            return ((NotificationsHelper.HelperProvider) getActivity()).getNotificationsHelper();
        }
        return null;
    }

    public void showPenalty() {
        // Hidden on every call, so the label appears only through the slide-in below.
        penaltyLabel.setVisibility(View.GONE);
        // Plays only when a shortening was granted and not yet shown; onResume calls this each
        // time.
        if (!retryRequested || animationPlayed) {
            return;
        }
        updatePenaltyText();

        float animWidth = penaltyLabel.getWidth();
        // Slides the label in from one width to the right, after an 800 ms delay and over 300 ms,
        // accelerating, and keeps the end position.
        TranslateAnimation penaltyAnimation = new TranslateAnimation(animWidth, 0, 0, 0);
        penaltyAnimation.setInterpolator(new AccelerateInterpolator());
        penaltyAnimation.setDuration(300);
        penaltyAnimation.setStartOffset(800);
        penaltyAnimation.setFillAfter(true);

        penaltyAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains to the slide-out, which applies the time change.
                startSlideOutAnimation();
            }

            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                // The label is shown only when the delayed start fires, and marking it played here
                // blocks repeats.
                penaltyLabel.setVisibility(View.VISIBLE);
                animationPlayed = true;
            }
        });

        penaltyLabel.startAnimation(penaltyAnimation);
    }

    /**
     * Without a pack there is nothing to count; an existing timer is left running.
     */
    public void startCountdown() {
        if (pack == null) {
            return;
        }

        if (retryTimer == null) {
            long secToRetry = MCGameData.calcRetakeAvailableIn(pack.getPid());
            // The total span is the remaining seconds at start, with one tick per second.
            retryTimer = new CountDownTimer(secToRetry * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Each tick rereads the wait instead of using millisUntilFinished, because the
                    // penalty can move the completion time mid-run; once the wait reaches zero,
                    // the finish runs early.
                    if (MCGameData.calcRetakeAvailableIn(pack.getPid()) > 0) {
                        timerText.setText(ViewUtils.formatShortDuration(
                                MCGameData.calcRetakeAvailableIn(pack.getPid()) * 1000));
                    } else {
                        onFinish();
                    }
                }

                public void onFinish() {
                    // Switches the message to its no-wait text, hides the progress view, removes
                    // the button icons, labels the button "RETRY <PACK NAME>" in upper case, and
                    // clears the timer.
                    updateMessage();
                    progressView.setVisibility(View.GONE);
                    retryButton.setCompoundDrawables(null, null, null, null);
                    retryButton.setText(String.format("RETRY %s", pack.getName().toUpperCase()));
                    stopCountdown();
                }
            }.start();
        }
    }

    public void stopCountdown() {
        if (retryTimer != null) {
            retryTimer.cancel();
            // Clearing the field lets startCountdown build a fresh timer on the next resume.
            retryTimer = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read first, because getTitle, getMessage and the view setup below all dereference it.
        pack = (Pack) getArguments().getSerializable("pack");

        View view;
        view = super.onCreateView(inflater, container, savedInstanceState);

        packListFragment = (PacksFragment)getParentFragment();

        hintText = (LTextView) view.findViewById(ViewIds.retryHintText);
        retryButton = (LTextView) view.findViewById(ViewIds.retryButton);
        progressView = view.findViewById(ViewIds.retryProgress);
        timerText = (LTextView) view.findViewById(ViewIds.retryTimerText);
        penaltyLabel = (LTextView) view.findViewById(ViewIds.retryPenaltyLabel);

        // Fills the remaining time before the countdown starts in onResume.
        timerText.setText(
                ViewUtils.formatShortDuration(MCGameData.calcRetakeAvailableIn(pack.getPid()) * 1000));
        // The label starts hidden; only the penalty slide-in shows it.
        penaltyLabel.setVisibility(View.GONE);

        PackType type = Game.packTypesViewModel.getEnglishType(pack.getTid());
        title = type != null ? type.getName() + " - " : "";
        title += pack.getNameEnglish();

        // The cast assumes the activity implements AdManagerProvider; with no activity, retryHost
        // stays null.
        AdManager.AdManagerProvider provider = (AdManager.AdManagerProvider) getActivity();
        if (provider != null) {
        	retryHost = provider.getAdManager();
        }
        if (retryHost != null) {
        	// Registers this dialog to receive the ad manager's rewarded callbacks.
        	retryHost.setRewardedListener(this);
        }

        // Clicks arrive through ThrottledClickListener's onLimitedClick, and the work runs only
        // through runIfActivityAlive.
        retryButton.setOnClickListener(new ThrottledClickListener() {
            private void handleClick() {
                // While a wait remains, each tap counts a retry and starts the ad flow with this
                // dialog as listener; with no wait, the tap opens the pack.
                long seconds = MCGameData.calcRetakeAvailableIn(pack.getPid());
                if (seconds > 0) {
                    incrementRetryCounter();
                    if (retryHost != null) {
                        retryHost.showRewardedVideo(0, "pack_retry", PackRetryDialog.this);
                    }
                    else {
                        PackRetryDialog.this.onRewardedVideoRequest();
                    }
                } else {
                    onPackSelected();
                }
            }

            @Override
            public void onLimitedClick(View view) {
                ViewUtils.runIfActivityAlive(getActivity(), () -> {
                    handleClick();
                });
            }
        });

        return view;
    }
    
    @Override
	public boolean hasAction() {
		return false;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flags are cleared on destroy and dismiss so a pending penalty is not replayed later.
        retryRequested = false;
        animationPlayed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the timer here and in onPause keeps ticks from touching a torn-down view;
        // onResume restarts it.
        stopCountdown();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        retryRequested = false;
        animationPlayed = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        startCountdown();
        // Replays a penalty granted while paused, subject to the flag check in showPenalty.
        showPenalty();
    }

    @Override
    public void onRewardedVideoCompleted() {
        // A completed rewarded video grants the shortening and plays it at once.
        retryRequested = true;
        showPenalty();
    }
    
}

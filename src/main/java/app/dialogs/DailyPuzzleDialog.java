/*
 * A full-screen dialog that shows the daily puzzle logo in a child fragment, keeps a hint counter
 * current from bus events, and runs a repeating countdown toward the next daily unlock.
 * onCreateView finds the views, subscribes to RxBus, starts the countdown, takes an ad manager
 * from the host activity if it offers one, and places the puzzle fragment. onResume and onPause
 * start and stop the countdown, and onDestroyView stops it and unsubscribes. Closing dismisses the
 * dialog, updates the daily puzzle state and, when the config flag allows and an ad manager was
 * found, shows a counted interstitial.
 */
package app.dialogs;

import app.resources.R;

import app.core.TutorialHelper;

import app.util.AppEvent;
import app.util.ResourceHelper;
import app.util.RxBus;

import app.ui.TutorialFragment;

import ads.manager.AdManager;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.user.User;

public class DailyPuzzleDialog extends DialogFragment {
    public static final String TAG = DailyPuzzleDialog.class.getSimpleName();
    private Button closeButton;
    private TextView descriptionView;
    private TextView hintsView;
    private TextView countdownView;

    TutorialFragment pageFragment;
    CountDownTimer countdownTimer;
    AdManager interstitialAds;

    /**
     * Only the three hint or user events refresh the counter; every other event on the bus is
     * ignored.
     */
    private void onStateEvent(AppEvent event) {
        if (event == AppEvent.HINTS_DEDUCTED || event == AppEvent.HINTS_EARNED || event == AppEvent.USER_UPDATED) {
            refreshHints();
        }
    }

    private void onCloseClicked(View view) {
        dismissDialog();
    }

    public static DailyPuzzleDialog newInstance() {
        return new DailyPuzzleDialog();
    }

    /**
     * Relies on hintsView having been set in onCreateView; appending "" turns the numeric count
     * into text.
     */
    private void refreshHints() {
        hintsView.setText(User.getInstance().getHints() + "");
    }

    protected Logo getDailyLogo() {
        return Game.daily_puzzle.getLogo();
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    /**
     * The isAdded guard stops the child fragment manager from being used while detached, which the
     * countdown could otherwise reach after the dialog leaves its host.
     */
    public void showPuzzleFragment() {
        if (!isAdded()) {
            return;
        }
        pageFragment = TutorialFragment.newInstance(getDailyLogo());
        // executePendingTransactions applies the replacement at once rather than on a later pass.
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit).replace(R.id.logo_container, pageFragment, "LogoDailyViewHolder").commit();
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * show throws IllegalStateException when the host's state has already been saved; the error is
     * recorded to Crashlytics and false returned so the caller can tell the dialog did not appear.
     */
    public boolean showSafely(FragmentManager manager, String tag) {
        try {
            show(manager, tag);
            return true;
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Called from both onCreateView and onResume, so the null check keeps a single timer running
     * instead of stacking two.
     */
    public void startCountdown() {
        if (countdownTimer == null) {
            // Fires every 250 ms and re-arms itself to keep the countdown label current
            countdownTimer = new CountDownTimer(250L, 250L) {
                @Override
                public void onFinish() {
                    long time = Game.daily_puzzle.getTimeUntilNextDaily();
                    countdownView.setText(Game.daily_puzzle.getTimeTillDailyUnlockText(time));
                    if (time <= 0) {
                        // On each finish with zero or less time left, the puzzle fragment is
                        // replaced again with the current daily logo.
                        showPuzzleFragment();
                    }
                    // Restarting from onFinish keeps the loop going until stopCountdown cancels
                    // it.
                    start();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            }.start();
        }
    }

    public void stopCountdown() {
        CountDownTimer countDownTimer = countdownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Clearing the field lets the next startCountdown build a fresh timer.
            countdownTimer = null;
        }
    }

    protected void dismissDialog() {
        if (getDialog() != null && isAdded()) {
            dismissAllowingStateLoss();
            Game.daily_puzzle.update();
        }
        // This ad check runs even when the dismiss branch above was skipped; interstitialAds is
        // null when the activity is not an ad provider.
        if (ConfigManager.getInstance().isInterstitialAdDailyCloseEnabled() && interstitialAds != null) {
            interstitialAds.showInterstitialCounted("daily_challenge");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_full_screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_daily_pager, container, false);
        closeButton = (Button) view.findViewById(R.id.close_button);
        hintsView = (TextView) view.findViewById(R.id.hints_text);
        descriptionView = (TextView) view.findViewById(R.id.description_text);
        countdownView = (TextView) view.findViewById(R.id.countdown_text);
        // Captured by the lambdas below so they call back into this instance.
        DailyPuzzleDialog dialog = this;
        RxBus.subscribe(this, AppEvent.class, event -> dialog.onStateEvent(event));
        refreshHints();
        closeButton.setOnClickListener(view2 -> dialog.onCloseClicked(view2));
        // The "[object]" placeholder in the description is filled with the letters string.
        descriptionView.setText(ResourceHelper.getStringResource(R.string.daily_description).replace("[object]", ResourceHelper.getStringResource(R.string.letters)));
        startCountdown();
        if (getActivity() instanceof AdManager.AdManagerProvider) {
            interstitialAds = ((AdManager.AdManagerProvider) getActivity()).getAdManager();
            // Requests a rewarded video as soon as the ad manager is obtained.
            interstitialAds.requestRewardedVideo(false, TAG);
        }
        pageFragment = TutorialFragment.newInstance(getDailyLogo());
        getChildFragmentManager().beginTransaction().replace(R.id.logo_container, pageFragment, "LogoPagerFragment").commit();
        getChildFragmentManager().executePendingTransactions();
        // Daily number 0 turns off the "daily_tutorial" flag.
        if (Game.daily_puzzle.getDailyNumber() == 0) {
            TutorialHelper.setTutorialDisabled(getActivity(), "daily_tutorial");
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the timer here keeps it from writing to countdownView after the view is torn
        // down.
        stopCountdown();
        RxBus.unsubscribe(this);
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
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // -1 is MATCH_PARENT, so the window fills the screen in both directions.
            dialog.getWindow().setLayout(-1, -1);
            dialog.getWindow().setWindowAnimations(R.style.dialog_slide_animation);
        }
    }
}

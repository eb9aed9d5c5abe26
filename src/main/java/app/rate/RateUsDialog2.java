/*
 * Shows a five-star rating dialog in which tapping a star reveals a Rate button, and pressing it
 * swaps the star row for a message chosen by star count. From there the dialog goes to either a
 * confirm step or a feedback/thanks step, and reports the outcome through listeners taken from the
 * host activity's RateUsHelper. newInstance packs the config and source into the arguments, and
 * onCreateView reads them back, binds the views, hides the buttons and wires the click handlers.
 * Each path ends in dismissAllowingStateLoss, either at once, after a button click or after a
 * delay posted on the handler that onDestroyView clears.
 */
package app.rate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;

import app.resources.ColorIds;
import resources.LayoutIds;
import resources.RawIds;

import app.util.PackageHelper;
import analytics.AbTestCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class RateUsDialog2 extends DialogFragment {
    /**
     * Timings in milliseconds for fadeIn and fadeOut; being static, they apply to every instance.
     */
    public static int animDuration = 500;
    public static int showDelay = 200;
    public static int hideDelay = 100;


    TextView titleView;
    TextView messageView;
    TextView starLabelView;
    TextView subMessageView;
    TextView actionButton;
    TextView rateButton;
    TextView laterButton;
    LinearLayout ratingLayout;
    LinearLayout feedbackLayout;
    LottieAnimationView starAnimation;

    /**
     * Zero means getLayoutResId falls back to the default rate-us layout.
     */
    private int layoutOverride = 0;
    private RateUsConfig config = null;
    /**
     * Analytics label derived from config.mode in onCreateView and sent with the rate event.
     */
    private String mode = "";
    private String source = "";
    /**
     * Copied from the host's RateUsHelper in onCreateView; codes passed are 0 for Later, 24 for
     * the confirm path and 25 for the feedback/thanks path.
     */
    private RateUsDialog.ButtonCallback cancelListener;
    private RateUsDialog.ButtonCallback confirmListener;


    /**
     * Zero until a star is tapped, then 1 to 5; it indexes starLabels and picks the message.
     */
    int starCount = 0;

    /** Labels for one to five stars. */
    private String[] starLabels = {
        "Awful", "Bad", "Fair", "Good", "Great"
    };

    /**
     * Index 0 serves 1-2 stars, index 1 serves 3 stars and index 2 serves 4-5 stars.
     */
    private String[] messages = {
        "We're sorry to hear that!\nPlease leave your feedback so we can make your experience better.",
        "Okay, we could do better! How can we make the app more enjoyable?",
        "Awesome, you like our game!\nPlease support us by rating us on Google Play."
    };

    private String appName;
    private Handler handler;

    /**
     * Rewinds each star to frame zero and reloads the base star animation, clearing any earlier
     * selection.
     */
    private void resetStars(ArrayList<LottieAnimationView> stars) {
        LottieAnimationView star;

        for (int i = stars.size() - 1; i >= 0; i--) {
            star = stars.get(i);
            star.setProgress(0f);
            star.setAnimation(RawIds.star);
        }
    }

    /**
     * Plays every star up to and including the tapped one and leaves the rest reset; tapping the
     * third star plays indices 0 to 2, sets starCount to 3 and leaves stars four and five at
     * progress 0.
     */
    private void selectStar(View view, ArrayList<LottieAnimationView> stars) {
        boolean onStar = false;
        LottieAnimationView star;

        starCount = 0;
        resetStars(stars);

        for (int i = 0; i < stars.size(); i++) {
            star = stars.get(i);

            if (!onStar) {
                star.playAnimation();
                if (view == star) {
                    onStar = true;
                    starCount = (i + 1);
                }
            }
        }

        // Resolves a raw resource by name at runtime, so three stars loads "rate3"; renaming those
        // files breaks the lookup.
        String resName = "rate" + starCount;
        int id = getResources().getIdentifier(resName, "raw", getContext().getPackageName());

        starAnimation.setAnimation(id);
        starAnimation.playAnimation();
        // A repeat count of -1 loops the large animation indefinitely.
        starAnimation.setRepeatCount(-1);


        // For example, three stars shows "Fair".
        starLabelView.setText(starLabels[starCount - 1]);

    }

    /**
     * The Rate button starts hidden and only appears here, so it cannot be pressed before a star
     * is chosen.
     */
    private void onStarClicked(ArrayList stars, View view) {
        rateButton.setVisibility(View.VISIBLE);
        starLabelView.setVisibility(View.VISIBLE);
        selectStar(view, stars);
    }

    /**
     * Hides the rating controls, reveals Later, logs the star count, and sets the title to the
     * chosen star label.
     */
    private void onRateButtonClicked(View view) {
        rateButton.setVisibility(View.GONE);
        starLabelView.setVisibility(View.GONE);
        laterButton.setVisibility(View.VISIBLE);

        logRateEvent();
        fadeOut(ratingLayout);
        ratingLayout.setVisibility(View.GONE);

        titleView.setText(starLabels[starCount - 1]);

        // Maps the star count to a message; for example, 3 stars gives index 1.
        int messageIndex = 0;

        // 1-2
        if (starCount == 1 || starCount == 2) {
            messageIndex = 0;
        }
        // 3
        else if (starCount == 3) {
            messageIndex = 1;
        }
        // 4-5
        else if (starCount == 4 || starCount == 5) {
            messageIndex = 2;
        }

        messageView.setText(messages[messageIndex]);
        // Both message views get the same text so showThanksStep can cross-fade from one to the
        // other.
        subMessageView.setText(messages[messageIndex]);

        // For example, with minRating 4, four stars reach the final step while three go to the
        // thanks step.
        if (starCount >= config.minRating) {
            showFinalStep();
        }
        else {
            showThanksStep();
        }
    }

    /**
     * Reports code 0 to the close listener, then dismisses without throwing if state was already
     * saved.
     */
    private void onLaterClicked(View view) {
        if (cancelListener != null) {
            cancelListener.onSelected(0);
        }

        this.dismissAllowingStateLoss();
    }

    /**
     * Opens a mail composer addressed to config.supportEmail with the app name in the subject. If
     * no activity can handle the intent, startActivity throws, and an alert is shown instead; the
     * dialog is dismissed either way.
     */
    private void onFeedbackClicked(View view) {
        logEvent("rate_us_dialog_feedback");

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("message/rfc822");
        intent.setData(Uri.parse("mailto:" + config.supportEmail));
        intent.putExtra(
            Intent.EXTRA_SUBJECT,
            "Contact: " + PackageHelper.getAppName(this.getActivity())
        );

        try {
            this.getActivity().startActivity(intent);
        } catch (Exception ex) {
            (new AlertDialog.Builder(this.getActivity()))
                .setTitle("Mail Error")
                .setMessage("Cannot send email, please contact us through Google Play!")
                .setPositiveButton("Close", null)
                .show();
        }


        this.dismissAllowingStateLoss();
    }

    /**
     * Reached only through the button set up in showFinalStep; reports code 24 and closes.
     */
    private void onConfirmClicked(View view) {
        logEvent("rate_us_dialog_confirm");
        if (confirmListener != null) {
            confirmListener.onSelected(24);
        }
        this.dismissAllowingStateLoss();
    }

    /**
     * Logs only when the activity implements HelperProvider and both the helper and its analytics
     * are non-null; the stars count is sent as a string along with mode and source.
     */
    private void logRateEvent() {
        if (this.getActivity() instanceof RateUsHelper.HelperProvider) {
            RateUsHelper helper = ((RateUsHelper.HelperProvider) this.getActivity()).getRateUsHelper();
            if (helper != null) {
                AbTestCallback analytics = helper.getAnalytics();
                if (analytics != null) {
                    analytics.logEventWithParams("rate_us_dialog_rate", new HashMap<String, Object>() {{
                        put("stars", "" + starCount);
                        put("mode", mode);
                        put("source", source);
                    }});
                }
            }
        }
    }

    /**
     * Same lookup chain as logRateEvent, but logs an event with no parameters.
     */
    private void logEvent(String eventName) {
        if (this.getActivity() instanceof RateUsHelper.HelperProvider) {
            RateUsHelper helper = ((RateUsHelper.HelperProvider) this.getActivity()).getRateUsHelper();
            if (helper != null) {
                AbTestCallback analytics = helper.getAnalytics();
                if (analytics != null) {
                    analytics.logSimpleEvent(eventName);
                }
            }
        }
    }

    /**
     * The config is stored under "data" and the source under "source"; onCreateView reads both
     * keys back.
     */
    public static RateUsDialog2 newInstance(RateUsConfig config, String source) {
        Bundle args = new Bundle();
        args.putSerializable("data", config);
        args.putSerializable("source", source);

        RateUsDialog2 fragment = new RateUsDialog2();
        fragment.setArguments(args);

        return fragment;
    }

    void fadeIn(View v) {
        v.animate()
            .alpha(1f)
            .setDuration(RateUsDialog2.animDuration)
            .setStartDelay(RateUsDialog2.showDelay)
            .start();
    }

    void fadeOut(View v) {
        v.animate()
            .alpha(0f)
            .setDuration(RateUsDialog2.animDuration)
            .setStartDelay(RateUsDialog2.hideDelay)
            .start();
    }

    /**
     * Returns the override when set, otherwise the default rate-us layout.
     */
    public int getLayoutResId() {
        if (this.layoutOverride == 0) {
            return LayoutIds.rate_us_dialog;
        }

        return this.layoutOverride;
    }

    /**
     * With feedback enabled, reports 25 at once and turns the action button into a feedback button
     * that opens the mail composer. Otherwise it reports 25 and dismisses after 3200 ms.
     */
    void showThanksStep() {
        if (config.feedbackEnabled) {
            fadeOut(messageView);
            fadeIn(subMessageView);

            actionButton.setBackgroundColor(0);
            actionButton.setTextColor(this.getResources().getColor(ColorIds.feedback_button_text));
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(config.feedbackButton);

            if (confirmListener != null) {
                confirmListener.onSelected(25);
            }

            actionButton.setOnClickListener(view -> this.onFeedbackClicked(view));    
        }
        else {
            fadeOut(messageView);
            fadeIn(subMessageView);

            // Posted on the dialog's handler so that onDestroyView can cancel it
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (confirmListener != null) {
                        confirmListener.onSelected(25);
                    }
                    RateUsDialog2.this.dismissAllowingStateLoss();
                }
            }, 3200);
        }
    }

    /**
     * With the confirm step enabled, code 24 waits for the action button; otherwise it is reported
     * immediately and the dialog closes.
     */
    void showFinalStep() {
        if (config.confirmStepEnabled) {
            actionButton.setText(config.confirmButton);
            actionButton.setVisibility(View.VISIBLE);

            actionButton.setOnClickListener(view -> this.onConfirmClicked(view));
        }
        else {
            if (confirmListener != null) {
                confirmListener.onSelected(24);
            }
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style must be set before super.onCreateDialog so that the created dialog picks up
        // the frameless theme.
        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = resources.StyleIds.rate_us_dialog_theme;
        this.setStyle(style, theme);
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            // A transparent window background lets the inflated layout draw its own shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.setCanceledOnTouchOutside(false);
        // Blocks both the back button and outside touches, so the dialog closes only through its
        // own buttons or the delayed dismiss.
        this.setCancelable(false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Created before any step can post to it; showThanksStep relies on it for the delayed
        // dismiss.
        handler = new Handler();

        if (this.getArguments() != null) {
            config = (RateUsConfig) this.getArguments().getSerializable("data");
            source = this.getArguments().getString("source");
        }

        View view = inflater.inflate(getLayoutResId(), container, true);

        ratingLayout = view.findViewById(app.resources.ViewIds.rating_layout);
        starAnimation = view.findViewById(app.resources.ViewIds.star_animation);
        titleView = view.findViewById(app.resources.ViewIds.title);
        starLabelView = view.findViewById(app.resources.ViewIds.star_label);
        messageView = view.findViewById(app.resources.ViewIds.message);
        subMessageView = view.findViewById(app.resources.ViewIds.sub_message);
        actionButton = view.findViewById(app.resources.ViewIds.action_button);
        rateButton = view.findViewById(app.resources.ViewIds.rate_button);
        laterButton = view.findViewById(app.resources.ViewIds.later_button);
        feedbackLayout = view.findViewById(app.resources.ViewIds.feedback_layout);

        // Every button and the star label start hidden; onStarClicked and onRateButtonClicked
        // reveal them step by step.
        actionButton.setVisibility(View.GONE);
        rateButton.setVisibility(View.GONE);
        laterButton.setVisibility(View.GONE);
        starLabelView.setVisibility(View.GONE);

        if (this.getActivity() != null) {
            // The listeners come from the activity's helper, so callbacks reach whatever the host
            // registered there.
            confirmListener = ((RateUsHelper.HelperProvider) this.getActivity())
                .getRateUsHelper().rateListener;

            cancelListener = ((RateUsHelper.HelperProvider) this.getActivity())
                    .getRateUsHelper().closeListener;
        }

        appName = this.getContext() != null ? PackageHelper.getAppName(this.getContext()) : "";
        // Substitutes the app name for the "[app_name]" placeholder in the title string.
        titleView.setText(this.getResources()
            .getString(resources.StringIds.rate_us_title)
            .replace("[app_name]", appName));
        messageView.setText(config.message);

        ArrayList<LottieAnimationView> stars = new ArrayList<>();
        stars.add((LottieAnimationView) view.findViewById(app.resources.ViewIds.star_1));
        stars.add((LottieAnimationView) view.findViewById(app.resources.ViewIds.star_2));
        stars.add((LottieAnimationView) view.findViewById(app.resources.ViewIds.star_3));
        stars.add((LottieAnimationView) view.findViewById(app.resources.ViewIds.star_4));
        stars.add((LottieAnimationView) view.findViewById(app.resources.ViewIds.star_5));

        // config.mode 1 and 2 become "step_1" and "step_2"; any other value becomes "stars".
        if (config != null) {
            if (config.mode == 1) {
                mode = "step_1";
            }
            else if (config.mode == 2) {
                mode = "step_2";
            }
            else {
                mode = "stars";
            }
        }

        View.OnClickListener clickListener = view1 -> this.onStarClicked(stars, view1);
        rateButton.setOnClickListener(view1 -> this.onRateButtonClicked(view1));

        LottieAnimationView star;

        // Stars get click handlers only when config.mode is 3; in other modes no star responds, so
        // the Rate button never appears.
        for (int i = stars.size() - 1; i >= 0; i--) {
            star = (LottieAnimationView) stars.get(i);
            if (config.mode == 3) {
                star.setOnClickListener(clickListener);
            }
        }

        laterButton.setOnClickListener(view1 -> this.onLaterClicked(view1));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing all pending callbacks stops the delayed dismiss from firing after the view is
        // gone.
        super.onDestroyView();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}

/*
 * Holds every setting of the rate prompt: the enable flag, display mode, timing and session
 * thresholds, incentive settings and dialog texts, each with a default in its field initializer.
 * loadFrom overlays values from a ConfigSource one key at a time, passing each field's current
 * value as the fallback, so a key the source lacks keeps the field's prior value. RateUsHelper
 * builds a fresh instance and loads it, reads the thresholds itself, and hands the object to the
 * dialogs, which read the texts and flags.
 */
package app.rate;

import java.io.Serializable;

import app.platform.ConfigSource;

public class RateUsConfig implements Serializable {
    protected boolean rateEnabled = true;
    /* MODE
     *  1: ( DEFAULT ) 1 Step Dialog
     *  2: 2 Step Dialog
     *  3: IncentiveDialog
     */
    protected int mode = 1;
    // Timing Values
    protected int minWaitSeconds = 60 * 60; // 1 HR
    /**
     * RateUsHelper blocks a prompt while progress is below this value, unless the caller passes -1
     * or the progress equals showOnProgress on the first showing. All time fields here are whole
     * seconds, compared against epoch-second timestamps.
     */
    protected int minProgress = 0;
    /**
     * A value of 0 or less disables the limit. The check is timesShown > showLimit, so with 3 the
     * gate still passes at timesShown 3 and blocks only from 4 onward.
     */
    protected int showLimit = 3; // 3 Times
    /**
     * Gap required after a prompt has been shown at least once. Before the first showing,
     * minWaitSeconds is used instead, counted from the last-shown stamp that is seeded when
     * preferences first load.
     */
    protected int showIntervalSeconds = 16 * 60 * 60; // 16 HRS
    /**
     * Progress value that lets the very first prompt skip both the minimum-progress check and the
     * wait check.
     */
    protected int showOnProgress = 30;
    // Session Values
    protected int sessionMaxInterval = 5;
    /**
     * Number of sessions stored in preferences before a prompt may appear. A session resumed after
     * a pause of five minutes or less is not counted again.
     */
    protected int sessionMinCount = 5;
    /**
     * Seconds spent in the current session, including time before short pauses, that must pass
     * before prompting.
     */
    protected int sessionMinWait = 180; // 3 Min
    // Delay
    protected double delayShowSeconds = 2;
    // Incentive Values
    protected boolean incentiveEnabled = false;
    /**
     * Passed to IncentiveListener.onIncentive after a rating action, but only when
     * incentiveEnabled is true and a listener is set.
     */
    protected int incentiveAmount = 1;
    /**
     * In milliseconds, unlike the other timing fields. This is the delay before the incentive
     * callback is posted.
     */
    protected int incentiveDelayMillis = 3000;
    public int minRating = 4;
    // 1 Step Dialog
    protected String title = "Rate Our App";
    /**
     * RateUsDialog replaces "[app_name]" in titles and messages with the app label, or "Our App"
     * if none is found. An empty text makes it skip that title or message.
     */
    protected String message = "If you love our app, please take a moment to rate it. Thanks for your support!";
    // 2 Step Dialog
    protected String twoStepTitle = "Enjoying [app_name]?";
    protected String twoStepMessage = "";
    // 2 Step Rate Dialog
    protected String rateTitle = "";
    /**
     * rateTitle is empty by default, so the rate sub-dialog of the two-step flow shows only this
     * message unless a title is configured.
     */
    protected String rateMessage = "How about a rating on the app store, then?";
    // 2 Step Feedback Dialog
    protected boolean feedbackEnabled = true;
    /**
     * RateUsDialog ANDs feedbackEnabled in place with the presence of a feedback listener. This
     * object can therefore hold false after a show even when the source said true.
     */
    protected String feedbackTitle = "";
    protected String feedbackMessage = "Would you mind giving us some feedback?";
    /**
     * Used as the positive button label in both the one-step dialog and the two-step rate
     * sub-dialog.
     */
    protected String rateButtonLabel = "Rate";
    protected boolean confirmStepEnabled = true;
    protected String confirmStepMessage = "Thanks! Please support us by rating us\non Google Play!";
    protected String starsMessage = "Please rate your experience";
    protected String confirmButton = "Rate us";
    // Feedback
    protected boolean feedbackStepEnabled = true;
    protected String feedbackStepMessage = "Please leave your feedback to help us\nimprove our app.";
    protected String feedbackButton = "Send Feedback";
    protected String supportEmail = "support@app.example";

    /**
     * Every field except incentiveDelayMillis has a key here. Calling this on an instance already
     * loaded layers the new source over the earlier values rather than over the defaults.
     */
    public void loadFrom(ConfigSource source) {
        rateEnabled = source.getBoolean("rate_us_enabled", rateEnabled);
        mode = source.getInt("rate_us_mode", mode);
        minWaitSeconds = source.getInt("rate_us_min_wait", minWaitSeconds);
        minProgress = source.getInt("rate_us_min_progress", minProgress);
        showLimit = source.getInt("rate_us_show_limit", showLimit);
        showIntervalSeconds = source.getInt("rate_us_show_interval", showIntervalSeconds);
        showOnProgress = source.getInt("rate_us_show_on_progress", showOnProgress);
        // Read as a double so fractional delays work. For example, 1.5 becomes 1500 ms when
        // RateUsHelper converts it.
        delayShowSeconds = source.getDouble("rate_us_delay_show", delayShowSeconds);
        sessionMaxInterval = source.getInt("rate_us_session_max_time_interval", sessionMaxInterval);
        sessionMinCount = source.getInt("rate_us_session_min_count", sessionMinCount);
        sessionMinWait = source.getInt("rate_us_session_min_wait", sessionMinWait);
        incentiveEnabled = source.getBoolean("rate_us_incentive_enabled", incentiveEnabled);
        incentiveAmount = source.getInt("rate_us_incentive_amount", incentiveAmount);
        minRating = source.getInt("rate_us_min_rating", minRating);
        title = source.getString("rate_us_title", title);
        message = source.getString("rate_us_message", message);
        twoStepTitle = source.getString("rate_us_2_step_title", twoStepTitle);
        twoStepMessage = source.getString("rate_us_2_step_message", twoStepMessage);
        rateTitle = source.getString("rate_us_rate_title", rateTitle);
        rateMessage = source.getString("rate_us_rate_message", rateMessage);
        feedbackEnabled = source.getBoolean("rate_us_feedback_enabled", feedbackEnabled);
        feedbackTitle = source.getString("rate_us_feedback_title", feedbackTitle);
        feedbackMessage = source.getString("rate_us_feedback_message", feedbackMessage);
        rateButtonLabel = source.getString("rate_us_rate_btn_label", rateButtonLabel);
        confirmStepEnabled = source.getBoolean("rate_us_confirm_step_enabled", confirmStepEnabled);
        confirmStepMessage = source.getString("rate_us_confirm_step_message", confirmStepMessage);
        starsMessage = source.getString("rate_us_stars_message", starsMessage);
        confirmButton = source.getString("rate_us_confirm_button", confirmButton);
        feedbackStepEnabled = source.getBoolean("rate_us_feedback_step_enabled", feedbackStepEnabled);
        feedbackStepMessage = source.getString("rate_us_feedback_step_message", feedbackStepMessage);
        feedbackButton = source.getString("rate_us_feedback_button", feedbackButton);
        supportEmail = source.getString("support_email", supportEmail);
    }
}

/*
 * An AlertDialog that builds its content in show() from a RateUsConfig according to the mode. Mode
 * 1 is a single screen with rate, optional feedback and close buttons; mode 2 asks a yes/no
 * question and then opens a second Builder dialog for rating or feedback. Config and the rate and
 * close callbacks must be set through the chained setters before show(). Each callback receives
 * dialogState, a code for the screen the button was on (1 one-step, 21 rate sub-dialog, 22
 * feedback sub-dialog), which the owner uses to decide how to record the choice.
 */
package app.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.util.PackageHelper;

public class RateUsDialog extends AlertDialog {
    protected Context context;
    /**
     * Starts at 0 and is set in show() before any button can be pressed. The listeners read it at
     * click time, so they report the screen the user was actually on.
     */
    protected int dialogState;
    protected String appName;
    protected RateUsConfig config;
    protected ButtonCallback rateListener;
    protected ButtonCallback feedbackListener;
    protected ButtonCallback closeListener;

    public RateUsDialog(Context context) {
        this(context, 0);
    }

    public RateUsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // App Name
        appName = PackageHelper.getAppName(context);
        if (appName == null) {
            appName = "Our App";
        }
    }

    public RateUsDialog setCloseListener(ButtonCallback closeListener) {
        this.closeListener = closeListener;
        return this;
    }

    public RateUsDialog setConfig(RateUsConfig config) {
        this.config = config;
        return this;
    }

    public RateUsDialog setFeedbackListener(ButtonCallback feedbackListener) {
        this.feedbackListener = feedbackListener;
        return this;
    }

    public RateUsDialog setRateListener(ButtonCallback rateListener) {
        this.rateListener = rateListener;
        return this;
    }

    @Override
    public void show() {
        // These listeners call their callbacks without null checks, so rateListener and
        // closeListener must be set before a button is pressed.
        OnClickListener rateClickListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rateListener.onSelected(dialogState);
            }
        };
        OnClickListener closeClickListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeListener.onSelected(dialogState);
            }
        };
        OnClickListener feedbackClickListener;
        // The compound assignment writes back into the shared config. Without a feedback listener,
        // config.feedbackEnabled becomes false and stays false for any later dialog using the same
        // object, which also suppresses the mode-2 feedback sub-dialog.
        if ((config.feedbackEnabled &= feedbackListener != null)) {
            feedbackClickListener = new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    feedbackListener.onSelected(dialogState);
                }
            };
        } else {
            feedbackClickListener = null;
        }
        // Config Mode:
        if (config.mode == 1) {
            // Dialog State: 1 Step Dialog
            dialogState = 1;
            // 1 Step Dialog
            String title = config.title.replace("[app_name]", appName);
            String message = config.message.replace("[app_name]", appName);
            // Substitution happens first, so the emptiness test applies to the final text.
            if (!title.isEmpty()) {
                setTitle(title);
            }
            if (!message.isEmpty()) {
                setMessage(message);
            }
            // Finish Configuring
            setCancelable(false);
            setButton(AlertDialog.BUTTON_POSITIVE, config.rateButtonLabel, rateClickListener);
            if (config.feedbackEnabled) {
                // The neutral button exists only when a feedback listener was supplied, because
                // feedbackEnabled was ANDed with its presence above.
                setButton(AlertDialog.BUTTON_NEUTRAL, "Send Feedback", feedbackClickListener);
            }
            setButton(AlertDialog.BUTTON_NEGATIVE, "Close", closeClickListener);
        } else if (config.mode == 2) {
            // Dialog State: 2-Step Dialog
            dialogState = 2;
            if (!config.twoStepTitle.isEmpty()) {
                setTitle(config.twoStepTitle.replace("[app_name]", appName));
            }
            if (!config.twoStepMessage.isEmpty()) {
                setMessage(config.twoStepMessage.replace("[app_name]", appName));
            }
            // Finish Configuring
            setCancelable(false);
            // Pressing a button dismisses the first dialog under AlertDialog's default handling,
            // and a separate Builder dialog then takes over. Its buttons reuse the shared
            // listeners, which now report state 21.
            setButton(AlertDialog.BUTTON_POSITIVE, "Yes!", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without a context, no second dialog is built, so no callback ever fires for
                    // this prompt.
                    if (context == null) {
                        return;
                    }
                    // Dialog State: 2-Step Dialog
                    dialogState = 21;
                    // Create Rate Dialog
                    Builder rateDialog = new Builder(context);
                    if (!config.rateTitle.isEmpty()) {
                        rateDialog.setTitle(config.rateTitle.replace("[app_name]", appName));
                    }
                    if (!config.rateMessage.isEmpty()) {
                        rateDialog.setMessage(config.rateMessage.replace("[app_name]", appName));
                    }
                    // Rate reports 21 to rateListener, and "No, thanks" reports 21 to
                    // closeListener.
                    rateDialog.setPositiveButton(config.rateButtonLabel, rateClickListener);
                    rateDialog.setNegativeButton("No, thanks", closeClickListener);
                    rateDialog.setCancelable(false);
                    rateDialog.show();
                }
            });
            // Sets state 22 so that closing the feedback sub-dialog can be told apart from closing
            // the rate one.
            setButton(AlertDialog.BUTTON_NEGATIVE, "Not really", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (context == null) {
                        return;
                    }
                    // Dialog State: 2-Step Dialog
                    dialogState = 22;
                    // With feedback disabled, the dialog simply closes and no callback runs, so
                    // the owner records no outcome for this answer.
                    if (config.feedbackEnabled) {
                        // Create Feedback Dialog
                        Builder feedbackDialog = new Builder(context);
                        if (!config.feedbackTitle.isEmpty()) {
                            feedbackDialog.setTitle(config.feedbackTitle.replace("[app_name]", appName));
                        }
                        if (!config.feedbackMessage.isEmpty()) {
                            feedbackDialog.setMessage(config.feedbackMessage.replace("[app_name]", appName));
                        }
                        // feedbackClickListener is non-null here, because feedbackEnabled can only
                        // be true when a feedback listener exists.
                        feedbackDialog.setPositiveButton("Ok, sure", feedbackClickListener);
                        feedbackDialog.setNegativeButton("No, thanks", closeClickListener);
                        feedbackDialog.setCancelable(false);
                        feedbackDialog.show();
                    }
                }
            });
        }
        // Runs only after all buttons are set. For a mode other than 1 or 2, none of the content
        // above is applied and dialogState keeps its earlier value.
        super.show();
    }

    public interface ButtonCallback {
        void onSelected(int btnSelected);
    }
}

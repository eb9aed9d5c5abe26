/*
 * Builds and shows short-lived toast-style dialogs near the top of the screen. These are either a
 * daily puzzle reminder with an action button or plain messages in one of several preset icon and
 * color styles. Each static entry point configures a fresh ToastDialog through its setters and
 * then calls showSafely, so every setter must run before the fragment is shown. Inside ToastDialog
 * the lifecycle drives a countdown. onCreateDialog prepares the dismiss runnable, onCreateView
 * resolves style, content and the handler, onResume posts the timeout, and onPause subtracts the
 * elapsed time so a paused toast resumes with only what is left.
 */
package app.core;

import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import resources.StringIds;
import app.resources.StyleRes;
import app.resources.ViewIds;

import app.util.AppPrefs;
import app.util.ResourceHelper;

import androidx.core.widget.ImageViewCompat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LTextView;
import com.telvevel.logocore.views.MainActivity;

public class DialogHelper {
    /**
     * The host is cast to MainActivity, so any other FragmentActivity would throw
     * ClassCastException here; the reminder click is recorded only after the puzzle has been
     * opened.
     */
    private static void onDailyPuzzleReminderClicked(FragmentActivity activity, View v) {
        ((MainActivity) activity).openDailyPuzzle();
        Game.daily_puzzle.setDailyPuzzleReminderClicked();
    }

    public static void showDailyPuzzleReminder(FragmentActivity activity) {
        ToastDialog toastDialog = new ToastDialog();
        toastDialog.setIconRes(DrawableIds.dailyPuzzleReminderIcon);
        toastDialog.setAnimationStyle(ToastDialog.ToastStyles.STYLE_PRIMARY);
        // Shows the reminder for 10000 ms instead of the 5000 ms default that onCreateView applies
        // when no duration is set.
        toastDialog.setDuration(10000);
        toastDialog.setButtonText(activity.getString(StringIds.dailyPuzzleReminderButton));
        toastDialog.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        String text = activity.getString(StringIds.dailyPuzzleReminderMessage);
        // Fills the [daily_puzzle] and [num] placeholders in the localized message; for example a
        // configured hint amount of 3 turns [num] into 3.
        text = text.replace("[daily_puzzle]", activity.getString(StringIds.dailyPuzzle));
        text = text.replace("[num]", "" + ConfigManager.getInstance().getDailyHintsAmount());
        toastDialog.setMessage(text);
        toastDialog.setClickListener(v -> {
            onDailyPuzzleReminderClicked(activity, v);
        });
        toastDialog.showSafely(activity.getSupportFragmentManager(),
                "daily_puzzle_reminder");


        // The current time is stored whether or not showSafely managed to show the dialog, because
        // its boolean result is not checked.
        AppPrefs.setDailyChallengeReminderShown(System.currentTimeMillis());
    }

    public static void showStyleTwoDialog(Context context, String text) {
        ToastDialog dialog = new ToastDialog();
        // Icon type 2 makes onCreateView pick the style two icon, background and text colors,
        // replacing any icon set earlier.
        dialog.setIconType(2);

        showDialog(context, dialog, text);
    }

    public static void showStyleOneDialog(Context context, String text) {
        ToastDialog dialog = new ToastDialog();
        dialog.setIconType(1);

        showDialog(context, dialog, text);
    }

    /**
     * Shared tail of the three style methods. A null context shows nothing, and a non-null one
     * must be a FragmentActivity because it is cast to reach the support fragment manager. The
     * message text itself is used as the fragment tag.
     */
    private static void showDialog(Context context, ToastDialog dialog, String text) {
        if (context == null) {
            return;
        }
        dialog.setAnimationStyle(ToastDialog.ToastStyles.STYLE_PRIMARY);
        dialog.setMessage(text);
        dialog.setGravity(Gravity.TOP | Gravity.CENTER);
        dialog.showSafely(((FragmentActivity) context)
                .getSupportFragmentManager(), text);
    }

    public static void showStyleThreeDialog(Context context, String text) {
        ToastDialog dialog = new ToastDialog();
        dialog.setIconType(3);

        showDialog(context, dialog, text);
    }

    /**
     * Frameless dialog fragment used as a timed toast; all setters must be called before showing,
     * because onCreateDialog, onCreateView and onResume read those fields.
     */
    public static class ToastDialog extends DialogFragment {

        private Handler handler;
        private String message;
        private String imageUrl;
        /**
         * Holds a color resource id, not a color value; -1 means no style chose one, so the
         * layout's own color stays.
         */
        private int backgroundColor = -1;
        private boolean paused = true;
        private int textColor = -1;
        private int iconType = 0;
        /**
         * -1 means not set; onCreateView replaces it with 5000 ms.
         */
        private long duration = -1;
        private String buttonText;
        private int animationStyle;
        private View contentView;
        /**
         * 0 means no drawable icon; style types 1 to 4 overwrite any value given through
         * setIconRes.
         */
        private int iconRes = 0;
        private int gravity;
        private Runnable dismissRunnable;
        /**
         * remainingTime is the milliseconds still to display; resumeTime is the wall-clock time of
         * the last onResume, which onPause uses to subtract the elapsed time.
         */
        private long remainingTime, resumeTime;
        private ClickListener clickListener;

        private void onDismissed(final DialogInterface dialog) {
            logDebug("Dialog dismissListenerFired");
        }

        private void dismissAfterTimeout() {

            logDebug("Firing handler to dismiss dialog");
            dismiss();
        }

        public void setButtonText(final String buttonText) {
            this.buttonText = buttonText;
        }

        public void setDuration(final int duration) {
            this.duration = duration;
        }

        public void setAnimationStyle(final int animationStyle) {
            this.animationStyle = animationStyle;
        }

        public void setGravity(final int gravity) {
            this.gravity = gravity;
        }

        public void setClickListener(final ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Tap anywhere on the toast runs the listener, then cancels the pending timeout so it
         * cannot fire on a dismissed dialog, then dismisses allowing state loss so this also works
         * after state has been saved.
         */
        private void onViewClicked(final View obj) {
            clickListener.onClick(obj);
            logDebug("View clicked");
            handler.removeCallbacksAndMessages(null);
            DialogHelper.ToastDialog.this.dismissAllowingStateLoss();
        }

        private void onButtonClicked(final View contentView) {
            clickListener.onClick(contentView);
            handler.removeCallbacksAndMessages(null);
            logDebug("Button Clicked");
            DialogHelper.ToastDialog.this.dismissAllowingStateLoss();
        }

        public void setIconRes(final int iconRes) {
            this.iconRes = iconRes;
        }

        public void setMessage(final String s) {
            this.message = s;
        }

        public void setIconType(final int iconType) {
            this.iconType = iconType;
        }

        /**
         * show throws IllegalStateException when the fragment manager has already saved its state;
         * that exception is reported to Crashlytics and false tells the caller nothing was shown.
         */
        public boolean showSafely(FragmentManager manger, String name) {
            try {
                show(manger, name);
                return true;
            } catch (IllegalStateException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return false;
            }
        }

        @Override
        public void onCreate(@Nullable final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // STYLE_NO_FRAME drops the standard dialog frame so the toast layout and its theme
            // define the whole look.
            setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.toastDialogTheme);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final ToastDialog self = this;
            final Dialog dialog = super.onCreateDialog(savedInstanceState);

            dialog.getWindow().clearFlags(1);
            dialog.getWindow().clearFlags(2);
            dialog.getWindow().setFlags(1024, 1024);
            dialog.getWindow().setFlags(32, 32);
            // Touches outside the toast do not cancel it; onCreateView repeats this setting on the
            // same dialog.
            dialog.setCanceledOnTouchOutside(false);

            // A transparent window background lets the inflated layout's own background and shape
            // show through.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // animationStyle is expected to be one of the ToastStyles ids and is read only here,
            // so it must be set before the dialog is created.
            dialog.getWindow().setWindowAnimations(animationStyle);
            dialog.setOnDismissListener(this::onDismissed);

            // Created here, before onResume first posts it; onPause and the click handlers remove
            // it with removeCallbacksAndMessages(null).
            dismissRunnable = self::dismissAfterTimeout;
            return dialog;
        }

        @Nullable
        @Override
        public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
            getDialog().setCanceledOnTouchOutside(false);
            contentView = inflater.inflate(ResourceIds.toastLayout, container, false);
            // Unknown types leave both colors at -1, so layout defaults apply and iconRes keeps
            // whatever setIconRes gave; type 0 sets only the default colors and also keeps
            // iconRes.
            switch (iconType) {
                case 0:
                    backgroundColor = ColorIds.defaultToastBackground;
                    textColor = ColorIds.defaultToastText;
                    break;
                case 1:

                    iconRes = DrawableIds.styleOneIcon;
                    backgroundColor = ColorIds.styleOneBackground;
                    textColor = ColorIds.styleOneText;
                    break;
                case 2:
                    iconRes = DrawableIds.styleTwoIcon;
                    backgroundColor = ColorIds.styleTwoBackground;
                    textColor = ColorIds.styleTwoText;
                    break;
                case 3:
                    iconRes = DrawableIds.styleThreeIcon;
                    backgroundColor = ColorIds.styleThreeBackground;
                    textColor = ColorIds.styleThreeText;
                    break;
                case 4: {
                    iconRes = DrawableIds.styleFourIcon;
                    backgroundColor = ColorIds.styleFourBackground;
                    textColor = ColorIds.styleFourText;
                }
                break;
            }

            // The > -1 checks here and below skip recoloring when no style picked a color.
            if (backgroundColor > -1) {
                contentView.findViewById(ViewIds.toastBackground)
                        .setBackgroundColor(ResourceHelper.getColorResource(backgroundColor));
            }

            TextView tv = (LTextView) contentView.findViewById(ViewIds.toastText);

            tv.setText(message);
            if (textColor > -1)
                tv.setTextColor(ResourceHelper.getColorResource(textColor));

            final ImageView iv = contentView.findViewById(ViewIds.toastIcon);
            // Icon precedence is a drawable resource tinted with the text color, then a round
            // image loaded from imageUrl at size 100, otherwise the icon view is removed from
            // layout.
            if (iconRes != 0) {
                iv.setImageResource(iconRes);
                if (textColor > -1) {
                    final int color = ResourceHelper.getColorResource(textColor);
                    ImageViewCompat.setImageTintMode(iv, PorterDuff.Mode.SRC_IN);
                    ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(color));
                }
            } else if (!TextUtils.isEmpty(imageUrl)) {
                MPPlayer.setProfileRoundImageView(iv, imageUrl, 100);
            } else {
                iv.setVisibility(View.GONE);
            }

            final LButton btn = contentView.findViewById(ViewIds.toastButton);
            // The button appears only with both a listener and non-empty text; then both the
            // button and the whole content view run the listener and dismiss. Without them, taps
            // on the toast do nothing.
            if (clickListener != null && this.buttonText != null && !this.buttonText.isEmpty()) {
                btn.setText(this.buttonText);
                if (textColor > -1) btn.setTextColor(ResourceHelper.getColorResource(textColor));
                contentView.setOnClickListener(this::onViewClicked);
                btn.setOnClickListener(this::onButtonClicked);

            } else {
                btn.setVisibility(View.GONE);
            }

            // Created per view so that onPause and onResume, which follow onCreateView, can post
            // and remove the timeout on this thread's looper.
            handler = new Handler();

            if (duration == -1) {
                duration = 5000;// default display duration
            }

            // Each newly created view restarts the countdown from the full duration.
            remainingTime = duration;
            logDebug("Current time lef to display: onCreateView" + remainingTime);
            logDebug("Called CreateView");
            return contentView;
        }

        @Override
        public void onDestroyView() {
            paused = true;
            super.onDestroyView();
        }


        @Override
        public int show(FragmentTransaction transaction, String tag) {
            return super.show(transaction, tag);
        }

        @Override
        public void onPause() {
            // Keeps the unused display time. For example, with 10000 ms remaining and a pause 3000
            // ms after onResume, remainingTime becomes 7000, which the next onResume posts again.
            remainingTime = remainingTime - (System.currentTimeMillis() - resumeTime);
            logDebug("Time elapsed since start of toast: " + (System.currentTimeMillis() - resumeTime));
            logDebug("Time left to display: " + remainingTime);
            // The timeout is cancelled while paused, and the dialog is hidden rather than
            // dismissed so onResume can show it again.
            handler.removeCallbacksAndMessages(null);
            if (getDialog() != null) {
                getDialog().hide();
            }
            super.onPause();
        }

        @Override
        public void onResume() {

            // Gravity and a full-width, wrap-content window are reapplied on every resume.
            getDialog().getWindow().setGravity(gravity);


            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = getDialog().getWindow();
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            // Posts the dismiss for what remains of the duration; resumeTime is taken just after
            // as the baseline that onPause subtracts from.
            handler.postDelayed(dismissRunnable, remainingTime);

            logDebug("Time left to display onResume(): " + remainingTime);

            resumeTime = System.currentTimeMillis();
            paused = false;
            getDialog().show();

            super.onResume();
        }

        private void logDebug(String text) {

        }

        public interface ClickListener {
            void onClick(View v);
        }

        /**
         * Window animation style resource ids to pass to setAnimationStyle.
         */
        public static class ToastStyles {
            public static final int STYLE_PRIMARY = StyleRes.toastAnimationPrimary;
            public static final int STYLE_SECONDARY = StyleRes.toastAnimationSecondary;
            public static final int STYLE_TERTIARY = StyleRes.toastAnimationTertiary;
        }
    }

}

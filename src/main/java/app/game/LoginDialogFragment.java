/*
 * Shows a non-cancelable login prompt inside an MPPlayFragment parent and offers guest, Facebook
 * and Google sign-in. onCreateView stores the parent fragment as the login callback, and each
 * button and the Google link forward to it. The guest and Facebook choices also send a "login"
 * analytics event tagged with a channel and the "login_screen" source. The close icon and the back
 * key share one path: dismiss the dialog, then ask the hosting BaseActivity to go back.
 */
package app.game;

import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.StyleRes;
import app.resources.ViewIds;

import analytics.Analytics;
import analytics.AbTestCallback;

import app.dialogs.BasicDialog;

import app.fragments.MPPlayFragment;

import app.ui.BaseActivity;

import app.util.ResourceHelper;
import app.util.ViewUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LTextView;

import java.util.HashMap;

public class LoginDialogFragment extends BasicDialog {
    /**
     * Set from getParentFragment() in onCreateView, before any handler can run. The cast throws if
     * the dialog is shown under any parent other than an MPPlayFragment.
     */
    private MPPlayFragment loginCallback;

    private void dismissDialog() {
        // The state-loss variant lets the dismissal go through even after the host activity has
        // saved its state.
        dismissAllowingStateLoss();
    }

    private void onCloseClicked(View view) {
        dismissDialog();
        notifyLoginCancelled();
    }

    private void onGuestLoginClicked(View view) {
        loginCallback.loginAsGuest();

        // The user property is set only while the fragment is attached. The cast assumes the
        // activity implements AnalyticsHost.
        if (getActivity() != null) {
            ((AbTestCallback.AnalyticsHost) getActivity()).getTracker().setUserProperty("channel", "guest");
        }

        // The double-brace map is an anonymous HashMap subclass filled in its instance
        // initializer, producing two entries: channel and source.
        Analytics.trackEventWithParams(getActivity(), "login", new HashMap<String, Object>() {{
            put("channel", "guest");
            put("source", "login_screen");
        }});
    }

    private void onFacebookLoginClicked(View view) {
        loginCallback.loginWithFacebook();
        Analytics.trackEventWithParams(getActivity(), "login", new HashMap<String, Object>() {{
            put("channel", "facebook");
            put("source", "login_screen");
        }});
    }

    private void notifyLoginCancelled() {
        // Does nothing once the fragment is detached; otherwise the host must be a BaseActivity
        // for the cast.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).goBack();
        }
    }

    public static LoginDialogFragment newInstance() {
        return new LoginDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleRes.dialogStyle);
        setWindowAnimations(StyleRes.dialogStyleAlt);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog built with the fragment's theme. Its back press is rerouted to the same
        // dismiss-and-go-back path as the close icon, which keeps the back key working while the
        // dialog is not cancelable.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismissDialog();
                notifyLoginCancelled();
            }
        };

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Stops the dialog from being cancelled by back or an outside touch; back is handled by
        // the onBackPressed override above instead.
        setCancelable(false);
        loginCallback = (MPPlayFragment) getParentFragment();

        View root = inflater.inflate(ResourceIds.resourceIdLowerCAlt, container, false);

        ((TextView) root.findViewById(ViewIds.dialogHeaderText)).setText(ResourceHelper.getStringResource(ResourceIds2.login_dialog_title));
        ((TextView) root.findViewById(ViewIds.loginMessageText)).setText(ResourceHelper.getStringResource(ResourceIds2.login_dialog_message));
        root.findViewById(ViewIds.closeIcon).setOnClickListener(this::onCloseClicked);
        root.findViewById(ViewIds.guestLoginButton).setOnClickListener(this::onGuestLoginClicked);

        View fbLoginButton = root.findViewById(ViewIds.facebookLoginButton);

        // Adds the left-side icon to the Facebook button; the found view must be an LButton for
        // the cast.
        ViewUtils.setButtonIcon(getActivity().getApplicationContext(), DrawableIds.drawableIdLeftButton, "left", (LButton) fbLoginButton);
        fbLoginButton.setOnClickListener(this::onFacebookLoginClicked);

        LTextView altLoginText = (LTextView) root.findViewById(ViewIds.altLoginText);

        // Only the word Google becomes a link. The span runs from 0 to length, which is all 6
        // characters, and the plain prefix is joined in front of it below.
        SpannableString loginWit = new SpannableString("Google");
        loginWit.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                loginCallback.loginWithGoogle();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the base span's drawing state but turns off the default underline.
                ds.setUnderlineText(false);
            }
        }, 0, loginWit.length(), 0);

        altLoginText.setText(TextUtils.concat("or you can login with ", loginWit));
        // Without LinkMovementMethod the span would still draw, but taps on it would never reach
        // onClick.
        altLoginText.setMovementMethod(LinkMovementMethod.getInstance());
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}

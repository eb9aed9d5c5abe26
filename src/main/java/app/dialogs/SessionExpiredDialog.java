/*
 * An info dialog telling the user their session expired and offering to sign in again through the
 * provider named by the "via" argument. newInstance stores that argument; onCreateView shows only
 * the matching button and wires it to the LoginHelper taken from the activity. The Google button
 * is hidden whenever the config disables Google login. Each click calls the helper, if present,
 * with the source "session_expired_screen", then dismisses.
 */
package app.dialogs;

import app.resources.AppContext;
import app.resources.R;

import app.core.LoginHelper;

import app.util.ResourceHelper;
import app.util.ViewUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.utils.views.LButton;

public class SessionExpiredDialog extends InfoDialog {
    /**
     * Returns null when the activity does not implement LoginHolder; the click handlers then only
     * dismiss.
     */
    private LoginHelper getLoginHost() {
        if (getActivity() instanceof LoginHelper.LoginHolder) {
            return ((LoginHelper.LoginHolder) getActivity()).getLoginHelper();
        }
        return null;
    }

    /**
     * The Google path sends a token, while the Facebook path below requests a login.
     */
    private void onGoogleClick(LoginHelper loginHelper, View view) {
        if (loginHelper != null) {
            loginHelper.sendToken("session_expired_screen");
        }
        dismissAllowingStateLoss();
    }

    private void onFacebookClick(LoginHelper loginHelper, View view) {
        if (loginHelper != null) {
            loginHelper.requestLogin("session_expired_screen");
        }
        dismissAllowingStateLoss();
    }

    public static SessionExpiredDialog newInstance(String via) {
        SessionExpiredDialog dialog = new SessionExpiredDialog();
        Bundle bundle = new Bundle();
        // The provider name travels in the arguments bundle under "via".
        bundle.putString("via", via);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getStringResource(R.string.session_expired);
    }

    @Override
    public boolean hasAction() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View facebookButton = view.findViewById(R.id.facebook_button);
        View googleButton = view.findViewById(R.id.google_button);
        LoginHelper loginHelper = getLoginHost();
        String via = null;
        if (getArguments() != null) {
            via = getArguments().getString("via");
        }
        // Values other than "google" or "facebook" leave both buttons as the stub layout defines
        // them.
        if (via.equals("google")) {
            googleButton.setVisibility(View.VISIBLE);
            SessionExpiredDialog dialog = this;
            googleButton.setOnClickListener(view3 -> dialog.onGoogleClick(loginHelper, view3));
            // Places the provider icon on the left side of the button.
            ViewUtils.setButtonIcon(AppContext.getContext(), R.drawable.google_icon, "left", (LButton) googleButton);
            facebookButton.setVisibility(View.GONE);
        } else if (via.equals("facebook")) {
            facebookButton.setVisibility(View.VISIBLE);
            SessionExpiredDialog dialog = this;
            facebookButton.setOnClickListener(view3 -> dialog.onFacebookClick(loginHelper, view3));
            ViewUtils.setButtonIcon(AppContext.getContext(), R.drawable.facebook_icon, "left", (LButton) facebookButton);
            googleButton.setVisibility(View.GONE);
        }
        // Runs after the branch above, so it overrides the Google button being made visible.
        if (!ConfigManager.getInstance().isGoogleLoginEnabled()) {
            googleButton.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public int getStubLayoutId() {
        return R.layout.stub_session_expired;
    }
}

package app.game;

import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.StyleRes;
import app.resources.ViewIds;

import app.auth.AuthService;

import app.core.DialogHelper;
import app.core.LoginHelper;

import app.drawer.FacebookHelper;

import app.billing.ActivityHost;
import app.billing.Product;
import app.billing.Products;

import app.calvanix.ui.CalvaNixHelper;

import app.dialogs.Dialogs;

import app.rate.RateUsHelper;

import app.screen.ScreenInfo;

import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.AutoResizeTextView;

public class SettingsDialogFragment extends BaseDialogFragment implements LoginHelper.LoginListener {
    /**
     * Fetched from the activity at the end of onCreateView and used again in onDestroyView, so the
     * same instance that added the listener also removes it.
     */
    private LoginHelper loginManager;
    /**
     * Saved at view creation so authCallback can show its error dialog without calling
     * getActivity().
     */
    private Activity hostActivity;
    private View loggedInView;
    private View loggedOutView;
    private ImageView userAvatarView;
    private TextView userNameText;
    private TextView loginServiceText;
    private AutoResizeTextView userLevelView;
    /**
     * Counts taps on the header. It resets to 0 on each onCreateView and again after every tenth
     * tap.
     */
    private int adsTapCount;

    /**
     * Handed to the Facebook helper on each login request from this dialog; onSuccess does nothing
     * here.
     */
    private AuthService.AuthCallback authCallback = new AuthService.AuthCallback() {
        @Override
        public void onSuccess(Object extra) {
        }

        @Override
        public void onError(String message) {
            // An empty message skips the error dialog but is still logged.
            if (hostActivity != null && !message.isEmpty()) {
                DialogHelper.showStyleTwoDialog(hostActivity, message);
            }
            DebugLog.debug(TAG, "Facebook Login Error occurred: " + message);
        }
    };

    private void dismissDialog() {
        dismissAllowingStateLoss();
    }

    private FacebookHelper getSettingsHost() {
        // Returns null when the activity does not provide a FacebookHelper, and both callers check
        // for that.
        return getActivity() instanceof FacebookHelper.HelperProvider ? ((FacebookHelper.HelperProvider) getActivity()).getFacebookHelper() : null;
    }

    /**
     * Runs only when both panels exist. Their visibilities are opposite, so exactly one of them
     * shows.
     */
    private void setupViews(View root) {
        loggedInView.setVisibility(LoginHelper.isSignedIn() ? View.VISIBLE : View.GONE);
        loggedOutView.setVisibility(LoginHelper.isSignedIn() ? View.GONE : View.VISIBLE);
        loginServiceText = (TextView) root.findViewById(ViewIds.settingsLoginServiceText);
        // The [login_service] placeholder is replaced with the Facebook string when Facebook is
        // logged in, and the Google string otherwise. For example, "Logged in with
        // [login_service]" becomes "Logged in with Facebook".
        loginServiceText.setText(ResourceHelper.getStringResource(ResourceIds2.settings_logged_in_with).replace("[login_service]", ResourceHelper.getStringResource(LoginHelper.isFacebookLoggedIn() ? ResourceIds2.login_service_facebook : ResourceIds2.login_service_google)));

        ((RelativeLayout) root.findViewById(ViewIds.settingsLogoutRow)).setOnClickListener(new View.OnClickListener() {
            // Calls signIn on the activity's LoginHelper before the relaunch below, so the
            // activity must implement LoginHolder.
            @Override
            public void onClick(View view) {
                ((LoginHelper.LoginHolder) getActivity()).getLoginHelper().signIn();
                // Relaunch the app from its launcher intent
                Intent mStartActivity = getContext().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());

                // These flags clear the existing task, so the launcher activity starts on a fresh
                // back stack.
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(mStartActivity);
            }
        });
        ((Button) root.findViewById(ViewIds.settingsFacebookLoginButton)).setOnClickListener(this::onSettingsButtonClicked);

        userAvatarView = (ImageView) root.findViewById(ViewIds.settingsUserAvatar);
        userNameText = (TextView) root.findViewById(ViewIds.settingsUserName);
        userLevelView = (AutoResizeTextView) root.findViewById(ViewIds.settingsUserLevel);

        // User details are filled only when signed in; onLoginStateChanged fills them again on
        // later changes.
        if (LoginHelper.isSignedIn()) {
            populateUserInfo();
        }
    }

    private void onSettingsButtonClicked(View view) {
        // Goes through openSettingsScreen, which requests a Facebook login rather than opening a
        // screen.
        openSettingsScreen();
    }

    private void openTwitterPage() {
        ViewUtils.followOnTwitter(getActivity());
    }

    private void onTwitterClicked(View view) {
        // The Twitter page opens only if the network check lets the lambda run.
        ViewUtils.runIfNetworkAvailable(getActivity(), () -> openTwitterPage());
    }

    public static SettingsDialogFragment newInstance() {
        return new SettingsDialogFragment();
    }

    private void notifySettingsClosed() {
        FacebookHelper settingsHost = getSettingsHost();
        if (settingsHost != null) {
            // Pairs with the setAuthCallback in openSettingsScreen and runs from onDestroyView.
            settingsHost.clearCallback();
        }
    }

    private void populateUserInfo() {
        User user = User.getInstance();

        // Without a User instance the views keep their layout defaults.
        if (user == null) return;

        userNameText.setText(user.getName());
        MPPlayer.setPlayerLevel(userLevelView, user.getLevel());
        MPPlayer.setProfileRoundImageView(userAvatarView, user.getPicture(), 100);
    }

    /**
     * Registers authCallback first, then requests a login tagged "mp_settings_screen". Nothing
     * happens when there is no helper.
     */
    public void openSettingsScreen() {
        FacebookHelper settingsHost = getSettingsHost();
        if (settingsHost != null) {
            settingsHost.setAuthCallback(authCallback);
            settingsHost.requestLogin("mp_settings_screen");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleRes.dialogStyle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back only dismisses this dialog; unlike the login dialogs, nothing else is notified.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismissDialog();
            }
        };

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Unlike the other dialogs here, a tap outside closes this one.
        setCancelableOnTouchOutside(true);

        (dialog = getDialog()).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // The menu key closes the dialog and consumes the event. Every other key returns
                // false, so default handling still applies.
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    dismissDialog();
                    return true;
                }

                return false;
            }
        });
        hostActivity = getActivity();

        View root = inflater.inflate(ResourceIds.resourceIdLowerMAlt, container, false);
        loggedInView = root.findViewById(ViewIds.settingsLoggedInPanel);
        loggedOutView = root.findViewById(ViewIds.settingsLoggedOutPanel);

        // If either panel is missing, setupViews is skipped and any panel that does exist is
        // hidden.
        if (loggedInView != null && loggedOutView != null) {
            setupViews(root);
        } else {
            if (loggedInView != null) {
                loggedInView.setVisibility(View.GONE);
            }

            if (loggedOutView != null) {
                loggedOutView.setVisibility(View.GONE);
            }
        }

        // Hidden feature: 10 taps toggle ads testing
        adsTapCount = 0;
        View adsTestTrigger = root.findViewById(ViewIds.dialogHeaderText);

        if (adsTestTrigger != null) {
            adsTestTrigger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adsTapCount++;
                    // Taps 1 to 9 only count. Tap 10 resets the counter, flips the stored flag and
                    // refreshes ScreenInfo; tap 20 flips the flag back.
                    if (adsTapCount >= 10) {
                        adsTapCount = 0;
                        boolean showAds = !AppPrefs.shouldShowAdsForTesting();
                        AppPrefs.setShowAdsForTesting(showAds);
                        ScreenInfo.getInstance().refresh();
                        if (showAds) {
                            Toast.makeText(getContext(), "Ads testing enabled", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), "Ads testing disabled", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }

        root.findViewById(ViewIds.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        final ImageView icon = (ImageView) root.findViewById(ViewIds.settingsMusicIcon);
        final TextView label = (TextView) root.findViewById(ViewIds.settingsMusicText);

        // Label and icon are read from ScreenInfo. The click handler flips the flag first and then
        // reads it again, so the row matches the stored value after each tap.
        label.setText(ScreenInfo.getInstance().isMusicEnabled() ? ResourceIds2.settings_music_on : ResourceIds2.settings_music_off);
        icon.setImageResource(ScreenInfo.getInstance().isMusicEnabled() ? DrawableIds.drawableIdToggleOn : DrawableIds.drawableIdToggleOff);

        root.findViewById(ViewIds.settingsMusicRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenInfo.getInstance().setMusicEnabled(!ScreenInfo.getInstance().isMusicEnabled());
                label.setText(ScreenInfo.getInstance().isMusicEnabled() ? ResourceIds2.settings_music_on : ResourceIds2.settings_music_off);
                icon.setImageResource(ScreenInfo.getInstance().isMusicEnabled() ? DrawableIds.drawableIdToggleOn : DrawableIds.drawableIdToggleOff);
            }
        });
        final ImageView icon2 = (ImageView) root.findViewById(ViewIds.settingsSoundIcon);
        final TextView label2 = (TextView) root.findViewById(ViewIds.settingsSoundText);

        label2.setText(ScreenInfo.getInstance().isSoundFxEnabled() ? ResourceIds2.settings_sound_on : ResourceIds2.settings_sound_off);
        // Sound uses the same flip-then-reread pattern, with its own pair of drawables.
        icon2.setImageResource(ScreenInfo.getInstance().isSoundFxEnabled() ? DrawableIds.drawableIdSecondOn : DrawableIds.drawableIdSecondOff);
        root.findViewById(ViewIds.settingsSoundRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenInfo.getInstance().setSoundFxEnabled(!ScreenInfo.getInstance().isSoundFxEnabled());
                label2.setText(ScreenInfo.getInstance().isSoundFxEnabled() ? ResourceIds2.settings_sound_on : ResourceIds2.settings_sound_off);
                icon2.setImageResource(ScreenInfo.getInstance().isSoundFxEnabled() ? DrawableIds.drawableIdSecondOn : DrawableIds.drawableIdSecondOff);
            }
        });
        View removeAds = root.findViewById(ViewIds.settingsRemoveAdsRow);

        // Hidden when ads are already removed or when config disables in-app purchases; shown only
        // when neither is true.
        removeAds.setVisibility(ScreenInfo.getInstance().isAdsRemoved() || !ConfigManager.getInstance().isIapEnabled() ? View.GONE : View.VISIBLE);
        removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unknown product id returns null and the tap does nothing; otherwise the
                // purchase is tagged "settings".
                Product product = Products.getProductById("remove_ads");

                if (product != null) {
                    ((ActivityHost.StoreProvider) getActivity()).getPurchaseManager().purchase(product, "settings");
                }
            }
        });

        final CalvaNixHelper calvaNixHelper = ((CalvaNixHelper.HelperProvider) getActivity()).getCalvaNixHelper();
        View ourAppsView = root.findViewById(ViewIds.settingsOurAppsRow);

        // Shown only when the helper reports apps to list.
        ourAppsView.setVisibility(!calvaNixHelper.hasOurApps() ? View.GONE : View.VISIBLE);
        ourAppsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Products.getProductById("remove_ads") != null) {
                    calvaNixHelper.showOurApps();
                }
            }
        });

        View rateUsView = root.findViewById(ViewIds.settingsRateUsRow);

        // The row appears only if both the helper's canShowDialog and the config flag pass; the
        // click listener is attached either way.
        if (((RateUsHelper.HelperProvider) getActivity()).getRateUsHelper().canShowDialog() && ConfigManager.getInstance().isSettingsRateUsEnabled()) {
            rateUsView.setVisibility(View.VISIBLE);
        } else {
            rateUsView.setVisibility(View.GONE);
        }

        rateUsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RateUsHelper.HelperProvider) getActivity()).getRateUsHelper().showDialogImmediately("mp_settings_dialog");
            }
        });
        root.findViewById(ViewIds.settingsFacebookPageRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.openFacebookPage(v.getContext());
            }
        });

        View imageCreditsView = root.findViewById(ViewIds.settingsImageCreditsRow);

        // Without image credits in config, the row is hidden and gets no listener.
        if (ConfigManager.getInstance().hasImageCredits()) {
            imageCreditsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.imageCreditsUrl));

                    // NEW_TASK is set because the activity is started from a view's context, which
                    // need not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                }
            });
        } else {
            imageCreditsView.setVisibility(View.GONE);
        }

        View copyrightView = root.findViewById(ViewIds.settingsCopyrightRow);

        if (copyrightView != null) {
            copyrightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialogs.showCopyrightDialog(getActivity().getSupportFragmentManager());
                }
            });
        }

        root.findViewById(ViewIds.settingsReportProblemRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.sendContactEmail(getActivity(), "Problem Report");
            }
        });

        View twitterView = root.findViewById(ViewIds.settingsTwitterRow);

        // This row is optional; when present, it shows only if config has a non-empty Twitter
        // screen name.
        if (twitterView != null) {
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getTwitterScreenName())) {
                twitterView.setOnClickListener(this::onTwitterClicked);
                twitterView.setVisibility(View.VISIBLE);
            } else {
                twitterView.setVisibility(View.GONE);
            }
        }
        // Registered only after every view is bound, so a login-state callback finds the panels
        // already set up.
        loginManager = ((LoginHelper.LoginHolder) getActivity()).getLoginHelper();
        loginManager.addListener(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the listener added in onCreateView, so later state changes no longer reach this
        // dialog's discarded views.
        loginManager.removeListener(this);
        notifySettingsClosed();
    }

    @Override
    public void onLoginStateChanged(LoginHelper loginManager) {
        // Returns early when the logged-in panel was not found in the layout.
        if (loggedInView == null) return;

        boolean isSignedIn = LoginHelper.isSignedIn();

        loggedInView.setVisibility(isSignedIn ? View.VISIBLE : View.GONE);
        loggedOutView.setVisibility(isSignedIn ? View.GONE : View.VISIBLE);
        // Here the service name is inserted as literal text, not read from a string resource as in
        // setupViews.
        loginServiceText.setText(ResourceHelper.getStringResource(ResourceIds2.settings_logged_in_with).replace("[login_service]", (LoginHelper.isFacebookLoggedIn() ? "Facebook" : "Google")));

        // Called even when signed out; populateUserInfo stops only when there is no User instance.
        populateUserInfo();
    }
}

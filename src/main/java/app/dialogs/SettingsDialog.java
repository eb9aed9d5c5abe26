/*
 * Builds the settings screen once per view in onCreateView. It inflates the layout, fills each row
 * from the ScreenInfo, ConfigManager and User singletons, and wires click handlers, most of which
 * hand off to host activity helpers or AppPrefs. Login changes reach the view by two paths: the
 * LoginHelper listener callback, and USER_UPDATED events from RxBus, which are moved to the UI
 * thread; both end in onLoginStateChanged. The RxBus subscription, the disposables container and
 * the login listener are created in onCreateView and released in onDestroyView. The nested
 * LanguageAdapter draws the language spinner rows.
 */
package app.dialogs;

import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ViewIds;

import app.billing.ActivityHost;
import app.billing.Product;
import app.billing.Products;

import app.core.AccountResetHelper;
import app.core.LocalizationHelper;
import app.core.LocalizationHelper.LocalizationLanguage;
import app.core.LoginHelper;

import app.screen.ScreenInfo;

import app.util.ApiUrls;
import app.util.AppEvent;
import app.util.AppPrefs;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.RxBus;
import app.util.ViewUtils;

import analytics.Analytics;

import io.reactivex.disposables.CompositeDisposable;

import app.calvanix.ui.CalvaNixHelper;

import app.rate.RateUsHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.views.WikiActivity;

import java.util.ArrayList;

/**
 * Settings dialog: shows session state, toggles, store, language and info links. Listens to login
 * changes, offline mode changes and app events while its view exists. The host activity is cast to
 * LoginHelper.LoginHolder, CalvaNixHelper.HelperProvider, RateUsHelper.HelperProvider and
 * ActivityHost.Host, so it must implement all four or a ClassCastException is thrown.
 */
@SuppressWarnings("FieldCanBeLocal")
public class SettingsDialog extends BasicDialog implements LoginHelper.LoginListener, OfflineModeDialog.OnOfflineModeListener {
    public static final String TAG = SettingsDialog.class.getSimpleName();

    /**
     * Host activity's login helper, assigned only at the end of onCreateView. Until then,
     * handleUserUpdated ignores events.
     */
    private LoginHelper presenter;

    // Find Views
    private View loggedInContainer, loginButtonsContainer;
    private ImageView userPictureView;
    private TextView userNameView, loginServiceText;

    private View googleLoginButton;
    private View facebookLoginButton;
    private View feedbackView;
    private View logoutButton;
    private TextView offlineModeLabel;

    /**
     * Dialog dismiss will need to dispose all rx-disposable properties.
     */
    protected CompositeDisposable disposables;
    /**
     * Counts taps on the hidden ads-test target. It is reset to 0 in onCreateView and each time it
     * reaches 10.
     */
    private int adsTestTapCount;

    private static void onSupportClick(View view) {
        ViewUtils.openFacebookPage(view.getContext());
    }

    /**
     * NEW_TASK lets the view's context start the browser intent even when that context is not an
     * activity.
     */
    private static void openImageCredits(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.imageCreditsUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
    }

    private void onFaqClick(View view) {
        Dialogs.showCopyrightDialog(getActivity().getSupportFragmentManager());
    }

    /**
     * WikiActivity receives a title, the privacy policy URL from config, and "wikipedia" false
     * through intent extras.
     */
    private void onPrivacyPolicyClick(View v) {
        Intent intent = new Intent(getContext().getApplicationContext(), WikiActivity.class);
        intent.putExtra("name", "Privacy Policy");
        intent.putExtra("link", ConfigManager.getInstance().getPrivacyPolicyUrl());
        intent.putExtra("wikipedia", false);
        getContext().startActivity(intent);
    }

    private void onProblemReportClick(View view) {
        ViewUtils.sendContactEmail(getActivity(), "Problem Report");
    }

    private void shareApp() {
        ViewUtils.followOnTwitter(getActivity());
    }

    private void onTwitterClick(View view) {
        // shareApp runs only when ViewUtils finds a network connection.
        ViewUtils.runIfNetworkAvailable(getActivity(), this::shareApp);
    }

    private void onTermsClick(View view) {
        Dialogs.showAppInfoDialog(getActivity().getSupportFragmentManager());
    }

    // Events
    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * Flips the sound flag, then reads it back to choose both the text and the icon, so the row
     * always shows the stored value rather than the pre-click state.
     */
    private static void toggleOptionA(TextView menuCallText, ImageView menuCallIcon, View ignored) {
        ScreenInfo.getInstance().setSoundOn(!ScreenInfo.getInstance().isSoundOn());
        menuCallText.setText(ScreenInfo.getInstance().isSoundOn() ?
                ResourceIds2.sound_on : ResourceIds2.sound_off);
        menuCallIcon.setImageResource(ScreenInfo.getInstance().isSoundOn() ? DrawableIds.iconSoundOn : DrawableIds.iconSoundOff);
    }

    /**
     * Same pattern as toggleOptionA, applied to the vibration flag and its on/off text and icons.
     */
    private static void toggleOptionB(TextView menuCallText, ImageView menuCallIcon, View ignored) {
        ScreenInfo.getInstance().setVibrationOn(!ScreenInfo.getInstance().isVibrationOn());
        menuCallText.setText(ScreenInfo.getInstance().isVibrationOn() ?
                ResourceIds2.vibration_on : ResourceIds2.vibration_off);
        menuCallIcon.setImageResource(ScreenInfo.getInstance().isVibrationOn() ? DrawableIds.iconVibrateOn : DrawableIds.iconVibrateOff);
    }

    /**
     * Nothing happens when no "remove_ads" product is registered. Otherwise the host's store opens
     * it with "settings" as the source.
     */
    private void onRemoveAdsClick(View v) {
        Product removeAds = Products.getProduct("remove_ads");
        if (removeAds != null) {
            ((ActivityHost.Host) getActivity()).getStore().openProduct(removeAds, "settings");
        }
    }

    /**
     * The analytics event and the seen flag are recorded only when showOfflineModeDialog reports
     * that it showed the dialog. The child fragment manager makes that dialog a child of this one.
     */
    private void onOfflineModeClick(View v) {
        if (getActivity() != null && Dialogs.showOfflineModeDialog(getChildFragmentManager(), true)) {
            AppPrefs.setOfflineModeDialogSeen(true);
            Analytics.trackEventWithParam(getActivity(), "offline_mode_dialog_show", "source", "settings");
        }
    }

    /**
     * The label names the opposite action: while offline mode is on it shows the turn-off text,
     * otherwise the turn-on text.
     */
    private void updateOfflineModeLabel() {
        offlineModeLabel.setText(ResourceHelper.getStringResource(
                ScreenInfo.getInstance().isOfflineMode() ?
                        ResourceIds2.offline_turn_off :
                        ResourceIds2.offline_turn_on));
    }

    /**
     * The registered "remove_ads" product acts only as a gate; the click itself opens the helper's
     * own app list.
     */
    private static void onRemoveAdsMenuClick(CalvaNixHelper helper, View v) {
        Product removeAds = Products.getProduct("remove_ads");
        if (removeAds != null) {
            helper.showOurApps();
        }
    }

    private void onLogoutClick(View v) {
        LoginHelper.LoginHolder host = (LoginHelper.LoginHolder) getActivity();
        host.getLoginHelper().signIn();
    }

    private void onShareClick(View v) {
        AccountResetHelper.resetAccount(getActivity(), this.disposables);
    }

    /**
     * Events are re-posted to the UI thread because handling them updates views.
     */
    private void onEventReceived(AppEvent appEvent) {
        getActivity().runOnUiThread(() -> {
            handleUserUpdated(appEvent);
        });
    }

    /**
     * The buttons are cast to LButton, so the layout must use that type for both, or a
     * ClassCastException is thrown. Icons are placed on the left using the application context.
     */
    public void updateLoginButtons() {
        if (getActivity() == null) {
            return;
        }
        LButton googleLoginButton = (LButton) this.googleLoginButton;
        LButton facebookLoginButton = (LButton) this.facebookLoginButton;

        ViewUtils.setButtonIcon(getActivity().getApplicationContext(),
                DrawableIds.iconGoogle, "left", googleLoginButton);
        ViewUtils.setButtonIcon(getActivity().getApplicationContext(),
                DrawableIds.iconFacebook, "left", facebookLoginButton);
    }

    /**
     * Called only from onCreateView, and only when both session containers exist. It is also the
     * only place the logout and login click listeners are attached.
     */
    private void refreshSessionViews() {
        updateSessionVisibleState();
        updateLoginButtons();

        // If no Facebook session is active the Google label is used, even when nobody is signed
        // in.
        loginServiceText.setText(ResourceHelper.getStringResource(ResourceIds2.logged_in_service).
                replace("[login_service]",
                        ResourceHelper
                                .getStringResource(LoginHelper.isFacebookLoggedIn() ?
                                        ResourceIds2.facebook : ResourceIds2.google)));

        if (getActivity() != null) {
            logoutButton.setOnClickListener(this::onLogoutClick);
            facebookLoginButton.setOnClickListener(this::onFacebookLoginClick);
            googleLoginButton.setOnClickListener(this::onGoogleLoginClick);
        }

        if (LoginHelper.isSignedIn()) {
            // A null name leaves the previous text in place, while the picture is always reloaded
            // for a signed-in user.
            if (User.getInstance().getName() != null) {
                userNameView.setText(User.getInstance().getName());
            }
            ViewUtils.showPlayerImage(User.getInstance().getPicture(), userPictureView);
        }
    }

    /**
     * The login-button container appears only when signed out and at least one provider is
     * enabled. Each button's own visibility follows its config flag regardless of sign-in, and the
     * hidden container covers them once the user is signed in.
     */
    private void updateSessionVisibleState() {
        if (LoginHelper.isSignedIn()) {
            loggedInContainer.setVisibility(View.VISIBLE);
        } else {
            loggedInContainer.setVisibility(View.GONE);
        }

        if (!LoginHelper.isSignedIn() &&
                (ConfigManager.getInstance().isGoogleLoginEnabled() ||
                        ConfigManager.getInstance().isFacebookLoginEnabled())) {
            loginButtonsContainer.setVisibility(View.VISIBLE);
        } else {
            loginButtonsContainer.setVisibility(View.GONE);
        }

        if (ConfigManager.getInstance().isGoogleLoginEnabled()) {
            googleLoginButton.setVisibility(View.VISIBLE);
        } else {
            googleLoginButton.setVisibility(View.GONE);
        }
        if (!ConfigManager.getInstance().isFacebookLoginEnabled()) {
            facebookLoginButton.setVisibility(View.GONE);
        } else {
            facebookLoginButton.setVisibility(View.VISIBLE);
        }
    }

    private void handleUserUpdated(AppEvent appEvent) {
        // Only USER_UPDATED events matter, and only after presenter is set. Events arriving
        // earlier in onCreateView are dropped.
        if (appEvent == AppEvent.USER_UPDATED && presenter != null) {
            onLoginStateChanged(presenter);
            DebugLog.debug(RxBus.TAG,
                    "Event: " + appEvent + " -- SettingsDialog");
        }
    }

    /**
     * The Google path calls sendToken, while the Facebook path calls requestLogin. Both pass
     * "settings_screen" as the source.
     */
    private void onGoogleLoginClick(View view) {
        ((LoginHelper.LoginHolder) getActivity()).getLoginHelper().sendToken("settings_screen");
    }

    private void onFacebookLoginClick(View view) {
        ((LoginHelper.LoginHolder) getActivity()).getLoginHelper().requestLogin("settings_screen");
    }

    private boolean onDialogKeyPressed(final DialogInterface ignored1, final int keyCode,
                                       final KeyEvent ignored2) {
        // Only the menu key is consumed and closes the dialog. Returning false for other keys
        // leaves back handling to the dialog, which is cancelable.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

    private void onAdsTestTap(View view) {
        this.adsTestTapCount++;

        // Example: the tenth tap flips the stored flag, applies it through ScreenInfo, shows a
        // toast and resets the count, so ten more taps flip it back.
        if (this.adsTestTapCount >= 10) {
            this.adsTestTapCount = 0;
            boolean showTestAds = !AppPrefs.shouldShowAdsForTesting();
            AppPrefs.setShowAdsForTesting(showTestAds);

            ScreenInfo.getInstance().applyChanges();

            if (showTestAds) {
                // Now showing testing ads
                Toast.makeText(getContext(), "Ads testing enabled", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), "Ads testing disabled", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // dialog is an inherited field. getDialog returns the dialog already created for this
        // fragment, which setCanceledOnTouchOutside and the key listener need.
        super.onCreateView(inflater, container, savedInstanceState);
        dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);

        dialog.setOnKeyListener(this::onDialogKeyPressed);
        setCancelable(true);

        // The subscription is made before the views and presenter exist. handleUserUpdated's
        // presenter check covers events arriving in that window.
        RxBus.subscribe(this, AppEvent.class, this::onEventReceived);
        // A new container is created per view. The account reset helper adds to it, and
        // onDestroyView disposes it.
        disposables = new CompositeDisposable();

        View result = inflater.inflate(ResourceIds.dialog_settings, container, false);

        // Session views
        loggedInContainer = result.findViewById(ViewIds.layoutLoggedIn);
        loginButtonsContainer = result.findViewById(ViewIds.layoutLoginButtons);

        logoutButton = result.findViewById(ViewIds.buttonLogOut);
        userPictureView = result.findViewById(ViewIds.imagePlayer);
        userNameView = result.findViewById(ViewIds.textPlayerName);
        loginServiceText = result.findViewById(ViewIds.textLoggedInService);

        facebookLoginButton = result.findViewById(ViewIds.buttonFacebookLogin);
        googleLoginButton = result
                .findViewById(ViewIds.buttonGoogleLogin);

        // Set state of sessionViews
        if (loggedInContainer == null || loginButtonsContainer == null) {
            if (loggedInContainer != null) {
                loggedInContainer.setVisibility(View.GONE);
            }
            if (loginButtonsContainer != null) {
                loginButtonsContainer.setVisibility(View.GONE);
            }
        } else {
            refreshSessionViews();
        }

        adsTestTapCount = 0;
        // Hidden tap target: ten taps toggle test ads
        View adsTestIDButton = result.findViewById(ViewIds.adsTestButton);
        if (adsTestIDButton != null) {
            adsTestIDButton.setOnClickListener(this::onAdsTestTap);
        }

        // Close Button
        result.findViewById(ViewIds.closeBtn).setOnClickListener(this::onCloseClick);

        // Then, the Vibration Toggle
        ImageView menuCallIcon = result.findViewById(ViewIds.imageVibrate);
        TextView menuCallText = result.findViewById(ViewIds.textVibrationState);
        // setText with a resource id resolves the string through the view's own resources.
        menuCallText.setText(ScreenInfo.getInstance().isVibrationOn() ?
                ResourceIds2.vibration_on : ResourceIds2.vibration_off);

        menuCallIcon.setImageResource(ScreenInfo.getInstance().isVibrationOn() ?
                DrawableIds.iconVibrateOn : DrawableIds.iconVibrateOff);
        result.findViewById(ViewIds.layoutVibration).setOnClickListener(v -> toggleOptionB(menuCallText,
                menuCallIcon, v));

        // Then, the Sound Toggle
        ImageView soundIcon = result.findViewById(ViewIds.imageSound);
        TextView soundText = result.findViewById(ViewIds.textSoundState);
        soundText.setText(ScreenInfo.getInstance().isSoundOn() ?
                ResourceIds2.sound_on : ResourceIds2.sound_off);
        soundIcon.setImageResource(ScreenInfo.getInstance().isSoundOn() ?
                DrawableIds.iconSoundOn : DrawableIds.iconSoundOff);
        result.findViewById(ViewIds.layoutSound).setOnClickListener(v -> toggleOptionA(soundText, soundIcon, v));

        // Remove Ads Button
        View removeAdsButton = result.findViewById(ViewIds.buttonRemoveAds);
        // Shown only when remove-ads has not been bought and in-app purchases are enabled in
        // config. The listener is attached either way.
        removeAdsButton.setVisibility(
                !ScreenInfo.getInstance().isRemoveAdsPurchased() &&
                        ConfigManager.getInstance().isIapEnabled() ?
                        View.VISIBLE :
                        View.GONE);
        removeAdsButton.setOnClickListener(this::onRemoveAdsClick);

        // OfflineMode Button
        View offlineModeButton = result.findViewById(ViewIds.layoutOfflineMode);
        offlineModeLabel = result.findViewById(ViewIds.textOfflineMode);

        // With the server flag off, the row is hidden and gets no listener or label text.
        if (!ConfigManager.getInstance().isOfflineModeEnabledByServer()) {
            offlineModeButton.setVisibility(View.GONE);
        } else {
            updateOfflineModeLabel();
            offlineModeButton.setOnClickListener(this::onOfflineModeClick);
        }

        // The host must implement CalvaNixHelper.HelperProvider; the cast fails otherwise.
        CalvaNixHelper calvaNixHelper =
                ((CalvaNixHelper.HelperProvider) getActivity()).getCalvaNixHelper();
        // Our Remove Ads Button
        View removeAdsMenuButton = result.findViewById(ViewIds.buttonOurRemoveAds);
        removeAdsMenuButton.setVisibility(!calvaNixHelper.hasOurApps() ?
                View.GONE : View.VISIBLE);
        removeAdsMenuButton.setOnClickListener(v -> onRemoveAdsMenuClick(calvaNixHelper, v));

        // Share Button, which runs the account reset
        TextView shareButtonTextView = result.findViewById(ViewIds.shareButtonLabel);

        // The share label is optional in the layout. share_message is used as a format string with
        // the app name as its only argument.
        if (shareButtonTextView != null) {
            String appName = ResourceHelper.getStringResource(ResourceIds2.app_name);
            String shareMessage = ResourceHelper.getStringResource(ResourceIds2.share_message);
            shareMessage = String.format(shareMessage, appName);
            shareButtonTextView.setText(shareMessage);
        }

        View shareButton = result.findViewById(ViewIds.shareButton);
        shareButton.setOnClickListener(this::onShareClick);

        // The button is visible only when both the rate-us helper and the config allow it. A
        // hidden button receives no clicks even though its listener is set.
        boolean showRateUs =
                ((RateUsHelper.HelperProvider) getActivity()).getRateUsHelper().canShowDialog();
        // Rate Us Button
        View rateUsButton = result.findViewById(ViewIds.rateUsButton);
        if (showRateUs && ConfigManager.getInstance().isSettingsRateUsEnabled()) {
            rateUsButton.setVisibility(View.VISIBLE);
        } else {
            rateUsButton.setVisibility(View.GONE);
        }

        // The helper is fetched from the activity again at click time rather than reusing the
        // earlier lookup.
        rateUsButton.setOnClickListener(
                (v) -> ((RateUsHelper.HelperProvider) getActivity()).getRateUsHelper().
                        showDialogImmediately("settings_dialog")
        );

        // Facebook Button
        View facebookButton = result.findViewById(ViewIds.FacebookButton);
        facebookButton.setOnClickListener(SettingsDialog::onSupportClick);

        // Image Credits Button
        View imageCreditsButton = result.findViewById(ViewIds.buttonImageCredits);
        // Without credits in config the button is hidden and gets no listener.
        if (ConfigManager.getInstance().hasImageCredits()) {
            //noinspection Convert2MethodRef
            imageCreditsButton.setOnClickListener(v -> openImageCredits(v));
        } else {
            imageCreditsButton.setVisibility(View.GONE);
        }

        View faqButton = result.findViewById(ViewIds.faqButton);
        if (faqButton != null) {
            faqButton.setOnClickListener(this::onFaqClick);
        }

        // Hook up privacy policy button
        View privacyButton = result.findViewById(ViewIds.PrivacyPolicyButton);
        if (privacyButton != null) {
            privacyButton.setOnClickListener(this::onPrivacyPolicyClick);
        }

        // Hook up problem report button
        result.findViewById(ViewIds.ProblemButton).setOnClickListener(this::onProblemReportClick);

        // Hook up twitter button
        View twitterButton = result.findViewById(ViewIds.buttonTwitter);
        if (twitterButton != null) {
            // TextUtils.isEmpty is true for both null and "", so either value hides the button.
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getTwitterScreenName())) {
                twitterButton.setOnClickListener(this::onTwitterClick);
                twitterButton.setVisibility(View.VISIBLE);
            } else {
                twitterButton.setVisibility(View.GONE);
            }
        }

        Spinner languageSpinner = result.findViewById(ViewIds.spinnerLanguages);
        // The selection is set before the listener is attached. The listener also ignores the
        // index that is already active, so selecting the current language does not trigger
        // setLanguage.
        if (ConfigManager.getInstance().isLocalizationsEnabled()) {
            languageSpinner.setAdapter(new LanguageAdapter(getActivity(),
                    ConfigManager.getInstance().getLocalizationLanguages()));
            languageSpinner.setSelection(LocalizationHelper.getLanguageIndex());
            languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position != LocalizationHelper.getLanguageIndex()) {
                        // position indexes the config's language list, which is also the list
                        // given to the adapter, so adapter rows and codes line up.
                        String newLanguageCode =
                                ConfigManager.getInstance().getLocalizationLanguages()
                                        .get(position).getCode();
                        LocalizationHelper.setLanguage(getActivity(), newLanguageCode);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            languageSpinner.setVisibility(View.VISIBLE);
        } else {
            languageSpinner.setVisibility(View.GONE);
        }

        // this is the terms button
        feedbackView = result.findViewById(ViewIds.FeedbackButton);
        if (feedbackView != null) {
            feedbackView.setOnClickListener(this::onTermsClick);
        }

        // The host must implement LoginHelper.LoginHolder. Registering last means login callbacks
        // only arrive once every view field is set.
        presenter = ((LoginHelper.LoginHolder) getActivity()).getLoginHelper();
        presenter.addListener(this);
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // presenter is set whenever onCreateView ran to completion. Listener removal,
        // unsubscribing and disposal undo what onCreateView set up.
        presenter.removeListener(this);
        RxBus.unsubscribe(this);
        if (disposables != null) {
            DebugLog.debug("GameResetHelper", "SettingsDialog Total disposable instances: " + disposables.size());
            disposables.dispose();
        }
    }

    @Override
    public void onOfflineModeChanged() {
        // Called through OfflineModeDialog.OnOfflineModeListener. The offline mode row label is
        // updated to match the new state.
        updateOfflineModeLabel();
    }

    @Override
    public void onLoginStateChanged(LoginHelper presenter) {
        // A null container means there is no view yet, or the layout lacks it, so nothing is
        // updated.
        if (loggedInContainer == null) {
            return;
        }

        DebugLog.debug(TAG, "setSessionView called");
        boolean loggedIn = LoginHelper.isSignedIn();
        loggedInContainer.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

        if (!loggedIn && (ConfigManager.getInstance().isGoogleLoginEnabled() ||
                ConfigManager.getInstance().isFacebookLoginEnabled())) {
            loginButtonsContainer.setVisibility(View.VISIBLE);
        } else {
            loginButtonsContainer.setVisibility(View.GONE);
        }

        // Unlike refreshSessionViews, this path writes the service names as literals, reloads the
        // picture even when signed out, and does not rebind click listeners.
        updateLoginButtons();

        // here we get the service
        String serviceLabel = ResourceHelper.getStringResource(ResourceIds2.logged_in_service).
                replace("[login_service]",
                        LoginHelper.isFacebookLoggedIn() ? "Facebook" : "Google");
        loginServiceText.setText(serviceLabel);

        // here we change to the new name
        if (User.getInstance().getName() != null) {
            userNameView.setText(User.getInstance().getName());
        }

        // here we get back the image
        ViewUtils.showPlayerImage(User.getInstance().getPicture(), userPictureView);
    }

    /**
     * Spinner adapter that reuses rows through a ViewHolder kept in the row tag. The dropdown uses
     * the same rows as the closed spinner.
     */
    public static class LanguageAdapter extends ArrayAdapter<LocalizationLanguage> {
        private ArrayList<LocalizationLanguage> mLanguages;
        private Context mContext;

        public LanguageAdapter(Context context,
                               ArrayList<LocalizationHelper.LocalizationLanguage> languages) {
            super(context, ResourceIds.language_row, languages);
            this.mContext = context;
            this.mLanguages = languages;
        }

        @Override
        public View getDropDownView(int position,
                                    View convertView,
                                    ViewGroup parent) {
            return getView(position, convertView, parent);
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View row, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when none is offered for reuse. Otherwise its tag already
            // holds the found child views.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) this.mContext.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(ResourceIds.language_row, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.titleView = row.findViewById(android.R.id.text1);
                viewHolder.rowContainer = row.findViewById(ViewIds.layoutSubtitledRow);
                viewHolder.iconView = row.findViewById(ViewIds.imageRowIcon);
                viewHolder.subtitleView = row.findViewById(ViewIds.textRowContent);
                row.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) row.getTag();
            }

            LocalizationLanguage language = this.mLanguages.get(position);
            // The row layout decides the style: a subtitled row shows the name and an icon
            // background, otherwise the plain text view gets the name with a start drawable. In
            // both cases the value from getPosition is used as the drawable resource.
            if (viewHolder.rowContainer != null) {
                viewHolder.subtitleView.setText(language.getName());
                viewHolder.iconView.setBackgroundResource(language.getPosition());
            }
            else {
                viewHolder.titleView.setText(language.getName());
                viewHolder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(language.getPosition(), 0, 0, 0);
                // The dp values are converted to pixels and truncated to int. For example, 20 dp
                // at density 2.0 gives 40 px of drawable padding.
                viewHolder.titleView.setCompoundDrawablePadding((int)
                        ViewUtils.dpToPixelsWithContext(20.0f, this.mContext));
                viewHolder.titleView.setPadding((int)
                        ViewUtils.dpToPixelsWithContext(5.0f, this.mContext), 0, 0, 0);
            }

            return row;
        }

        /**
         * Child views of one row, found once at inflation. The fields not present in the current
         * row layout stay null.
         */
        public static class ViewHolder {
            public TextView titleView;
            public View rowContainer;
            public ImageView iconView;
            public TextView subtitleView;
        }
    }
}

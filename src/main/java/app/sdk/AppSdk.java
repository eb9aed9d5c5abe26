/*
 * Holds the process-wide SDK entry point. init validates the app id and creates one shared AppSdk
 * with its SdkConfig; later init calls and the setters change the pending Credentials.Builder;
 * reportAppStart then turns those settings into config.state and sends one install event. The
 * started flag splits the lifecycle: the setters and the app id update in init take effect only
 * before the first reportAppStart. getConfig falls back to SdkConfig.DEFAULT before init.
 */
package app.sdk;

import app.offerwall.Credentials;
import app.offerwall.InstallEventReporter;
import offerwall.SdkInfo;

import app.util.StringUtils;

import exceptions.SdkException;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppSdk {
    public static final String VERSION = String.format(Locale.ENGLISH,"%s", "9.2.4");

    /**
     * DEFAULT is one shared instance, used by SdkConfig.DEFAULT and by configs on unsupported
     * devices, so a change to it reaches all of them.
     */
    public static class LocalizedStrings {
        public boolean trackingEnabled = false;
        public boolean showErrorDialog = true;
        public boolean offerwallEnabled = true;
        public EnumMap<StringKey, String> strings;
        public Map<String, String> overrides;

        public static LocalizedStrings DEFAULT = new LocalizedStrings();

        public LocalizedStrings(){
            initStrings();
        }

        public String getString(StringKey key) {
            return strings.get(key);
        }

        /**
         * Declared final so the constructor's call cannot reach an overriding version on a
         * half-built subclass. Each call replaces the map with a fresh one holding all nine
         * English defaults.
         */
        public final void initStrings() {
            strings = new EnumMap<StringKey, String>(StringKey.class);
            strings.put(StringKey.ERROR_DIALOG_TITLE, "Error");
            strings.put(StringKey.DISMISS_ERROR_DIALOG, "Dismiss");
            strings.put(StringKey.GENERIC_ERROR, "An error happened when performing this operation");
            strings.put(StringKey.ERROR_LOADING_OFFERWALL, "An error happened when loading the offer wall");
            strings.put(StringKey.ERROR_LOADING_OFFERWALL_NO_INTERNET_CONNECTION, "An error happened when loading the offer wall (no internet connection)");
            strings.put(StringKey.LOADING_OFFERWALL, "Loading...");
            strings.put(StringKey.ERROR_PLAY_STORE_UNAVAILABLE, "You don't have the Google Play Store application on your device to complete App Install offers.");
            // Takes a number then a currency name, and %.0f rounds, so an amount of 12.6 gives
            // "Congratulations! You've earned 13 coins!" with the default currency below.
            strings.put(StringKey.VCS_COINS_NOTIFICATION, "Congratulations! You've earned %.0f %s!");
            strings.put(StringKey.VCS_DEFAULT_CURRENCY, "coins");
        }

        public enum StringKey {
            ERROR_DIALOG_TITLE,
            DISMISS_ERROR_DIALOG,
            GENERIC_ERROR,
            ERROR_LOADING_OFFERWALL,
            ERROR_LOADING_OFFERWALL_NO_INTERNET_CONNECTION,
            LOADING_OFFERWALL,
            ERROR_PLAY_STORE_UNAVAILABLE,
            VCS_COINS_NOTIFICATION,
            VCS_DEFAULT_CURRENCY,
        }
    }

    public SdkConfig config;
    /**
     * Set by the first reportAppStart and never reset, so it marks the point after which settings
     * no longer change.
     */
    public AtomicBoolean started = new AtomicBoolean(false);
    public final Context context;

    public AppSdk(String appId, Activity activity) {
        this.config = new SdkConfig(appId, activity.getApplicationContext());
        this.context = activity.getApplicationContext();
    }
    public static AppSdk instance;

    public static SdkConfig getConfig() {
        return instance != null
                ? instance.config
                : SdkConfig.DEFAULT;
    }

    /**
     * Validation runs only while no instance exists; after that the arguments are not checked and
     * the app id is replaced, normalized, only before the app start. An id that passes
     * StringUtils.isValid and is over 16 characters is refused: 17 characters throws, 16 does not.
     */
    public static AppSdk init(
            @NonNull String appId,
            @NonNull Activity activity
    ) throws IllegalArgumentException {
        if (instance == null) {
            if (activity == null) {
                throw new IllegalArgumentException("Activity cannot be null.");
            }

            if (StringUtils.isEmpty(appId)) {
                throw new IllegalArgumentException("App id cannot be null nor empty.");
            }

            final boolean isAdvertiserID = StringUtils.isValid(appId) && appId.length() > 16;

            if (isAdvertiserID) {
                throw new IllegalArgumentException("Advertisers cannot start the sdk");
            }

            synchronized (AppSdk.class) {
                if (instance == null) {
                    instance = new AppSdk(appId, activity);
                }
            }
        } else{
            if (!instance.started.get()) {
                instance.config.settings.appId = StringUtils.normalize(appId);
            }
        }
        return instance;
    }

    public LocalizedStrings reportAppStart() {
        // compareAndSet runs first, so started becomes true even on an unsupported device, and
        // later calls return the strings without reporting again.
        if (started.compareAndSet(false, true) && SdkInfo.isSupported()) {
            if (config.sdkInfo == null) {
                config.sdkInfo = SdkInfo.create(context);
            }
            Credentials.Builder settings = config.settings;

            // From here config.state is no longer Credentials.EMPTY, so SdkConfig.isConfigured
            // reports true.
            Credentials state = new Credentials(settings);
            config.state = state;

            try {
                final String appId = state.appId;
                // The length rule from init is applied again because init and setAppId may have
                // changed the id after the first check.
                final boolean isAdvertiserID = StringUtils.isValid(appId) && appId.length() > 16;
                if (isAdvertiserID) {
                    throw new SdkException("Advertiser AppID cannot be used to report an appstart");
                }

                new InstallEventReporter(appId).report(context);

            } catch (SdkException e) {
                return config.strings;
            }
        }
        return config.strings;
    }

    /**
     * The token is normalized; setAppId below stores its value as given and only if
     * StringUtils.isValid accepts it.
     */
    public AppSdk setSecurityToken(String securityToken) {
        if (!started.get()) {
            config.settings.securityToken = StringUtils.normalize(securityToken);
        }
        return this;
    }

    public AppSdk setAppId(String appId) {
        if (!started.get() && StringUtils.isValid(appId)) {
            config.settings.appId = appId;
        }
        return this;
    }
}

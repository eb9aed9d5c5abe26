/*
 * Holds every app setting as a typed entry in one insertion-ordered map, filled with defaults by
 * the private constructor and reached through a lazily created singleton. Values come in layers:
 * applyAppConfigs writes values the app supplies and throws if required ones are absent,
 * applyRemoteConfigs overwrites entries marked for remote override from a ConfigSource and
 * notifies one listener, and init adjusts a few values and restores the bonus-hints flag from
 * AppPrefs. Typed getters and setters all go through getConfig and setConfig, which throw
 * IllegalStateException for an unknown key or a class that is not exactly the registered one. Many
 * public getters combine several values; for example, the ad and purchase flags report true only
 * when the market is AppStore.GOOGLE_PLAY.
 */
package com.telvevel.logocore.models.config;

import app.core.LocalizationHelper;

import app.screen.ScreenInfo;

import app.util.ResourceUtils;

import app.util.ViewUtils;
import app.util.ApiUrls;
import app.util.DebugLog;
import app.util.AppStore;
import app.util.LogoImageSizes;
import app.util.AppPrefs;

import android.content.Context;
import android.graphics.Point;

import androidx.annotation.VisibleForTesting;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import app.platform.ConfigSource;

/**
 * Manages all configs of the app
 *
 * Configs set via {@link #ConfigManager} are simple default values locally accessible.
 *
 * Some configs can be overriden with remote configs. Pay attention to the {@link LocalConfig#remoteOverride} field
 * Some configs require additional param in the app itself. See {@link LocalConfig#appOverride} field
 */
public class ConfigManager {
    /**
     * Log tag for the DebugLog errors written by the ConfigKeys check in getInstance and by remote
     * type mismatches in applyRemoteConfigs.
     */
    public static final String TAG = "ConfigManager";

    /**
     * The single listener told when applyRemoteConfigs finishes. While it is null, that notice is
     * kept in configLoadPending until setConfigLoadCallback supplies a listener.
     */
    private ConfigLoadCallback configLoadCallback = null;
    /** Set when remote configs were applied while no callback was set: the next callback set gets them. */
    private boolean configLoadPending;

    /**
     * Created on the first getInstance call and then reused. The constructor is private, so
     * getInstance is the only way to obtain the manager.
     */
    private static ConfigManager instance;

    /**
     * Keyed by config key, in registration order. applyAppConfigs and applyRemoteConfigs walk it
     * in that order, so an entry registered earlier is already updated when a later one is
     * processed. Putting the same key twice keeps its first position but stores the later entry.
     */
    private final LinkedHashMap<String, LocalConfig<?>> configs = new LinkedHashMap<>();

    /**
     * App configs
     *
     * The last argument marks configs that the app itself must override.
     */
    private ConfigManager() {

        // Being registered first, multiple_choice_mode and multiplayer_mode_v3 are written by
        // applyAppConfigs before it reaches the multiplayer keys further down, which updateConfig
        // makes required only when multiplayer_mode_v3 is true.
        addConfig(LocalConfig.newInstanceNoRemoteOverride("multiple_choice_mode", false, true));
        addConfig(LocalConfig.newInstance("multiplayer_mode_v3", false, true));
        addConfig(LocalConfig.newInstance("kb_sequence_flow", false, true));

        // The default's class has to be the exact class its getter requests. An empty HashMap here
        // pairs with HashMap.class in getHashMapObject, because getConfig compares classes with !=
        // and accepts neither subclasses nor interfaces such as Map.
        addConfig(LocalConfig.newInstanceNoRemoteOverride("mc_wait_time_by_type", new HashMap<>(), false));
        addConfig(LocalConfig.newInstanceNoRemoteOverride("multiplayer_standalone_mode", false, false));
        // With the default 0, isMultiplayerModeActive passes the version test for any app version
        // of 0 or more, so only multiplayer_mode_v3 decides.
        addConfig(LocalConfig.newInstance("mp_min_supported_version", 0, false));
        addConfig(LocalConfig.newInstance("multiplayer_unlock_strategy", "answers", false));
        addConfig(LocalConfig.newInstance("multiplayer_unlock_at", 200, false));
        addConfig(LocalConfig.newInstance("mp_images_cdn_url_https", "", false));
        addConfig(LocalConfig.newInstance("api_base_url", "", true));
        addConfig(LocalConfig.newInstanceNoRemoteOverride("api_version", "v2.4/", false));
        addConfig(LocalConfig.newInstanceNoRemoteOverride("events_version", "1.0", false));
        addConfig(LocalConfig.newInstance("dynamic_link_base_uri", "", false));
        addConfig(LocalConfig.newInstance("dynamic_link_uri_prefix", "", false));

        addConfig(LocalConfig.newInstanceNoRemoteOverride("content_db_name", "content.db", true));
        addConfig(LocalConfig.newInstanceNoRemoteOverride("content_db_version", 4, true));
        addConfig(LocalConfig.newInstanceNoRemoteOverride("content_db_build_time", 1455655700, true));
        addConfig(LocalConfig.newInstanceNoRemoteOverride("parse_app_key", "", true));
        addConfig(LocalConfig.newInstanceNoRemoteOverride("parse_server", "", true));
        addConfig(LocalConfig.newInstance("cdn_url", "", true));
        addConfig(LocalConfig.newInstance("cdn_url_2", "", false));
        addConfig(LocalConfig.newInstance("cdn_url_https", "", true));
        addConfig(LocalConfig.newInstance("google_services_license_key", "", true));
        addConfig(LocalConfig.newInstance("google_mobile_services_enabled", true, false));
        addConfig(LocalConfig.newInstance("google_login_enabled", true, false));
        addConfig(LocalConfig.newInstance("firebase_invite_image", "promo/icon_512_2.png", false));
        addConfig(LocalConfig.newInstance("crashlytics_logs_enabled", false, false));
        addConfig(LocalConfig.newInstance("fb_namespace", "", true));
        addConfig(LocalConfig.newInstance("fb_url", "", true));
        addConfig(LocalConfig.newInstance("fb_page_id", "", true));
        addConfig(LocalConfig.newInstance("fb_page_url", "", true));
        addConfig(LocalConfig.newInstance("facebook_invite_image", "promo/1200x628.png", false));
        addConfig(LocalConfig.newInstance("facebook_login_enabled", true, false));
        addConfig(LocalConfig.newInstance("twitter_screen_name", "", true));
        addConfig(LocalConfig.newInstanceNoRemoteOverride("is_debug", false, false));
        addConfig(LocalConfig.newInstance("support_email", "support@mail.example", false));
        addConfig(LocalConfig.newInstance("privacy_policy_url", "http://games.studio.example/privacy-policy/", false));
        // Many getters for ads, purchases, rate-us and login compare this value with
        // AppStore.GOOGLE_PLAY and return false on any other market. applyRemoteConfigs also
        // passes its suffix to every remote lookup.
        addConfig(LocalConfig.newInstanceNoRemoteOverride("app_market", AppStore.GOOGLE_PLAY, false));
        addConfig(LocalConfig.newInstance("app_market_id", "", false));
        addConfig(LocalConfig.newInstance("use_jpeg_images", true, false));
        addConfig(LocalConfig.newInstance("has_answer_image", true, false));
        addConfig(LocalConfig.newInstance("has_image_credits", true, false));
        addConfig(LocalConfig.newInstance("logo_image_size_name", "normal", false));
        addConfig(LocalConfig.newInstanceNoRemoteOverride("logo_image_size_xlarge", LogoImageSizes.bannerSize, false));
        addConfig(LocalConfig.newInstanceNoRemoteOverride("logo_image_size_large", LogoImageSizes.smallBannerSize, false));
        addConfig(LocalConfig.newInstanceNoRemoteOverride("logo_image_size_thumb", LogoImageSizes.thumbnailSize, false));
        addConfig(LocalConfig.newInstance("pack_image_size_name", "small", false));
        addConfig(LocalConfig.newInstance("localization_enabled", false, false));
        addConfig(LocalConfig.newInstanceNoRemoteOverride("localization_languages", new ArrayList<>(), false));
        addConfig(LocalConfig.newInstanceNoRemoteOverride("font", "fonts/Quicksand_Bold.otf", true));
        addConfig(LocalConfig.newInstanceNoRemoteOverride("font_bold", "fonts/Quicksand_Bold.otf", true));

        // Remote config can only switch this flag and interstitial_ad_enabled off:
        // applyRemoteConfigs ANDs the remote value with the current one.
        addConfig(LocalConfig.newInstance("banner_ad_enabled_v2", true, false));
        addConfig(LocalConfig.newInstance("rewarded_video_ad_enabled", true, false));
        addConfig(LocalConfig.newInstance("interstitial_ad_enabled", true, false));
        addConfig(LocalConfig.newInstance("interstitial_ad_pack_open_enabled", true, false));
        addConfig(LocalConfig.newInstance("interstitial_ad_logo_solve_enabled", true, false));
        addConfig(LocalConfig.newInstance("interstitial_ad_daily_close_enabled", true, false));
        // getInterstitialAdEvery reads this key by the same string, and getConfig throws
        // IllegalStateException if the two spellings ever differ.
        addConfig(LocalConfig.newInstance("intersitital_ad_every", 50, false));
        addConfig(LocalConfig.newInstance("interstitial_ad_interval", 300, false));
        addConfig(LocalConfig.newInstance("interstitial_ad_min_delay", 180, false));
        addConfig(LocalConfig.newInstance("interstitial_ad_load_delay", 5, false));
        addConfig(LocalConfig.newInstance("interstitial_rv_wait_time", 30, false));
        addConfig(LocalConfig.newInstanceNoRemoteOverride("remove_ads_in_debug", false, false));
        addConfig(LocalConfig.newInstance("remove_ads_close_button_enabled", true, false));
        addConfig(LocalConfig.newInstance("remove_ads_dialog_after_intersitial_enabled", true, false));

        addConfig(LocalConfig.newInstance("ab_test_id", "", false));
        addConfig(LocalConfig.newInstance("ab_test_enabled", false, false));
        addConfig(LocalConfig.newInstance("ab_test_end_time", 0, false));
        // Each JSONObject default is a separate instance, so changing one of them does not affect
        // the other keys that default to an empty object.
        addConfig(LocalConfig.newInstance("ab_test_variants", new JSONObject(), false));
        addConfig(LocalConfig.newInstance("ab_test_ratios", new JSONObject(), false));

        addConfig(LocalConfig.newInstance("hints_per_video", 1, false));
        addConfig(LocalConfig.newInstance("start_hints_count", 10, false));
        addConfig(LocalConfig.newInstance("daily_hints_amount", 5, false));
        addConfig(LocalConfig.newInstance("award_hint_amount", 0, false));
        addConfig(LocalConfig.newInstance("award_hint_every", 1, false));
        addConfig(LocalConfig.newInstance("first_hint_cost", 2, true));
        addConfig(LocalConfig.newInstance("second_hint_cost", 3, true));
        addConfig(LocalConfig.newInstance("reveal_cost", 3, false));
        addConfig(LocalConfig.newInstance("clue_hint_cost", 1, false));
        addConfig(LocalConfig.newInstance("hints_for_login", 10, false));
        addConfig(LocalConfig.newInstance("periodic_hints_amount", 5, false));
        addConfig(LocalConfig.newInstance("pack_complete_hints_amount", 5, false));
        addConfig(LocalConfig.newInstance("pack_retry_hint_amount", 50, false));
        addConfig(LocalConfig.newInstance("pack_unlock_hints_amount", 3, false));
        addConfig(LocalConfig.newInstance("pack_complete_imperfect_score_hints_amount", 2, false));
        addConfig(LocalConfig.newInstance("app_download_hints", 5, false));
        addConfig(LocalConfig.newInstance("bonus_hints_enabled", true, false));

        addConfig(LocalConfig.newInstance("rate_us_button_enabled", true, false));
        addConfig(LocalConfig.newInstance("logo_solve_rate_us_enabled", true, false));
        addConfig(LocalConfig.newInstance("logo_solve_rate_us_min_logos", 0, false));
        addConfig(LocalConfig.newInstance("logo_solve_rate_us_max_logos", 0, false));
        addConfig(LocalConfig.newInstance("settings_rate_us_enabled", true, false));
        addConfig(LocalConfig.newInstance("awarded_rate_us_enabled_v2", false, false));

        // Registered just before the two keys that follow, so applyAppConfigs has already written
        // this flag when updateConfig decides whether those two keys are required.
        addConfig(LocalConfig.newInstance("offerwall_enabled", false, false));
        addConfig(LocalConfig.newInstance("fyber_app_id", "", false));
        addConfig(LocalConfig.newInstance("fyber_security_token", "", false));
        addConfig(LocalConfig.newInstance("tapjoy_enabled", false, false));
        addConfig(LocalConfig.newInstance("tapjoy_sdk_key", "", false));
        addConfig(LocalConfig.newInstance("tapjoy_action_complete", "", false));
        addConfig(LocalConfig.newInstance("ironsource_ads_enabled", false, false));

        addConfig(LocalConfig.newInstanceNoRemoteOverride("primary_play_flags", 3, false));
        addConfig(LocalConfig.newInstanceNoRemoteOverride("primary_play_type_id", 1, false));
        addConfig(LocalConfig.newInstanceNoRemoteOverride("secondary_play_flags", 0, false));
        addConfig(LocalConfig.newInstanceNoRemoteOverride("secondary_play_type_id", 0, false));
        addConfig(LocalConfig.newInstance("secondary_play_disable_tutorial", false, false));

        addConfig(LocalConfig.newInstance("daily_puzzle_enabled", true, false));
        addConfig(LocalConfig.newInstance("daily_puzzle_pid", -1, true));
        addConfig(LocalConfig.newInstance("daily_puzzle_unlock_amount", 10, false));
        addConfig(LocalConfig.newInstance("daily_puzzle_notification_days", 7, false));
        addConfig(LocalConfig.newInstance("daily_puzzle_assist_notification_time", 19, false));

        // While promo_pid stays 0, hasPromoPack returns false whatever promo_start and
        // promo_expiration hold.
        addConfig(LocalConfig.newInstance("promo_pid", 0, false));
        addConfig(LocalConfig.newInstance("promo_start", 0, false));
        addConfig(LocalConfig.newInstance("promo_expiration", 0, false));

        addConfig(LocalConfig.newInstance("sister_app_btn_enabled", false, false));
        addConfig(LocalConfig.newInstance("sister_app_btn_package", "", false));
        addConfig(LocalConfig.newInstance("sister_app_btn_label", "", false));
        addConfig(LocalConfig.newInstance("sister_app_btn_new_flag_enabled", false, false));

        addConfig(LocalConfig.newInstance("our_apps_realign_onsession", false, false));
        addConfig(LocalConfig.newInstance("types_flags", 0, false));
        addConfig(LocalConfig.newInstance("types_remember_last_selected", false, false));
        addConfig(LocalConfig.newInstance("types_expand_last_selected", false, false));
        addConfig(LocalConfig.newInstance("types_animation_delay", -1, false));
        addConfig(LocalConfig.newInstance("type_badge_image_prefix", "v1/", false));

        addConfig(LocalConfig.newInstance("scrambled_image_total_rows", 2, false));
        addConfig(LocalConfig.newInstance("scrambled_image_total_cols", 3, false));

        addConfig(LocalConfig.newInstance("pack_list_adapter", 102, false));
        addConfig(LocalConfig.newInstance("pack_list_remember_last_open", false, false));
        addConfig(LocalConfig.newInstance("packs_more_soon_message_enabled", false, false));
        addConfig(LocalConfig.newInstance("unlock_all_packs", false, false));
        // The L and d suffixes make these defaults a Long and a Double, the classes that
        // getPackRetryInterval and getPackRetryTimeDecrementBy request.
        addConfig(LocalConfig.newInstance("pack_retry_interval", 3600L, false));
        addConfig(LocalConfig.newInstance("pack_retry_time_decrement_by", 0.5d, false));
        addConfig(LocalConfig.newInstance("pack_manual_download_limit", 5, false));

        addConfig(LocalConfig.newInstance("is_offline_mode_enabled", true, false));
        addConfig(LocalConfig.newInstance("is_offline_mode_enabled_by_default", false, false));
        addConfig(LocalConfig.newInstance("has_questions", false, false));
        addConfig(LocalConfig.newInstance("fill_shown_letters", false, false));
        addConfig(LocalConfig.newInstance("highlight_correct_answer_min_retakes", 0, false));
        addConfig(LocalConfig.newInstance("show_correct_answer_dialog", true, false));
        addConfig(LocalConfig.newInstance("allow_fullscreen_logo", true, false));
        addConfig(LocalConfig.newInstance("logo_pager_infinite_scroll_enabled", true, false));
        addConfig(LocalConfig.newInstance("logo_solve_fb_login_enabled", true, false));
        addConfig(LocalConfig.newInstance("logo_solve_fb_login_max_logos", 0, false));
        addConfig(LocalConfig.newInstance("like_and_dislike_enabled", true, false));

        addConfig(LocalConfig.newInstance("spell_assist_enabled", false, false));
        addConfig(LocalConfig.newInstance("spell_assist_min_word_size", 5, false));
        addConfig(LocalConfig.newInstance("spell_assist_letters_per_mistake", 5, false));

        addConfig(LocalConfig.newInstance("user_percentile_enabled", true, false));
        addConfig(LocalConfig.newInstance("user_rank_enabled", 2, false));
        addConfig(LocalConfig.newInstance("user_rank_min_show_rank", 10000, false));
        addConfig(LocalConfig.newInstance("user_rank_min_show_percentile", 100, false));
        // The f suffix makes this a Float, matching the Float.class used by
        // getUserSampleTotalMultiplier.
        addConfig(LocalConfig.newInstance("user_sample_total_multiplier", 6.4504194f, false));
        addConfig(LocalConfig.newInstance("include_only_played_types_stats", false, false));

        // In multiple choice mode, init clears bits 2 and 4 of this value, so the default 6
        // (binary 110) becomes 0 there.
        addConfig(LocalConfig.newInstance("achievement_dialogs_enabled", 6, true));
        addConfig(LocalConfig.newInstance("user_significant_value", 2, false));

        addConfig(LocalConfig.newInstance("iap_enabled", true, false));
        addConfig(LocalConfig.newInstance("download_app_earn_option_enabled", false, false));

        addConfig(LocalConfig.newInstance("update_min_version", 0, false));
        addConfig(LocalConfig.newInstance("update_new_version", 0, false));
        addConfig(LocalConfig.newInstance("update_has_change_log", false, false));
        addConfig(LocalConfig.newInstance("update_change_log", "", false));
        addConfig(LocalConfig.newInstance("update_target_package_name", "", false));
        addConfig(LocalConfig.newInstance("update_custom_title", "", false));
        addConfig(LocalConfig.newInstance("update_custom_message", "", false));
        addConfig(LocalConfig.newInstance("update_bad_versions", new JSONObject(), false));

        // isSalesEnabled also needs isIapEnabled and a current time strictly between
        // sales_start_time and sales_end_time, so setting this alone does not start a sale.
        addConfig(LocalConfig.newInstance("sales_enabled_v3", false, false));
        addConfig(LocalConfig.newInstance("sales_multiplier", 1.00d, false));
        addConfig(LocalConfig.newInstance("sales_start_time", 0, false));
        addConfig(LocalConfig.newInstance("sales_end_time", 0, false));
    }

    /**
     * The map key is the LocalConfig's own key, so one entry cannot be registered under two names.
     */
    private void addConfig(LocalConfig<?> localConfig) {
        configs.put(localConfig.key, localConfig);
    }

    /**
     * Returns a raw ArrayList whose elements are never checked. getLocalizationLanguages narrows
     * it with an unchecked cast.
     */
    private ArrayList getArrayList(String key) {
        return getConfig(key, ArrayList.class);
    }

    /**
     * Unboxes the stored Boolean into a primitive for the many is... getters.
     */
    private boolean getBoolean(String key) {
        return getConfig(key, Boolean.class);
    }

    /**
     * Central typed read. It throws IllegalStateException when the requested class is null, when
     * the key is not registered, or when the registered class is not the very same Class object.
     * So getInt on a config registered as Long throws instead of converting the value.
     */
    private <T> T getConfig(String key, Class<T> type) {
        if (type == null) {
            throw new IllegalStateException("Type can not be null for " + key);
        }
        //noinspection SuspiciousMethodCalls
        LocalConfig localConfig = configs.get(key);
        if (localConfig == null) {
            throw new IllegalStateException("Config is not found for " + key);
        }
        // This is an identity comparison: Integer.class and int.class differ, as do HashMap.class
        // and Map.class, so each caller must pass the exact registered class.
        if (localConfig.type != type) {
            throw new IllegalStateException("Config type is not matched for " + key);
        }
        // type.cast checks the stored value once more; a value of another class raises
        // ClassCastException here.
        return type.cast(localConfig.getValue());
    }

    private double getDouble(String key) {
        return getConfig(key, Double.class);
    }

    private float getFloat(String key) {
        return getConfig(key, Float.class);
    }

    private HashMap getHashMapObject(String key) {
        return getConfig(key, HashMap.class);
    }

    /**
     * On the first call it builds the manager and checks it against ConfigKeys by reflection. The
     * value of each declared field must be a registered key, and the field name in lower case must
     * equal that value. Problems are only logged, never thrown, so an instance is returned either
     * way.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
            for (Field field : ConfigKeys.class.getDeclaredFields()) {
                try {
                    String fieldName = field.getName();
                    // get(null) reads the value of a static field, which is then cast to String.
                    String key = (String) field.get(null);

                    if (!instance.configs.containsKey(key)) {
                        DebugLog.logError(TAG, "Config is missing: " + key);
                    }

                    // For example, a field API_BASE_URL holding "api_base_url" passes, while a
                    // field named ApiUrl holding the same value becomes "apiurl" in lower case and
                    // is logged.
                    if (!fieldName.toLowerCase().equals(key)) {
                        DebugLog.logError(TAG, "ConfigKey is not defined properly: " + fieldName);
                    }
                } catch (IllegalAccessException e) {
                    // An inaccessible field is printed and skipped, and the loop goes on to check
                    // the remaining fields.
                    e.printStackTrace();
                }
            }
        }
        return instance;
    }

    private int getInt(String key) {
        return getConfig(key, Integer.class);
    }

    private int[] getIntArray(String key) {
        return getConfig(key, int[].class);
    }

    private JSONObject getJsonObject(String key) {
        return getConfig(key, JSONObject.class);
    }

    /**
     * Unboxes a Long, so the key must have been registered with a Long default such as 3600L.
     */
    private long getLong(String key) {
        return getConfig(key, Long.class);
    }

    private int getMpMinSupportedVersion() {
        return getInt("mp_min_supported_version");
    }

    private int getSalesEndTime() {
        return getInt("sales_end_time");
    }

    private int getSalesStartTime() {
        return getInt("sales_start_time");
    }

    private String getString(String key) {
        return getConfig(key, String.class);
    }

    private boolean isMultiplayerMode() {
        return getBoolean("multiplayer_mode_v3");
    }

    /**
     * Requires isIapEnabled, so it is false outside AppStore.GOOGLE_PLAY whatever sales_enabled_v3
     * holds.
     */
    private boolean isSalesEnabledV3() {
        return isIapEnabled() && getBoolean("sales_enabled_v3");
    }

    /**
     * Runs the same checks as getConfig before writing, so a setter can only store a value of the
     * class registered for the key. The value is passed to LocalConfig.setValue unchanged.
     */
    private <T> void setConfig(String key, T value, Class<T> type) {
        if (type == null) {
            throw new IllegalStateException("Type can not be null for " + key);
        }
        //noinspection SuspiciousMethodCalls
        LocalConfig localConfig = configs.get(key);
        if (localConfig == null) {
            throw new IllegalStateException("Config is not found for " + key);
        }
        if (localConfig.type != type) {
            throw new IllegalStateException("Config type is not matched for " + key);
        }
        localConfig.setValue(value);
    }

    /**
     * The float is boxed to Float, so only configs registered with a Float default accept it.
     */
    private void setFloat(String key, float value) {
        setConfig(key, value, Float.class);
    }

    private void setHashMapObject(String key, HashMap value) {
        setConfig(key, value, HashMap.class);
    }

    private void setJsonObject(String key, JSONObject value) {
        setConfig(key, value, JSONObject.class);
    }

    private void setLong(String key, long value) {
        setConfig(key, value, Long.class);
    }

    /**
     * Marks a key as required from the app once its feature is on: the four multiplayer keys when
     * multiplayer_mode_v3 is true, and the two offer-wall keys when offerwall_enabled is true.
     * appOverride is only ever set here, never cleared, so a later call with the feature off
     * leaves the key required.
     */
    private void updateConfig(LocalConfig<?> localConfig) {
        switch (localConfig.key) {
            case "dynamic_link_base_uri":
            case "dynamic_link_uri_prefix":
            case "mp_images_cdn_url_https":
            case "mp_min_supported_version":
                // Reads the current value. Because multiplayer_mode_v3 comes earlier in the map,
                // applyAppConfigs has already written the app's value for it. For example, params
                // holding multiplayer_mode_v3=true but no mp_images_cdn_url_https make
                // mp_images_cdn_url_https a missing key.
                if (isMultiplayerMode()) {
                    localConfig.appOverride = true;
                }
                break;

            case "fyber_app_id":
            case "fyber_security_token":
                // offerwall_enabled sits directly before these two keys in the map, so the app's
                // value for it decides here in the same pass.
                if (isOfferWallEnabled()) {
                    localConfig.appOverride = true;
                }
                break;

            default:
                break;
        }

    }

    /**
     * Overrides configs with hardcoded values
     *
     * Throws exceptions if some of hardcoded configs require app overrides and they aren't supplied
     */
    public void applyAppConfigs(Map<String, Object> params) {
        // Missing keys are collected across the whole map, so a single exception names all of
        // them.
        ArrayList<String> missingKeys = new ArrayList<>();
        for (LocalConfig localConfig : configs.values()) {
            // Runs before the containsKey test, so a feature flag written earlier in this same
            // loop can make this key required.
            updateConfig(localConfig);
            boolean containsKey = params.containsKey(localConfig.key);
            // A required key counts as supplied as soon as params contains it, even if its value
            // equals the default.
            if (localConfig.appOverride && !containsKey) {
                missingKeys.add(localConfig.key);
            }
            if (containsKey) {
                try {
                    // Keys in params that are not registered are never read, because the loop only
                    // visits registered configs.
                    localConfig.setValue(params.get(localConfig.key));
                } catch (ClassCastException e) {
                    // A wrong-typed value stops the method at once. Configs earlier in the map
                    // keep the values already written, later ones keep their old values, and no
                    // missing-key report is made.
                    throw new IllegalStateException(e.getMessage() + " for " + localConfig.key);
                }
            }
        }
        // This test comes after the loop, so every supplied value has already been written by the
        // time the exception for missing keys is thrown.
        if (missingKeys.size() > 0) {
            throw new IllegalStateException("App must override the following configs: " + ViewUtils.joinWithSeparator(missingKeys, ", "));
        }
    }

    /**
     * Overrides configs with remote values
     */
    public void applyRemoteConfigs(ConfigSource configSource) {
        // Read once, after any app value for app_market is in place, and then used for every
        // remote lookup.
        String appMarketSuffix = getAppMarket().getSuffix();
        for (LocalConfig<?> localConfig : configs.values()) {
            // Entries without remoteOverride keep their app or default value.
            if (localConfig.remoteOverride) {
                Object value = ResourceUtils.getRemoteValue(configSource, localConfig, appMarketSuffix);
                try {
                    // Remote values can only turn banner and interstitial ads off, never on
                    if (localConfig.key.equals("banner_ad_enabled_v2") || localConfig.key.equals("interstitial_ad_enabled")) {
                        // The AND uses the value currently stored, so a false set by
                        // applyAppConfigs, updateAdsSettings or an earlier remote pass stays
                        // false. Local true with remote false gives false, and local false with
                        // remote true still gives false. A remote value that is not a Boolean
                        // makes the cast throw ClassCastException, which is caught below.
                        value = (boolean) localConfig.getValue() & (boolean) value;
                    }
                    localConfig.setValue(value);
                } catch (ClassCastException e) {
                    // A mismatched remote value is recorded in Crashlytics and logged instead of
                    // thrown, and the loop goes on to the next config.
                    String errorMessage = e.getMessage() + " for " + localConfig.key;
                    FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
                    DebugLog.logError(TAG, errorMessage);
                }
            }
        }

        // Runs after the loop, so in a debug build with remove_ads_in_debug set it overrides any
        // remote value for the two ad flags.
        if (isDebug() && isRemoveAdsInDebug()) {
            setBoolean("banner_ad_enabled_v2", false);
            setBoolean("interstitial_ad_enabled", false);
        }

        // Stores the final bonus-hints flag, the same state that init later reads back from
        // AppPrefs.
        AppPrefs.setBonusHintsEnabled(isBonusHintsEnabled());
        // Runs only after all remote values are written, so URL setup sees the final API and CDN
        // settings.
        ApiUrls.initUrls();

        // Each call produces at most one notification: either the current callback runs now, or a
        // pending flag is left for setConfigLoadCallback to use. Several calls made while no
        // callback is set still lead to a single deferred call.
        if (configLoadCallback != null) {
            configLoadCallback.onConfigLoaded();
        } else {
            configLoadPending = true;
        }
    }

    public int getAbTestEndTime() {
        return getInt("ab_test_end_time");
    }

    public String getAbTestId() {
        return getString("ab_test_id");
    }

    public JSONObject getAbTestRatios() {
        return getJsonObject("ab_test_ratios");
    }

    public JSONObject getAbTestVariants() {
        return getJsonObject("ab_test_variants");
    }

    public int getAchievementDialogsEnabled() {
        return getInt("achievement_dialogs_enabled");
    }


    /**
     * API helpers
     */
    public String getApiBaseUrl() {
        return getString("api_base_url");
    }

    public String getApiVersion() {
        return getString("api_version");
    }

    public int getAppDownloadHintsAmount() {
        return getInt("app_download_hints");
    }

    /**
     * app_market is stored as an AppStore, and the market checks compare it with == against
     * AppStore.GOOGLE_PLAY.
     */
    public AppStore getAppMarket() {
        return getConfig("app_market", AppStore.class);
    }

    public String getAppMarketAppId() {
        return getString("app_market_id");
    }

    public int getAwardHintAmount() {
        return getInt("award_hint_amount");
    }

    public int getAwardHintEvery() {
        return getInt("award_hint_every");
    }

    public String getCdnUrl() {
        return getString("cdn_url");
    }

    public String getCdnUrl2() {
        return getString("cdn_url_2");
    }

    public int getClueHintCost() {
        return getInt("clue_hint_cost");
    }

    @VisibleForTesting
    public Map<String, LocalConfig<?>> getConfigs() {
        return configs;
    }

    public int getContentDbBuildTime() {
        return getInt("content_db_build_time");
    }

    public String getContentDbName() {
        return getString("content_db_name");
    }

    public int getContentDbVersion() {
        return getInt("content_db_version");
    }

    public int getDailyHintsAmount() {
        return getInt("daily_hints_amount");
    }

    public int getDailyPuzzleAssistNotificationTime() {
        return getInt("daily_puzzle_assist_notification_time");
    }

    public int getDailyPuzzleNotificationDays() {
        return getInt("daily_puzzle_notification_days");
    }



    /**
     * Daily puzzle configs
     */
    public int getDailyPuzzlePid() {
        return getInt("daily_puzzle_pid");
    }

    public int getDailyPuzzleUnlockAmount() {
        return getInt("daily_puzzle_unlock_amount");
    }

    public String getDynamicLinkBaseUri() {
        return getString("dynamic_link_base_uri");
    }

    public String getDynamicLinkUriPrefix() {
        return getString("dynamic_link_uri_prefix");
    }

    public String getEventsVersion() {
        return getString("events_version");
    }

    public String getFacebookInviteImage() {
        return getString("facebook_invite_image");
    }

    public String getFacebookNameSpace() {
        return getString("fb_namespace");
    }

    public String getFacebookPageId() {
        return getString("fb_page_id");
    }

    public String getFacebookPageUrl() {
        return getString("fb_page_url");
    }

    public String getFacebookUrl() {
        return getString("fb_url");
    }

    public String getFirebaseInviteImage() {
        return getString("firebase_invite_image");
    }

    public int getFirstHintCost() {
        return getInt("first_hint_cost");
    }

    public String getFont() {
        return getString("font");
    }

    /**
     * Assets configs
     */
    public String getFontBold() {
        return getString("font_bold");
    }

    public String getFyberAppId() {
        return getString("fyber_app_id");
    }

    public String getFyberSecurityToken() {
        return getString("fyber_security_token");
    }

    public String getGoogleServicesLicenceKey() {
        return getString("google_services_license_key");
    }

    public int getHighlightCorrectAnswerMinRetakes() {
        return getInt("highlight_correct_answer_min_retakes");
    }

    public int getHintsForLogin() {
        return getInt("hints_for_login");
    }

    public int getHintsPerVideo() {
        return getInt("hints_per_video");
    }

    public String getHttpsCdnUrl() {
        return getString("cdn_url_https");
    }

    public int getInterstitialAdEvery() {
        return getInt("intersitital_ad_every");
    }

    public int getInterstitialAdInterval() {
        return getInt("interstitial_ad_interval");
    }

    public int getInterstitialAdLoadDelay() {
        return getInt("interstitial_ad_load_delay");
    }

    public int getInterstitialAdMinDelay() {
        return getInt("interstitial_ad_min_delay");
    }

    public int getInterstitialRvWaitTime() {
        return getInt("interstitial_rv_wait_time");
    }

    @SuppressWarnings("unchecked")
    public ArrayList<LocalizationHelper.LocalizationLanguage> getLocalizationLanguages() {
        return getArrayList("localization_languages");
    }

    public Point getLogoImageSizeLarge() {
        return getConfig("logo_image_size_large", Point.class);
    }

    public String getLogoImageSizeName() {
        return getString("logo_image_size_name");
    }

    public Point getLogoImageSizeThumb() {
        return getConfig("logo_image_size_thumb", Point.class);
    }

    public Point getLogoImageSizeXlarge() {
        return getConfig("logo_image_size_xlarge", Point.class);
    }

    public int getLogoSolveFbLoginMaxLogos() {
        return getInt("logo_solve_fb_login_max_logos");
    }

    public int getLogoSolveRateUsMaxLogos() {
        return getInt("logo_solve_rate_us_max_logos");
    }

    public int getLogoSolveRateUsMinLogos() {
        return getInt("logo_solve_rate_us_min_logos");
    }

    @SuppressWarnings("unchecked")
    public HashMap<Integer, HashMap<String, Integer>> getMcWaitTimeByType() {
        // Unchecked as well: neither the nested maps nor their keys and values are checked against
        // the declared generic types.
        return (HashMap<Integer, HashMap<String, Integer>>) getHashMapObject("mc_wait_time_by_type");
    }

    public String getMpImagesHttpsCdnUrl() {
        return getString("mp_images_cdn_url_https");
    }

    public int getMpUnlockAt() {
        return getInt("multiplayer_unlock_at");
    }

    public String getMpUnlockStrategy() {
        return getString("multiplayer_unlock_strategy");
    }

    public int getPackCompleteHintsAmount() {
        return getInt("pack_complete_hints_amount");
    }

    public int getPackCompleteImperfectScoreHintsAmount() {
        return getInt("pack_complete_imperfect_score_hints_amount");
    }

    public String getPackImageSizeName() {
        return getString("pack_image_size_name");
    }

    public int getPackListAdapter() {
        return getInt("pack_list_adapter");
    }

    public int getPackManualDownloadLimit() {
        return getInt("pack_manual_download_limit");
    }

    public int getPackRetryHintAmount() {
        return getInt("pack_retry_hint_amount");
    }

    public long getPackRetryInterval() {
        return getLong("pack_retry_interval");
    }

    public double getPackRetryTimeDecrementBy() {
        return getDouble("pack_retry_time_decrement_by");
    }

    public int getPackUnlockHintsAmount() {
        return getInt("pack_unlock_hints_amount");
    }

    public String getParseAppKey() {
        return getString("parse_app_key");
    }

    public String getParseServer() {
        return getString("parse_server");
    }

    public int getPeriodicHintsAmount() {
        return getInt("periodic_hints_amount");
    }

    /**
     * Multi-Type  configs
     */
    public int getPrimaryPlayFlags() {
        return getInt("primary_play_flags");
    }

    public int getPrimaryPlayTypeId() {
        return getInt("primary_play_type_id");
    }

    public String getPrivacyPolicyUrl() {
        return getString("privacy_policy_url");
    }

    public int getPromoPid() {
        return getInt("promo_pid");
    }

    public int getPromoStart() {
        return getInt("promo_start");
    }

    public int getPromoSxpiration() {
        return getInt("promo_expiration");
    }

    public int getRevealCost() {
        return getInt("reveal_cost");
    }

    public double getSalesMultiplier() {
        return getDouble("sales_multiplier");
    }

    public int getScrambledImageTotalCols() {
        return getInt("scrambled_image_total_cols");
    }

    /**
     * Scrambled image configs
     */
    public int getScrambledImageTotalRows() {
        return getInt("scrambled_image_total_rows");
    }

    public int getSecondHintCost() {
        return getInt("second_hint_cost");
    }

    public int getSecondaryPlayFlags() {
        return getInt("secondary_play_flags");
    }

    public int getSecondaryPlayTypeId() {
        return getInt("secondary_play_type_id");
    }

    public String getSisterAppBtnLabel() {
        return getString("sister_app_btn_label");
    }

    public String getSisterAppBtnPackage() {
        return getString("sister_app_btn_package");
    }

    public int getSpellAssistLettersPerMistake() {
        return getInt("spell_assist_letters_per_mistake");
    }

    /**
     * Spell Assist
     */
    public int getSpellAssistMinWordSize() {
        return getInt("spell_assist_min_word_size");
    }

    public int getStartHintsCount() {
        return getInt("start_hints_count");
    }

    public String getSupportEmail() {
        return getString("support_email");
    }

    public String getTapjoyActionComplete() {
        return getString("tapjoy_action_complete");
    }

    public String getTapjoySdkKey() {
        return getString("tapjoy_sdk_key");
    }

    public String getTwitterScreenName() {
        return getString("twitter_screen_name");
    }

    public int getTypesAnimationDelay() {
        return getInt("types_animation_delay");
    }

    public int getTypesFlags() {
        return getInt("types_flags");
    }

    public JSONObject getUpdateBadVersions() {
        return getJsonObject("update_bad_versions");
    }

    public String getUpdateChangeLog() {
        return getString("update_change_log");
    }

    public String getUpdateCustomMessage() {
        return getString("update_custom_message");
    }

    public String getUpdateCustomTitle() {
        return getString("update_custom_title");
    }

    public int getUpdateMinVersion() {
        return getInt("update_min_version");
    }

    public int getUpdateNewVersion() {
        return getInt("update_new_version");
    }

    public String getUpdateTargetPackageName() {
        return getString("update_target_package_name");
    }

    public int getUserRankEnabled() {
        return getInt("user_rank_enabled");
    }

    public int getUserRankMinShowPercentile() {
        return getInt("user_rank_min_show_percentile");
    }

    public int getUserRankMinShowRank() {
        return getInt("user_rank_min_show_rank");
    }

    public float getUserSampleTotalMultiplier() {
        return getFloat("user_sample_total_multiplier");
    }

    public int getUserSignificantValue() {
        return getInt("user_significant_value");
    }

    public boolean hasAnswerImage() {
        return getBoolean("has_answer_image");
    }

    public boolean hasImageCredits() {
        return getBoolean("has_image_credits");
    }

    /**
     * Compares the current Unix time in seconds with promo_start and promo_expiration, both
     * exclusive. With start 100 and expiration 200, a time of 150 gives true, while 100 or 200
     * gives false. promo_pid must also be above 0.
     */
    public boolean hasPromoPack() {
        int nowTime = (int) (new Date().getTime() / 1000);
        return getPromoPid() > 0 && nowTime > getPromoStart() && nowTime < getPromoSxpiration();
    }

    public boolean hasQuestions() {
        return getBoolean("has_questions");
    }

    public boolean includeOnlyPlayedTypesStats() {
        return getBoolean("include_only_played_types_stats");
    }

    /**
     * In multiple choice mode it rewrites achievement_dialogs_enabled with bits 2 and 4 cleared:
     * the default 6 becomes 0 and a value of 7 becomes 1. It then loads the stored bonus-hints
     * state into the config.
     */
    public void init(Context context) {
        if (isMultipleChoiceMode()) {
            int achievementDialogs = getAchievementDialogsEnabled();
            // clear dialog flags 2 and 4
            achievementDialogs &= ~2;
            achievementDialogs &= ~4;
            setInt("achievement_dialogs_enabled", achievementDialogs);
        }

        // restore the stored bonus hints state, defaulting to the current value
        setBonusHintsEnabled(AppPrefs.getBonusHintsEnabled(isBonusHintsEnabled()));
    }

    public boolean isAbTestEnabled() {
        return getBoolean("ab_test_enabled");
    }

    public boolean isAwardedRateUsEnabledV2() {
        return getBoolean("awarded_rate_us_enabled_v2");
    }

    /**
     * False outside AppStore.GOOGLE_PLAY whatever the stored flag says. The stored flag itself can
     * be forced false by updateAdsSettings, the remote AND, or the debug removal.
     */
    public boolean isBannerAdEnabledV2() {
        return getAppMarket() == AppStore.GOOGLE_PLAY && getBoolean("banner_ad_enabled_v2");
    }

    public boolean isBonusHintsEnabled() {
        return getBoolean("bonus_hints_enabled");
    }

    public boolean isCrashlyticsLogsEnabled() {
        return getBoolean("crashlytics_logs_enabled");
    }

    public boolean isDailyPuzzleEnabled() {
        return getBoolean("daily_puzzle_enabled");
    }

    public boolean isDebug() {
        return getBoolean("is_debug");
    }

    public boolean isDownloadAppEarnOptionEnabled() {
        return getBoolean("download_app_earn_option_enabled");
    }

    public boolean isFacebookLoginEnabled() {
        return getBoolean("facebook_login_enabled");
    }

    public boolean isFillShownLetters() {
        return getBoolean("fill_shown_letters");
    }

    public boolean isFullScreenLogoEnabled() {
        return getBoolean("allow_fullscreen_logo");
    }

    /**
     * Needs both the market and services check in isGoogleMobileServicesEnabled and its own
     * google_login_enabled flag.
     */
    public boolean isGoogleLoginEnabled() {
        return isGoogleMobileServicesEnabled() && getBoolean("google_login_enabled");
    }

    public boolean isGoogleMobileServicesEnabled() {
        return getAppMarket() == AppStore.GOOGLE_PLAY && getBoolean("google_mobile_services_enabled");
    }

    /**
     * Gates isSalesEnabledV3 as well, so turning off purchases also turns off sales.
     */
    public boolean isIapEnabled() {
        return getAppMarket() == AppStore.GOOGLE_PLAY && getBoolean("iap_enabled");
    }

    /**
     * Each of the interstitial placement flags is ANDed with isInterstitialAdEnabled, so switching
     * off the main flag or leaving AppStore.GOOGLE_PLAY disables every placement.
     */
    public boolean isInterstitialAdDailyCloseEnabled() {
        return isInterstitialAdEnabled() && getBoolean("interstitial_ad_daily_close_enabled");
    }

    public boolean isInterstitialAdEnabled() {
        return getAppMarket() == AppStore.GOOGLE_PLAY && getBoolean("interstitial_ad_enabled");
    }

    public boolean isInterstitialAdLogoSolveEnabled() {
        return isInterstitialAdEnabled() && getBoolean("interstitial_ad_logo_solve_enabled");
    }

    public boolean isInterstitialAdPackOpenEnabled() {
        return isInterstitialAdEnabled() && getBoolean("interstitial_ad_pack_open_enabled");
    }

    public boolean isIronsourceAdsEnabled() {
        return getBoolean("ironsource_ads_enabled");
    }

    public boolean isKbSequenceFlow() {
        return getBoolean("kb_sequence_flow");
    }

    public boolean isLikeDislikeEnabled() {
        return getBoolean("like_and_dislike_enabled");
    }

    public boolean isLocalizationsEnabled() {
        return getBoolean("localization_enabled");
    }

    public boolean isLogoPagerInfiniteScrollEnabled() {
        // Always false in multiple choice mode or the kb sequence flow, whatever
        // logo_pager_infinite_scroll_enabled says.
        return !isMultipleChoiceMode() && !isKbSequenceFlow() && getBoolean("logo_pager_infinite_scroll_enabled");
    }

    public boolean isLogoSolveFbLoginEnabled() {
        return getBoolean("logo_solve_fb_login_enabled");
    }

    public boolean isLogoSolveRateUsEnabled() {
        return getBoolean("logo_solve_rate_us_enabled");
    }


    /**
     * MP helpers
     */
    public boolean isMultiplayerModeActive() {
        // Compares mp_min_supported_version with the app version reported by ScreenInfo,
        // inclusive. With a minimum of 120, version 119 is inactive and 120 is active, provided
        // multiplayer_mode_v3 is also true.
        return getMpMinSupportedVersion() <= ScreenInfo.getInstance().getAppVersion() && isMultiplayerMode();
    }

    public boolean isMultiplayerStandaloneMode() {
        return getBoolean("multiplayer_standalone_mode");
    }

    public boolean isMultipleChoiceMode() {
        return getBoolean("multiple_choice_mode");
    }

    /**
     * Sales helpers
     */
    public boolean isNewSale() {
        // Has a side effect. The first call after sales_end_time rises above the stored last sale
        // stores the new end time and returns true. Later calls return false until the end time
        // grows again. For example, with 0 stored and an end time of 500 it returns true and
        // stores 500, then returns false.
        if (AppPrefs.getLastSale() < getSalesEndTime()) {
            AppPrefs.setLastSale(getSalesEndTime());
            return true;
        }
        return false;
    }

    public boolean isOfferWallEnabled() {
        return getBoolean("offerwall_enabled");
    }

    public boolean isOfflineModeEnabledByDefault() {
        return getBoolean("is_offline_mode_enabled_by_default");
    }

    public boolean isOfflineModeEnabledByServer() {
        return getBoolean("is_offline_mode_enabled");
    }

    public boolean isOurAppsRealignOnsession() {
        return getBoolean("our_apps_realign_onsession");
    }

    public boolean isPackListRememberLastOpen() {
        return getBoolean("pack_list_remember_last_open");
    }

    public boolean isPacksMoreSoonMessageEnabled() {
        return getBoolean("packs_more_soon_message_enabled");
    }

    public boolean isRateUsButtonEnabled() {
        return getAppMarket() == AppStore.GOOGLE_PLAY && getBoolean("rate_us_button_enabled");
    }

    public boolean isRemoveAdsCloseButtonEnabled() {
        return getBoolean("remove_ads_close_button_enabled");
    }

    public boolean isRemoveAdsDialogAfterInterstitialEnabled() {
        return getBoolean("remove_ads_dialog_after_intersitial_enabled");
    }

    public boolean isRemoveAdsInDebug() {
        return getBoolean("remove_ads_in_debug");
    }

    public boolean isRewardedVideoAdEnabled() {
        return getAppMarket() == AppStore.GOOGLE_PLAY && getBoolean("rewarded_video_ad_enabled");
    }

    public boolean isSalesEnabled() {
        // Whole seconds since the epoch. Both bounds are exclusive, so a sale is inactive at
        // exactly its start or end second.
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        return isSalesEnabledV3() && getSalesEndTime() > nowTime && getSalesStartTime() < nowTime;
    }

    public boolean isSecondaryPlayDisableTutorial() {
        return getBoolean("secondary_play_disable_tutorial");
    }

    public boolean isSettingsRateUsEnabled() {
        return getBoolean("settings_rate_us_enabled");
    }

    public boolean isShowCorrectAnswerDialog() {
        return getBoolean("show_correct_answer_dialog");
    }

    public boolean isSisterAppBtnEnabled() {
        return getBoolean("sister_app_btn_enabled");
    }

    public boolean isSisterAppBtnNewFlagEnabled() {
        return getBoolean("sister_app_btn_new_flag_enabled");
    }

    public boolean isSpellAssistEnabled() {
        return getBoolean("spell_assist_enabled");
    }

    public boolean isTapjoyEnabled() {
        return getBoolean("tapjoy_enabled");
    }

    public String isTypeBadgeImagePrefix() {
        return getString("type_badge_image_prefix");
    }

    public boolean isTypesExpandLastSelected() {
        return getBoolean("types_expand_last_selected");
    }

    public boolean isTypesRememberLastSelected() {
        return getBoolean("types_remember_last_selected");
    }

    public boolean isUnlockAllPacks() {
        return getBoolean("unlock_all_packs");
    }

    public boolean isUpdateHasChangeLog() {
        return getBoolean("update_has_change_log");
    }

    public boolean isUseJpegImages() {
        return getBoolean("use_jpeg_images");
    }

    public boolean isUserPercentileEnabled() {
        return getBoolean("user_percentile_enabled");
    }

    public void setBonusHintsEnabled(boolean bonusHintsEnabled) {
        setBoolean("bonus_hints_enabled", bonusHintsEnabled);
    }

    /**
     * Public and key-based, so any Boolean config can be changed from outside. A key registered
     * with another class throws IllegalStateException.
     */
    public void setBoolean(String key, Boolean value) {
        setConfig(key, value, Boolean.class);
    }

    /**
     * Only one callback is kept; setting a new one replaces the previous one, and null disables
     * it. Remote configs that were applied while none was set reach the new one at once.
     */
    public void setConfigLoadCallback(ConfigLoadCallback configLoadCallback) {
        this.configLoadCallback = configLoadCallback;
        if (configLoadCallback != null && configLoadPending) {
            // The pending flag is cleared before the call, so a callback that registers a callback
            // again does not get a second notification.
            configLoadPending = false;
            configLoadCallback.onConfigLoaded();
        }
    }

    public void setDailyPuzzleEnabled(Boolean dailyPuzzleEnabled) {
        setBoolean("daily_puzzle_enabled", dailyPuzzleEnabled);
    }

    public void setDouble(String key, double value) {
        setConfig(key, value, Double.class);
    }

    /**
     * init uses this for achievement_dialogs_enabled. The key must be registered with an Integer
     * default, or setConfig throws.
     */
    public void setInt(String key, int value) {
        setConfig(key, value, Integer.class);
    }

    public void setInterstitialAdLoadDelay(int delay) {
        setInt("interstitial_ad_load_delay", delay);
    }

    public void setString(String key, String value) {
        setConfig(key, value, String.class);
    }

    /**
     * Writes both ad flags together, and true turns both off. A later applyRemoteConfigs cannot
     * turn them back on, because it ANDs the remote values with these.
     */
    public void updateAdsSettings(boolean disableAds) {
        setBoolean("interstitial_ad_enabled", !disableAds);
        setBoolean("banner_ad_enabled_v2", !disableAds);
    }

    /**
     * onConfigLoaded is called synchronously, either from applyRemoteConfigs or from
     * setConfigLoadCallback when a notice was pending.
     */
    public interface ConfigLoadCallback {
        void onConfigLoaded();
    }
}

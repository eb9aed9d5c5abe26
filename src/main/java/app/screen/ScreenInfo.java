/*
 * Gives app code one lazily made instance that answers device questions from resources and display
 * metrics, and settings questions from the "preferences" file and AppPrefs. Most getters read
 * afresh each time, so they follow rotation and settings changes. The exceptions are adsRemoved,
 * which only refresh updates; GameSettings and LogoStateManager, which are made once; and the two
 * in-memory counters.
 */
package app.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import Q2.GameSettings;
import app.resources.AppContext;
import app.settings.MatchSettings;
import app.state.LogoStateManager;
import app.util.AppPrefs;
import com.telvevel.logocore.models.config.ConfigManager;

import java.util.Arrays;
import java.util.List;

/**
 * One holder of the app's device and runtime state: screen size and density, package and version,
 * storage folders, the ads-removed flag, the sound/vibration/music/offline settings (kept in the
 * app's preferences), the count of changes not yet synced, the correct answers of this session and
 * the multiplayer round timing that the server last sent.
 */
public class ScreenInfo {
    /**
     * Arrays.asList gives a fixed-size list, so calling add or remove on it throws
     * UnsupportedOperationException.
     */
    public static final List<String> FACEBOOK_PERMISSIONS = Arrays.asList("public_profile", "user_friends");

    private static ScreenInfo instance;

    private Context context;
    private GameSettings settings;
    private LogoStateManager logoStateManager;
    private boolean adsRemoved;
    /**
     * Counts markChanged(true) calls since the last setCount. It lives in memory only, so it
     * starts at 0 in each process.
     */
    private int count;
    private int correctAnswers;

    public static synchronized ScreenInfo getInstance() {
        if (instance == null) {
            instance = new ScreenInfo();
        }
        return instance;
    }

    /**
     * Computes the ads flag at once, so isAdsRemoved already has a value even if init is never
     * called.
     */
    private ScreenInfo() {
        refresh();
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so this long-lived singleton
        // does not keep an Activity alive after it closes.
        this.context = context.getApplicationContext();
        refresh();
    }

    private Context getContext() {
        // Falls back to the AppContext instance while init has not run. Both are null until the
        // Application is constructed, and in that case every getter below throws
        // NullPointerException.
        return context != null ? context : AppContext.getContext();
    }

    private SharedPreferences getPreferences() {
        // Mode 0 is MODE_PRIVATE. The music, vibration and sale flags live in this file, while
        // sound, ads and offline mode go through AppPrefs.
        return getContext().getSharedPreferences("preferences", 0);
    }

    private DisplayMetrics getMetrics() {
        return getContext().getResources().getDisplayMetrics();
    }

    // Screen

    public int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    public int getWidth() {
        return getScreenWidth();
    }

    public int getHeight() {
        return getScreenHeight();
    }

    public int getWidthPx() {
        return getScreenWidth();
    }

    public int getHeightPx() {
        return getScreenHeight();
    }

    /** The screen density in dots per inch (160 is mdpi). */
    public int getDensity() {
        return getMetrics().densityDpi;
    }

    public boolean isLargeScreen() {
        // The mask keeps only the size bits of screenLayout. Both large and xlarge pass, because
        // SIZE_XLARGE (4) is above SIZE_LARGE (3).
        int size = getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isTablet() {
        // Uses the shorter screen side in dp, so rotating the device does not change the answer.
        return getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    // App

    public String getPackageName() {
        return getContext().getPackageName();
    }

    public String getAppPackage() {
        return getPackageName();
    }

    /** The app's version code, 0 when the package manager does not know it. */
    @SuppressWarnings("deprecation")
    public int getAppVersion() {
        try {
            // Flags 0 asks for no extra data. versionCode is the deprecated int field, which holds
            // only the low 32 bits of the long version code.
            PackageInfo info = getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The folder that cached images are kept under (the app's cache dir). */
    public String getStorageDir() {
        return getContext().getCacheDir().getAbsolutePath();
    }

    /** The folder for the app's own data files. */
    public String getDataDir() {
        return getContext().getFilesDir().getAbsolutePath();
    }

    public GameSettings getSettings() {
        // Made on the first call and reused afterwards, so every caller shares one GameSettings.
        if (settings == null) {
            settings = new GameSettings();
        }
        return settings;
    }

    public LogoStateManager getLogoStateManager() {
        if (logoStateManager == null) {
            logoStateManager = new LogoStateManager();
        }
        return logoStateManager;
    }

    // Ads: removed when bought, unless ads are forced on for testing

    public void refresh() {
        // Examples: bought and not forced on gives true; bought but forced on for testing gives
        // false; not bought always gives false.
        adsRemoved = AppPrefs.getRemoveAds() && !AppPrefs.shouldShowAdsForTesting();
        // Interstitials and the banner follow at once (ads bought off, or forced on for testing).
        ConfigManager.getInstance().updateAdsSettings(adsRemoved);
    }

    /**
     * Same as refresh. Call one of them after the purchase or testing preference changes, because
     * isAdsRemoved keeps its old value until then.
     */
    public void applyChanges() {
        refresh();
    }

    public boolean isAdsRemoved() {
        return adsRemoved;
    }

    public boolean isAdFree() {
        return adsRemoved;
    }

    /**
     * Reads the purchase preference directly, so it can be true while isAdsRemoved is false,
     * namely when ads are forced on for testing.
     */
    public boolean isRemoveAdsPurchased() {
        return AppPrefs.getRemoveAds();
    }

    public boolean isSaleDismissed() {
        return getPreferences().getBoolean("sale_dismissed", false);
    }

    /** Packs are downloaded for play without network only in offline mode. */
    public boolean isPackDownloadEnabled() {
        return isOfflineMode();
    }

    // Settings

    public boolean isSoundOn() {
        return AppPrefs.isSoundFx();
    }

    public void setSoundOn(boolean on) {
        AppPrefs.setSoundFx(on);
    }

    public boolean isSoundFxEnabled() {
        return isSoundOn();
    }

    public void setSoundFxEnabled(boolean enabled) {
        setSoundOn(enabled);
    }

    /** Sounds play only while the sound setting is on. */
    public boolean isActive() {
        return isSoundOn();
    }

    public boolean isMusicEnabled() {
        // Music and vibration default to on when their key has never been written.
        return getPreferences().getBoolean("music", true);
    }

    public void setMusicEnabled(boolean enabled) {
        getPreferences().edit().putBoolean("music", enabled).apply();
    }

    public boolean isVibrationOn() {
        return getPreferences().getBoolean("vibration", true);
    }

    public void setVibrationOn(boolean on) {
        getPreferences().edit().putBoolean("vibration", on).apply();
    }

    /** Offline mode is on when the server allows it and the user (or the default) turned it on. */
    public boolean isOfflineMode() {
        ConfigManager config = ConfigManager.getInstance();
        // The server flag comes first: when it is off, the result is false whatever the user
        // chose. When it is on, the stored choice decides, with the server's default flag passed
        // in as the fallback.
        return config.isOfflineModeEnabledByServer() && AppPrefs.getOfflineMode(config.isOfflineModeEnabledByDefault());
    }

    public void toggleOfflineMode() {
        AppPrefs.setOfflineMode(!isOfflineMode());
    }

    // Changes not yet synced and answers of this session

    public void markChanged(boolean changed) {
        // A false argument is ignored; it neither counts nor resets. Only setCount can lower the
        // count.
        if (changed) {
            count++;
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCorrectAnswers() {
        return correctAnswers;
    }

    public void setCorrectAnswers(int correctAnswers) {
        this.correctAnswers = correctAnswers;
    }

    // Multiplayer round timing, as the server last sent it

    public int getMaxPointsPerLogo() {
        // These four getters delegate to MatchSettings, so they return 0 until the server's
        // settings have been stored there.
        return MatchSettings.getInstance().getMaxPointsPerLogo();
    }

    public int getQuestionTimeSeconds() {
        return MatchSettings.getInstance().getQuestionTimeSeconds();
    }

    public int getRoundDelaySeconds() {
        return MatchSettings.getInstance().getRoundDelaySeconds();
    }

    public int getRoundTimeSeconds() {
        return MatchSettings.getInstance().getRoundTimeSeconds();
    }
}

/*
 * Keeps the app's UI language in static state. At startup, initLanguage reads the system locale
 * and compares its language with the one stored on the previous run. When the language changed, it
 * resets the user's stored choice; otherwise it applies a stored choice that differs from the
 * system, falling back to English when the chosen or system language is not configured.
 * setLanguage stores an explicit choice and relaunches the app under that locale. The value
 * "UNSET" marks that no choice was made, and getCurrentLanguage then falls back to the system
 * language if configured, else "en".
 */
package app.core;

import app.util.AppPrefs;
import app.util.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.telvevel.logocore.models.config.ConfigManager;

import java.util.Locale;

public class LocalizationHelper {

    /**
     * Cleared after the first initLanguage call, so on the first call a changed system language is
     * only recorded, not applied.
     */
    private static boolean firstRun = true;
    private static String currentLanguage = "UNSET";
    private static String systemLocale;
    private static String systemLanguage;

    /**
     * Applies the locale before launching the package's launch intent with
     * FLAG_ACTIVITY_CLEAR_TOP. Nothing is launched when the package has no launch intent.
     */
    private static void restartApp(Context c, String newLang) {
        applyLocale(newLang, c);
        Intent i = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ViewUtils.startActivitySafely(c, i, "LocalizationHelper");
        }
    }

    /**
     * Does nothing, and stores nothing, when localizations are disabled in the config.
     */
    public static void setLanguage(Context c, String lang) {
        if (!ConfigManager.getInstance().isLocalizationsEnabled()) {
            return;
        } else {

            currentLanguage = lang;
            AppPrefs.setSelectedLanguage(currentLanguage);
            LocalizationHelper.restartApp(c, currentLanguage);
        }
    }

    /**
     * Takes the first two characters of the locale string, so "pt_BR" gives "pt".
     */
    private static String getSystemLanguageCode() {
        return getSystemLocale().substring(0,2);
    }

    private static String getSystemLocale() {
        return Resources.getSystem().getConfiguration().locale.toString();
    }

    public static String getCurrentLanguage() {
        if (!currentLanguage.equals("UNSET")) {
            return currentLanguage;
        }
        if (isSupportedLanguage(systemLanguage)) {
            return systemLanguage;
        }
        return "en";
    }

    /**
     * Returns the language's position in the configured list; a language that is not found also
     * returns 0, the same as the first entry.
     */
    public static int getLanguageIndex() {
        int index = 0;
        for (LocalizationLanguage language : ConfigManager.getInstance().getLocalizationLanguages()) {
            if (language.getCode().equals(LocalizationHelper.getCurrentLanguage())) {
                return index;
            }
            index++;
        }
        return 0;
    }

    public static String getSystemLocaleName() {
        return systemLocale;
    }

    public static boolean isSupportedLanguage(String lang) {
        boolean isSupported = false;
        for (LocalizationLanguage language : ConfigManager.getInstance().getLocalizationLanguages()) {
            if (language.getCode().equals(lang)) {
                isSupported = true;
                break;
            }
        }
        return isSupported;
    }

    /**
     * Example: stored choice "fr", previous system language "en", current system language "de".
     * The choice is reset to UNSET, "de" is stored and, except on the first run, applied. If "de"
     * is not configured, "en" is applied afterwards.
     */
    public static void initLanguage(Context context) {
        systemLocale = LocalizationHelper.getSystemLocale();
        systemLanguage = LocalizationHelper.getSystemLanguageCode();
        currentLanguage = AppPrefs.getSelectedLanguage(currentLanguage);
        String previousSystemLanguage = AppPrefs.getSystemLanguage("UNSET");
        if (ConfigManager.getInstance().isLocalizationsEnabled()) {
            if (!previousSystemLanguage.equals(systemLanguage)) {
                currentLanguage = "UNSET";
                AppPrefs.setSelectedLanguage(currentLanguage);
                AppPrefs.setSystemLanguage(systemLanguage);
                if (!LocalizationHelper.firstRun) {
                    LocalizationHelper.applyLocale(systemLanguage, context);
                }
            } else if (!currentLanguage.equals("UNSET") && !currentLanguage.equals(systemLanguage)) {
                LocalizationHelper.applyLocale(currentLanguage, context);
            }
            // Return to English if selected language is not available
            if ((currentLanguage.equals("UNSET") && !LocalizationHelper.isSupportedLanguage(systemLanguage))
                    || !currentLanguage.equals("UNSET") && !LocalizationHelper.isSupportedLanguage(currentLanguage)) {
                LocalizationHelper.applyLocale("en", context);
            }
        }
        firstRun = false;
    }

    /**
     * Unconfigured languages become "en". Sets the JVM default locale and updates the given
     * resources' configuration in place, then returns a context created from the new
     * configuration.
     */
    private static Context applyLocale(String language, Context context) {
        if (!isSupportedLanguage(language)) {
            language = "en";
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }

    /**
     * One configured language; its code is compared with stored and system language codes.
     */
    public static class LocalizationLanguage {

        private String code;
        private int position;
        private String name;

        public String getCode() {
            return code;
        }

        public int getPosition() {
            return position;
        }

        public String getName() {
            return name;
        }
    }
}

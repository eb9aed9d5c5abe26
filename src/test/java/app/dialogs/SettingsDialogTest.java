/*
 * Opens the settings dialog from the home screen's gear button and checks what each row changes:
 * the stored sound, vibration and offline flags and their labels, the dialogs and intents the info
 * rows start, the language spinner and the share row's reset. Started intents are read from the
 * shadow activity's queue, one read per tap. The restart tests read once more to show that nothing
 * else was started. The @After hook puts the served config back, sets LocalizationHelper's
 * currentLanguage static field to UNSET and restores the default Locale, since the language test
 * changes both for the whole process.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.*;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.views.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Locale;

import app.core.LocalizationHelper;
import app.resources.R;
import app.resources.ViewIds;
import app.screen.ScreenInfo;
import app.util.AppPrefs;
import testsupport.TestConfig;

/** The settings dialog, opened with the home screen's gear button, and what its rows do. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {
    /**
     * Served-config override used only by the language test; restore() still runs after every
     * test.
     */
    private final TestConfig config = new TestConfig();
    /**
     * Default locale captured when the test instance is built, before any test body runs, so
     * restore() can put it back.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        config.restore();
        // UNSET matches the fallback the language test passes to AppPrefs.getSelectedLanguage.
        setStatic(LocalizationHelper.class, "currentLanguage", "UNSET");
        Locale.setDefault(locale);
    }

    /** Taps the home screen's gear button and returns the settings dialog's view. */
    static View openSettings(MainActivity act) {
        click(fragment(act, "MainFragment").getView().findViewById(R.id.gear_button));
        // Opening the dialog is not immediate, so this waits up to 5000 ms for the fragment tagged
        // settings to have a view.
        waitUntil("settings dialog", () -> fragment(act, "settings") != null && fragment(act, "settings").getView() != null, 5000);
        return fragment(act, "settings").getView();
    }

    /**
     * Casts without a check, so the id must name a TextView inside root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void soundVibrationAndOfflineModeRowsToggleTheStoredSettings() {
        MainActivity act = launchHome();
        View settings = openSettings(act);
        // Sound starts on, so one tap on the row must flip both the label and the ScreenInfo flag
        // to off.
        assertEquals("Sound on", text(settings, ViewIds.textSoundState));

        click(settings.findViewById(ViewIds.layoutSound));
        assertEquals("Sound off", text(settings, ViewIds.textSoundState));
        assertFalse(ScreenInfo.getInstance().isSoundOn());

        click(settings.findViewById(ViewIds.layoutVibration));
        assertEquals("Vibration off", text(settings, ViewIds.textVibrationState));
        assertFalse(ScreenInfo.getInstance().isVibrationOn());

        // The label is read before the tap so the test can show it changed without knowing either
        // text.
        String offLabel = text(settings, ViewIds.textOfflineMode);
        click(settings.findViewById(ViewIds.layoutOfflineMode));
        // The offline-mode dialog is a child of the settings dialog, so it is looked up through
        // that fragment's child manager and not the activity's.
        Fragment settingsDialog = fragment(act, "settings");
        waitUntil("offline mode dialog", () -> settingsDialog.getChildFragmentManager().findFragmentByTag(OfflineModeDialog.TAG) != null
                && settingsDialog.getChildFragmentManager().findFragmentByTag(OfflineModeDialog.TAG).getView() != null, 5000);
        OfflineModeDialog offline = (OfflineModeDialog) settingsDialog.getChildFragmentManager().findFragmentByTag(OfflineModeDialog.TAG);
        // Confirming both turns offline mode on and records that the dialog was seen.
        click(offline.actionButton);
        assertTrue(ScreenInfo.getInstance().isOfflineMode());
        assertTrue(AppPrefs.isOfflineModeDialogSeen());
        assertFalse(offLabel.equals(text(settings, ViewIds.textOfflineMode)));
    }

    @Test
    public void infoRowsOpenAppInfoCopyrightPrivacyPolicySupportMailAndFacebookPage() {
        MainActivity act = launchHome();
        View settings = openSettings(act);

        click(settings.findViewById(ViewIds.FeedbackButton));
        waitUntil("app info dialog", () -> fragment(act, "app_info") != null, 5000);
        click(settings.findViewById(ViewIds.faqButton));
        waitUntil("copyright dialog", () -> fragment(act, "copyright") != null, 5000);

        click(settings.findViewById(ViewIds.PrivacyPolicyButton));
        // The privacy policy opens in WikiActivity, with the configured URL in the link extra.
        Intent privacy = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(com.telvevel.logocore.views.WikiActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(ConfigManager.getInstance().getPrivacyPolicyUrl(), privacy.getStringExtra("link"));

        click(settings.findViewById(ViewIds.ProblemButton));
        // The problem report is a SENDTO intent. Only its first recipient, the configured support
        // address, and the subject prefix are checked.
        Intent mail = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(ConfigManager.getInstance().getSupportEmail(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Problem Report"));

        click(settings.findViewById(ViewIds.FacebookButton));
        // Only checks that the viewed URI contains the page id from config.
        Intent page = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().contains(ConfigManager.getInstance().getFacebookPageId()));
    }

    @Test
    public void choosingAnotherLanguageStoresItAndRestartsTheAppInItsLocale() {
        // Localization must be on in the served config, or the spinner is not expected to show.
        config.set("localization_enabled", true).serve();
        Gson gson = new Gson();
        // The two languages are appended to the config's list in place, English first and French
        // second, so position 1 stands for fr.
        ConfigManager.getInstance().getLocalizationLanguages().add(gson.fromJson("{\"code\":\"en\",\"name\":\"English\"}", LocalizationHelper.LocalizationLanguage.class));
        ConfigManager.getInstance().getLocalizationLanguages().add(gson.fromJson("{\"code\":\"fr\",\"name\":\"Fran\u00e7ais\"}", LocalizationHelper.LocalizationLanguage.class));
        MainActivity act = launchHome();
        View settings = openSettings(act);
        Spinner languages = settings.findViewById(ViewIds.spinnerLanguages);
        assertEquals(View.VISIBLE, languages.getVisibility());
        assertEquals(0, languages.getSelectedItemPosition());

        languages.setSelection(1);
        // run(200) gives the selection listener time to store the choice, switch the locale and
        // start the restart.
        run(200);

        assertEquals("fr", AppPrefs.getSelectedLanguage("UNSET"));
        assertEquals("fr", Locale.getDefault().getLanguage());
        // The restart goes to the game package's MainActivity, not the logocore MainActivity the
        // test launched.
        Intent restart = Shadows.shadowOf(act).getNextStartedActivity();
        assertNotNull(restart);
        assertEquals(com.telvevel.game.MainActivity.class.getName(), restart.getComponent().getClassName());
        // A second read returns null, so exactly one activity was started.
        assertNull("started twice", Shadows.shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void shareRowRunsTheProgressResetWhichRestartsTheGame() {
        MainActivity act = launchHome();
        View settings = openSettings(act);

        click(settings.findViewById(ViewIds.shareButton));
        // The test waits for the activity to finish before reading the restart intent.
        waitUntil("restart after reset", act::isFinishing, 5000);
        Intent restart = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(com.telvevel.game.MainActivity.class.getName(), restart.getComponent().getClassName());
        assertNull("started twice", Shadows.shadowOf(act).getNextStartedActivity());
    }
}

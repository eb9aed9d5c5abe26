/*
 * Robolectric tests of the keyboard logo page, opened from the logo grid of pack 0 after resetting
 * GameData and User. They type through the on-screen keys and check the page, the saved
 * KBGameData, the player's hints and stats, played sounds and the dialogs. The hint test charges a
 * fixed sequence of hints against a balance set to 10, so each count depends on every step before
 * it. soundsLoaded reaches SoundManager's private pool by reflection and reports its loads through
 * the Robolectric shadow so that playback can be asserted.
 */
package adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.run;
import static testsupport.AppDriver.visibleText;
import static testsupport.AppDriver.waitUntil;

import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.WikiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

import app.core.SoundManager;
import app.resources.R;
import app.resources.ViewIds;

import testsupport.MpDriver;

/** The keyboard logo page: answers, hints and the page's own actions. */
@RunWith(RobolectricTestRunner.class)
public class LogoViewHolderTest {

    /**
     * Before each test, so hints, score and solved logos start clear.
     */
    @Before
    public void freshPlayer() {
        GameData.getInstance().reset();
        User.getInstance().reset();
    }

    /**
     * Job 5: typing, clearing a slot and submitting; wrong shakes with its sound, right is saved;
     * back on the page, the rank is within the same (scaled) player count as its total.
     */
    @Test
    public void aWrongAnswerShakesAndTheRightOneIsSavedWithTheCorrectAnswerDialog() throws Exception {
        LogoPageDriver d = LogoPageDriver.play();
        d.openLogo(0, 0);
        Logo logo = d.page().logo;
        assertEquals("NIMBUS", logo.getName());
        // The pool is fetched and its load reported before typing, so the wrong-answer sound can
        // play and be recorded.
        SoundPool sounds = soundsLoaded(R.raw.sound_incorrect_solo);

        // Six letters fill all six slots of NIMBUS; filling the last slot submits the answer with
        // no further tap.
        d.type("NIMBUA");

        assertEquals("NIMBUA", d.answer());
        assertTrue(d.page().logoImage.getAnimation() instanceof AnimationSet);
        // The shake is an AnimationSet whose first part is a TranslateAnimation.
        assertTrue(((AnimationSet) d.page().logoImage.getAnimation()).getAnimations().get(0) instanceof TranslateAnimation);
        assertTrue(Shadows.shadowOf(sounds).wasResourcePlayed(R.raw.sound_incorrect_solo));
        assertFalse(KBGameData.isLogoSolved(logo));
        // A wrong answer opens no correct-answer dialog.
        assertNull(LogoPageDriver.dialog(d.pagerDialogs(), "CorrectAnswerDialog"));

        // Tapping the sixth answer slot (index 5, the A) clears it, which answer() shows as a
        // trailing space.
        click(d.page().keyboardDrawer.answerKeys.get(5).view);
        assertEquals("NIMBU ", d.answer());
        // S fills the blank slot, completing NIMBUS.
        d.type("S");
        run(1000);

        assertTrue(KBGameData.isLogoSolved(logo));
        // The score, zero after the reset, grows by the logo's rating.
        assertEquals(logo.getRating(), User.getInstance().getSpStats().getScore());
        assertEquals(1, User.getInstance().getSpStats().getLogosSolved());
        DialogFragment dialog = LogoPageDriver.dialog(d.pagerDialogs(), "CorrectAnswerDialog");
        assertNotNull(dialog);
        assertTrue(MpDriver.text(dialog), MpDriver.text(dialog).contains("NIMBUS"));
        // Back closes the dialog and returns to the page, which now shows the rank line.
        dialog.getDialog().onBackPressed();
        run(500);
        // The exact text, grouping commas included, of the rank line.
        assertTrue(visibleText(d.page().rootView).contains("Your rank: 2,452 of 2,580"));
    }

    /**
     * Job 7: each hint asks first, then charges its cost and is saved: a letter (first_hint_cost),
     * clue 1 and 2 (clue_hint_cost, showing the clue), reveal (reveal_cost, solving the logo);
     * with fewer hints than a letter costs the hint button opens the hints prompt.
     */
    @Test
    public void hintsChargeTheirCostsAndWithoutHintsTheHintsPromptOpens() {
        LogoPageDriver d = LogoPageDriver.play();
        // Cell 4 of the first pack holds FERN.
        d.openLogo(0, 4);
        Logo logo = d.page().logo;
        assertEquals("FERN", logo.getName());

        // One hint is below a letter's cost, so the hint button opens NoHintsDialog in the
        // activity's manager instead of a confirm dialog.
        User.getInstance().setHints(1);
        d.tap(ViewIds.NEXT_HINT_BUTTON);
        assertNotNull(LogoPageDriver.dialog(d.activityDialogs(), "NoHintsDialog"));
        LogoPageDriver.dialog(d.activityDialogs(), "NoHintsDialog").dismiss();

        User.getInstance().setHints(10);
        confirm(d, ViewIds.NEXT_HINT_BUTTON, "RevealHintDialog");
        // From 10 to 8: the letter cost 2 here, shows one letter and sets one bit in the saved
        // hint mask.
        assertEquals(8, User.getInstance().getHints());
        assertEquals(1, d.answer().trim().length());
        assertEquals(1, Integer.bitCount(KBGameData.getLogoHints(logo)));
        // The second letter's confirm text names its cost, 2, bringing the balance to 6 and the
        // mask to two bits.
        assertTrue(confirm(d, ViewIds.NEXT_HINT_BUTTON, "RevealHintDialog").contains("for 2 hints"));
        assertEquals(6, User.getInstance().getHints());
        assertEquals(2, Integer.bitCount(KBGameData.getLogoHints(logo)));
        // Two letters are left: the hint button gives way to the reveal button.
        assertEquals(View.GONE, d.page().nextHintButton.getVisibility());
        assertEquals(View.VISIBLE, d.page().revealButton.getVisibility());

        // Each clue costs 1 here: 6 to 5, then 5 to 4.
        confirm(d, ViewIds.CLUE1_BUTTON, "ClueDialog");
        assertEquals(5, User.getInstance().getHints());
        // The clue text is shown in a separate logo_clue dialog.
        assertTrue(MpDriver.text(LogoPageDriver.dialog(d.playFragment().getChildFragmentManager(), "logo_clue")).contains("Outdoor clothing."));
        confirm(d, ViewIds.CLUE2_BUTTON, "ClueDialog");
        assertEquals(4, User.getInstance().getHints());
        // After both clues the saved value is 3, one bit per clue.
        assertEquals(3, KBGameData.getLogoClues(logo));

        // Reveal costs 3 here (4 to 1), solves the logo and opens CorrectAnswerDialog as a typed
        // answer does.
        confirm(d, ViewIds.REVEAL_BUTTON, "RevealHintDialog");
        assertEquals(1, User.getInstance().getHints());
        assertTrue(KBGameData.isLogoSolved(logo));
        assertNotNull(LogoPageDriver.dialog(d.pagerDialogs(), "CorrectAnswerDialog"));
    }

    /**
     * Job 9: full-screen image, details, image credits, next/previous, and on a solved logo the
     * wiki text whose link opens the wiki screen on that link.
     */
    @Test
    public void thePageOpensItsImageDetailsCreditsNeighboursAndWiki() {
        LogoPageDriver d = LogoPageDriver.play();
        d.openLogo(0, 0);

        // Image and details open dialogs in the play screen's child manager; the credits show in a
        // tooltip layout of the play screen's view.
        d.tap(ViewIds.LOGO_IMAGE);
        assertNotNull(LogoPageDriver.dialog(d.playFragment().getChildFragmentManager(), "logo_image"));
        d.tap(ViewIds.DETAILS_BUTTON);
        assertNotNull(LogoPageDriver.dialog(d.playFragment().getChildFragmentManager(), "LogoDetailDialog"));
        d.tap(ViewIds.CREDITS_ICON);
        assertTrue(visibleText(d.playFragment().getView().findViewById(ViewIds.TOOLTIP_LAYOUT)).contains("A. Designer"));

        // Solved, the page shows its wiki text and link; the dialog's Next moves on.
        d.type("NIMBUS");
        run(1000);
        // Next in the dialog moves to the following logo, ZEPHYR.
        d.tapDialog(LogoPageDriver.dialog(d.pagerDialogs(), "CorrectAnswerDialog"), ViewIds.nextButton);
        run(1000);
        assertEquals("ZEPHYR", d.page().logo.getName());
        // Previous goes back to NIMBUS, now solved, so its wiki block shows.
        d.tap(ViewIds.PREV_BUTTON);
        run(1000);
        assertEquals("NIMBUS", d.page().logo.getName());
        View wiki = d.page().rootView.findViewById(ViewIds.WIKI_CONTAINER);
        assertTrue(visibleText(wiki), visibleText(wiki).contains("Cloud storage company."));
        d.tap(ViewIds.LINK_TEXT);
        // Robolectric records started activities without running them, so the intent is taken here
        // and the wiki screen built from it by hand.
        Intent intent = Shadows.shadowOf(d.activity).getNextStartedActivity();
        assertEquals(WikiActivity.class.getName(), intent.getComponent().getClassName());
        WikiActivity wikiScreen = Robolectric.buildActivity(WikiActivity.class, intent).setup().get();
        assertEquals("NIMBUS", ((TextView) wikiScreen.findViewById(R.id.wiki_title)).getText().toString());
        // The WebView shadow records the last URL loaded.
        assertEquals("https://en.wikipedia.org/wiki/Nimbus", Shadows.shadowOf((WebView) wikiScreen.findViewById(R.id.wiki_web_view)).getLastLoadedUrl());

        // From the solved page, the page's own Next button moves on with no dialog.
        d.tap(ViewIds.NEXT_BUTTON);
        run(1000);
        assertEquals("ZEPHYR", d.page().logo.getName());
    }

    /** Taps a hint button and confirms its dialog (shown under the tag in the play screen); returns its text. */
    private static String confirm(LogoPageDriver d, int button, String dialogTag) {
        d.tap(button);
        // tap has already paused, so the dialog is shown by the time it is looked up.
        DialogFragment dialog = LogoPageDriver.dialog(d.playFragment().getChildFragmentManager(), dialogTag);
        // Fails with the tag as its message when the dialog is missing.
        assertNotNull(dialogTag, dialog);
        // The text is read before confirming, while the dialog is still shown.
        String text = MpDriver.text(dialog);
        d.tapDialog(dialog, ViewIds.primaryButton);
        return text;
    }

    /** The app's sound pool, once it has the sounds loaded (the platform reports the loads). */
    static SoundPool soundsLoaded(int... sounds) throws Exception {
        // Reads the private field soundPool by name; renaming that field breaks this helper.
        Field field = SoundManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(SoundManager.getInstance());
        for (int sound : sounds) {
            // notifyResourceLoaded throws IllegalArgumentException until the app has asked to load
            // that resource; the wait retries until it stops throwing, up to 5000.
            waitUntil("sound loading", () -> {
                try {
                    Shadows.shadowOf(pool).notifyResourceLoaded(sound, true);
                    return true;
                } catch (IllegalArgumentException notLoading) {
                    return false;
                }
            }, 5000);
            // Reported once more, after the app has recorded the load it started.
            run(100);
            // The second report comes after run(100).
            Shadows.shadowOf(pool).notifyResourceLoaded(sound, true);
        }
        return pool;
    }
}

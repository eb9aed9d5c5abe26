/*
 * Checks AnswersViewModel.checkAnswerWithoutProcess on the six-letter logo NIMBUS, which is built
 * before each test once the database is initialized. Without spell assist, the typed answer must
 * equal the name ignoring case. With spell_assist_enabled, the answer may differ within an edit
 * budget based on the letters still to find, meaning those not revealed by the LogoSingleHints
 * mask passed in. Teardown turns spell assist off again because the setting lives in the shared
 * ConfigManager.
 */
package com.telvevel.logocore.models.viewModels;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LogoSingleHints;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseManager;

/** The answer rules: upper-case compare, and spell assist's edit-distance budget. */
@RunWith(RobolectricTestRunner.class)
public class AnswersViewModelTest {

    private final AnswersViewModel answers = new AnswersViewModel();
    private Logo nimbus;

    @Before
    public void content() throws Exception {
        DatabaseManager.initialize(RuntimeEnvironment.getApplication());
        Game.languages = new LanguagesViewModel();
        nimbus = new Logo(1001, "en", 101, 1, "NIMBUS", "", "", "nimbus.png", "nimbus_a.png", "nimbus_a.png",
                "N_____,NI____", 0, "", "", "", "", 4, 1, "y", false, false);
    }

    @After
    public void defaults() {
        ConfigManager.getInstance().setBoolean("spell_assist_enabled", false);
    }

    @Test
    public void answersMatchInAnyCaseAndOnlyExactlyWithoutSpellAssist() {
        assertTrue(answers.checkAnswerWithoutProcess(nimbus, hints(0), "nimbus"));
        assertTrue(answers.checkAnswerWithoutProcess(nimbus, hints(0), "NimBus"));
        // Swapping the last two letters fails when the match must be exact.
        assertFalse(answers.checkAnswerWithoutProcess(nimbus, hints(0), "NIMBSU"));
    }

    /** Six letters to find, five letters per mistake: one mistake (a swap counts as one) passes. */
    @Test
    public void spellAssistAllowsOneMistakePerLettersPerMistakeOfTheLettersStillToFind() {
        ConfigManager.getInstance().setBoolean("spell_assist_enabled", true);

        assertTrue(answers.checkAnswerWithoutProcess(nimbus, hints(0), "NIMBSU"));
        // One substitution, U to O, stays within the single-mistake budget.
        assertTrue(answers.checkAnswerWithoutProcess(nimbus, hints(0), "NIMBOS"));
        // Two substitutions exceed it.
        assertFalse(answers.checkAnswerWithoutProcess(nimbus, hints(0), "NIMOOS"));
        // The first letter must be right.
        assertFalse(answers.checkAnswerWithoutProcess(nimbus, hints(0), "MIMBUS"));
        // An empty answer is a wrong answer.
        assertFalse(answers.checkAnswerWithoutProcess(nimbus, hints(0), ""));
        // Letters shown by hints do not count: four left to find are under the minimum word size.
        assertFalse(answers.checkAnswerWithoutProcess(nimbus, hints(0b11), "NIMBOS"));
    }

    /**
     * Mask of revealed letter positions; 0 reveals none.
     */
    private LogoSingleHints hints(int mask) {
        return new LogoSingleHints(nimbus, mask, 0);
    }
}

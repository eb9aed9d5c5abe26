/*
 * Exercises the hint classes against database content initialized on the test application. The
 * player's hint balance is set to 10 before each test, so every cost shows as a drop from 10.
 * LogoSingleHints keeps revealed letters as a bitmask with one bit per answer position, charges
 * first_hint_cost per letter, and saves the mask through KBGameData. It stops when two letters are
 * still hidden, and used clues are saved as bits too. In multiple choice mode, LogoHints counts
 * two hints at their own costs. Teardown switches multiple_choice_mode off again because
 * ConfigManager is a shared singleton.
 */
package com.telvevel.logocore.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.models.viewModels.LanguagesViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseManager;

/** The hint rules: the letter bitmask, the costs from ConfigManager, clues, reveal, multiple choice. */
@RunWith(RobolectricTestRunner.class)
public class LogoHintsTest {

    @Before
    public void content() throws Exception {
        DatabaseManager.initialize(RuntimeEnvironment.getApplication());
        // A fresh LanguagesViewModel is assigned to the static before any Logo is built.
        Game.languages = new LanguagesViewModel();
        GameData.getInstance().reset();
        User.getInstance().reset();
        User.getInstance().setHints(10);
    }

    @After
    public void keyboardGame() {
        ConfigManager.getInstance().setBoolean("multiple_choice_mode", false);
    }

    /**
     * Each letter hint sets one bit of a hidden letter, costs first_hint_cost and is saved; hints
     * stop with two letters hidden, and a saved mask shows the same letters again.
     */
    @Test
    public void letterHintsRevealOneHiddenLetterEachAtFirstHintCostUntilTwoAreLeft() {
        Logo fern = logo("FERN", 0);
        // Mask 0 means no letters are revealed yet.
        LogoSingleHints hints = new LogoSingleHints(fern, 0, 0);

        String first = hints.getNext();
        assertEquals(10 - ConfigManager.getInstance().getFirstHintCost(), User.getInstance().getHints());
        assertEquals(1, Integer.bitCount(hints.getHintsValue()));
        // Position of the one set bit. For bit 2 the expected string is "__R_".
        int index = Integer.numberOfTrailingZeros(hints.getHintsValue());
        assertEquals("____".substring(0, index) + "FERN".charAt(index) + "____".substring(index + 1), first);
        // The mask is saved for the logo on every hint.
        assertEquals(hints.getHintsValue(), KBGameData.getLogoHints(fern));

        String second = hints.getNext();
        assertEquals(2, Integer.bitCount(hints.getHintsValue()));
        // FERN has four letters, so two revealed leave two hidden, which is the stopping point.
        assertFalse(hints.hasMore());
        // A hint past the limit returns the current string, and the balance check below shows it
        // charged nothing.
        assertEquals(second, hints.getNext());
        assertEquals(10 - 2 * ConfigManager.getInstance().getFirstHintCost(), User.getInstance().getHints());
        // Rebuilding from the saved mask gives the same revealed string.
        assertEquals(second, new LogoSingleHints(fern, KBGameData.getLogoHints(fern), 0).getCurrent());
    }

    /** Letters the logo already shows are revealed only once no unseen letter is left. */
    @Test
    public void lettersTheLogoShowsAreRevealedLast() {
        // Shown-letters mask 0b0001 marks position 0, the H.
        Logo halo = logo("HALO", 0b0001);
        // Repeated twenty times so any variation in which letter gets picked is covered.
        for (int i = 0; i < 20; i++) {
            LogoSingleHints hints = new LogoSingleHints(halo, 0, 0);
            hints.getNext();
            hints.getNext();
            // Two hints reveal two of A, L and O, and bit 0 for H must stay clear.
            assertEquals(0, hints.getHintsValue() & 1);
        }
    }

    /** Each clue costs clue_hint_cost once; reveal needs the letter hints used up and reveal_cost. */
    @Test
    public void cluesCostClueHintCostOnceAndRevealNeedsRevealCost() {
        Logo fern = logo("FERN", 0);
        LogoSingleHints hints = new LogoSingleHints(fern, 0, 0);

        hints.useClue1();
        // The repeated useClue1 is free: the balance drops by one clue cost only.
        hints.useClue1();
        assertEquals(10 - ConfigManager.getInstance().getClueHintCost(), User.getInstance().getHints());
        // Takes the remaining clue, which is the second one here.
        hints.useClue();
        assertEquals(10 - 2 * ConfigManager.getInstance().getClueHintCost(), User.getInstance().getHints());
        assertTrue(hints.isClue1Used() && hints.isClue2Used());
        // Clue bits 1 and 2 are both set, giving 3.
        assertEquals(3, KBGameData.getLogoClues(fern));

        // Reveal is refused while letter hints remain.
        assertFalse(hints.canReveal());
        hints.getNext();
        hints.getNext();
        // One below reveal_cost still refuses, and exactly reveal_cost allows it.
        User.getInstance().setHints(ConfigManager.getInstance().getRevealCost() - 1);
        assertFalse(hints.canReveal());
        User.getInstance().setHints(ConfigManager.getInstance().getRevealCost());
        assertTrue(hints.canReveal());
    }

    /** Multiple choice: two hints, the first at first_hint_cost, the second at second_hint_cost. */
    @Test
    public void multipleChoiceHintsCostFirstThenSecondHintCostAndStopAtTwo() {
        ConfigManager.getInstance().setBoolean("multiple_choice_mode", true);
        LogoHints hints = new LogoHints(logo("Lumen", 0), 0, 0);

        // Multiple choice hints come back as index strings, "0" then "1".
        assertEquals("0", hints.getNext());
        assertEquals(10 - ConfigManager.getInstance().getFirstHintCost(), User.getInstance().getHints());
        assertEquals("1", hints.getNext());
        assertEquals(10 - ConfigManager.getInstance().getFirstHintCost() - ConfigManager.getInstance().getSecondHintCost(), User.getInstance().getHints());
        // Here getHintsValue counts the hints used, which is 2, not a letter mask.
        assertEquals(2, hints.getHintsValue());
        assertFalse(hints.canGetNext());
    }

    private static Logo logo(String name, int shownLetters) {
        // Only the name and the shown-letters mask vary between tests. Every other argument is
        // fixed.
        return new Logo(1, "en", 101, 1, name, "", "Lux||Lamp||Lantern", "q.png", "a.png", "a.png",
                "", shownLetters, "", "Outdoor clothing.|A green plant with fronds.", "", "", 3, 1, "y", false, false);
    }
}

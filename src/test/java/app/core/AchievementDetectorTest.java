package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.GameProgress.solve;

import androidx.fragment.app.DialogFragment;

import adapters.LogoPageDriver;

import app.resources.ViewIds;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.MCPackData;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;
import testsupport.GameProgress;
import testsupport.MpDriver;

@RunWith(RobolectricTestRunner.class)
public class AchievementDetectorTest {

    @Before
    public void freshStart() {
        GameProgress.fresh();
    }

    /**
     * Progress is checked after each solve, and what it reached since the page last closed its
     * correct-answer dialog shows then, each in turn: the 10th logo solved unlocked the Cars type
     * (unlock score 10), the solve that passed score 50 reached level 2, and the last logo of
     * Brands pack 1 completes the pack; closing that dialog goes back past the pack's logos to the
     * packs list.
     */
    @Test
    public void solveShowsPackCompleteTypeUnlockedAndLevelUp() {
        LogoPageDriver d = LogoPageDriver.play();
        solve(101, 0, 4);
        solve(102, 0, 4);
        solve(201, 0, 4);
        solve(301, 0, 1);
        assertEquals(52, User.getInstance().getSpStats().getScore());
        assertEquals(2, User.getInstance().getSpStats().getLevel());
        assertNull(LogoPageDriver.dialog(d.activityDialogs(), "pack_unlock"));

        d.openLogo(0, 4);
        assertEquals("FERN", d.page().logo.getName());
        d.type("FERN");
        DialogFragment correct = LogoPageDriver.dialog(d.pagerDialogs(), "CorrectAnswerDialog");
        assertNotNull(correct);
        d.tapDialog(correct, ViewIds.nextButton);

        assertEquals(2, User.getInstance().getSpStats().getLevel());
        closeShown(d, "pack_unlock", "Cars");
        closeShown(d, "level", "You reached level 2");
        closeShown(d, "pack_complete", "Pack 1");
        assertTrue("back on the packs list", d.child("PacksFragment").isVisible());
    }

    /**
     * In multiple-choice mode a pack whose attempt ended with a wrong answer is not complete:
     * checking progress again and again queues no pack-complete dialog for it.
     */
    @Test
    public void anImperfectMultipleChoicePackQueuesNoPackCompleteDialog() {
        int dialogs = ConfigManager.getInstance().getAchievementDialogsEnabled();
        ConfigManager.getInstance().setBoolean("multiple_choice_mode", true);
        try {
            MainActivity act = AppDriver.launchHome();
            ConfigManager.getInstance().setInt("achievement_dialogs_enabled", 2);
            MCPackData pack = MCPackData.create(Game.packs.getPacksList().iterator().next().getPid());
            GameData.getInstance().getMCGameData().getPackDataList().add(pack);
            pack.getCurrentAttempt().setComplete(true);
            AchievementDetector detector = new AchievementDetector(act);
            AchievementDetector.pending.clear();

            detector.checkPacksAchievements();
            detector.checkPacksAchievements();
            assertEquals(0, AchievementDetector.pending.size());
        } finally {
            ConfigManager.getInstance().setBoolean("multiple_choice_mode", false);
            ConfigManager.getInstance().setInt("achievement_dialogs_enabled", dialogs);
        }
    }

    /** The dialog shows in turn, with the text; its continue button closes it. */
    private static void closeShown(LogoPageDriver d, String tag, String text) {
        DialogFragment dialog = LogoPageDriver.dialog(d.activityDialogs(), tag);
        assertNotNull(tag, dialog);
        assertTrue(MpDriver.text(dialog), MpDriver.text(dialog).contains(text));
        d.tapDialog(dialog, ViewIds.continueButton);
    }
}

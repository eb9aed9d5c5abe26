/*
 * Puts the app's static singletons back into a new-process state, and records solved logos through
 * the same answer path the game uses. fresh must run before launch, so that the app starts without
 * the user, game data, downloader and dialogs of an earlier test. solve needs Game's packs, logos
 * and answers loaded, so it runs once the app is up.
 */
package testsupport;

import static org.junit.Assert.assertTrue;

import app.core.AchievementDetector;
import app.dialogs.BaseLogoDialog;
import app.pack.PackDownloadBGHelper;
import app.pack.PackDownloader;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.user.User;

import java.util.ArrayList;
import java.util.LinkedList;

/** Single-player progress for tests: a fresh start, and solving logos as the logo page saves them. */
public final class GameProgress {

    private GameProgress() {
    }

    /**
     * Drops the progress and download state that static singletons keep from an earlier test in
     * this JVM, so the app starts from this test's fresh preferences and files, as a new process.
     */
    public static void fresh() {
        AppDriver.setStatic(User.class, "instance", null);
        AppDriver.setStatic(GameData.class, "instance", null);
        AppDriver.setStatic(PackDownloader.class, "instance", null);
        AppDriver.setStatic(PackDownloadBGHelper.class, "lastBackgroundDownload", 0L);
        // Cleared in place rather than replaced, so every holder of this collection sees it empty.
        AchievementDetector.pending.clear();
        AppDriver.setStatic(BaseLogoDialog.class, "currentDialog", null);
        // Unlike currentDialog, queue is given a new, empty LinkedList rather than null.
        AppDriver.setStatic(BaseLogoDialog.class, "queue", new LinkedList<BaseLogoDialog>());
    }

    /** Solves the logos [from, to) of a pack (grid order) through AnswersViewModel, keyboard mode. */
    public static void solve(int pid, int from, int to) {
        Pack pack = Game.packs.getPack(pid);
        // from and to index this sorted list (order "default", flag true), so solve(pid, 0, 5)
        // answers its first five entries.
        ArrayList<Logo> logos = Game.logos.getSortedPackLogosArray(pid, "default", true);
        for (int i = from; i < to; i++) {
            // Each logo is answered with its own name. assertTrue fails at the first one that
            // processAnswer rejects, and the logos before it stay solved.
            assertTrue(Game.answers.processAnswer(logos.get(i), pack, null, logos.get(i).getName(), null));
        }
    }
}

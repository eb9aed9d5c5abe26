/*
 * Offers hints for playing the daily puzzle once the player has solved enough logos and a puzzle
 * is available. Its action opens the puzzle's intro dialog, or a no-connection dialog when the
 * image still has to be downloaded.
 */
package app.hints;

import app.core.DialogHelper;
import app.dialogs.Dialogs;
import app.resources.DrawableIds;
import app.resources.ResourceIds2;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;

public class DailyPuzzleTask extends Task2 {
    public DailyPuzzleTask(TaskManager taskManager) {
        super(taskManager, 31, 1, DrawableIds.dailyPuzzle,
                ResourceHelper.getStringResource(ResourceIds2.dailyPuzzleTarget), ConfigManager.getInstance().getDailyHintsAmount(),
                ResourceHelper.getStringResource(ResourceIds2.dailyPuzzleDescription));
    }

    @Override
    public boolean isPending() {
        // Replaces the base rule entirely, so the claimed and completed flags never hide this
        // task. With an unlock amount of 20, a player at 19 solved logos does not see it.
        int showId = ConfigManager.getInstance().getDailyPuzzleUnlockAmount();
        if(User.getInstance().getSpStats().getLogosSolved() < showId){
            return false;
        }

        if(!Game.daily_puzzle.isDailyAvailable()){
            return false;
        }

        return true;
    }

    @Override
    public void execute() {
        if (manager.getActivity() == null) {
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("FragmentActivity is null!"));
            return;
        }

        // A network is needed only when the puzzle image is not already stored.
        if (!Game.daily_puzzle.isDailyImageDownloaded() && !ViewUtils.isNetworkAvailable()) {
            DialogHelper.showStyleThreeDialog(manager.getActivity(), ResourceHelper.getStringResource(ResourceIds2.noConnectionMessage));
            return;
        }

        Dialogs.showIntroDialog(manager.getActivity().getSupportFragmentManager());
        manager.notifyTasksUpdated();
    }
}

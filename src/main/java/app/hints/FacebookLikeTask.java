/*
 * Adds task 40 to the Task2 list with its icon and target text, and takes its hint amount from the
 * config's app-download amount.
 */
package app.hints;

import app.resources.DrawableIds;
import app.resources.ResourceIds2;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import com.telvevel.logocore.models.config.ConfigManager;

/**
 * Task 40: rate the app in the store. ViewUtils.rateAppWithReward opens the store page and
 * completes this task 5 s later; the claim then pays the hints.
 */
public class FacebookLikeTask extends Task2 {
    public FacebookLikeTask(TaskManager taskManager) {
        super(taskManager, 40, 1, DrawableIds.facebookLike,
                ResourceHelper.getStringResource(ResourceIds2.facebookLikeTarget), ConfigManager.getInstance().getAppDownloadHintsAmount());
    }

    @Override
    public void execute() {
        // The helper, not this method, marks the task completed.
        ViewUtils.rateAppWithReward(manager.getActivity());
    }
}

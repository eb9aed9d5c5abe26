/*
 * Adds task 45 to the Task2 list with its icon and target text; like task 40 it takes its hint
 * amount from the config's app-download amount.
 */
package app.hints;

import app.resources.DrawableIds;
import app.resources.ResourceIds2;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import com.telvevel.logocore.models.config.ConfigManager;

/**
 * Task 45: follow the game on Twitter. ViewUtils.followOnTwitter opens the follow page and
 * completes this task 5 s later; the claim then pays the hints.
 */
public class TwitterFollowTask extends Task2 {
    public TwitterFollowTask(TaskManager taskManager) {
        super(taskManager, 45, 1, DrawableIds.twitterFollow,
                ResourceHelper.getStringResource(ResourceIds2.twitterFollowTarget), ConfigManager.getInstance().getAppDownloadHintsAmount());
    }

    @Override
    public void execute() {
        // The helper, not this method, marks the task completed.
        ViewUtils.followOnTwitter(manager.getActivity());
    }
}

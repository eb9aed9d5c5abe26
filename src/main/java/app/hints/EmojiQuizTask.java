/*
 * Declares the download task with id 67, using AppDownloadTask's default icon and its
 * config-driven hint reward.
 */
package app.hints;

import app.resources.ResourceIds2;
import app.util.ResourceHelper;

public class EmojiQuizTask extends AppDownloadTask {
    public EmojiQuizTask(TaskManager taskManager) {
        super(taskManager, 67, 1,
                ResourceHelper.getStringResource(ResourceIds2.emojiQuizTarget),
                "com.taplane.emojisquiz");
    }
}

/*
 * Declares the download task with id 69, inheriting the install check, market link and reward from
 * AppDownloadTask.
 */
package app.hints;

import app.resources.ResourceIds2;
import app.util.ResourceHelper;

public class TwoPicsTask extends AppDownloadTask {
    public TwoPicsTask(TaskManager taskManager) {
        super(taskManager, 69, 1,
                ResourceHelper.getStringResource(ResourceIds2.twoPicsTarget),
                "com.taplane.twopics");
    }
}

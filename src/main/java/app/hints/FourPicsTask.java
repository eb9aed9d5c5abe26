/*
 * Declares the download task with id 68, which takes AppDownloadTask's default icon and config
 * hint reward.
 */
package app.hints;

import app.resources.ResourceIds2;
import app.util.ResourceHelper;

public class FourPicsTask extends AppDownloadTask {
    public FourPicsTask(TaskManager taskManager) {
        super(taskManager, 68, 1,
                ResourceHelper.getStringResource(ResourceIds2.fourPicsTarget),
                "com.taplane.fourpics");
    }
}

/*
 * Declares the download task with id 73, built on AppDownloadTask's shorter constructor with the
 * default icon.
 */
package app.hints;

import app.resources.ResourceIds2;
import app.util.ResourceHelper;

public class IconQuizMTask extends AppDownloadTask {
    public IconQuizMTask(TaskManager taskManager) {
        super(taskManager, 73, 1,
                ResourceHelper.getStringResource(ResourceIds2.iconQuizMTarget),
                "com.taplane.iconquizm" );
    }
}

/*
 * Declares the download task with id 71, inheriting the install check and market link from
 * AppDownloadTask.
 */
package app.hints;

import app.resources.ResourceIds2;
import app.util.ResourceHelper;

public class LogoQuizMTask extends AppDownloadTask {
    public LogoQuizMTask(TaskManager taskManager) {
        super(taskManager, 71, 1,
                ResourceHelper.getStringResource(ResourceIds2.logoQuizMTarget),
                "com.taplane.logoquizm" );
    }
}

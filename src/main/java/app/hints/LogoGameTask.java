/*
 * Declares the download task with id 61, using the default download icon and the config-driven
 * hint reward.
 */
package app.hints;

import app.resources.ResourceIds2;
import app.util.ResourceHelper;

public class LogoGameTask extends AppDownloadTask {
    public LogoGameTask(TaskManager taskManager) {
        super(taskManager, 61, 1,
                ResourceHelper.getStringResource(ResourceIds2.logoGameTarget),
                "com.telvevel.logogame" );
    }
}

/*
 * Declares the download task with id 70, using AppDownloadTask's default icon and the hint amount
 * from config.
 */
package app.hints;

import app.resources.ResourceIds2;
import app.util.ResourceHelper;

public class TwoPicsOneSongTask extends AppDownloadTask {
    public TwoPicsOneSongTask(TaskManager taskManager) {
        super(taskManager, 70, 1,
                ResourceHelper.getStringResource(ResourceIds2.twoPicsOneSongTarget),
                "com.taplane.twopicsonesong" );
    }
}

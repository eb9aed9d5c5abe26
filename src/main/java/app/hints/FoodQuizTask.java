/*
 * Declares the download task with id 65, relying on AppDownloadTask for the icon, reward and
 * completion check.
 */
package app.hints;

import app.resources.ResourceIds2;
import app.util.ResourceHelper;

public class FoodQuizTask extends AppDownloadTask {
    public FoodQuizTask(TaskManager taskManager) {
        super(taskManager, 65, 1,
                ResourceHelper.getStringResource(ResourceIds2.foodQuizTarget),
                "foodquiz.guessthefood" );
    }
}

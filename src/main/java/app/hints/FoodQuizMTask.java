/*
 * Declares the download task with id 72, using the default download icon and the config hint
 * amount.
 */
package app.hints;

import app.resources.ResourceIds2;
import app.util.ResourceHelper;

public class FoodQuizMTask extends AppDownloadTask {
    public FoodQuizMTask(TaskManager taskManager) {
        super(taskManager, 72, 1,
                ResourceHelper.getStringResource(ResourceIds2.foodQuizMTarget),
                "com.taplane.foodquizm" );
    }
}

/*
 * Entry that opens an offer wall through the hosting activity. Both state checks are fixed to
 * false, so the base isPending always returns true and the task is always listed. Its hint amount
 * of -99 makes getDescription show the unlimited-hints text.
 */
package app.hints;

import app.drawer.FyberOffers;
import app.resources.DrawableIds;
import app.resources.ResourceIds2;
import app.util.ResourceHelper;
import app.util.ViewUtils;

public class OfferWallTask extends Task2 implements ReadyItem {
    public OfferWallTask(TaskManager taskManager) {
        super(taskManager, 10, 1, DrawableIds.offerWall,
                ResourceHelper.getStringResource(ResourceIds2.offerWallTarget), -99);
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public boolean isClaimed() {
        return false;
    }

    @Override
    public void ensureCompleted() {
        //do nothing
    }

    @Override
    public void onPrimaryAction() {
        //not used for this task
    }

    @Override
    public void execute() {
        // The activity is cast to the offer host inside the posted action, so it must implement
        // that host interface.
        ViewUtils.runOnActivity(manager.getActivity(), new ViewUtils.Action() {
            @Override
            public void call() {
                FyberOffers.FyberHost host = (FyberOffers.FyberHost)manager.getActivity();
                if (host != null) {
                    host.getOfferHelper().launchPendingIntent();
                }
            }
        });
    }

    @Override
    public void onReset(){

    }

    @Override
    public boolean isReady(){
        // Ready only when the host already holds a pending intent to launch.
        if (manager.getActivity() != null) {
            FyberOffers.FyberHost host = (FyberOffers.FyberHost)manager.getActivity();
            if (host != null) {
                return host.getOfferHelper().hasPendingIntent();
            }
        }
        return false;
    }
}

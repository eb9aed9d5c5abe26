/*
 * Offers hints for watching a rewarded video ad. Its primary button shows the ad through the
 * hosting activity's ad manager instead of claiming a reward, and the task reports ready only when
 * an ad is loaded and may be requested.
 */
package app.hints;

import ads.manager.AdManager;

import app.resources.DrawableIds;
import app.resources.ResourceIds2;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.models.config.ConfigManager;

public class RewardedVideoTask extends Task2 implements ReadyItem, AdManager.RewardedVideoListener {
    public static final String TAG = "RewardedVideoTask";

    public RewardedVideoTask(TaskManager taskManager) {
        super(taskManager, 20, 1, DrawableIds.watchVideo,
                ResourceHelper.getStringResource(ResourceIds2.watchVideoTarget), ConfigManager.getInstance().getHintsPerVideo(),
                ResourceHelper.getStringResource(ResourceIds2.watchVideoDescription));
    }

    @Override
    public void ensureCompleted() {
        //do nothing
    }

    /**
     * Fixed as completed and never claimed, so the base isPending is always true.
     * TaskManager.updateCounts therefore counts this task whenever it is in the map, adding the
     * config's hints-per-video amount to the available total.
     */
    @Override
    public boolean isCompleted() {
        return true;
    }

    @Override
    public boolean isClaimed() {
        return false;
    }

    private void showRewardedVideo(FragmentActivity activity) {
        // Returns early for a missing, finishing or non-provider activity, because the ad manager
        // is reached by casting the activity.
        if(activity == null || activity instanceof AdManager.AdManagerProvider == false || activity.isFinishing()) {
            DebugLog.warning(TAG, "Activity is null!");
            return;
        }

        ((AdManager.AdManagerProvider)activity).getAdManager().showRewardedVideo(ConfigManager.getInstance().getHintsPerVideo(), "watch_video_store", this);
    }

    @Override
    public void onRewardedVideoCompleted() {
        //do nothing
    }

    @Override
    public void onRewardedVideoRequest() {
        if(manager != null && manager.getActivity() != null){
            AdManager.showCancelDialog(manager.getActivity());
        }
    }

    @Override
    public void onPrimaryAction() {
        // Overrides the claim step, so a tap never writes the claimed flag. The ad is shown on the
        // activity with the config hint amount, and this task acts as its listener.
        if(manager != null) {
            final FragmentActivity activity = manager.getActivity();
            ViewUtils.runOnActivity(activity, () -> showRewardedVideo(activity));
        }
    }

    @Override
    public void execute() {
        //not used for this task
    }

    @Override
    public boolean isReady(){
        // Requires both a loaded ad and permission to request one. The activity must implement the
        // ad-manager provider interface, since it is cast directly.
        if(manager != null && manager.getActivity() != null){
            AdManager.AdManagerProvider provider = (AdManager.AdManagerProvider)manager.getActivity();

            if(provider!= null){
                AdManager adManger = provider.getAdManager();

                if(adManger != null){
                    if(adManger.isRewardedVideoReady()){
                        if(adManger.canRequestRewardedVideo()) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onReset(){

    }
}

/*
 * Rewards hints for logging in through Facebook. execute casts the hosting activity to
 * LoginHelper.LoginHolder, so the activity must implement it, and asks its helper to start a login
 * tagged "store".
 */
package app.hints;

import app.core.LoginHelper;
import app.resources.DrawableIds;
import app.resources.ResourceIds2;
import app.util.ResourceHelper;

import com.telvevel.logocore.models.config.ConfigManager;

public class FacebookLoginTask extends Task2 {
    public FacebookLoginTask(TaskManager taskManager) {
        super(taskManager, 50, 1, DrawableIds.facebookLogin,
                ResourceHelper.getStringResource(ResourceIds2.facebookLoginTarget), ConfigManager.getInstance().getHintsForLogin());
    }

    /**
     * Sets both flags of task 51 directly in prefs, skipping its markClaimed, so a login with
     * either provider pays the login reward only once.
     */
    @Override
    public void onPrimaryAction() {
        //mark google login reward as received as well
        manager.editor.putBoolean("51_comp", true);
        manager.editor.putBoolean("51_clm", true);
        manager.editor.apply();

        //mark this as received
        super.onPrimaryAction();
    }

    @Override
    public void execute() {
        LoginHelper.LoginHolder loginHolder = (LoginHelper.LoginHolder)manager.getActivity();

        loginHolder.getLoginHelper().requestLogin("store");
    }
}

/*
 * Rewards hints for Google login. The hosting activity must implement LoginHelper.LoginHolder,
 * since it is cast directly, and its helper is asked to send a token tagged "store".
 */
package app.hints;

import app.core.LoginHelper;
import app.resources.DrawableIds;
import app.resources.ResourceIds2;
import app.util.ResourceHelper;

import com.telvevel.logocore.models.config.ConfigManager;

public class GoogleLoginTask extends Task2 {
    public GoogleLoginTask(TaskManager taskManager) {
        super(taskManager, 51, 1, DrawableIds.googleLogin,
                ResourceHelper.getStringResource(ResourceIds2.googleLoginTarget), ConfigManager.getInstance().getHintsForLogin());
    }

    /**
     * Writes task 50's flags directly instead of calling its markClaimed, so no hints are awarded
     * for it and only one of the two login rewards can be collected.
     */
    @Override
    public void onPrimaryAction() {
        //mark facebook login reward as received as well
        manager.editor.putBoolean("50_comp", true);
        manager.editor.putBoolean("50_clm", true);
        manager.editor.apply();

        //mark this as received
        super.onPrimaryAction();
    }

    @Override
    public void execute() {
        LoginHelper.LoginHolder loginHolder = (LoginHelper.LoginHolder)manager.getActivity();

        loginHolder.getLoginHelper().sendToken("store");
    }
}

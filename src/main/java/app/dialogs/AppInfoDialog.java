/*
 * Fills the info dialog's content layout with the app name, version, build and device details.
 * When the dialog's action runs, it copies the same model's text to the clipboard. The model is
 * built in onCreateView and kept in a field so onAction can reuse it.
 */
package app.dialogs;

import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ViewIds;

import app.screen.AppInfoModel;
import app.screen.ScreenInfo;

import app.util.ViewUtils;
import app.util.ResourceHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.LTextView;

public class AppInfoDialog extends InfoDialog {
    /**
     * Assigned in onCreateView; onAction relies on that having run first.
     */
    private AppInfoModel infoModel;

    @Override
    public String getButtonText() {
        return ResourceHelper.getStringResource(ResourceIds2.appInfoButtonText);
    }

    @Override
    public int getStubLayoutId() {
        return ResourceIds.appInfoContent;
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getStringResource(ResourceIds2.appInfoTitle);
    }

    @Override
    public boolean hasAction() {
        return true;
    }

    @Override
    public void onAction() {
        if(getActivity() != null) {
            // Skipped when the fragment is detached, since there is no activity to reach the
            // clipboard through.
            ViewUtils.copyToClipboard(getActivity(), "App Info", infoModel.toString() + "");
        }
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        LTextView nameTextView = view.findViewById(ViewIds.appNameTextView);
        LTextView versionTextView = view.findViewById(ViewIds.appVersionTextView);
        LTextView buildTextView = view.findViewById(ViewIds.appBuildTextView);
        LTextView deviceTextView = view.findViewById(ViewIds.appDeviceTextView);

        // Rebuilt from the screen and user singletons each time the view is created.
        infoModel = new AppInfoModel(ScreenInfo.getInstance(), User.getInstance());

        nameTextView.setText(infoModel.getAppName());
        versionTextView.setText(infoModel.getVersion());

        // Build and device rows keep the layout's default text when the model has no value.
        if (infoModel.getBuildInfo() != null) {
            buildTextView.setText(infoModel.getBuildInfo());
        }

        if (infoModel.getDeviceInfo() != null) {
            deviceTextView.setText(infoModel.getDeviceInfo());
        }

        return view;
    }

}

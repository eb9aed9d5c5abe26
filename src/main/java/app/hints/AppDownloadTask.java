/*
 * Rewards hints for installing another app. The task counts as completed once its stored flag is
 * set or the package is found on the device, and at that moment the flag is written, so later
 * checks stop querying the package manager. execute sends the user to the app's market page with a
 * referrer that names this app. The task is hidden when a config switch is off or the target is
 * the package ScreenInfo reports.
 */
package app.hints;

import app.screen.ScreenInfo;

import app.resources.DrawableIds;
import app.util.ViewUtils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.telvevel.logocore.models.config.ConfigManager;

public abstract class AppDownloadTask extends Task2 {
    protected String packageName;

    public AppDownloadTask(TaskManager taskManager, int id, int category, String target, String packageName) {
        this(taskManager, id, category, DrawableIds.appDownload, target, packageName);
    }

    public AppDownloadTask(TaskManager taskManager, int id, int category, int drawableId, String target, String packageName) {
        super(taskManager, id, category, drawableId, target, ConfigManager.getInstance().getAppDownloadHintsAmount());

        this.packageName = packageName;
    }

    @Override
    public boolean isCompleted() {
        // The stored flag is checked first. markCompleted writes it through apply, which updates
        // the in-memory prefs at once, so the recount that markCompleted triggers reads true here
        // and does not loop back.
        if (super.isCompleted()) {
            return true;
        }

        if (isPackageInstalled(manager.getActivity(), packageName)) {
            markCompleted();
            return true;
        }

        return false;
    }

    @Override
    public boolean isPending() {
        if(!ConfigManager.getInstance().isDownloadAppEarnOptionEnabled()){
            return false;
        }
        if(super.isPending() == false){
            return false;
        }
        if(packageName.equals(ScreenInfo.getInstance().getAppPackage())){
            return false;
        }
        return true;
    }

    @Override
    public void execute() {
        final String referrerInfo = "referrer=utm_source%3Dearn_hints%26utm_medium%3D" + manager.getActivity().getPackageName();
        ViewUtils.openAppMarketLink(manager.getActivity(), packageName, referrerInfo);
    }

    public boolean isPackageInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getPackageName() {
        return packageName;
    }
}

/*
 * Decides whether the running app needs an update prompt and shows it. Callers chain the setters
 * for texts, target package, a min/latest version range and a list of version codes, then call
 * show or showDialog, which compares the installed versionCode against them to choose no prompt,
 * an optional prompt, or a forced one that cannot be cancelled. The prompt is drawn by an
 * UpdateDialogFragment or a themed AlertDialog, and two static fields shared by all builders keep
 * prompts from repeating.
 */
package app.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import res.Strings;
import res.Styles;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.PackageHelper;
import app.util.AppStore;

public class UpdateDialogBuilder {
    private String title;
    private String message;
    private String packageName;
    private int currentVersionCode;
    private boolean forceUpdate;
    private int minVersion;
    private int latestVersion;
    /**
     * Version codes that force an update even when not below minVersion; null means none.
     */
    private int versions[] = null;
    private String extraMessage;
    private boolean showExtraMessage;
    /**
     * Static, so once any builder shows a dismissable prompt no builder shows another in this
     * process.
     */
    private static boolean dialogShown;
    // The screen whose forced prompt is on it: that screen gets no second one until it is dismissed.
    private static Context forcedPromptOn;

    private UpdateDialogFragment dialog;

    /**
     * Reads the integer array under "versions". A missing key leaves the previous list; a
     * non-integer entry stops the copy, leaving the later slots at 0.
     */
    public UpdateDialogBuilder parseVersions(JSONObject versionMap) {
        if (versionMap == null) return this;

        try{
            JSONArray versions = versionMap.getJSONArray("versions");
            this.versions = new int[versions.length()];

            for (int i=0;i<versions.length();i++) {
                this.versions[i] = versions.getInt(i);
            }
        } catch (JSONException e){

        }

        return this;
    }

    /**
     * The extra text is added only to an optional prompt and only when the app is exactly one
     * version behind latestVersion.
     */
    public UpdateDialogBuilder setExtraMessage(
            String msg,
            boolean showMsg
    ){
        this.showExtraMessage = showMsg;
        this.extraMessage = msg;

        return this;
    }

    /**
     * Null or empty values are ignored here and in the next two setters, leaving the resource
     * texts or the context's package in force.
     */
    public UpdateDialogBuilder setMessage(String message) {
        if (message == null || message.isEmpty()) return this;

        this.message = message;

        return this;
    }

    public UpdateDialogBuilder setTitle(String title) {
        if (title == null || title.isEmpty()) return this;

        this.title = title;

        return this;
    }

    public UpdateDialogBuilder setPackageName(String name) {
        if (name == null || name.isEmpty()) return this;

        this.packageName = name;

        return this;
    }

    public UpdateDialogBuilder setVersionRange(int minVersion, int latestVersion) {
        this.minVersion = minVersion;
        this.latestVersion = latestVersion;

        return this;
    }

    public void show(Context context) {
        showDialog(context, null);
    }

    /**
     * With a FragmentManager and an attached UpdateDialogFragment the custom fragment is used,
     * otherwise a platform AlertDialog. The static flag blocks further prompts for the process
     * lifetime once a dismissable prompt was shown; forced prompts never set it, so they reappear
     * on every call once the one on that screen is gone.
     */
    public void showDialog (Context context, FragmentManager fragmentManager) {
        if (dialogShown || context == forcedPromptOn) return;

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Without the installed version code no comparison is possible, so a failed lookup
            // shows nothing.
            currentVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (packageName == null) {
            packageName = context.getPackageName();
        }

        // With minVersion 10 and latestVersion 15: installed 9 is forced, 12 gets an optional
        // prompt, and 15 or higher returns below unless it is listed in versions.
        forceUpdate = this.currentVersionCode < minVersion;

        if (versions != null) {
            for (int index : versions) {
                if (currentVersionCode == index) {
                    forceUpdate = true;
                }
            }
        }

        if (currentVersionCode >= latestVersion && forceUpdate == false) return;

        String title, message;

        if (forceUpdate) {
            // Forced prompts always use the resource texts; custom title and message apply only to
            // optional ones.
            title = context.getResources().getString(Strings.forceUpdateTitle);
            message = context.getResources().getString(Strings.forceUpdateMessage);
        } else {
            title = this.title == null ? context.getResources().getString(Strings.updateTitle) : this.title;
            message = this.message == null ? context.getResources().getString(Strings.updateMessage) : this.message;

            if (latestVersion - currentVersionCode == 1 && showExtraMessage) {
                message += "\n\n" + extraMessage;
            }
        }

        // Both texts may carry the [app_name] placeholder, filled with the app's label.
        title   = title.replace("[app_name]",PackageHelper.getAppName(context));
        message = message.replace("[app_name]",PackageHelper.getAppName(context));

        if (fragmentManager != null && this.dialog != null) {
            // fragment based UpdateDialogFragment dialog
            this.dialog.setTitle(title);
            this.dialog.setMessage(message);
            // A forced prompt cannot be cancelled and gets no dismiss button, leaving only the
            // update action.
            this.dialog.setCancelable(!forceUpdate);
            this.dialog.setCancelableOnTouch(!forceUpdate);
            this.dialog.setPositiveButton(context.getResources().getString(Strings.updateButton), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the store page for packageName, which differs from the running app
                    // when setPackageName was used.
                    AppStore.GOOGLE_PLAY.open(context, UpdateDialogBuilder.this.packageName);
                }
            });

            if (!forceUpdate) {
                this.dialog.setNegativeButton(context.getResources().getString(Strings.dismissButton),new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UpdateDialogBuilder.this.dialog.dismissAllowingStateLoss();
                    }
                });
                dialogShown = true;
            }

            this.dialog.show(fragmentManager,"UpdateAvailableDialog");
        } else {
            // native Dialog
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, Styles.alertDialog);
            AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(!forceUpdate);
            // The platform builder takes the string resource ids directly, whereas the fragment
            // path resolves them first.
            builder.setPositiveButton(Strings.updateButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    AppStore.GOOGLE_PLAY.open(context, packageName);
                }
            });

            if (!forceUpdate) {
                builder.setNegativeButton(Strings.dismissButton,null);
                dialogShown = true;
            } else {
                forcedPromptOn = context;
                builder.setOnDismissListener(d -> forcedPromptOn = null);
            }

            builder.show();
        }
    }
}

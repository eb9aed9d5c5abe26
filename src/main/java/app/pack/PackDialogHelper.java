package app.pack;

import app.resources.ResourceIds2;

import app.dialogs.Dialogs;
import app.dialogs.ProgressDialog2;
import app.util.CrashlyticsHelper;
import app.util.ViewUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Pack;

import java.util.HashMap;

/**
 * UI component for pack download progress dialogs.
 * <p>
 * Registers a {@link PackDownloader.PackDownloadListener} with
 * {@link PackDownloader} that bridges download progress to the
 * user-facing progress dialog and error alerts.
 *
 * @see PackDownloader
 * @see PackDownloadBGHelper
 */
public class PackDialogHelper {

    /**
     * Downloads a pack's images in the foreground, updating a progress dialog
     * on the UI thread. Shows an error dialog if the download fails.
     */
    private static void showDownloadProgress(FragmentActivity activity, Pack pack, Pair<Integer, HashMap<String, Integer>> db, PackLoadListener listener) {

        // Show the progress dialog
        ProgressDialog2 progressDialog = Dialogs.showWelcomeDialog(activity.getSupportFragmentManager());

        // Priority 10 preempts background downloads; a later priority-10 request replaces this one
        // and dismisses its dialog.
        PackDownloader.getInstance().downloadPackWithImages(pack, 10, db, new PackDownloader.PackDownloadListener() {
            @Override
            public void onStart() {}

            @Override
            public void onProgress(int progress) {
                // Listener callbacks come from download threads, so all dialog work is moved to
                // the UI thread.
                activity.runOnUiThread(() -> showProgressValue(progressDialog, progress));
            }

            @Override
            public void onDismissed(boolean continuingInBackground) {
                // Dismiss the progress dialog.
                activity.runOnUiThread(() -> progressDialog.dismissIfShowing());
            }

            @Override
            public void onError(int errCode) {
                activity.runOnUiThread(() -> finishWithError(progressDialog, activity, errCode));
            }

            @Override
            public void onSuccess() {
                activity.runOnUiThread(() -> finishWithComplete(progressDialog, listener));
            }
        });
    }

    private static void finishWithError(ProgressDialog2 progressDialog, FragmentActivity activity, int errCode) {
        // Loading complete
        progressDialog.dismissIfShowing();
        showErrorDialog(activity, errCode);
    }

    private static void finishWithComplete(ProgressDialog2 progressDialog, PackLoadListener listener) {
        // Loading complete
        progressDialog.dismissIfShowing();
        listener.onComplete();
    }

    private static void showProgressValue(ProgressDialog2 progressDialog, int progress) {
        progressDialog.setProgress(progress);
    }

    /**
     * Downloads a pack's images and notifies the given listener on completion.
     * Shows a progress dialog, and an error dialog if the download fails.
     *
     * @param activity         attaching activity (used for dialog display)
     * @param pack             pack to download images for
     * @param packLoadListener completion callback
     */
    public static void loadPack(FragmentActivity activity, Pack pack, PackLoadListener packLoadListener) {
        CrashlyticsHelper.logMessage("PacksFragment", "loadPack");

        // Classified here to skip the dialog when nothing is missing; the same map is passed on so
        // it is not classified again.
        Pair<Integer, HashMap<String, Integer>> db = PackDownloader.classifyImages(Game.logos.getAllPackImages(pack));
        int count = db.first;
        if (count == 0) {
            packLoadListener.onComplete();
            return;
        }

        if (activity != null) {
            // Without an activity nothing is shown and nothing is downloaded; the listener is
            // never called.
            ViewUtils.runIfActivityAlive(activity, () -> showDownloadProgress(activity, pack, db, packLoadListener));
        }
    }

    /**
     * Listener for when pack loading is complete.
     */
    public interface PackLoadListener {
        /** Called when the pack's images have been downloaded successfully. */
        void onComplete();
    }

    private static void showErrorDialog(@NonNull Activity activity, int errCode) {
        // The error may arrive after the activity is gone; showing a dialog on it then would fail.
        if (!ViewUtils.isActivityAlive(activity)) {
            return;
        }

        String errMsg = PackDownloader.getErrorMessage(errCode);
        String errTitle = PackDownloader.getErrorTitle(errCode);

        new AlertDialog.Builder(activity).setTitle(errTitle).setMessage(errMsg).setCancelable(false).setNeutralButton(ResourceIds2.ok, (dialog, which) -> dismissDialog(dialog, which)).create().show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

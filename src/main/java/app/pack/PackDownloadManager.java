/*
 * Checks and starts pack downloads, relaying PackDownloader events to a single optional
 * DownloadListener. downloadPack returns at once for a null activity, and reports an
 * already-downloaded pack as downloaded without starting anything. For locked packs it enforces a
 * configured limit on pending downloads and a strict order among the locked packs of the same tid.
 * Only when these checks pass does it log an analytics event and start the download through
 * runIfActivityAlive.
 */
package app.pack;

import app.core.DialogHelper;
import app.resources.ResourceIds2;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import analytics.Analytics;

import android.app.Activity;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Pack;

import java.util.ArrayList;

public class PackDownloadManager {

    public interface DownloadListener {
        void onPackDownloadStarted(Pack pack);
        void onPackDownloaded(Pack pack);
        void onPackStatusChanged(Pack pack, boolean isActive);
        void onPackDownloadFailed(Pack pack, int errorType);
        void onPackDownloadProgress(Pack pack, int progress);
    }

    /**
     * Created lazily on the first getInstance call and then reused, so the listener set on it is
     * shared by every caller.
     */
    private static PackDownloadManager instance;
    private DownloadListener listener;

    public static PackDownloadManager getInstance() {
        if (instance == null) {
            instance = new PackDownloadManager();
        }
        return instance;
    }

    /**
     * Each PackDownloader event is forwarded with the captured pack. The listener field is read
     * when the event arrives, so a listener set or cleared after the download starts still
     * applies.
     */
    private void startDownload(final Pack pack) {
        PackDownloader.getInstance().downloadPack(pack, 5, new PackDownloader.PackDownloadListener() {
            @Override
            public void onError(int error_type) {
                if (listener!=null) {
                    listener.onPackDownloadFailed(pack, error_type);
                }
            }

            @Override
            public void onDismissed(boolean isNow) {
                if (listener!=null) {
                    listener.onPackStatusChanged(pack, isNow);
                }
            }

            @Override
            public void onProgress(int percent) {
                if (listener!=null) {
                    listener.onPackDownloadProgress(pack, percent);
                }
            }

            @Override
            public void onStart() {
                if (listener!=null) {
                    listener.onPackDownloadStarted(pack);
                }
            }

            @Override
            public void onSuccess() {
                if (listener!=null) {
                    listener.onPackDownloaded(pack);
                }
            }
        });
    }

    public void downloadPack(Activity activity, final Pack pack) {
        if (activity==null) {
            return;
        }

        if (PackDownloader.getInstance().isDownloaded(pack.getPid())) {
            if (listener != null) {
                listener.onPackDownloaded(pack);
            }
            return;
        }

        final PackDownloadManager manager = this;
        if (pack.isLocked()) {
            ArrayList<Pack> packs = (ArrayList<Pack>) Game.packs.getPacksListForDownload(pack.getTid()).second;

            // Counts the packs in this tid's list that are pending for the value 5, the same value
            // passed to downloadPack and isDownloadedOrQueued. Example: with a limit of 3 and 3
            // pending, the dialog is shown and nothing starts.
            int accumulatedDownloads = PackDownloader.getInstance().countPendingPacksAt(packs, 5);
            final int offlineLimit = ConfigManager.getInstance().getPackManualDownloadLimit();
            if (accumulatedDownloads>=offlineLimit) {
                DialogHelper.showStyleThreeDialog(activity, ResourceHelper.getStringResource(ResourceIds2.download_limit_message));
                return;
            }

            // only the first locked pack that is not downloaded yet may be downloaded
            for (Pack packToCheck : packs) {
                if (packToCheck.isLocked()) {
                    if (PackDownloader.getInstance().isDownloadedOrQueued(packToCheck, 5)) {
                        continue;
                    }

                    // Example: with the list [A queued, B, C], all locked, requesting C skips A,
                    // stops at B and shows a dialog naming B. If every locked pack is downloaded
                    // or queued, the loop ends and the download proceeds.
                    if (pack!=packToCheck) {
                        DialogHelper.showStyleThreeDialog(activity, ResourceHelper.getStringResource(ResourceIds2.download_limit_last_message).replace("[pack_name]", packToCheck.getName()));
                        return;
                    }
                    break;
                }
            }
        }

        Analytics.trackSimpleEvent(activity, "offline_mode_download");

        ViewUtils.runIfActivityAlive(activity, () -> manager.startDownload(pack));
    }

    public void clearListener() {
        this.listener = null;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}

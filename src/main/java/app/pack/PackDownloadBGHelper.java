package app.pack;

import app.callbacks.PackDownloadCallback;
import app.screen.ScreenInfo;
import app.util.DebugLog;
import app.util.ViewUtils;

import android.util.Pair;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Pack;

import java.util.ArrayList;

/**
 * Schedules automatic background pack downloads with a 10-minute cooldown
 * between downloads. Packs are selected from two lists:
 * popular packs, then new packs (up to a limit).
 */
public class PackDownloadBGHelper {
    private static long lastBackgroundDownload = 0;

    /**
     * Picks the next pack to download in the background.
     * Tries popular packs first, then new packs.
     * Skipped if cooldown or concurrent limit is active.
     */
    public static void downloadNextInBackground() {
        long timeElapsed = System.currentTimeMillis() - lastBackgroundDownload;
        // 10 * 60 * 1_000 ms is 10 minutes, measured from the last background start.
        if (timeElapsed < 10 * 60 * 1_000) {
            DebugLog.debug("PackDownloadBGHelper", "Time left to download next pack: " + (long) ((10 * 60 * 1_000 - timeElapsed) / 1_000) + " seconds");
            return;
        }

        // At most one priority-1 background entry may be queued at a time.
        if (PackDownloader.getInstance().countEntries(1) >= 1) {
            DebugLog.debug("PackDownloadBGHelper", "Pack concurrent download limit reached!");
            return;
        }

        Pack pack = pickPackForBackground();
        if (pack == null) {
            DebugLog.debug("PackDownloadBGHelper", "No pack found to download in background!");
            return;
        }

        startBackgroundDownload(pack, new PackDownloadCallback() {
            @Override
            public void onStart() {
                // The cooldown starts only when the download actually starts, so a request that
                // was skipped or rejected leaves the cooldown unchanged.
                lastBackgroundDownload = System.currentTimeMillis();
            }
        });
    }

    /** Downloads a pack in the background immediately (no cooldown check). */
    public static void downloadInBackground(Pack pack) {
        startBackgroundDownload(pack, new PackDownloadCallback());
    }

    /** Validates network and delegates to PackDownloader at priority 1. */
    public static void startBackgroundDownload(Pack pack, PackDownloader.PackDownloadListener listener) {
        DebugLog.debug("PackDownloadBGHelper", "DownloadInBackground: Pack ID: " + pack.getPid() + " Name: " + pack.getName());

        if (!ViewUtils.isNetworkAvailable()) {
            DebugLog.debug("PackDownloadBGHelper", "Network not available!");
            return;
        }

        // Priority 1 is lower than the dialog's 10, so foreground loads preempt background ones.
        PackDownloader.getInstance().downloadPack(pack, 1, listener);
    }

    private static Pack pickPackForBackground() {
        Pair<ArrayList<Pack>, ArrayList<Pack>> packsListForDownload = Game.packs.getPacksListForDownload();
        ArrayList<Pack> popularPacks = packsListForDownload.first;
        ArrayList<Pack> newPacks = packsListForDownload.second;

        Pack pack = null;
        for (Pack p : popularPacks) {
            if (PackDownloader.getInstance().isDownloaded(p.getPid())) {
                continue;
            }
            pack = p;
            break;
        }

        // New packs are tried only when every popular pack is already downloaded.
        if (pack == null) {
            int packs;
            if (ScreenInfo.getInstance().isLargeScreen()) {
                packs = ConfigManager.getInstance().getPackManualDownloadLimit();
            } else {
                packs = 3;
            }

            // New packs are not picked once as many of them are done or queued as the limit
            // allows: 3 on small screens, the configured value on large ones.
            if (PackDownloader.getInstance().countPendingPacks(newPacks) >= packs) {
                return null;
            }

            for (Pack p : newPacks) {
                if (PackDownloader.getInstance().isDownloaded(p.getPid())) {
                    continue;
                }
                pack = p;
                break;
            }
        }
        return pack;
    }
}

package app.pack;

import app.resources.ResourceIds2;

import app.core.AssetCache;
import app.core.FileUtils;
import app.screen.ScreenInfo;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Pack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Manages pack image downloads with priority-based scheduling, progress
 * tracking, error handling (including CDN mirror fallback), and persistence
 * of completed downloads.
 *
 * <p>The downloader keeps a queue of {@link DownloadEntry pack download entries}.
 * A newly scheduled entry with a higher {@code priority} than the running
 * entries stops them and starts right away; a lower-priority entry waits in
 * the queue until the running ones are done.
 *
 * <p>Completed packs are persisted to
 * {@code {dataDir}/downloaded_packs} as a single comma-delimited line and
 * loaded lazily on first access. See {@link #loadDownloadedPacks()} and
 * {@link #saveDownloadedPacks()}.
 *
 * @see DownloadEntry
 * @see DownloadService
 * @see PackDialogHelper
 */
public class PackDownloader {

    /**
     * Created lazily by getInstance without synchronization, so the first call is expected to come
     * from one thread; two racing first calls could each build a separate downloader with its own
     * executor and queue.
     */
    private static PackDownloader instance;
    /**
     * A single worker thread runs classification and scheduling, so requests submitted through the
     * public download methods are handled one at a time in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private final CopyOnWriteArrayList<DownloadEntry> queue = new CopyOnWriteArrayList<>();
    /**
     * Stays null until loadDownloadedPacks first reads the persisted file.
     */
    private CopyOnWriteArrayList<String> downloadedPacks;

    /** Callback interface for pack download progress and result events. */
    public interface PackDownloadListener {
        /** Called when the pack download begins. */
        void onStart();

        /** Called with the current overall progress of the pack. */
        void onProgress(int progress);

        /**
         * Called when the entry's running downloads are stopped to make way for another entry.
         *
         * @param continuingInBackground flag passed by the downloader
         */
        void onDismissed(boolean continuingInBackground);

        /** Called when all images for the pack have been successfully downloaded. */
        void onSuccess();

        /**
         * Called when the pack could not be fully downloaded.
         *
         * @param errCode error code, see {@link #getErrorTitle(int)}
         */
        void onError(int errCode);
    }

    /**
     * @return the singleton instance of the downloader
     */
    public static PackDownloader getInstance() {
        if (instance == null) {
            instance = new PackDownloader();
        }
        return instance;
    }

    /**
     * Downloads a pack entry by priority.
     *
     * @param pack     pack to download
     * @param priority entry priority (higher preempts lower priority entries)
     * @param receiver progress / result listener
     */
    public void downloadPack(final Pack pack,
                             final int priority,
                             @NonNull final PackDownloadListener receiver) {
        downloadPackWithImages(pack, priority, null, receiver);
    }

    /**
     * Downloads a pre-classified set of images for the given pack.
     * Runs on the background executor and delegates to {@link #downloadPackImages}.
     *
     * @param pack     pack to download
     * @param priority entry priority
     * @param images   pre-classified {@code images} map, or {@code null}
     *                 to classify the pack's logos on the worker thread
     * @param receiver progress / result listener
     */
    public void downloadPackWithImages(final Pack pack,
                                       final int priority,
                                       final Pair<Integer, HashMap<String, Integer>> images,
                                       @NonNull final PackDownloadListener receiver) {
        // Returns at once; the storage check, classification and scheduling all run later on the
        // executor thread.
        executor.execute(() -> downloadPackImages(images, pack, receiver, priority));
    }

    /**
     * Downloads the set of image URLs required for multiplayer play.
     * Runs on the background executor and delegates to {@link #schedule}
     * with a fixed pid of {@code -111} and priority {@code 10}.
     *
     * @param imageList image URLs
     * @param receiver  progress / result listener
     */
    public void downloadImages(final ArrayList<String> imageList,
                               @NonNull final PackDownloadListener receiver) {
        executor.execute(() -> downloadMultiplayer(imageList, receiver));
    }

    private void downloadMultiplayer(final ArrayList<String> imageList,
                                     final PackDownloadListener receiver) {
        // Image map values: 0 means still to fetch, 1 means already present or downloaded, 2 means
        // failed.
        Pair<Integer, HashMap<String, Integer>> classified = classifyImages(imageList);
        int pendingCount = classified.first;
        HashMap<String, Integer> imageStatuses = classified.second;
        if (pendingCount == 0) {
            receiver.onSuccess();
            return;
        }
        // Require at least 25 MB of free storage
        long remainingStorage = FileUtils.getFreeStorageBytes();
        // 26214400 bytes is 25 * 1024 * 1024, i.e. 25 MB; below that, error 105 (low disk) is
        // reported and nothing is queued.
        if (remainingStorage < 26214400L) {
            receiver.onError(105);
            return;
        }

        DebugLog.debug("PackDownloader", "Download Multiplayer Pack");

        // The multiplayer set always goes in under pid -111 at priority 10, the same priority the
        // foreground pack dialog uses.
        schedule(-111, 10, imageStatuses, receiver);
    }

    private void downloadPackImages(final Pair<Integer, HashMap<String, Integer>> db,
                                    final Pack pack,
                                    final PackDownloadListener receiver,
                                    int priority) {
        // A caller-supplied map is used as given, so it may be stale if files changed between
        // classification and this call.
        Pair<Integer, HashMap<String, Integer>> classified =
                db != null ? db : classifyImages(Game.logos.getAllPackImages(pack));
        int pendingCount = classified.first;
        HashMap<String, Integer> images = classified.second;
        if (pendingCount == 0) {
            // A pack with nothing missing is still recorded as downloaded before success is
            // reported.
            markDownloaded(pack.getPid());
            receiver.onSuccess();
            return;
        }

        // Require at least 25 MB of free storage
        long remainingStorage = FileUtils.getFreeStorageBytes();
        if (remainingStorage < 26214400L) {
            receiver.onError(105);
            return;
        }

        DebugLog.debug("PackDownloader", "Download Pack ID: " + pack.getPid() + " Name: " + pack.getName());

        schedule(pack.getPid(), priority, images, receiver);
    }

    /**
     * Arguments are swapped so that higher priorities sort first, e.g. 10 before 1.
     */
    private static int compareDescending(DownloadEntry left, DownloadEntry right) {
        return Integer.compare(right.priority, left.priority);
    }

    private void onImageResult(final DownloadEntry entry, String filepath, boolean success, int errCode) {
        // Status 1 for success, 2 for failure; the error code is recorded on the entry for
        // resolveErrorCode.
        entry.setImageStatus(filepath, success ? 1 : 2, errCode);
        onEntryUpdate(entry, filepath);
    }

    /**
     * Listeners are told their work continues in the background, but every running download is
     * stopped through DownloadService.
     */
    private void stopRunning(ArrayList<DownloadEntry> activeEntries) {
        for (DownloadEntry entry : activeEntries) {
            entry.setActive(false);
            // Entries stay in the queue, only marked inactive, so scheduleNext can restart them
            // later.
            entry.listener.onDismissed(true);
        }
        PackImageDownloader.cancelAll();
    }

    private void removeByPriority(int priority) {
        // Removing while iterating is allowed here because the CopyOnWriteArrayList iterator works
        // on a snapshot.
        for (DownloadEntry e : queue) {
            if (e.priority == priority) {
                queue.remove(e);
            }
        }
    }

    private void removeByPid(int pid) {
        for (DownloadEntry e : queue) {
            if (e.pid == pid) {
                queue.remove(e);
            }
        }
    }

    private void scheduleNext() {
        ArrayList<DownloadEntry> activeEntries = getActiveEntries();
        // Runs only when nothing is active and the queue is not empty; otherwise the active
        // entries finish first.
        if (activeEntries.size() != 0 || queue.size() <= 0) {
            return;
        }

        sortQueue();

        // Start all entries sharing the highest priority
        DownloadEntry highest = queue.get(0);
        // Every queued entry tied with the head's priority is started together, not only the first
        // one.
        for (DownloadEntry e : queue) {
            if (highest.priority == e.priority) {
                startEntry(e);
            }
        }
    }

    private synchronized void schedule(int pid, final int priority, HashMap<String, Integer> images,
                          PackDownloadListener receiver) {
        final DownloadEntry newEntry = new DownloadEntry(pid, priority, images, receiver);

        // Lookup is by pid alone (priority 0 matches any), so only the first queued entry for the
        // pack is checked.
        DownloadEntry existing = getEntry(pid);
        if (existing != null) {
            // Same or lower priority request for the same pack. Ignore.
            if (priority <= existing.priority && pid != -111) {
                return;
            }

            // Higher-priority request. Stop the running entries if the existing one is running.
            if (existing.isActive()) {
                stopRunning(getActiveEntries());
            }
            // Drop the existing entries for this pack.
            removeByPid(existing.pid);
        }

        ArrayList<DownloadEntry> activeEntries = getActiveEntries();
        DebugLog.debug("PackDownloader", "Schedule Pack Download: Queue Size: " + queue.size());
        DebugLog.debug("PackDownloader", "Total running entries: " + activeEntries.size());

        // Currently running at least one entry
        if (activeEntries.size() > 0) {

            // Active entries are assumed to share one priority, because scheduleNext only starts
            // entries of equal priority.
            int runningPriority = activeEntries.get(0).priority;

            // Higher-priority download requested.
            if (priority > runningPriority) {
                // Stop currently running entries, but retain the queue.
                stopRunning(activeEntries);

                // Save the new one.
                enqueue(newEntry);
                // The stopped entries stay queued and resume through scheduleNext once this one
                // finishes.
                startEntry(newEntry);
            }
            // Lower priority than running queue
            else if (priority < runningPriority) {
                enqueue(newEntry);
            }
            // Equal priority with running queue.
            else {
                // Drop the queued entries of priority 10
                if (priority == 10) {
                    // At priority 10 only one set runs at a time: a new foreground request drops
                    // every queued priority-10 entry and stops all downloads before starting.
                    removeByPriority(10);
                    // and stop all running downloads
                    PackImageDownloader.cancelAll();
                }

                // Save the new entry
                enqueue(newEntry);
                startEntry(newEntry);
            }
        } else {
            // Enqueue new entry and start it
            enqueue(newEntry);
            startEntry(newEntry);
        }
    }

    private boolean shouldRetry(DownloadEntry entry, String filepath) {
        // If download not started from CDN return false and report the error.
        if (!filepath.contains(ConfigManager.getInstance().getCdnUrl())) {
            return false;
        }
        // If there is no secondary CDN url return false and report the error.
        if (TextUtils.isEmpty(ConfigManager.getInstance().getCdnUrl2())) {
            return false;
        }

        // Only invalid-content (503), unknown (501) and timeout (502) errors lead to a retry;
        // disk, save and cancel errors never do.
        return (entry.getErrorCount(503) > 0
                || entry.getErrorCount(501) > 0
                || entry.getErrorCount(502) > 0);
    }

    private void sortQueue() {
        System.currentTimeMillis();

        if (queue.size() > 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                synchronized (queue) {
                    // List.sort exists from API 24 (N); older versions sort a copy and write it
                    // back.
                    queue.sort((o1, o2) -> compareDescending(o1, o2));
                }
            } else {
                ArrayList<DownloadEntry> arrayList = new ArrayList<DownloadEntry>(queue);
                Collections.sort(arrayList, (o1, o2) -> compareDescending(o1, o2));
                synchronized (queue) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        try {
                            // The queue may have shrunk since the copy was taken, so a write past
                            // its end is logged and skipped.
                            queue.set(i, arrayList.get(i));
                        } catch (ArrayIndexOutOfBoundsException ex) {
                            DebugLog.logError("PackDownloader", ex.getMessage());
                        }
                    }
                }
            }
        }
    }

    private void startEntry(final DownloadEntry entry) {
        runEntry(entry, false);
    }

    /**
     * Retries pass true so that the listener does not get a second onStart.
     */
    private void runEntry(final DownloadEntry entry, boolean skipStartNotification) {
        entry.setActive(true);
        if (!skipStartNotification) {
            entry.listener.onStart();
        }
        for (final Map.Entry<String, Integer> mapEntry : entry.images.entrySet()) {
            final String filepath = mapEntry.getKey();
            // Images already present (status 1) are skipped, so a resumed or retried entry fetches
            // only what is left.
            if (mapEntry.getValue() != 1) {
                PackImageDownloader.downloadImage(filepath, entry.pid, (success, errCode) ->
                        onImageResult(entry, filepath, success, errCode));
            }
            // The loop stops as soon as the entry has been stopped by a callback while it was
            // still submitting images.
            if (!entry.isActive()) {
                break;
            }
        }
    }

    private void saveDownloadedPacks() {
        String packs = ViewUtils.joinWithComma(loadDownloadedPacks());
        String filepath = ScreenInfo.getInstance().getDataDir() + "/downloaded_packs";
        FileUtils.writeFileText(filepath, packs);
    }

    /**
     * Synchronized because image callbacks can arrive concurrently; this keeps one completion path
     * per entry.
     */
    private synchronized void onEntryUpdate(final DownloadEntry entry, String filepath) {
        // Ignore updates for entries that have been stopped
        if (!entry.isActive()) {
            return;
        }

        int progress = entry.getProgress();
        entry.listener.onProgress(progress);

        if (entry.isFinished()) {
            DebugLog.debug("PackDownloader", "Pack download finished:  " + entry.pid);
            entry.setActive(false);
            removeByPid(entry.pid);

            if (entry.hasErrors()) {
                DebugLog.debug("PackDownloader", "Pack download errors occurred:  " + entry.pid);
                int errCode = resolveErrorCode(entry);
                // -1 means the errors fall below every failure threshold, e.g. four or fewer
                // invalid images, so the pack counts as downloaded.
                if (errCode == -1) {
                    DebugLog.debug("PackDownloader", "Pack download complete, with errors (Invalid images). PID: " + entry.pid + " | "
                            + "Errors: " + entry.getErrorCount(503));
                    markDownloaded(entry.pid);
                    entry.listener.onSuccess();
                } else {
                    if (shouldRetry(entry, filepath)) {
                        DebugLog.debug("PackDownloader", "Retry Download: PID: " + entry.pid);
                        DownloadEntry newEntry = createRetryEntry(entry);

                        enqueue(newEntry);
                        DebugLog.debug("PackDownloader", "New entry is created and added to queue: Queue Size: " + queue.size());
                        // The retry starts at once without checking priorities, and scheduleNext
                        // is skipped because the retry now occupies the slot.
                        runEntry(newEntry, true);
                        return;
                    } else {
                        entry.listener.onError(errCode);
                    }
                }
            } else {
                markDownloaded(entry.pid);
                entry.listener.onSuccess();
            }
            DebugLog.debug("PackDownloader", "Queue Size after download complete:  " + queue.size());
            scheduleNext();
        } else {
            // Failures are also checked mid-download, so thresholds such as more than three
            // timeouts end the entry early.
            int errCode = resolveErrorCode(entry);
            if (errCode != -1) {
                DebugLog.debug("PackDownloader", "Stop Downloading: PID: " + entry.pid);
                DebugLog.debug("PackDownloader", "Remove pack entry from queue: Queue Size: " + queue.size());

                entry.setActive(false);
                removeByPid(entry.pid);
                // Remaining downloads for this pack are stopped so that no further results arrive
                // after the entry has been handled.
                PackImageDownloader.cancelByTag(entry.pid);
                if (shouldRetry(entry, filepath)) {
                    DebugLog.debug("PackDownloader", "Retry Download: PID: " + entry.pid);
                    DownloadEntry newEntry = createRetryEntry(entry);
                    enqueue(newEntry);

                    DebugLog.debug("PackDownloader", "New entry is created and added to queue: Queue Size: " + queue.size());
                    runEntry(newEntry, true);
                } else {
                    DebugLog.debug("PackDownloader", "Can not retry download: PID: " + entry.pid);
                    entry.listener.onError(errCode);
                    scheduleNext();
                }
            }
        }
    }

    private void enqueue(final DownloadEntry downloadEntry) {
        downloadEntry.setActive(false);
        queue.add(downloadEntry);
    }

    private int resolveErrorCode(DownloadEntry entry) {

        // Connection timeouts
        int timeoutCount = entry.getErrorCount(502);
        // One to three timeouts give 103 only after the whole entry has finished; more than three
        // give 102 at once.
        if (timeoutCount > 0 && timeoutCount <= 3 && entry.isFinished()) {
            DebugLog.debug("PackDownloader", "Pack download failed. Connection timed out, try again! PID: " + entry.pid);
            return 103;
        } else if (timeoutCount > 3) {
            DebugLog.debug("PackDownloader", "Pack download failed. Connection lost! PID: " + entry.pid);
            return 102;
        }

        // Check for low storage space error
        if (entry.getErrorCount(504) >= 1) {
            DebugLog.debug("PackDownloader", "Pack download failed. Low disk space! PID: " + entry.pid);
            return 105;
        }

        if (entry.getErrorCount(506) >= 1) {
            DebugLog.debug("PackDownloader", "Pack download failed. Image Failed to save! PID: " + entry.pid);
            return 107;
        }

        if (entry.getErrorCount(501) >= 1) {
            DebugLog.debug("PackDownloader", "Pack download failed. Unknown error! PID: " + entry.pid);
            return 101;
        }

        if (entry.getErrorCount(505) >= 1) {
            DebugLog.debug("PackDownloader", "Pack download failed. Download cancelled! PID: " + entry.pid);
            return 106;
        }

        // Invalid content
        if (entry.getErrorCount(503) > 4) {
            DebugLog.debug("PackDownloader", "Pack download failed. Invalid images! PID: "
                    + entry.pid + " | "
                    + "Errors: " + entry.getErrorCount(503));

            return 104;
        }

        // No error reported
        return -1;
    }

    private DownloadEntry createRetryEntry(DownloadEntry oldEntry) {
        // The retry keeps pid, priority, active state and listener, so progress continues on the
        // same listener.
        DownloadEntry newEntry = new DownloadEntry(oldEntry.pid, oldEntry.priority, oldEntry.isActive(), oldEntry.listener);

        for (Map.Entry<String, Integer> mapEntry : oldEntry.images.entrySet()) {
            String filepath = mapEntry.getKey();
            int status = mapEntry.getValue();

            // Try secondary CDN
            if (filepath.contains(ConfigManager.getInstance().getCdnUrl())) {
                // The primary CDN prefix is replaced by the secondary one, e.g. "<cdn>/a.png"
                // becomes "<cdn2>/a.png".
                filepath = ConfigManager.getInstance().getCdnUrl2() + filepath.substring(ConfigManager.getInstance().getCdnUrl().length());
                // Failed images go back to pending; finished images stay done. Images not hosted
                // on the primary CDN are left out of the retry.
                status = (status == 2) ? 0 : status;
                newEntry.images.put(filepath, status);
            }
        }
        return newEntry;
    }

    public static Pair<Integer, HashMap<String, Integer>> classifyImages(ArrayList<String> imageList) {
        HashMap<String, Integer> images = new HashMap<String, Integer>();
        int count = 0;
        for (String filepath : imageList) {
            // An image counts as present if it is in the asset cache or its local cache file is
            // non-empty.
            if (AssetCache.getInstance().isCached(filepath)) {
                images.put(filepath, 1);
            } else {
                if (FileUtils.isNonEmptyFile(FileUtils.toLocalCachePath(filepath))) {
                    images.put(filepath, 1);
                } else {
                    images.put(filepath, 0);
                    count++;
                }
            }
        }
        // first is the number of images still to fetch; second maps every image to 0 or 1.
        return new Pair<Integer, HashMap<String, Integer>>(count, images);
    }

    private synchronized CopyOnWriteArrayList<String> loadDownloadedPacks() {
        if (downloadedPacks == null) {
            String packs = FileUtils.readFileText(ScreenInfo.getInstance().getDataDir()
                    + "/downloaded_packs");
            // Parsing matches the comma-joined single line written by saveDownloadedPacks.
            String[] segments = packs.split(",");
            downloadedPacks = new CopyOnWriteArrayList<>(Arrays.asList(segments));
        }
        return downloadedPacks;
    }

    public static String getErrorMessage(int errCode) {
        String errMsg;
        switch (errCode) {
            case 102:
                errMsg = ResourceHelper.getStringResource(ResourceIds2.pack_download_error_lost_connection_msg);
                break;
            case 103:
                errMsg = ResourceHelper.getStringResource(ResourceIds2.pack_download_error_timeout_msg);
                break;
            case 104:
                errMsg = ResourceHelper.getStringResource(ResourceIds2.pack_download_error_images_invalid_msg);
                break;
            case 105:
                errMsg = ResourceHelper.getStringResource(ResourceIds2.pack_download_error_low_disk_msg);
                break;
            default:
                errMsg = ResourceHelper.getStringResource(ResourceIds2.pack_download_error_unknown_msg);
                break;
        }
        return errMsg;
    }
    public static String getErrorTitle(int errCode) {
        String errorTitle;
        switch (errCode) {
            case 102:
                errorTitle = ResourceHelper.getStringResource(ResourceIds2.pack_download_error_lost_connection_title);
                break;
            case 103:
                errorTitle = ResourceHelper.getStringResource(ResourceIds2.pack_download_error_timeout_title);
                break;
            case 104:
                errorTitle = ResourceHelper.getStringResource(ResourceIds2.pack_download_error_images_invalid_title);
                break;
            case 105:
                errorTitle = ResourceHelper.getStringResource(ResourceIds2.pack_download_error_low_disk_title);
                break;
            default:
                errorTitle = ResourceHelper.getStringResource(ResourceIds2.pack_download_error_unknown_title);
                break;
        }
        return errorTitle;
    }

    private ArrayList<DownloadEntry> getActiveEntries() {
        ArrayList<DownloadEntry> activeEntries = new ArrayList<DownloadEntry>();
        for (DownloadEntry entry : queue) {
            if (entry.isActive()) {
                activeEntries.add(entry);
            }
        }
        return activeEntries;
    }

    public boolean hasEntry(int pid, int priority) {
        return (findEntry(pid, priority) != null);
    }

    public void removeDownloaded(Set<Integer> history) {
        if (history.size() > 0) {
            for (Integer entry : history) {
                loadDownloadedPacks().remove("" + entry);
            }
            saveDownloadedPacks();
        }
    }

    public void markDownloaded(int pid) {
        // Checked first so that a pid is stored only once.
        if (!isDownloaded(pid)) {
            loadDownloadedPacks().add("" + pid);
            saveDownloadedPacks();
        }
    }

    public synchronized void cancel(int pid) {
        DownloadEntry entry = getEntry(pid);
        if (entry != null) {
            removeByPid(pid);
            PackImageDownloader.cancelByTag(pid);
        }
    }

    public int countEntries(int priority) {
        int count = 0;
        for (DownloadEntry e : queue) {
            if (e.priority == priority) {
                count++;
            }
        }
        return count;
    }

    public int countPendingPacks(ArrayList<Pack> packs) {
        return countPendingPacksAt(packs, 0);
    }

    public int countPendingPacksAt(ArrayList<Pack> pool, int priority) {
        int count = 0;
        for (int i = 0; i < pool.size(); i++) {
            Pack pack = pool.get(i);
            if (isDownloadedOrQueued(pack, priority)) {
                count++;
            }
        }
        return count;
    }

    public DownloadEntry getEntry(int pid) {
        return findEntry(pid, 0);
    }

    public DownloadEntry findEntry(int pid, int priority) {
        for (DownloadEntry entry : queue) {
            // A priority of 0 acts as a wildcard that matches any priority.
            if (entry.pid == pid && (priority == 0 || entry.priority == priority)) {
                return entry;
            }
        }
        return null;
    }

    public boolean isDownloaded(int pid) {
        // Matches are exact string comparisons, so "12" never matches "123".
        return (loadDownloadedPacks().indexOf("" + pid) > -1);
    }

    public boolean isDownloadedOrQueued(Pack entry, int priority) {
        // True when the pack is already downloaded or queued, so callers of countPendingPacks
        // count packs that are done or in progress.
        return (isDownloaded(entry.getPid()) || hasEntry(entry.getPid(), priority));
    }
}

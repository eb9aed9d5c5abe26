package app.pack;

import java.util.HashMap;

/**
 * Tracks the state of each page and, per cid, the completion counts for one pack download.
 */
public class DownloadEntry {
    private boolean active;
    public int completedCount = 0;
    public HashMap<Integer, Integer> pageCompletions;
    public HashMap<String, Integer> pageStates;
    public int totalCount = 0;
    public PackDownloader.PackDownloadListener callback;

    /**
     * Begins inactive, so updateStatus ignores calls until setActive(true) is called.
     */
    public DownloadEntry(int completedCount, int totalCount, HashMap<String, Integer> pageStates, PackDownloader.PackDownloadListener callback) {
        this.completedCount = completedCount;
        this.totalCount = totalCount;
        this.pageStates = pageStates;
        this.callback = callback;
        this.active = false;
        this.pageCompletions = new HashMap<>();
    }

    public DownloadEntry(int completedCount, int totalCount, boolean active, PackDownloader.PackDownloadListener callback) {
        this.completedCount = completedCount;
        this.totalCount = totalCount;
        this.callback = callback;
        this.active = false;
        this.pageStates = new HashMap<>();
        this.pageCompletions = new HashMap<>();
    }

    // percentage of entries in state 1
    public int getProgressPercent() {
        int complete = 0;
        for (int state: this.pageStates.values()) {
            if (state == 1) {
                complete++;
            }
        }
        // Example: 3 of 4 entries in state 1 gives 75. An empty map gives NaN, which rounds to 0.
        return (int)Math.round((complete/(double)this.pageStates.size())*100);
    }

    public int getCountForPage(int page) {
        Integer count = this.pageCompletions.get(page);
        if (count!=null) {
            return count;
        }
        return 0;
    }

    public boolean hasPageCounts() {
        return this.pageCompletions.size()>0;
    }

    // true when no entry is in state 0
    public boolean isAllDone() {
        for (int state: this.pageStates.values()) {
            if (state == 0) {
                return false;
            }
        }
        return true;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Synchronized because status updates may arrive from several threads at once.
     */
    public synchronized void updateStatus(String pid, int status, int cid) {
        // Updates made while inactive are dropped, not queued.
        if (!this.active) {
            return;
        }

        this.pageStates.put(pid, status);

        // state 2 is counted per cid
        if (status==2) {
            Integer count = this.pageCompletions.get(cid);
            if (count==null) {
                count = 1;
            } else {
                count++;
            }
            this.pageCompletions.put(cid, count);
        }
    }

    public void setActive(boolean value) {
        this.active = value;
    }
}

/*
 * Tracks one pack download as a map from image key to an int state, plus an active flag that gates
 * updates. Progress is the share of entries in state 1, and the entry is finished once none is in
 * state 0. Each state-2 report bumps a counter for its cid in pageCompletions, so state-2 entries
 * count toward finishing but not toward progress.
 */
package app.pack;

import java.util.HashMap;

public class DownloadEntry {
    private boolean active;
    public int pid = 0;
    public HashMap<Integer, Integer> pageCompletions;
    public HashMap<String, Integer> images;
    public int priority = 0;
    public PackDownloader.PackDownloadListener listener;

    /**
     * Uses the caller's map directly as images, so later status updates write into it. The entry
     * starts inactive and ignores updates until setActive(true).
     */
    public DownloadEntry(int pid, int priority, HashMap<String, Integer> pageStates, PackDownloader.PackDownloadListener callback) {
        this.pid = pid;
        this.priority = priority;
        this.images = pageStates;
        this.listener = callback;
        this.active = false;
        this.pageCompletions = new HashMap<>();
    }

    public DownloadEntry(int pid, int priority, boolean active, PackDownloader.PackDownloadListener callback) {
        this.pid = pid;
        this.priority = priority;
        this.listener = callback;
        this.active = active;
        this.images = new HashMap<>();
        this.pageCompletions = new HashMap<>();
    }

    // percentage of entries in state 1
    public synchronized int getProgress() {
        int complete = 0;
        for (int state: this.images.values()) {
            if (state == 1) {
                complete++;
            }
        }
        // Example: states {1,1,0} give 2/3 = 0.667, so 67. With no images the division is 0/0.0,
        // which is NaN, and Math.round turns that into 0.
        return (int)Math.round((complete/(double)this.images.size())*100);
    }

    public synchronized int getErrorCount(int page) {
        Integer count = this.pageCompletions.get(page);
        if (count!=null) {
            return count;
        }
        return 0;
    }

    public synchronized boolean hasErrors() {
        return this.pageCompletions.size()>0;
    }

    // true when no entry is in state 0
    public synchronized boolean isFinished() {
        for (int state: this.images.values()) {
            if (state == 0) {
                return false;
            }
        }
        return true;
    }

    public boolean isActive() {
        return this.active;
    }

    public synchronized void setImageStatus(String pid, int status, int cid) {
        if (!this.active) {
            return;
        }

        this.images.put(pid, status);

        // state 2 is counted per cid
        if (status==2) {
            // Repeated state-2 reports for the same cid accumulate, even when they come from the
            // same image key.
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

/*
 * Lets a task report whether it can start. refresh defaults to onReset, so an implementer rechecks
 * its state in onReset.
 */
package app.hints;

/**
 * A task that can only be started when something it needs is available (a loaded video, an offer
 * wall intent ...).
 */
public interface ReadyItem {
    boolean isReady();

    void onReset();

    /**
     * Brings the ready state up to date before the task is shown.
     */
    default void refresh() {
        onReset();
    }
}

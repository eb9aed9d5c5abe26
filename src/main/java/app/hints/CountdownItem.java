package app.hints;

/**
 * A task that becomes available again after a waiting time.
 */
public interface CountdownItem {
    /**
     * Milliseconds until the task is available; 0 when it is available now.
     */
    long getDelay();

    /**
     * The remaining waiting time as text, empty when the task is available.
     */
    String getCountdownText();
}

/*
 * Screens get the controller from their activity and call refresh on it when achievement state
 * must be redrawn.
 */
package app.state;

/**
 * An activity whose screens show achievement state (such as the daily puzzle being unlocked) and
 * can be told to refresh it.
 */
public interface AchievementHost {

    Controller getController();

    interface Controller {
        void refresh();
    }
}

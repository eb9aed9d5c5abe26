/*
 * Passes the measured clock offset on to MpPreferences, which keeps it.
 */
package app.util;

/**
 * The difference between this device's clock and the game server's, in milliseconds.
 */
public class ServerClock {

    /** Keeps the offset (local time minus server time) for the match times to use. */
    public static void setTimeOffset(long offsetMillis) {
        MpPreferences.setServerTimeDifference(offsetMillis);
    }
}

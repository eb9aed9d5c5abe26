/*
 * Lazily creates one OkHttpClient and hands the same instance to every caller.
 */
package services;

import okhttp3.OkHttpClient;

/**
 * Holds the app's shared HTTP client, so every download goes through one dispatcher.
 */
public class AppServices {

    private static OkHttpClient client;

    /**
     * Synchronized so that concurrent first calls build only one client.
     */
    public static synchronized OkHttpClient getInstance() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}

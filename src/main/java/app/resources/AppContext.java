/*
 * Keeps a static reference to the running Application and, in onCreate, registers AppState to
 * receive the lifecycle callbacks of every activity.
 */
package app.resources;

import android.app.Application;
import android.content.Context;

import app.util.AppState;

/**
 * The application: keeps the one instance so that code without a Context reaches the app's
 * resources, preferences and files. The instance is set when the app is constructed, before
 * onCreate, so subclasses may use it at the start of their own onCreate.
 */
public class AppContext extends Application {
    private static AppContext instance;

    public AppContext() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered after super.onCreate, so AppState sees every activity created from then on.
        // The three getters below return the same object, which is null until the constructor has
        // run.
        registerActivityLifecycleCallbacks(AppState.getInstance());
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext get() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}

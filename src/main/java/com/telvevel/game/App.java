/*
 * Runs the startup initializer first, then the base application's own creation.
 */
package com.telvevel.game;

import app.resources.AppContext;
import startup.StartupInitializer;

public class App extends AppContext {
    @Override
    public void onCreate() {
        StartupInitializer.initialize();
        super.onCreate();
    }
}

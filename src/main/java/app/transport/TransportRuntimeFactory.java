/*
 * Provider-backed factory that builds a TransportRuntime from a wall clock, an uptime clock, a
 * scheduler, an event store and an initializer. get pulls a fresh value from every provider on
 * each call and constructs a new runtime. The runtime's constructor runs the initializer, so each
 * call repeats that initialization.
 */
package app.transport;

import di.Factory;

import inject.Provider;

import scheduling.Scheduler;

import time.Clock;

import work.EventStore;
import work.Initializer;

public final class TransportRuntimeFactory implements Factory<TransportRuntime> {
    private final Provider<Clock> wallClockProvider;
    private final Provider<Clock> uptimeClockProvider;
    private final Provider<Scheduler> schedulerProvider;
    private final Provider<EventStore> storeProvider;
    private final Provider<Initializer> configProvider;

    public TransportRuntimeFactory(
            Provider<Clock> wallClockProvider,
            Provider<Clock> uptimeClockProvider,
            Provider<Scheduler> schedulerProvider,
            Provider<EventStore> storeProvider,
            Provider<Initializer> configProvider) {
        this.wallClockProvider = wallClockProvider;
        this.uptimeClockProvider = uptimeClockProvider;
        this.schedulerProvider = schedulerProvider;
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
    }

    @Override
    public TransportRuntime get() {
        // Argument order matters: both clocks share a type, so swapping the two providers still
        // compiles but swaps event time with uptime.
        return newInstance(
                wallClockProvider.get(),
                uptimeClockProvider.get(),
                schedulerProvider.get(),
                storeProvider.get(),
                configProvider.get());
    }

    /**
     * Static counterpart of the constructor. newInstance below skips the providers and takes the
     * values directly.
     */
    public static TransportRuntimeFactory create(
            Provider<Clock> wallClockProvider,
            Provider<Clock> uptimeClockProvider,
            Provider<Scheduler> schedulerProvider,
            Provider<EventStore> storeProvider,
            Provider<Initializer> configProvider) {
        return new TransportRuntimeFactory(
                wallClockProvider,
                uptimeClockProvider,
                schedulerProvider,
                storeProvider,
                configProvider);
    }

    public static TransportRuntime newInstance(
            Clock wallClock,
            Clock uptimeClock,
            Scheduler scheduler,
            EventStore store,
            Initializer config) {
        return new TransportRuntime(wallClock, uptimeClock, scheduler, store, config);
    }
}

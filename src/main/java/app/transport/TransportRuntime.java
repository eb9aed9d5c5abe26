/*
 * Process-wide entry point that turns send requests into event records and hands them to a
 * scheduler. The single instance lives inside a component that initialize creates once, and
 * getInstance fails until that has happened. send stamps each event with the wall-clock and uptime
 * readings taken at that moment and with the event's priority. newFactory builds per-destination
 * factories that route back into send.
 */
package app.transport;

import api.Encoding;
import api.ScheduleCallback;
import api.TransportFactory;

import scheduling.Scheduler;

import time.Clock;

import work.EventStore;
import work.Initializer;

import android.content.Context;

import androidx.annotation.RestrictTo;

import java.util.Collections;
import java.util.Set;

public class TransportRuntime implements TransportInternal {

    private final Clock wallClock;
    private final Clock uptimeClock;
    private final Scheduler scheduler;
    private final EventStore store;

    /**
     * Volatile, so the double-checked creation in initialize publishes a fully built component to
     * other threads.
     */
    private static volatile TransportRuntimeComponent instance = null;

    TransportRuntime(
            Clock wallClock,
            Clock uptimeClock,
            Scheduler scheduler,
            EventStore store,
            Initializer initialization) {
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
        this.scheduler = scheduler;
        this.store = store;
        // The initializer runs as the last construction step, after all fields are set.
        initialization.initialize();
    }

    public static TransportRuntime getInstance() {
        // Read once into a local, so the null check and the use see the same value.
        TransportRuntimeComponent temp = instance;
        if (temp != null) {
            return temp.getTransportRuntime();
        }
        throw new IllegalStateException("Not initialized!");
    }

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (TransportRuntime.class) {
                if (instance == null) {
                    instance = TransportRuntimeComponentImpl.builder()
                            .setApplicationContext(context)
                            .build();
                }
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public EventStore getStore() {
        return store;
    }

    public TransportFactory newFactory(Destination transport) {
        return new TransportFactoryImpl(
                supportedEncodings(transport),
                TransportContext.builder().setBackendName(transport.getName()).setExtras(transport.getExtras()).build(),
                this);
    }

    @Override
    public void send(SendRequest event, ScheduleCallback callback) {
        // The request's context is copied with the event's priority, so scheduling uses the
        // per-event value rather than the context's own.
        this.scheduler.schedule(
                event.getTransportContext().withPriority(event.getEvent().getPriority()), createEvent(event), callback);
    }

    private EventInternal createEvent(SendRequest event) {
        return EventInternal.builder()
                .setEventMillis(wallClock.getTime())
                .setUptimeMillis(uptimeClock.getTime())
                .setTransportName(event.getTransportName())
                .setEncodedPayload(new EncodedPayload(event.getEncoding(), event.getPayload()))
                .setCode(event.getEvent().getCode())
                .build();
    }

    private static Set<Encoding> supportedEncodings(Destination transport) {
        // Destinations that declare encodings get a read-only view of them; any other destination
        // supports only "proto".
        if (transport instanceof EncodedDestination) {
            return Collections.unmodifiableSet(((EncodedDestination) transport).getSupportedEncodings());
        } else {
            return Collections.singleton(Encoding.of("proto"));
        }
    }
}

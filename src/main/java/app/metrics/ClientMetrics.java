/*
 * Immutable metrics record holding a time window, per-log-source metrics, global metrics and a
 * session id, assembled through the Builder and serialized by toByteArray via ProtoEncoder. The
 * @Protobuf tags 1 to 4 on the getters fix each field's number in the encoded form, so renumbering
 * them changes the encoding.
 */
package app.metrics;

import app.transport.ProtoEncoder;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Metrics data for a client during a window of time. */
public final class ClientMetrics {
    /** Default instance of this class. */
    private static final ClientMetrics DEFAULT_INSTANCE = new Builder().build();
    private final TimeWindow window;
    private final List<LogSourceMetrics> logSourceMetrics;
    private final GlobalMetrics globalMetrics;
    private final String sessionId;

    /**
     * Package-private, so outside code goes through newBuilder; the list is stored exactly as
     * passed.
     */
    ClientMetrics(TimeWindow window, List<LogSourceMetrics> logSourceMetrics, GlobalMetrics globalMetrics,
            String sessionId) {
        this.window = window;
        this.logSourceMetrics = logSourceMetrics;
        this.globalMetrics = globalMetrics;
        this.sessionId = sessionId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Encodable.Field(name = "window")
    @Protobuf(tag = 1)
    public TimeWindow getWindow() {
        return window;
    }

    /** Log source metrics for individual log sources. */
    @Encodable.Field(name = "logSourceMetrics")
    @Protobuf(tag = 2)
    public List<LogSourceMetrics> getLogSourceMetrics() {
        return logSourceMetrics;
    }

    @Encodable.Field(name = "globalMetrics")
    @Protobuf(tag = 3)
    public GlobalMetrics getGlobalMetrics() {
        return globalMetrics;
    }

    @Protobuf(tag = 4)
    public String getSessionId() {
        return sessionId;
    }

    /** Returns bytes for this instance. */
    public byte[] toByteArray() {
        // Encoding is done entirely by ProtoEncoder; this class only supplies the annotated
        // getters.
        return ProtoEncoder.encode(this);
    }

    /** Builder for {@link ClientMetrics}. */
    public static final class Builder {
        /**
         * Unset fields stay null for window and globalMetrics, the empty string for sessionId, and
         * an empty list for log sources.
         */
        private TimeWindow window = null;
        private List<LogSourceMetrics> logSourceMetrics = new ArrayList<>();
        private GlobalMetrics globalMetrics = null;
        private String sessionId = "";

        Builder() {}

        /**
         * Entries keep insertion order in the built list, and null is not rejected.
         */
        public Builder addLogSourceMetrics(LogSourceMetrics metrics) {
            logSourceMetrics.add(metrics);
            return this;
        }

        public ClientMetrics build() {
            // unmodifiableList wraps the builder's own list rather than copying it, so entries
            // added to this builder after build also appear in instances already built.
            return new ClientMetrics(window, Collections.unmodifiableList(logSourceMetrics), globalMetrics, sessionId);
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setGlobalMetrics(GlobalMetrics globalMetrics) {
            this.globalMetrics = globalMetrics;
            return this;
        }

        public Builder setWindow(TimeWindow window) {
            this.window = window;
            return this;
        }
    }
}

/*
 * Immutable record pairing a log source name (protobuf tag 1) with its list of LogEventDropped
 * entries (tag 2), created through the Builder.
 */
package app.metrics;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Metrics data related to log events processed by a LogSource. */
public final class LogSourceMetrics {
    private static final LogSourceMetrics DEFAULT_INSTANCE = new Builder().build();
    private final String name;
    private final List<LogEventDropped> logEventDroppedList;

    LogSourceMetrics(String name, List<LogEventDropped> logEventDroppedList) {
        this.name = name;
        this.logEventDroppedList = logEventDroppedList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Event metrics related to log events processed by the log source. */
    @Encodable.Field(name = "logEventDropped")
    @Protobuf(tag = 2)
    public List<LogEventDropped> getLogEventDroppedList() {
        return logEventDroppedList;
    }

    /** Name of the log source. */
    @Protobuf(tag = 1)
    public String getName() {
        return name;
    }

    /** Builder for {@link LogSourceMetrics}. */
    public static final class Builder {
        /**
         * The defaults give an unnamed source with no dropped-event entries.
         */
        private String name = "";
        private List<LogEventDropped> logEventDroppedList = new ArrayList<>();

        Builder() {}

        public LogSourceMetrics build() {
            // The returned list is a read-only view, not a copy, of whatever list the builder
            // holds at build time.
            return new LogSourceMetrics(name, Collections.unmodifiableList(logEventDroppedList));
        }

        /**
         * The caller's list is kept by reference, so later changes the caller makes to it show
         * through the built instance's read-only view; passing null makes build throw a
         * NullPointerException from unmodifiableList.
         */
        public Builder setLogEventDroppedList(List<LogEventDropped> logEventDroppedList) {
            this.logEventDroppedList = logEventDroppedList;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }
    }
}

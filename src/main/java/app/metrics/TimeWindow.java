/*
 * Immutable start and end pair of millisecond timestamps, created through the Builder; start is
 * protobuf field 1 and end is field 2, although getEndMs is declared first.
 */
package app.metrics;

import com.google.firebase.encoders.proto.Protobuf;

/** Represents a time window. */
public final class TimeWindow {
  private static final TimeWindow DEFAULT_INSTANCE = new Builder().build();
  private final long startMs;
  private final long endMs;

  TimeWindow(long startMs, long endMs) {
    this.startMs = startMs;
    this.endMs = endMs;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  @Protobuf(tag = 2)
  public long getEndMs() {
    return endMs;
  }

  /** Start timestamp, in milliseconds. */
  @Protobuf(tag = 1)
  public long getStartMs() {
    return startMs;
  }

  /** Builder for {@link TimeWindow}. */
  public static final class Builder {
    /**
     * Both bounds default to 0, giving a zero-length window.
     */
    private long startMs = 0L;
    private long endMs = 0L;

    Builder() {}

    /**
     * build does not require startMs to be at or before endMs.
     */
    public TimeWindow build() {
      return new TimeWindow(startMs, endMs);
    }

    public Builder setEndMs(long endMs) {
      this.endMs = endMs;
      return this;
    }

    public Builder setStartMs(long startMs) {
      this.startMs = startMs;
      return this;
    }
  }
}

/*
 * Immutable pair of long sizes, current and maximum, encoded as protobuf fields 1 and 2 and
 * created through the Builder.
 */
package app.metrics;

import com.google.firebase.encoders.proto.Protobuf;

/** Storage client metrics. */
public final class StorageMetrics {
  private static final StorageMetrics DEFAULT_INSTANCE = new Builder().build();
  private final long currentSize;
  private final long maxSize;

  StorageMetrics(long currentSize, long maxSize) {
    this.currentSize = currentSize;
    this.maxSize = maxSize;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  @Protobuf(tag = 1)
  public long getCurrentSize() {
    return currentSize;
  }

  @Protobuf(tag = 2)
  public long getMaxSize() {
    return maxSize;
  }

  /** Builder for {@link StorageMetrics}. */
  public static final class Builder {
    /**
     * Both sizes default to 0, as in the default instance.
     */
    private long currentSize = 0L;
    private long maxSize = 0L;

    Builder() {}

    /**
     * No check ties the two values together; any longs, including negatives or a currentSize above
     * maxSize, are accepted.
     */
    public StorageMetrics build() {
      return new StorageMetrics(currentSize, maxSize);
    }

    public Builder setCurrentSize(long currentSize) {
      this.currentSize = currentSize;
      return this;
    }

    public Builder setMaxSize(long maxSize) {
      this.maxSize = maxSize;
      return this;
    }
  }
}

/*
 * Immutable wrapper around a single StorageMetrics, encoded as protobuf field 1 and created
 * through its Builder.
 */
package app.metrics;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

/** Global metrics. */
public final class GlobalMetrics {
  /**
   * The default instance's storageMetrics is null, since the Builder starts with null.
   */
  private static final GlobalMetrics DEFAULT_INSTANCE = new Builder().build();
  private final StorageMetrics storageMetrics;

  GlobalMetrics(StorageMetrics storageMetrics) {
    this.storageMetrics = storageMetrics;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  @Encodable.Field(name = "storageMetrics")
  @Protobuf(tag = 1)
  public StorageMetrics getStorageMetrics() {
    return storageMetrics;
  }

  /** Builder for {@link GlobalMetrics}. */
  public static final class Builder {
    private StorageMetrics storageMetrics = null;

    Builder() {}

    /**
     * Each build creates a new instance from the current field, so one builder can produce
     * several.
     */
    public GlobalMetrics build() {
      return new GlobalMetrics(storageMetrics);
    }

    public Builder setStorageMetrics(StorageMetrics storageMetrics) {
      this.storageMetrics = storageMetrics;
      return this;
    }
  }
}

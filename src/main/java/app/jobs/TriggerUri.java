package app.jobs;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Container class for an observed {@link Uri} and its flags.
 */
public final class TriggerUri {

    /**
     * Immutable. Both fields are fixed at construction.
     */
    private final Uri uri;
    private final int flags;

    /**
     * @param uri the observed content URI
     * @param flags additional flags for the URI
     */
    public TriggerUri(@NonNull Uri uri, int flags) {
        // @NonNull is not enforced at runtime, so null is rejected explicitly.
        if (uri == null) {
            throw new IllegalArgumentException("URI must not be null.");
        }

        this.uri = uri;
        this.flags = flags;
    }

    /**
     * Returns the flags for the URI.
     */
    public int getFlags() {
        return this.flags;
    }

    /**
     * Gets the observed content URI.
     */
    public Uri getUri() {
        return this.uri;
    }

    /**
     * Two instances are equal only when both the URI and the flags match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TriggerUri)) return false;
        TriggerUri that = (TriggerUri) o;
        if (this.flags != that.flags) return false;
        if (!this.uri.equals(that.uri)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, keeping hashCode consistent with it.
        int result = this.uri.hashCode();
        result = result ^ this.flags;
        return result;
    }
}

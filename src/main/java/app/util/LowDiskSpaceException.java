/*
 * An IOException with a fixed message that wraps the error which revealed low storage.
 */
package app.util;

import java.io.IOException;

public class LowDiskSpaceException extends IOException {

    public LowDiskSpaceException(Throwable cause) {
        super("Low disk space!", cause);
    }
}

/*
 * Component that holds the runtime and its background executor. Closing it closes that executor,
 * and its builder takes the application context before build.
 */
package app.transport;

import executor.BackgroundExecutor;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

abstract class TransportRuntimeComponent implements Closeable {
    abstract BackgroundExecutor getBackgroundExecutor();

    abstract TransportRuntime getTransportRuntime();

    @Override
    public void close() throws IOException {
        getBackgroundExecutor().close();
    }

    interface Builder {
        Builder setApplicationContext(Context applicationContext);

        TransportRuntimeComponent build();
    }
}

package app.offerwall;

import androidx.annotation.NonNull;

import app.util.Logger;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Represents a task for fetching a remote url.
 */
public class RemoteFileTask implements Callable {
    public String url;

    /**
     * Creates a new instance of {@link RemoteFileTask} for the given url.
     *
     * @param url the url to retrieve.
     */
    public RemoteFileTask(@NonNull String url) {
        this.url = url;
    }

    @Override
    public Object call() throws Exception {
        // Returns the body as a String, or null when the fetch fails with an IOException.
        String response;

        try {
            HttpFetcher fetcher = new HttpFetcher(url).execute();
            // Only an IOException is caught, so other exceptions reach the caller of call.
            if (!fetcher.executed) {
                throw new IOException("The connection has not been opened yet.");
            }
            response = fetcher.responseBody;
        } catch (IOException e) {
            response = null;
            Logger.logException("RemoteFileOperation", e.getMessage(), e);
        }

        return response;
    }
}

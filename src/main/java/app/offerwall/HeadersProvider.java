package app.offerwall;

import java.util.Map;

/**
 * Represents a headers provider for preparing requests.
 */
public interface HeadersProvider {

    /**
     * Gets the headers that we want to add to the request.
     *
     * @return the headers.
     */
    Map<String, String> getHeaders();
}

// Stand-in: offer-wall SDK request options. A map of the values an action sets on a request.
package app.offerwall;

import java.util.HashMap;
import java.util.Map;

public class RequestOptions {
    private final Map<String, Object> values = new HashMap<>();

    public RequestOptions put(String key, Object value) {
        values.put(key, value);
        return this;
    }
}

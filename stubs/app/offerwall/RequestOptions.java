// Stand-in: offer-wall SDK request options. Takes the values an action sets on a request; no request is sent here.
package app.offerwall;

public class RequestOptions {
    public RequestOptions put(String key, Object value) {
        return this;
    }
}

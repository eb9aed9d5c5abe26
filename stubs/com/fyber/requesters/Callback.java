// Stand-in: Fyber SDK request callback base. Receives the error of a request that could not be made.
package com.fyber.requesters;

public interface Callback {
    void onRequestError(RequestError requestError);
}

package com.mopub.mobileads;

/**
 * Callback for the result of an AerServ bid request.
 */

public interface AerServBidListener {
    /**
     * Called with the bid object when the request succeeds.
     */
    void onBidRecieved(Object aerServBid);

    /**
     * Called with the bid object and the error when the request fails.
     */
    void onBidFailed(Object aerServBid, Error error);
}

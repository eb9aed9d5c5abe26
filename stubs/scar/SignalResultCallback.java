// Stand-in: Unity Ads SCAR signal listener. Told the signal collected for a placement, or the error.
package scar;

public interface SignalResultCallback {
    void onSignalCollected(String placementId, String signal);

    void onSignalFailed(String errorMessage);
}

// Stand-in: Unity Ads SCAR signal storage. Takes the query info of each placement; no ad is loaded with it here.
package scar;

public class SignalRequestHolder<T> {
    public void put(String placementId, T info) {
    }
}

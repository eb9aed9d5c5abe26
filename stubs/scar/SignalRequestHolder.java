// Stand-in: Unity Ads SCAR signal storage. Keeps the query info of each placement for the later ad load.
package scar;

import java.util.HashMap;
import java.util.Map;

public class SignalRequestHolder<T> {
    private final Map<String, T> infos = new HashMap<>();

    public synchronized void put(String placementId, T info) {
        infos.put(placementId, info);
    }
}

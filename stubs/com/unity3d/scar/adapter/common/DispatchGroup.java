// Stand-in: Unity Ads SCAR dispatch group. Counts the signal requests that have finished.
package com.unity3d.scar.adapter.common;

public class DispatchGroup {
    private int left;

    public synchronized void leave() {
        left++;
    }
}

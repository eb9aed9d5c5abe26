// Stand-in: Unity Ads SCAR dispatch group. A signal request leaves it when finished; nothing waits on it here.
package com.unity3d.scar.adapter.common;

public class DispatchGroup {
    public void leave() {
    }
}

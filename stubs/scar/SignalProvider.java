// Stand-in: Unity Ads SCAR signal collector base. Collects an ad network's signals for a placement or reports why not.
package scar;

import android.content.Context;

import com.unity3d.scar.adapter.common.DispatchGroup;

import formats.AdType;

public abstract class SignalProvider {
    public abstract void collectSignalsWithoutPlacementId(Context context, AdType adType, DispatchGroup group, SignalResultCallback callback);

    public abstract void collectSignals(Context context, String placementId, AdType adType, DispatchGroup group, SignalResultCallback callback);

    public void reportError(String errorMessage, DispatchGroup group, SignalResultCallback callback) {
        if (callback != null) callback.onSignalFailed(errorMessage);
        if (group != null) group.leave();
    }
}

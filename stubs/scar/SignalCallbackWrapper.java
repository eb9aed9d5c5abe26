// Stand-in: Unity Ads SCAR signal callback. Stores the query info, tells the listener and leaves the dispatch group.
package scar;

import com.unity3d.scar.adapter.common.DispatchGroup;

public class SignalCallbackWrapper<T> implements AdQueryCallback {
    private final DispatchGroup group;
    private final SignalRequestHolder<T> holder;
    private final SignalResultCallback callback;

    public SignalCallbackWrapper(DispatchGroup group, SignalRequestHolder<T> holder, SignalResultCallback callback) {
        this.group = group;
        this.holder = holder;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(String requestId, String query, Object queryInfo) {
        holder.put(requestId, (T) queryInfo);
        if (callback != null) callback.onSignalCollected(requestId, query);
        if (group != null) group.leave();
    }

    @Override
    public void onFailure(String errorMessage) {
        if (callback != null) callback.onSignalFailed(errorMessage);
        if (group != null) group.leave();
    }
}

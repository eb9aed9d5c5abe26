/*
 * Adapts the QueryInfo generation callback to an AdQueryCallback. A failure message is passed on
 * unchanged. A success is passed on with the request id given at construction, the generated query
 * string and the QueryInfo itself.
 */
package ads.signal;

import scar.AdQueryCallback;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

public class SignalQueryCallback extends QueryInfoGenerationCallback {

    private AdQueryCallback listener;
    private String requestId;

    public SignalQueryCallback(String requestId, AdQueryCallback listener) {
        this.requestId = requestId;
        this.listener = listener;
    }

    @Override
    public void onFailure(String s) {
        listener.onFailure(s);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        listener.onSuccess(this.requestId, queryInfo.getQuery(), queryInfo);
    }
}

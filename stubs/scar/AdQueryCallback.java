// Stand-in: Unity Ads SCAR query listener. Told the query made for a request id, or the error.
package scar;

public interface AdQueryCallback {
    void onSuccess(String requestId, String query, Object queryInfo);

    void onFailure(String errorMessage);
}

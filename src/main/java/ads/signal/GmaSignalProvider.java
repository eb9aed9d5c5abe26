/*
 * Supplies ad signals by asking the Google Mobile Ads QueryInfo API to generate a query for a
 * placement id and ad type. collectSignals builds a default AdRequest and maps the ad type through
 * toAdFormat. It then calls QueryInfo.generate with a SignalQueryCallback that carries the
 * placement id and forwards the result through a SignalCallbackWrapper. That wrapper is built from
 * the adapter, the holder given at construction and the caller's callback. Requests without a
 * placement id are not served and go straight to reportError.
 */
package ads.signal;

import scar.SignalCallbackWrapper;
import scar.SignalProvider;
import scar.SignalRequestHolder;
import scar.SignalResultCallback;
import formats.AdType;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

public class GmaSignalProvider extends SignalProvider {

    /**
     * Shared by every wrapper this provider creates, so all requests report into the same holder.
     */
    private SignalRequestHolder<QueryInfo> signalCallback;

    public GmaSignalProvider(SignalRequestHolder<QueryInfo> requestSignalCallback) {
        this.signalCallback = requestSignalCallback;
    }

    @Override
    public void collectSignalsWithoutPlacementId(Context context, AdType adFormat, com.unity3d.scar.adapter.common.DispatchGroup adapter, SignalResultCallback callback) {
        reportError("GMA v2000 - SCAR signal retrieval without a placementId not relevant", adapter, callback);
    }

    @Override
    public void collectSignals(Context context, String adUnitPlacementId, AdType adFormat, com.unity3d.scar.adapter.common.DispatchGroup adapter, SignalResultCallback callback) {
        AdRequest adRequest = new AdRequest.Builder().build();
        SignalQueryCallback signalQueryCb = new SignalQueryCallback(adUnitPlacementId, new SignalCallbackWrapper<QueryInfo>(adapter, this.signalCallback, callback));
        QueryInfo.generate(context, this.toAdFormat(adFormat), adRequest, signalQueryCb);
    }

    public AdFormat toAdFormat(AdType variant) {
        switch(variant) {
            case BANNER:
                return AdFormat.BANNER;
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            case REWARDED:
                return AdFormat.REWARDED;
            default:
                return AdFormat.BANNER;
        }
    }

}

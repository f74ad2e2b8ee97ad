/*
 * Requests ad signals by generating a QueryInfo for a placement and an ad type. requestSignal
 * builds a default AdRequest and wraps the caller's callback, the shared holder and the load
 * listener in a SignalListenerWrapper. It hands that wrapper, through ScarQueryCallback, to
 * QueryInfo.generate, which reports back later through the callback. A request without a placement
 * generates nothing and is reported as unsupported.
 */
package ads.scar;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;

import adformat.AdType;

import signals.SignalHolder;
import signals.SignalListenerWrapper;
import signals.SignalLoadListener;
import signals.SignalProviderBase;

public class ScarSignalProvider extends SignalProviderBase {
    /**
     * Every wrapper this provider creates receives this same holder.
     */
    private SignalHolder<QueryInfo> queryInfoHolder;

    public ScarSignalProvider(SignalHolder<QueryInfo> queryInfoHolder) {
        this.queryInfoHolder = queryInfoHolder;
    }

    @Override
    public void requestSignal(Context context, String placementId, AdType adType, a_2 signalCallback,
                              SignalLoadListener signalLoadListener) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The placement ID becomes the ad unit ID reported on success.
        ScarQueryCallback queryCallback = new ScarQueryCallback(placementId,
                new SignalListenerWrapper<>(signalCallback, queryInfoHolder, signalLoadListener));
        QueryInfo.generate(context, toAdFormat(adType), adRequest, queryCallback);
    }

    @Override
    public void requestSignalWithoutPlacement(Context context, AdType adType, a_2 signalCallback,
                                              SignalLoadListener signalLoadListener) {
        String noPlacementError = "GMA v2000 - SCAR signal retrieval without a placementId not relevant";
        // Nothing is generated here; the message and both listeners go to the base class's
        // unsupported report.
        reportUnsupported(noPlacementError, signalCallback, signalLoadListener);
    }

    public AdFormat toAdFormat(AdType adType) {
        switch (adType) {
            case REWARDED:
                return AdFormat.REWARDED;
            case BANNER:
                return AdFormat.BANNER;
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            // Any other AdType falls back to BANNER, the same result as BANNER itself.
            default:
                return AdFormat.BANNER;
        }
    }
}

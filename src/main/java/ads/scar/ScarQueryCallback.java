/*
 * Relays the outcome of query-info generation to a SignalCallback, and tags a successful result
 * with the ad unit ID given at construction.
 */
package ads.scar;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import signals.SignalCallback;

public class ScarQueryCallback extends QueryInfoGenerationCallback {
    private String adUnitId;
    private SignalCallback listener;

    public ScarQueryCallback(String adUnitId, SignalCallback listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    @Override
    public void onFailure(String error) {
        listener.onFailure(error);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        // Both the query string and the full QueryInfo go to the listener.
        listener.onSuccess(adUnitId, queryInfo.getQuery(), queryInfo);
    }
}

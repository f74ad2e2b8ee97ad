/*
 * Runs after a mediator ad load succeeds or fails: both handlers pass the shared debug keywords to
 * ForcedSetKeywords, then let the subclass load its bidder ad only if CanOverwriteKeywords allows
 * it. Subclasses supply the keyword setters, the name checked against the debug keywords, and the
 * bidder load.
 */
package com.torverel.ivorysdk.mopub;

import com.torverel.ivorysdk.core.Ivory_Java;

abstract class BidderHelper {
    protected abstract void ForcedSetKeywords(String keywords);
    protected abstract void SetKeywords(String keywords);
    protected abstract String GetDebugKeywordsName();

    public abstract void LoadBidderAd();

    protected final Boolean CanOverwriteKeywords() {
        var debug = Ivory_Java.Instance.Debug.GetDebugKeywords();
        // The check uses substring matching: debug keywords "Debug,Foo" permit a helper named
        // "Debug", and empty keywords permit every helper.
        if (debug.isEmpty() || debug.contains(GetDebugKeywordsName())) {
            return true;
        }
        return false;
    }

    public final void OnMediatorAdLoaded() {
        ForcedSetKeywords(Ivory_Java.Instance.Debug.GetDebugKeywords());

        if (CanOverwriteKeywords()) {
            LoadBidderAd();
        }
    }

    public final void OnMediatorAdLoadFailed(String error) {
        ForcedSetKeywords(Ivory_Java.Instance.Debug.GetDebugKeywords());

        if (CanOverwriteKeywords()) {
            LoadBidderAd();
        }
    }
}

/*
 * Interstitial variant: the constructor puts any non-empty debug keywords straight onto the
 * interstitial, "Debug" is the name the base check looks for, and the bidder load does nothing.
 */
package com.torverel.ivorysdk.mopub;

import com.torverel.ivorysdk.core.Ivory_Java;
import com.mopub.mobileads.MoPubInterstitial;

class DebugMoPubInterstitialBidderHelper extends MoPubInterstitialBidderHelper {
    DebugMoPubInterstitialBidderHelper(MoPubInterstitial _mopub) {
        super(_mopub);
        var debug = Ivory_Java.Instance.Debug.GetDebugKeywords();
        if (!debug.isEmpty())
        {
            _mopub.setKeywords(debug);
        }
    }

    @Override
    protected String GetDebugKeywordsName() {
        return "Debug";
    }

    @Override
    public void LoadBidderAd() {
    }
}

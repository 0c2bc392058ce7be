// Stand-in for the AnyThink ad SDK's ATNative: loads native ads locally, no network.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.AdError;
import com.anythink.core.api.LocalAdService;

import java.util.Map;

public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd loadedAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * The extras are only logged and change nothing here, whereas the AnyThink SDK passes them
     * along with the ad request.
     */
    public void setLocalExtra(Map<String, Object> localExtra) {
        LocalAdService.log("native " + placementId + " setLocalExtra " + localExtra);
    }

    public void makeAdRequest() {
        AdError e = LocalAdService.load("native " + placementId, placementId);
        String what = e == null ? " onNativeAdLoaded" : " onNativeAdLoadFail " + e.printStackTrace();
        LocalAdService.post(this, 0, "native " + placementId + what, () -> {
            if (e == null) loadedAd = new NativeAd(placementId);
            if (listener == null) return;
            if (e == null) listener.onNativeAdLoaded();
            else listener.onNativeAdLoadFail(e);
        });
    }

    /** The loaded ad, once; null until the next successful request. */
    public NativeAd getNativeAd() {
        NativeAd ad = loadedAd;
        loadedAd = null;
        return ad;
    }
}

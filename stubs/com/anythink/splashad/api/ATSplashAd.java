// Stand-in for the AnyThink ad SDK's ATSplashAd: a local placeholder, dismissed 5 s after it shows; a tap on it is a click.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.LocalAdService;

import java.util.Map;

public class ATSplashAd {
    private final String placementId;
    private final ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public static void checkSplashDefaultConfigList(Context context, String placementId, Map<String, Object> config) {
        LocalAdService.log("checkSplashDefaultConfigList " + placementId + ": nothing to check");
    }

    public void loadAd() {
        AdError e = LocalAdService.load("splash " + placementId, placementId);
        if (e == null) post(0, "onAdLoaded", () -> listener.onAdLoaded());
        else post(0, "onNoAdError " + e.printStackTrace(), () -> listener.onNoAdError(e));
    }

    public void show(Activity activity, ViewGroup container) {
        LocalAdService.log("show splash " + placementId);
        ATAdInfo info = new ATAdInfo(placementId);
        container.addView(LocalAdService.placeholder(activity, placementId, Color.rgb(0x2E, 0x7D, 0x32), "splash " + placementId + " onAdClick", () -> {
            if (listener != null) listener.onAdClick(info);
        }));
        post(0, "onAdShow", () -> listener.onAdShow(info));
        post(5000, "onAdDismiss", () -> listener.onAdDismiss(info));
    }

    /** Cancels this ad's pending callbacks. */
    public void onDestory() {
        LocalAdService.log("splash " + placementId + " onDestory");
        LocalAdService.cancel(this);
    }

    private void post(long delayMs, String what, Runnable callback) {
        if (listener != null) LocalAdService.post(this, delayMs, "splash " + placementId + " " + what, callback);
    }
}

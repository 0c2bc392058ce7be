// Stand-in for the AnyThink ad SDK's ATInterstitial: plays ads locally (5 s) over the activity, a tap on them is a click; no network.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.LocalAdService;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdError e = LocalAdService.load("interstitial " + placementId, placementId);
        if (e == null) post(0, "onInterstitialAdLoaded", () -> { ready = true; listener.onInterstitialAdLoaded(); });
        else post(0, "onInterstitialAdLoadFail " + e.printStackTrace(), () -> listener.onInterstitialAdLoadFail(e));
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        LocalAdService.log("show interstitial " + placementId + (ready ? "" : ": not ready"));
        if (!ready) {
            AdError e = new AdError("4003", "ad not ready");
            post(0, "onInterstitialAdVideoError " + e.printStackTrace(), () -> listener.onInterstitialAdVideoError(e));
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TextView cover = LocalAdService.placeholder(activity, placementId, Color.rgb(0x6A, 0x1B, 0x9A), "interstitial " + placementId + " onInterstitialAdClicked", () -> {
            if (listener != null) listener.onInterstitialAdClicked(info);
        });
        decor.addView(cover);
        post(0, "onInterstitialAdShow, onInterstitialAdVideoStart", () -> {
            listener.onInterstitialAdShow(info);
            listener.onInterstitialAdVideoStart(info);
        });
        post(5000, "onInterstitialAdVideoEnd, onInterstitialAdClose", () -> {
            decor.removeView(cover);
            listener.onInterstitialAdVideoEnd(info);
            listener.onInterstitialAdClose(info);
        });
    }

    private void post(long delayMs, String what, Runnable callback) {
        LocalAdService.post(this, delayMs, "interstitial " + placementId + " " + what, () -> {
            if (listener != null) callback.run();
        });
    }
}

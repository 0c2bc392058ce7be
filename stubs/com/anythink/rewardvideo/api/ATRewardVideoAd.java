// Stand-in for the AnyThink ad SDK's ATRewardVideoAd: plays ads locally (5 s) over the activity, a tap on them is a click; no network.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.LocalAdService;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Activity activity, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdError e = LocalAdService.load("reward video " + placementId, placementId);
        if (e == null) post(0, "onRewardedVideoAdLoaded", () -> { ready = true; listener.onRewardedVideoAdLoaded(); });
        else post(0, "onRewardedVideoAdFailed " + e.printStackTrace(), () -> listener.onRewardedVideoAdFailed(e));
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        LocalAdService.log("show reward video " + placementId + (ready ? "" : ": not ready"));
        ATAdInfo info = new ATAdInfo(placementId);
        if (!ready) {
            AdError e = new AdError("4003", "ad not ready");
            post(0, "onRewardedVideoAdPlayFailed " + e.printStackTrace(), () -> listener.onRewardedVideoAdPlayFailed(e, info));
            return;
        }
        ready = false;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TextView cover = LocalAdService.placeholder(activity, placementId, Color.rgb(0xBF, 0x36, 0x0C), "reward video " + placementId + " onRewardedVideoAdPlayClicked", () -> {
            if (listener != null) listener.onRewardedVideoAdPlayClicked(info);
        });
        decor.addView(cover);
        post(0, "onRewardedVideoAdPlayStart", () -> listener.onRewardedVideoAdPlayStart(info));
        post(5000, "onRewardedVideoAdPlayEnd, onReward, onRewardedVideoAdClosed", () -> {
            decor.removeView(cover);
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onReward(info);
            listener.onRewardedVideoAdClosed(info);
        });
    }

    private void post(long delayMs, String what, Runnable callback) {
        LocalAdService.post(this, delayMs, "reward video " + placementId + " " + what, () -> {
            if (listener != null) callback.run();
        });
    }
}

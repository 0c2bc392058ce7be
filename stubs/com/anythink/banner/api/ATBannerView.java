// Stand-in for the AnyThink ad SDK's ATBannerView: a local placeholder banner, a tap on it is a click; no network.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.LocalAdService;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        String id = placementId;
        AdError e = LocalAdService.load("banner " + id, id);
        if (e != null) {
            LocalAdService.post(this, 0, "banner " + id + " onBannerFailed " + e.printStackTrace(), () -> {
                if (listener != null) listener.onBannerFailed(e);
            });
            return;
        }
        ATAdInfo info = new ATAdInfo(id);
        LocalAdService.post(this, 0, "banner " + id + " onBannerLoaded, onBannerShow", () -> {
            removeAllViews();
            addView(LocalAdService.placeholder(getContext(), id, Color.rgb(0x15, 0x65, 0xC0), "banner " + id + " onBannerClicked", () -> {
                if (listener != null) listener.onBannerClicked(info);
            }));
            if (listener != null) {
                listener.onBannerLoaded();
                listener.onBannerShow(info);
            }
        });
    }
}

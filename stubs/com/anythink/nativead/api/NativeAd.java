// Stand-in for the AnyThink ad SDK's NativeAd: renders the local ad with a small dislike control; clicks come only from taps.
package com.anythink.nativead.api;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.LocalAdService;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

public class NativeAd {
    private final String name;
    private final ATAdInfo info;
    private final CustomNativeAd material;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;

    NativeAd(String placementId) {
        name = "native " + placementId;
        info = new ATAdInfo(placementId);
        material = new CustomNativeAd(placementId);
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        LocalAdService.log(name + " renderAdView");
        view.removeAllViews();
        View adView = renderer.createView(view.getContext(), info.getNetworkFirmId());
        renderer.renderAdView(adView, material);
        if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
        view.addView(adView);
        view.addView(LocalAdService.placeholder(view.getContext(), "不感兴趣", Color.DKGRAY, name + " onAdCloseButtonClick", () -> {
            if (dislikeListener != null) dislikeListener.onAdCloseButtonClick(view, info);
        }), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM));
    }

    public void prepare(ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams lp) {
        LocalAdService.log(name + " prepare, " + (clickViews == null ? 0 : clickViews.size()) + " click views");
        if (clickViews != null) {
            for (View clickView : clickViews) {
                clickView.setOnClickListener(v -> {
                    LocalAdService.log(name + " onAdClicked");
                    if (eventListener != null) eventListener.onAdClicked(view, info);
                });
            }
        }
        LocalAdService.post(this, 0, name + " onAdImpressed", () -> {
            if (eventListener != null) eventListener.onAdImpressed(view, info);
        });
    }

    /** Drops the listeners and the pending callbacks. */
    public void destory() {
        LocalAdService.log(name + " destory");
        LocalAdService.cancel(this);
        eventListener = null;
        dislikeListener = null;
    }
}

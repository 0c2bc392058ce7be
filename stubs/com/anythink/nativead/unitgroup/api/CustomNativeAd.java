// Stand-in for the AnyThink ad SDK's CustomNativeAd: the local native ad's text.
package com.anythink.nativead.unitgroup.api;

public class CustomNativeAd {
    private final String placementId;

    public CustomNativeAd(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return "AD " + placementId;
    }

    public String getDescriptionText() {
        return "A local stand-in native ad.";
    }
}

// Stand-in for the AnyThink ad SDK's ATAdInfo: one local network, firm id 15.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    public int getNetworkFirmId() {
        return 15;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public String getSubChannel() {
        return "";
    }

    @Override
    public String toString() {
        return "ATAdInfo{networkFirmId=15, networkPlacementId=" + placementId + ", subChannel=}";
    }
}

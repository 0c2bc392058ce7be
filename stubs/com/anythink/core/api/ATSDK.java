// Stand-in for the AnyThink ad SDK's ATSDK: keeps the app id and key.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    static String appId;
    static String appKey;

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
        LocalAdService.log("init appId=" + appId + " appKey=" + appKey);
    }
}

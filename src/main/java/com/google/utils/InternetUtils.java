/*
 * Sets JuHeParams.need_block_ad to false, then raises has_check_city to show that the check has
 * finished.
 */
package com.google.utils;

import android.util.Log;

public class InternetUtils {
    private static final String TAG = "InternetUtils_xyz";

    // 城市检查是否完成, 开屏页等待它
    public static boolean has_check_city = false;

    // 检查当前是否需要屏蔽广告
    public static void check_need_block_ad() {
        // 没有可用的城市查询服务, 城市未知时不屏蔽广告
        JuHeParams.need_block_ad = false;
        Log.d(TAG, "need_block_ad : " + JuHeParams.need_block_ad);
        has_check_city = true;
    }
}

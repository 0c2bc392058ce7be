/*
 * Wraps the ReYun Tracking calls. It reports ad shows and clicks by channel and placement, maps
 * network firm ids to channel names, and sends a one-time event on a set count of calls. That
 * count is kept in SharedPreferences.
 */
package com.google.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.reyun.tracking.sdk.Tracking;

public class ReYunApi {
    private static final String TAG = "ReYunApi_xyz";
    private static final String SP_NAME = "reyun_event_count";

    // 根据聚合平台的 network firm id 取广告渠道名
    public static String get_ad_channel_by_id(int networkFirmId) {
        switch (networkFirmId) {
            case 8:
                return "gdt";
            case 15:
                return "csj";
            case 22:
                return "baidu";
            case 28:
                return "kuaishou";
            case 29:
                return "sigmob";
            default:
                return "other";
        }
    }

    // 广告展示
    public static void on_ad_show(String channel, String placementId, String result) {
        Tracking.setAdShow(channel, placementId, result);
    }

    // 广告点击
    public static void on_ad_click(String channel, String placementId) {
        Tracking.setAdClick(channel, placementId);
    }

    // 统计展示次数, 第 num 次展示时上报一次事件
    public static void reyun_event_only_once(String event, int num) {
        // UmengApi.mContext must be set first. The count for each event name survives restarts,
        // and the event is sent only when the count equals num exactly. With num 3, calls 1 and 2
        // only count, call 3 sends the event, and later calls never do. A num below 1 never sends.
        SharedPreferences sp = UmengApi.mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        int count = sp.getInt(event, 0) + 1;
        sp.edit().putInt(event, count).apply();
        Log.d(TAG, event + " show count : " + count);
        if (count == num) {
            Tracking.setEvent(event);
        }
    }
}

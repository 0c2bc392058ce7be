/*
 * Public static string settings for ReYun: app key, channel, debug flag, and the two video ad
 * event names.
 */
package com.google.utils;

public class ReYunParams {
    public static String APP_KEY = "" ;
    public static String CHANNEL_ID = "" ;
    public static String DEBUG_MOD = "0" ;

    public static String EVENT_REWARD_VIDEO = "event_1" ;//激励视频广告事件
    public static String EVENT_FULL_VIDEO = "event_2" ;//视频广告事件

}

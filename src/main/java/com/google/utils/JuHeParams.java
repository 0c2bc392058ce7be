/*
 * Holds the ad integration's shared settings as public static, non-final fields, so any class can
 * read or overwrite them at run time. Ad unit ids and on/off flags are kept as strings, with "1"
 * meaning on; the cross-promotion box geometry is kept as ints, and the last three booleans hold
 * runtime state. Other classes read these fields directly: ShowMoreAppGridView tests
 * NEED_CROSS_PROMOTION_GRIDVIEW, and VideoViewForVideoADUtils parses
 * CROSS_PROMOTION_SHOW_DELAY_TIME.
 */
package com.google.utils;

public class JuHeParams {
    public static String JU_HE_APP_KEY = "";
    public static String JU_HE_ID = "";

    public static String BANNER_ID = "";
    public static String SPLASH_ID = "";
    public static String INTERSTITIAL_ID = "" ;
    public static String NATIVE_INTER_ID = "";
    public static String VIDEO_ID = "" ;
    public static String REWARD_VIDEO_ID = "" ;

    public static String BANNER_SHOW_INTERNAL = "";
    public static String SHOW_INTERSTITIAL_FIXED_TIME = "";
    public static String BANNER_IN_TOP = "";

    public static String NEED_RESUME_INTER = "0";//从后台返回时, 是否需要展示插屏广告,默认关闭.
    public static String NEED_RESUME_SPLASH = "1";//从后台返回时, 是否需要展示开屏广告,默认开启.
    public static String NEED_CHECK_INTERNET = "1";//是否需要检查网络,默认开启

    public static String CITY_BANNER_EXPRESS = "0";
    public static String CITY_FULL_SCREEN_VIDEO = "0";
    public static String CITY_InteractionExpress = "0";
    public static String CITY_REWARD_VIDEO = "0";
    public static String CITY_SPLASH = "0";
    public static String CHECK_CITY = "";


    //  下面是 交叉推广的 相关参数
    public static String CROSS_PROMOTION_FLOAT_CAN_MOVE = "1";//交叉推广 可移动悬浮? 默认可移动.
    public static String NEED_CROSS_PROMOTION = "0";//交叉推广(游戏推广)要不要? 默认0
    public static String CROSS_PROMOTION_NEED_SHOW_IMMEDIATELY = "1" ;//是否需要立即显示交叉推广广告
    /**
     * Only the exact string "1" turns the grid on; ShowMoreAppGridView.onCreate and show_ad return
     * early for any other value, including "0".
     */
    public static String NEED_CROSS_PROMOTION_GRIDVIEW = "0" ;//交叉推广(游戏推广)要不要? 默认0


    /**
     * CROSS_PROMOTION_FILTER_PACKAGE 需要过滤的游戏.
     */
    public static String CROSS_PROMOTION_FILTER_PACKAGE = "DFDFSADFSDFSDF" ;
    /**
     * VideoViewForVideoADUtils reads this with Long.parseLong as milliseconds, so it must hold
     * digits only; 600000 ms works out to 600 s.
     */
    public static String CROSS_PROMOTION_SHOW_DELAY_TIME = "600000" ;//交叉推广延迟显示时间,默认是10min

    // 锐云事件名字的开始序号
    public static String REYUN_FULL_VIDEO_EVENT_START_NUM = "0";
    public static String REYUN_REWARD_VIDEO_EVENT_START_NUM = "0";

    public static int CROSS_PROMOTION_POS_X = 10 ;
    public static int CROSS_PROMOTION_POS_Y = 180 ;
    public static int CROSS_PROMOTION_WIDTH = 100 ;
    public static int CROSS_PROMOTION_HEIGHT = 150 ;

    public static boolean onPause = false;
    public static boolean is_in_home = false;
    public static boolean need_block_ad = false;// 是否要屏蔽广告
}

/*
 * Wraps Umeng analytics behind static calls. onCreate must run first: it stores the context,
 * overrides the key and channel from assets/umeng.properties, then initializes the SDK with manual
 * page collection. onResume and onPause forward session timing to MobclickAgent. onUmengEvent
 * sends custom events, usually with the shared event_label as label.
 */
package com.google.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.InputStream;
import java.util.Properties;

public class UmengApi {
    public static Context mContext ;
    /**
     * Used only when umeng.properties cannot supply APP_KEY; load_config overwrites it before
     * UMConfigure.init.
     */
    private static String APP_KEY = "YOUR_UMENG_APP_KEY";
    private static String CHANNEL_ID = "";// 用来区分不同的渠道,因不同商店市场而不一样, 具体要自定义的

    private static final int RECORD_NETWORK = 0 ;

    public static final String OTHER = "OTHER";//其他
    public static final String NO_INTERNET = "NO_INTERNET";//没有网络

    public static final String EVENT_SPLASH_AD_CLICK = "EVENT_SPLASH_AD_CLICK";//开屏广告点击
    public static final String EVENT_SPLASH_AD_SHOW = "EVENT_SPLASH_AD_SHOW";//开屏广告展示
    public static final String EVENT_BANNER_CLICK = "EVENT_BANNER_CLICK";//banner点击
    public static final String EVENT_BANNER_SHOW = "EVENT_BANNER_SHOW";//banner展示
    public static final String EVENT_INTERSTITIAL_AD_CLICK = "EVENT_INTERSTITIAL_AD_CLICK";//插屏广告点击
    public static final String EVENT_INTERSTITIAL_AD_SHOW = "EVENT_INTERSTITIAL_AD_SHOW";//插屏广告展示
    public static final String EVENT_NATIVE_INTER_AD_CLICK = "EVENT_NATIVE_INTER_AD_CLICK";//原生插屏广告点击
    public static final String EVENT_NATIVE_INTER_AD_SHOW = "EVENT_NATIVE_INTER_AD_SHOW";//原生插屏广告展示
    public static final String EVENT_FULL_VIDEO_CLICK = "EVENT_FULL_VIDEO_CLICK";//视频广告点击
    public static final String EVENT_FULL_VIDEO_SHOW = "EVENT_FULL_VIDEO_SHOW";//视频广告展示
    public static final String EVENT_REWARD_VIDEO_CLICK = "EVENT_REWARD_VIDEO_CLICK";//激励视频广告点击
    public static final String EVENT_REWARD_VIDEO_SHOW = "EVENT_REWARD_VIDEO_SHOW";//激励视频广告展示

    public static final String CROSS_PROMOTION_AD_CLICK = "CROSS_PROMOTION_AD_CLICK";//交叉推广广告点击
    public static final String CROSS_PROMOTION_AD_SHOW = "CROSS_PROMOTION_AD_SHOW";//交叉推广广告展示
    /**
     * Shared mutable label: callers set it and then pass it to onUmengEvent, and it keeps the last
     * value for the next caller.
     */
    public static String event_label = "normal";

    public static void onCreate(Context context){
        mContext = context ;
        // Must come before UMConfigure.init so the key and channel from the file are the ones
        // used.
        load_config();
        //  配置友盟
        UMConfigure.init(mContext, APP_KEY, CHANNEL_ID,UMConfigure.DEVICE_TYPE_PHONE,null);
        //页面数据采集模式，MANUAL 表示手动埋点.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    public static void onResume(){
        //统计时长
        MobclickAgent.onResume(mContext);
    }
    public static void onPause(){
        //停止统计
        MobclickAgent.onPause(mContext);
    }
    public static void onDestroy(){

    }
    private static void load_config(){
        //读取assets资源目录中的文件
        try (InputStream open = mContext.getAssets().open("umeng.properties")) {
            Properties pro = new Properties();
            pro.load(open);
            // getProperty returns null for a missing key, so trim throws and the catch keeps the
            // earlier values. If APP_KEY loads but CHANNEL_ID is missing, only APP_KEY changes.
            APP_KEY = pro.getProperty("APP_KEY").trim() ;
            // The package name is appended to tell apps apart: CHANNEL_ID "store1" in package
            // "com.demo.app" gives "store1_com.demo.app".
            CHANNEL_ID = pro.getProperty("CHANNEL_ID").trim() + "_" + mContext.getPackageName();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses mContext, so it needs onCreate to have run.
     */
    public static void onUmengEvent(String event_id, String label){
        //   这用来自定义事件
        MobclickAgent.onEvent(mContext, event_id, label);
    }
    //  设置事件标签. 通常是 需要点击的广告渠道标识,eg: 视频广告/插屏广告/原生插屏广告/banner广告/其他
    public static void set_event_label(String label) {
        event_label = label;
    }
}

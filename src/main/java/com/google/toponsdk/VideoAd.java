/*
 * Manages one static reward video ad shared across the process, driven by a static Handler whose
 * LOAD_AD and SHOW_AD messages replace any pending message of the same kind. onCreate must run
 * first: it stores the context, creates the listener and schedules the first load after 1000 ms.
 * Callers ask for a show through post_show_ad or post_show_ad_by_type, which record reward_type.
 * When reward_type is non-negative, closing the ad gives the reward, while a play failure or an ad
 * that isn't ready skips it. Load failures and play failures schedule a reload after 10 s, a close
 * after 2 s.
 */
package com.google.toponsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.google.utils.JuHeParams;
import com.google.utils.ReYunApi;
import com.google.utils.ReYunParams;
import com.google.utils.RewardUtils;
import com.google.utils.UmengApi;

public class VideoAd implements ATRewardVideoListener {
    private final static int LOAD_AD = 0;
    private final static int SHOW_AD = 1;
    private static String TAG = "VideoAdActivity_juhe";

    public static ATRewardVideoAd mRewardVideoAd;
    /**
     * Callbacks touch only static state, so this instance holds no data of its own.
     */
    public static ATRewardVideoListener mListener;
    /**
     * This must be an Activity, because both load_ad and show_ad cast it.
     */
    public static Context mContext;

    /**
     * Built during class initialisation; the no-argument Handler needs a looper on that thread, or
     * construction throws.
     */
    public static Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case LOAD_AD:
                    load_ad();
                    break;
                case SHOW_AD:
                    show_ad();
                    break;
            }
        }
    };

    /**
     * -1 means calls to RewardUtils are skipped; any value of 0 or more turns on give and skip.
     */
    public static int reward_type = -1;
    public static void onCreate(Context context) {
        mContext = context;
        mListener = new VideoAd();
        init();
    }

    private static void init(){
        post_load_ad(1000);
    }

    public static void show_ad(){
        // mRewardVideoAd is created by load_ad, which init schedules 1000 ms after onCreate. When
        // no ad is ready, or none is made yet, the reward is skipped at once and a new load starts.
        if(mRewardVideoAd != null && mRewardVideoAd.isAdReady()){
            mRewardVideoAd.show((Activity) mContext);
        }
        else {
            UmengApi.event_label = "normal";
            if(reward_type>=0) RewardUtils.skip_reward();
            load_ad();
        }
    }

    public static void load_ad(){
        // The ad and its listener are created once; each later call only reloads the same object.
        if(mRewardVideoAd == null){
            mRewardVideoAd = new ATRewardVideoAd((Activity) mContext, JuHeParams.REWARD_VIDEO_ID);
            mRewardVideoAd.setAdListener(mListener);
        }
        mRewardVideoAd.load();
    }

    public static void post_show_ad (long delay_time){
        Log.w(TAG, "post_show_ad(long delay_time)");
        // post_show_ad always uses type 1.
        reward_type = 1;
        // Removing the pending show means only the latest request fires. For example,
        // post_show_ad(500) followed at once by post_show_ad_by_type(2000, 3) gives one show after
        // 2000 ms, with type 3.
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
    }

    public static void post_show_ad_by_type(long delay_time, int type){
        reward_type = type;
        Log.w(TAG, "post_show_ad(long delay_time)");
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
    }

    public static void post_load_ad(long delay_time){
        // Pending loads are merged the same way, so a burst of failures queues only one reload.
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onDestroy() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.w(TAG, "onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdFailed(AdError errorCode) {
        Log.w(TAG, "onRewardedVideoAdFailed error:" + errorCode.printStackTrace());
        // Retries a failed load after 10000 ms.
        post_load_ad(1000 * 10);
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
        Log.w(TAG, "onRewardedVideoAdPlayStart");
        //打点
        UmengApi.onUmengEvent("EVENT_REWARD_VIDEO_SHOW", UmengApi.event_label);
        if(entity != null) {
            ReYunApi.on_ad_show(ReYunApi.get_ad_channel_by_id(entity.getNetworkFirmId()), entity.getNetworkPlacementId(), "1");
        }
        // This string is parsed on every play start, so it must hold decimal integer text, or
        // Integer.parseInt throws.
        ReYunApi.reyun_event_only_once(ReYunParams.EVENT_REWARD_VIDEO, Integer.parseInt(JuHeParams.REYUN_REWARD_VIDEO_EVENT_START_NUM));
    }

    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
        Log.w(TAG, "onRewardedVideoAdPlayEnd");
    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
        Log.w(TAG, "onRewardedVideoAdPlayFailed error:" + errorCode.printStackTrace());
        post_load_ad(1000 * 10);
        // The reload is scheduled before skip_reward runs.
        if(reward_type>=0) RewardUtils.skip_reward();
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
        Log.w(TAG, "onRewardedVideoAdClosed ");
        post_load_ad(1000 * 2);
        // Resets the label for later events, the same as the not-ready path in show_ad.
        UmengApi.event_label = "normal";
        // The reward is decided at close, not in onReward, which only logs.
        if(reward_type >= 0) RewardUtils.give_reward();
    }

    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
        Log.w(TAG, "onRewardedVideoAdPlayClicked");
        UmengApi.onUmengEvent("EVENT_REWARD_VIDEO_CLICK", UmengApi.event_label);
        if(entity != null){
            ReYunApi.on_ad_click(ReYunApi.get_ad_channel_by_id(entity.getNetworkFirmId()), entity.getNetworkPlacementId());
        }
    }

    @Override
    public void onReward(ATAdInfo atAdInfo) {
        Log.w(TAG, "onReward");
    }
}

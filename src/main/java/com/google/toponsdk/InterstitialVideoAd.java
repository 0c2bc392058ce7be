/*
 * Shows a full-screen interstitial video ad on a repeating timer, using static state. onCreate
 * stores the context, creates one listener instance, then starts the first load and a delayed
 * show. A Handler turns LOAD_AD and SHOW_AD messages into load_ad and show_ad. Each post_* method
 * first removes any pending message of the same kind, so at most one of each kind is queued.
 * Because show_ad schedules the next show before doing anything else, shows keep recurring at the
 * configured interval. The listener callbacks reload after a close or a failed load and report
 * clicks and impressions to the analytics helpers.
 */
package com.google.toponsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.google.utils.JuHeParams;
import com.google.utils.MainUtils;
import com.google.utils.ReYunApi;
import com.google.utils.ReYunParams;
import com.google.utils.UmengApi;

/**
 * An instance is created in onCreate and passed as the listener to every ATInterstitial built by
 * load_ad; all other state is static.
 */
public class InterstitialVideoAd implements ATInterstitialListener {
	
	private static String TAG = "InterstitialVideoAdActivity_juhe";
	/**
	 * Set by onCreate before any load or show; show_ad casts it to Activity, so it must be an
	 * Activity.
	 */
	public static Context mContext;
	
	/**
	 * load_ad replaces this with a new object each time, so isAdReady in show_ad checks the latest
	 * load.
	 */
	public static ATInterstitial mInterstitialVideoAd;
    public static ATInterstitialListener mListener;

	private static final int LOAD_AD = 0; 
	
	private static final int SHOW_AD = 1; 
	
	public static boolean video_end = false;
	
	/**
	 * Runs load_ad or show_ad when a delayed message sent by post_load_ad or post_show_ad comes
	 * due.
	 */
	public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
				case LOAD_AD:
					load_ad();
                    break;
				case SHOW_AD:
                    show_ad();
                    break;
            }
        }
	};
	
	public static void onCreate(Context context) {
		mContext = context;
		mListener = new InterstitialVideoAd();
		
		init();
	}
	
	/**
	 * The first show waits SHOW_INTERSTITIAL_FIXED_TIME milliseconds, parsed from the config
	 * string; a non-numeric value throws NumberFormatException here.
	 */
	private static void init() {
		load_ad();
		post_show_ad(Long.parseLong(JuHeParams.SHOW_INTERSTITIAL_FIXED_TIME));
	}
	
	/**
	 * The next show is scheduled before the ready check, so the cycle continues even when nothing
	 * is shown now.
	 */
	public static void show_ad() {
		post_show_ad(Long.parseLong(JuHeParams.SHOW_INTERSTITIAL_FIXED_TIME));
		
		if(-1 > MainUtils.get_random_int(0, 100)) {
     		VideoAd.post_show_ad_by_type(500, -1);
			return;
		}
		
		// When no ad is ready, this attempt starts a fresh load instead and the ad waits for the
		// next scheduled show.
		if(mInterstitialVideoAd.isAdReady()) {
			//展示广告
			mInterstitialVideoAd.show((Activity)mContext);
		} else {
			//广告未准备好
			UmengApi.event_label = "normal";
			load_ad();
		}
	}
	
	public static void load_ad() {
		// A new ATInterstitial is built on every call, and the shared listener is attached again
		// so its callbacks still reach this class.
		mInterstitialVideoAd = new ATInterstitial(mContext, JuHeParams.VIDEO_ID);
		//设置广告事件监听
        mInterstitialVideoAd.setAdListener(mListener);
		mInterstitialVideoAd.load();
	}
	
	public static void post_show_ad() {
		post_show_ad(1);
	}
	
	/**
	 * delay_time is in milliseconds; post_show_ad() passes 1. Each call also asks InterstitialAd
	 * to schedule its own show after the fixed interval.
	 */
	public static void post_show_ad(long delay_time) {
		mHandler.removeMessages(SHOW_AD);
		mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
		
		InterstitialAd.post_show_ad(Long.parseLong(JuHeParams.SHOW_INTERSTITIAL_FIXED_TIME));
	}
	
	public static void post_load_ad(long delay_time) {
		mHandler.removeMessages(LOAD_AD);
		mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
	}
	
	public static void onResume() {
	}
	
	public static void onPause() {
	}
	
	public static void onDestroy() {
	}
	
	/** 广告加载成功时回调 */
    @Override
    public void onInterstitialAdLoaded() {
        Log.w(TAG, "onInterstitialAdLoaded");
    }
	
	/** 广告加载失败时回调 */
    @Override
    public void onInterstitialAdLoadFail(AdError adError) {
        // Failures retry through the handler after 10000 ms, and each later failure schedules
        // another retry with the same delay.
        Log.w(TAG, "onInterstitialAdLoadFail : " + adError.printStackTrace());
        //重新加载
        post_load_ad(10000);
    }
	
	@Override
	public void onInterstitialAdClicked(ATAdInfo entity) {
		Log.w(TAG, "onInterstitialAdClicked");
		// The click is tagged with the current shared label, which show_ad and
		// onInterstitialAdClose reset to "normal".
		UmengApi.onUmengEvent("EVENT_FULL_VIDEO_CLICK", UmengApi.event_label);
		
		if(entity != null) {
			ReYunApi.on_ad_click(ReYunApi.get_ad_channel_by_id(entity.getNetworkFirmId()), entity.getNetworkPlacementId());
		}
	}
	
	@Override
	public void onInterstitialAdShow(ATAdInfo entity) {
		Log.w(TAG, "onInterstitialAdShow");
		Log.d(TAG, "entity.getNetworkPlacementId() : " + entity.getNetworkPlacementId());
        Log.d(TAG, "entity.getNetworkFirmId() : " + entity.getNetworkFirmId());
        Log.d(TAG, "entity.getSubChannel() : " + entity.getSubChannel());
		// The impression is sent to Umeng and then, when entity is present, to ReYun with its
		// network channel and placement id.
		UmengApi.onUmengEvent("EVENT_FULL_VIDEO_SHOW", UmengApi.event_label);
		
		if(entity != null) {
			ReYunApi.on_ad_show(ReYunApi.get_ad_channel_by_id(entity.getNetworkFirmId()), entity.getNetworkPlacementId(), "1");
		}
		
		//第num次展示插屏，统计热云
		ReYunApi.reyun_event_only_once(ReYunParams.EVENT_FULL_VIDEO, Integer.parseInt(JuHeParams.REYUN_FULL_VIDEO_EVENT_START_NUM));
	}
	
	@Override
	public void onInterstitialAdClose(ATAdInfo entity) {
		Log.w(TAG, "onInterstitialAdClose");
		// The next ad is preloaded 2000 ms after a close, and the video flag and analytics label
		// are cleared for the next show.
		post_load_ad(2000);
		video_end = false;
		UmengApi.event_label = "normal";
	}
	
	@Override
	public void onInterstitialAdVideoStart(ATAdInfo entity) {
		Log.w(TAG, "onInterstitialAdVideoStart");
		
	}
	
	@Override
	public void onInterstitialAdVideoEnd(ATAdInfo entity) {
		// Records that the video played to its end; onInterstitialAdClose sets it back to false.
		video_end = true;
		Log.w(TAG, "onInterstitialAdVideoEnd");
	}
	
	@Override
	public void onInterstitialAdVideoError(AdError adError) {
		Log.w(TAG, "onInterstitialAdVideoError");
		
	}

}

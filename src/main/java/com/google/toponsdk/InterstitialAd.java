/*
 * Loads and shows a full-screen interstitial through the ad SDK's ATInterstitial, with one
 * listener instance shared by every load. A Handler delays load and show requests and lets only
 * one of each be pending. The SDK callbacks reload 2 s after a close and 10 s after a failure, and
 * hide the banner while an ad is on screen. When no ad is ready, show_ad starts a new load and
 * asks NativeInterAd to show instead. onCreate must run first, since it sets the context and
 * listener that load_ad uses.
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
import com.google.utils.ReYunApi;
import com.google.utils.UmengApi;

public class InterstitialAd implements ATInterstitialListener {
    private static String TAG = "InterstitialAdActivity_juhe";
    private static final int LOAD_AD = 0;
    private static final int SHOW_AD = 1;

    public static ATInterstitialListener mListener;
    public static ATInterstitial mInterstitialAd;
    public static Context mContext;

    public static Handler mHandler = new Handler() {
        // 消息处理函数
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
        mListener = new InterstitialAd();

        init();
    }

    private static void init() {
        load_ad();
    }

    public static void show_ad() {
        Log.e(TAG , "show_ad");
        // This needs load_ad to have run, which onCreate does; before that, mInterstitialAd is
        // null.
        if (mInterstitialAd.isAdReady()) {
            Log.e(TAG , "mInterstitialAd.isAdReady");
            mInterstitialAd.show((Activity) mContext);
        } else {
            // A fresh load replaces the current instance, and the native interstitial is shown in
            // its place.
            load_ad();

            NativeInterAd.post_show_ad();
        }
    }

    public static void load_ad() {
        // Every call builds a new ad object, dropping the previous one along with any ad it had
        // loaded.
        mInterstitialAd = new ATInterstitial(mContext, JuHeParams.INTERSTITIAL_ID);
        mInterstitialAd.setAdListener(mListener);

        mInterstitialAd.load();
    }

    public static void post_show_ad() {
        post_show_ad(500);
    }

    /**
     * Any pending show is replaced, so repeated calls within the delay produce at most one show;
     * post_load_ad works the same way for loads.
     */
    public static void post_show_ad(long delay_time) {
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
    }

    public static void post_load_ad(long delay_time) {
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
    }

    /**
     * When the flag is "1", returning to the app shows an interstitial 2 s later.
     */
    public static void onResume() {
        if (JuHeParams.NEED_RESUME_INTER.equals("1")) {
            post_show_ad(2000);
        }
    }

    public static void onPause() {
    }

    public static void onDestroy() {
    }


    @Override
    public void onInterstitialAdLoaded() {
        Log.w(TAG, "onInterstitialAdLoaded");
    }

    @Override
    public void onInterstitialAdLoadFail(AdError adError) {
        Log.w(TAG, "onInterstitialAdLoadFail : " + adError.printStackTrace());

        // Retries every 10 s until a load succeeds.
        post_load_ad(10 * 1000);
    }

    @Override
    public void onInterstitialAdClicked(ATAdInfo entity) {
        Log.w(TAG, "onInterstitialAdClicked");

        UmengApi.onUmengEvent("EVENT_INTERSTITIAL_AD_CLICK", UmengApi.event_label);
        if (entity != null) {
            ReYunApi.on_ad_click(ReYunApi.get_ad_channel_by_id(entity.getNetworkFirmId()), entity.getNetworkPlacementId());
        }
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo entity) {
        Log.w(TAG, "onInterstitialAdShow");

        // The banner is hidden while the interstitial covers the screen and restored in
        // onInterstitialAdClose.
        BannerAd.set_banner_visible(false);

        UmengApi.onUmengEvent("EVENT_INTERSTITIAL_AD_SHOW", UmengApi.event_label);
        if (entity != null) {
                ReYunApi.on_ad_show(ReYunApi.get_ad_channel_by_id(entity.getNetworkFirmId()), entity.getNetworkPlacementId(), "1");
        }
    }

    /**
     * 插屏广告关闭的回调
     *
     * @param adInfo 广告信息
     */
    @Override
    public void onInterstitialAdClose(ATAdInfo adInfo) {
        Log.w(TAG, "onInterstitialAdClose");

        // The next ad starts loading 2 s after the close, so one can be ready for the following
        // show.
        post_load_ad(2000);

        BannerAd.set_banner_visible(true);
        UmengApi.event_label = "normal";
    }

    @Override
    public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
        Log.w(TAG, "onInterstitialAdVideoStart");
    }

    @Override
    public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
        Log.w(TAG, "onInterstitialAdVideoEnd");
    }

    @Override
    public void onInterstitialAdVideoError(AdError adError) {
        Log.w(TAG, "onInterstitialAdVideoError");
    }
}

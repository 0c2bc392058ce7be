/*
 * Shows a banner ad in its own window floating over an Activity, driven by delayed messages on a
 * static Handler. onCreate must come first with an Activity context; three seconds later the
 * handler runs init, which builds the window and banner view and then queues the first load. Until
 * then, load and show requests return early because the banner view is still null. Listener
 * callbacks hide the container after a failure, click or close and queue a reload, so the banner
 * cycles by itself.
 */
package com.google.toponsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.google.utils.JuHeParams;
import com.google.utils.ReYunApi;
import com.google.utils.UmengApi;
import com.google.utils.ViewUtils;

public class BannerAd implements ATBannerListener {

    public static Context mContext;

    private static final String TAG = "BannerAd_JUHE";

    private static WindowManager.LayoutParams params;
    private static FrameLayout.LayoutParams banner_param;
    private static FrameLayout.LayoutParams ban_par;
    private static ViewGroup windowManager;

    private static final int LOAD_AD = 0;
    private static final int SHOW_AD = 1;
    private static final int INIT = 2;

    public static ATBannerView mBannerView;
    public static FrameLayout mAdContainer;
    /**
     * The single listener instance made by onCreate, attached to the banner view in bannerLayout;
     * its callbacks act only on the static state.
     */
    public static ATBannerListener mListener;

    /**
     * Created with no Looper argument, so it uses the looper of the thread that first initializes
     * this class, and the loads, shows and init run on that thread.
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
                case INIT:
                    init();
                    break;
                default:
                    break;
            }
        }
    };

    public static void onCreate(Context context) {
        mContext = context;
        mListener = new BannerAd();
        // Setting up the window is delayed by three seconds, and the Activity context is kept for
        // the cast in bannerLayout.
        post_init(3000);
    }

    private static void post_init(long delay_time) {
        // Removing any pending INIT first means only the latest request runs, once, after its own
        // delay.
        mHandler.removeMessages(INIT);
        mHandler.sendEmptyMessageDelayed(INIT, delay_time);
    }

    private static void init() {
        bannerLayout();
    }

    /**
     * Does the same as load_ad, except it never calls set_banner_visible.
     */
    public static void show_ad() {
        if (mBannerView == null) {
            return;
        }
        mAdContainer.setVisibility(View.VISIBLE);
        mBannerView.loadAd();
    }

    public static void load_ad() {
        if (mBannerView == null) {
            return;
        }

        mAdContainer.setVisibility(View.VISIBLE);
        mBannerView.loadAd();
        set_banner_visible(true);
    }

    public static void post_show_ad(long delay_time) {
        // A new request replaces a pending one: post_load_ad(10000) followed by post_load_ad(1000)
        // loads once, after one second.
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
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

    public static int dip2px(float dipValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 60 dp at density 1.5 gives
        // 90.5, then 90.
        return (int) (dipValue * scale + 0.5f);
    }

    // Adds the banner container as a separate window on top of the activity.
    private static void bannerLayout() {
        mAdContainer = new FrameLayout(mContext);
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager wm = ((Activity) mContext).getWindow()
                .getWindowManager();

        mBannerView = new ATBannerView(mContext);
        banner_param =
                new FrameLayout.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);

        params.height = ViewUtils.dip2px(mContext, 60);
        banner_param.height = ViewUtils.dip2px(mContext, 60);
        banner_param.width = ViewUtils.dip2px(mContext, 300);
        // Copied after banner_param.width is set, so the window and the banner are the same width,
        // 300 dp.
        params.width = banner_param.width;

        // Only the exact value "0" puts the banner at the bottom; any other value puts it at the
        // top.
        if (JuHeParams.BANNER_IN_TOP.equals("0")) {
            banner_param.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {
            banner_param.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }

        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;

        mAdContainer.addView(mBannerView, banner_param);
        mBannerView.setBannerAdListener(mListener);
        mBannerView.setPlacementId(JuHeParams.BANNER_ID);
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSPARENT;
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL let key input and touches outside this small window
        // reach the Activity underneath.
        params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        wm.addView(mAdContainer, params);
        // The first load is queued one second after the window is added.
        post_load_ad(1000);
    }

    public static void set_banner_visible(boolean is_visible) {
        if (mAdContainer == null) {
            return;
        }
        if (is_visible) {
            mAdContainer.setVisibility(View.VISIBLE);
        } else {
            mAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBannerLoaded() {
        Log.w(TAG, "onBannerLoaded");
    }

    @Override
    public void onBannerFailed(AdError adError) {
        Log.w(TAG, "onBannerFailed：" + adError.printStackTrace());
        // Hides the container and retries after ten seconds; each later failure replaces the
        // pending retry rather than adding another.
        mAdContainer.setVisibility(View.GONE);
        post_load_ad(10000);
    }

    @Override
    public void onBannerClicked(ATAdInfo entity) {
        Log.w(TAG, "onBannerClicked");
        mAdContainer.setVisibility(View.GONE);
        // The reload delay is read from the configured interval string; a value that is not a
        // number makes parseLong throw NumberFormatException here.
        post_load_ad(Long.parseLong(JuHeParams.BANNER_SHOW_INTERNAL));
        UmengApi.onUmengEvent("EVENT_BANNER_CLICK", "normal");
        // The click event above is always sent, but the per-network click report needs the ad info
        // and is skipped when it is null.
        if (entity != null) {
            ReYunApi.on_ad_click(ReYunApi.get_ad_channel_by_id(entity.getNetworkFirmId()), entity.getNetworkPlacementId());
        }
    }

    @Override
    public void onBannerShow(ATAdInfo entity) {
        Log.w(TAG, "onBannerShow");
        UmengApi.onUmengEvent("EVENT_BANNER_SHOW", "normal");
        if (entity != null) {
            ReYunApi.on_ad_show(ReYunApi.get_ad_channel_by_id(entity.getNetworkFirmId()), entity.getNetworkPlacementId(), "1");
        }
    }

    @Override
    public void onBannerClose(ATAdInfo atAdInfo) {
        Log.w(TAG, "onBannerClose");
        // Schedules the next load after the configured interval, then hides the container until
        // load_ad makes it visible again.
        post_load_ad(Integer.parseInt(JuHeParams.BANNER_SHOW_INTERNAL));
        set_banner_visible(false);
    }

    @Override
    public void onBannerAutoRefreshed(ATAdInfo entity) {

    }

    @Override
    public void onBannerAutoRefreshFail(AdError adError) {

    }
}

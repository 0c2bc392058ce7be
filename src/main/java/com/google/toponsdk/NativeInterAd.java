/*
 * Shows a native ad as a centred overlay on the Activity's decor view and adds a close button a
 * few seconds after it appears. init builds the ATNative loader and requests an ad. show_ad takes
 * the loaded ad, wires its event and dislike listeners, attaches the shared ATNativeAdView if it
 * is detached, renders it and makes it visible. load_ad hides that view, sends a new request sized
 * to the screen, and queues the next load after BANNER_SHOW_INTERNAL milliseconds, so requests
 * repeat on that period. A Handler runs these steps from four message kinds, and each post_*
 * method replaces any pending message of its kind.
 */
package com.google.toponsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.google.utils.JuHeParams;
import com.google.utils.ReYunApi;
import com.google.utils.UmengApi;
import com.google.utils.ViewUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class NativeInterAd {
	
	//当前展示的原生广告
	private static NativeAd mNativeAd;
	
	private static String TAG = "NativeInterAdActivity_juhe";
	/**
	 * get_ad_container casts this to Activity, so it must be an Activity.
	 */
	public static Context mContext;
	
	//原生广告加载器
	public static ATNative atNatives;
	//关闭按钮
	private static ImageView close_btn;
	//ad布局
	private static ATNativeAdView anyThinkNativeAdView;
	
	
	/**
	 * Message codes for mHandler; each post_* method removes pending messages of its own code
	 * before sending a new one.
	 */
	private static final int LOAD_AD = 0; 
	private static final int SHOW_AD = 1; 
	private static final int ADD_CLOSE_BTN = 2; 
	private static final int INIT_AD = 3; 
	
	/**
	 * Dispatches the delayed steps, including rebuilding the loader through init when load_ad
	 * finds it missing.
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
				case ADD_CLOSE_BTN:
					add_close_btn();
                    break;
				case INIT_AD:
					init();
                    break;
            }
        }
	};
	
	public static void onCreate(Context context) {
		mContext = context;
		init();
	}
	
	/**
	 * Each call builds a new loader in atNatives; a failed load retries through post_load_ad after
	 * 10000 ms.
	 */
	private static void init() {
		//原生广告初始化
		atNatives = new ATNative(mContext, JuHeParams.NATIVE_INTER_ID, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                Log.i(TAG, "onNativeAdLoaded");

            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                Log.i(TAG, "onNativeAdLoadFail:" + adError.printStackTrace());
				//重新加载
				post_load_ad(10000);
            }
        });
		// The loader is created before load_ad is called, so load_ad takes its request branch
		// rather than rescheduling init.
		load_ad();
	}
	
	private static ViewGroup get_ad_container() {
		// The decor view is the window root, so the ad covers the whole window, content view
		// included.
		return (ViewGroup)(((Activity)mContext).getWindow().getDecorView());
	}
	
	/**
	 * Nothing is shown unless a loaded ad is available. If the loader is missing, it is rebuilt
	 * and this call returns, leaving the show to a later call.
	 */
	public static void show_ad() {
		if(atNatives == null) {
			Log.e(TAG, "atNatives is null");
			init();
			return;
		}
		final ATNative nativeAPI = atNatives;
		NativeAd nativeAd = nativeAPI.getNativeAd();
		if (nativeAd != null) {
			// The previous ad is destroyed before being replaced, so only one NativeAd is held at
			// a time.
			if(mNativeAd != null) mNativeAd.destory();
			mNativeAd = nativeAd;
			//设置广告事件监听
			mNativeAd.setNativeEventListener(new ATNativeEventListener() {
				@Override
				public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
					Log.i(TAG, "native ad onAdImpressed:\n" + entity.toString());
					//隐藏banner广告
					BannerAd.set_banner_visible(false);
					// Impressions are reported to Umeng and, when entity is present, to ReYun with
					// its channel and placement id.
					UmengApi.onUmengEvent("EVENT_NATIVE_INTER_AD_SHOW", UmengApi.event_label);
					if(entity != null) {
						ReYunApi.on_ad_show(ReYunApi.get_ad_channel_by_id(entity.getNetworkFirmId()), entity.getNetworkPlacementId(), "1");
					}
				}

				@Override
				public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
					Log.i(TAG, "native ad onAdClicked:\n" + entity.toString());
					UmengApi.onUmengEvent("EVENT_NATIVE_INTER_AD_CLICK", UmengApi.event_label);
					// The label is reset after reporting, so later events are tagged "normal"
					// until something else changes it.
					UmengApi.event_label = "normal";
					if(entity != null) {
						ReYunApi.on_ad_click(ReYunApi.get_ad_channel_by_id(entity.getNetworkFirmId()), entity.getNetworkPlacementId());
					}
				}

				@Override
				public void onAdVideoStart(ATNativeAdView view) {
					Log.i(TAG, "native ad onAdVideoStart");
				}

				@Override
				public void onAdVideoEnd(ATNativeAdView view) {
					Log.i(TAG, "native ad onAdVideoEnd");
				}

				@Override
				public void onAdVideoProgress(ATNativeAdView view, int progress) {
					Log.i(TAG, "native ad onAdVideoProgress:" + progress);
				}
			});
			mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
				@Override
				public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
					Log.i(TAG, "native ad onAdCloseButtonClick");
					// Detaches the ad view; load_ad then hides it and requests the next ad.
					if (view.getParent() != null) {
						((ViewGroup) view.getParent()).removeView(view);
					}
					load_ad();
				}
			});

			NativeDemoRender nativeDemoRender = new NativeDemoRender(mContext);
			int padding = 10;
			padding = ViewUtils.dip2px(mContext, padding);
			// ad_h is the converted 340 minus twice the converted 10-pixel padding, so the ad
			// keeps a margin top and bottom.
			int ad_h = 340;
			ad_h = ViewUtils.dip2px(mContext, ad_h);
			ad_h = ad_h - padding * 2;
			int device_width = mContext.getResources().getDisplayMetrics().widthPixels;
            int device_hight = mContext.getResources().getDisplayMetrics().heightPixels;
			int w = device_width;
			// In portrait the ad uses the full screen width; in landscape it loses the padding on
			// both sides. For example, 1080 by 1920 gives w = 1080.
			if(device_hight > device_width) {
				w = device_width;
			} else {
				w = device_width - padding * 2;
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, ad_h);
			lp.gravity= Gravity.CENTER;

			// The view is added only when detached, so repeated shows reuse one attached view, and
			// a view removed by a close is added again on the next show.
			if(anyThinkNativeAdView != null && anyThinkNativeAdView.getParent() == null) {
				ViewGroup mViewGroup = get_ad_container();
				mViewGroup.addView(anyThinkNativeAdView, lp);
			}

			try{
				// If the asset cannot be opened, the exception is caught and the ad still renders,
				// just without a close button.
				InputStream iStream = mContext.getAssets().open("native_ad_close_btn.png");
				int btn_w = 20;
				int right_margin = 5;
				// A new button is built on each show with a size of 20 and a margin of 5 on its
				// top and right.
				close_btn = ViewUtils.getImageView(mContext, iStream, btn_w, btn_w, Gravity.RIGHT | Gravity.TOP, new int[] {0, right_margin , right_margin, 0}, null);
				close_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.i(TAG, "native ad onAdCloseButtonClick");
							ViewGroup mViewGroup = get_ad_container();
							mViewGroup.removeView(anyThinkNativeAdView);
							load_ad();
						}
					});
				// The button appears only after 3000 ms; load_ad removes this message, so a reload
				// within that time leaves no button.
				post_add_close_btn(3000);
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			// Rendering comes before prepare, because prepare uses the click view produced by the
			// render.
			nativeAd.renderAdView(anyThinkNativeAdView, nativeDemoRender);
			anyThinkNativeAdView.setVisibility(View.VISIBLE);
			nativeAd.prepare(anyThinkNativeAdView, nativeDemoRender.getClickView(), null);

		}else {
			Log.e(TAG, "nativeAd is null");
		}
	}
	
	public static void load_ad() {
		// Drops a pending close button so it is not added to a view that is about to be hidden.
		mHandler.removeMessages(ADD_CLOSE_BTN);
		// Every load queues the next one, so requests repeat every BANNER_SHOW_INTERNAL
		// milliseconds.
		post_load_ad(Long.parseLong(JuHeParams.BANNER_SHOW_INTERNAL));
		// The single ad view is created lazily on the first load and reused afterwards.
		if(anyThinkNativeAdView == null) {
			anyThinkNativeAdView = new ATNativeAdView(mContext);
		}
		// Stays hidden until show_ad renders the next ad into it.
		anyThinkNativeAdView.setVisibility(View.GONE);
		if(atNatives != null) {
			int padding = 10;
			padding = ViewUtils.dip2px(mContext, padding);
			int w = mContext.getResources().getDisplayMetrics().widthPixels;
			w = w - padding * 2;
			int h = 340;
			h = ViewUtils.dip2px(mContext, h);
			h = h - padding * 2;
			// The request asks for the screen width minus 10 padding on each side, by 340 minus
			// the same padding, matching the size show_ad lays out.
			Map<String, Object> localExtra = new HashMap<>();
			//Pass in the size of the ad here
			localExtra.put("key_width", w);
			localExtra.put("key_height", h);
			atNatives.setLocalExtra(localExtra);
			atNatives.makeAdRequest();
		} else {
			Log.e(TAG, "atNatives is null");
			// When the loader is missing, init is retried after 10000 ms, and init calls load_ad
			// again.
			post_init(10000);
		}
	}
	
	private static void post_init(long delay_time) {
		mHandler.removeMessages(INIT_AD);
        mHandler.sendEmptyMessageDelayed(INIT_AD, delay_time);
	}
	
	public static void post_add_close_btn(long delay_time) {
		mHandler.removeMessages(ADD_CLOSE_BTN);
        mHandler.sendEmptyMessageDelayed(ADD_CLOSE_BTN, delay_time);
	}
	
	/**
	 * Relies on close_btn having been built in show_ad before this message was posted.
	 */
	private static void add_close_btn() {
		anyThinkNativeAdView.addView(close_btn);
	}
	
	public static void post_show_ad() {
		// The default delay is 500 ms; each call replaces any show already pending.
		post_show_ad(500);
	}
	
	public static void post_show_ad(long delay_time) {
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
	

}

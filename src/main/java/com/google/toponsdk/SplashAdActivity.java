/*
 * Shows a full-screen image from the assets as a backdrop. It polls until
 * InternetUtils.has_check_city is true, then lays an ad container and a top-right text view over
 * the window and loads an ATSplashAd. The activity is its own ad listener: a successful load shows
 * the ad in the container, and either a load error or a dismissal calls toNextActivity. The static
 * has_showed flag makes any creation within 10 seconds of the last accepted one finish at once.
 * mHandler carries both the city-check retry and the delayed reset of that flag.
 */
package com.google.toponsdk;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.google.utils.InternetUtils;
import com.google.utils.JuHeParams;
import com.google.utils.MainUtils;
import com.google.utils.ReYunApi;
import com.google.utils.UmengApi;
import com.google.utils.ViewUtils;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.io.InputStream;

public class SplashAdActivity extends FragmentActivity implements ATSplashAdListener {
    private final static String SPLASH_IMG = "splash_ad_bg_img.png";
    private final static int INIT_SPLASH = 0;
    private final static int SET_HAS_SHOWED_FALSE = 1;

    /**
     * Static, so it is shared by every instance in the process. It is set in onCreate and cleared
     * only by the SET_HAS_SHOWED_FALSE message.
     */
    private static boolean has_showed = false;

    private static String TAG = "SplashAdActivity_juhe";
    private FrameLayout frameLayout;
    TextView skipView;

    ATSplashAd splashAd;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so both
     * messages run on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case INIT_SPLASH:
                    init_view_and_ad_if_has_check_city();
                    break;
                case SET_HAS_SHOWED_FALSE:
                    has_showed = false;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before loadSplashImg, because setContentView there installs content and a
        // feature request after that throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewUtils.hide_virtual_button(this);

        loadSplashImg();
        // A repeat launch while the flag is still true still loads the image first, then finishes
        // without any ad.
        if(has_showed){
            finish();
            return;
        }

        has_showed = true;
        // Clears the flag 10000 ms (10 * 1000) later.
        mHandler.sendEmptyMessageDelayed(SET_HAS_SHOWED_FALSE, 10 * 1000);
        MainUtils.request_permission(this);
        // Starts ad setup now if the city check is done; otherwise it begins the 1000 ms polling.
        init_view_and_ad_if_has_check_city();
        UmengApi.onCreate(this);
    }

    private void loadSplashImg() {
        ImageView imageView = new ImageView(this);
        // try-with-resources closes the stream. If the asset is missing, the IOException is only
        // printed, no content view is set, and the ad setup still goes ahead.
        try (InputStream splash_img = getAssets().open(SPLASH_IMG)) {
            imageView.setImageDrawable(Drawable.createFromStream(splash_img, ""));
            // FIT_XY stretches the image to the view's exact size, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(imageView);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int dip2px(float dipValue)
    {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 20 dp at
        // density 2.625 gives 52.5 + 0.5 = 53.
        return (int) (dipValue * scale + 0.5F);
    }

    /**
     * Checks again every 1000 ms until InternetUtils.has_check_city is true, with no limit on
     * attempts, or until the activity is destroyed.
     */
    private void init_view_and_ad_if_has_check_city(){
        // Both branches keep the run on mHandler's thread, since retries come back through
        // INIT_SPLASH.
        if(InternetUtils.has_check_city){
            init_view_and_ad();
        }
        else {
            mHandler.sendEmptyMessageDelayed(INIT_SPLASH, 1000);
        }
    }

    private void init_view_and_ad(){
        skipView = new TextView(this);
        skipView.setTextColor(Color.BLACK);
        skipView.setBackgroundColor(Color.parseColor("#88000000"));
        // Views are added to the decor view, not set as content, so the splash image stays
        // underneath them.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // init the splash frameLayout
        frameLayout = new FrameLayout(this);
        frameLayout.setId(0xf7770000);
        FrameLayout.LayoutParams fp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        decorView.addView(frameLayout, fp1);

        //add skipView
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        lp.rightMargin = dip2px(20);
        lp.topMargin = dip2px(20);
        // skipView is added after frameLayout, so it draws above the ad container, 20 dp in from
        // the top-right corner.
        decorView.addView(skipView, lp);

        //init the splash ad
        splashAd = new ATSplashAd(this, JuHeParams.SPLASH_ID, this);
        ATSplashAd.checkSplashDefaultConfigList(this, JuHeParams.SPLASH_ID, null);

        // The outcome arrives later through either onAdLoaded or onNoAdError.
        splashAd.loadAd();
    }

    @Override
    public void onAdLoaded() {
        Log.w(TAG,"onAdLoaded---------");
        //show Splash in SplashContainer
        splashAd.show(this, frameLayout);
    }

    @Override
    public void onNoAdError(AdError adError) {
        // A load failure is not retried; it leaves the splash right away.
        Log.w(TAG,"onNoAdError---------:"+adError.printStackTrace());
        toNextActivity();
    }

    @Override
    public void onAdShow(ATAdInfo entity) {
        UmengApi.onUmengEvent("EVENT_SPLASH_AD_SHOW", UmengApi.event_label);
        Log.w(TAG,"onAdShow---------");
    }

    @Override
    public void onAdClick(ATAdInfo entity) {
        Log.w(TAG,"onAdClick---------");
        UmengApi.onUmengEvent("EVENT_SPLASH_AD_CLICK", UmengApi.event_label);
        // Click reporting to ReYunApi is skipped when no ad info is supplied, while the Umeng
        // event is still sent.
        if(entity != null){
            ReYunApi.on_ad_click(ReYunApi.get_ad_channel_by_id(entity.getNetworkFirmId()), entity.getNetworkPlacementId());
        }
    }


    @Override
    public void onAdDismiss(ATAdInfo entity) {
        Log.w(TAG,"onAdDismiss---------");
        toNextActivity();
    }

    private void toNextActivity(){
        // While the shared JuHeParams.onPause flag is true, the activity just finishes and does
        // not launch UnityPlayerActivity.
        if(JuHeParams.onPause){
            finish();
            return;
        }
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
        // Finishing after the start keeps the splash off the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the wait for the city check; SET_HAS_SHOWED_FALSE stays queued.
        mHandler.removeMessages(INIT_SPLASH);
        // splashAd is still null if the activity is destroyed before the city check let
        // init_view_and_ad run.
        if (splashAd != null) {
            splashAd.onDestory();
        }
    }
}

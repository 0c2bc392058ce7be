/*
 * Robolectric tests that start the game activity and check, in simulated time, when each ad type
 * appears, hides, reloads and reports. The types are the banner, the interstitial, the timed
 * full-screen video, the rewarded video and the native interstitial. launch resets the static ad
 * state and starts the activity, and at and idle move the main looper clock. Counts come from
 * exact log lines: MobclickAgent events, Tracking shows and clicks, and UnityPlayer reward
 * messages. Expected sizes convert dp with the same rounding as ViewUtils.
 */
package com.google.toponsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeAdView;
import com.google.utils.JuHeParams;
import com.google.utils.UmengApi;
import com.google.utils.ViewUtils;
import com.google.utils.download.DownloadService;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The ad modules as the game activity joins them, on the AnyThink stand-in; ReYun is checked in each. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi") // density 2: dp and px differ
public class AdsTest {
    private ActivityController<UnityPlayerActivity> game;
    private UnityPlayerActivity act;
    private long t0; // onCreate; setup() itself moves the clock a little

    @Before
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With this, the bindService call in DownloadService.init_service connects to this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(null));
        JuHeParams.NEED_CROSS_PROMOTION = JuHeParams.NEED_CROSS_PROMOTION_GRIDVIEW = "0"; // no promo server here
        // These are cleared before setup so that each null check and count reflects only this
        // launch.
        BannerAd.mAdContainer = null;
        VideoAd.mRewardVideoAd = null;
        field(NativeInterAd.class, "anyThinkNativeAdView").set(null, null);
        // t0 is taken before setup, so at() measures from just before the activity's onCreate.
        t0 = SystemClock.uptimeMillis();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        act = game.get();
        UmengApi.onCreate(act); // the splash's part
    }

    @Test
    public void banner() {
        at(2999);
        // The container appears exactly 3000 ms after onCreate. At density 2, its 300 x 60 dp
        // params are 600 x 120 px.
        assertNull(BannerAd.mAdContainer);
        at(3000);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) BannerAd.mAdContainer.getLayoutParams();
        assertEquals(dp(300), p.width);
        assertEquals(dp(60), p.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, p.gravity);
        assertNotNull(BannerAd.mAdContainer.getParent()); // in the activity's window manager
        idle(900);
        // The container is visible before any show is counted. The first show is counted 1000 ms
        // after the container appears.
        banner(View.VISIBLE, 0);
        idle(100);
        banner(View.VISIBLE, 1);
        // With BANNER_IN_TOP set to 1, a fresh BannerAd.onCreate rebuilds the container at the top
        // center within 3000 ms.
        JuHeParams.BANNER_IN_TOP = "1";
        BannerAd.onCreate(act);
        idle(3000);
        p = (WindowManager.LayoutParams) BannerAd.mAdContainer.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, p.gravity);
    }

    @Test
    public void banner_fail_click_close() {
        idle(4000);
        // A failed load hides the banner, which shows again between 9900 and 10000 ms later.
        BannerAd.mListener.onBannerFailed(new AdError("3001", "no fill"));
        banner(View.GONE, 1);
        idle(9900);
        banner(View.GONE, 1);
        idle(100);
        banner(View.VISIBLE, 2);
        // A click reports once to each counter and hides the banner for 30000 ms. The close
        // callback below does the same.
        BannerAd.mBannerView.getChildAt(0).performClick();
        assertEquals(1, event("EVENT_BANNER_CLICK"));
        assertEquals(1, clicks(JuHeParams.BANNER_ID));
        banner(View.GONE, 2);
        idle(29900);
        banner(View.GONE, 2);
        idle(100);
        banner(View.VISIBLE, 3);
        BannerAd.mListener.onBannerClose(info(JuHeParams.BANNER_ID));
        banner(View.GONE, 3);
        idle(30000);
        banner(View.VISIBLE, 4);
        // set_banner_visible only toggles visibility, and the show count stays at 4.
        BannerAd.set_banner_visible(false);
        banner(View.GONE, 4);
        BannerAd.set_banner_visible(true);
        banner(View.VISIBLE, 4);
    }

    @Test
    public void interstitial() {
        idle(4000);
        // This records the decor view's children before the ad, so the count after closing shows
        // that the ad's cover was removed.
        int children = decor().getChildCount();
        InterstitialAd.post_show_ad();
        idle(500);
        assertEquals(1, event("EVENT_INTERSTITIAL_AD_SHOW"));
        assertEquals(1, shows(JuHeParams.INTERSTITIAL_ID));
        banner(View.GONE, 1);
        tap_cover(JuHeParams.INTERSTITIAL_ID, "EVENT_INTERSTITIAL_AD_CLICK");
        // By this point the banner is visible again. The next interstitial is not ready 1900 ms
        // later but is ready 100 ms after that.
        idle(5000); // closed
        assertEquals(children, decor().getChildCount());
        banner(View.VISIBLE, 1);
        idle(1900);
        assertFalse(InterstitialAd.mInterstitialAd.isAdReady());
        idle(100);
        assertTrue(InterstitialAd.mInterstitialAd.isAdReady());
    }

    @Test
    public void interstitial_fallback_and_resume() {
        InterstitialAd.show_ad();
        InterstitialAd.show_ad(); // not ready: loads again and shows the native one
        idle(500);
        assertEquals(1, event("EVENT_INTERSTITIAL_AD_SHOW"));
        assertEquals(1, event("EVENT_NATIVE_INTER_AD_SHOW"));
        assertTrue(InterstitialAd.mInterstitialAd.isAdReady());
        idle(10000);
        // Without NEED_RESUME_INTER, a pause and resume shows nothing. With it set to 1, the
        // interstitial shows between 1900 and 2000 ms after resuming.
        game.pause().resume();
        idle(2000);
        assertEquals(1, event("EVENT_INTERSTITIAL_AD_SHOW"));
        JuHeParams.NEED_RESUME_INTER = "1";
        game.pause().resume();
        idle(1900);
        assertEquals(1, event("EVENT_INTERSTITIAL_AD_SHOW"));
        idle(100);
        assertEquals(2, event("EVENT_INTERSTITIAL_AD_SHOW"));
    }

    @Test
    public void timed_video() {
        at(59999);
        assertEquals(0, event("EVENT_FULL_VIDEO_SHOW"));
        for (int i = 1; i <= 4; i++) { // the ReYun event on the configured (3rd) show only
            at(60000 * i);
            assertEquals(i, event("EVENT_FULL_VIDEO_SHOW"));
            assertEquals(i, shows(JuHeParams.VIDEO_ID));
            assertEquals(i < 3 ? 0 : 1, log("Tracking", "setEvent event_2"));
        }
        assertEquals(0, log("Tracking", "setEvent event_1"));
        tap_cover(JuHeParams.VIDEO_ID, "EVENT_FULL_VIDEO_CLICK");
        // The video end sets video_end and the close clears it, so the flag holds only between the
        // two.
        InterstitialVideoAd.mListener.onInterstitialAdVideoEnd(info(JuHeParams.VIDEO_ID));
        assertTrue(InterstitialVideoAd.video_end);
        InterstitialVideoAd.mListener.onInterstitialAdClose(info(JuHeParams.VIDEO_ID));
        assertFalse(InterstitialVideoAd.video_end);
    }

    @Test
    public void reward_video() {
        idle(1000);
        // The ad shows after the 500 ms delay with reward type 2, which becomes the argument in
        // the UnityPlayer message.
        VideoAd.post_show_ad_by_type(500, 2);
        idle(500);
        assertEquals(1, event("EVENT_REWARD_VIDEO_SHOW"));
        assertEquals(1, shows(JuHeParams.REWARD_VIDEO_ID));
        tap_cover(JuHeParams.REWARD_VIDEO_ID, "EVENT_REWARD_VIDEO_CLICK");
        // The reward is not sent at the tap. It arrives between 4900 and 5000 ms after it.
        idle(4900);
        assertEquals(0, log("UnityPlayer", "JuHeSdk.give_reward(2)"));
        idle(100);
        assertEquals(1, log("UnityPlayer", "JuHeSdk.give_reward(2)"));
    }

    @Test
    public void reward_skipped() {
        // Without a type, the reward type is 1, as the skip messages show.
        VideoAd.post_show_ad(0); // before the first load: skips and loads
        idle(0);
        assertEquals(1, log("UnityPlayer", "JuHeSdk.skip_reward(1)"));
        idle(1000);
        VideoAd.post_show_ad(0);
        idle(0);
        VideoAd.post_show_ad(0); // playing, not ready: skips and loads again
        idle(0);
        assertEquals(2, log("UnityPlayer", "JuHeSdk.skip_reward(1)"));
        assertTrue(VideoAd.mRewardVideoAd.isAdReady());
        idle(7000); // the first one closed and the next loaded
        assertEquals(1, log("UnityPlayer", "JuHeSdk.give_reward(1)"));
        // A play failure also skips the reward. The next load request comes between 9900 and 10000
        // ms later.
        VideoAd.mListener.onRewardedVideoAdPlayFailed(new AdError("4003", "play failed"), info(JuHeParams.REWARD_VIDEO_ID));
        assertEquals(3, log("UnityPlayer", "JuHeSdk.skip_reward(1)"));
        long loads = log("ATSDK", "load reward video " + JuHeParams.REWARD_VIDEO_ID);
        idle(9900);
        assertEquals(loads, log("ATSDK", "load reward video " + JuHeParams.REWARD_VIDEO_ID));
        idle(100);
        assertEquals(loads + 1, log("ATSDK", "load reward video " + JuHeParams.REWARD_VIDEO_ID));
    }

    @Test
    public void native_inter() throws Exception {
        idle(4000);
        NativeInterAd.post_show_ad();
        idle(500);
        // The native interstitial is attached directly to the decor view, is visible, and hides
        // the banner while it is up.
        assertSame(act.getWindow().getDecorView(), nativeView().getParent());
        assertEquals(View.VISIBLE, nativeView().getVisibility());
        assertEquals(1, event("EVENT_NATIVE_INTER_AD_SHOW"));
        assertEquals(1, shows(JuHeParams.NATIVE_INTER_ID));
        banner(View.GONE, 1);
    }

    @Test
    public void native_view_close_click() throws Exception {
        NativeInterAd.post_show_ad();
        idle(500);
        ATNativeAdView v = nativeView();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        assertEquals(Gravity.CENTER, lp.gravity);
        assertEquals(act.getResources().getDisplayMetrics().widthPixels, lp.width); // portrait: full width
        // The height is 340 dp minus 2 x 10 dp, which at density 2 is 680 - 40 = 640 px.
        assertEquals(dp(340) - 2 * dp(10), lp.height);
        ((ViewGroup) v.getChildAt(0)).getChildAt(0).performClick(); // the title
        assertEquals(1, event("EVENT_NATIVE_INTER_AD_CLICK"));
        assertEquals(1, clicks(JuHeParams.NATIVE_INTER_ID));
        // The close control is added between 2900 and 3000 ms after the click. It is a third child
        // at the top right, 20 dp wide with 5 dp top and right margins.
        idle(2900);
        assertEquals(2, v.getChildCount()); // the ad and the SDK's dislike control
        idle(100);
        View close = v.getChildAt(2);
        lp = (FrameLayout.LayoutParams) close.getLayoutParams();
        assertEquals(Gravity.RIGHT | Gravity.TOP, lp.gravity);
        assertEquals(dp(20), lp.width);
        assertEquals(dp(5), lp.topMargin);
        assertEquals(dp(5), lp.rightMargin);
        long loads = log("ATSDK", "load native " + JuHeParams.NATIVE_INTER_ID);
        // Closing detaches the view and requests one new native load.
        close.performClick();
        assertNull(v.getParent());
        assertEquals(loads + 1, log("ATSDK", "load native " + JuHeParams.NATIVE_INTER_ID));

        RuntimeEnvironment.setQualifiers("+land");
        idle(0);
        NativeInterAd.post_show_ad();
        idle(500);
        lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        // In landscape the width loses 10 dp on each side, which is 40 px at density 2.
        assertEquals(act.getResources().getDisplayMetrics().widthPixels - 2 * dp(10), lp.width);
        v.getChildAt(1).performClick(); // dislike
        assertNull(v.getParent());
        assertEquals(loads + 2, log("ATSDK", "load native " + JuHeParams.NATIVE_INTER_ID));
    }

    /**
     * Checks the container's visibility, and checks that MobclickAgent and Tracking counted the
     * same number of banner shows.
     */
    private void banner(int visibility, int shows) {
        assertEquals(visibility, BannerAd.mAdContainer.getVisibility());
        assertEquals(shows, event("EVENT_BANNER_SHOW"));
        assertEquals(shows, shows(JuHeParams.BANNER_ID));
    }

    /** Taps the ad that covers the game activity while it plays: one Umeng click event, one ReYun click. */
    private void tap_cover(String placementId, String click_event) {
        // The cover is the decor view's last child: a TextView whose text is the placement id.
        TextView cover = (TextView) decor().getChildAt(decor().getChildCount() - 1);
        assertEquals(placementId, cover.getText().toString());
        cover.performClick();
        assertEquals(1, event(click_event));
        assertEquals(1, clicks(placementId));
    }

    private ViewGroup decor() {
        return (ViewGroup) act.getWindow().getDecorView();
    }

    private int dp(int dp) {
        // This uses ViewUtils.dip2px so that expected values round exactly as the code under test
        // rounds them.
        return ViewUtils.dip2px(act, dp);
    }

    private static ATAdInfo info(String placementId) {
        return new ATAdInfo(placementId);
    }

    private static ATNativeAdView nativeView() throws Exception {
        return (ATNativeAdView) field(NativeInterAd.class, "anyThinkNativeAdView").get(null);
    }

    private static long log(String tag, String msg) {
        // Counts the log lines under the tag whose message matches exactly.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
    }

    private static long event(String event) {
        return log("MobclickAgent", "onEvent " + event + " normal");
    }

    private static long shows(String placementId) {
        // csj is the channel get_ad_channel_by_id gives for network firm id 15, and 1 is the show
        // result. This counts only shows reported that way.
        return log("Tracking", "setAdShow csj " + placementId + " 1");
    }

    private static long clicks(String placementId) {
        return log("Tracking", "setAdClick csj " + placementId);
    }

    private void at(long ms) { // ms after onCreate
        // Idles for whatever is left of the time until ms after t0, since setup already used a
        // little of it.
        idle(t0 + ms - SystemClock.uptimeMillis());
    }

    private static void idle(long ms) {
        // Advances the main looper clock by ms and runs every task due by then. An argument of 0
        // runs only what is due now.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        // The field is private, so it needs setAccessible. get(null) and set(null, ...) work
        // because the field is static.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}

/*
 * Checks the app's start as Robolectric creates the application from its manifest: config values
 * read at start, the splash activity's timing, and analytics calls, all judged through log
 * messages per tag. reset clears SplashAdActivity's static has_showed and JuHeParams.onPause
 * before each test. start_with_config runs a new JuHeApplication's onCreate over a config file
 * zipped as its assets. Splash timing is driven with the paused main looper through idle.
 */
package com.google.toponsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.utils.InternetUtils;
import com.google.utils.JuHeParams;
import com.google.utils.UmengApi;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** App start, splash and analytics, as Android starts the app from its manifest. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * View id the tests look up for the splash ad container; it stays absent until an ad loads.
     */
    private static final int SPLASH_CONTAINER = 0xf7770000;

    @Before
    public void reset() throws Exception {
        // has_showed gates a second splash within 10 seconds and would otherwise carry over
        // between tests.
        Field has_showed = SplashAdActivity.class.getDeclaredField("has_showed");
        has_showed.setAccessible(true);
        has_showed.set(null, false);
        JuHeParams.onPause = false;
    }

    @Test
    public void app_start_reads_config_inits_sdk_and_checks_city() {
        assertEquals("a62b013be01931", JuHeParams.JU_HE_ID);
        assertEquals("b62b0146a9b3a0", JuHeParams.BANNER_ID);
        assertEquals("30000", JuHeParams.BANNER_SHOW_INTERNAL);
        assertEquals(100, JuHeParams.CROSS_PROMOTION_WIDTH);
        assertEquals("3", JuHeParams.REYUN_REWARD_VIDEO_EVENT_START_NUM);
        // SDK init must have logged the app id and key read from the config.
        assertTrue(logs("ATSDK").contains("init appId=a62b013be01931 appKey=a5f2c1e0b3d4"));
        assertTrue(InternetUtils.has_check_city);
        assertFalse(JuHeParams.need_block_ad);
    }

    @Test
    public void config_values_are_trimmed_and_a_bad_number_stops_the_keys_after_it() throws Exception {
        // Set first so the final assertion shows the key after the bad number was never read.
        JuHeParams.REYUN_FULL_VIDEO_EVENT_START_NUM = "0";
        start_with_config("JU_HE_APP_KEY = key2 \nJU_HE_ID=  id2\t\nCROSS_PROMOTION_POS_X = ten\n"
                + "CROSS_PROMOTION_POS_Y=99\nREYUN_FULL_VIDEO_EVENT_START_NUM=7\n");
        assertEquals("key2", JuHeParams.JU_HE_APP_KEY);
        assertEquals("id2", JuHeParams.JU_HE_ID);
        assertEquals(10, JuHeParams.CROSS_PROMOTION_POS_X);
        assertEquals(180, JuHeParams.CROSS_PROMOTION_POS_Y);
        assertEquals("0", JuHeParams.REYUN_FULL_VIDEO_EVENT_START_NUM);
    }

    @Test
    public void an_empty_app_key_stops_the_start() throws Exception {
        // Emptied so the start has no app key to run with.
        JuHeParams.JU_HE_APP_KEY = "";
        try {
            start_with_config("JU_HE_ID=id3\n");
            fail("the start went on without JU_HE_APP_KEY");
        } catch (ArithmeticException expected) {
            // The exception comes after the config was read, since JU_HE_ID already holds id3.
            assertEquals("id3", JuHeParams.JU_HE_ID);
        }
    }

    @Test
    public void splash_waits_for_the_city_check_shows_the_ad_then_opens_the_game() {
        // Holds the splash at the city check; after 3 seconds no container exists yet.
        InternetUtils.has_check_city = false;
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(ImageView.ScaleType.FIT_XY, image.getScaleType());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, image.getLayoutParams().height);
        assertTrue(image.getDrawable() != null);

        idle(3000);
        assertNull(splash.findViewById(SPLASH_CONTAINER));
        InternetUtils.has_check_city = true;
        // Within a second of the check finishing, the container holds one ad view and a TextView
        // sits on top of the decor view.
        idle(1000);
        FrameLayout container = splash.findViewById(SPLASH_CONTAINER);
        assertEquals(1, container.getChildCount());
        ViewGroup decor = (ViewGroup) splash.getWindow().getDecorView();
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof TextView);
        assertTrue(logs("MobclickAgent").contains("onEvent EVENT_SPLASH_AD_SHOW normal"));
        // The game does not start while the ad shows.
        assertNull(shadowOf(splash).getNextStartedActivity());
        container.getChildAt(0).performClick();
        assertTrue(logs("MobclickAgent").contains("onEvent EVENT_SPLASH_AD_CLICK normal"));
        assertTrue(logs("Tracking").contains("setAdClick csj " + JuHeParams.SPLASH_ID));

        // Five seconds after the click the game opens and the splash finishes.
        idle(5000);
        assertOpensGame(splash);
    }

    @Test
    public void a_splash_closed_during_the_city_check_loads_no_ad() {
        InternetUtils.has_check_city = false;
        // Destroyed before the city check ends, the splash neither loads an ad nor starts the game
        // once the check finishes.
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().pause().stop().destroy().get();
        InternetUtils.has_check_city = true;
        idle(10000);
        assertNull(splash.findViewById(SPLASH_CONTAINER));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void no_splash_ad_goes_straight_on_unless_the_app_is_paused() {
        // With no splash id the game opens within 100 ms.
        JuHeParams.SPLASH_ID = "";
        assertOpensGame(launch_splash());

        reset_has_showed_after_10s();
        // While paused, the splash finishes without starting the game.
        JuHeParams.onPause = true;
        SplashAdActivity paused = launch_splash();
        assertNull(shadowOf(paused).getNextStartedActivity());
        assertTrue(paused.isFinishing());
    }

    @Test
    public void a_second_launch_within_10_seconds_finishes_at_once() {
        assertFalse(launch_splash().isFinishing());
        idle(2000);
        // Two seconds after the first, a new splash finishes at once without an ad; after 10
        // seconds a third one runs normally.
        SplashAdActivity second = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        assertTrue(second.isFinishing());
        assertNull(second.findViewById(SPLASH_CONTAINER));

        reset_has_showed_after_10s();
        SplashAdActivity third = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        assertFalse(third.isFinishing());
    }

    @Test
    public void analytics_reads_its_config_and_logs_events_and_lifecycle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UmengApi.onCreate(activity);
        assertTrue(logs("UMConfigure").contains("init appkey=62567a66e039b9395fa35638 channel=dy_com.inter.topon.xlcs2.dy"));
        UmengApi.onUmengEvent(UmengApi.EVENT_BANNER_CLICK, "video");
        UmengApi.onResume();
        UmengApi.onPause();
        List<String> events = logs("MobclickAgent");
        assertTrue(events.contains("setPageCollectionMode MANUAL"));
        // The last three events must be the click, resume and pause, in call order.
        assertEquals(List.of("onEvent EVENT_BANNER_CLICK video", "onResume", "onPause"),
                events.subList(events.size() - 3, events.size()));
    }

    private static SplashAdActivity launch_splash() {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        // 100 ms of looper time lets the splash's posted start work run.
        idle(100);
        return splash;
    }

    private static void reset_has_showed_after_10s() {
        // Lets 10 seconds of looper time pass, past the splash's 10-second gate.
        idle(10000);
    }

    private static void assertOpensGame(Activity splash) {
        // getNextStartedActivity consumes the intent, so each started activity can be checked only
        // once.
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Runs JuHeApplication.onCreate over a config file of its own, packed as the app's assets. */
    private static void start_with_config(String config) throws Exception {
        // Packs the config as assets/juheid.properties inside a temporary zip.
        File apk = File.createTempFile("config", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/juheid.properties"));
            zip.write(config.getBytes(StandardCharsets.ISO_8859_1));
        }
        // Builds an AssetManager over that zip through its no-argument constructor and
        // addAssetPath, both reached by reflection.
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Overriding getAssets makes onCreate read this config instead of the app's own.
        new JuHeApplication() {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        }.onCreate();
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static List<String> logs(String tag) {
        // Messages for one tag, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }
}

/*
 * Drives the cross promotion from a Robolectric-built game activity against a local HTTPS promo
 * site that each test rebuilds with five list entries. setUp first waits out any leftover config
 * thread, then resets the static state of CrossPromotion, the grid, the video view and
 * DownloadService through reflection, installs a package, writes the site and binds a freshly
 * created DownloadService. Each test calls launch, which creates UnityPlayerActivity and blocks in
 * await_fetch until CrossPromotion's config threads end. Time moves only through the paused main
 * looper, and the float window's frame is reached through a private static field.
 */
package com.google.toponsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.google.utils.DiyFloatWindowFramework;
import com.google.utils.JuHeParams;
import com.google.utils.ShowMoreAppGridView;
import com.google.utils.VideoViewForVideoADUtils;
import com.google.utils.download.DownloadService;
import com.sun.net.httpserver.HttpsServer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;

// Cross promotion, its grid and the APK downloads from the game activity against a local promo site.
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    private Application app;
    private File site;
    private HttpsServer server;
    /**
     * Activity from the latest launch; grid lookups and the installer intent are read from its
     * window and shadow.
     */
    private UnityPlayerActivity game;
    /**
     * Bytes of the app's own asset image, served for every image-like material so tests can
     * compare downloaded files against them.
     */
    private byte[] png;

    @Before
    public void setUp() throws Exception {
        // Static state lives on across tests, so a config thread still running could refill
        // config_dic after the clear below.
        await_fetch(); // of an earlier test class's game activity
        app = RuntimeEnvironment.getApplication();
        CrossPromotion.config_dic.clear();
        // Zeroed so config_rules counts only the failed requests of its own fetch.
        field(CrossPromotion.class, "request_config_error_count").set(null, 0);
        field(ShowMoreAppGridView.class, "dict_keys").set(null, null);
        field(VideoViewForVideoADUtils.class, "videoView").set(null, null);
        ((Map<?, ?>) field(DownloadService.class, "download_id_dic").get(null)).clear();
        // With this package installed, the Twin entry (pkgName com.twin.gamecsj) is expected to be
        // absent from config_dic.
        PackageInfo twin = new PackageInfo();
        twin.packageName = "com.twin.gamedy2";
        twin.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).installPackage(twin);
        site = Files.createTempDirectory("promo").toFile();
        try (InputStream in = app.getAssets().open("splash_ad_bg_img.png")) {
            png = in.readAllBytes();
        }
        // Order matters: the kept entries become ad0, ad1 and ad2 for Demo, Vid and Gif, as
        // floating_ad_types relies on (image, video, gif).
        PromoServer.put(site, "api/v1/apk/list", ("{\"data\":[" + entry("Demo", 1, "com.demo.game", "img", "demo.png") + ","
                + entry("Vid", 1, "com.vid.game", "video", "vid.mp4") + "," + entry("Gif", 1, "com.gif.game", "gif", "anim.gif") + ","
                + entry("Off", 0, "com.off.game", "img", "off.png") + "," + entry("Twin", 1, "com.twin.gamecsj", "img", "twin.png")
                + "]}").getBytes("UTF-8"));
        // Off's and Twin's materials are served too, so their absence from config_dic comes from
        // the config rules and not from a failed download.
        for (String mat : new String[]{"demo.png", "anim.gif", "off.png", "twin.png"}) {
            PromoServer.put(site, "mat/" + mat, png);
        }
        // Video material; tests check only the path handed to VideoView, never playback.
        PromoServer.put(site, "mat/vid.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        server = PromoServer.serve(site);
        // Robolectric does not create bound services on bindService, so the binder of a created
        // DownloadService is registered for its component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        // Waits before stopping the server so a retrying fetch does not outlive this test.
        await_fetch();
        server.stop(0);
    }

    @Test
    public void config_job() throws Exception {
        launch();
        Map<?, ?> demo = CrossPromotion.config_dic.get("ad0");
        File mat = new File(app.getExternalFilesDir("ad_res"), "demo.png");
        // The entry's content path must point at the copy in the external ad_res folder, and the
        // file holds exactly the served bytes.
        assertEquals(mat.getPath(), demo.get(CrossPromotion.ad_content_path_key));
        assertArrayEquals(png, Files.readAllBytes(mat.toPath()));
        assertTrue(new File(app.getExternalFilesDir("config"), "cross_promotion_config.json").isFile());
    }

    @Test
    public void floating_ad_job() throws Exception {
        launch();
        // Three seconds of looper time are enough here for the first floating ad to attach.
        idle(3000);
        assertTrue(frame().isAttachedToWindow());
        String name = text(view("game_name"));
        // Any of the three kept entries may be chosen, so only membership is checked; the
        // description comes from entry()'s "<name> desc".
        assertTrue(name, Set.of("Demo", "Vid", "Gif").contains(name));
        assertEquals(name + " desc", text(view("game_describe")));
        assertTrue(((ViewGroup) view("ad_content")).getChildCount() > 0);
    }

    @Test
    public void config_rules() throws Exception {
        launch();
        assertEquals(Set.of("ad0", "ad1", "ad2"), CrossPromotion.config_dic.keySet()); // status 0 and the installed twin out
        // With the list gone the server answers 404; the one-byte demo.png checks that the stored
        // material is not fetched again.
        new File(site, "api/v1/apk/list").delete();
        PromoServer.put(site, "mat/demo.png", new byte[]{1});
        CrossPromotion.config_dic.clear();
        CrossPromotion.download_config_and_file();
        await_fetch();
        // After three failed requests config_dic again holds the same three keys and demo.png on
        // disk still equals png.
        assertEquals(3, field(CrossPromotion.class, "request_config_error_count").get(null));
        assertEquals(Set.of("ad0", "ad1", "ad2"), CrossPromotion.config_dic.keySet());
        assertArrayEquals(png, Files.readAllBytes(new File(app.getExternalFilesDir("ad_res"), "demo.png").toPath()));
    }

    @Test
    public void floating_ad_types() throws Exception {
        launch();
        // Copied first because show() clears config_dic down to one entry.
        Map<String, HashMap> all = new HashMap<>(CrossPromotion.config_dic);
        ViewGroup content = show(all, "ad0");
        assertTrue(content.getChildAt(0) instanceof ImageView);
        show(all, "ad1");
        assertTrue(shadowOf((VideoView) content.getChildAt(0)).getVideoPath().endsWith("ad_res/vid.mp4"));
        show(all, "ad2");
        assertTrue(shadowOf((WebView) content.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("ad_res/anim.gif\""));
        // Moving the material away leaves ad_content empty; the site folder is only a parking
        // place for the file.
        new File((String) all.get("ad0").get(CrossPromotion.ad_content_path_key)).renameTo(new File(site, "x"));
        assertEquals(0, show(all, "ad0").getChildCount());
        new File(site, "x").renameTo(new File((String) all.get("ad0").get(CrossPromotion.ad_content_path_key)));
        // After the file is back, five seconds of looper time bring an ImageView back into the
        // same content view.
        idle(5000);
        assertTrue(content.getChildAt(0) instanceof ImageView);
        // An unknown material type makes show_ad leave the frame detached.
        all.get("ad0").put(CrossPromotion.ad_content_type_key, "swf");
        show(all, "ad0");
        assertFalse(frame().isAttachedToWindow());
    }

    @Test
    public void floating_ad_rotates_closes_and_drags() throws Exception {
        // Set before launch so the close test can count time: 1000 + 18900 ms keep the frame
        // hidden, and the 100 ms more that make 20000 since the click bring it back.
        JuHeParams.CROSS_PROMOTION_SHOW_DELAY_TIME = "20000";
        launch();
        ViewGroup content = show(new HashMap<>(CrossPromotion.config_dic), "ad0");
        View first = content.getChildAt(0);
        // Five seconds later the content holds a new child view, so the ad has rotated.
        idle(5000);
        assertNotSame(first, content.getChildAt(0));
        view("ad_close_btn").performClick();
        idle(1000);
        assertFalse(frame().isAttachedToWindow());
        idle(18900);
        assertFalse(frame().isAttachedToWindow());
        idle(100);
        assertTrue(frame().isAttachedToWindow());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) frame().getLayoutParams();
        int x = lp.x;
        // With moving off a drag of 100 leaves lp.x alone; with it on, lp.x grows by exactly 100.
        JuHeParams.CROSS_PROMOTION_FLOAT_CAN_MOVE = "0";
        touch(view("ad_root_view"), 100);
        assertEquals(x, lp.x);
        JuHeParams.CROSS_PROMOTION_FLOAT_CAN_MOVE = "1";
        touch(view("ad_root_view"), 100);
        assertEquals(x + 100, lp.x);
        // Neither drag counts as a click, so no download dialog opened.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void download_job() throws Exception {
        launch();
        idle(3000);
        String name = text(view("game_name"));
        // A touch without a move counts as a click and asks whether to download.
        touch(view("ad_root_view"), 0);
        download("您是否要下载 " + name + " ?");
        DownloadManager.Request r = request(name);
        assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name + ".apk").getPath(), shadowOf(r).getDestination().getPath());
        // entry() builds apkUrl from the name, so URL and file name both follow the shown game.
        assertEquals("https://promo.example/apk/" + name + ".apk", shadowOf(r).getUri().toString());
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("onEvent CROSS_PROMOTION_AD_CLICK " + name)));
    }

    @Test
    public void download_in_progress_then_install() throws Exception {
        launch();
        show(new HashMap<>(CrossPromotion.config_dic), "ad0");
        // Starts the download through the service binder, skipping the dialog.
        DownloadService.binder.startDownload("https://promo.example/apk/Demo.apk");
        progress("Demo", 99);
        touch(view("ad_root_view"), 0);
        // At 99 of 100 bytes a click only shows a toast that the game is still downloading.
        assertEquals("Demo  在下载中", ShadowToast.getTextOfLatestToast());
        progress("Demo", 100);
        // At 100 of 100 the same click starts the installer instead.
        touch(view("ad_root_view"), 0);
        assert_installer("Demo");
    }

    @Test
    public void grid_job() throws Exception {
        launch();
        // The grid needs five seconds after launch; before that it shows a loading dialog, as the
        // next test checks.
        idle(5000);
        ShowMoreAppGridView.post_show_ad(0);
        idle(0);
        GridView grid = grid();
        Set<String> names = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) { // Vid's material is no image: the app's icon
            LinearLayout cell = (LinearLayout) grid.getAdapter().getView(i, null, grid);
            // Each cell's image is scaled to 100 pixels wide, including Vid's, whose material is
            // not an image.
            assertEquals(100, ((BitmapDrawable) ((ImageView) cell.getChildAt(0)).getDrawable()).getBitmap().getWidth());
            names.add(text(cell.getChildAt(1)));
        }
        assertEquals(Set.of("Demo", "Vid", "Gif"), names);
        // The back button removes the grid from the window.
        game.getWindow().getDecorView().findViewById(id("my_grid_view_back")).performClick();
        assertNull(grid());
    }

    @Test
    public void grid_waits_for_entries_then_downloads_and_installs() throws Exception {
        launch();
        ShowMoreAppGridView.post_show_ad(0);
        idle(0);
        // Asked too early, the grid shows only a loading-please-retry dialog.
        assertEquals("正在加载中, 请稍后再试...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(grid());
        idle(5000);
        ShowMoreAppGridView.post_show_ad(0);
        idle(0);
        GridView grid = grid();
        String name = text(((ViewGroup) grid.getAdapter().getView(0, null, grid)).getChildAt(1));
        // The first cell's click opens the same download dialog as the floating ad.
        grid.performItemClick(null, 0, 0);
        download("您是否要下载 " + name + " ?");
        assertNotNull(request(name));
        progress(name, 100);
        grid.performItemClick(null, 0, 0);
        assert_installer(name);
    }

    private GridView grid() {
        // Null when no grid is attached to the game window.
        return game.getWindow().getDecorView().findViewById(id("gv_app"));
    }

    private void download(String question) {
        // Checks the question text, presses the positive button and drains the looper so the
        // download starts.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private DownloadManager.Request request(String name) {
        // Maps the APK file name to the DownloadManager id that DownloadService recorded, then
        // reads that request from the shadow manager.
        return shadowOf((DownloadManager) app.getSystemService(DownloadManager.class)).getRequest(DownloadService.get_download_id_by_name(name + ".apk"));
    }

    private void progress(String name, int percent) {
        // A total of 100 makes percent equal to bytes so far, e.g. 99 gives 99 of 100.
        shadowOf(request(name)).setTotalSize(100);
        shadowOf(request(name)).setBytesSoFar(percent);
    }

    private void assert_installer(String name) {
        Intent i = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertEquals("content://" + app.getPackageName() + ".install" + new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name + ".apk"), i.getData().toString());
    }

    // down at 0, a move by d unless 0, up
    private static void touch(View v, float d) {
        // Down at x 0 and move and up at x d, so the drag distance equals d; idle(0) runs the work
        // the touches posted.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        if (d != 0) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, d, 0, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, d, 0, 0));
        idle(0);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private int id(String name) {
        // Resolves a view id by its resource name at runtime.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private ViewGroup show(Map<String, HashMap> all, String key) throws Exception {
        // Leaving one entry in config_dic forces show_ad to display that entry.
        CrossPromotion.config_dic.clear();
        CrossPromotion.config_dic.put(key, all.get(key));
        CrossPromotion.show_ad();
        // Runs the UI work show_ad posted before the content view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewGroup) view("ad_content");
    }

    private void launch() throws Exception {
        // setup runs create, start and resume, which begins the config fetch awaited next.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        await_fetch();
    }

    private View view(String id) throws Exception {
        return frame().findViewById(id(id));
    }

    private static FrameLayout frame() throws Exception {
        // Reads CrossPromotion's private static float window and returns its frame.
        return ((DiyFloatWindowFramework) field(CrossPromotion.class, "float_window").get(null)).get_float_frameLayout();
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    // the config thread of CrossPromotion (and its retries) has ended
    private static void await_fetch() throws InterruptedException {
        // Polls for up to 60 seconds, returning quietly on timeout.
        long end = System.currentTimeMillis() + 60000;
        // Only live threads whose own class is declared inside CrossPromotion count.
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getClass().getEnclosingClass() == CrossPromotion.class)) {
            // Draining the main looper each round lets callbacks the fetch posts run, so the
            // thread can finish; then it sleeps 20 ms.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        // Lets tests read and write private static fields; get and set take null as the target.
        f.setAccessible(true);
        return f;
    }

    private static String entry(String name, int status, String pkg, String type, String mat) {
        // Both apkUrl and the description are built from the name, which download and floating-ad
        // tests rely on.
        return String.format("{\"name\":\"%s\",\"status\":%d,\"pkgName\":\"%s\",\"apkUrl\":\"https://promo.example/apk/%s.apk\","
                + "\"matUrl\":\"https://promo.example/mat/%s\",\"matType\":\"%s\",\"shotDesc\":\"%s desc\"}", name, status, pkg, name, mat, type, name);
    }
}

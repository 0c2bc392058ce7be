package com.google.toponsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.google.utils.download.DownloadService;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's start with Robolectric as its Android host (`mvn -q test -Pstart`): Robolectric makes the
 * Application from the manifest; this launches the launcher activity, lets the clock run and launches
 * each activity that the app starts, as Android does. A local promo site stands in for the cross
 * promotion's server. The app's log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final int SECONDS = 75;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpsServer promo = PromoServer.serve(promo_site(app));
        // Android creates a bound service on bindService; Robolectric needs it handed in.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(null));

        List<ActivityController<? extends Activity>> running = new ArrayList<>();
        launch(running, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int second = 0; second < SECONDS; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                launch(running, next);
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                    running.remove(controller);
                }
            }
        }
        promo.stop(0);
    }

    private static void launch(List<ActivityController<? extends Activity>> running, Intent intent) throws Exception {
        System.out.println("host: launching " + intent.getComponent().getClassName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        running.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** One promoted game, its image and its APK. */
    private static File promo_site(Application app) throws Exception {
        File root = Files.createTempDirectory("promo").toFile();
        String list = "{\"data\":[{\"name\":\"Demo Game\",\"status\":1,\"pkgName\":\"com.demo.game\","
                + "\"apkUrl\":\"https://promo.example/apk/demo.apk\",\"matUrl\":\"https://promo.example/mat/demo.png\","
                + "\"matType\":\"img\",\"shotDesc\":\"A demo game\"}]}";
        PromoServer.put(root, "api/v1/apk/list", list.getBytes(StandardCharsets.UTF_8));
        try (InputStream image = app.getAssets().open("splash_ad_bg_img.png")) {
            PromoServer.put(root, "mat/demo.png", image.readAllBytes());
        }
        PromoServer.put(root, "apk/demo.apk", new byte[]{'P', 'K', 3, 4});
        return root;
    }
}

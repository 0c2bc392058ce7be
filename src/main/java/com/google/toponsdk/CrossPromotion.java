/*
 * Shows a draggable floating cross-promotion ad that rotates through promoted apps, and downloads
 * or installs the promoted APK when it is tapped. onCreate builds the view, records installed
 * package names and starts a background thread that fetches the JSON config (retrying, then
 * falling back to the cached file), fills config_dic, drops apps already installed and downloads
 * each ad's media file. A single Handler serializes SHOW_AD and HIDE_AD messages, and each show_ad
 * call renders one random entry and schedules the next show, so the ad cycles until hidden.
 * onCreate must run first, because the other methods use mContext and float_window.
 */
package com.google.toponsdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.utils.ApkUtils;
import com.google.utils.DiyFloatWindowFramework;
import com.google.utils.FileUtils;
import com.google.utils.JuHeParams;
import com.google.utils.MainUtils;
import com.google.utils.UmengApi;
import com.google.utils.VideoViewForVideoADUtils;
import com.google.utils.ViewUtils;
import com.google.utils.VolleyUtils;
import com.google.utils.download.DownloadService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrossPromotion {
    private static final String TAG = "CrossPromotion_xyz";

    // 处理函数宏
    private static final int SHOW_AD = 0;
    /**
     * Message codes for mHandler; post_hide_ad removes pending messages of both kinds, while
     * post_show_ad removes only SHOW_AD.
     */
    private static final int HIDE_AD = 1;

    // 活动实例
    private static Context mContext;

    // 配置文件 url
    private static String cross_promotion_config_url = "https://promo.example/api/v1/apk/list";

    // 本地配置文件路径
    private static String local_config_file_path = "";

    // 广告资源目录
    private static String ad_res = "";

    // 配置文件请求错误次数
    private static int request_config_error_count = 0;

    // 是否获取过配置文件
    private static boolean has_get_config = false;

    // 配置字典
    public static HashMap<String, HashMap> config_dic = new HashMap<String, HashMap>();

    // 配置文件关键字
    // json 文件关键字
    public static String game_name_key = "name";
    /**
     * Keys read from each object of the config's "data" array in save_config and reused as keys of
     * the per-app map stored in config_dic; an entry is kept only when its status value is 1.
     */
    public static String game_status_key = "status";
    public static String package_name_key = "pkgName";
    public static String apk_download_url_key = "apkUrl";
    public static String ad_content_url_key = "matUrl";
    public static String ad_content_type_key = "matType";
    public static String game_discription_key = "shotDesc";

    // 自定义关键字
    public static String ad_content_path_key = "ad_content_path";

    // 悬浮框拖拽
    private static DiyFloatWindowFramework float_window;

    // 广告视图对象
    private static LinearLayout ad_root_view;
    private static FrameLayout ad_content_view;
    private static TextView game_discription_tv;
    private static TextView game_name_tv;

    // 推荐 app 下载 url
    private static String app_download_url = "";

    // 游戏名称
    private static String game_name = "test app";

    // 已安装应用包名列表
    private static ArrayList<String> useful_package_name_list = new ArrayList<String>();

    // 显示/隐藏广告的消息处理
    private static Handler mHandler = new Handler() {
        // 消息处理函数
        @Override
        public void handleMessage(Message msg) {
            // Both messages run on the Handler's thread, so the view changes in show_ad and
            // hide_ad happen there even when post_show_ad is called from the config download
            // thread.
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_AD:
                    show_ad();
                    break;
                case HIDE_AD:
                    hide_ad();
                    break;
            }
        }
    };

    public static void onCreate(Context context) {
        // The context must be an Activity: it is cast here and again for the download service,
        // dialogs, APK install and browser intents.
        mContext = context;
        ViewUtils.mActivity = (Activity) mContext;

        // When the flag is not "1", nothing is set up; show_ad checks the same flag and returns
        // before touching float_window, which is only created in this branch.
        if (JuHeParams.NEED_CROSS_PROMOTION.equals("1")) {
            try {
                DownloadService.init_service((Activity) mContext);

                // This is the same file the downloader writes in download_config_and_file, and it
                // is read back as the cached copy when the network request keeps failing.
                local_config_file_path = mContext.getExternalFilesDir("config") + File.separator + "cross_promotion_config.json";

                ad_res = mContext.getExternalFilesDir("ad_res").getAbsolutePath();

                Log.e(TAG, "need cross promotion");
                Log.d(TAG, "CROSS_PROMOTION_POS_X : " + ViewUtils.px2dip(mContext, JuHeParams.CROSS_PROMOTION_POS_X));
                Log.d(TAG, "CROSS_PROMOTION_POS_Y : " + ViewUtils.px2dip(mContext, JuHeParams.CROSS_PROMOTION_POS_Y));

                // Order matters: the view and float window must exist before any SHOW_AD fires,
                // and the installed-package list must be filled before download_file filters
                // config entries against it.
                init_ad_view();

                init_has_install_package_name_list();

                download_config_and_file();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "初始化 crosspromotion 出错");
            }
        }
    }


    private static void init_ad_view() {
        View cross_promotion = LayoutInflater.from(mContext).inflate(ViewUtils.getLayoutResourceId("cross_promotion"), null);

        ad_content_view = (FrameLayout) cross_promotion.findViewById(ViewUtils.getIdResourceId("ad_content"));
        ad_root_view = (LinearLayout) cross_promotion.findViewById(ViewUtils.getIdResourceId("ad_root_view"));

        game_discription_tv = (TextView) cross_promotion.findViewById(ViewUtils.getIdResourceId("game_describe"));
        ImageView close_btn_iv = (ImageView) cross_promotion.findViewById(ViewUtils.getIdResourceId("ad_close_btn"));
        game_name_tv = (TextView) cross_promotion.findViewById(ViewUtils.getIdResourceId("game_name"));

        close_btn_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the ad for now; it returns after the configured delay, which
                // must parse as a long or this throws NumberFormatException. Hide comes first
                // because post_hide_ad would cancel a SHOW_AD posted before it.
                post_hide_ad(500);
                post_show_ad(Long.parseLong(JuHeParams.CROSS_PROMOTION_SHOW_DELAY_TIME));
            }
        });

        // 创建拖拽视图
        float_window = new DiyFloatWindowFramework(mContext, JuHeParams.CROSS_PROMOTION_POS_X, JuHeParams.CROSS_PROMOTION_POS_Y, JuHeParams.CROSS_PROMOTION_WIDTH, JuHeParams.CROSS_PROMOTION_HEIGHT);
        // The float window hosts ad_root_view, and show_ad re-adds that view on every show.
        float_window.onCreate();

        // 设置拖拽和点击事件
        float_window.set_on_touch_listener(ad_root_view);
        // 设置广告内容点击事件
        ad_root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_click_event();
            }
        });

    }

    /**
     * Works on app_download_url and game_name as last set by show_ad, so a tap acts on the app
     * currently displayed. If the APK is already known to the download service, it is installed
     * once progress exceeds 99 percent; otherwise a toast reports that it is still downloading. If
     * the APK is not known, a dialog asks before starting a download. In every case the ad hides
     * after 500 ms and returns after the configured delay.
     */
    private static void ad_click_event() {
        post_hide_ad(500);
        post_show_ad(Long.parseLong(JuHeParams.CROSS_PROMOTION_SHOW_DELAY_TIME));
        // 处理是否已经下载等待问题
        String file_name = DownloadService.get_file_name_in_download_url(app_download_url);
        if (DownloadService.check_file_has_downloaded(file_name)) {
            Log.d(TAG, game_name + " 已经被下载, 不用重复下载");
            Log.d(TAG, "apk path is : " + mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + file_name);
            long download_id = DownloadService.get_download_id_by_name(file_name);
            if (DownloadService.getDownloadPercent(download_id) > 99) {
                ApkUtils.install_apk((Activity) mContext, mContext.getPackageName() + ".install", mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + file_name);
            } else {
                Toast.makeText(mContext, game_name + "  在下载中", Toast.LENGTH_SHORT).show();
            }
        } else {
            // The cancel button gets a null listener, so pressing it only dismisses the dialog.
            ViewUtils.show_dialog("提示", "您是否要下载 " + game_name + " ?", new String[]{"取消", "下载"}, new DialogInterface.OnClickListener[]{
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            start_download_app();
                        }
                    }
            });
        }
    }

    private static void start_download_app() {
        Toast.makeText(mContext, "开始下载 : " + game_name , Toast.LENGTH_SHORT).show();
        // The label is set to the app name, so this click event and later show events carry it.
        UmengApi.event_label = game_name;
        UmengApi.onUmengEvent("CROSS_PROMOTION_AD_CLICK", UmengApi.event_label);

        DownloadService.binder.startDownload(app_download_url);
    }


    private static void goto_web_browser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ((Activity) mContext).startActivity(intent);
    }

    /**
     * Only one SHOW_AD is pending at a time, because each call replaces the earlier one. Delays
     * under 1000 ms count as an immediate show and log an analytics event; the rotation delays of
     * 2000 ms and more used inside show_ad do not.
     */
    public static void post_show_ad(long delay_time) {
        if (delay_time < 1000) {
            UmengApi.onUmengEvent("CROSS_PROMOTION_AD_SHOW", UmengApi.event_label);
        }
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
    }

    /**
     * Also cancelling SHOW_AD keeps an already pending show from reopening the window after the
     * hide.
     */
    public static void post_hide_ad(long delay_time) {
        mHandler.removeMessages(SHOW_AD);
        mHandler.removeMessages(HIDE_AD);
        mHandler.sendEmptyMessageDelayed(HIDE_AD, delay_time);
    }

    private static void hide_ad() {
                float_window.closeFloatWindows();
    }

    /**
     * Walks the key set a random number of steps and keeps the last key reached. Example: with
     * keys iterated as ad0, ad2, ad5, a random_int of 2 gives ad2. If random_int exceeds the size,
     * the last key is kept; below 1, the result is an empty string.
     */
    private static String get_randowm_ad_key() {
        Set<String> ads_set = config_dic.keySet();
        int size = ads_set.size();
        if (size < 1) {
            // save_config only creates keys of the form "ad" plus an index, so this fixed string
            // fails the containsKey check in show_ad, which then retries in 5 s.
            return "ksdhfkjlsjdfkld";
        }

        Iterator<String> iterator = ads_set.iterator();

        String ad_key = "";
        int random_int = MainUtils.get_random_int(1, size + 1);
        Log.d(TAG, "random ad num is : " + random_int);
        for (int i = 0; i < random_int; i++) {
            if (iterator.hasNext()) {
                ad_key = iterator.next();
            }
        }

        return ad_key;
    }

    /**
     * Each call rebuilds the floating content from a random config entry and schedules the next
     * call, so the ad keeps rotating. The next show comes 10 s after a video or gif, 5 s after an
     * image, and 5 s when the media file is missing, the type is unknown or the key is absent.
     * After a failed image open it comes in 2 s.
     */
    public static void show_ad() {
        if (!JuHeParams.NEED_CROSS_PROMOTION.equals("1")) {
            return;
        }
        FrameLayout float_frameLayout = float_window.get_float_frameLayout();
        float_window.showFloatWindows();
        // 删除全部视图
        float_frameLayout.removeAllViews();

        // 加入广告根视图
        FrameLayout.LayoutParams ad_root_view_ll_layoutParams = new FrameLayout.LayoutParams(ViewUtils.dip2px(mContext, JuHeParams.CROSS_PROMOTION_WIDTH), ViewUtils.dip2px(mContext, JuHeParams.CROSS_PROMOTION_HEIGHT));
        ad_root_view_ll_layoutParams.gravity = Gravity.CENTER;
        float_frameLayout.addView(ad_root_view, ad_root_view_ll_layoutParams);

        // 移除广告内容
        ad_content_view.removeAllViews();

        // Until the config thread fills config_dic, this yields a key that is not present, which
        // leads to the retry branch at the end.
        String ad_key = get_randowm_ad_key();

        if (config_dic.containsKey(ad_key)) {
            HashMap single_game_dict = config_dic.get(ad_key);

            String ad_content_path = (String) single_game_dict.get(ad_content_path_key);
            String game_discription = (String) single_game_dict.get(game_discription_key);
            String ad_content_type = (String) single_game_dict.get(ad_content_type_key);

            // ad_click_event later downloads from this URL and shows this name, so a tap always
            // refers to the ad last shown.
            app_download_url = (String) single_game_dict.get(apk_download_url_key);

            game_name = (String) single_game_dict.get(game_name_key);
            game_name_tv.setText(game_name);

            File f_ad_content = new File(ad_content_path);
            // The media may still be downloading in download_file, so the show is retried in 5 s
            // instead of showing an empty frame.
            if (!f_ad_content.exists()) {
                post_show_ad(5000);
            } else {

                game_discription_tv.setText(game_discription);
                if (ad_content_type.equals("video")) {
                    Log.w(TAG, "show video cross ad");

                    // 临时实例化一个视图
                    VideoViewForVideoADUtils.onCreate(mContext);
                    // The video view also gets the drag listener, so dragging works over the
                    // playing video.
                    VideoView video_view = VideoViewForVideoADUtils.get_video_view();
                    ad_content_view.addView(video_view);
                    VideoViewForVideoADUtils.play_video(ad_content_path);
                    float_window.set_on_touch_listener(video_view);
                    post_show_ad(10 * 1000);
                } else if (ad_content_type.equals("img")) {
                    Log.w(TAG, "show img cross ad");
                    // The next show is scheduled before the file is opened; if opening fails,
                    // post_hide_ad cancels it and a 2 s retry replaces it.
                    post_show_ad(5000);
                    try {
                        ImageView ad_content_view_img = ViewUtils.getImageView(mContext, new FileInputStream(ad_content_path), -1, -1,
                                Gravity.CENTER, new int[]{0, 0, 0, 0}, null);
                        ad_content_view_img.setScaleType(ImageView.ScaleType.FIT_XY);
                        float_window.set_on_touch_listener(ad_content_view_img);
                        ad_content_view.addView(ad_content_view_img);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Log.e(TAG, "show img cross ad error : " + e.toString());
                        post_hide_ad(500);
                        post_show_ad(2000);
                    }
                } else if (ad_content_type.equals("gif")) {
                    Log.w(TAG, "show gif cross ad");

                    // 临时实例化一个视图
                    WebView webview = new WebView(mContext);
                    // The gif is drawn by a WebView from an HTML img tag that points at the local
                    // file. The frame is 20 dp shorter than the configured ad, and the image's
                    // width and height are reduced by 10 and 40.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewUtils.dip2px(mContext, JuHeParams.CROSS_PROMOTION_WIDTH), ViewUtils.dip2px(mContext, JuHeParams.CROSS_PROMOTION_HEIGHT - 20));
                    // 覆盖在 webview 上, 用于接收点击
                    ImageView imageView = new ImageView(mContext);
                    ad_content_view.addView(webview, layoutParams);
                    float_window.set_on_touch_listener(webview);
                    float_window.set_on_touch_listener(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad_click_event();
                        }
                    });

                    String url = "file://" + ad_content_path;
                    Log.d(TAG, "url is : " + url);

                    webview.loadDataWithBaseURL(null, "<div>" + "<img src=\"" + url + "\" " + "width=" + (JuHeParams.CROSS_PROMOTION_WIDTH - 10) + " " +
                            "height=" + (JuHeParams.CROSS_PROMOTION_HEIGHT - 40) + " " + "/>" + "</div>", "text/html", "utf-8", null);
                    // Added after the WebView with the same size, so it sits on top and receives
                    // the taps, sending them to ad_click_event.
                    ad_content_view.addView(imageView, layoutParams);

                    post_show_ad(10 * 1000);
                } else {
                    // For an unknown media type, the window is hidden and another entry is tried
                    // later.
                    float_window.closeFloatWindows();
                    Log.w(TAG, "error : ad type not find , error type is : " + ad_content_type);
                    post_show_ad(5000);
                }
            }
        } else {
            Log.e(TAG, "error : config dict has not this key : " + ad_key);
            float_window.closeFloatWindows();
            post_show_ad(5000);
        }
    }

    /**
     * Fills useful_package_name_list with installed package names normalized by
     * delete_package_name_channel_name, so they compare equal to normalized config package names.
     * Entries accumulate across calls.
     */
    public static void init_has_install_package_name_list() {
        // 获取当前设备所有软件的包名
        List<String> phone_all_apk_packagename = ApkUtils.get_phone_all_apk_packagename(mContext, true);

        for (int i = 0; i < phone_all_apk_packagename.size(); i++) {
            String package_name = phone_all_apk_packagename.get(i);
            // 移除包名中参与统计的渠道名称
            package_name = delete_package_name_channel_name(package_name);
            useful_package_name_list.add(package_name);
        }
    }

    /**
     * Removal order matters because "dy" is a substring of the first two patterns: "com.a.dy2"
     * becomes "com.a." here, while removing "dy" first would leave "com.a.2". Every occurrence is
     * removed, even inside other words.
     */
    public static String delete_package_name_channel_name(String package_name) {
        package_name = package_name.replace("dy2", "");
        package_name = package_name.replace("2dy", "");
        package_name = package_name.replace("csj", "");
        package_name = package_name.replace("dy", "");
        return package_name;
    }

    /**
     * True when the config package name, after the same normalization, matches an installed app;
     * download_file uses this to drop promotions for apps already on the device.
     */
    public static boolean check_is_repeat_apk(String package_name) {
        // 移除包名中参与统计的渠道名称
        package_name = delete_package_name_channel_name(package_name);
        if (useful_package_name_list.contains(package_name)) {
            return true;
        }
        return false;
    }

    /**
     * Does the network and file work on a new thread. An empty result makes it call itself again,
     * at most three times over the class's lifetime since the counter is never reset, and then
     * fall back to the cached config. If that is also empty, has_get_config is set and nothing is
     * shown.
     */
    public static void download_config_and_file() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                // 先读配置文件
                VolleyUtils config = VolleyUtils.get_new_instance(0,
                        cross_promotion_config_url,
                        mContext.getExternalFilesDir("config").getAbsolutePath(),
                        "cross_promotion_config.json");

                config.add_quest_2_queue(mContext, config);

                config.check_file_has_download();

                String config_str = config.fileToString();

                if (config_str.equals("")) {
                    if (request_config_error_count < 3) {
                        request_config_error_count += 1;
                        Log.e(TAG, "read config error, retry : " + request_config_error_count);
                        download_config_and_file();
                        return;
                    }
                    config_str = get_local_config();
                    if (config_str.equals("")) {
                        has_get_config = true;
                        return;
                    }
                }

                Log.e(TAG, "config str : " + config_str);

                // Parsing fills config_dic first; download_file then removes installed apps and
                // fetches media for the remaining entries.
                save_config(config_str);

                download_file();

                has_get_config = true;

                // Without this flag, the first show waits until something else calls post_show_ad.
                if (JuHeParams.CROSS_PROMOTION_NEED_SHOW_IMMEDIATELY.equals("1")) {
                    post_show_ad(3000);
                }
            }
        }.start();

    }

    /**
     * Schedules a show and then a hide; post_hide_ad cancels the pending show, so the net effect
     * is a hide after 500 ms.
     */
    private static void test() {
        post_show_ad(500);
        post_hide_ad(500);
    }


    /**
     * Keys to drop are collected and removed after the loop, because removing from config_dic
     * while iterating its key set would throw ConcurrentModificationException.
     */
    private static void download_file() {
        Set<String> ads_set = config_dic.keySet();

        Iterator<String> iterator = ads_set.iterator();

        ArrayList<String> need_del_ad_keys = new ArrayList<String>();

        while (iterator.hasNext()) {
            String ad_key = iterator.next();
            if (config_dic.containsKey(ad_key)) {
                HashMap single_game_dict = config_dic.get(ad_key);

                String package_name = (String) single_game_dict.get(package_name_key);

                // 判断重复包名跳过
                if (check_is_repeat_apk(package_name)) {
                    need_del_ad_keys.add(ad_key);
                    Log.w(TAG, "find repeat app : " + package_name);
                    continue;
                }

                String ad_content_url = (String) single_game_dict.get(ad_content_url_key);

                String ad_content_path = (String) single_game_dict.get(ad_content_path_key);

                // 判断文件已经下载过了, 不再重复下载
                if (new File(ad_content_path).exists()) {
                    Log.w(TAG, "该文件已经下载过了, 不再重复下载 : " + ad_content_path);
                    continue;
                }

                // Recovers the file name from the stored path: with ad_res "/x/ad_res" and path
                // "/x/ad_res/a.mp4", the split yields "a.mp4". The split argument is treated as a
                // regular expression.
                VolleyUtils volleyUtils = VolleyUtils.get_new_instance(0, ad_content_url,
                        ad_res, ad_content_path.split(ad_res + File.separator)[1]);

                volleyUtils.add_quest_2_queue(mContext, volleyUtils);

                volleyUtils.check_file_has_download();
            }

        }

        for (int i = 0; i < need_del_ad_keys.size(); i++) {
            String need_del_ad_key = need_del_ad_keys.get(i);
            if (config_dic.containsKey(need_del_ad_key)) {
                config_dic.remove(need_del_ad_key);
            }
        }
    }

    /**
     * Only entries with status 1 are stored, keyed "ad" plus their index in the whole array, so
     * with entries 0 and 2 active the keys are ad0 and ad2. config_dic is not cleared, so a later
     * parse overwrites matching keys and keeps the rest. A missing or malformed field stops the
     * loop, keeping the entries stored before it.
     */
    private static void save_config(String config_json_str) {
        try {
            JSONObject j_obj = new JSONObject(config_json_str);

            JSONArray ja = j_obj.getJSONArray("data");

            for (int i = 0; i < ja.length(); i++) {

                JSONObject jo = ja.getJSONObject(i);

                if (jo.getInt(game_status_key) == 1) {
                    HashMap<String, String> single_game_dict = new HashMap<String, String>();

                    single_game_dict.put(game_name_key, jo.getString(game_name_key));
                    single_game_dict.put(package_name_key, jo.getString(package_name_key));
                    single_game_dict.put(apk_download_url_key, jo.getString(apk_download_url_key));

                    String ad_content_url = jo.getString(ad_content_url_key);

                    single_game_dict.put(ad_content_url_key, ad_content_url);
                    single_game_dict.put(ad_content_type_key, jo.getString(ad_content_type_key));
                    single_game_dict.put(game_discription_key, jo.getString(game_discription_key));

                    // 本地文件名取素材 url 的最后一段
                    String[] ad_content_url_split = ad_content_url.split("/");
                    // Example: a media URL ending in "/p/b.gif" is stored with the path ad_res +
                    // "/b.gif".
                    single_game_dict.put(ad_content_path_key, ad_res + File.separator + ad_content_url_split[ad_content_url_split.length - 1]);

                    config_dic.put("ad" + i, single_game_dict);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "读取 json 配置 出错 : " + e.toString());
        }
    }

    /**
     * Returns an empty string on any read failure, which download_config_and_file treats as having
     * no config.
     */
    private static String get_local_config() {
        try {
            return FileUtils.fileToString(local_config_file_path);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "读取 本地 配置 出错 : " + e.toString());
            return "";
        }
    }

}

/*
 * Shows a full-screen grid of cross-promoted games over the activity window, and downloads or
 * installs a game when its cell is tapped. onCreate must run first: it stores the activity,
 * inflates the root layout, starts CrossPromotion's config download, and queues INIT_VIEW to run 5
 * s later. init_view wires up the grid, and set_adapter builds an ImageAdapter over
 * CrossPromotion.config_dic, retrying every 2 s while that map is empty. The static dict_keys
 * array is refilled from config_dic's key set by the adapter and by both click paths, so a grid
 * position is an index into the current key order. show_ad, which post_show_ad can delay, attaches
 * the root view and records an analytics event.
 */
package com.google.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.toponsdk.CrossPromotion;
import com.google.utils.download.DownloadService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShowMoreAppGridView {
    private static String TAG = "ShowMoreAppGridView_xyz";

    /**
     * Set by onCreate and used for toasts, dp conversion, the install path and the decor view, so
     * every other method relies on onCreate having run.
     */
    public static Activity mActivity;// 父亲窗口的引用

    private static GridView gview;
    /**
     * Inflated once in onCreate and reused by every add and remove; gview is looked up inside it
     * by init_view.
     */
    private static LinearLayout root;

    private static SimpleAdapter sim_adapter ;// 图标
    private static List<Map<String, Object>> data_list ;
    /**
     * Snapshot of config_dic's keys, where a grid position is an index into the array. It stays
     * null until the first ImageAdapter is built, which is why show_ad tests for null.
     */
    private static Object[] dict_keys ;

    /**
     * Message codes for mHandler. Each is posted only after removeMessages on the same code, so at
     * most one of each is pending.
     */
    private static final int INIT_VIEW = 0 ;
    private static final int SHOW_AD = 1 ;
    private static final int SET_ADAPTER = 2 ;


    /**
     * A Handler built with no argument binds to the Looper of the thread that first initializes
     * this class, so init_view, show_ad and set_adapter all run on that thread.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_VIEW:
                    init_view();
                    break ;
                case SHOW_AD:
                    show_ad();
                    break;
                case SET_ADAPTER:
                    set_adapter();
                    break;
                default:break;
            }
        }
    };
    /**
     * Dropping any pending SET_ADAPTER first means repeated calls keep a single retry queued
     * instead of stacking them.
     */
    private static void post_set_adapter(long delay_time){
        //  避免加载广告一直为空.
        mHandler.removeMessages(SET_ADAPTER);
        mHandler.sendEmptyMessageDelayed(SET_ADAPTER, delay_time);
    }
    /**
     * A fresh adapter is built on every call so the grid picks up entries that reached config_dic
     * since the last call. The adapter's constructor refills dict_keys, so the length test below
     * sees the current count.
     */
    private static void set_adapter(){
        ImageAdapter adapter = new ImageAdapter(mActivity);
        gview.setAdapter(adapter);
        if (dict_keys.length <= 0) {
            //  只有当游戏内置广告为空的情况下,才会自动重试加载.
            post_set_adapter(2000);// 2s之后重新加载 , 直到加载到广告位置
        }
    }
    /**
     * Runs from the INIT_VIEW message 5 s after onCreate and needs the root that onCreate
     * inflated.
     */
    private static void init_view(){
        gview = root.findViewById(ViewUtils.getIdResourceId("gv_app"));

        // 添加点击触发的事件
        gview.setOnItemClickListener( new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent,View view,int position,long id){
                // The position indexes dict_keys in the same order that ImageAdapter used to draw
                // the cell.
                ad_click_event(position) ;
            }
        });

        set_adapter();
    }


    /**
     * Refills dict_keys before indexing so the lookup uses the key order at click time. If the
     * file has already been recorded as downloaded, it installs at a full percent or shows an
     * in-progress toast; otherwise it asks the user before downloading.
     */
    private static void ad_click_event(int which_item){
        Set<String> ads_set = CrossPromotion.config_dic.keySet() ;
        dict_keys = ads_set.toArray() ;
        HashMap<String, String> one_game_dict = CrossPromotion.config_dic.get(dict_keys[which_item]);

        String game_name = one_game_dict.get(CrossPromotion.game_name_key) ;
        String downUrl = one_game_dict.get(CrossPromotion.apk_download_url_key) ;


        String file_name = DownloadService.get_file_name_in_download_url(downUrl);
        if(DownloadService.check_file_has_downloaded(file_name)){
            Log.d(TAG, game_name + " 已经被下载, 不用重复下载");
            long download_id = DownloadService.get_download_id_by_name(file_name) ;
            int percent = DownloadService.getDownloadPercent(download_id) ;
            // Anything below 100 counts as unfinished; for example, 99 still shows the
            // "downloading" toast.
            if(percent > 99){
                //  下载完成的情况下, 我们选择安装
                //  请注意,这里的安装路径, 是由我们决定的.
                ApkUtils.install_apk(mActivity,
                        mActivity.getPackageName() + ".install",
                        mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + file_name);
            }else{
                Toast.makeText(mActivity, game_name + "  在下载中", Toast.LENGTH_SHORT).show() ;
            }
        }else{
            // Button labels and listeners pair by index: "取消" gets null, and "下载" starts the
            // download for the same item.
            ViewUtils.show_dialog("提示", "您是否要下载 " + game_name  + " ?" ,
                    new String[]{"取消", "下载"},
                    new DialogInterface.OnClickListener[]{
                            null,
                            new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface p1, int p2) {
                                    start_download_app(which_item);
                                }
                            }
                    }
            );
        }
    }
    /**
     * Repeats the key lookup for the item, logs a click event labelled with the game name, and
     * hands the URL to DownloadService.binder, which must be non-null when the user confirms.
     */
    private static void start_download_app(int which_item){
        Set<String> ads_set = CrossPromotion.config_dic.keySet() ;
        dict_keys = ads_set.toArray() ;
        HashMap<String, String> one_game_dict = CrossPromotion.config_dic.get(dict_keys[which_item]);

        String game_name = one_game_dict.get(CrossPromotion.game_name_key) ;
        String downUrl = one_game_dict.get(CrossPromotion.apk_download_url_key) ;
        Toast.makeText(mActivity, "开始下载 : " + game_name, Toast.LENGTH_SHORT).show() ;

        //  统计安装点击
        UmengApi.event_label = game_name ;
        // event_label is a shared static field, so it is set first and then passed, and it stays
        // set for later callers.
        UmengApi.onUmengEvent(UmengApi.CROSS_PROMOTION_AD_CLICK, UmengApi.event_label);
        DownloadService.binder.startDownload(downUrl);
    }

    private static void goto_web_browser(String url){
        //  调用系统级别的浏览器, 打开网页.
        Uri uri = Uri.parse(url) ;
        Intent intent = new Intent(Intent.ACTION_VIEW, uri) ;
        // startActivity throws ActivityNotFoundException when no installed app can handle the URI.
        mActivity.startActivity(intent) ;
    }

    public static void onCreate(Activity activity){
        mActivity = activity ;
        ViewUtils.mActivity = mActivity;

        // 只有配置允许展示更多广告的情况下,才会去展示更多广告, 否则就不加载这个View.
        if(!JuHeParams.NEED_CROSS_PROMOTION_GRIDVIEW.equals("1")){
            return ;
        }

        DownloadService.init_service(mActivity) ;

        // Inflated with a null parent, so the view stays detached until add_view_to_activity
        // attaches it.
        root = (LinearLayout)LinearLayout.inflate(mActivity, ViewUtils.getLayoutResourceId("my_grid_view"), null);
        //  指定退出事件
        View back = root.findViewById(ViewUtils.getIdResourceId("my_grid_view_back"));// 返回按钮 , 退出按钮
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                //  点击退出事件, 我们 去掉 所有的view
                remove_view_in_activity();
            }
        });
        // 新建数据
        data_list = new ArrayList<Map<String, Object>>() ;


        // The installed-package list is built first, then the download that fills config_dic
        // starts; the grid reads config_dic later.
        CrossPromotion.init_has_install_package_name_list();
        CrossPromotion.download_config_and_file() ;

        // Removing first means a second onCreate restarts the 5 s wait rather than queuing a
        // second init_view.
        mHandler.removeMessages(INIT_VIEW);
        // 设置5秒钟后运行
        mHandler.sendEmptyMessageDelayed(INIT_VIEW, 5000) ;
    }

    /**
     * Replaces any pending SHOW_AD, so only the latest delay takes effect.
     */
    public static void post_show_ad(long delay_time){
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
    }

    public static void show_ad(){
        if(!JuHeParams.NEED_CROSS_PROMOTION_GRIDVIEW.equals("1")){
            return ;
        }
        //  把根布局添加到 当前的window, 呈现全屏幕
        // 每次向Activity中添加View的时候,都会先去掉可能存在的View，我们只保留最新的View
        add_view_to_activity();

        // With no keys yet, including before any adapter exists, the view just attached is removed
        // again behind a "loading" dialog. The show event below is recorded in both cases.
        if (dict_keys == null || dict_keys.length <= 0) {
            //  如果尚不能显示出广告数据, 就弹出一个窗口说明
            ViewUtils.show_dialog("友情提示" , "正在加载中, 请稍后再试..." , new String[]{"好的"},
                    new DialogInterface.OnClickListener[]{null});
            //  去掉 所有的view
            remove_view_in_activity();
        }

        UmengApi.event_label = "show_more_ad" ;
        UmengApi.onUmengEvent(UmengApi.CROSS_PROMOTION_AD_SHOW, UmengApi.event_label);
    }

    //  重写创建 grid view . 以文字和图片的方式呈现
    public static class ImageAdapter extends BaseAdapter {
        private static final String  TAG = "ImageAdapter_juhe_xyz" ;

        private Context mContext ;
        public ImageAdapter(Context c){
            mContext = c ;

            Set<String> ads_set = CrossPromotion.config_dic.keySet() ;
            dict_keys = ads_set.toArray() ;
        }
        //  返回广告的数量
        public int getCount(){
            Set<String> ads_set = CrossPromotion.config_dic.keySet() ;
            dict_keys = ads_set.toArray() ;
            return dict_keys.length ;
        }
        /**
         * Returns the position itself, not the game entry; callers look up the entry through
         * dict_keys.
         */
        public Object getItem(int position){
            return position;
        }
        public long getItemId(int position){
            return position;
        }
        //  配置网格的view
        public View getView(int position , View convertView , ViewGroup parent){
            LinearLayout linearLayout = new LinearLayout(mContext) ;// 大的h布局
            linearLayout.setOrientation(LinearLayout.VERTICAL);// 设置为垂直

            ImageView ad_content_view_img ;// 创建图片
            HashMap<String, String> single_game_dict = CrossPromotion.config_dic.get(dict_keys[position]) ;
            String ad_content_path = single_game_dict.get(CrossPromotion.ad_content_path_key) ;

            ad_content_view_img = new ImageView(mContext) ;
            LinearLayout.LayoutParams center_para = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT) ;
            center_para.gravity = Gravity.CENTER ;
            //  加载图片
            try {
                // getImageView's return value replaces the local view. If the file is missing, the
                // exception is only logged and the plain ImageView with no drawable is kept.
                ad_content_view_img = ViewUtils.getImageView(
                        mContext,
                        ad_content_view_img,
                        ViewUtils.getImageDrawable(new FileInputStream(ad_content_path)),
                        100, 100,
                        Gravity.CENTER,
                        new int[]{0, 0, 0, 0},
                        center_para) ;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.e(TAG, "加载图片出错 : " + e.getMessage());
            }
            ad_content_view_img.setScaleType(ImageView.ScaleType.FIT_XY);

            // 　将 图片圆角化处理
            Drawable drawable = ad_content_view_img.getDrawable() ;
            Bitmap bitmap ;
            // A null drawable means no image loaded, such as after FileNotFoundException, so the
            // app's own icon is used instead.
            if(drawable == null){
                //  这个package没有配图的情况下, 使用自己游戏的图标图片.
                bitmap = ImageUtil.drawableToBitmap( ApkUtils.get_app_drawable(mActivity) ,
                                                    ViewUtils.dip2px(mActivity, 100),
                                                    ViewUtils.dip2px(mActivity, 100));
            }else{
                bitmap = ImageUtil.drawableToBitmap(
                        drawable ,
                        ViewUtils.dip2px(mActivity, 100),
                        ViewUtils.dip2px(mActivity, 100));
            }

            bitmap = ImageUtil.getRoundedCornerBitmap(
                    bitmap,
                    ViewUtils.dip2px(mActivity, 20));// 获取圆角bitmap
            ad_content_view_img.setImageBitmap(bitmap);
            //  将两者添加进 大盒子
            linearLayout.addView(ad_content_view_img);


            TextView textView = new TextView(mContext) ;// 文本
            textView.setText(single_game_dict.get(CrossPromotion.game_name_key));// 设置名字
            textView.setTextColor(Color.BLACK);
            // center_para is shared by the image and the text, so both are centered in the
            // vertical box.
            linearLayout.addView(textView, center_para);// 添加文本

            return linearLayout ;
        }
    }

    public static ViewGroup get_activity_root_view(){
        // The decor view is the window's top-level view, so root added here covers the whole
        // window.
        return (ViewGroup)mActivity.getWindow().getDecorView() ;
    }
    //  去掉部分view
    public static void remove_view_in_activity(){
        // removeView on a view that is not a child does nothing, so this can be called whether or
        // not root is attached.
        get_activity_root_view().removeView(root);
    }
    //  就是我们插屏界面
    public static void add_view_to_activity(){
        // Detaching first keeps addView from throwing IllegalStateException when root already has
        // this parent, and leaves a single copy attached.
        remove_view_in_activity() ;
        get_activity_root_view().addView(root);
    }
}

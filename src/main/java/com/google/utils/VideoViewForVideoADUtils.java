/*
 * Plays video ads in one shared VideoView and, after playback ends or fails, asks CrossPromotion
 * to show the next ad. onCreate must run first: it stores the context, creates the single listener
 * instance, sets ad_res to the app's external "ad_res" directory, and registers that listener for
 * prepare, completion and error. play_video sets a path; onPrepared starts playback; onCompletion
 * schedules the next ad 1 s later after success, or after the configured delay after failure.
 * play_video_fail carries a failure from onError into the onCompletion call that follows it.
 */
package com.google.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.VideoView;

import com.google.toponsdk.CrossPromotion;

import java.io.File;
import java.util.ArrayList;

public class VideoViewForVideoADUtils implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener{
    private static final String TAG = "VideoViewUtils_xyz" ;
    private static Context mContext ;
    private static VideoView videoView ;
    private static VideoViewForVideoADUtils videoView_listener ;
    /**
     * Set by onError and cleared by the following onCompletion, which uses it to choose the longer
     * delay.
     */
    private static boolean play_video_fail = false ;
    private static String ad_res = "" ;

    private static final int INIT_VIDEO_PATH_LIST = 0 ;
    private static ArrayList<String> video_path_list = new ArrayList<String>() ;

    private static Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch(msg.what) {
                case INIT_VIDEO_PATH_LIST:
                    init_video_path_list() ;
                    break ;
                default:break ;
            }
       }
    };

    public static void onCreate(Context context){
        mContext = context ;
        // One listener instance serves all three callbacks and survives repeated onCreate calls.
        if(videoView_listener == null){
            videoView_listener = new VideoViewForVideoADUtils() ;
        }
        // The directory that init_video_path_list scans for video files.
        ad_res = mContext.getExternalFilesDir("ad_res").getAbsolutePath() ;

        // get_video_view creates the view with mContext, so mContext has to be assigned above
        // first.
        get_video_view().setOnErrorListener(videoView_listener);
        get_video_view().setOnPreparedListener(videoView_listener);
        get_video_view().setOnCompletionListener(videoView_listener);
    }
    /**
     * Collects paths ending in "mp4" from ad_res into video_path_list and reschedules itself every
     * 30000 ms (30 s). The suffix test is case-sensitive, so ".MP4" files are skipped.
     */
    @Deprecated
    private static void init_video_path_list(){
        File video_dir_file = new File(ad_res) ;
        if(!video_dir_file.exists()){
            video_dir_file.mkdirs() ;
        }
        File[] files = video_dir_file.listFiles() ;
        for(int i = 0;i < files.length;i ++){
            String file_path = files[i].getAbsolutePath() ;
            if(file_path.endsWith("mp4")){
                video_path_list.add(file_path) ;
            }
        }
        // 30秒后重新扫描一次
        mHandler.removeMessages(INIT_VIDEO_PATH_LIST);
        mHandler.sendEmptyMessageDelayed(INIT_VIDEO_PATH_LIST, 1000 * 30) ;
    }


    /**
     * Lazily creates one VideoView bound to the first context seen; a later onCreate with another
     * context keeps this view.
     */
    public static VideoView get_video_view(){
        if(videoView == null){
            videoView = new VideoView(mContext) ;
        }
        return videoView ;
    }
    /***
     * 播放视频
     */
    public static void play_video(String video_path) {
        // setVideoPath prepares the media asynchronously, and playback starts only in onPrepared.
        get_video_view().setVideoPath(video_path);
    }

    /**
     * 当Mediaplayer对象调用prepare方法后，会回调此函数，提示包含该多媒体的Mediaplayer对象已经准备好了
     * 一般可以在这里调用start()函数
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i(TAG, "--------------视频准备完毕,可以进行播放.......");
        get_video_view().start();//开始播放视频
    }

    /**
     * 当媒体播放完毕，会回调此函数（只有在setLooping(false)，即不循环的情况下，才能回调此函数）
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG,"------------------视频播放完毕..........");
        // After a failure, onCompletion also fires, so this branch clears the flag and schedules
        // with the configured delay instead of the 1 s one.
        if(play_video_fail){
            play_video_fail = false ;
            // 经过配置的延迟时间再来展示
            CrossPromotion.post_show_ad(Long.parseLong(JuHeParams.CROSS_PROMOTION_SHOW_DELAY_TIME));
        }else{
            CrossPromotion.post_show_ad(1000);// 1s钟过后, 就继续播放
        }
    }

    /**
     * 当在播放的过程中发生错误时，会回调此方法
     * 当前的MediaPlayer状态会变为Error状态，你需要reset后重新使用
     * case MEDIA_ERROR_UNKNOWN 未知错误
     * case MEDIA_ERROR_SERVER_DIED 服务器死机
     * case MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK 视频网络传输发生错误，如网路中断
     * case MEDIA_ERROR_IO 文件错误
     * case MEDIA_ERROR_MALFORMED 当用视频类型 播放一个音频，或用部分pc编码时，会出现
     * case MEDIA_ERROR_TIMED_OUT 操作超时
     * case MEDIA_ERROR_UNSUPPORTED  一般文件格式不支持时出现
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "---------------------视频播放失败...........");
        play_video_fail = true ;
        // 当前没有视频播放,所以要经过配置的延迟时间后, 再展示
        CrossPromotion.post_show_ad(Long.parseLong(JuHeParams.CROSS_PROMOTION_SHOW_DELAY_TIME));
        // Returning false makes the player go on to call onCompletion, which sees play_video_fail
        // set.
        return false ;
    }
}

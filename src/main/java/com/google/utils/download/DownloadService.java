/*
 * Runs a bound service whose binder enqueues APK downloads with the system DownloadManager. Each
 * request id is recorded in a static map under the URL's last path segment. init_service must run
 * first: it stores the application context that every static helper uses and binds the service.
 * binder stays null until the connection is made. The static lookups report whether a name was
 * enqueued, give its id, and turn the manager's byte counts into a percentage.
 */
package com.google.utils.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;

// 用系统 DownloadManager 下载推广的 apk
public class DownloadService extends Service {
    private static final String TAG = "DownloadService_xyz";

    public static DownloadBinder binder;

    private static Context mContext;

    // 文件名 -> 下载 id
    private static HashMap<String, Long> download_id_dic = new HashMap<String, Long>();

    /**
     * The binder is shared statically with every caller and cleared on disconnect, so callers must
     * check it for null.
     */
    private static ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    public class DownloadBinder extends Binder {
        public void startDownload(String url) {
            String name = get_file_name_in_download_url(url);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(name);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file goes to this app's external Downloads directory, under the same name that
            // serves as the map key.
            request.setDestinationInExternalFilesDir(DownloadService.this, Environment.DIRECTORY_DOWNLOADS, name);
            long id = get_download_manager().enqueue(request);
            // A later download whose URL ends in the same file name replaces the earlier id.
            download_id_dic.put(name, id);
            Log.d(TAG, "start download " + url + " , id : " + id);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    // 绑定服务, 连上后设置 binder
    public static void init_service(Activity activity) {
        mContext = activity.getApplicationContext();
        mContext.bindService(new Intent(mContext, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
    }

    private static DownloadManager get_download_manager() {
        return (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static String get_file_name_in_download_url(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * Returns true once a download of that name has been enqueued in this process. It does not
     * check whether the download finished.
     */
    public static boolean check_file_has_downloaded(String name) {
        return download_id_dic.containsKey(name);
    }

    public static long get_download_id_by_name(String name) {
        Long id = download_id_dic.get(name);
        return id == null ? -1 : id;
    }

    // 下载进度百分比, 不知道时返回 0
    public static int getDownloadPercent(long id) {
        int percent = 0;
        Cursor cursor = get_download_manager().query(new DownloadManager.Query().setFilterById(id));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long so_far = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // A total of -1 or 0, before the size is known, leaves the result at 0.
                // Multiplying first keeps precision: 512 of 2048 bytes gives 51200 / 2048 = 25.
                if (total > 0) {
                    percent = (int) (so_far * 100 / total);
                }
            }
            cursor.close();
        }
        return percent;
    }
}

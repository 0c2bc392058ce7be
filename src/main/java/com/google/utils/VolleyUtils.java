/*
 * Downloads one URL into a file and lets a background caller wait for the result. get_new_instance
 * records the method, URL and target path, and add_quest_2_queue sends the request on a shared
 * queue created on first use. check_file_has_download blocks until end_latch opens or 30 seconds
 * pass. fileToString then reads the file only if this request wrote it. Saving happens in the
 * request's parse callbacks on Volley's worker threads.
 */
package com.google.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class VolleyUtils {
    private static final String TAG = "VolleyUtils_xyz";

    // 全部请求共用一个队列, 不用缓存
    private static RequestQueue mQueue;

    private int method;
    private String url;
    private String dir;
    private String fileName;

    // 请求结束 (成功或失败)
    private CountDownLatch end_latch = new CountDownLatch(1);
    // 本次请求是否写好了文件
    private volatile boolean has_download = false;

    public static VolleyUtils get_new_instance(int method, String url, String dir, String fileName) {
        VolleyUtils volleyUtils = new VolleyUtils();
        volleyUtils.method = method;
        volleyUtils.url = url;
        volleyUtils.dir = dir;
        volleyUtils.fileName = fileName;
        return volleyUtils;
    }

    public static void add_quest_2_queue(Context context, VolleyUtils volleyUtils) {
        // The class lock ensures that concurrent first calls create and start only one queue.
        synchronized (VolleyUtils.class) {
            if (mQueue == null) {
                mQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
                mQueue.start();
            }
        }
        FileRequest request = new FileRequest(volleyUtils);
        request.setShouldCache(false);
        mQueue.add(request);
    }

    // 在后台线程里等待请求结束, 最多 30 秒
    public void check_file_has_download() {
        try {
            // The timeout result is not checked. If no outcome arrives within 30 seconds,
            // has_download is still false and fileToString returns an empty string.
            end_latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // 本次下载的文本, 没下载到时返回 ""
    public String fileToString() {
        if (!has_download) {
            return "";
        }
        try {
            return FileUtils.fileToString(dir + File.separator + fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // 先写临时文件再改名, 失败时不覆盖旧文件
    private void save_file(byte[] data) {
        try {
            File dir_file = new File(dir);
            if (!dir_file.exists()) {
                dir_file.mkdirs();
            }
            // 每个工作线程写自己的临时文件, 同一文件的两次下载互不干扰
            File tmp = new File(dir, fileName + "." + Thread.currentThread().getId() + ".tmp");
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            File file = new File(dir, fileName);
            // has_download becomes true only if the rename succeeds. A failed write or rename
            // leaves it false.
            has_download = tmp.renameTo(file);
            Log.d(TAG, "download " + url + " -> " + file + " : " + has_download);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "save file error : " + e.toString());
        }
    }

    // 响应和错误都在 Volley 的工作线程里处理, 不依赖主线程
    private static class FileRequest extends Request<byte[]> {
        private VolleyUtils volleyUtils;

        FileRequest(VolleyUtils volleyUtils) {
            super(volleyUtils.method, volleyUtils.url, null);
            this.volleyUtils = volleyUtils;
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            try {
                // The file is saved before the latch opens, and the finally opens the latch even
                // if saving throws. A waiter therefore never wakes before the file is in place,
                // and never waits forever on a save error.
                volleyUtils.save_file(response.data);
            } finally {
                volleyUtils.end_latch.countDown();
            }
            return Response.success(response.data, null);
        }

        @Override
        protected VolleyError parseNetworkError(VolleyError volleyError) {
            Log.e(TAG, "download error : " + volleyUtils.url + " : " + volleyError.toString());
            volleyUtils.end_latch.countDown();
            return volleyError;
        }

        // 其他异常时 Volley 只在主线程回调这里
        @Override
        public void deliverError(VolleyError error) {
            volleyUtils.end_latch.countDown();
        }

        @Override
        protected void deliverResponse(byte[] response) {
        }
    }
}

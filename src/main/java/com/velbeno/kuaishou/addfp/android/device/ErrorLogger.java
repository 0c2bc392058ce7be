package com.velbeno.kuaishou.addfp.android.device;

import android.util.Log;

/**
 * Logs a failure inside the device reader instead of throwing it.
 */
final class ErrorLogger {
    private static final String TAG = "DeviceReader";

    static void log(Throwable throwable) {
        Log.w(TAG, throwable.toString(), throwable);
    }
}

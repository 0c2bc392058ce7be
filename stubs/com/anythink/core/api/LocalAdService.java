// Stand-in helper (not in the AnyThink ad SDK): the local ad service the stand-ins share.
package com.anythink.core.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class LocalAdService {
    private static Handler handler;

    public static void log(String message) {
        Log.i("ATSDK", message);
    }

    /** Logs a load; returns the error it fails with, or null when it succeeds. */
    public static AdError load(String what, String placementId) {
        log("load " + what);
        if (TextUtils.isEmpty(ATSDK.appId) || TextUtils.isEmpty(ATSDK.appKey)) return new AdError("4001", "ATSDK.init had no app id or app key");
        if (TextUtils.isEmpty(placementId)) return new AdError("4002", "placement id is empty");
        return null;
    }

    /** Runs an ad's callback on the main looper after delayMs, logging it. */
    public static void post(Object ad, long delayMs, String what, Runnable callback) {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            log(what);
            callback.run();
        }, ad, delayMs);
    }

    /** Drops an ad's pending callbacks. */
    public static void cancel(Object ad) {
        if (handler != null) handler.removeCallbacksAndMessages(ad);
    }

    /** A shown ad or control: its text, white on a solid colour, filling its parent; a tap logs what and runs onClick. */
    public static TextView placeholder(Context context, String text, int color, String what, Runnable onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 8, 16, 8);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(v -> {
            log(what);
            onClick.run();
        });
        return view;
    }
}

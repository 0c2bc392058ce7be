/*
 * Keeps one FrameLayout in a small window over an activity and lets the user drag it. The
 * constructor only stores position and size, so onCreate must run before any other call to build
 * the view and the window params. showFloatWindows adds the window once, closeFloatWindows removes
 * it, and has_add records which state it is in. The touch listener moves the window by editing the
 * shared params, and it turns a tap into a click on the nearest clickable ancestor of the touched
 * view.
 */
package com.google.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

// 可拖拽的悬浮窗: x, y 是 px, w, h 是 dp
public class DiyFloatWindowFramework {
    private Context mContext;
    private int pos_x;
    private int pos_y;
    private int width;
    private int height;

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private FrameLayout float_frameLayout;
    private boolean has_add = false;
    private int touch_slop;

    public DiyFloatWindowFramework(Context context, int x, int y, int w, int h) {
        mContext = context;
        pos_x = x;
        pos_y = y;
        width = w;
        height = h;
    }

    public void onCreate() {
        // The context is cast to Activity, so any other Context fails here with
        // ClassCastException.
        windowManager = ((Activity) mContext).getWindow().getWindowManager();
        float_frameLayout = new FrameLayout(mContext);
        touch_slop = ViewConfiguration.get(mContext).getScaledTouchSlop();

        params = new WindowManager.LayoutParams();
        // This is an application window over the activity. NOT_TOUCH_MODAL passes touches outside
        // it to the activity behind, and NOT_FOCUSABLE leaves key input with the activity.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With TOP|LEFT gravity, a drag can add its deltas straight onto x and y.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = pos_x;
        params.y = pos_y;
        params.width = ViewUtils.dip2px(mContext, width);
        params.height = ViewUtils.dip2px(mContext, height);
    }

    public FrameLayout get_float_frameLayout() {
        return float_frameLayout;
    }

    public void showFloatWindows() {
        // Adding a view that is already in the window manager throws. The flag makes repeated
        // calls only reset visibility.
        if (!has_add) {
            windowManager.addView(float_frameLayout, params);
            has_add = true;
        }
        float_frameLayout.setVisibility(View.VISIBLE);
    }

    public void closeFloatWindows() {
        if (has_add) {
            windowManager.removeView(float_frameLayout);
            has_add = false;
        }
    }

    // 拖动时移动悬浮窗, 轻点时当作点击广告
    public void set_on_touch_listener(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private float down_x;
            private float down_y;
            private int start_x;
            private int start_y;
            private boolean is_move;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates do not shift when the window moves under the
                        // finger, so the deltas below stay correct while dragging.
                        down_x = event.getRawX();
                        down_y = event.getRawY();
                        start_x = params.x;
                        start_y = params.y;
                        is_move = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - down_x);
                        int dy = (int) (event.getRawY() - down_y);
                        // Example: slop 16 px, down at (100, 200) with the window at (30, 40).
                        // Moving to (130, 190) gives dx 30 and dy -10, so the gesture becomes a
                        // drag and the window goes to (60, 30). Once set, is_move stays true until
                        // the next DOWN.
                        if (Math.abs(dx) > touch_slop || Math.abs(dy) > touch_slop) {
                            is_move = true;
                        }
                        if (is_move && JuHeParams.CROSS_PROMOTION_FLOAT_CAN_MOVE.equals("1") && has_add) {
                            params.x = start_x + dx;
                            params.y = start_y + dy;
                            windowManager.updateViewLayout(float_frameLayout, params);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!is_move) {
                            click_view(v);
                        }
                        break;
                }
                // Consuming every event keeps the view's own click handling out of the gesture. A
                // tap reaches a click listener only through click_view.
                return true;
            }
        });
    }

    // 点击这个视图, 它没有点击事件时点击最近的有点击事件的父视图
    private static void click_view(View view) {
        while (view != null && !view.hasOnClickListeners()) {
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        if (view != null) {
            view.performClick();
        }
    }
}

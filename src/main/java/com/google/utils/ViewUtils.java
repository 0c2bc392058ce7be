/*
 * Collects view helpers for the ad and promotion code: dp and px conversion, sized ImageViews,
 * resource lookup by name, a simple AlertDialog and immersive mode. The resource lookups and
 * show_dialog all go through the static mActivity, so it must be set before they are used.
 */
package com.google.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;

public class ViewUtils {
    // 当前活动, 由 CrossPromotion / ShowMoreAppGridView 的 onCreate 设置
    public static Activity mActivity;

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 15 dp is 22.5
        // and becomes 23 px.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // This is the same rounding in reverse. At density 1.5, 23 px is about 15.3 and becomes 15
        // dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static Drawable getImageDrawable(InputStream inputStream) {
        return Drawable.createFromStream(inputStream, null);
    }

    public static ImageView getImageView(Context context, InputStream inputStream, int w, int h, int gravity,
                                         int[] margins, ViewGroup.LayoutParams lp) {
        return getImageView(context, new ImageView(context), getImageDrawable(inputStream), w, h, gravity, margins, lp);
    }

    // w, h, margins {left, top, right, bottom} 都是 dp; 负数的宽高保持 MATCH_PARENT / WRAP_CONTENT
    public static ImageView getImageView(Context context, ImageView imageView, Drawable drawable, int w, int h, int gravity,
                                         int[] margins, ViewGroup.LayoutParams lp) {
        imageView.setImageDrawable(drawable);
        if (lp == null) {
            // With no params given, FrameLayout params are used. Their 0 sizes are replaced just
            // below.
            lp = new FrameLayout.LayoutParams(0, 0);
        }
        lp.width = w < 0 ? w : dip2px(context, w);
        lp.height = h < 0 ? h : dip2px(context, h);
        // Gravity is set only for FrameLayout and LinearLayout params. Other param types ignore
        // the gravity argument.
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = gravity;
        } else if (lp instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) lp).gravity = gravity;
        }
        // FrameLayout and LinearLayout params are margin params, including the default ones above.
        // On those paths, margins must hold at least four values or this throws.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(dip2px(context, margins[0]), dip2px(context, margins[1]),
                    dip2px(context, margins[2]), dip2px(context, margins[3]));
        }
        imageView.setLayoutParams(lp);
        return imageView;
    }

    public static int getLayoutResourceId(String name) {
        // getIdentifier returns 0 when this package has no resource of that name and type.
        return mActivity.getResources().getIdentifier(name, "layout", mActivity.getPackageName());
    }

    public static int getIdResourceId(String name) {
        return mActivity.getResources().getIdentifier(name, "id", mActivity.getPackageName());
    }

    // 一个按钮时是确定按钮; 两个按钮时第一个是取消, 第二个是确定
    public static void show_dialog(String title, String message, String[] button_names,
                                   DialogInterface.OnClickListener[] listeners) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        // Any other button count shows the dialog with no buttons. listeners needs at least as
        // many entries as there are names.
        if (button_names.length == 1) {
            builder.setPositiveButton(button_names[0], listeners[0]);
        } else if (button_names.length == 2) {
            builder.setNegativeButton(button_names[0], listeners[0]);
            builder.setPositiveButton(button_names[1], listeners[1]);
        }
        builder.show();
    }

    // 隐藏虚拟按键 (沉浸式)
    public static void hide_virtual_button(Activity activity) {
        // With IMMERSIVE_STICKY, a swipe brings the bars back briefly before they hide again. The
        // LAYOUT flags lay the content out under the navigation bar area so it does not jump.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}

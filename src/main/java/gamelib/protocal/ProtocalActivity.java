package gamelib.protocal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ProtocalActivity extends Activity {
    private WebView webView;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Window dialog_window = getWindow();
        if (dialog_window != null) {
            WindowManager.LayoutParams lp = dialog_window.getAttributes();
            // 90% of the portrait width, the shorter screen side, so the window fits in either
            // orientation; e.g. 1080x2340 gives 972 px.
            lp.width = (int) (getPortraitPhoneWidthOrHeight(this, true) * 0.9);
            dialog_window.setAttributes(lp);
        }
    }
    /**
     * Rounds to the nearest dp; e.g. 300 px at density 3.0 gives 100.
     */
    public static int px2dip(Context mActivity, float pxValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int get_phone_width_or_height(Context mContext, boolean is_width)  //get the absolute size (width or height)
    {
        DisplayMetrics dm =mContext.getResources().getDisplayMetrics();
        int phone_width = dm.widthPixels;
        int phone_heigh = dm.heightPixels;
        if (is_width) return phone_width;
        else return phone_heigh;
    }

    /**
     * The shorter side always counts as width and the longer as height, whatever the rotation;
     * e.g. 2340x1080 in landscape gives width 1080, height 2340.
     */
    public static int  getPortraitPhoneWidthOrHeight(Context mContext,boolean is_width)  //get the portrait size (width or height)
    {
        int phone_width = get_phone_width_or_height(mContext,true);
        int phone_heigh = get_phone_width_or_height(mContext,false);
        if (phone_heigh<phone_width)
        {
            if (is_width) return phone_heigh;
            else return  phone_width;
        }
        else
        {
            if (is_width) return  phone_width;
            else return phone_heigh;
        }
    }
    /**
     * Looked up by name at runtime, so no R class is needed. getIdentifier returns 0 when the name
     * is not found.
     */
    public int getLayoutResourceId(String name) {
        return this.getResources().getIdentifier(name, "layout", this.getPackageName());
    }
    public int getIdResourceId(Activity mContext, String name) {
        return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //必须得先设置布局，再使用view
        setContentView(getLayoutResourceId("protocal_activity"));
        // A missing id makes findViewById return null, and getSettings then throws.
        webView = findViewById(getIdResourceId(this, "webview_compontent"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Needs privacy_policy.html in the app's assets folder.
        webView.loadUrl("file:///android_asset/privacy_policy.html");
        View close_image = findViewById(getIdResourceId(this, "iv_close"));
        close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

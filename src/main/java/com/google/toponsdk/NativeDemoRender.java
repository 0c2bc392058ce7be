/*
 * Builds and fills the view for a native ad. createView lays out a padded white vertical column
 * with a bold title, a gray description and a centered blue button, and keeps the three text views
 * in fields. renderAdView then writes the ad's title and description into those views. It also
 * lists all three views as the click targets that getClickView hands out.
 */
package com.google.toponsdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.google.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

// 原生广告的渲染: 白底, 标题, 描述, "查看" 按钮
public class NativeDemoRender implements ATNativeAdRenderer<CustomNativeAd> {
    /**
     * Only createView assigns these, and renderAdView reads them. They therefore hold the views of
     * the most recent createView, and renderAdView must come after it.
     */
    private TextView title_tv;
    private TextView desc_tv;
    private TextView cta_tv;
    // 点击后打开广告的视图
    private List<View> mClickView = new ArrayList<View>();

    public NativeDemoRender(Context context) {
    }

    @Override
    public View createView(Context context, int networkFirmId) {
        // This is 10 dp in pixels, rounded. At density 2 it is 20 px, and the button uses half of
        // it, 10 px, above and below its text.
        int padding = ViewUtils.dip2px(context, 10);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        title_tv = new TextView(context);
        title_tv.setTextColor(Color.BLACK);
        title_tv.setTextSize(18);
        title_tv.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title_tv);

        desc_tv = new TextView(context);
        desc_tv.setTextColor(Color.DKGRAY);
        desc_tv.setTextSize(14);
        desc_tv.setPadding(0, padding, 0, padding);
        root.addView(desc_tv);

        cta_tv = new TextView(context);
        cta_tv.setText("查看");
        cta_tv.setTextColor(Color.WHITE);
        cta_tv.setBackgroundColor(Color.parseColor("#2196F3"));
        cta_tv.setGravity(Gravity.CENTER);
        cta_tv.setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout.LayoutParams cta_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cta_lp.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(cta_tv, cta_lp);
        return root;
    }

    @Override
    public void renderAdView(View view, CustomNativeAd ad) {
        title_tv.setText(ad.getTitle());
        desc_tv.setText(ad.getDescriptionText());
        // The list is cleared first so that rendering again does not add the same views twice.
        // After any render it holds exactly the three text views, with the title first.
        mClickView.clear();
        mClickView.add(title_tv);
        mClickView.add(desc_tv);
        mClickView.add(cta_tv);
    }

    /**
     * The same list object is returned each time. It is empty until the first renderAdView call.
     */
    public List<View> getClickView() {
        return mClickView;
    }
}

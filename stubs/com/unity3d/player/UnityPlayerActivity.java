// Stand-in for the Unity game's activity: hands itself to each module and forwards its lifecycle.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.toponsdk.BannerAd;
import com.google.toponsdk.CrossPromotion;
import com.google.toponsdk.InterstitialAd;
import com.google.toponsdk.InterstitialVideoAd;
import com.google.toponsdk.NativeInterAd;
import com.google.toponsdk.VideoAd;
import com.google.utils.ShowMoreAppGridView;
import com.google.utils.UmengApi;

public class UnityPlayerActivity extends Activity {
    private static final String TAG = "UnityPlayerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // Sets an empty dark FrameLayout as content, unlike Unity's activity, which creates a
        // UnityPlayer view and shows it so the game renders.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(0x20, 0x20, 0x28));
        setContentView(root);
        BannerAd.onCreate(this);
        InterstitialAd.onCreate(this);
        InterstitialVideoAd.onCreate(this);
        VideoAd.onCreate(this);
        NativeInterAd.onCreate(this);
        CrossPromotion.onCreate(this);
        ShowMoreAppGridView.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        UmengApi.onResume();
        BannerAd.onResume();
        InterstitialAd.onResume();
        InterstitialVideoAd.onResume();
        VideoAd.onResume();
        NativeInterAd.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        UmengApi.onPause();
        BannerAd.onPause();
        InterstitialAd.onPause();
        InterstitialVideoAd.onPause();
        VideoAd.onPause();
        NativeInterAd.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        UmengApi.onDestroy();
        BannerAd.onDestroy();
        InterstitialAd.onDestroy();
        InterstitialVideoAd.onDestroy();
        VideoAd.onDestroy();
        NativeInterAd.onDestroy();
    }
}

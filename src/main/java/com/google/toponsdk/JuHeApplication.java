/*
 * Runs at application start. It reads ad and feature settings from the juheid.properties asset
 * into static JuHeParams fields, then initialises ATSDK with the app id and key just read, then
 * runs the ad-blocking check. The config must be loaded first, because init_sdk and the ad classes
 * read JuHeParams. When the file lacks a key, the value JuHeParams already holds is kept. An
 * exception stops reading at that point and keeps the values assigned so far.
 */
package com.google.toponsdk;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.anythink.core.api.ATSDK;
import com.google.utils.InternetUtils;
import com.google.utils.JuHeParams;

import java.io.InputStream;
import java.util.Properties;

/**
 * Must be the application class in the manifest for onCreate to run before any ad class uses
 * JuHeParams.
 */
public class JuHeApplication extends MultiDexApplication {

	@Override
	public void onCreate() {
		super.onCreate();

		// 加载配置文件
		load_config();

		// 初始化SDK
		init_sdk();

		// 检查当前是否需要屏蔽广告
		InternetUtils.check_need_block_ad();
		
	}

	/**
	 * Uses JU_HE_ID and JU_HE_APP_KEY as left by load_config, so it must run after it.
	 */
	private void init_sdk() {
		// 聚合SDK 初始化
		ATSDK.init(this, JuHeParams.JU_HE_ID, JuHeParams.JU_HE_APP_KEY);
	}

	/**
	 * 加载配置文件
	 */
	private void load_config() {
		// try-with-resources closes the asset stream even when parsing or a later assignment
		// throws.
		try (InputStream inputStream = getAssets().open("juheid.properties")) {

			Properties p = new Properties();

			p.load(inputStream);
			
			// 聚合SDK
			JuHeParams.JU_HE_APP_KEY = p.getProperty("JU_HE_APP_KEY", JuHeParams.JU_HE_APP_KEY).trim();
			// Each value is trimmed, so stray spaces in the file do not reach the SDK; a key with
			// an empty value becomes the empty string, not the default.
			JuHeParams.JU_HE_ID = p.getProperty("JU_HE_ID", JuHeParams.JU_HE_ID).trim();
			JuHeParams.BANNER_ID = p.getProperty("BANNER_ID", JuHeParams.BANNER_ID).trim();
			JuHeParams.SPLASH_ID = p.getProperty("SPLASH_ID", JuHeParams.SPLASH_ID).trim();
			JuHeParams.INTERSTITIAL_ID = p.getProperty("INTERSTITIAL_ID", JuHeParams.INTERSTITIAL_ID).trim();
			JuHeParams.NATIVE_INTER_ID = p.getProperty("NATIVE_INTER_ID", JuHeParams.NATIVE_INTER_ID).trim();
			JuHeParams.VIDEO_ID = p.getProperty("VIDEO_ID", JuHeParams.VIDEO_ID).trim();
			JuHeParams.REWARD_VIDEO_ID = p.getProperty("REWARD_VIDEO_ID", JuHeParams.REWARD_VIDEO_ID).trim();

			// These stay strings; the ad classes parse them with Long.parseLong as milliseconds,
			// so they must be whole numbers.
			JuHeParams.BANNER_SHOW_INTERNAL = p.getProperty("BANNER_SHOW_INTERNAL", JuHeParams.BANNER_SHOW_INTERNAL).trim();
			JuHeParams.SHOW_INTERSTITIAL_FIXED_TIME = p.getProperty("SHOW_INTERSTITIAL_FIXED_TIME", JuHeParams.SHOW_INTERSTITIAL_FIXED_TIME).trim();

			JuHeParams.BANNER_IN_TOP = p.getProperty("BANNER_IN_TOP", JuHeParams.BANNER_IN_TOP).trim();
			JuHeParams.NEED_RESUME_INTER = p.getProperty("NEED_RESUME_INTER", JuHeParams.NEED_RESUME_INTER).trim();
			JuHeParams.NEED_RESUME_SPLASH = p.getProperty("NEED_RESUME_SPLASH", JuHeParams.NEED_RESUME_SPLASH).trim();
			JuHeParams.NEED_CHECK_INTERNET = p.getProperty("NEED_CHECK_INTERNET", JuHeParams.NEED_CHECK_INTERNET).trim();

			JuHeParams.CITY_BANNER_EXPRESS = p.getProperty("CITY_BANNER_EXPRESS", JuHeParams.CITY_BANNER_EXPRESS).trim();
			JuHeParams.CITY_FULL_SCREEN_VIDEO = p.getProperty("CITY_FULL_SCREEN_VIDEO", JuHeParams.CITY_FULL_SCREEN_VIDEO).trim();
			JuHeParams.CITY_InteractionExpress = p.getProperty("CITY_InteractionExpress", JuHeParams.CITY_InteractionExpress).trim();
			JuHeParams.CITY_REWARD_VIDEO = p.getProperty("CITY_REWARD_VIDEO", JuHeParams.CITY_REWARD_VIDEO).trim();
			JuHeParams.CITY_SPLASH = p.getProperty("CITY_SPLASH", JuHeParams.CITY_SPLASH).trim();
			JuHeParams.CHECK_CITY = p.getProperty("CHECK_CITY", JuHeParams.CHECK_CITY).trim();

			JuHeParams.CROSS_PROMOTION_FLOAT_CAN_MOVE = p.getProperty("CROSS_PROMOTION_FLOAT_CAN_MOVE", JuHeParams.CROSS_PROMOTION_FLOAT_CAN_MOVE).trim();
			JuHeParams.NEED_CROSS_PROMOTION = p.getProperty("NEED_CROSS_PROMOTION", JuHeParams.NEED_CROSS_PROMOTION).trim();
			JuHeParams.CROSS_PROMOTION_NEED_SHOW_IMMEDIATELY = p.getProperty("CROSS_PROMOTION_NEED_SHOW_IMMEDIATELY", JuHeParams.CROSS_PROMOTION_NEED_SHOW_IMMEDIATELY).trim();
			JuHeParams.NEED_CROSS_PROMOTION_GRIDVIEW = p.getProperty("NEED_CROSS_PROMOTION_GRIDVIEW", JuHeParams.NEED_CROSS_PROMOTION_GRIDVIEW).trim();
			JuHeParams.CROSS_PROMOTION_FILTER_PACKAGE = p.getProperty("CROSS_PROMOTION_FILTER_PACKAGE", JuHeParams.CROSS_PROMOTION_FILTER_PACKAGE).trim();
			JuHeParams.CROSS_PROMOTION_SHOW_DELAY_TIME = p.getProperty("CROSS_PROMOTION_SHOW_DELAY_TIME", JuHeParams.CROSS_PROMOTION_SHOW_DELAY_TIME).trim();

			// These are parsed to int here, so a non-numeric value throws; the catch logs it, and
			// this field and every later one keep their earlier values.
			JuHeParams.CROSS_PROMOTION_POS_X = Integer.parseInt(p.getProperty("CROSS_PROMOTION_POS_X", "" + JuHeParams.CROSS_PROMOTION_POS_X).trim());
			JuHeParams.CROSS_PROMOTION_POS_Y = Integer.parseInt(p.getProperty("CROSS_PROMOTION_POS_Y", "" + JuHeParams.CROSS_PROMOTION_POS_Y).trim());
			JuHeParams.CROSS_PROMOTION_WIDTH = Integer.parseInt(p.getProperty("CROSS_PROMOTION_WIDTH", "" + JuHeParams.CROSS_PROMOTION_WIDTH).trim());
			JuHeParams.CROSS_PROMOTION_HEIGHT = Integer.parseInt(p.getProperty("CROSS_PROMOTION_HEIGHT", "" + JuHeParams.CROSS_PROMOTION_HEIGHT).trim());
			
			// The default is the current value as a string; InterstitialVideoAd later parses it
			// with Integer.parseInt.
			JuHeParams.REYUN_FULL_VIDEO_EVENT_START_NUM = p.getProperty("REYUN_FULL_VIDEO_EVENT_START_NUM", "" + JuHeParams.REYUN_FULL_VIDEO_EVENT_START_NUM).trim();
			JuHeParams.REYUN_REWARD_VIDEO_EVENT_START_NUM = p.getProperty("REYUN_REWARD_VIDEO_EVENT_START_NUM", "" + JuHeParams.REYUN_REWARD_VIDEO_EVENT_START_NUM).trim();

		} catch (Exception E) {
			// Logs a missing asset or a bad value and continues with the defaults.
			Log.e("JuHeApplication", "读取 juheid.properties 出错 : " + E.toString());
			E.printStackTrace();
		}
		
		// 未配置聚合 APP_KEY 时故意使程序崩溃
		if (JuHeParams.JU_HE_APP_KEY.equals("")) {
			Log.e("Runtime"	,"JuHeParams." + "JU_HE_APP_KEY"	 + " 为 空 , 请检查一下");
			Log.e("Runtime"	,"JuHeParams." + "JU_HE_APP_KEY"	 + " 为 空 , 请检查一下");
			Log.e("Runtime"	,"JuHeParams." + "JU_HE_APP_KEY"	 + " 为 空 , 请检查一下");
			// Integer division by zero throws ArithmeticException outside the try, so nothing here
			// catches it and onCreate ends before the ad-blocking check. A key made only of spaces
			// is trimmed to empty and also reaches this line.
			int e = 1 / 0;
		}

	}

}

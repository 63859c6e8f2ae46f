/*
 * Holds the navigation display strings as mutable static fields that start with English values.
 * init() picks English or Chinese from the Environment language setting and overwrites every field
 * with that set. Code that reads these fields gets the Chinese set only after init() has run with
 * a non-English result.
 */
package com.torrerio.mapping;

import com.torrerio.data.Environment;

import java.util.Locale;

class NaviResource
{
	/**
	 * Set only by init(), from the configured language or, for AUTO, from the device locale.
	 */
	public static boolean isEngMode;

	public static String Locating = "Locating";
	public static String ToOpen = "Please drive to the open area";
	public static String NoRoad = "There is no road nearby";
	public static String ToRoad = "Please drive to a nearby road";

	public static String Meter = "meter";
	public static String Meters = "meters";
	public static String Kilometer = "kilometer";
	public static String Kilometers = "kilometers";
	public static String Later = "later";
	public static String Enter = "enter";
	public static String KeepOn = "keep on";
	public static String UnnamedRoad = "unnamed road";
	public static String Arrived = "arrived";

	public static String Mimute = "minutes";
	public static String Hours = "hours";

	public static String Prompt = "Prompt";
	public static String Exit = "Exit the navigation ?";
	public static String Sure = "Sure";
	public static String Cancel = "Cancel";

	public static void init()
	{
		// Cleared first so that a previous call's result does not carry over into the cases below
		// that leave it unchanged.
		NaviResource.isEngMode = false;

		Environment.Language language = Environment.getLanguage();
		switch (language) {

			case AUTO:
				// For AUTO, any device language code containing "zh" keeps Chinese, while e.g.
				// "en" or "fr" switches to English.
				if(!Locale.getDefault().getLanguage().contains("zh")){
					NaviResource.isEngMode = true;
				}

				break;
			case CHINESE:
				NaviResource.isEngMode = false;
				break;
			case ENGLISH:
				NaviResource.isEngMode = true;
				break;
			// Any other language value leaves the flag false, so the Chinese set is loaded.
			default:
				break;
		}

		if(NaviResource.isEngMode){
			initEnglish();
		}else{
			initChinese();
		}

	}

	private static void initEnglish()
	{
		NaviResource.Locating = "Locating";
		NaviResource.ToOpen = "Please drive to the open area";
		NaviResource.NoRoad = "There is no road nearby";
		NaviResource.ToRoad = "Please drive to a nearby road";
		// The English units carry padding spaces, unlike the field defaults, so they can be joined
		// directly with numbers and words, e.g. 5 + Meters + Later gives "5 meters later ".
		NaviResource.Meter = " meter ";
		NaviResource.Meters = " meters ";
		NaviResource.Kilometer = " kilometer ";
		NaviResource.Kilometers = " kilometers ";
		NaviResource.Later = "later ";
		NaviResource.Enter = "enter ";
		NaviResource.KeepOn = "keep on ";
		NaviResource.UnnamedRoad = "unnamed road ";
		NaviResource.Arrived = "arrived ";
		NaviResource.Mimute = "minutes ";
		NaviResource.Hours = "hours ";
		NaviResource.Prompt = "Prompt";
		NaviResource.Exit = "Exit the navigation ?";
		NaviResource.Sure = "Sure";
		NaviResource.Cancel = "Cancel";

	}

	private static void initChinese()
	{
		NaviResource.Locating = "卫星定位中";
		NaviResource.ToOpen = "请行驶到开阔地带";
		NaviResource.NoRoad = "附近没有道路";
		NaviResource.ToRoad = "请行驶到附近道路";
		NaviResource.Meter = "米";
		// Singular and plural units share the same text in Chinese, so callers may pick either
		// field without changing the result.
		NaviResource.Meters = "米";
		NaviResource.Kilometer = "公里 ";
		NaviResource.Kilometers = "公里 ";
		NaviResource.Later = "后";
		NaviResource.Enter = "进入";
		NaviResource.KeepOn = "保持在";
		NaviResource.UnnamedRoad = "无名路";
		NaviResource.Arrived = "到达";
		NaviResource.Mimute = "分钟";
		NaviResource.Hours = "小时";
		NaviResource.Prompt = "提示";
		NaviResource.Exit = "确认退出导航？";
		NaviResource.Sure = "确认";
		NaviResource.Cancel = "取消";
	}
}

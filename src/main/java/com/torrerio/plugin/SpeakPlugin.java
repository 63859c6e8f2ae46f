/*
 * Lazy singleton that wraps one TextToSpeech engine created from the application context.
 * laugchPlugin creates the engine once and sets Chinese when initialization succeeds, and
 * playSound queues text.
 */
package com.torrerio.plugin;

import android.app.ActivityThread;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 语音播报插件，使用系统的 TextToSpeech 朗读导航提示
 */
public class SpeakPlugin {
	private static SpeakPlugin sInstance = null;
	private TextToSpeech mTts = null;

	private SpeakPlugin() {
	}

	public static synchronized SpeakPlugin getInstance() {
		if (sInstance == null) {
			sInstance = new SpeakPlugin();
		}
		return sInstance;
	}

	// 启动语音引擎（只启动一次），使用应用的 Context
	public void laugchPlugin() {
		if (mTts == null) {
			mTts = new TextToSpeech(ActivityThread.currentApplication(), new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) {
						mTts.setLanguage(Locale.CHINESE);
					}
				}
			});
		}
	}

	public void playSound(String text) {
		if (mTts != null && text != null) {
			// QUEUE_ADD appends to what is already playing instead of cutting it off; null text,
			// or no engine yet, is ignored.
			mTts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
		}
	}
}

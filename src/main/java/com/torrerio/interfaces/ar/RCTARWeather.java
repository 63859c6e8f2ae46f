/*
 * View manager that gives React a translucent SurfaceView drawn above other content, and loops a
 * video asset on it. createViewInstance stores the context and surface and registers this manager
 * with SARWeather. initMediaPlayer needs both of those, so it must come after createViewInstance.
 * showWeather toggles visibility and playback. At most one MediaPlayer is held at a time.
 */
package com.torrerio.interfaces.ar;

import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.io.IOException;

/**
 * AR天气效果视图：在透明的SurfaceView上循环播放assets/weather/名称.mp4。
 * 现有名称："rain"、"snow"（各为一种纯色的占位短片）。
 */
public class RCTARWeather extends SimpleViewManager<SurfaceView> {
	public static final String REACT_CLASS = "RCTARWeather";
	private ThemedReactContext mReactContext;
	private SurfaceView mSurfaceView;
	private MediaPlayer mMediaPlayer;

	@Override
	public String getName() {
		return REACT_CLASS;
	}

	@Override
	protected SurfaceView createViewInstance(ThemedReactContext reactContext) {
		mReactContext = reactContext;
		mSurfaceView = new SurfaceView(reactContext);
		// Placing the surface on top, together with the translucent format, lets the video overlay
		// whatever lies beneath the view.
		mSurfaceView.setZOrderOnTop(true);
		mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		SARWeather.setView(this);
		return mSurfaceView;
	}

	void initMediaPlayer(String name) throws IOException {
		// Any previous player is released first, so switching from one weather to another does not
		// leave two players running.
		onDestroy();
		// For example, the name "rain" opens "weather/rain.mp4". If the asset is missing, an
		// IOException is thrown before a new player exists, and the old player is already released
		// by then.
		AssetFileDescriptor fd = mReactContext.getAssets().openFd("weather/" + name + ".mp4");
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		// The descriptor is closed once it has been handed to the player as its data source.
		fd.close();
		mMediaPlayer.setDisplay(mSurfaceView.getHolder());
		mMediaPlayer.setLooping(true);
		// prepare runs synchronously on the calling thread, so playback starts as soon as it
		// returns.
		mMediaPlayer.prepare();
		mMediaPlayer.start();
	}

	void showWeather(boolean isVisible) {
		mSurfaceView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		// Before any initMediaPlayer call, or after onDestroy, only the visibility changes.
		if (mMediaPlayer != null) {
			if (isVisible) {
				mMediaPlayer.start();
			} else {
				mMediaPlayer.pause();
			}
		}
	}

	/**
	 * Can be called repeatedly. A second call finds the player null and does nothing.
	 */
	void onDestroy() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}

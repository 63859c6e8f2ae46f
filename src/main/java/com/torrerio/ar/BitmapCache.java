package com.torrerio.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 图片缓存：文件路径和assets://名称同步读取，http(s)地址在后台读取，读完通知监听者。
 */
class BitmapCache {
	interface OnExternalBitmapLoadedCacheListener {
		void onExternalBitmapLoaded(BitmapCache cache, String uri, Bitmap bitmap);
	}

	private static final String ASSETS = "assets://";
	private final Context mContext;
	private final Map<String, Bitmap> mCache = new HashMap<String, Bitmap>();
	/**
	 * URIs with a download in progress, so repeated getBitmap calls for the same URI start only
	 * one thread.
	 */
	private final List<String> mLoading = new ArrayList<String>();
	private final List<OnExternalBitmapLoadedCacheListener> mListeners = new ArrayList<OnExternalBitmapLoadedCacheListener>();

	BitmapCache(Context context) {
		mContext = context;
	}

	void addOnExternalBitmapLoadedCahceListener(OnExternalBitmapLoadedCacheListener listener) {
		synchronized (mListeners) {
			if (!mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	/** 缓存中或可立即读到的图片；网络图片开始读取时返回null */
	synchronized Bitmap getBitmap(final String uri) {
		if (uri == null) {
			return null;
		}
		Bitmap bitmap = mCache.get(uri);
		// A recycled bitmap can no longer be used, so it is treated as missing and loaded again.
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		// The caller gets null for now and should call getBitmap again after
		// onExternalBitmapLoaded to receive the cached copy.
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			if (!mLoading.contains(uri)) {
				mLoading.add(uri);
				new Thread(new Runnable() {
					public void run() {
						loadExternal(uri);
					}
				}).start();
			}
			return null;
		}
		// Any failure yields null and nothing is cached, so the next call tries again.
		try {
			bitmap = uri.startsWith(ASSETS) ? decode(mContext.getAssets().open(uri.substring(ASSETS.length())))
					: BitmapFactory.decodeFile(uri);
		} catch (Exception e) {
			bitmap = null;
		}
		if (bitmap != null) {
			mCache.put(uri, bitmap);
		}
		return bitmap;
	}

	private void loadExternal(String uri) {
		Bitmap bitmap = null;
		try {
			// Runs without holding the cache lock, so a slow download does not block getBitmap.
			bitmap = decode(new URL(uri).openStream());
		} catch (Exception e) {
			Logger.w("Cannot load " + uri + ": " + e);
		}
		synchronized (this) {
			// The URI is removed even when the download failed, so a later getBitmap retries it.
			mLoading.remove(uri);
			if (bitmap != null) {
				mCache.put(uri, bitmap);
			}
		}
		if (bitmap != null) {
			// Only successful loads are reported to listeners; a failure is only logged.
			synchronized (mListeners) {
				for (OnExternalBitmapLoadedCacheListener l : mListeners) {
					l.onExternalBitmapLoaded(this, uri, bitmap);
				}
			}
		}
	}

	/**
	 * The stream is closed whether or not decoding succeeds.
	 */
	private static Bitmap decode(InputStream in) throws java.io.IOException {
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/** 丢掉已回收（已装入纹理）的图片 */
	synchronized void cleanRecylcedBitmaps() {
		for (Iterator<Bitmap> it = mCache.values().iterator(); it.hasNext();) {
			if (it.next().isRecycled()) {
				it.remove();
			}
		}
	}
}

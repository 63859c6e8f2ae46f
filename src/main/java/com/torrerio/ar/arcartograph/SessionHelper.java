/*
 * Creates a single ARCore Session on demand and caches it behind a process-wide singleton;
 * closeSession releases it, so the next getSession builds a new one.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.util.Log;

import com.google.ar.core.Session;
import com.google.ar.core.exceptions.UnavailableException;

/**
 * 尺子功能共用的一个ARCore会话。
 */
class SessionHelper {
	private static final String TAG = SessionHelper.class.getSimpleName();
	private static SessionHelper sInstance;
	private Session mSession;

	static synchronized SessionHelper getInstance() {
		if (sInstance == null) {
			sInstance = new SessionHelper();
		}
		return sInstance;
	}

	/** 没有会话时创建；设备不支持AR时返回null */
	synchronized Session getSession(Context context) {
		if (mSession == null) {
			try {
				mSession = new Session(context);
			} catch (UnavailableException e) {
				// The failure is logged and mSession stays null, so every later call tries to
				// create the session again.
				Log.e(TAG, "Exception creating session", e);
			}
		}
		return mSession;
	}

	synchronized void closeSession() {
		if (mSession != null) {
			mSession.close();
			mSession = null;
		}
	}
}

/*
 * Base for asynchronous request callbacks that parse a response on the calling thread and deliver
 * the outcome on the main thread. onResponse runs the subclass's onParseResponse and then posts
 * onSucceed, while onFailure posts onError. Both post through one Handler bound to the main
 * Looper. The two nested classes supply parsers for raw text and for bitmaps.
 */
package com.torrerio.onlineservices;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public abstract class OnlineCallBack<T> {
	public abstract void onError(String errorInfo);

	/**
	 * Static and bound to the main Looper, so every instance posts to the main thread no matter
	 * which thread calls it.
	 */
	public static Handler mMainHandler = new Handler(Looper.getMainLooper());

	public abstract void onSucceed(T result);

	abstract T onParseResponse(String response, HttpResponse httpResponse);

	void onFailure(final String str) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// 回到主线程
				onError(str);

			}
		});
	}

	void onResponse(String response, HttpResponse httpResponse) {
		// Parsing runs before the post, on the caller's thread, so slow decoding stays off the
		// main thread; the result is final so the Runnable can capture it.
		final T obj = onParseResponse(response, httpResponse);
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// 回到主线程
				onSucceed(obj);
			}
		});

	}

	public abstract static class CallBackString extends
			OnlineCallBack<String> {
		public String onParseResponse(String response,
                                      HttpResponse httpResponse) {
			return response;
		}

	}

	public abstract static class CallBackBitmap extends
			OnlineCallBack<Bitmap> {
		public Bitmap onParseResponse(String response,
                                      HttpResponse httpResponse) {
			byte[] data = null;
			try {
				// Reads the bytes from the HttpResponse entity and ignores the response string; on
				// IOException the stack trace is printed and null is returned, so onSucceed
				// receives null.
				data = EntityUtils.toByteArray(httpResponse.getEntity());
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (data == null) {
				return null;
			}
			// decodeByteArray returns null for data it cannot decode, and that null also reaches
			// onSucceed.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}

	}

}

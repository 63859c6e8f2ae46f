/*
 * Processes each URL in order on a background thread, taking the preferences and the manager from
 * DownloadManager's static fields. Progress goes to the static handler from the UI thread. fetch
 * returns the whole body or null, and null results are skipped.
 */
package com.torrerio.realspace;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个图层的缓存文件：逐个取回，交给内核缓存，记入 "download" 配置（已记录的跳过），
 * 并通过 handler 报告进度（已缓存文件所占的百分比 0-100，键为 url + 图层名）；取不回的文件不计，进度停在 100 以下，再次下载时补取。
 */
class RealspaceAsyncTask extends AsyncTask<String, Integer, Void> {
	static Handler handler;
	private final String mUrl;
	private final String mLayerName;

	RealspaceAsyncTask(String url, String layerName) {
		mUrl = url;
		mLayerName = layerName;
	}

	@Override
	protected Void doInBackground(String... urls) {
		SharedPreferences preferences = DownloadManager.sharedPreferences;
		DownloadManager manager = DownloadManager.getDownloadManager(DownloadManager.mContext);
		int done = 0;
		for (int i = 0; i < urls.length && !isCancelled(); i++) {
			// Removes the token query part so the stored key stays the same across requests for
			// the same file.
			String file = urls[i].replaceAll("\\?token=.*$", "");
			if (!preferences.getAll().containsValue(file)) {
				byte[] buffer = fetch(urls[i]);
				if (buffer == null) {
					continue;
				}
				manager.downloadbyte(mUrl, mLayerName, file.substring(file.indexOf("/data/path/") + "/data/path/".length()), buffer);
				synchronized (RealspaceAsyncTask.class) {
					// The key is the current entry count; holding the class lock keeps two tasks
					// from reading the same count and overwriting an entry.
					preferences.edit().putString(Integer.toString(preferences.getAll().size()), file).commit();
				}
			}
			// Four URLs with the second one failing report 25, 50 and 75, because failures never
			// reach this line.
			publishProgress(++done * 100 / urls.length);
		}
		// An empty list would otherwise report nothing, so it reports full completion.
		if (urls.length == 0) {
			publishProgress(100);
		}
		return null;
	}

	private static byte[] fetch(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			// Any status other than 200 counts as a failed file and gives null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) != -1;) {
					out.write(b, 0, n);
				}
			}
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (handler != null) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("progress", values[0]);
			data.putString("url", mUrl + mLayerName);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}

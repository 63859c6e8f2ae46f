/*
 * Uploads a local file on its own thread as one multipart/form-data POST to an upload endpoint
 * built from a data id, and sends the given cookie string with it. run() writes a zip file part
 * header, streams the file in 8 KB chunks, adds a second text part and the closing boundary, then
 * reads the status code. An optional UpLoadListener gets percent progress posted to the main
 * looper. onComplete and onFailure run on the upload thread itself.
 */
package com.torrerio.onlineservices;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpLoadFile extends Thread {

	private String FilePath;
	private String filename;

	private final String BOUNDARYSTR = "--------aifudao7816510d1hq";
	private final String END = "\r\n";
	private final String LAST = "--";

	private int fileLength;
	/**
	 * Bytes sent so far; it grows only while a listener is set and feeds the percent calculation.
	 */
	private volatile int currLength;
	private String URL;
	private FileInputStream fis;
	private String id;

	private UpLoadListener mUpLoadListener;

	public UpLoadFile(String FilePath, String filename, String dataId,
			String Cookie, UpLoadListener listener) {
		this.mUpLoadListener = listener;
		this.FilePath = FilePath;
		this.filename = filename;
		this.URL = "https://www.supermapol.com/web/mycontent/datas/"+ dataId +"/upload.json";
		this.id = Cookie;
	}

	public UpLoadFile(String FilePath, String filename, String dataId,
			String Cookie) {
		this(FilePath, filename, dataId, Cookie, null);
	}

	@Override
	public void run() {
		try {
			File file = new File(FilePath);
			fis = new FileInputStream(FilePath);
			URL url = new URL(URL);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestProperty("Cookie", id);
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-type",
					"multipart/form-data;boundary="
							+ BOUNDARYSTR);

			fileLength = (int) file.length();
			DataOutputStream dos = new DataOutputStream(
					httpURLConnection.getOutputStream());

			StringBuffer fileSB = new StringBuffer();
			// The file part is named "newfile", the sent filename always gets ".zip" appended, and
			// the part has an application/zip content type.
			fileSB.append("--" + BOUNDARYSTR + END).append(
					"Content-Disposition:form-data;name=\"newfile\";filename=\""
							+ filename + ".zip\"" + END).append(
					"Content-Type:application/zip" + END).append(END);

			dos.write(fileSB.toString().getBytes("utf-8"));

			if (fis != null) {
				byte[] buffer = new byte[1024 * 8];
				int count = 0;
				int progress = 0;

				while ((count = fis.read(buffer)) != -1) {
					if (mUpLoadListener != null) {
						currLength += count;
						// Percent is computed in float, then truncated: 409600 of 1024000 bytes
						// gives 40. A callback is posted only when that whole number changes, not
						// once per chunk.
						final int newProgress = (int) ((float) currLength
								/ fileLength * 100);
						if (progress != newProgress) {
							// progress callbacks are delivered on the main thread
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {

										@Override
										public void run() {
											mUpLoadListener
													.getProgress(newProgress);
										}
									});
							progress = newProgress;
						}
					}
					dos.write(buffer, 0, count);
				}
				fis.close();
			}

			StringBuffer uploadTag = new StringBuffer();
			// The leading END ends the file bytes before the next boundary; this second part
			// reuses the "newfile" name with a fixed text value.
			uploadTag.append(END).append("--" + BOUNDARYSTR + END);
			uploadTag.append(
					"Content-Disposition: form-data; name=\"newfile\""
							+ END + END).append("imobile" + END);
			dos.write(uploadTag.toString().getBytes("utf-8"));

			// The boundary followed by "--" ends the multipart body.
			dos.write(("--" + BOUNDARYSTR + LAST + END).getBytes());
			// getResponseCode completes the request and waits for the reply; only status 200
			// counts as success.
			int responseCode = httpURLConnection.getResponseCode();
			if (responseCode == 200) {
				// The response body is opened and closed unread.
				new BufferedReader(
						new InputStreamReader(
								httpURLConnection.getInputStream())).close();
				if (mUpLoadListener != null) {
					mUpLoadListener.onComplete();
				}
			} else {
				if (mUpLoadListener != null) {
					mUpLoadListener.onFailure();
				}
			}
			dos.flush();
			dos.close();
			httpURLConnection.disconnect();
			return;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached only after an exception was caught, since both the 200 and non-200 paths return
		// above.
		if (mUpLoadListener != null) {
			mUpLoadListener.onFailure();
		}
	}

	/**
	 * getProgress receives 0 to 100 on the main thread.
	 */
	public static interface UpLoadListener {
		public void onComplete();

		public void onFailure();

		public void getProgress(int percent);
	}
}

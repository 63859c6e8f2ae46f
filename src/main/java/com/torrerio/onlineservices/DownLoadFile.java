/*
 * Downloads a remote data item into a local file as byte ranges and lets the caller pause, resume
 * or cancel it. downLoad() starts a background thread that fetches the full response once to learn
 * the length, presizes the file, splits it into threadCount blocks and starts one DownThread per
 * block. Each DownThread writes its range, adds to the shared currLength for progress, and waits
 * on the DOWNLOAD_PAUSE monitor while stateDownload says paused. runningThreadCount counts live
 * threads, and completion is reported once it reaches zero; listener callbacks arrive on these
 * worker threads.
 */
package com.torrerio.onlineservices;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one online data item into filePath with HTTP range requests, one DownThread per block.
 * Each thread's last written offset is kept in the "download_file" preferences under this
 * download's URL and file path, so a later downLoad() of the same file can resume from it.
 */
public class DownLoadFile {	

	// SharePreferences 文件名称
	private static final String SP_NAME = "download_file";
	// 记录下载数据位置的key
	private static final String CURR_LENGTH = "curr_length";
	// 默认线程数
	private static final int DEFAULT_THREAD_COUNT = 1;
	// 正在下载状态
	private static final String DOWNLOAD_ING = "2";
	// 暂停下载状态
	private static final String DOWNLOAD_PAUSE = "3";
	// 开始下载状态
	private static final String DOWNLOAD_INIT = "1";
	private Context mContext;
	private String loadUrl = "";
	// 下载文件的路径
	private String filePath;
	// 下载文件的总长度
	private int fileLength;
	// 下载文件当前长度
	private volatile int currLength;
	// 下载文件的线程个数，默认1个线程
	private int threadCount = DEFAULT_THREAD_COUNT;
	// 线程个数统计
	private volatile int runningThreadCount; 
	// 下载状态
	private String stateDownload = DOWNLOAD_INIT;
	/**
	 * Null until downLoad() runs; cancel, onPause and onStart do nothing while it is null, and the
	 * thread that reports completion sets it back to null.
	 */
	private Thread[] mThreads;
	private String jsonid = "";
	/**
	 * May be null; when set, its methods are called on the download threads, not on the caller's
	 * thread.
	 */
	private DownLoadListener mDownLoadListener;
	
	/**
	 * 设置下载监听器。
	 @param listener 设置监听器来监听下载，把进度和结果回调给里面的方法。
	 **/
	public void setOnDownLoadListener(DownLoadListener listener) {
		this.mDownLoadListener = listener;
	}
	
	/**
	 * 构造函数。<br>
	 * @param context 上下文
	 * @param id 文件ID
	 * @param path 目标文件名
	 * @param Cookie 请求使用的 Cookie
	 * */
	public DownLoadFile(Context context, String id, String path, String Cookie) {
		this(context, id, path, Cookie, null);
	}
	
	/**
	 * 构造函数。<br>
	 * @param context 上下文
	 * @param id 文件ID
	 * @param path 目标文件名
	 * @param cookie 请求使用的 Cookie
	 * @param listener 监听器
	 * */
	public DownLoadFile(Context context, String id, String path, String cookie, DownLoadListener listener) {
		mContext = context;
		loadUrl = "https://www.supermapol.com/web/mycontent/datas/"+id+"/download";
		filePath = path;
		//指定下载线程数
		threadCount = DEFAULT_THREAD_COUNT;
		jsonid = cookie;
		runningThreadCount = 0;
		this.mDownLoadListener = listener;
		File f = new File(path);//下载的文件
		if (!f.getParentFile().exists()) f.getParentFile().mkdirs();//父目录不存在的话就新建出来
	}
	
	// 启动下载
	public void downLoad() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					if (mThreads == null) {
						mThreads = new Thread[threadCount];
					}
					URL url = new URL(loadUrl);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(5 * 1000);
					connection.setRequestMethod("GET");
					connection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
					connection.setRequestProperty("Accept-Language", "zh-CN");
					connection.setRequestProperty("Referer", loadUrl);
					connection.setRequestProperty("Charset", "UTF-8");
					connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
					connection.setRequestProperty("Connection", "Keep-Alive");
					connection.setRequestProperty("Cookie", jsonid);
					int responesCode = connection.getResponseCode();
					// Only a 200 response is used to size the file; any other code reports failure
					// and starts no block thread.
					if (responesCode == 200) {
						fileLength = connection.getContentLength();
						RandomAccessFile raf = new RandomAccessFile(filePath, "rwd");
						raf.setLength(fileLength);
						raf.close();
						// Integer division: with 1000 bytes and 3 threads each block is 333, so
						// thread 2 starts at 333 and ends at 665.
						int block = fileLength / threadCount;
						SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
						// Restores the byte count saved at the last cancel so progress percentages
						// continue from there; 0 for a fresh download.
						currLength = sp.getInt(loadUrl + filePath + CURR_LENGTH, 0);
						for (int i = 0; i < threadCount; i++) {
							// A saved offset for this thread number, written on cancel, overrides
							// the default start of i * block, which is how a cancelled download
							// resumes.
							int startPosition = sp.getInt(loadUrl + filePath + SP_NAME + (i + 1), i * block);
							int endPosition = (i + 1) * block - 1;
							if (i + 1 == threadCount) {
								endPosition = endPosition * 2;
							}
							mThreads[i] = new DownThread(i + 1, startPosition, endPosition);
							mThreads[i].start();
						}
					} else {
						if (mDownLoadListener != null) mDownLoadListener.onFailure();
					}
				
				} catch (Exception e) {
					e.printStackTrace();
					if (mDownLoadListener != null) mDownLoadListener.onFailure();

				}
			}
		}).start();
	}
	
	/**
	 * 强制取消下载
	 * */
	public void cancel() {
		if (mThreads != null) {
			// Threads paused in wait() never reach their loop check, so a paused download is
			// resumed first to let them see the cancel flag.
			if (stateDownload.equals(DOWNLOAD_PAUSE)) {
				onStart();
			}
			for (Thread th : mThreads) {
				DownThread dth = (DownThread) th;
				if (dth != null) dth.cancel();
			}
		}
	}
	
	/**
	 * 暂停下载
	 * */
	public void onPause() {
		if (mThreads != null) {
			stateDownload = DOWNLOAD_PAUSE;
		}
	}
	
	// 继续下载
	public void onStart() {
		if (mThreads != null) {
			// The monitor is a static string constant shared by every instance, so notifyAll()
			// wakes paused threads of all downloads.
			synchronized (DOWNLOAD_PAUSE) {
				stateDownload = DOWNLOAD_ING;
				DOWNLOAD_PAUSE.notifyAll();			
			}
		}
	}
	
	// 重新初始化下载
	public void onDestroy() {
		if (mThreads != null) {
			mThreads = null;
		}
	}
	
	/**
	 * 下载监听器接口。<br>
	 */
	public interface DownLoadListener {
		
		/**
		 * 下载成功返回数据。<br>
		 */			
		
		void onComplete();
		/**
		 * 下载失败。<br>
		 */
		void onFailure();
        /**
         * 返回当前下载进度
         @param rate 获取当然下载的进度
         **/
		void getProgress(int rate);
	}
	
	private class DownThread extends Thread {
		// 线程Id
		private int threadId;
		// 线程下载开始位置
		private int startPosition;
		// 线程下载结束位置
		private int endPosition;
		//线程当下载位置
		private int currPosition;
		//标识是否继续下载
        private boolean isGoOn = true;
		private DownThread(int threadId, int startPosition, int endPosition) {
			this.threadId = threadId;
			this.startPosition = startPosition;
			this.currPosition = startPosition;
			this.endPosition = endPosition;
			// Counted at construction. run() decrements it once, when the stream ends, whether
			// finished or cancelled, or when the request fails.
			runningThreadCount++;
		}
		
		@Override
		public void run() {
			SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			boolean counted = false;
			try {
				URL url = new URL(loadUrl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
				connection.setConnectTimeout(5 * 1000);
				connection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				connection.setRequestProperty("Accept-Language", "zh-CN");
				connection.setRequestProperty("Referer", loadUrl);
				connection.setRequestProperty("Charset", "UTF-8");
				connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("Cookie", jsonid);
				int responesCode = connection.getResponseCode();
				if (responesCode == 206) {
					InputStream is = null;
					RandomAccessFile raf = null;
					try {
					is = connection.getInputStream();
					raf = new RandomAccessFile(filePath, "rwd");
					raf.seek(startPosition);
					// 缓冲数组1kb
					byte[] buffer = new byte[1024];
					// 写入到文件的长度
					int length = 0;
					// 已写入的总长度
					int total = 0;

					// read() runs before isGoOn is checked, so after cancel() one more chunk is
					// read and dropped without being written.
					while ((length = is.read(buffer)) != -1 && isGoOn) {
						if (mDownLoadListener !=  null) {
							// currLength is shared by all block threads and only advances when a
							// listener is set; with 250 of 1000 bytes received the rate is 25.
							currLength = currLength + length;
							int rate = (int) (((float)currLength / (float)fileLength) * 100);
							mDownLoadListener.getProgress(rate);
						}
						raf.write(buffer, 0, length);
						total = total + length;//当前位置为开始位置加已写入的长度
						// Example: a block starting at 333 that has written 2048 bytes is at 2381,
						// the offset saved on cancel.
						currPosition = startPosition + total;
						synchronized (DOWNLOAD_PAUSE) {
							// Checked after each written chunk; wait() releases the monitor until
							// onStart() calls notifyAll().
							if (stateDownload.equals(DOWNLOAD_PAUSE)) {
								DOWNLOAD_PAUSE.wait();
							}
						}
					}
					} finally {
						// Runs on normal end, on cancel and on a read or write exception, so the
						// counter drops once on each of these paths.
						runningThreadCount--;
						counted = true;
						try {
							if (is != null) is.close();
						} finally {
							if (raf != null) raf.close();
						}
					}
					if (!isGoOn) {
						//没有下载完成，强制取消了
						if (currPosition < endPosition) {					
							// Same key the start thread reads, so the next downLoad() starts this
							// block at the saved offset; currLength is saved too so progress
							// resumes with it.
							sp.edit().putInt(loadUrl + filePath + SP_NAME + threadId, currPosition).apply();//保存取消时的位置
							sp.edit().putInt(loadUrl + filePath + CURR_LENGTH, currLength).apply();
						}
					} else {
						// 所有线程下载完成
						if (runningThreadCount == 0) {
							// clear() empties the whole download_file preferences, removing the
							// saved offsets of every download, not only this one's keys.
							sp.edit().clear().apply();
							if (mDownLoadListener != null) mDownLoadListener.onComplete();
							mThreads = null;
						}
					}
					
				} else {
					// Any reply other than 206 Partial Content ends this thread, wipes saved
					// positions and reports failure; other block threads keep running.
					runningThreadCount--;
					counted = true;
					sp.edit().clear().apply();
					if (mDownLoadListener != null) mDownLoadListener.onFailure();
				}
			} catch (Exception e) {
				// An exception before the inner finally ran, such as from connecting, still needs
				// its decrement; after that point counted is already true.
				if (!counted) runningThreadCount--;
				sp.edit().clear().apply();
				e.printStackTrace();
				if (mDownLoadListener != null) mDownLoadListener.onFailure();

			} 
		}
		
		//强制设置下载标志不可下载状态
		public void cancel() {
			isGoOn = false;
		}
	}
}

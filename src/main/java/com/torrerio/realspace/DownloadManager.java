/*
 * Fetches a layer's tile files from a server through one shared manager object that also owns a
 * native handle. loadWithUrl stores the server url, layer name and token, and registers the layer
 * with native code. downLoad then gets file names from native code, fetches each name's JSON
 * descriptor on a separate thread, and collects every tile URL in its level-of-detail tree while
 * the calling thread polls a volatile flag. The URL array is stored per url+layerName key and
 * compared with the names held in the "download" preferences. It is then either reported at once
 * as 100 percent progress or handed to a RealspaceAsyncTask on a shared cached thread pool, with
 * progress reaching the app through the handler that setDownloadManagerListener installs.
 */
package com.torrerio.realspace;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class DownloadManager extends InternalHandleDisposable {
	/**
	 * Single instance; once it exists, the context passed to later getDownloadManager calls is
	 * ignored.
	 */
	private static DownloadManager m_Manager;
	protected static Context mContext;
	protected static ArrayList<String> filePath = new ArrayList<String>();
	
	/**
	 * Preferences named "download" whose values, stored under keys "0", "1", and so on, are
	 * compared with the download URLs.
	 */
	protected static SharedPreferences sharedPreferences = null;
	protected static ArrayList<String> fileName = new ArrayList<String>();

	/**
	 * Set by the parsing thread after its last entry; it is volatile so that the polling loop in
	 * downLoad sees the write.
	 */
	protected static volatile boolean parseJsoned = false;
	private static Map<String, RealspaceAsyncTask> asyncTask = null;
	private String url = "";
	private String layerName = "";
	private String token = "";
	private RealspaceAsyncTask asyncTaskone = null;

	public interface DownloadManagerListener {
		void onSuccess(int i, String addname);
	}

	/**
	 * Keyed by url and layerName concatenated; downLoad reparses only when the key's value is
	 * false.
	 */
	protected static Map<String, Boolean> ispause;

	/**
	 * Filled by the parsing thread, then read by downLoad once parseJsoned is true.
	 */
	private static ArrayList<String> downloadlist;
	private static Map<String,String[]> downloadurl;
	private static ExecutorService executorService;

	/**
	 * The first call creates the preferences, the maps, the thread pool and the instance, so it
	 * must run before any other member is used.
	 */
	public static DownloadManager getDownloadManager(Context context) {
		if (m_Manager == null) {			
			mContext = context;
			sharedPreferences =  mContext.getSharedPreferences("download", Context.MODE_PRIVATE);
			asyncTask = new HashMap<String, RealspaceAsyncTask>();
			ispause = new HashMap<String, Boolean>();
			downloadurl=new HashMap<String, String[]>();
			m_Manager = new DownloadManager();		
			executorService=Executors.newCachedThreadPool();	
		}		
		return m_Manager;
		
	}

	private DownloadManager() {
		setHandle(DownloadManagerNative.jni_New(this), true); 
		downloadlist=new ArrayList<String>();
	}

	
	/**
	 * The token is normalised so that the later token.equals("") checks never see null; returns
	 * the native registration result.
	 */
	public boolean loadWithUrl(String url, String layerName,String token) {
		this.url = url;
		this.layerName = layerName;
		ispause.put(url + layerName, false);
		this.token=token;
		if(token==null){
			this.token="";
		}else{
			this.token=token;
		}
		return DownloadManagerNative.jni_LoadWithUrl2(getHandle(), url, layerName,this.token);
	}
	
	
	public void downLoad() {
		// Unboxing needs a value for this key, which loadWithUrl puts there; a missing key makes
		// get return null and the unboxing throw.
		if (!ispause.get(url + layerName)) {
			Object[] o = getFileName();
			final int len = o.length;
			downloadlist.clear();
			parseJsoned = false;
			// With url U and layer L, descriptors are fetched from U/datas/L/data/path/ followed
			// by the JSON name.
			parseJSONWittJSONObject(o, len, url + "/datas/" + layerName
										+ "/data/path/");
			// When there are no names, the thread never sets parseJsoned, so this wait is skipped;
			// otherwise it checks every 50 ms.
			while (len != 0) {
				if (parseJsoned) {
					break;
				}

				SystemClock.sleep(50);
			}		
			if(downloadlist!=null){
				String []mdown= new String[downloadlist.size()];
				for(int j=0;j<mdown.length;j++){
					if(token.equals("")){
					    mdown[j]=downloadlist.get(j);
					}else{
					    // For example, a URL ending in a.s3mb becomes a.s3mb?token=T.
					    mdown[j]=downloadlist.get(j)+"?token="+token;
					}
				}
				downloadurl.put(url + layerName, mdown);			
			}

			fileName.clear();
			readPreferencesByID();
		}
		// True only if every collected URL appears among the stored preference values; an empty
		// list always takes the other branch.
		if (checklistContains(downloadlist, fileName)&&downloadlist.size()>0) {				
			final Message msg = new Message();
			final Bundle data = new Bundle();
			data.putInt("progress", 100);
			data.putString("url", url + layerName);
			msg.setData(data);
			RealspaceAsyncTask.handler.sendMessage(msg);
		} else if(downloadurl!=null){
			asyncTaskone = new RealspaceAsyncTask(url, layerName);
			asyncTask.put(url + layerName, asyncTaskone);
			asyncTask.get(url + layerName).executeOnExecutor(executorService,downloadurl.get(url+layerName));
		}
	}

	/**
	 * Needs a task stored for this key, which exists only after downLoad has started one.
	 */
	public void pauseDownload(String url, String layerName) {
		ispause.put(url + layerName, true);
		asyncTask.get(url + layerName).cancel(true);
	}

	/**
	 * The flag is cleared only after downLoad, so a paused layer skips reparsing and reuses the
	 * stored URL array.
	 */
	public void continueDownload(String url, String layerName) {
		this.url = url;
		this.layerName = layerName;
		downLoad();
		ispause.put(url + layerName, false);
	}

	/**
	 * Clears every preference entry, for all layers, before the native cache clear.
	 */
	public boolean ClearCacheFile(String url, String layerName) {
		clearSharedPreferences();
		return DownloadManagerNative.jni_ClearCacheFile1(getHandle(), url, layerName);
	}

	public boolean ClearCacheFile(String url) {
		clearSharedPreferences();
		return DownloadManagerNative.jni_ClearCacheFile2(getHandle(), url);
	}

	@Override
	public void dispose() {
		DownloadManagerNative.jni_Delete(getHandle());
	}
	
	protected void downloadbyte(String url, String layerName, String filename,
			byte[] buffer) {
		DownloadManagerNative.jni_Downloadbyte(getHandle(), url, layerName, filename, buffer);
	}
	
	private Object[] getFileName() {
		return DownloadManagerNative.jni_GetFileName(getHandle());
	}

	/**
	 * Handles the names in order, so setting parseJsoned at the last index, on success, on a
	 * non-OK response or on an exception, means all entries are done.
	 */
	private void parseJSONWittJSONObject(Object[] o, final int len, final String dataPathUrl) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < len; i++) {
					// Drops the first two characters and swaps the extension: a name of the form
					// xxTile.s3mb becomes Tile.json.
					String nameshort = o[i].toString().substring(2);
					String jsonname = nameshort.replace("s3mb", "json");
					final String nameString = jsonname;
					HttpURLConnection connection = null;
					BufferedReader reader = null;
					try {
						URL jsonUrl=null;
						if(token.equals("")){
							jsonUrl = new URL(dataPathUrl + nameString);
						}else{
							jsonUrl = new URL(dataPathUrl + nameString+"?token="+token);
						}
						connection = (HttpURLConnection) jsonUrl.openConnection();
						connection.setRequestProperty("Content-Type",
								"application/json");
						connection.setRequestProperty("Charset", "utf-8");
						// Only the connect timeout is set; reads use the default timeout.
						connection.setConnectTimeout(5000);
						if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
							if (i == len - 1) {
								parseJsoned = true;
							}
							continue;
						}
						StringBuffer jsonBuffer = new StringBuffer();

						InputStream inputStream = connection.getInputStream();
						BufferedInputStream bis = new BufferedInputStream(
								inputStream);
						reader = new BufferedReader(new InputStreamReader(
								connection.getInputStream()));
						String line;
						while ((line = reader.readLine()) != null) {
							jsonBuffer.append(line);
						}
						JSONObject jsonObject = new JSONObject(
								jsonBuffer.toString());
						JSONObject lodTreeObject = jsonObject
								.getJSONObject("lodTreeExport");
						JSONObject tileinfoObject = lodTreeObject
								.getJSONObject("tileInfo");
						String content = tileinfoObject.getString("modelPath");

						// The folder name is modelPath up to its first dot. With no dot, substring
						// throws and the catch below skips the entry.
						String onename = content.substring(0,
								content.indexOf("."));
						
						
						String s3ST = "";
						// Sibling files share the model's base name: modelPath Tile.s3mb gives
						// Tile.json and Tile.scvd, all under folder Tile.
						if (content.contains("s3mb")) {
							s3ST = content.replace("s3mb", "json");
						} else {
							s3ST = content.replace("osgb", "json");
						}
						String s3Stream = "";
						if (content.contains("s3mb")) {
							s3Stream = content.replace("s3mb", "scvd");
						} else {
							s3Stream = content.replace("osgb", "scvd");
						}

						downloadlist.add(url + "/datas/" + layerName
								+ "/data/path/" + onename + "/" + content);
						downloadlist.add(url + "/datas/" + layerName
								+ "/data/path/" + onename + "/" + s3ST);
						downloadlist.add(url + "/datas/" + layerName
								+ "/data/path/" + onename + "/" + s3Stream);
						// Adds descendant URLs after the root's three, all under the same folder.
						parseJson(onename, jsonBuffer.toString());
						if (i == len - 1) {
							parseJsoned = true;
						}
						inputStream.close();
						bis.close();
					} catch (Exception e) {
						// A failure on the last entry marks parsing finished, so the loop in
						// downLoad stops waiting.
						if (i == len - 1) {
							parseJsoned = true;
						}
						e.printStackTrace();
					} finally {
						try {
							if (connection != null) {
								connection.disconnect();
							}

							if (reader != null) {
								reader.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

		}).start();
	}

	/**
	 * Maps the descriptor with Gson; only the children are walked, because the caller already
	 * added the root model.
	 */
	private void parseJson(String path, String jsondata) {

		Gson gson = new Gson();
		Type type = new TypeToken<DownloadManagerJsonRootBean>() {
		}.getType();
		DownloadManagerJsonRootBean rootBean = gson.fromJson(jsondata, type);
		if (rootBean != null) {
			if (rootBean.getLodTreeExport() != null) {
				List<DownloadManagerJsonRootBean.Children> childrenBeans = rootBean
						.getLodTreeExport().getTileInfo().getChildren();
				if (childrenBeans == null) {
					return;
				}
				int size = childrenBeans.size();
				for (int i = 0; i < size; i++) {
					DownloadManagerJsonRootBean.Children children = childrenBeans
							.get(i);
					getpath(path, children);
				}
			}
		}
	}

	/**
	 * Depth-first, parent before children: for A with child B it adds path/A's model, then
	 * path/B's. A child without tileInfo is skipped with its whole subtree.
	 */
	private void getpath(String path,
			DownloadManagerJsonRootBean.Children children) {
		if (children != null && children.getTileInfo() != null) {
			String name = children.getTileInfo().getModelPath();
			downloadlist.add(url + "/datas/" + layerName + "/data/path/" + path
							+ "/" + name);
			List<DownloadManagerJsonRootBean.Children> children2 = children
					.getTileInfo().getChildren();
			if (children2 != null) {
				for (int j = 0; j < children2.size(); j++) {
					DownloadManagerJsonRootBean.Children children3 = children2
							.get(j);
					getpath(path, children3);
				}
			}

		}
	}

	public void setDownloadManagerListener(
			final DownloadManagerListener listenner) {
		// Replaces the one static handler that all tasks post to. Handler() binds to the calling
		// thread's Looper, so this must be called from a thread that has one.
		RealspaceAsyncTask.handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				listenner.onSuccess(msg.getData().getInt("progress"),msg.getData().getString("url"));
			}
		};
	}


	private static ArrayList<String> readPreferencesByID() {
		// Reads keys "0" to n-1, with n the entry count; a missing key yields the string "null".
		// Entries under keys "0", "1" and "5" give the values for "0" and "1", then "null".
		int len = sharedPreferences.getAll().size();
		for (int i = 0; i < len; i++) {
			String value = sharedPreferences.getString(
					Integer.toString(i), "null");
			fileName.add(value);
		}
		return fileName;
	}

	private void clearSharedPreferences() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Checks each entry of the first list against the second and stops at the first miss.
	 */
	private boolean checklistContains(ArrayList<String> downloadlist2,
			ArrayList<String> fileName2) {
		int len = downloadlist2.size();
		
		boolean ischeck = false;
		for (int j = 0; j < len; j++) {
			ischeck = fileName2.contains(downloadlist2.get(j));
			if (ischeck) {
				continue;
			}
			return false;
		}
		return true;
	}

}

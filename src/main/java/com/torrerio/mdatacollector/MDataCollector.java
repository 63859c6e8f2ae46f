/*
 * Collects geotagged media on Android and keeps one point record per file in a longitude/latitude
 * point dataset, with fields MediaFileName (text) and MediaFileType (1 image, 2 audio, 3 video).
 * The outer class holds the shared state (external storage root, credentials, the bound dataset
 * and the listeners) and hands work to two inner classes: LocalMedia for capture, dataset binding
 * and local deletion, and NetworkAccess for login and batch upload or download over HTTP. A
 * dataset must be bound with setMediaDataset before capturing, because every capture step checks
 * for its recordset. Photo and video capture end only when the host Activity forwards its result
 * to onActivityResult. Audio capture needs startCaptureAudio followed by stopCaptureAudio.
 */
package com.torrerio.mdatacollector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.plugin.LocationChangedListener;
import com.torrerio.plugin.LocationManagePlugin;
import com.torrerio.plugin.LocationManagePlugin.GPSData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MDataCollector类为移动端多媒体采集提供相关的功能支持。
 * 主要功能有多媒体文件的网络传输及本地采集、本地存储和GPS相关应用的开发。
 * 构造离线多媒体采集类时，需要同时提供移动端数据采集必须的GPS权限支持。
 * 
 * 相关的方法的调用可参照如下流程：
 *  
 *  修改 AndroidManifest.xml 文件加入GPS权限支持：
 *    ①GPS权限创建 （构造该类时，需要移动端设置GPS权限）
 *       <uses-permission android:name="android.permission.INTERNET"/>
 *       <uses-permission android:name="android.permission.ACCESS_COARSE_LOCATION"/>
 *       <uses-permission android:name="android.permission.ACCESS_FINE_LOCATION"/>
 *    ②获取地理位置信息(GPS信息)：
 *       <uses-permission android:name="android.permission.ACCESS_COARSE_LOCATION"/>
 *       <uses-permission android:name="android.permission.ACCESS_FINE_LOCATION"/>
 *    ③从外部存储上读取数据：
 *       <uses-permission android:name="android.permission.READ_EXTERNAL_STORAGE"/>
 *    ④向外部存储上写入数据：
 *       <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"/>
 *  
 *  设置本地多媒体数据集：
 *      MDataCollector.setMediaDataset  
 *      
 *  下载或上传当前视野范围内的多媒体文件：
 *      MDataCollector.downloadMediaFiles、
 *      MDataCollector.uploadMediaFiles    
 *          
 *  删除本地多媒体文件：
 *      MDataCollector.removeMediaFilesWithBounds 
 *      MDataCollector.removeMediaFilesWithID  
 *      
 *  采集多媒体数据：  
 *      MDataCollector.captureImage、
 *      MDataCollector.captureVideo、
 *      MDataCollector.startCaptureAudio、
 *      MDataCollector.stopCaptureAudio，
 *      拍照和录像需在Activity的onActivityResult中调用MDataCollector.onActivityResult
 */
public class MDataCollector {

	//本地多媒体信息			
	class LocalMedia {
			
		//多媒体文件存储路径
		private String mediaFolder;
					
			/**
			 * The listener registered in the constructor replaces gpsData on each fix. openGps and
			 * closeGps start and stop the device through this plugin.
			 */
			private LocationManagePlugin locationPlugin = null;  //GPS插件
			private LocationChangedListener locationListener = null;  //监听GPS插件获取
			/**
			 * Prepended to the GPS time to form stored file names, e.g. "imd_1700.jpeg".
			 */
			private String fileNamePrefix;
			private Context context;            //存放应用程序的全局信息
			private LocationManager locationManager;
			/**
			 * Dynamic cursor over the bound dataset, created by setDataset. While it is null,
			 * every capture method does nothing, so capturing before a dataset is bound stores no
			 * record.
			 */
			private Recordset recordset;        //用于对数据集操作
			/**
			 * Latest fix, read when a capture is stored. A capture is rejected while both
			 * longitude and latitude are 0.
			 */
			private LocationManagePlugin.GPSData gpsData;  
			private MediaRecorder recorder;     //for audio capture
			/**
			 * Both camera intents use request code 321, so handleActivityResult relies on this
			 * flag to pick the extension and the type code.
			 */
			private boolean isVideoCapture;
			private boolean gpsOpened;
				
		//构造LocalMedia类对象时，需要同时提供移动端GPS权限支持
			public LocalMedia(Context context){
				// setDataset compares getFolder() with this same literal to tell whether the
				// folder is still the default, so the two must stay equal.
				mediaFolder = "SuperMap/MediaFiles/";
				fileNamePrefix = "imd_";	
					
				locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
				recordset = null;
					// Kept for the camera intents, which cast it to Activity. Image and video
					// capture therefore need an Activity context.
					this.context = context;
					gpsData = new LocationManagePlugin.GPSData();
					isVideoCapture = false;
					gpsOpened = false;
						
					//设置GPS插件，监听获取最新的GPS信息
					locationPlugin = new LocationManagePlugin();
					// Only the two-argument callback updates gpsData. The timeout callback is
					// ignored, so the last fix stays in use after a timeout.
					locationListener = new LocationChangedListener() {
					@Override
					public void locationChanged(GPSData oldLocation, GPSData newLocation, boolean isTimeout) {}

					@Override
					public void locationChanged(GPSData oldLocation, GPSData newLocation) {
							gpsData = newLocation;						
						}
					};
					locationPlugin.addLocationChangedListener(locationListener);		
			}
	
		//拍照功能	
			public void startImageCapture() {
				// Set before the recordset check, so a later result with code 321 is read as a
				// photo even when no intent was launched.
				isVideoCapture = false;
					// With no recordset bound, no intent starts and captureImage still returns
					// true.
					if(recordset != null){
	
						// ensureFolder fails when no dataset is bound or the folder cannot be
						// created. The exception thrown below is caught by captureImage, which
						// then returns false. The camera then writes to the fixed temporary
						// SMPartMedia.jpeg, which handleActivityResult renames.
						boolean successed = ensureFolder();
						if(!successed){
							String message = ResourceMessages.buildMessage("captureImage()","Create_MediaFolderFailed","mDataCollector_resources"); 
							throw new IllegalStateException(message);
						}
				
						// 调用媒体库的拍照
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				
						// 创建保存拍照的文件
						intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(basePath+ mediaFolder,"SMPartMedia.jpeg")));
				
						// 启动拍照界面
						((Activity) context).startActivityForResult(intent, 321);
					}
			}
	
		//录像功能
			public void startVideoCapture() {
				// Marks the pending result as video, so handleActivityResult uses ".mp4" and type
				// 3.
				isVideoCapture = true;
					if(recordset != null){
						boolean successed = ensureFolder();
						if(!successed){
							String message = ResourceMessages.buildMessage("captureVideo()","Create_MediaFolderFailed","mDataCollector_resources"); 
							throw new IllegalStateException(message);
						}
							
						// Fixed temporary name: a second capture started before the first result
						// arrives writes to the same file.
						Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE); // 调用媒体库的录像
							intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(basePath+ mediaFolder,"SMPartMedia.mp4")));
							((Activity) context).startActivityForResult(intent, 321);
					}
			}		
					
		//录音功能
			public void startAudioCapture() {
				// Unlike the camera paths, the folder exception here is not caught by
				// startCaptureAudio and reaches its caller.
				if(recordset != null){ 
					boolean successed = ensureFolder();
					if(!successed){
						String message = ResourceMessages.buildMessage("startCaptureAudio()","Create_MediaFolderFailed","mDataCollector_resources"); 
						throw new IllegalStateException(message);
					}				
					// MediaRecorder must be configured in this order: source, format, encoder,
					// output file, then prepare and start. Any other order throws
					// IllegalStateException.
					recorder = new MediaRecorder();
					recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
					recorder.setOutputFile(basePath+mediaFolder+"SMPartMedia.acc");
					// A failed prepare releases the recorder, so stopAudioCapture returns false.
					// Failures in start are swallowed. stopAudioCapture then finds no
					// temporary file to rename, but still adds a record if a GPS fix exists.
					try {
						recorder.prepare();
					} catch (IOException e) {
						e.printStackTrace();
						recorder.release();
						recorder = null;
						return;
					}
					try {
						recorder.start();
					} catch (IllegalStateException e) {}
				}
			}
		
			/**
			 * Ends a recording and, with a fix and a bound recordset, stores it as type 2.
			 * Otherwise the temporary file is deleted.
			 */
			public boolean stopAudioCapture(){
				if(recorder != null){
					try {
						// stop throws IllegalStateException when recording never started, e.g.
						// when start failed. It is swallowed, and release still runs in the
						// finally block.
						recorder.stop();
					} catch (IllegalStateException e) {
					} finally {
						recorder.release();
					}
				
					// A capture is stored only when the position is not 0,0.
					// Otherwise the temporary recording is deleted and false is returned.
					if(recordset != null && (gpsData.dLongitude != 0 || gpsData.dLatitude != 0)){
						// The stored file name is the prefix plus the GPS time plus the extension,
						// e.g. lTime 1700 gives "imd_1700.acc". While a file of that name exists,
						// as after a capture at the same GPS time, the time is moved on by 1.
						long time = gpsData.lTime;
						while(new File(basePath+mediaFolder+fileNamePrefix+time+".acc").exists()){ time++; }
						String filename = new String(String.valueOf(time));
						GeoPoint geopoint = new GeoPoint(gpsData.dLongitude, gpsData.dLatitude);
						// GeoPoint takes longitude first. addNew opens a new record whose fields
						// are set below and committed by update.
						recordset.addNew(geopoint);
					
						recordset.setFieldValue("MediaFileName", fileNamePrefix+filename+".acc");
						recordset.setFieldValue("MediaFileType", 2); // 2: 音频
					
						File file = new File(basePath+mediaFolder+"SMPartMedia.acc");
						if(file.exists()){
							// The renamed file and the MediaFileName value are the same string,
							// which is how the delete methods find the file under mediaFolder.
							File rename = new File(basePath+mediaFolder+fileNamePrefix+filename+".acc");						
							file.renameTo(rename);
						}
						// Commits the record. true is returned even when the rename did not
						// happen.
						recordset.update();
						return true;
					}else{
						// Rejected capture with no fix or no recordset: the temporary recording is
						// removed so the next capture starts clean.
						File file = new File(basePath+mediaFolder+"SMPartMedia.acc");
						if(file.exists()){
							file.delete();
						}			
					}
				}
				// Also reached when no recorder exists, i.e. audio capture was never started or
				// prepare failed.
				return false;
			}
	
		//设置gps数据
			public void setGpsData(LocationManagePlugin.GPSData newGpsData) {
				// A null argument keeps the current fix.
				if(newGpsData!=null){
					gpsData = newGpsData;
				}		
			}
		//打开GPS
			public boolean openGps() {
				if (locationPlugin != null) {
					// Set before the device result is known. The returned value is the plugin's
					// result.
					gpsOpened = true;
					return locationPlugin.openGpsDevice(locationManager);
				}
				return false;
			}
		//关闭GPS
			public void closeGps() {
				if(locationPlugin!=null){
					gpsOpened = false;	
					locationPlugin.closeGpsDevice();
				}		
			}	
					
		//需要重写当前Activity的onActivityResult,并在其中调用本方法
			public void handleActivityResult(int requestCode, int resultCode,Intent data) {
				// Only code 321 is handled, so the host may forward every result here and others
				// are ignored.
				switch (requestCode) {        
				case 321:        
				// Same acceptance rule as audio: the result must be OK, a recordset must be bound,
				// and the position must not be 0,0.
				if(resultCode==Activity.RESULT_OK && recordset!=null && (gpsData.dLongitude!=0 || gpsData.dLatitude!=0)){
					// Named as in stopAudioCapture: the GPS time, moved on while a file of that name exists.
					long time = gpsData.lTime;
					while(new File(basePath+mediaFolder+fileNamePrefix+time+(isVideoCapture ? ".mp4" : ".jpeg")).exists()){ time++; }
					String filename = new String(String.valueOf(time));
					GeoPoint geopoint = new GeoPoint(gpsData.dLongitude, gpsData.dLatitude);
					// The type code chosen below follows isVideoCapture: 3 with ".mp4", or 1 with
					// ".jpeg".
					recordset.addNew(geopoint);     
							            
					if(isVideoCapture){
						recordset.setFieldValue("MediaFileName", fileNamePrefix+filename+".mp4");
						recordset.setFieldValue("MediaFileType", 3); // 3: 视频
							
						File file = new File(basePath+mediaFolder+"SMPartMedia.mp4");
						if(file.exists()){
							File rename = new File(basePath+mediaFolder+fileNamePrefix+filename+".mp4");						
							file.renameTo(rename);
						}       
					}
					else{
						recordset.setFieldValue("MediaFileName", fileNamePrefix+filename+".jpeg");
						recordset.setFieldValue("MediaFileType", 1); // 1: 图片
						File file = new File(basePath+mediaFolder+"SMPartMedia.jpeg");
						if(file.exists()){
							File rename = new File(basePath+mediaFolder+fileNamePrefix+filename+".jpeg");						
							file.renameTo(rename);
						}
					}
					recordset.update();
				}else{
					// Cancelled or rejected capture: both temporary files are removed, whichever
					// kind was captured.
					File file = new File(basePath+mediaFolder+"SMPartMedia.jpeg");
					if(file.exists()){
						file.delete();
					}
					File videoFile = new File(basePath+mediaFolder+"SMPartMedia.mp4");
					if(videoFile.exists()){
						videoFile.delete();
					}  
				}
				break;
			}
	 }
					
			//设置多媒体资源数据集
				public void setDataset(Datasource datasource, String datasetName) throws IOException{
					// The folder in effect before rebinding: the previously bound dataset's
					// description if one exists, otherwise mediaFolder.
					String backupDescription = getFolder();
					if(datasource.getDatasets().contains(datasetName)){
						boolean isValid = true;
						// Kept so that a dataset failing validation leaves the earlier binding,
						// and its recordset, untouched.
						Dataset previousDataset = mediaDataset;
						mediaDataset = (DatasetVector) datasource.getDatasets().get(datasetName);
							// An existing dataset is accepted only if it is a point dataset in
							// longitude/latitude and has MediaFileName as TEXT and MediaFileType
							// as INT16, the same schema createDataset builds.
							if(mediaDataset != null 
									&& mediaDataset.getType() == DatasetType.POINT 
									&& mediaDataset.getPrjCoordSys().getType() == PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE){

								FieldInfos infos = ((DatasetVector) mediaDataset).getFieldInfos();
								FieldInfo mediaFileNameInfo = infos.get("MediaFileName");
								FieldInfo mediaFileTypeInfo = infos.get("MediaFileType");
								if(mediaFileNameInfo ==null || mediaFileNameInfo.getType() != FieldType.TEXT
										|| mediaFileTypeInfo ==null || mediaFileTypeInfo.getType() != FieldType.INT16){
									isValid = false;
								}else{
									// The old cursor is disposed only after the new dataset passes
									// validation.
									if(recordset!=null){
										recordset.dispose();
										recordset = null;
									}
									// This cursor receives every new capture record through addNew
									// and update.
									recordset = ((DatasetVector) mediaDataset).getRecordset(false, CursorType.DYNAMIC);
									}
								}else{
									isValid = false;
								}
							
							if(!isValid){
								mediaDataset = previousDataset;
								// Only IOException is caught by setMediaDataset, so this exception
								// reaches its caller.
								String message = ResourceMessages.buildMessage("setMediaDataset(Datasource datasource, String datasetName)","Illegal_DatasetAlreadyExists","mDataCollector_resources"); 
								throw new IllegalStateException(message);
							}

							// Only while the previous folder is still the default does the
							// dataset's own description win, and then only when it ends
							// with "/", e.g. "Survey/". Otherwise the previous folder is written
							// into the description, so an explicit setFolder call overrides an
							// existing dataset.
							if(backupDescription.equals("SuperMap/MediaFiles/")){
								String curDescription  = mediaDataset.getDescription();
								if(curDescription.endsWith("/")){
									mediaFolder = curDescription;
								}else{
									mediaDataset.setDescription(backupDescription);
								}
							}else{
								mediaDataset.setDescription(backupDescription);
							}
						}else{
							// The name is not in the datasource, so a new dataset is created and
							// bound with a fresh cursor.
							if(recordset!=null){
								recordset.dispose();
								recordset = null;
							}
							mediaDataset = null;
							mediaDataset = createDataset(datasource,datasetName);
							recordset = ((DatasetVector) mediaDataset).getRecordset(false, CursorType.DYNAMIC);
							// Replaces the mediaFolder description written by createDataset with
							// the folder in effect before this call.
							mediaDataset.setDescription(backupDescription);
						}
				}
	
		//设置多媒体文件存储路径
			public void setFolder(String mediaFolder) {
				// A missing trailing slash is added, e.g. "Media" becomes "Media/", so the folder
				// and file names can be joined directly.
				this.mediaFolder = mediaFolder;
				if(!mediaFolder.endsWith("/")){
					this.mediaFolder += "/";
				}
				
				//将多媒体文件路径设为数据集的描述信息
				if(mediaDataset != null){
					// The network methods read the folder from the dataset description, so it is
					// written here as well.
					mediaDataset.setDescription(this.mediaFolder);
				}
			}
	
		//获取多媒体文件存储路径	
			public String getFolder() {
				// Local capture and deletion build paths from mediaFolder, while download and
				// upload use this description.
				if(mediaDataset != null){
					return mediaDataset.getDescription();
				}else{
					return mediaFolder;
				}		
			}
		//确定多媒体文件夹是否存在,不存在则创建
			public boolean ensureFolder() {
				// Returns false whenever no dataset is bound, even if the folder exists, so
				// captures stop early without one. mkdirs also creates missing parent folders.
				boolean successed = false;
				if (mediaDataset != null) {
					File file = new File(basePath + mediaFolder);
					if (!file.exists()) {
						successed = file.mkdirs();
					} else {
						successed = true;
					}
				} else {
					successed = false;
				}
				return successed;
			}	
			
			//创建数据集
			public DatasetVector createDataset(Datasource datasource,String datasetName) throws IOException{					
				DatasetVector dataset = null;
				// Returns null for a null datasource.
				if(datasource != null){
					DatasetVectorInfo datasetInfo = new DatasetVectorInfo();
						datasetInfo.setType(DatasetType.POINT);
					// The dataset is created under the name returned here, which need not equal
					// datasetName.
					String datasourceName = datasource.getDatasets().getAvailableDatasetName(datasetName);
						datasetInfo.setName(datasourceName);
						dataset = datasource.getDatasets().create(datasetInfo);
						
						// Longitude/latitude coordinates and the two fields below make the new
						// dataset pass setDataset's validation.
						PrjCoordSys prjCoordSys = new PrjCoordSys();
						prjCoordSys.setType(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE);
					dataset.setPrjCoordSys(prjCoordSys);
					dataset.setDescription(mediaFolder);
						
					FieldInfos infos = dataset.getFieldInfos();
					
					FieldInfo fieldInfo1 = new FieldInfo();
						fieldInfo1.setType(FieldType.TEXT);
						fieldInfo1.setName("MediaFileName");
						fieldInfo1.setCaption("MediaFileName");
					infos.add(fieldInfo1);
				
					FieldInfo fieldInfo2 = new FieldInfo();
						fieldInfo2.setType(FieldType.INT16);
						fieldInfo2.setName("MediaFileType");
						fieldInfo2.setCaption("MediaFileType");
					infos.add(fieldInfo2);
				}
				return dataset;
			}	

			//批量删除查询范围内的多媒体文件
			public boolean deleteMediaFilesInBounds(Rectangle2D bounds) {
				// Deletes every file, then every record, inside bounds. Records are removed even
				// when a file could not be deleted. Returns true only if every existing file was
				// deleted and deleteAll succeeded.
				if(mediaDataset != null && bounds != null){
					Recordset tem = ((DatasetVector)mediaDataset).query(bounds, CursorType.DYNAMIC);
					if(tem != null && tem.getRecordCount()>0){
						tem.moveFirst();
						boolean deleteSuccess = true;
						boolean removeFile = true;
						while(!tem.isEOF()){
							String mediaFileName = tem.getString("MediaFileName");
							File file = new File(basePath+mediaFolder+mediaFileName);
							// A file that is already missing is not a failure. Only a failed
							// delete of an existing file is.
							if(file.exists() && !file.delete()){
								Log.i("MDATACOLLECTOR", "删除文件失败: "+mediaFolder+mediaFileName);
								removeFile = false;
							}
						tem.moveNext();
						}
					deleteSuccess = tem.deleteAll();
					tem.dispose();
					tem = null;
					if(removeFile && deleteSuccess){
						return true;
					}else{
						return false;
					}
				}else{
					// No dataset, null bounds or no records inside bounds all return false, so an
					// empty area is reported as a failure.
					if(tem != null){
						tem.dispose();
					}
					tem = null;
					return false;
				}
			}else{
				return false;
			}
		}
			
		//根据指定的多媒体文件索引ID删除下载文件
			public boolean deleteMediaFileWithId(int MediaFileId) {
				// Negative IDs are rejected without a query.
				if(mediaDataset != null && MediaFileId >= 0){
					boolean success = true;

					// The query takes an ID array, so the single ID is wrapped in an array of one.
					int id[] = {MediaFileId};
					Recordset tem = ((DatasetVector) mediaDataset).query(id,
							CursorType.DYNAMIC);
					if (tem != null && tem.getRecordCount() > 0) {

						String mediaFileName = tem.getString("MediaFileName");
						File file = new File(basePath + mediaFolder
								+ mediaFileName);
						// Unlike the bounds version, a missing file counts as a failure here. The
						// record is still deleted below.
						if (file.exists()) {
							success = file.delete();
							if(!success){
								Log.i("MDATACOLLECTOR", "删除文件失败: "+mediaFolder+mediaFileName);
							}
						} else {
							success = false;
						}
						// The record is removed whatever happened to the file. true needs both the
						// file and the record deletions to succeed.
						boolean delCurrent = tem.delete();
						tem.dispose();
						tem = null;
						if (!delCurrent || !success) {
							success = false;
						}
					} else {
						success = false;
						tem.dispose();
						tem = null;
					}
					return success;
				} else {
					return false;
				}		
			}
		}
			
	/**
	 * NetworkAccess is the class with some methods dealing with media file download or upload.
	 * Before Using this class, the user should login to the server by a serverUrl, user name and password.
	 */
		class NetworkAccess {
			//http连接
			private HttpClient httpClient = null;
			//是否连接服务器成功
			private boolean loggedIn;
			
			//NetworkAccess 类的构造方法
			public NetworkAccess(){
				// A single client is used for login and every later request, so cookies from the
				// login response are sent with the following calls.
				httpClient = new DefaultHttpClient();	
			}
				
			/**
			 * @param serverUrl - The full URL of the server
			 * @param username  - The userName.
			 * @param password  - The Password of the user.
			 * @return boolean - Returns whether has logged in.
			 * @throws IllegalStateException
			 */
				public synchronized boolean login2(String serverUrl, String username,String password) throws IllegalStateException {
					// The credentials are kept in the outer class so the batch methods can log in
					// again.
					userName = username;
					MDataCollector.this.password = password;
					MDataCollector.this.serverUrl = serverUrl;
					// A trailing slash is added, e.g. "host/portal" becomes "host/portal/", so
					// relative paths like "web/login.rjson" append directly.
					if(!MDataCollector.this.serverUrl.endsWith("/")){
						MDataCollector.this.serverUrl = MDataCollector.this.serverUrl + "/";
						}
					// Reset first, so any failed attempt leaves the client logged out.
					loggedIn = false;
					// set timeout
					httpClient.getParams().setIntParameter("http.socket.timeout",30000);  //读取超时
					httpClient.getParams().setIntParameter("http.connection.timeout",30000);  //连接超时

					HttpPost httpPost = new HttpPost(); //创建http Post请求。
					String requestUrl = MDataCollector.this.serverUrl+ "web/login.rjson"; //服务器用户登录的相对路径
					String responseEntity;
					StatusLine statusLine;
					String succeed;
					try {
						URI uri = new URI(requestUrl);

						// The body is JSON text with username and password, sent under a form
						// content type header.
						JSONObject info = new JSONObject(); //定义一个json
						info.put("username", username);
						info.put("password", password);

						StringEntity entity = new StringEntity(info.toString(),"UTF-8");
						httpPost.addHeader("Content-Type","application/x-www-form-urlencoded");
						httpPost.setURI(uri);
						httpPost.setEntity(entity);

						HttpResponse response = httpClient.execute(httpPost); 
						responseEntity = EntityUtils.toString(response.getEntity(),"UTF-8"); //响应内容
						statusLine = response.getStatusLine();

						JSONObject responseJson = new JSONObject(responseEntity);

						succeed = responseJson.getString("succeed");
					} catch (Exception e) {
						// Any network, URI or JSON failure, including a response with no "succeed"
						// key, returns false instead of throwing.
						e.printStackTrace();
						return false;
					}

					if (responseEntity.equals("") || succeed.equals("")) {
						new Exception("MDATACOLLECTOR: Login(), Network Connection Problem.").printStackTrace();
						return false;
					}
					// Rejected credentials throw instead of returning false. login does not catch
					// this.
					if (succeed.equals("false")) {
						String message = ResourceMessages.buildMessage("login failed: UserName or Password is wrong","Username_AndPasswordOfAProblem","mDataCollector_resources"); 
						throw new IllegalStateException(message);
					}
					if (succeed.equals("true")) {
						// Success needs succeed "true" and status 200 or 201. Any other succeed
						// value leaves loggedIn false.
						if (statusLine.getStatusCode() == HttpStatus.SC_CREATED || statusLine.getStatusCode() == HttpStatus.SC_OK ) {
							loggedIn = true;
						}
					}
					return loggedIn;
				}
				
				/**
				 * Clears the credentials, so serverUrl is null again and the batch methods switch
				 * back to listener mode.
				 */
				public void logout2(){
					userName = null;
					password = null;
					serverUrl = null;
					loggedIn = false;
				}
				
				/**
				 * @param bounds - The range of retrieval.
				 * @throws ClientProtocolException
				 * @throws JSONException 
				 * @throws URISyntaxException 
				 * @throws IOException 
				 */
				
				//downloadMediaFiles download method, retries the login up to three times.
				public void downloadMediaFiles2(Rectangle2D bounds) throws ClientProtocolException, JSONException, URISyntaxException, IOException {
					// Downloads every file whose record lies in bounds.
					if (mediaDataset == null) {
						String message = ResourceMessages.buildMessage("downloadMediaFiles(Rectangle2D bounds)","MediaDataset_IsNull","mDataCollector_resources"); 
						throw new IllegalStateException(message);
					}
					// Creates the description folder so the files written later have a parent
					// directory.
					ensureDatasetDirectory();
					Recordset tem = ((DatasetVector) mediaDataset).query(bounds,
							CursorType.DYNAMIC);
					tem.moveFirst();

					// Listener mode, used while no server URL is set: each listener downloads
					// every file itself, on the calling thread, and gets its own summary, e.g.
					// "Succeed:2, Failed:1, FailedFilesName: imd_5.jpeg ". With no listeners
					// registered nothing is transferred.
					if (networkListeners != null && serverUrl == null) {
						for (final NetworkAccessMediaFileListener listener : networkListeners) {
							int succeedNum = 0;
							int failedNum = 0;
							String failedFile = "";
							tem.moveFirst();
							while (!tem.isEOF()) {
								Object absoluteName = tem.getFieldValue("MediaFileName");
								if (absoluteName != null) {
									String mediaFileName = absoluteName.toString();
									boolean downloadSuccess = listener.downloadMediaFile(mediaFileName);
									if (downloadSuccess) {
										succeedNum++;
									} else {
										failedFile += mediaFileName + " ";
										failedNum++;
									}
								}
								tem.moveNext();
							}
							listener.onDownloadMediaFiles(String.format("Succeed:%d, Failed:%d, FailedFilesName: %s",succeedNum, failedNum, failedFile));
						}
						tem.dispose();
					} else {
						// build network service first
						if (!loggedIn) {
							tem.dispose();
							String message = ResourceMessages.buildMessage("downloadMediaFile(String mediaFileName)","Not_LoggedIn","mDataCollector_resources"); 
							throw new IllegalStateException(message);
						} else if ((!login2(serverUrl, userName, password))&& (!login2(serverUrl, userName, password))&& (!login2( serverUrl,  userName,  password))) {
							tem.dispose();
							String message = ResourceMessages.buildMessage("downloadMediaFile(String mediaFileName)","Network_ConnectionProblem","mDataCollector_resources"); 
							throw new IllegalStateException(message);
						} else {
							// Files are fetched on a background thread, so this method returns
							// before they finish and the summaries reach listeners on that thread.
							// The cursor is already at its first record and is disposed by the
							// thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									int succeedNum = 0;
									int failedNum = 0;
									String failedFile = "";
									while (!tem.isEOF()) {
										Object absoluteName = tem.getFieldValue("MediaFileName");
										if (absoluteName != null) {
											String mediaFileName = absoluteName.toString();
											boolean downloadSuccess = false;
											try {
												// downloadMediaFile2 is synchronized on
												// NetworkAccess, so files from overlapping batches
												// are fetched one at a time. Exceptions count as
												// failures.
												downloadSuccess = downloadMediaFile2(mediaFileName);
											} catch (Exception e) {
												e.printStackTrace();
												downloadSuccess = false;
											}
											if (downloadSuccess) {
												succeedNum++;
											} else {
												failedFile += mediaFileName + " ";
												failedNum++;
											}
										}
										tem.moveNext();
									}
									if(networkListeners != null){
										for (final NetworkAccessMediaFileListener listener : networkListeners) {
											listener.onDownloadMediaFiles(String.format("Succeed:%d, Failed:%d, FailedFilesName: %s",succeedNum, failedNum, failedFile));
										}
									}
									tem.dispose();
								}
							}).start();
						}
					}
				}
				
				// downloadMediaFile method, skips files that already exist locally.
				public synchronized boolean downloadMediaFile2(String mediaFileName) throws URISyntaxException, JSONException, ClientProtocolException, IOException {
					// A file already present locally counts as downloaded with no request.
					// Otherwise the server is searched by file name, and the first match must have
					// status "OK" and a size above 0.
					String localPath = "";
					if (mediaDataset != null) {
						String datasetFolder = mediaDataset.getDescription();
						localPath = basePath + datasetFolder + mediaFileName;
						File localFile = new File(localPath);
						if (localFile.exists()) {
							return true;
						}
					} 

					// set timeout
					httpClient.getParams().setIntParameter("http.socket.timeout",30000);
					httpClient.getParams().setIntParameter("http.connection.timeout",30000);

					HttpGet httpGet = new HttpGet();
					// 按文件名查询服务器上的数据文件
					String requestUrl = serverUrl+ "web/mycontent/datas.rjson?fileName=" + mediaFileName;

					httpGet.setURI(new URI(requestUrl));
					HttpResponse response = httpClient.execute(httpGet);
					String responseEntity = EntityUtils.toString(response.getEntity(),"UTF-8");
					JSONObject responseJson = new JSONObject(responseEntity);
					JSONArray dataItems = new JSONArray(responseJson.getString("content"));
					String id = "";
					if (dataItems.length() > 0) {
						JSONObject json = dataItems.getJSONObject(0);
						id = json.getString("id");
						long fileSize = json.getLong("size");
						String status = json.getString("status");
						if (!status.equals("OK") || fileSize <= 0) {
							return false;
						}
					}

					// An empty id means the search found no match.
					if (!id.equals("")) {
						// 下载服务器上的数据文件
						requestUrl = serverUrl + "web/mycontent/datas/"+ id + "/download";
						httpGet.setURI(new URI(requestUrl));
						response = httpClient.execute(httpGet);
						if (!checkResponse(response)) {
							return false;
						}

						// Read before streaming, to compare with the written file below.
						long fileSize = response.getEntity().getContentLength();
						InputStream inputstream = response.getEntity().getContent();

						// The file is copied in 2048-byte chunks. The nested finally blocks close
						// the output and then the input even when a read or write fails.
						byte buffer[] = new byte[2048];
						FileOutputStream outputstream;
						int bytesRead = 0;

						try {
							outputstream = new FileOutputStream(localPath);
							try {
								while ((bytesRead = inputstream.read(buffer)) != -1) { // buffer
									outputstream.write(buffer, 0, bytesRead);
									outputstream.flush();
								}
							} finally {
								outputstream.close();
							}
						} finally {
							inputstream.close();
						}
						File file = new File(localPath);
						// A mismatch with the advertised Content-Length deletes the partial file.
						// An entity of unknown length reports a negative length and is kept.
						if (fileSize >= 0 && file.length() != fileSize) {
							Log.i("MDATACOLLECTOR", "FileSize : " + fileSize
									+ ", DownLoadFileSize : " + file.length());
							file.delete();
							return false;
						}
						return true;
					} else {
						return false;
					}
				}
					
				/**
				 * @param response - Http Response
				 */
				private boolean checkResponse(HttpResponse response) throws JSONException {

					// 200 and 201 pass. Otherwise the server's error.errorMsg is logged if the
					// body parses, and false is returned.
					StatusLine statusLine = response.getStatusLine();
					if (statusLine.getStatusCode() == HttpStatus.SC_OK|| statusLine.getStatusCode() == HttpStatus.SC_CREATED) {
						return true;
					} else {
						try {
							String responseEntity = EntityUtils.toString(response.getEntity(),"UTF-8");
							JSONObject json = new JSONObject(responseEntity);
							JSONObject error = json.getJSONObject("error");
							String errorMsg = error.getString("errorMsg");
							Log.i("MDATACOLLECTOR", errorMsg);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				}
					
				/**
				 * @param bounds - The range of retrieval.
				 */
				//uploadMediaFiles upload method, retries the login up to three times.
				public void uploadMediaFiles2(Rectangle2D bounds) {
					// Same flow as downloadMediaFiles2, with listener mode, one required login and
					// up to three retries, but without creating the local folder.
					if (mediaDataset == null) {
						String message = ResourceMessages.buildMessage("uploadMediaFiles(Rectangle2D bounds)","MediaDataset_IsNull","mDataCollector_resources"); 
						throw new IllegalStateException(message);
					}
					Recordset tem = ((DatasetVector) mediaDataset).query(bounds,CursorType.DYNAMIC);
					tem.moveFirst();

					if (networkListeners != null && serverUrl == null) {
						for (final NetworkAccessMediaFileListener listener : networkListeners) {
							int succeedNum = 0;
							int failedNum = 0;
							String failedFile = "";
							tem.moveFirst();
							while (!tem.isEOF()) {
								Object absoluteName = tem.getFieldValue("MediaFileName");
								if (absoluteName != null) {
									String mediaFileName = absoluteName.toString();
									boolean success = false;
									success = listener.uploadMediaFile(mediaFileName);
									if (success) {
										succeedNum++;
									} else {
										failedFile += mediaFileName + " ";
										failedNum++;
									}
								}
								tem.moveNext();
							}
							listener.onUploadMediaFiles(String.format("Succeed:%d, Failed:%d, FailedFilesName: %s", succeedNum, failedNum, failedFile));
						}
						tem.dispose();
					} else {
						// build network service first
						if (!loggedIn) {
							tem.dispose();
							String message = ResourceMessages.buildMessage("uploadMediaFile(String mediaFileName)","Not_LoggedIn","mDataCollector_resources"); 
							throw new IllegalStateException(message);
						} else if (!login2(serverUrl, userName, password)
								&& !login2(serverUrl, userName, password)
								&& !login2(serverUrl, userName, password)) {
							tem.dispose();
							String message = ResourceMessages.buildMessage("uploadMediaFile(String mediaFileName)","Network_ConnectionProblem","mDataCollector_resources"); 
							throw new IllegalStateException(message);
						} else {
							// Uploads run on a background thread. Each file's exception counts as
							// a failure, and the summary goes to every listener.
							new Thread(new Runnable() {
								@Override
								public void run() {
									int succeedNum = 0;
									int failedNum = 0;
									String failedFile = "";
									while (!tem.isEOF()) {
										Object absoluteName = tem.getFieldValue("MediaFileName");
										if (absoluteName != null) {
											String mediaFileName = absoluteName.toString();
											boolean success = false;
											try {
												success = uploadMediaFile2(mediaFileName);
											} catch (Exception e) {
												e.printStackTrace();
												success = false;
											}
											if (success) {
												succeedNum++;
											} else {
												failedFile += mediaFileName + " ";
												failedNum++;
											}
										}
										tem.moveNext();
									}
									
									if(networkListeners != null){
										for (final NetworkAccessMediaFileListener listener : networkListeners) {
											listener.onUploadMediaFiles(String.format("Succeed:%d, Failed:%d, FailedFilesName: %s",succeedNum, failedNum, failedFile));
										}
									}
									tem.dispose();
								}
							}).start();
						}
					}
				}

				/**
				 * Upload steps: check server capacity, check whether a copy already exists, create
				 * a data item, send the file as multipart, then confirm the returned childID.
				 */
				public synchronized boolean uploadMediaFile2(String mediaFileName)throws URISyntaxException, JSONException,ClientProtocolException, IOException {

					// set timeout
					httpClient.getParams().setIntParameter("http.socket.timeout",30000);
					httpClient.getParams().setIntParameter("http.connection.timeout",30000);

					HttpGet httpGet = new HttpGet();
					String requestUrl = serverUrl+ "web/mycontent/datas/capacity.rjson";
					httpGet.setURI(new URI(requestUrl));

					HttpResponse response = httpClient.execute(httpGet);
					String responseEntity = EntityUtils.toString(response.getEntity(),"UTF-8");
					JSONObject leftJson = new JSONObject(responseEntity);
					String totalCapacity = leftJson.getString("maxCapacity");
					String usedCapacity = leftJson.getString("usedCapacity");
					// A non-numeric value throws NumberFormatException, which the batch thread
					// counts as a failed file.
					long total = Long.valueOf(totalCapacity);
					long used = Long.valueOf(usedCapacity);

					if (mediaDataset != null) {
						String datasetFolder = mediaDataset.getDescription();
						String localPath = basePath + datasetFolder + mediaFileName;
						File localFile = new File(localPath);

						if (localFile.exists()) {
							long size = localFile.length();
							// At least 10000 units of capacity must remain after the file. E.g.
							// max 1000000, used 980000, file 15000 leaves 5000, so false is
							// returned without uploading.
							if (total - used - size > 10000) {
								requestUrl = serverUrl + "web/mycontent/datas.rjson?fileName=" + mediaFileName;
								httpGet.setURI(new URI(requestUrl));
								response = httpClient.execute(httpGet);
								responseEntity = EntityUtils.toString(response.getEntity(),"UTF-8");
								JSONObject responseJson = new JSONObject(responseEntity);
								String content = responseJson.getString("content");

								// 已存在（content 不是空数组）
								if (content.length() > 2) {
									JSONObject json = new JSONArray(content).getJSONObject(0);
									String status = json.getString("status");
									// A server copy with status "OK" counts as already uploaded.
									if (status.equals("OK")) {
										return true;
									}

									// 服务器存在状态异常的同名文件，删除后上传当前文件
									if (!deleteRemoteFile(json.getString("id"))) {
										return false;
									}
								}

								// 没有，先在服务器上创建数据项，再上传文件
								HttpPost httpPost = new HttpPost();
								httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
										
								requestUrl = serverUrl+ "web/mycontent/datas.rjson";
								httpPost.setURI(new URI(requestUrl));
								// The new item is created with type "MBTILES" and the file name.
								// The response's childID is the new item's id.
								JSONObject json = new JSONObject();
								json.put("type", "MBTILES");
								json.put("fileName", mediaFileName);
									
								StringEntity entity1 = new StringEntity(json.toString(), "UTF-8");
								httpPost.setEntity(entity1);
									
								response = httpClient.execute(httpPost);
								responseEntity = EntityUtils.toString(response.getEntity(),"UTF-8");
								JSONObject responseJs = new JSONObject(responseEntity);
								String id = responseJs.getString("childID");

								if (!id.equals("")) {
									HttpPost httpPost1 = new HttpPost();
									requestUrl = serverUrl+ "web/mycontent/datas/" + id+ "/upload.rjson";
									httpPost1.setURI(new URI(requestUrl));

									// Browser-compatible multipart with UTF-8, sending the file
									// under the part name "file".
									MultipartEntity localMultipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
											null, Charset.forName("UTF-8"));
									FileBody body = new FileBody(localFile);
									localMultipartEntity.addPart("file", body);
									httpPost1.setEntity(localMultipartEntity);

									response = httpClient.execute(httpPost1);
										
									responseEntity = EntityUtils.toString(response.getEntity(),"UTF-8");
										
									if (!checkResponse(response)) {
										return false;
									}
										
									JSONObject responseJ = new JSONObject(responseEntity);
									String childID = responseJ.getString("childID");
									if (!childID.equals("")) {
										// Success only when the upload response names the same
										// item that was created.
										if (id.equals(childID)) {
											return true;
										}
									} else {
										System.out.println(responseEntity);
									}
								}
							}
						}
					}
					// Reached when no dataset is bound, the local file is missing, capacity is
					// short, or the create or upload response gives no matching id.
					return false;
				}
					
				private boolean deleteRemoteFile(String id) {
					HttpPost httpPost = new HttpPost();
					String requestUrl = "", responseEntity;
					try {
						// The delete is sent as a POST with a _method=DELETE query parameter.
						requestUrl = serverUrl + "web/mycontent/datas/" + id+ ".json?_method=DELETE";
						httpPost.setURI(new URI(requestUrl));

						HttpResponse response = httpClient.execute(httpPost);
						responseEntity = EntityUtils.toString(response.getEntity(),"UTF-8");
						if (!checkResponse(response)) {
							return false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}

					// Returns false for a non-200/201 response or when the request throws.
					return true;
				}
					
				/**
				 * Called only after mediaDataset is checked to be non-null. It creates basePath
				 * plus the dataset description.
				 */
				private void ensureDatasetDirectory() {
					String datasetFolder = mediaDataset.getDescription();

					File file = new File(basePath + datasetFolder);
					if (!file.exists()) {
						file.mkdirs();
					}
				}		
			}
			
	/**
	 * External storage root with a trailing slash. Every local path is basePath plus the folder
	 * plus the file name.
	 */
	private String basePath;
	/**
	 * A null serverUrl, before login or after logout, selects listener mode in the batch methods.
	 */
	private String userName, password, serverUrl;
	private LocalMedia localStroage;
	private NetworkAccess network;
	/**
	 * Shared by both inner classes and assigned only in LocalMedia.setDataset.
	 */
	private Dataset mediaDataset;
	private Vector<NetworkAccessMediaFileListener> networkListeners = null;
		
		//Construct MDataCollector object, initiatives a gpsplugin and the path that is the multimedia storage path
	public MDataCollector(Context context){
		// E.g. root /sdcard and folder "Media/" give photos saved as
		// /sdcard/Media/imd_<time>.jpeg.
		basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		localStroage = new LocalMedia(context);
		network = new NetworkAccess();
		networkListeners = new Vector<NetworkAccessMediaFileListener>();
	}
		
	/**
	 * @param listener - The NetworkAccessMediaFileListener instance to add.
	 */
		//Add a listener to the multimedia files.
		public void addNetworkAccessMediaFileListener(NetworkAccessMediaFileListener listener){
		// Null is ignored. Duplicates are kept, so a listener added twice is notified twice and,
		// in listener mode, transfers every file twice.
		if(listener!=null){
			networkListeners.add(listener);
		}
	}
		
	/**
	 * @param listener - The NetworkAccessMediaFileListener instance to remove.
	 */
		public void removeNetworkAccessMediaFileListener(NetworkAccessMediaFileListener listener){
		// Vector.remove drops only the first occurrence of a duplicated listener.
		if(networkListeners.contains(listener)){
			networkListeners.remove(listener);
		}
	}
		
	/**
	 * @param serverUrl - The full URL of the server
	 * @param username  - The userName.
	 * @param password  - The Password of the user.
	 * @return boolean - Returns whether has logged in.
	 */
	//login function
	public boolean login(String serverUrl,String username,String password){
			// Wrong credentials throw IllegalStateException. Network or parsing failures return
			// false.
			return network.login2(serverUrl, username, password);
	}
		
	//logout function
	public void logout(){
		network.logout2();
	}
		
	/**
	 * @param bounds - The range of retrieval.
	 */
	//downLoadMediaFiles function
	public void downloadMediaFiles(Rectangle2D bounds){
		// Failures before the background thread starts, such as no dataset, not logged in or every
		// retry failing, reach each listener as one message. Failures inside the thread appear in
		// its summary instead.
		try {
			network.downloadMediaFiles2(bounds);
		} catch (Exception e) {
			e.printStackTrace();
			if(networkListeners!=null){
				for(final NetworkAccessMediaFileListener listener:networkListeners){
					listener.onDownloadMediaFiles("下载多媒体文件异常: "+e.toString());
				}
			}
		}
	}
		
	/**
	 * @param bounds - The range of retrieval.
	 */
	//uploadMediaFiles function
	public void uploadMediaFiles(Rectangle2D bounds){
		try {
			// Setup failures are reported to listeners as with downloadMediaFiles.
			network.uploadMediaFiles2(bounds);
		} catch (Exception e) {
			e.printStackTrace();
			if(networkListeners!=null){
				for(final NetworkAccessMediaFileListener listener:networkListeners){
					listener.onUploadMediaFiles("上传多媒体文件异常: "+e.toString());
				}
			}
		}		
	}
	
	/**
	 * @param datasource - Datasource to which the dataset belongs.
	 * @param datasetName - Name of the dataset that stores multimedia file information.
	 */
	//setMediaDataset method,Bind a existed dataset to mediaDataset or create a new dataset.
	public boolean setMediaDataset(Datasource datasource, String datasetName){
		// An IOException from dataset creation returns false. A dataset that fails validation
		// throws IllegalStateException past this method.
		boolean success = true;
		try {
			localStroage.setDataset(datasource, datasetName);
		} catch (IOException e) {
			success = false;
			e.printStackTrace();
		}	
		if(mediaDataset == null){
			success = false;
		}
		return success;
	}

		//get the datasetVector object
	public Dataset getMediaDataset(){
		return mediaDataset;
	}

	/**
	 * @param filepath - The path of the media files, relative to the external storage directory.
	 */
	public void setLocalFilePath(String filepath){
		localStroage.setFolder(filepath);
	}
	
	/**
	 * @return the path of the local file.
	 */
	//getFilePath function
	public String getLocalFilePath(){
		return localStroage.getFolder();
	}
	
	//Image capture function
	public boolean captureImage()
	{
		try {
			// Returns true even with no dataset bound, when no camera intent is started.
			localStroage.startImageCapture();
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	//Video capture function
	public boolean captureVideo(){
		try {
			localStroage.startVideoCapture();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	//onActivityResult function, including photo takes, video shoots.
	public void onActivityResult(int requestCode, int resultCode,Intent data){
		// Must be called from the host Activity's onActivityResult for the capture to be stored or
		// discarded.
		localStroage.handleActivityResult(requestCode, resultCode, data);
	}

	//startCaptureAudio function to create a new media file
	public void startCaptureAudio() {
		// No result is returned. A folder failure throws IllegalStateException to the caller, and
		// recorder failures are silent.
		localStroage.startAudioCapture();
	}
	
	//stopCaptureAudio function
	public boolean stopCaptureAudio(){
		// true only when a record was added. Needs a fix that is not 0,0 when called.
		return localStroage.stopAudioCapture();
	}
	
	//setGPSData method, sets the current GPS data.
	public void setGPSData(GPSData gpsData){
		// A null fix is ignored. A non-null one is used by the next stored capture until the GPS
		// listener replaces it.
		if (gpsData != null) {
			localStroage.setGpsData(gpsData);
		}
	}
	
	//openGPS function
	public boolean openGPS(){
		// Returns the plugin's open result, or false when no plugin exists.
		return localStroage.openGps();
	}
	
	//closeGPS function
	public void closeGPS() {
		localStroage.closeGps();
	}
	
	/**
	 * @param bounds - The range of the multi-media file.
	 * @return If delete the file success, return true else return false.
	 */
	//removeMediaFilesWithBounds function
	public boolean removeMediaFilesWithBounds(Rectangle2D bounds) {
		// Deletes local files and their records inside bounds. An empty area returns false.
		return localStroage.deleteMediaFilesInBounds(bounds);
	}
	
	/**
	 * @param id - The ID to identify the multi-media file.
	 * @return If delete the file success, return true else return false.
	 */
	//removeMediaFilesWithID function
	public boolean removeMediaFilesWithID(int id) {
		// A missing file makes this return false, but its record is still deleted.
		return localStroage.deleteMediaFileWithId(id);
	}
}

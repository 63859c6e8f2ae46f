/*
 * Sends a spatial or attribute query to a map service as one JSON POST on a pooled worker thread,
 * then turns the JSON reply into a FeatureSet. The public query overloads build the request URL
 * and queue a Runnable with the shared TaskManager. The Runnable reports back through the
 * inherited mHandle: a failure message, or a success message followed by a response message that
 * carries the parsed result. queryReslutAnalysis maps the reply's first recordset to field infos,
 * typed values and geometries. getQueryLayerType asks the layer resource for its dataset type with
 * a blocking GET.
 */
package com.torrerio.services;

import android.os.Message;
import android.util.Log;

import com.torrerio.data.DatasetType;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoLine3D;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.GeoRegion3D;
import com.torrerio.data.GeoText;
import com.torrerio.data.Geometry;
import com.torrerio.imb.jsonlib.SiJsonArray;
import com.torrerio.imb.jsonlib.SiJsonObject;

import java.net.URI;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 初始化查询服务的URL根地址,根据给定的URL地址创建一个查询服务。</p>
 * @param url  提供查询服务的iServer的服务地址，比如你在iServer上建立起服务的地址为：http://localhost:8090/iserver，则参数传为
 * http://localhost:8090。 AndroidSdk后面会自动添加 iServer名称，如果你部署的服务名称不是iserver，则需要再指定QueryService.setServerName(name)为你的iServer名称
 *
*/
public class QueryService extends ServiceBase {

	/**
	 * Appended to the map URL on every query. The flags ask the server to answer the POST directly
	 * with the result content.
	 */
	private static final String urlHeader = "/queryResults.json?returnPostAction=true&getMethodForm=true&returnContent=true";

	/**
	 * 查询服务构造函数
	 * @param url 查询服务的根访问地址
	 */
	public QueryService(String url) {
		super(url);
	}

	/**
	 * 异步发送查询请求给服务器，查询服务的调用方式通过传入的QueryMode指定。查询结果会通过ServiceBase中定义的消息通知处理。
	 * @param urlText 查询服务的完整地址
	 * @param queryParam 查询服务参数
	 * @param queryMode 查询方式
	 */
	public void query(String urlText, ServiceQueryParameter queryParam,
			QueryMode queryMode) {
		// All three arguments are needed before any work is queued, so a null fails at once on the
		// caller's thread instead of inside the worker.
		if (queryParam == null || urlText == null || queryMode == null) {
			throw new NullPointerException(" One or more params are null.");
		}
		final String fullUrl = urlText;
		final ServiceQueryParameter param = queryParam;
		final QueryMode mode = queryMode;
		// The query geometry is cloned here, on the calling thread, when query is called. The task
		// later serializes that clone and disposes it.
		final Geometry queryGro = queryParam.getQueryGeomety() == null ? null
				: queryParam.getQueryGeomety().clone();

		Runnable task = new Runnable() {

			public void run() {
				Message msg;
				// Each task uses its own client, read timeout 60 s and connect timeout 25 s. The
				// finally block shuts its connection manager down on every exit.
				HttpClient httpClient = new DefaultHttpClient();
				try {
					httpClient.getParams().setIntParameter(
							CoreConnectionPNames.SO_TIMEOUT, 60000);
					httpClient.getParams().setIntParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 25000);

					HttpPost httpPost = new HttpPost();
					httpPost.setURI(new URI(fullUrl + urlHeader));
					// The request body is the parameter's own JSON. The geometry and queryMode
					// keys are added to it here rather than by the parameter object.
					SiJsonObject jsoParam = new SiJsonObject(param.toJson());
					if (queryGro != null) {
						jsoParam.put("geometry", queryGro.toJson());
						queryGro.dispose();
					}
					// The enum is mapped to the exact name the server expects. A mode with no
					// branch sends an empty queryMode.
					String strmode = "";
					if (mode == QueryMode.BoundsQuery) {
						strmode = "BoundsQuery";
					} else if (mode == QueryMode.DistanceQuery) {
						strmode = "DistanceQuery";
					} else if (mode == QueryMode.FindNearest) {
						strmode = "FindNearest";
					} else if (mode == QueryMode.SpatialQuery) {
						strmode = "SpatialQuery";
					} else if (mode == QueryMode.SqlQuery) {
						strmode = "SqlQuery";
					}
					jsoParam.put("queryMode", strmode);

					StringEntity strEntity = new StringEntity(jsoParam
							.toString(), HTTP.UTF_8);
					jsoParam.dispose();
					httpPost.setEntity(strEntity);
					HttpResponse response = httpClient.execute(httpPost);
					StatusLine statusLine = response.getStatusLine();
					HttpEntity httpEntity = response.getEntity();
					String result = EntityUtils.toString(httpEntity, "utf-8");
					// Both 200 and 201 count as success. Any other status must have a body shaped
					// like {"error":{"errorMsg":...}}. If it does not, the parse throws and the
					// catch block reports the exception instead.
					if (statusLine.getStatusCode() != 200
							&& statusLine.getStatusCode() != 201) {
						SiJsonObject jsoResult = new SiJsonObject(result);
						SiJsonObject errorJSON = jsoResult
								.getJsonObject("error");
						String errorMsg = errorJSON.getString("errorMsg");
						msg = mHandle.obtainMessage(Request_Faild);
						msg.obj = errorMsg;
						mHandle.sendMessage(msg);
						jsoResult.dispose();
						// Every exit path calls didComplete, which frees this task's slot and
						// starts the next queued query. A path that skipped it would leave the
						// slot held.
						TaskManager.getInstance().didComplete(this);
						return;
					}
					boolean hasAttrib = false;
					boolean hasGeo = false;
					// ATTRIBUTEANDGEOMETRY sets both flags. Any other option leaves both false,
					// and the records are then created empty.
					if (param.getQueryOption() == QueryOption.ATTRIBUTE) {
						hasAttrib = true;
					} else if (param.getQueryOption() == QueryOption.GEOMETRY) {
						hasGeo = true;
					}
					if (param.getQueryOption() == QueryOption.ATTRIBUTEANDGEOMETRY) {
						hasAttrib = true;
						hasGeo = true;
					}	
					FeatureSet featureSet = queryReslutAnalysis(result,
							hasAttrib, hasGeo);
					// Two messages are posted in order: Request_Success first, then
					// Rosponse_Success carrying the FeatureSet. The FeatureSet is null when the
					// server reports zero matches.
					msg = mHandle.obtainMessage(Request_Success);
					msg.sendToTarget();
					msg = mHandle.obtainMessage(Rosponse_Success);
					msg.obj = featureSet;
					mHandle.sendMessage(msg);
					TaskManager.getInstance().didComplete(this);
				} catch (Exception e) {

					// Here msg.obj is the exception itself, while the status-error path carries a
					// String. The handler calls toString on either.
					msg = mHandle.obtainMessage(Request_Faild);
					msg.obj = e;
					mHandle.sendMessage(msg);
					TaskManager.getInstance().didComplete(this);
					return;
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		};
		TaskManager.getInstance().addTask(task);
	}

	/**
	 * 异步发送查询请求给服务器，查询服务的调用方式通过传入的QueryMode指定。查询结果会通过ServiceBase中定义的消息通知处理。
	 * @param param 查询服务参数
	 * @param queryMode 查询方式
	 */
	public void query(ServiceQueryParameter param, QueryMode queryMode) {
		// Only param is checked here. A null queryMode is rejected by the three-argument overload.
		if (param == null) {
			throw new NullPointerException(" The param is null.");
		}
		String fullurl = this.mUrl + "/services/"
				+ param.getQueryServiceName() + "/maps/"
				+ param.getQueryMapName();
		query(fullurl, param, queryMode);
	}

	/**
	 * Returns null when currentCount is 0. Otherwise it reads only the first element of recordsets
	 * and builds one Record per feature for the first currentCount features.
	 */
	private FeatureSet queryReslutAnalysis(String result,
			boolean hasAttribute, boolean hasGeometry) {
		SiJsonObject jsoResult = new SiJsonObject(result);
		int count;
		count = jsoResult.getInt("currentCount");
		if (count == 0) {
			Log.i("QueryService", "nothing to be queryed");
			jsoResult.dispose();
			return null;
		}

		SiJsonArray jaRecords = jsoResult.getJsonArray("recordsets");
		SiJsonObject RecordJson = jaRecords.getJsonObject(0);
		SiJsonArray features = RecordJson.getJsonArray("features");
		FieldInfos infos = new FieldInfos();
		SiJsonArray fields = null;
		SiJsonArray fieldTypes = null;
		SiJsonArray fieldCaptions = null;

		// Field metadata is read only when attributes were requested. The three arrays are
		// parallel: index i gives the name, type and caption of field i.
		if (hasAttribute) {
			fields = RecordJson.getJsonArray("fields");
			fieldTypes = RecordJson.getJsonArray("fieldTypes");
			fieldCaptions = RecordJson.getJsonArray("fieldCaptions");

			for (int i = 0; i < fields.getArraySize(); i++) {
				FieldInfo info = new FieldInfo();

				String name = fields.getString(i);
				String type = fieldTypes.getString(i);
				String caption = fieldCaptions.getString(i);

				info.setName(name);
				// FieldType.parse turns the server's type string into the enum value.
				info.setType((FieldType) FieldType.parse(FieldType.class, type));
				info.setCaption(caption);
				infos.add(info);
			}
		}
		FeatureSet featureset = new FeatureSet(infos);
		for (int i = 0; i < count; i++) {
			FeatureSet.Record oneRecord = new FeatureSet.Record();
			SiJsonObject oneFeature = features.getJsonObject(i);
			if (hasAttribute) {
				SiJsonArray fieldNames = oneFeature.getJsonArray("fieldNames");
				SiJsonArray fieldValues = oneFeature
						.getJsonArray("fieldValues");
				for (int j = 0; j < fieldNames.getArraySize(); j++) {
					String fieldName = fieldNames.getString(j);
					String fieldValue = fieldValues.getString(j);
					Object value = fieldValue;
					// An empty value string stays "" whatever its type. For example, a DOUBLE
					// field sent as "3.5" becomes Double 3.5, and an unlisted type becomes "".
					if (!fieldValue.equals("")) {
						// The type is looked up by the position of the value in this feature, j,
						// in the recordset-level fieldTypes array.
						String valueType = fieldTypes.getString(j);
						if (valueType.equals("INT16")) {
							value = Short.valueOf(fieldValue.toString());
						} else if (valueType.equals("INT32")) {
							value = Integer.valueOf(fieldValue.toString());
						} else if (valueType.equals("INT64")) {
							value = Long.valueOf(fieldValue.toString());
						} else if (valueType.equals("SINGLE")) {
							value = Float.valueOf(fieldValue.toString());
						} else if (valueType.equals("DOUBLE")) {
							value = Double.valueOf(fieldValue.toString());
						} else if (valueType.equals("DATETIME")) {
							// Date.parse returns a long count of milliseconds, so DATETIME values
							// are stored as Long, not as Date objects.
							value = Date.parse(fieldValue.toString());
						} else if (valueType.equals("TEXT")) {
							value = fieldValue.toString();
						} else if (valueType.equals("BYTE")) {
							value = Byte.valueOf(fieldValue.toString());
						} else if (valueType.equals("BOOLEAN")) {
							value = Boolean.valueOf(fieldValue.toString());
						} else if (valueType.equals("WTEXT")
								|| valueType.equals("CHAR")) {

							value = fieldValue.toString();
						} else {
							value = "";
						}
					} else {
						value = "";
					}

					// The value is stored under the FieldInfo that infos holds for this field
					// name.
					oneRecord.put(infos.get(fieldName), value);
				}
				fieldNames.dispose();
				fieldValues.dispose();
			}

			if (hasGeometry) {
				SiJsonObject geo = oneFeature.getJsonObject("geometry");
				String geoType = geo.getString("type");
				Geometry geometry = null;
				// The reply's type string selects the concrete geometry class. An unrecognized
				// type leaves geometry null, and the record then keeps no geometry.
				if (geoType.equals("POINT")) {
					geometry = new GeoPoint();
				} else if (geoType.equals("LINE")) {
					geometry = new GeoLine();
				} else if (geoType.equals("REGION")) {
					geometry = new GeoRegion();
				} else if (geoType.equals("TEXT")) {
					geometry = new GeoText();
				}
				if (geoType.equals("POINT3D")) {
					geometry = new GeoPoint3D();
				}
				if (geoType.equals("LINE3D")) {
					geometry = new GeoLine3D();
				}
				if (geoType.equals("REGION3D")) {
					geometry = new GeoRegion3D();
				}
				// fromJson reports whether it parsed. A false result leaves the record without a
				// geometry rather than failing the whole query.
				boolean success = geometry != null && geometry.fromJson(geo.toString());
				if (success) {
					oneRecord.setGeometry(geometry);
				}
				geo.dispose();
			}
			featureset.addNew(oneRecord);
			oneFeature.dispose();
		}
		// The field arrays exist only when hasAttribute was true, hence the null checks before
		// disposing them.
		if (fieldCaptions != null) {
			fieldCaptions.dispose();
		}
		if (fields != null) {
			fields.dispose();
		}
		if (fieldTypes != null) {
			fieldTypes.dispose();
		}
		RecordJson.dispose();
		features.dispose();
		jaRecords.dispose();
		jsoResult.dispose();
		return featureset;
	}

	/**
	 * Blocking GET on the layer resource, whose path is <layer>@@<map>.json under the map. Unlike
	 * query, only status 200 counts as success here. Any other status throws
	 * IllegalArgumentException carrying the server's errorMsg.
	 */
	private DatasetType getQueryLayerType(ServiceQueryParameter param)
			throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
				60000);
		httpClient.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, 25000);
		URI queryLayersUrl = new URI(this.mUrl + "/services/"
				+ param.getQueryServiceName() + "/maps/"
				+ param.getQueryMapName() + "/layers/"
				+ param.getQueryLayerName() + "@@" + param.getQueryMapName()
				+ ".json");

		HttpGet httpGet = new HttpGet(queryLayersUrl);
		HttpResponse response = httpClient.execute(httpGet);
		StatusLine statusLine = response.getStatusLine();
		HttpEntity httpEntity = response.getEntity();
		String result = EntityUtils.toString(httpEntity, "utf-8");
		if (statusLine.getStatusCode() != 200) {
			SiJsonObject jsoResult = new SiJsonObject(result);
			SiJsonObject errorJSON = jsoResult.getJsonObject("error");
			String errorMsg = errorJSON.getString("errorMsg");
			jsoResult.dispose();
			throw new IllegalArgumentException(errorMsg);
		}
		SiJsonObject jsoLayers = new SiJsonObject(result);
		SiJsonObject dataInfoJSON = jsoLayers.getJsonObject("datasetInfo");
		String strType = dataInfoJSON.getString("type");
		jsoLayers.dispose();
		dataInfoJSON.dispose();

		// The dataset type string maps one-to-one to DatasetType constants. Any other string
		// returns null.
		if (strType.equals("POINT")) {
			return DatasetType.POINT;
		} else if (strType.equals("LINE")) {
			return DatasetType.LINE;
		} else if (strType.equals("POINT3D")) {
			return DatasetType.POINT3D;
		} else if (strType.equals("LINE3D")) {
			return DatasetType.LINE3D;
		} else if (strType.equals("REGION3D")) {
			return DatasetType.REGION3D;
		} else if (strType.equals("CAD")) {
			return DatasetType.CAD;
		} else if (strType.equals("DEM")) {
			return DatasetType.DEM;
		} else if (strType.equals("GRID")) {
			return DatasetType.GRID;
		} else if (strType.equals("IMAGE")) {
			return DatasetType.IMAGE;
		} else if (strType.equals("NdfVector")) {
			return DatasetType.NdfVector;
		} else if (strType.equals("NETWORK")) {
			return DatasetType.NETWORK;
		} else if (strType.equals("REGION")) {
			return DatasetType.REGION;
		} else if (strType.equals("TEXT")) {
			return DatasetType.TEXT;
		} else if (strType.equals("TABULAR")) {
			return DatasetType.TABULAR;
		}
		else {
			return null;
		}
	}

}

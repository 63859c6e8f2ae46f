/*
 * Talks to a REST-style data service from Android: most name-based overloads build a path under
 * mUrl/services/{service}/data/datasources/{source} and pass it to a fullUrl overload, which posts
 * JSON from a queued task and uses a _method query parameter wherever a DELETE or PUT is meant.
 * commitDataset drives a longer sync in a fixed order: commitEnable checks the remote dataset and
 * its "_Table" twin, commitToWebDataset pushes deletes, updates and adds for the vector dataset,
 * and commitToWebDatasetTable then adds the marked rows of the local "<name>_Table" dataset. In
 * that local table SmInnerFeatureID is -1 for a deleted row and 0 for a row still to send, while
 * SmUserID carries the server-side ID, with 0 in the vector dataset for a record the server has
 * not seen. The protected helpers run on the calling thread and, on a rejected request, return
 * null or false with the reason written into a Message the caller passes in.
 */
package com.torrerio.services;

import android.os.Message;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.Geometry;
import com.torrerio.data.QueryParameter;
import com.torrerio.data.Recordset;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the remote data service. Each public call queues a Runnable on TaskManager and
 * reports through mHandle: Request_Success when the status is 200 or 201, and Request_Faild with an error string or
 * exception otherwise. A commit reports DataService_Finished, and AddFeature_Success carries a new feature's SmID. Every task path
 * calls didComplete.
 */
public class DataUploadService extends ServiceBase {
    /**
     * ID text of the most recent feature parsed by sendAddFeatureSuccess; it is shared by every
     * addFeature task on this instance and overwritten on each success.
     */
    private String SmID;

    /**
     * Passes the base address to ServiceBase; the name-based overloads below put mUrl at the front
     * of every path they build.
     */
    public DataUploadService(String url) {
        super(url);
    }

    /**
     * 添加要素对象
     * 
     * @param serviceName
     *            服务名称
     * @param datasourceName
     *            数据源名称
     * @param datasetName
     *            数据集名称
     * @param feature
     *            要素对象
     */
    public void addFeature(final String serviceName, final String datasourceName, final String datasetName,
            final Feature feature) {
        // Checked on the caller's thread, so these nulls throw at once instead of surfacing later
        // as Request_Faild; feature is checked by the overload this delegates to.
        if (serviceName == null || datasourceName == null || datasetName == null) {
            throw new NullPointerException(" One or more params are null.");
        }
        // With base B, service s, source src and dataset d the result is
        // B/services/s/data/datasources/src/datasets/d, to which the task later appends
        // /features.json.
        final String fullUrl = mUrl + "/services/" + serviceName + "/data" + "/datasources/" + datasourceName
                + "/datasets/" + datasetName;
        addFeature(fullUrl, feature);
    }

    /**
     * 添加要素对象
     * 
     * @param fullUrl
     * @param feature
     */
    public void addFeature(final String fullUrl, final Feature feature) {
        // Nulls throw here on the caller's thread; everything after this check reports through
        // mHandle from the queued task.
        if (fullUrl == null || feature == null) {
            throw new NullPointerException(" One or more params are null.");
        }
        // The caller returns as soon as the task is queued and learns the outcome only from
        // mHandle messages.
        Runnable mTask = new Runnable() {
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // Read timeout of 60 s and connect timeout of 5 s, both in milliseconds; each
                    // task builds its own DefaultHttpClient, so no connection state is shared
                    // between requests.
                    httpClient.getParams().setIntParameter("http.socket.timeout", 60000);
                    httpClient.getParams().setIntParameter("http.connection.timeout", 5000);
                    HttpPost httpPost = new HttpPost();
                    // The endpoint takes an array, so the single feature is wrapped and the body
                    // is [<feature JSON>]; a toJson result that is not a JSON object throws and is
                    // reported as Request_Faild.
                    httpPost.setURI(new URI(fullUrl + "/features.json"));
                    JSONObject ojs = new JSONObject(feature.toJson());
                    JSONArray ja = new JSONArray();
                    ja.put(ojs);
                    httpPost.setEntity(new StringEntity(ja.toString(), "UTF-8"));
                    HttpResponse response = httpClient.execute(httpPost);
                    // The body is read before the status check because both branches need it: the
                    // success branch hands it to sendAddFeatureSuccess and the failure branch
                    // parses the error text out of it.
                    String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
                    StatusLine strLine = response.getStatusLine();
                    // Only 200 and 201 count as success; any other code, including other 2xx codes
                    // such as 204, takes the error branch and must carry a JSON error body.
                    if (strLine.getStatusCode() == 200 || strLine.getStatusCode() == 201) {
                        Message msg = mHandle.obtainMessage(Request_Success);// 添加成功的确认值
                        msg.sendToTarget();
                        // If sendAddFeatureSuccess throws, the catch block also sends Request_Faild. A
                        // listener can then see Request_Success followed by Request_Faild.
                        TaskManager.getInstance().didComplete(this);
                        // Runs after Request_Success and didComplete, so a listener gets
                        // AddFeature_Success, with the new ID, only after the plain success
                        // message.
                        sendAddFeatureSuccess(strResult);

                    } else {
                        // A failing response must be JSON with error.errorMsg. Any other body
                        // throws here, and the catch sends Request_Faild with the exception instead of the
                        // text.
                        JSONObject jsonResult = new JSONObject(strResult);
                        strResult = jsonResult.getJSONObject("error").getString("errorMsg");
                        Message msg = mHandle.obtainMessage(Request_Faild);
                        msg.obj = strResult;
                        mHandle.sendMessage(msg);
                        TaskManager.getInstance().didComplete(this);
                    }

                } catch (Exception e) {
                    // Catches every Exception in the task, from URI syntax through network errors
                    // to JSON parsing, and passes the exception itself as msg.obj, so a handler of
                    // Request_Faild must accept either a String or an exception.
                    Message msg = mHandle.obtainMessage(Request_Faild);
                    msg.obj = e;
                    mHandle.sendMessage(msg);
                    TaskManager.getInstance().didComplete(this);
                }
            }
        };
        // Queued, not run: addFeature returns before any request is made.
        TaskManager.getInstance().addTask(mTask);

    }

    /**
     * 删除要素对象
     * 
     * @param serviceName
     *            服务名称
     * @param datasourceName
     *            数据源名称
     * @param datasetName
     *            数据集名称
     * @param FID
     *            要素ID集
     */
    public void deleteFeature(final String serviceName, final String datasourceName, final String datasetName,
            final int[] FID) {
        if (serviceName == null || datasourceName == null || datasetName == null) {
            throw new NullPointerException(" One or more params are null.");
        }
        // Same path layout as addFeature; the ID list and the DELETE method are added by the
        // overload below.
        String fullUrl = mUrl + "/services/" + serviceName + "/data/datasources/" + datasourceName + "/datasets/"
                + datasetName;
        deleteFeature(fullUrl, FID);
    }

    /**
     * Unlike the name-based overload, this one checks nothing on the caller's thread; a null
     * fullUrl is joined into the URI as the text null and only fails inside the task.
     */
    public void deleteFeature(final String fullUrl, final int[] FID) {
        Runnable mTask = new Runnable() {
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setIntParameter("http.socket.timeout", 60000);
                    httpClient.getParams().setIntParameter("http.connection.timeout", 5000);
                    HttpPost httpPost = new HttpPost();
                    // Only POST is issued, so the real method is passed in the _method query
                    // parameter. The body is the ID array, for example [3,7]. An empty FID sends
                    // "[]", and a null FID throws inside the task and is reported as Request_Faild.
                    httpPost.setURI(new URI(fullUrl + "/features.json?_method=DELETE"));

                    JSONArray ja = new JSONArray();
                    for (int i = 0; i < FID.length; i++) {
                        ja.put(FID[i]);
                    }

                    // IDs keep the order of FID in the body.
                    httpPost.setEntity(new StringEntity(ja.toString(), "UTF-8"));
                    HttpResponse response = httpClient.execute(httpPost);

                    String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");

                    StatusLine strLine = response.getStatusLine();
                    if (strLine.getStatusCode() == 200 || strLine.getStatusCode() == 201) {
                        Message msg = mHandle.obtainMessage(Request_Success);// 添加成功的确认值
                        msg.sendToTarget();
                        TaskManager.getInstance().didComplete(this);

                    } else {
                        // The error branch needs a JSON object with error.errorMsg; other bodies
                        // throw here and are reported by the catch with the exception.
                        JSONObject jsonResult = new JSONObject(strResult);
                        strResult = jsonResult.getJSONObject("error").getString("errorMsg");
                        Message msg = mHandle.obtainMessage(Request_Faild);
                        msg.obj = strResult;
                        mHandle.sendMessage(msg);

                        TaskManager.getInstance().didComplete(this);
                    }

                } catch (Exception e) {
                    Message msg = mHandle.obtainMessage(Request_Faild);
                    msg.obj = e;
                    mHandle.sendMessage(msg);
                    TaskManager.getInstance().didComplete(this);
                }
            }
        };
        TaskManager.getInstance().addTask(mTask);

    }

    /**
     * Targets the resource that fullUrl itself names rather than a features collection under it,
     * and sends no body.
     */
    public void deleteFeature(final String fullUrl) {
        Runnable mTask = new Runnable() {
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setIntParameter("http.socket.timeout", 60000);
                    httpClient.getParams().setIntParameter("http.connection.timeout", 5000);
                    HttpPost httpPost = new HttpPost();
                    // For a fullUrl ending in /features/7 the request goes to
                    // /features/7.json?_method=DELETE.
                    httpPost.setURI(new URI(fullUrl + ".json?_method=DELETE"));

                    HttpResponse response = httpClient.execute(httpPost);

                    String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");

                    StatusLine strLine = response.getStatusLine();
                    if (strLine.getStatusCode() == 200 || strLine.getStatusCode() == 201) {
                        Message msg = mHandle.obtainMessage(Request_Success);// 添加成功的确认值
                        msg.sendToTarget();
                        TaskManager.getInstance().didComplete(this);

                    } else {
                        JSONObject jsonResult = new JSONObject(strResult);
                        strResult = jsonResult.getJSONObject("error").getString("errorMsg");
                        Message msg = mHandle.obtainMessage(Request_Faild);
                        msg.obj = strResult;
                        mHandle.sendMessage(msg);

                        TaskManager.getInstance().didComplete(this);
                    }

                } catch (Exception e) {
                    Message msg = mHandle.obtainMessage(Request_Faild);
                    msg.obj = e;
                    mHandle.sendMessage(msg);
                    TaskManager.getInstance().didComplete(this);
                }
            }
        };
        TaskManager.getInstance().addTask(mTask);

    }

    /**
     * 修改要素对象
     * 
     * @param serviceName
     *            服务名称
     * @param datasourceName
     *            数据源名称
     * @param datasetName
     *            数据集名称
     * @param FID
     *            要素ID
     * @param feature
     *            要素对象
     */
    public void modifyFeature(final String serviceName, final String datasourceName, final String datasetName,
            final int FID, final Feature feature) {
        if (serviceName == null || datasourceName == null || datasetName == null) {
            throw new NullPointerException(" One or more params are null.");
        }
        // Same path layout as addFeature; FID and the PUT method are added by the overload below.
        String fullUrl = mUrl + "/services/" + serviceName + "/data/datasources/" + datasourceName + "/datasets/"
                + datasetName;
        modifyFeature(fullUrl, FID, feature);
    }

    /**
     * 修改要素对象
     */
    public void modifyFeature(final String fullUrl, final int FID, final Feature feature) {
        // Sends one feature as a PUT, through the _method parameter, to the features collection;
        // the feature's ID travels inside the body, not in the URL.
        Runnable mTask = new Runnable() {
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setIntParameter("http.socket.timeout", 60000);
                    httpClient.getParams().setIntParameter("http.connection.timeout", 5000);
                    HttpPost httpPost = new HttpPost();
                    httpPost.setURI(new URI(fullUrl + "/features.json?_method=PUT"));

                    JSONObject ojs = new JSONObject(feature.toJson());
                    // FID is written into the top-level ID and, when a geometry object is present,
                    // into geometry.id, so both carry the same value; for FID 7 the body is
                    // [{...,"ID":7,"geometry":{...,"id":7}}].
                    ojs.put("ID", FID);
                    if (ojs.has("geometry")) {
                        ojs.getJSONObject("geometry").put("id", FID);
                    }
                    JSONArray ja = new JSONArray();
                    ja.put(ojs);
                    httpPost.setEntity(new StringEntity(ja.toString(), "UTF-8"));
                    HttpResponse response = httpClient.execute(httpPost);

                    String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");

                    StatusLine strLine = response.getStatusLine();
                    if (strLine.getStatusCode() == 200 || strLine.getStatusCode() == 201) {
                        Message msg = mHandle.obtainMessage(Request_Success);// 添加成功的确认值
                        msg.sendToTarget();
                        TaskManager.getInstance().didComplete(this);

                    } else {
                        JSONObject jsonResult = new JSONObject(strResult);
                        strResult = jsonResult.getJSONObject("error").getString("errorMsg");
                        Message msg = mHandle.obtainMessage(Request_Faild);
                        msg.obj = strResult;
                        mHandle.sendMessage(msg);

                        TaskManager.getInstance().didComplete(this);
                    }

                } catch (Exception e) {
                    Message msg = mHandle.obtainMessage(Request_Faild);
                    msg.obj = e;
                    mHandle.sendMessage(msg);
                    TaskManager.getInstance().didComplete(this);
                }
            }
        };
        TaskManager.getInstance().addTask(mTask);

    }

    /**
     * 添加记录集到网络数据集
     * 
     * @param serviceName
     * @param datasourceName
     * @param datasetName
     * @param recordset
     * @return
     */
    public boolean addRecordset(final String serviceName, final String datasourceName, final String datasetName,
            final Recordset recordset) {
        if (serviceName == null || datasourceName == null || datasetName == null) {
            throw new NullPointerException(" One or more params are null.");
        }
        final String fullUrl = mUrl + "/services/" + serviceName + "/data/datasources/" + datasourceName
                + "/datasets/" + datasetName;
        addRecordset(fullUrl, recordset);
        // Only queues the upload; this true is returned right after queuing and says nothing about
        // the outcome, which arrives later through mHandle.
        return true;
    }

    /**
     * 添加要素集
     * 
     * @param fullUrl
     * @param recordset
     */
    public void addRecordset(final String fullUrl, final Recordset recordset) {
        // Each record becomes one POST through addFeatureOnService, so n records mean n requests
        // made one after another inside a single task.
        Runnable mTask = new Runnable() {
            public void run() {
                try {
                    // Rewinds first, so records the caller has already moved past are uploaded
                    // too; the recordset is left at EOF afterwards.
                    recordset.moveFirst();
                    while (!recordset.isEOF()) {
                        // A fresh Message per record receives the error that addFeatureOnService
                        // writes when the server rejects that record.
                        Message msg = new Message();
                        Geometry geo = recordset.getGeometry();
                        FieldInfos fileinfos = recordset.getFieldInfos();
                        String[] attr_name = new String[fileinfos.getCount()];
                        String[] attr_info = new String[fileinfos.getCount()];
                        String value = "";
                        // Date fields are sent as text in this pattern; every other non-null value
                        // is sent as its toString() and a null becomes an empty string.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        for (int i = 0; i < fileinfos.getCount(); i++) {
                            FieldInfo fileinfo = fileinfos.get(i);
                            attr_name[i] = fileinfo.getName();
                            Object ov = recordset.getFieldValue(i);
                            if (ov != null) {
                                value = ov.toString();
                                if (fileinfo.getType() == FieldType.DATETIME) {
                                    // The cast expects a DATETIME field to yield a java.util.Date;
                                    // any other type throws ClassCastException, which ends the
                                    // whole upload with Request_Faild.
                                    Date date = (Date) ov;
                                    value = formatter.format(date).toString();
                                }
                            } else {
                                value = "";
                            }
                            attr_info[i] = value;
                        }
                        Feature feature = new Feature(attr_name, attr_info, geo);
                        // 调用addFeatureOnService 以 featureJson
                        // 的形式将Recordset中的要素增加到服务端,如果不成功,则告知增加失败的原因
                        JSONObject resultJson = addFeatureOnService(fullUrl, feature, msg);
                        // A failed record sends its error, then the loop goes on with the next
                        // record, and Request_Success is still sent at the end.
                        if (resultJson == null) {
                            mHandle.sendMessage(msg);
                            TaskManager.getInstance().didComplete(this);
                        }
                        // moveNext comes before the dispose calls; fileinfos and geo were fetched
                        // for this record only, and the Feature built from geo is not kept past
                        // this iteration.
                        recordset.moveNext();
                        fileinfos.dispose();
                        geo.dispose();
                    }
                    Message msg1 = mHandle.obtainMessage(Request_Success);// 添加成功的确认值
                    msg1.sendToTarget();
                    TaskManager.getInstance().didComplete(this);

                } catch (Exception e) {
                    // An exception from any record stops the loop at that record; records posted
                    // before it stay on the server.
                    Message msg = mHandle.obtainMessage(Request_Faild);
                    msg.obj = e;
                    mHandle.sendMessage(msg);
                    TaskManager.getInstance().didComplete(this);
                }
            }
        };
        TaskManager.getInstance().addTask(mTask);

    }
    /**
     * 创建数据集
     * 
     * @param serviceName
     *            服务名称
     * @param datasourceName
     *            数据源名称
     * @param datasetName
     *            数据集名称
     * @param datasetType
     *            数据集类型
     */
    public void addDataset(final String serviceName, final String datasourceName, final String datasetName,
            final DatasetType datasetType) {
        if (serviceName == null || datasourceName == null || datasetName == null) {
            throw new NullPointerException(" One or more params are null.");
        }
        // The dataset name is not part of this URL: the new dataset is created by posting to the
        // datasources/{source}/datasets collection with the name in the body.
        String fullUrl = mUrl + "/services/" + serviceName + "/data/datasources/" + datasourceName;
        addDataset(fullUrl, datasetName, datasetType);
    }

    /**
     * 新建数据集
     */
    public void addDataset(final String fullUrl, final String datasetName, final DatasetType datasetType) {
        // Creates an empty remote dataset of the given type from a JSON description; the reply
        // body is used only for the error text.
        Runnable mTask = new Runnable() {
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setIntParameter("http.socket.timeout", 60000);
                    // Connect timeout here is 25 s rather than the 5 s the feature tasks use.
                    httpClient.getParams().setIntParameter("http.connection.timeout", 25000);
                    HttpPost httpPost = new HttpPost();
                    httpPost.setURI(new URI(fullUrl + "/datasets.json"));
                    JSONObject ojs = new JSONObject();
                    // Body example: {"datasetType":<datasetType.toString()>,"datasetName":"d"}; a
                    // null datasetType throws inside the task and is reported as Request_Faild.
                    ojs.put("datasetType", datasetType.toString());
                    ojs.put("datasetName", datasetName);
                    httpPost.setEntity(new StringEntity(ojs.toString(), "UTF-8"));
                    HttpResponse response = httpClient.execute(httpPost);
                    String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
                    StatusLine strLine = response.getStatusLine();
                    if (strLine.getStatusCode() == 200 || strLine.getStatusCode() == 201) {
                        Message msg = mHandle.obtainMessage(Request_Success);// 添加成功的确认值
                        msg.sendToTarget();
                        TaskManager.getInstance().didComplete(this);
                    } else {
                        JSONObject jsonResult = new JSONObject(strResult);
                        strResult = jsonResult.getJSONObject("error").getString("errorMsg");
                        Message msg = mHandle.obtainMessage(Request_Faild);
                        msg.obj = strResult;
                        mHandle.sendMessage(msg);
                        TaskManager.getInstance().didComplete(this);
                    }
                } catch (Exception e) {
                    Message msg = mHandle.obtainMessage(Request_Faild);
                    msg.obj = e;
                    mHandle.sendMessage(msg);
                    TaskManager.getInstance().didComplete(this);
                }
            }
        };
        TaskManager.getInstance().addTask(mTask);
    }

    /**
     * 从数据源复制一个新数据集
     * 
     * @param serviceName
     *            服务名称
     * @param datasourceName
     *            数据源名称
     * @param destDatasetName
     *            目标数据集名称
     * @param srcDatasourceName
     *            源数据源名称
     * @param srcDatasetName
     *            源数据集名称
     */
    public void addDataset(final String serviceName, final String datasourceName, final String destDatasetName,
            final String srcDatasourceName, final String srcDatasetName) {
        // Copies an existing dataset into datasourceName; this overload checks no arguments and
        // builds its URL inside the task from mUrl, serviceName and datasourceName.
        Runnable mTask = new Runnable() {
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setIntParameter("http.socket.timeout", 60000);
                    httpClient.getParams().setIntParameter("http.connection.timeout", 25000);
                    HttpPost httpPost = new HttpPost();
                    httpPost.setURI(new URI(mUrl + "/services/" + serviceName + "/data/datasources/" + datasourceName
                            + "/datasets" + ".json"));
                    JSONObject ojs = new JSONObject();
                    // Body example:
                    // {"srcDatasourceName":"a","srcDatasetName":"b","destDatasetName":"c"} asks
                    // for dataset b of source a to be copied as c; org.json drops a key whose
                    // value is null, so a null argument leaves its key out.
                    ojs.put("srcDatasourceName", srcDatasourceName);
                    ojs.put("srcDatasetName", srcDatasetName);
                    ojs.put("destDatasetName", destDatasetName);
                    httpPost.setEntity(new StringEntity(ojs.toString(), "UTF-8"));
                    HttpResponse response = httpClient.execute(httpPost);
                    String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
                    StatusLine strLine = response.getStatusLine();
                    if (strLine.getStatusCode() == 200 || strLine.getStatusCode() == 201) {
                        Message msg = mHandle.obtainMessage(Request_Success);// 添加成功的确认值
                        msg.sendToTarget();
                        TaskManager.getInstance().didComplete(this);
                    } else {
                        JSONObject jsonResult = new JSONObject(strResult);
                        strResult = jsonResult.getJSONObject("error").getString("errorMsg");
                        Message msg = mHandle.obtainMessage(Request_Faild);
                        msg.obj = strResult;
                        mHandle.sendMessage(msg);
                        TaskManager.getInstance().didComplete(this);
                    }
                } catch (Exception e) {
                    Message msg = mHandle.obtainMessage(Request_Faild);
                    msg.obj = e;
                    mHandle.sendMessage(msg);
                    TaskManager.getInstance().didComplete(this);
                }

            }
        };
        TaskManager.getInstance().addTask(mTask);

    }

    /**
     * 删除数据集
     * 
     * @param serviceName
     * @param datasourceName
     * @param destDatasetName
     */
    public void deleteDataset(final String serviceName, final String datasourceName, final String destDatasetName) {
        if (serviceName == null || datasourceName == null || destDatasetName == null) {
            throw new NullPointerException(" One or more params are null.");
        }
        final String fullUrl = mUrl + "/services/" + serviceName + "/data/datasources/" + datasourceName
                + "/datasets/" + destDatasetName;
        deleteDataset(fullUrl);
    }

    /**
     * 删除数据集
     * 
     * @param fullUrl
     *            远程数据集地址
     */
    public void deleteDataset(final String fullUrl) {
        // Deletes the whole remote dataset with no body; for a fullUrl ending in /datasets/d the
        // request goes to /datasets/d.json?_method=DELETE.
        Runnable mTask = new Runnable() {
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setIntParameter("http.socket.timeout", 60000);
                    httpClient.getParams().setIntParameter("http.connection.timeout", 25000);
                    HttpPost httpPost = new HttpPost();
                    httpPost.setURI(new URI(fullUrl + ".json?_method=DELETE"));
                    HttpResponse response = httpClient.execute(httpPost);
                    String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
                    StatusLine strLine = response.getStatusLine();
                    if (strLine.getStatusCode() == 200 || strLine.getStatusCode() == 201) {
                        Message msg = mHandle.obtainMessage(Request_Success);
                        msg.sendToTarget();
                        TaskManager.getInstance().didComplete(this);
                    } else {
                        JSONObject jsonResult = new JSONObject(strResult);
                        strResult = jsonResult.getJSONObject("error").getString("errorMsg");
                        Message msg = mHandle.obtainMessage(Request_Faild);
                        msg.obj = strResult;
                        mHandle.sendMessage(msg);
                        TaskManager.getInstance().didComplete(this);
                    }
                } catch (Exception e) {
                    Message msg = mHandle.obtainMessage(Request_Faild);
                    msg.obj = e;
                    mHandle.sendMessage(msg);
                    TaskManager.getInstance().didComplete(this);
                }
            }
        };
        TaskManager.getInstance().addTask(mTask);
    }

    /**
     * 异步根据用户设定提交DatasetVector矢量数据集
     * 
     * @param urlDataset
     *            远程数据集地址
     * @param dataset
     *            本地数据集对象
     */
    public void commitDataset(final String urlDataset, final DatasetVector dataset) {
        // Only one commit runs per instance. A second call while the flag is set gets DataService_Finished with a
        // busy text instead of a queued task.
        if (isDataServiceRunning) {
            Message msg = new Message();
            msg.what = DataService_Finished;
            msg.obj = "正在上传数据集，请在结束后再次上传";
            mHandle.sendMessage(msg);
        } else {
            // Set before queuing, on the caller's thread, so a second call that arrives before the
            // task has even started is also turned away.
            isDataServiceRunning = true;
            Runnable mThread = new Runnable() {
                public void run() {
                    // commitDatasetToServer catches Exception itself and returns a Message on each
                    // of its paths, so the three steps after it run in the normal case.
                    Message msg = commitDatasetToServer(urlDataset, dataset);
                    mHandle.sendMessage(msg);
                    TaskManager.getInstance().didComplete(this);
                    // Cleared last, after the result has been queued to mHandle, so a new commit
                    // can only start once the previous outcome is on its way to the handler.
                    isDataServiceRunning = false;
                }
            };
            TaskManager.getInstance().addTask(mThread);
        }

    }

    /**
     * 提交DatasetVector矢量数据集
     * 
     * @param urlDataset
     * @param dataset
     * @return
     */
    protected Message commitDatasetToServer(String urlDataset, DatasetVector dataset) {
        // A plain Message rather than one obtained from mHandle; the sendMessage call in
        // commitDataset gives it its target.
        Message msg = new Message();
        if (urlDataset == null || dataset == null) {
            msg = mHandle.obtainMessage(Request_Faild);
            msg.obj = new String("IllegalArguements: urlDataset or dataset are null,  when committing dataset.");
            return msg;
        }
        try {
            // When commitEnable fails, msg already holds its Request_Faild and reason.
            if (commitEnable(urlDataset, dataset, msg)) {
                String TableName = dataset.getName();
                // Looked up by name again here; commitEnable has already returned false if this
                // companion was missing.
                DatasetVector ownerDatasetTable = (DatasetVector) dataset.getDatasource().getDatasets()
                        .get(TableName + "_Table");
                // Order matters: the table step runs only when the dataset step returned true, so
                // a rejected delete or update leaves the table rows and their markers untouched
                // for the next attempt.
                boolean isDatasetChaged = commitToWebDataset(urlDataset, dataset, msg);
                boolean isTableChanged = isDatasetChaged ? commitToWebDatasetTable(urlDataset + "_Table",
                        ownerDatasetTable, msg) : isDatasetChaged;
                if (isTableChanged) {
                    msg = mHandle.obtainMessage(DataService_Finished);// 提交成功的确认值
                    msg.obj = new String("Commit Dataset successfully.");
                } else {
                    // Keeps the error object that the helpers stored in msg, but sends it on a
                    // fresh message with what Request_Faild.
                    Object message = msg.obj;
                    msg = mHandle.obtainMessage(Request_Faild);
                    msg.obj = message;
                }
            }
        } catch (Exception e) {
            // Prints the trace and returns the exception as msg.obj; whatever was already sent to
            // the server before the failure stays there.
            e.printStackTrace();
            msg = mHandle.obtainMessage(Request_Faild);
            msg.obj = e;
        }
        return msg;
    }

    /**
     * 判断本地矢量数据集和网络数据集是否能融合
     * 
     * @param urlDataset
     * @param dataset
     * @param msg
     * @return
     * @throws Exception
     */
    protected boolean commitEnable(String urlDataset, DatasetVector dataset, Message msg) throws Exception {
        // Both the dataset URL and the same URL with _Table appended must exist remotely before
        // anything else is compared.
        if (!isUrlDatasetExisted(urlDataset, msg)) {
            return false;
        }
        if (!isUrlDatasetExisted(urlDataset + "_Table", msg)) {
            return false;
        }
        // If this download yields null, the next line throws and commitDatasetToServer reports the
        // exception as Request_Faild.
        JSONObject datasetJson = downloadJSONObject(urlDataset, "GET", msg, null);
        // 获取数据集类型
        JSONObject datasetInfo = datasetJson.getJSONObject("datasetInfo");
        String type = datasetInfo.getString("type");
        // The server's type text is mapped with getDatasetType and must equal the local type; a
        // mismatch stops the commit before anything is written.
        DatasetType netDatasetType = getDatasetType(type);
        if (!dataset.getType().equals(netDatasetType)) {
            msg.what = Request_Faild;
            msg.obj = new String("Local dataset's type doesn't match with that of which dataset is on server.");
            return false;
        }

        String TableName = dataset.getName();
        DatasetVector ownerDatasetTable = (DatasetVector) dataset.getDatasource().getDatasets()
                .get(TableName + "_Table");
        // Every committed dataset needs a local companion named "<name>_Table". Without it the
        // commit stops with Request_Faild.
        if (ownerDatasetTable == null) {
            msg.what = Request_Faild;
            msg.obj = new String("dataset: " + TableName + "_Table does not exists.");
            return false;
        }

        // 获取矢量数据集中最大的SmUserID
        QueryParameter queryParameter = new QueryParameter();
        // Aggregate query: its single result row carries the largest SmUserID under the field name
        // MAX(SmUserID), which is read back on the next lines.
        queryParameter.setResultFields(new String[] { "MAX(SmUserID)" });
        queryParameter.setCursorType(CursorType.DYNAMIC);
        Recordset recordset = dataset.query(queryParameter);
        int id = recordset.getInt32("MAX(SmUserID)");
        queryParameter.dispose();
        recordset.dispose();

        int[] updatedFeatureIDs = new int[] { id };
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("ID", id);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObj);
        // jsonArray, holding [{"ID":<that maximum>}], goes along with the request for the remote
        // features listing; a null result makes commitEnable return false.
        JSONObject jsonData = downloadJSONObject(urlDataset + "/features", "GET", msg, jsonArray);

        if (jsonData == null) {
            return false;
        }
        JSONArray jsonArray2 = jsonData.getJSONArray("childUriList");
        int maxID = 0;
        if (jsonArray2.length() != 0) {
            // Builds the URI of the last feature from the first one by replacing the text after
            // the last "-" with featureCount - 1; a first child ending in x-0 with featureCount 5
            // gives a URI ending in x-4.
            String st = jsonArray2.get(0).toString();
            String urlDatasetZJY = st.substring(0, st.lastIndexOf("-") + 1)
                    + (jsonData.getInt("featureCount") - 1);
            JSONObject json = downloadJSONObject(urlDatasetZJY, "GET", msg, null);
            // A null download here throws from getInt and ends the commit with Request_Faild.
            maxID = json.getInt("ID");
        }
        // 获取最大的 SmInnerFeatureID。
        queryParameter = new QueryParameter();
        queryParameter.setResultFields(new String[] { "MAX(SmInnerFeatureID)" });
        queryParameter.setCursorType(CursorType.DYNAMIC);
        recordset = ownerDatasetTable.query(queryParameter);

        // Largest SmInnerFeatureID over all rows of the local companion table, including rows
        // marked -1 or 0.
        maxID = recordset.getInt32("MAX(SmInnerFeatureID)");
        queryParameter.dispose();
        recordset.dispose();

        updatedFeatureIDs[0] = maxID;
        JSONArray jsonArray3 = new JSONArray();
        jsonArray3.put(maxID + 1);
        // The remote _Table features listing must also be reachable; a null result makes
        // commitEnable return false.
        jsonData = downloadJSONObject(urlDataset + "_Table/features", "GET", msg, null);

        if (jsonData == null) {
            return false;
        }
        jsonArray2 = jsonData.getJSONArray("childUriList");
        if (jsonArray2.length() != 0) {
            // 倒序获取最大的ID
            JSONObject json1 = downloadJSONObject(jsonArray2.get(jsonArray2.length() - 1).toString(), "GET", msg,
                    null);
            maxID = Integer.parseInt(json1.get("ID").toString());
        }
        // Reaching here means both remote datasets exist, the types agree, the local companion
        // table exists and both listings could be read.
        return true;
    }

    /**
     * Recordset对象矢量数据集记录
     * 
     * @param urlDataset
     *            远程数据集地址
     * @param dataset
     *            本地数据集对象
     * @param msg
     *            消息对象，若出错，则出错信息会传至msg中
     * @return
     * @throws Exception
     */
    protected boolean commitToWebDataset(String urlDataset, DatasetVector dataset, Message msg) throws Exception {
        // A rejected delete or update makes it return false, with the reason in msg. A failed add
        // reaches the caller through an exception.
        boolean result = true;
        // sqlParam filters the vector dataset and TablesqlParam the companion table; both are
        // reused with new filters and disposed before each normal return.
        QueryParameter sqlParam = new QueryParameter();
        QueryParameter TablesqlParam = new QueryParameter();

        // Description and projection type are PUT first; the returned boolean is not checked, so a
        // rejected update does not stop the commit.
        uploadDatasetInformation(urlDataset, dataset);
        String TableName = dataset.getName();
        DatasetVector ownerDatasetTable = (DatasetVector) dataset.getDatasource().getDatasets()
                .get(TableName + "_Table");
        // 上传删除的数据到WEb服务上
        TablesqlParam.setAttributeFilter("SmInnerFeatureID==-1");// 选择被删除的数据
        TablesqlParam.setCursorType(CursorType.DYNAMIC);
        // Rows marked deleted; their SmUserID is the server ID of the feature to remove.
        Recordset datasetRecordsetdelete = ownerDatasetTable.query(TablesqlParam);

        datasetRecordsetdelete.moveFirst();
        // moveFirst is called before the count and again before reading, so the loop starts at the
        // first matching row.
        int countdelete = datasetRecordsetdelete.getRecordCount();
        int[] delFeatureIDs = new int[countdelete];
        datasetRecordsetdelete.moveFirst();
        for (int i = 0; i < countdelete; i++) {
            delFeatureIDs[i] = datasetRecordsetdelete.getInt32("SmUserID");
            datasetRecordsetdelete.moveNext();
        }

        // modifyFeatureOnService sends only IDs above 0, so a deleted row that never reached the
        // server, with SmUserID 0, is skipped; with no such rows the body is [] and a request is
        // still made.
        if (modifyFeatureOnService(urlDataset, delFeatureIDs, null, msg, "DELETE") == null) {
            result = false;
        }
        datasetRecordsetdelete.dispose();

        // 上传修改的数据到WEb服务上
        TablesqlParam.setAttributeFilter("SmInnerFeatureID==0");// 选择被修改过的数据
        // The same TablesqlParam, now filtered on 0, keeps the DYNAMIC cursor type set above.
        datasetRecordsetdelete = ownerDatasetTable.query(TablesqlParam);
        countdelete = datasetRecordsetdelete.getRecordCount();
        int[] temp_UserIDs = new int[countdelete];
        ArrayList<Feature> features = new ArrayList<Feature>();

        sqlParam.setCursorType(CursorType.DYNAMIC);
        datasetRecordsetdelete.moveFirst();
        for (int i = 0; i < countdelete; i++) {
            // Each marked row is matched to the vector record with the same SmUserID; a row with
            // no matching record is skipped.
            int tempID = datasetRecordsetdelete.getInt32("SmUserID");

            sqlParam.setAttributeFilter("SmUserID==" + tempID);

            Recordset tempRecorset = dataset.query(sqlParam);
            if (tempRecorset.getRecordCount() > 0) {
                // Indexing by features.size() keeps temp_UserIDs aligned with features: for table
                // IDs 5, 9 and 12 with no local record for 9, temp_UserIDs is [5, 12, 0], features
                // holds two entries, and the trailing 0 is dropped by the above-0 filter.
                temp_UserIDs[features.size()] = tempID;
                ArrayList<Feature> tempFeatureAttribute = transRecordsetToFeatureList(tempRecorset);
                // Only the first Feature of the query result is taken.
                features.add(tempFeatureAttribute.get(0));
            }
            tempRecorset.dispose();
            datasetRecordsetdelete.moveNext();
        }
        datasetRecordsetdelete.dispose();
        // 将本地修改过的记录更新到服务端
        if (modifyFeatureOnService(urlDataset, temp_UserIDs, features, msg, "PUT") == null) {
            result = false;
        }

        // 上传添加的数据到WEb服务上
        sqlParam.setAttributeFilter("SmUserID==" + 0);
        Recordset recordset2 = dataset.query(sqlParam);
        // With nothing to add, the geometries of the updated Features are released and the method
        // returns early with the outcome of the delete and update steps.
        if (recordset2.isEmpty()) {
            recordset2.dispose();
            for (int i = 0; i < features.size(); i++) {
                features.get(i).getGeometry().dispose();
            }
            sqlParam.dispose();
            TablesqlParam.dispose();
            return result;
        }
        ArrayList<Feature> recordsetJsones2;
        for (int i = 0; i < features.size(); i++) {
            features.get(i).getGeometry().dispose();
        }
        features.clear();

        recordsetJsones2 = transRecordsetToFeatureList(recordset2);

        // 将本地数据增加的数据集记录在服务端增加上，同时将新生成的ID记录到本地数据集对应的模型Recordset中
        recordset2.moveFirst();
        // One batch POST for all new records; the reply is wrapped as {"ID":[...]}, so a body
        // [101,102] gives jarray [101,102].
        JSONObject jResult = addFeaturesOnService(urlDataset, recordsetJsones2, msg);
        JSONArray jarray = jResult.getJSONArray("ID");

        for (int i = 0; i < recordsetJsones2.size(); i++) {
            recordsetJsones2.get(i).getGeometry().dispose();
        }
        recordsetJsones2.clear();

        recordset2.moveFirst();
        // IDs are written back in the order returned: the i-th ID goes to the i-th record from
        // moveFirst, which is the order the Features were built in; afterwards those records no
        // longer match SmUserID 0 and are not added again.
        Recordset.BatchEditor editor = recordset2.getBatch();
        editor.begin();
        for (int i = 0, len = jarray.length(); i < len; i++) {
            recordset2.edit();
            recordset2.setFieldValue("SmUserID", jarray.get(i));
            recordset2.moveNext();
        }
        editor.update();
        recordset2.update();
        recordset2.close();
        recordset2.dispose();
        sqlParam.dispose();
        TablesqlParam.dispose();
        return result;
    }

    /**
     * 对矢量数据集所属的表进行操作
     * 
     * @param urlDataset
     *            远程表数据集地址
     * @param ownerDatasetTable
     *            本地表数据集对象
     * @param msg
     *            消息对象，若出错，则出错信息会传至msg中
     * @return
     * @throws Exception
     */
    protected boolean commitToWebDatasetTable(String urlDataset, DatasetVector ownerDatasetTable, Message msg)
            throws Exception {
        // 筛选出本地模型数据集中被添加的数据集记录
        QueryParameter sqlParam = new QueryParameter();
        // Rows marked 0 are sent as new rows of the remote table; this is the same marker
        // commitToWebDataset used to pick the updated records.
        sqlParam.setAttributeFilter("SmInnerFeatureID==0");
        sqlParam.setCursorType(CursorType.DYNAMIC);
        Recordset datasetRecordset = ownerDatasetTable.query(sqlParam);
        // 转化为Feature对象
        ArrayList<Feature> recordsetJsones2 = transRecordsetToFeatureList(datasetRecordset);

        if (recordsetJsones2 == null) {
            msg.what = Request_Faild;
            msg.obj = "IllegalArguements";
        }
        // 将本地数据增加的数据集记录在服务端增加上，同时将新生成的ID记录到本地数据集对应的模型Recordset中
        datasetRecordset.moveFirst();
        boolean allAdded = true;

        for (int i = 0, len = recordsetJsones2.size(); i < len; i++) {
            // One POST per row; a rejected row keeps its 0 marker, so it is sent again on the next
            // commit, and the reason for the latest rejection stays in msg.
            JSONObject jResult = addFeatureOnService(urlDataset, recordsetJsones2.get(i), msg);
            if (jResult != null) {
                datasetRecordset.edit();
                // The server ID replaces the 0 marker, so this row is not added again on the next
                // commit.
                datasetRecordset.setFieldValue("SmInnerFeatureID", jResult.get("ID"));
                datasetRecordset.update();
            } else {
                allAdded = false;
            }
            datasetRecordset.moveNext();

        }

        // Each Feature owns the Geometry taken from the recordset, so it is released here. Rows of
        // the table have none.
        for (int i = 0; i < recordsetJsones2.size(); i++) {
            if (recordsetJsones2.get(i).getGeometry() != null) {
                recordsetJsones2.get(i).getGeometry().dispose();
            }
        }
        // After the adds, rows marked -1 are removed locally; this method runs only after the
        // DELETE request in commitToWebDataset has succeeded.
        sqlParam.setAttributeFilter("SmInnerFeatureID==-1");
        sqlParam.setCursorType(CursorType.DYNAMIC);
        // 筛选出本地模型数据集中被删除的数据集记录
        datasetRecordset.dispose();
        datasetRecordset = ownerDatasetTable.query(sqlParam);
        datasetRecordset.deleteAll();
        datasetRecordset.update();
        datasetRecordset.dispose();
        sqlParam.dispose();
        // false if any row was rejected, even though the other rows were added and the local
        // deletions above still ran.
        return allAdded;
    }

    /**
     * 增加要素到数据服务器中
     * 
     * @param serviceURL
     * @param feature
     * @param msg
     * @return JSONobject{"ID":112}/null
     * @throws Exception 
     */
    protected JSONObject addFeatureOnService(String serviceURL, Feature feature, Message msg) throws Exception {

        if (serviceURL == null || feature == null || msg == null) {
            msg.what = Request_Faild;
            msg.obj = "IllegalArgument for addFeatureOnserver";
            return null;
        }
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setIntParameter("http.socket.timeout", 60000);
        httpClient.getParams().setIntParameter("http.connection.timeout", 25000);
        HttpPost httpPost = new HttpPost();
        // With returnContent=true in the query, the reply is read below as an array of new IDs.
        httpPost.setURI(new URI(serviceURL + "/features.json" + "?returnContent=true"));

        JSONObject ojs = new JSONObject(feature.toJson());
        JSONArray ja = new JSONArray();
        ja.put(ojs);

        httpPost.setEntity(new StringEntity(ja.toString(), "UTF-8"));

        HttpResponse response = httpClient.execute(httpPost);
        String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");

        // Turns an array reply into an object by taking the text from the second character up to
        // the first "]": "[112]" becomes {"ID":112}.
        int indexOfCommer = strResult.indexOf("]");
        if (indexOfCommer != -1) {
            strResult = "{" + "\"" + "ID" + "\":" + strResult.substring(1, indexOfCommer) + "}";
        }

        StatusLine strLine = response.getStatusLine();
        if (strLine.getStatusCode() == 200 || strLine.getStatusCode() == 201) {
            return new JSONObject(strResult);
        } else {
            JSONObject jsonResult = new JSONObject(strResult);
            strResult = jsonResult.getJSONObject("error").getString("errorMsg");
            msg.what = Request_Faild;
            msg.obj = strResult;
            return null;
        }
    }

    /**
     * 将记录集转换为Feature对象列表
     * 
     * @param recordset
     * @return
     */

    protected ArrayList<Feature> transRecordsetToFeatureList(Recordset recordset) {
        // null only for a null recordset; a recordset with no records gives an empty list.
        if (recordset == null) {
            return null;
        }

        // Field names are read once and shared by every Feature, so each record's values line up
        // with these names by field index.
        FieldInfos fileinfos = recordset.getFieldInfos();
        String[] attribute_name = new String[fileinfos.getCount()];
        for (int i = 0; i < fileinfos.getCount(); i++) {
            FieldInfo fileinfo = fileinfos.get(i);
            attribute_name[i] = fileinfo.getName();
        }

        ArrayList<Feature> resultFeatures = new ArrayList<Feature>();

        recordset.moveFirst();
        // One formatter for the whole loop; DATETIME values are written in this pattern and nulls
        // as empty strings, the same conversion addRecordset uses.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        while (!recordset.isEOF()) {
            String value = "";
            String[] attr_info = new String[fileinfos.getCount()];
            for (int i = 0; i < fileinfos.getCount(); i++) {
                Object ov = recordset.getFieldValue(i);
                if (ov != null) {
                    value = ov.toString();
                    if (fileinfos.get(i).getType() == FieldType.DATETIME) {
                        Date date = (Date) ov;
                        value = formatter.format(date).toString();
                    }
                } else {
                    value = "";
                }
                attr_info[i] = value;
            }

            // Each Feature holds the recordset's Geometry for that record; the callers in this
            // class dispose those geometries once the Features have been sent.
            Feature feature = new Feature(attribute_name, attr_info, recordset.getGeometry());
            resultFeatures.add(feature);
            // The recordset ends at EOF; callers that read it again call moveFirst first.
            recordset.moveNext();
        }
        return resultFeatures;
    }

    /**
     * Batch form of addFeatureOnService: every Feature goes into one array in one POST, and
     * commitToWebDataset relies on the reply keeping that order when it writes IDs back.
     */
    protected JSONObject addFeaturesOnService(String serviceURL, ArrayList<Feature> recordsetJsones, Message msg)
            throws Exception {
        if (serviceURL == null || recordsetJsones == null || msg == null) {
            msg.what = Request_Faild;
            msg.obj = "IllegalArgument for addFeatureOnserver";
            return null;
        }
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setIntParameter("http.socket.timeout", 60000);
        httpClient.getParams().setIntParameter("http.connection.timeout", 25000);
        HttpPost httpPost = new HttpPost();
        httpPost.setURI(new URI(serviceURL + "/features.json" + "?returnContent=true"));

        JSONArray ja = new JSONArray();
        for (int i = 0, len = recordsetJsones.size(); i < len; i++) {
            JSONObject ojs = new JSONObject(recordsetJsones.get(i).toJson());
            ja.put(ojs);
        }
        httpPost.setEntity(new StringEntity(ja.toString(), "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
        // The whole reply is wrapped unparsed: a body [101,102] becomes {"ID":[101,102]}, so the
        // caller reads an array under ID.
        String idResult = "{" + "\"" + "ID" + "\":" + strResult + "}";
        strResult.replaceAll(",", "\",\"");

        StatusLine strLine = response.getStatusLine();
        if (strLine.getStatusCode() == 200 || strLine.getStatusCode() == 201) {
            return new JSONObject(idResult);
        } else {
            // A failing reply is parsed from the raw body, which must be a JSON object with
            // error.errorMsg; anything else throws to the caller.
            JSONObject jsonResult = new JSONObject(strResult);
            strResult = jsonResult.getJSONObject("error").getString("errorMsg");
            msg.what = Request_Faild;
            msg.obj = strResult;
            return null;
        }
    }

    /**
     * 上传要素更新值到数据服务器，前提是修改之前数据集的ID要和服务上的ID一致
     * 
     * @param serviceURL
     * @param FIDs
     * @param updataFeatures
     * @param msg
     * @param methodType
     *            DELETE 或 PUT
     * @return
     * @throws Exception 
     */
    protected JSONObject modifyFeatureOnService(String serviceURL, int[] FIDs, ArrayList<Feature> updataFeatures,
            Message msg, String methodType) throws Exception {
        // Runs on the calling thread and throws any network or JSON failure to the caller; only a
        // reply other than 200 or 201 becomes a null return with the reason in msg.
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setIntParameter("http.socket.timeout", 60000);
        httpClient.getParams().setIntParameter("http.connection.timeout", 25000);
        HttpPost httpPost = new HttpPost();
        httpPost.setURI(new URI(serviceURL + "/features.json" + "?_method=" + methodType));

        JSONArray ja = new JSONArray();
        // methodType is compared case-sensitively; any value other than DELETE or PUT sends an
        // empty array with that _method.
        boolean isDeleteOperation = methodType.equals("DELETE");
        if (isDeleteOperation) {
            for (int i = 0, len = FIDs.length; i < len; i++) {
                if (FIDs[i] > 0) {
                    // IDs of 0 or below are skipped, so a row whose feature never reached the
                    // server sends nothing.
                    ja.put(FIDs[i]);
                }
            }
        } else if (methodType.equals("PUT")) {
            JSONObject jsonObj = null;
            for (int i = 0, len = FIDs.length; i < len; i++) {
                if (FIDs[i] > 0) {
                    // FIDs[i] and updataFeatures.get(i) must describe the same record; with FIDs
                    // [5, 12, 0] the body holds two objects, with ID 5 and ID 12, and slot 2 of
                    // updataFeatures is never read.
                    jsonObj = new JSONObject(updataFeatures.get(i).toJson());
                    jsonObj.put("ID", FIDs[i]);
                    ja.put(jsonObj);
                }
            }
        }
        httpPost.setEntity(new StringEntity(ja.toString(), "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
        StatusLine strLine = response.getStatusLine();
        if (strLine.getStatusCode() == 200 || strLine.getStatusCode() == 201) {
            // A 200 or 201 reply must itself be a JSON object, or this line throws to the caller.
            return new JSONObject(strResult);
        } else {
            JSONObject jsonResult = new JSONObject(strResult);
            strResult = jsonResult.getJSONObject("error").getString("errorMsg");
            msg.what = Request_Faild;
            msg.obj = strResult;
            return null;
        }
    }

    /**
     * Returns false only for a null argument; otherwise it sends the update and returns true.
     */
    protected boolean uploadDatasetInformation(String urlDataset, DatasetVector dataset) {
        if (urlDataset == null || dataset == null) {
            return false;
        }
        // String.valueOf turns a null description into the text "null".
        String description = String.valueOf(dataset.getDescription());
        // Only the projection type is sent under prjCoordSys, giving a body of the form
        // {"description":...,"prjCoordSys":{"type":...}}.
        String prjType = dataset.getPrjCoordSys().getType().toString();
        try {
            JSONObject prjCoordSys = new JSONObject();
            prjCoordSys.put("type", prjType);
            JSONObject jsDatasetInformation = new JSONObject();
            jsDatasetInformation.put("description", description);
            jsDatasetInformation.put("prjCoordSys", prjCoordSys);
            Message msg = new Message();
            // The reply and this Message are local, so the outcome of the PUT never reaches the
            // caller; a JSONException only prints its trace.
            jsDatasetInformation = uploadJSONObject(urlDataset, "PUT", msg, jsDatasetInformation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts ojs, when given, to urlDataset.json with the real method in _method, and returns the
     * parsed reply or null.
     */
    protected JSONObject uploadJSONObject(String urlDataset, String urlMethod, Message msg, JSONObject ojs) {
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setIntParameter("http.socket.timeout", 60000);
        httpClient.getParams().setIntParameter("http.connection.timeout", 5000);
        HttpPost httpPost = new HttpPost();
        try {
            httpPost.setURI(new URI(urlDataset + ".json" + "?_method=" + urlMethod));
            if (ojs != null) {
                httpPost.setEntity(new StringEntity(ojs.toString(), "UTF-8"));
            }
            HttpResponse response = httpClient.execute(httpPost);
            String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
            StatusLine strLine = response.getStatusLine();
            if (strLine.getStatusCode() == 200 || strLine.getStatusCode() == 201) {
                return new JSONObject(strResult);
            } else {
                JSONObject jsonResult = new JSONObject(strResult);
                strResult = jsonResult.getJSONObject("error").getString("errorMsg");
                msg.what = Request_Faild;
                msg.obj = strResult;
                return null;
            }
        } catch (Exception e) {
            // On an exception only msg.obj is set; msg.what keeps whatever value the caller gave
            // it.
            msg.obj = e;
            return null;
        }

    }

    /**
     * 发送新增 Feature 对象的ID
     * 
     * @param strInfo
     * @throws JSONException
     * @throws IOException
     */
    private void sendAddFeatureSuccess(String strInfo) throws JSONException, IOException {

        // The add reply must hold newResourceLocation, a URL that is then fetched with a plain
        // URLConnection outside the HttpClient.
        JSONObject json = new JSONObject(strInfo);
        String uriFeaturesList = json.getString("newResourceLocation");
        URL url = new URL(uriFeaturesList);
        InputStream inputStream = url.openConnection().getInputStream();
        BufferedInputStream bufferInput = new BufferedInputStream(inputStream);
        // Starts at 50 bytes and grows as bytes are appended one at a time from the buffered
        // stream.
        ByteArrayBuffer byteBuffer = new ByteArrayBuffer(50);
        int current = 0;
        try {
            while ((current = bufferInput.read()) != -1) {
                byteBuffer.append((byte) current);
            }
        } finally {
            // Closed in finally, so a read error still closes the stream before the exception
            // reaches the catch in addFeature.
            bufferInput.close();
        }

        String tempJSON = EncodingUtils.getString(byteBuffer.toByteArray(), "UTF-8");
        JSONObject temp = new JSONObject(tempJSON);
        // Read with getString, which gives the JSON text when the value is an array.
        String lsFeath = temp.getString("featureUriList");
        int pos = lsFeath.lastIndexOf("/");
        int posL = lsFeath.lastIndexOf("\"");
        // Takes the text between the last slash and the last double quote: for text ending in
        // /42"] the ID is "42".
        SmID = lsFeath.substring(pos + 1, posL);

        // AddFeature_Success carries SmID as a String.
        Message msg = mHandle.obtainMessage(AddFeature_Success);
        msg.obj = SmID;
        mHandle.sendMessage(msg);
    }

}

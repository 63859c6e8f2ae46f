/*
 * Downloads a dataset's fields and features from a REST data service over HTTP and turns them into
 * FeatureSet records. The records are either handed to a handler or written into a local
 * Datasource. Public entry points queue a Runnable on the TaskManager and report through the
 * inherited mHandle. A download reads the fields.json and features.json child URI lists and
 * resolves each child with its own HTTP client. The local sync path keeps a dataset plus a
 * companion "<name>_Table" tabular dataset. Rows absent from the server are deleted, and features
 * whose SMID exceeds the shared maxLocSmUserID are appended, so that field must be set before each
 * write.
 */
package com.torrerio.services;

import android.os.Message;
import android.util.Log;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.EncodeType;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.Geometry;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.QueryParameter;
import com.torrerio.data.Recordset;

import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataDownloadService extends ServiceBase {
    /**
     * Threshold shared by the sync methods and addFeatureOfDataset. Only incoming features whose
     * SMID is greater than this value are appended. Because it is an instance field, it keeps its
     * value between calls unless a sync method overwrites it.
     */
    private int maxLocSmUserID = -1;

    public DataDownloadService(String serviceUrl) {
        super(serviceUrl);
    }

    /**
     * 根据数据服务地址，从服务器下载数据集所有要素
     *
     * @param fullUrl :数据集地址
     */
    public void downloadAll(String fullUrl) {
        // Passing 0 and -1 asks for every feature, per the paging rule documented on download.
        download(fullUrl, 0, -1);
    }


    public void downloadAll(String serviceName, String datasourceName, String datasetName) {
        // Builds the full dataset URL from the inherited base URL and then follows the same path
        // as the single-URL overload.
        download(serviceName, datasourceName, datasetName, 0, -1);
    }

    /**
     * 分页下载数据集
     *
     * @param fullUrl    :数据集地址
     * @param positionId :要素起始位置
     * @param count      :下载要素数目  当positionid 为0 ,count为-1下载所有要素，当positionid不为0，count为-1将下载position以下所有要素
     */
    public void download(final String fullUrl, final int positionId, final int count) {
        // The null check runs on the caller's thread, so a null URL throws here instead of
        // arriving as a Request_Faild message.
        if (fullUrl == null)
            throw new NullPointerException(
                    " The fullUrl is null.");
        // The whole fetch and parse runs inside this task on a TaskManager thread. Results and
        // errors only come back as handler messages.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // 建立HttpClient对象
                HttpClient httpclient = new DefaultHttpClient();
                // 设置超时时间
                httpclient.getParams().setIntParameter(
                        CoreConnectionPNames.SO_TIMEOUT, 60000);
                httpclient.getParams().setIntParameter(
                        CoreConnectionPNames.CONNECTION_TIMEOUT, 25000);

                // One HttpGet is reused for both list requests: setURI swaps the target between
                // the fields call and the features call.
                HttpGet httpGet = new HttpGet();
                FieldInfos fieldInfos = new FieldInfos();
                // The FeatureSet is created around an empty FieldInfos. Fields are added through
                // featureSet.getFieldInfos(), so later records use the set's own field list.
                FeatureSet featureSet = new FeatureSet(fieldInfos);
                FieldInfos fieldInfosNew = featureSet.getFieldInfos();
                try {

                    // positionId and count are passed straight through as fromIndex and toIndex.
                    // With the defaults, the query becomes fromIndex=0&toIndex=-1.
                    httpGet.setURI(new URI(fullUrl + "/fields.json?" + "fromIndex=" + positionId + "&toIndex=" + count));
                    HttpResponse response = httpclient.execute(httpGet);
                    String result = EntityUtils.toString(response.getEntity(),
                            "UTF-8");
                    JSONObject object = new JSONObject(result);
                    JSONArray array = object.getJSONArray("childUriList");
                    for (int i = 0; i < array.length(); i++) {
                        if (array.get(i) != null) {
                            String item = array.get(i).toString();
                            // Each child URI is fetched with a separate client inside getField.
                            // Any HTTP or JSON error there aborts the whole task into the catch
                            // block.
                            FieldInfo fieldInfo = getField(item);
                            fieldInfosNew.add(fieldInfo);
                        }
                    }
                    httpGet.setURI(new URI(fullUrl + "/features.json?" + "fromIndex=" + positionId + "&toIndex=" + count));
                    HttpResponse response1 = httpclient.execute(httpGet);
                    String result1 = EntityUtils.toString(response1.getEntity(),
                            "UTF-8");
                    JSONObject object1 = new JSONObject(result1);
                    JSONArray array1 = object1.getJSONArray("childUriList");
                    for (int i = 0; i < array1.length(); i++) {
                        if (array1.get(i) != null) {
                            String item1 = array1.get(i).toString();
                            Feature feature = getFeature(item1);
                            // getRecord pairs values with fields by position. The i-th value of
                            // the feature goes to the i-th field gathered above, so the server
                            // must list both in the same order.
                            FeatureSet.Record record = getRecord(feature, fieldInfosNew);
                            featureSet.addNew(record);
                        }
                    }
                    // Code Request_Success is sent before Rosponse_Success, which carries the FeatureSet. Failures send
                    // only Request_Faild with the exception.
                    mHandle.obtainMessage(Request_Success).sendToTarget();
                    // The set is attached as msg.obj of a second message, after the plain success
                    // message.
                    Message msg = mHandle
                            .obtainMessage(Rosponse_Success);
                    msg.obj = featureSet;
                    mHandle.sendMessage(msg);
                    // didComplete is called on both the success and the failure path, so the
                    // TaskManager is told once per run either way.
                    TaskManager.getInstance().didComplete(this);
                } catch (Exception e) {
                    Message msg = mHandle.obtainMessage(Request_Faild);
                    msg.obj = e;
                    mHandle.sendMessage(msg);
                    TaskManager.getInstance().didComplete(this);
                } finally {
                    // Only the list client is shut down here. The per-child clients used by
                    // getField and getFeature are shut down inside executeAndShutdown.
                    httpclient.getConnectionManager().shutdown();
                }
            }
        };
        // addTask returns at once, so download returns before any network work happens.
        TaskManager.getInstance().addTask(runnable);
    }


    /**
     * 下载要素
     *
     * @param dataServiceName :数据服务名
     * @param datasourceName  ：数据源名
     * @param datasetName     ：数据集名
     */
    public void download(String dataServiceName, String datasourceName,
                         String datasetName, int positionId, int count) {
        if (dataServiceName == null || datasourceName == null
                || datasetName == null)
            throw new NullPointerException(
                    " One or more params are null.");
        // For service "s", datasource "d" and dataset "t", this gives mUrl +
        // "/services/s/data/datasources/d/datasets/t".
        String fullUrl = mUrl + "/services/" + dataServiceName + "/data/datasources/"
                + datasourceName + "/datasets/" + datasetName;
        download(fullUrl, positionId, count);
    }


    /**
     * 发送请求并读出UTF-8应答，之后关闭客户端
     */
    private static String executeAndShutdown(HttpClient httpclient, HttpUriRequest request) throws Exception {
        try {
            // The body is read to a string inside the try. The connection manager is then shut
            // down even if the read fails, which leaves the client unusable afterwards, so callers
            // build a new one per request.
            return EntityUtils.toString(httpclient.execute(request).getEntity(), "UTF-8");
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * 获取要素
     *
     * @param urlNew
     * @return
     * @throws Exception
     */
    private Feature getFeature(String urlNew) throws Exception {
        // 建立HttpClient对象
        HttpClient httpclient = new DefaultHttpClient();
        // 设置超时时间
        httpclient.getParams().setIntParameter(
                CoreConnectionPNames.SO_TIMEOUT, 60000);
        httpclient.getParams().setIntParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 25000);
        // 建立httpPost对象
        HttpPost httpPost = new HttpPost();
        // The request is sent as POST, with the method override carried in the _method=GET query
        // parameter, against the resource URL plus ".json".
        httpPost.setURI(new URI(urlNew + ".json?_method=GET"));
        String result = executeAndShutdown(httpclient, httpPost);
        JSONObject object = new JSONObject(result);

        JSONArray tmpArr1 = object.getJSONArray("fieldNames");
        // fieldNames and fieldValues are kept as parallel arrays, so index i in one matches index
        // i in the other.
        String[] fieldNames = new String[tmpArr1.length()];
        for (int i = 0; i < tmpArr1.length(); i++) {
            if (tmpArr1.get(i) != null) {
                fieldNames[i] = tmpArr1.get(i).toString();
            }
        }
        JSONArray tmpArr2 = object.getJSONArray("fieldValues");
        String[] fieldValues = new String[tmpArr2.length()];
        for (int i = 0; i < tmpArr2.length(); i++) {
            // A JSON null comes back from org.json as JSONObject.NULL rather than Java null. It
            // is stored as an empty string.
            if (tmpArr2.isNull(i)) {
                fieldValues[i] = "";
            } else if (tmpArr2.get(i) != null) {
                fieldValues[i] = tmpArr2.get(i).toString();
            }
        }
        Geometry geo = null;
        // org.json's getJSONObject throws when "geometry" is missing or not an object, which fails
        // the feature and the whole download. A geometry without "type", or of a type not known,
        // leaves geo null.
        JSONObject geoObj = object.getJSONObject("geometry");
        if (geoObj != null && geoObj.has("type")) {
            geo = createGeoByType(geoObj.getString("type"));
            if (geo != null) {
                // The whole geometry JSON object is passed back to the geometry created for its
                // type, which fills itself from it.
                geo.fromJson(geoObj.toString());
            }
        }
        // For a feature whose geometry has no usable "type", the Feature is returned with a null
        // geometry.
        return new Feature(fieldNames, fieldValues, geo);
    }

    /**
     * 获取字段
     *
     * @param urlNew
     * @return
     * @throws Exception
     */
    private FieldInfo getField(String urlNew) throws Exception {
        // 建立HttpClient对象
        HttpClient httpclient = new DefaultHttpClient();
        // 设置超时时间
        httpclient.getParams().setIntParameter(
                CoreConnectionPNames.SO_TIMEOUT, 60000);
        httpclient.getParams().setIntParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 25000);
        // 建立httpPost对象
        HttpPost httpPost = new HttpPost();
        FieldInfo fieldInfo = new FieldInfo();
        httpPost.setURI(new URI(urlNew + ".json?_method=GET"));
        String result = executeAndShutdown(httpclient, httpPost);
        // The child JSON must wrap its properties in "fieldInfo". Each getString, getInt or
        // getBoolean below throws JSONException when its key is missing or has the wrong type,
        // which fails the caller.
        JSONObject object = new JSONObject(result).getJSONObject("fieldInfo");
        fieldInfo.setName(object.getString("name"));
        fieldInfo.setDefaultValue(object.getString("defaultValue"));
        fieldInfo.setCaption(object.getString("caption"));
        fieldInfo.setMaxLength(object.getInt("maxLength"));
        fieldInfo.setRequired(object.getBoolean("isRequired"));
        fieldInfo.setZeroLengthAllowed(object.getBoolean("isZeroLengthAllowed"));
        // The server's type string is mapped to a FieldType constant through the enum's parse
        // helper.
        fieldInfo.setType((FieldType) FieldType.parse(FieldType.class,
                object.getString("type")));
        return fieldInfo;
    }

    /**
     * 获取Record
     *
     * @param feature
     * @param fieldInfos
     * @return
     */
    private FeatureSet.Record getRecord(Feature feature, FieldInfos fieldInfos) {
        if (feature != null && fieldInfos != null) {
            // A new formatter is made per call. Date values must match "yyyy/MM/dd HH:mm:ss".
            SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            FeatureSet.Record record = new FeatureSet.Record();
            String[] fieldValues = feature.getFieldValues();
            // The loop runs over the field list, not the value array, so fieldValues needs at
            // least as many entries as fieldInfos has fields.
            for (int i = 0; i < fieldInfos.getCount(); i++) {
                FieldInfo fieldInfo = fieldInfos.get(i);
                FieldType fieldType = fieldInfo.getType();
                Object fieldValue = fieldValues[i];

                // Empty strings are not converted and stay as the String "" whatever the field
                // type; getFeature maps JSON nulls to "". For example, an INT32 field with "42"
                // becomes Integer 42, while an INT32 field with "" stays "". A non-numeric string
                // in a numeric field throws NumberFormatException, which fails the caller.
                if (!fieldValue.toString().equals("")) {
                    if (fieldType.equals(FieldType.INT16)) {
                        fieldValue = Short.valueOf(fieldValue.toString());
                    } else if (fieldType.equals(FieldType.INT32)) {
                        fieldValue = Integer.valueOf(fieldValue.toString());
                    } else if (fieldType.equals(FieldType.INT64)) {
                        fieldValue = Long.valueOf(fieldValue.toString());
                    } else if (fieldType.equals(FieldType.SINGLE)) {
                        fieldValue = Float.valueOf(fieldValue.toString());
                    } else if (fieldType.equals(FieldType.DOUBLE)) {
                        fieldValue = Double.valueOf(fieldValue.toString());
                    } else if (fieldType.equals(FieldType.DATETIME)) {
                        try {
                            // If parsing fails, the stack trace is printed and the value stays as
                            // the original string.
                            fieldValue = datetimeFormat.parse(fieldValue.toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if (fieldType.equals(FieldType.TEXT)) {
                        fieldValue = fieldValue.toString();
                    } else if (fieldType.equals(FieldType.BYTE)) {
                        fieldValue = Byte.valueOf(fieldValue.toString());
                    } else if (fieldType.equals(FieldType.BOOLEAN)) {
                        // Boolean.valueOf yields true only for "true" in any letter case; every
                        // other string becomes false.
                        fieldValue = Boolean.valueOf(fieldValue.toString());
                    }
                }
                // Types not listed above, and TEXT, are stored as the String from the server.
                record.put(fieldInfo, fieldValue);
            }
            record.setGeometry(feature.getGeometry());
            return record;
        }

        // A null feature or field list yields null instead of a record.
        return null;
    }

    /**
     * 下载数据集到本地
     *
     * @param urlDataset
     * @param datasource
     */
    public void downloadDataset(final String urlDataset,
                                final Datasource
                                        datasource) {
        // One flag guards both download and update, so only one of them runs at a time. A second
        // request gets code DataService_Finished with a notice and queues nothing.
        if (isDataServiceRunning) {
            Message msg = new Message();
            msg.what = DataService_Finished;
            msg.obj = new String("正在下载数据集，下载结束后可以更新数据集");
            mHandle.sendMessage(msg);
        } else {
            // The flag is set on the caller's thread before the task is queued. The task clears it
            // only after the result message has been sent.
            isDataServiceRunning = true;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The worker returns a ready Message instead of sending it, and this task
                    // sends it through mHandle.
                    Message msg = downloadDatasetFromServer(urlDataset, datasource);
                    mHandle.sendMessage(msg);
                    TaskManager.getInstance().didComplete(this);
                    isDataServiceRunning = false;
                }
            };
            TaskManager.getInstance().addTask(runnable);
        }
    }

    /**
     * 更新数据集
     *
     * @param urlDataset
     * @param dataset
     */
    public void updateDataset(final String urlDataset,
                              final DatasetVector dataset) {
        // This method checks the same isDataServiceRunning flag as downloadDataset, so an update
        // is refused while a download is in progress, and the reverse.
        if (isDataServiceRunning) {
            Message msg = new Message();
            msg.what = DataService_Finished;
            msg.obj = new String("正在下载或更新数据集，请在结束后再次更新");
            mHandle.sendMessage(msg);
        } else {
            isDataServiceRunning = true;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Message msg = updateDatasetFromServer(urlDataset, dataset);
                    mHandle.sendMessage(msg);
                    TaskManager.getInstance().didComplete(this);
                    isDataServiceRunning = false;
                }
            };
            TaskManager.getInstance().addTask(runnable);
        }
    }

    /**
     * The result is returned as a Message, not sent. Success uses DataService_Finished, failures
     * use Request_Faild with a String or the exception in obj, and helpers may write into msg
     * along the way.
     */
    protected Message downloadDatasetFromServer(String urlDataset, Datasource datasource) {
        Message msg = new Message();
        if (urlDataset == null || datasource == null) {
            msg.what = Request_Faild;
            msg.obj = new String(
                    "IllegalArguments : urlDataset or datasource are null, when downloading dataset");
        } else {
            try {
                // When the dataset is not found, msg is returned as the existence check left it;
                // nothing else here touches it.
                if (isUrlDatasetExisted(urlDataset, msg)) {
                    NamesInUrl names = new NamesInUrl(urlDataset);
                    String locDatasetName = names.getDatasetName();

                    // 检查服务器是否存在名为 xxx_Table的数据集
                    if (!isUrlDatasetExisted(urlDataset + "_Table", msg)) {
                        // The server-side "<name>_Table" companion is created as TABULAR in the
                        // same datasource when it is missing.
                        addDatasetOnServer(names.getDatasourceUrl(),
                                locDatasetName + "_Table", DatasetType.TABULAR, msg);
                    }

                    // 在本地数据源新建数据集
                    if (!createLocalDataset(urlDataset, datasource, msg)) {
                        // createLocalDataset has already filled msg with the reason, for example a
                        // name clash.
                        return msg;
                    } else {
                        // The dataset was just created under the name taken from the URL, so it is
                        // looked up by that name.
                        DatasetVector locDataset = (DatasetVector) datasource
                                .getDatasets().get(locDatasetName);

                        // 设置maxLocSmUserID
                        QueryParameter parameter = new QueryParameter();
                        String[] resultFields = {"MAX(SmUserID)"};
                        parameter.setResultFields(resultFields);
                        parameter.setCursorType(CursorType.STATIC);
                        parameter.setHasGeometry(false);
                        // Only the aggregate MAX(SmUserID) is asked for, with no geometry and a
                        // static cursor.
                        Recordset recordset = locDataset.query(parameter);
                        // When the query yields no row, maxLocSmUserID keeps whatever value it
                        // held before.
                        if (!recordset.isEOF())
                            maxLocSmUserID = recordset.getInt32("MAX(SmUserID)");
                        recordset.dispose();
                        parameter.dispose();

                        // downloadFeatureSet either returns true or throws. So on success msg is
                        // always replaced, and any failure goes to the catch below.
                        if (downloadFeatureSet(urlDataset, locDataset, msg, true)) {
                            // obtainMessage ties the new message to mHandle, so the earlier
                            // message object is dropped.
                            msg = mHandle.obtainMessage(DataService_Finished);
                            msg.obj = new String(
                                    "Download Dataset successfully.");
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, HTTP, JSON or dataset, is reported as Request_Faild with the
                // exception itself in obj.
                e.printStackTrace();
                msg.what = Request_Faild;
                msg.obj = e;
            }
        }
        return msg;
    }

    protected Message updateDatasetFromServer(String urlDataset, DatasetVector locDataset) {
        Message msg = new Message();
        if (urlDataset == null || locDataset == null) {
            msg.what = Request_Faild;
            msg.obj = new String(
                    "IllegalArguments: urlDataset or locDataset are null, when updeating dataset");

        } else {
            try {
                if (isUrlDatasetExisted(urlDataset, msg)) {
                    // check whether the urlDataset is a dataset
                    JSONObject jsonObject = downloadJSONObject(urlDataset, "GET", msg, null);
                    jsonObject = jsonObject.getJSONObject("datasetInfo");
                    String type = jsonObject.getString("type");
                    DatasetType datasetType = getDatasetType(type);

                    // If the server type differs from the local dataset's type, the method returns
                    // before any write; for example, a local TABULAR dataset against a server
                    // point dataset.
                    if (!locDataset.getType().equals(datasetType)) {
                        msg.what = Request_Faild;
                        msg.obj = new String(
                                "Local dataset's type doesn't match with that of which dataset is on server.");
                        return msg;
                    }

                    NamesInUrl names = new NamesInUrl(urlDataset);
                    String locDatasetName = names.getDatasetName();

                    // 新建或获取一个元数据表
                    if (!isUrlDatasetExisted(urlDataset + "_Table", msg)) {
                        // The server-side companion table is created when missing, as in the
                        // download path.
                        addDatasetOnServer(names.getDatasourceUrl(),
                                locDatasetName
                                        + "_Table", DatasetType.TABULAR, msg);
                    }

                    DatasetVectorInfo tabularInfo = new DatasetVectorInfo();
                    tabularInfo.setName(locDataset.getName() + "_Table");
                    tabularInfo.setEncodeType(EncodeType.NONE);
                    tabularInfo.setType(DatasetType.TABULAR);
                    // The local "<name>_Table" is reused when present. Otherwise it is created
                    // with one INT32 inner-ID field defaulting to "0".
                    DatasetVector metaData = (DatasetVector) locDataset
                            .getDatasource().getDatasets()
                            .get(locDataset.getName() + "_Table");
                    if (metaData == null) {
                        metaData = locDataset.getDatasource().getDatasets()
                                .create(tabularInfo);
                        FieldInfo fieldInfo = new FieldInfo("SMInnerFeatureID",
                                FieldType.INT32);
                        fieldInfo.setDefaultValue("0");
                        metaData.getFieldInfos().add(fieldInfo);
                    }
                    // The info object is disposed only after the create call has used it.
                    tabularInfo.dispose();
                    // 设置maxLocSmUserID
                    QueryParameter parameter = new QueryParameter();
                    String[] resultFields = {"MAX(SmUserID)"};
                    parameter.setResultFields(resultFields);
                    parameter.setCursorType(CursorType.STATIC);
                    parameter.setHasGeometry(false);
                    // maxLocSmUserID becomes the larger of the two maxima. With 120 in the dataset
                    // and 150 in the table, it is 150, so server features with SMID up to 150 are
                    // not appended again.
                    Recordset recordset = locDataset.query(parameter);
                    if (!recordset.isEOF())
                        maxLocSmUserID = recordset.getInt32("MAX(SmUserID)");
                    recordset.dispose();
                    // The metadata recordset stays open through the download. Both exits below
                    // dispose it.
                    recordset = metaData.query(parameter);
                    if (!recordset.isEOF()) {
                        int rst = recordset.getInt32("MAX(SmUserID)");
                        maxLocSmUserID = (maxLocSmUserID > rst) ? maxLocSmUserID : rst;
                    }


                    // 下载数据
                    boolean downloaded;
                    try {
                        // On failure the open recordset and parameter are disposed before the
                        // exception is rethrown to the outer catch.
                        downloaded = downloadFeatureSet(urlDataset, locDataset, msg, true);
                    } catch (Exception e) {
                        recordset.dispose();
                        parameter.dispose();
                        throw e;
                    }
                    if (downloaded) {
                        recordset.dispose();
                        // 更新maxLocSmUserID
                        resultFields[0] = "MAX(SmInnerFeatureID)";
                        parameter.setResultFields(resultFields);
                        parameter.setCursorType(CursorType.STATIC);
                        parameter.setHasGeometry(false);
                        recordset = metaData.query(parameter);
                        maxLocSmUserID = -1;
                        if (!recordset.isEOF())
                            maxLocSmUserID = recordset
                                    .getInt32("MAX(SmInnerFeatureID)");
                        recordset.dispose();
                        parameter.dispose();

                        // The server table is copied in per-record mode (false), so each of its
                        // rows is added with its own addToDataset call and no geometry.
                        if (downloadFeatureSet(urlDataset + "_Table", metaData, msg, false)) {
                            msg = mHandle.obtainMessage(DataService_Finished);
                            msg.obj = new String("Update Dataset successfully.");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = Request_Faild;
                msg.obj = e;
            }
        }
        return msg;
    }

    /**
     * Returns false with msg filled when arguments are null or a name is already taken. Returns
     * true after creating both the metadata table and the dataset.
     */
    protected boolean createLocalDataset(String urlDataset, Datasource datasource, Message msg)
            throws Exception {
        if (datasource == null || urlDataset == null) {
            msg.what = Request_Faild;
            msg.obj = new String("IllegalArguemts: urlDataset or datasource " +
                    "are null, when creating dataset");
            return false;
        }
        // The local dataset name is the last dataset name in the URL, as parsed by NamesInUrl.
        String locDatasetName = new NamesInUrl(urlDataset).getDatasetName();

        // create a meta data table;
        String locMetaDataName = locDatasetName + "_Table";
        DatasetVectorInfo tabularInfo = new DatasetVectorInfo();
        tabularInfo.setName(locMetaDataName);
        tabularInfo.setEncodeType(EncodeType.NONE);
        tabularInfo.setType(DatasetType.TABULAR);
        // Both name clashes are checked before any dataset is created, so a false return leaves
        // the datasource unchanged.
        if (datasource.getDatasets().contains(locMetaDataName)) {
            msg.what = Request_Faild;
            msg.obj = new String("The dataset named " + locMetaDataName
                    + " already exists in local Datasource");
            tabularInfo.dispose();
            return false;
        }

        // get properties of dataset
        JSONObject obj = downloadJSONObject(urlDataset, "GET", msg, null);
        obj = obj.getJSONObject("datasetInfo");
        String typeString = obj.getString("type");
        String descript = obj.getString("description");
        DatasetType datasetType = getDatasetType(typeString);
        PrjCoordSysType prjCoordSysType = (PrjCoordSysType) PrjCoordSysType.parse(
                PrjCoordSysType.class, obj.getJSONObject("prjCoordSys").getString("type"));
        PrjCoordSys prjCoordSys = new PrjCoordSys(prjCoordSysType);

        DatasetVectorInfo locDatasetInfo = new DatasetVectorInfo();
        locDatasetInfo.setName(locDatasetName);
        locDatasetInfo.setType(datasetType);
        locDatasetInfo.setEncodeType(EncodeType.NONE);
        if (datasource.getDatasets().contains(locDatasetName)) {
            msg.what = Request_Faild;
            msg.obj = new String("The dataset named " + locDatasetName
                    + " already exists in local Datasource");
            tabularInfo.dispose();
            locDatasetInfo.dispose();
            return false;
        }

        // The metadata table gets SmInnerFeatureID with default 0. A zero inner ID marks a row the
        // sync code treats as added offline.
        DatasetVector metaDataset = datasource.getDatasets().create(tabularInfo);
        FieldInfo smInnerIdInfo = new FieldInfo("SmInnerFeatureID", FieldType.INT32);
        smInnerIdInfo.setDefaultValue("0");
        metaDataset.getFieldInfos().add(smInnerIdInfo);

        DatasetVector locDataset = datasource.getDatasets().create(locDatasetInfo);
        locDataset.setDescription(descript);
        locDataset.setPrjCoordSys(prjCoordSys);
        // The projection object is disposed right after being assigned to the dataset.
        prjCoordSys.dispose();

        tabularInfo.dispose();
        locDatasetInfo.dispose();
        return true;
    }

    protected boolean downloadFeatureSet(String urlDataset, DatasetVector locDataset,
                                         Message msg, boolean isOnlyFeatures) throws Exception {
        // Passing 0 and -1 requests the full field and feature lists.
        return downloadFeatureSet(urlDataset, locDataset, msg, 0, -1, isOnlyFeatures);
    }


    /**
     * Always returns true when it finishes; any failure surfaces as an exception. isOnlyFeatures
     * chooses between one batch with geometry (true) and one write per row without geometry
     * (false).
     */
    protected boolean downloadFeatureSet(String urlDataset,
                                         DatasetVector dataset,
                                         Message msg,
                                         int positionId,
                                         int count,
                                         boolean isOnlyFeatures
    ) throws Exception {
        // 建立HttpClient对象
        HttpClient httpclient = new DefaultHttpClient();
        // 设置超时时间
        httpclient.getParams().setIntParameter(
                CoreConnectionPNames.SO_TIMEOUT, 60000);
        httpclient.getParams().setIntParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 25000);

        HttpGet httpGet = new HttpGet();
        FieldInfos fieldInfos = new FieldInfos();
        FeatureSet featureSet = new FeatureSet(fieldInfos);
        FieldInfos infos = featureSet.getFieldInfos();
        JSONArray array;
        try {
            // 获取字段信息
            httpGet.setURI(new URI(urlDataset + "/fields.json?" + "fromIndex=" + positionId + "&toIndex=" + count));
            // Each field is resolved through getField, which opens its own client, while this
            // client serves only the two list requests.
            String result = EntityUtils.toString(httpclient.execute(httpGet).getEntity(), "UTF-8");
            array = new JSONObject(result).getJSONArray("childUriList");
            for (int i = 0; i < array.length(); ++i) {
                if (array.get(i) != null)
                    infos.add(getField(array.get(i).toString()));
            }

            httpGet.setURI(new URI(urlDataset + "/features.json?" + "fromIndex=" + positionId + "&toIndex=" + count));
            String sFeatures = EntityUtils.toString(httpclient.execute(httpGet)
                    .getEntity(), "UTF-8");
            array = new JSONObject(sFeatures).getJSONArray("childUriList");
        } finally {
            // This client is shut down before the feature loop. The features are then fetched one
            // by one, each over its own connection inside getFeature.
            httpclient.getConnectionManager().shutdown();
        }
        for (int i = 0; i < array.length(); i++) {
            if (array.get(i) != null) {
                Feature feature = getFeature(array.get(i).toString(), isOnlyFeatures);
                // In batch mode every record goes into one FeatureSet and is written once after
                // the loop.
                if (isOnlyFeatures == true) {
                    if (feature != null)
                        featureSet.addNew(getRecord(feature, infos));
                } else {
                    FeatureSet.Record record = getRecord(feature, infos);
                    // In per-row mode each record gets a fresh FeatureSet with the shared field
                    // list. addToDataset disposes that set after writing it.
                    featureSet = new FeatureSet(infos);
                    featureSet.addNew(record);
                    addToDataset(featureSet, dataset);
                }
            }
        }

        //只有一次性添加所有之后再添加到数据集中
        if (isOnlyFeatures == true) {
            // A single write means the deletion pass in addToDataset compares local rows against
            // the complete server list, not a single feature.
            addToDataset(featureSet, dataset);
        }
        return true;
    }

    /**
     * 获取要素
     *
     * @param urlNew
     * @return
     * @throws Exception
     */
    private Feature getFeature(String urlNew, boolean isOnlyFeatures) throws Exception {
        // 建立HttpClient对象
        HttpClient httpclient = new DefaultHttpClient();
        // 设置超时时间
        httpclient.getParams().setIntParameter(
                CoreConnectionPNames.SO_TIMEOUT, 60000);
        httpclient.getParams().setIntParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 25000);
        // 建立httpPost对象
        HttpPost httpPost = new HttpPost();
        httpPost.setURI(new URI(urlNew + ".json?_method=GET"));
        String result = executeAndShutdown(httpclient, httpPost);
        JSONObject object = new JSONObject(result);

        JSONArray tmpArr1 = object.getJSONArray("fieldNames");
        String[] fieldNames = new String[tmpArr1.length()];
        for (int i = 0; i < tmpArr1.length(); i++) {
            if (tmpArr1.get(i) != null) {
                fieldNames[i] = tmpArr1.get(i).toString();
            }
        }
        JSONArray tmpArr2 = object.getJSONArray("fieldValues");
        String[] fieldValues = new String[tmpArr2.length()];
        for (int i = 0; i < tmpArr2.length(); i++) {
            if (tmpArr2.isNull(i)) {
                fieldValues[i] = "";
            } else if (tmpArr2.get(i) != null) {
                fieldValues[i] = tmpArr2.get(i).toString();
            }
        }
        Geometry geo = null;
        // Geometry is read only in batch mode. In per-row mode the "geometry" key is never
        // touched, so a missing key there does not throw.
        if (isOnlyFeatures == true) {
            JSONObject geoObj = object.getJSONObject("geometry");
            if (geoObj != null && geoObj.has("type")) {
                geo = createGeoByType(geoObj.getString("type"));
            }
            if (geo != null) {
                geo.fromJson(geoObj.toString());
            }
        }
        return new Feature(fieldNames, fieldValues, geo);
    }

    /**
     * @param fs
     * @param locDataset
     * @return 添加要素到当前数据集(区分矢量数据集与元数据集)
     */
    private boolean addToDataset(FeatureSet fs,
                                 DatasetVector locDataset
    ) {
        // Null inputs return false. A set reporting EOF is disposed and counts as success with
        // nothing written.
        if (locDataset == null || fs == null) {
            return false;
        }
        if (fs.isEOF() == true) {
            fs.dispose();
            return true;
        }
        // Vector datasets link local rows to server SMIDs through SmUserID; tabular ones use
        // SmInnerFeatureID.
        String sInnerId = "SmUserID";
        if (locDataset.getType().equals(DatasetType.TABULAR)) {
            sInnerId = "SmInnerFeatureID";
        }

        // 先添加fieldinfos
        FieldInfos fInfos = fs.getFieldInfos();
        int tmpC = fInfos.getCount();
        // Fields are matched by name. Any incoming field the local dataset lacks is added, and a
        // failed add (-1) is only logged.
        for (int i = 0; i < tmpC; ++i) {
            String tmpStr = fInfos.get(i).getName();
            if (locDataset.getFieldInfos().indexOf(tmpStr) == -1) {
                int idx = -1;
                idx = locDataset.getFieldInfos().add(fInfos.get(i));
                if (idx == -1) {
                    Log.w("DataDownloadService", "字段 “" + tmpStr + "”添加失败");
                }
            }
        }

        // 更新本地数据集
        QueryParameter param = new QueryParameter();
        // The filter keeps only rows with an inner ID above zero, so rows added offline with ID 0
        // are never considered for deletion.
        param.setAttributeFilter(sInnerId + ">0");
        param.setCursorType(CursorType.DYNAMIC);
        Recordset recordset = locDataset.getRecordset(false, CursorType.DYNAMIC);
        // The deletion pass runs only on non-tabular datasets that already hold rows.
        if (!recordset.isEmpty() && !locDataset.getType().equals(DatasetType.TABULAR)) {
            recordset.dispose();
            recordset = locDataset.query(param);
            if (!recordset.isEmpty()) {
                deleteFeatureOfLocDataset(recordset, fs);
            }
        }
        recordset.dispose();
        param.dispose();

        // New rows are appended through a second recordset opened after the deletion pass.
        recordset = locDataset.getRecordset(true, CursorType.DYNAMIC);
        addFeatureOfDataset(recordset, fs);
        recordset.dispose();
        // The FeatureSet is disposed here, so callers must not use it after this call.
        fs.dispose();

        return true;
    }


    /**
     * Appends each feature whose SMID exceeds maxLocSmUserID inside one batch edit. The server
     * SmID is written into the local inner-ID field.
     */
    private void addFeatureOfDataset(Recordset recordset, FeatureSet featureSet) {
        if (recordset == null || featureSet == null)
            return;

        String sInnerId = "SmUserID";
        featureSet.getFeatureCount();
        if (recordset.getDataset().getType().equals(DatasetType.TABULAR)) {
            sInnerId = "SmInnerFeatureID";
        }
        FieldInfos fieldInfos = recordset.getFieldInfos();
        FieldInfos infoNew = featureSet.getFieldInfos();
        recordset.moveFirst();
        featureSet.moveFirst();
        // The batch editor wraps the loop, and its update at the end commits the added rows
        // together.
        Recordset.BatchEditor editor = recordset.getBatch();
        recordset.addNew(null);
        editor.begin();
        while (!featureSet.isEOF()) {
            // With maxLocSmUserID at 150, incoming SMIDs 140, 151 and 152 lead to only 151 and 152
            // being appended.
            if (featureSet.getInt32("SMID") > maxLocSmUserID) {
                Geometry geo = featureSet.getGeometry();
                // Fields are walked by position up to the smaller count. With 8 local fields and 6
                // incoming, only positions 0 to 5 are examined.
                int count = (recordset.getFieldCount() < featureSet.getFieldCount()) ? recordset
                        .getFieldCount() : featureSet.getFieldCount();
                recordset.addNew(geo);
                for (int i = 0; i < count; ++i) {
                    FieldInfo fieldInfo = fieldInfos.get(i);
                    String key = infoNew.get(i).getName();
                    Object object = featureSet.getFieldValue(key);
                    // The system check uses the local field at the same position, while the value
                    // is read by the incoming field's name, so both lists are assumed to line up.
                    if (fieldInfo.isSystemField() && !key.equals("SmID")) {
                        continue;
                    }
                    // The server's SmID value is stored under the local inner-ID column.
                    if (key.equals("SmID")) {
                        recordset.setFieldValue(sInnerId, object);
                    } else if (!fieldInfo.getName().equals(sInnerId)
                            && !object.toString().equals("")) {
                        // Empty strings are skipped so the column keeps its default, and the local
                        // inner-ID column is never overwritten by name.
                        recordset.setFieldValue(key, object);
                    }
                }
                // The geometry from the set is disposed after being copied into the new row.
                if (geo != null) {
                    geo.dispose();
                    geo = null;
                }
            }
            featureSet.moveNext();
        }
        editor.update();
        recordset.update();
    }

    private void deleteFeatureOfLocDataset(Recordset recordset,
                                           FeatureSet featureSet) {
        // Deletes each local row whose nonzero inner ID matches no SMID in the set. With local IDs
        // 0, 5 and 7 and server SMIDs 5 and 9, only the row with 7 is deleted.
        if (recordset == null || featureSet == null)
            return;

        String sInnerId = "SmUserID";
        if (recordset.getDataset().getType().equals(DatasetType.TABULAR)) {
            sInnerId = "SmInnerFeatureID";
        }
        recordset.moveFirst();
        featureSet.moveFirst();
        // 删除要素
        while (!recordset.isEOF()) {
            // The set is rescanned from the start for every local row, so the cost grows with
            // local rows times incoming features.
            int innerId = recordset.getInt32(sInnerId);
            if (innerId == 0) {// 只有sInnerId的字段不存在或者等于0的情况下，才认为是离线添加的数据
                recordset.moveNext();
                continue;
            } else {
                featureSet.moveFirst();
                boolean isDelete = true;
                while (!featureSet.isEOF()) {
                    int smid = featureSet.getInt32("SMID");
                    if (smid == innerId) {
                        isDelete = false;
                        // The cursor moves on only when a match is found. After a deletion the
                        // loop re-reads the current position.
                        recordset.moveNext();
                        break;
                    }
                    featureSet.moveNext();
                }
                if (isDelete == true) {// 服务器上已不存在该要素，删除本地记录
                    // The row is removed through the sequence addNew(null), edit, delete, update.
                    recordset.addNew(null);
                    recordset.edit();
                    recordset.delete();
                    recordset.update();
                }
            }
        }
    }

    /**
     * 更新本地数据集中相应的要素的属性和几何对象
     *
     * @param recordset 本地数据集
     * @param featureSet 更新数据集
     */
    private void modifyFeatureOfLocDataset(Recordset recordset,
                                           FeatureSet featureSet) {
        // For each incoming feature, finds the local row with the same inner ID and overwrites its
        // non-empty attribute values and its geometry.
        if (recordset == null || featureSet == null)
            return;

        String sInnerId = "SmUserID";
        int fieldCount = recordset.getFieldCount();
        int smInnerId = -1;
        DatasetType type = recordset.getDataset().getType();
        DatasetVector temDataset = null;
        QueryParameter param = new QueryParameter();
        param.setCursorType(CursorType.STATIC);
        // For vector datasets the companion "<name>_Table" is consulted. Tabular datasets compare
        // inner IDs directly.
        if (type.equals(DatasetType.TABULAR)) {
            sInnerId = "SmInnerFeatureID";
        } else {
            temDataset = (DatasetVector) recordset.getDataset()
                    .getDatasource().getDatasets()
                    .get(recordset.getDataset().getName() + "_Table");
        }
        recordset.moveFirst();
        featureSet.moveFirst();
        // 查找到符合条件的记录后修改该记录
        boolean find = false;
        // The local recordset is rewound for every incoming feature, giving a nested scan.
        while (!featureSet.isEOF()) {
            int smid = featureSet.getInt32("SMID");
            recordset.moveFirst();
            while (!recordset.isEOF()) {
                int curSmUserId = recordset.getInt32(sInnerId);
                // The last metadata row whose SmUserID equals the local ID supplies smInnerId. If
                // no row is found, smInnerId keeps its previous value.
                if (temDataset != null) {
                    String tmpStr = "SmUserID=" + curSmUserId;
                    param.setAttributeFilter(tmpStr);
                    Recordset set = temDataset.query(param);
                    set.moveLast();
                    if (!set.isEmpty()) {
                        smInnerId = set.getInt32("SmInnerFeatureID");
                    }
                }
                // A row matches when its inner ID equals the feature's SMID and smInnerId is not
                // 0. smInnerId starts at -1, so tabular rows match on the ID alone.
                if (curSmUserId == smid && smInnerId != 0) {
                    find = true;
                    break;
                }
                recordset.moveNext();
            }
            if (find == true) {
                recordset.addNew(null);
                recordset.edit();
                // fieldCount was read once before the loops. System fields and the inner-ID field
                // are left untouched.
                for (int i = 0; i < fieldCount; ++i) {
                    FieldInfo fieldInfo = recordset.getFieldInfos().get(i);
                    if (fieldInfo.isSystemField()
                            || fieldInfo.getName().equals(sInnerId))
                        continue;
                    String key = fieldInfo.getName();
                    // An empty string from the server leaves the local value unchanged.
                    if (!featureSet.getFieldValue(key).equals("")) {
                        recordset.setFieldValue(key,
                                featureSet.getFieldValue(key));
                    }
                }
                // A non-null incoming geometry replaces the row's geometry and is then disposed.
                Geometry geo = featureSet.getGeometry();
                if (geo != null) {
                    recordset.setGeometry(geo);
                    geo.dispose();
                    geo = null;
                }
                recordset.update();
            }
            featureSet.moveNext();
        }
    }
}

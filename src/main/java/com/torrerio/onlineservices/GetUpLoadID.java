/*
 * Asks the online service for a new item id before an upload. The five-argument constructor POSTs
 * a JSON body naming the zip file, tags and type with the given cookie on a background thread. It
 * reads the whole reply, takes its childID field and hands it to the callback on the main thread.
 * Failures are only printed, so the callback is not called then.
 */
package com.torrerio.onlineservices;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class GetUpLoadID {

    public interface GetUpLoadIDCallback {
        /**
         * 返回需要的参数：id
         @param id   返回的id
         **/
        public void UpLoadID(String id);
    }
    private String name;
    private String URL;
    private String Parameters;
    private String id;
    /**
     * Static, so each new instance replaces it and every pending request reports to the most
     * recently given callback.
     */
    private static GetUpLoadID.GetUpLoadIDCallback searchCallback;


    /**
     * 构造函数
     @param cookie   获取cookie参数订阅用户的信息
     @param fileName 文件的文件名
     @param searchCallback 监听器
     **/
    public GetUpLoadID(String cookie,String fileName,GetUpLoadID.GetUpLoadIDCallback searchCallback) {
        // Builds a second object through the five-argument constructor with a fixed tag and the
        // WORKSPACE type; that object starts the request, while this one keeps its fields unset.
        new GetUpLoadID(cookie,fileName,"用户数据","WORKSPACE",searchCallback);
    }
    /**
     * 构造函数
     @param cookie 获取cookie参数订阅用户的信息
     @param fileName 文件名称
     @param tag 文件的标签
     @param type 文件的类别
     @param searchCallback 监听器
     **/
    public GetUpLoadID(String cookie,String fileName,String tag,String type,GetUpLoadID.GetUpLoadIDCallback searchCallback) {
        id = cookie;
        name = fileName;
        GetUpLoadID.searchCallback = searchCallback;
        // Example: fileName roads, tag t and type WORKSPACE give
        // {"fileName":"roads.zip","tags":["t"],"type":"WORKSPACE"}; the values are inserted
        // without escaping.
        Parameters = "{\"fileName\":" +"\"" + name+".zip" +"\"" + ",\"tags\":[\"" +tag+"\"],\"type\":\"" + type+"\"}";

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://www.supermapol.com/web/mycontent/datas.json");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true); //需要输出
                    connection.setRequestProperty("Cookie",id);
                    connection.getOutputStream().write(Parameters.getBytes()); //设置文件上传参数


                    InputStream is = connection.getInputStream();
                    BufferedInputStream bs = new BufferedInputStream(is);
                    ByteArrayBuffer baf = new ByteArrayBuffer(50);
                    int current = 0;
                    // Reads the reply one byte at a time into a buffer that starts at 50 bytes and
                    // grows as needed.
                    while((current = bs.read()) != -1){
                        baf.append((byte)current);
                    }

                    String str = EncodingUtils.getString(baf.toByteArray() , "UTF-8");

                    JSONObject json = new JSONObject(str);
                    final String upLoadID = json.getString("childID");

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            GetUpLoadID.searchCallback.UpLoadID(upLoadID);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }).start();

    }

}

/*
 * Keeps one OkHttp WebSocket to a license server: connect opens it asynchronously, getLicense and
 * getAllFeatures send JSON requests tagged with an "action" field, and the OkHttp callbacks turn
 * open, incoming messages and close or failure into events for whichever listener sits in each
 * slot. The open flag is set in onOpen and cleared in closed(), so isOpen reflects the last
 * callback. connect must run before either send method, because webSocket stays null until then.
 */
package com.torrerio.bslicense;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 与 License Server 的 WebSocket 连接：发送申请许可（APPLYLICENSE）和获取功能点（GETALLFEATURES）的请求，
 * 并把服务端的 JSON 消息（按 action 区分）转交给监听器。
 */
public class BsWebSocketClient extends WebSocketListener {
    /**
     * One client shared by every instance, so its connection pool and threads are reused.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();
    private final Gson gson = new Gson();
    private final String serverUrl;
    /**
     * Set by connect; close and both send methods go through it.
     */
    private WebSocket webSocket;
    /**
     * Volatile because OkHttp writes it from its own threads while callers read it through isOpen.
     */
    private volatile boolean open = false;
    private LicenseChangeParam licenseChangeParam;

    /**
     * Each slot holds at most one listener: an add call replaces the previous one and a remove
     * call sets the slot to null.
     */
    private MessageOpenListener messageOpenListener;
    private MessageChangeListener messageChangeListener;
    private MessageCloseListener messageCloseListener;
    private MessageGetListener messageGetListener;
    private MessageImportListener messageImportListener;

    public BsWebSocketClient(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setLicenseChangeParam(LicenseChangeParam licenseChangeParam) {
        this.licenseChangeParam = licenseChangeParam;
    }

    public void addMessageOpenListener(MessageOpenListener listener) {
        this.messageOpenListener = listener;
    }

    public void addMessageChangeListener(MessageChangeListener listener) {
        this.messageChangeListener = listener;
    }

    public void addMessageCloseListener(MessageCloseListener listener) {
        this.messageCloseListener = listener;
    }

    public void addMessageGetListener(MessageGetListener listener) {
        this.messageGetListener = listener;
    }

    public void addMessageImportListener(MessageImportListener listener) {
        this.messageImportListener = listener;
    }

    public void removeMessageOpenListener() {
        this.messageOpenListener = null;
    }

    public void removeMessageChangeListener() {
        this.messageChangeListener = null;
    }

    public void removeMessageCloseListener() {
        this.messageCloseListener = null;
    }

    public void removeMessageGetListener() {
        this.messageGetListener = null;
    }

    public void removeMessageImportListener() {
        this.messageImportListener = null;
    }

    // 异步连接，结果通过 open/close 监听器通知
    public void connect() {
        webSocket = HTTP_CLIENT.newWebSocket(new Request.Builder().url(serverUrl).build(), this);
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure code; onClosed or onFailure follows later and
            // reports the close through closed().
            webSocket.close(1000, null);
        }
    }

    public void getLicense() {
        // Gson turns the parameter's fields into JSON properties named after them; with no
        // parameter set, only the action is sent.
        JsonObject message = licenseChangeParam == null ? new JsonObject() : gson.toJsonTree(licenseChangeParam).getAsJsonObject();
        message.addProperty("action", Action.APPLYLICENSE);
        webSocket.send(message.toString());
    }

    public void getAllFeatures(int productId) {
        JsonObject message = new JsonObject();
        message.addProperty("action", Action.GETALLFEATURES);
        message.addProperty("productId", productId);
        webSocket.send(message.toString());
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        open = true;
        // Copying the slot into a local keeps a concurrent remove call from nulling the listener
        // between the check and the call.
        MessageOpenListener listener = messageOpenListener;
        if (listener != null) {
            listener.onMessageOpen(new MessageOpenEvent(this));
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        // Every message must be a JSON object with a string "action"; an action whose listener is
        // not registered, or that is none of the three known ones, is dropped.
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String action = message.get("action").getAsString();
        MessageChangeListener changeListener = messageChangeListener;
        MessageGetListener getListener = messageGetListener;
        MessageImportListener importListener = messageImportListener;
        if (Action.APPLYLICENSE.equals(action) && changeListener != null) {
            // The reply must carry featureIds, licenseXml, ips, cpuQuotaNumber and type; type must
            // be the exact name of a LicenseChangeType constant, or valueOf throws
            // IllegalArgumentException.
            changeListener.onMessageChange(new LicenseChangeEvent(this, gson.fromJson(message.get("featureIds"), int[].class),
                    message.get("licenseXml").getAsString(), gson.fromJson(message.get("ips"), String[].class),
                    message.get("cpuQuotaNumber").getAsDouble(), LicenseChangeType.valueOf(message.get("type").getAsString())));
        } else if (Action.GETALLFEATURES.equals(action) && getListener != null) {
            getListener.onGetAllFeaturesMessage(new GetAllFeaturesEvent(this, features(message)));
        } else if (Action.IMPORTLICENSE.equals(action) && importListener != null) {
            importListener.onImportLicenseMessage(new ImportLicenseEvent(this, features(message)));
        }
    }

    private List<Feature> features(JsonObject message) {
        // The anonymous TypeToken keeps the List<Feature> element type, so Gson builds Feature
        // objects rather than maps.
        return gson.fromJson(message.get("features"), new TypeToken<List<Feature>>() {}.getType());
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Echoing the server's close code completes the closing handshake, after which onClosed
        // runs.
        webSocket.close(code, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        closed();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // A failed connection is reported to the close listener the same way as a normal close.
        closed();
    }

    private void closed() {
        open = false;
        MessageCloseListener listener = messageCloseListener;
        if (listener != null) {
            listener.onMessageClose(new MessageCloseEvent(this));
        }
    }
}

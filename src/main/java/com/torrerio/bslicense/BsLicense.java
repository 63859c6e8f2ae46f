/*
 * Client for a license server reached over a WebSocket. It gathers request parameters (product,
 * version, GIS platform, CPU quota, caption, feature ids, process id), opens a BsWebSocketClient
 * and relays server messages to one listener per event kind. open attaches five message handlers
 * and connects. getLicense and getAllFeatures send requests without waiting, while their Syn
 * variants poll fields that the handlers fill. When the connection closes, the close handler
 * detaches the handlers and schedules open again on a single-thread executor with a growing delay.
 */
package com.torrerio.bslicense;

import com.torrerio.bslicense.util.SystemInfo;

import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BsLicense {
    private String serverUrl = "";
    /**
     * Path suffix that setServerUrl appends when the given URL does not already contain it.
     */
    final private String urlEnd = "/api/v1/external/websocket/heart/";

    private SupermapProductType productType = SupermapProductType.IMANAGER;
    private SupermapProductVersion productVersion = SupermapProductVersion.V_9D;
    private GISType gisType = GISType.NONE;
    private String caption = "";
    //客户端获取到的license最大的CPU限制
    private double cpuQuota = 0;
    //客户端申请的功能点
    private int[] featureIds = null;
    /**
     * -1 means unset; updateLicenseChangeParam then fills it in from the JVM runtime name.
     */
    private int pid = -1;

    /**
     * Becomes true only after client.connect() returns; the close handler and close() reset it.
     */
    private boolean isOpen = false;
    /**
     * Every wait loop here sleeps up to sleepNumber × sleepTime = 10 × 500 ms, so each blocks for
     * at most about 5 s.
     */
    private int sleepNumber = 10;
    private long sleepTime = 500;

    private BsWebSocketClient client;

    /**
     * Acts as a mailbox: the change handler stores the latest event and getLicenseSyn takes it and
     * resets the field to null.
     */
    private LicenseChangeEvent licenseChangeEvent;
    private ImportLicenseEvent importLicenseEvent;
    /**
     * Filled by the get-features handler and taken and cleared by getAllFeaturesSyn.
     */
    private GetAllFeaturesEvent getAllFeaturesEvent;

    /**
     * Created on the first close, then shut down and dropped once a reconnect opens or the retries
     * give up.
     */
    private ScheduledExecutorService service;

    private LicenseChangeListener licenseChangeListener;
    private LicenseCloseListener licenseCloseListener;
    private ImportLicenseListener importLicenseListener;
    private GetAllFeaturesListener getAllFeaturesListener;

    /**
     * Reconnect delay in ms: it starts at 5000, grows by 5000 per scheduled attempt, and resets on
     * a successful open. maxTaskTime (3600000 ms, one hour) caps it.
     */
    private int taskTime = 5000;
    private int maxTaskTime = 3600000;
    private Runnable runnable;

    private Logger logger = LoggerFactory.getLogger(BsLicense.class);


    public BsLicense() {

    }

    /**
     * 设置客户端申请license的功能点所属产品
     *
     * @param productType 产品
     */
    public void setProductType(SupermapProductType productType) {
        this.productType = productType;
    }

    /**
     * 设置客户端申请license的功能点所属产品的开发版本号
     *
     * @param productVersion 产品的开发版本号
     */
    public void setProductVersion(SupermapProductVersion productVersion) {
        this.productVersion = productVersion;
    }

    /**
     * 设置客户端申请license的功能点所属GIS平台
     *
     * @param gisType GIS平台
     */
    public void setGISType(GISType gisType) {
        this.gisType = gisType;
    }

    /**
     * 设置客户端申请的功能点最大可用的CPU
     *
     * @param cpuQuota cpu最大数量
     */
    public void setCpuQuota(double cpuQuota) {
        this.cpuQuota = cpuQuota;
    }

    /**
     * 设置客户端功能点别名，用于在License Server控制查看
     *
     * @param caption 功能点别名
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * 设置客户端申请的功能点
     *
     * @param featureIds 客户端申请的功能点
     */
    public void setFeatureIds(int[] featureIds) {
        if (featureIds != null) {
            // The array is cloned, so later changes to the caller's array do not alter the
            // request.
            this.featureIds = featureIds.clone();
        } else {
            this.featureIds = null;
        }
    }

    /**
     * 设置外部指定的进程号
     *
     * @param pid 进程号
     */
    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * 设置webSocket服务器的URL
     * @param url 地址
     */
    public void setServerUrl(String url) {
        if(url != null && !url.equals("")) {
            if (url.contains(urlEnd)) {
                this.serverUrl = url;
            } else {
                this.serverUrl = url + urlEnd;
            }
        }
    }

    public boolean open() {
        // The loop waits up to about 5 s for isOpen to turn false. If it is still true afterwards,
        // the call returns false without reconnecting.
        for(int i = 0; i<sleepNumber; i++) {
            if (!isOpen) {
                break;
            }
            try {
                Thread.currentThread().sleep(sleepTime);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                logger.error(e.getMessage(),e);
            }
        }
        if(isOpen) {
            logger.debug("repeat open");
            return false;
        }

        // With no server URL nothing connects, yet the method still returns true.
        if(serverUrl !=null && !serverUrl.isEmpty()) {
            try {
                client = new BsWebSocketClient(serverUrl);
                client.setLicenseChangeParam(updateLicenseChangeParam());
                client.addMessageOpenListener(new MessageOpenListener() {
                    @Override
                    public void onMessageOpen(MessageOpenEvent messageOpenEvent) {
                        logger.debug("open success");
                        // A successful open resets the backoff and stops the reconnect executor.
                        // shutdown lets a running task finish, so this is fine even when open was
                        // run by that executor.
                        taskTime = 5000;
                        runnable = null;
                        if(service != null) {
                            if(!service.isShutdown()) {
                                logger.debug("close reconnect task");
                                service.shutdown();
                            }
                        }
                        service = null;
                    }
                });
                client.addMessageChangeListener(new MessageChangeListener() {
                    @Override
                    public void onMessageChange(LicenseChangeEvent event) {
                        // A null or empty feature list from the server keeps the previously
                        // requested ids for later requests.
                        if(event.getFeatureIds() != null && event.getFeatureIds().length > 0) {
                            featureIds = event.getFeatureIds();
                        }
                        licenseChangeEvent = event;
                        fireLicenseChangeListener(event.getFeatureIds(), event.getLicenseXml(), event.getIps(), event.getCpuQuotaNumber(), event.getLicenseChangeType());
                    }
                });
                client.addMessageCloseListener(new MessageCloseListener() {
                    @Override
                    public void onMessageClose(MessageCloseEvent messageCloseEvent) {
                        logger.debug("start reconnect: taskTime {} ", taskTime);
                        isOpen = false;
                        // taskTime is 10000 only when this close follows the first scheduled
                        // reconnect with no successful open in between. Only that close reaches
                        // the CLOSE event and the close listener; earlier and later failures are
                        // silent.
                        if(taskTime == 10000) {
                            fireLicenseChangeListener(null, "", null, 0, LicenseChangeType.CLOSE);
                            fireLicenseCloseListener();
                        }
                        // isOpen is cleared first so the scheduled open() does not wait. clear()
                        // detaches the old client's handlers, and each open builds a new client.
                        clear();
                        if(runnable == null) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    open();
                                }
                            };
                        }
                        if(service == null) {
                            service = Executors.newSingleThreadScheduledExecutor();
                        }
                        // The delays run 5 s, 10 s, … up to 3600 s. After 720 scheduled attempts
                        // taskTime is 3605000, so the next close gives up and resets the state.
                        if(taskTime > maxTaskTime) {
                            logger.debug("taskTime exceeding the limit,can not reconnect");
                            taskTime = 5000;
                            runnable = null;
                            if(service != null) {
                                if(!service.isShutdown()) {
                                    service.shutdown();
                                }
                            }
                            service = null;
                        } else {
                            service.schedule(runnable, taskTime, TimeUnit.MILLISECONDS);
                            taskTime += 5000;
                        }
                    }
                });
                client.addMessageGetListener(new MessageGetListener() {
                    @Override
                    public void onGetAllFeaturesMessage(GetAllFeaturesEvent event) {
                        getAllFeaturesEvent = event;
                        fireGetAllFeaturesListener(event.getFeatures());
                    }
                });
                client.addMessageImportListener(new MessageImportListener() {
                    @Override
                    public void onImportLicenseMessage(ImportLicenseEvent event) {
                        fireImportLicenseListener(event.getFeatures());
                    }
                });
                // A failure while connecting is caught, logged and reported as false, and isOpen
                // stays false.
                client.connect();
                isOpen = true;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                return false;
            }
        }
        return true;
    }

    public LicenseChangeParam updateLicenseChangeParam() {
        SystemInfo systemInfo = SystemInfo.getSystemInfo();
        //获取当前进程号
        if(pid<0) {
            // With the usual "pid@host" form, for example "12345@node1", this gives 12345; any
            // other form makes parseInt throw.
            pid = Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);
        }
        //获取当前需要申请的功能点
        String strFeature = "";
        if (featureIds != null && featureIds.length > 0) {
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < featureIds.length; i++) {
                ids.append(featureIds[i]).append("_");
            }
            // The ids are joined with underscores and the trailing one is dropped: {1,2,3} becomes
            // "1_2_3". With no ids the string stays "".
            strFeature = ids.substring(0, ids.length() - 1);
        }

        LicenseChangeParam licenseChangeParam = new LicenseChangeParam();
        licenseChangeParam.setIp(systemInfo.getIp());
        licenseChangeParam.setMac(systemInfo.getMac());
        licenseChangeParam.setHostName(systemInfo.getName());
        licenseChangeParam.setProductName(productType.getName());
        licenseChangeParam.setVersion(productVersion.getName());
        licenseChangeParam.setPid(pid);
        licenseChangeParam.setFeatureCodes(strFeature);
        licenseChangeParam.setGISType(gisType);
        licenseChangeParam.setCpuQuota(cpuQuota);
        licenseChangeParam.setCaption(caption);
        return licenseChangeParam;
    }

    //异步调用获取license
    public boolean getLicense() {
        // isClientOpen may block for up to about 5 s while the connection comes up.
        if(isClientOpen()) {
            // The parameters are rebuilt so setters called after open still reach the request.
            client.setLicenseChangeParam(updateLicenseChangeParam());
            client.getLicense();
            return true;
        }
        return false;
    }

    //同步调用获取license
    public LicenseChangeEvent getLicenseSyn() {
        LicenseChangeEvent licenseChangeEvent = null;
        if(isClientOpen()) {
            client.setLicenseChangeParam(updateLicenseChangeParam());
            client.getLicense();
            // Polls every 500 ms, up to 10 times, for the change handler to store an event. It
            // returns null on timeout or when the client is not open.
            for(int i = 0;i<sleepNumber;i++) {
                if(this.licenseChangeEvent != null) {
                    licenseChangeEvent = this.licenseChangeEvent;
                    this.licenseChangeEvent = null;
                    return licenseChangeEvent;
                } else {
                    try {
                        Thread.currentThread().sleep(sleepTime);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        logger.error(e.getMessage(),e);
                    }
                }
            }
        }
        return licenseChangeEvent;
    }

    //获取所有功能点
    public boolean getAllFeatures() {
        // Without an argument, ALL is requested.
        return getAllFeatures(SupermapProductType.ALL);
    }

    //获取所有功能点
    public boolean getAllFeatures(SupermapProductType productType) {
        if(isClientOpen()) {
            client.getAllFeatures(productType.getProductId());
            return true;
        }
        return false;
    }

    //同步调用获取所有功能点
    public GetAllFeaturesEvent getAllFeaturesSyn() {
        return getAllFeaturesSyn(SupermapProductType.ALL);
    }

    //同步调用获取所有功能点
    public GetAllFeaturesEvent getAllFeaturesSyn(SupermapProductType productType) {
        GetAllFeaturesEvent getAllFeaturesEvent = null;
        if(isClientOpen()) {
            client.getAllFeatures(productType.getProductId());
            // Same polling as getLicenseSyn, but on the get-features mailbox; it returns null
            // after about 5 s.
            for(int i = 0;i<sleepNumber;i++) {
                if(this.getAllFeaturesEvent != null) {
                    getAllFeaturesEvent = this.getAllFeaturesEvent;
                    this.getAllFeaturesEvent = null;
                    return getAllFeaturesEvent;
                } else {
                    try {
                        Thread.currentThread().sleep(sleepTime);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        logger.error(e.getMessage(),e);
                    }
                }
            }
        }
        return getAllFeaturesEvent;
    }

    /**
     * Unlike isOpen(), this blocks for up to about 5 s while waiting for the connection to report
     * open.
     */
    public boolean isClientOpen() {
        // 尚未调用open()时没有连接对象
        if(client == null) {
            return false;
        }
        for(int i = 0;i<sleepNumber;i++) {
            if(client.isOpen()) {
                break;
            } else {
                try {
                    Thread.currentThread().sleep(sleepTime);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    logger.error(e.getMessage(),e);
                }
            }
        }
        return client.isOpen();
    }

    /**
     * Does not block; it reports the client's state at this moment.
     */
    public boolean isOpen() {
        if(client != null) {
            return client.isOpen();
        }
        return false;
    }

    /**
     * Each add method replaces the single stored listener rather than adding another.
     */
    public void addLicenseChangeListener(LicenseChangeListener listener) {
        this.licenseChangeListener = listener;
    }

    public void addLicenseCloseListener(LicenseCloseListener listener) {
        this.licenseCloseListener = listener;
    }

    public void addGetAllFeaturesListener(GetAllFeaturesListener listener) {
        this.getAllFeaturesListener = listener;
    }

    public void addImportLicenseListener(ImportLicenseListener listener) {
        this.importLicenseListener = listener;
    }

    /**
     * Detaching the client handler also stops licenseChangeEvent and featureIds from updating, so
     * getLicenseSyn returns null until open attaches a new handler.
     */
    public void removeLicenseChangeListener() {
        if(client != null) {
            client.removeMessageChangeListener();
        }
        this.licenseChangeListener = null;
    }

    /**
     * Reconnect scheduling lives in the client's close handler, so removing it also turns off
     * automatic reconnect.
     */
    public void removeLicenseCloseListener() {
        if(client != null) {
            client.removeMessageCloseListener();
        }
        this.licenseCloseListener = null;
    }

    public void removeGetAllFeaturesListener() {
        if(client != null) {
            client.removeMessageGetListener();
        }
        this.getAllFeaturesListener = null;
    }

    public void removeImportLicenseListener() {
        if(client != null) {
            client.removeMessageImportListener();
        }
        this.importLicenseListener = null;
    }

    /**
     * Each fire method does nothing when no listener is set; otherwise it builds an event with
     * this object as its source.
     */
    public void fireLicenseChangeListener(int[] featureIds, String licenseXml, String[] ips, double cpuQuotaNumber, LicenseChangeType type) {
        if(this.licenseChangeListener == null) {
            return;
        }
        LicenseChangeEvent event =  new LicenseChangeEvent(this, featureIds, licenseXml, ips, cpuQuotaNumber, type);
        this.licenseChangeListener.licenseChange(event);
    }

    public void fireLicenseCloseListener() {
        if(this.licenseCloseListener == null) {
            return;
        }
        LicenseCloseEvent event =  new LicenseCloseEvent(this);
        this.licenseCloseListener.licenseClose(event);
    }

    public void fireGetAllFeaturesListener(List<Feature> features) {
        if(this.getAllFeaturesListener == null) {
            return;
        }
        GetAllFeaturesEvent event = new GetAllFeaturesEvent(this,features);
        this.getAllFeaturesListener.getAllFeatures(event);
    }

    public void fireImportLicenseListener(List<Feature> features) {
        if(this.importLicenseListener == null) {
            return;
        }
        ImportLicenseEvent event = new ImportLicenseEvent(this,features);
        this.importLicenseListener.importLicense(event);
    }

    /**
     * 关闭连接对象和销毁
     */
    public void close() {
        // Handlers are detached before closing, so the close handler's reconnect logic is not
        // reached through them. The reconnect executor, if any, is left as it is.
        if(client !=null) {
            client.removeMessageOpenListener();
            client.removeMessageChangeListener();
            client.removeMessageCloseListener();
            client.removeMessageGetListener();
            client.removeMessageImportListener();
            client.close();
            isOpen = false;
        }
    }

    /**
     * Unlike close(), this leaves the connection and isOpen alone. It only detaches handlers and
     * drops the client's request parameters.
     */
    private void clear() {
        if(client !=null) {
            client.removeMessageOpenListener();
            client.removeMessageChangeListener();
            client.removeMessageCloseListener();
            client.removeMessageGetListener();
            client.removeMessageImportListener();
            client.setLicenseChangeParam(null);
        }
    }

}

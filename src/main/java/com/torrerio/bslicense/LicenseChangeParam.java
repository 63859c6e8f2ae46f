/*
 * Request data for BsWebSocketClient.getLicense, which has Gson serialise it field by field into
 * the APPLYLICENSE message.
 */
package com.torrerio.bslicense;

/**
 * 客户端申请许可时发给 License Server 的信息
 */
public class LicenseChangeParam {
    /**
     * Field names become the JSON keys, so renaming any field changes what the server receives.
     */
    private String ip;
    private String mac;
    private String hostName;
    private String productName;
    private String version;
    /**
     * Unset numeric fields go out as 0, while unset strings and gisType are left out under Gson's
     * default null handling.
     */
    private int pid;
    private String featureCodes;
    /**
     * Serialised as the constant's name, such as "NONE".
     */
    private GISType gisType;
    private double cpuQuota;
    private String caption;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setFeatureCodes(String featureCodes) {
        this.featureCodes = featureCodes;
    }

    public void setGISType(GISType gisType) {
        this.gisType = gisType;
    }

    public void setCpuQuota(double cpuQuota) {
        this.cpuQuota = cpuQuota;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}

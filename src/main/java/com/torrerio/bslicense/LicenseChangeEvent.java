/*
 * Holds the values BsWebSocketClient reads from an APPLYLICENSE reply, one per JSON property, with
 * the client as the event source.
 */
package com.torrerio.bslicense;

import java.util.EventObject;

/**
 * 客户端许可的变化：授予的功能点、许可内容、服务端 IP、CPU 配额及变化类型
 */
public class LicenseChangeEvent extends EventObject {
    /**
     * The constructor stores the arrays it is given and the getters return them directly, so every
     * holder of the event shares the same arrays.
     */
    private final int[] featureIds;
    private final String licenseXml;
    private final String[] ips;
    private final double cpuQuotaNumber;
    /**
     * Parsed with LicenseChangeType.valueOf from the reply's "type" property.
     */
    private final LicenseChangeType licenseChangeType;

    public LicenseChangeEvent(Object source, int[] featureIds, String licenseXml, String[] ips, double cpuQuotaNumber, LicenseChangeType licenseChangeType) {
        super(source);
        this.featureIds = featureIds;
        this.licenseXml = licenseXml;
        this.ips = ips;
        this.cpuQuotaNumber = cpuQuotaNumber;
        this.licenseChangeType = licenseChangeType;
    }

    public int[] getFeatureIds() {
        return featureIds;
    }

    public String getLicenseXml() {
        return licenseXml;
    }

    public String[] getIps() {
        return ips;
    }

    public double getCpuQuotaNumber() {
        return cpuQuotaNumber;
    }

    public LicenseChangeType getLicenseChangeType() {
        return licenseChangeType;
    }
}

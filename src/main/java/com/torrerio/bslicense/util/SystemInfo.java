/*
 * A single shared holder for this machine's MAC, host name and IP. A value set through a setter
 * wins; while a field is null or empty, each getter asks Tool again on every call.
 */
package com.torrerio.bslicense.util;

public class SystemInfo {
    private static SystemInfo systemInfo = new SystemInfo();
    private String mac = "";
    private String name = "";
    private String ip = "";

    private SystemInfo() {
    }

    public static SystemInfo getSystemInfo() {
        return systemInfo;
    }

    public String getMac() {
        if (mac != null && !mac.isEmpty()) {
            return mac;
        }

        // Both separators are removed, so the result is plain hex on any OS, for example
        // "0a:1b:2c" becomes "0a1b2c".
        return Tool.getLocalMACAddr().replaceAll("-", "").replaceAll(":", "");
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return Tool.getHostName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        if (ip != null && !ip.isEmpty()) {
            return ip;
        }

        return Tool.getLocalHostIP();
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

}

/*
 * Declares license file operations that pass strings and string arrays: reading the C2V and ID,
 * updating the C2V file, writing info files, R2H retrieval and update, detaching, and reporting
 * status.
 */
package com.torrerio;

/**
 * Runner接口
 */
public interface Runner {
    void SetServerIP(String serverIP);

    /**
     * Returns an array, whereas LicenseService.getC2V returns a single string.
     */
    String[] getC2V();

    String getImplName();

    /**
     * 更新C2V文件
     */
    void updateC2VFile(String[] params, boolean isReplace);

    String[] getID();

    /**
     * 生成 info 文件，保存
     */
    void createinfofile(String[] infos);

    String[] getR2H(String params);

    String[] update(String r2hinfo);

    String[] detach(int productID, String cells, String Vcubeinfo);

    void productStatus(boolean isTrial);

    void licenseStatus(boolean isTrial);

    String reportTrailInfo(String[] params, boolean isOnline);

}

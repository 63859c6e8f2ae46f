package com.torrerio.mdatacollector;

/**
 * Per-file methods return whether the file is then deleted; the on... methods report once, after
 * all files finish.
 */
public interface NetworkAccessMediaFileListener {

    /**
     * 每次下载完成多媒体文件后调用此方法
     *
     * @param fullFileName path
     * @return true 删除临时文件; false 不删除临时文件
     */
    boolean downloadMediaFile(String fullFileName);

    /**
     * 所有的多媒体文件下载完成后调用此方法
     *
     * @param message 返回的信息
     */
    void onDownloadMediaFiles(String message);

    /**
     * 每次多媒体文件上传完成后
     *
     * @param fullFileName 文件绝对路径
     * @return 上传完成后是否删除源文件，true 上传完成后删除源文件；false 不删除
     */
    boolean uploadMediaFile(String fullFileName);

    /**
     * 所有的多媒体文件上传完成后调用此方法
     *
     * @param message 返回的操作信息
     */
    void onUploadMediaFiles(String message);
}

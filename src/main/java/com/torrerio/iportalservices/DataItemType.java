package com.torrerio.iportalservices;

/**
 * 上传到 iPortal 的数据类型，名称作为数据的 type 发送
 */
public enum DataItemType {
    WORKSPACE,
    UDB,
    SHP
}

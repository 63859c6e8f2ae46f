package com.torrerio.bslicense;

/**
 * 申请许可的功能点所属 GIS 平台
 */
public enum GISType {
    NONE
}

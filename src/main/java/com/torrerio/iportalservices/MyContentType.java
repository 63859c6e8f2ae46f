/*
 * Kinds of items under a user's own content, from maps to map dashboards.
 */
package com.torrerio.iportalservices;

/**
 * 我的内容中的项的类型
 */
public enum MyContentType {
    MY_MAP,
    MY_SERVICE,
    MY_SCENE,
    MY_DATA,
    MY_INSIGHT,
    MY_MAPDASHBOARD
}

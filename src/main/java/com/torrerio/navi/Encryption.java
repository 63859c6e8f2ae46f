package com.torrerio.navi;

import com.torrerio.data.Point2D;

/**
 * GPS 坐标加密（纠偏）接口，由使用者实现并通过 setEncryption 设置给导航
 */
public interface Encryption {
	Point2D encryptGPS(Point2D point);
}

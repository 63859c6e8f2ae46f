package com.torrerio.onlineservices;

/**
 * 在线路径分析的路线类型
 */
public enum RouteType {
	/**
	 * 距离最短
	 */
	MIN_LENGTH,
	/**
	 * 不走高速
	 */
	NO_HIGHWAY,
	/**
	 * 综合推荐
	 */
	RE_COMMEND
}

package com.torrerio.navi;

/**
 * 导航过程中的引导信息
 */
public class NaviInfo {
	public int RouteRemainDis = 0;        // 剩余总距离
	public int SegRemainDis = 0;          // 到下一路段的距离
	public String CurRoadName = "";       // 当前道路名
	public String NextRoadName = "";      // 下条道路名
	public int IconType = 0;              // 转向图标类型
	public double Direction = 0;          // 车头方向角
	public double RouteRemainTime = 0;    // 剩余时间
}

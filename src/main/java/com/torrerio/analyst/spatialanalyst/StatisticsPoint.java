package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Point2D;

/**
 * @brief 缓冲区统计分析时的分析点
 */
public class StatisticsPoint {
	private int statisticsCount;
	private Point2D point;
	
	/**
	 * The point stays null here. Every constructor without a count sets it to 1.
	 */
	public StatisticsPoint()
	{
		statisticsCount = 1;
		
	}
	
	/**
	 * @brief 构造分析点
	 * 
	 * @param point 输入的 Point2D 对象
	 */
	public StatisticsPoint(Point2D point) {
		this.point = point;
		statisticsCount = 1;
	}
	
	/**
	 * @brief 构造分析点
	 * 
	 * @param point 输入的 Point2D 对象
	 * @param statisticsCount 输入的 统计个数
	 */
	public StatisticsPoint(Point2D point, int statisticsCount) {
		this.point = point;
		this.statisticsCount = statisticsCount;
	}
	
	/**
	 * @brief 获得分析点的 Point2D 对象
	 * 
	 * @return Point2D Point2D 对象
	 */
	public Point2D getPoint() {
		return point;
	}
	
	/**
	 * @brief 设置分析点的 Point2D 对象
	 * 
	 * @param point 输入的 Point2D 对象
	 */
	public void setPoint(Point2D point) {
		this.point = point;
	}
	
	/**
	 * @brief 获得分析点的 统计个数
	 * 
	 * @return int 统计个数
	 */
	public int getStatisticsCount() {
		return statisticsCount;
	}

	/**
	 * @brief 设置分析点的 统计个数
	 * 
	 * @param statisticCount 输入的 统计个数
	 */
	public void setStatisticsCount(int statisticCount) {
		// No range check, so zero or negative counts are stored as given.
		this.statisticsCount = statisticCount;
	}	
}

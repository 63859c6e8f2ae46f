/*
 * Plain value holder for edge-match settings, with no native handle and no validation on any
 * setter. It defaults to mode THEMIDPOINT, no union, zero tolerance, and a null line, datasource
 * and outputDatasetLinkName, which callers are expected to fill in.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Datasource;
import com.torrerio.data.GeoLine;

public class EdgeMatchParameter {
	
	private EdgeMatchMode edgeMatchMode;
	private boolean union;
	private double tolerance;
	private GeoLine edgeMatchLine;
	private Datasource outputDatasource;
	private String outputDatasetLinkName;
	
	public EdgeMatchParameter(){
		this.edgeMatchMode = EdgeMatchMode.THEMIDPOINT;
		this.union = false;
		this.tolerance = 0;
		this.edgeMatchLine = null;
		this.outputDatasource = null;
		this.outputDatasetLinkName = null;
	}
	
	/**
	 * Copies references, so the GeoLine and Datasource are shared with the source rather than
	 * duplicated. A null argument throws NullPointerException at the first getter call.
	 */
	public  EdgeMatchParameter(EdgeMatchParameter edgeMatchParameter){
		this.setEdgeMatchMode(edgeMatchParameter.getEdgeMatchMode());
		this.setUnion(edgeMatchParameter.isUnion());
		this.setTolerance(edgeMatchParameter.getTolerance());
		this.setEdgeMatchLine(edgeMatchParameter.getEdgeMatchLine());
		this.setOutputDatasource(edgeMatchParameter.getOutputDatasource());
		this.setOutputDatasetLinkName(edgeMatchParameter.getOutputDatasetLinkName());
	}
	
	/**
	 * 获取是否需要将匹配结果和输入面合并
	 * 
	 * @return 需要合并返回true，否则返回false。
	 */
	public boolean isUnion() {
		return union;
	}
	
	/**
	 * 设置是否需要将匹配结果和输入面合并
	 * 
	 * @param union 设置是否需要将匹配结果和输入面合并
	 */
	public void setUnion(boolean union) {
		this.union = union;
	}
	
	/**
	 * 获取边匹配模式
	 * 
	 * @return 边匹配模式
	 */
	public EdgeMatchMode getEdgeMatchMode() {
		return edgeMatchMode;
	}
	
	/**
	 * 设置边匹配模式
	 * 
	 * @param edgeMatchMode 边匹配模式
	 */
	public void setEdgeMatchMode(EdgeMatchMode edgeMatchMode) {
		this.edgeMatchMode = edgeMatchMode;
	}
	
	/**
	 * 获取面面边匹配的点容限
	 * 
	 * @return 面面边匹配的点容限
	 */
	public double getTolerance() {
		return tolerance;
	}
	
	/**
	 * 设置面面边匹配的点容限
	 * 
	 * @param tolerance 面面边匹配的点容限
	 */
	public void setTolerance(double tolerance) {
		// Any value is stored as given, including negatives.
		this.tolerance = tolerance;
	}
	
	/**
	 * 获取要生成的匹配拼接线
	 * 
	 * @return 要生成的匹配拼接线
	 */
	public GeoLine getEdgeMatchLine() {
		return edgeMatchLine;
	}
	
	/**
	 * 设置要生成的匹配拼接线
	 * 
	 * @param edgeMatchLine 要生成的匹配拼接线
	 */
	public void setEdgeMatchLine(GeoLine edgeMatchLine) {
		// Stored by reference, so later changes to the line through other references show up here.
		this.edgeMatchLine = edgeMatchLine;
	}

	/**
	 * 获取输出数据源
	 * 
	 * @return 输出数据源
	 */
	public Datasource getOutputDatasource() {
		return outputDatasource;
	}
	
	/**
	 * 设置输出数据源
	 * 
	 * @param outputDatasource 输出数据源
	 */
	public void setOutputDatasource(Datasource outputDatasource) {
		this.outputDatasource = outputDatasource;
	}
	
	/**
	 * 获取输出数据集名称
	 * 
	 * @return 输出数据集名称
	 */
	public String getOutputDatasetLinkName() {
		return outputDatasetLinkName;
	}
	
	/**
	 * 设置输出数据集名称
	 * 
	 * @param outputDatasetLinkName 输出数据集名称
	 */
	public void setOutputDatasetLinkName(String outputDatasetLinkName) {
		this.outputDatasetLinkName = outputDatasetLinkName;
	}
}

package com.torrerio.analyst.spatialanalyst;

/**
* @brief 字段统计类,用于设置相关字段统计信息
*/
public class StatisticsField {
	private String sourceField;
	private String resultField;
	private StatisticsFieldType mode;
	
	/**
	 * @brief 字段统计类 无参构造函数
	 */
	public StatisticsField() {
		// Defaults are empty names rather than null, with AVERAGE mode. Setters store any value,
		// including null, as given.
		sourceField = new String();
		resultField = new String();
		mode = StatisticsFieldType.AVERAGE;
	}
	
	/**
	 * @brief 设置原字段名
	 * 
	 * @param sourceField 输入的原字段名
	 */
	public void setSourceField(String sourceField) {
		this.sourceField = sourceField;
	}
	
	/**
	 * @brief 获得原字段名
	 * 
	 * @return String 返回原字段名
	 */
	public String getSourceField() {
		return sourceField;
	}
	
	/**
	 * @brief 设置结果字段名
	 * 
	 * @param resultField 输入的结果字段名
	 */
	public void setResultField(String resultField) {
		this.resultField = resultField;
	}
	
	/**
	 * @brief 获得结果字段名
	 * 
	 * @return String 返回结果字段名
	 */
	public String getResultField() {
		return resultField;
	}
	
	/**
	 * @brief 设置字段统计的类型StatisticsFieldType
	 * 
	 * @param mode 输入的字段统计类型
	 */
	public void setMode(StatisticsFieldType mode) {
		this.mode = mode;
	}
	
	/**
	 * @brief 获得字段统计的类型StatisticsFieldType
	 * 
	 * @return StatisticsFieldType 返回字段统计的类型
	 */
	public StatisticsFieldType getMode() {
		return mode;
	}
	
}

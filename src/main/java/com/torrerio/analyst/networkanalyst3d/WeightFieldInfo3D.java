/*
 * Weight definition that holds a name plus the field names for the from-to and to-from directions.
 * All three are set only in the constructor.
 */
package com.torrerio.analyst.networkanalyst3d;

/**
 * 权值字段信息：名称及正向（FT）、反向（TF）权值字段。
 */
public class WeightFieldInfo3D {
	private String name;
	private String ftWeightField;
	private String tfWeightField;

	public WeightFieldInfo3D(String name, String ftWeightField, String tfWeightField) {
		this.name = name;
		this.ftWeightField = ftWeightField;
		this.tfWeightField = tfWeightField;
	}

	public String getName() {
		return this.name;
	}

	public String getFTWeightField() {
		return this.ftWeightField;
	}

	public String getTFWeightField() {
		return this.tfWeightField;
	}
}

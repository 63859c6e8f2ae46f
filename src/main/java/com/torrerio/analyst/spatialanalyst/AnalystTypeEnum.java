/*
 * Two enumeration constants whose int and native values are equal (1 and 2); the private
 * constructor allows no others.
 */
package com.torrerio.analyst.spatialanalyst;

class AnalystTypeEnum extends com.torrerio.data.Enum
{
	public static final AnalystTypeEnum MIN_DISTANCE= new AnalystTypeEnum(1,1);
	public static final AnalystTypeEnum RANGE_DISTANCE= new AnalystTypeEnum(2,2);


	private AnalystTypeEnum(int intValue,int ugcValue) 
	{
		super(intValue, ugcValue);
	}

}

package com.torrerio.analyst.spatialanalyst;

class AnalystTypeEnum extends com.torrerio.data.Enum
{
	/**
	 * The integer value and the UGC value are equal for both constants.
	 */
	public static final AnalystTypeEnum VALUE_ONE= new AnalystTypeEnum(1,1);
	public static final AnalystTypeEnum VALUE_TWO= new AnalystTypeEnum(2,2);


	private AnalystTypeEnum(int intValue,int ugcValue) 
	{
		super(intValue, ugcValue);
	}

}

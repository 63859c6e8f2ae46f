/*
 * Exposes the base enum's protected conversions here: enum to native value, and native value plus
 * enum class back to a constant.
 */
package com.torrerio.analyst.spatialanalyst;

class EnumValueHelper extends com.torrerio.data.Enum
{
    public static int getUGCValue(com.torrerio.data.Enum enumValue)
    {
        return com.torrerio.data.Enum.internalGetUGCValue(enumValue);
    }
    
    public static com.torrerio.data.Enum parseUGCValue(Class cls, int ugcValue)
    {
        return com.torrerio.data.Enum.internalParseUGCValue(cls, ugcValue);
    }

    protected EnumValueHelper()
    {
        super(0,0);
    }
}

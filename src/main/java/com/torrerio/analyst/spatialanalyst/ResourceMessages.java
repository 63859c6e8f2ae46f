/*
 * Joins the trimmed extra text, a newline, and the bundle string for the id. Blank extra text adds
 * nothing, and if the lookup throws, only that prefix is returned.
 */
package com.torrerio.analyst.spatialanalyst;

class ResourceMessages
{
    static String loadMessage(String extraInfo, String id, String resourceBaseName)
    {
        String bufferedExtraString = "";
        if(extraInfo != null && !extraInfo.trim().equals(""))
        {
            bufferedExtraString = extraInfo.trim() + "\n";
        }
        try
        {
            return bufferedExtraString + java.util.ResourceBundle.getBundle(resourceBaseName).getString(id);
        }
        catch(Exception e)
        {
            return bufferedExtraString;
        }
    }
}

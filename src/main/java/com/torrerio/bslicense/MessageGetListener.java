/*
 * Receives the GetAllFeaturesEvent built for each GETALLFEATURES message.
 */
package com.torrerio.bslicense;

public interface MessageGetListener {
    void onGetAllFeaturesMessage(GetAllFeaturesEvent event);
}

/*
 * Callback that takes a GetAllFeaturesEvent holding the server's full feature list.
 */
package com.torrerio.bslicense;

public interface GetAllFeaturesListener {
    void getAllFeatures(GetAllFeaturesEvent event);
}

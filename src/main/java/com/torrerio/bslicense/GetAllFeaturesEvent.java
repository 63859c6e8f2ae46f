/*
 * Carries the feature list that BsWebSocketClient parses from a GETALLFEATURES reply, with the
 * client as the event source.
 */
package com.torrerio.bslicense;

import java.util.EventObject;
import java.util.List;

/**
 * License Server 返回的所有功能点
 */
public class GetAllFeaturesEvent extends EventObject {
    private final List<Feature> features;

    public GetAllFeaturesEvent(Object source, List<Feature> features) {
        super(source);
        this.features = features;
    }

    public List<Feature> getFeatures() {
        return features;
    }
}

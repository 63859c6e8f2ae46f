/*
 * Carries the feature list that BsWebSocketClient parses from an IMPORTLICENSE message, with the
 * client as the event source.
 */
package com.torrerio.bslicense;

import java.util.EventObject;
import java.util.List;

/**
 * License Server 导入许可后推送的功能点
 */
public class ImportLicenseEvent extends EventObject {
    private final List<Feature> features;

    public ImportLicenseEvent(Object source, List<Feature> features) {
        super(source);
        this.features = features;
    }

    public List<Feature> getFeatures() {
        return features;
    }
}

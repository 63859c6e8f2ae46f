/*
 * Video variant of RCTARMedia, registered with React as RCTARVideo. The parent class builds the
 * scene view. This class creates ArVideo media in it and reads the tap action and base location
 * from SARVideoView. Each new view manager registers itself there after the parent has created the
 * scene view.
 */
package com.torrerio.interfaces.ar;

import com.facebook.react.uimanager.ThemedReactContext;
import com.torrerio.ar.armedia.ArMedia;
import com.torrerio.ar.armedia.ArVideo;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point3D;

import java.util.HashMap;

public class RCTARVideo extends RCTARMedia {

    public static final String REACT_CLASS = "RCTARVideo";
    private static final String MEDIA_TYPE = "video";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected CustomSceneViewManager createViewInstance(ThemedReactContext reactContext) {
        CustomSceneViewManager customSceneViewManager = super.createViewInstance(reactContext);
        // Registering after super.createViewInstance means SARVideoView reaches a manager whose
        // scene view already exists.
        SARVideoView.setView(this);
        return customSceneViewManager;
    }

    @Override
    public ArMedia getMedia(Point3D point3D, String content, HashMap style, int id) {
        // The video is built in the shared context and scene view at point3D, with content, style
        // and id passed through unchanged.
        return new ArVideo(mReactContext, arSceneView, point3D, content, style, id);
    }

    @Override
    public String getTapAction() {
        return SARVideoView.getTapAction();
    }

    @Override
    public Point2D getBaseLocation() {
        return SARVideoView.getBaseLocation();
    }

    @Override
    String getMediaType() {
        return MEDIA_TYPE;
    }
}

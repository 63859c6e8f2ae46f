// Stand-in for ARCore's Session (the AR device). update() returns the last frame a test fed with feed(),
// else a frame whose camera is not tracking (identity pose) with no hits or trackables.
package com.google.ar.core;

import android.content.Context;
import com.google.ar.core.exceptions.*;
import java.util.Collection;

public class Session {
    private Frame frame = new Frame(new Camera(Pose.IDENTITY, TrackingState.PAUSED));

    public Session(Context context) throws UnavailableArcoreNotInstalledException, UnavailableApkTooOldException,
            UnavailableSdkTooOldException, UnavailableDeviceNotCompatibleException {}
    public void feed(Frame next) { frame = next; }
    public void resume() throws CameraNotAvailableException {}
    public void pause() {}
    public void close() {}
    public Frame update() throws CameraNotAvailableException { return frame; }
    public void configure(Config config) {}
    public void setCameraTextureName(int name) {}
    public void setDisplayGeometry(int rotation, int width, int height) {}
    public Anchor createAnchor(Pose pose) { return new Anchor(pose); }
    public <T extends Trackable> Collection<T> getAllTrackables(Class<T> type) { return frame.getUpdatedTrackables(type); }
}

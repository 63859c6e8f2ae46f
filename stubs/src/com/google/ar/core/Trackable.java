// Stand-in for ARCore's Trackable (something the AR device tracks).
package com.google.ar.core;

public interface Trackable {
    TrackingState getTrackingState();
}

// Stand-in for Sceneform's Preconditions helper.
package com.google.ar.sceneform.utilities;

public class Preconditions {
    public static <T> T checkNotNull(T ref) { return checkNotNull(ref, "null reference"); }
    public static <T> T checkNotNull(T ref, Object message) {
        if (ref == null) throw new NullPointerException(String.valueOf(message));
        return ref;
    }
}

// Stand-in for ARCore's AugmentedImageDatabase (reference images to track; the stand-in device never detects them).
package com.google.ar.core;

import android.graphics.Bitmap;
import java.io.IOException;
import java.io.InputStream;

public class AugmentedImageDatabase {
    private int count;

    public AugmentedImageDatabase(Session session) {}
    public static AugmentedImageDatabase deserialize(Session session, InputStream in) throws IOException {
        in.close();
        return new AugmentedImageDatabase(session);
    }
    public int addImage(String name, Bitmap bitmap) { return count++; }
}

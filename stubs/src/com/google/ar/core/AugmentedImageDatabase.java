// Stand-in for ARCore's AugmentedImageDatabase (reference images to track; the stand-in device never detects them).
package com.google.ar.core;

import android.graphics.Bitmap;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AugmentedImageDatabase {
    private final List<String> names = new ArrayList<>();

    public AugmentedImageDatabase(Session session) {}
    public static AugmentedImageDatabase deserialize(Session session, InputStream in) throws IOException {
        in.close();
        return new AugmentedImageDatabase(session);
    }
    public int addImage(String name, Bitmap bitmap) { names.add(name); return names.size() - 1; }
    public int getNumImages() { return names.size(); }
}

// Stand-in for the EasyDarwin pusher library's Util (outside code, not served): the camera resolutions it
// keeps in the app's preferences as "WxH;" entries.
package org.easydarwin.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Util {
    private static final String KEY = "supported_resolutions";

    public static List<String> getSupportResolution(Context context) {
        String saved = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(KEY, "");
        return saved.isEmpty() ? new ArrayList<String>() : Arrays.asList(saved.split(";"));
    }

    public static void saveSupportResolution(Context context, String resolutions) {
        context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().putString(KEY, resolutions).apply();
    }
}

/*
 * Persists the chosen AR renderer mode in a shared preferences file and reads it back later. The
 * save call also stores the given context in a static field, and the read call uses that field, so
 * a save must happen first. Otherwise the read fails inside its try block and yields -1. The MODE_
 * constants are the values written and later compared by the surface view when it picks a
 * renderer.
 */
package com.torrerio.ar;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * AR类型记录工具类
 *
 */
public class ARRendererInfoUtil {

    public static final int MODE_POIMAP = 0;

    public static final int MODE_HDMAP = 1;

    public static final int MODE_MAPGESTURE = 2;

    public static final int MODE_ALLFEATURE = 3;

    public static final int MODE_MOVETRACKING = 4;

    public static final int MODE_PROJECTION = 5;

    /**
     * Set only by saveARRendererMode and reused by getARRendererMode, which has no context
     * parameter of its own.
     */
    private static Context mContext;

    public static boolean saveARRendererMode(Context context, int mode) {
        mContext = context;
        // Only an exception makes this false; the boolean returned by commit is not checked.
        boolean flag = true;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("supermaparrendererinfo.txt",
                    Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("arrenderermode", mode);
            // commit writes synchronously, so a read right after this call sees the new mode.
            editor.commit();
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    public static int getARRendererMode() {
        // -1 matches none of the MODE_ constants and is returned when nothing was saved or reading
        // failed.
        int res = -1;
        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                    "supermaparrendererinfo.txt", Context.MODE_PRIVATE);
            res = sharedPreferences.getInt("arrenderermode", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}

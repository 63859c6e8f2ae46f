/*
 * Loads layouts from a separate APK whose path defaults to NaviLib.apk at the external storage
 * root and can be changed with setApkPath. When enabled is false, inflateView inflates from the
 * context's own resources. When it is true, inflateView uses reflection to swap the activity's
 * base-context Resources and its theme for ones built on an AssetManager pointed at the APK,
 * inflates, then puts the originals back. The AssetManager, plugin Resources, theme and reflected
 * fields are created lazily on first injection. They are kept in static fields shared by all
 * callers, so the swap and restore state is global rather than per activity.
 */
package com.torrerio.indoor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

@SuppressLint("NewApi")
class ApkResourceInjector {
    /**
     * While false, getPluginResources and inflateView use only the context's own resources and
     * never touch reflection or the external APK.
     */
    public static boolean enabled = false;

    /**
     * apk文件名称
     */
    private static String apkFileName = "NaviLib.apk";

    /**
     * SDCARD路径
     */
    private static String externalStorageDir = Environment.getExternalStorageDirectory() + "/";

    /**
     * apk路径
     */
    private static String apkPath = externalStorageDir + apkFileName;
    private static AssetManager assetManager;
    private static Resources pluginResources;
    private static Resources.Theme pluginTheme = null;
    private static Resources originalResources;
    private static Resources.Theme originalTheme = null;
    private static Field themeField = null;
    private static Field resourcesField = null;

    public static void setApkPath(String str) {
        apkPath = str;
    }


    /**
     * With enabled true, builds a new Resources over the shared assetManager with the context's
     * display metrics and configuration, and stores it in pluginResources, which injectResources
     * swaps in on its next call.
     */
    public static Resources getPluginResources(Context context) {
        if (!enabled) {
            return context.getResources();
        }
        Resources res = context.getResources();
        pluginResources = new Resources(assetManager, res.getDisplayMetrics(), res.getConfiguration());
        return pluginResources;
    }


    /**
     * The enabled path casts context to Activity, so it requires an activity; the layout id is
     * then looked up in the plugin Resources.
     */
    public static View inflateView(Context context, int resource, ViewGroup root) {
        if (!enabled) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The parser is closed in finally even if inflate throws.
            XmlResourceParser parser = getPluginResources(context).getXml(resource);
            try {
                View view = inflater.inflate(parser, root);
                return view;
            } finally {
                parser.close();
            }
        }
        Activity activity = (Activity) context;
        // Must run before pluginResources is read, because on first use it builds the
        // AssetManager, plugin Resources and theme through createPluginTheme.
        boolean replaced = injectResources(activity);
        XmlResourceParser parser = null;
        try {
            // 从插件资源中获取布局
            parser = pluginResources.getXml(resource);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(parser, root); // inflate view
            return view;
        } finally {
            // Restores only when the swap succeeded, and does so whether or not inflation throws.
            if (replaced) {
                restoreResources(activity);
            }
            if (parser != null) {
                parser.close();
            }
        }
    }


    /**
     * Creates an AssetManager through reflection and calls addAssetPath with the current apkPath.
     * On any exception it prints the trace and returns the previous assetManager value, which may
     * be null.
     */
    private static AssetManager createAssetManager() {
        try {
            AssetManager assetManagerInstance = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assetManagerInstance, apkPath);
            assetManager = assetManagerInstance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return assetManager;
    }

    /**
     * Reads the static assetManager field, which createPluginTheme fills before calling this.
     */
    private static Resources createPluginResources(Context context, AssetManager assets) {
        Resources res = context.getResources();
        pluginResources = new Resources(assetManager, res.getDisplayMetrics(), res.getConfiguration());
        return pluginResources;
    }


    /**
     * Saves the base context's current Resources and the activity's theme, then sets the plugin
     * ones, and returns true. Any Throwable is printed and false is returned. Each injection must
     * be followed by restoreResources before the next one, since a second injection would save the
     * plugin objects as the originals.
     */
    private static boolean injectResources(Activity activity) {
        try {
            if (themeField == null) {
                themeField = findThemeField();
            }

            if (resourcesField == null) {
                resourcesField = findResourcesField();
            }

            if (pluginTheme == null) {
                pluginTheme = createPluginTheme(activity);
            }

            Context base = activity.getBaseContext();

            originalResources = (Resources) resourcesField.get(base);
            originalTheme = (Resources.Theme) themeField.get(activity);

            resourcesField.set(base, pluginResources);
            themeField.set(activity, pluginTheme);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates assetManager and pluginResources if they are missing, then a theme from the plugin
     * Resources. The platform style found by getResourceId is applied with force true, so it
     * overrides attributes already set.
     */
    private static Resources.Theme createPluginTheme(Activity activity) {
        if (pluginTheme == null) {
            if (assetManager == null) {
                assetManager = createAssetManager();
            }
            if (pluginResources == null) {
                pluginResources = createPluginResources(activity, assetManager);
            }
            pluginTheme = pluginResources.newTheme();
            int theme = getResourceId("com.android.internal.R.style.Theme");
            pluginTheme.applyStyle(theme, true);
        }
        return pluginTheme;
    }


    /**
     * Makes the mTheme field of ContextThemeWrapper accessible. On failure themeField stays as it
     * was, and a null field makes injectResources end in its catch.
     */
    private static Field findThemeField() {
        try {
            Class<?> wrapperCls = Class.forName("android.view.ContextThemeWrapper");
            themeField = wrapperCls.getDeclaredField("mTheme");
            themeField.setAccessible(true);
        } catch (Throwable ignored) {
        }

        return themeField;
    }


    /**
     * Makes the mResources field of ContextImpl accessible, with the same failure handling as
     * findThemeField.
     */
    private static Field findResourcesField() {
        try {
            Class<?> implCls = Class.forName("android.app.ContextImpl");
            resourcesField = implCls.getDeclaredField("mResources");
            resourcesField.setAccessible(true);
        } catch (Throwable ignored) {
        }

        return resourcesField;
    }


    /**
     * Turns a dotted constant name into a reflective lookup. For
     * com.android.internal.R.style.Theme, className becomes com.android.internal.R, stringType
     * Theme and idName style, so the static int Theme is read from com.android.internal.R$style.
     * Any failure returns -1.
     */
    public static int getResourceId(String value) {
        int defValue = -1;
        try {
            String className = value.substring(0, value.indexOf(".R.") + 2);
            int index = value.lastIndexOf(".");
            String stringType = value.substring(index + 1, value.length());
            String classPackageName = value.substring(0, index);
            index = classPackageName.lastIndexOf(".");
            String idName = classPackageName.substring(index + 1, classPackageName.length());
            className += ("$" + idName);
            Class clazz = Class.forName(className);
            Field field = clazz.getDeclaredField(stringType);
            defValue = field.getInt(null);
        } catch (Throwable e) {
        }
        return defValue;
    }


    private static void restoreResources(Activity activity) {
        // Nothing to restore when no injection saved originals.
        if (originalResources == null) return;

        try {
            Context base = activity.getBaseContext();
            resourcesField.set(base, originalResources);
            themeField.set(activity, originalTheme);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Cleared even when restoring fails, so a later restore without a new injection does
            // nothing.
            originalResources = null;
        }
    }
}

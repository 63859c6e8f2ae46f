/*
 * Chooses between the app's own Resources and Resources built from an external package path. When
 * the flag is set and the file exists, getResources builds a fresh AssetManager through reflection
 * on every call. It falls back to the app's Resources on any failure. findbyid inflates a layout
 * through whichever Resources was chosen.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

/**
 * 界面资源的来源：mIsJar 为 true 且资源包（jar/apk）存在时取资源包中的资源，否则取应用自己的资源
 */
public class ResourcesLoader {
	public static boolean mIsJar = false;
	private static String mResourcesPath = null;

	public static void setResourcesPath(String path) {
		mResourcesPath = path;
	}

	public static Resources getResources(Context context) {
		Resources res = context.getResources();
		if (mIsJar && mResourcesPath != null && new File(mResourcesPath).exists()) {
			try {
				AssetManager assets = AssetManager.class.newInstance();
				AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, mResourcesPath);
				// Reuses the app's display metrics and configuration so density and locale match
				// the app's own resources.
				return new Resources(assets, res.getDisplayMetrics(), res.getConfiguration());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	public static View findbyid(Context context, int id, ViewGroup root) {
		return LayoutInflater.from(context).inflate(getResources(context).getLayout(id), root);
	}
}

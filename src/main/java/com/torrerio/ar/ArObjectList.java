/*
 * A list of AR objects that share one numeric type and one default image and texture. Changing the
 * default image swaps in a fresh, unloaded Texture, and setDefaultTexture turns null into an empty
 * Texture, so getDefaultTexture never returns null.
 */
package com.torrerio.ar;

import java.util.ArrayList;

/**
 * 同一类型的AR对象，共用一张默认图片。
 */
class ArObjectList extends ArrayList<ArObject> {
	private final int mType;
	private String mDefaultImageUri;
	private Texture mDefaultTexture = new Texture();

	ArObjectList(int type) {
		mType = type;
	}

	int getType() {
		return mType;
	}

	String getDefaultImageUri() {
		return mDefaultImageUri;
	}

	void setDefaultImageUri(String uri) {
		mDefaultImageUri = uri;
		mDefaultTexture = new Texture();
	}

	Texture getDefaultTexture() {
		return mDefaultTexture;
	}

	void setDefaultTexture(Texture texture) {
		mDefaultTexture = texture == null ? new Texture() : texture;
	}
}

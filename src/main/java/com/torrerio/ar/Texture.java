/*
 * Holds a GL texture name, the source image size, a timestamp and a load retry counter; the name
 * is final, so a different GL name needs a new instance.
 */
package com.torrerio.ar;

/**
 * GL纹理句柄及其加载重试状态。
 */
class Texture implements Cloneable {
	private final int mTexture;
	private int mWidth;
	private int mHeight;
	private long mTimeStamp;
	private int mLoadTryCounter;

	Texture() {
		// Name 0 marks a texture that is not yet on the GPU, as isLoaded reports.
		this(0);
	}

	Texture(int texture) {
		mTexture = texture;
	}

	int getTexture() {
		return mTexture;
	}

	/** 0号纹理表示尚未装入GPU */
	boolean isLoaded() {
		return mTexture != 0;
	}

	/**
	 * Returns this so the size can be set in the same expression that creates the texture.
	 */
	Texture setImageSize(int width, int height) {
		mWidth = width;
		mHeight = height;
		return this;
	}

	long getTimeStamp() {
		return mTimeStamp;
	}

	void setTimeStamp(long timeStamp) {
		mTimeStamp = timeStamp;
	}

	int getLoadTryCounter() {
		return mLoadTryCounter;
	}

	void setLoadTryCounter(int counter) {
		mLoadTryCounter = counter;
	}

	@Override
	public Texture clone() {
		try {
			return (Texture) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen because the class implements Cloneable; all fields are primitives, so
			// the clone copies every value.
			throw new AssertionError(e);
		}
	}
}

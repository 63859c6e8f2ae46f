/*
 * Texture image helpers that test for, and scale to, power-of-two width and height.
 */
package com.torrerio.ar;

import android.graphics.Bitmap;

/**
 * 纹理图片工具：不支持任意尺寸纹理的GL要求边长为2的幂。
 */
class Utils {
	static boolean isCompatibleWithOpenGL(Bitmap bitmap) {
		return isPowerOfTwo(bitmap.getWidth()) && isPowerOfTwo(bitmap.getHeight());
	}

	static Bitmap resizeImageToPowerOfTwo(Bitmap bitmap) {
		return Bitmap.createScaledBitmap(bitmap, nextPowerOfTwo(bitmap.getWidth()), nextPowerOfTwo(bitmap.getHeight()), true);
	}

	private static boolean isPowerOfTwo(int n) {
		// A power of two has one set bit, so n & (n-1) is zero: 8 & 7 = 0, but 6 & 5 = 4.
		return n > 0 && (n & (n - 1)) == 0;
	}

	private static int nextPowerOfTwo(int n) {
		// Rounds up: for 300, highestOneBit gives 256, and shifting left gives 512.
		return isPowerOfTwo(n) ? n : Integer.highestOneBit(n) << 1;
	}
}

/*
 * Reads all source pixels once. For each target pixel it sums the source pixels its footprint
 * covers, weights each by the overlapped area, and divides every channel by the total weight.
 */
package com.torrerio.navi;

import android.graphics.Bitmap;

/**
 * 按面积平均缩放位图：目标像素取它在源图上覆盖区域内像素的加权平均
 */
class AreaAveragingScale {
	private Bitmap mSource;

	AreaAveragingScale(Bitmap source) {
		mSource = source;
	}

	Bitmap getScaledBitmap(int width, int height) {
		int sw = mSource.getWidth(), sh = mSource.getHeight();
		int[] src = new int[sw * sh];
		mSource.getPixels(src, 0, sw, 0, 0, sw, sh);
		int[] dst = new int[width * height];
		double fx = (double) sw / width, fy = (double) sh / height;
		for (int y = 0; y < height; y++) {
			// Scaling a width of 3 to 2 gives fx 1.5: target x=0 covers 0 to 1.5, taking pixel 0
			// at weight 1 and pixel 1 at weight 0.5.
			double y0 = y * fy, y1 = y0 + fy;
			for (int x = 0; x < width; x++) {
				double x0 = x * fx, x1 = x0 + fx, area = 0;
				double[] sum = new double[4];
				for (int sy = (int) y0; sy < Math.min(sh, Math.ceil(y1)); sy++) {
					double wy = Math.min(y1, sy + 1) - Math.max(y0, sy);
					for (int sx = (int) x0; sx < Math.min(sw, Math.ceil(x1)); sx++) {
						double w = wy * (Math.min(x1, sx + 1) - Math.max(x0, sx));
						int c = src[sy * sw + sx];
						for (int k = 0; k < 4; k++) {
							// For k = 0 to 3, the shifts of 24, 16, 8 and 0 take the alpha, red,
							// green and blue bytes.
							sum[k] += w * ((c >>> (24 - 8 * k)) & 0xff);
						}
						area += w;
					}
				}
				int c = 0;
				for (int k = 0; k < 4; k++) {
					c |= ((int) Math.round(sum[k] / area)) << (24 - 8 * k);
				}
				dst[y * width + x] = c;
			}
		}
		return Bitmap.createBitmap(dst, width, height, Bitmap.Config.ARGB_8888);
	}
}

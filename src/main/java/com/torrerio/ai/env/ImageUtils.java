/*
 * Stateless pixel helpers: NV21 to packed ARGB in fixed-point arithmetic, packed ARGB to planar
 * I420, and a Matrix that maps a source frame onto a target frame with rotation and scaling.
 * Callers supply every output buffer at the size these methods index, shown worked below.
 */
package com.torrerio.ai.env;

import android.graphics.Matrix;

/**
 * 图像格式转换（NV21、ARGB、I420）和坐标变换
 */
public class ImageUtils {
    /**
     * Upper clamp for the 18-bit intermediate channel values in yuv2Rgb, 2^18 - 1.
     */
    private static final int MAX_CHANNEL = 262143;

    // NV21 一帧的字节数：亮度平面加上交错的色度平面
    public static int getYUVByteSize(int width, int height) {
        // Chroma dimensions round up for odd sizes. For a 5x3 frame this gives 15 luma bytes plus
        // 3*2*2 = 12 chroma bytes, 27 in all.
        return width * height + ((width + 1) / 2) * ((height + 1) / 2) * 2;
    }

    public static void convertYUV420SPToARGB8888(byte[] input, int width, int height, int[] output) {
        final int frameSize = width * height;
        for (int j = 0, yp = 0; j < height; j++) {
            // Each pair of rows shares one chroma row that is width bytes long and starts after
            // the luma plane. Rows 0 and 1 both read the chroma row at frameSize.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++, yp++) {
                if ((i & 1) == 0) {
                    // The chroma bytes come in V-then-U order. A new pair is read only on even
                    // columns, so pixels 0 and 1 share one V/U pair.
                    v = 0xff & input[uvp++];
                    u = 0xff & input[uvp++];
                }
                output[yp] = yuv2Rgb(0xff & input[yp], u, v);
            }
        }
    }

    private static int yuv2Rgb(int y, int u, int v) {
        // After clamping, each channel is held in 0..262143, and the final shifts keep bits 10 to
        // 17, its top 8 bits.
        y = Math.max(y - 16, 0) * 1192;
        u -= 128;
        v -= 128;
        int r = clamp(y + 1634 * v, MAX_CHANNEL);
        int g = clamp(y - 833 * v - 400 * u, MAX_CHANNEL);
        int b = clamp(y + 2066 * u, MAX_CHANNEL);
        // The shifts move those bits into place: red by <<6 to bits 16 to 23, green by >>2 to bits
        // 8 to 15, and blue by >>10 to bits 0 to 7. Alpha is always opaque.
        return 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
    }

    private static int clamp(int value, int max) {
        return value > max ? max : (value < 0 ? 0 : value);
    }

    // ARGB 像素转 I420（BT.601）：Y 平面，再是 1/4 大小的 U、V 平面
    public static void conver_argb_to_i420(byte[] i420, int[] argb, int width, int height) {
        final int frameSize = width * height;
        int yIndex = 0;
        int uIndex = frameSize;
        // For a 4x2 image the Y plane takes bytes 0 to 7, U takes 8 and 9, and V takes 10 and 11.
        // The i420 buffer must hold width*height*3/2 bytes.
        int vIndex = frameSize + frameSize / 4;
        for (int j = 0, index = 0; j < height; j++) {
            for (int i = 0; i < width; i++, index++) {
                int r = (argb[index] >> 16) & 0xff;
                int g = (argb[index] >> 8) & 0xff;
                int b = argb[index] & 0xff;
                i420[yIndex++] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16, 255);
                // U and V are sampled from the top-left pixel of each 2x2 block, with no
                // averaging.
                if (j % 2 == 0 && i % 2 == 0) {
                    i420[uIndex++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128, 255);
                    i420[vIndex++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128, 255);
                }
            }
        }
    }

    /**
     * 源图到目标图的变换：绕中心旋转 applyRotation 度（90 的倍数），再缩放；
     * 保持宽高比时按较大的比例缩放，使目标图被填满
     */
    public static Matrix getTransformationMatrix(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
            int applyRotation, boolean maintainAspectRatio) {
        final Matrix matrix = new Matrix();
        if (applyRotation != 0) {
            // Moves the source centre to the origin so the rotation turns about the centre.
            // Without a rotation, scaling works from the top-left corner instead.
            matrix.postTranslate(-srcWidth / 2.0f, -srcHeight / 2.0f);
            matrix.postRotate(applyRotation);
        }
        // True for 90 or 270 degrees, where 180 % 180 is 0. False for 180, where 270 % 180 is 90.
        // When true, the source's width and height swap before the scale is computed.
        final boolean transpose = (Math.abs(applyRotation) + 90) % 180 == 0;
        final int inWidth = transpose ? srcHeight : srcWidth;
        final int inHeight = transpose ? srcWidth : srcHeight;
        if (inWidth != dstWidth || inHeight != dstHeight) {
            final float scaleX = dstWidth / (float) inWidth;
            final float scaleY = dstHeight / (float) inHeight;
            if (maintainAspectRatio) {
                // Worked example: a 640x480 source rotated 90 degrees into 300x300 gives an input
                // of 480x640, with scaleX 0.625 and scaleY about 0.469. Taking the larger, 0.625,
                // overfills the target, which crops the long side.
                final float scale = Math.max(scaleX, scaleY);
                matrix.postScale(scale, scale);
            } else {
                matrix.postScale(scaleX, scaleY);
            }
        }
        if (applyRotation != 0) {
            // Moves the rotated, scaled image from the origin to the target centre.
            matrix.postTranslate(dstWidth / 2.0f, dstHeight / 2.0f);
        }
        return matrix;
    }
}

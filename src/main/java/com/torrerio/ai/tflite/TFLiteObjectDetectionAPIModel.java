/*
 * SSD detector on TensorFlow Lite. The two factories memory-map the model, either from an app
 * asset region or a whole file, and build reads one label per line and sizes the reusable input
 * buffers. Each recognizeImage call packs pixels into imgData, runs the interpreter into four
 * outputs and turns the first ten boxes into Recognitions. The input buffers are instance fields
 * reused across calls.
 */
package com.torrerio.ai.tflite;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;

import org.tensorflow.lite.Interpreter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * TensorFlow Lite 目标检测模型（SSD）：输入 inputSize×inputSize 的 RGB 图，
 * 输出前 NUM_DETECTIONS 个目标的位置、类别和得分
 */
public class TFLiteObjectDetectionAPIModel implements Classifier {
    private static final int NUM_DETECTIONS = 10;
    /**
     * Float models get (channel - 128) / 128, so 0 maps to -1.0 and 255 maps to 0.9921875.
     */
    private static final float IMAGE_MEAN = 128.0f;
    private static final float IMAGE_STD = 128.0f;
    // 标签文件首行是背景类“???”，模型的类别号从其后一行算起
    private static final int LABEL_OFFSET = 1;

    /**
     * Label lines in file order. Index 0 is the background line that LABEL_OFFSET skips.
     */
    private final Vector<String> labels = new Vector<String>();
    private int inputSize;
    private boolean isModelQuantized;
    private int[] intValues;
    private ByteBuffer imgData;
    private Interpreter tfLite;

    public static Classifier create(AssetManager assetManager, String modelFilename, String labelFilename,
            int inputSize, boolean isQuantized) throws IOException {
        AssetFileDescriptor fd = assetManager.openFd(modelFilename);
        ByteBuffer model;
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            // Maps only this asset's region of the package file, starting at its offset and
            // running for its declared length. The stream closes after mapping, and the mapped
            // buffer stays usable.
            model = in.getChannel().map(FileChannel.MapMode.READ_ONLY, fd.getStartOffset(), fd.getDeclaredLength());
        }
        // The labels stream is opened here and closed by the try-with-resources in build.
        return build(model, assetManager.open(labelFilename), inputSize, isQuantized);
    }

    public static Classifier createByFilePath(String modelFilename, String labelFilename, int inputSize,
            boolean isQuantized) throws IOException {
        ByteBuffer model;
        try (FileInputStream in = new FileInputStream(modelFilename)) {
            // Maps the whole model file from offset 0.
            model = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, in.getChannel().size());
        }
        return build(model, new FileInputStream(labelFilename), inputSize, isQuantized);
    }

    private static Classifier build(ByteBuffer model, InputStream labelsInput, int inputSize, boolean isQuantized)
            throws IOException {
        TFLiteObjectDetectionAPIModel d = new TFLiteObjectDetectionAPIModel();
        // Each line, including any empty line, becomes one label, so the line positions must match
        // the model's class numbers plus one.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(labelsInput))) {
            String line;
            while ((line = br.readLine()) != null) {
                d.labels.add(line);
            }
        }
        d.inputSize = inputSize;
        d.isModelQuantized = isQuantized;
        // 需要 TensorFlow Lite 的本地库；载入不了时在这里抛出 UnsatisfiedLinkError
        d.tfLite = new Interpreter(model);
        // One byte per channel for quantized models and four for float. An inputSize of 300 gives
        // 270000 or 1080000 bytes.
        d.imgData = ByteBuffer.allocateDirect(inputSize * inputSize * 3 * (isQuantized ? 1 : 4));
        // TensorFlow Lite reads the float input in native byte order, so the buffer is set to
        // match.
        d.imgData.order(ByteOrder.nativeOrder());
        d.intValues = new int[inputSize * inputSize];
        return d;
    }

    @Override
    public List<Recognition> recognizeImage(Bitmap bitmap) {
        // Copies the bitmap row by row into intValues. The bitmap is expected to be inputSize x
        // inputSize, the size intValues and imgData were built for.
        bitmap.getPixels(intValues, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // rewind puts the write position back at the start, so each call overwrites the previous
        // frame's bytes instead of overflowing.
        imgData.rewind();
        for (int pixel : intValues) {
            // Shifts of 16, 8 and 0 write R, G and B in that order. The alpha byte is never read.
            for (int shift = 16; shift >= 0; shift -= 8) {
                int channel = (pixel >> shift) & 0xFF;
                if (isModelQuantized) {
                    imgData.put((byte) channel);
                } else {
                    imgData.putFloat((channel - IMAGE_MEAN) / IMAGE_STD);
                }
            }
        }
        // Output index 0 receives boxes, 1 receives class numbers and 2 receives scores, as the
        // loop below reads them. The one-element array at index 3 is filled but never read.
        float[][][] outputLocations = new float[1][NUM_DETECTIONS][4];
        float[][] outputClasses = new float[1][NUM_DETECTIONS];
        float[][] outputScores = new float[1][NUM_DETECTIONS];
        Map<Integer, Object> outputMap = new HashMap<Integer, Object>();
        outputMap.put(0, outputLocations);
        outputMap.put(1, outputClasses);
        outputMap.put(2, outputScores);
        outputMap.put(3, new float[1]);
        tfLite.runForMultipleInputsOutputs(new Object[] {imgData}, outputMap);

        // 位置以 [top, left, bottom, right] 的比例给出
        final ArrayList<Recognition> recognitions = new ArrayList<Recognition>(NUM_DETECTIONS);
        for (int i = 0; i < NUM_DETECTIONS; ++i) {
            float[] box = outputLocations[0][i];
            // With inputSize 300, box [0.1, 0.2, 0.5, 0.6] becomes the rect left 60, top 30, right
            // 180, bottom 150 in input pixels.
            RectF detection = new RectF(box[1] * inputSize, box[0] * inputSize, box[3] * inputSize, box[2] * inputSize);
            // Class number 0 maps to labels.get(1). Every one of the NUM_DETECTIONS slots is
            // returned whatever its score, so filtering by confidence is left to the caller.
            recognitions.add(new Recognition(labels.get((int) outputClasses[0][i] + LABEL_OFFSET), outputScores[0][i], detection));
        }
        return recognitions;
    }
}

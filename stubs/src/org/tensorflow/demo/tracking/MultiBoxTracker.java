// Stand-in for the TensorFlow Android demo's MultiBoxTracker (outside code, not served): a small working tracker
// of the recognitions it is given. A detection takes over the track of the same title it overlaps most
// (intersection over union at least 0.3), keeping its id and colour; any other detection starts a new track,
// counted while counting is on. It draws the tracks as boxes with title and score or, when polymerizing, as one
// filled rectangle per AIPolymerize cell, coloured by the number of objects in it.
package org.tensorflow.demo.tracking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.TypedValue;

import com.torrerio.ai.AIDetectStyle;
import com.torrerio.ai.AIPolymerize;
import com.torrerio.ai.AIRecognition;
import com.torrerio.ai.env.ImageUtils;
import com.torrerio.ai.env.Size;
import com.torrerio.ai.tflite.Classifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MultiBoxTracker {
    private static final int[] COLORS = {Color.BLUE, Color.RED, Color.GREEN, Color.YELLOW, Color.CYAN, Color.MAGENTA};
    private static final float MIN_OVERLAP = 0.3f;

    public static class TrackedRecognition extends AIRecognition {
    }

    private final List<TrackedRecognition> trackedObjects = new ArrayList<TrackedRecognition>();
    private final AIPolymerize polymerize = new AIPolymerize();
    private final Paint boxPaint = new Paint();
    private final Paint textPaint = new Paint();
    private Matrix frameToCanvas = new Matrix();
    private AIDetectStyle style = new AIDetectStyle();
    private Vector<Integer> polyColors = new Vector<Integer>(Arrays.asList(Color.GREEN, Color.YELLOW, 0xFFFF8000, Color.RED));
    private List<String> polyClasses;
    private int polyAlpha = 128;
    private int frameWidth, frameHeight, sensorOrientation;
    private boolean isDetect = true, isPolymerize, isPolyWithDetectRect, countMode;
    private int nextId, trackedCount;

    public MultiBoxTracker(Context context) {
        boxPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics()));
    }

    /**
     * Only the frame size and sensor orientation are kept here; the pixels, row stride and
     * timestamp are ignored, so boxes move only when trackResults gets new detections. The
     * TensorFlow Android demo's tracker instead passes each frame to its object tracker, which
     * follows the boxes between detections.
     */
    public synchronized void onFrame(int width, int height, int rowStride, int sensorOrientation, byte[] frame, long timestamp) {
        frameWidth = width;
        frameHeight = height;
        this.sensorOrientation = sensorOrientation;
    }

    // While detection is paused the tracks stay as they are.
    public synchronized void trackResults(List<Classifier.Recognition> results, byte[] frame, long timestamp) {
        if (!isDetect) {
            return;
        }
        List<TrackedRecognition> next = new ArrayList<TrackedRecognition>();
        for (Classifier.Recognition result : results) {
            TrackedRecognition track = null;
            float best = MIN_OVERLAP;
            for (TrackedRecognition old : trackedObjects) {
                float overlap = overlap(old.location, result.getLocation());
                if (old.title.equals(result.getTitle()) && overlap >= best && !next.contains(old)) {
                    best = overlap;
                    track = old;
                }
            }
            if (track == null) {
                track = new TrackedRecognition();
                track.trackedID = nextId++;
                track.color = COLORS[track.trackedID % COLORS.length];
                track.title = result.getTitle();
                if (countMode) {
                    track.countID = ++trackedCount;
                }
            }
            track.location = result.getLocation();
            track.detectionConfidence = result.getConfidence();
            next.add(track);
        }
        trackedObjects.clear();
        trackedObjects.addAll(next);
    }

    private static float overlap(RectF a, RectF b) {
        RectF both = new RectF();
        if (!both.setIntersect(a, b)) {
            return 0;
        }
        float common = both.width() * both.height();
        return common / (a.width() * a.height() + b.width() * b.height() - common);
    }

    public synchronized List<AIRecognition> getTrackedObjects() {
        return new ArrayList<AIRecognition>(trackedObjects);
    }

    public synchronized void clearTrackedObjects() {
        trackedObjects.clear();
    }

    public synchronized void draw(Canvas canvas) {
        if (frameWidth == 0 || frameHeight == 0) {
            return;
        }
        boolean rotated = sensorOrientation % 180 == 90;
        int width = rotated ? frameHeight : frameWidth;
        int height = rotated ? frameWidth : frameHeight;
        float scale = Math.min(canvas.getWidth() / (float) width, canvas.getHeight() / (float) height);
        frameToCanvas = ImageUtils.getTransformationMatrix(frameWidth, frameHeight, (int) (scale * width), (int) (scale * height), sensorOrientation, false);
        Map<Point, Vector<RectF>> cells = new HashMap<Point, Vector<RectF>>();
        for (TrackedRecognition track : trackedObjects) {
            RectF box = new RectF(track.location);
            frameToCanvas.mapRect(box);
            if (isPolymerize && (polyClasses == null || polyClasses.contains(track.title))) {
                Point cell = polymerize.calcPos(new PointF(box.centerX(), box.centerY()));
                if (!cells.containsKey(cell)) {
                    cells.put(cell, new Vector<RectF>());
                }
                cells.get(cell).add(box);
                if (!isPolyWithDetectRect) {
                    continue;
                }
            }
            boxPaint.setColor(style.aiColor != 0 ? style.aiColor : track.color);
            boxPaint.setStrokeWidth(style.aiStrokeWidth);
            canvas.drawRect(box, boxPaint);
            textPaint.setColor(boxPaint.getColor());
            canvas.drawText(String.format("%s %.2f", track.title, track.detectionConfidence), box.left, box.top, textPaint);
        }
        Paint fill = new Paint();
        for (Vector<RectF> boxes : cells.values()) {
            fill.setColor(polyColors.get(Math.min(boxes.size(), polyColors.size()) - 1));
            fill.setAlpha(polyAlpha);
            canvas.drawRect(polymerize.rectMerge(boxes), fill);
        }
    }

    // The track whose box, as last drawn, holds the point; null if none.
    public synchronized TrackedRecognition getClickRecognition(float x, float y) {
        for (TrackedRecognition track : trackedObjects) {
            RectF box = new RectF(track.location);
            frameToCanvas.mapRect(box);
            if (box.contains(x, y)) {
                return track;
            }
        }
        return null;
    }

    public synchronized void setIsDetect(boolean isDetect) {
        this.isDetect = isDetect;
    }

    // Comma-separated titles to polymerize.
    public void setAiPolymerizeClass(String classes) {
        polyClasses = Arrays.asList(classes.split("\\s*,\\s*"));
    }

    public void setisPolymerize(boolean isPolymerize) {
        this.isPolymerize = isPolymerize;
    }

    public boolean isPolymerize() {
        return isPolymerize;
    }

    public void setisPolyWithDetectRect(boolean isPolyWithDetectRect) {
        this.isPolyWithDetectRect = isPolyWithDetectRect;
    }

    public boolean isPolyWithDetectRect() {
        return isPolyWithDetectRect;
    }

    public void setPolyColorArray(Vector<Integer> colors) {
        polyColors = colors;
    }

    public void setPolyColorAlpha(int alpha) {
        polyAlpha = alpha;
    }

    public void setmPolymerizeThreshold(int width, int height) {
        polymerize.setThreshold(width, height);
    }

    public void setmPolymerizeSize(int width, int height) {
        polymerize.setPolySize(width, height);
    }

    public Size getPolymerizeSize() {
        return polymerize.getPolySize();
    }

    public void setAiDetectStyle(AIDetectStyle style) {
        this.style = style;
    }

    public synchronized int getTrackedCount() {
        return trackedCount;
    }

    public synchronized void resetTrackedCount() {
        trackedCount = 0;
    }

    public synchronized void startCountTrackedObjs() {
        countMode = true;
    }

    public synchronized void stopCountTrackedObjs() {
        countMode = false;
    }

    public synchronized boolean isCountTrackedMode() {
        return countMode;
    }
}

/*
 * Interface for a detector that turns a bitmap into a list of recognitions, each holding a title,
 * a confidence and a box.
 */
package com.torrerio.ai.tflite;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

/**
 * 图像识别器
 */
public interface Classifier {
    List<Recognition> recognizeImage(Bitmap bitmap);

    /**
     * 一个识别结果：类别名、置信度（越高越好）和在源图中的位置
     */
    class Recognition {
        private final String title;
        /**
         * Stored as a boxed Float, so the constructor accepts null.
         */
        private final Float confidence;
        private RectF location;

        public Recognition(String title, Float confidence, RectF location) {
            this.title = title;
            this.confidence = confidence;
            this.location = location;
        }

        public String getTitle() {
            return title;
        }

        public Float getConfidence() {
            return confidence;
        }

        public RectF getLocation() {
            // Returns a copy, so a caller who edits the returned box does not change the stored
            // one. setLocation, by contrast, keeps the very object passed in.
            return new RectF(location);
        }

        public void setLocation(RectF location) {
            this.location = location;
        }
    }
}

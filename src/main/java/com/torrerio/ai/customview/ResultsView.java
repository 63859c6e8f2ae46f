/*
 * Interface for a view that is handed a list of recognition results to show.
 */
package com.torrerio.ai.customview;

import com.torrerio.ai.tflite.Classifier;

import java.util.List;

/**
 * 显示识别结果的视图
 */
public interface ResultsView {
    void setResults(List<Classifier.Recognition> results);
}

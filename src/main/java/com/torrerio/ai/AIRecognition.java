package com.torrerio.ai;

import android.graphics.RectF;

/**
 * A result describing what was recognized.
 */
public class AIRecognition {
  /** Location of the recognized object within the source image. */
  public RectF location;

  /** A sortable score for how good the recognition is relative to others. Higher should be better. */
  public float detectionConfidence;

  /** Display name of what has been recognized. */
  public String title;

  /**
   * Plain data holder: each field stays 0 or null until assigned.
   */
  public int color;

  public int countID;

  public int trackedID;
}

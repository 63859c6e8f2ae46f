/*
 * Plain settings holder for a detector: input size, where the modeFile and lableFile live, the
 * asset manager and a quantized flag.
 */
package com.torrerio.ai;

import android.content.res.AssetManager;

public class AIDetectViewInfo {

  /** 标签文件保存的方式 */
  public enum FileType {
    ASSETS_FILE,        //在assets中存放文件
    ABSOLUTE_FILE_PATH  //绝对路径的文件
  }

  public int inputSize;
  public FileType fileType = FileType.ASSETS_FILE;
  public AssetManager assetManager;
  public String modeFile;
  public String lableFile;
  public  boolean isQuantized;
}

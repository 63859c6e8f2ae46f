package com.torrerio.interfaces.ar;

/**
 * 预留的量算视图类型（量算视图管理器只声明了该字段）。
 */
public class CustomMeasureView {
}

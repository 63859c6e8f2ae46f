package com.torrerio.ar.highprecision;

/**
 * 预留的模型绘制器（罗盘、影子等），目前只被创建，不参与绘制。
 */
public class ObjectRenderer {
}

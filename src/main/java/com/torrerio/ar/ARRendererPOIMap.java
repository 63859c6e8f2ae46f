package com.torrerio.ar;

/**
 * ARRendererInfoUtil中对应模式的渲染器，绘制方式与ARRenderer相同。
 */
class ARRendererPOIMap extends ARRenderer {
}

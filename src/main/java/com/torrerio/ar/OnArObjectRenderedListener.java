/*
 * Callback that receives the AR objects visible once a frame finishes drawing.
 */
package com.torrerio.ar;

import java.util.List;

/**
 * 每帧绘制完成后得到本帧可见的AR对象。
 */
interface OnArObjectRenderedListener {
	void onArObjectsRendered(List<ArObject> visibleArObjects);
}

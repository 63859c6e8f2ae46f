package com.torrerio.plot;

import com.torrerio.data.Geometry;

// 标绘图形对象（几何对象的一种），可设置动画
public abstract class GeoGraphicObject extends Geometry {
}

/*
 * Abstract base for three-dimensional geometries. It reports dimension 3, and when toKernel runs
 * it writes the base geometry first and then sends the 3D style, but only if one has been set.
 */
package com.torrerio.data;

public abstract class Geometry3D extends Geometry {
	GeoStyle3D style3D;

	Geometry3D() {
	}

	@Override
	int dimension() {
		return 3;
	}

	@Override
	void toKernel(long handle) {
		super.toKernel(handle);
		if (style3D != null) {
			GeometryNative.jni_SetStyle3D(handle, style3D.getLineColor().getRGBA(), style3D.getLineWidth(), style3D.getMarkerFile(),
					style3D.getMarkerScale(), style3D.getMarkerAnchorPoint().getX(), style3D.getMarkerAnchorPoint().getY(),
					Enum.internalGetUGCValue(style3D.getAltitudeMode()));
		}
	}

	public void setStyle3D(GeoStyle3D style) {
		style3D = style;
	}
}

/*
 * Line style mirrored in a kernel style object. Each setter updates the Java field and the kernel
 * object together, and clone builds a new kernel style by replaying the colour and width.
 */
package com.torrerio.data;

/**
 * 几何对象风格，对应内核中的风格对象。
 */
public class GeoStyle extends InternalHandleDisposable {
	private Color m_lineColor = new Color(0, 0, 0);
	private double m_lineWidth = 0.1;

	public GeoStyle() {
		setHandle(GeoStyleNative.jni_New(), true);
	}

	public void setLineColor(Color color) {
		m_lineColor = color;
		GeoStyleNative.jni_SetLineColor(getHandle(), color.getRGBA());
	}

	public void setLineWidth(double width) {
		m_lineWidth = width;
		GeoStyleNative.jni_SetLineWidth(getHandle(), width);
	}

	public GeoStyle clone() {
		GeoStyle style = new GeoStyle();
		style.setLineColor(m_lineColor);
		style.setLineWidth(m_lineWidth);
		return style;
	}

	public void dispose() {
		// A handle is deleted in the kernel only when it is disposable and non-zero; it is cleared
		// either way.
		if (getIsDisposable() && getHandle() != 0) {
			GeoStyleNative.jni_Delete(getHandle());
		}
		clearHandle();
	}
}

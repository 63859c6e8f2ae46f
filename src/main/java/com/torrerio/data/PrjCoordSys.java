/*
 * Owns a kernel coordinate system. The constructor creates the native object, setType updates both
 * the native object and the cached type, and dispose frees the native object.
 */
package com.torrerio.data;

/**
 * 投影坐标系，默认为经纬坐标系。
 */
public class PrjCoordSys extends InternalHandleDisposable {
	private PrjCoordSysType m_type;

	public PrjCoordSys() {
		this(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE);
	}

	public PrjCoordSys(PrjCoordSysType type) {
		setHandle(PrjCoordSysNative.jni_New(Enum.internalGetUGCValue(type)), true);
		m_type = type;
	}

	public PrjCoordSysType getType() {
		return m_type;
	}

	public void setType(PrjCoordSysType type) {
		PrjCoordSysNative.jni_SetType(getHandle(), Enum.internalGetUGCValue(type));
		m_type = type;
	}

	public void dispose() {
		if (getHandle() != 0 && getIsDisposable()) {
			PrjCoordSysNative.jni_Delete(getHandle());
		}
		// The handle is cleared even when it is not owned, so later calls see 0 and a second
		// dispose does nothing.
		clearHandle();
	}
}

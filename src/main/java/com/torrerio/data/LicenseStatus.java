/*
 * Immutable pair of license flags that only package code can create. For example, toString prints
 * LicenseStatus{isLicenseValid=true, isActivated=false}.
 */
package com.torrerio.data;

/**
 * 许可状态：是否有效、是否已激活。
 */
public class LicenseStatus {
	private final boolean m_isLicenseValid;
	private final boolean m_isActivated;

	LicenseStatus(boolean isLicenseValid, boolean isActivated) {
		m_isLicenseValid = isLicenseValid;
		m_isActivated = isActivated;
	}

	public boolean isLicenseValid() {
		return m_isLicenseValid;
	}

	public boolean isActivated() {
		return m_isActivated;
	}

	@Override
	public String toString() {
		return "LicenseStatus{isLicenseValid=" + m_isLicenseValid + ", isActivated=" + m_isActivated + "}";
	}
}

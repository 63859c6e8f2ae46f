package com.torrerio;

/**
 * Stand-in for the dongle (HASP) licence service that License loads by name: no dongle and no
 * licence is present, so every connect and verify answers hasp_container_not_found (7).
 */
public class LicenseHaspServiceImpl implements LicenseService {
	private String server = "";
	private LicenseConnectMode mode = LicenseConnectMode.DEFAULT;

	public int verify() {
		return 7;
	}

	public int connect(int handle) {
		return 7;
	}

	public int connect(ProductType productType) {
		return 7;
	}

	public void disconnect() {
	}

	public void setLicenseConnectServer(String server) {
		this.server = server;
	}

	public String getLicenseConnectServer() {
		return server;
	}

	public void setLicenseConnectMode(LicenseConnectMode mode) {
		this.mode = mode;
	}

	public LicenseConnectMode getLicenseConnectMode() {
		return mode;
	}

	public LicenseFeatureInfo getFeatureInfo() {
		return null;
	}

	public String getErrorMessage(int code) {
		return License.getErrorMessage(code);
	}

	public void dispose() {
	}

	public String getC2V() {
		return "";
	}

	public String getImplName() {
		return "HASP";
	}

	public Boolean isCloudLicense() {
		return false;
	}

	public String getCompany() {
		return "";
	}

	public String getUser() {
		return "";
	}
}

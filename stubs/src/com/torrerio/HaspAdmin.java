package com.torrerio;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the dongle (HASP) licence manager's admin runtime behind LicenseAdmin: no dongle is
 * present, so it lists no keys, sessions or features, refuses a key file, keeps the remote managers'
 * settings it is given, and its last error is hasp_container_not_found (7).
 */
public class HaspAdmin implements InterfaceAdmin {
	private LicenseRemoteManagersInfo managers;

	public void init(String ServerName, int MaxSessionTimeOut, String KeyFile) {
	}

	public void dispose() {
	}

	public List<SessionInfo> getSessionInfo(String szsn, String szfeatcode) {
		return new ArrayList<SessionInfo>();
	}

	public List<KeyInfo> getKeyInfo() {
		return new ArrayList<KeyInfo>();
	}

	public void deleteSession(String szsessionid) {
	}

	public void update(String szKeyfile) {
	}

	public void update(LicenseRemoteManagersInfo Mananger) {
		managers = Mananger;
	}

	public List<LicenseFeatureInfo> getFeatureInfo(String keyid) {
		return new ArrayList<LicenseFeatureInfo>();
	}

	public LicenseRemoteManagersInfo getRemoteManagersInfo() {
		return managers;
	}

	public String getLastApiError() {
		return HaspRunner.REFUSED[0];
	}
}

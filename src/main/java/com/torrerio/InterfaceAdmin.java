/*
 * Declares an administration contract: start it with a server name, session timeout and key file,
 * query sessions, keys and features, delete sessions, update settings, then dispose.
 */
package com.torrerio;

import java.util.List;

public interface InterfaceAdmin {
	void init(String ServerName, int MaxSessionTimeOut, String KeyFile);

	void dispose();

	List<SessionInfo> getSessionInfo(String szsn, String szfeatcode);

	List<KeyInfo> getKeyInfo();

	void deleteSession(String szsessionid);

	void update(String szKeyfile);

	void update(LicenseRemoteManagersInfo Mananger);

	List<LicenseFeatureInfo> getFeatureInfo(String keyid);

	LicenseRemoteManagersInfo getRemoteManagersInfo();

	String getLastApiError();
}

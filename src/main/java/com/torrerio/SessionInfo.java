/*
 * Describes one license session as public fields with getters: key, product and feature IDs,
 * process ID, client address, host name, user, start time and session ID.
 */
package com.torrerio;

public class SessionInfo
{
	public long getKeyID() {
		return m_keyid;
	}

	public long getProductID() {
		return m_productid;
	}

	public long getFeatureId() {
		return m_featureid;
	}

	public long getPID() {
		return m_processid;
	}

	public String getIP() {
		return m_address;
	}

	public String getHostName() {
		return m_hostname;
	}

	public String getUser() {
		return m_user;
	}

	/**
	 * The start time is kept as text and is not parsed.
	 */
	public String getStartTime() {
		return m_startTime;
	}

	public String getSessionId() {
		return m_sessionid;
	}

	public long m_keyid;
	public long m_productid;
	public long m_featureid;
	public long m_processid;
	public String m_address;
	public String m_hostname;
	public String m_user;
	public String m_startTime;
	public String m_sessionid;
	public SessionInfo()
	{
	}
	/**
	 * Takes sessionid before startime, the reverse of the field order, so callers must pass them
	 * in that order.
	 */
	public SessionInfo(long keyid, long productid, long featureid, long pid, String address, String host, String user, String sessionid,String startime)
	{
	m_keyid = keyid;
	m_productid = productid;
	m_featureid = featureid;
	m_processid = pid;
	m_address = address;
	m_hostname = host;
	m_user = user;
	m_startTime = startime;
	m_sessionid = sessionid;
	}
}

/*
 * Holds one key's id, host, address, type name, session count and detachable flag in public
 * fields, which plain getters read back unchanged.
 */
package com.torrerio;

public class KeyInfo {
	public String m_keyid;
	public String m_hostname;
	public String m_address;
	public String m_typename;
	public long m_sessioncount;
	public boolean m_detachable;

	public String getKeyID() {
		return m_keyid;
	}

	public String getTypeName() {
		return m_typename;
	}

	public String getHostname() {
		return m_hostname;
	}

	public String getAddress() {
		return m_address;
	}

	public long getSessionCount() {
		return m_sessioncount;
	}

	public boolean getDetachable() {
		return m_detachable;
	}

	public KeyInfo() {
	}

	/**
	 * m_detachable stays at its default false here, since this constructor takes no flag for it.
	 */
	public KeyInfo(String keyid, String hostname, String address,
			String typename, long sessioncount) {
		m_keyid = keyid;
		m_sessioncount = sessioncount;
		m_hostname = hostname;
		m_address = address;
		m_typename = typename;
	}
}

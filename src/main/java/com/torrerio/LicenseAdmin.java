package com.torrerio;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
* @hidden
* <p>
* <strong>概要说明：</strong><br>
* <p>
* - 本类提供对 Hasp 版加密锁的管理功能。
* </p>
*
*/
public class LicenseAdmin {
	private String m_ip;
	private InterfaceAdmin m_admin;
	private Runner g_HaspRunner;
	
	
	//通过 SPI 加载管理实现，取最后一个
	public LicenseAdmin(String ip,int initialIndex,String hasp_pwd) {
	this.m_ip = ip;
	// Every InterfaceAdmin provider found is instantiated, but only the last one iterated is kept.
	// With no provider, m_admin stays null and each admin method does nothing or returns "" or
	// null.
	Iterator<InterfaceAdmin> Hasps = ServiceLoader.load(InterfaceAdmin.class).iterator();
	while (Hasps != null && Hasps.hasNext()) {
		m_admin = (InterfaceAdmin) Hasps.next();
	}
	if (m_admin != null) {
		m_admin.init(ip, initialIndex,hasp_pwd);
	   }
	}
	
	/**
	 * @hidden
	 * 获取最后一次调用Api产生的错误信息。
	 *
	 * @return 最后一次调用 Api 产生的错误信息
	 */
	public String getLastApiError() {
		if (m_admin != null) {
			return m_admin.getLastApiError();
		}
		return "";
	}
          
	/**
	 * @hidden
	 * 根据指定的会话号强制关闭远程用户的会话。
	 *
	 * @param sessionInfo 指定的会话号。
	 *
	 */
	public void deleteSession(String sessionInfo) {
		if (m_admin != null) {
			m_admin.deleteSession(sessionInfo);
		}
	}

	/**
	 * @hidden
	 * 获取指定远程用户的会话信息。
	 *
	 * @param ip 指定的远程用户的IP。
	 * @param featurename 指定的模块名称。
	 * @return SessionInfo 指定的会话信息。
	 */
	public List<SessionInfo> getSessionInfo(String ip, String featurename) {
		if (m_admin != null) {
			return m_admin.getSessionInfo(ip, featurename);
		}
		return null;
	}

	/**
	 * @hidden
	 * 获取指定远程用户指定产品授权的所有维护信息。
	 *
	 * @param productName 指定的产品名称。
	 * @return LicenseFeatureInfo 指定产品授权的所有维护信息。
	 */
	public List<LicenseFeatureInfo> getFeatureInfo(String productName) {
		if (m_admin != null) {
			return m_admin.getFeatureInfo(productName);
		}
		return null;
	}

	/**
	 * @hidden
	 * 获取指定远程用户所有 Key 的信息集合。
	 *
	 * @return KeyInfo 所有 Key 信息集合
	 */
	public List<KeyInfo> getKeyInfo() {
		if (m_admin != null) {
			return m_admin.getKeyInfo();
		}
		return null;
	}

	/**
	 * @hidden
	 * 写入提供了一般的 update 信息(ID 设置等)。
	 *
	 * @param xmlContent 写入的 update 信息。
	 *
	 */
	public void updateConfig(String xmlContent)
	{
		if (m_admin != null) {
			m_admin.update(xmlContent);
		}
	}

	/**
	 * @hidden
	 * 写入远程控制信息，例如信息是否可以广播、是否允许远程用户、用户 IP 等。
	 *
	 * @param remoteManagersInfo 写入远程控制信息。
	 *
	 */
	public void updateConfig(LicenseRemoteManagersInfo remoteManagersInfo) {
		if (m_admin != null) {
			m_admin.update(remoteManagersInfo);
		}
	}

	/**
	 * @hidden
	 * 读取远程控制信息，并转化为 LicenseRemoteManagersInfo 对象。
	 *
	 * @return LicenseRemoteManagersInfo 远程控制信息的对象。
	 */
	public LicenseRemoteManagersInfo getRemoteManagersInfo() {
		if (m_admin != null) {
			return m_admin.getRemoteManagersInfo();
		}
		return null;
	}

	/**
	 * @hidden
	 * 释放所持有的相关资源。
	 */
	public void dispose() {
		if (m_admin != null) {
			m_admin.dispose();
		}
	}
 
	/**
	 * @hidden
	 * 获取 C2V。
	 */
	public String[] getC2V() {
		initHaspRunner();
		return g_HaspRunner.getC2V();
	}
	
	/**
	 * @hidden
	 * 写入更新信息。
	 * @param filePath 更新内容
	 */
	public String[] update(String filePath) {
		initHaspRunner();
		return g_HaspRunner.update(filePath);
	}
	
	/**
	 * @hidden
	 * 写入远程控制信息。
	 */
	public void update(LicenseRemoteManagersInfo lrmi) {
		//构造 XML
		StringBuilder sb = new StringBuilder();
		sb.append("<config>");
		// Each boolean flag is written as 1 or 0.
		sb.append(String.format("<accesstoremote>%s</accesstoremote>", lrmi.getAccesstoRemote() ? 1 : 0));
		sb.append(String.format("<broadcastsearch>%s</broadcastsearch>", lrmi.getBroadcastSearch() ? 1 : 0));
		sb.append("<access_restrictions_clear/>");
		sb.append(String.format("<accessfromremote>%s</accessfromremote>", lrmi.getAccessfromRemote() ? 1 : 0));
		sb.append("<serveraddrs_clear/>");
		List<String> serverAddrs = lrmi.getServeraddrs();
		if (serverAddrs != null && serverAddrs.size() > 0) {
			for (int i = 0; i < serverAddrs.size(); i++) {
				// Addresses are inserted as they are, without XML escaping, so they must not
				// contain markup characters.
				sb.append(String.format("<serveraddr>%s</serveraddr>", serverAddrs.get(i)));
			}
		}
		sb.append("<writeconfig />");
		sb.append("</config>");
		// The XML goes through update(String) to the HASP runner, not through m_admin.
		update(sb.toString());
	}

	/**
	 * @hidden
	 * 获取 ID。
	 */
	public String[] getID() {
		initHaspRunner();
		return g_HaspRunner.getID();
	}
	
	/**
	 * @hidden
	 * 分离保护锁信息。
	 * @param detachProductID 分离产品或功能的 ID
	 * @param filePath 待分离保护锁文件存储路径
	 * @param days 有效天数
	 * @return 返回分离结果。
	 */
	public String[] detach(int detachProductID,String filePath, String days) {
		initHaspRunner();
		return g_HaspRunner.detach(detachProductID,filePath, days);
	}

	/**
	 * @hidden
	 * 获得 R2H。
	 * @param r2Info R2H 请求信息。
	 */
	public String[] getR2h(String r2Info) {
		initHaspRunner();
		return g_HaspRunner.getR2H(r2Info);
	}
	
	/**
	 * 初始化 HaspRunner。
	 */
	private void initHaspRunner() {
		// The lookup repeats on each call until a runner is found. Only a runner named "HASP" on
		// x86, x86_64 or amd64 is taken, and the last match wins. If none qualifies, g_HaspRunner
		// stays null and callers such as getC2V throw NullPointerException.
		if (g_HaspRunner == null) {
			Iterator<Runner> Hasps = ServiceLoader.load(Runner.class).iterator();
			while (Hasps != null && Hasps.hasNext()) {
				Runner runner = (Runner) Hasps.next();
				if (runner.getImplName().equals("HASP")) {
					String currentPlatform = System.getProperty("os.arch");
					// 仅在 x86、x86_64、amd64 平台上使用 HASP
					if (currentPlatform.equals("x86") || currentPlatform.equals("x86_64") || currentPlatform.equals("amd64")) {
						g_HaspRunner = runner;
						g_HaspRunner.SetServerIP(m_ip);
					}
				}
			}
		}
	}
	
	
}

/*
 * Finds this host's name, IP address and MAC address. getLocalNetAddress picks the first usable
 * non-loopback IPv4 address on a physical-looking interface and caches it. getLocalHostIP and
 * getLocalMACAddr both build on that address. The host name is resolved once, when the class
 * loads. The IPv6 helpers test for and shorten IPv6 literals.
 */
package com.torrerio.bslicense.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.net.util.IPAddressUtil;

public final class Tool {

	private static final String NETNODE_DIVISION_SYMBOL = ":";

	// IPv6地址中网卡标识的起始符号
	private static final String NETWORK_CARK_INITIAL_SYMBOL = "%";
	public static final String DEFAULT_IPV4_ADDRESS = "127.0.0.1";
	public static final String DEFAULT_IPV6_ADDRESS = "0:0:0:0:0:0:0:1";
	/**
	 * Set only when the interface scan finds a match; the getLocalHost fallback is never stored
	 * here.
	 */
	private static InetAddress inetAddress;
	private static final Logger locLogger = LoggerFactory.getLogger(AesUtil.class);
	private static String localIP = null;
	/**
	 * Runs during class initialization, so later getHostName calls return this value without
	 * another lookup.
	 */
	private static String hostName = doGetHostName();

	private Tool() {
	}

	public static String getHostName() {
		return hostName;
	}

	public static String doGetHostName() {
		String hostname = "";
		try {
			InetAddress addr = InetAddress.getLocalHost();
			// 获取此IP地址的主机名
			hostname = addr.getHostName();
		} catch (UnknownHostException e) {
			hostname = getHostNameFromEnv();
		} catch (RuntimeException e) {
			hostname = getHostNameFromEnv();
		}
		return hostname;
	}

	public static String getHostNameFromEnv() {
		// The hostname command is only run when this variable is missing; when its output has
		// several lines, the last line is kept.
		String hostname = System.getenv("COMPUTERNAME");
			if (StringUtils.isEmpty(hostname)) {
				try {
				Process process = Runtime.getRuntime().exec("hostname");
				BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
				for (String s = null; (s = stdInput.readLine()) != null;) {
					hostname = s;
				}
				process.destroy();
				stdInput.close();
			} catch (IOException e) {
				locLogger.error(e.getMessage(), e);
			}
		}
		// The name is never empty: the fallback adds an identity hash to a fixed prefix.
		return StringUtils.isEmpty(hostname)
				? "UnknownHost" + System.identityHashCode(System.class) : hostname;
	}

	/**
	 * 获取本地服务器IP地址。
	 * 
	 * @return 本地服务器IP地址
	 */
	public static String getLocalHostIP() {
        // After the first call, the cached value is returned without looking anything up again.
        if (localIP != null) {
            return localIP;
        }
		String localHostIP = DEFAULT_IPV4_ADDRESS;
		InetAddress localNetAddress = getLocalNetAddress();
		String hostAddress;

		if (localNetAddress != null) {
			hostAddress = localNetAddress.getHostAddress();
		} else {
			hostAddress = localHostIP;
			try {
				hostAddress = InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException e) {
			}
		}

		if (!StringUtils.isBlank(hostAddress)) {
			localHostIP = hostAddress;
		}

		// Only IPv6 results are shortened before caching, for example "0:0:0:0:0:0:0:1" becomes
		// "::1".
		if (isIPV6(localHostIP)) {
			localIP = updateIPV6Address(localHostIP);
		} else {
			localIP = localHostIP;
		}
		return localHostIP;
	}

	/**
	 * 更新IPV6地址，去掉网卡标识并压缩第一组连续的0分组节点。 非IPV6地址不转换。
	 * 
	 * @param ipv6Address IPV6地址。
	 * @return IPV6地址。
	 */
	public static String updateIPV6Address(String ipv6Address) {
		if (IPAddressUtil.isIPv6LiteralAddress(ipv6Address)) {
			StringBuilder builder = new StringBuilder();
			if (ipv6Address.contains(NETWORK_CARK_INITIAL_SYMBOL)) {
				// Removes the zone suffix, for example "fe80:0:0:0:1:2:3:4%eth0" becomes
				// "fe80:0:0:0:1:2:3:4".
				ipv6Address = ipv6Address.substring(0, ipv6Address.indexOf(NETWORK_CARK_INITIAL_SYMBOL));
			}
			String[] strArray = ipv6Address.split(NETNODE_DIVISION_SYMBOL);
			// Becomes false after the first run of zero groups is collapsed, so later runs are
			// written out in full.
			boolean bNextZero = true;// 是否是连续的0分组节点。

			for (int i = 0; i < strArray.length; i++) {
				if (i == strArray.length - 1) {
					builder.append(strArray[i]);
				} else {
					String strNode = strArray[i];
					String strNextNode = strArray[i + 1];

					if (strNode.equals("0") && bNextZero) {
						// A lone "0" followed by a non-zero group is kept as "0:" and not
						// compressed.
						if (!strNextNode.equals("0")) {
							builder.append(strNode);
							builder.append(NETNODE_DIVISION_SYMBOL);
						} else {
							int j = i + 1;
							while (j < strArray.length && strArray[j].equals("0")) {
								j++;
							}

							// A leading run needs "::"; a run in the middle only needs one more
							// ":", because the group before it already ended with ":".
							if (i == 0) {
								builder.append(NETNODE_DIVISION_SYMBOL);
								builder.append(NETNODE_DIVISION_SYMBOL);
							} else {
								builder.append(NETNODE_DIVISION_SYMBOL);
							}
							// The loop's i++ then lands on the first non-zero group. For
							// "fe80:0:0:0:1:2:3:4", j ends at 4, so output continues
							// "fe80::1:2:3:4".
							i = j - 1;
							bNextZero = false;
						}
					} else {
						builder.append(strNode);
						builder.append(NETNODE_DIVISION_SYMBOL);
					}
				}
			}

			return builder.toString();
		}
		return ipv6Address;
	}

	/**
	 * 是否为IPV6地址。
	 * 
	 * @param addres IP地址。
	 * @return true为IPV6地址。 false为非IPV6地址.
	 */
	public static boolean isIPV6(String addres) {
		if (StringUtils.isBlank(addres)) {
			return false;
		}

		// Accepts the bracketed form such as "[::1]"; the closing bracket must be past index 2,
		// otherwise the raw string is tested.
		if (addres.length() > 0 && addres.charAt(0) == '[') {
			int index = addres.indexOf(']');
			if (index > 2) {
				addres = addres.substring(1, index);
				if (IPAddressUtil.isIPv6LiteralAddress(addres)) {
					return true;
				}
				return false;
			}
		}

		if (IPAddressUtil.isIPv6LiteralAddress(addres)) {
			return true;
		}
		return false;
	}

	/**
	 * @Title: getLocalNetAddress
	 * @Description: 获取本机INET地址.
	 * @return 本机地址
	 */
	public static InetAddress getLocalNetAddress() {
        if (inetAddress != null) {
            return inetAddress;
        }
		// getLocalHost is the fallback result when no interface matches; it can be null if
		// resolution failed.
		InetAddress result = null;
		try {
			result = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			locLogger.warn("Tool.getLocalHost.UnknownHostException", e);
		}
		try {

			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface nif = en.nextElement();

				// 先过滤Docker、隧道等网卡
				String nifName = nif.getName();
				String nifDisplayName = nif.getDisplayName();
				// Container bridge, tunnel and Kubernetes interfaces are skipped by name before
				// the state checks.
				if (nifName.contains("docker") || nifName.startsWith("br-") || nifName.startsWith("cni")
						|| nifName.startsWith("tun") || nifName.startsWith("kube-")
						|| nifDisplayName.contains("Tunneling Adapter") || nifDisplayName.contains("ISATAP Adapter")) {
					continue;
				}

				String name = nifDisplayName.toLowerCase();

				// Only interfaces that are up and not loopback, virtual, point-to-point, VPN or
				// WiFi by display name are considered.
				if (!nif.isLoopback() && !nif.isVirtual() && nif.isUp() && !nif.isPointToPoint()
						&& name.indexOf("vpn") == -1 && name.indexOf("wifi") == -1) {
					for (Enumeration<InetAddress> ipAddrEnum = nif.getInetAddresses(); ipAddrEnum.hasMoreElements();) {

						InetAddress ipAddr = ipAddrEnum.nextElement();

						String localha = ipAddr.getHostAddress();
						// 跳过IPv6地址和以127开头的IPv4回环地址。
						if (!localha.equals(DEFAULT_IPV6_ADDRESS) && !isIPV6(localha)
								&& (!IPAddressUtil.isIPv4LiteralAddress(localha) || !localha.startsWith("127")
								|| localha.indexOf(':') != -1)) {
							// The first accepted address is cached and returned at once, so
							// interface order decides which address wins.
							result = ipAddr;
							inetAddress = result;
							return result;
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any error during the scan is swallowed; the cached address, if one exists, is
			// preferred over the getLocalHost fallback.
			if (inetAddress != null) {
				return inetAddress;
			}
		}
        if (inetAddress != null) {
            return inetAddress;
        }
		return result;
	}

	/**
	 * 获取本机的MAC地址。
	 * 
	 * @return 服务器的MAC地址信息.
	 */
	public static String getLocalMACAddr() {
		String macAddress = "";
		char[] macs = null;
		try {
			// If no interface is found, or the chosen address is null, the exception is logged and
			// an empty string is returned.
			byte[] mac = NetworkInterface.getByInetAddress(getLocalNetAddress()).getHardwareAddress();
			if (mac != null) {
				macs = Hex.encodeHex(mac);
			}
		} catch (Exception e) {
			locLogger.warn(e.getMessage(), e);
		}

		// Adds a separator after every second hex digit except the last, for example bytes
		// 0x0a,0x1b give "0a-1b" on Windows and "0a:1b" elsewhere.
		for (int i = 1; macs != null && i <= macs.length; i++) {
			macAddress += macs[i - 1];
			if (i % 2 == 0 && i < macs.length) {
				if (SystemUtils.IS_OS_WINDOWS) {
					macAddress += "-";
				} else {
					macAddress += ":";
				}
			}

		}
		return macAddress;
	}

}

/*
 * Holds the web addresses of an online single sign-on service and a web content service as string
 * constants. Most are built by joining a private root with a path. Some are bare suffixes that
 * only form an address once a caller appends them to another string.
 */
package com.torrerio.onlineservices.utils;

public class OnlineServiceApi {
	private static final String SSO_ROOT = "https://sso.torrerio.com/";
	public static final String verifyCodeImage = SSO_ROOT + "verifycodeimage";
	public static final String retrievePasswordProRul = SSO_ROOT + "password?service=https://www.supermapol.com";
	
	private static final String WEB_ROOT = "https://www.supermapol.com/web/";
	public static final String userData = WEB_ROOT+"datas.json";
	public static final String userDataDetail = WEB_ROOT+"datas/";
	
	/**
	 * This suffix has no root, so it is not a full address until a caller appends it after a
	 * per-item path.
	 */
	public static final String changeDataSuffix = "/sharesetting.json";

	/**
	 * Unlike the other suffix constants, this one already includes the web root, so prefixing it
	 * again would double the root.
	 */
	public static final String changeServiceSuffix = WEB_ROOT+"services/sharesetting.json";
	
	public static final String deleteServiceSuffix = "/publishstatus.json";

	public static final String deleteDataSuffix = ".json";
	
	public static final String serviceDelete = WEB_ROOT + "services.json";
	
	private static final String API_MYCONTENT = "https://www.supermapol.com/web/mycontent/";
	public static final String serviceList = API_MYCONTENT + "services.json";
	public static final String myContentData = API_MYCONTENT+"datas/";
	public static final String myContentDataJson = API_MYCONTENT+"datas.json";

}

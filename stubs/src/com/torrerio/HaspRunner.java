/*
 * Each array answer is a fresh copy of REFUSED, so a caller that changes one cannot alter later
 * answers.
 */
package com.torrerio;

/**
 * Stand-in for the dongle (HASP) licence runtime behind the console's Runner: no dongle and no
 * licence is present, so every call answers hasp_container_not_found (7).
 */
public class HaspRunner implements Runner {
	static final String[] REFUSED = { "7", "" };

	public void SetServerIP(String serverIP) {
	}

	public String[] getC2V() {
		return REFUSED.clone();
	}

	public String getImplName() {
		return "HASP";
	}

	public void updateC2VFile(String[] params, boolean isReplace) {
		refuse("Create UpdateC2V file Failed!");
	}

	public String[] getID() {
		return REFUSED.clone();
	}

	public void createinfofile(String[] infos) {
		refuse("Create info file Failed!");
	}

	public String[] getR2H(String params) {
		return REFUSED.clone();
	}

	public String[] update(String r2hinfo) {
		return REFUSED.clone();
	}

	public String[] detach(int productID, String cells, String Vcubeinfo) {
		return REFUSED.clone();
	}

	public void productStatus(boolean isTrial) {
		refuse("No license is present.");
	}

	public void licenseStatus(boolean isTrial) {
		refuse("No license is present.");
	}

	public String reportTrailInfo(String[] params, boolean isOnline) {
		return "";
	}

	private static void refuse(String text) {
		System.out.println(text + " Error code:" + License.getErrorMessage(Integer.parseInt(REFUSED[0])));
	}
}

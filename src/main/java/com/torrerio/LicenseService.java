/*
 * Declares the operations of a license backend: verifying, connecting by handle or product type,
 * choosing the server and connect mode, reading feature, company and user details, and disposing
 * of it.
 */
package com.torrerio;

public interface LicenseService {
	
	public int verify();

	public int connect(int handle);

	public int connect(ProductType productType);

	public void disconnect();

	public void setLicenseConnectServer(String server);

	public String getLicenseConnectServer();

	public void setLicenseConnectMode(LicenseConnectMode mode);

	public LicenseConnectMode getLicenseConnectMode();

	public LicenseFeatureInfo getFeatureInfo();

	/**
	 * Takes an int code, and verify and connect also return int.
	 */
	public String getErrorMessage(int code);

	public void dispose();

	public String getC2V();

	public String getImplName(); 

	public Boolean isCloudLicense();

	public String getCompany();

	public String getUser();

}

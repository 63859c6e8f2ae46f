/*
 * Loads a license as XML, either from an in-memory string or from a .lic9d file found on disk, and
 * checks one feature entry against the machine and the current date. The static setters store the
 * XML string or file path and call findAndReadLicFile, which chooses between memory mode and a
 * file and records the choice in static fields shared by every instance. connect then parses that
 * source, finds the feature by id, base64-decodes and modPow-transforms its licdata, and passes
 * the resulting pipe-separated text to verifyLicense, which fills the LicenseFeatureInfo read by
 * the getters. MAC address lists are built lazily and cached in static lists, and SaveLicFile
 * copies a license into a fixed per-OS directory.
 */
package com.torrerio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LicenseFileServiceImpl implements LicenseService {
	/**
	 * Error codes are the base plus offsets 1 to 12, so LaterExpiredDate is 5001 and
	 * MemModeLicenseError is 5012; getErrorMessage has cases only for 5000 to 5010, 4000, 4001 and
	 * 0, so 5011 and 5012 get the default "unknown error code" text.
	 */
	static int SuperMap_License_Error_Code_Base = 5000;
	/**
	 * Must equal the second field of the decoded licdata, otherwise verifyLicense returns
	 * WrongProductVersion; connect also reports it as the version for ids below 10000.
	 */
	private static String VERSION = "700";
	static int SuperMap_License_Error_LaterExpiredDate = SuperMap_License_Error_Code_Base + 1;
	static int SuperMap_License_Error_EarlyStartDate = SuperMap_License_Error_Code_Base + 2;
	static int SuperMap_License_Error_WrongLicenseData = SuperMap_License_Error_Code_Base + 3;
	static int SuperMap_License_Error_WrongProductVersion = SuperMap_License_Error_Code_Base + 4;
	static int SuperMap_License_Error_EncryptFailed = SuperMap_License_Error_Code_Base + 5;
	static int SuperMap_License_Error_ComputerNameError = SuperMap_License_Error_Code_Base + 6;
	static int SuperMap_License_Error_FeatrueNotFound = SuperMap_License_Error_Code_Base + 7;
	static int SuperMap_License_Error_SpecifyMACNotFound = SuperMap_License_Error_Code_Base + 8;
	static int SuperMap_License_Error_WrongFeatureInLicData = SuperMap_License_Error_Code_Base + 9;
	static int SuperMap_License_Error_IdentifyCodeNotFound = SuperMap_License_Error_Code_Base + 10;
	static int SuperMap_License_Error_LostLicenseFile = SuperMap_License_Error_Code_Base + 11;
	static int SuperMap_License_Error_MemModeLicenseError = SuperMap_License_Error_Code_Base + 12;

	/**
	 * These two directories are among the places findAndReadLicFile searches, after the explicit
	 * path and the UGO base path.
	 */
	static String PROGRAM_PATH = "C:/Program Files/Common Files/SuperMap/License/";
	static String OPT_PATH = "/opt/SuperMap/License/";

	// 依次在指定路径、UGO路径及默认路径下查找第一个license文件
	// 会将找到的 LIC 文件赋值给全局变量 currentUsedLicFile
	public static boolean findAndReadLicFile() {
		// Cleared first so that memory mode chosen by an earlier call does not stay on once the
		// XML string has been emptied.
		useMemory = false;

		if (License.g_debug)
			System.out.println("g_specifyLicenseXML=" + specifyLicenseXml);

		// A non-empty XML string takes priority over any file path; connect will then parse the
		// string and never touch currentUsedLicFile.
		if (specifyLicenseXml != null && !specifyLicenseXml.isEmpty()) {
			useMemory = true;
			return true;
		}

		if (License.g_debug)
			System.out.println("g_inputLicFilePath=" + inputLicFilePath);
		// An explicit path naming an existing regular file is used directly; a directory path
		// falls through to the search below, where it is the first directory tried.
		if (inputLicFilePath != null && !inputLicFilePath.isEmpty()) {
			File fp = new File(inputLicFilePath);

			if (fp.exists() && fp.isFile()) {
				currentUsedLicFile = inputLicFilePath;

				return true;
			}
		}

		// The list order is the search priority: the first directory that exists and holds any
		// matching file wins, and null or empty entries are skipped.
		ArrayList<String> srcPaths = new ArrayList<String>();
		srcPaths.add(inputLicFilePath);
		srcPaths.add(License.getUGOBasePath());  // UGO 的路径
		srcPaths.add(PROGRAM_PATH);
		srcPaths.add(OPT_PATH);
		srcPaths.add(System.getProperty("java.home")); // JRE目录

		// The suffix test uppercases the name first, so "a.lic9d" and "A.LIC9D" both match.
		FilenameFilter fileNameFilter = new FilenameFilter() { 
			public boolean accept(File dir, String name) { 
				return name.toUpperCase().endsWith(".LIC9D"); 
			} 
		};

		for (String xmlPath : srcPaths) {
			if (xmlPath == null || xmlPath.isEmpty())
				continue;
			File srcFP = new File(xmlPath);
			if (!srcFP.exists())
				continue;
			// File.listFiles gives no ordering guarantee, so when one directory holds several
			// matching files, which one is taken depends on the platform.
			File[] listFile = srcFP.listFiles(fileNameFilter); 

			if (listFile.length > 0) {
				currentUsedLicFile = listFile[0].getAbsolutePath();
				break;
			} 
		}

		if (License.g_debug)
			System.out.println("g_currentUsedLicFile=" + currentUsedLicFile);

		// currentUsedLicFile is not cleared at the start, so a file recorded by an earlier call
		// still yields true when this search finds nothing new.
		if (currentUsedLicFile == null || currentUsedLicFile.isEmpty())
			return false;

		return true;
	}
	
	
	/* (non-Javadoc)
	 * @see com.torrerio.LicenseService#connect(com.torrerio.ProductType)
	 */
	public int connect(ProductType feature){
		// The enum is reduced to its numeric feature id, and all checking happens in connect(int).
		int id = feature.getUGCValue();
		return connect(id);
	}

	/* (non-Javadoc)
	 * @see com.torrerio.LicenseService#connect(int)
	 */
	public int connect(int id ) {

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			// Disallowing DOCTYPE declarations makes any document that contains one fail to parse,
			// which connect reports as WrongLicenseData.
			builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder = builderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return SuperMap_License_Error_WrongLicenseData;
		}

		// 是否找到特定的feature的对应的id，用来判断返回的值的意义
		boolean isFeatureFound = false;

		// Reset before every attempt, so a failed connect leaves isCloudLicense reporting false.
		this.m_isCloudLicense = false;

		Document xmldoc = null;

		if (useMemory) {
			InputStream ips = null;
			try {
				// Memory mode parses the UTF-8 bytes of the stored XML string.
				ips = new ByteArrayInputStream(specifyLicenseXml.getBytes("UTF-8"));

				try {
					xmldoc = builder.parse(ips);

				} catch (SAXException e) {
					e.printStackTrace();

					return SuperMap_License_Error_WrongLicenseData;

				} catch (IOException e) {
					e.printStackTrace();
					return SuperMap_License_Error_WrongLicenseData;
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} finally {
				try {
					ips.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else {

			// 判断许可文件是否存在
			try {
				File file = new File(currentUsedLicFile);

				// A missing file returns LostLicenseFile before parsing; a null currentUsedLicFile
				// makes new File throw NullPointerException, which the generic catch turns into
				// WrongLicenseData.
				if (!file.exists() ) {
					return SuperMap_License_Error_LostLicenseFile;
				}

				xmldoc = builder.parse(file);

			} catch (SAXException e) {
				e.printStackTrace();
				return SuperMap_License_Error_WrongLicenseData;
			} catch (IOException e) {
				e.printStackTrace();
				return SuperMap_License_Error_WrongLicenseData;
			} catch (Exception e) {
				return SuperMap_License_Error_WrongLicenseData;
			}

		}
		// A fresh info object replaces the previous one on every connect; on the FeatrueNotFound
		// path it is kept holding only the id.
		m_featureInfo = new LicenseFeatureInfo();
		m_featureInfo.m_id = id;

		Element root = xmldoc.getDocumentElement();

		// Ids are compared as decimal text, e.g. 65401 becomes "65401", against the text of the
		// first id child of each feature element; the first match wins.
		String strID = new Integer(id).toString();

		NodeList features = root.getElementsByTagName("feature");

		Element feature = null;

		for (int i = 0; i < features.getLength(); i++) {
			feature = (Element) features.item(i);

			String xmlID = License.getFirstElementByName(feature, "id").getFirstChild().getNodeValue();

			if (xmlID.equals(strID)) {
				isFeatureFound = true;
				break;
			}
		}

		if (isFeatureFound) {

			// 解密
			String signatureString = License.getFirstElementByName(root, "signature").getFirstChild().getNodeValue();

			// The signature is a single root-level value shared by all features, while licdata
			// belongs to the matched feature.
			String licdataString = License.getFirstElementByName(feature, "licdata").getFirstChild().getNodeValue();

			// The base64 text is decoded to bytes, transformed by decrypt, and turned into a
			// String with the platform default charset before it is split into fields.
			byte[] dataBytes = DatatypeConverter.parseBase64Binary(licdataString);  // base64解码成byte字节
			byte[] licDateByte = decrypt(dataBytes);

			int ret = verifyLicense(new String(licDateByte), m_featureInfo, signatureString, useMemory);

			// Expired and not-yet-started results still fill in name, user, company and flags and
			// are returned as codes, so getFeatureInfo can show the dates; any other failure nulls
			// m_featureInfo.
			if ((ret != 0) && (ret != SuperMap_License_Error_LaterExpiredDate) && (ret != SuperMap_License_Error_EarlyStartDate)) {
				m_featureInfo = null;
				return ret;
			}

			m_featureInfo.m_licData = licdataString;
			String name = License.getFirstElementByName(feature, "name").getFirstChild().getNodeValue();
			{
				m_featureInfo.m_name = name;				
			}

			String user = License.getFirstElementByName(root, "user").getFirstChild().getNodeValue();
			m_user = user;
			
			String company = License.getFirstElementByName(root, "company").getFirstChild().getNodeValue();
			m_company = company;
			
			// When present, the XML maxlogins value overwrites the one verifyLicense took from the
			// decoded licdata.
			Node maxElement = License.getFirstElementByName(feature, "maxlogins");
			if ( maxElement != null )
			{
				String maxLoginsString = maxElement.getFirstChild().getNodeValue();
				m_featureInfo.m_maxlogins = Integer.parseInt(maxLoginsString);
			}
			
			// The cloud flag is set only when the access text is exactly "cloud", compared
			// case-sensitively.
			Node accessNode = License.getFirstElementByName(root, "access");
			if (accessNode != null) {
				String access = accessNode.getFirstChild().getNodeValue();
				m_isCloudLicense = access.equals("cloud");
			}
			
			m_featureInfo.m_keyType = "File License";

			// 判断是不是试用lic
			if (id >= 65400 && id < 65420) {
				// Ids 65400 to 65419 are flagged as trial whatever their licMode; mode 2 in
				// verifyLicense sets the same flag.
				m_featureInfo.m_isTrial = true;
			}
			//判断版本
			if(id < 10000 ){
				// Ids below 10000 report VERSION ("700").
				m_featureInfo.m_version = VERSION;
			}
			else if (id > 9999 && id < 19999) {
				// Ids 10000 to 19998 report "900"; 19999 and above leave m_version as it was in
				// the new info object.
				m_featureInfo.m_version = "900";
			}

			if (License.g_debug) {
				System.out.println("Trial:" + m_featureInfo.isTrial());
				DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String timerange = timeFormat.format(m_featureInfo.getStartTime()) +" ~ " + timeFormat.format(m_featureInfo.getExpiredTime());
				System.out.println("Time:" + timerange);
			}
			// Reaching here, ret is 0, 5001 or 5002.
			return ret;
		}else{
			return SuperMap_License_Error_FeatrueNotFound;
		}
	}

	/* (non-Javadoc)
	 * @see com.torrerio.LicenseService#verify()
	 */
	public int verify() {
		// Re-runs connect with the stored id, re-reading the source, so file changes and a date
		// that has since passed are picked up; after disconnect or a failed connect there is no id
		// and WrongLicenseData is returned.
		if(m_featureInfo != null){
			return connect((int)m_featureInfo.getID());
		}
		else{
			return SuperMap_License_Error_WrongLicenseData;
		}
	}

	private LicenseFeatureInfo m_featureInfo = null;

	/* (non-Javadoc)
	 * @see com.torrerio.LicenseService#disconnect()
	 */
	public void disconnect() {
		m_featureInfo = null;
	}
	
	public void dispose() {
	}
	/* (non-Javadoc)
	 * @see com.torrerio.LicenseService#getUser()
	 */
	public String getUser(){
		return m_user;
	}

	/* (non-Javadoc)
	 * @see com.torrerio.LicenseService#getCompany()
	 */
	public String getCompany(){
		return m_company;
	}
	
	private String m_user = "";
	private String m_company = "";

	/* (non-Javadoc)
	 * @see com.torrerio.LicenseService#isCloudLicense()
	 */
	public Boolean isCloudLicense() {
		return m_isCloudLicense;
	}

	private boolean m_isCloudLicense = false;
	
	public static String getSpecifyLicenseFilePath() {
		return inputLicFilePath;
	}

	/**
	 * Setting a path runs the search at once; it does not clear the XML string, so memory mode
	 * still wins while that string is non-empty.
	 */
	public static void setSpecifyLicenseFilePath(String inputLicFilePath) {
		LicenseFileServiceImpl.inputLicFilePath = inputLicFilePath;
		findAndReadLicFile();
	}

	public static String getSpecifyLicenseXML() {
		return specifyLicenseXml;
	}
	/**
	 * Setting a non-empty XML string switches to memory mode immediately; setting it back to null
	 * or empty lets the file search run again.
	 */
	public static void setSpecifyLicenseXML(String specifyLicenseXml) {
		LicenseFileServiceImpl.specifyLicenseXml = specifyLicenseXml;
		findAndReadLicFile();
	}

	/**
	 * These statics are shared across all instances; findAndReadLicFile writes them and connect
	 * and getAllFeatureID read them.
	 */
	private static String currentUsedLicFile;
	private static String inputLicFilePath;
	private static String specifyLicenseXml;
	private static boolean useMemory;

	// 获得当前许可文件中所有feature的id
	public List<Integer> getAllFeatureID() {
		// Reads only the file in currentUsedLicFile, never the in-memory XML, and lists the id of
		// every feature element in document order.
		List<Integer> result = new ArrayList<Integer>();

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder = builderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		FileInputStream ips = null;
		Document xmldoc = null;
		try {
			ips = new FileInputStream(new File(currentUsedLicFile));
			xmldoc = builder.parse(ips);

		} catch (SAXException e) {
			e.printStackTrace();
			try {
				ips.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Element root = xmldoc.getDocumentElement();

		NodeList features = root.getElementsByTagName("feature");

		Element feature = null;
		for (int i = 0; i < features.getLength(); i++) {
			feature = (Element) features.item(i);
			String xmlID = License.getFirstElementByName(feature, "id").getFirstChild().getNodeValue();

			// Each id text goes through Integer.parseInt, so a non-numeric id throws
			// NumberFormatException.
			result.add(Integer.parseInt(xmlID));
		}

		return result;
	}

	/* (non-Javadoc)
	 * @see com.torrerio.LicenseService#getFeatureInfo()
	 */
	public LicenseFeatureInfo getFeatureInfo() {
		return m_featureInfo;
	}

	/**
	 * This implementation has no C2V data and always returns an empty string.
	 */
	public String getC2V() {
		return "";
	}


	/* (non-Javadoc)
	 * @see com.torrerio.LicenseService#getErrorMessage(int)
	 */
	public String getErrorMessage(int ret) {
		// Maps an error code to a message key; 0 maps to an empty string, and any code without a
		// case gives "unknown error code: " followed by the number.
		String errorMsg = "";

		switch (ret) {
		case 5001:
			errorMsg = "SuperMap_licensefile_7C_later_than_ExpiredDate";
			break;
		case 5002:
			errorMsg = "SuperMap_License_Error_early_than_StartDate";
			break;
		case 5003:
			errorMsg = "SuperMap_licensefile_7C_wrong_license_data";
			break;
		case 5004:
			errorMsg = "SuperMap_licensefile_7C_wrong_product_version";
			break;
		case 5005:
			errorMsg = "SuperMap_licensefile_7C_encrypt_failed";
			break;
		case 5006:
			errorMsg = "SuperMap_licensefile_7C_computer_name_error";
			break;
		case 5007:
			errorMsg = "SuperMap_licensefile_7C_featrue_not_found";
			break;
		case 5008:
			errorMsg = "SuperMap_licensefile_7C_specify_MAC_not_found";
			break;
		case 5009:
			errorMsg = "SuperMap_licensefile_7C_wrong_feature_in_license_data";
			break;
		case 5010:
			errorMsg = "SuperMap_licensefile_7C_lost_license_file";
			break;
		case 5000:
			errorMsg = "SuperMap_licensefile_7C_unknown_error";
			break;
		case 4001:
			errorMsg = "SuperMap_License_Error_Hasp_Load_Library_Error";
			break;
		case 4000:
			errorMsg = "SuperMap_License_Error_Cannot_Find_LicenseInstance";
			break;
		case 0:
			errorMsg = "";
			break;
		default:
			errorMsg += "unknown error code: " + ret;
		}
		return errorMsg;
	}

	/**
	 * The bytes are read as a signed big-endian BigInteger, raised to the power 65537 modulo the
	 * fixed modulus, and returned via toByteArray, which can add a leading zero byte or drop
	 * leading zero bytes.
	 */
	private static byte[] decrypt(byte[] cipherBytes) {

		BigInteger Modulus = new BigInteger("97940149900808251375534752128742394515589720894419487281414832262018030644275525014643445585879780364114176383835238013142689819073723152973127922693584355350878117626063464407872142659013727087204174268107953820379456111862924759697130141776327730513730393977765958470441797160670328283419007898268490444631");
		BigInteger Exponent = new BigInteger("65537");
		BigInteger cipher = new BigInteger(cipherBytes);
		BigInteger messageBigInteger = cipher.modPow(Exponent, Modulus);

		return messageBigInteger.toByteArray();
	}

	// 参数：解密后的feature数据、feature信息、签名内容、是否为内存模式
	private static int verifyLicense(String licData, LicenseFeatureInfo info, String signatureString, boolean useMemory) 
	{

		// The pipe is escaped because split takes a regex; split also drops trailing empty fields,
		// so an empty last field leaves fewer than seven parts and gives EncryptFailed.
		String[] attr = licData.split("\\|");

		if (attr.length != 7) {
			return SuperMap_License_Error_EncryptFailed;
		}
		String id = attr[0];// id
		String version = attr[1];// 版本信息
		String licMode = attr[2];// 授权模式
		String identifyCode = attr[3];// 验证code
		String startDate = attr[4];// 开始时间
		String exipredDate = attr[5];// 结束时间
		String maxlogins = attr[6];// 最大登入数

		// 判断版本号
		if (!version.equals(VERSION)) {
			// The version check runs before the id check, so a license with both wrong reports
			// WrongProductVersion.
			return SuperMap_License_Error_WrongProductVersion;
		}

		// 判断id是否与外界传入的id不同
		if (!id.equals((new Integer((int) (info.getID()))).toString())) {
			// The id inside the decoded licdata must match the id the caller asked for, so licdata
			// copied from another feature element fails here.
			return SuperMap_License_Error_WrongFeatureInLicData;
		}

		// 验证开始时间
		int ret = verifyLicenseDate(startDate, true, info);
		// The start date is checked first, so a not-yet-started license returns 5002 before its
		// expiry date is parsed or stored.
		if (ret != 0) {
			return ret;
		}
		// 验证过期时间
		ret = verifyLicenseDate(exipredDate, false, info);

		if (ret != 0) {
			return ret;
		}

		// 最大登入数
		info.m_maxlogins = Integer.parseInt(maxlogins);

		//设置LicenseConnectMode
		info.m_connectmode = licMode;

		// Maximum logins and connect mode are already stored in info at this point, even if the
		// binding check below fails.
		if (License.g_debug) {
			System.out.println("licMode:  " + licMode);
			System.out.println("identifyCode:  " + identifyCode);
		}
		// Modes 2 to 7 each add one binding check; any other number passes with no binding, and
		// non-numeric text throws NumberFormatException.
		switch (Integer.parseInt(licMode)) {
		case 2: // license 授权识别码是trial 模式
			// The comparison ignores case, so a code in lowercase matches a signature in
			// uppercase.
			if (!identifyCode.toUpperCase().equals(signatureString.toUpperCase())) {
				return SuperMap_License_Error_WrongLicenseData;
			}
			info.m_isTrial = true;
			break;
		case 3: // license 授权识别码是MAC 地址模式
			// An exact string match against the cached list, whose entries are uppercase hex
			// joined by "-" on Windows and ":" elsewhere, so the code must use that same form.
			if (!verifyMACAddress(identifyCode)) {
				return SuperMap_License_Error_SpecifyMACNotFound;
			}
			break;
		case 4: // 计算机名模式
			// getComputerName returns an empty string when the host lookup fails, so only an empty
			// identify code could match then.
			if (!identifyCode.toUpperCase().equals(getComputerName().toUpperCase())) {
				return SuperMap_License_Error_ComputerNameError;

			}
			break;
		case 5: // 签名模式
			if (!identifyCode.toUpperCase().equals(signatureString.toUpperCase())) {

				return SuperMap_License_Error_WrongLicenseData;

			}
			break;	
		case 6: // 混淆MAC 地址模式
			// The identify code is read as hex and compared with the salted numeric MAC values.
			if (!verifyConfusionMACAddress(identifyCode)) {
				return SuperMap_License_Error_IdentifyCodeNotFound;
			}
			break;
		case 7: // 内存数据模式
			// Mode 7 passes only when the license came from the in-memory XML and its code matches
			// the signature.
			if (!useMemory || !identifyCode.toUpperCase().equals(signatureString.toUpperCase())) {
				return SuperMap_License_Error_MemModeLicenseError;
			}
			break;
		default:
			break;
		}
		return 0;
	}

	/**
	 * Returns the local host name, or an empty string when InetAddress cannot resolve the local
	 * host.
	 */
	private static String getComputerName() {
		String computerName = "";

		try {
			InetAddress addr = InetAddress.getLocalHost();
			computerName = addr.getHostName();

		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		if (License.g_debug)
			System.out.println("getComputerName:  " + computerName);
		return computerName;
	}

	/**
	 * Parses digits laid out as YYYYMMDD: four for the year, two for the month, which is lowered
	 * by one because Calendar counts months from 0, so "01" becomes 0, and the rest for the day.
	 */
	@SuppressWarnings("static-access")
	private static int verifyLicenseDate(String strDate, boolean startDate, LicenseFeatureInfo info) {
		Date currentDate = new Date();

		int year = Integer.parseInt(strDate.substring(0, 4));
		int month = Integer.parseInt(strDate.substring(4, 6))-1;
		int day = Integer.parseInt(strDate.substring(6));
		Date licenseDate = null;

		Calendar cal = Calendar.getInstance();
		if (startDate) {
			// Start dates begin at 00:00:00 local time, and expiry dates end at 23:59:59, so the
			// whole last day is still valid.
			cal.set(year, month, day, 0, 0, 0);
			licenseDate = cal.getTime();
			// The parsed date is stored in info before the comparison, so it is kept even when the
			// check fails.
			info.m_startTime = licenseDate;
			if (currentDate.before(licenseDate)) {
				return SuperMap_License_Error_EarlyStartDate;
			}
		} else {
			cal.set(year, month, day, 23, 59, 59);
			licenseDate = cal.getTime();
			info.m_expiredTime = licenseDate;
			if (currentDate.after(licenseDate)) {
				return SuperMap_License_Error_LaterExpiredDate;
			}
		}

		return 0;
	}

	/**
	 * Compares against the cached list, building it on first use; later network changes are not
	 * seen until getAllMac runs again.
	 */
	private static boolean verifyMACAddress(String macStr) {
		// 如果之前获取过mac地址，就不用再次去获取了
		if (macList == null)
			getAllMac();
		for (String s : macList) {
			if (s.equals(macStr))
				return true;
		}

		return false;
	}

	private static List<String> macList = null;
	private static List<Long> macNumList = null;

	public static boolean verifyConfusionMACAddress(String inMacAddr) {
		if (macNumList == null)
			getAllMac();

		// Parses the code as a hex number, e.g. "ff" gives 255; separators are not accepted, so
		// "00-1A" throws NumberFormatException.
		Long inMacNum = Long.parseLong(inMacAddr, 16);

		for (Long s : macNumList) {

			if (s.equals(inMacNum))
				return true;
		}

		return false;
	}

	/**
	 * Rebuilds both cached lists from scratch on each call, in the order the network interfaces
	 * are enumerated.
	 */
	public static void getAllMac() {
		macList = new ArrayList<String>();
		macNumList = new ArrayList<Long>();

		String conSym = "";

		// The separator is chosen by OS name, so the same card gives "00-1A-..." on Windows and
		// "00:1A:..." elsewhere.
		if (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1) {
			conSym = "-";
		} else {
			conSym = ":";
		}

		if (License.g_debug) {
			System.out.println("os.name: " + System.getProperty("os.name"));
			System.out.println("conSym is " + conSym);
		}
		try {
			Enumeration<NetworkInterface> allNetInterfaces = NetworkInterface.getNetworkInterfaces();
			while (allNetInterfaces.hasMoreElements()) {
				NetworkInterface ni = allNetInterfaces.nextElement();
				// Interfaces without a hardware address and point-to-point links are skipped.
				if (ni == null || ni.getHardwareAddress() == null || ni.isPointToPoint())
					continue;

				byte[] mac = ni.getHardwareAddress();

				StringBuffer sb = new StringBuffer();
				if (mac != null && mac.length > 1) {
					sb.append(hexByte(mac[0])).append(conSym).append(hexByte(mac[1])).append(conSym).append(hexByte(mac[2])).append(conSym).append(hexByte(mac[3]))
					.append(conSym).append(hexByte(mac[4])).append(conSym).append(hexByte(mac[5]));

					if (License.g_debug)
						System.out.println("getAllMac:  " + sb.toString().toUpperCase());
					macList.add(sb.toString().toUpperCase());

					// 计算对应的mac 地址的数值
					double d0 = (double) (mac[0] & 0x0ff) * Math.pow(2, 40);
					Long Mac1 = Math.round(d0);

					double d1 = (double) (mac[1] & 0x0ff) * Math.pow(2, 32);
					Long Mac2 = Math.round(d1);

					double d2 = (double) (mac[2] & 0x0ff) * Math.pow(2, 24);
					Long Mac3 = Math.round(d2);

					double d3 = (double) (mac[3] & 0x0ff) * Math.pow(2, 16);
					Long Mac4 = Math.round(d3);

					double d4 = (double) (mac[4] & 0x0ff) * Math.pow(2, 8);
					Long Mac5 = Math.round(d4);

					Long d5 = (long) (mac[5] & 0x0ff);

					Long iMACValue = Mac1 + Mac2 + Mac3 + Mac4 + Mac5 + d5;

					// This fixed constant is added to every value, so a mode 6 identify code must
					// be the hex of the MAC number plus this constant.
					Long salts = 281401388481450L;

					macNumList.add(iMACValue + salts);

				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public static List<String> getMacList() {
		if (macList == null)
			getAllMac();
		return macList;
	}

	/**
	 * Building is triggered by macList being null, and getAllMac fills both lists in the same
	 * call.
	 */
	public static List<Long> getMACNumList() {
		if (macList == null)
			getAllMac();
		return macNumList;
	}

	/**
	 * Integer.toHexString sign-extends negative bytes, so -102 gives "ffffff9a" and the last two
	 * characters "9a" are kept; 5 gives "0000005" and ends as "05"; the result is lowercase.
	 */
	private static String hexByte(byte b) {
		String string = "000000" + Integer.toHexString(b);
		return string.substring(string.length() - 2);
	}

	/**
	 * Copies a license file into License.PROGRAM_PATH on Windows or License.OPT_PATH elsewhere,
	 * returning false on an IOException; the Windows test here matches "Windows" case-sensitively.
	 */
	public static boolean SaveLicFile(String licfilePath) {

		FileInputStream stream1 = null;
		FileChannel fc1 = null;
		FileOutputStream stream2 = null;
		FileChannel fc2 = null;
		try {
			stream1 = new FileInputStream(licfilePath);
			fc1 = stream1.getChannel();
			// Windows 下复制到 License.PROGRAM_PATH
			if (Tools.getOsName().indexOf("Windows") != -1) {
				// The file name is cut at the last backslash and keeps it, so the target becomes
				// the directory followed by "\name".
				String str = licfilePath.substring(licfilePath.lastIndexOf("\\"));
				String descFile32 = License.PROGRAM_PATH + str;
				File descDir32 = new File(License.PROGRAM_PATH);

				File descFileTemp = new File(descFile32);

				// 已存在的同名文件先重命名备份
				if (descFileTemp.exists()) {
					// Only the lowercase "lic9d" is replaced, e.g. "a.lic9d" is renamed to
					// "a.lic9d" followed by the current millisecond count.
					String newName = descFile32.replace("lic9d", "lic9d" + System.currentTimeMillis());
					File renameFile = new File(newName);

					descFileTemp.renameTo(renameFile);

				}
				Tools.makeDir(descDir32);
				stream2 = new FileOutputStream(descFile32);
			}
			// 其他系统复制到 License.OPT_PATH
			else {
				String str = licfilePath.substring(licfilePath.lastIndexOf("/"));
				String descFile64 = License.OPT_PATH + str;
				File descDir64 = new File(License.OPT_PATH);

				File descFileTemp = new File(descFile64);

				if (descFileTemp.exists()) {
					String newName = descFile64.replace("lic9d", "lic9d" + System.currentTimeMillis());
					File renameFile = new File(newName);

					descFileTemp.renameTo(renameFile);
				}
				Tools.makeDir(descDir64);
				stream2 = new FileOutputStream(descFile64);
			}

			fc2 = stream2.getChannel();
			// The whole source file is copied from position 0 in one channel transfer.
			fc1.transferTo(0, fc1.size(), fc2);

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {

			// The streams are closed before their channels; one IOException here skips the
			// remaining closes.
			try {
				if (stream1 != null)
					stream1.close();
				if (fc1 != null)
					fc1.close();
				if (stream2 != null)
					stream2.close();
				if (fc2 != null)
					fc2.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		return true;
	}

    /**
     * Names this implementation "FILE".
     */
    @Override
    public String getImplName() {
        return "FILE";
    }

    /**
     * Connect mode and server settings are ignored here, and their getters return null.
     */
    @Override
    public void setLicenseConnectMode(LicenseConnectMode mode) {

    }

    @Override
    public LicenseConnectMode getLicenseConnectMode() {
        return null;
    }

    @Override
    public void setLicenseConnectServer(String ip) {

    }

    @Override
    public String getLicenseConnectServer() {
        return null;
    }
}

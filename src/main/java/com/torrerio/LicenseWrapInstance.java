/*
 * Locates a license XML, parses it with external entities off, and checks one feature entry
 * against the product version, its dates and a machine or signature binding. The source is chosen
 * by findAndReadLicFile, which the two static setters rerun: XML text set in memory wins, then an
 * explicit file, then the first .lic9d file found in a fixed list of directories. connect reads
 * that source, finds the feature by id, Base64-decodes and modPow-transforms its licdata, and
 * hands the pipe-separated result to verifyLicense. Source selection, memory mode and the MAC
 * caches are static and shared by all instances, while each instance keeps its own feature info,
 * user and company. A listener registry for verification failures is kept alongside.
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
import java.util.Vector;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LicenseWrapInstance {
	/**
	 * Error codes are offsets from a base of 5000, so they run from 5001 for an expired license to
	 * 5012 for a memory-mode failure; connect returns 0 on success.
	 */
	static int SuperMap_License_Error_Code_Base = 5000;
	static int SuperMap_License_Error_LaterExpiredDate = SuperMap_License_Error_Code_Base +1;
	static int SuperMap_License_Error_EarlyStartDate  =SuperMap_License_Error_Code_Base +2;
	static int SuperMap_License_Error_WrongLicenseData   =SuperMap_License_Error_Code_Base +3;
	static int SuperMap_License_Error_WrongProductVersion  =SuperMap_License_Error_Code_Base +4;
	static int SuperMap_License_Error_EncryptFailed  =SuperMap_License_Error_Code_Base +5;
	static int SuperMap_License_Error_ComputerNameError =SuperMap_License_Error_Code_Base +6;
	static int SuperMap_License_Error_FeatrueNotFound  =SuperMap_License_Error_Code_Base +7;
	static int SuperMap_License_Error_SpecifyMACNotFound  =SuperMap_License_Error_Code_Base +8;
	static int SuperMap_License_Error_WrongFeatureInLicData  =SuperMap_License_Error_Code_Base +9;
	static int SuperMap_License_Error_IdentifyCodeNotFound  =SuperMap_License_Error_Code_Base +10;
	static int SuperMap_License_Error_LostLicenseFile  =SuperMap_License_Error_Code_Base +11;
	static int SuperMap_License_Error_MemModeLicenseError  =SuperMap_License_Error_Code_Base +12;

	/**
	 * Filled by connect for the requested feature and cleared on non-date verification failures
	 * and by disconnect; verify() reads its id, so a prior successful connect is needed.
	 */
	private LicenseFeatureInfo m_featureInfo = null;

	/**
	 * XML text set here takes precedence over any file once findAndReadLicFile has run.
	 */
	private static String g_specifyLicenseXML;
	private static String g_inputLicFilePath;
	/**
	 * The file connect parses when memory mode is off.
	 */
	private static String g_currentUsedLicFile;

	/**
	 * Set true by findAndReadLicFile when in-memory XML is present; connect then parses
	 * g_specifyLicenseXML instead of a file. Nothing shown sets it back to false.
	 */
	private static boolean g_useMemory = false;

	private String m_user;
	private String m_company;
	/**
	 * Filled lazily by getAllMac. The string list holds upper-case separated hex addresses, and
	 * the number list holds the offset numeric form used by mode 6.
	 */
	private static List<String> g_MACList;
	private static List<Long> g_MACNumList;

	/**
	 * Copies the file into PROGRAM_PATH on Windows or OPT_PATH elsewhere, keeping its name. The
	 * name is cut at the last backslash or slash and includes that separator, so a path ending
	 * "\\x.lic9d" becomes PROGRAM_PATH + "\\x.lic9d". Returns false on any IOException during the
	 * copy.
	 */
	public static boolean  SaveLicFile(String filePath) {
		FileInputStream fis = null;
		FileChannel ifc = null;
		FileOutputStream fos = null;
		FileChannel ofc = null;
		try {
			fis = new FileInputStream(filePath);
			String os = Tools.getOsName();
			String licpath = "";
			File ff = null;
			if (os.indexOf("Windows") != -1) {
				licpath = License.PROGRAM_PATH + (filePath).substring(filePath.lastIndexOf("\\"));
				ff = new File(License.PROGRAM_PATH);
			} else{
				licpath = License.OPT_PATH + (filePath).substring(filePath.lastIndexOf("/"));
				ff = new File(License.OPT_PATH);
			}
			File f = new File(licpath);
			// An existing file of the same name is renamed aside by inserting the current
			// milliseconds after "lic9d", as in "x.lic9d<millis>", so the copy does not replace
			// it.
			if(f.exists()){
				String newfilepath = licpath.replace("lic9d","lic9d" + System.currentTimeMillis());
				File newlicfile = new File(newfilepath);
				f.renameTo(newlicfile);
			}

			Tools.makeDir(ff);
			fos = new FileOutputStream(licpath);
			ifc = fis.getChannel();
			ofc = fos.getChannel();
			// One channel transfer copies the whole source, from offset 0 to its size.
			ifc.transferTo(0, ifc.size(), ofc);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fis != null) fis.close();
				if (ifc != null) ifc.close();
				if (fos != null) fos.close();
				if (ofc != null) ofc.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Returns true once a source is chosen. In-memory XML switches on memory mode and returns at
	 * once. Otherwise an existing regular file at g_inputLicFilePath is used, and failing that the
	 * directories below are searched. If the search finds nothing, any earlier
	 * g_currentUsedLicFile stays in place and still counts as found.
	 */
	public static boolean findAndReadLicFile() {
		if (License.g_debug) System.out.println("g_specifyLicenseXML=" + g_specifyLicenseXML);
		if (g_specifyLicenseXML != null && !(g_specifyLicenseXML.isEmpty())) {
			g_useMemory = true;
			return true;
		}
		if (License.g_debug) System.out.println("g_inputLicFilePath=" + g_inputLicFilePath);
		if (g_inputLicFilePath != null && !g_inputLicFilePath.equals("")) {
			File f = new File(g_inputLicFilePath);
			if (f.exists() && f.isFile()) {
				g_currentUsedLicFile = g_inputLicFilePath;
				return true;
			}
		}

		// The input path is listed again so that, when it names a directory rather than a file,
		// that directory is searched before the defaults.
		ArrayList<String> arrList = new ArrayList<String>();
		arrList.add(g_inputLicFilePath);
		arrList.add(License.getUGOBasePath());
		arrList.add(License.PROGRAM_PATH);
		arrList.add(License.OPT_PATH);
		arrList.add(System.getProperty("java.home"));
		FilenameFilter filenameFilter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// The extension is matched case-insensitively, so ".lic9d" and ".LIC9D" both
				// qualify.
				return name.toUpperCase().endsWith(".LIC9D");
			}
		};
		for (String path : arrList) {
			// Unset or empty entries and directories that do not exist are skipped.
			if (path == null || path.isEmpty()) continue;
			File f = new File(path);
			if (!f.exists()) continue;
			File files[] = f.listFiles(filenameFilter);
			// Only the first match in the first directory that has any is used; the order within a
			// directory is whatever listFiles returns.
			if (files.length > 0) {
				g_currentUsedLicFile = files[0].getAbsolutePath();
				break;
			}
		}
		if (License.g_debug) System.out.println("g_currentUsedLicFile=" + g_currentUsedLicFile);
		return (g_currentUsedLicFile != null && !g_currentUsedLicFile.isEmpty());
	}
	
	/**
	 * Delegates with the product type's numeric value as the feature id.
	 */
	public int connect(ProductType prdType)
	{
		int productVal = prdType.getUGCValue();
		return this.connect(productVal);

	}

	// Keeps the license parser from resolving external entities and DTDs
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		factory.setExpandEntityReferences(false);
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the id child of every feature element, parsed as an integer, in document order. It
	 * always reads g_currentUsedLicFile and never the in-memory XML.
	 */
	public List<Integer> getAllFeatureID() {
		List<Integer> featureIDs = new ArrayList<Integer>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(factory);
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		Document doc = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(g_currentUsedLicFile));
			doc = builder.parse(fis);
		} catch (SAXException e) {
			e.printStackTrace();
			try
			{
				fis.close();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		Element root = doc.getDocumentElement();
		NodeList elementsByTagName = ((Element)root).getElementsByTagName("feature");
		for(int i = 0; i < elementsByTagName.getLength(); i++) {
			String id = License.getFirstElementByName((Element)elementsByTagName.item(i),"id").getFirstChild().getNodeValue();
			featureIDs.add(Integer.parseInt(id));
		}
		return featureIDs;
	}
	
	/**
	 * Parses the license from memory or from g_currentUsedLicFile, finds the feature whose id text
	 * equals featureID, and verifies its licdata. Returns 0 or an error code. Start-date and
	 * expiry errors still fill the feature info, user and company before the code is returned,
	 * while any other verification error sets m_featureInfo to null.
	 */
	public int connect(int featureID) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(factory);
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return  SuperMap_License_Error_WrongLicenseData;
		}

		Document doc = null;
		InputStream is = null;
		FileInputStream fis = null;
		// In memory mode the XML string is encoded as UTF-8 bytes before parsing.
		if (g_useMemory) {
			try {
				is = new ByteArrayInputStream(g_specifyLicenseXML.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				doc = builder.parse(is);
			} catch (SAXException e) {
				e.printStackTrace();
				return SuperMap_License_Error_WrongLicenseData;
			} catch (IOException e) {
				e.printStackTrace();
				return SuperMap_License_Error_WrongLicenseData;
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			// A missing file yields the lost-license-file code instead of a parse error.
			File f = new File(g_currentUsedLicFile);
			if (!f.exists()) {
				return SuperMap_License_Error_LostLicenseFile;
			}
			try {
				fis = new FileInputStream(f);
				doc = builder.parse(fis);
			} catch (SAXException e) {
				e.printStackTrace();
				return SuperMap_License_Error_WrongLicenseData;
			} catch (IOException e) {
				e.printStackTrace();
				return SuperMap_License_Error_WrongLicenseData;
			} finally {
				try {
					if (fis != null) fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The info is replaced before the search, so a feature that is not found leaves a new info
		// holding only the id.
		m_featureInfo = new LicenseFeatureInfo();
		m_featureInfo.m_id = featureID;
		// 读取获取到许可文件的相关数据

		Element root = doc.getDocumentElement();
		// Ids are compared as decimal text, so an id written as "042" in the file would not match
		// 42.
		String tmpStr = new Integer(featureID).toString();
		boolean bFind =false;
		NodeList elementsByTagName = ((Element)root).getElementsByTagName("feature");
		Element firstChildElement = null;
		for(int i = 0; i < elementsByTagName.getLength(); i++){
			firstChildElement = (Element)elementsByTagName.item(i);;
			String id = License.getFirstElementByName(firstChildElement,"id").getFirstChild().getNodeValue();
			if(id.equals(tmpStr)){
				bFind =true;
				break;
			}
		}
		if(bFind){
			// The signature comes from the root element, not from the feature; modes 2, 5 and 7
			// compare the identify code against it.
			String signature = License.getFirstElementByName(root,"signature").getFirstChild().getNodeValue();
			String licData = License.getFirstElementByName(firstChildElement,"licdata").getFirstChild().getNodeValue();
			// licdata is Base64-decoded, passed through decrypt, and turned into text with the
			// platform default charset, giving the pipe-separated record.
			byte[] datas = DatatypeConverter.parseBase64Binary(licData);
			datas = LicenseWrapInstance.decrypt(datas);
			String licenseData = new String(datas);

			int nRet = LicenseWrapInstance.verifyLicense(licenseData,m_featureInfo,signature,g_useMemory);
			// Date errors still count as a found license: the name, max logins, user and company
			// are read so callers can show them, but the nonzero code is returned.
			if (nRet ==0 || nRet ==SuperMap_License_Error_LaterExpiredDate || nRet == SuperMap_License_Error_EarlyStartDate) {
				// 0 获取该 featrue 下的相关属性
				m_featureInfo.m_licData = licData;
				String name = License.getFirstElementByName(firstChildElement,"name").getFirstChild().getNodeValue();
				m_featureInfo.m_name = name;
				String maxlogins = License.getFirstElementByName(firstChildElement,"maxlogins").getFirstChild().getNodeValue();
				m_featureInfo.m_maxlogins = Integer.parseInt(maxlogins);
				m_featureInfo.m_keyType = "Soft License";
				m_user = License.getFirstElementByName(root,"user").getFirstChild().getNodeValue();
				m_company = License.getFirstElementByName(root,"company").getFirstChild().getNodeValue();

				// Ids 65400 through 65419 are marked as trial whatever the mode.
				if(featureID>= 65400 && featureID<65420)
					m_featureInfo.m_isTrial = true;
				if (License.g_debug) {
					System.out.println("Trial:" + m_featureInfo.isTrial());
					DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String dateStr = formatter.format(m_featureInfo.getStartTime()) + " ~ " + formatter.format(m_featureInfo.getExpiredTime());
					System.out.println("Time:" + dateStr);
				}
				// Version by id: below 10000 gives "700" and 10000 through 19998 gives "900";
				// other ids leave it unset.
				if(featureID<10000)
					m_featureInfo.m_version = "700";
				else if(featureID>9999 && featureID<19999)
					m_featureInfo.m_version = "900";

				return nRet;
			} else {
				m_featureInfo = null;
				return nRet;
			}
		} else {//没找到对应各个feature
			return SuperMap_License_Error_FeatrueNotFound;
		}
	}
	
	/**
	 * Treats the bytes as a signed big-endian integer, raises it to 65537 modulo the fixed
	 * modulus, and returns the result's two's-complement bytes. toByteArray adds a leading zero
	 * byte when the top bit of the result is set.
	 */
	private static byte[] decrypt(byte[] srcData){
		BigInteger n = new BigInteger("97940149900808251375534752128742394515589720894419487281414832262018030644275525014643445585879780364114176383835238013142689819073723152973127922693584355350878117626063464407872142659013727087204174268107953820379456111862924759697130141776327730513730393977765958470441797160670328283419007898268490444631");
		BigInteger e = new BigInteger("65537");
		BigInteger srcBI = new BigInteger(srcData);
		BigInteger retBI = srcBI.modPow(e, n);
		return retBI.toByteArray();
	}
	
	 /**
	  * Requires exactly seven '|'-separated fields: product id, version, mode, identify code,
	  * start date, expiry date and max logins. Otherwise it returns the encrypt-failed code. Since
	  * split drops trailing empty strings, an empty last field also fails this count. Checks then
	  * run in order and the first failure returns.
	  */
	 private static int verifyLicense(String licData,LicenseFeatureInfo info,String signature,boolean fromString)
	{
		 int nRet = 0;
		 String data[] = licData.split("\\|");
		 if(data.length !=7)
		 {
				return SuperMap_License_Error_EncryptFailed;
		 }
		 String prdId = data[0];
		 String prdVersion =data[1];
		 String licMode = data[2];
		 String identifyCode =data[3];
		 String startDate = data[4];
		 String ExpiredDate =data[5];
		 String MaxLogins =data[6];
		 if(!prdVersion.equals(LicenseWrapInstance.VERSION))	//检查产品版本
			return LicenseWrapInstance.SuperMap_License_Error_WrongProductVersion;
		 if(!prdId.equals(new Integer((int)info.getID()).toString()))
			return SuperMap_License_Error_WrongFeatureInLicData;

		 // Each date check stores its date in info, but a start-date failure returns before the
		 // expiry date is parsed or stored.
		 nRet = verifyLicenseDate(startDate,true,info);
		 if(nRet != 0)
			return nRet;
		 nRet = verifyLicenseDate(ExpiredDate,false,info);
		 if(nRet != 0)
			return nRet;
		// Max logins and mode are stored before the binding check, so they stay set even when the
		// binding below fails.
		info.m_maxlogins = Integer.parseInt(MaxLogins);
		info.m_connectmode = licMode;
		if (License.g_debug) {
			System.out.println("licMode:  "+licMode);
			System.out.println("identifyCode:  "+identifyCode);
		}
		// Modes 2 and 5 compare the identify code with the signature, ignoring case, and mode 2
		// also marks the license as trial. Mode 3 needs a matching local MAC string, mode 4 the
		// host name, and mode 6 the numeric MAC form. Mode 7 needs memory mode plus a matching
		// signature. Any other mode passes with no binding, and a non-numeric mode throws
		// NumberFormatException.
		switch (Integer.parseInt(licMode)) {
			case 2:
				if(!identifyCode.toUpperCase().equals(signature.toUpperCase()))
					return SuperMap_License_Error_WrongLicenseData;
				else
					info.m_isTrial = true;
				break;
			case 3:
				if(!verifyMACAddress(identifyCode))
					return SuperMap_License_Error_SpecifyMACNotFound;
				break;
			case 4:
				if(!identifyCode.toUpperCase().equals(getComputerName().toUpperCase()))
					return SuperMap_License_Error_ComputerNameError;
				break;
			case 5:
				if(!identifyCode.toUpperCase().equals(signature.toUpperCase()))
					return SuperMap_License_Error_WrongLicenseData;
				break;
			case 6:
				if(!verifyConfusionMACAddress(identifyCode))
					return SuperMap_License_Error_IdentifyCodeNotFound;
				break;
			case 7:
				if(!fromString ||!(identifyCode.toUpperCase().equals(signature.toUpperCase())))	//需要判断当前是否以字符串方式评估许可及字符串的标示和签名一致
					return LicenseWrapInstance.SuperMap_License_Error_MemModeLicenseError;		//内存模式下未设置许可或内存模式是标示与签名不一致，则错误

				break;
		}
		return 0;
		 
	}

	 /**
	  * Returns the local host name, or an empty string when the host cannot be resolved.
	  */
	 private static String getComputerName() {
		String machineName = "";
		try {
			InetAddress addr = InetAddress.getLocalHost();
			machineName = addr.getHostName();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		if (License.g_debug) {
			System.out.println("getComputerName:  "+machineName);
		}
		return machineName;
	}

	/**
	 * Reads yyyyMMdd as four year digits, two month digits and the remaining day digits; the month
	 * is made zero-based for Calendar. Start dates are set to 00:00:00 and expiry dates to
	 * 23:59:59 local time, so a license stays valid through its whole expiry day.
	 */
	private static int verifyLicenseDate(String strDate, boolean checkStart, LicenseFeatureInfo info) {
		Date now = new Date();
		int nYear = Integer.parseInt(strDate.substring(0, 4));
		int nMonth = Integer.parseInt(strDate.substring(4, 6)) - 1;
		int nDay = Integer.parseInt(strDate.substring(6));
		Calendar calendar = Calendar.getInstance();
		if (checkStart) {
			calendar.set(nYear,nMonth, nDay, 0, 0, 0);
		} else {
			calendar.set(nYear,nMonth, nDay, 23, 59, 59);
		}
		Date date = calendar.getTime();
		if (checkStart) {
			info.m_startTime = date;
			if (now.before(date)) {
				return SuperMap_License_Error_EarlyStartDate;
			}
		} else {
			info.m_expiredTime = date;
			if (now.after(date)) {
				return SuperMap_License_Error_LaterExpiredDate;
			}
		}
		return 0;
	}

	/**
	 * Exact string match, so the identify code must be upper-case hex using the local separator:
	 * '-' on Windows and ':' elsewhere.
	 */
	private static boolean verifyMACAddress(String macAdd) {
		 if(g_MACList == null)
				getAllMac();
		 for(String iter :g_MACList) {
				if(iter.equals(macAdd))
					return true;
		 }
		 return false;

	}

	/**
	 * Parses the code as hexadecimal into a Long and compares it with the offset numbers; a code
	 * that is not hex throws NumberFormatException.
	 */
	public static boolean verifyConfusionMACAddress(String strMac) {
		if(g_MACNumList == null)
			getAllMac();
		Long macNum = Long.parseLong(strMac,16);

		for (Long iter : g_MACNumList) {
			if (macNum.equals(iter))
				return true;
		}
		return false;
	}


	/**
	 * Rebuilds both caches from every interface that has a hardware address and is not
	 * point-to-point. Each address becomes two hex digits per byte joined by the separator, and
	 * also a number built from its six bytes.
	 */
	public static void getAllMac() {
		g_MACList = new ArrayList<String>();
		g_MACNumList = new ArrayList<Long>();
		String conSym;
		if (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1) {
			conSym = "-";
		} else
			conSym = ":";
		if (License.g_debug) {
			System.out.println("os.name: " + System.getProperty("os.name"));
			System.out.println("conSym is " + conSym);
		}
		try {
			Enumeration<NetworkInterface> eni = NetworkInterface.getNetworkInterfaces();
			while (eni.hasMoreElements()) {
				NetworkInterface ni = eni.nextElement();
				if(ni!= null && ni.getHardwareAddress()!= null && ni.isPointToPoint() == false){
					byte buff[] = ni.getHardwareAddress();
					StringBuffer sb = new StringBuffer();
					if (buff != null && buff.length > 1) {
						sb.append(hexByte(buff[0])).append(conSym);
						sb.append(hexByte(buff[1])).append(conSym);
						sb.append(hexByte(buff[2])).append(conSym);
						sb.append(hexByte(buff[3])).append(conSym);
						sb.append(hexByte(buff[4])).append(conSym);
						sb.append(hexByte(buff[5]));
						if (License.g_debug) {
							System.out.println("getAllMac:  " + sb.toString().toUpperCase());
						}
						g_MACList.add(sb.toString().toUpperCase());
						// Each byte is masked to 0..255 and scaled by its place value, giving a
						// 48-bit big-endian number; for example, bytes 00 00 00 00 01 02 give
						// 1*256 + 2 = 258 before the fixed constant is added.
						Long a = Math.round((buff[0]&0xff)*Math.pow(2, 40));
						Long b = Math.round((buff[1]&0xff)*Math.pow(2, 32));
						Long c = Math.round((buff[2]&0xff)*Math.pow(2, 24));
						Long d = Math.round((buff[3]&0xff)*Math.pow(2, 16));
						Long e = Math.round((buff[4]&0xff)*Math.pow(2, 8));
						int f = buff[5]&0xff;
						Long macNum = a+b+c+d+e+f;
						Long size = 281401388481450L;
						macNum +=size;
						g_MACNumList.add(macNum);
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both getters build the caches on first use; getAllMac fills the two lists together.
	 */
	public static List<String> getMacList() {
	    if(g_MACList == null)
			getAllMac();
		return g_MACList;
	}

	public static List<Long> getMACNumList() {
	    if(g_MACList == null)
			getAllMac();
		return g_MACNumList;
	}

	/**
	 * Integer.toHexString sign-extends negative bytes, for example 0xAB becomes "ffffffab", so
	 * only the last two characters are kept. The zero padding turns a small value such as 0x05
	 * into "05". The result is lower case, and getAllMac upper-cases it.
	 */
	private static String hexByte(byte b) {
		String s = "000000" + Integer.toHexString(b);
		return s.substring(s.length() - 2);
	}

	/**
	 * After this, verify() cannot run until connect sets the feature info again.
	 */
	public void disconnect() {
		m_featureInfo = null;
	}

	public void dispose() {
	}

	/**
	 * The second licdata field must equal this value.
	 */
	static private String VERSION = "700";

	/**
	 * Runs connect again for the last connected feature id, re-reading the current license source.
	 */
	public int verify() {
		return connect((int)m_featureInfo.getID());
	}

	public String getUser(){
		return m_user;
	}

	public String getCompany(){
		return m_company;
	}

	public static String getSpecifyLicenseFilePath() {
		return g_inputLicFilePath;
	}

	/**
	 * Setting a path reruns the source search at once; its boolean result is discarded.
	 */
	public static void setSpecifyLicenseFilePath(String inputLicFilePath) {
		LicenseWrapInstance.g_inputLicFilePath = inputLicFilePath;
		findAndReadLicFile();
	}

	public static String getSpecifyLicenseXML() {
		return g_specifyLicenseXML;
	}

	/**
	 * A non-empty value switches on memory mode through the search.
	 */
	public static void setSpecifyLicenseXML(String specifyLicenseXML) {
		LicenseWrapInstance.g_specifyLicenseXML = specifyLicenseXML;
		findAndReadLicFile();
	}

	/**
	 * Shared registry, created on first add. Add and remove are synchronized on the class, and
	 * duplicates or absent listeners are ignored.
	 */
	transient static Vector<LicenseVerifyFailedListener> m_licenseVerifyFailedListeners;

	public static synchronized void addLicenseVerifyFailedListener(LicenseVerifyFailedListener listener)
	{
		if(m_licenseVerifyFailedListeners == null)
			m_licenseVerifyFailedListeners = new Vector<LicenseVerifyFailedListener>();

		if(!m_licenseVerifyFailedListeners.contains(listener))
			m_licenseVerifyFailedListeners.add(listener);
	}

	public static synchronized void removeLicenseVerifyFailedListener(LicenseVerifyFailedListener listener)
	{
		if(m_licenseVerifyFailedListeners != null && m_licenseVerifyFailedListeners.contains(listener))
			m_licenseVerifyFailedListeners.remove(listener);
	}

	/**
	 * Calls each listener in registration order with the same event; the count is read once before
	 * the loop.
	 */
	protected static void fireLicenseVerifyFailed(LicenseVerifyFailedEvent event)
	{
		if(LicenseWrapInstance.m_licenseVerifyFailedListeners != null)
		{
			Vector<LicenseVerifyFailedListener> listeners = m_licenseVerifyFailedListeners;
			int count = listeners.size();
			for(int i=0; i<count; i++)
			{
				LicenseVerifyFailedListener l = (LicenseVerifyFailedListener)listeners.elementAt(i);
				l.licenseVerifyFailed(event);
			}
		}

	}
	/**
	 * Null before any connect, after disconnect, or after a non-date verification failure.
	 */
	public LicenseFeatureInfo getFeatureInfo() {
		return m_featureInfo;
	}
}

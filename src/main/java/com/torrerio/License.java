/*
 * Wraps two license back ends behind one API: a file-based service held in m_licFile and a
 * hardware-key service held in m_licHasp, both created reflectively as LicenseService in the
 * constructor. Calls such as connect, verify and getFeatureInfo ask the file service first and
 * turn to the key service only when the file result is nonzero or the file service is absent. The
 * static members pass through to LicenseFileServiceImpl statics for the lic path, the license XML
 * and the MAC lists, while getErrorMessage maps numeric codes to fixed names. A console main hands
 * its arguments on to ConsoleRuner.
 */
package com.torrerio;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @ hidden
* <p>
* <strong>概要说明：</strong><br>
* <p>
* - 许可管理类<br>
* 提供连接设置并处理相应的许可信息。
* </p>
*
*/
public class License
{
	//加载时记录日志
	private static Logger logger = LoggerFactory.getLogger(License.class);
	
	/*
	 * 写一个main方法来处控制台逻辑
	 */
	public static void main(String[] param)
	{
		// With no arguments, cmd stays empty and args is a one-element array holding an empty
		// string.
		String cmd = "";
		String[]args = {""};

		if(param.length > 0)
		{
			// The command is trimmed and lowercased, so " Connect" becomes "connect".
			cmd = param[0].trim().toLowerCase();
			if(param.length > 1)
			{
				// args gets everything after the command, so ["x","a","b"] gives ["a","b"].
				args = new String[param.length-1];
				for(int i = 0 ; i < args.length ; i++)
				{
					args[i] = param[i + 1];
				}
			}
		}

		// ConsoleRuner receives the normalized command together with the full param array, whose
		// index 0 is still the raw command.
		ConsoleRuner.run(cmd,param);
	}
	
	/**
	 * Both directory strings end in a slash, so a file name can be appended directly.
	 */
	static String PROGRAM_PATH = "C:"+"/"+"Program Files"+"/"+"Common Files" + "/" + "SuperMap"+"/"+"License"+ "/";
	static String OPT_PATH = "/opt"+"/"+ "SuperMap"+"/"+"License"+ "/";
	
	/**
	 * @hidden
	 * 找不到可用的许可实现
	 */
	static int SuperMap_License_Error_Cannot_Find_LicenseInstance = 4000;
	/**
	 * @hidden
	 * (加密锁，为9D锁时使用)不支持当前的UGC
	 */
	static int SuperMap_License_Error_License_Must_Be_9D = 4100;
	/**
	 * @hidden
	 * 当前版本不支持当前的授权使用方式
	 */
	static int SuperMap_License_Error_Limit_License = 4200;

	/**
	 * @hidden
	 * 标识License授权连接时所需要的配置属性节点
	 */
	public static String CONNECTION_CONFIG_FILE_NAME = "LICENSECONNECT.XML";

	
	/**
	 * Shared by every License instance; getHaspClassLoader creates it on first use, so the first
	 * jar URL it is given is the one used for the rest of the process.
	 */
	private static URLClassLoader g_LicenseClassLoader = null;
	static boolean g_debug = false;
    
	/** 空构造函数 */
	public License()
	{
		try
		{
			//初次实例化时去加载lic文件
			m_licFile = loadFileImpl(); 
			// The file service is kept only if the static findAndReadLicFile reports success;
			// otherwise it is dropped and only the key service remains a candidate.
			if (!LicenseFileServiceImpl.findAndReadLicFile())
			{
				m_licFile = null;
			}
		}
		catch (ClassNotFoundException e)
		{
			// Reflection failures are only logged, so construction can still go on to the key
			// service with m_licFile left null.
			logger.warn("ClassNotFoundException ", e);
		}
		catch (InstantiationException e1)
		{
			logger.warn("InstantiationException ", e1);
		}
		catch (IllegalAccessException e2)
		{
			logger.warn("IllegalAccessException ", e2);
		}
		
		// os.arch decides whether the key service is tried at all; on any other architecture, for
		// example aarch64, m_licHasp stays null.
		String currentPlatform=System.getProperty("os.arch");  
        //仅在 x86、x86_64、amd64 平台上加载加密锁实现
        if(currentPlatform.equals("x86") || currentPlatform.equals("x86_64") || currentPlatform.equals("amd64"))
        {
        	try
    		{
    			// 初次实例化时去加载为正确的算法
        		m_licHasp = loadHaspImplFromJar();
    		}
    		catch (MalformedURLException e3){
				logger.warn("MalformedURLException ", e3);
    		}
    		catch (ClassNotFoundException e){
				logger.warn("ClassNotFoundException ", e);
    		}
    		catch (InstantiationException e1){
				logger.warn("InstantiationException ", e1);
    		}
    		catch (IllegalAccessException e2){
				logger.warn("IllegalAccessException ", e2);
    		}
    		catch (UnsupportedEncodingException e3){
        		logger.warn("UnsupportedEncodingException ", e3);
        	}
        }
		
		// 如果两个算法的License文件 都没有加载成功，直接报错
		if (m_licFile == null && m_licHasp == null)
		{
			// Construction fails only when neither back end loaded, so every live instance has at
			// least one of m_licFile and m_licHasp set.
			logger.error("new License error! no license impl to use");
			throw new IllegalStateException("new License error! no license impl to use");
		}
	}
	
	/**
	 * 以反射的方法实例化LicenseService
	 */
	private LicenseService loadFileImpl()
			throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		// The class is resolved by name through License's own loader and created with its
		// no-argument constructor; the unchecked cast assumes it implements LicenseService.
		Class<LicenseService> klass = (Class<LicenseService>)License.class.getClassLoader().loadClass("com.torrerio.LicenseFileServiceImpl");
		return klass.newInstance();
	}

	/**
	 * Tries the classpath first; only if that yields a null instance does it derive a sibling
	 * location from License's code source and load the class from there through the shared
	 * URLClassLoader.
	 */
	private LicenseService loadHaspImplFromJar()
			throws MalformedURLException, ClassNotFoundException, InstantiationException,
			IllegalAccessException,UnsupportedEncodingException
	{
		Boolean bIsLoadJar = false;
		//先从当前类路径加载
		Class<LicenseService> klass = (Class<LicenseService>)License.class.getClassLoader().loadClass("com.torrerio.LicenseHaspServiceImpl");
		LicenseService licenseHaspService = klass.newInstance();
		bIsLoadJar = licenseHaspService == null;
		
		if (bIsLoadJar)
		{
			//如果根目录下未加载到该jar的话从同目录尝试加载
			String licensePath = License.class.getProtectionDomain().getCodeSource().getLocation().getPath();//取得当前类的路径
			//路径中含中文时会出现%的utf-8编码的路径字符
			licensePath = URLDecoder.decode(licensePath, "UTF-8");
			// If no location can be derived from the decoded code-source path, null is returned
			// and the constructor decides whether that is fatal.
			if(licensePath == null||licensePath.isEmpty())
			{
				logger.warn("cannot find license.jar contains license class in filesystem");	
				return null;
			}
			File f = new File(licensePath);
			// From a jar, the sibling is found by name substitution, e.g. /lib/license.jar becomes
			// /lib/licensehasp.jar; from a class directory, the other module's bin path is
			// substituted. If the substring is absent, the path is left unchanged.
			if (f.isFile()) 
			{
				//尝试找同目录的licensehasp.jar
				licensePath = licensePath.replace("license.jar", "licensehasp.jar");
			} 
			else if(f.isDirectory())
			{
				licensePath = licensePath.replace("LicenseManager/bin", "LicenseHasp/bin");
			}
			File f2 = new File(licensePath);
				
			// When the derived path does not exist, nothing is loaded and the earlier null
			// instance is returned.
			if(f2.exists())
			{
				//urlclassloader 应该传入uri encoding字符串
			    URL url = f2.toURI().toURL();
			    // The parent is License's own loader, so LicenseService seen by the loaded class
			    // is the same type the cast expects.
			    URLClassLoader   l2   =   getHaspClassLoader(License.class.getClassLoader(),url);
			    try
				{
			    	klass = (Class<LicenseService>)l2.loadClass("com.torrerio.LicenseHaspServiceImpl"); 
			    	licenseHaspService = klass.newInstance();
				}
			    catch (ClassNotFoundException e)
				{
				}
			}
		}

		// May be null here; the constructor treats a null key service the same as a failed load.
		return licenseHaspService;
	}
	
	/**
	 * Creates the loader only on the first call; later calls ignore their loader and URL arguments
	 * and return that first loader.
	 */
	private static URLClassLoader getHaspClassLoader(ClassLoader loader,URL url)
	{
		if(g_LicenseClassLoader == null)
		{
			 g_LicenseClassLoader =new URLClassLoader(new URL[]{url},loader);
		}
		return g_LicenseClassLoader;
	}
	
	/**
	 * 释放程序占用的所有资源
	 */
	public void dispose() {
		// Key service is released before the file service; each is null-checked because either may
		// be missing.
		if (m_licHasp != null) {
			m_licHasp.dispose();
		}
		if (m_licFile != null)
		{
			m_licFile.dispose();
		}
	}
	
	/**
	 * 连接某模块的授权信息。
	 *
	 * 参数：产品类型
	 * {@link com.torrerio.ProductType}
	 *
	 * @param product 需要验证的模块。
	 *
	 * @return 0 表示成功，否则为错误码
	 *
	 */
	public int connect(ProductType product) {
		// Converts the product to its int value and reuses the int overload, so the same
		// file-then-key order applies.
		return connect(product.getUGCValue());
	}
	
	/**
	 * When non-empty, restricts connect so that only the listed keys can succeed, and only through
	 * the key service.
	 */
	private int[] m_featureIDS;
	
	public int[] getFeatureIDS() {
		return m_featureIDS;
	}
	
	/**
	 * @hidden
	 * 设置 FeatureId。
	 */
	public void setFeatureIDS(int[] featureIDS) {
		// Stores the caller's array reference, so later edits to that array change what connect
		// accepts.
		m_featureIDS = featureIDS;
	}
	
	/**
	 * 连接某模块的授权信息。首先从许可文件中查找授权，失败后在加密锁中查找授权模块，并把结果返回。
	 *
	 * @param key LicenseModule类型。
	 *
	 * @return 0 表示成功，否则为错误码
	 *
	 */
	public int connect(int key)
	{
		// Starts at 4000, which is returned unchanged when neither service runs.
		int result = SuperMap_License_Error_Cannot_Find_LicenseInstance;

		// 先从许可文件中进行验证
		if (m_licFile != null)
		{
			result = m_licFile.connect(key);
		}
		
		// 设置了 featureIDS 时为受限制的授权
		if (m_featureIDS != null && m_featureIDS.length > 0)
		{
			// 受限制的授权，如非必要，结果总是失败的。 符合条件的情况就另说了。
			result = SuperMap_License_Error_Limit_License;
			// In restricted mode the file result is overwritten with 4200 before the loop, so only
			// the key service can grant a listed key. With featureIDS {101,102}, key 102 and a key
			// service returning 0, the result is 0; key 103 gives 4200 even if the file service
			// returned 0. A duplicate ID calls the key service again only while the result is
			// still nonzero.
			for (int i=0; i<m_featureIDS.length; i++)
			{
				if (m_featureIDS[i] == key)
				{
					if (result != 0 && m_licHasp != null)
					{
						result = m_licHasp.connect(key);
					}
				}
			}
		}
		else
		{
			// 许可文件验证不成功时再连接加密锁
			if (result != 0 && m_licHasp != null)
			{	
				// Unlike the restricted branch, any Throwable from the key service is logged at
				// info level, and the earlier file result is returned.
				try {
					result = m_licHasp.connect(key);
				} catch (Throwable throwable) {
					logger.info("lichasp.connect return exception", throwable);
				}
			}
		}
		return result;
	}

	/**
	 * 只从许可文件中连接某模块的授权信息，并把结果返回。
	 *
	 * @param key LicenseModule类型。
	 *
	 * @return 0 表示成功，否则为错误码
	 *
	 */
	public int connectLic(int key)
	{
		// 不支持9D索引
		if (key < 10000)
		{
			// Keys below 10000 are rejected with 4100 before any service is consulted; this method
			// never uses the key service.
			return SuperMap_License_Error_License_Must_Be_9D;
		}
		int result = SuperMap_License_Error_Cannot_Find_LicenseInstance;
		
		// 先从许可文件中进行验证
		if (m_licFile != null)
		{
			result = m_licFile.connect(key);
		}
	
		return result;
	}

	/**
	 * 验证当前连接许可服务的组合授权的剩余天数。
	 * 非组合授权无过期时间判断。
	 * @return 0 表示成功，否则为错误码
	 *
	 */
	public int verify()
	{
		//在线验证
		int result = SuperMap_License_Error_Cannot_Find_LicenseInstance;
		
		//一、先从许可文件中进行验证
		if (m_licFile != null)
		{
			// With no file service, result stays at 4000 unless the key service answers.
			result = m_licFile.verify();
		}
		
		//二、再从密码锁中进行验证
		//许可文件验证结果不等于0的时候再去尝试获取加密锁的验证结果
		if (m_licHasp != null && result != 0)
		{
			// The key-service result replaces the file result only when the file result was
			// nonzero.
			result = m_licHasp.verify();
		}
		
		return result;
	}

	/**
	 * 获得已连接的包授权的信息。
	 *
	 * @return LicenseFeatureInfo
	 *
	 */
	public LicenseFeatureInfo getWrapFeatureInfo()
	{
		//一、先从许可文件获取组合授权信息
		if (m_licFile != null
			&& m_licFile.getFeatureInfo() != null)
		{
			// Only the file service is consulted; without it, or when its info is null, the result
			// is null.
			return m_licFile.getFeatureInfo();
		}
		return null;
	}
	
	/**
	 * 获得已连接的信息。
	 *
	 * @return LicenseFeatureInfo
	 *
	 */
	public LicenseFeatureInfo getFeatureInfo()
	{
		//一、先从许可文件获取组合授权信息
		if (m_licFile != null
			&& m_licFile.getFeatureInfo() != null
			&& m_licFile.verify() == 0)
		{
			// File info counts only if it is non-null and the file service also verifies with 0;
			// otherwise the key service's info is returned, which may itself be null.
			return m_licFile.getFeatureInfo();
		}
		//二、再从密码锁获取
		else if (m_licHasp != null)
		{
			return m_licHasp.getFeatureInfo();
		}
		return null;
	}

	/**
	 * 释放所有的授权资源。
	 */
	public void disconnect()
	{
		// Both services are disconnected, key service first; either may be absent.
		if (m_licHasp != null)  
			{
				m_licHasp.disconnect();
			}
		if (m_licFile != null)
		{
			m_licFile.disconnect();
		}
	}

	/**
	 * 查询产品授权用户信息。
	 *
	 * @return 用户信息
	 */
	public String getUser()
	{
		String user = "";
		// The file service wins whenever it exists, even if it returns an empty user; the key
		// service is asked only when m_licFile is null.
		if (m_licFile != null)
		{
			//先从许可文件获取用户信息
			user = m_licFile.getUser();
		}
		else if (m_licHasp != null)
		{
			//再从密码锁获取用户信息
			user = m_licHasp.getUser();
		}
		return user;
	}

	/**
	 * 查询产品授权公司信息。
	 *
	 * @return 用户公司信息
	 */
	public String getCompany()
	{
		String company = "";
		// Same precedence as getUser: the key service supplies the company only when there is no
		// file service.
		if (m_licFile != null)
		{
			//先从许可文件获取公司信息
			company = m_licFile.getCompany();
		}
		else if (m_licHasp != null)
		{
			//再从密码锁获取公司信息
			company = m_licHasp.getCompany();
		}
		return company;
	}
	
	/**
	 * @hidden
	 * 返回所有合法 ID 的集合。
	 *
	 * @return ID集合
	 */
	public List<Integer> getAllFeatureID()
	{
		List<Integer> ids = new ArrayList<Integer>();
		// The cast relies on loadFileImpl creating only LicenseFileServiceImpl; without a file
		// service, an empty list is returned.
		if (m_licFile != null)
		{
			//从许可文件获取信息
			ids = ((LicenseFileServiceImpl) m_licFile).getAllFeatureID();
		}
		return ids;
	}

	/**
	 * @hidden
	 * 返回当前系统所有 MAC 地址集合。
	 *
	 * @return MAC地址集合
	 */
	public static List<String> getMacList()
	{
		// Static pass-through, usable without constructing a License.
		return LicenseFileServiceImpl.getMacList();
	}

    /**
	 * @hidden
     * 返回当前系统所有 MAC 地址对应的数值
     *
     * @return MAC地址对应的数值集合
     */
    public static List<Long> getMACNumList()
	{
		return LicenseFileServiceImpl.getMACNumList();
	}
	
	/**
	 * @hidden
	 * 返回许可连接服务器内容。
	 * 
	 * @return 许可连接服务器内容
	 */
	public String getLicenseConnectServer() {
		// Only the key service holds a server setting; without it, an empty string is returned.
		if (m_licHasp != null) {
			return m_licHasp.getLicenseConnectServer();
		} else {
			return "";
		}
	}

	/**
	 * @hidden 设置许可连接服务器内容。
	 * 
	 * @param serverContent 许可连接服务器内容
	 */
	public void setLicenseConnectServer(String serverContent) {
		// Ignored when there is no key service.
		if (m_licHasp != null) {
			m_licHasp.setLicenseConnectServer(serverContent);
		}
	}

	/**
	 * @hidden
	 * 返回连接当前授权所使用的连接方式。
	 * 
	 * @return 当前连接当前授权所使用的连接方式
	 */
	public LicenseConnectMode getLicenseConnectMode() {
		// Falls back to DEFAULT when there is no key service to ask.
		if (m_licHasp != null) {
			return m_licHasp.getLicenseConnectMode();
		} else {
			return LicenseConnectMode.DEFAULT;
		}
	}

	/**
	 * @hidden 设置连接当前授权所使用的连接方式。
	 * 
	 * @param connectMode 当前授权所使用的连接方式
	 */
	public void setLicenseConnectMode(LicenseConnectMode connectMode) {
		if (m_licHasp != null) {
			m_licHasp.setLicenseConnectMode(connectMode);
		}
	}
	
	/**
	 * 获取在程序中指定的 LIC 文件路径的字符串。
	 */
	public static String getSpecifyLicenseFilePath()
    {
        // Static pass-through to the file service's own stored path.
        return LicenseFileServiceImpl.getSpecifyLicenseFilePath();
    }

	/**
	 * 在程序中指定 LIC 文件读取的路径字符串。
	 *
	 * @param path String类型
	 * 读取的LIC路径
	 */
	public static void setSpecifyLicenseFilePath(String path)
	{
		LicenseFileServiceImpl.setSpecifyLicenseFilePath(path);
	}
	
	/**
	 * @hidden
	 * 获取在程序中指定的 License XML 字符串。
	 */
	public static String getSpecifyLicenseXML()
	{
	    return LicenseFileServiceImpl.getSpecifyLicenseXML();
	}
	
	/**
	 * @hidden
	 * 在程序中指定 License Xml 字符串。
	 *
	 * @param xmlContent 写入的 XML 字符串
	 */
	public static void setSpecifyLicenseXML(String xmlContent)
	{
		LicenseFileServiceImpl.setSpecifyLicenseXML(xmlContent);
	}

	/**
	 * Process-wide value shared by all instances; it starts empty and is changed only through
	 * setUGOBasePath.
	 */
	private static String g_UGOBasePath = "";
	
	public static String getUGOBasePath() {
		return g_UGOBasePath;
	}

	public static void setUGOBasePath(String g_UGOBasePath) {
		License.g_UGOBasePath = g_UGOBasePath;
	}
	
    /**
	 * @hidden
     * 获取连接后的错误信息。
     * @param errorCode
     * 错误代码。
     * @return
     * 返回所获取的错误信息。
     */
    public String getConnectErrorMessage(int errorCode)
    {
        // Only one service is consulted: the file service whenever it exists, whatever it returns;
        // the key service only when m_licFile is null, at which point errorMessage is still the
        // initial empty string.
        String errorMessage = "";
        //文件
        if (m_licFile != null)
        {
            errorMessage = m_licFile.getErrorMessage(errorCode);
        }
        // 加密锁
        else if (errorMessage.isEmpty() && m_licHasp != null)
        {
            errorMessage = m_licHasp.getErrorMessage(errorCode);
        }
        return errorMessage;
    }

    /**
	 * @hidden
     * 获取连接后的错误信息。
     * @param errorCode
     * 错误代码。
     * @return
     * 返回所获取的错误信息。
     */
     public static String getErrorMessage(int errorCode)
    {
        String errorMessage = "";
        // Codes 0 to 72 and a few in the 400, 500 and 600 ranges map to the key-service status
        // names below, while 4000, 4001 and 5000 to 5009 map to this module's own names. Any other
        // code yields a generated text, e.g. 9999 gives "unknown error code: 9999".
        switch (errorCode)
        {
            case 0:
                errorMessage = "ok";
                break;
            case 1:
                errorMessage = "hasp_mem_range";
                break;
            case 2:
                errorMessage = "hasp_inv_prognum_opt";
                break;
            case 3:
                errorMessage = "hasp_insuf_mem";
                break;
            case 4:
                errorMessage = "hasp_tmof";
                break;
            case 5:
                errorMessage = "hasp_access_denied";
                break;
            case 6:
                errorMessage = "hasp_incompat_feature";
                break;
            case 7:
                errorMessage = "hasp_container_not_found";
                break;
            case 8:
                errorMessage = "hasp_too_short";
                break;
            case 9:
                errorMessage = "hasp_inv_hnd";
                break;
            case 10:
                errorMessage = "hasp_inv_fileid";
                break;
            case 11:
                errorMessage = "hasp_old_driver";
                break;
            case 12:
                errorMessage = "hasp_no_time";
                break;
            case 13:
                errorMessage = "hasp_sys_err";
                break;
            case 14:
                errorMessage = "hasp_no_driver";
                break;
            case 15:
                errorMessage = "hasp_inv_format";
                break;
            case 16:
                errorMessage = "hasp_req_not_supp";
                break;
            case 17:
                errorMessage = "hasp_inv_update_obj";
                break;
            case 18:
                errorMessage = "hasp_keyid_not_found";
                break;
            case 19:
                errorMessage = "hasp_inv_update_data";
                break;
            case 20:
                errorMessage = "hasp_inv_update_notsupp";
                break;
            case 21:
                errorMessage = "hasp_inv_update_cntr";
                break;
            case 22:
                errorMessage = "hasp_inv_vcode";
                break;
            case 23:
                errorMessage = "hasp_enc_not_supp";
                break;
            case 24:
                errorMessage = "hasp_inv_time";
                break;
            case 25:
                errorMessage = "hasp_no_battery_power";
                break;
            case 26:
                errorMessage = "hasp_no_ack_space";
                break;
            case 27:
                errorMessage = "hasp_ts_detected";
                break;
            case 28:
                errorMessage = "hasp_feature_type_not_impl";
                break;
            case 29:
                errorMessage = "hasp_unknown_alg";
                break;
            case 30:
                errorMessage = "hasp_inv_sig";
                break;
            case 31:
                errorMessage = "hasp_feature_not_found";
                break;
            case 32:
                errorMessage = "hasp_no_log";
                break;
            case 33:
                errorMessage = "hasp_local_comm_err";
                break;
            case 34:
                errorMessage = "hasp_unknown_vcode";
                break;
            case 35:
                errorMessage = "hasp_inv_spec";
                break;
            case 36:
                errorMessage = "hasp_inv_scope";
                break;
            case 37:
                errorMessage = "hasp_too_many_keys";
                break;
            case 38:
                errorMessage = "hasp_too_many_users";
                break;
            case 39:
                errorMessage = "hasp_broken_session";
                break;
            case 40:
                errorMessage = "hasp_remote_comm_err";
                break;
            case 41:
                errorMessage = "hasp_feature_expired";
                break;
            case 42:
                errorMessage = "hasp_old_lm";
                break;
            case 43:
                errorMessage = "hasp_device_err";
                break;
            case 44:
                errorMessage = "hasp_update_blocked";
                break;
            case 45:
                errorMessage = "hasp_time_err";
                break;
            case 46:
                errorMessage = "hasp_schan_err";
                break;
            case 47:
                errorMessage = "hasp_storage_corrupt";
                break;
            case 48:
                errorMessage = "hasp_no_vlib";
                break;
            case 49:
                errorMessage = "hasp_inv_vlib";
                break;
            case 50:
                errorMessage = "hasp_scope_results_empty";
                break;
            case 51:
                errorMessage = "hasp_vm_detected";
                break;
            case 52:
                errorMessage = "hasp_hardware_modified";
                break;
            case 53:
                errorMessage = "hasp_user_denied";
                break;
            case 54:
                errorMessage = "hasp_update_too_old";
                break;
            case 55:
                errorMessage = "hasp_update_too_new";
                break;
            case 56:
                errorMessage = "hasp_old_vlib";
                break;
            case 57:
                errorMessage = "hasp_upload_error";
                break;
            case 58:
                errorMessage = "hasp_inv_recipient";
                break;
            case 59:
                errorMessage = "hasp_inv_detach_action";
                break;
            case 60:
                errorMessage = "hasp_too_many_products";
                break;
            case 61:
                errorMessage = "hasp_inv_product";
                break;
            case 62:
                errorMessage = "hasp_unknown_recipient";
                break;
            case 63:
                errorMessage = "hasp_inv_duration";
                break;
            case 64:
                errorMessage = "hasp_clone_detected";
                break;
            case 65:
                errorMessage = "hasp_update_already_added";
                break;
            case 66:
                errorMessage = "hasp_hasp_inactive";
                break;
            case 67:
                errorMessage = "hasp_no_deatchable_feature";
                break;
            case 68:
                errorMessage = "hasp_too_many_hosts";
                break;
            case 69:
                errorMessage = "hasp_rehost_not_allowed";
                break;
            case 70:
                errorMessage = "hasp_license_rehosted";
                break;
            case 71:
                errorMessage = "hasp_rehost_already_applied";
                break;
            case 72:
                errorMessage = "hasp_cannot_read_file";
                break;
            case 501:
                errorMessage = "hasp_inv_param";
                break;
            case 650:
                errorMessage = "hasp_inv_port_type";
                break;
            case 651:
                errorMessage = "hasp_inv_port";
                break;
            case 698:
                errorMessage = "hasp_not_impl";
                break;
            case 699:
                errorMessage = "hasp_int_err";
                break;
            case 400:
                errorMessage = "hasp_no_api_dylib";
                break;
            case 401:
                errorMessage = "hasp_inv_api_dylib";
                break;
            case 4001:
                errorMessage = "SuperMap_License_Error_Hasp_Load_Library_Error";
                break;
            case 4000:
                errorMessage = "SuperMap_License_Error_Cannot_Find_LicenseInstance";
                break;
            case 5009:
                errorMessage = "SuperMap_licensefile_7C_wrong_feature_in_license_data";
                break;
            case 5008:
                errorMessage = "SuperMap_licensefile_7C_specify_MAC_not_found";
                break;
            case 5007:
                errorMessage = "SuperMap_licensefile_7C_featrue_not_found";
                break;
            case 5006:
                errorMessage = "SuperMap_licensefile_7C_computer_name_error";
                break;
            case 5005:
                errorMessage = "SuperMap_licensefile_7C_encrypt_failed";
                break;
            case 5004:
                errorMessage = "SuperMap_licensefile_7C_wrong_product_version";
                break;
            case 5003:
                errorMessage = "SuperMap_licensefile_7C_wrong_license_data";
                break;
            case 5002:
                errorMessage = "SuperMap_License_Error_early_than_StartDate";
                break;
            case 5001:
                errorMessage = "SuperMap_licensefile_7C_later_than_ExpiredDate";
                break;
            case 5000:
                errorMessage = "SuperMap_licensefile_7C_unknown_error";
                break;
            default:
                errorMessage = "unknown error code: " + errorCode;
                break;
        }

        if (!errorMessage.equals(""))
        {
            //触发授权检查错误事件
            @SuppressWarnings({ "unused", "rawtypes" })
			LicenseVerifyFailedEvent e = new LicenseVerifyFailedEvent(License.class, errorCode, errorMessage);
        }

        return errorMessage;
    }

    /**
	 * @hidden
     * 返回试用授权的 UGC 列表。
     *
     * @return 产品集合
     */
    public static ArrayList<ProductType> getTrialLicenses() {
		// Builds a new list on each call with twelve consecutive values from 65400 to 65411,
		// passing the same number as both constructor arguments, so callers can change it without
		// affecting later calls.
		ArrayList<ProductType> aryProductType = new ArrayList<ProductType>();
		aryProductType.add(new ProductType(65400, 65400));
		aryProductType.add(new ProductType(65401, 65401));
		aryProductType.add(new ProductType(65402, 65402));
		aryProductType.add(new ProductType(65403, 65403));
		aryProductType.add(new ProductType(65404, 65404));
		aryProductType.add(new ProductType(65405, 65405));
		aryProductType.add(new ProductType(65406, 65406));
		aryProductType.add(new ProductType(65407, 65407));
		aryProductType.add(new ProductType(65408, 65408));
		aryProductType.add(new ProductType(65409, 65409));
		aryProductType.add(new ProductType(65410, 65410));
		aryProductType.add(new ProductType(65411, 65411));
		return aryProductType;
	}

	/**
	 * @hidden
	 * 文件授权服务的实例。
	 */
	private LicenseService m_licFile;
    /**
	 * @hidden
     * 加密锁授权服务的实例。
     */
    private LicenseService m_licHasp;

	public static Element getFirstElementByName(Element e, String nodeName)
	{
		// getElementsByTagName searches all descendants of e, so this returns the first match in
		// document order, or null when none exists.
		return (Element)getFirstElement(e.getElementsByTagName(nodeName));
	}

	private static Node getFirstElement(NodeList nl)
	{
		// A null or empty NodeList gives null instead of an index error.
		if ((nl != null) && (nl.getLength() >= 1)) {
			return nl.item(0);
		}
		return null;
	}

    @Override
    public String toString()
    {
		// Returns a fixed label and shows no state.
		return "License";
	}
}

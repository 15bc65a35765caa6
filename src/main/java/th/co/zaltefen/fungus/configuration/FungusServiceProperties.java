package th.co.zaltefen.fungus.configuration;

import th.co.zaltefen.fungus.configuration.APIGWConfig.APP_ENV_TYPE;

/**
 * <p>Main Configuration for Fungus Service</p>
 * <p>Fungus's Service Properties:</p>
 <BR>[<b>String</b>] <code>sdkVersion</code> = "";
 <BR>[<b>String</b>] <code>httpMethod</code> = "";
 <BR>[<b>String</b>] <code>requestBodyFormat</code> = "";
 <BR>[<b>int</b>] <code>urlType</code> = 0;
 <BR>[<b>String</b>] <code>serviceName</code> = "";
 <BR>[<b>String</b>] <code>urlPrefix</code> = "";
 <BR>[<b>String</b>] <code>urlSuffix</code> = "";
 <BR>[<b>String</b>] <code>urlApiVersion</code> = "";
 <BR>[<b>int</b>] <code>portIot</code> = 0;
 <BR>[<b>int</b>] <code>portLive</code> = 0;
 <BR>[<b>int</b>] <code>portTest</code> = 0;
 <BR>[<b>String</b>] <code>permissionName</code> = "";
 <BR>[<b>boolean</b>] <code>isEncryptRequestBody</code> = true;
 <BR>[<b>boolean</b>] <code>isByPassSsl</code> = false;
 <BR>
 <BR> And provide Methods:
 <BR> <b>[int]</b> <code>getPort()</code>: get port by environment
 <BR> <b>[boolean]</b> <code>isSSLConnection()</code>: get status of SSL 
 */
public class FungusServiceProperties {

	/**
	 * Version of SDK(current)
	 */
	public String sdkVersion = "";
	/**
	 * Http Method(GET, POST, DELETE)
	 */
	public String httpMethod = "";
	/**
	 * Request Body Format
	 */
	public String requestBodyFormat = "";
	/**
	 * URL Type(URL_HUMMUS, URL_AUTHEN, URL_API, URL_CUSTOM)
	 */
	public int urlType = URL_HUMMUS;
	/**
	 * Service Name
	 */
	public String serviceName = "";
	/**
	 * URL_Prefix
	 */
	public String urlPrefix = "";
	/**
	 * Suffix URL
	 */
	public String urlSuffix = "";		
	/**
	 * Version API
	 */
	public String urlApiVersion = "";
	/**
	 * Port of Service
	 */
	public int portIot = 0;
	/**
	 * Port of Service
	 */
	public int portLive = 0;
	/**
	 * Port of Service
	 */
	public int portTest = 0;
	/**
	 * Permission requires (<b>Optional</b> case)
	 */
	public String permissionName = "";
	/**
	 * Encrpyt Request Body
	 */
	public boolean isEncryptRequestBody = true;
	/**
	 * By-pass SSL Connection
	 */
	public boolean isByPassSsl = false;
	
	/**
	 * production uses portLive, partner_iot and internal_iot both use portIot, and loadtest uses
	 * portTest. The comparison is exact and case-sensitive, and a null environment throws
	 * NullPointerException.
	 */
	public int getPort(String environment){
		if (environment.equals(APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName()))
			return portLive;
		else if (environment.equals(APP_ENV_TYPE.USERSTATUS_INTERNAL.getName()))
			return portIot;
		else if (environment.equals(APP_ENV_TYPE.USERSTATUS_IOT.getName()))
			return portIot;
		else if (environment.equals(APP_ENV_TYPE.USERSTATUS_LOADTEST.getName()))
			return portTest;
		// Any unrecognised environment name falls back to the IoT port instead of failing.
		return portIot;
	}
	/**
	 * Only loadtest is treated as a plain connection. A null environment throws
	 * NullPointerException.
	 */
	public boolean isSSLConnection(String environment){
		if (environment.equals(APP_ENV_TYPE.USERSTATUS_LOADTEST.getName()))
			return false;
		// Every other name, including unknown ones, is treated as SSL.
		return true;
	}
	
	/**
	 * URL
	 * <br><b>0</b> HUM MUS URL
	 */
	public static final int URL_HUMMUS = 0;
	/**
	 * URL
	 * <br><b>1</b> Auth URL Version
	 */
	public static final int URL_AUTHEN = 1;
	/**
	 * URL
	 * <br><b>2</b> API GW URL Version
	 */
	public static final int URL_API = 2;
	/**
	 * URL
	 * <br><b>3</b> Custom URL Version
	 */
	public static final int URL_CUSTOM = 3;
	
	/**
	 * HTTP Method 
	 * <b>GET</b>
	 */
	public static final String METHOD_GET = "get";
	/**
	 * HTTP Method 
	 * <b>POST</b>
	 */
	public static final String METHOD_POST = "post";
	/**
	 * HTTP Method 
	 * <b>DELETE</b>
	 */
	public static final String METHOD_DELETE = "delete";
	
	/**
	 * Request format
	 * <b>base64</b>
	 */
	public static final String FORMAT_BASE64 = "base64";
	/**
	 * Request format
	 * <b>text</b>
	 */
	public static final String FORMAT_TEXT = "text";
	/**
	 * Request format
	 * <b>hex</b>
	 */
	public static final String FORMAT_HEX = "hex";
	
}

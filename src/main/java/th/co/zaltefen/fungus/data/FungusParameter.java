/*
 * Holds the session's settings as static fields: backend and registration URLs, partner app name,
 * language, partner and client ids, a pair of key values, a test port and login URL, and a dialog
 * flag. A lazily created singleton also holds a permission table keyed by name, which
 * FungusPermissionManagement reads to decide access. initialize() starts a fresh session by
 * calling FungusServiceManagement.init(), zeroing the granted permission levels, and then
 * replacing the singleton, so the permission table starts out empty. Most string getters return ""
 * in place of null.
 */
package th.co.zaltefen.fungus.data;

import java.util.Hashtable;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.management.FungusServiceManagement;

/**
 * Store parameter, environment, permission during Fungus session
 */
public final class FungusParameter {
	
	private static String backendURL = "";
	private static String registUrl = "";
	private static String partnerAppName = "";
	private static String appLang = "";
	
	private static String email = "";
	private static String partnerId = "";
	private static String clientId = "";
	private static String primeValue = "";		//Secure key
	private static String primitiveValue = "";	//Secure key
	
	/**
	 * Default port until setPortTest changes it.
	 */
	private static int portTest = 3100;
	private static String loginUrlTest = "";
	/**
	 * Read by getDefaultTemplate and logged. Nothing in this class assigns it, so here it keeps
	 * its initial true.
	 */
	private static boolean defaultTemplate = true;
	
	private static boolean dialogFlag = true;
	
	public static void setRegistUrl(String url) {
		registUrl = url;
	}
	
	public static String getRegistUrl() {
		// This getter and the other guarded ones map a stored null to "", so callers can
		// concatenate or compare without a null check. getLiveKey and getLoginUrlTest have no such
		// guard and return whatever was stored.
		return registUrl == null ? "" : registUrl;
	}
	
	public static void setBackendUrl(String url) {
		backendURL = url;
	}
	
	public static String getBackendUrl() {
		return backendURL == null ? "" : backendURL;
	}
	
	public static void setPartnerAppName(String name) {
		partnerAppName = name;
	}
	
	public static String getPartnerAppName() {
		return partnerAppName == null ? "" : partnerAppName;
	}
	
	public static void setAppLanguage(String lang){
		appLang = lang;
	}
	
	public static String getAppLanguage(){
		return appLang == null ? "" : appLang;
	}
	
	public static void setEmail(String key) {
		email = key;
	}
	public static String getEmail() {
		return email == null ? "" : email;
	}
	
	public static void setPartnerId(String id) {
		partnerId = id;
	}
	
	public static String getPartnerId() {
		return partnerId == null ? "" : partnerId;
	}
	
	public static void setClientId(String id) {
		clientId = id;
	}
	
	public static String getClientId() {
		return clientId == null ? "" : clientId;
	}
	
	private static String liveKey = "";
	public static void setLiveKey(String key) {
		liveKey = key;
	}
	public static String getLiveKey() {
		return liveKey;
	}
	
	/**
	 * Both values are stored together. Each can be read back on its own through getprimeValue and
	 * getPrimitiveValue.
	 */
	public static void setAuthenKey(String prime, String primitive) {
		primeValue = prime;
		primitiveValue = primitive;
	}
	
	public static String getprimeValue() {
		return primeValue == null ? "" : primeValue;
	}
	
	public static String getPrimitiveValue() {
		return primitiveValue == null ? "" : primitiveValue;
	}
	
	public static void setPortTest(int port) {
		portTest = port;
	}
	
	public static int getPortTest() {
		return portTest;
	}
	
	public static void setLoginUrlTest(String url) {
		loginUrlTest = url;
	}
	
	public static String getLoginUrlTest() {
		return loginUrlTest;
	}
	
	public static void setDialogFlag(boolean flag) {
		dialogFlag = flag;
	}
	
	public static boolean getDialogFlag() {
		return dialogFlag;
	}
	
	/**
	 * Logs the raw fields rather than the getters, so an unset field shows as null instead of "".
	 */
	public static void logParameters() {
		Debugger.log(FungusParameter.class.getName(), "partnerId: " + partnerId);
		Debugger.log(FungusParameter.class.getName(), "clientId: " + clientId);
		Debugger.log(FungusParameter.class.getName(), "prime: " + primeValue);
		Debugger.log(FungusParameter.class.getName(), "primitiveRoot: " + primitiveValue);
		Debugger.log(FungusParameter.class.getName(), "email: " + email);
		Debugger.log(FungusParameter.class.getName(), "registUrl: " + registUrl);
		Debugger.log(FungusParameter.class.getName(), "backendUrl: " + backendURL);
		Debugger.log(FungusParameter.class.getName(), "appName: " + partnerAppName);
		Debugger.log(FungusParameter.class.getName(), "language: " + appLang);
		Debugger.log(FungusParameter.class.getName(), "defaultTemplate: " + defaultTemplate);
		Debugger.log(FungusParameter.class.getName(), "dialogFlag: " + dialogFlag);
		Debugger.log(FungusParameter.class.getName(), "portTest: " + portTest);
		Debugger.log(FungusParameter.class.getName(), "loginUrlTest: " + loginUrlTest);
	}
	
	/**
	 * This is instance state, not static, so replacing _instance in initialize() discards every
	 * stored permission.
	 */
	private Hashtable<String, FungusPermission> permissionList = new Hashtable<String, FungusPermission>();
	
	public static void initialize() {
		FungusServiceManagement.init();
		// Granted levels are zeroed before the new instance exists. After this, every API that is
		// not LOGIN_NONE asks for login again until levels are recorded.
		FungusPermissionManagement.clearPermission();
		_instance = new FungusParameter();
	}
	
	private static FungusParameter _instance;
	
	/**
	 * Creates the instance on first use if initialize() has not run yet. Later calls return the
	 * same object until initialize() replaces it.
	 */
	public static FungusParameter getInstance() {
		if(_instance == null) {
			_instance = new FungusParameter();
		}
		return _instance;
	}
	
	public static boolean getDefaultTemplate() {
		return defaultTemplate;
	}
	
	/**
	 * Login is requested while the cached login session, which a login stores, has no access
	 * token.
	 */
	public boolean isRequestLogin() {
		return FungusCacheData.getInstance().getLoginSession().getAccessToken().isEmpty();
	}
	
	public void setPermissionList(Hashtable<String, FungusPermission> permission) {
		// Replaces the whole table by reference. Lookups in FungusPermissionManagement then use
		// the map passed in here.
		permissionList = permission;
	}
	
	public Hashtable<String, FungusPermission> getPermissionList() {
		return permissionList;
	}
	
}

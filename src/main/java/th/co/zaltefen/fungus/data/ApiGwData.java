package th.co.zaltefen.fungus.data;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.configuration.APIGWConfig;
import th.co.zaltefen.utils.Hex;

/**
 * this class keeps the shared data of the SDK.
 *
 */
public class ApiGwData {

    /** instance of this. */
    private static ApiGwData _instance = null;

    /** real Key (AES). */
    private byte[] secretKey = null;
    /** real Initial Vector. */
    private String initialVector = null;

    /** Header of Data which send to Gup Server. */
    private FungusHeader fungusHeader = new FungusHeader();

    /** for store accessToken. */
    private AuthenticationData authenData = null;

    /** record application name. */
    private static String applicationName = "";

    /** record application version. */
    private static String applicationVersion = "";

    /** record authorization code. */
    private String authCode = "";

    /** record redirect url. */
    private String redirectURL = "";

    /** record application environment. */
    private String appEnvironment = "";

    /** temporary store authentication type. */
    private String authenType = "";

    /** record private id. */
    private String privateId = "";

    /** record lost private id. */
    private String lostPrivateId = "";

    /** for existing customer, save public id from ApiGW */
    private String publicIdFromApiGw = "";

    /** for existing customer, save credential from ApiGW */
    private String credentialFromApiGw = "";

    /** for save pantry data after handshake */
    private BasicAuthenRule rule = null;

    /**
     * Constructor
     */
    public ApiGwData() {
        // Each new instance starts with a fresh header and an AuthenticationData whose access
        // token is "". isAuthenticationRequired is therefore true until a token response is
        // stored.
        fungusHeader = new FungusHeader();
        authenData = new AuthenticationData();
    }

    /**
     * create instance of this class if _instance is null then return _instance
     * @return _instance is instance of this class.
     */
    public static ApiGwData getInstance() {
        // Creates the shared instance lazily. After clearAuthentication or clearSession, the next
        // call builds a fresh one with default values.
        if (_instance == null) {
            _instance = new ApiGwData();
        }
        return _instance;
    }

    /**
     * set real secret Key & initial Vector to internally.
     * @param secret secret key
     * @param iv initial vector
     */
    public void setApiGwKey(byte[] secret, String iv) {
        this.secretKey = secret;
        this.initialVector = iv;
    }

    /**
     * check whether secetkey is set
     * @return true if it is set.
     * @return false if it is null
     */
    public boolean isApiGwKeyExisted() {
        // Only the key is checked; the initial vector may still be null when this returns true.
        return this.secretKey != null;
    }

    /**
     * get secreteKey as hex decimal
     * @return secretKey as hex decimal
     */
    public String getHexApiGwKey() {
        return Hex.getHexString(secretKey);
    }

    /**
     * get initial vector
     * @return initial vector
     */
    public String getApiGwIv() {
        return initialVector;
    }

    /**
     * set fungusHeader Object to internally.
     * see class FungusHeader in package th.co.zaltefen.fungus.data for more information.
     * @param fungusHeader is header object of requests.
     */
    public void setFungusHeader(FungusHeader fungusHeader) {
        // The header is stored by reference. A null here is kept as is, and isSessionExisted and
        // logParameters then throw NullPointerException.
        this.fungusHeader = fungusHeader;
    }

    /**
     * get fungusHeader object.
     * @return header object of requests.
     */
    public FungusHeader getFungusHeader() {
        return fungusHeader;
    }

    /**
     * set authenticationData Object to internally.
     * see class AuthenticationData in package th.co.zaltefen.fungus.data for more information.
     * @param authenData is authenticationData object that save access token and its parameters.
     */
    public void setAuthenticationData(AuthenticationData authenData) {
        this.authenData = authenData;
    }

    /**
     * get authenticationData which save accessToken's parameters.
     * @return authenticationData Object
     */
    public AuthenticationData getAuthenticationData() {
        return authenData;
    }

    /**
     * set Application name.
     * @param _applicationName is application name
     */
    public void setApplicationName(String _applicationName) {
        // applicationName and applicationVersion are static, so unlike the other fields they keep
        // their values across clearSession and clearAuthentication.
        applicationName = _applicationName;
    }

    /**
     * get Application name.
     * @return applicationName
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * set Application Version.
     * @param version is application's version
     */
    public void setApplicationVersion(String version) {
        applicationVersion = version;
    }

    /**
     * get application version.
     * @return applicationVersion is version of application.
     */
    public String getApplicationVersion() {
        return applicationVersion;
    }

    /**
     * set application redirectURL.
     * @param redirectURL is redirect URL
     */
    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }

    /**
     * get application redirectURL.
     * @return redirect URL
     */
    public String getRedirectURL() {
        return redirectURL;
    }

    /**
     * set application authentication code.
     * @param authCode is authentication code
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * get application authentication Code.
     * @return authentication code
     */
    public String getAuthCode() {
        return authCode;
    }

    /**
     * set application environment
     * @param env is application environment
     */
    public void setAppEnveronment(String env) {
        appEnvironment = env;
    }

    /**
     * get application environment
     * @return application environment
     */
    public String getAppEnveronment() {
        return appEnvironment;
    }

    /**
     * set privateId
     * @param privateId is private identifier
     */
    public void setPrivateId(String privateId) {
        this.privateId = privateId;
    }

    /**
     * get privateId
     * @return privateId
     */
    public String getPrivateId() {
        return privateId;
    }

    /**
     * set lost private id.
     * @param publicId is the lost private id
     */
    public void setLostPrivateId(String publicId) {
        lostPrivateId = publicId;
        Debugger.logE("Set lostPrivateId: " + lostPrivateId);
    }

    /**
     * get lost private id
     * @return lostPrivateId
     */
    public String getLostPrivateId() {
        return lostPrivateId;
    }

    /**
     * set public id for customer that already regist keep it in publicIdFromApiGw
     * @param publicId
     */
    public void setPublicIdFromApiGw(String publicId) {
        publicIdFromApiGw = publicId;
        Debugger.logE("Set publicIdFromApiGw: " + publicIdFromApiGw);
    }

    /**
     * get public id for customer that already regist
     * @return publicIdFromApiGw is public id that registered to  apiGW
     */
    public String getPublicIdFromApiGw() {
        return publicIdFromApiGw;
    }

    /**
     * set credential for customer that already regist
     * @param credential is credential from ApiGW
     */
    public void setCredentialFromApiGw(String credential) {
        this.credentialFromApiGw = credential;
        // Logged through mask, so only "<hidden>", an empty string or null ever reaches the log.
        Debugger.logE("Set credentialFromApiGw: " + mask(credentialFromApiGw));
    }

    /**
     * get credential for customer that already regist
     * @return credential from ApiGW
     */
    public String getCredentialFromApiGw() {
        return credentialFromApiGw;
    }

    /**
     * set authentication type.
     * @param flag of type of interface
     */
    public void setAuthenType(String flag) {
        authenType = flag;
    }

    /**
     * get authentication type.
     * @return authentication type.
     */
    public String getAuthenType() {
        return authenType;
    }

    /**
     * check whether application environment is production mode
     * @return true: if this environment is Production or not set
     * @return false: otherwise
     */
    public boolean isProduction() {
        // An unset (empty) environment counts as production. The environment must not be null,
        // because equals is called on it.
        return getAppEnveronment()
                .equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName())
                || getAppEnveronment().equals("");
    }

    /**
     * clear session that header & list of api represent authentication
     * which used in every request.
     */
    public void clearSession() {
        // The shared instance is replaced and then set to null by clearAuthentication, so the next
        // getInstance creates a new one. The object this was called on keeps its own field values.
        _instance = new ApiGwData();
        clearAuthentication();
    }

    /**
     * Check authentication is required or not
     * @return true : is required
     * @return false : is not required
     */
    public boolean isAuthenticationRequired() {
        // True when the stored token is the empty string. The authentication data must not be
        // null, as after setAuthenticationData(null), or this throws.
        return getAuthenticationData().getAccessToken().equals("");
    }

    /**
     * clear authentication
     */
    public void clearAuthentication() {
        _instance = null;
    }

    /**
     * get the value of session variable to check if it has session.
     * @return true if value of session variable is not empty.
     * @return false if value is empty.
     */
    public static boolean isSessionExisted() {
        // This goes through getInstance, so after a session clear it builds a fresh instance, and
        // a session id of "" gives false.
        return !getInstance().getFungusHeader().getSessionId().equals("");
    }

    /**
     * show all information of each variable
     */
    public static void logParameters() {
        // Only whether the key exists is logged, never the key itself.
        Debugger.log(ApiGwData.class.getName(), "Secret Key: " + (getInstance().isApiGwKeyExisted() ? "<hidden>" : "not set"));
        Debugger.log(ApiGwData.class.getName(), "Initial Vector: " + getInstance().getApiGwIv());
        Debugger.log(ApiGwData.class.getName(), "Header Cookie: " + getInstance().getFungusHeader().getCookie());
        Debugger.log(ApiGwData.class.getName(), "Header xMsisdn: " + getInstance().getFungusHeader().getMsisdn());
        Debugger.log(ApiGwData.class.getName(), "Header xSessionId: " + getInstance().getFungusHeader().getSessionId());
        Debugger.log(ApiGwData.class.getName(), "Header xUserId: " + getInstance().getFungusHeader().getUserId());
        Debugger.log(ApiGwData.class.getName(), "Header xApp: " + getInstance().getFungusHeader().getApp());

        // A failure while reading the authentication JSON is printed and swallowed, so the
        // remaining fields are still logged.
        try {
            Debugger.log(ApiGwData.class.getName(), "Authentication Json: " + mask(getInstance().getAuthenticationData().getJsonString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Debugger.log(ApiGwData.class.getName(), "App Name: " + getInstance().getApplicationName());
        Debugger.log(ApiGwData.class.getName(), "App Version: " + getInstance().getApplicationVersion());
        Debugger.log(ApiGwData.class.getName(), "authCode: " + mask(getInstance().getAuthCode()));
        Debugger.log(ApiGwData.class.getName(), "App Environment: " + getInstance().getAppEnveronment());
        Debugger.log(ApiGwData.class.getName(), "Redirect URL: " + getInstance().getRedirectURL());
        Debugger.log(ApiGwData.class.getName(), "Private ID: " + getInstance().getPrivateId());
        Debugger.log(ApiGwData.class.getName(), "Authen Type: " + getInstance().getAuthenType());
    }

    /**
     * hide a secret value for logging.
     */
    private static String mask(String value) {
        // Null and empty values pass through unchanged, so the log still shows whether a value was
        // set; anything else becomes "<hidden>".
        return (value == null || value.isEmpty()) ? value : "<hidden>";
    }

    /**
     * Holds the rules parsed from the pantry handshake. It is null until set, and a new instance
     * starts at null again.
     */
    public void setRule(BasicAuthenRule rule) {
        this.rule = rule;
    }

    public BasicAuthenRule getRule() {
        return this.rule;
    }

}

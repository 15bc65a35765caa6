/*
 * Authenticates the app with the gateway and turns the reply into a LoginSession for the caller.
 * The overridden hooks supply the URL, the SSL choice, the request headers and the JSON body, and
 * they handle the response headers, the body and any errors. Header validation copies the cookie,
 * session ID, X-App, user ID and access token into the FungusHeader held by the ApiGwData
 * singleton, which getHeader reads on later requests. It keeps the private ID in a field, and
 * handlerSuccessed puts that field into the session, so the ID stays "" unless header validation
 * ran first. Every failure ends in handlerFungusError, which logs the error and calls the
 * callback's error method.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CParameters;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.APIGWConfig.APP_ENV_TYPE;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter.Keyword;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceHeader;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceRequestTag;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.AuthenticationData;
import th.co.zaltefen.fungus.data.FungusHeader;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.data.LoginSession;
import th.co.zaltefen.fungus.exception.FungusException;

public final class ServiceAppAuthen extends APIGWCoreService {
    private static final String TAG = "ServiceAppAuthen";
    /**
     * Receives either the LoginSession built from the reply or the ResponseStatus of an error.
     */
    private ICallbackService<LoginSession> _callback = null;
    private LoginB2CParameters _params;
    /**
     * Private ID taken from the response header. It stays "" until
     * validateAndSetFungusHeaderSuccess sees a non-empty value, and handlerSuccessed copies it
     * into the session.
     */
    private String privateId = "";


    public ServiceAppAuthen(Activity activity, LoginB2CParameters params, ICallbackService<LoginSession> callback) {
        super(activity);
        _params = params;
        _callback = callback;
    }

    @Override
    protected boolean isSSL() {
    	// Plain HTTP is used only in the load-test environment. Every other environment, including
    	// an unrecognised one, uses SSL.
    	return !ApiGwData.getInstance().getAppEnveronment().equals(APP_ENV_TYPE.USERSTATUS_LOADTEST.getName());
    }

    @Override
    protected FungusServiceProperties getServiceProperties() {
        return PropertiesApiAuthen.getServiceProperties(3);
    }


    @Override
    protected String getCustomUrl() {
		// The URL depends on the environment and the partner. In production, partners "30000" and
		// "30005" get the backend URL and all others get the regist URL. In IoT, those two
		// partners get a fixed gateway address instead. Internal always uses the regist URL, load
		// test builds an http URL from the test port, and any other environment falls back to the
		// backend URL.
		if (ApiGwData.getInstance().getAppEnveronment().equals(APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName())) {
			if (FungusParameter.getPartnerId().equals("30000")
					|| FungusParameter.getPartnerId().equals("30005")) {
				return FungusParameter.getBackendUrl();
			} else {
				return FungusParameter.getRegistUrl();
			}
		} else if (ApiGwData.getInstance().getAppEnveronment().equals(APP_ENV_TYPE.USERSTATUS_IOT.getName())) {
			if (FungusParameter.getPartnerId().equals("30000") || FungusParameter.getPartnerId().equals("30005"))
			{
				return "https://iot-apigw.vendor.example:14203/hummus";
			} else {
				return FungusParameter.getRegistUrl();
			}
		}
		else if (ApiGwData.getInstance().getAppEnveronment().equals(APP_ENV_TYPE.USERSTATUS_INTERNAL.getName())) {
			return FungusParameter.getRegistUrl();
		}
		else if(ApiGwData.getInstance().getAppEnveronment().equals(APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())){
			return "http://10.104.240.172:"+FungusParameter.getPortTest()+"/hummus";
		}
        return FungusParameter.getBackendUrl();
    }

    @Override
    protected void validateAndSetFungusHeaderSuccess(String header) throws FungusException {
        // A header string that is not valid JSON raises a JSONException, which the catch below
        // turns into a FungusException with code 90005.
        try {
            JSONObject headers = new JSONObject(header);
            // Header names are matched without regard to case, and an absent header comes back as
            // "".
            String cookie = (String) getIgnoreCase(headers, ServiceHeader.SET_COOKIE.getName());
            String sessionId = (String) getIgnoreCase(headers, ServiceHeader.SESSION_ID.getName());
            String app = (String) getIgnoreCase(headers, ServiceHeader.APP.getName());
            String userId = (String) getIgnoreCase(headers, ServiceHeader.USER_ID.getName());
            String accessToken = (String) getIgnoreCase(headers, ServiceHeader.ACCESS_TOKEN.getName());
            String privateId = (String) getIgnoreCase(headers, ServiceHeader.PRIVATE_ID.getName());
            
            // If any of the six headers is empty, error 90005 goes to the callback.
            // handlerFungusError does not leave this method, so the steps below still store
            // whichever headers are non-empty.
            if (cookie.isEmpty() || sessionId.isEmpty() || app.isEmpty() || userId.isEmpty() 
            		|| accessToken.isEmpty() || privateId.isEmpty()) {
            	ResponseStatus status = new ResponseStatus(FungusCode.ERROR_CODE_90005, "Missing or invalid header parameter. (Obtian)");
            	handlerFungusError(status);
            }

            // This is the shared header object from the singleton. getHeader later reads the
            // cookie, session ID, app and user ID from it.
            FungusHeader fungusHeader = ApiGwData.getInstance().getFungusHeader();

            if (!cookie.equals("")) {
                Debugger.log("App Set-Cookie received.");
                fungusHeader.setCookie(cookie);
            }
            if (!sessionId.equals("")) {
                Debugger.log("App Session ID received.");
                fungusHeader.setSessionId(sessionId);
            }
            if (!app.equals("")) {
                fungusHeader.setApp(app);
                // The untrimmed value has already been stored, so the trimmed text is used only
                // for parsing the name and version.
                app=app.trim();
                // X-App entries look like "ptsAppKeyName=<name>|...|<version>"
                String[] x_app = app.split(";");
                // Example: "ptsAppKeyName=Shop|x|1.2" loses its prefix and becomes "Shop|x|1.2".
                // Splitting on "|" gives the name "Shop" and the version "1.2", which is the third
                // field. Only the first segment that contains the keyword is used, because of the
                // break.
                String keyword = "ptsAppKeyName=";
                for(String splitApp : x_app) {
                	Debugger.log("Split X-App: "+splitApp);
                    int seachKeyword = splitApp.indexOf(keyword); 
                    if(seachKeyword>=0) {
                        splitApp =splitApp.substring(seachKeyword+keyword.length());
                        Debugger.log("App: "+splitApp);
                        // The pipe is escaped because String.split takes a regular expression.
                        String[] parts =  splitApp.split("\\|");
                        String appName=parts[0];
                        String appVersion=parts[2];
                        ApiGwData.getInstance().setApplicationName(appName);
                        ApiGwData.getInstance().setApplicationVersion(appVersion);
                        break;
                    }
                }
            }
            if (!userId.equals("")) {
                fungusHeader.setUserId(userId);
            }
            if (!accessToken.equals("")) {
                fungusHeader.setAccessToken(accessToken);
            }
            if (!privateId.equals("")) {
                // Assigns to the field. The local variable of the same name shadows it inside this
                // method.
                this.privateId = privateId;
            }

            // Stores the updated object back in the singleton.
            ApiGwData.getInstance().setFungusHeader(fungusHeader);

        } catch (JSONException e) {
            throw new FungusException(FungusCode.ERROR_CODE_90005, 
            		"Missing or invalid header parameter. (Obtian)");
        }
    }

    /**
     * Scans the keys in iteration order and returns the raw value of the first key that equals the
     * wanted name, ignoring case.
     */
    public Object getIgnoreCase(JSONObject jobj, String key) throws JSONException {
        Iterator<String> iter = jobj.keys();
        while (iter.hasNext()) {
            String key1 = iter.next();
            if (key1.equalsIgnoreCase(key)) {
                return jobj.get(key1);
            }
        }
        return ""; // a missing header reads as empty, which is reported as 90005
    }

    @Override
    protected void validateApiParam() throws FungusException {

    }

    @Override
    protected HashMap<String, String> getHeader() throws FungusException {

        HashMap<String, String> header = new HashMap<String, String>();
        // The cookie, session ID, app, user ID and requester come from the shared FungusHeader.
        // The access token and private ID come from the caller's LoginB2CParameters, not from the
        // values header validation stored.
        header.put(ServiceHeader.COOKIE.getName(), ApiGwData.getInstance().getFungusHeader().getCookie());
        header.put(ServiceHeader.SESSION_ID.getName(), ApiGwData.getInstance().getFungusHeader().getSessionId());
        header.put(ServiceHeader.APP.getName(), ApiGwData.getInstance().getFungusHeader().getApp());
        header.put(ServiceHeader.USER_ID.getName(), ApiGwData.getInstance().getFungusHeader().getUserId());
        header.put(ServiceHeader.ACCESS_TOKEN.getName(), _params.getAccessToken());
        header.put(ServiceHeader.PRIVATE_ID.getName(), _params.getPrivateId());
        header.put(ServiceHeader.REQUEST.getName(), ApiGwData.getInstance().getFungusHeader().getRequester());
        header.put(ServiceHeader.SDK_VERSION.getName(), getSdkVersion());

        return header;
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected String getRequestData() throws FungusException {

        FungusRequestPackage req = new FungusRequestPackage(FungusRequestPackage.DataFormat.JSON, "appAuthen");

        // A new command ID is set before getCommandId reads it, so each request body carries a
        // fresh one.
        setCommandId();

        req.addParameter(ServiceRequestTag.PARTNER_ID.getName(), FungusParameter.getPartnerId());
        req.addParameter(ServiceRequestTag.CLIENT_ID.getName(), FungusParameter.getClientId());
        req.addParameter(ServiceRequestTag.AUTH_CODE.getName(), ApiGwData.getInstance().getAuthCode());
        req.addParameter(ServiceRequestTag.COMMAND_ID.getName(), getCommandId());
        // Lowercases the platform keyword with the default locale, which is why DefaultLocale lint
        // is suppressed.
        req.addParameter(ServiceRequestTag.PLATFORM.getName(), Keyword.ANDROID.getName().toLowerCase());
        req.addParameter(ServiceRequestTag.APP_ENVIRONMENT_TYPE.getName(), ApiGwData.getInstance().getAppEnveronment());
        // The backend URL is sent as the redirect URL whichever URL getCustomUrl picked.
        req.addParameter(ServiceRequestTag.REDIRECT_URL.getName(), FungusParameter.getBackendUrl());

        return req.getFullPackage();
    }



    @Override
    protected void handlerSuccessed(String response) {
        if (!Debugger.isOnline()) {
            // Offline mode: answer with a fixed mock session
            LoginSession appData = new LoginSession("RpnBZYmFGkbLfkJsU8gYBuwkSX0##@i0df", "", "",
                    "private-id-xxxx@vendor.example", 60, false, "");
            _callback.callbackServiceSuccessed(appData);
        } else {
            try {
                JSONObject json = new JSONObject(response);
                AuthenticationData authenData;
                // Any exception from AuthenticationData, not only a JSONException, is reported as
                // 90005 and stops processing.
                try {
                    authenData=new AuthenticationData(json);
                }catch(Exception  ex) {
                	ResponseStatus status = new ResponseStatus(FungusCode.ERROR_CODE_90005,"Missing or invalid response parameter. (Obtian)");
                    handlerFungusError(status);
                    Debugger.logE("StartupSDK", "Invalid 'AuthenticationData' parameters from server.");
                    ex.printStackTrace();
                    return;
                }
                // A session is accepted only with a non-empty access token and an expiry above
                // zero. For example, an expireIn of 0 reports 90005, and nothing is stored or sent
                // to the success callback.
                if(authenData.getAccessToken().isEmpty()) {
                    Debugger.log("Invalid AccessToken.");
                	ResponseStatus status = new ResponseStatus(FungusCode.ERROR_CODE_90005,"Missing or invalid response parameter. (Obtian)");
                    handlerFungusError(status);
                } else if( authenData.getExpireIn()<=0) {
                    Debugger.log("Invalid ExpireIn.");
                	ResponseStatus status = new ResponseStatus(FungusCode.ERROR_CODE_90005,"Missing or invalid response parameter. (Obtian)");
                    handlerFungusError(status);
                } else { 

                   Debugger.logD(TAG, authenData.toString());
                   // The authentication data is stored in the singleton before the callback runs.
                   ApiGwData.getInstance().setAuthenticationData(authenData);
                   // The private ID comes from the response header, not from the body.
                   String privateId = this.privateId;
                   LoginSession appData = new LoginSession(authenData.getAccessToken(), authenData.getIdValue(), authenData.getIdType(),
                                                privateId, authenData.getExpireIn(), authenData.newPrivateIdFlag(), authenData.getCredential());

                	_callback.callbackServiceSuccessed(appData);
                }
            } catch (JSONException e) {
            	ResponseStatus status = new ResponseStatus(FungusCode.ERROR_CODE_90005,"Missing or invalid response parameter. (Obtian)");
                handlerFungusError(status);
                Debugger.logE("StartupSDK", "AppAuthen missing server parameter.");
            }
        }
    }

    @Override
    protected void handlerServiceError(String result) {
        // ResponseStatus is built from the raw error text.
        ResponseStatus status = new ResponseStatus(result);
        handlerFungusError(status);
    }

    @Override
    protected void handlerFungusError(ResponseStatus status) {
    	// Appends the error to the shared log and shows the whole accumulated log before notifying
    	// the callback.
    	FungusLog.addLog("!!!!!!!!!!!!!!!! Error: "+ status.getResultCode() + ": " + status.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
    	FungusCode.showErrorLog(FungusLog.getLog());
    	_callback.callbackServiceError(status);
    }
}

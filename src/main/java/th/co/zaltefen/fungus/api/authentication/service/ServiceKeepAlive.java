/*
 * Refreshes an authenticated session in two stages and reports either an AppAuthenResponse or a
 * ResponseStatus to the caller. The KeepAlive request sends the access token and the private ID
 * held in ApiGwData. On success, the returned authCode is stored in ApiGwData and a nested
 * ServiceAppAuthen login is started; its LoginSession is cached in FungusCacheData and then
 * converted for the caller. Each handler path here ends in onFinish. When isServiceOnQueue is set,
 * the service is pushed to FungusServiceManagement instead of being sent, is sent through
 * onStartRequest, and reports completion from onFinish.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.AuthenParameters;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CParameters;
import th.co.zaltefen.fungus.api.authentication.utils.BasicAuthenUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.connection.FungusRequestPackage.DataFormat;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceHeader;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceRequestTag;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceResponseTag;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.data.LoginSession;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.management.FungusServiceManagement;
import th.co.zaltefen.fungus.management.callback.IServiceManagement;
import th.co.zaltefen.utils.JSONParser;

/**
 * Service for KeepAlive session.
 */
public class ServiceKeepAlive extends APIGWCoreService implements IServiceManagement {
	
	private AuthenParameters serviceParam;
	/**
	 * When true, fungusRequest queues this service and onFinish reports completion to
	 * FungusServiceManagement; both checks read this same flag.
	 */
	private boolean isServiceOnQueue = false;
	private ICallbackService<AppAuthenResponse> _callback;
	
	public ServiceKeepAlive(Activity activity, AuthenParameters param, ICallbackService<AppAuthenResponse> service) {
		super(activity);
		serviceParam = param;
		_callback = service;
	}
	
	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(4);
	}
	
	@Override
	protected boolean isShowLoading() {
		return false;
	}
	
	@Override
	protected boolean isCheckInternet() {
		return false;
	}
	
	@Override
	protected void validateApiParam() throws FungusException {
		// An empty access token is rejected with ERROR_CODE_90003; the token is later sent both as
		// a header and in the body.
		if (serviceParam.getAccessToken().equals("")) {
			FungusCode.showErrorLog("Missing Access Token.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
	}
	
	@Override
	public void fungusRequest() {
		// Queue the request when the service is managed by the queue.
		if (isServiceOnQueue) {
			// Queued instead of sent; the request goes out only when onStartRequest is invoked.
			FungusServiceManagement.getInstance().push(this);
			return;
		}
		
		super.fungusRequest();
	}
	
	@Override
	public void onStartRequest() {
		// Calls the base request directly, skipping this class's override, so a queued service
		// does not push itself back onto the queue.
		super.fungusRequest();
	}

	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put(ServiceHeader.COOKIE.getName(), ApiGwData.getInstance().getFungusHeader().getCookie());
		header.put(ServiceHeader.SESSION_ID.getName(), ApiGwData.getInstance().getFungusHeader().getSessionId());
		header.put(ServiceHeader.APP.getName(), ApiGwData.getInstance().getFungusHeader().getApp());
		header.put(ServiceHeader.USER_ID.getName(), ApiGwData.getInstance().getFungusHeader().getUserId());
		header.put(ServiceHeader.REQUEST.getName(), ApiGwData.getInstance().getFungusHeader().getRequester());
		// Beyond the shared ApiGwData session headers, this request also carries the private ID,
		// the caller's access token and the SDK version.
		header.put(ServiceHeader.PRIVATE_ID.getName(), ApiGwData.getInstance().getPrivateId());
		header.put(ServiceHeader.ACCESS_TOKEN.getName(), serviceParam.getAccessToken());
		header.put(ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
		return header;
	}

	@Override
	protected String getRequestData() throws FungusException {
		final String HTTP_REQUEST_DATA_KEY = "KeepAlive";
		FungusRequestPackage req = new FungusRequestPackage(DataFormat.JSON, HTTP_REQUEST_DATA_KEY);
		// Set before it is read, so the body carries a new command ID.
		setCommandId();
		req.addParameter(ServiceRequestTag.COMMAND_ID.getName(), getCommandId());
		req.addParameter(ServiceRequestTag.CLIENT_ID.getName(), FungusParameter.getClientId());
		req.addParameter(ServiceRequestTag.PRIVATE_ID.getName(), ApiGwData.getInstance().getPrivateId());
		req.addParameter(ServiceRequestTag.DEVICE_ID.getName(), "");	// Always send empty device ID
		req.addParameter(ServiceRequestTag.ACCESS_TOKEN.getName(), serviceParam.getAccessToken());
		return req.getFullPackage();
	}
	
	private void requestAuthen() {
		// The nested login takes the private ID from ApiGwData, an empty second argument and this
		// service's access token.
		LoginB2CParameters params = new LoginB2CParameters(ApiGwData.getInstance().getPrivateId(), "");
		params.setAccessToken(serviceParam.getAccessToken());
		ServiceAppAuthen service = new ServiceAppAuthen(_activity, params, new ICallbackService<LoginSession>() {
			@Override
			public void callbackServiceSuccessed(LoginSession response) {
				// The session is cached before onFinish runs, because onFinish reads it back from
				// FungusCacheData to build the AppAuthenResponse.
				FungusCacheData.getInstance().setLoginSession(response);
				onFinish(true, null);
			}

			@Override
			public void callbackServiceError(ResponseStatus status) {
				onFinish(false, status);
			}
		});
		// The nested request shows no loading indicator, matching isShowLoading here.
		service.setShowLoading(false);
		service.fungusRequest();
	}

	@Override
	protected void validateAndSetFungusHeaderError(String header) throws FungusException {
		try {
			JSONParser headers = new JSONParser(header);
			// On an error reply only a non-empty session ID header is required; header text that
			// is not valid JSON raises JSONException, which is mapped to ERROR_CODE_90005.
			String sessionId = headers.getString(ServiceHeader.SESSION_ID.getName());
			if (sessionId.isEmpty()) {
				throw new FungusException(FungusCode.ERROR_CODE_90005, "Missing or invalid header parameter. (Keep-Alive)");	
			}
		} 
		catch (JSONException e) {
			throw new FungusException(FungusCode.ERROR_CODE_90005, "Missing or invalid header parameter. (Keep-Alive)");
		}
	}
	
	@Override
	protected void validateAndSetFungusHeaderSuccess(String header) throws FungusException {
		try {
			JSONParser headers = new JSONParser(header);
			String cookie = headers.getString(ServiceHeader.SET_COOKIE.getName());
			String sessionId = headers.getString(ServiceHeader.SESSION_ID.getName());
			String app = headers.getString(ServiceHeader.APP.getName());
			String userId = headers.getString(ServiceHeader.USER_ID.getName());
			String privateId = headers.getString(ServiceHeader.PRIVATE_ID.getName());
			String accessToken = headers.getString(ServiceHeader.ACCESS_TOKEN.getName());
			// All six headers must be non-empty, and the cookie needs at least two characters, so
			// a one-character value such as "x" is rejected while "ab" passes.
			if (cookie.length() <= 1 || sessionId.isEmpty() || app.isEmpty() || userId.isEmpty() || privateId.isEmpty() || accessToken.isEmpty()) {
				throw new FungusException(FungusCode.ERROR_CODE_90005, "Missing or invalid header parameter. (Keep-Alive)");
			}
		} 
		catch (JSONException e) {
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}
	}
	
	private void onFinish(boolean isSuccess, ResponseStatus status) {
		if (isSuccess) {
			// Success reads the LoginSession cached by requestAuthen's callback and converts it
			// with BasicAuthenUtils.
			AppAuthenResponse appAuthenResponse = BasicAuthenUtils.getAppAuthenResponseFromLoginSession(FungusCacheData.getInstance().getLoginSession());
			_callback.callbackServiceSuccessed(appAuthenResponse);
		} else {
			FungusLog.addLog("!!!!!!!!!!!!!!!! Error: " + status.getResultCode() + ": " + status.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
			FungusCode.showErrorLog(FungusLog.getLog());
			_callback.callbackServiceError(status);
		}
		
		// Completion is signalled only after the caller's callback has run, for success and
		// failure alike.
		if (isServiceOnQueue) {
			FungusServiceManagement.getInstance().didComplete(this);
		}
	}

	@Override
	protected void handlerSuccessed(String response) {
		// When Debugger.isOnline() is false, the response body is not parsed, no authCode is
		// stored, and the nested login starts at once.
		if (!Debugger.isOnline()) {
			requestAuthen();
		} else {
			try {
				JSONObject json = new JSONObject(response);
				String authCode = json.getString(ServiceResponseTag.AUTH_CODE.getName());
				// An empty authCode stops the flow with ERROR_CODE_90005, and no nested login is
				// made.
				if (authCode.isEmpty()) {
					Debugger.logE("StartupSDK", "Invalid authCode.");
					handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005, "Missing or invalid response parameter. (Keep-Alive)"));
				} else {
					// Stored in the shared ApiGwData before the nested login is started.
					ApiGwData.getInstance().setAuthCode(authCode);
					Debugger.log("authCode received.");
					requestAuthen();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not JSON, or that lacks the authCode key (JSONObject.getString
				// throws for a missing key), ends as ERROR_CODE_90005.
				handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005, "Invalid response format. (Keep-Alive)"));
			}
		}
	}

	@Override
	protected void handlerServiceError(String result) {
		// The raw error text becomes a status and goes through onFinish, so a queued service still
		// calls didComplete on errors.
		handlerFungusError(new ResponseStatus(result));
	}

	@Override
	protected void handlerFungusError(ResponseStatus status) {
		onFinish(false, status);
	}
}

/*
 * Performs the partner-app login call and returns an auth code together with the user's
 * identifiers. getHeader and getRequestData build a PostLogin request from FungusParameter, the
 * shared FungusHeader and the caller's LoginB2CParameters; the Interim test switch can replace the
 * identifiers with fixed test values. On success, validateAndSetFungusHeaderSuccess checks the
 * response headers, updates the shared header and application name and version, and keeps the
 * gateway identifiers in fields. handlerSuccessed then builds the LoginB2CResponse, preferring
 * those identifiers. On error, validateAndSetFungusHeaderError captures the identifiers instead,
 * and handlerFungusError attaches them to a 40101 status. The three ...FromApiGw fields stay empty
 * until a header hook fills them.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.admin.Interim;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.APIGWConfig;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusHeader;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.utils.JSONParser;

public class ServiceLoginByB2C extends APIGWCoreService{

	private final static String TAG = "ServiceLoginByB2C";

	private ICallbackService<LoginB2CResponse> _callback = null;  
	private LoginB2CParameters _serviceParam;
	private LoginB2CResponse _response;
	/**
	 * Filled by the header hooks. In handlerSuccessed an empty public id or credential falls back
	 * to the caller's value, but the private id is used as is.
	 */
	private String privateIdFromApiGw = "";
	private String publicIdFromApiGw = "";
	private String credentialFromApiGw = "";
	
	
	public ServiceLoginByB2C(Activity context, LoginB2CParameters param, ICallbackService<LoginB2CResponse> service) {
		super(context);
		_callback = service;
		_serviceParam = param;
		
		// Clears the lost private id on each construction so a value from an earlier failed login
		// is not reported. validateAndSetFungusHeaderError sets it again.
		ApiGwData.getInstance().setLostPrivateId("");
		Debugger.log("publicId: "+_serviceParam.getPublicId());
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		// Uses authentication properties entry 2. Key exchange uses entry 1.
		return PropertiesApiAuthen.getServiceProperties(2);
	}

	@Override
	protected void validateApiParam() throws FungusException {
			
	}

	@Override
	protected HashMap<String, String> getHeader() throws FungusException  {

		HashMap<String, String> header = new HashMap<String, String>();
		header.put(StartUpParameter.ServiceHeader.REQUEST.getName(), 		ApiGwData.getInstance().getFungusHeader().getRequester());
		header.put(StartUpParameter.ServiceHeader.SESSION_ID.getName(),		ApiGwData.getInstance().getFungusHeader().getSessionId());
		header.put(StartUpParameter.ServiceHeader.SDK_VERSION.getName(), 	getSdkVersion());
		
		
		// While the Interim test switch is on, the header carries the same fixed test private id
		// that getRequestData puts in the body.
		if(Interim.isForTestKiwiWatch()){
			// use this private id
			String testPrivateId = "testPrivateId0000000000000000000@test.example";
			header.put(StartUpParameter.ServiceHeader.PRIVATE_ID.getName(), 	testPrivateId);
		}else{
			String privateId = _serviceParam.getPrivateId();
			header.put(StartUpParameter.ServiceHeader.PRIVATE_ID.getName(), 	privateId);
		}
		
		// The MSISDN header is added only when the shared header holds a non-empty value.
		String msisdn = ApiGwData.getInstance().getFungusHeader().getMsisdn();
		if(!msisdn.equals("")){
			header.put(StartUpParameter.ServiceHeader.MSISDN.getName(), 	msisdn);
		}
		
		return header;
	}

	@Override
	protected String getRequestData() throws FungusException {

		FungusRequestPackage req = new FungusRequestPackage(FungusRequestPackage.DataFormat.JSON, "PostLogin");
		req.addParameter(StartUpParameter.ServiceRequestTag.CLIENT_ID.getName(), 		FungusParameter.getClientId());
		req.addParameter(StartUpParameter.ServiceRequestTag.REDIRECT_URL.getName(), 	FungusParameter.getBackendUrl());
		
		// Creates this request's command id before it is read into the body.
		setCommandId();
		req.addParameter(StartUpParameter.ServiceRequestTag.COMMAND_ID.getName(), 		getCommandId());
		
		req.addParameter(StartUpParameter.ServiceRequestTag.APP_NAME.getName(), 		FungusParameter.getPartnerAppName());
		req.addParameter(StartUpParameter.ServiceRequestTag.LANG.getName(), 			FungusParameter.getAppLanguage());
		// Appending an empty string turns the template value into a String.
		req.addParameter(StartUpParameter.ServiceRequestTag.DEFAULT_TEMPLATE.getName(), FungusParameter.getDefaultTemplate()+"");
		
		req.addParameter(StartUpParameter.ServiceRequestTag.CHANNEL.getName(), 			APIGWConfig.CHANNEL.APP.getName());
		
		
		if(_serviceParam != null){
			
			String authenType = _serviceParam.getAuthenType();
			String privateId = _serviceParam.getPrivateId();
			String publicId = _serviceParam.getPublicId();
			String credential = _serviceParam.getCredential();
			
			
			boolean isForKiwiWatch = Interim.isForTestKiwiWatch();
			Debugger.logE("For kiwi WATCH: "+isForKiwiWatch);
			
			// The test switch overrides both identifiers and blanks the credential, so no
			// CREDENTIAL tag is sent.
			if(isForKiwiWatch){
				privateId = "testPrivateId0000000000000000000@test.example";
				publicId = "66800000000";
				credential = "";	
			}
			
			// The auth type is always sent. The credential, private id and public id are added
			// only when non-empty, so for example a credential of "" leaves that tag out of the
			// body.
			req.addParameter(StartUpParameter.ServiceRequestTag.AUTHEN_TYPE.getName(), authenType);
			
			if(!credential.equals(""))
				req.addParameter(StartUpParameter.ServiceRequestTag.CREDENTIAL.getName(), credential);
			
			if(!privateId.equals(""))
				req.addParameter(StartUpParameter.ServiceRequestTag.PRIVATE_ID.getName(), privateId);
			
			if(!publicId.equals(""))
				req.addParameter(StartUpParameter.ServiceRequestTag.PUBLIC_ID.getName(), publicId);
		}
		
		return req.getFullPackage();
	}

	@Override
	protected void handlerSuccessed(String response) {
		
		try {
			
			JSONObject json = new JSONObject(response);
			String resultCode = json.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
			
			// Result code 20001 is reported as error 90009. Only 20000 reaches the success branch,
			// and every other code goes to handlerServiceError.
			if(resultCode.equals(FungusCode.SUCCESS_CODE_20001.getCode())){	
				handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90009));
				
			}else if(!resultCode.equals(FungusCode.SUCCESS_CODE_20000.getCode())){			
				handlerServiceError(response);
				
			}else{							
				Debugger.logI(TAG, "Logging in successed.");
				
				// An absent auth code key throws JSONException, which becomes 90005 below. An
				// empty one gets 90005 with a message.
				String authCode = json.getString(StartUpParameter.ServiceResponseTag.AUTH_CODE.getName());
				
				if(authCode.isEmpty()){
					Debugger.logE("StartupSDK", "Invalid authCode.");
					handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005, "Missing or invalid response parameter. (LoginB2C)"));
					return;	
				}

				ApiGwData.getInstance().setAuthCode(authCode);

				Debugger.logI(TAG, "authCode received.");
				
				_response = new LoginB2CResponse(authCode, "0");
				
				// prefer the ids returned by the gateway over the caller's parameters
				_response.setPrivateId(privateIdFromApiGw);
				// For example, if the success header gave an empty public id, the caller's public
				// id is returned. The private id is always non-empty here, because the success
				// header check rejects an empty one.
				String publicId = publicIdFromApiGw.isEmpty() ? _serviceParam.getPublicId() : publicIdFromApiGw;
				_response.setPublicId(publicId);
				String s = credentialFromApiGw.isEmpty() ? _serviceParam.getCredential() : credentialFromApiGw;
				_response.setCredential(s);
				
				_callback.callbackServiceSuccessed(_response);
			}
	
		} catch (JSONException e) {
			Debugger.logE("StartupSDK", "Login missing server parameter.");
			handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
		}
	}

	@Override
	protected void handlerServiceError(String result) {
		handlerFungusError(new ResponseStatus(result));
	}

	@Override
	protected void handlerFungusError(ResponseStatus status) {
		
		FungusLog.addLog("!!!!!!!!!!!!!!!! Error: "+status.getResultCode()+": "+status.getDeveloperMessage()+" !!!!!!!!!!!!!!!!!!");
		
		// pass the gateway's ids back to the caller on 40101
		if(!privateIdFromApiGw.isEmpty() && status.getResultCode().equals(FungusCode.ERROR_CODE_40101.getCode())){
			// The data map is attached only when the error header supplied a private id and the
			// code is 40101. Its publicId entry may be an empty string.
			Debugger.logE("40101 with privateId: "+privateIdFromApiGw);
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("privateId", privateIdFromApiGw);
			data.put("publicId", publicIdFromApiGw);
			status.setResponseData(data);
		}
		
		FungusCode.showErrorLog(FungusLog.getLog());
		// Unlike key exchange, FungusParameter is left untouched on failure.
		_callback.callbackServiceError(status);
	}
	
	@Override
	protected void validateAndSetFungusHeaderError(String header) throws FungusException {
		
		try{
			// A parse failure raises JSONException, which becomes 90005 with the LoginB2C message.
			JSONParser headers = new JSONParser(header);

			String sessionId 	= headers.getString(StartUpParameter.ServiceHeader.SESSION_ID.getName());
			String privateId 	= headers.getString(StartUpParameter.ServiceHeader.PRIVATE_ID.getName());
			String publicId 	= headers.getString(StartUpParameter.ServiceHeader.PUBLIC_ID.getName());
			
			Debugger.logE("LoginB2C validate error header privateId="+privateId);
			
			// The session id is required even on the error path. The private id, when present,
			// goes both into the field and into ApiGwData as the lost private id, while the public
			// id is kept only in the field.
			if(sessionId.isEmpty()){
				throw new FungusException(FungusCode.ERROR_CODE_90005, "Missing or invalid header parameter. (LoginB2C)");
			}
			
			if(!privateId.isEmpty()){
				privateIdFromApiGw 	= privateId;
				ApiGwData.getInstance().setLostPrivateId(privateId);
			}
			
			if(!publicId.isEmpty()){
				publicIdFromApiGw = publicId;
			}

			
		}catch (JSONException ex){
			throw new FungusException(FungusCode.ERROR_CODE_90005, "Missing or invalid header parameter. (LoginB2C)");
		}
		
	}

	
	@Override
	protected void validateAndSetFungusHeaderSuccess(String header) throws FungusException {
		
		try{
			JSONParser headers = new JSONParser(header);
			
			String cookie 		= headers.getString(StartUpParameter.ServiceHeader.SET_COOKIE.getName());
			String sessionId 	= headers.getString(StartUpParameter.ServiceHeader.SESSION_ID.getName());
			String app 			= headers.getString(StartUpParameter.ServiceHeader.APP.getName());
			String userId 		= headers.getString(StartUpParameter.ServiceHeader.USER_ID.getName());
			String privateId 	= headers.getString(StartUpParameter.ServiceHeader.PRIVATE_ID.getName());
			String publicId 	= headers.getString(StartUpParameter.ServiceHeader.PUBLIC_ID.getName());
			String credential 	= headers.getString(StartUpParameter.ServiceHeader.CREDENTIAL.getName());
			
			Debugger.logE("LoginB2C validate success header privateId="+privateId);
			Debugger.logE("LoginB2C validate success header publicId="+publicId);
			Debugger.logE("LoginB2C validate success header credential="+(credential.isEmpty() ? "" : "***"));
			
			// The cookie must be longer than one character, and the session id, app, user id and
			// private id must be non-empty. The public id and credential may be empty.
			if(cookie.length() <= 1 || sessionId.isEmpty() || app.isEmpty() || userId.isEmpty() || privateId.isEmpty()){
				throw new FungusException(FungusCode.ERROR_CODE_90005, "Missing or invalid header parameter. (LoginB2C)");
			}
			
			// The shared header object is updated field by field and stored back into ApiGwData
			// after parsing.
			FungusHeader fungusHeader = ApiGwData.getInstance().getFungusHeader();
			
			if(!cookie.equals("")){
				Debugger.log("App Set-Cookie: "+cookie);
				fungusHeader.setCookie(cookie);
			}
			
			if(!sessionId.equals("")){
				Debugger.log("App Session ID: "+sessionId);
				fungusHeader.setSessionId(sessionId);
			}
			
			if(!app.equals("")){
				fungusHeader.setApp(app);
				
				// get only applicationName and applicationVersion
				app.trim();
				// The app header is split on ';', and the first piece containing the keyword is
				// cut just after it and split on '|'. Fields 0 and 2 are kept, so for example
				// "v=1;ptsAppKeyName=Shop|x|2.0" gives name Shop and version 2.0.
				String x_app[] = app.split(";");
				String appName = "";
				String appVersion = "";
				
				String keyword = "ptsAppKeyName=";
				for(String splitApp : x_app){
	
					Debugger.log("Split X-App: "+splitApp);
					
					int seachKeyword = splitApp.indexOf(keyword);
					if(seachKeyword >= 0) {
						// found keyword.
						
						int offset = (seachKeyword + keyword.length());
						// Everything after the keyword is kept, so text before it in the same
						// piece is dropped.
						splitApp = splitApp.substring(offset);
						
						Debugger.log("App: "+splitApp);
						
						String[] parts = splitApp.split("\\|");
						 appName = parts[0]; // app name
						 appVersion = parts[2]; // app version
						
						ApiGwData.getInstance().setApplicationName(appName);
						ApiGwData.getInstance().setApplicationVersion(appVersion);
						
						// Only the first matching piece is used.
						break;
					}
				}
			}
			
			if(!userId.equals("")){
				fungusHeader.setUserId(userId);
			}
			
			
			// The three gateway values are captured together. handlerSuccessed later substitutes
			// the caller's value for an empty public id or credential.
			if(!privateId.equals("")){
				privateIdFromApiGw 	= privateId;
				publicIdFromApiGw 	= publicId;
				credentialFromApiGw	= credential;
			}
			
			// Stores the changed cookie, session id, app and user id for the calls that follow.
			ApiGwData.getInstance().setFungusHeader(fungusHeader);
			
		}catch (JSONException ex){
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}
	}
	
}

/*
 * Runs the key-exchange call that sets up the AES key used for later gateway traffic. It
 * implements hooks from APIGWCoreService. validateApiParam creates the KeyExchange state from the
 * prime and primitive values in FungusParameter. getRequestData sends that state's public key
 * along with a fresh command id. validateAndSetFungusHeaderSuccess stores the returned session id
 * in the shared FungusHeader. handlerSuccessed combines the server public key with the client
 * state into a secret, builds the AES key with the returned initial vector, and saves both in
 * ApiGwData. Because keyExchange is assigned only in validateApiParam, that step must run before
 * the request is built and before the response is handled.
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
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.KeyExchangeResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusHeader;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.security.FungusSecurity;
import th.co.zaltefen.security.KeyExchange;

public final class ServiceKeyExchange extends APIGWCoreService {

	private static final String TAG = "ServiceKeyExchange";
	/**
	 * Assigned in validateApiParam and read later by getRequestData and handlerSuccessed. It is
	 * null until validateApiParam runs.
	 */
	private KeyExchange keyExchange;
	private ICallbackService<KeyExchangeResponse> _callback = null; 
	
	public ServiceKeyExchange(Activity context, ICallbackService<KeyExchangeResponse> service) {
		super(context);
		_callback = service;
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		// Uses authentication properties entry 1. The login service uses entry 2.
		return PropertiesApiAuthen.getServiceProperties(1);
	}

	@Override
	protected void validateApiParam() throws FungusException {

		keyExchange = new KeyExchange();
		// If the key state cannot be initialised, the call aborts with 90002 before any header or
		// body is built.
		boolean isInitialKey = keyExchange.isInitialKeySuccessed(FungusParameter.getprimeValue(), FungusParameter.getPrimitiveValue());
		if(!isInitialKey){
			throw new FungusException(FungusCode.ERROR_CODE_90002);
		}
	}

	@Override
	protected void validateAndSetFungusHeaderSuccess(String header) throws FungusException {
		
		Debugger.log("Validating KeyExchange Header...");
		
		try{
			// getString throws JSONException when the session id key is absent. The catch below
			// turns that into 90005, while an empty value gets 90005 with a message.
			JSONObject headers = new JSONObject(header);
			
			String sessionId = headers.getString(StartUpParameter.ServiceHeader.SESSION_ID.getName());
			if(sessionId.isEmpty()){
				throw new FungusException(FungusCode.ERROR_CODE_90005, "Missing or invalid header parameter. (KeyExchange)");
			}
			
			// The shared header is changed and stored back, so later calls that read
			// getFungusHeader().getSessionId(), such as the login header, send this session id.
			FungusHeader fungusHeader = ApiGwData.getInstance().getFungusHeader();
			if(!sessionId.equals("")){
				Debugger.log("App Session ID: "+sessionId);
				fungusHeader.setSessionId(sessionId);
				ApiGwData.getInstance().setFungusHeader(fungusHeader);
			}
			
		}catch (JSONException ex){
			Debugger.log("Invalid KeyExchange Header: "+ex.getMessage());
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}
	
	}

	@Override
	protected HashMap<String, String> getHeader() throws FungusException  {

		HashMap<String, String> header = new HashMap<String, String>();
		header.put(StartUpParameter.ServiceHeader.REQUEST.getName(), 		ApiGwData.getInstance().getFungusHeader().getRequester());
		header.put(StartUpParameter.ServiceHeader.SESSION_ID.getName(),		ApiGwData.getInstance().getFungusHeader().getSessionId());
		header.put(StartUpParameter.ServiceHeader.SDK_VERSION.getName(), 	getSdkVersion());
		return header;
	}

	@Override
	protected String getRequestData() throws FungusException{

		FungusRequestPackage req = new FungusRequestPackage(FungusRequestPackage.DataFormat.JSON, "KeyExchange");
		// Sets the command id before it is read. The same value fills both COMMAND_ID and
		// ORDER_REF.
		setCommandId(); // we use reference key = commandId
		
		req.addParameter(StartUpParameter.ServiceRequestTag.COMMAND_ID.getName(), 			getCommandId());
		req.addParameter(StartUpParameter.ServiceRequestTag.ORDER_REF.getName(), 			getCommandId());
		req.addParameter(StartUpParameter.ServiceRequestTag.CLIENT_PUBLIC_KEY.getName(), 	keyExchange.getPublicKey());
		req.addParameter(StartUpParameter.ServiceRequestTag.CLIENT_ID.getName(), 			FungusParameter.getClientId());

		return req.getFullPackage();
		
	}

	@Override
	protected void handlerSuccessed(String response) {
		
		// While Debugger.isOnline() is false, the response is ignored and success is reported
		// without any key being derived or stored.
		if(!Debugger.isOnline()){
			_callback.callbackServiceSuccessed(null);
			return;
		}
		
		try {
			JSONObject data = new JSONObject(response);
			String resultCode = data.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
			
			// Any non-success result code passes the whole raw response to handlerServiceError,
			// which wraps it in a ResponseStatus.
			if(! isResponseSuccessed(resultCode)){
				handlerServiceError(response);
			
			}else{
				
				// The returned ORDER_REF is only logged next to the local command id. It is never
				// compared.
				String commandId = data.getString(StartUpParameter.ServiceResponseTag.ORDER_REF.getName());
				Debugger.log("commandId: " + commandId + " / " + getCommandId());
				
				String publicKey 				= data.getString(StartUpParameter.ServiceResponseTag.PUBLIC_KEY.getName());
				String InitialVector 			= data.getString(StartUpParameter.ServiceResponseTag.INITIAL_VECTOR.getName());
				String appEnvironmentType 		= data.getString(StartUpParameter.ServiceResponseTag.APP_ENVIRONMENT_TYPE.getName());
				
				// All three values are required. Each empty one is logged by name, then a single
				// 90005 error is raised. An absent key throws JSONException instead and reaches
				// the catch below.
				if(publicKey.isEmpty() || InitialVector.isEmpty() || appEnvironmentType.isEmpty()){
					if(publicKey.isEmpty())
						Debugger.logE("Missing "+StartUpParameter.ServiceResponseTag.PUBLIC_KEY.getName());
					if(InitialVector.isEmpty())
						Debugger.logE("Missing "+StartUpParameter.ServiceResponseTag.INITIAL_VECTOR.getName());
					if(appEnvironmentType.isEmpty())
						Debugger.logE("Missing "+StartUpParameter.ServiceResponseTag.APP_ENVIRONMENT_TYPE.getName());
					
					handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005, "Missing or invalid response parameter. (KeyExchange)"));
					return;
				}
				
				Debugger.logI(TAG, StartUpParameter.ServiceResponseTag.PUBLIC_KEY.getName()+": "+publicKey);
				Debugger.logI(TAG, StartUpParameter.ServiceResponseTag.INITIAL_VECTOR.getName()+": "+InitialVector);
				Debugger.logI(TAG, StartUpParameter.ServiceResponseTag.APP_ENVIRONMENT_TYPE.getName()+": "+appEnvironmentType);
				
				// The environment is stored before key derivation, so it stays set even when AES
				// key creation fails.
				ApiGwData.getInstance().setAppEnveronment(appEnvironmentType);
				
				// The secret comes from the server public key. The initial vector string is passed
				// as bytes in the platform default charset, and only when key creation succeeds
				// are both the secret and the vector string saved.
				byte[] secretKey = keyExchange.getDHKeyExchanges(publicKey);
				boolean isCreateKeySuccessed = FungusSecurity.createFungusKeyAES(secretKey, InitialVector.getBytes());
				if(!isCreateKeySuccessed){
					Debugger.logE("StartupSDK", "Key exchange initial key failed.");
					handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
					
				}else{
					ApiGwData.getInstance().setApiGwKey(secretKey, InitialVector);
					_callback.callbackServiceSuccessed(null);
				}
				
			}
			
		} catch (JSONException e) {
			Debugger.logE("StartupSDK", "Key exchange missing server parameter.");
			handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
		}

	}

	@Override
	protected void handlerServiceError(String result) {
		handlerFungusError(new ResponseStatus(result));
	}

	@Override
	protected void handlerFungusError(ResponseStatus status) {
		
		// Every failure path ends here. It appends the code and developer message to FungusLog,
		// then shows the whole accumulated log.
		FungusLog.addLog("!!!!!!!!!!!!!!!! Error: "+status.getResultCode()+": "+status.getDeveloperMessage()+" !!!!!!!!!!!!!!!!!!");
		FungusCode.showErrorLog(FungusLog.getLog());
		
		// Calls FungusParameter.initialize() on every failure of this service before the caller's
		// error callback runs.
		FungusParameter.initialize();
		_callback.callbackServiceError(status);
	}
	

}

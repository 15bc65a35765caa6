/*
 * Parses the key exchange reply into a public key, an initial vector and an app environment type;
 * all three are required. All the work runs inside the constructor. It reads the three strings,
 * rejects any that is empty, and only then stores the environment type into the ApiGwData
 * singleton. Every failure surfaces as FungusException with ERROR_CODE_90005, so an instance that
 * was built holds three non-empty values.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * 
 * The Response will consist of Public Key, Initialize Vector and App environment type
 * 
 */
public class KeyExchangeResponse implements Serializable{

	private static final long serialVersionUID = -7384712740091440912L;
	/**
	 * Log tag used by logParameters.
	 */
	private static final String TAG = KeyExchangeResponse.class.getSimpleName();

	private String publicKey = "";
	
	private String InitialVector = "";
	
	private String appEnvironmentType = "";
		
	public KeyExchangeResponse(String jsonData) throws FungusException {
		parsingParameters(jsonData);
	}
	
	/**
	 * Validation runs before the singleton is updated, so a reply with an empty field never
	 * changes the stored environment type. Malformed JSON or a missing key raises JSONException,
	 * which is logged and rethrown as the same FungusException code that empty values get.
	 */
	private void parsingParameters(String jsData) throws FungusException {
		
		JSONObject jsonObj;
		
		try {
			jsonObj = new JSONObject(jsData);
			publicKey = jsonObj.getString(StartUpParameter.ServiceResponseTag.PUBLIC_KEY.getName());
			InitialVector = jsonObj.getString(StartUpParameter.ServiceResponseTag.INITIAL_VECTOR.getName());
			appEnvironmentType = jsonObj.getString(StartUpParameter.ServiceResponseTag.APP_ENVIRONMENT_TYPE.getName());
			validateParameters();
			ApiGwData.getInstance().setAppEnveronment(appEnvironmentType);
			
		} catch (JSONException e) {
			Debugger.logE("StartupSDK", "Key exchange missing server parameter.");
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}
	}
     
	/**
	 * Logs every empty field on its own line before throwing once, so a single failure shows all
	 * gaps. For example, an empty publicKey and an empty InitialVector give two log lines and one
	 * exception.
	 */
	private void validateParameters() throws FungusException{
		
		if (publicKey.isEmpty() || InitialVector.isEmpty() || appEnvironmentType.isEmpty()) {
			if (publicKey.isEmpty()) {
				Debugger.logE("Missing " + StartUpParameter.ServiceResponseTag.PUBLIC_KEY.getName());
			}
			if (InitialVector.isEmpty()) {
				Debugger.logE("Missing " + StartUpParameter.ServiceResponseTag.INITIAL_VECTOR.getName());
			}
			if (appEnvironmentType.isEmpty()) {
				Debugger.logE("Missing " + StartUpParameter.ServiceResponseTag.APP_ENVIRONMENT_TYPE.getName());
			}
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		} else {
			return ;
		}
	}
	
	public String getPublicKey(){
       return this.publicKey;	   
	}
	
	public String getInitialVector(){
	   return this.InitialVector;	   
	}

	public String getAppEnvironmentType() {
		return appEnvironmentType;
	}
	
	/**
	 * Writes each field name from StartUpParameter.ServiceResponseTag with its value to the info
	 * log under TAG.
	 */
	public void logParameters(){
		Debugger.logI(TAG,"Response KeyExchange Parameters.");
		Debugger.logI(TAG,StartUpParameter.ServiceResponseTag.PUBLIC_KEY.getName()+ ": " +publicKey);
		Debugger.logI(TAG,StartUpParameter.ServiceResponseTag.INITIAL_VECTOR.getName()+ ": " +InitialVector);
		Debugger.logI(TAG,StartUpParameter.ServiceResponseTag.APP_ENVIRONMENT_TYPE.getName() + ": " +appEnvironmentType);		
	}
}

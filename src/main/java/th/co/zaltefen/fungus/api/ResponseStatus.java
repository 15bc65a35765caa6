/*
 * Models the outcome of a gateway call as a result code, a user message, a developer message and
 * extra info. It can be built four ways: by parsing a gateway JSON reply, from a FungusCode, from
 * a raw code and message, or empty. Parse failures and a null FungusCode are turned into fixed
 * FungusCode values instead of being thrown. isErrorFromAPIGateWay lets callers check whether a
 * reply body has the error-status shape before parsing it. ServiceData copies these fields to hand
 * them back to callers.
 */
package th.co.zaltefen.fungus.api;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.utils.JSONParser;

public class ResponseStatus implements Serializable {
	private static final long serialVersionUID = 6207285746273079100L;
	private static final String TAG = ResponseStatus.class.getSimpleName();
	
	/**
	 * All four fields start as empty strings, so a no-argument instance never returns null from
	 * its getters. Each constructor overwrites only the fields it sets; for example, the
	 * code/message constructor leaves userMessage and moreInfo empty.
	 */
	private String resultCode = "";
	private String userMessage = "";
	private String developerMessage = "";
	private String moreInfo = "";
	
	/**
	 * Starts as an empty map. setResponseData stores the caller's map reference in place of this
	 * one, so later changes the caller makes to that map show through getResponseData.
	 */
	private HashMap<String, String> mResponseData = new HashMap<String, String>();

	public ResponseStatus() {
	}
	
	/**
	 * Reads the four fields from the reply using the parameter names defined in
	 * StartUpParameter.APIGWResonseParameter. A JSONException thrown at any point, even after some
	 * fields are read, replaces all four fields with the ERROR_CODE_90005 values, so a half-parsed
	 * state is never kept.
	 */
	public ResponseStatus(String jsonText) {
		try {
			JSONParser json = new JSONParser(jsonText);
			resultCode = json.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
			userMessage = json.getString(StartUpParameter.APIGWResonseParameter.USER_MESSAGE.getName());
			developerMessage = json.getString(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
			moreInfo = json.getString(StartUpParameter.APIGWResonseParameter.MORE_INFO.getName());
			
			// The user message falls back to the developer message. For example, a userMessage of
			// "" and a developerMessage of "Timeout" give getUserMessage() == "Timeout".
			if (userMessage.isEmpty())
				userMessage = developerMessage;
			
			// Logged only on a successful parse; the catch branch logs the exception message
			// instead.
			Debugger.logI(TAG, toString());			
		} catch (JSONException ex) {			
			resultCode = FungusCode.ERROR_CODE_90005.getCode();
			userMessage = developerMessage = FungusCode.ERROR_CODE_90005.getDescription();
			moreInfo = "";
			Debugger.logE(TAG, ex.getMessage());
		}
	}
	
	/**
	 * Sets only the code and developer message. The user message stays "", so callers that show
	 * getUserMessage() will show nothing.
	 */
	public ResponseStatus(String code, String message) {
		resultCode = code;
		developerMessage = message;
	}
	
	public ResponseStatus(FungusCode error) {
		// A null FungusCode is replaced with ERROR_CODE_90099, so the result code is never taken
		// from a null enum.
		if (error == null) {
			resultCode = FungusCode.ERROR_CODE_90099.getCode();
			userMessage = developerMessage = FungusCode.ERROR_CODE_90099.getDescription();
		} else {
			resultCode = error.getCode();
			userMessage = developerMessage = error.getDescription();
		}
	}
	
	public ResponseStatus(FungusCode error, String moreInfo) {
		if (error == null) {
			resultCode = FungusCode.ERROR_CODE_90099.getCode();
			userMessage = developerMessage = FungusCode.ERROR_CODE_90099.getDescription();
			// In the null case moreInfo carries a fixed explanation instead of the session
			// reference.
			this.moreInfo = "FungusCode can't be null.";
		} else {
			resultCode = error.getCode();
			userMessage = developerMessage = error.getDescription();
			// The parameter moreInfo shadows the field, so this. is needed. The text depends on
			// ApiGwData's singleton header; a session id "S1" and an info of "bad pin" give "Error
			// Reference Code: S1\nInfo: bad pin".
			this.moreInfo = "Error Reference Code: " + ApiGwData.getInstance().getFungusHeader().getSessionId() + "\n" +
					"Info: " + moreInfo;
		}
	}
	
	/**
	 * Returns true only when the text parses as a JSON object and both the result-code and
	 * developer-message keys are present and non-null. Malformed JSON returns false. The
	 * user-message and more-info flags are computed only for the debug log and do not affect the
	 * result.
	 */
	public static boolean isErrorFromAPIGateWay(String result) {
		boolean isValid = true;
		
		try {
			JSONObject json = new JSONObject(result);
			
			// With org.json, isNull is true both for a missing key and for an explicit JSON null,
			// so either case counts as absent.
			boolean isErrorCodeExist    = !json.isNull(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
			boolean isUserMsgExist      = !json.isNull(StartUpParameter.APIGWResonseParameter.USER_MESSAGE.getName());
			boolean isDevMsgExist       = !json.isNull(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
			boolean isMoreInfoExist     = !json.isNull(StartUpParameter.APIGWResonseParameter.MORE_INFO.getName());
			
			Debugger.logD("ResponseStatus", "Response Flag: " + isErrorCodeExist 
					+ ", " + isUserMsgExist + ", " + isDevMsgExist 
					+ ", " + isMoreInfoExist);			
			
			if (!isErrorCodeExist || !isDevMsgExist)
				isValid = false;
			
		} catch (JSONException e) {
			Debugger.logE("ResponseStatus", e.getMessage());
			isValid = false;
		}

		return isValid;
	}
	
	public void setResponseData(HashMap<String, String> responseData) {
		mResponseData = responseData;
	}
	
	public HashMap<String, String> getResponseData() {
		return mResponseData;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getUserMessage() {
		return userMessage;
	}
	
	public String getDeveloperMessage() {
		return developerMessage;
	}

	public String getMoreInfo() {
		return moreInfo;
	}
	
	@Override
	public String toString() {
		// Labels each value with its JSON parameter name and ends with a newline, which shows up
		// in the logs written by the parsing constructor.
		return String.format("%s: %s, %s: %s, %s: %s, %s: %s\n", 
				StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName(), getResultCode(), 
				StartUpParameter.APIGWResonseParameter.USER_MESSAGE.getName(), getUserMessage(), 
				StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName(), getDeveloperMessage(), 
				StartUpParameter.APIGWResonseParameter.MORE_INFO.getName(), getMoreInfo());
	}
}

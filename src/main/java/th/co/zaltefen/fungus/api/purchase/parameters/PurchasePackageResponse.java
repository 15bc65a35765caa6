/*
 * Parses the purchase server's JSON reply into a result code, a session id and a developer
 * message. resultCode and sessionId must be present and non-empty, while developerMessage may be
 * absent and then stays "". Text that is not valid JSON is rejected with code "90014" and the raw
 * text. A missing or empty required field is rejected with ERROR_CODE_90005.
 */
package th.co.zaltefen.fungus.api.purchase.parameters;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.configuration.FungusMessage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.exception.FungusException;

public final class PurchasePackageResponse implements Serializable{
	private static final long serialVersionUID = 7130517434139643474L;

	protected String mResultCode = "";
	protected String mDeveloperMessage = "";
	protected String msessionId = "";

	private String jsonText = "";

	public PurchasePackageResponse(String jsonText) throws JSONException, FungusException {
		JSONObject jsonObj;
		
		this.jsonText = jsonText;
		try {
			jsonObj = new JSONObject(jsonText);
		} catch (JSONException e) {
			throw new FungusException("90014", FungusMessage.MSG_INVALID_RES_FORMAT + "\n"+ this.jsonText);
		}

		// Fields are checked in this order, so a reply missing both resultCode and sessionId fails
		// on resultCode.
		mResultCode = getStringMandatoryParameter(jsonObj, "resultCode", true);
		msessionId= getStringMandatoryParameter(jsonObj, "sessionId", true);
		mDeveloperMessage = getStringMandatoryParameter(jsonObj, "developerMessage", false);
	}
	
	/**
	 * For a required field whose value is empty, the FungusException names the field and escapes
	 * past the JSONException catch. A missing key makes getString throw JSONException, which is
	 * logged with the field name. After that, a required field fails with the raw response text
	 * rather than the field name, and an optional one becomes "".
	 */
	private String getStringMandatoryParameter(JSONObject jsonObj,
			String parameterName, boolean isMandatory) throws FungusException {
		String retValue;
		try {
			// throw FungusException when response parameter is missing or empty.
			if(isMandatory)
				if(jsonObj.getString(parameterName).isEmpty())
					throw new FungusException(FungusCode.ERROR_CODE_90005, FungusMessage.MSG_MISING_RES_PARAM + "'"+ parameterName +"'");

			retValue = jsonObj.getString(parameterName);
		} catch (JSONException e) {
			Debugger.logE(PurchasePackageResponse.class.getSimpleName(),
					"Missing '" + parameterName + "' parameter.");
			if (isMandatory)
				throw new FungusException(FungusCode.ERROR_CODE_90005,
						FungusMessage.MSG_MISING_RES_PARAM + "\n"
								+ this.jsonText);

			retValue = "";
		}
		return retValue;
	}
	
	public String getResultCode() {
		return mResultCode;
	}

	public String getDeveloperMessage() {
		return mDeveloperMessage;
	}

	/**
	 * sessionId is not included in this text.
	 */
	@Override
	public String toString() {
	    return String.format("resultCode: %s, developerMessage: %s",
	    						getResultCode(), getDeveloperMessage());
	}
}

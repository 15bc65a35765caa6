/*
 * Parses a registration reply. The superclass reads the common fields, then the JSON is parsed
 * again and getOptionalArrayString extracts the optional status and message string arrays. Each
 * array is null when its key is absent or is not an array.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import android.support.annotation.Nullable;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.ApiCommonResponse;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.exception.FungusException;

public final class RegisterPublicIdResponse extends ApiCommonResponse
		implements Serializable{

	private static final long serialVersionUID = -8446030577789957318L;
	
	private String[] status;
	private String[] message;
	
	public RegisterPublicIdResponse(String jsonText)
			throws JSONException, FungusException {
		super(jsonText);
		JSONObject json = new JSONObject(jsonText);
		
		// Both fields go through the same helper, so a failure that is not a JSONException in
		// either one aborts construction.
		status = getOptionalArrayString(json, "status");
		message = getOptionalArrayString(json, "message");
	}

	@Nullable
	public String[] getStatus() {
		return status;
	}

	@Nullable
	public String[] getMessage() {
		return message;
	}

	/**
	 * For example, {"status":["A","B"]} with no "message" key gives status {"A","B"} and message
	 * null. A JSONException, whether from a missing key, a non-array value or a bad element, is
	 * logged as optional. After allocation, that path returns a partly filled array. Any other
	 * exception becomes FungusException with ERROR_CODE_90005.
	 */
	private String[] getOptionalArrayString(JSONObject json, String key) throws FungusException {
		String[] arrayString = null;
		try {
			JSONArray arrStatus = json.getJSONArray(key);
			arrayString = new String[arrStatus.length()];
			for (int i = 0; i < arrStatus.length(); i++) {
				arrayString[i] = arrStatus.getString(i);
			}
		} catch (JSONException ex) {
			// the field is optional
			Debugger.logE("Missing '" + key + "' (Optional)");
		} catch (Exception ex) {
			Debugger.logE("Parsing '" + key + "' error: " + ex.getMessage());
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}

		return arrayString;
	}
}

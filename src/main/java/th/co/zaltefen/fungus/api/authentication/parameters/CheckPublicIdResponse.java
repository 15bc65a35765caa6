/*
 * Parses a public-id check reply in two passes. The superclass reads the common fields from
 * jsonText, then the same text is parsed again for an optional isFirstRegister flag and an
 * optional status string array. When either field is absent or has the wrong type, it keeps its
 * default: false for the flag and null for status.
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

/**
 * The Class CheckPublicIdResponse is representative of Returned Code from
 * <code>CheckPublicId</code>.
 */
public final class CheckPublicIdResponse extends ApiCommonResponse implements Serializable {
	private static final long serialVersionUID = -537487168788594209L;

	private boolean isFirstRegister = false;
	private String[] status;
	
	public CheckPublicIdResponse(String jsonText) throws JSONException, FungusException {
		super(jsonText);
		JSONObject json = new JSONObject(jsonText);

		// A missing or non-boolean isFirstRegister is ignored, leaving false.
		try {
			isFirstRegister = json.getBoolean("isFirstRegister");
		} catch (JSONException ex) {
			// do nothing
		}
		
		// A missing key or a non-array value throws JSONException and leaves status null. Because
		// the array is allocated before the loop, an element that fails partway keeps a partly
		// filled array. Any other exception is logged and turned into FungusException with
		// ERROR_CODE_90005.
		try {
			JSONArray arrStatus = json.getJSONArray("status");
			status = new String[arrStatus.length()];
			for (int i = 0; i < arrStatus.length(); i++) {
				status[i] = arrStatus.getString(i);
			}
		} catch (JSONException ex) {
			// do nothing ("status" field is optional)
		} catch (Exception ex) {
			Debugger.logE("Parsing 'status' error: " + ex.getMessage());
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}
	}

	public boolean isFirstRegister() {
		return isFirstRegister;
	}

	/**
	 * Null when status was absent or not an array, so callers must check.
	 */
	@Nullable
	public String[] getStatus() {
		return status;
	}
}

/*
 * Parses a reservation reply in two passes: the superclass reads the common fields, then the text
 * is parsed again. fbbId and privateId are read as strings that default to empty. status, type and
 * template_name are read as string arrays that default to null. listOfPublicId becomes a list of
 * strings, and listOfApp becomes ListOfApp entries built from appId and appName. A field that
 * fails with JSONException is logged and skipped instead of ending construction. Other exceptions
 * from the array helper become FungusException.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.ApiCommonResponse;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.exception.FungusException;

public final class ReservePublicIdResponse extends ApiCommonResponse implements
		Serializable {

	private static final long serialVersionUID = -4352216732570830560L;

	private String fbbId;
	private String privateId;
	private String[] status;
	private String[] type;
	private String[] templateName;
	private ArrayList<String> listOfPublicId;
	private ArrayList<ListOfApp> listOfApp;

	public ReservePublicIdResponse(String jsonText) throws JSONException, FungusException {
		super(jsonText);

		JSONObject json = new JSONObject(jsonText);

		fbbId = getOptionalString(json, "fbbId");
		privateId = getOptionalString(json, "privateId");
		status = getOptionalArrayString(json, "status");
		type = getOptionalArrayString(json, "type");
		// This key uses an underscore, unlike the camelCase keys around it.
		templateName = getOptionalArrayString(json, "template_name");

		// A missing key leaves listOfPublicId null. Because the list is created before the loop,
		// an element that fails keeps the entries added so far. Here only JSONException is caught,
		// so any other exception propagates unchanged.
		try {
			JSONArray arrListOfPublicId = json.getJSONArray("listOfPublicId");
			listOfPublicId = new ArrayList<String>();
			for (int i = 0; i < arrListOfPublicId.length(); i++) {
				listOfPublicId.add(arrListOfPublicId.getString(i));
			}
		} catch (JSONException ex) {
			// do nothing ("listOfPublicId" field is optional)
			Debugger.logE("Missing 'listOfPublicId' (Optional)");
		}

		// Every app object yields a ListOfApp even when appId or appName is missing, because
		// getOptionalString substitutes an empty string. For example, {"appId":"7"} gives
		// ListOfApp("7", ""). A non-object entry throws JSONException and stops the loop, keeping
		// the apps added before it.
		try {
			JSONArray arrListOfApp = json.getJSONArray("listOfApp");
			listOfApp = new ArrayList<ListOfApp>();
			for (int i = 0; i < arrListOfApp.length(); i++) {
				JSONObject app = arrListOfApp.getJSONObject(i);
				String appId = getOptionalString(app, "appId");
				String appName = getOptionalString(app, "appName");
				listOfApp.add(new ListOfApp(appId, appName));
			}
		} catch (JSONException ex) {
			// do nothing ("listOfApp" field is optional)
			Debugger.logE("Missing 'listOfApp' (Optional)");
		}
	}
	
	/**
	 * Returns null for a missing key or a non-array value. If an element fails after allocation,
	 * it returns a partly filled array. Exceptions other than JSONException become FungusException
	 * with ERROR_CODE_90005.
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

	/**
	 * Falls back to an empty string when the key is absent, so fbbId, privateId and every app's id
	 * and name hold a string rather than null.
	 */
	private String getOptionalString(JSONObject json, String key) {
		String string = "";
		try {
			string = json.getString(key);
		} catch (JSONException ex) {
			// the field is optional
			Debugger.logE("Missing '" + key + "' (Optional)");
		}
		return string;
	}

	public String getFbbId() {
		return fbbId;
	}

	public String getPrivateId() {
		return privateId;
	}

	/**
	 * Null when listOfPublicId was absent or not an array.
	 */
	@Nullable
	public ArrayList<String> getListOfPublicId() {
		return listOfPublicId;
	}

	@Nullable
	public ArrayList<ListOfApp> getListOfApp() {
		return listOfApp;
	}

	@Nullable
	public String[] getTemplateName() {
		return templateName;
	}

	@Nullable
	public String[] getType() {
		return type;
	}

	@Nullable
	public String[] getStatus() {
		return status;
	}
}

/*
 * Parses a JSON text once into an object, then reads top-level keys from it; each getter logs a
 * missing or mistyped key and returns a fallback instead of throwing.
 */
package th.co.zaltefen.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;

public class JSONParser {
	private static final String TAG = "JSONParser";
	private JSONObject json;

	/**
	 * Malformed text throws here, so a parser never exists for unreadable input.
	 */
	public JSONParser(String jsonString) throws JSONException {
		this.json = new JSONObject(jsonString);
	}

	public JSONObject getJSONObject(String name) {
		// A missing or non-object value yields null, so callers must check.
		JSONObject jsonObj = null;
		try {
			jsonObj = json.getJSONObject(name);
		} catch (JSONException e) {
			Debugger.logE(TAG, e.getMessage());
		}
		return jsonObj;
	}

	public JSONArray getJSONArray(String name) {
		JSONArray jsonArray = null;
		try {
			jsonArray = json.getJSONArray(name);
		} catch (JSONException e) {
			Debugger.logE(TAG, e.getMessage());
		}
		return jsonArray;
	}

	public String getString(String name) {
		String value = "";
		try {
			value = json.getString(name);
		} catch (JSONException e) {
			Debugger.logE(TAG, e.getMessage());
		}
		return value;
	}
	
	public int getInt(String name) {
		// A stored -1 and a failed read return the same value.
		int value = -1;
		try {
			value = json.getInt(name);
		} catch (JSONException e) {
			Debugger.logE(TAG, e.getMessage());
		}
		return value;
	}
}

/*
 * Parses one action object from the layout JSON into public fields that listeners and pages read.
 * The constructor never throws, and a missing key leaves its field null or at its default.
 */
package com.lanveria.model.action;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One action of the layout JSON: its type and the values its listener or page needs. The keys are
 * the field names; a missing action, or one of an unknown type, does nothing.
 */
public class BaseAction {
	public TYPE type;
	public String act_id;
	public String url;
	public String popurl;
	public String json;
	public JSONArray excutorId;
	public JSONArray viewsId;
	public JSONArray subViewId;
	public JSONObject params;
	public JSONObject callback;
	public JSONObject viewsChange;
	public int superViewId = -1;
	public int viewId = -1;
	public int isNew;

	public BaseAction(JSONObject action) {
		if (action == null) {
			type = TYPE.NO_VALID;
			return;
		}
		try {
			// The type is upper-cased and trimmed, so "jumptoweb " becomes JUMPTOWEB. A missing
			// key or an unknown name falls to NO_VALID in the catch.
			type = TYPE.valueOf(action.getString("type").toUpperCase().trim());
		} catch (Exception e) {
			type = TYPE.NO_VALID;
		}
		// A missing key stays null rather than becoming an empty string, so callers test for null.
		act_id = action.optString("act_id", null);
		url = action.optString("url", null);
		popurl = action.optString("popurl", null);
		json = action.optString("json", null);
		excutorId = action.optJSONArray("excutorId");
		viewsId = action.optJSONArray("viewsId");
		subViewId = action.optJSONArray("subViewId");
		params = action.optJSONObject("params");
		callback = action.optJSONObject("callback");
		viewsChange = action.optJSONObject("viewsChange");
		// The view ids default to -1, meaning none, and isNew defaults to 0.
		superViewId = action.optInt("superViewId", -1);
		viewId = action.optInt("viewId", -1);
		isNew = action.optInt("isNew", 0);
	}

	/** The action types; an unknown type is NO_VALID. */
	public enum TYPE {
		ADDVIEWTOVIEW, REMOVEVIEWFROMVIEW, PARAMSFROMVIEWGET, CHANGEFRONTVIEW, ANIMCLICK, JUMPTOWEB, JUMPTOVIEW,
		BACKTOVIEW, NO_VALID
	}
}

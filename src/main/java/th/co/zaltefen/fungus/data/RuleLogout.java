/*
 * Reads a logout rule from JSON: the event name and detail.deleteprivateid. If either is missing,
 * the constructor throws JSONException.
 */
package th.co.zaltefen.fungus.data;

import org.json.JSONException;
import org.json.JSONObject;

public class RuleLogout {
	
	private String event = "";
	private boolean isDeleteprivateId = false;
	
	public RuleLogout(JSONObject jsonRule) throws JSONException {
		event = jsonRule.getString("event");
		isDeleteprivateId = jsonRule.getJSONObject("detail").getBoolean("deleteprivateid");
	}
	
	public String getEvent() {
		return event;
	}
	
	public boolean isDeleteprivateId() {
		return isDeleteprivateId;
	}

}

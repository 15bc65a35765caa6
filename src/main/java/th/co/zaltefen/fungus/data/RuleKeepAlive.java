/*
 * Reads a keep-alive rule from JSON: the event name and detail.allowbackground. If either key is
 * absent, the constructor throws JSONException.
 */
package th.co.zaltefen.fungus.data;

import org.json.JSONException;
import org.json.JSONObject;

public class RuleKeepAlive {
	
	private String event = "";
	private boolean isAllowBackgroundProcess = true;
	
	public RuleKeepAlive(JSONObject jsonRule) throws JSONException {
		event = jsonRule.getString("event");
		isAllowBackgroundProcess = jsonRule.getJSONObject("detail").getBoolean("allowbackground");
	}
	
	public String getEvent() {
		return event;
	}
	
	public boolean isAllowBackgroundProcess() {
		return isAllowBackgroundProcess;
	}

}

/*
 * Reads a rule's event name, retry count and retry delay from JSON. If any key is missing,
 * getString or getInt throws JSONException. The constructor is package-private, so only classes in
 * this package build these.
 */
package th.co.zaltefen.fungus.data;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;

public class RuleProperties {
	
	private String mEvent = "";
	private int mRetry = 0, mDelayRetry = 0 ;
	
	RuleProperties(JSONObject json) throws JSONException{
		mEvent = json.getString(ConstancePantryHandShake.RulePropertiesParams.event.name());
		mRetry = json.getInt(ConstancePantryHandShake.RulePropertiesParams.retry.name());
		mDelayRetry = json.getInt(ConstancePantryHandShake.RulePropertiesParams.delayRetry.name());
	}
	
	
	
	public String getEvent(){
		return mEvent;
	}
	
	
	public int getRetry(){
		return mRetry;
	}
	
	public int getDelayRetry(){
		return mDelayRetry;
	}
}

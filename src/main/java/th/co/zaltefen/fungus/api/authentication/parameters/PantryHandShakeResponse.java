/*
 * Wraps a BasicAuthenRule built from the handshake JSON text. Parsing is delegated to that rule's
 * constructor, whose JSONException propagates, and toString forwards to the rule.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

import org.json.JSONException;

import th.co.zaltefen.fungus.data.BasicAuthenRule;

public class PantryHandShakeResponse implements Serializable{
	private static final long serialVersionUID = -104678126706280560L;
	
	private BasicAuthenRule authenRule;
	
	public PantryHandShakeResponse(String jsonData) throws JSONException {
		authenRule = new BasicAuthenRule(jsonData);
	}
	
	public BasicAuthenRule getBasicAuthenRule(){
		return authenRule;
	}
	
	@Override
	public String toString() {
		// The constructor either assigns authenRule or throws, so this call does not see null.
		return authenRule.toString();
	}
}

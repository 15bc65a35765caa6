/*
 * Extends the common API response, which the superclass builds from jsonText, with a forwarded-for
 * value that the caller supplies rather than one read from the JSON.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

import org.json.JSONException;

import th.co.zaltefen.fungus.api.ApiCommonResponse;
import th.co.zaltefen.fungus.exception.FungusException;

	public final class CheckIpResponse extends ApiCommonResponse implements
	Serializable {
	private static final long serialVersionUID = -7315529477067329516L;

	private String forwardedFor = "";

	/**
	 * The superclass may throw before forwardedFor is assigned, in which case no instance exists.
	 */
	public CheckIpResponse(String jsonText, String forwardedFor)
			throws JSONException, FungusException {
		super(jsonText);
		this.forwardedFor = forwardedFor;
	}

	public String getForwaredFor() {
		return this.forwardedFor;
	}
}

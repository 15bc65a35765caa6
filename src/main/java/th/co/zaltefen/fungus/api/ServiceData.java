/*
 * Holds a flat, setter-less copy of a ResponseStatus for returning to callers. The copy
 * constructor maps the developer message to resultDescription. The no-argument constructor gives
 * four empty strings.
 */
package th.co.zaltefen.fungus.api;

import java.io.Serializable;

public final class ServiceData implements Serializable {

	private static final long serialVersionUID = 5444924433177369784L;

	private String resultCode;
	private String resultDescription;
	private String userMessage;
	private String moreInfo;
	
	public ServiceData () {
		resultCode = "";
		resultDescription = "";
		userMessage = "";
		moreInfo = "";
	}
	
	public ServiceData(ResponseStatus res) {
		resultCode = res.getResultCode();
		// The developer message, not the user message, becomes resultDescription.
		resultDescription = res.getDeveloperMessage();		
		userMessage = res.getUserMessage();		
		moreInfo = res.getMoreInfo();
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getResultDescription() {
		return resultDescription;
	}

	public String getUserMessage() {
		return userMessage;
	}

	public String getMoreInfo() {
		return moreInfo;
	}
}

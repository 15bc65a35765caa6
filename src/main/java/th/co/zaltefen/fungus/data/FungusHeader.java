/*
 * Keeps the gateway session values between requests as strings that start empty. Every setter
 * passes through orEmpty, so a null from a reply is stored as "".
 */
package th.co.zaltefen.fungus.data;

import th.co.zaltefen.fungus.constance.StartUpParameter;

/**
 * The API gateway's session headers kept between requests. Getters never return null.
 */
public class FungusHeader {
	private String app = "";
	private String cookie = "";
	private String msisdn = "";
	private String sessionId = "";
	private String userId = "";
	private String accessToken = "";

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = orEmpty(app);
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = orEmpty(cookie);
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = orEmpty(msisdn);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = orEmpty(sessionId);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = orEmpty(userId);
	}

	/** The requester header: this SDK's platform. */
	public String getRequester() {
		return StartUpParameter.Keyword.ANDROID.getName();
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = orEmpty(accessToken);
	}
}

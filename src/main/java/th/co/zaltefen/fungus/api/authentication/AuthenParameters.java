/*
 * Holds the access token that ClientAuthenService passes to the keep-alive and logout requests.
 */
package th.co.zaltefen.fungus.api.authentication;

public final class AuthenParameters {

	private String accessToken;

	public AuthenParameters(String accessToken) {
		this.accessToken = "";
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}

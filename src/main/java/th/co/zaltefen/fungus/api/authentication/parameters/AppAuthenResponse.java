package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

import th.co.zaltefen.fungus.data.LoginSession;

/**
 * The Class AppAuthenResponse is the login session returned by app
 * authentication. It contains privateId, authen type, publicId and accessToken.
 */
public final class AppAuthenResponse extends LoginSession implements Serializable {
	private static final long serialVersionUID = -1408313715143263738L;

	/**
	 * Instantiates a new app authen response.
	 */
	public AppAuthenResponse() {
		super();
	}

	/**
	 * Instantiates a new app authen response.
	 *
	 * @param token
	 *            the access token
	 * @param idValue
	 *            the id value
	 * @param idType
	 *            the id type
	 * @param privateId
	 *            the private id
	 * @param expireIn
	 *            the expire in
	 * @param newPrivateIdFlag
	 *            the new private id flag
	 * @param credential
	 *            the credential
	 */
	public AppAuthenResponse(String token, String idValue, String idType, String privateId,
			int expireIn, boolean newPrivateIdFlag, String credential) {
		// Arguments are passed straight through in the order received; all but expireIn and
		// newPrivateIdFlag are strings, so a swapped pair would still compile.
		super(token, idValue, idType, privateId, expireIn,
				newPrivateIdFlag, credential);
	}
}

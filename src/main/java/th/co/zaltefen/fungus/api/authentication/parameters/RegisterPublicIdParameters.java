/*
 * Extends the reserve-public-id parameters with a private id and a credential. The four shared
 * values go up the superclass chain, and the inherited anPublicId setter is still available.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

public final class RegisterPublicIdParameters extends ReservePublicIdParameters {

	private String privateId = "";
	private String credential = "";
	
	/**
	 * Note the argument order: privateId and credential come before the four values passed to the
	 * superclass.
	 */
	public RegisterPublicIdParameters( String privateId, String credential, String clientIP, String publicId,
			String channel, String authenType ) {
		super(clientIP, publicId, channel, authenType);
		this.privateId = privateId;
		this.credential = credential;
	}
	
	public String getPrivateId() {
		return privateId;
	}

	public String getCredential() {
		return credential;
	}
}

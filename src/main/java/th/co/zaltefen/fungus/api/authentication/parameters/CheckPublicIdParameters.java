/*
 * Immutable request holder for a public-id check: client IP, public id, channel and authentication
 * type, all fixed by the constructor. ReservePublicIdParameters extends it, and
 * RegisterPublicIdParameters extends that in turn.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

public class CheckPublicIdParameters {

	private String clientIp = "";
	private String publicId = "";
	private String channel = "";
	private String authenType = "";
	
	/**
	 * Each initializer is overwritten, so a null argument passes straight through to its getter.
	 */
	public CheckPublicIdParameters( String clientIP, String publicId,
			String channel, String authenType ) {
		super();
		this.clientIp = clientIP;
		this.publicId = publicId;
		this.channel = channel;
		this.authenType = authenType;
	}

	public String getClientIp() {
		return clientIp;
	}

	public String getPublicId() {
		return publicId;
	}

	public String getChannel() {
		return channel;
	}

	public String getAuthenType() {
		return authenType;
	}
}

/*
 * Adds an optional anPublicId to the check-public-id parameters. It is empty until setAnPublicId
 * is called, and the constructor passes all four values to the superclass unchanged.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

public class ReservePublicIdParameters extends CheckPublicIdParameters {

	private String anPublicId = "";
	
	public ReservePublicIdParameters( String clientIp, String publicId,
			String channel, String authenType ) {
		super(clientIp, publicId, channel, authenType);
	}

	public void setAnPublicId( String anPublicId ){
		this.anPublicId = anPublicId;
	}
	
	public String getAnPublicId(){
		return this.anPublicId;
	}
	
}

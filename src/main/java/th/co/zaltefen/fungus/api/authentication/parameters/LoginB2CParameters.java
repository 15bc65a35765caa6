/*
 * Holds the parameters for a login. The short constructor sets only privateId and authenType,
 * leaving publicId, credential and accessToken empty. The long constructor sets all five and also
 * normalises publicId. Credential, access token, the default-template flag and the template name
 * stay mutable through setters after construction.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

public class LoginB2CParameters implements Serializable {
	private static final long serialVersionUID = -104678126706280560L;
	
	private String publicId = "";
	private String privateId = "";
	private String credential = "";
	/**
	 * Both constructors assign authenType, so this 'email' initializer is always replaced,
	 * including by null.
	 */
	private String authenType = "email";
	private String accessToken = "";
	/**
	 * A boolean flag, true unless setDefaultTemplate changes it. The template text itself lives in
	 * templateName.
	 */
	private boolean defaultTemplateName = true;
	private String templateName = "";

	public LoginB2CParameters(String privateId, String authenType) {
		this.privateId = privateId;
		this.authenType = authenType;
	}

	public LoginB2CParameters(String privateId, String publicId, String credential,
							  String authenType, String accessToken) {
		this.privateId = privateId;
		this.publicId = publicId;
		this.credential = credential;
		this.authenType = authenType;
		this.accessToken = accessToken;
		
		// ids starting with "88" without a domain get the playbox domain appended
		if(this.publicId.length()>2 && this.publicId.indexOf("@playbox")==-1
				&& this.publicId.substring(0, 2).equals("88")){
			this.publicId = this.publicId + "@playbox.co.th";
		}
	}
	
	public void setCredential( String credential ){
		this.credential = credential;
	}
	
	public String getPublicId() {
		return publicId;
	}

	public String getPrivateId() {
		return privateId;
	}

	public String getCredential() {
		return credential;
	}

	public String getAuthenType() {
		return authenType;
	}
	
	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
	public void setDefaultTemplate(boolean isDefault){
		this.defaultTemplateName = isDefault;
	}
	
	public boolean getDefaultTemplate(){
		return this.defaultTemplateName;
	}

	public String getTemplateName() {
		return templateName;
	}

	/**
	 * Despite its name, the parameter sets templateName, not the boolean flag.
	 */
	public void setTemplateName(String defaultTemplateName) {
		this.templateName = defaultTemplateName;
	}

}

/*
 * Mutable result of a login. The constructor stores only authCode, and resultCode, publicId,
 * privateId and credential stay empty until their setters are called. No setter exists for
 * authenType.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

public class LoginB2CResponse implements Serializable {
	private static final long serialVersionUID = -104678126706280560L;

	private String resultCode = "";
	private String authCode = "";
	private String publicId = "";
	private String privateId = "";
	private String credential = "";
	/**
	 * Never reassigned, so getAuthenType always returns 'email'.
	 */
	private String authenType = "email";

	/**
	 * Of the two arguments, only authCode is kept.
	 */
	public LoginB2CResponse(String authCode, String loginType) {
		this.authCode = authCode;
	}
	
	public void setResultCode( String code ){
		this.resultCode = code;
	}	

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getAuthCode() {
		return authCode;
	}
	
	public void setPrivateId( String privateId ){
		this.privateId = privateId;
	}
	
	public void setPublicId( String publicId ){
		this.publicId = publicId;
	}
	
	public void setCredential( String credential ){
		this.credential = credential;
	}

	public String getResultCode() {
		return resultCode;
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

}

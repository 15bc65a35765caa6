package th.co.zaltefen.fungus.data;

import java.io.Serializable;

/**
 * Holder of data which provide after end users logged-in
 *
 */
public class LoginSession implements Serializable {

	private static final long serialVersionUID = 2433197306089123404L;

	protected String accessToken = "", idType = "", idValue = "", privateId = "", credential = "";
	protected int expireIn;
	protected boolean newPrivateIdFlag;

	public LoginSession() {
		// Do nothing.
	}

	/**
	 * idValue comes before idType in this argument list, the reverse of the field declaration
	 * order.
	 */
	public LoginSession(String accessToken, String idValue, String idType, String privateId, int expireIn,
			boolean newPrivateIdFlag, String credential) {
		this.accessToken = accessToken;
		this.idValue = idValue;
		this.idType = idType;
		this.privateId = privateId;
		this.expireIn = expireIn;
		this.newPrivateIdFlag = newPrivateIdFlag;
		this.credential = credential;
	}

	/**
	 * accessToken
	 *
	 * @return accessToken
	 */
	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * idType
	 *
	 * @return 0, 3 or the stored id type
	 */
	public String getIdType() {
		// An E.164 value of 10 or more characters maps to "0" when it starts with "66" and to "3"
		// when it starts with "88". Shorter values or other prefixes give "0". "fbbid" in any case
		// gives "3". Any other type is returned as stored.
		String idType = "0";
		
		// Map E.164 numbers by prefix and "fbbid" to "3"
		if (this.idType.equals("E.164")) {

			if (this.idValue.length() >= 10) {
				String start = idValue.substring(0, 2);
				if (start.equals("66"))
					idType = "0";
				else if (start.equals("88"))
					idType = "3";
			}
		}
		else if (this.idType.toLowerCase().equals("fbbid")) {
	      idType = "3";	
		  
		}
		else
			idType = this.idType;

		return idType;
	}

	/**
	 * idValue
	 *
	 * @return id value without the "@playbox" suffix
	 */
	public String getIdValue() {
		try {
			if (this.idValue.indexOf("@playbox") != -1) {
				return this.idValue.substring(0, this.idValue.indexOf("@playbox"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return this.idValue;
	}

	/**
	 * privateId
	 *
	 * @return User private id
	 */
	public String getPrivateId() {
		return privateId;
	}

	/**
	 * expireIn
	 *
	 * @return expire duration
	 */
	public int getExpireIn() {
		return expireIn;
	}

	/**
	 * isNewPrivateIdFlag
	 * 
	 * @return true or false
	 */
	public boolean newPrivateIdFlag() {
		return newPrivateIdFlag;
	}

	/**
	 * credential
	 *
	 * @return credential
	 */
	public String getCredential() {
		return credential;
	}

	@Override
	public String toString() {
		return String.format("accessToken:%s, idType:%s, privateId:%s, idValue:%s, expireIn:%d, " + "newPrivateIdFlag%b, credential:%s", accessToken, idType, privateId,
				idValue, expireIn, newPrivateIdFlag, credential);
	}
}

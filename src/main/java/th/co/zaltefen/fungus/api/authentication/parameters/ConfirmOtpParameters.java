package th.co.zaltefen.fungus.api.authentication.parameters;

/**
 * The Class ConfirmOtpParameters represents parameters to be sent to API
 * Gateway service for confirming OTP PW.
 */
public final class ConfirmOtpParameters {
	/**
	 * Fields default to empty strings, but the constructor replaces them as given, including with
	 * null.
	 */
	private String mAccessToken = "";
	private String mMsisdn = "";
	private String mOtp = "";
	private String mTransactionId = "";
	private String mService = "";
	
	/**
	 * Instantiates a new confirm otp parameters.
	 * 
	 * @param accessToken
	 *            the access token
	 * @param msisdn
	 *            the msisdn
	 * @param otpPW
	 *            the otp pw
	 * @param transactionId
	 *            the transaction id
	 */
	public ConfirmOtpParameters(String accessToken, String msisdn, String otpPW,
			String transactionId) {
		// Service is not a constructor argument. It stays empty until setService is called.
		mAccessToken = accessToken;
		mMsisdn = msisdn;
		mOtp = otpPW;
		mTransactionId = transactionId;
	}

	/**
	 * Gets the access token.
	 * 
	 * @return the access token
	 */
	public String getAccessToken() {
		return mAccessToken;
	}

	/**
	 * Gets the msisdn.
	 * 
	 * @return the msisdn
	 */
	public String getMsisdn() {
		return mMsisdn;
	}

	/**
	 * Gets the otp pw.
	 * 
	 * @return the otp pw
	 */
	public String getOtpPw() {
		// Returns the value passed to the constructor as otpPW.
		return mOtp;
	}

	/**
	 * Gets the transaction id.
	 * 
	 * @return the transaction id
	 */
	public String getTransactionId() {
		return mTransactionId;
	}

	/**
	 * Sets the service.
	 * 
	 * @param service
	 *            the new service
	 */
	public void setService(String service) {
		this.mService = service;
	}

	/**
	 * Gets the service.
	 * 
	 * @return the service
	 */
	public String getService() {
		return mService;
	}
}

package th.co.zaltefen.fungus.api.authentication.parameters;

/**
 * The Class SendOtpParameters represents parameters to be sent to API Gateway
 * service for sending OTP.
 */
public final class SendOtpParameters {
	private String mAccessToken = "";
	private String mSecurityLevel = "";
	private String mService = "";
	protected String mMsisdn = "";

	/**
	 * 60000 ms is one minute.
	 */
	public final static long OTP_DELAY_TIME = 60000L;
	
	/**
	 * Static, so one value is shared by all instances in the process and is reset only by the
	 * static methods below.
	 */
	public static long mDelayTime = 0L;
	
	/**
	 * Instantiates a new send otp parameters.
	 * 
	 * @param accessToken
	 *            the access token
	 * @param msisdn
	 *            the msisdn
	 * @param securityLevel
	 *            the security level
	 */
	public SendOtpParameters(String accessToken, String msisdn,
			String securityLevel) {
		// Service is not a constructor argument. It stays empty until setService is called.
		mAccessToken = accessToken;
		mMsisdn = msisdn;
		mSecurityLevel = securityLevel;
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
	 * Gets the security level.
	 *
	 * @return the security level
	 */
	public String getSecurityLevel() {
		return mSecurityLevel;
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

	public static void setDelayTime() {
		SendOtpParameters.mDelayTime = System.currentTimeMillis() + OTP_DELAY_TIME;
	}

	/**
	 * Compares against the wall clock, so changing the device clock shifts the result.
	 */
	public static boolean isDelayTime() {
		return SendOtpParameters.mDelayTime > System.currentTimeMillis();
	}
	
	public static void clearDelayTime() {
		SendOtpParameters.mDelayTime = System.currentTimeMillis();
	}
}

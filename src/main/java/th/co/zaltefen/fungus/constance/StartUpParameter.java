/*
 * Collects the protocol's wire names as enums. Each constant holds the exact string that goes into
 * requests or is read from replies, and getName returns it. Renaming a constant leaves the wire
 * format alone; editing its string changes what the server sees or what is read.
 */
package th.co.zaltefen.fungus.constance;

/**
 * The names the SDK sends and reads: request tags, headers, response tags and the API gateway's
 * result fields.
 */
public class StartUpParameter {

	/**
	 * Request body field names. The constant names are Java-side labels and the strings follow the
	 * server, for example OTP_TRANSACTION_ID sends transactionID.
	 */
	public enum ServiceRequestTag {
		ACCESS_TOKEN("accessToken"), ACCOUNT_TYPE("accountType"), ADD_TIMEOUT_MIN("addTimeoutMin"),
		AN_PUBLIC_ID("anPublicId"), APP_ENVIRONMENT_TYPE("ptsAppEnvironmentType"), APP_NAME("appName"),
		AUTHEN_TYPE("authenType"), AUTH_CODE("authCode"), CHANNEL("channel"), CLIENT_ID("clientId"),
		CLIENT_PUBLIC_KEY("clientPublicKey"), COMMAND_ID("commandId"), CREDENTIAL("credential"),
		DEFAULT_TEMPLATE("defaultTemplate"), DEVICE_ID("deviceId"), EMAIL("email"), LANG("lang"),
		MSISDN("msisdn"), ORDER_REF("orderRef"), OTP_CHANNEL("otpChannel"), OTP_DIGIT("otpDigit"),
		OTP_PASSWORD("otpPassword"), OTP_TRANSACTION_ID("transactionID"), PARTNER_ID("partnerId"),
		PLATFORM("platform"), PRIVATE_ID("privateId"), PUBLIC_ID("publicId"), REDIRECT_URL("redirectURL"),
		SERVICE("service"), TEMPLATE_NAME("templateName"), WAIT_DR("waitDR");

		private final String name;

		ServiceRequestTag(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * HTTP header names. COOKIE and SET_COOKIE are the standard headers; the x- names belong to
	 * the gateway.
	 */
	public enum ServiceHeader {
		ACCESS_TOKEN("x-access-token"), APP("x-app"), CLIENT_IP("x-client-ip"), COOKIE("Cookie"),
		CREDENTIAL("x-credential"), MSISDN("x-msisdn"), PARNTER_ID("x-partner-id"),
		PRIVATE_ID("x-private-id"), PUBLIC_ID("x-public-id"), REQUEST("x-requester"),
		SDK_VERSION("x-sdk-version"), SESSION_ID("x-session-id"), SET_COOKIE("Set-Cookie"),
		USER_ID("x-user-id");

		private final String name;

		ServiceHeader(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Reply field names. Some equal request tags, such as accessToken and transactionID, so the
	 * same string serves both directions. SendOtpResponse reads code, description and
	 * transactionID from here.
	 */
	public enum ServiceResponseTag {
		ACCESS_TOKEN("accessToken"), APP_ENVIRONMENT_TYPE("ptsAppEnvironmentType"), APP_ID("ptsAppId"),
		AUTHEN_LEVEL("gupAuthenLevel"), AUTH_CODE("authCode"), EXPIRE_IN("expiresIn"), ID_TYPE("idType"),
		ID_VALUE("idValue"), INITIAL_VECTOR("iv"), LIST_OF_API("listOfAPI"),
		NEW_PRIVATE_ID_FLAG("newPrivateIdFlag"), OPEN_ID_FLAG("openIdFlag"), ORDER_REF("orderRef"),
		OTP_CODE("code"), OTP_DESCRIPTION("description"), OTP_IS_SUCCESS("isSuccess"),
		OTP_OPERNAME("operName"), OTP_TRANSACTION_ID("transactionID"), PUBLIC_KEY("serverPublicKey"),
		REGISTRATION_LEVEL("gupRegistrationLevel");

		private final String name;

		ServiceResponseTag(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * The gateway's result envelope fields, the same resultCode and developerMessage that open the
	 * handshake's built-in rule.
	 */
	public enum APIGWResonseParameter {
		RESULT_CODE("resultCode"), DEV_MESSAGE("developerMessage"), USER_MESSAGE("userMessage"),
		MORE_INFO("moreInfo");

		private final String name;

		APIGWResonseParameter(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Fixed words; ANDROID is the requester value that FungusHeader returns.
	 */
	public enum Keyword {
		ANDROID("android");

		private final String name;

		Keyword(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}

/*
 * Immutable holder of the eight strings sent with an IP check request. The constructor sets every
 * field and only getters follow, so the values cannot change after construction.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

public class CheckIpParameters {

	private String publicId = "";
	private String appName = "";
	private String partnerId = "";
	private String channel = "";
	private String lang = "";
	private String deviceId = "";
	private String authenType = "";
	private String defaultTemplate = "";

	/**
	 * The empty-string initializers are always overwritten here, so a null argument comes back as
	 * null from its getter, not as an empty string.
	 */
	public CheckIpParameters(String publicId, String appName, String partnerId,
			String channel, String lang, String deviceId, String authenType,
			String defaultTemplate) {
		super();
		this.publicId = publicId;
		this.appName = appName;
		this.partnerId = partnerId;
		this.channel = channel;
		this.lang = lang;
		this.deviceId = deviceId;
		this.authenType = authenType;
		this.defaultTemplate = defaultTemplate;
	}

	public String getPublicId() {
		return publicId;
	}

	public String getAppName() {
		return appName;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getChannel() {
		return channel;
	}

	public String getLang() {
		return lang;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getAuthenType() {
		return authenType;
	}

	public String getDefaultTemplate() {
		return defaultTemplate;
	}

}

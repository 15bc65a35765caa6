/*
 * Read-only holder for the five values a package purchase carries: private id, access token,
 * package name, callback trigger URL and promotion code.
 */
package th.co.zaltefen.fungus.api.purchase.parameters;

/**
 * The parameters of a package purchase.
 */
public class PurchasePackageParameters {
	private String privateId;
	private String accessToken;
	private String packageName;
	private String urlTrigCallback;
	private String promotionCode;

	public String getPrivateId() {
		return privateId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getUrlTrigCallback() {
		return urlTrigCallback;
	}

	public String getPromotionCode() {
		return promotionCode;
	}
}

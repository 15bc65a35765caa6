/*
 * Maps each setting to its key in the properties asset; getName gives the key to look up, for
 * example in what AssetsPropertyReader loads.
 */
package th.co.zaltefen.fungus.configuration;

/**
 * The keys of the settings asset ais_sdk_configuration.properties.
 */
public class FungusConfig {

	public enum PROPERTIES_NAME {
		/**
		 * Constant names and keys differ in places, for example AUTHEN_TYPE reads authenByMSISDN,
		 * so search by the key string.
		 */
		APP_ENVIRONMENT("appEnvironment"), APP_NAME("appName"), AUTHEN_TYPE("authenByMSISDN"),
		BACKEND_URL("backendUrl"), CLIENT_ID("clientId"), EMAIL("email"), FLAG_SHOW_LOADING_DIALOG("dialogFlag"),
		LANGUAGE("language"), LOGIN_URL_TEST("loginUrlTest"), PARTNER_ID("partnerId"), PORT_TEST("portTest"),
		PRIME("prime"), PRIMITIVE_ROOT("primitiveRoot"), REGIST_URL("registUrl");

		private final String name;

		PROPERTIES_NAME(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}

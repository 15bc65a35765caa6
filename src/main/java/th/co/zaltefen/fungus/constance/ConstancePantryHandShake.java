/*
 * Holds the JSON field names of the handshake rule as enum constants, and a built-in rule string
 * that is returned when the server supplies none.
 */
package th.co.zaltefen.fungus.constance;

import java.io.IOException;

/**
 * The keys of the handshake's rule JSON (the constant names are the keys) and the rule used when
 * the server has given none.
 */
public class ConstancePantryHandShake {

	/**
	 * The constant names are the JSON keys themselves, so renaming a constant changes which field
	 * is read.
	 */
	public enum ResponseParams {
		clientIp, currentNetwork, objectClassRule, rule, properties, login, logout, keepalive
	}

	public enum RuleLoginParams {
		event, detail
	}

	public enum RuleLoginDetailParams {
		authenType, templateName, channel, defaultTemplate, networkType
	}

	public enum RulePropertiesParams {
		event, retry, delayRetry
	}

	/**
	 * The built-in rule sets retries and delays per event: login gets 2 retries with delay 1, and
	 * keepAlive gets 2 with delay 1000. Login defaults to msisdnauto with the default template on
	 * every listed network type. Every logout event keeps the private id, and keep-alive is
	 * allowed in the background.
	 */
	private static final String DEFAULT_RULE = "{\"resultCode\":\"20000\",\"developerMessage\":\"OK\","
			+ "\"clientIp\":\"127.0.0.1\",\"currentNetwork\":\"OTHERWISE\",\"objectClassRule\":[{\"rule\":{"
			+ "\"properties\":[{\"event\":\"default\",\"retry\":0,\"delayRetry\":0},"
			+ "{\"event\":\"login\",\"retry\":2,\"delayRetry\":1},"
			+ "{\"event\":\"keepAlive\",\"retry\":2,\"delayRetry\":1000}],"
			+ "\"login\":[{\"event\":\"default\",\"detail\":[{\"authenType\":\"msisdnauto\",\"channel\":\"app\","
			+ "\"templateName\":\"\",\"defaultTemplate\":true,\"networkType\":[\"OTHERWISE\",\"WIFI\",\"3G\",\"4G\"]}]},"
			+ "{\"event\":\"existed\",\"detail\":[{\"authenType\":\"allow\",\"networkType\":[\"OTHERWISE\"]}]}],"
			+ "\"logout\":[{\"event\":\"logout\",\"detail\":{\"deleteprivateid\":false}},"
			+ "{\"event\":\"timeout\",\"detail\":{\"deleteprivateid\":false}},"
			+ "{\"event\":\"forcelogout\",\"detail\":{\"deleteprivateid\":false}}],"
			+ "\"keepalive\":[{\"event\":\"default\",\"detail\":{\"allowbackground\":true}},"
			+ "{\"event\":\"new\",\"detail\":{\"allowbackground\":true}}]}}]}";

	public static String getDefaultRule() throws IOException {
		return DEFAULT_RULE;
	}
}

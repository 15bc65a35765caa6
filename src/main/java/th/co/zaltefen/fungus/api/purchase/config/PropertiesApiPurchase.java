/*
 * Builds the connection settings for the purchase API. The caller picks a service by integer
 * constant, and each call returns a new FungusServiceProperties object.
 */
package th.co.zaltefen.fungus.api.purchase.config;

import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.data.FungusParameter;

public class PropertiesApiPurchase {
	
	public static final String version = "1.0.0";

	public static final int SERVICE_PURCHASE_PACKAGE = 0;
	
	/**
	 * Any service value other than SERVICE_PURCHASE_PACKAGE skips the switch and returns an object
	 * with only permissionName set. All other fields keep the defaults declared in
	 * FungusServiceProperties.
	 */
	public static FungusServiceProperties getServiceProperties(int service) {
		FungusServiceProperties p = new FungusServiceProperties();
		p.permissionName = "Excepted Permission";
		
		switch (service) {
		
		case SERVICE_PURCHASE_PACKAGE:
			p.serviceName = "Purchase Package Service";
			p.urlPrefix = "/api";
			p.urlSuffix = "/aaf/changePromotion.json";
			p.urlApiVersion = "/v1";
			p.urlType = p.URL_API;
			p.portLive = 14321;
			p.portIot = 14311;
			// Unlike the fixed live and IoT ports, the test port is read from FungusParameter each
			// time this method runs.
			p.portTest = FungusParameter.getPortTest();
			p.httpMethod = p.METHOD_POST;
			p.requestBodyFormat = p.FORMAT_BASE64;
			p.isEncryptRequestBody = true;
			break;
		}
		
		return p;
	}
	
}

/*
 * Wraps one permission entry read from an XML element. The name comes from PermissionName, and
 * four one-character codes are cut from PermissionStatus. The values are logged and kept as
 * strings. FungusPermissionManagement parses the api and secure levels into ints.
 */
package th.co.zaltefen.fungus.data;

import org.w3c.dom.Element;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.utils.XMLParser;

public final class FungusPermission {

	/**Permission List**/
	public static final String PERMISSION_GET_MISIDN = "Get MSISDN";
	public static final String PERMISSION_GET_OTP = "Get OTP";
	public static final String PERMISSION_PUSH_NOTIFICATION = "PushNotification";
	public static final String PERMISSION_CUSTPROFILE = "AIS Exclusive";
	public static final String PERMISSION_PRIVILEGE = "AIS Privilege";
	public static final String PERMISSION_CHARGING = "Charging";
	public static final String PERMISSION_VEIW_ADS = "Mobile Ad";
	public static final String PERMISSION_CLICK_ADS = "Click Ads";
	public static final String PERMISSION_PRIVATE_GET_MISIDN = "Excepted Permission";
	public static final String PERMISSION_EXCEPTED = "Excepted Permission";
	
	/*** Application Params ****/
	private static final String TAG = "ApplicationPermission Param";
	private static final String PARAM_1 = "API Name: ";
	private static final String PARAM_2 = "API Status: ";
	private static final String PARAM_3 = "API Level: ";
	private static final String PARAM_4 = "Secure Level: ";
	private static final String PARAM_5 = "Reserve3: ";
	private static final String PARAM_6 = "Reserve4: ";

	private String apiName = "";			
	private String apiLevel = "";
	private String secureLevel = "";
	private String reserve3 = "";
	private String reserve4 = "";

	public FungusPermission(Element element) {
		apiName = XMLParser.getValue(element, "PermissionName");

		// Each character of the status is one field: secure level, api level, reserve3, reserve4
		String status = XMLParser.getValue(element, "PermissionStatus");
		// Example: status "3400" gives secureLevel "3", apiLevel "4", reserve3 "0" and reserve4
		// "0".
		secureLevel = getSubString(status, 0, 1);
		apiLevel = getSubString(status, 1, 2);
		reserve3 = getSubString(status, 2, 3);
		reserve4 = getSubString(status, 3, 4);

		Debugger.logI(TAG, "###########################");
		Debugger.logI(TAG, PARAM_1 + apiName);
		Debugger.logI(TAG, PARAM_2 + status);
		Debugger.logI(TAG, PARAM_3 + apiLevel);
		Debugger.logI(TAG, PARAM_4 + secureLevel);
		Debugger.logI(TAG, PARAM_5 + reserve3);
		Debugger.logI(TAG, PARAM_6 + reserve4);
	}

	public String getApiName() {
		return apiName;
	}

	public String getApiLevel() {
		return apiLevel;
	}

	public String getSecureLevel() {
		return secureLevel;
	}
	
	public String getReserve3() {
		return reserve3;
	}
	public String getReserve4() {
		return reserve4;
	}
	
	/**
	 * Any exception from substring is swallowed and the input comes back unchanged. For a status
	 * of "3", positions 1 to 2 are out of range, so apiLevel also becomes "3". A null status
	 * yields null for all four codes.
	 */
	private String getSubString(String text, int from, int last) {
		try {
			text = text.substring(from, last);		
		} catch (Exception e) {
		}
		
		return text;
	}		

}

/*
 * Enumerations of authentication types, channels and app environments, where each constant carries
 * the string form used for it. APP_ENV_TYPE also carries a numeric code and can be looked up by
 * either the code or the name through maps built once when the enum loads.
 */
package th.co.zaltefen.fungus.configuration;

import java.util.HashMap;
import java.util.Map;

public class APIGWConfig {
		
	/**
	 * <p>All AuthenType in Fungus</p>
	 */
	public static enum AUTHEN_TYPE {
	    BY_EMAIL("email"),
	    BY_OTP("otp"),
	    BY_OTP_SMS("otpsms"),
	    BY_OPEN_ID("openId"),
	    BY_MSISDN("msisdn"),
	    BY_MSISDN_WIFI("msisdn_wifi"),
	    BY_MSISDN_AUTO("msisdnauto"),
	    BY_MSISDN_AUTO_TRUST("msisdnauto_trust"),
	    BY_MSISDN_MANUAL("msisdnmanual"),
	    BY_MSISDN_MANUAL_TRUST("msisdnmanual_trust"),
	    BY_USERPWD("userpassword");
	    
	    private String name;
	    AUTHEN_TYPE(String name) {
	        this.name = name;
	    }
	    /**
	     * Returns the string given to the constructor, for example BY_OTP_SMS gives "otpsms".
	     */
	    public final String getName() {
	        return name;
	    }
	}
	
	/**
	 * <p>Fungus's Channel</p>
	 */
	public static enum CHANNEL {
	    APP("app"),
	    WEB("web"),
	    WEBVIEW("webview");
	    
	    private String name;
	    CHANNEL(String name) {
	        this.name = name;
	    }
	    public final String getName() {
	        return name;
	    }
	}
	
	public static enum APP_ENV_TYPE {
	    USERSTATUS_PRODUCTION(1, "production"),
	    USERSTATUS_IOT(2, "partner_iot"),
	    USERSTATUS_INTERNAL(3, "internal_iot"),
	    USERSTATUS_LOADTEST(4, "loadtest");
		
		private String name;
		private int code;
		private static final Map<Integer,APP_ENV_TYPE> mapCode;
		private static final Map<String,APP_ENV_TYPE> mapName;
		
		APP_ENV_TYPE(int code, String name) {
		    this.name = name;
		    this.code = code;
		}
		
		static {
	         // The enum constants are constructed before this static block runs, so values()
	         // already lists all four here. Codes and names are all distinct, so no map entry
	         // overwrites another.
	         mapCode = new HashMap<Integer,APP_ENV_TYPE>();
	        for (APP_ENV_TYPE v : APP_ENV_TYPE.values()) {
	        	mapCode.put(v.code, v);
	        }
	        mapName = new HashMap<String,APP_ENV_TYPE>();
	        for (APP_ENV_TYPE v : APP_ENV_TYPE.values()) {
	        	mapName.put(v.name, v);
	        }
	    }
		
		/**
		 * An unknown code gives null; for example findByKey(2) gives USERSTATUS_IOT and
		 * findByKey(5) gives null.
		 */
		public static APP_ENV_TYPE findByKey(int code) {   
	         return mapCode.get(code);
	    }
	    
	    /**
	     * The match is exact and case-sensitive: "loadtest" gives USERSTATUS_LOADTEST, but
	     * "LoadTest" or null gives null.
	     */
	    public static APP_ENV_TYPE findByName(String name) {
	         return mapName.get(name);
	    }
	    
	    public final String getName() {
	        return name;
	    }
	    
	    public final int getCode() {
	        return code;
	    }
	}
}

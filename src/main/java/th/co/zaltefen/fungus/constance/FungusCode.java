/*
 * Defines the status codes the SDK works with, each pairing a five-digit code string with an
 * English description. The codes fall into ranges: 002xx, 200xx for success, 400xx to 404xx,
 * 500xx, and 900xx/901xx. All constants are indexed by code in a static map when the class loads.
 * The two showErrorLog overloads write to the Android error log under the tag "StartupSDK", either
 * as a formatted code and description or as a raw message.
 */
package th.co.zaltefen.fungus.constance;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Defining error code
 * 
 */
public enum FungusCode {
	
	/**
	 * The first argument is the code string kept in the map and shown by showErrorLog. The second
	 * is the text printed after it.
	 */
	ERROR_CODE_00201("00201", "Data Existed"),
	ERROR_CODE_00202("00202", "Access Denied"),
	ERROR_CODE_00203("00203", "Data not found"),
	ERROR_CODE_00204("00204", ""),
	ERROR_CODE_00205("00205", "Missing Device token"),
	
	/**
	 * Codes starting with 2 are success results, even where the description reads like a failure,
	 * as with 20001.
	 */
	SUCCESS_CODE_20000("20000", "Success"),
	SUCCESS_CODE_20001("20001", "Not found MSISDN"),
	
	ERROR_CODE_40000("40000", "Data not found"),
	ERROR_CODE_40001("40001", "Missing parameter"),
	ERROR_CODE_40002("40002", "Invalid parameter"),
	ERROR_CODE_40003("40003", "Not AIS MSISDN"),
	ERROR_CODE_40004("40004", "Timeout"),
	
	ERROR_CODE_40100("40100", "Missing Key Identify"),
	ERROR_CODE_40101("40101", "Invalid Key Identify"),
	ERROR_CODE_40102("40102", "sessionID expired"),
	ERROR_CODE_40103("40103", "Invalid accessToken"),
	ERROR_CODE_40105("40105", "accessToken expired"),
	ERROR_CODE_40106("40106", "Password timeout"),
	ERROR_CODE_40107("40107", "Incorrect password"),
	ERROR_CODE_40108("40108", "Incorrect password more than 3 times"),
	ERROR_CODE_40113("40113", "................."),
	
	ERROR_CODE_40300("40300", "Invalid appState"),
	ERROR_CODE_40301("40301", "Invalid partnerState"),
	ERROR_CODE_40302("40302", "Permission deny "),
	
	ERROR_CODE_40400("40400", "URL not found"),
	ERROR_CODE_40401("40401", "Data not found"),
	
	ERROR_CODE_50000("50000", "System Error"),
	ERROR_CODE_50001("50001", "Unknown Error"),
	ERROR_CODE_50002("50002", "DB Error"),
	ERROR_CODE_50003("50003", "Internal Syntax error"),
	
	ERROR_CODE_90001("90001", "Missing key identify"),
	ERROR_CODE_90002("90002", "Incorrect key identify"),
	ERROR_CODE_90003("90003", "Missing parameter"),
	ERROR_CODE_90004("90004", "Incorrect parameter"),
	ERROR_CODE_90005("90005", "System Error"),
	ERROR_CODE_90006("90006", "Permission deny"),
	ERROR_CODE_90007("90007", "Connection Error"),
	ERROR_CODE_90008("90008", "Terminated by user"),
	ERROR_CODE_90009("90009", "This service is privilege for AIS customers"),
	ERROR_CODE_90010("90010", "This service is privilege for AIS customers"),
	ERROR_CODE_90099("90099", "Unknown error"),
	/**
	 * From 90101 on, the descriptions are full sentences phrased for an end user rather than short
	 * technical labels.
	 */
	ERROR_CODE_90101("90101", "Please enter your mobile number."),
	ERROR_CODE_90102("90102", "The number must be an AIS mobile number only. Please enter a new number."),
	ERROR_CODE_90103("90103", "Please enter one time password."),
	ERROR_CODE_90104("90104", "You have entered incorrect password. Please try again."),
	ERROR_CODE_90105("90105", "You have entered incorrect password more than 3 times. Please enter your mobile phone number to request for password again."),
	ERROR_CODE_90106("90106", "Sorry, your password has been expired. Please try again."),
	ERROR_CODE_90107("90107", "Cannot connect to network. Please check your Internet connection and try again."), 
	ERROR_CODE_90108("90108", "Sorry, the service is unavailable at the moment. Please try again.");
	  
	/**
	 * Keyed by code string; every code here is distinct, so each constant gets its own entry. A
	 * repeated code would overwrite the earlier constant.
	 */
	private static Map<String, FungusCode> map = new HashMap<String, FungusCode>();
	static {
		// This static block runs after every constant has been constructed, so values() returns
		// the complete set.
		for (FungusCode e : FungusCode.values()) {
			map.put(e.code, e);
		}
	}
	
	private String code;
	private String description;
	
	/**
	 * Enum constructors are implicitly private; only the constants above create instances.
	 */
	FungusCode (String code, String desc) {
		this.code = code;
		this.description = desc;
	}
	
	/**
	 * get code
	 */
	public final String getCode () {
		return this.code;
	}
	
	/**
	 * get description
	 */
	public final String getDescription () {
		return this.description;
	}
	
	/**
	 * Show error information
	 */
	public static void showErrorLog(FungusCode e) {
		// For ERROR_CODE_40002 this logs "Error 40002 : Invalid parameter".
		Log.e("StartupSDK", "Error "+e.getCode()+" : "+e.getDescription());
	}
	
	/**
	 * Logs the message unchanged under the same tag, for errors that have no code here.
	 */
	public static void showErrorLog(String msg) {
		Log.e("StartupSDK", msg);
	}
}

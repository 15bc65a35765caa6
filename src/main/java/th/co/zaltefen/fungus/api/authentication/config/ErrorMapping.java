/*
 * Converts result codes returned by the send-OTP and confirm-OTP services into ResponseStatus
 * values. Listed codes become ERROR_CODE_90004 and every other code becomes ERROR_CODE_90005. The
 * description is only logged.
 */
package th.co.zaltefen.fungus.api.authentication.config;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.constance.FungusCode;

public class ErrorMapping {
	public static ResponseStatus mappingErrorServiceSendOtp(String resultCode, String description) {
		Debugger.log("Send OTP Mapping Error: " + resultCode + ", " + description);
		// Only "001" maps to 90004 here; any other code, such as "002", maps to 90005.
		if ( resultCode.equals("001")) {	
			return new ResponseStatus(FungusCode.ERROR_CODE_90004);
		}
		
		return new ResponseStatus(FungusCode.ERROR_CODE_90005);
	}
	
	public static ResponseStatus mappingErrorServiceConfirmOtp(String resultCode, String description) {
		Debugger.log("Confirm OTP Mapping Error: " + resultCode + ", " + description);
		// Four codes map to 90004; for example "034" gives 90004, while "009" falls through to
		// 90005.
		if (resultCode.equals("006") || resultCode.equals("007") 
				|| resultCode.equals("008") || resultCode.equals("034")) {	
			return new ResponseStatus(FungusCode.ERROR_CODE_90004);
		}
		
		return new ResponseStatus(FungusCode.ERROR_CODE_90005);
	}
}

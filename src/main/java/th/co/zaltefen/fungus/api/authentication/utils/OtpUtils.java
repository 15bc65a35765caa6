/*
 * Static checks used during authentication: one maps a security level to an OTP length, the other
 * rewrites a phone number so it starts with 66. Both log and throw ERROR_CODE_90004 for input they
 * reject.
 */
package th.co.zaltefen.fungus.api.authentication.utils;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.exception.FungusException;

public class OtpUtils {
	
	/**
	 * Only the exact strings "0" and "1" are accepted, giving 4 and 8 digits; any other value,
	 * including "00" or " 1", ends in the error.
	 */
	public static int getOtpDigit(String level) throws FungusException {
		if(level.equals("0"))
			return 4;
		else if(level.equals("1"))
			return 8;
		else {
			Debugger.logE("Invalid Security Level. (value only 0 or 1)");
			throw new FungusException(FungusCode.ERROR_CODE_90004);
		}
	}
	
	/**
	 * Example: "0812345678" becomes "66812345678" and "66812345678" is returned unchanged. Input
	 * shorter than two characters, or null, makes substring or equals throw; the catch swallows
	 * that and execution falls through to the same log-and-throw used for numbers starting with
	 * neither prefix.
	 */
	public static String convertMSISDN(String msisdn) throws FungusException {
		try {
			if(msisdn.substring(0,2).equals("66"))
				return msisdn;
			else if(msisdn.substring(0,1).equals("0"))
				return "66" + msisdn.substring(1);
		} catch (Exception e) {}
		Debugger.logE("convertMSISDN '"+msisdn+"' (Invalid msisdn.)");
		throw new FungusException(FungusCode.ERROR_CODE_90004);
	}
	
}

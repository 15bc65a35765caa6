/*
 * Holds shared error texts and helpers that append parameter names to a message. The names are
 * joined with ", ", and optionally a newline, a space and an exception's message follow them.
 */
package th.co.zaltefen.fungus.configuration;

import org.json.JSONException;

import th.co.zaltefen.fungus.exception.FungusException;

public class FungusMessage {

	public static final String MSG_MISING_REQ_PARAM = "Missing request parameters.";
	public static final String MSG_GENERATE_KEY_FAILED = "Generate secret key failed.";
	public static final String MSG_INVALID_RES_FORMAT = "Invalid response format.";
	public static final String MSG_MISING_RES_HEADER = "Missing or invalid header parameter.";
	public static final String MSG_MISING_RES_PARAM = "Missing or invalid response parameter.";
	
	/**
	 * Example: ("Missing: ", "a", "b") gives "Missing: a, b". The separator is skipped after the
	 * last name, and with no names the message comes back unchanged.
	 */
	public static String getMessageFormat(String message, String... paramMissing){
		for(int i=0;i<paramMissing.length;i++){
			message += paramMissing[i];
			if(i < (paramMissing.length-1))
				message += ", ";
		}
		
		return message;
	}
	
	/**
	 * This overload and the FungusException overload below produce the same layout and differ only
	 * in the exception type they accept.
	 */
	public static String getMessageFormat(String message, JSONException ex, String... paramMissing){
		String sFmt = FungusMessage.getMessageFormat(message, paramMissing) +"\n "+ ex.getMessage();
		
		return sFmt;
	}
	
	public static String getMessageFormat(String message, FungusException ex, String... paramMissing){
		String sFmt = FungusMessage.getMessageFormat(message, paramMissing) +"\n "+ ex.getMessage();
		
		return sFmt;
	}
}

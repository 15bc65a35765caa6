/*
 * Builds the canned offline login answer as a new object on each call, with empty id and
 * credential fields, expiry 60 and the new-private-id flag false.
 */
package th.co.zaltefen.fungus.api.authentication.config;

import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;

/**
 * The answers of the offline (emulator) mode, the same session as ServiceAppAuthen's offline one.
 */
public class LoopbackConstance {
	public static AppAuthenResponse getMockLoginResponse() {
		return new AppAuthenResponse("RpnBZYmFGkbLfkJsU8gYBuwkSX0##@i0df", "", "",
				"private-id-xxxx@vendor.example", 60, false, "");
	}
}

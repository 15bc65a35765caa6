/*
 * Converts between LoginSession and AppAuthenResponse by passing the same seven values
 * positionally, in the same order, so a round trip keeps all of them. A new field must be added to
 * both methods, and the argument order must match each constructor.
 */
package th.co.zaltefen.fungus.api.authentication.utils;

import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.data.LoginSession;

/**
 * Copies a login session to the response the host gets, and back.
 */
public class BasicAuthenUtils {
	public static AppAuthenResponse getAppAuthenResponseFromLoginSession(LoginSession session) {
		return new AppAuthenResponse(session.getAccessToken(), session.getIdValue(), session.getIdType(),
				session.getPrivateId(), session.getExpireIn(), session.newPrivateIdFlag(), session.getCredential());
	}

	public static LoginSession getLoginSessionFormAppAuthenResponse(AppAuthenResponse response) {
		return new LoginSession(response.getAccessToken(), response.getIdValue(), response.getIdType(),
				response.getPrivateId(), response.getExpireIn(), response.newPrivateIdFlag(), response.getCredential());
	}
}

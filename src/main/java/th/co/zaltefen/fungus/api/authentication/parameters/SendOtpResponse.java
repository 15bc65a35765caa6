/*
 * Parses the OTP service's JSON reply once, in the constructor, into three strings that default to
 * empty.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.constance.StartUpParameter;

/**
 * The answer to sending a one-time password: its code, message and, on success ("000"), the
 * transaction id to confirm it with.
 */
public final class SendOtpResponse implements Serializable {
	private static final long serialVersionUID = 2950471553164711847L;

	protected String mResultCode = "";
	protected String mMessage = "";
	protected String mTransactionId = "";

	public SendOtpResponse(String jsonText) throws JSONException {
		JSONObject json = new JSONObject(jsonText);
		// getString throws JSONException when code or description is missing, so a malformed reply
		// never yields an object.
		mResultCode = json.getString(StartUpParameter.ServiceResponseTag.OTP_CODE.getName());
		mMessage = json.getString(StartUpParameter.ServiceResponseTag.OTP_DESCRIPTION.getName());
		// The transaction id is required and read only for code "000". Any other code, for example
		// "101", leaves getTransactionId() returning "".
		if (mResultCode.equals("000")) {
			mTransactionId = json.getString(StartUpParameter.ServiceResponseTag.OTP_TRANSACTION_ID.getName());
		}
	}

	public String getResultCode() {
		return mResultCode;
	}

	public String getMessage() {
		return mMessage;
	}

	public String getTransactionId() {
		return mTransactionId;
	}
}

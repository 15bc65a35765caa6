package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.StartUpParameter;

/**
 * The Class ConfirmOtpResponse class representing Response Parameter.
 */
public final class ConfirmOtpResponse implements Serializable {
	private static final long serialVersionUID = 7183313383381330768L;

	protected boolean mIsSuccess = false;
	protected String mResultCode = "";
	protected String mMessage = "";
	protected String mDescription = "";
	protected String mTransactionId = "";
	protected String mOperatorName = "";
	
	/**
	 * Instantiates a new confirm otp response.
	 * 
	 * @param jsonText
	 *            the json text
	 * @throws JSONException
	 *             the JSON exception
	 */
	public ConfirmOtpResponse(String jsonText) throws JSONException {
		JSONObject json = new JSONObject(jsonText);

		// Result code and description are required. A missing key throws JSONException out of the
		// constructor.
		mResultCode = json.getString(StartUpParameter.ServiceResponseTag.OTP_CODE.getName());
		mDescription = json.getString(StartUpParameter.ServiceResponseTag.OTP_DESCRIPTION
				.getName());
		// The transaction id is required only when the code is exactly "000". For any other code
		// it stays empty and is not read.
		if (mResultCode.equals("000")) {
			mTransactionId = json
					.getString(StartUpParameter.ServiceResponseTag.OTP_TRANSACTION_ID.getName());
		}
		
		// Both reads share one try, so if the success flag is missing the operator name is not
		// read either. Failures are only logged, and the object keeps the defaults of false and
		// "".
		try {
			mIsSuccess = json.getBoolean(StartUpParameter.ServiceResponseTag.OTP_IS_SUCCESS.getName());
			mOperatorName = json.getString(StartUpParameter.ServiceResponseTag.OTP_OPERNAME.getName());
		} catch (Exception e) {
			Debugger.logE(e.getMessage());
		}

	}

	/**
	 * Checks if is success.
	 *
	 * @return true, if is success
	 */
	public boolean isSuccess() {
		return this.mIsSuccess;
	}

	/**
	 * Gets the result code.
	 * 
	 * @return the result code
	 */
	public String getResultCode() {
		return mResultCode;
	}
	
	/**
	 * Gets the description.
	 *
	 * @return the description
	 */
	public String getDescription() {
		return mDescription;
	}

	/**
	 * Gets the message.
	 * 
	 * @return the message
	 */
	public String getMessage() {
		return mMessage;
	}

	/**
	 * Gets the transaction id.
	 *
	 * @return the transaction id
	 */
	public String getTransactionId() {
		return mTransactionId;
	}

	@Override
	public String toString() {
		// Result code and success flag are left out of this text.
		return String.format("description: %s, transactionId: %s",
				getDescription(), getTransactionId());
	}
}
